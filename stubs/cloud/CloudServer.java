package cloud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.Strictness;
import com.google.gson.stream.JsonReader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's cloud back-ends (the key SDK's DK service "dkb/v1" and "ota/v1", the app
 * server of the JS bridge's CommonService and of the SDKs' Cloud classes, the analytics collector).
 * Plain HTTP on 127.0.0.1; every answer is made from the stored state (Store) and the request.
 *
 * <p>Usage: {@code java -cp target/classes:gson.jar cloud.CloudServer [port] [dataDir] [seedFile]};
 * defaults from CLOUD_PORT (18840), CLOUD_DATA (target/cloud-data), CLOUD_SEED
 * (stubs/cloud/seed.json), MQTT_PORT (18830, the broker named in login answers).
 *
 * <p>A route answers every path that ends with its name, so a base URL with any prefix
 * (".../api/") reaches it. The stand-in's own paths for the other stand-ins and call files are
 * under "_admin/": dkToken, vehicle/report, state (AppService), carKeys (DkService: what a car's key
 * module is provisioned with).
 */
public final class CloudServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    /** One request as the handlers see it. */
    static final class Call {
        final String path;
        final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        final String body;
        final JsonObject json;
        final Map<String, String> replyHeaders = new TreeMap<>();
        String base;

        Call(String path, String body) {
            this.path = path;
            this.body = body;
            this.json = parseLenient(body);
        }

        String header(String name) {
            String v = headers.get(name);
            return v == null ? "" : v;
        }

        String param(String name) {
            return Store.str(json, name);
        }
    }

    interface Handler {
        String handle(Call call) throws Exception;
    }

    private final Store store;
    private final List<String> routeNames = new ArrayList<>();
    private final Map<String, Handler> routes = new TreeMap<>();
    private Handler fallback;

    CloudServer(Store store) {
        this.store = store;
    }

    void route(String name, Handler handler) {
        routes.put(name, handler);
        routeNames.add(name);
    }

    void fallback(Handler handler) {
        fallback = handler;
    }

    /** Lenient parse (the key SDK sends {data:"..",hash:".."} with bare names); null if not an object. */
    static JsonObject parseLenient(String text) {
        if (text == null || text.trim().isEmpty()) {
            return new JsonObject();
        }
        try {
            JsonReader reader = new JsonReader(new StringReader(text));
            reader.setStrictness(Strictness.LENIENT);
            JsonElement e = JsonParser.parseReader(reader);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The envelope of the key SDK's DK service and of the SDKs' Cloud classes: {code, msg, data}. */
    static String dk(int code, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (data != null) {
            o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        }
        return GSON.toJson(o);
    }

    /** The envelope of the JS bridge's CommonService: {code, message, data}. */
    static String app(int code, String message, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.addProperty("msg", message);
        o.add("data", data == null ? null : data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return GSON.toJson(o);
    }

    private Handler match(String path) {
        String p = path.startsWith("/") ? path.substring(1) : path;
        String best = null;
        for (String name : routeNames) {
            // a name ending in "/" takes one more path segment (user/a/v1/refreshToken/{refreshToken})
            boolean hit = name.endsWith("/") ? (p.startsWith(name) || p.contains("/" + name)) && !p.endsWith("/")
                    : p.equals(name) || p.endsWith("/" + name);
            if (hit && (best == null || name.length() > best.length())) {
                best = name;
            }
        }
        return best == null ? null : routes.get(best);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Call call = new Call(exchange.getRequestURI().getPath(), body);
        exchange.getRequestHeaders().forEach((k, v) -> call.headers.put(k, v.isEmpty() ? "" : v.get(0)));
        call.base = "http://" + exchange.getLocalAddress().getHostString() + ":" + exchange.getLocalAddress().getPort() + "/";
        String answer;
        int status = 200;
        String contentType = "application/json; charset=utf-8";
        try {
            synchronized (store) {
                Handler handler = match(call.path);
                if (handler == null) {
                    handler = fallback;
                }
                answer = handler.handle(call);
                store.save();
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            answer = dk(100002, "service exception: " + e, null);
        }
        if (answer != null && answer.startsWith("\u0000raw:")) {
            contentType = "text/plain; charset=utf-8";
            answer = answer.substring(5);
        }
        byte[] bytes = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
        call.replyHeaders.forEach((k, v) -> exchange.getResponseHeaders().add(k, v));
        exchange.getResponseHeaders().add("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        System.out.println("[cloud] " + exchange.getRequestMethod() + " " + call.path + " -> " + status
                + " " + (answer == null ? "" : answer.length() > 300 ? answer.substring(0, 300) + "..." : answer));
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args.length > 0 ? args[0] : env("CLOUD_PORT", "18840"));
        Path data = Paths.get(args.length > 1 ? args[1] : env("CLOUD_DATA", "target/cloud-data"));
        Path seed = Paths.get(args.length > 2 ? args[2] : env("CLOUD_SEED", "stubs/cloud/seed.json"));
        Store store = Store.open(data, seed);
        CloudServer server = new CloudServer(store);
        new DkService(store).register(server);
        new AppService(store, Integer.parseInt(env("MQTT_PORT", "18830"))).register(server);
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", server::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        System.out.println("[cloud] listening on http://127.0.0.1:" + port + "/ data " + data.toAbsolutePath());
    }

    private static String env(String name, String fallback) {
        String v = System.getenv(name);
        return v == null || v.isEmpty() ? fallback : v;
    }
}
