/*
 * Dismisses its dialog on any button. While the web view's alertBoxBlock flag is set, it confirms
 * the pending JsResult, and it never cancels.
 */
package com.quariria.jsbridge.web;

import android.content.DialogInterface;
import android.webkit.JsResult;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final QuaririaWebView.BridgeChromeClient chromeClient;
    public final JsResult result;

    public ConfirmClickListener(QuaririaWebView.BridgeChromeClient chromeClient, JsResult result) {
        this.chromeClient = chromeClient;
        this.result = result;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Dismissal runs first and ignores the flag, so the dialog closes even when the result
        // goes unanswered.
        dialogInterface.dismiss();
        if (this.chromeClient.webView.alertBoxBlock) {
            this.result.confirm();
        }
    }
}
