package com.brasanor.lista_libros.Objetos.ApiLibros;

import com.google.gson.annotations.SerializedName;

/**
 * One book of the own API's catalogue. Books built from Open Library or Google Books carry only
 * title and publisher (and Google's cover), so their isbn, categoria and subcategoria stay null.
 */
public class Book {

    @SerializedName("isbn")
    String isbn;
    @SerializedName("nombre_libro")
    String nombre_libro;
    @SerializedName("editorial_libro")
    String editorial_libro;
    @SerializedName("autor")
    String autor;
    @SerializedName("categoria")
    String categoria;
    @SerializedName("subcategoria")
    String subcategoria;
    @SerializedName("imagen")
    String imagen;

    public Book(String nombre_libro, String editorial_libro) {
        this.nombre_libro = nombre_libro;
        this.editorial_libro = editorial_libro;
    }

    public Book(String nombre_libro, String editorial_libro, String imagen) {
        this.nombre_libro = nombre_libro;
        this.editorial_libro = editorial_libro;
        this.imagen = imagen;
    }

    public String getIsbn() {
        return isbn;
    }

    public String getNombre_libro() {
        return nombre_libro;
    }

    public String getEditorial_libro() {
        return editorial_libro;
    }

    public String getAutor() {
        return autor;
    }

    public void setAutor(String autor) {
        this.autor = autor;
    }

    public String getCategoria() {
        return categoria;
    }

    public String getSubcategoria() {
        return subcategoria;
    }

    public String getImagen() {
        return imagen;
    }
}
