/*
 * Opens the settings screen from a logged-in Inicio, then checks logging out and the credits
 * screen. Logging out must empty the stored session and land on the login form, which must not
 * move on by itself. The credits screen must show its text, start an animation on it, and play a
 * sound that ends once the screen stops.
 */
package com.brasanor.lista_libros;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.brasanor.lista_libros.Activity.AjustesAPP;
import com.brasanor.lista_libros.Activity.Creditos;
import com.brasanor.lista_libros.Activity.Inicio;
import com.brasanor.lista_libros.Activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/** Settings and credits, from Inicio. */
@RunWith(RobolectricTestRunner.class)
public class AjustesTest extends PruebaBase {

    /**
     * Logs in, presses Inicio's settings button and returns the AjustesAPP it started.
     */
    private static AjustesAPP abrirAjustes() {
        Inicio inicio = iniciarSesion("lectora@example.com", "Lectura1");
        inicio.ajustes(null);
        return siguiente(inicio, AjustesAPP.class);
    }

    @Test
    public void cerrarSesionVuelveAlFormulario() {
        AjustesAPP ajustes = abrirAjustes();
        ajustes.cerrarSesion(null);
        // cerrarSesion clears the whole preferences file, so the flag falls back to its default
        // false.
        assertFalse(contexto().getSharedPreferences("datosUsuario", Context.MODE_PRIVATE).getBoolean("iniciadoSesion", false));
        MainActivity main = siguiente(ajustes, MainActivity.class);
        assertTrue(visible(main, R.id.contenidoTotal));
        // No further activity may start from the new MainActivity, so it stays on the form instead
        // of entering with the old session.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void creditosAnimanElTextoYSuenanHastaSalir() {
        List<ShadowMediaPlayer> reproductores = new ArrayList<>();
        // Every data source is given 60000 ms of duration and no preparation delay; without media
        // info, the shadow player rejects the source it is given.
        ShadowMediaPlayer.setMediaInfoProvider(fuente -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Collects the shadow of each player as it is created, so index 0 below is the first sound
        // the credits screen plays.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> reproductores.add(shadow));
        AjustesAPP ajustes = abrirAjustes();
        ajustes.verCreditos(null);
        ActivityController<Creditos> controlador = Robolectric.buildActivity(Creditos.class, shadowOf(ajustes).getNextStartedActivity()).setup();
        Creditos creditos = controlador.get();
        assertEquals(creditos.getString(R.string.creditos), texto(creditos, R.id.creditos));
        assertFalse(shadowOf((android.view.View) creditos.findViewById(R.id.creditos)).getAnimations().isEmpty());
        assertEquals(ShadowMediaPlayer.State.STARTED, reproductores.get(0).getState());
        // Pausing and stopping the screen must leave the player in END, which is the state release
        // moves it to.
        controlador.pause().stop();
        assertEquals(ShadowMediaPlayer.State.END, reproductores.get(0).getState());
    }
}
