package com.brasanor.lista_libros.Objetos.ApiLibros.Google;

import com.google.gson.annotations.SerializedName;

/**
 * Title, publisher and cover URL of a Google Books volume. urlImagen stays null for a volume
 * without a cover.
 */
public class VolumeInfoGoogle {

    @SerializedName("title")
    String titulo;
    @SerializedName("publisher")
    String editorial;
    @SerializedName("thumbnail")
    String urlImagen;

    public VolumeInfoGoogle(String titulo, String editorial, String urlImagen) {
        this.titulo = titulo;
        this.editorial = editorial;
        this.urlImagen = urlImagen;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getEditorial() {
        return editorial;
    }

    public String getUrlImagen() {
        return urlImagen;
    }
}
