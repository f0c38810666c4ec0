package com.brasanor.lista_libros.Objetos.ApiLibros.Google;

import com.google.gson.annotations.SerializedName;

/**
 * One item of a Google Books search: only its volumeInfo is read.
 */
public class BookGoogle {

    @SerializedName("volumeInfo")
    VolumeInfoGoogle volumeInfo;

    public BookGoogle(VolumeInfoGoogle volumeInfo) {
        this.volumeInfo = volumeInfo;
    }

    public VolumeInfoGoogle getVolumeInfo() {
        return volumeInfo;
    }
}
