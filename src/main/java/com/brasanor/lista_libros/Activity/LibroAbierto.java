/*
 * Detail screen for one book. Title, author, publisher, ISBN and cover URL come from intent extras
 * and are shown straight away, with Picasso loading the cover. The ISBN is then sent through
 * ObtenerResumen to RestGoogleBooks, and the returned description, or failing that a search
 * snippet, fills the synopsis view. venderEnBrasaNor opens a web page built from the same ISBN
 * when a given app is installed, and that app's store page otherwise.
 */
package com.brasanor.lista_libros.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.brasanor.lista_libros.Objetos.Resumen.LibroResumen;
import com.brasanor.lista_libros.R;
import com.brasanor.lista_libros.Util.Alertas.Errores.SnackBar;
import com.brasanor.lista_libros.Util.Network.RestGoogleBooks;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class LibroAbierto extends Activity {

    private TextView tituloLibro, autorLibro, editorialLibro, sinopsisLibro, isbnLibro;
    private ImageView imagenLibro;
    private String ISBNLibroTexto;
    private RelativeLayout loader;
    private SnackBar apiSnackBar;
    private boolean errorNoInternet = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.libro_abierto);
        loader = findViewById(R.id.loader);
        apiSnackBar = new SnackBar(this, this.findViewById(android.R.id.content).getRootView());
        tituloLibro = findViewById(R.id.tituloLibro);
        autorLibro = findViewById(R.id.autorLibro);
        editorialLibro = findViewById(R.id.editorialLibro);
        sinopsisLibro = findViewById(R.id.sinopsisLibro);
        isbnLibro = findViewById(R.id.isbnLibro);
        imagenLibro = findViewById(R.id.imagenLibro);
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        Intent i = getIntent();
        // Without an intent nothing is filled in and no synopsis request is made.
        if (i != null) {
            ISBNLibroTexto = i.getStringExtra("isbnLibro");
            String tituloLibroTexto = i.getStringExtra("tituloLibro");
            String autorLibroTexto = i.getStringExtra("autorLibro");
            String editorialLibroTexto = i.getStringExtra("editorialLibro");
            String imagenLibroTexto = i.getStringExtra("imagenLibro");
            tituloLibro.setText(tituloLibroTexto);
            autorLibro.setText(autorLibroTexto);
            editorialLibro.setText(editorialLibroTexto);
            isbnLibro.setText(ISBNLibroTexto);
            // The placeholder shows while the cover loads, and no_image replaces it if loading
            // fails.
            Picasso.get()
                    .load(imagenLibroTexto)
                    .error(R.drawable.no_image)
                    .placeholder(R.drawable.progress_animation_images)
                    .into(imagenLibro);

            List<String> listaFormulario = new ArrayList<>();
            listaFormulario.add(ISBNLibroTexto);
            new ObtenerResumen().execute(listaFormulario);
        }
    }


    public void venderEnBrasaNor(View v) {
        PackageManager manager = getPackageManager();
        // A non-null launch intent serves only as a test that the package is installed; it is
        // never started.
        Intent i1 = manager.getLaunchIntentForPackage("com.brasanor");
        if (i1 != null) {
            // The ISBN is appended to the path, so a missing ISBN extra yields a path ending in
            // the text null.
            String url = "https://www.bookshop.example/subir/" + ISBNLibroTexto;
            uRL(url);
        } else {
            // The market scheme opens the package's page in the store app.
            Intent i2 = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.brasanor"));
            startActivity(i2);
        }
    }

    public void uRL(String url) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }

    private class ObtenerResumen extends AsyncTask<List<String>, Integer, LibroResumen> {

        @Override
        protected LibroResumen doInBackground(List<String>... params) {
            try {
                RestGoogleBooks restGoogleBooks = new RestGoogleBooks();
                // Only the ISBN is sent; errors are logged and turn into null.
                return restGoogleBooks.getResumen(params[0].get(0));
            } catch (final Exception e) {
                Log.e("Error resumen","Error resumen: " + e.toString());
                return null;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progreso) {
        }

        @Override
        protected void onPostExecute(final LibroResumen libroResumen) {
            // A null result leaves the synopsis view with the visibility the layout gave it.
            if (libroResumen != null) {
                // Only the first volume is used; the checks guard against a missing list, item or
                // info object before any text is read.
                if (libroResumen.getListaLibros() != null && libroResumen.getListaLibros().get(0) != null) {
                    if (libroResumen.getListaLibros().get(0).getVolumeInfoResumen() != null && libroResumen.getListaLibros().get(0).getVolumeInfoResumen().getDescription() != null) {
                        // onPostExecute is already on the main thread, so these runOnUiThread
                        // blocks run immediately.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                sinopsisLibro.setVisibility(View.VISIBLE);
                                sinopsisLibro.setText(libroResumen.getListaLibros().get(0).getVolumeInfoResumen().getDescription());
                            }
                        });
                    }else if(libroResumen.getListaLibros().get(0).getSearchInfo() != null && libroResumen.getListaLibros().get(0).getSearchInfo().getTextSnippet() != null){
                        // Falls back to the search snippet when the volume has no description.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                sinopsisLibro.setVisibility(View.VISIBLE);
                                sinopsisLibro.setText(libroResumen.getListaLibros().get(0).getSearchInfo().getTextSnippet());
                            }
                        });
                    }else{
                        sinopsisLibro.setVisibility(View.GONE);
                    }
                }else{
                    sinopsisLibro.setVisibility(View.GONE);
                }
            }

        }
    }

}
