/*
 * Delivers OtaDownloader results on the looper given at construction: code 0 calls the listener's
 * onFailure2, code 2 calls onSuccess with the body string, and any other code is ignored.
 */
package com.quariria.ota.business.transfer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class DownloadHandler extends Handler {
    private OtaDownloader owner;
    DownloadHandler(OtaDownloader downloader, Looper looper) {
        super(looper);
        this.owner = downloader;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what){
            case 0:
                owner.listener.onFailure2();
                break;
            case 2:
                // msg.obj holds the response body that OtaDownloader.onResponse put there.
                owner.listener.onSuccess((String) msg.obj);
                break;
            default:
                break;
        }
    }
}
