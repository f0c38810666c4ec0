/*
 * Holds one item of the login answer, with each field filled by Gson from the JSON key named in
 * its SerializedName. All seven values are strings and can only be read back through getters,
 * since no setters exist.
 */
package com.brasanor.lista_libros.Objetos.Login;

import com.google.gson.annotations.SerializedName;

/**
 * One item of the login answer. confirm is "1" (or "-1") for a verified account.
 */
public class UsuarioLogin {

    @SerializedName("usuario")
    private String usuario;
    @SerializedName("id")
    private String id;
    @SerializedName("confirm")
    private String confirm;
    @SerializedName("imagen")
    private String imagen;
    @SerializedName("nombre")
    private String nombre;
    @SerializedName("id_brasanor")
    private String id_brasanor;
    @SerializedName("tokenAuth")
    private String tokenAuth;

    /**
     * Sets every field in declaration order. Gson can build instances without calling this
     * constructor, so a key missing from the JSON item leaves its field null.
     */
    public UsuarioLogin(String usuario, String id, String confirm, String imagen, String nombre, String id_brasanor, String tokenAuth) {
        this.usuario = usuario;
        this.id = id;
        this.confirm = confirm;
        this.imagen = imagen;
        this.nombre = nombre;
        this.id_brasanor = id_brasanor;
        this.tokenAuth = tokenAuth;
    }

    public String getUsuario() {
        return usuario;
    }

    public String getId() {
        return id;
    }

    public String getConfirm() {
        return confirm;
    }

    public String getImagen() {
        return imagen;
    }

    public String getNombre() {
        return nombre;
    }

    public String getId_brasanor() {
        return id_brasanor;
    }

    public String getTokenAuth() {
        return tokenAuth;
    }
}
