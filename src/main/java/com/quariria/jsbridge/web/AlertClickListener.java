/*
 * Resolves a pending JavaScript alert's JsResult when a dialog button is clicked. It does so only
 * while the owning web view's alertBoxBlock flag is set; otherwise the click leaves the result
 * unanswered.
 */
package com.quariria.jsbridge.web;

import android.content.DialogInterface;
import android.webkit.JsResult;

public final class AlertClickListener implements DialogInterface.OnClickListener {
    /**
     * Gives access to the owning web view, whose alertBoxBlock flag is read on every click.
     */
    public final QuaririaWebView.BridgeChromeClient chromeClient;
    public final JsResult result;

    public AlertClickListener(QuaririaWebView.BridgeChromeClient chromeClient, JsResult result) {
        this.chromeClient = chromeClient;
        this.result = result;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        if (this.chromeClient.webView.alertBoxBlock) {
            // The positive button confirms; any other button cancels.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                this.result.confirm();
            } else {
                this.result.cancel();
            }
        }
    }
}
