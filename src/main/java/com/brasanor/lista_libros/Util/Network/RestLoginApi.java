package com.brasanor.lista_libros.Util.Network;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brasanor.lista_libros.Objetos.Login.ConectionLogin;
import com.brasanor.lista_libros.Objetos.Login.LoginObj;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * Clase para conectar por API con el servidor
 */
public class RestLoginApi {

    private String service_url = System.getProperty("lista_libros.service_url", "https://www.bookshelf-app.example");

    /**
     * Interfaz para obtener el JSON de login, registro y gestión de la cuenta
     *
     */
    public interface GetUsuarioConexionAPI {
        @GET("/php/login/conexionLogin.php")
        ConectionLogin getUsuarioLogin(@Query("login-email") String loginemail, @Query("login-password") String loginpassword, @Query("loguear") String loguear
        , @Query("recordar") int recordar, @Query("type_app") int type_app, @Query("tipo_android_app") String tipo_android_app);

        @POST("/php/login/conexionLoginPost.php")
        ConectionLogin getUsuarioLoginPost(@Body LoginObj loginObj);

        @FormUrlEncoded
        @POST("/php/APP_LISTAS/conexionLoginGoogle.php")
        ConectionLogin getUsuarioLoginGoogle(@Field("a") String nombre, @Field("b") String email, @Field("c") String idGoogle
                , @Field("d") String foto, @Field("tokenGoogle") String token);
        @FormUrlEncoded
        @POST("/php/registro/registro.php")
        String registrarUsuario(@Field("register-name") String nombre, @Field("register-lastname") String apellido
                , @Field("register-mail") String mail, @Field("register-contra") String contra, @Field("register-telef") String telefono
                , @Field("terminosAceptados") String terminos, @Field("aviso_email_general") String avisoEmailGeneral, @Field("type_app") String typeApp, @Field("tipo_android_app") String tipoAndroidApp);

        @GET("/php/login/recordar_contra_service.php")
        String recordarContra(@Query("emailUser") String email, @Query("type_app") int type_app);

        @FormUrlEncoded
        @POST("/php/login/cambia_contra_service.php")
        String cambiarContra(@Field("emailUser") String email, @Field("contra") String contra
        , @Field("code") String code, @Field("type_app") int type_app);

        @GET("/php/login/confirmar_email_service.php")
        String confirmarEmail(@Query("code") String code);
    }

    /**
     * Hacer la conexión con el servidor mediante un post
     * @param emailLogin email del usuario a conectar
     * @param passwordLogin contraseña del usuario a conectar
     * @return Un objeto de la clase ConectionLogin con la respuesta del servidor
     */
    public ConectionLogin getConexionUsuario(String emailLogin, String passwordLogin){
        Gson gson = new GsonBuilder().create();
        RestAdapter restAdapter = new RestAdapter
                .Builder()
                .setEndpoint(service_url)
                .setConverter(new GsonConverter(gson))
                .build();

        //Creo la conexión con el servicio mediante un objeto resAdmin Service
        GetUsuarioConexionAPI getUsuario = restAdapter.create(GetUsuarioConexionAPI.class);


        ConectionLogin user = getUsuario.getUsuarioLoginPost(new LoginObj(emailLogin, passwordLogin, "true", 0, 1, "1"));

        String jsonInString = gson.toJson(user);
        System.out.println(jsonInString);
        return user;
    }

    /**
     * Hacer la conexión con el servidor mediante un get
     * @param emailLogin email del usuario a conectar
     * @param passwordLogin contraseña del usuario a conectar
     * @return Un objeto de la clase ConectionLogin con la respuesta del servidor
     */
    public ConectionLogin getConexionUsuarioOld(String emailLogin, String passwordLogin){
        Gson gson = new GsonBuilder().create();
        RestAdapter restAdapter = new RestAdapter
                .Builder()
                .setEndpoint(service_url)
                .setConverter(new GsonConverter(gson))
                .build();

        //Creo la conexión con el servicio mediante un objeto resAdmin Service
        GetUsuarioConexionAPI getUsuario = restAdapter.create(GetUsuarioConexionAPI.class);

        ConectionLogin user = getUsuario.getUsuarioLogin(emailLogin, passwordLogin, "true", 0, 1, "1");

        String jsonInString = gson.toJson(user);
        System.out.println(jsonInString);
        return user;
    }


    /**
     * Hacer la conexión con Google mediante un post
     * @return Un objeto de la clase ConectionLogin con la respuesta del servidor
     */
    public ConectionLogin getUsuarioGoogle(String nombre, String email, String idGoogle, String foto, String token){
        Gson gson = new GsonBuilder().create();
        RestAdapter restAdapter = new RestAdapter
                .Builder()
                .setEndpoint(service_url)
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .setConverter(new GsonConverter(gson))
                .build();

        //Creo la conexión con el servicio mediante un objeto resAdmin Service
        GetUsuarioConexionAPI getUsuario = restAdapter.create(GetUsuarioConexionAPI.class);


        ConectionLogin user = getUsuario.getUsuarioLoginGoogle(nombre, email, idGoogle, foto, token);

        String jsonInString = gson.toJson(user);
        System.out.println(jsonInString);
        return user;
    }

    /**
     * Registrar un usuario
     * @param nombre nombre del usuario a registrar
     * @param apellido apellido del usuario a registrar
     * @param email email del usuario a registrar
     * @param contra contraseña del usuario a registrar
     * @param telefono telefono del usuario a registrar
     * @return String con la respuesta del servidor
     */
    public String registrarUsuario(String nombre, String apellido, String email, String contra, String telefono, String aceptoTerminos, String avisoEmailGeneral){
        Log.e("envia", nombre +","+apellido+","+email+","+telefono+","+aceptoTerminos+","+avisoEmailGeneral);
        Gson gson = new GsonBuilder().create();
        RestAdapter restAdapter = new RestAdapter
                .Builder()
                .setEndpoint(service_url)
                .setConverter(new GsonConverter(gson))
                .build();

        //Creo la conexión con el servicio mediante un objeto resAdmin Service
        GetUsuarioConexionAPI registrarUsuario = restAdapter.create(GetUsuarioConexionAPI.class);

        String respuesta = registrarUsuario.registrarUsuario(nombre, apellido, email, contra, telefono, aceptoTerminos, avisoEmailGeneral, "1", "1");

        String resp = gson.toJson(respuesta);
        System.out.println(resp);
        return respuesta;
    }

    /**
     * Método para hacer un recordatorio de contraseña
     * @param email mail del usuario
     * @return la respuesta
     */
    public String recordarContra(String email){
        Gson gson = new GsonBuilder().create();
        RestAdapter restAdapter = new RestAdapter
                .Builder()
                .setEndpoint(service_url)
                .setConverter(new GsonConverter(gson))
                .build();

        //Creo la conexión con el servicio mediante un objeto resAdmin Service
        GetUsuarioConexionAPI getUsuario = restAdapter.create(GetUsuarioConexionAPI.class);

        String respuesta = getUsuario.recordarContra(email, 1);

        String resp = gson.toJson(respuesta);
        System.out.println(resp);
        return respuesta;
    }

    /**
     * Método para cambiar la contraseña
     * @param email mail del usuario
     * @param contra contraseña nueva
     * @param code código de confirmación
     * @return la respuesta
     */
    public String cambiaContra(String email, String contra, String code){
        Gson gson = new GsonBuilder().create();
        RestAdapter restAdapter = new RestAdapter
                .Builder()
                .setEndpoint(service_url)
                .setConverter(new GsonConverter(gson))
                .build();

        //Creo la conexión con el servicio mediante un objeto resAdmin Service
        GetUsuarioConexionAPI getUsuario = restAdapter.create(GetUsuarioConexionAPI.class);

        String respuesta = getUsuario.cambiarContra(email, contra, code, 1);

        String resp = gson.toJson(respuesta);
        System.out.println(resp);
        return respuesta;
    }

    /**
     * Método para enviar la confirmación del mail
     * @param code código a confirmar
     * @return respuesta
     */
    public String confirmarEmail(String code){
        Gson gson = new GsonBuilder().create();
        RestAdapter restAdapter = new RestAdapter
                .Builder()
                .setEndpoint(service_url)
                .setConverter(new GsonConverter(gson))
                .build();

        //Creo la conexión con el servicio mediante un objeto resAdmin Service
        GetUsuarioConexionAPI getUsuario = restAdapter.create(GetUsuarioConexionAPI.class);
        Log.e("envia", "eee: "+code);
        String respuesta = getUsuario.confirmarEmail(code);

        String resp = gson.toJson(respuesta);
        System.out.println(resp);
        return respuesta;
    }
}
