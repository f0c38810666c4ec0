/*
 * Wraps the JSON "docs" array of a search response as a list of OpenLibraryAPIBook entries, mapped
 * by Gson.
 */
package com.brasanor.lista_libros.Objetos.ApiLibros.OpenLibrary;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OpenLibraryAPIBooks {

    /**
     * The field name differs from the JSON key, so only the annotation decides which key fills it.
     */
    @SerializedName("docs")
    List<OpenLibraryAPIBook> openLibraryAPIBooks;

    public OpenLibraryAPIBooks(List<OpenLibraryAPIBook> openLibraryAPIBooks) {
        this.openLibraryAPIBooks = openLibraryAPIBooks;
    }

    public List<OpenLibraryAPIBook> getOpenLibraryAPIBooks() {
        return openLibraryAPIBooks;
    }

    public void setOpenLibraryAPIBooks(List<OpenLibraryAPIBook> openLibraryAPIBooks) {
        this.openLibraryAPIBooks = openLibraryAPIBooks;
    }


}
