/*
 * Handles a window-close request from the JavaScript interface. It asks the web view's close
 * listener first and, if that allows it, triggers back navigation on the hosting Activity.
 */
package com.quariria.jsbridge.web;

import android.app.Activity;
import android.content.Context;

public final class CloseWindowTask implements Runnable {
    public final QuaririaWebView.InnerJavascriptInterface owner;

    public CloseWindowTask(QuaririaWebView.InnerJavascriptInterface owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Without a listener, or when the listener agrees, the hosting activity goes back
        if (this.owner.webView.javascriptCloseWindowListener == null || this.owner.webView.javascriptCloseWindowListener.onClose()) {
            Context context = this.owner.webView.getContext();
            // Only an Activity has onBackPressed, so any other kind of context makes the request
            // do nothing.
            if (context instanceof Activity) {
                ((Activity) context).onBackPressed();
            }
        }
    }
}
