/*
 * Runs the sign-up screen: registrarAlUser checks the form fields in a fixed order, shows the
 * first failure as a red notification, and otherwise packs the values into a seven-item list for
 * RegistrarUserTask. The task calls RestLoginApi.registrarUsuario off the main thread and hands
 * the reply to onPostExecute. There the reply "Devuelve", a null result or a thrown request leads
 * to an error notification, with the no-internet panel as well after an exception. Any other reply
 * opens MainActivity with a message saying confirmation is needed. crearSnackBar posts its
 * animation through runOnUiThread, so any thread can call it.
 */
package com.brasanor.lista_libros.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasanor.lista_libros.R;
import com.brasanor.lista_libros.Util.Network.RestLoginApi;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class Registrar extends Activity
{

	private EditText nombreUsuario;
    private EditText apellidosUsuario;
	private EditText emailUsuario, telefonoUsuario;
    private EditText passWord;
    /**
     * check_terminos must be ticked before a request is sent; check_avisos only decides the last
     * value sent.
     */
    private CheckBox check_avisos, check_terminos;
    
	/**
	 * contenidoTotal is declared but never looked up in onCreate.
	 */
	private LinearLayout capaNotificacion, capaNotificacionAviso, contenidoTotal;
	
	private RelativeLayout loader;
    /**
     * Written by the background task on failure and reset in onPostExecute once the panel has been
     * shown.
     */
    private boolean errorNoInternet = false;
    private RelativeLayout noInternet;
	private int colorActual;
	
    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registrarse);
		
		// Used both for the window bars at start-up and as the colour restored after every
		// notification.
		colorActual = R.color.colorMarronBarra;

		ponerInmersivo();
        
        loader = (RelativeLayout)findViewById(R.id.loader);
        noInternet = (RelativeLayout) findViewById(R.id.no_internet);
        
		nombreUsuario = (EditText)findViewById(R.id.nombreUsuario);
        apellidosUsuario = (EditText)findViewById(R.id.apellidosUsuario);
		emailUsuario = (EditText)findViewById(R.id.emailUsuario);
        passWord = (EditText)findViewById(R.id.passWord);
        telefonoUsuario = (EditText)findViewById(R.id.telefonoUsuario);
        check_terminos = (CheckBox)findViewById(R.id.check_terminos);
        check_avisos = (CheckBox)findViewById(R.id.check_avisos);
		
		capaNotificacion = (LinearLayout)findViewById(R.id.capaNotificacion);
		capaNotificacionAviso = (LinearLayout)findViewById(R.id.capaNotificacionAviso);
        
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) 
		{
            getWindow().setNavigationBarColor(getResources().getColor(colorActual));
        	getWindow().setStatusBarColor(getResources().getColor(colorActual));
        	
		}
        
	}

    public void registrarse(View  v)
	{
        registrarAlUser();		
	}
	
    /**
     * Only the first failing check is reported. The password length is tested before emptiness, so
     * an empty password gets errorNoContra and a 31-character one gets errorMaximaContra. The
     * surname is never checked.
     */
    public void registrarAlUser()
    {
        if(nombreUsuario.getText().toString().isEmpty())
        {
            String textoError = getString(R.string.errorNoNombreUser);
            
            crearSnackBar(textoError,R.color.rojo);
        }
        else if(nombreUsuario.getText().toString().length() > 50)
        {
            String textoError = getString(R.string.errorMaximoNombre);
            
            crearSnackBar(textoError,R.color.rojo);
        }
        else if(emailUsuario.getText().toString().isEmpty())
        { 
            String textoError = getString(R.string.errorNoEmail);
                
            crearSnackBar(textoError,R.color.rojo);
        }
        else if(emailUsuario.getText().toString().length() > 50)
        {
            String textoError = getString(R.string.errorMaximoNombre);
            
            crearSnackBar(textoError,R.color.rojo);
        }
        else if(!isEmailValid(emailUsuario.getText().toString()))
        {
            String textoError = getString(R.string.errorMalEmail);
               
            crearSnackBar(textoError,R.color.rojo);
        }
        else if(passWord.getText().toString().length() > 30)
        {
            String textoError = getString(R.string.errorMaximaContra);
                
            crearSnackBar(textoError,R.color.rojo);
        }
        else if(passWord.getText().toString().isEmpty())
        {
            String textoError = getString(R.string.errorNoContra);
                
            crearSnackBar(textoError,R.color.rojo);
        }
        else if(!isValidPass(passWord.getText().toString()))
        {
            String textoError = getString(R.string.errorContraFormato);
               
            crearSnackBar(textoError,R.color.rojo);
        }
        else if(!telefonoUsuario.getText().toString().isEmpty() && (telefonoUsuario.getText().toString().length() > 13))
        {
            String textoError = getString(R.string.errorMaximoTelefono);
               
            crearSnackBar(textoError,R.color.rojo);
        }
        else if(!check_terminos.isChecked())
        {
            String textoError = getString(R.string.errorTerminos);
               
            crearSnackBar(textoError,R.color.rojo);
        }
            
        else
        {
            loader.setVisibility(View.VISIBLE);

            // The positions matter because the task reads them by index: 0 name, 1 surname, 2
            // email, 3 password, 4 phone, 5 the fixed "1", 6 the notices flag.
            List<String> datosTemporal = new ArrayList<String>();
            datosTemporal.add(nombreUsuario.getText().toString()); 
            datosTemporal.add(apellidosUsuario.getText().toString()); 
            datosTemporal.add(emailUsuario.getText().toString());
            datosTemporal.add(passWord.getText().toString()); 
            datosTemporal.add(telefonoUsuario.getText().toString());
            datosTemporal.add("1");
            // The notices checkbox is sent as "1" when ticked and "0" when not.
            if(check_avisos.isChecked())
            {
                datosTemporal.add("1"); 
            }
            else
            {   
                datosTemporal.add("0");        
            }

            new RegistrarUserTask().execute(datosTemporal);
        }
    }
    
    private void guardarDatosUsuario(final String usuario, final String  pass, final String  imagen, 
                                     final String  telefono, final String  l4, final String  activo,
                                     final String  puntos, final String  nombre, final String  id,
                                     final String  alertaTerminos, final String  tokenAuth)
    {
        Log.e("ImagenUSer","imagen: "+imagen);
        SharedPreferences preferencias = getSharedPreferences("datosUsuario",Context.MODE_PRIVATE);
        
        SharedPreferences.Editor editor = preferencias.edit();
        
        editor.putString("usuario", usuario);
        editor.putString("pass", pass);
        editor.putString("imagen", imagen);
        editor.putString("telefono", telefono);
        editor.putString("favoritos", activo);
        editor.putString("puntos",puntos);
        editor.putString("nombre", nombre);   
        editor.putString("id", id); 
        editor.putString("tokenAuth", tokenAuth); 
        editor.putString("alertaTerminos", alertaTerminos); 
        editor.putBoolean("iniciadoSesion", true);
        editor.commit();
    }
    
	/**
	 * Unlike the other screen's reload, this leaves for MainActivity instead of reopening the
	 * form.
	 */
	public void reload(View v) 
	{	
		Intent intent = new Intent(getBaseContext(), MainActivity.class);
        startActivity(intent);
        finish();
	}
	/**
	 * Shows the terms text in a dialog; the close button's listener is empty, so pressing it just
	 * dismisses the dialog.
	 */
	public void terminosServicio(View  v) 
	{	
		AlertDialog.Builder popupMessage  = new AlertDialog.Builder (this);
        popupMessage.setMessage(getString(R.string.condicionesUso));
        popupMessage.setPositiveButton(
                getString(R.string.textoCerrar),
                new DialogInterface.OnClickListener() 
                {
                    public void onClick(DialogInterface dialog, int which) 
                    {
                    }
                });

        popupMessage.show();
	}	
	/**
	 * Same slide-down, two-second hold and slide-up sequence as in the password-reminder screen.
	 * Here the view work runs inside runOnUiThread, so it is also safe to call from a background
	 * thread.
	 */
	public void crearSnackBar(String texto, int color)
	{
		TextView textoNotificacionPre;
		LinearLayout capaNotificacionPre;

		textoNotificacionPre = (TextView) findViewById(R.id.textoNotificacion);

		capaNotificacionPre = capaNotificacion;

		final int fcolor = color;

		// Only the blue notice colour selects the second layer and textoNotificacion2; red and
		// other colours use the first.
		if (fcolor == R.color.azulNotifiacion)
		{
			capaNotificacionPre = capaNotificacionAviso;

			textoNotificacionPre = (TextView) findViewById(R.id.textoNotificacion2);
		}

		// This local shadows the capaNotificacion field inside the method; the Runnable and
		// listeners below use the chosen layer, not the field.
		final LinearLayout capaNotificacion = capaNotificacionPre;
		final TextView textoNotificacion = textoNotificacionPre;
		final String textoF = texto;

		runOnUiThread(new Runnable() 
		{   
			public void run() 
			{
				capaNotificacion.setVisibility(View.VISIBLE);
				textoNotificacion.setText(textoF);
				Animation animacion = AnimationUtils.loadAnimation(getBaseContext(),R.anim.down_anim); 
				capaNotificacion.startAnimation(animacion);
				animacion.setAnimationListener(new Animation.AnimationListener() 
				{

					@Override
					public void onAnimationStart(Animation arg0) 
					{
                       if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) 
                        {   
                            getWindow().setStatusBarColor(getResources().getColor(fcolor));
                        }
					}

					@Override
					public void onAnimationRepeat(Animation arg0) {

					}

					@Override
					public void onAnimationEnd(Animation arg0) {

						// The notification stays fully shown for 2000 ms after the down animation
						// ends, then slides back up.
						new Handler().postDelayed(new Runnable()
						{
							public void run() {
                                
								final Animation animacion2 = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.up_anim);
								capaNotificacion.startAnimation(animacion2);

								animacion2.setAnimationListener(new Animation.AnimationListener() 
								{

                                    @Override
                                    public void onAnimationStart(Animation arg0) 
                                    {
                                       
                                    }

									@Override
									public void onAnimationRepeat(Animation arg0) {

									}

									@Override
									public void onAnimationEnd(Animation arg0) {
                                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) 
                                        {   
                                                // Restores colorActual, the same colour applied in
                                                // onCreate, once the layer has slid away.
                                                getWindow().setStatusBarColor(getResources().getColor(colorActual));
                                        }
										capaNotificacion.setVisibility(View.GONE);
									}
								});
							}
						}, 2000);
					}
				});

			}
		});
	}

  	/**
  	 * Uses the platform email pattern and needs the whole string to match.
  	 */
  	public boolean isEmailValid(CharSequence email) 
	{
   		return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
  	}

    public boolean isValidPass(String passwor)
    {
        

        // 6 to 30 non-space characters, and a digit, an uppercase and a lowercase letter must all
        // appear before the first non-word character, because the lookaheads scan only \w*.
        // "Abc123" passes; "abc123" fails (no capital); "Ab-1cd" fails because the digit comes
        // after the '-'.
        Pattern patron = Pattern.compile("^(?=\\w*\\d)(?=\\w*[A-Z])(?=\\w*[a-z])\\S{6,30}$");
        if(patron.matcher(passwor).matches())
        {
            return true;
        }
        else 
        {
            return false;
        }

    }

	@Override
    public void onBackPressed() 
	{
		// The default handling finishes the form; MainActivity is then opened as the place to
		// return to.
		super.onBackPressed();
      
		Intent intent = new Intent(getBaseContext(), MainActivity.class);
        startActivity(intent);
		finish();
    }

  	public void ponerInmersivo()
  	{
     	View decorView = getWindow().getDecorView();

    	// Hide the status bar.
     	int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
  	}

	private class RegistrarUserTask extends AsyncTask<List<String>,Integer,String> 
	{
        /**
         * Runs off the main thread. An exception sets errorNoInternet and returns null, which
         * onPostExecute treats as a failed sign-up.
         */
        protected String doInBackground(List<String>... datosUsuario) 
		{
			try
				{	
                    RestLoginApi servicioRest = new RestLoginApi();

					// Passes the seven values in the order registrarAlUser built the list.
					return servicioRest.registrarUsuario(datosUsuario[0].get(0), datosUsuario[0].get(1), datosUsuario[0].get(2), datosUsuario[0].get(3), datosUsuario[0].get(4), datosUsuario[0].get(5), datosUsuario[0].get(6));
				}
			catch(Exception e)
			{
				errorNoInternet = true;
                return null;
			}
		}

		protected void onProgressUpdate(Integer... progress) 
		{

		}

      	protected void onPostExecute(String result) 
		{   
            loader.setVisibility(View.GONE);
             
            
            // When the request threw, the no-internet panel appears; the null result then also
            // shows the red error notification below.
            if(errorNoInternet)
            {
                errorNoInternet = false;

                noInternet.setVisibility(View.VISIBLE);
            }
		
			if(result != null)
            {
                Log.e("fasf",result);
                // The server reply "Devuelve" is reported as a failed sign-up; any other non-null
                // reply counts as success.
                if(result.equals("Devuelve"))
                {
                    String textoError = getString(R.string.errorAlRegistrar);
                
                    crearSnackBar(textoError,R.color.rojo);
                }
                else 
                {
                    Intent intent = new Intent(getBaseContext(), MainActivity.class);
                    // MainActivity gets the confirmation text through the "notificacionMain"
                    // extra.
                    intent.putExtra("notificacionMain", getString(R.string.confirmacionNecesaria));

                    startActivity(intent);
                    finish();
                } 
            }
            else
            {
                String textoError = getString(R.string.errorAlRegistrar);
                
                crearSnackBar(textoError,R.color.rojo);
            }

	 	}
	}
}
