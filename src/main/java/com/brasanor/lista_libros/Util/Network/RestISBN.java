package com.brasanor.lista_libros.Util.Network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brasanor.lista_libros.Objetos.ApiLibros.Books;
import com.brasanor.lista_libros.Objetos.ApiLibros.Google.BooksGoogle;
import com.brasanor.lista_libros.Objetos.ApiLibros.OpenLibrary.OpenLibraryAPIBooks;
import com.brasanor.lista_libros.Objetos.ApiLibros.OpenLibrary.OpenLibraryBook;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * Interfaz para hacer peticiones REST para la obtención de datos ISBN
 */
public class RestISBN {

    private String service_url = System.getProperty("lista_libros.service_url", "https://www.bookshelf-app.example");
    private String service_url_open_library = System.getProperty("lista_libros.service_url_open_library", "https://openlibrary.org");
    /**
     * Interfaz para obtener el JSON de la API de libros
     *
     */
    public interface GetISBNDatos {
        @GET("/php/formularios/get_isbn.php")
        Books getDatosISBN(@Query("isbn") String isbn, @Query("tipo_android_app") int tipo_android_app);

        @GET("/python/barcodefinder_lanzador_google.php")
        BooksGoogle getDatosISBNGoogle(@Query("isbn") String isbn, @Query("tipo_android_app") int tipo_android_app);

        @GET("/python/barcode_finder_open_library_cover.php")
        OpenLibraryBook getDatosISBN_openLibrary(@Query("isbn") String isbn);

        @GET("/api/books")
        OpenLibraryBook getDatosISBNOpenLibraryClient(@Query("bibkeys") String isbn, @Query("jscmd") String jscmd, @Query("format") String format);

        @GET("/search.json")
        OpenLibraryAPIBooks getIsbnLibroPorBusqueda(@Query("q") String busqueda, @Query("page") String page);
    }


    /**
     * Método para obtener los datos desde la API propia
     * @param isbn código ISBN introducido por el suario
     * @return array con la respuesta
     */
    public Books getDatosISBN(String isbn){
        Gson gson = new GsonBuilder().create();
        RestAdapter restAdapter = new RestAdapter
                .Builder()
                .setEndpoint(service_url)
                .setConverter(new GsonConverter(gson))
                .build();

        //Creo la conexión con el servicio mediante un objeto resAdmin Service
        GetISBNDatos getISBN = restAdapter.create(GetISBNDatos.class);

        Books libro = getISBN.getDatosISBN(isbn, 1);

        String jsonInString = gson.toJson(libro);
        System.out.println(jsonInString);
        return libro;
    }

    /**
     * Método para obtener los datos desde la API de Google
     * @param isbn código ISBN introducido por el usuario
     * @return array con la respuesta
     */
    public BooksGoogle getDatosISBNGoogle(String isbn){
        Gson gson = new GsonBuilder().create();
        RestAdapter restAdapter = new RestAdapter
                .Builder()
                .setEndpoint(service_url)
                .setConverter(new GsonConverter(gson))
                .build();

        //Creo la conexión con el servicio mediante un objeto resAdmin Service
        GetISBNDatos getISBN = restAdapter.create(GetISBNDatos.class);

        BooksGoogle libro = getISBN.getDatosISBNGoogle(isbn, 1);

        String jsonInString = gson.toJson(libro);
        System.out.println("Google API: "+jsonInString);
        return libro;
    }

    /**
     * Método para obtener los datos desde la API de Open Library
     * @param isbn código ISBN introducido por el usuario
     * @return array con la respuesta
     */
    public OpenLibraryBook getDatosISBN_openLibrary(String isbn){
        Gson gson = new GsonBuilder().create();
        RestAdapter restAdapter = new RestAdapter
                .Builder()
                .setEndpoint(service_url)
                .setConverter(new GsonConverter(gson))
                .build();

        //Creo la conexión con el servicio mediante un objeto resAdmin Service
        GetISBNDatos getISBN = restAdapter.create(GetISBNDatos.class);

        OpenLibraryBook libro = getISBN.getDatosISBN_openLibrary(isbn);

        String jsonInString = gson.toJson(libro);
        System.out.println(jsonInString);
        return libro;
    }


    /**
     * Método para obtener los datos desde la API de Open Library
     * @param isbn código ISBN introducido por el usuario
     * @return array con la respuesta
     */
    public OpenLibraryBook getDatosISBNOpenLibraryClient(String isbn){
        Gson gson = new GsonBuilder().create();
        RestAdapter restAdapter = new RestAdapter
                .Builder()
                .setEndpoint(service_url_open_library)
                .setConverter(new GsonConverter(gson))
                .build();

        //Creo la conexión con el servicio mediante un objeto resAdmin Service
        GetISBNDatos getISBN = restAdapter.create(GetISBNDatos.class);

        OpenLibraryBook libro = getISBN.getDatosISBNOpenLibraryClient(isbn, "data", "json");

        String jsonInString = gson.toJson(libro);
        System.out.println(jsonInString);
        return libro;
    }

    /**
     * Método para obtener los datos desde la API para obtener libros por búsqueda
     * @param busqueda título de los libros a buscar
     * @return array con la respuesta
     */
    public OpenLibraryAPIBooks getIsbnLibroPorBusqueda(String busqueda){
        Gson gson = new GsonBuilder().create();
        RestAdapter restAdapter = new RestAdapter
                .Builder()
                .setEndpoint(service_url_open_library)
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .setConverter(new GsonConverter(gson))
                .build();

        //Creo la conexión con el servicio mediante un objeto resAdmin Service
        GetISBNDatos getISBN = restAdapter.create(GetISBNDatos.class);

        OpenLibraryAPIBooks libro = getISBN.getIsbnLibroPorBusqueda(busqueda, "1");

        String jsonInString = gson.toJson(libro);
        System.out.println(jsonInString);
        return libro;
    }
}
