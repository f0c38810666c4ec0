/*
 * Calls the Rest clients directly, against the per-test ServidorLibros, for endpoints that no
 * screen in the tests reaches, and checks one value from each answer.
 */
package com.brasanor.lista_libros;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brasanor.lista_libros.Util.Network.RestCompras;
import com.brasanor.lista_libros.Util.Network.RestISBN;
import com.brasanor.lista_libros.Util.Network.RestLoginApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Rest calls no screen makes. */
@RunWith(RobolectricTestRunner.class)
public class RestTest extends PruebaBase {

    @Test
    public void llamadasSinPantalla() {
        RestISBN isbn = new RestISBN();
        assertEquals("Roald Dahl", isbn.getDatosISBNOpenLibraryClient("ISBN:9780140328721").getAutor());
        assertEquals("Fantastic Mr Fox", isbn.getIsbnLibroPorBusqueda("mr fox").getOpenLibraryAPIBooks().get(0).getTitulo());
        // A query that matches no stored title gives an empty list, not null.
        assertTrue(isbn.getIsbnLibroPorBusqueda("algorithms").getOpenLibraryAPIBooks().isEmpty());
        assertEquals("1", new RestLoginApi().getConexionUsuarioOld("lectora@example.com", "Lectura1").getLoginList().get(0).getConfirm());
        String id = new RestLoginApi().getConexionUsuario("lectora@example.com", "Lectura1").getLoginList().get(0).getId();
        // The id comes from a real login; ServidorLibros answers "0" to both purchase calls
        // whatever the arguments are.
        assertEquals("0", new RestCompras().comprarPremium(id, "compra", "com.brasanor.lista_libros", "premium", ""));
        assertEquals("0", new RestCompras().comprarCreditos(id, "compra", "com.brasanor.lista_libros", "creditos", ""));
        // No test call has made this user premium, so the premium check answers false.
        assertEquals(false, new RestCompras().esPremium(id, ""));
    }
}
