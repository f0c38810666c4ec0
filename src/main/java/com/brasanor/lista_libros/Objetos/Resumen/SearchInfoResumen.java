package com.brasanor.lista_libros.Objetos.Resumen;

import com.google.gson.annotations.SerializedName;

/**
 * The searchInfo part of a Google Books volume: the text snippet used when there is no
 * description.
 */
public class SearchInfoResumen {

    @SerializedName("textSnippet")
    String textSnippet;

    public SearchInfoResumen(String textSnippet) {
        this.textSnippet = textSnippet;
    }

    public String getTextSnippet() {
        return textSnippet;
    }
}
