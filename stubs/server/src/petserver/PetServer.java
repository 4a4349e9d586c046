/*
 * Backend replacement (not the real backend): an HTTP server on 127.0.0.1 that answers the
 * addresses of com.elbevel.config.Config. Each area's handlers live in a class of this package
 * (UserApi, NewsApi, ...) whose constructor takes this server and registers its routes; state is
 * held in memory, seed data comes from seed/*.json on the class path.
 * Run alone: mvn -q test-compile exec:java (see README), or start(port) from a test.
 */
package petserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class PetServer {
    /** The area classes, each registering its own routes; a missing one is skipped. */
    private static final String[] AREAS = {"UserApi", "NewsApi", "ForumApi", "WalletApi", "PetsApi",
            "MallApi", "OrderApi", "ChatApi"};

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer http;
    private final Map<String, Api> routes = new ConcurrentHashMap<>();
    private final Map<String, Object> areas = new ConcurrentHashMap<>();
    /** uploaded images and release files, by their path below /pets/upload */
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(1000);

    private PetServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        for (String name : AREAS) {
            try {
                Class<?> c = Class.forName("petserver." + name);
                areas.put(name, c.getConstructor(PetServer.class).newInstance(this));
            } catch (ClassNotFoundException e) {
                // this area has no handlers yet
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(name, e);
            }
        }
    }

    private static PetServer shared;

    /**
     * The one server of this JVM, started on a free port at the first call, with the system property
     * "pets.url" (read by Config.URL) pointed at it. Tests and the start runner use it.
     */
    public static synchronized PetServer shared() throws IOException {
        if (shared == null) {
            shared = start(0);
            System.setProperty("pets.url", shared.url());
        }
        return shared;
    }

    /** Starts a server on the port (0: a free one). */
    public static PetServer start(int port) throws IOException {
        PetServer s = new PetServer(port);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The address to give Config.URL, through the system property "pets.url". */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    /** Registers a handler for an action such as "user/user-api!login". */
    public void route(String action, Api api) {
        routes.put(action, api);
    }

    /** The area object of that name (for state that crosses areas), or null. */
    @SuppressWarnings("unchecked")
    public <T> T area(String name) {
        return (T) areas.get(name);
    }

    public int nextId() {
        return ids.incrementAndGet();
    }

    /** The seed file seed/NAME.json from the class path. */
    public static JsonElement seed(String name) {
        InputStream in = PetServer.class.getResourceAsStream("/seed/" + name + ".json");
        if (in == null) {
            throw new IllegalStateException("no seed/" + name + ".json");
        }
        return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
    }

    /** Stores an uploaded image; returns its path below Config.URL_IMAGE_PRE, such as "/img/12.png". */
    public String saveImage(byte[] data, String ext) {
        String name = "/img/" + nextId() + "." + (ext == null ? "png" : ext);
        images.put(name, data);
        return name;
    }

    /** The bytes of the file seed/NAME from the class path. */
    public static byte[] seedFile(String name) {
        try (InputStream in = PetServer.class.getResourceAsStream("/seed/" + name)) {
            if (in == null) {
                throw new IllegalStateException("no seed/" + name);
            }
            return readAll(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stores a file to serve below Config.URL_IMAGE_PRE under its path, such as "/apk/pets-1.1.apk". */
    public void saveFile(String path, byte[] data) {
        images.put(path, data);
    }

    /** {"flag":"success","message":...} */
    public static Map<String, Object> ok(String message) {
        Map<String, Object> m = new java.util.LinkedHashMap<>();
        m.put("flag", "success");
        m.put("message", message);
        return m;
    }

    /** {"flag":"fail","message":...} */
    public static Map<String, Object> fail(String message) {
        Map<String, Object> m = new java.util.LinkedHashMap<>();
        m.put("flag", "fail");
        m.put("message", message);
        return m;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/pets/upload/")) {
                byte[] img = images.get(path.substring("/pets/upload".length()));
                send(ex, img == null ? 404 : 200, img == null ? new byte[0] : img,
                        path.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/png");
                return;
            }
            int api = path.indexOf("/api/");
            String action = api < 0 ? path : path.substring(api + 5);
            Req r = new Req(action);
            parseQuery(ex.getRequestURI().getRawQuery(), r.params);
            r.body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/")) {
                Multipart.parse(r, type, r.body);
            } else if (type != null && type.contains("json")) {
                try {
                    for (Map.Entry<String, JsonElement> e : JsonParser.parseString(
                            new String(r.body, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                        r.params.put(e.getKey(), e.getValue().isJsonPrimitive()
                                ? e.getValue().getAsString() : e.getValue().toString());
                    }
                } catch (RuntimeException e) {
                    // not an object: the handler reads r.body
                }
            } else {
                parseQuery(new String(r.body, StandardCharsets.UTF_8), r.params);
            }
            Api handler = routes.get(action);
            if (handler == null) {
                send(ex, 404, GSON.toJson(fail("no such address: " + action)).getBytes(StandardCharsets.UTF_8),
                        "application/json;charset=utf-8");
                return;
            }
            Object out;
            synchronized (this) {
                out = handler.handle(r);
            }
            String text = out instanceof String ? (String) out : GSON.toJson(out);
            send(ex, 200, text.getBytes(StandardCharsets.UTF_8), text.startsWith("<")
                    ? "text/html;charset=utf-8" : "application/json;charset=utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, GSON.toJson(fail(String.valueOf(e))).getBytes(StandardCharsets.UTF_8),
                    "application/json;charset=utf-8");
        }
    }

    private static void parseQuery(String q, Map<String, String> into) throws IOException {
        if (q == null || q.isEmpty()) {
            return;
        }
        for (String pair : q.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, byte[] data, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(data);
        }
    }

    public static void main(String[] args) throws IOException {
        PetServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend replacement on " + s.url() + " (set -Dpets.url=" + s.url() + ")");
    }
}
