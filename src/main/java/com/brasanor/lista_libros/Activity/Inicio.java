/*
 * Home screen that lists the books the user has read and links to adding a book and to settings.
 * onCreate reads the user id, the linked-list id and the token from the datosUsuario preferences.
 * It may then request an achievement through GamificacionTask and starts ObtenerListaLibrosLeidos
 * to fetch the read list. When that list arrives, each book is marked as read and shown in a
 * single-column grid, and an earned achievement appears as a custom toast through medall.
 */
package com.brasanor.lista_libros.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.brasanor.lista_libros.Objetos.ListaLibros.LibroAPI;
import com.brasanor.lista_libros.Objetos.ListaLibros.Libros;
import com.brasanor.lista_libros.Objetos.Logros.Logros;
import com.brasanor.lista_libros.R;
import com.brasanor.lista_libros.Util.Adapters.RecyclerLibrosAdapter;
import com.brasanor.lista_libros.Util.Network.RestGamificacion;
import com.brasanor.lista_libros.Util.Network.RestListas;

import java.util.ArrayList;
import java.util.List;

public class Inicio extends Activity {

    private String id_quiero_libros, idUsuario, tokenUser;
    private RecyclerView capaLibros;
    private TextView addLibrosText;
    private RecyclerLibrosAdapter recyclerLibrosAdapter;
    private Context context;
    private RelativeLayout loader;
    private Boolean errorNoInternet = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inicio);
        capaLibros = findViewById(R.id.capaLibros);
        addLibrosText = findViewById(R.id.addLibrosText);
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        loader = findViewById(R.id.loader);
        // Must come before crearLogro and the list request, since both read the fields it fills.
        cargarDatosUsuario();
        // Achievement 12 is requested only when id_quiero_libros differs from -1.
        if (!id_quiero_libros.equals("-1")) {
            crearLogro(12);//Si está vinculado el logro
        }
        // context is read only in ObtenerListaLibrosLeidos.onPostExecute, which runs after
        // onCreate returns.
        context = this;
        loader.setVisibility(View.VISIBLE);
        List<String> listaFormulario = new ArrayList<>();
        Log.e("Envia","ID USER: " + idUsuario);
        listaFormulario.add(idUsuario);
        listaFormulario.add(tokenUser);
        new ObtenerListaLibrosLeidos().execute(listaFormulario);
    }

    /**
     * Sends the user id, the linked-list id, the achievement id as text and the token, in the
     * order GamificacionTask reads them.
     */
    public void crearLogro(int id) {
        String idLogro = id + "";
        List<String> listaFormulario = new ArrayList<>();
        listaFormulario.add(idUsuario);
        listaFormulario.add(id_quiero_libros);
        listaFormulario.add(idLogro);
        listaFormulario.add(tokenUser);
        new GamificacionTask().execute(listaFormulario);
    }

    public void medall(String nombre, String descripcion, String tipo){
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.medall, (ViewGroup) findViewById(R.id.toast_layout_root));

        Toast toast = new Toast(getApplicationContext());
        TextView textoToast = layout.findViewById(R.id.textoToast);
        TextView textoMedall = layout.findViewById(R.id.textoMedall);
        LottieAnimationView lottieAnimationView = layout.findViewById(R.id.animation_view);
        textoMedall.setText(nombre);
        textoToast.setText(descripcion);
        // A tipo outside these four keeps whatever animation the layout defines.
        if(tipo.equals("bronce")){//cambiamos la animacion picando el tipo que entra
            lottieAnimationView.setAnimation(R.raw.trophy_bronze);
        }else if(tipo.equals("plata")){
            lottieAnimationView.setAnimation(R.raw.trophy_silver);
        }else if(tipo.equals("oro")){
            lottieAnimationView.setAnimation(R.raw.trophy_gold);
        }else if(tipo.equals("fuego")){
            lottieAnimationView.setAnimation(R.raw.trophy_fire);
        }
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    public void addLibro(View v) {
        startActivity(new Intent(getBaseContext(), AddNew.class));
        // finish closes this screen when moving to AddNew, unlike ajustes, which leaves it open
        // underneath.
        finish();
    }

    public void ajustes(View v) {
        startActivity(new Intent(getBaseContext(), AjustesAPP.class));
    }

    public void cargarDatosUsuario(){
        // Each value falls back to an empty string when its key is missing.
        SharedPreferences prefs = getSharedPreferences("datosUsuario", Context.MODE_PRIVATE);
        idUsuario = prefs.getString("id", "");
        id_quiero_libros = prefs.getString("id_quiero_libros", "");
        tokenUser = prefs.getString("tokenAuth", "");
    }

    private class ObtenerListaLibrosLeidos extends AsyncTask<List<String>, Integer, Libros> {

        @Override
        protected Libros doInBackground(List<String>... params) {
            try {
                RestListas restListas = new RestListas();
                // The arguments are the user id and the token, in the order onCreate added them.
                return restListas.getListaLeidos(params[0].get(0), params[0].get(1));
            }catch (Exception e){
                Log.e("err","errr: " + e.toString());
                errorNoInternet = true;
                return null;
            }
        }

        @Override
        protected void onPostExecute(Libros listaLibros) {
            loader.setVisibility(View.GONE);
            // The flag is only reset here; a failed load just hides the loader and leaves the
            // add-books text in place.
            if(errorNoInternet){
                errorNoInternet = false;
            }
            if(listaLibros != null) {
                List<LibroAPI> listaLibrosLeidos = listaLibros.getLibros();

                for (LibroAPI libro : listaLibrosLeidos) {
                    // Every book from this endpoint is flagged as read before it reaches the
                    // adapter.
                    libro.setLeido(true);
                }

                // With an empty list the add-books text stays, and the adapter is still set on the
                // list view.
                if(listaLibrosLeidos.size() > 0){
                    addLibrosText.setVisibility(View.GONE);
                    capaLibros.setVisibility(View.VISIBLE);
                }

                capaLibros.setLayoutManager(new StaggeredGridLayoutManager(1 , StaggeredGridLayoutManager.VERTICAL));
                recyclerLibrosAdapter = new RecyclerLibrosAdapter(context, listaLibrosLeidos);
                capaLibros.setAdapter(recyclerLibrosAdapter);
            }
        }
    }

    public class GamificacionTask extends AsyncTask<List<String>, Integer, Logros> {
        @Override
        protected Logros doInBackground(List<String>... strings) {
            RestGamificacion restGamificacion = new RestGamificacion();
            try {
                return restGamificacion.getLogro(strings[0].get(0), strings[0].get(1), strings[0].get(2), strings[0].get(3));
            } catch (final Exception e) { }
            // Failures in getLogro are swallowed and reach onPostExecute as null, so no toast is
            // shown.
            return null;
        }
        @Override
        protected void onPostExecute(final Logros logros) {
            if (logros != null) {
                // onPostExecute already runs on the main thread, so the block runs at once; only
                // the first achievement in the list is shown.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //Crear tostada
                        medall(logros.getLogros().get(0).getNombre(), logros.getLogros().get(0).getDescripcion(), logros.getLogros().get(0).getTipo());
                    }
                });
            }
        }
    }



}
