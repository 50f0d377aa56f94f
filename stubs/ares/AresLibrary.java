// Stand-in for the analytics SDK's native library "ares" (libares.so, the maker's native engine; absent). Its JNI
// side, stubs/native/libares.c, hands each native method of com.quariria.ares.natives.AresNative that the Java code
// calls to the static method of the same name here. What it does: keeps the settings given at init (upload, vehicle
// status and strategy URLs, headers), the values set for an app id and the proxy; each record added is queued and
// posted, on a worker thread, to the upload URL (vehicle-info records, type 99, to the vehicle status URL) as
// {"app_id", "values": {...}, "records": [record JSON, ...]}. Records whose post fails stay queued for the next one.
package ares;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AresLibrary {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "ares-upload");
        t.setDaemon(true);
        return t;
    });
    private static JsonObject settings = new JsonObject();
    private static final Map<String, JsonObject> values = new HashMap<>();
    /** Records not yet taken by the collector, by the URL they go to. */
    private static final Map<String, List<String>> queued = new HashMap<>();
    private static Proxy proxy = Proxy.NO_PROXY;

    private AresLibrary() {
    }

    /** native_init: the settings JSON (AresBasicModel), the app id; the sync listener is not called. */
    public static synchronized void native_init(String info, String appId, Object onSyncCompleteListener) {
        settings = JsonParser.parseString(info).getAsJsonObject();
    }

    public static synchronized void native_set_value(String key, String value, String appId) {
        values.computeIfAbsent(String.valueOf(appId), k -> new JsonObject()).addProperty(key, value);
    }

    public static synchronized void native_set_proxy(String host, String port, String notProxy) {
        proxy = host == null || host.isEmpty() || port == null || port.isEmpty() ? Proxy.NO_PROXY
                : new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, Integer.parseInt(port)));
    }

    /** The stand-in has no remote configuration of its own: the URLs stay those given at init. */
    public static void native_reload_configuration() {
    }

    public static synchronized void native_add_record(String record, int type, String msgId, String appId) {
        String url = string(type == 99 ? "ext_data_url" : "upload_url");
        if (url.isEmpty()) {
            return;
        }
        queued.computeIfAbsent(url, k -> new ArrayList<>()).add(record);
        WORKER.execute(() -> upload(url, appId));
    }

    private static void upload(String url, String appId) {
        List<String> records;
        JsonObject body = new JsonObject();
        Proxy via;
        synchronized (AresLibrary.class) {
            records = new ArrayList<>(queued.getOrDefault(url, new ArrayList<>()));
            if (records.isEmpty()) {
                return;
            }
            body.addProperty("app_id", appId);
            body.add("values", values.getOrDefault(String.valueOf(appId), new JsonObject()));
            JsonArray list = new JsonArray();
            for (String r : records) {
                list.add(JsonParser.parseString(r));
            }
            body.add("records", list);
            via = proxy;
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection(via);
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            if (settings.has("headers") && settings.get("headers").isJsonObject()) {
                settings.getAsJsonObject("headers").entrySet().forEach(h -> c.setRequestProperty(h.getKey(), h.getValue().getAsString()));
            }
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = c.getResponseCode();
            try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
                if (in != null) {
                    in.readAllBytes();
                }
            }
            if (code / 100 == 2) {
                synchronized (AresLibrary.class) {
                    queued.get(url).subList(0, records.size()).clear();
                }
            }
        } catch (Exception e) {
            // kept queued: the next record posts them again
        }
    }

    private static String string(String key) {
        return settings.has(key) && !settings.get(key).isJsonNull() ? settings.get(key).getAsString() : "";
    }
}
