package com.brasanor.lista_libros.Util.Network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brasanor.lista_libros.Objetos.Logros.Logros;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * Clase para las peticiones REST de la gamificación
 */
public class RestGamificacion {

    private String service_url = System.getProperty("lista_libros.service_url", "https://www.bookshelf-app.example");

    /**
     * Interfaz para obtener el JSON de Logros
     *
     */
    public interface Gamificacion {
        @GET("/php/gamificacion/comprobar_logro.php")
        Logros getLogro(@Query("tipo_logro") String tipoLogro, @Query("id_user") String idUser, @Query("id_user_brasanor") String idUserBrasanor);
    }

    /**
     * Método para conseguir un logro
     * @param idUser id del usuario
     * @param idUserBrasanor id del usuario en la web
     * @param tipoLogro tipo de logro a obtener
     * @return objeto con la respuesta
     */
    public Logros getLogro(final String idUser, String idUserBrasanor, String tipoLogro, final String tokenF) {

        System.out.println("Prueba con "+idUser+" "+tipoLogro);
        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                request.addHeader("X-AUTH-TOKEN", tokenF);
            }
        };

        Gson gson = new GsonBuilder().create();
        RestAdapter restAdapter = new RestAdapter
                .Builder()
                .setEndpoint(service_url)
                .setConverter(new GsonConverter(gson))
                .setRequestInterceptor(requestInterceptor)
                .build();

        //Creo la conexión con el servicio mediante un objeto resAdmin Service
        Gamificacion getLogro = restAdapter.create(Gamificacion.class);

        Logros llegaLogro = getLogro.getLogro(tipoLogro, idUser, idUserBrasanor);

        String jsonInString = gson.toJson(llegaLogro);
        System.out.println("llegaLogro:"+jsonInString);
        return llegaLogro;
    }
}
