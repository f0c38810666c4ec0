/*
 * Sets a new password for the account identified by an email and a recovery code that arrive as
 * intent extras. cambiarContra checks the typed password locally. When the password passes, it
 * shows the loader and hands email, password and code to CambiarContraTask, which calls
 * RestLoginApi off the main thread. The task's onPostExecute turns the server's reply into a
 * banner from crearSnackBar or, on success, opens MainActivity with a notice and closes this
 * screen. The errorNoInternet flag is raised by the background step and read and cleared on the
 * main thread.
 */
package com.brasanor.lista_libros.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasanor.lista_libros.R;
import com.brasanor.lista_libros.Util.Network.RestLoginApi;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class CambiarContra extends Activity {

    private EditText textoPass;
    private RelativeLayout loader;
    private RelativeLayout noInternet;
    private LinearLayout capaNotificacion, capaNotificacionAviso;
    private boolean errorNoInternet = false;
    /**
     * Status bar colour that crearSnackBar restores once a banner has slid away; onCreate sets it
     * before any banner can appear.
     */
    private int colorActual;
    private String emailEnviado, codeEnviado;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cambiar_contra);
        colorActual = R.color.marron;
        ponerInmersivo();
        loader = findViewById(R.id.loader);
        noInternet = findViewById(R.id.no_internet);
        textoPass = findViewById(R.id.textoPass);
        capaNotificacion = findViewById(R.id.capaNotificacion);
        capaNotificacionAviso = findViewById(R.id.capaNotificacionAviso);

        if(getIntent() != null){
            Log.e("entra","Intent no null");
            emailEnviado = getIntent().getStringExtra("emailEnviado");
            codeEnviado = getIntent().getStringExtra("codeEnviado");
        }

        // Colouring the system bars needs API 21, so older devices keep their default bar colours.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.colorMarronBarra));
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorMarronBarra));
        }
    }

    public void cambiarContra(View v){
        // Checks run in order and stop at the first failure, so an empty field gets its own
        // message before the length and format checks. A length of 31 to 50 passes the second
        // check and is then rejected by isValidPass with the format message.
        if(textoPass.getText().toString().isEmpty()){
            crearSnackBar(getString(R.string.errorNoContra), R.color.rojo);
        }else if(textoPass.getText().toString().length() > 50){
            crearSnackBar(getString(R.string.errorMaximaContra), R.color.rojo);
        }else if(!isValidPass(textoPass.getText().toString())){
            crearSnackBar(getString(R.string.errorContraFormato), R.color.rojo);
        }else{
            // The order matters: CambiarContraTask reads index 0 as the email, 1 as the password
            // and 2 as the code.
            List<String> listaFormulario = new ArrayList<>();
            listaFormulario.add(emailEnviado);
            listaFormulario.add(textoPass.getText().toString());
            listaFormulario.add(codeEnviado);
            // The loader stays visible until onPostExecute hides it, whatever the reply.
            loader.setVisibility(View.VISIBLE);
            new CambiarContraTask().execute(listaFormulario);

        }
    }

    public void crearSnackBar(String texto, int color){
        TextView textoNotificacion = findViewById(R.id.textoNotificacion);
        // The blue notice colour selects the second layer and its text view; every other colour,
        // such as red, uses the first layer.
        LinearLayout capaElegida = capaNotificacion;
        if(color == R.color.azulNotifiacion){
            capaElegida = capaNotificacionAviso;
            textoNotificacion = findViewById(R.id.textoNotificacion2);
        }
        capaElegida.setVisibility(View.VISIBLE);
        textoNotificacion.setText(texto);
        final Animation animation = AnimationUtils.loadAnimation(CambiarContra.this, R.anim.down_anim);
        capaElegida.startAnimation(animation);
        final LinearLayout capaUsando = capaElegida;
        // The status bar takes the banner colour as the layer slides down. When the slide ends and
        // 2000 ms pass, the layer slides up, the status bar returns to colorActual and the layer
        // is hidden.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().setStatusBarColor(getResources().getColor(color));
                }
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
                        Animation animation2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.up_anim);
                        capaUsando.startAnimation(animation2);
                        animation2.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation2) { }
                            @Override
                            public void onAnimationEnd(Animation animation2) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    getWindow().setStatusBarColor(getResources().getColor(colorActual));
                                }
                                capaUsando.setVisibility(View.GONE);
                            }
                            @Override
                            public void onAnimationRepeat(Animation animation2) { }
                        });
                    }
                }, 2000);
            }
            @Override
            public void onAnimationRepeat(Animation animation) { }
        });
    }

    /**
     * The lookaheads scan only word characters from the start, so the digit, the uppercase letter
     * and the lowercase letter must each appear before any symbol. Example: Abcde1 matches, while
     * abc!1A fails because the scan for a digit stops at the exclamation mark.
     */
    public boolean isValidPass(String pass)
    {
        //Debe tener entre 6 y 30 caracteres, 1 dígito, 1 mayúscula y 1 minúscula
        String regex = "^(?=\\w*\\d)(?=\\w*[A-Z])(?=\\w*[a-z])\\S{6,30}$";
        Pattern pattern = Pattern.compile(regex);
        if (pattern.matcher(pass).matches())
        {
            return true;
        }
        else{ return false; }
    }

    /**
     * The new intent carries this screen's extras, so the restarted screen keeps the email and code.
     */
    public void reload(View v){
        startActivity(new Intent(getBaseContext(), CambiarContra.class).putExtras(getIntent()));
        // finish removes the current instance, so only the restarted copy remains.
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void ponerInmersivo(){
        // Only the fullscreen flag is set, which hides the status bar while the navigation bar
        // stays visible.
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
        View contentView = getWindow().getDecorView();
        contentView.setSystemUiVisibility(uiOptions);
    }

    private class CambiarContraTask extends AsyncTask<List<String>, Integer, String> {
        @Override
        protected String doInBackground(List<String>... strings) {
            try{
                return new RestLoginApi().cambiaContra(strings[0].get(0),strings[0].get(1), strings[0].get(2));
            }catch (Exception e){
                errorNoInternet = true;
                return null;
            }
        }
        @Override protected void onProgressUpdate(Integer... progreso) { }
        @Override
        protected void onPostExecute(String respuesta) {
            loader.setVisibility(View.GONE);
            // After an exception the reply is null, so only the no-connection view appears and no
            // banner is shown.
            if(errorNoInternet){
                errorNoInternet = false;
                noInternet.setVisibility(View.VISIBLE);
            }
            if(respuesta != null) {
                // Replies other than the four handled codes leave the screen as it is, apart from
                // the hidden loader.
                if(respuesta.equals("-13")){
                    crearSnackBar(getString(R.string.errorNoExiste), R.color.rojo);
                }else if(respuesta.equals("1")){//Contrasena cambiada
                    Intent i = new Intent(getBaseContext(), MainActivity.class);
                    i.putExtra("notificacionMain", getString(R.string.contraCambiada));
                    startActivity(i);
                    finish();
                }else if(respuesta.equals("-12")){//Código de recuperación de contraseña no valida
                    crearSnackBar(getString(R.string.errorCodigoRecuperaContra), R.color.rojo);
                }else if(respuesta.equals("-11")){//Formato de la contraseña no válida
                    crearSnackBar(getString(R.string.errorContraFormato), R.color.rojo);
                }
            }
        }
    }


}
