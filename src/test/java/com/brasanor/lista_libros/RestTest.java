package com.brasanor.lista_libros;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.net.Uri;

import com.brasanor.lista_libros.Objetos.Login.ConectionLogin;
import com.brasanor.lista_libros.Util.Network.RestCompras;
import com.brasanor.lista_libros.Util.Network.RestISBN;
import com.brasanor.lista_libros.Util.Network.RestListas;
import com.brasanor.lista_libros.Util.Network.RestLoginApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit.RetrofitError;

/** The servers' rules the jobs rest on, and the Rest calls no screen makes (job 21). */
@RunWith(RobolectricTestRunner.class)
public class RestTest extends PruebaBase {

    @Test
    public void reglasDeLaCuenta() {
        RestLoginApi api = new RestLoginApi();
        assertEquals("-1", api.getConexionUsuario("lectora@example.com", "Mala1234").getLoginList().get(0).getId());
        assertEquals("-1", api.getUsuarioGoogle("Gema", "gema@example.com", "g-1", "", "").getLoginList().get(0).getId());
        api.registrarUsuario("Eva", "Ruiz", "eva@example.com", "Clave123", "", "1", "0");
        assertEquals("0", api.getConexionUsuario("eva@example.com", "Clave123").getLoginList().get(0).getConfirm());
        String code = Uri.parse(servidor.ultimoEnlace("eva@example.com")).getQueryParameter("code");
        assertEquals("1", api.confirmarEmail(code));
        assertEquals("-1", api.confirmarEmail(code));

        assertEquals("1", api.recordarContra("eva@example.com"));
        String reset = Uri.parse(servidor.ultimoEnlace("eva@example.com")).getQueryParameter("code");
        assertEquals("-12", api.cambiaContra("eva@example.com", "Nueva456", "otro"));
        assertEquals("-11", api.cambiaContra("eva@example.com", "sinmayuscula1", reset));
        assertEquals("1", api.cambiaContra("eva@example.com", "Nueva456", reset));
        assertEquals("1", api.getConexionUsuarioOld("eva@example.com", "Nueva456").getLoginList().get(0).getConfirm());
    }

    @Test
    public void laListaRechazaOtroToken() {
        ConectionLogin login = new RestLoginApi().getConexionUsuario("lectora@example.com", "Lectura1");
        String id = login.getLoginList().get(0).getId();
        assertEquals(1, new RestListas().getListaLeidos(id, login.getLoginList().get(1).getTokenAuth()).getLibros().size());
        try {
            new RestListas().getListaLeidos(id, "otro");
            fail();
        } catch (RetrofitError e) {
            assertEquals(401, e.getResponse().getStatus());
        }
    }

    @Test
    public void llamadasSinPantalla() {
        RestISBN isbn = new RestISBN();
        assertEquals("Roald Dahl", isbn.getDatosISBNOpenLibraryClient("ISBN:9780140328721").getAutor());
        assertEquals("Fantastic Mr Fox", isbn.getIsbnLibroPorBusqueda("mr fox").getOpenLibraryAPIBooks().get(0).getTitulo());
        assertTrue(isbn.getIsbnLibroPorBusqueda("algorithms").getOpenLibraryAPIBooks().isEmpty());
        String id = new RestLoginApi().getConexionUsuario("lectora@example.com", "Lectura1").getLoginList().get(0).getId();
        assertEquals("0", new RestCompras().comprarPremium(id, "compra", "com.brasanor.lista_libros", "premium", ""));
        assertEquals("0", new RestCompras().comprarCreditos(id, "compra", "com.brasanor.lista_libros", "creditos", ""));
        assertEquals(false, new RestCompras().esPremium(id, ""));
    }
}
