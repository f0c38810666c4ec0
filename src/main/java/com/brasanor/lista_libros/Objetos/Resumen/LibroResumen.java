package com.brasanor.lista_libros.Objetos.Resumen;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of a Google Books volumes answer. The list stays null when no volume matched.
 */
public class LibroResumen {

    @SerializedName("items")
    List<Libro> listaLibros;

    public LibroResumen(List<Libro> listaLibros) {
        this.listaLibros = listaLibros;
    }

    public List<Libro> getListaLibros() {
        return listaLibros;
    }
}
