package com.brasanor.lista_libros.Objetos.Resumen;

import com.google.gson.annotations.SerializedName;

/**
 * The volumeInfo part of a Google Books volume: only its description is read.
 */
public class VolumeInfoResumen {

    @SerializedName("description")
    String description;

    public VolumeInfoResumen(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
