/*
 * Exercises the account flows that start at MainActivity under Robolectric: login with a password
 * or a Google account, a stored session, premium, registration with its confirmation link, the
 * password reminder, and the password change. Tests share the stored session through the
 * datosUsuario preferences file and use the test server to stop, to grant premium, and to hand out
 * the links it generated. Each action that reaches the server is followed by esperar before
 * asserting.
 */
package com.brasanor.lista_libros;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;

import com.brasanor.lista_libros.Activity.AddNew;
import com.brasanor.lista_libros.Activity.CambiarContra;
import com.brasanor.lista_libros.Activity.Inicio;
import com.brasanor.lista_libros.Activity.MainActivity;
import com.brasanor.lista_libros.Activity.RecordarContra;
import com.brasanor.lista_libros.Activity.Registrar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The account, from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class CuentaTest extends PruebaBase {

    /**
     * Returns the preferences file where the app keeps the session, read here as the app writes
     * it.
     */
    private static SharedPreferences datosUsuario() {
        return contexto().getSharedPreferences("datosUsuario", Context.MODE_PRIVATE);
    }

    /**
     * Types text into an EditText of the given screen; the id must belong to an EditText or the
     * cast fails.
     */
    private static void escribir(Activity activity, int id, String texto) {
        ((EditText) activity.findViewById(id)).setText(texto);
    }

    @Test
    public void iniciaSesionConLaTeclaHechoYGuardaLaSesion() {
        // setup runs create, start and resume, so the screen is ready for input.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        escribir(main, R.id.emailIniciarSesion, "lectora@example.com");
        escribir(main, R.id.passWord, "Lectura1");
        ((EditText) main.findViewById(R.id.passWord)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        esperar();
        siguiente(main, Inicio.class);
        assertTrue(datosUsuario().getBoolean("iniciadoSesion", false));
        assertEquals("lectora@example.com", datosUsuario().getString("usuario", ""));
        assertFalse(datosUsuario().getString("tokenAuth", "").isEmpty());
        // Only the presence of the premium key is checked here; its value is tested in
        // premiumSoloSiElServidorLoDa.
        assertTrue(datosUsuario().contains("premium"));
    }

    @Test
    public void erroresAlIniciarSesion() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // An empty password is rejected before any request, so no esperar is needed before this
        // assertion.
        main.iniciarSesion("lectora@example.com", "");
        assertEquals(main.getString(R.string.errorNoContra), texto(main, R.id.textoNotificacion));
        main.iniciarSesion("lectora@example.com", "Otra1234");
        esperar();
        assertEquals(main.getString(R.string.errorIniciarSesion), texto(main, R.id.textoNotificacion));
        // Registers an account straight through the network class, with no confirmation link
        // followed, so its login must show errorNoVerificada.
        new com.brasanor.lista_libros.Util.Network.RestLoginApi().registrarUsuario("Sin", "Confirmar", "nueva@example.com", "Nueva123", "", "1", "0");
        main.iniciarSesion("nueva@example.com", "Nueva123");
        esperar();
        assertEquals(main.getString(R.string.errorNoVerificada), texto(main, R.id.textoNotificacion));
        assertNull(shadowOf(main).getNextStartedActivity());
        // With the server stopped, login must show no_internet. reload must then start
        // MainActivity again.
        servidor.parar();
        main.iniciarSesion("lectora@example.com", "Lectura1");
        esperar();
        assertTrue(visible(main, R.id.no_internet));
        main.reload(null);
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void conSesionGuardadaEntraSolo() {
        // Logging in first leaves a stored session, so a newly built MainActivity must go to
        // Inicio with no input.
        iniciarSesion("lectora@example.com", "Lectura1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        esperar();
        siguiente(main, Inicio.class);
    }

    /**
     * Builds the result a Google sign-in would return: name, email, id, photo URL and the given
     * token as extras.
     */
    private static Intent cuentaGoogle(String token) {
        return new Intent().putExtra("nombre", "Gema").putExtra("email", "gema@example.com")
                .putExtra("id", "g-1").putExtra("foto", "https://example.com/gema.png").putExtra("token", token);
    }

    @Test
    public void iniciaSesionConGoogleTrasLosTerminosYVuelveASolo() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((android.view.ViewGroup) main.findViewById(R.id.buttonGoogle)).getChildAt(0).performClick();
        AlertDialog dialogo = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar();
        // Takes the intent started for a result and answers it with RESULT_OK and the account
        // extras.
        Intent peticion = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(peticion, Activity.RESULT_OK, cuentaGoogle("token-google"));
        esperar();
        siguiente(main, Inicio.class);
        assertEquals("google", datosUsuario().getString("tipoCuenta", ""));
        // After entering Inicio, the stored account type must be "google", and the token must not
        // appear in the log.
        assertFalse(tokenEnElLog());

        MainActivity otra = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A second MainActivity starts the Google request at setup with no click, and the same
        // result must take it to Inicio.
        shadowOf(otra).receiveResult(shadowOf(otra).getNextStartedActivityForResult().intent, Activity.RESULT_OK, cuentaGoogle("token-google"));
        esperar();
        siguiente(otra, Inicio.class);
    }

    @Test
    public void googleFallidoMuestraSuError() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.iniciarSesionGoogle();
        // A cancelled result with no data must show errorIniciarSesionGoogle, and Inicio must not
        // open.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(main.getString(R.string.errorIniciarSesionGoogle), texto(main, R.id.textoNotificacion));
    }

    @Test
    public void premiumSoloSiElServidorLoDa() {
        iniciarSesion("lectora@example.com", "Lectura1");
        // premium must be stored as false, not missing, since the default passed here is true.
        // AddNew must then show its ad view.
        assertFalse(datosUsuario().getBoolean("premium", true));
        assertEquals(View.VISIBLE, Robolectric.buildActivity(AddNew.class).setup().get().findViewById(R.id.adView).getVisibility());
        servidor.setPremium("lectora@example.com", true);
        // The stored session is cleared so the second login runs again and picks up the premium
        // value the server now grants.
        datosUsuario().edit().clear().commit();
        iniciarSesion("lectora@example.com", "Lectura1");
        assertTrue(datosUsuario().getBoolean("premium", false));
        assertEquals(View.GONE, Robolectric.buildActivity(AddNew.class).setup().get().findViewById(R.id.adView).getVisibility());
    }

    /**
     * Fills the registration form, with the surname always "Ruiz", sets the terms box, submits and
     * waits.
     */
    private static Registrar formulario(String nombre, String email, String contra, String telefono, boolean terminos) {
        Registrar registrar = Robolectric.buildActivity(Registrar.class).setup().get();
        escribir(registrar, R.id.nombreUsuario, nombre);
        escribir(registrar, R.id.apellidosUsuario, "Ruiz");
        escribir(registrar, R.id.emailUsuario, email);
        escribir(registrar, R.id.passWord, contra);
        escribir(registrar, R.id.telefonoUsuario, telefono);
        ((CheckBox) registrar.findViewById(R.id.check_terminos)).setChecked(terminos);
        registrar.registrarse(null);
        esperar();
        return registrar;
    }

    @Test
    public void registroConfirmacionEInicio() {
        Registrar registrar = formulario("Luis", "luis@example.com", "Clave123", "600000000", true);
        MainActivity main = siguiente(registrar, MainActivity.class);
        assertEquals(main.getString(R.string.confirmacionNecesaria), texto(main, R.id.textoNotificacion2));
        // The password must not travel in any URL the server received.
        assertFalse(servidor.enAlgunaUrl("Clave123"));

        // Opening the confirmation link the server generated for this email in MainActivity must
        // verify the account, after which login succeeds.
        Intent enlace = new Intent(Intent.ACTION_VIEW, Uri.parse(servidor.ultimoEnlace("luis@example.com")));
        MainActivity confirmada = Robolectric.buildActivity(MainActivity.class, enlace).setup().get();
        esperar();
        assertEquals(confirmada.getString(R.string.cuentaVerificada), texto(confirmada, R.id.textoNotificacion2));
        iniciarSesion("luis@example.com", "Clave123");
    }

    @Test
    public void validacionesDelRegistro() {
        // largo is 51 characters. As an email it makes 51 + 12 = 63 characters, and added to
        // "Clave123" it makes 59.
        String largo = "a".repeat(51);
        // Each row breaks one rule. The columns are name, email, password, phone, terms and the
        // expected error. The last row uses an email that is already registered.
        Object[][] casos = {
                {"", "luis@example.com", "Clave123", "", true, R.string.errorNoNombreUser},
                {largo, "luis@example.com", "Clave123", "", true, R.string.errorMaximoNombre},
                {"Luis", "", "Clave123", "", true, R.string.errorNoEmail},
                {"Luis", largo + "@example.com", "Clave123", "", true, R.string.errorMaximoNombre},
                {"Luis", "luis@", "Clave123", "", true, R.string.errorMalEmail},
                {"Luis", "luis@example.com", "Clave123" + largo, "", true, R.string.errorMaximaContra},
                {"Luis", "luis@example.com", "", "", true, R.string.errorNoContra},
                {"Luis", "luis@example.com", "clave123", "", true, R.string.errorContraFormato},
                {"Luis", "luis@example.com", "Clave123", "60000000000000", true, R.string.errorMaximoTelefono},
                {"Luis", "luis@example.com", "Clave123", "", false, R.string.errorTerminos},
                {"Luis", "lectora@example.com", "Clave123", "", true, R.string.errorAlRegistrar},
        };
        for (Object[] caso : casos) {
            Registrar registrar = formulario((String) caso[0], (String) caso[1], (String) caso[2], (String) caso[3], (Boolean) caso[4]);
            assertEquals(registrar.getString((Integer) caso[5]), texto(registrar, R.id.textoNotificacion));
            // No row may move on to another screen.
            assertNull(shadowOf(registrar).getNextStartedActivity());
        }
        Registrar registrar = Robolectric.buildActivity(Registrar.class).setup().get();
        // The terms button must show a dialog.
        registrar.terminosServicio(null);
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
    }

    /**
     * Opens the reminder screen, types the email, submits and waits for the answer.
     */
    private static RecordarContra recordar(String email) {
        RecordarContra recordar = Robolectric.buildActivity(RecordarContra.class).setup().get();
        escribir(recordar, R.id.emailIniciarSesion, email);
        recordar.recordarContra(null);
        esperar();
        return recordar;
    }

    @Test
    public void recordatorioYNuevaContra() {
        MainActivity main = siguiente(recordar("lectora@example.com"), MainActivity.class);
        assertEquals(main.getString(R.string.correoEnviado), texto(main, R.id.textoNotificacion2));

        // Following the link sent for this email must open CambiarContra.
        Intent enlace = new Intent(Intent.ACTION_VIEW, Uri.parse(servidor.ultimoEnlace("lectora@example.com")));
        CambiarContra cambiar = siguiente(Robolectric.buildActivity(MainActivity.class, enlace).setup().get(), CambiarContra.class);
        String url = System.getProperty("lista_libros.service_url");
        // The service URL is pointed at an address that cannot connect, so the change must fail
        // with no_internet. It is restored before reload.
        System.setProperty("lista_libros.service_url", "http://127.0.0.1:1");
        escribir(cambiar, R.id.textoPass, "Nueva456");
        cambiar.cambiarContra(null);
        esperar();
        assertTrue(visible(cambiar, R.id.no_internet));
        System.setProperty("lista_libros.service_url", url);
        cambiar.reload(null);
        // reload must start CambiarContra again, and a second attempt with the real URL must then
        // succeed.
        cambiar = siguiente(cambiar, CambiarContra.class);
        escribir(cambiar, R.id.textoPass, "Nueva456");
        cambiar.cambiarContra(null);
        esperar();
        MainActivity cambiada = siguiente(cambiar, MainActivity.class);
        assertEquals(cambiada.getString(R.string.contraCambiada), texto(cambiada, R.id.textoNotificacion2));
        assertFalse(servidor.enAlgunaUrl("Nueva456"));
        // Neither the new password nor the link's code may appear in any URL the server received.
        assertFalse(servidor.enAlgunaUrl(enlace.getData().getQueryParameter("code")));
        iniciarSesion("lectora@example.com", "Nueva456");
    }

    @Test
    public void erroresDelRecordatorio() {
        // Pairs each email with the name of the string resource it must show; getIdentifier
        // resolves that name to its id.
        String[][] casos = {{"", "errorNoEmail"}, {"a".repeat(51), "errorMaximoNombre"}, {"lectora", "errorMalEmail"}, {"nadie@example.com", "errorNoExiste"}};
        for (String[] caso : casos) {
            RecordarContra recordar = recordar(caso[0]);
            assertEquals(recordar.getString(recordar.getResources().getIdentifier(caso[1], "string", recordar.getPackageName())), texto(recordar, R.id.textoNotificacion));
            assertNull(shadowOf(recordar).getNextStartedActivity());
        }
    }

    /**
     * Opens CambiarContra with the email and code passed as extras, types the new password,
     * submits and waits.
     */
    private static CambiarContra cambiar(String email, String code, String contra) {
        Intent intent = new Intent(contexto(), CambiarContra.class).putExtra("emailEnviado", email).putExtra("codeEnviado", code);
        CambiarContra cambiar = Robolectric.buildActivity(CambiarContra.class, intent).setup().get();
        escribir(cambiar, R.id.textoPass, contra);
        cambiar.cambiarContra(null);
        esperar();
        return cambiar;
    }

    @Test
    public void erroresDeLaNuevaContra() {
        // Requests a reminder first, so a valid code exists for the lines below.
        recordar("lectora@example.com");
        String code = Uri.parse(servidor.ultimoEnlace("lectora@example.com")).getQueryParameter("code");
        assertEquals(contexto().getString(R.string.errorNoContra), texto(cambiar("lectora@example.com", code, ""), R.id.textoNotificacion));
        // "Aa1" plus 50 letters is 53 characters and must hit errorMaximaContra. The lowercase
        // password must fail the format check instead.
        assertEquals(contexto().getString(R.string.errorMaximaContra), texto(cambiar("lectora@example.com", code, "Aa1" + "a".repeat(50)), R.id.textoNotificacion));
        assertEquals(contexto().getString(R.string.errorContraFormato), texto(cambiar("lectora@example.com", code, "nueva456"), R.id.textoNotificacion));
        // An unknown email must show errorNoExiste even with a valid code, and a wrong code must
        // show errorCodigoRecuperaContra.
        assertEquals(contexto().getString(R.string.errorNoExiste), texto(cambiar("nadie@example.com", code, "Nueva456"), R.id.textoNotificacion));
        assertEquals(contexto().getString(R.string.errorCodigoRecuperaContra), texto(cambiar("lectora@example.com", "otro", "Nueva456"), R.id.textoNotificacion));
    }
}
