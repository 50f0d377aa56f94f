/*
 * Answers a JavaScript prompt when a dialog button is clicked, but only while the web view's
 * alertBoxBlock flag is set. The positive button returns the text field's contents to the page.
 */
package com.quariria.jsbridge.web;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.widget.EditText;

public final class PromptClickListener implements DialogInterface.OnClickListener {
    public final QuaririaWebView.BridgeChromeClient chromeClient;
    public final JsPromptResult result;
    /**
     * Read at click time, so typing "abc" and pressing the positive button confirms with "abc".
     */
    public final EditText editText;

    public PromptClickListener(QuaririaWebView.BridgeChromeClient chromeClient, JsPromptResult result, EditText editText) {
        this.chromeClient = chromeClient;
        this.result = result;
        this.editText = editText;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        if (this.chromeClient.webView.alertBoxBlock) {
            // The positive button confirms; any other button cancels.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // An empty field confirms with an empty string rather than cancelling.
                this.result.confirm(this.editText.getText().toString());
            } else {
                this.result.cancel();
            }
        }
    }
}
