/*
 * Adds a book to the catalogue: the user scans or types its ISBN, the form is filled from up to
 * three lookups, and the data is then uploaded. A scan swaps the whole content view for a camera
 * view, and handleResult rebuilds the form through inicializarTodo before the lookup starts. The
 * ISBN is kept in isbnObtenido. GetDatosISBN, GetDatosISBNLibraryBook and GetDatosISBNGoogle run
 * one after another, each starting the next only when its own result is empty. Each of them, and
 * setISBN, reports a failed request through the shared errorNoInternet flag. The estado field
 * records which screen is showing, and onBackPressed reads it.
 */
package com.brasanor.lista_libros.Activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.brasanor.lista_libros.Objetos.ApiLibros.Book;
import com.brasanor.lista_libros.Objetos.ApiLibros.Books;
import com.brasanor.lista_libros.Objetos.ApiLibros.Google.BookGoogle;
import com.brasanor.lista_libros.Objetos.ApiLibros.Google.BooksGoogle;
import com.brasanor.lista_libros.Objetos.ApiLibros.OpenLibrary.OpenLibraryBook;
import com.brasanor.lista_libros.Objetos.ListaLibros.LibroAPI;
import com.brasanor.lista_libros.R;
import com.brasanor.lista_libros.Util.Alertas.Errores.SnackBar;
import com.brasanor.lista_libros.Util.Network.RestAddArticulo;
import com.brasanor.lista_libros.Util.Network.RestISBN;
import com.brasanor.lista_libros.Util.Network.RestListas;

import java.util.ArrayList;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Actividad encargada de gestionar añadir o vender un libro.
 */
public class AddNew extends AppCompatActivity implements ZXingScannerView.ResultHandler{

    private Toolbar mToolbar;
    NavigationView mNavigationView;
    ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private Context cnt;
    private EditText datoTitulo;
    private EditText datoEditorial;
    private EditText datoAutor;
    private EditText datoDescripcion;
    private EditText datoPrecio;
    private CardView capaImagenLibro1;
    private CardView capaImagenLibro2;
    private CardView capaImagenLibro3;
    private EditText textoISBN;
    private Spinner datoSelectEstado;
    private Spinner datoSelectTapa;
    private Spinner datoSelectCategoria;
    private Spinner datoSelectCategoria_2;
    private Spinner datoSelectCategoria_3;
    private TextView textoMedia;
    private String tokenUser;
    private ImageView imageView_1;
    private ImageView imageView_2;
    private ImageView imageView_3;
    private ImageView imageViewFotoActual;
    private RelativeLayout loader;
    private RelativeLayout noInternet;
    private SnackBar apiSnackBar;
    private RelativeLayout capaEscanear_1;
    private RelativeLayout capaEscanear_2;
    private RelativeLayout capaCamera;
    private RelativeLayout capaDatos;
    private LinearLayout capaOpinion;
    private CardView capaContenidoOpinion;
    private TabLayout tabNavigation;
    private BottomNavigationView bottomNavigationView;
    private LinearLayout capaNotificacionAviso;
    private LinearLayout capaNotificacion;
    private TextView tituloSeleccionarCategoriaEducacion2;
    private TextView tituloSeleccionarCategoriaEducacion;
    private TextView tituloSeleccionarCategoria2;
    private Button botonSubir;
    private Location location;
    private int colorActual;
    private int colorActual2;
    /* Escaner QR */
    private ZXingScannerView mScannerView;
    private final int REQUEST_CAMERA = 1313;
    /* Localizacion */
    static double latitude = 40.4378698;
    static double longitude = -3.8196222;
    static final int REQUEST_LOCATION = 199;
    private LocationManager lm;
    private boolean locationUnaVez = false;
    /* CLiente para conectar con play services */
    private GoogleApiClient mGoogleApiClient;
    public int appVeces = 0, vecesGPS = 0;
    /**
     * Three slots are filled with null in inicializarTodo, so each rebuild of the form empties
     * them again.
     */
    private List<byte[]> imagenesCamara;
    private byte[] imagenPrevia;
    public boolean errorNoInternet = false;
    private boolean ejecutaUna = false;
    private boolean inicio = true;
    /**
     * Written by the scanner, by manual entry and by the lookup chain. subirLibro sends it as the
     * first upload value, so after a failed lookup it still holds the ISBN that was read.
     */
    private String isbnObtenido = "";
    private String urlImagenLibro = "";
    private int posActualImagen = 0;
    private int subidasImagenes = 0;
    private int ultimaId = 0;
    private String tipo = "";
    /* Tipos educacion */
    private String tipoEducacion = "";
    private String tipoEducacion_2 = "";
    private String subcategoria_isbn = "";
    private String refresco = "0";
    private List<String> listaDeIDSSiguientes;
    private String categoria;
    private String tapa;

    // Estados en los que se puede encontrar la app para diferenciar al pulsar hacia atrás
    private String estado = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All view binding lives in inicializarTodo so that it can run again after the scanner has
        // replaced the content view.
        inicializarTodo();
    }

    /**
     * Inicializar todas las variables
     */
    public void inicializarTodo(){
        // Inflating the layout again makes every view field below point to fresh views. Views
        // found before this call stay bound to the detached layout.
        setContentView(R.layout.add_new);

        colorActual = R.color.verde2;
        colorActual2 = R.color.blanco;

        this.cnt = this;

        // Every later call to inicializarTodo rebinds these fields. Code that shows the loader or
        // a layer after a rebuild gets the new views.
        datoTitulo = (EditText) findViewById(R.id.datoTitulo);
        datoEditorial = (EditText) findViewById(R.id.datoEditorial);
        datoAutor = (EditText) findViewById(R.id.datoAutor);
        datoDescripcion = (EditText) findViewById(R.id.datoDescripcion);
        capaNotificacion = (LinearLayout) findViewById(R.id.capaNotificacion);
        capaNotificacionAviso = (LinearLayout) findViewById(R.id.capaNotificacionAviso);
        datoPrecio = (EditText) findViewById(R.id.datoPrecio);
        textoISBN = (EditText) findViewById(R.id.textoISBN);
        botonSubir = (Button) findViewById(R.id.botonSubir);
        textoMedia = (TextView) findViewById(R.id.textoMedia);
        tituloSeleccionarCategoriaEducacion2 = (TextView) findViewById(R.id.tituloSeleccionarCategoriaEducacion2);
        tituloSeleccionarCategoriaEducacion = (TextView) findViewById(R.id.tituloSeleccionarCategoriaEducacion);
        tituloSeleccionarCategoria2 = (TextView) findViewById(R.id.tituloSeleccionarCategoria2);
        imageView_1 = (ImageView) findViewById(R.id.imagenLibro1);
        imageView_2 = (ImageView) findViewById(R.id.imagenLibro2);
        imageView_3 = (ImageView) findViewById(R.id.imagenLibro3);
        capaImagenLibro1 = (CardView) findViewById(R.id.capaImagenLibro1);
        capaImagenLibro2 = (CardView) findViewById(R.id.capaImagenLibro2); capaImagenLibro2.setVisibility(View.GONE);
        capaImagenLibro3 = (CardView) findViewById(R.id.capaImagenLibro3); capaImagenLibro3.setVisibility(View.GONE);
        capaOpinion = (LinearLayout) findViewById(R.id.capaOpinion);
        capaContenidoOpinion = (CardView) findViewById(R.id.capaContenidoOpinion);
        // Three null entries are added, one for each of the three image cards, so positions 0 to 2
        // can be read or replaced without growing the list.
        imagenesCamara = new ArrayList<>();
        imagenesCamara.add(null);
        imagenesCamara.add(null);
        imagenesCamara.add(null);
        imagenPrevia = null;
        capaCamera = (RelativeLayout) findViewById(R.id.capaCamera);
        capaEscanear_1 = (RelativeLayout) findViewById(R.id.capaEscanear_1);
        capaEscanear_2 = (RelativeLayout) findViewById(R.id.capaEscanear_2);
        capaDatos = (RelativeLayout) findViewById(R.id.capaDatos);
        capaEscanear_1.setVisibility(View.VISIBLE);

        datoSelectCategoria = (Spinner) findViewById(R.id.datoSelectCategoria);
        // The second and third category spinners start hidden. They appear only when the category
        // listeners find a matching label.
        datoSelectCategoria_2 = (Spinner) findViewById(R.id.datoSelectCategoria_2); datoSelectCategoria_2.setEnabled(true); datoSelectCategoria_2.setVisibility(View.GONE);
        datoSelectCategoria_3 = (Spinner) findViewById(R.id.datoSelectCategoria_3); datoSelectCategoria_3.setEnabled(true); datoSelectCategoria_3.setVisibility(View.GONE);

        datoSelectEstado = (Spinner) findViewById(R.id.datoSelectEstado);
        datoSelectTapa = (Spinner) findViewById(R.id.datoSelectTapa);
        /* Spinner Estado */
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.subirEstado, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        datoSelectEstado.setAdapter(adapter);

        /* Spinner Tapa */
        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(this, R.array.tipoTapa, android.R.layout.simple_spinner_item);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        datoSelectTapa.setAdapter(adapter2);

        /* Spinner Categorias */
        ArrayAdapter<CharSequence> adapter3 = ArrayAdapter.createFromResource(this, R.array.subirCategoriasArray, android.R.layout.simple_spinner_item);
        adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        datoSelectCategoria.setAdapter(adapter3);

        datoSelectCategoria.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The match is on the shown text, so the labels in subirCategoriasArray must read
                // exactly "Educación" or "Literatura". Setting a new adapter on the second spinner
                // fires its own listener, which decides whether the third spinner is shown.
                if(datoSelectCategoria.getSelectedItem().toString().equals("Educación")){
                    /* Segundo spinner, educacion */
                    ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(cnt, R.array.subirEducacionArray, android.R.layout.simple_spinner_item);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    datoSelectCategoria_2.setAdapter(adapter);
                    datoSelectCategoria_2.setEnabled(true);
                    datoSelectCategoria_2.setVisibility(View.VISIBLE);
                    tituloSeleccionarCategoriaEducacion.setVisibility(View.VISIBLE);
                    tituloSeleccionarCategoriaEducacion2.setVisibility(View.GONE);
                    datoSelectCategoria_3.setVisibility(View.GONE);
                }else if(datoSelectCategoria.getSelectedItem().toString().equals("Literatura")){
                    /* Acutalizar segundo categoria, literatura */
                    ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(cnt, R.array.subirLiteratura, android.R.layout.simple_spinner_item);
                    adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    datoSelectCategoria_2.setAdapter(adapter2);
                    datoSelectCategoria_2.setEnabled(true);
                    datoSelectCategoria_2.setVisibility(View.VISIBLE);
                    tituloSeleccionarCategoria2.setVisibility(View.VISIBLE);
                    tituloSeleccionarCategoriaEducacion.setVisibility(View.GONE);
                    tituloSeleccionarCategoriaEducacion2.setVisibility(View.GONE);
                    datoSelectCategoria_3.setVisibility(View.GONE);
                }else{
                    // Any other category disables and hides both lower spinners. subirLibro then
                    // sends an empty subcategory, because it checks the visibility of the second
                    // spinner.
                    datoSelectCategoria_2.setEnabled(false);
                    datoSelectCategoria_2.setVisibility(View.GONE);
                    tituloSeleccionarCategoria2.setVisibility(View.GONE);
                    tituloSeleccionarCategoriaEducacion.setVisibility(View.GONE);
                    tituloSeleccionarCategoriaEducacion2.setVisibility(View.GONE);
                    datoSelectCategoria_3.setVisibility(View.GONE);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        datoSelectCategoria_2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The third spinner is filled only for the labels "Primaria", "ESO" and
                // "Bachiller". For every other education level it stays hidden.
                if(datoSelectCategoria_2.getSelectedItem().toString().equals("Primaria")){
                    /* Tercer spinner, primaria */
                    ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(cnt, R.array.subirPrimaria, android.R.layout.simple_spinner_item);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    datoSelectCategoria_3.setAdapter(adapter);
                    datoSelectCategoria_3.setEnabled(true);
                    datoSelectCategoria_3.setVisibility(View.VISIBLE);
                    tituloSeleccionarCategoriaEducacion2.setVisibility(View.VISIBLE);
                }else if(datoSelectCategoria_2.getSelectedItem().toString().equals("ESO")){
                    /* Tercer spinner, ESO */
                    ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(cnt, R.array.subirEso, android.R.layout.simple_spinner_item);
                    adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    datoSelectCategoria_3.setAdapter(adapter2);
                    datoSelectCategoria_3.setEnabled(true);
                    datoSelectCategoria_3.setVisibility(View.VISIBLE);
                    tituloSeleccionarCategoriaEducacion2.setVisibility(View.VISIBLE);
                }else if(datoSelectCategoria_2.getSelectedItem().toString().equals("Bachiller")){
                    /* Tercer spinner, bachiller */
                    ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(cnt, R.array.subirBachiller, android.R.layout.simple_spinner_item);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    datoSelectCategoria_3.setAdapter(adapter);
                    datoSelectCategoria_3.setEnabled(true);
                    datoSelectCategoria_3.setVisibility(View.VISIBLE);
                    tituloSeleccionarCategoriaEducacion2.setVisibility(View.VISIBLE);
                }else{
                    datoSelectCategoria_3.setEnabled(false);
                    datoSelectCategoria_3.setVisibility(View.GONE);
                    tituloSeleccionarCategoriaEducacion2.setVisibility(View.GONE);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        loader = (RelativeLayout) findViewById(R.id.loader);
        noInternet = (RelativeLayout) findViewById(R.id.no_internet);
        apiSnackBar = new SnackBar(this, findViewById(android.R.id.content).getRootView());

        // The token is kept in a field because setISBN sends it with the read-list request. The
        // user id is read again from the same preferences file at upload time.
        SharedPreferences prefs = getSharedPreferences("datosUsuario", Context.MODE_PRIVATE);
        tokenUser = prefs.getString("tokenAuth", "");
        String imagenURL = prefs.getString("imagen", "");
        String nombreUsuario = prefs.getString("nombre", "");
        String puntos = prefs.getString("puntos", "");
        boolean premium = prefs.getBoolean("premium",false);
        String baseUrlImg = "";
        if(imagenURL.startsWith("http")){
            baseUrlImg = "";
        }else{
            baseUrlImg = getString(R.string.baseURL);
        }

        AdView mAdView = (AdView) findViewById(R.id.adView);
        // The banner is requested only for non-premium users. Premium users get the view removed
        // from the layout.
        if(!premium){
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }else{
            mAdView.setVisibility(View.GONE);
        }

        /**
         * Contador de un segundo, al terminar se preguntan los permisos
         */
        new CountDownTimer(1000, 500) {
            @Override
            public void onTick(long l) {

            }
            @Override
            public void onFinish() {
                /**
                 * preguntar por todos los permisos a la vez
                 */
                preguntarPermisosJuntos();
            }
        }.start();

        // Returning true on Done consumes the action, so TextView skips its default Done handling
        // for the price field.
        datoPrecio.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                boolean handled = false;
                if (id == EditorInfo.IME_ACTION_DONE) {
                    handled = true;
                }
                return handled;
            }
        });

        // Pressing Done in the ISBN field submits it like the button. Passing null is fine because
        // enviarISBNManual never reads its view argument.
        textoISBN.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                boolean handled = false;
                if (id == EditorInfo.IME_ACTION_DONE) {
                    enviarISBNManual(null);
                    handled = true;
                }
                return handled;
            }
        });
    }

    /**
     * Preguntar por el permiso de la camara para abrir el escaner
     */
    public void escanearLibro(View view){
        // Request code 0 makes onRequestPermissionsResult open the scanner if the camera
        // permission is granted later.
        int CAMARA = 0;
        permisoCamara(CAMARA);
    }

    /**
     * Inicitar el escaner
     */
    public void iniciarEscaner(){
        // Set before the view swap, so that back from the camera restarts the activity. If the
        // scanner fails to start, the exception is only logged and estado stays "escaner".
        estado = "escaner";
        capaEscanear_1.setVisibility(View.GONE);
        try {
            // Once the scanner is the content view, the form views held in fields are no longer on
            // screen until inicializarTodo inflates the layout again.
            mScannerView = new ZXingScannerView(this);   // Programmatically initialize the scanner view
            setContentView(mScannerView);                // Set the scanner view as the content view
            mScannerView.setResultHandler(this); // Register ourselves as a handler for scan results.
            mScannerView.startCamera();          // Start camera
        }catch(Exception e){
            Log.e("Err", e.toString());
        }
    }

    public void modoManual(View view){

        // In manual mode the first scan layer is swapped for the typed-ISBN layer, and back
        // restarts the activity.
        estado = "manual";

        capaEscanear_1.setVisibility(View.GONE);
        capaEscanear_2.setVisibility(View.VISIBLE);
    }

    public void enviarISBNManual(View view){
        // Any text of up to 20 characters passes, and so does empty text. The length is checked
        // before hyphens are removed. For example, "978-3-16-148410-0" has 17 characters, passes,
        // and is sent as "9783161484100".
        if(textoISBN.getText().toString().isEmpty() || textoISBN.getText().toString().length() <= 20) {

            estado = "datos";

            capaEscanear_2.setVisibility(View.GONE);

            // Stored in the field so that the Open Library step and the upload can reuse it.
            isbnObtenido = textoISBN.getText().toString();
            isbnObtenido = isbnObtenido.replaceAll("\\-","");

            Log.e("ISBN obtenido", "ISBN: " + isbnObtenido);

            /* Obtener datos del libro del isbn */
            List<String> listaISBN = new ArrayList<String>();
            listaISBN.add(isbnObtenido);

            /* Mostrar loader */
            loader.setVisibility(View.VISIBLE);

            /* Obtener los datos del isbn leido */
            GetDatosISBN getDatosISBN = new GetDatosISBN();
            getDatosISBN.execute(listaISBN);
        }else{
            apiSnackBar.crearSnackBar(getString(R.string.errorMaximoISBN), R.color.rojo);
        }
    }

    /**
     * Manejo del resultado del codigo escaneado
     * @param result
     */
    @Override
    public void handleResult(com.google.zxing.Result result) {

        // The decoded text is used as the ISBN whatever barcode format was read. Only the logging
        // looks at the format.
        Log.e("handler", result.getText()); // Prints scan results
        Log.e("handler", result.getBarcodeFormat().toString()); // Prints the scan format (qrcode, pdf417 etc.)

        /* Parar el escaner */
        isbnObtenido = result.getText();
        // The camera is stopped before the form is rebuilt. Otherwise it would keep running behind
        // the new layout.
        mScannerView.stopCamera();
        // This rebuilds the whole form, so loader below refers to the newly inflated view. It also
        // makes the first scan layer visible again and restarts the one-second permission prompt.
        volverAPantallaNormal();

        /* Obtener datos del libro del isbn */
        List<String> listaISBN = new ArrayList<String>();
        // The lookup receives a one-element list, because GetDatosISBN reads only the first entry.
        listaISBN.add(isbnObtenido);

        /* Mostrar loader */
        loader.setVisibility(View.VISIBLE);

        Log.e("ISBN obtenido", "ISBN: " + isbnObtenido);

        /* Obtener los datos del isbn leido */
        GetDatosISBN getDatosISBN = new GetDatosISBN();
        getDatosISBN.execute(listaISBN);
    }

    /**
     * Volver a la pantalla original con el formulario
     */
    public void volverAPantallaNormal(){
        // The state is set to "datos" before the rebuild, because inicializarTodo never changes
        // estado.
        estado = "datos";
        inicializarTodo();
    }

    /**
     * onPause
     */
    @Override
    public void onPause() {
        super.onPause();
        // mScannerView is null until the scanner has been opened once, so pausing from the form
        // alone does nothing here.
        if(mScannerView != null) {
            mScannerView.stopCamera();           // Stop camera on pause
        }
    }

    /**
     * onRequestPermissionsResult
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code tells which prompt answered. permisoCamara passes its argument as the
        // code, and preguntarPermisosJuntos always uses 2.
        switch (requestCode) {
            // If storage permission is refused under code 99, a message is shown, and after 2000
            // ms MainActivity is opened and this screen is closed.
            case 99:
                /* Comprobar permiso escritura */
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    apiSnackBar.crearSnackBar(getString(R.string.errorNoPermisoAlmacenamiento), R.color.rojo);
                    /* volver a la actividad principal */
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(getBaseContext(), MainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }, 2000);
                }
                break;
            // Code 0 comes from escanearLibro. Only this case opens the scanner once the camera is
            // granted.
            case 0:
                /* Comprobar permiso camara */
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    iniciarEscaner();
                } else {
                    apiSnackBar.crearSnackBar(getString(R.string.errorNoPermisoCamara), R.color.rojo);
                }
                break;
            // Code 1 only reports a camera refusal. Granting it here does not start the scanner.
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    apiSnackBar.crearSnackBar(getString(R.string.errorNoPermisoCamara), R.color.rojo);
                }
                break;
            // Only grantResults[0] is checked. When both location and storage were missing, that
            // is location. When only storage was missing, it is storage.
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("localizacion", "permitido");
                } else {
                    apiSnackBar.crearSnackBar(getString(R.string.errorNoPermisoLocation2), R.color.rojo);
                }
                break;
        }
    }

    /**
     * Funcion encargada de rellenar los datos del libro recibidos
     * @param bookf
     */
    public void utilizarDatosLibro(final Book bookf){
        /* Mostrar la capa de los datos */
        Log.e("tengo", bookf.getNombre_libro());
        // The data layer is shown first, so the form is visible even if the category mapping below
        // does nothing.
        capaDatos.setVisibility(View.VISIBLE);

        /* Poner en los campos lo recibido */
        if(bookf.getNombre_libro().equals("ISBN Review")){
            // A book whose name is "ISBN Review" leaves the title empty so the user types it.
            // Publisher and author are still copied.
            datoTitulo.setText("");
        }else {
            datoTitulo.setText(bookf.getNombre_libro());
        }
        datoEditorial.setText(bookf.getEditorial_libro());
        datoAutor.setText(bookf.getAutor());
        // The image URL is kept only in a field, and subirLibro sends it as the fifth value. A
        // null image becomes an empty string.
        urlImagenLibro = bookf.getImagen() != null ? bookf.getImagen() : "";

        if(bookf.getCategoria() != null) {
            // The positions are indexes into subirCategoriasArray and must follow its order. For
            // example, "education" selects index 3, and "history" selects index 4.
            if(bookf.getCategoria().equals("science")) {
                datoSelectCategoria.setSelection(1);
            }else if (bookf.getCategoria().equals("comic")) {
                datoSelectCategoria.setSelection(2);
            }else if (bookf.getCategoria().equals("education")) {
                datoSelectCategoria.setSelection(3);
                // Choosing the category triggers its listener, which puts a new adapter on the
                // second spinner. The 500 ms delay lets that happen first, so the index applies to
                // the education list.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Plain keys map straight to an education level. Any other value is read
                        // as "level,course". For example, "primaria,tercero" selects level 2, and
                        // 500 ms later course 3.
                        if(bookf.getSubcategoria().equals("preescolar")){
                            datoSelectCategoria_2.setSelection(1);
                        }else if(bookf.getSubcategoria().equals("universidad")){
                            datoSelectCategoria_2.setSelection(5);
                        }else if(bookf.getSubcategoria().equals("vacaciones")){
                            datoSelectCategoria_2.setSelection(6);
                        }else if(bookf.getSubcategoria().equals("formacion")){
                            datoSelectCategoria_2.setSelection(7);
                        }else{
                            Log.e("categoria", "else");
                            /* Si es otra, dividir por , */
                            final String[] categorias = bookf.getSubcategoria().split(",");
                            /* El primer dato es la caregoria principal (primaria, eso.. etc) y el segundo el curso, ejemplo:
                                primaria,primero
                             */
                            if(categorias[0].equals("primaria")){
                                /* Poner primaria */
                                datoSelectCategoria_2.setSelection(2);
                                // A second delay gives the second spinner's listener time to fill
                                // the third spinner. The course lands about 1000 ms after the main
                                // category is set.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        /* Coger la segunda categoria */
                                        if(categorias != null && categorias.length > 1) {
                                            if(categorias[1] != null) {
                                                if (categorias[1].equals("primero")) {
                                                    datoSelectCategoria_3.setSelection(1);
                                                } else if (categorias[1].equals("segundo")) {
                                                    datoSelectCategoria_3.setSelection(2);
                                                } else if (categorias[1].equals("tercero")) {
                                                    datoSelectCategoria_3.setSelection(3);
                                                } else if (categorias[1].equals("cuarto")) {
                                                    datoSelectCategoria_3.setSelection(4);
                                                } else if (categorias[1].equals("quinto")) {
                                                    datoSelectCategoria_3.setSelection(5);
                                                } else if (categorias[1].equals("sexto")) {
                                                    datoSelectCategoria_3.setSelection(6);
                                                }
                                            }
                                        }
                                    }
                                }, 500);
                            }else if(categorias[0].equals("eso")){
                                // The ESO course mapping only covers "primero" to "cuarto". Other
                                // course words leave the third spinner as it is.
                                datoSelectCategoria_2.setSelection(3);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        /* Coger la segunda categoria */
                                        if(categorias != null && categorias.length > 1) {
                                            if(categorias[1] != null) {
                                                if (categorias[1].equals("primero")) {
                                                    datoSelectCategoria_3.setSelection(1);
                                                } else if (categorias[1].equals("segundo")) {
                                                    datoSelectCategoria_3.setSelection(2);
                                                } else if (categorias[1].equals("tercero")) {
                                                    datoSelectCategoria_3.setSelection(3);
                                                } else if (categorias[1].equals("cuarto")) {
                                                    datoSelectCategoria_3.setSelection(4);
                                                }
                                            }
                                        }
                                    }
                                }, 500);
                            }else if(categorias[0].equals("bachiller")){
                                // Bachiller maps only "primero" and "segundo" in the third
                                // spinner.
                                datoSelectCategoria_2.setSelection(4);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        /* Coger la segunda categoria */
                                        if(categorias != null && categorias.length > 1) {
                                            if(categorias[1] != null) {
                                                if (categorias[1].equals("primero")) {
                                                    datoSelectCategoria_3.setSelection(1);
                                                } else if (categorias[1].equals("segundo")) {
                                                    Log.e("categoriadfss", "entra segundo");
                                                    datoSelectCategoria_3.setSelection(2);
                                                }
                                            }
                                        }
                                    }
                                }, 500);
                            }
                        }
                    }
                }, 500);

            }else if (bookf.getCategoria().equals("history")) {
                // History and children set only the main category. Their listener branch hides
                // both lower spinners.
                datoSelectCategoria.setSelection(4);
            }else if (bookf.getCategoria().equals("literature")) {
                datoSelectCategoria.setSelection(5);
                // Literature subgenres map to positions 1 to 12 of subirLiteratura, in the order
                // tested below. An unmatched key leaves the second spinner as it is.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(bookf.getSubcategoria().equals("autoayuda")){
                            datoSelectCategoria_2.setSelection(1);
                        }else if(bookf.getSubcategoria().equals("aventura")){
                            datoSelectCategoria_2.setSelection(2);
                        }else if(bookf.getSubcategoria().equals("biografia")){
                            datoSelectCategoria_2.setSelection(3);
                        }else if(bookf.getSubcategoria().equals("comedia")){
                            datoSelectCategoria_2.setSelection(4);
                        }else if(bookf.getSubcategoria().equals("drama")){
                            datoSelectCategoria_2.setSelection(5);
                        }else if(bookf.getSubcategoria().equals("erotica")){
                            datoSelectCategoria_2.setSelection(6);
                        }else if(bookf.getSubcategoria().equals("fantasia")){
                            datoSelectCategoria_2.setSelection(7);
                        }else if(bookf.getSubcategoria().equals("ficcion")){
                            datoSelectCategoria_2.setSelection(8);
                        }else if(bookf.getSubcategoria().equals("poesia")){
                            datoSelectCategoria_2.setSelection(9);
                        }else if(bookf.getSubcategoria().equals("romantica")){
                            datoSelectCategoria_2.setSelection(10);
                        }else if(bookf.getSubcategoria().equals("terror")){
                            datoSelectCategoria_2.setSelection(11);
                        }else if(bookf.getSubcategoria().equals("otros")){
                            datoSelectCategoria_2.setSelection(12);
                        }
                    }
                }, 500);

            }else if (bookf.getCategoria().equals("children")) {
                // This is reached only when the category is not null. Otherwise every spinner
                // keeps its default selection.
                datoSelectCategoria.setSelection(6);
            }
        }

        /* Ocultar el loader */
        loader.setVisibility(View.GONE);
    }

    /**
     * Funcion encargada de mostrar la capa de datos cuando no se ha encontrado el libro
     */
    public void datosLibroNoEncontrados(){
        /* Mostrar la capa de los datos */
        capaDatos.setVisibility(View.VISIBLE);
    }

    /**
     * Sincronizar el estado del toggle del menu lateral
     * @param savedInstanceState
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Both drawer hooks check for null, so they do nothing while no drawer toggle has been
        // assigned.
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        if (mDrawerToggle != null) {
            mDrawerToggle.syncState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggles
        if (mDrawerToggle != null) {
            mDrawerToggle.onConfigurationChanged(newConfig);
        }
    }

    /**
     * If the camera is already granted, code 0 opens the scanner at once. Otherwise the system
     * prompt is shown with valor as the request code, so the answer reaches the matching case.
     */
    private void permisoCamara(int valor){
        /* Comprobar el permiso de la camara */
        int permissionCheckCamara = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        List<String> listPermissionsNeeded = new ArrayList<>();
        // The list holds at most one permission here, so the prompt is shown only when the camera
        // is not granted.
        if (permissionCheckCamara != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }else{
            if(valor == 0){
                /* Si ya tiene el permiso, activar la camara */
                iniciarEscaner();
            }
        }
        /* Condicion para mostrar el pop de permisos */
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), valor );
        }
    }

    /**
     * Location and storage are requested together in a single prompt, and only the permissions
     * still missing are asked for.
     */
    private void preguntarPermisosJuntos(){
        /* Comprobar permisos de ubicacion y almacenamiento */
        int permissionCheckUbicacion = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionCheckEscritura = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        List<String> listPermissionsNeeded = new ArrayList<>();
        /* Comprobacion ubicacion */
        if (permissionCheckUbicacion != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (permissionCheckEscritura != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        /* Si alguno no esta concedido, lanzar el pop puesto que la condicion es false. */
        if (!listPermissionsNeeded.isEmpty()) {
            // Request code 2 makes onRequestPermissionsResult check only the first permission in
            // this request.
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 2 );
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Guarda el libro del formulario en el catálogo y en la lista de leídos del usuario
     */
    public void subirLibro(View view){
        // The button is disabled so a second tap cannot start a duplicate upload. reload makes it
        // clickable again after a network failure. A successful upload leaves the screen instead.
        botonSubir.setClickable(false);
        // The order matters because setISBN reads these values by index 0 to 6: ISBN, title,
        // publisher, author, image URL, category label, subcategory label.
        List<String> listaDatos = new ArrayList<String>();
        listaDatos.add(isbnObtenido);
        listaDatos.add(datoTitulo.getText().toString());
        listaDatos.add(datoEditorial.getText().toString());
        listaDatos.add(datoAutor.getText().toString());
        listaDatos.add(urlImagenLibro);
        listaDatos.add(datoSelectCategoria.getSelectedItem().toString());
        // Only a visible second spinner contributes its label. For categories other than education
        // and literature, the seventh value is empty.
        listaDatos.add(datoSelectCategoria_2.getVisibility() == View.VISIBLE ? datoSelectCategoria_2.getSelectedItem().toString() : "");
        new setISBN().execute(listaDatos);
    }

    /**
     * This hides the no-internet layer and allows another upload. No lookup is repeated.
     */
    public void reload(View view){
        noInternet.setVisibility(View.GONE);
        botonSubir.setClickable(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        /* Si presionamos hacia atras en el escaner, el modo manual o los datos se reinicia la actividad */
        if(estado.equals("escaner") || estado.equals("datos") || estado.equals("manual")) {
            // Back from the scanner, the manual ISBN entry or the form starts a fresh AddNew.
            // While estado is empty, back leaves the first screen as usual.
            Intent intentSubir = new Intent(getBaseContext(), AddNew.class);
            // The new instance starts with an empty estado. Finishing this one means the next back
            // leaves the screen.
            startActivity(intentSubir);
            finish();
        }else{
            super.onBackPressed();
        }
    }

    /**
     * This is the first lookup. An ISBN value of "null" on the first book means it was not found
     * there, and the Open Library step starts instead.
     */
    private class GetDatosISBN extends AsyncTask<List<String>, Integer, Books> {

        @Override
        protected Books doInBackground(List<String>... params) {
            try{
                // Only the first list entry is used as the ISBN.
                return new RestISBN().getDatosISBN(params[0].get(0));
            }catch(Exception e){
                // The flag is a field shared by every task in this class. It is set here on the
                // background thread and cleared in onPostExecute, so one failure marks only the
                // task that hit it.
                errorNoInternet = true;
                return null;
            }
        }
        @Override
        protected void onPostExecute(Books libros) {
            /* Mostrar error si hubo uno */
            if(errorNoInternet){
                // On failure, the result is null, so only the error layer appears and the chain
                // stops.
                errorNoInternet = false;
                noInternet.setVisibility(View.VISIBLE);
                loader.setVisibility(View.GONE);
            }
            // This assumes the response holds at least one book, because entry 0 is read directly.
            if(libros != null) {
                /* Comprobar si se ha encontrado el isbn */
                if(!libros.getBooks().get(0).getIsbn().equals("null")){

                    // The loader is hidden here and again inside utilizarDatosLibro, so the order
                    // of the two calls does not matter.
                    loader.setVisibility(View.GONE);

                    /* Rellenar lso datos del libro y mostrarlos */
                    utilizarDatosLibro(libros.getBooks().get(0));
                }else{
                    /* Obtener datos con la segunda API openLibrary */
                    List<String> listaISBN = new ArrayList<String>();
                    // The ISBN comes from the field, not from the task argument, so the next step
                    // looks up the same value the user scanned or typed.
                    listaISBN.add(isbnObtenido);

                    /* Mostrar loader */
                    loader.setVisibility(View.VISIBLE);

                    GetDatosISBNLibraryBook getDatosISBNLibraryBook = new GetDatosISBNLibraryBook();
                    getDatosISBNLibraryBook.execute(listaISBN);
                }
            }
        }
        @Override
        protected void onProgressUpdate(Integer... values) {
        }
    }

    /**
     * The list must hold at least seven values, in the order setIsbn takes them. The book is then
     * added to the user's read list. The result strings are not read: only the error flag decides
     * between the no-internet layer and Inicio.
     */
    private class setISBN extends AsyncTask<List<String>, Integer, String> {

        /**
         * Both requests run in one try block. If the catalogue insert throws, the read-list call
         * is skipped. If the read-list call throws after a successful insert, the screen still
         * shows the error layer.
         */
        @Override
        protected String doInBackground(List<String>... params) {
            try{
                String respuesta = new RestAddArticulo().setIsbn(params[0].get(0), params[0].get(1), params[0].get(2), params[0].get(3), params[0].get(4), params[0].get(5), params[0].get(6));
                // LibroAPI gets title, author, publisher and ISBN from indexes 1, 3, 2 and 0. The
                // user id comes from the "id" preference, with an empty default.
                new RestListas().setLibroLeido(new LibroAPI(params[0].get(1), params[0].get(3), params[0].get(2), params[0].get(0)), getSharedPreferences("datosUsuario", Context.MODE_PRIVATE).getString("id", ""), tokenUser);
                return respuesta;
            }catch(Exception e){
                errorNoInternet = true;
                return null;
            }
        }
        @Override
        protected void onPostExecute(String s) {
            /* Mostrar error si hubo uno */
            if(errorNoInternet){
                // After an error the button stays disabled until reload is tapped on the error
                // layer.
                errorNoInternet = false;
                noInternet.setVisibility(View.VISIBLE);
            }else{
                // After a successful upload Inicio opens and this screen is closed, so back does
                // not return to the filled form.
                startActivity(new Intent(getBaseContext(), Inicio.class));
                finish();
            }
        }
        @Override
        protected void onProgressUpdate(Integer... values) {
        }
    }

    /**
     * This is the second lookup. An answer with a null title hands the ISBN on to the next step,
     * the one ending in getDatosISBNGoogle.
     */
    private class GetDatosISBNLibraryBook extends AsyncTask<List<String>, Integer, OpenLibraryBook> {
        /**
         * The ISBN is saved in doInBackground so onPostExecute can pass the same value to the next
         * step.
         */
        String ISBNUsar = "";
        @Override
        protected OpenLibraryBook doInBackground(List<String>... params) {
            try{
                ISBNUsar = params[0].get(0);
                return new RestISBN().getDatosISBN_openLibrary(params[0].get(0));
            }catch(Exception e){
                errorNoInternet = true;
                return null;
            }
        }
        @Override
        protected void onPostExecute(OpenLibraryBook openLibraryBook) {

            /* Ocultar el loader */
            loader.setVisibility(View.GONE);

            // The loader was already hidden above, so after a failure only the no-internet layer
            // is shown.
            if (errorNoInternet) {
                errorNoInternet = false;
                noInternet.setVisibility(View.VISIBLE);
            }
            if (openLibraryBook != null) {
                // A non-null title is enough for a hit, even if publisher or author are missing.
                if(openLibraryBook.getTitulo() != null) {
                    // Only title, publisher and author are passed on. No category is given, so
                    // utilizarDatosLibro leaves the spinners to its category check.
                    Book book = new Book(openLibraryBook.getTitulo(), openLibraryBook.getEditorial());
                    book.setAutor(openLibraryBook.getAutor());
                    /* Rellenar lso datos del libro y mostrarlos */
                    utilizarDatosLibro(book);
                }else{
                    /* Obtener datos con la tercera API Google */
                    List<String> listaISBN = new ArrayList<String>();
                    // The loader was hidden at the start of this method and is shown again for the
                    // next request.
                    listaISBN.add(ISBNUsar);

                    /* Mostrar loader */
                    loader.setVisibility(View.VISIBLE);

                    GetDatosISBNGoogle getDatosISBNGoogle = new GetDatosISBNGoogle();
                    getDatosISBNGoogle.execute(listaISBN);
                }
            }
        }
        @Override
        protected void onProgressUpdate(Integer... values) {
        }
    }

    /**
     * This is the last lookup. With no items, the empty form is shown, and the ISBN is still sent
     * when the user uploads.
     */
    private class GetDatosISBNGoogle extends AsyncTask<List<String>, Integer, BooksGoogle> {
        @Override
        protected BooksGoogle doInBackground(List<String>... params) {
            try{
                // A thrown exception gives null, and the error layer is shown without the form.
                return new RestISBN().getDatosISBNGoogle(params[0].get(0));
            }catch(Exception e){
                errorNoInternet = true;
                return null;
            }
        }
        @Override
        protected void onPostExecute(BooksGoogle booksGoogles) {
            // The loader is hidden at the end of this method on every path, including after a
            // failure.
            if (errorNoInternet) {
                errorNoInternet = false;
                noInternet.setVisibility(View.VISIBLE);
            }
            // Only the first returned item is used, and totalItems decides whether one exists.
            if (booksGoogles != null) {
                /* Comprobar que viene algun resultado */
                if(booksGoogles.getTotalItems() != 0){
                    /* Componer datos necesarios para el libro */
                    Book book = null;
                    // An image URL, when present, is passed through the three-argument Book
                    // constructor. utilizarDatosLibro then stores it for the upload.
                    if(booksGoogles.getItems().get(0).getVolumeInfo().getUrlImagen() != null){
                        /* Con imagen */
                        book = new Book(booksGoogles.getItems().get(0).getVolumeInfo().getTitulo(), booksGoogles.getItems().get(0).getVolumeInfo().getEditorial(), booksGoogles.getItems().get(0).getVolumeInfo().getUrlImagen());
                    }else{
                        /* Sin imagen */
                        book = new Book(booksGoogles.getItems().get(0).getVolumeInfo().getTitulo(), booksGoogles.getItems().get(0).getVolumeInfo().getEditorial());
                    }

                    /* Rellenar lso datos del libro y mostrarlos */
                    utilizarDatosLibro(book);
                }else{
                    /* Mostrar la capa de datos sin rellenar */
                    datosLibroNoEncontrados();
                }
            }
            /* Ocultar el loader */
            loader.setVisibility(View.GONE);
        }
        @Override
        protected void onProgressUpdate(Integer... values) {
        }
    }

}
