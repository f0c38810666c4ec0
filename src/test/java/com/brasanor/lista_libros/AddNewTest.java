/*
 * Drives the add-book screen under Robolectric, starting each test from a fresh AddNew reached
 * through Inicio's addLibro after logging in. A test types an ISBN or scans one, then checks the
 * filled form, the chained category spinners, the error messages, and whether the book is saved.
 * esperar is called after each action that triggers a lookup or an upload, so its answer has
 * arrived before anything is asserted.
 */
package com.brasanor.lista_libros;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.brasanor.lista_libros.Activity.AddNew;
import com.brasanor.lista_libros.Activity.Inicio;
import com.brasanor.lista_libros.Objetos.ApiLibros.Book;
import com.brasanor.lista_libros.Util.Network.RestISBN;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import java.util.Arrays;

import me.dm7.barcodescanner.core.CameraWrapper;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

/** Adding a book, from Inicio's addLibro. */
@RunWith(RobolectricTestRunner.class)
public class AddNewTest extends PruebaBase {

    /**
     * Logs in, presses Inicio's add button and returns the AddNew that Inicio started, so every
     * test begins from the screen the user would reach.
     */
    private static AddNew abrirAddNew() {
        Inicio inicio = iniciarSesion("lectora@example.com", "Lectura1");
        inicio.addLibro(null);
        return siguiente(inicio, AddNew.class);
    }

    /**
     * Switches to manual entry, types the ISBN and fires the keyboard's Done action, which is what
     * submits the lookup here. esperar then lets the answer arrive before the caller asserts.
     */
    private static void isbnManual(AddNew addNew, String isbn) {
        addNew.modoManual(null);
        EditText textoISBN = addNew.findViewById(R.id.textoISBN);
        textoISBN.setText(isbn);
        textoISBN.onEditorAction(EditorInfo.IME_ACTION_DONE);
        esperar();
    }

    /**
     * Returns the text of the spinner's selected item; it throws if the spinner has no selection.
     */
    private static String seleccion(AddNew addNew, int id) {
        return ((Spinner) addNew.findViewById(id)).getSelectedItem().toString();
    }

    @Test
    public void isbnManualDeLaApiPropiaRellenaElFormularioYLasCategorias() {
        AddNew addNew = abrirAddNew();
        // The hyphenated ISBN is typed as is and is still expected to fill the form and all three
        // category levels.
        isbnManual(addNew, "978-8400000011");
        assertTrue(visible(addNew, R.id.capaDatos));
        assertEquals("Matemáticas 2", texto(addNew, R.id.datoTitulo));
        assertEquals("Editorial Escolar", texto(addNew, R.id.datoEditorial));
        assertEquals("Ana Pérez", texto(addNew, R.id.datoAutor));
        assertEquals("Educación", seleccion(addNew, R.id.datoSelectCategoria));
        assertEquals("Primaria", seleccion(addNew, R.id.datoSelectCategoria_2));
        assertEquals("Segundo", seleccion(addNew, R.id.datoSelectCategoria_3));
    }

    @Test
    public void isbnDemasiadoLargo() {
        AddNew addNew = abrirAddNew();
        // This input is 22 characters long, 17 of them digits, and is expected to show
        // errorMaximoISBN while keeping the data layer hidden.
        isbnManual(addNew, "978-84-000-0001-1-0000");
        assertEquals(addNew.getString(R.string.errorMaximoISBN), texto(addNew, R.id.textoNotificacion));
        assertFalse(visible(addNew, R.id.capaDatos));
    }

    @Test
    public void cadenaOpenLibraryGoogleYFormularioVacio() {
        AddNew addNew = abrirAddNew();
        // Uses three fresh screens, one per ISBN. The first is expected to fill title, publisher
        // and author, and the second is only checked for title and publisher. The third matches
        // nothing, yet the form still opens with an empty title and the loader hidden.
        isbnManual(addNew, "9780140328721");
        assertEquals("Fantastic Mr Fox", texto(addNew, R.id.datoTitulo));
        assertEquals("Puffin", texto(addNew, R.id.datoEditorial));
        assertEquals("Roald Dahl", texto(addNew, R.id.datoAutor));

        addNew = abrirAddNew();
        isbnManual(addNew, "9780262033848");
        assertEquals("Introduction to Algorithms", texto(addNew, R.id.datoTitulo));
        assertEquals("MIT Press", texto(addNew, R.id.datoEditorial));

        addNew = abrirAddNew();
        isbnManual(addNew, "9780000000002");
        assertTrue(visible(addNew, R.id.capaDatos));
        assertEquals("", texto(addNew, R.id.datoTitulo));
        assertFalse(visible(addNew, R.id.loader));
    }

    @Test
    public void escanearElIsbnConLaCamara() throws Exception {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers a back-facing camera at index 0 with the shadow, so Camera.open(0) below finds
        // one.
        ShadowCamera.addCameraInfo(0, info);
        AddNew addNew = abrirAddNew();
        // The permission is granted before escanearLibro, so its permission check passes without a
        // system prompt.
        shadowOf(addNew.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        addNew.escanearLibro(null);
        // Child 0 of the content root is cast to the scanner view, so this line throws if
        // escanearLibro put anything else there.
        ZXingScannerView escaner = (ZXingScannerView) ((ViewGroup) addNew.findViewById(android.R.id.content)).getChildAt(0);
        Camera camara = Camera.open(0);
        // The view gets an opened camera here, because the framing rectangle below is computed
        // from that camera's preview size.
        escaner.setupCameraPreview(CameraWrapper.getWrapper(camara, 0));
        esperar();

        Camera.Size tamano = camara.getParameters().getPreviewSize();
        Rect marco = escaner.getFramingRectInPreview(tamano.width, tamano.height);
        // An NV21 preview frame holds a full luminance plane plus half as many bytes of colour, so
        // 640x480 gives 307200 + 153600 = 460800 bytes. Filling it with 255 makes every luminance
        // byte white.
        byte[] imagen = new byte[tamano.width * tamano.height * 3 / 2];
        Arrays.fill(imagen, (byte) 255);
        // Uses the same digits as the manual test's ISBN, drawn as an EAN-13 exactly the size of
        // the framing rectangle. Each set module turns one luminance byte black at the row and
        // column offset by the rectangle's top and left; the colour bytes are left untouched.
        BitMatrix codigo = new EAN13Writer().encode("9788400000011", BarcodeFormat.EAN_13, marco.width(), marco.height());
        for (int y = 0; y < marco.height(); y++) {
            for (int x = 0; x < marco.width(); x++) {
                if (codigo.get(x, y)) imagen[(marco.top + y) * tamano.width + marco.left + x] = 0;
            }
        }
        // Passing the frame to the view's preview callback makes it decode the barcode, and the
        // result must fill the same title as the manual lookup.
        escaner.onPreviewFrame(imagen, camara);
        esperar();
        assertEquals("Matemáticas 2", texto(addNew, R.id.datoTitulo));
    }

    @Test
    public void atrasEnLaPrimeraPantallaSale() {
        AddNew addNew = abrirAddNew();
        addNew.onBackPressed();
        assertTrue(addNew.isFinishing());
    }

    @Test
    public void sinPermisoDeCamaraNoSeEscanea() {
        AddNew addNew = abrirAddNew();
        addNew.escanearLibro(null);
        // Answers the camera request with a denial, after which errorNoPermisoCamara must be shown
        // instead of a scanner.
        addNew.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(addNew.getString(R.string.errorNoPermisoCamara), texto(addNew, R.id.textoNotificacion));
    }

    @Test
    public void lasCategoriasSeEncadenan() {
        AddNew addNew = abrirAddNew();
        isbnManual(addNew, "9780000000002");
        // Each row holds the categoria and subcategoria sent, then the expected labels of one, two
        // or three spinners. A comma in subcategoria splits it into the second and third levels.
        String[][] casos = {
                {"education", "preescolar", "Educación", "Preescolar"}, {"education", "eso,cuarto", "Educación", "ESO", "Cuarto"},
                {"education", "bachiller,segundo", "Educación", "Bachiller", "Segundo"}, {"education", "formacion", "Educación", "Formación"},
                {"literature", "autoayuda", "Literatura", "Autoayuda"}, {"literature", "ficcion", "Literatura", "Ficción"},
                {"literature", "poesia", "Literatura", "Poesía"}, {"literature", "romantica", "Literatura", "Romántica"},
                {"literature", "terror", "Literatura", "Terror"}, {"literature", "otros", "Literatura", "Otros"},
                {"children", "", "Infantil"},
        };
        for (String[] caso : casos) {
            // The JSON uses single quotes, which Gson's lenient fromJson(String) accepts.
            // utilizarDatosLibro is called directly, so the spinners are checked without any
            // lookup.
            addNew.utilizarDatosLibro(new Gson().fromJson("{'nombre_libro':'Libro','categoria':'" + caso[0] + "','subcategoria':'" + caso[1] + "'}", Book.class));
            esperar();
            assertEquals(caso[2], seleccion(addNew, R.id.datoSelectCategoria));
            // Row length decides which spinners must show. {"children", "", "Infantil"} has 3
            // items, so levels 2 and 3 stay hidden. {"education", "eso,cuarto", ...} has 5 items,
            // so both show, with "ESO" and "Cuarto".
            assertEquals(caso.length > 3, visible(addNew, R.id.datoSelectCategoria_2));
            if (caso.length > 3) assertEquals(caso[3], seleccion(addNew, R.id.datoSelectCategoria_2));
            assertEquals(caso.length > 4, visible(addNew, R.id.datoSelectCategoria_3));
            if (caso.length > 4) assertEquals(caso[4], seleccion(addNew, R.id.datoSelectCategoria_3));
        }
    }

    @Test
    public void guardarElLibroLoAnadeALaListaOMuestraElError() throws Exception {
        AddNew addNew = abrirAddNew();
        isbnManual(addNew, "9780262033848");
        // With the server stopped, the upload fails: no_internet must appear and the save button
        // must stop taking clicks.
        servidor.parar();
        addNew.findViewById(R.id.botonSubir).performClick();
        esperar();
        assertTrue(visible(addNew, R.id.no_internet));
        assertFalse(addNew.findViewById(R.id.botonSubir).isClickable());
        // reload must make the save button clickable again. A new lookup while the server is still
        // down must show no_internet again with the loader hidden.
        addNew.reload(null);
        assertTrue(addNew.findViewById(R.id.botonSubir).isClickable());
        isbnManual(addNew, "9780262033848");
        assertTrue(visible(addNew, R.id.no_internet));
        assertFalse(visible(addNew, R.id.loader));

        // The server is restarted, and the save flow is run again on a fresh screen.
        iniciarServidor();
        addNew = abrirAddNew();
        isbnManual(addNew, "9780262033848");
        addNew.findViewById(R.id.botonSubir).performClick();
        esperar();
        Inicio inicio = siguiente(addNew, Inicio.class);
        // After saving, Inicio's list must hold two entries, the new book among them.
        assertEquals(2, ((RecyclerView) inicio.findViewById(R.id.capaLibros)).getAdapter().getItemCount());
        // Queries the own API directly, on the test thread, to check that the book was stored with
        // Google's title and cover URL.
        Book guardado = new RestISBN().getDatosISBN("9780262033848").getBooks().get(0);
        assertEquals("Introduction to Algorithms", guardado.getNombre_libro());
        assertEquals("https://books.google.com/books/content?id=1", guardado.getImagen());
    }
}
