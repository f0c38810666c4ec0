/*
 * Shows the credits text with an entry animation while a finishing sound plays, and keeps the
 * screen in immersive mode. The sound starts in onCreate and is stopped in onStop, so coming back
 * to the screen does not replay it.
 */
package com.brasanor.lista_libros.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.brasanor.lista_libros.R;
import com.brasanor.lista_libros.Util.Sound.Sound;

public class Creditos extends Activity {

    private TextView creditos;
    private int effects;
    private String descripcion;
    Animation apareceTexto;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.creditos);
        Sound.reproduce3(this, R.raw.finish);
        apareceTexto = AnimationUtils.loadAnimation(this, R.anim.text_credits);
        creditos = findViewById(R.id.creditos);
        creditos.startAnimation(apareceTexto);
        descripcion = getString(R.string.creditos);
        creditos.setText(descripcion);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Applied in onStart so the flags are set again each time the screen becomes visible.
        ponerInmmersivo();
    }

    public void ponerInmmersivo(){
        // Sticky immersive mode hides both system bars; a swipe shows them briefly before they
        // hide again.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        View contentView = getWindow().getDecorView();
        contentView.setSystemUiVisibility(uiOptions);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Sound.parar_musica3();
    }
}
