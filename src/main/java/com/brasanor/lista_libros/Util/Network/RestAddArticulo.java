package com.brasanor.lista_libros.Util.Network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * Interfaz para hacer peticiones REST para añadir ISBN a una categoría o subcategoría
 */
public class RestAddArticulo {

    private String service_url = System.getProperty("lista_libros.service_url", "https://www.bookshelf-app.example");
    private String service_url_nominatim = "https://nominatim.openstreetmap.org";

    /**
     * Interfaz para obtener el JSON de Añadir ISBN
     *
     */
    public interface AddArticuloNew {
        @FormUrlEncoded
        @POST("/php/formularios/set_isbn.php")
        public String setIsbn(@Field("isbn") String isbn, @Field("nombre") String nombre,
                              @Field("editorial") String editorial,
                              @Field("autor") String autor,
                              @Field("imagenLibro") String imagenLibro,
                              @Field("categoria") String categoria,
                              @Field("subcategoria") String subcategoria);
    }

    /**
     * Método para conseguir guardar una categoría o subcategoría
     * @param isbn código ISBN escaneado
     * @param nombre nombre del libro
     * @param editorial nombre de la editorial
     * @param autor nombre de los autores
     * @param imagenLibro URL de la imagen del libro
     * @param categoria categoría propuesta
     * @param subcategoria subcategoría propuesta
     * @return string con la respuesta
     */
    public String setIsbn(String isbn, String nombre, String editorial, String autor, String imagenLibro, String categoria, String subcategoria){
        Gson gson = new GsonBuilder().create();
        RestAdapter restAdapter = new RestAdapter
                .Builder()
                .setEndpoint(service_url)
                .setConverter(new GsonConverter(gson))
                .build();

        //Creo la conexión con el servicio mediante un objeto resAdmin Service
        AddArticuloNew getRespuesta = restAdapter.create(AddArticuloNew.class);

        String respuesta = getRespuesta.setIsbn(isbn, nombre , editorial, autor, imagenLibro, categoria, subcategoria);

        String respuestaFinal = gson.toJson(respuesta);
        System.out.println(respuestaFinal);

        return respuesta;
    }
}
