package com.brasanor.lista_libros.Util.Alertas.Errores;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasanor.lista_libros.R;

/**
 * Clase para crear notificaciones
 */
public class SnackBar {

    private Activity activity;
    private View view;
    private LinearLayout capaNotificacion, capaNotificacionAviso;
    private int duracion = 2000;

    public SnackBar(Activity activity, View view) {
        this.activity = activity;
        this.view = view;
        this.capaNotificacion = view.findViewById(R.id.capaNotificacion);
        this.capaNotificacionAviso = view.findViewById(R.id.capaNotificacionAviso);
    }

    /**
     * Método para crear la notificación
     * @param texto string con el texto de la notificaión
     * @param color color de fondo de la notificación
     */
    public void crearSnackBar(String texto, final int color){
        TextView texto2 = this.view.findViewById(R.id.textoNotificacion);

        LinearLayout capaUsando = capaNotificacion;
        if(color == R.color.azulNotifiacion){   //Con el color azul se usa la capa de aviso
            capaUsando = capaNotificacionAviso;
            if(texto2 != null) texto2 = this.view.findViewById(R.id.textoNotificacion2);

        }
        if(capaUsando != null) capaUsando.setVisibility(View.VISIBLE);
        if(texto2 != null) texto2.setText(texto);

        //Gestión de la animación de bajada
        Animation bajada = AnimationUtils.loadAnimation
                (this.activity.getBaseContext(), R.anim.down_anim);
        if(capaUsando != null) capaUsando.startAnimation(bajada);

        final LinearLayout capaUsando1 = capaUsando;
        bajada.setAnimationListener(new Animation.AnimationListener()
        {
            // Called when the animation begins
            @Override
            public void onAnimationStart(Animation animation) {
                if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){//Aplicar color a la barra de estado superior
                    activity.getWindow().setStatusBarColor(activity.getBaseContext().getResources().getColor(color));
                }
            }
            // Called when the animation finishes playing
            @Override
            public void onAnimationEnd(Animation animation) {

                //Controlar la duración y hacer subir la notificación
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //Gestión de la animación de subida
                        Animation subida = AnimationUtils.loadAnimation
                                (activity.getBaseContext(), R.anim.up_anim);
                        if(capaUsando1 != null) capaUsando1.startAnimation(subida);

                        subida.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){ //Eliminar color aplicado a la barra de estado
                                    activity.getWindow().setStatusBarColor(activity.getBaseContext().getResources().getColor(R.color.blanco));
                                }
                                if(capaUsando1 != null) capaUsando1.setVisibility(View.GONE);

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

                    }
                }, duracion);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

    }

    /**
     * establecer duración de la notificación
     * @param duracion duración de la notificación
     */
    public void setDuracion(int duracion) {
        this.duracion = duracion;
    }
}
