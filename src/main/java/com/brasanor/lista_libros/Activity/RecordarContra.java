/*
 * Runs the password-reminder screen: the user types an email, recordarContra validates it on the
 * UI thread and, if it passes, starts RecuperarContraTask, which calls RestLoginApi.recordarContra
 * off the main thread. onPostExecute hides the loader, shows the no-internet panel when the
 * background call threw, shows a red notification for a "-13" reply, or returns to MainActivity
 * with a confirmation message for "1". crearSnackBar handles every message: it slides a
 * notification layer down, tints the status bar, then slides it back up after two seconds and
 * restores the colour kept in colorActual.
 */
package com.brasanor.lista_libros.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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

public class RecordarContra extends Activity{
    
    private RelativeLayout loader;
    /**
     * Set by doInBackground when the request throws, read and cleared in onPostExecute, so the
     * panel is shown once per failed request.
     */
    private boolean errorNoInternet = false;
    private RelativeLayout noInternet;
    
	private EditText textoEmail;
    private EditText textoPass;
    
    private LinearLayout capaNotificacion;
    private LinearLayout capaNotificacionAviso;
    
	/**
	 * Resource id of the status-bar colour that crearSnackBar restores when a notification is
	 * dismissed.
	 */
	private int colorActual;  
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recordar_contra);
		
		colorActual = R.color.marron;
		
		ponerInmersivo();
        
        loader = (RelativeLayout)findViewById(R.id.loader);
        noInternet = (RelativeLayout) findViewById(R.id.no_internet);
        
		textoEmail = (EditText)findViewById(R.id.emailIniciarSesion);

        capaNotificacion = (LinearLayout)findViewById(R.id.capaNotificacion);
        capaNotificacionAviso = (LinearLayout)findViewById(R.id.capaNotificacionAviso);
        
        // Window bar colours can only be set from API 21, so older devices keep the theme colours.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.colorMarronBarra));
        	getWindow().setStatusBarColor(getResources().getColor(R.color.colorMarronBarra));
        }
	}
	
	
	/**
	 * Checks run in order (empty, longer than 50 characters, not an email) and only the first
	 * failure is shown; for example "ana@x" fails the pattern and gets errorMalEmail, and no
	 * request is sent.
	 */
	public void recordarContra(final View  v)
	{
		if(textoEmail.getText().toString().isEmpty())
			{
				String textoError = getString(R.string.errorNoEmail);
                
                crearSnackBar(textoError,R.color.rojo);
			}
		else if(textoEmail.getText().toString().length() >50)
        {
            String textoError = getString(R.string.errorMaximoNombre);
            
            crearSnackBar(textoError,R.color.rojo);
        }
		else if(!isEmailValid(textoEmail.getText().toString()))
			{
				String textoError = getString(R.string.errorMalEmail);
                
                crearSnackBar(textoError,R.color.rojo);
			}
		
		else
			{	
				// The task takes a list parameter and reads only users[0].get(0), so the email is
				// wrapped in a one-element list.
				List<String> userTemporal = new ArrayList<String>();

                userTemporal.add(textoEmail.getText().toString()); 
                // The loader stays visible until onPostExecute hides it, whatever the outcome.
                loader.setVisibility(View.VISIBLE);
             
				new RecuperarContraTask().execute(userTemporal);
				
			}
	}
    /**
     * Shows texto for about two seconds: down animation, a 2000 ms pause after it ends, then the
     * up animation, after which the layer is hidden again.
     */
    public void crearSnackBar(final String texto, final int fcolor)
    {
        TextView textoNotificacion;
        LinearLayout capaNotificacionPre;

        textoNotificacion = (TextView) findViewById(R.id.textoNotificacion);
        capaNotificacionPre = capaNotificacion;

        // Only the blue notice colour uses the second layer and its own text view; every other
        // colour, such as red errors, uses the first.
        if (fcolor == R.color.azulNotifiacion)
            {
                capaNotificacionPre = capaNotificacionAviso;
                textoNotificacion = (TextView) findViewById(R.id.textoNotificacion2);
            }

        // Copied to a final local so the nested listeners and the delayed Runnable can use the
        // chosen layer.
        final LinearLayout capaUsando = capaNotificacionPre;
        capaUsando.setVisibility(View.VISIBLE);
        textoNotificacion.setText(texto);
        Animation animacion = AnimationUtils.loadAnimation(this,R.anim.down_anim); 
        capaUsando.startAnimation(animacion);
        animacion.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) 
            {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) 
                {   
                    // The status bar takes the notification colour while the layer is on screen.
                    getWindow().setStatusBarColor(getResources().getColor(fcolor));
                }
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {

                new Handler().postDelayed(new Runnable()
                {
                    public void run() {
                        
                        final Animation animacion2 = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.up_anim);
                        capaUsando.startAnimation(animacion2);

                        animacion2.setAnimationListener(new Animation.AnimationListener() {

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
                                        // Undoes the tint from onAnimationStart by going back to
                                        // colorActual.
                                        getWindow().setStatusBarColor(getResources().getColor(colorActual));
                                }
                                capaUsando.setVisibility(View.GONE);
                            }
                        });
                            
                    }
                }, 2000);
            }
        });
    }
	boolean isEmailValid(CharSequence email) 
	{
	    // matches() requires the whole string to fit the email pattern, not just a part of it.
	    return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
    
 	/**
 	 * Launches a fresh instance of this screen and finishes the current one, so the no-internet
 	 * panel and any typed email are dropped.
 	 */
 	public void reload(View v) 
    {	
  		Intent intent = new Intent(getBaseContext(), RecordarContra.class);
        startActivity(intent);
        finish();
  	}
  
 	@Override
	protected void onPause() {

		super.onPause();	
	}

    @Override
	protected void onResume() 
	{

		super.onResume();
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}
	  
	@Override
    public void onBackPressed() 
	{
		// The default handling finishes this screen; MainActivity is then started explicitly as
		// the destination.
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

    private class RecuperarContraTask extends AsyncTask<List<String>,Integer,String> 
	{
        /**
         * Runs on a background thread; any exception, including a network failure, is turned into
         * a null result plus the errorNoInternet flag.
         */
        protected String doInBackground(List<String>... users)
		{
			try
				{	
                    RestLoginApi servicioRest = new RestLoginApi();

					return servicioRest.recordarContra(users[0].get(0));
					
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
		
		/**
		 * Runs on the UI thread after doInBackground, so views and notifications can be touched
		 * here.
		 */
		protected void onPostExecute(String result) 
		{   

            loader.setVisibility(View.GONE);

            if(errorNoInternet)
            {
                errorNoInternet = false;

                noInternet.setVisibility(View.VISIBLE);
            }
		
			// A null result, or a reply other than "-13" and "1", leaves the screen as it is apart
			// from the hidden loader.
			if(result != null)
			{
				if(result.equals("-13"))
				{
					String textoError = getString(R.string.errorNoExiste);
                    
                    crearSnackBar(textoError,R.color.rojo);
				}
				else if(result.equals("1"))
                {
					Intent intent = new Intent(getBaseContext(), MainActivity.class);
                    // MainActivity receives the text to show under the "notificacionMain" extra.
                    intent.putExtra("notificacionMain", getString(R.string.correoEnviado));
                    startActivity(intent);
					finish();
				}
			}
	 	}
       
	}
	
}
