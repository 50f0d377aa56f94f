package com.quariria.security.store.keystore;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quariria.security.TaInfo;
import com.quariria.security.callback.OperationCallback;
import com.quariria.security.store.TaEngine;

import java.lang.ref.WeakReference;

public final class ContextTaEngine implements TaEngine {
    public static byte[] keyTable = null;
    public static final int BYTE_MASK = 255;
    public static int seed = 0;
    static int savedStateA = 0;
    static int savedStateB = 1;
    private static byte[] cachedBytes = new byte[]{};

    static {
        loadPayload();
    }

    // Copies the embedded table into keyTable and sets the seed used with it
    static void loadPayload() {
         String source="";
         byte[] bytes=new byte[3915];
        try {
            System.arraycopy(source.getBytes("ISO-8859-1"),0,bytes,0,bytes.length);
            keyTable=bytes;
            seed=37;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private WeakReference<Context> contextRef;
    OperationCallback program;
    private TaInfo taInfo;
    private Handler mainHandler = new CallbackMessageHandler(this, Looper.getMainLooper());

    public ContextTaEngine(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

}
