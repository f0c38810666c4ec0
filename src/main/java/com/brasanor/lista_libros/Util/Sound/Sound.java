package com.brasanor.lista_libros.Util.Sound;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays one sound at a time from res/raw; parar_musica3 stops and releases it.
 */
public class Sound {

    private static MediaPlayer reproductor3;

    public static void reproduce3(Context context, int sonido) {
        parar_musica3();
        reproductor3 = MediaPlayer.create(context, sonido);
        reproductor3.start();
    }

    public static void parar_musica3() {
        if (reproductor3 != null) {
            reproductor3.stop();
            reproductor3.release();
            reproductor3 = null;
        }
    }
}
