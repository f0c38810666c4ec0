package com.brasanor.lista_libros.Objetos.Logros;

import com.google.gson.annotations.SerializedName;

/**
 * One achievement: its name, its description and its tipo (bronce, plata, oro or fuego).
 */
public class Logro {

    @SerializedName("nombre")
    private String nombre;
    @SerializedName("descripcion")
    private String descripcion;
    @SerializedName("tipo")
    private String tipo;

    public Logro(String nombre, String descripcion, String tipo) {
        this.nombre = nombre;
        this.descripcion = descripcion;
        this.tipo = tipo;
    }

    public String getNombre() {
        return nombre;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getTipo() {
        return tipo;
    }
}
