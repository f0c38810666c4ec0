package com.brasanor.lista_libros;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasanor.lista_libros.Activity.Inicio;
import com.brasanor.lista_libros.Activity.LibroAbierto;
import com.brasanor.lista_libros.Objetos.ListaLibros.LibroAPI;
import com.brasanor.lista_libros.Util.Adapters.RecyclerLibrosAdapter;
import com.brasanor.lista_libros.Util.Network.RestListas;
import com.brasanor.lista_libros.Util.Network.RestLoginApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The read list, reached from MainActivity's login. */
@RunWith(RobolectricTestRunner.class)
public class ListaTest extends PruebaBase {

    /**
     * A RecyclerView has no child views until it is measured and laid out; giving it a 480 by 1600
     * box makes it bind its first items, so getChildAt(0) is the first card. Calling this again
     * after the data changes rebinds the cards.
     */
    private static View tarjeta(Inicio inicio) {
        RecyclerView capaLibros = inicio.findViewById(R.id.capaLibros);
        capaLibros.measure(0, 0);
        capaLibros.layout(0, 0, 480, 1600);
        return capaLibros.getChildAt(0);
    }

    /**
     * Goes past the adapter to the server, using the id and tokenAuth that the last login saved in
     * datosUsuario; each login issues a new token, and the server answers 401 when the token is
     * not that user's latest one.
     */
    private static List<LibroAPI> listaEnServidor() {
        SharedPreferences prefs = contexto().getSharedPreferences("datosUsuario", Context.MODE_PRIVATE);
        return new RestListas().getListaLeidos(prefs.getString("id", ""), prefs.getString("tokenAuth", "")).getLibros();
    }

    @Test
    public void inicioMuestraLosLibrosLeidosConSuPortada() throws InterruptedException {
        Inicio inicio = iniciarSesion("lectora@example.com", "Lectura1");
        // A hidden addLibrosText means the list is not empty.
        assertFalse(visible(inicio, R.id.addLibrosText));
        View tarjeta = tarjeta(inicio);
        assertEquals("Matemáticas 2", texto(tarjeta, R.id.tituloLibro));
        assertEquals("Ana Pérez", texto(tarjeta, R.id.autorLibro));
        assertEquals("Editorial Escolar", texto(tarjeta, R.id.editorialLibro));
        assertEquals("9788400000011", texto(tarjeta, R.id.isbnLibro));
        ImageView portada = tarjeta.findViewById(R.id.imagenLibro);
        // Picasso delivers on its own threads, so this polls up to 50 times, sleeping 20 ms and
        // then running 300 ms of main-looper time, and stops once the cover is no_image; the http
        // handler set in PruebaBase always fails, and no_image is what the assertion below
        // requires.
        for (int i = 0; i < 50 && shadowOf(portada.getDrawable()).getCreatedFromResId() != R.drawable.no_image; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        }
        assertEquals(R.drawable.no_image, shadowOf(portada.getDrawable()).getCreatedFromResId());
        // The login must not have written the stored session token to the log.
        assertFalse(tokenEnElLog());
    }

    @Test
    public void listaVaciaDejaElAviso() {
        // Registration leaves the account unconfirmed; the code is taken from the link
        // ServidorLibros recorded for the last mail to this address, so the login that follows
        // succeeds and finds an empty list.
        new RestLoginApi().registrarUsuario("Eva", "Ruiz", "eva@example.com", "Clave123", "", "1", "0");
        new RestLoginApi().confirmarEmail(Uri.parse(servidor.ultimoEnlace("eva@example.com")).getQueryParameter("code"));
        Inicio inicio = iniciarSesion("eva@example.com", "Clave123");
        assertTrue(visible(inicio, R.id.addLibrosText));
        assertFalse(visible(inicio, R.id.capaLibros));
    }

    @Test
    public void logroSoloLaPrimeraVez() throws ReflectiveOperationException {
        Inicio inicio = iniciarSesion("lectora@example.com", "Lectura1");
        // The first login for this user earns the achievement, which is shown as a toast with a
        // custom view.
        View medalla = ShadowToast.getLatestToast().getView();
        assertEquals("Lector constante", texto(medalla, R.id.textoMedall));
        assertEquals("Has vuelto a tu lista de libros.", texto(medalla, R.id.textoToast));
        // LottieAnimationView keeps the raw resource it was given in the private field
        // animationResId, so reflection is how the test checks that the gold trophy animation was
        // set.
        java.lang.reflect.Field animacion = com.airbnb.lottie.LottieAnimationView.class.getDeclaredField("animationResId");
        animacion.setAccessible(true);
        assertEquals(R.raw.trophy_gold, animacion.get(medalla.findViewById(R.id.animation_view)));
        int mostrados = ShadowToast.shownToastCount();
        // A second Inicio for the same user asks again, but the server grants each user and
        // achievement type once and then answers with an empty body, so the toast count must stay
        // the same.
        Robolectric.buildActivity(Inicio.class).setup();
        esperar();
        assertEquals(mostrados, ShadowToast.shownToastCount());
    }

    @Test
    public void borrarUnLibroLeido() {
        Inicio inicio = iniciarSesion("lectora@example.com", "Lectura1");
        // The server removes the book whose id matches, so both the adapter and the server's list
        // must end up empty.
        tarjeta(inicio).findViewById(R.id.botonBorrarLibroLeido).performClick();
        esperar();
        assertEquals(0, ((RecyclerView) inicio.findViewById(R.id.capaLibros)).getAdapter().getItemCount());
        assertTrue(listaEnServidor().isEmpty());
    }

    @Test
    public void marcarComoLeido() {
        Inicio inicio = iniciarSesion("lectora@example.com", "Lectura1");
        // A book that is not in the read list, in an adapter of its own, makes the card offer the
        // add button rather than delete.
        List<LibroAPI> libros = new ArrayList<>(Arrays.asList(new LibroAPI("Fantastic Mr Fox", "Roald Dahl", "Puffin", "9780140328721")));
        ((RecyclerView) inicio.findViewById(R.id.capaLibros)).setAdapter(new RecyclerLibrosAdapter(inicio, libros));
        View tarjeta = tarjeta(inicio);
        assertTrue(tarjeta.findViewById(R.id.boton_add).getVisibility() == View.VISIBLE);
        tarjeta.findViewById(R.id.botonAddLibroLeido).performClick();
        esperar();
        // The server appends, so the new book follows the seeded one at index 1.
        assertEquals(2, listaEnServidor().size());
        assertEquals("Fantastic Mr Fox", listaEnServidor().get(1).getTitulo());
        ((RecyclerView) inicio.findViewById(R.id.capaLibros)).getAdapter().notifyDataSetChanged();
        tarjeta = tarjeta(inicio);
        assertEquals(View.GONE, tarjeta.findViewById(R.id.boton_add).getVisibility());
        assertEquals(View.VISIBLE, tarjeta.findViewById(R.id.boton_borrar).getVisibility());
    }

    /**
     * Opens the detail screen directly with the extras it reads, then lets its background lookups
     * finish.
     */
    private static LibroAbierto abrir(String isbn) {
        Intent intent = new Intent(contexto(), LibroAbierto.class).putExtra("isbnLibro", isbn).putExtra("tituloLibro", "Libro");
        LibroAbierto libro = Robolectric.buildActivity(LibroAbierto.class, intent).setup().get();
        esperar();
        return libro;
    }

    @Test
    public void detalleConSinopsisDeGoogle() {
        Inicio inicio = iniciarSesion("lectora@example.com", "Lectura1");
        // Tapping the card records an intent for LibroAbierto; siguiente starts the activity from
        // that intent, so the extras are the ones Inicio put in.
        tarjeta(inicio).findViewById(R.id.cardLibro).performClick();
        LibroAbierto libro = siguiente(inicio, LibroAbierto.class);
        assertEquals("Matemáticas 2", texto(libro, R.id.tituloLibro));
        assertEquals("Ana Pérez", texto(libro, R.id.autorLibro));
        assertEquals("9788400000011", texto(libro, R.id.isbnLibro));
        assertEquals("Sumas y restas para segundo de primaria.", texto(libro, R.id.sinopsisLibro));

        // Two more ISBNs: one that has a synopsis, and one without, for which the synopsis view
        // must be hidden.
        assertEquals("A comprehensive introduction to the study of algorithms.", texto(abrir("9780262033848"), R.id.sinopsisLibro));
        assertFalse(visible(abrir("9780140328721"), R.id.sinopsisLibro));
    }

    @Test
    public void venderAbreLaTiendaOSuPaginaDeSubida() {
        LibroAbierto libro = abrir("9788400000011");
        libro.venderEnBrasaNor(null);
        assertEquals(Uri.parse("market://details?id=com.brasanor"), shadowOf(libro).getNextStartedActivity().getData());

        ResolveInfo lanzador = new ResolveInfo();
        lanzador.activityInfo = new ActivityInfo();
        lanzador.activityInfo.packageName = "com.brasanor";
        lanzador.activityInfo.name = "com.brasanor.Main";
        // Registering a launcher activity for the package in the shadow PackageManager makes it
        // look installed, so the next call opens this ISBN's upload page instead.
        shadowOf(contexto().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.brasanor"), lanzador);
        libro.venderEnBrasaNor(null);
        assertEquals(Uri.parse("https://www.bookshop.example/subir/9788400000011"), shadowOf(libro).getNextStartedActivity().getData());
    }
}
