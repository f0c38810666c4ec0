/*
 * Carries the input of a login: user name, password, a login type string, two integer flags and an
 * app type string. The constructor sets all six at once, and plain getters and setters read or
 * replace each one, with no checks on any value.
 */
package com.brasanor.lista_libros.Objetos.Login;

public class LoginObj {

    private String usuario;
    private String pass;
    private String typeLogear;
    /**
     * typeRecordar and typeAPP have package access, unlike the private fields, so classes in this
     * package can change them without the setters.
     */
    int typeRecordar;
    int typeAPP;
    private String tipo_android_app;

    public LoginObj(String usuario, String pass, String typeLogear, int typeRecordar, int typeAPP, String tipo_android_app) {
        this.usuario = usuario;
        this.pass = pass;
        this.typeLogear = typeLogear;
        this.typeRecordar = typeRecordar;
        this.typeAPP = typeAPP;
        this.tipo_android_app = tipo_android_app;
    }

    public String getTypeLogear() {
        return typeLogear;
    }

    public void setTypeLogear(String typeLogear) {
        this.typeLogear = typeLogear;
    }

    public int getTypeRecordar() {
        return typeRecordar;
    }

    public void setTypeRecordar(int typeRecordar) {
        this.typeRecordar = typeRecordar;
    }

    public int getTypeAPP() {
        return typeAPP;
    }

    public void setTypeAPP(int typeAPP) {
        this.typeAPP = typeAPP;
    }

    public String getTipo_android_app() {
        return tipo_android_app;
    }

    public void setTipo_android_app(String tipo_android_app) {
        this.tipo_android_app = tipo_android_app;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }
}
