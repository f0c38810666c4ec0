/*
 * Binds a list of LibroAPI entries to book cards in a RecyclerView, all under the single
 * VIEW_LIBRO type. onCreateViewHolder inflates card_libro. onBindViewHolder fills the text fields,
 * loads the cover with Picasso from a URL built from the ISBN, and shows either the add button or
 * the delete button according to the read flag. Add marks the entry read and uploads it; delete
 * removes the entry and sends its id. Both go through RestListas in an AsyncTask, after
 * cargarDatosUsuario reloads the id and token those tasks read. A click on the card opens
 * LibroAbierto with the book's details.
 */
package com.brasanor.lista_libros.Util.Adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brasanor.lista_libros.Activity.LibroAbierto;
import com.brasanor.lista_libros.Objetos.ListaLibros.LibroAPI;
import com.brasanor.lista_libros.R;
import com.brasanor.lista_libros.Util.Network.RestListas;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RecyclerLibrosAdapter extends RecyclerView.Adapter<LibrosAdapterView> {

    /**
     * This is the only type getItemViewType returns, and LibrosAdapterView compares against it
     * too, so both classes must agree on its value.
     */
    static final int VIEW_LIBRO = 0;
    private Context context;
    private List<LibroAPI> libros;
    private View viewInternos;
    /**
     * tokenUser and idUser stay null until cargarDatosUsuario runs; the background tasks read them
     * from this adapter at the moment they execute.
     */
    private String tokenUser;
    private String idUser;


    public RecyclerLibrosAdapter(Context context, List<LibroAPI> libros) {
        this.libros = libros;
        this.context = context;
    }


    @Override
    public LibrosAdapterView onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = null;
        if (viewType == VIEW_LIBRO) {
            // attachToRoot is false because the RecyclerView attaches the card to the list itself.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_libro, parent, false);

        }
        return new LibrosAdapterView(view, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_LIBRO;
    }

    @Override
    public void onBindViewHolder(final LibrosAdapterView holder, final int position) {

        if (holder.type == VIEW_LIBRO) {
            String tituloOBJ = libros.get(position).getTitulo();
            // For example, ISBN 123 gives .../b/isbn/123-M.jpg?default=false. With default=false a
            // missing cover makes the load fail, so Picasso shows no_image in its place.
            String imagenOBJ = "https://covers.openlibrary.org/b/isbn/" + libros.get(position).getISBN() + "-M.jpg?default=false";
            String autorOBJ = libros.get(position).getAutor();
            String editorialOBJ = libros.get(position).getEditorial();
            String isbnOBJ = libros.get(position).getISBN();

            holder.tituloLibro.setText(tituloOBJ);

            // The placeholder shows while the image loads and the error image replaces it if the
            // load fails; loading into a recycled ImageView replaces that view's earlier request.
            Picasso.get().load(imagenOBJ).error(R.drawable.no_image).placeholder(R.drawable.progress_animation_images).into(holder.imagenLibro);


            holder.autorLibro.setText(autorOBJ);
            holder.editorial.setText(editorialOBJ);
            holder.isbnLibro.setText(isbnOBJ);

            final String idLibro = libros.get(position).getId();

            // Both wrappers get their visibility set on every bind, because a recycled holder
            // keeps whatever visibility the previous entry left.
            if (!libros.get(position).isLeido()) {
                holder.boton_add.setVisibility(View.VISIBLE);
                holder.boton_borrar.setVisibility(View.GONE);

                //si hago click en el boton de añadir libro leido cambio la vista y le mando al servidor que ese libro está leído
                holder.botonAddLibroLeido.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only the add wrapper is hidden here; the delete button appears only when
                        // this position is bound again.
                        holder.boton_add.setVisibility(View.GONE);
                        // The flag is changed in the shared list before the upload, so a later
                        // bind of this row takes the read branch.
                        libros.get(position).setLeido(true);
                        // The id and token must be loaded before the task starts, because
                        // doInBackground reads those adapter fields.
                        cargarDatosUsuario();
                        new SubirLibroLeido().execute(libros.get(position));
                    }
                });

            } else {

                holder.boton_add.setVisibility(View.GONE);
                holder.boton_borrar.setVisibility(View.VISIBLE);

                holder.botonBorrarLibroLeido.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        holder.boton_borrar.setVisibility(View.GONE);
                        // This removes by the position captured at bind time. notifyDataSetChanged
                        // then rebinds every visible row, so each listener captures its new
                        // position.
                        libros.remove(position);
                        notifyDataSetChanged();
                        cargarDatosUsuario();

                        // The request uses idLibro, which was read when this row was bound.
                        new BorrarLibroLeido().execute(idLibro);

                    }
                });
            }


            //si hago click en el libro me lleva al activity correspodiente de ese libro
            final LibroAPI libroAPI = libros.get(position);

            holder.cardLibro.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    Intent intento1 = new Intent(context, LibroAbierto.class);


                    intento1.putExtra("tituloLibro", libroAPI.getTitulo());
                    // Unlike the card cover, this URL has no default=false, so the opened screen
                    // gets the plain medium-size cover address.
                    intento1.putExtra("imagenLibro", "https://covers.openlibrary.org/b/isbn/" + libroAPI.getISBN() + "-M.jpg");
                    intento1.putExtra("autorLibro", libroAPI.getAutor());
                    intento1.putExtra("editorialLibro", libroAPI.getEditorial());
                    intento1.putExtra("isbnLibro", libroAPI.getISBN());

                    context.startActivity(intento1);
                }
            });

        }
    }



    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows.
        if (libros != null) {
            return libros.size();
        } else {
            return 0;
        }
    }

    /**
     * Sends a book id to borrarLibroLeido off the main thread. The row has already left the list,
     * and onPostExecute does nothing with the reply.
     */
    private class BorrarLibroLeido extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPostExecute(String s) {
        }

        @Override
        protected String doInBackground(String... strings) {
            String respuesta = null;

            try {


                respuesta = new RestListas().borrarLibroLeido(strings[0], idUser, tokenUser);

            } catch (Exception e) {
                Log.e("err", "errr: " + e.toString());
                return null;
            }

            return respuesta;
        }

    }

    /**
     * Works like BorrarLibroLeido, but passes the whole LibroAPI entry to setLibroLeido together
     * with the user id and token.
     */
    private class SubirLibroLeido extends AsyncTask<LibroAPI, Integer, String> {

        @Override
        protected void onPostExecute(String s) {
        }

        @Override
        protected String doInBackground(LibroAPI... libroAPI) {
            String respuesta = null;

            try {


                respuesta = new RestListas().setLibroLeido(libroAPI[0], idUser, tokenUser);

            } catch (Exception e) {
                Log.e("err", "errr: " + e.toString());
                return null;
            }

            return respuesta;
        }

    }

    /**
     * Reads the id and token from the "datosUsuario" preferences into the adapter fields. A
     * missing key yields an empty string rather than null. Both button clicks call it, so a token
     * saved elsewhere is picked up on the next click.
     */
    public void cargarDatosUsuario() {
        //cargamos el id y el token del usuario
        SharedPreferences sharedPreferences = context.getSharedPreferences("datosUsuario", Context.MODE_PRIVATE);
        tokenUser = sharedPreferences.getString("tokenAuth", "");
        idUser = sharedPreferences.getString("id", "");

    }
}
