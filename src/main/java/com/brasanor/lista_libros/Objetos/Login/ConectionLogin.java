package com.brasanor.lista_libros.Objetos.Login;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the login answer. Item 0 holds the user (id "-1" for wrong credentials, "-2" for
 * an account to verify) and item 1 holds the session's tokenAuth.
 */
public class ConectionLogin {

    @SerializedName("login")
    private List<UsuarioLogin> loginList;

    public ConectionLogin(List<UsuarioLogin> loginList) {
        this.loginList = loginList;
    }

    public List<UsuarioLogin> getLoginList() {
        return loginList;
    }
}
