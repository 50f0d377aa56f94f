/*
 * Routes calls both ways between a page and native objects. A page call arrives through
 * BridgeInterface on WebView's JavaScript thread; call resolves it against the namespace map and
 * invokes the method by reflection. Asynchronous methods reply later through JsCompletionHandler,
 * whose scripts run on the main thread. Native calls leave through callHandler, which numbers each
 * call and files its reply handler under that id. The page's answer comes back as _dsb.returnValue
 * and is posted to the main thread for JsCallbackTask.
 */
package com.quariria.jsbridge.web;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.gson.Gson;
import com.quariria.jsbridge.bridge.CompletionHandler;
import com.quariria.jsbridge.bridge.OnReturnValue;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * WebView carrying the JS bridge. The page calls native methods through the "_dsbridge" interface
 * ("namespace.method" plus a JSON argument holding "data" and, for asynchronous methods, the name
 * "_dscbstub" of its callback); native code calls JS handlers with callHandler and gets their
 * replies through handlerMap. Objects registered with addJavascriptObject serve the calls: a method
 * marked @JavascriptInterface taking (Object, CompletionHandler) answers asynchronously, one taking
 * (Object) answers with its return value.
 */
public class QuaririaWebView extends WebView {
    private static final String BRIDGE_NAME = "_dsbridge";
    /**
     * Key in the argument JSON naming the global function that receives an async method's results.
     * JsCompletionHandler deletes that window property once the method completes.
     */
    private static final String CALLBACK_KEY = "_dscbstub";

    /** While true, the page's alert, confirm and prompt dialogs wait for the user's answer. */
    public boolean alertBoxBlock = true;
    /** Asked before the page closes the window; false keeps the page open. */
    public JavascriptCloseWindowListener javascriptCloseWindowListener;
    /** Pending native-to-JS calls by id, answered through the "_dsb.returnValue" call. */
    public final Map<Integer, OnReturnValue> handlerMap = Collections.synchronizedMap(new HashMap<>());

    private final Map<String, Object> namespaces = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();
    /**
     * Taken and incremented only under the handlerMap lock in callHandler, so ids start at 0 and
     * each call gets its own.
     */
    private int callId = 0;

    public interface JavascriptCloseWindowListener {
        boolean onClose();
    }

    public QuaririaWebView(Context context) {
        super(context);
        init();
    }

    public QuaririaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        super.addJavascriptInterface(new BridgeInterface(this), BRIDGE_NAME);
        setWebChromeClient(new BridgeChromeClient(this));
        // Registering the built-in object under "_dsb" lets the page reach closePage and
        // returnValue as "_dsb.closePage" and "_dsb.returnValue" through call.
        addJavascriptObject(new InnerJavascriptInterface(this), "_dsb");
    }

    /** Serves the page's calls "namespace.method" with the object's methods ("" for no namespace). */
    public void addJavascriptObject(Object object, String namespace) {
        // A null namespace is stored as "", the namespace call uses for names without a dot. A
        // later registration under the same namespace replaces the earlier object.
        namespaces.put(namespace == null ? "" : namespace, object);
    }

    public void callHandler(String method, Object args) {
        callHandler(method, args, null);
    }

    /** Calls the page's handler with the arguments as JSON; its reply goes to handler. */
    public void callHandler(String method, Object args, OnReturnValue handler) {
        int id;
        // The id is taken and the handler stored under one lock, so concurrent callers never share
        // an id. Calls without a handler still use up an id.
        synchronized (handlerMap) {
            id = callId++;
            if (handler != null) {
                handlerMap.put(id, handler);
            }
        }
        JSONObject call = new JSONObject();
        try {
            call.put("method", method);
            call.put("callbackId", id);
            // data is a JSON string inside the call object, so the arguments reach the page
            // encoded twice, e.g. a list [1,2] arrives as the string "[1,2]".
            call.put("data", gson.toJson(args));
        } catch (JSONException e) {
            return;
        }
        // The guard makes the call a no-op while the page has not defined
        // _handleMessageFromNative.
        runScript("window._handleMessageFromNative&&window._handleMessageFromNative(" + call + ")");
    }

    private void runScript(final String script) {
        // WebView must be driven from the main thread, so scripts from other threads, such as the
        // JavaScript thread that JsCompletionHandler may run on, are posted there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null);
        } else {
            mainHandler.post(() -> evaluateJavascript(script, null));
        }
    }

    /**
     * Unlike runScript, this always posts, even from the main thread, so the task runs after the
     * current call has returned.
     */
    private void runOnMain(Runnable task) {
        mainHandler.post(task);
    }

    /** Answers one JS call: JSON {"code":0,"data":...} on success, code -1 when no method serves it. */
    String call(String methodName, String argStr) {
        JSONObject ret = new JSONObject();
        try {
            // Pre-set to -1, so an unknown namespace, a missing method or any exception reports
            // failure. Only an invoked method changes it.
            ret.put("code", -1);
            String namespace = "";
            // Splits at the last dot: "a.b.save" gives namespace "a.b" and method "save", and
            // "save" alone uses namespace "".
            int dot = methodName.lastIndexOf('.');
            if (dot >= 0) {
                namespace = methodName.substring(0, dot);
                methodName = methodName.substring(dot + 1);
            }
            Object target = namespaces.get(namespace);
            if (target == null) {
                return ret.toString();
            }
            // Missing or empty argument text reads as {}, giving null data and no callback.
            JSONObject args = new JSONObject(argStr == null || argStr.isEmpty() ? "{}" : argStr);
            // data is the parsed JSON value itself, such as a JSONObject, JSONArray, String,
            // number, Boolean or JSONObject.NULL, not its text.
            Object data = args.has("data") ? args.get("data") : null;
            final String callback = args.has(CALLBACK_KEY) ? args.getString(CALLBACK_KEY) : null;
            // The asynchronous form is looked up first, so a name with both forms is always served
            // asynchronously.
            Method async = findMethod(target, methodName, true);
            if (async != null) {
                async.invoke(target, data, new JsCompletionHandler(callback));
                // Code 0 here only says the method was started. Its values reach the page later
                // through the callback.
                ret.put("code", 0);
                return ret.toString();
            }
            Method sync = findMethod(target, methodName, false);
            if (sync != null) {
                Object value = sync.invoke(target, data);
                ret.put("code", 0);
                // A null return leaves data out, because JSONObject.put with a null value removes
                // the key.
                ret.put("data", value);
            }
        } catch (Exception e) {
            // Parse errors, reflection errors and exceptions thrown by the invoked method all end
            // here and answer the page with code -1.
            android.util.Log.e("QuaririaWebView", "call " + methodName + " failed: " + e);
        }
        return ret.toString();
    }

    private static Method findMethod(Object target, String name, boolean async) {
        // getMethods lists public methods only, inherited ones included. The first annotated
        // method with the right name and shape is used.
        for (Method m : target.getClass().getMethods()) {
            if (!m.getName().equals(name) || !m.isAnnotationPresent(JavascriptInterface.class)) {
                continue;
            }
            Class<?>[] types = m.getParameterTypes();
            // The second parameter must be exactly CompletionHandler. The first parameter's type
            // is not checked, so data of the wrong type fails at invoke and lands in call's catch.
            if (async && types.length == 2 && types[1] == CompletionHandler.class) {
                return m;
            }
            // Any annotated one-parameter method with the name counts as synchronous, whatever its
            // return type.
            if (!async && types.length == 1) {
                return m;
            }
        }
        return null;
    }

    /** Hands an asynchronous method's values to the page's callback. */
    private final class JsCompletionHandler implements CompletionHandler<Object> {
        private final String callback;

        JsCompletionHandler(String callback) {
            this.callback = callback;
        }

        @Override
        public void complete(Object retValue) {
            send(retValue, true);
        }

        @Override
        public void complete() {
            send(null, true);
        }

        @Override
        public void setProgressData(Object value) {
            send(value, false);
        }

        private void send(Object value, boolean complete) {
            // Without a callback name from the page, the values of the async method are dropped.
            if (callback == null) {
                return;
            }
            JSONObject ret = new JSONObject();
            try {
                ret.put("code", 0);
                ret.put("data", value);
            } catch (JSONException e) {
                return;
            }
            // Example: callback cb1 and value 5 give try{cb1({"code":0,"data":5});delete
            // window.cb1;}catch(e){}. Progress updates leave out the delete, so later values still
            // find the function.
            String script = "try{" + callback + "(" + ret + ");"
                    + (complete ? "delete window." + callback + ";" : "") + "}catch(e){}";
            runScript(script);
        }
    }

    /** The "_dsbridge" object the page calls. */
    public static final class BridgeInterface {
        private final QuaririaWebView view;

        BridgeInterface(QuaririaWebView view) {
            this.view = view;
        }

        @JavascriptInterface
        public String call(String methodName, String argStr) {
            // Invoked on WebView's JavaScript thread, not the main thread, so the target methods
            // also run there unless they post elsewhere.
            return view.call(methodName, argStr);
        }
    }

    /** The bridge's own methods under the "_dsb" namespace: closing the page and JS replies. */
    public static final class InnerJavascriptInterface {
        public final QuaririaWebView webView;

        InnerJavascriptInterface(QuaririaWebView view) {
            this.webView = view;
        }

        @JavascriptInterface
        public void closePage(Object args) {
            // Posted to the main thread rather than run on the JavaScript thread. The page's args
            // are not used.
            webView.runOnMain(new CloseWindowTask(this));
        }

        @JavascriptInterface
        public void returnValue(Object args) {
            // The page's reply, passed with this object to JsCallbackTask, is handled on the main
            // thread.
            webView.runOnMain(new JsCallbackTask(this, args));
        }
    }

    /** Shows the page's alert, confirm and prompt as dialogs; without alertBoxBlock they pass at once. */
    public static final class BridgeChromeClient extends WebChromeClient {
        public final QuaririaWebView webView;

        BridgeChromeClient(QuaririaWebView view) {
            this.webView = view;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // With alertBoxBlock off, the alert is confirmed at once and no dialog appears.
            // Returning true tells WebView the page's dialog was handled.
            if (!webView.alertBoxBlock) {
                result.confirm();
                return true;
            }
            new AlertDialog.Builder(webView.getContext())
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new ConfirmClickListener(this, result))
                    .show();
            // Returning true leaves the result pending until ConfirmClickListener settles it; the
            // dialog cannot be cancelled, so only the button ends it.
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            if (!webView.alertBoxBlock) {
                result.confirm();
                return true;
            }
            // One listener object serves both buttons and settles the same result.
            AlertClickListener listener = new AlertClickListener(this, result);
            new AlertDialog.Builder(webView.getContext())
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, listener)
                    .setNegativeButton(android.R.string.cancel, listener)
                    .show();
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                                  JsPromptResult result) {
            if (!webView.alertBoxBlock) {
                // The prompt is confirmed without any text when dialogs do not block.
                result.confirm();
                return true;
            }
            EditText editText = new EditText(webView.getContext());
            editText.setText(defaultValue);
            // setText accepts null, but setSelection needs a length, so it is skipped without a
            // default. Otherwise the cursor is placed after the default text.
            if (defaultValue != null) {
                editText.setSelection(defaultValue.length());
            }
            PromptClickListener listener = new PromptClickListener(this, result, editText);
            // The page's message becomes the title, and the EditText the dialog's content, which
            // PromptClickListener reads from.
            new AlertDialog.Builder(webView.getContext())
                    .setTitle(message)
                    .setView(editText)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, listener)
                    .setNegativeButton(android.R.string.cancel, listener)
                    .show();
            return true;
        }
    }
}
