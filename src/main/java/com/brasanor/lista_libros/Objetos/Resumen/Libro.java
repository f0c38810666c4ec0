/*
 * Models one search hit made of two nested parts. Gson fills volumeInfoResumen from the JSON
 * "volumeInfo" key and searchInfo from "searchInfo".
 */
package com.brasanor.lista_libros.Objetos.Resumen;

import com.google.gson.annotations.SerializedName;

public class Libro {

    /**
     * Either part stays null when its key is missing from the JSON, so callers should check before
     * reading nested values.
     */
    @SerializedName("volumeInfo")
    VolumeInfoResumen volumeInfoResumen;
    @SerializedName("searchInfo")
    SearchInfoResumen searchInfo;

    public Libro(VolumeInfoResumen volumeInfoResumen, SearchInfoResumen searchInfo) {
        this.volumeInfoResumen = volumeInfoResumen;
        this.searchInfo = searchInfo;
    }

    public VolumeInfoResumen getVolumeInfoResumen() {
        return volumeInfoResumen;
    }

    public void setVolumeInfoResumen(VolumeInfoResumen volumeInfoResumen) {
        this.volumeInfoResumen = volumeInfoResumen;
    }

    public SearchInfoResumen getSearchInfo() {
        return searchInfo;
    }

    public void setSearchInfo(SearchInfoResumen searchInfo) {
        this.searchInfo = searchInfo;
    }
}
