// Stand-in for the app's Dart UI (not in the tree, not served): reads a file of calls and sends each one through
// the engine's messenger to the registered plugin, printing every reply and every event or message a plugin
// sends back to the Dart side.
//
// Call file: a JSON array; each entry is one of
//   {"channel": "c", "method": "m", "args": {...}}   a MethodChannel call (args: any JSON, optional)
//   {"channel": "c", "listen": true, "args": ...}     start listening on an EventChannel
//   {"channel": "c", "message": "text"}               a BasicMessageChannel message
//   {"wait": 500}                                     let the app run for that many milliseconds
package host;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DartDriver {
    /** Runs the app's main looper (and its background work) for the given time. */
    public interface Pump {
        void pump(long millis);
    }

    private final DartExecutor messenger;
    private final Pump pump;
    private final PrintStream out;
    private final List<String> lines = new ArrayList<>();

    public DartDriver(DartExecutor messenger, Pump pump, PrintStream out) {
        this.messenger = messenger;
        this.pump = pump;
        this.out = out;
        messenger.setDartListener((channel, message, reply) -> {
            if (message instanceof MethodCall) {
                MethodCall call = (MethodCall) message;
                print("[" + channel + "] invoke " + call.method + " " + show(call.arguments));
            } else if (message instanceof MethodChannel.Error) {
                print("[" + channel + "] event error " + show(message));
            } else {
                print("[" + channel + "] event " + show(message));
            }
            if (reply != null) {
                reply.reply(null);
            }
        });
    }

    /** Everything printed so far, one entry a line. */
    public List<String> lines() {
        return lines;
    }

    public void run(String callFileText) throws JSONException {
        JSONArray calls = new JSONArray(callFileText);
        for (int i = 0; i < calls.length(); i++) {
            JSONObject entry = calls.getJSONObject(i);
            if (entry.has("wait")) {
                pump.pump(entry.getLong("wait"));
                continue;
            }
            String channel = entry.getString("channel");
            Object args = fromJson(entry.opt("args"));
            if (entry.optBoolean("listen")) {
                send(channel, "listen", new MethodCall("listen", args));
            } else if (entry.has("message")) {
                send(channel, "message", entry.get("message"));
            } else {
                String method = entry.getString("method");
                send(channel, method, new MethodCall(method, args));
            }
            pump.pump(entry.optLong("after", 50));
        }
    }

    private void send(String channel, String what, Object message) {
        final boolean[] answered = {false};
        boolean delivered = messenger.dispatchFromDart(channel, message, reply -> {
            answered[0] = true;
            if (reply == MethodChannel.NOT_IMPLEMENTED) {
                print("[" + channel + "] " + what + " -> notImplemented");
            } else if (reply instanceof MethodChannel.Error) {
                print("[" + channel + "] " + what + " -> error " + show(reply));
            } else {
                print("[" + channel + "] " + what + " -> success " + show(reply));
            }
        });
        if (!delivered) {
            print("[" + channel + "] " + what + " -> notImplemented (no plugin on this channel)");
        }
    }

    private void print(String line) {
        synchronized (lines) {
            lines.add(line);
        }
        out.println(line);
    }

    static String show(Object value) {
        if (value instanceof MethodChannel.Error) {
            MethodChannel.Error e = (MethodChannel.Error) value;
            return e.code + ": " + e.message + (e.details == null ? "" : " " + show(e.details));
        }
        if (value instanceof byte[]) {
            StringBuilder sb = new StringBuilder();
            for (byte b : (byte[]) value) {
                sb.append(String.format("%02x", b));
            }
            return "0x" + sb;
        }
        return String.valueOf(value);
    }

    /** JSON to the types Flutter's standard codec hands a plugin: HashMap, ArrayList, Integer/Long/Double, String. */
    static Object fromJson(Object json) throws JSONException {
        if (json == null || json == JSONObject.NULL) {
            return null;
        }
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(object.get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.get(i)));
            }
            return list;
        }
        if (json instanceof Long && (Long) json == ((Long) json).intValue()) {
            return ((Long) json).intValue();
        }
        return json;
    }
}
