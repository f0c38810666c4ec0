package com.brasanor.lista_libros.Util.Network;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * Clase para las peticiones REST de las compras desde la app
 */
public class RestCompras {

    private String service_url = System.getProperty("lista_libros.service_url", "https://www.bookshelf-app.example");

    /**
     * Interfaz para obtener el JSON de las compras y del estado Premium
     *
     */
    public interface Gamificacion {
        @GET("/php/compras/comprar_premium.php")
        String comprarPremium(@Query("id_user") String idUser,
                              @Query("purchase_token") String purchaseToken,
                              @Query("packageName") String packageName,
                              @Query("subscriptionId") String subscriptionId);

        @GET("/php/compras/comprar_creditos.php")
        String comprarCreditos(@Query("id_user") String idUser,
                               @Query("purchase_token") String purchaseToken,
                               @Query("packageName") String packageName,
                               @Query("subscriptionId") String subscriptionId);

        @GET("/php/compras/obtenerPremium.php")
        String obtenerPremium(@Query("id_user") String idUser);
    }

    /**
     * Método para conseguir si un usuario tiene Premium activo
     * @param idUser id del usuario
     * @return true si el usuario tiene premium activo
     */
    public Boolean esPremium(String idUser, final String tokenF){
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

        String result = getLogro.obtenerPremium(idUser);

        Log.e("result", "premium " + result);

        if (result.equals("1")){
            return true;
        } else {
            return false;
        }
    }

    /**
     * Método para comprar un premium
     * @param idUser id del usuario
     * @param purchaseToken string con el token de compra de Google
     * @param packageName String con el nombre del paquete
     * @param subscriptionId String con el id de la suscripción
     * @return string con la respuesta
     */
    public String comprarPremium(String idUser, String purchaseToken, String packageName, String subscriptionId, final String tokenF) {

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

        String result = getLogro.comprarPremium(idUser, purchaseToken, packageName, subscriptionId);

        System.out.println("llegaLogro:"+result);
        return result;
    }

    /**
     * Método para comprar créditos
     * @param idUser id del usuario
     * @param purchaseToken string con el token de compra de Google
     * @param packageName String con el nombre del paquete
     * @param subscriptionId String con el id de la suscripción
     * @return string con la respuesta
     */
    public String comprarCreditos(String idUser, String purchaseToken, String packageName, String subscriptionId, final String tokenF) {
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

        String result = getLogro.comprarCreditos(idUser, purchaseToken, packageName, subscriptionId);

        System.out.println("llegaLogro:"+result);
        return result;
    }
}
