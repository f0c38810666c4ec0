/*
 * Holds a search response as Gson maps it from JSON: the "totalItems" count and the "items" list
 * of BookGoogle entries.
 */
package com.brasanor.lista_libros.Objetos.ApiLibros.Google;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BooksGoogle {

    @SerializedName("totalItems")
    int totalItems;
    @SerializedName("items")
    List<BookGoogle> items;

    public BooksGoogle(int totalItems, List<BookGoogle> items) {
        this.totalItems = totalItems;
        this.items = items;
    }

    /**
     * This constructor leaves items null, so a caller of getItems must handle null as well as an
     * empty list.
     */
    public BooksGoogle(int totalItems) {
        this.totalItems = totalItems;
    }

    public int getTotalItems() {
        return totalItems;
    }

    public void setTotalItems(int totalItems) {
        this.totalItems = totalItems;
    }

    public List<BookGoogle> getItems() {
        return items;
    }

    public void setItems(List<BookGoogle> items) {
        this.items = items;
    }
}
