/*
 * Injects a bridge into each page as it starts loading. Four scripts are read from the app's
 * assets and evaluated in the page in a fixed order, and each evaluation result is logged through
 * LogValueCallback. Reading an asset that fails is logged and produces an empty script instead of
 * an exception.
 */
package com.quariria.jsbridge.web;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.RequiresApi;

import com.quariria.jsbridge.utils.JSContextProvider;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class QuaririaWebViewClient extends WebViewClient {
    public static final int DEFAULT_INT = 0;
    /**
     * One shared stateless callback, so no callback object is made for each evaluation.
     */
    private final ValueCallback<String> callback = LogValueCallback.INSTANCE;

    private String injectScriptFile(String assetPath){
        String jsContent = "";
        try {
            // Assets come from the context that JSContextProvider returns, not from the WebView
            // passed to the callbacks.
            AssetManager assets = JSContextProvider.get().getAssets();
            InputStream input = assets.open(assetPath);
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream boas = new ByteArrayOutputStream();
            int len;
            // Copies the asset in chunks of up to 1024 bytes until read reports the end with -1.
            // For example, a 2500-byte file typically takes reads of 1024, 1024 and 452 bytes.
            while ((len = input.read(buffer)) > 0) {
                boas.write(buffer, 0, len);
            }
            // Decodes the bytes with the platform default charset.
            jsContent = boas.toString();
            input.close();
            boas.close();
        } catch (IOException e) {
            // Errors are logged rather than thrown, so one missing asset does not stop the
            // remaining scripts from being injected.
            LogUtils.e(QuaririaWebViewClient.class.getSimpleName(), e.toString());
        }

        return jsContent;
    }

    private static void injectVConsole(WebView view, String str) {

        String script = "var script = document.createElement('script');\r\n"
                + "script.innerText='new VConsole();'\r\n";
        script += "document.head.appendChild(script);\r\n";
        view.evaluateJavascript(script, null);

    }

    /**
     * evaluateJavascript exists only from KITKAT on.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Scripts are evaluated in the order listed, with the base bridge first, so reordering
        // these lines changes what each script finds already defined.
        view.evaluateJavascript(injectScriptFile("quariria-jssdk/QuaririaBaseAndroidBridge.js"), callback);
        view.evaluateJavascript(injectScriptFile("quariria-jssdk/QuaririaJSBridge.js"), callback);
        view.evaluateJavascript(injectScriptFile("quariria-jssdk/QuaririaJSWrapper.js"), callback);
        view.evaluateJavascript(injectScriptFile("quariria-jssdk/QuaririaJSApi.js"), callback);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Defers to the default, which leaves every request to the normal network load.
        return super.shouldInterceptRequest(view, request);
    }
}
