// Stand-in for the servers the app talks to, which can't be reached here: the app's own server
// (login, accounts, read lists, achievements, premium, ISBN catalogue and its Open Library and
// Google lookups), Open Library (/api/books, /search.json) and Google Books (/books/v1/volumes).
// One HTTP server on 127.0.0.1 holds its state in memory, starting from datos.json beside it;
// iniciar() points the app's Rest* classes at it through their lista_libros.* settings. Mails are
// not sent: they are printed and kept in buzon.
package servidor;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class ServidorLibros {

    private static final String ENLACE_APP = "https://www.bookshelf-app.example/";

    private final Gson gson = new Gson();
    private final HttpServer servidor;
    private final Map<String, JsonObject> usuarios = new LinkedHashMap<>();
    private final Map<String, JsonObject> catalogo = new HashMap<>();
    private final Map<String, JsonObject> openLibrary = new LinkedHashMap<>();
    private final Map<String, JsonObject> google = new HashMap<>();
    private final Map<String, JsonObject> logros = new HashMap<>();
    private final Set<String> logrosDados = new HashSet<>();
    /** Each mail sent: its address and the link it carries. */
    private final List<String[]> buzon = new ArrayList<>();
    /** Each URL asked for, as an access log keeps it. */
    private final List<String> urls = new ArrayList<>();
    private int siguienteId = 1;

    /** Starts the server on a free port of 127.0.0.1 and points the app at it. */
    public static ServidorLibros iniciar() throws IOException {
        ServidorLibros s = new ServidorLibros(System.getProperty("servidor.datos", "stubs/server/datos.json"));
        String url = "http://127.0.0.1:" + s.servidor.getAddress().getPort();
        System.setProperty("lista_libros.service_url", url);
        System.setProperty("lista_libros.service_url_open_library", url);
        System.setProperty("lista_libros.service_url_google_books", url);
        return s;
    }

    private ServidorLibros(String datos) throws IOException {
        JsonObject d = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(datos)), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : d.getAsJsonArray("catalogo")) catalogo.put(texto(e.getAsJsonObject(), "isbn"), e.getAsJsonObject());
        for (JsonElement e : d.getAsJsonArray("openLibrary")) openLibrary.put(texto(e.getAsJsonObject(), "isbn"), e.getAsJsonObject());
        for (JsonElement e : d.getAsJsonArray("google")) google.put(texto(e.getAsJsonObject(), "isbn"), e.getAsJsonObject());
        for (JsonElement e : d.getAsJsonArray("logros")) logros.put(texto(e.getAsJsonObject(), "tipo_logro"), e.getAsJsonObject());
        for (JsonElement e : d.getAsJsonArray("usuarios")) {
            JsonObject u = nuevoUsuario(texto(e.getAsJsonObject(), "nombre"), texto(e.getAsJsonObject(), "email"), texto(e.getAsJsonObject(), "contra"), true);
            for (JsonElement libro : e.getAsJsonObject().getAsJsonArray("leidos")) anadirLeido(u, libro.getAsJsonObject());
        }
        servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        servidor.createContext("/", this::atender);
        servidor.start();
    }

    public void parar() {
        servidor.stop(0);
    }

    /** The only way to make a user premium: a test's own call. */
    public void setPremium(String email, boolean premium) {
        usuarios.get(email).addProperty("premium", premium);
    }

    /** The link of the last mail sent to that address, or null. */
    public String ultimoEnlace(String email) {
        String enlace = null;
        for (String[] correo : buzon) if (correo[0].equals(email)) enlace = correo[1];
        return enlace;
    }

    /** Whether that text stood in a URL the server was asked for. */
    public boolean enAlgunaUrl(String texto) {
        for (String url : urls) if (url.contains(texto)) return true;
        return false;
    }

    private synchronized void atender(HttpExchange ex) throws IOException {
        urls.add(ex.getRequestURI().toString());
        Map<String, String> p = parametros(ex.getRequestURI().getRawQuery());
        String cuerpo = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String tipo = ex.getRequestHeaders().getFirst("Content-Type");
        if (tipo != null && tipo.startsWith("application/x-www-form-urlencoded")) p.putAll(parametros(cuerpo));
        String ruta = ex.getRequestURI().getPath();
        Object respuesta;
        try {
            respuesta = responder(ruta, p, cuerpo, ex.getRequestHeaders().getFirst("X-AUTH-TOKEN"));
        } catch (SecurityException e) {
            enviar(ex, 401, "token");
            return;
        }
        if (respuesta == null) {
            enviar(ex, 404, "");
        } else {
            enviar(ex, 200, respuesta instanceof String ? (String) respuesta : gson.toJson(respuesta));
        }
    }

    private Object responder(String ruta, Map<String, String> p, String cuerpo, String token) {
        switch (ruta) {
            case "/php/registro/registro.php": {
                if (usuarios.containsKey(p.get("register-mail"))) return "Devuelve";
                JsonObject u = nuevoUsuario(p.get("register-name"), p.get("register-mail"), p.get("register-contra"), false);
                u.addProperty("codigo", UUID.randomUUID().toString());
                correo(p.get("register-mail"), ENLACE_APP + "?code=" + texto(u, "codigo"));
                return "1";
            }
            case "/php/login/confirmar_email_service.php":
                for (JsonObject u : usuarios.values()) {
                    if (p.get("code") != null && p.get("code").equals(texto(u, "codigo"))) {
                        if (u.get("confirmado").getAsBoolean()) return "-1";
                        u.addProperty("confirmado", true);
                        return "1";
                    }
                }
                return "0";
            case "/php/login/conexionLoginPost.php": {
                JsonObject login = JsonParser.parseString(cuerpo).getAsJsonObject();
                return login(texto(login, "usuario"), texto(login, "pass"));
            }
            case "/php/login/conexionLogin.php":
                return login(p.get("login-email"), p.get("login-password"));
            case "/php/APP_LISTAS/conexionLoginGoogle.php": {
                String tokenGoogle = p.get("tokenGoogle");
                if (tokenGoogle == null || tokenGoogle.isEmpty()) return respuestaLogin(null);
                JsonObject u = usuarios.get(p.get("b"));
                if (u == null) u = nuevoUsuario(p.get("a"), p.get("b"), null, true);
                u.addProperty("imagen", p.get("d"));
                return respuestaLogin(u);
            }
            case "/php/login/recordar_contra_service.php": {
                JsonObject u = usuarios.get(p.get("emailUser"));
                if (u == null) return "-13";
                u.addProperty("codigoContra", UUID.randomUUID().toString());
                correo(p.get("emailUser"), ENLACE_APP + "?email=" + URLEncoder.encode(p.get("emailUser"), StandardCharsets.UTF_8) + "&code=" + texto(u, "codigoContra"));
                return "1";
            }
            case "/php/login/cambia_contra_service.php": {
                JsonObject u = usuarios.get(p.get("emailUser"));
                if (u == null) return "-13";
                if (p.get("code") == null || !p.get("code").equals(texto(u, "codigoContra"))) return "-12";
                if (p.get("contra") == null || !p.get("contra").matches("^(?=\\w*\\d)(?=\\w*[A-Z])(?=\\w*[a-z])\\S{6,30}$")) return "-11";
                u.addProperty("contra", p.get("contra"));
                u.remove("codigoContra");
                return "1";
            }
            case "/php/APP_LISTAS/get_mi_lista_leidos.php":
                return con("libros", autorizado(p.get("idUser"), token).getAsJsonArray("leidos"));
            case "/php/APP_LISTAS/set_libro_leido.php":
                anadirLeido(autorizado(p.get("id_usuario"), token), JsonParser.parseString(cuerpo).getAsJsonObject());
                return "1";
            case "/php/APP_LISTAS/borrar_libro_leido.php": {
                JsonArray leidos = autorizado(p.get("id_usuario"), token).getAsJsonArray("leidos");
                for (int i = 0; i < leidos.size(); i++) {
                    if (texto(leidos.get(i).getAsJsonObject(), "id").equals(p.get("id_libro"))) {
                        leidos.remove(i);
                        return "1";
                    }
                }
                return "0";
            }
            case "/php/gamificacion/comprobar_logro.php": {
                JsonObject logro = logros.get(p.get("tipo_logro"));
                if (logro == null || !logrosDados.add(p.get("id_user") + "/" + p.get("tipo_logro"))) return "";
                return con("logros", lista(logro));
            }
            case "/php/compras/obtenerPremium.php": {
                JsonObject u = usuarioPorId(p.get("id_user"));
                return u != null && u.get("premium").getAsBoolean() ? "1" : "0";
            }
            case "/php/compras/comprar_premium.php":
            case "/php/compras/comprar_creditos.php":
                return "0";
            case "/php/formularios/get_isbn.php": {
                JsonObject libro = catalogo.get(p.get("isbn"));
                if (libro == null) {
                    libro = new JsonObject();
                    libro.addProperty("isbn", "null");
                }
                return con("books", lista(libro));
            }
            case "/php/formularios/set_isbn.php": {
                JsonObject libro = new JsonObject();
                libro.addProperty("isbn", p.get("isbn"));
                libro.addProperty("nombre_libro", p.get("nombre"));
                libro.addProperty("editorial_libro", p.get("editorial"));
                libro.addProperty("autor", p.get("autor"));
                libro.addProperty("imagen", p.get("imagenLibro"));
                libro.addProperty("categoria", p.get("categoria"));
                libro.addProperty("subcategoria", p.get("subcategoria"));
                catalogo.put(p.get("isbn"), libro);
                return "1";
            }
            case "/python/barcode_finder_open_library_cover.php":
                return openLibrary.getOrDefault(p.get("isbn"), new JsonObject());
            // Open Library's /api/books with format=json returns an object keyed by each bibkey,
            // such as "ISBN:9780140328721"; this stub returns the stored entry itself, ignores
            // format and jscmd, and finds nothing for a comma-separated list of bibkeys, giving
            // {}.
            case "/api/books": {
                String isbn = p.get("bibkeys") == null ? "" : p.get("bibkeys").replace("ISBN:", "");
                return openLibrary.getOrDefault(isbn, new JsonObject());
            }
            // Open Library's search also matches authors and other fields and returns many fields
            // per doc; here a book matches only when every lowercased word of q is in its title,
            // and each doc has just a title. For q "mr fox", both "mr" and "fox" occur in
            // "Fantastic Mr Fox"; an empty q splits into one empty word, which every title
            // contains.
            case "/search.json": {
                JsonArray docs = new JsonArray();
                for (JsonObject libro : openLibrary.values()) {
                    boolean todas = true;
                    for (String palabra : p.getOrDefault("q", "").toLowerCase().split("\\s+")) {
                        todas &= texto(libro, "titulo").toLowerCase().contains(palabra);
                    }
                    if (todas) {
                        JsonObject doc = new JsonObject();
                        doc.addProperty("title", texto(libro, "titulo"));
                        docs.add(doc);
                    }
                }
                return con("docs", docs);
            }
            case "/python/barcodefinder_lanzador_google.php":
                return volumenes(google.get(p.get("isbn")));
            // Google Books searches full text; this stub looks up only an exact ISBN after
            // removing the "isbn:" prefix, so any other query gives totalItems 0.
            case "/books/v1/volumes":
                return volumenes(google.get(p.getOrDefault("q", "").replace("isbn:", "")));
            default:
                return null;
        }
    }

    private JsonObject nuevoUsuario(String nombre, String email, String contra, boolean confirmado) {
        JsonObject u = new JsonObject();
        u.addProperty("id", String.valueOf(siguienteId++));
        u.addProperty("nombre", nombre);
        u.addProperty("email", email);
        u.addProperty("contra", contra);
        u.addProperty("confirmado", confirmado);
        u.addProperty("premium", false);
        u.addProperty("imagen", "");
        u.add("leidos", new JsonArray());
        usuarios.put(email, u);
        return u;
    }

    private void anadirLeido(JsonObject u, JsonObject libro) {
        libro.addProperty("id", String.valueOf(siguienteId++));
        libro.remove("leido");
        u.getAsJsonArray("leidos").add(libro);
    }

    private JsonObject login(String email, String contra) {
        JsonObject u = usuarios.get(email);
        return respuestaLogin(u != null && contra != null && contra.equals(texto(u, "contra")) ? u : null);
    }

    /** Item 0 is the user (id "-1" for wrong credentials), item 1 a fresh token. */
    private JsonObject respuestaLogin(JsonObject u) {
        JsonObject datos = new JsonObject();
        if (u == null) {
            datos.addProperty("id", "-1");
            return con("login", lista(datos));
        }
        u.addProperty("token", UUID.randomUUID().toString());
        datos.addProperty("usuario", texto(u, "email"));
        datos.addProperty("id", texto(u, "id"));
        datos.addProperty("confirm", u.get("confirmado").getAsBoolean() ? "1" : "0");
        datos.addProperty("imagen", texto(u, "imagen"));
        datos.addProperty("nombre", texto(u, "nombre"));
        datos.addProperty("id_brasanor", texto(u, "id"));
        JsonObject token = new JsonObject();
        token.addProperty("tokenAuth", texto(u, "token"));
        return con("login", lista(datos, token));
    }

    private JsonObject usuarioPorId(String id) {
        for (JsonObject u : usuarios.values()) {
            if (texto(u, "id").equals(id)) return u;
        }
        return null;
    }

    private JsonObject autorizado(String id, String token) {
        JsonObject u = usuarioPorId(id);
        if (u == null || token == null || !token.equals(texto(u, "token"))) throw new SecurityException();
        return u;
    }

    /** A Google Books answer: the volume's title, publisher, cover, description and snippet. */
    private JsonObject volumenes(JsonObject libro) {
        JsonObject respuesta = new JsonObject();
        respuesta.addProperty("totalItems", libro == null ? 0 : 1);
        if (libro != null) {
            JsonObject info = new JsonObject();
            // Google Books puts the cover under volumeInfo.imageLinks.thumbnail; this stub writes
            // thumbnail straight into volumeInfo and leaves out fields such as authors.
            for (String campo : new String[]{"title", "publisher", "thumbnail", "description"}) {
                if (libro.has(campo)) info.addProperty(campo, texto(libro, campo));
            }
            JsonObject item = new JsonObject();
            item.add("volumeInfo", info);
            if (libro.has("textSnippet")) {
                JsonObject busqueda = new JsonObject();
                busqueda.addProperty("textSnippet", texto(libro, "textSnippet"));
                item.add("searchInfo", busqueda);
            }
            respuesta.add("items", lista(item));
        }
        return respuesta;
    }

    /** The one-key objects the app's models wrap their lists in. */
    private static JsonObject con(String clave, JsonElement valor) {
        JsonObject objeto = new JsonObject();
        objeto.add(clave, valor);
        return objeto;
    }

    private static JsonArray lista(JsonElement... elementos) {
        JsonArray lista = new JsonArray();
        for (JsonElement elemento : elementos) lista.add(elemento);
        return lista;
    }

    private void correo(String email, String enlace) {
        buzon.add(new String[]{email, enlace});
        System.out.println("Correo a " + email + ": " + enlace);
    }

    private static String texto(JsonObject o, String campo) {
        return o.has(campo) && !o.get(campo).isJsonNull() ? o.get(campo).getAsString() : null;
    }

    private static Map<String, String> parametros(String query) {
        Map<String, String> p = new HashMap<>();
        if (query == null || query.isEmpty()) return p;
        for (String par : query.split("&")) {
            String[] kv = par.split("=", 2);
            p.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return p;
    }

    private static void enviar(HttpExchange ex, int codigo, String texto) throws IOException {
        byte[] bytes = texto.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(codigo, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
