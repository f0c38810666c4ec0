/*
 * Holds the views of one book card so the adapter can bind each entry without looking the views up
 * again. The adapter passes in the inflated card and its view type. The constructor keeps both
 * and, for the book type, finds the cover, title, author, ISBN and publisher views, the card
 * container, and the add and delete buttons with the layouts that wrap them.
 */
package com.brasanor.lista_libros.Util.Adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasanor.lista_libros.R;

class LibrosAdapterView extends RecyclerView.ViewHolder {

    public TextView tituloLibro;
    public ImageView imagenLibro;
    public TextView autorLibro;
    public TextView isbnLibro;
    public TextView editorial;
    public RelativeLayout cardLibro;
    public View viewCard;
    public ImageView botonAddLibroLeido;
    public LinearLayout boton_add;
    public LinearLayout boton_borrar;
    public ImageView botonBorrarLibroLeido;
    /**
     * Copied from viewType; onBindViewHolder reads it to decide whether the view fields were
     * filled in.
     */
    public int type;



    public LibrosAdapterView(View v, int viewType) {
        super(v);

        // viewCard keeps the root view itself.
        viewCard = v;
        type = viewType;
        // Only VIEW_LIBRO looks up its views. For any other type every view field stays null, so
        // binding code must check type before touching them.
        if (viewType == RecyclerLibrosAdapter.VIEW_LIBRO) {



            imagenLibro = (ImageView) v.findViewById(R.id.imagenLibro);
            tituloLibro = (TextView) v.findViewById(R.id.tituloLibro);
            cardLibro = (RelativeLayout) v.findViewById(R.id.cardLibro);
            editorial = (TextView) v.findViewById(R.id.editorialLibro);
            autorLibro = (TextView) v.findViewById(R.id.autorLibro);
            isbnLibro = (TextView) v.findViewById(R.id.isbnLibro);
            botonAddLibroLeido = v.findViewById(R.id.botonAddLibroLeido);
            boton_add = v.findViewById(R.id.boton_add);
            boton_borrar = v.findViewById(R.id.boton_borrar);
            botonBorrarLibroLeido = v.findViewById(R.id.botonBorrarLibroLeido);



        }

    }
}
