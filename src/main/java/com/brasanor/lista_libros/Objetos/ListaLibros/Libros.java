/*
 * Holds the JSON "libros" array as a list of LibroAPI entries; the constructor and setter keep the
 * list reference they are given.
 */
package com.brasanor.lista_libros.Objetos.ListaLibros;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Libros {

    @SerializedName("libros")
    private List<LibroAPI> libros;

    public Libros(List<LibroAPI> libros) {
        this.libros = libros;
    }

    public List<LibroAPI> getLibros() {
        return libros;
    }

    public void setLibros(List<LibroAPI> libros) {
        this.libros = libros;
    }


}
