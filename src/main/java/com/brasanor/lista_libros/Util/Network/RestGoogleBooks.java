package com.brasanor.lista_libros.Util.Network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brasanor.lista_libros.Objetos.Resumen.LibroResumen;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * Interfaz para hacer peticiones REST de datos de GoogleBooks
 */
public class RestGoogleBooks {

    private String service_url = System.getProperty("lista_libros.service_url_google_books", "https://www.googleapis.com");

    /**
     * Interfaz para obtener el JSON de la información de Google Books
     *
     */
    public interface GetISBNDatos {
        @GET("/books/v1/volumes")
        LibroResumen getResumen(@Query("q") String isbn);
    }


    /**
     * Método para obtener la información de Google Books
     * @param isbn código ISBN escaneado por el usuario
     * @return objeto con el resumen Google books
     */
    public LibroResumen getResumen(String isbn){
        Gson gson = new GsonBuilder().create();
        RestAdapter restAdapter = new RestAdapter
                .Builder()
                .setEndpoint(service_url)
                .setConverter(new GsonConverter(gson))
                .build();

        //Creo la conexión con el servicio mediante un objeto resAdmin Service
        GetISBNDatos getISBN = restAdapter.create(GetISBNDatos.class);

        LibroResumen resumen = getISBN.getResumen("isbn:"+isbn);

        String jsonInString = gson.toJson(resumen);
        System.out.println("Resumen "+jsonInString);
        return resumen;
    }
}
