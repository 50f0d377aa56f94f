package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.ValueCallback;
import com.quariria.jsbridge.web.BaseJSApi;
import com.quariria.jsbridge.web.QuaririaWebView;
import com.quariria.jsbridge.web.WebViewEventListener;
import com.quariria.key.components.implementation.http.RequestHelper;
import com.quariria.key.xplan.config.GlobalConfiguration;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The H5 page (with its JS SDK, not in the tree) as a host, next to the Dart side: the app's own
 * QuaririaWebView with QuaririaJSApi registered as the page's host would do it; the page calls the
 * API's @JavascriptInterface methods through the WebView's "_dsbridge" interface, as the JS SDK does,
 * and prints each completion handler's reply and every push the native side sends (receiveSDKLog,
 * vehicleConnection, vehicleStatus). The host WebView has no JS engine: the scripts the bridge hands
 * to evaluateJavascript are what the page reads.
 *
 * Call-file entries for the page: {"page": "login", "args": {...}} (args: the call's data, any JSON;
 * "after": ms to let the app run, 50 unless given); {"car": ...} entries go to CarSide (stand-in cars). Other entries
 * go to the Dart side. "${NAME}" in a call file is the environment variable NAME (e.g. CLOUD_BASE_URL of
 * tools/services.sh).
 */
public final class PageSide {
    private static final String API = "com.quariria.jsbridge.web.QuaririaJSApi";
    private static final Pattern VAR = Pattern.compile("\\$\\{([A-Za-z_][A-Za-z0-9_]*)}");
    private static final Pattern REPLY = Pattern.compile("^try\\{(cb\\d+)\\((.*)\\);(delete window\\.cb\\d+;)?}catch\\(e\\)\\{}$",
            Pattern.DOTALL);
    private static final String PUSH = "window._handleMessageFromNative&&window._handleMessageFromNative(";

    private final PrintStream out;
    private final List<String> lines = new ArrayList<>();
    private final List<String> pending = new ArrayList<>();
    private QuaririaWebView view;
    private int callbackId;

    public PageSide(PrintStream out) {
        this.out = out;
    }

    /** Runs a call file: page entries here, the others on the Dart side. */
    public static void run(Activity activity, DartDriver dart, String callFileText, PrintStream out) throws Exception {
        pointAtCloud();
        JSONArray calls = new JSONArray(withEnvironment(callFileText));
        PageSide page = new PageSide(out);
        for (int i = 0; i < calls.length(); i++) {
            JSONObject entry = calls.getJSONObject(i);
            if (entry.has("page")) {
                page.call(activity, entry.getString("page"), entry.opt("args"));
                AppHost.pump(entry.optLong("after", 50));
            } else if (entry.has("car") || entry.has("bluetooth")) {
                CarSide.run(entry, out);
                AppHost.pump(entry.optLong("after", 50));
            } else {
                dart.run(new JSONArray().put(entry).toString());
            }
        }
    }

    /**
     * The SDKs' host settings name the cloud stand-in of tools/services.sh (CLOUD_BASE_URL, else its default
     * http://127.0.0.1:18840/): the bridge's app server (JSCache), the key SDK's DK cloud (RequestHelper.setBaseUrl),
     * its analytics host (quariria.key.host, read once by DMConstant) and its app-server prefix (GlobalConfiguration),
     * each unless already set. Called before the app starts (AppHost.startLauncher).
     */
    static void pointAtCloud() {
        String env = System.getenv("CLOUD_BASE_URL");
        String baseUrl = env == null || env.isEmpty() ? "http://127.0.0.1:18840/" : env.endsWith("/") ? env : env + "/";
        if (System.getProperty("jsbridge.baseUrl") == null) {
            System.setProperty("jsbridge.baseUrl", baseUrl);
        }
        if (System.getProperty("quariria.key.host") == null) {
            System.setProperty("quariria.key.host", baseUrl.substring(0, baseUrl.length() - 1));
        }
        String set = RequestHelper.getBaseUrl();
        if (set == null || set.isEmpty()) {
            RequestHelper.setBaseUrl(baseUrl);
        }
        if (GlobalConfiguration.hostUrl == null || GlobalConfiguration.hostUrl.isEmpty()) {
            GlobalConfiguration.hostUrl = baseUrl;
        }
    }

    static String withEnvironment(String text) {
        Matcher m = VAR.matcher(text);
        StringBuffer sb = new StringBuffer();
        Map<String, String> env = System.getenv();
        while (m.find()) {
            String value = env.get(m.group(1));
            m.appendReplacement(sb, Matcher.quoteReplacement(value == null ? m.group() : value));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /** Everything printed so far, one entry a line. */
    public List<String> lines() {
        return lines;
    }

    /** The page's call of the API method with its data; the reply comes back to a callback of the page. */
    public void call(Activity activity, String method, Object data) throws JSONException {
        if (view == null && !open(activity)) {
            print("[page] " + method + " -> not served (QuaririaJSApi is not in this build)");
            return;
        }
        String callback = "cb" + (++callbackId);
        synchronized (pending) {
            pending.add(callback + " " + method);
        }
        JSONObject arg = new JSONObject();
        arg.put("data", data == null ? JSONObject.NULL : data);
        arg.put("_dscbstub", callback);
        QuaririaWebView.BridgeInterface bridge =
                (QuaririaWebView.BridgeInterface) shadowOf(view).getJavascriptInterface("_dsbridge");
        JSONObject ret = new JSONObject(bridge.call(method, arg.toString()));
        if (ret.getInt("code") != 0) {
            print("[page] " + method + " -> no such method");
        }
    }

    /** Opens the page: the WebView, the API on it (as the page's host sets them up). */
    private boolean open(Activity activity) {
        BaseJSApi api;
        try {
            // The API enters the build with the key SDKs (pom.xml excludes); found by name until then.
            api = (BaseJSApi) Class.forName(API).getConstructor(WebViewEventListener.class)
                    .newInstance((WebViewEventListener) () -> print("[page] closeWindow (the page closes)"));
        } catch (ReflectiveOperationException e) {
            return false;
        }
        pointAtCloud();
        view = new QuaririaWebView(activity) {
            @Override
            public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
                super.evaluateJavascript(script, resultCallback);
                onScript(script);
            }
        };
        api.init(view);
        view.addJavascriptObject(api, null);
        return true;
    }

    /** What the page's JS receives: a reply to one of its calls, or a push from the native side. */
    private void onScript(String script) {
        Matcher reply = REPLY.matcher(script);
        if (reply.matches()) {
            String method = reply.group(1);
            synchronized (pending) {
                for (String p : pending) {
                    if (p.startsWith(reply.group(1) + " ")) {
                        method = p.substring(p.indexOf(' ') + 1);
                        pending.remove(p);
                        break;
                    }
                }
            }
            print("[page] " + method + " -> " + data(reply.group(2)));
        } else if (script.startsWith(PUSH)) {
            try {
                JSONObject push = new JSONObject(script.substring(PUSH.length(), script.length() - 1));
                print("[page] push " + push.getString("method") + " " + push.getString("data"));
            } catch (JSONException e) {
                print("[page] script " + script);
            }
        } else {
            print("[page] script " + script);
        }
    }

    private static String data(String ret) {
        try {
            return String.valueOf(new JSONObject(ret).opt("data"));
        } catch (JSONException e) {
            return ret;
        }
    }

    private void print(String line) {
        synchronized (lines) {
            lines.add(line);
        }
        out.println(line);
    }
}
