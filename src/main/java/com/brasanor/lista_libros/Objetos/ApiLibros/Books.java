package com.brasanor.lista_libros.Objetos.ApiLibros;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the own API's ISBN answer. An unknown ISBN comes back as one book whose isbn is
 * the text "null".
 */
public class Books {

    @SerializedName("books")
    List<Book> books;

    public Books(List<Book> books) {
        this.books = books;
    }

    public List<Book> getBooks() {
        return books;
    }
}
