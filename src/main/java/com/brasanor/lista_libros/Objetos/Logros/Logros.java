package com.brasanor.lista_libros.Objetos.Logros;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the achievements the server gives. An empty answer gives no object at all.
 */
public class Logros {

    @SerializedName("logros")
    private List<Logro> logros;

    public Logros(List<Logro> logros) {
        this.logros = logros;
    }

    public List<Logro> getLogros() {
        return logros;
    }
}
