/*
 * Plain data holder for one book: title, author, publisher and three cover strings. Gson binds
 * each field to the JSON key named in its annotation, and the accessors just read and write the
 * fields.
 */
package com.brasanor.lista_libros.Objetos.ApiLibros.OpenLibrary;

import com.google.gson.annotations.SerializedName;

public class OpenLibraryBook {

    @SerializedName("titulo")
    String titulo;
    @SerializedName("autor")
    String autor;
    @SerializedName("editorial")
    String editorial;
    /**
     * The three cover fields differ only by their suffix; nothing here checks them, so any of them
     * stays null when its key is absent from the JSON.
     */
    @SerializedName("cover_m")
    String cover_m;
    @SerializedName("cover_l")
    String cover_l;
    @SerializedName("cover_s")
    String cover_s;

    /**
     * Arguments are stored exactly as given, with no null or format checks.
     */
    public OpenLibraryBook(String titulo, String autor, String editorial, String cover_m, String cover_l, String cover_s) {
        this.titulo = titulo;
        this.autor = autor;
        this.editorial = editorial;
        this.cover_m = cover_m;
        this.cover_l = cover_l;
        this.cover_s = cover_s;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getAutor() {
        return autor;
    }

    public void setAutor(String autor) {
        this.autor = autor;
    }

    public String getEditorial() {
        return editorial;
    }

    public void setEditorial(String editorial) {
        this.editorial = editorial;
    }

    public String getCover_m() {
        return cover_m;
    }

    public void setCover_m(String cover_m) {
        this.cover_m = cover_m;
    }

    public String getCover_l() {
        return cover_l;
    }

    public void setCover_l(String cover_l) {
        this.cover_l = cover_l;
    }

    public String getCover_s() {
        return cover_s;
    }

    public void setCover_s(String cover_s) {
        this.cover_s = cover_s;
    }
}
