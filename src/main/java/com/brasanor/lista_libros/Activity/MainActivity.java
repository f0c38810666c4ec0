/*
 * Runs the login screen and routes the app from it. onCreate first reads a deep link's query
 * parameters and path. An email plus a code opens CambiarContra, and a code alone is checked by
 * VerificarEmailTask. Otherwise a session stored in the "datosUsuario" preferences triggers an
 * automatic login, and without one the form stays visible. Either login task (email/password or
 * Google) saves the account on success and then chains into ObtenerPremiumTask, whose
 * onPostExecute always opens Inicio. The background tasks report failure only through the shared
 * errorNoInternet flag. Launch counters and dialog flags live in a second preferences file,
 * "bigBrasaNor".
 */
package com.brasanor.lista_libros.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.brasanor.lista_libros.Objetos.Login.ConectionLogin;
import com.brasanor.lista_libros.R;
import com.brasanor.lista_libros.Util.Network.RestCompras;
import com.brasanor.lista_libros.Util.Network.RestLoginApi;
import com.brasanor.lista_libros.Util.ads.AdmobAlert;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Extends the framework Activity directly, so dialogs and windows use the platform classes rather
 * than AppCompat ones.
 */
public class MainActivity extends Activity {


    /**
     * Set on a worker thread by whichever task's doInBackground throws, then read and reset on the
     * UI thread by the next onPostExecute, which shows the no-internet panel; all four tasks share
     * this one flag.
     */
    private boolean errorNoInternet = false;

    private RelativeLayout loader, noInternet, imagenInicioCargando;

    /**
     * Colour resource id that crearSnackBar puts back on the status bar once a banner has slid
     * away.
     */
    private int colorActual;

    private EditText textoEmail, textoPass;
    private LinearLayout contenidoTotal;

    /**
     * pass is what guardarDatosUsuario stores after a successful login; it is filled from the form
     * by iniciarSesionView or from preferences by onCreate.
     */
    private String userMail, pass, idUser, tokenUser, listaVendidos;
    private LinearLayout capaNotificacion, capaNotificacionAviso;

    /**
     * Deep-link values start as empty strings, so onCreate's routing compares against "" and never
     * has to handle null.
     */
    private String categoria = "", idArticulo = "", emailEnviado = "", codeEnviado = "", seccionWeb="";
    /**
     * Launch count computed by contadorApp, equal to the stored "opened_app" value plus one.
     */
    private int appVeces = 1;

    /**
     * Request code that onActivityResult matches to recognise the Google sign-in result.
     */
    private final int RC_SIGN_IN = 13;

    /**
     * These initial values also serve as defaults when cargaPuntuado and cargarBeta find no stored
     * key, so a fresh install reads "not rated" and "show beta notice".
     */
    private boolean appPuntuada = false, alertaBeta = true;
    /**
     * Counter that cargarVecesAbierto and guardarVecesAbierto keep under the "opened" key;
     * puntuarAplicacion compares it with its prompt thresholds.
     */
    private int appAbierta = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, otherwise every lookup returns
        // null.
        setContentView(R.layout.activity_main);


        // The default status-bar colour to restore after notification banners.
        colorActual = R.color.naranja;

        loader = (RelativeLayout) findViewById(R.id.loader);
        noInternet = (RelativeLayout) findViewById(R.id.no_internet);
        contenidoTotal = (LinearLayout) findViewById(R.id.contenidoTotal);
        imagenInicioCargando = (RelativeLayout) findViewById(R.id.imagenInicioCargando);
        capaNotificacion = (LinearLayout) findViewById(R.id.capaNotificacion);
        capaNotificacionAviso = (LinearLayout) findViewById(R.id.capaNotificacionAviso);

        // The Google button first shows the terms dialog; sign-in starts only when the user
        // accepts it.
        SignInButton signInButton = (SignInButton) findViewById(R.id.buttonGoogle);
        signInButton.setSize(SignInButton.SIZE_STANDARD);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                terminosServicio();
            }
        });

        // Built with this activity as context; the reference is not stored.
        AdmobAlert admobAlert = new AdmobAlert(this);

        textoEmail = (EditText) findViewById(R.id.emailIniciarSesion);
        textoPass = (EditText) findViewById(R.id.passWord);

        // The keyboard's Done action on the password field logs in exactly like the button. It
        // returns true only for IME_ACTION_DONE, so other actions keep their default handling.
        textoPass.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    iniciarSesionView(null);
                    handled = true;
                }
                return handled;
            }
        });

        // Query parameters are read first and path segments can then override them. For example, a
        // path "/libro/A/B" splits into ["", "libro", "A", "B"]; the leading slash yields an empty
        // first element, so the section is campos[1] and the category and id are campos[2] and
        // campos[3].
        Uri data = this.getIntent().getData();
        if (data != null) {
            if (data.getQueryParameter("shareCat") != null) {
                categoria = data.getQueryParameter("shareCat");
            }
            if (data.getQueryParameter("shareId") != null) {
                idArticulo = data.getQueryParameter("shareId");
            }
            if (data.getQueryParameter("email") != null) {
                emailEnviado = data.getQueryParameter("email");
            }
            if (data.getQueryParameter("code") != null) {
                codeEnviado = data.getQueryParameter("code");
            }
            String slug = data.getPath();
            String[] campos = slug.split("/");

            // A path of "/" or an empty one gives fewer than two elements, so seccionWeb stays "".
            // The book branch also needs more than three elements, so "/libro/A" sets no category
            // or id.
            if(campos.length > 1){
                seccionWeb = campos[1];
                Log.e("uri", "weeb "+campos[1]);
                if(seccionWeb.equals("libro") && campos.length > 3){
                    categoria =campos[2] ;
                    idArticulo =campos[3];
                };

            }

            Log.e("llega", "faf: " + categoria + " " + idArticulo);
        }

        // Another screen can pass a message in the "notificacionMain" extra. The blue colour makes
        // crearSnackBar use the notice layer rather than the error layer.
        if(getIntent()!=null) {
            if (getIntent().getStringExtra("notificacionMain") != null) {
                crearSnackBar(getIntent().getStringExtra("notificacionMain"), R.color.azulNotifiacion);
            }
        }



        // Routing order matters. Email and code together go to CambiarContra, and finish removes
        // this screen from the back stack. A code alone verifies the account. A link that has only
        // an email falls through to the normal session check.
        if (!emailEnviado.equals("") && !codeEnviado.equals("")) {
            Intent i = new Intent(getBaseContext(), CambiarContra.class);
            i.putExtra("emailEnviado", emailEnviado);
            i.putExtra("codeEnviado", codeEnviado);
            startActivity(i);
            finish();
        } else if (!codeEnviado.equals("")) {

            List<String> parametros = new ArrayList<String>();
            parametros.add(codeEnviado);
            // The loader stays visible until VerificarEmailTask's onPostExecute hides it.
            loader.setVisibility(View.VISIBLE);
            new VerificarEmailTask().execute(parametros);

        } else {
            // With a stored session, the form is hidden behind the splash image and login is
            // replayed. "google" accounts reopen the Google sign-in intent; any other type resends
            // the stored email and password through iniciarSesion.
            if (iniciado()) {

                // Only launches with a stored session increment the "opened_app" counter.
                contadorApp();

                contenidoTotal.setVisibility(View.GONE);
                loader.setVisibility(View.GONE);
                imagenInicioCargando.setVisibility(View.VISIBLE);
                SharedPreferences preferences = getSharedPreferences("datosUsuario", Context.MODE_PRIVATE);
                pass = preferences.getString("pass", "");
                userMail = preferences.getString("usuario", "");
                String tipoUsuario = preferences.getString("tipoCuenta", "");
                if (tipoUsuario.equals("google")) {
                    iniciarSesionGoogle();
                } else {
                    iniciarSesion(userMail, pass);
                }
            } else {
                // With no stored session, the form left visible by the layout is the only content.
                loader.setVisibility(View.GONE);
            }
        }


    }

    /**
     * Cancel has an empty handler, so it only dismisses the dialog; only the accept button goes on
     * to Google sign-in.
     */
    public void terminosServicio() {
        AlertDialog.Builder dialogo1 = new AlertDialog.Builder(this);
        dialogo1.setMessage(getString(R.string.condicionesUso));
        dialogo1.setPositiveButton(getString(R.string.aceptar), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                iniciarSesionGoogle();
            }
        });
        dialogo1.setNegativeButton(getString(R.string.cancelar), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogo1, int id) {

            }
        });
        dialogo1.show();
    }

    /**
     * Builds a new client on each call, asking for the email and an ID token for the client id in
     * requestAuthToken. handleSignInResult reads both. The result comes back through
     * onActivityResult with RC_SIGN_IN.
     */
    public void iniciarSesionGoogle() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.requestAuthToken))
                .requestEmail()
                .build();

        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(getApplicationContext(), gso);
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Any other request code is ignored here; the Task from getSignedInAccountFromIntent is
     * already complete, so getResult in handleSignInResult does not wait.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    /**
     * On success it shows the loader, caches the account in preferences and starts
     * IniciarSesionGoogleTask. On ApiException (cancelled or failed sign-in) it shows a red banner
     * and restores the form. This matters on the automatic-login path, where onCreate had hidden
     * the form behind the splash image.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            loader.setVisibility(View.VISIBLE);

            // Accounts without a profile picture have no photo URL
            String fotoUrl = account.getPhotoUrl() != null ? account.getPhotoUrl().toString() : "";

            // Order is positional and must match getUsuarioGoogle's arguments in
            // IniciarSesionGoogleTask: name, email, id, photo URL, ID token.
            List<String> parametros = new ArrayList<String>();
            parametros.add(account.getDisplayName());
            parametros.add(account.getEmail());
            parametros.add(account.getId());
            parametros.add(fotoUrl);
            parametros.add(account.getIdToken());

            SharedPreferences preferences = getSharedPreferences("datosUsuario", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor2 = preferences.edit();

            editor2.putString("googleDisplayName", account.getDisplayName());
            editor2.putString("googleEmail", account.getEmail());
            editor2.putString("googleId", account.getId());
            editor2.putString("googlePhotoURL", fotoUrl);
            editor2.putString("googleTokenID", account.getIdToken());


            // commit writes synchronously on the UI thread, so the google* keys are on disk before
            // the network task starts.
            editor2.commit();


            Log.e("evn", "fdsa" + account.getDisplayName() + "," + account.getEmail() + "," + account.getId() + "," + fotoUrl);
            new IniciarSesionGoogleTask().execute(parametros);

        } catch (ApiException e) {
            crearSnackBar(getString(R.string.errorIniciarSesionGoogle), R.color.rojo);
            loader.setVisibility(View.GONE);
            contenidoTotal.setVisibility(View.VISIBLE);
            imagenInicioCargando.setVisibility(View.GONE);
        }
    }

    /**
     * Serves both as an XML click handler and as the Done-key action, which passes null; the view
     * argument is never read.
     */
    public void iniciarSesionView(View view) {
        pass = textoPass.getText().toString();
        userMail = textoEmail.getText().toString();
        iniciarSesion(userMail, pass);
    }

    /**
     * finish removes the login screen, so Back from registration does not come back here.
     */
    public void registrarse(View view) {
        Intent i = new Intent(getBaseContext(), Registrar.class);

        startActivity(i);
        finish();
    }

    /**
     * Email is checked before password, so with both empty only the email error shows. Values are
     * not trimmed, so a field holding only spaces passes the check and is sent.
     */
    public void iniciarSesion(String usuario, String pass) {

        if (usuario.isEmpty()) {
            crearSnackBar(getString(R.string.errorNoEmail), R.color.rojo);
        } else if (pass.isEmpty()) {
            crearSnackBar(getString(R.string.errorNoContra), R.color.rojo);
        } else {
            loader.setVisibility(View.VISIBLE);

            List<String> parametros = new ArrayList<String>();


            parametros.add(usuario);
            parametros.add(pass);
            new IniciarSesionTask().execute(parametros);
        }

    }


    /**
     * Shows the form again and hides the splash. A non-empty code gives the "not verified" message
     * and an empty one the generic error. For example, server id "-2" passes "-2" and gets "not
     * verified", id "-1" gets the generic error, and a confirm value of "0" is non-empty and so
     * also gets "not verified".
     */
    private void errorAliniciarSesion(String error) {
        contenidoTotal.setVisibility(View.VISIBLE);
        imagenInicioCargando.setVisibility(View.GONE);

        if (!error.equals("")) {
            crearSnackBar(getString(R.string.errorNoVerificada), R.color.rojo);
        } else {
            crearSnackBar(getString(R.string.errorIniciarSesion), R.color.rojo);
        }
    }

    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 235;

    /**
     * Collects whichever of location, storage and camera are not yet granted and requests them all
     * in one dialog under request code 235. It returns false when something was requested and true
     * only when all three are already granted.
     */
    private boolean checkAndRequestPermissions() {



        int storage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int locationFine = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int cameraPermisos = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);


        List<String> permisos = new ArrayList<>();

        if (locationFine != PackageManager.PERMISSION_GRANTED) {
            permisos.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (storage != PackageManager.PERMISSION_GRANTED) {
            permisos.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (cameraPermisos != PackageManager.PERMISSION_GRANTED) {
            permisos.add(Manifest.permission.CAMERA);
        }

        if (!permisos.isEmpty()) {
            ActivityCompat.requestPermissions(this, permisos.toArray(new String[permisos.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }


    /**
     * Loads the stored count, increments it and saves it before testing, so every call counts
     * once. The prompt appears when the new count is 10, 20, 50, 90, 140, 300 or 500 and the app
     * is not marked rated. For example, a stored 19 becomes 20 and prompts.
     */
    private void puntuarAplicacion() {
        cargarVecesAbierto();

        appAbierta++;
        guardarVecesAbierto();

        if (appAbierta == 10 && !appPuntuada) {
            puntua();
        } else if (appAbierta == 10 && !appPuntuada) {
            puntua();
        } else if (appAbierta == 20 && !appPuntuada) {
            puntua();
        } else if (appAbierta == 50 && !appPuntuada) {
            puntua();
        } else if (appAbierta == 90 && !appPuntuada) {
            puntua();
        } else if (appAbierta == 140 && !appPuntuada) {
            puntua();
        } else if (appAbierta == 300 && !appPuntuada) {
            puntua();
        } else if (appAbierta == 500 && !appPuntuada) {
            puntua();
        }


    }

    /**
     * Yes marks the app rated and opens its store page. "Don't remind" marks it rated without
     * opening anything. "Later" changes nothing, so the next threshold asks again.
     */
    private void puntua() {
        AlertDialog.Builder dialogo1 = new AlertDialog.Builder(this);
        dialogo1.setMessage(getString(R.string.textoPuntuar));
        dialogo1.setPositiveButton(getString(R.string.textoSi), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                puntuado();
                uRL("https://play.google.com/store/apps/details?id=com.brasanor.lista_libros");
            }
        });
        dialogo1.setNegativeButton(getString(R.string.noRecordar), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogo1, int id) {
                puntuado();
            }
        });
        dialogo1.setNeutralButton(getString(R.string.masTarde), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogo1, int id) {

            }
        });
        dialogo1.show();
    }

    /**
     * Hands the URL to whichever app handles ACTION_VIEW for it.
     */
    public void uRL(String url) {
        Intent hacia = new Intent(Intent.ACTION_VIEW);
        hacia.setData(Uri.parse(url));
        startActivity(hacia);
    }

    private void puntuado() {

        // The rated flag, counters and beta flag share the "bigBrasaNor" file, which is separate
        // from the account data in "datosUsuario".
        SharedPreferences preferences = getSharedPreferences("bigBrasaNor", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean("puntuada", true);
        editor.commit();
    }

    private void cargaPuntuado() {

        SharedPreferences preferences = getSharedPreferences("bigBrasaNor", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        // The current field value is the default, so a missing key leaves appPuntuada unchanged.
        appPuntuada = preferences.getBoolean("puntuada", appPuntuada);
        editor.commit();
    }

    private void cargarVecesAbierto() {

        SharedPreferences preferences = getSharedPreferences("bigBrasaNor", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        // A missing "opened" key keeps the in-memory count, which starts at 0.
        appAbierta = preferences.getInt("opened", appAbierta);
        editor.commit();
    }

    private void guardarVecesAbierto() {


        SharedPreferences preferences = getSharedPreferences("bigBrasaNor", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putInt("opened", appAbierta);
        editor.commit();
    }





    /**
     * Uses the "opened_app" key, separate from the "opened" rating counter. A stored 4, for
     * example, becomes appVeces = 5 and is written back.
     */
    private void contadorApp() {

        SharedPreferences preferences = getSharedPreferences("bigBrasaNor", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        int appAbiertaCont = preferences.getInt("opened_app", 0);
        appVeces = appAbiertaCont + 1;
        editor.putInt("opened_app", appVeces);
        editor.commit();

    }




    /**
     * Shows the beta notice at most once: "b_1" reads as true until vistoBeta writes false.
     */
    private void mostrarBeta() {


        cargarBeta();
        if (alertaBeta) {
            abreAlertBeta();
        }
    }


    private void abreAlertBeta() {

        AlertDialog.Builder dialogo1 = new AlertDialog.Builder(this);
        dialogo1.setMessage("Gracias por descargar BrasaNor. \n\nActualmente es una aplicación BETA  esto quiere decir que pueden aparecer algunos errores. \n\n\nEn esta actualización hemos solucionado los siguientes: \n - Error al introducir un artículo se quedaba cargando. \n - Error al subir una foto desde Android 7.0. \n - Errores de validación en el formulario de Nuevo Usuario.\n\n Esperemos que disfrutes de esta aplicación y que nunca pares de Leer.");
        // The flag is cleared before the dialog is shown, so closing it without pressing OK still
        // counts as seen.
        vistoBeta();
        dialogo1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });

        dialogo1.show();
    }

    private void cargarBeta() {

        SharedPreferences preferences = getSharedPreferences("bigBrasaNor", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        alertaBeta = preferences.getBoolean("b_1", alertaBeta);
        editor.commit();
    }

    private void vistoBeta() {


        SharedPreferences preferences = getSharedPreferences("bigBrasaNor", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean("b_1", false);
        editor.commit();
    }

    /**
     * Writes every session field plus iniciadoSesion = true, which iniciado reads on the next
     * launch. The "usuario", "pass" and "tipoCuenta" keys must stay the same as those onCreate
     * reads back, or automatic login takes the wrong route.
     */
    private void guardarDatosUsuario(String usuario, String pass, String imagen, String tipo, String nombre, String user_id, String tokenAuth, String id_quiero_libros) {

        Log.e("id_quiero_libros","id_quiero_libros: " + id_quiero_libros);

        SharedPreferences preferences = getSharedPreferences("datosUsuario", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putString("usuario", usuario);
        editor.putString("pass", pass);
        editor.putString("imagen", imagen);
        editor.putString("nombre", nombre);
        editor.putString("tipoCuenta", tipo);
        editor.putString("id", user_id);
        editor.putString("tokenAuth", tokenAuth);
        editor.putString("id_quiero_libros", id_quiero_libros);
        editor.putBoolean("iniciadoSesion", true);
        editor.commit();
    }

    /**
     * Stored alongside the account so later screens can read it from the same "datosUsuario" file.
     */
    private void guardarPremium(boolean premium) {

        SharedPreferences preferences = getSharedPreferences("datosUsuario", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean("premium", premium);
        editor.commit();
    }

    /**
     * Defaults to false, so a fresh install or cleared data shows the login form.
     */
    public boolean iniciado() {
        return getSharedPreferences("datosUsuario", Context.MODE_PRIVATE).getBoolean("iniciadoSesion", false);
    }


    /**
     * Runs the email/password login off the UI thread. Any exception becomes a null result plus
     * the errorNoInternet flag, which onPostExecute handles on the UI thread.
     */
    private class IniciarSesionTask extends AsyncTask<List<String>, Integer, ConectionLogin> {
        @Override
        protected ConectionLogin doInBackground(List<String>... paramss) {
            List<String> params = paramss[0];
            try {

                return new RestLoginApi().getConexionUsuario(params.get(0), params.get(1));

            } catch (Exception e) {
                Log.e("err", "errr: " + e.toString());
                errorNoInternet = true;
                return null;
            }
        }

        @Override
        protected void onPostExecute(ConectionLogin conectionLogin) {
            loader.setVisibility(View.GONE);
            if (errorNoInternet) {
                errorNoInternet = false;
                noInternet.setVisibility(View.VISIBLE);
                imagenInicioCargando.setVisibility(View.GONE);
            }
            // Element 0 of the login list holds the user record and element 1 holds the auth
            // token. A null result adds nothing beyond the no-internet panel.
            if (conectionLogin != null) {
                // Accepted only when the user is non-null, the id is neither "-1" nor "-2", and
                // confirm is "-1" or "1". For example, id "7" with confirm "0" reaches the else
                // branch and shows "not verified".
                if (conectionLogin.getLoginList().get(0).getUsuario() != null && !conectionLogin.getLoginList().get(0).getId().equals("-1") && !conectionLogin.getLoginList().get(0).getId().equals("-2")) {
                    Log.e("ee", "llega:" + conectionLogin.getLoginList().get(0).getConfirm());
                    if (conectionLogin.getLoginList().get(0).getConfirm().equals("-1") || conectionLogin.getLoginList().get(0).getConfirm().equals("1")) {

                        idUser = conectionLogin.getLoginList().get(0).getId();
                        tokenUser = conectionLogin.getLoginList().get(1).getTokenAuth();

                        // Saved with account type "normal", so the next launch replays this login
                        // through iniciarSesion.
                        guardarDatosUsuario(conectionLogin.getLoginList().get(0).getUsuario(), pass, conectionLogin.getLoginList().get(0).getImagen(), "normal", conectionLogin.getLoginList().get(0).getNombre(), conectionLogin.getLoginList().get(0).getId(), conectionLogin.getLoginList().get(1).getTokenAuth(), conectionLogin.getLoginList().get(0).getId_brasanor());
                        // The list order (id, token) must match esPremium's arguments; the premium
                        // task then moves on to Inicio.
                        new ObtenerPremiumTask().execute(Arrays.asList(idUser, tokenUser));
                    } else {
                        errorAliniciarSesion(conectionLogin.getLoginList().get(0).getConfirm());
                    }
                } else {
                    if (conectionLogin.getLoginList().get(0).getId().equals("-1")) {
                        errorAliniciarSesion("");
                    } else if (conectionLogin.getLoginList().get(0).getId().equals("-2")) {
                        errorAliniciarSesion("-2");
                    } else {
                        errorAliniciarSesion("");
                    }
                }
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

    }

    /**
     * Same flow as IniciarSesionTask, but the server call takes the five Google values. Success
     * saves the account as "google", so the next launch reopens Google sign-in instead of sending
     * a password.
     */
    private class IniciarSesionGoogleTask extends AsyncTask<List<String>, Integer, ConectionLogin> {
        @Override
        protected ConectionLogin doInBackground(List<String>... paramss) {
            List<String> params = paramss[0];
            try {

                // Indexes follow the order handleSignInResult built: name, email, id, photo URL,
                // ID token.
                return new RestLoginApi().getUsuarioGoogle(params.get(0), params.get(1), params.get(2), params.get(3), params.get(4));

            } catch (Exception e) {
                Log.e("err", "errr: " + e.toString());
                errorNoInternet = true;
                return null;
            }
        }

        @Override
        protected void onPostExecute(ConectionLogin conectionLogin) {
            loader.setVisibility(View.GONE);
            if (errorNoInternet) {
                errorNoInternet = false;
                noInternet.setVisibility(View.VISIBLE);
                imagenInicioCargando.setVisibility(View.GONE);
            }
            if (conectionLogin != null) {
                if (conectionLogin.getLoginList().get(0).getUsuario() != null && !conectionLogin.getLoginList().get(0).getId().equals("-1") && !conectionLogin.getLoginList().get(0).getId().equals("-2")) {
                    Log.e("ee", "llega:" + conectionLogin.getLoginList().get(0).getConfirm());
                    if (conectionLogin.getLoginList().get(0).getConfirm().equals("-1") || conectionLogin.getLoginList().get(0).getConfirm().equals("1")) {
                        idUser = conectionLogin.getLoginList().get(0).getId();
                        tokenUser = conectionLogin.getLoginList().get(1).getTokenAuth();

                        // Stores the pass field as it stands; this flow never sets it.
                        guardarDatosUsuario(conectionLogin.getLoginList().get(0).getUsuario(), pass, conectionLogin.getLoginList().get(0).getImagen(), "google", conectionLogin.getLoginList().get(0).getNombre(), conectionLogin.getLoginList().get(0).getId(), conectionLogin.getLoginList().get(1).getTokenAuth(), conectionLogin.getLoginList().get(0).getId_brasanor());
                        new ObtenerPremiumTask().execute(Arrays.asList(idUser, tokenUser));
                    } else {
                        errorAliniciarSesion(conectionLogin.getLoginList().get(0).getConfirm());
                    }
                } else {
                    if (conectionLogin.getLoginList().get(0).getId().equals("-1")) {
                        errorAliniciarSesion("");
                    } else if (conectionLogin.getLoginList().get(0).getId().equals("-2")) {
                        errorAliniciarSesion("-2");
                    } else {
                        errorAliniciarSesion("");
                    }
                }
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

    }

    /**
     * Fetches premium status with the id and token saved just before.
     */
    private class ObtenerPremiumTask extends AsyncTask<List<String>, Integer, Boolean> {
        @Override
        protected Boolean doInBackground(List<String>... paramss) {

            List<String> params = paramss[0];
            try {

                return new RestCompras().esPremium(params.get(0), params.get(1));

            } catch (Exception e) {
                errorNoInternet = true;
                return null;
            }
        }

        @Override
        protected void onPostExecute(Boolean premium) {

            loader.setVisibility(View.GONE);
            if (errorNoInternet) {
                errorNoInternet = false;
                noInternet.setVisibility(View.VISIBLE);
                imagenInicioCargando.setVisibility(View.GONE);
            }

            // A failed lookup leaves the stored premium flag as it was, and Inicio still opens
            // because mostrarInicio is called unconditionally.
            if (premium != null) {
                Log.e("Premium", "Premium: " + premium);
                guardarPremium(premium);
            }


            mostrarInicio();


        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

    }

    /**
     * Sends the code from the deep link to confirm the account. Both "1" and "-1" show the
     * verified banner; any other result shows nothing and leaves the form in place.
     */
    private class VerificarEmailTask extends AsyncTask<List<String>, Integer, String> {
        @Override
        protected String doInBackground(List<String>... paramss) {

            List<String> params = paramss[0];
            try {

                return new RestLoginApi().confirmarEmail(params.get(0));

            } catch (Exception e) {
                errorNoInternet = true;
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            loader.setVisibility(View.GONE);
            if (errorNoInternet) {
                errorNoInternet = false;
                noInternet.setVisibility(View.VISIBLE);
                imagenInicioCargando.setVisibility(View.GONE);
            }
            if (result != null) {
                if (result.equals("1")) {
                    crearSnackBar(getString(R.string.cuentaVerificada), R.color.azulNotifiacion);
                } else if (result.equals("-1")) {
                    crearSnackBar(getString(R.string.cuentaVerificada), R.color.azulNotifiacion);
                }
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

    }

    /**
     * Starts a new instance without the original intent data, so a deep link is not processed
     * again; finish drops the current instance.
     */
    public void reload(View view) {
        Intent i = new Intent(getBaseContext(), MainActivity.class);

        startActivity(i);
        finish();
    }

    public void cargarInicio() {
        Intent i = new Intent(getBaseContext(), Inicio.class);

        startActivity(i);
        finish();
    }

    /**
     * Like the other navigation helpers, it finishes this screen, so Back does not return to the
     * login form.
     */
    public void recordarContra(View view) {
        Intent i = new Intent(getBaseContext(), RecordarContra.class);

        startActivity(i);
        finish();
    }

    /**
     * Blue notices use the notice layer and textoNotificacion2; every other colour uses
     * capaNotificacion. The banner slides down and tints the status bar, stays 2000 ms, slides up,
     * restores colorActual and hides. colour is compared as a resource id, so only that exact
     * resource selects the notice layer.
     */
    public void crearSnackBar(String texto, int color) {

        TextView textoSnack = (TextView) findViewById(R.id.textoNotificacion);
        LinearLayout capaUsando = capaNotificacion;
        if (color == R.color.azulNotifiacion) {
            capaUsando = capaNotificacionAviso;
            textoSnack = (TextView) findViewById(R.id.textoNotificacion2);
        }

        capaUsando.setVisibility(View.VISIBLE);
        textoSnack.setText(texto);
        Animation animado = AnimationUtils.loadAnimation(this, R.anim.down_anim);
        capaUsando.startAnimation(animado);
        // A final copy so the anonymous listeners can capture the chosen layer.
        final LinearLayout capaAnimada = capaUsando;

        animado.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // setStatusBarColor exists only from API 21, so older devices show the banner
                // without tinting the bar.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().setStatusBarColor(MainActivity.this.getResources().getColor(color));
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The Handler is created on the UI thread inside the animation callback, so the
                // delayed Runnable also runs there and can touch views.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Animation animado2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.up_anim);
                        capaAnimada.startAnimation(animado2);
                        animado2.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    getWindow().setStatusBarColor(getResources().getColor(colorActual));
                                }
                                capaAnimada.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }
                }, 2000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    /**
     * The single exit point after the premium check.
     */
    private void mostrarInicio() {
        cargarInicio();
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

}
