package com.brasanor.lista_libros.Objetos.ListaLibros;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one book of the user's read list. leido is not sent by the server, so it stays
 * false until Inicio marks the list as read or the card's add button marks the book.
 */
public class LibroAPI {

    @SerializedName("id")
    private String id;
    @SerializedName("titulo")
    private String titulo;
    @SerializedName("autor")
    private String autor;
    @SerializedName("editorial")
    private String editorial;
    @SerializedName("isbn")
    private String ISBN;
    private boolean leido;

    public LibroAPI(String titulo, String autor, String editorial, String ISBN) {
        this.titulo = titulo;
        this.autor = autor;
        this.editorial = editorial;
        this.ISBN = ISBN;
    }

    public String getId() {
        return id;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getAutor() {
        return autor;
    }

    public String getEditorial() {
        return editorial;
    }

    public String getISBN() {
        return ISBN;
    }

    public boolean isLeido() {
        return leido;
    }

    public void setLeido(boolean leido) {
        this.leido = leido;
    }
}
