package com.brasanor.lista_libros.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brasanor.lista_libros.R;

/**
 * Settings screen: opens the credits and closes the session.
 */
public class AjustesAPP extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ajustes);
    }

    public void verCreditos(View v) {
        startActivity(new Intent(getBaseContext(), Creditos.class));
    }

    /**
     * Clears the stored session and goes back to the login screen, leaving no screen of the
     * session behind it.
     */
    public void cerrarSesion(View v) {
        getSharedPreferences("datosUsuario", Context.MODE_PRIVATE).edit().clear().commit();
        Intent i = new Intent(getBaseContext(), MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }
}
