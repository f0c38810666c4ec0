package com.brasanor.lista_libros;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasanor.lista_libros.Activity.Inicio;
import com.brasanor.lista_libros.Activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start here (README): the server stand-in, then MainActivity, whose screen is printed.
 * With -Dcorreo and -Dcontra it also logs in from that screen and prints Inicio. Not a test: the
 * test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Lanzador extends PruebaBase {

    @Test
    public void abrirLaApp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        esperar();
        imprimir(main);
        if (System.getProperty("correo") != null) {
            Inicio inicio = iniciarSesion(System.getProperty("correo"), System.getProperty("contra", ""));
            imprimir(inicio);
        }
    }

    private static void imprimir(Activity activity) {
        System.out.println("=== " + activity.getClass().getSimpleName() + " ===");
        imprimir(activity.getWindow().getDecorView());
    }

    private static void imprimir(View vista) {
        if (vista.getVisibility() != View.VISIBLE) return;
        if (vista instanceof TextView) {
            TextView texto = (TextView) vista;
            System.out.println(vista.getClass().getSimpleName() + ": " + (texto.getText().length() > 0 ? texto.getText() : "[" + texto.getHint() + "]"));
        } else if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) imprimir(((ViewGroup) vista).getChildAt(i));
        }
    }
}
