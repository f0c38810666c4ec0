/*
 * Builds MainActivity and checks that the login form is visible with an EditText for the email,
 * and that pressing login with the email left empty writes errorNoEmail into textoNotificacion.
 */
package com.brasanor.lista_libros;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.brasanor.lista_libros.Activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends PruebaBase {

    @Test
    public void muestraElFormularioYPideElCorreo() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(visible(main, R.id.contenidoTotal));
        assertTrue(main.findViewById(R.id.emailIniciarSesion) instanceof EditText);
        main.iniciarSesionView(null);
        assertEquals(main.getString(R.string.errorNoEmail), texto(main, R.id.textoNotificacion));
    }
}
