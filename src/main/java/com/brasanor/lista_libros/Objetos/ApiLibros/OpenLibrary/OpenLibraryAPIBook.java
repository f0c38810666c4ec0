package com.brasanor.lista_libros.Objetos.ApiLibros.OpenLibrary;

import com.google.gson.annotations.SerializedName;

/**
 * One doc of an Open Library search: its title.
 */
public class OpenLibraryAPIBook {

    @SerializedName("title")
    String titulo;

    public OpenLibraryAPIBook(String titulo) {
        this.titulo = titulo;
    }

    public String getTitulo() {
        return titulo;
    }
}
