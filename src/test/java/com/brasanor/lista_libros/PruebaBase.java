/*
 * Sets up what the test classes share and gives them helpers that drive the app as a user would.
 * Before each test a new ServidorLibros starts and points the app's network settings at itself,
 * AsyncTasks run on the calling thread, and Picasso is rebuilt so that any http image fails at
 * once; after each test the server stops. iniciarSesion fills MainActivity's form and returns the
 * Inicio it opens through siguiente, and esperar advances the main looper so that answers posted
 * back to the UI arrive.
 */
package com.brasanor.lista_libros;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;


import com.brasanor.lista_libros.Activity.Inicio;
import com.brasanor.lista_libros.Activity.MainActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.time.Duration;

import servidor.ServidorLibros;

/** Starts the server stand-in for each test, runs AsyncTasks at once and keeps Picasso off the network. */
public abstract class PruebaBase {

    /**
     * The server for the current test; a new one starts each time, so data changed by one test
     * does not carry over to the next.
     */
    protected ServidorLibros servidor;

    @Before
    public void iniciarServidor() throws IOException, ReflectiveOperationException {
        servidor = ServidorLibros.iniciar();
        // Runnable::run makes an AsyncTask's background work run synchronously inside execute(),
        // so its network call is finished before the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Robolectric.setupContentProvider(PicassoProvider.class);
        // A fresh Picasso each test: one left from an earlier test keeps its requests in flight.
        java.lang.reflect.Field singleton = Picasso.class.getDeclaredField("singleton");
        // setSingletonInstance throws if a singleton already exists, so the static field is
        // cleared first.
        singleton.setAccessible(true);
        singleton.set(null, null);
        Picasso.setSingletonInstance(new Picasso.Builder(RuntimeEnvironment.getApplication())
                .addRequestHandler(new RequestHandler() {
                    @Override
                    public boolean canHandleRequest(Request data) {
                        // Claims http and https URLs; load always throws, so such an image fails
                        // without any network access.
                        return data.uri.getScheme().startsWith("http");
                    }

                    @Override
                    public Result load(Request request, int networkPolicy) throws IOException {
                        throw new IOException("sin red en las pruebas");
                    }
                }).build());
    }

    @After
    public void pararServidor() {
        servidor.parar();
    }

    protected static void esperar() {
        // Runs the tasks posted to the main looper, including delayed ones that fall due within
        // 1.5 s of virtual time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    protected static Context contexto() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the next activity of that class the app asked for, through the intent it used. */
    protected static <T extends Activity> T siguiente(Activity desde, Class<T> clase) {
        Intent intent = shadowOf(desde).getNextStartedActivity();
        // Consumes queued intents, skipping implicit ones and those for other classes; if none is
        // left, the assertion below fails.
        while (intent != null && (intent.getComponent() == null || !clase.getName().equals(intent.getComponent().getClassName()))) {
            intent = shadowOf(desde).getNextStartedActivity();
        }
        org.junit.Assert.assertNotNull("no se abrió " + clase.getSimpleName(), intent);
        T activity = Robolectric.buildActivity(clase, intent).setup().get();
        esperar();
        return activity;
    }

    /** Logs in from MainActivity's form, as a user does, and returns the Inicio it opens. */
    protected static Inicio iniciarSesion(String email, String contra) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.emailIniciarSesion)).setText(email);
        ((EditText) main.findViewById(R.id.passWord)).setText(contra);
        // The login answer is posted to the main looper, so esperar must run before the Inicio
        // intent is there to find.
        main.iniciarSesionView(null);
        esperar();
        return siguiente(main, Inicio.class);
    }

    /** Whether the device log holds the session token that the last login stored. */
    protected static boolean tokenEnElLog() {
        String token = contexto().getSharedPreferences("datosUsuario", Context.MODE_PRIVATE).getString("tokenAuth", "");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // With no stored token the string is empty, and contains("") would match every
            // message; the isEmpty check makes that case return false.
            if (!token.isEmpty() && item.msg.contains(token)) return true;
        }
        return false;
    }

    protected static String texto(Activity activity, int id) {
        return texto(activity.getWindow().getDecorView(), id);
    }

    protected static String texto(View vista, int id) {
        // Throws if the id is missing from the view or does not belong to a TextView.
        return ((TextView) vista.findViewById(id)).getText().toString();
    }

    protected static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
