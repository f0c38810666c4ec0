package com.brasanor.lista_libros.Util.Network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brasanor.lista_libros.Objetos.ListaLibros.LibroAPI;
import com.brasanor.lista_libros.Objetos.ListaLibros.Libros;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * Interfaz para hacer peticiones REST para obtener las listas del usuario
 */
public class RestListas {


    private String service_url = System.getProperty("lista_libros.service_url", "https://www.bookshelf-app.example");

    /**
     * Interfaz para obtener el JSON de las listas de libros leídos
     *
     */
    public interface GetObtenerListas {
        @GET("/php/APP_LISTAS/get_mi_lista_leidos.php")
        Libros getListaLeidos(@Query("idUser") String idUser);

        @POST("/php/APP_LISTAS/set_libro_leido.php")
        String setLibroLeido(@Body LibroAPI libroAPI, @Query("id_usuario") String idusuario);

        @GET("/php/APP_LISTAS/borrar_libro_leido.php")
        String borrarLibroLeido(@Query("id_libro") String idlibro, @Query("id_usuario") String idusuario);
    }

    /**
     * Método para obtener las listas desde la API
     * @param idquierolibros id del usuario
     * @return array con las listas del usuario
     */
    public Libros getListaLeidos(String idquierolibros, final String tokenF){
        Gson gson = new GsonBuilder().create();

        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                request.addHeader("X-AUTH-TOKEN", tokenF);
            }
        };

        RestAdapter restAdapter = new RestAdapter
                .Builder()
                .setEndpoint(service_url)
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .setConverter(new GsonConverter(gson))
                .setRequestInterceptor(requestInterceptor)
                .build();

        //Creo la conexión con el servicio mediante un objeto resAdmin Service
        GetObtenerListas getListas = restAdapter.create(GetObtenerListas.class);

        Libros listaLibros = getListas.getListaLeidos(idquierolibros);

        String jsonInString= gson.toJson(listaLibros);
        System.out.println("lleeeega + "+ jsonInString);
        return listaLibros;
    }

    /**
     * Método para añadir un libro a leídos
     * @param libroAPI objeto con un  libro
     * @param idquierolibros id del usuario
     * @return String con la respuesta
     */
    public String setLibroLeido(LibroAPI libroAPI, String idquierolibros, final String tokenF){
        Gson gson = new GsonBuilder().create();

        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                request.addHeader("X-AUTH-TOKEN", tokenF);
            }
        };

        RestAdapter restAdapter = new RestAdapter
                .Builder()
                .setEndpoint(service_url)
                .setConverter(new GsonConverter(gson))
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .setRequestInterceptor(requestInterceptor)
                .build();

        //Creo la conexión con el servicio mediante un objeto resAdmin Service
        GetObtenerListas getObtenerListas = restAdapter.create(GetObtenerListas.class);

        String listaLibros = getObtenerListas.setLibroLeido(libroAPI, idquierolibros);

        System.out.println("lleeeega add + "+ listaLibros);
        return listaLibros;
    }

    /**
     * Método para borrar un ISBN de leídos
     * @param idlibro id del libro
     * @param idquierolibros id del usuario
     * @return String con la respuesta
     */
    public String borrarLibroLeido(String idlibro, String idquierolibros, final String tokenF){
        Gson gson = new GsonBuilder().create();

        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                request.addHeader("X-AUTH-TOKEN", tokenF);
            }
        };

        RestAdapter restAdapter = new RestAdapter
                .Builder()
                .setEndpoint(service_url)
                .setConverter(new GsonConverter(gson))
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .setRequestInterceptor(requestInterceptor)
                .build();

        //Creo la conexión con el servicio mediante un objeto resAdmin Service
        GetObtenerListas getObtenerListas = restAdapter.create(GetObtenerListas.class);

        String listaLibros = getObtenerListas.borrarLibroLeido(idlibro, idquierolibros);

        System.out.println("lleeeega add + "+ listaLibros);
        return listaLibros;
    }
}
