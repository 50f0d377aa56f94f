/*
 * Fronts a TaEngine: init or install lazily create a ContextTaEngine from a Context, and the key
 * operations (encrypt, decrypt, sign, verify, importKey, checkKey) forward to it. Until one of
 * those two has run, these key operations throw SpecificCodeException instead of forwarding.
 * install reports its result only through the OperationCallback, while init returns the engine's
 * readiness at once.
 */
package com.quariria.security.store;

import android.content.Context;
import android.util.Log;

import com.quariria.security.TaInfo;
import com.quariria.security.callback.OperationCallback;
import com.quariria.security.error.CodeException;
import com.quariria.security.error.SpecificCodeException;
import com.quariria.security.store.keystore.ContextTaEngine;

public class SecureTaManager {
    /**
     * Created by the first init or install that reaches engine creation; later calls reuse it even
     * when they pass a different Context.
     */
    private TaEngine engine;

    private SecureTaManager() {
    }

    /**
     * Each call returns a fresh manager with no engine, so a caller must keep the instance it ran
     * init or install on.
     */
    public static synchronized SecureTaManager getInstance() {
        return new SecureTaManager();
    }

    public final byte[] encrypt(String pubKeyName, byte[] data, byte[] vi) throws SpecificCodeException {
        if (this.engine != null) {
            return this.engine.encrypt(pubKeyName, data, vi);
        }
        throw new SpecificCodeException();
    }

    public final TaInfo getTaInfo() {
        return this.engine.getTaInfo();
    }

    /**
     * Creates the engine only if absent and returns its current isReady value; a repeated call
     * with another Context keeps the first engine.
     */
    public final boolean init(Context context) {
        if (this.engine == null) {
            this.engine = new ContextTaEngine(context);
        }
        return this.engine.isReady();
    }

    public final byte[] decrypt(String nameOfKey, byte[] mData, byte[] ivData) throws SpecificCodeException {
        if (this.engine != null) {
            return this.engine.decrypt(nameOfKey, mData, ivData);
        }
        throw new SpecificCodeException();
    }

    public final boolean verify(String keyName, byte[] signature) throws SpecificCodeException {
        if (this.engine != null) {
            return this.engine.verify(keyName, signature);
        }
        throw new SpecificCodeException();
    }

    public final void install(Context context, OperationCallback operationCallback) {
        // A null callback is only logged, since there is nowhere to report to; a null Context is
        // reported as CodeException with code 0 and creates no engine.
        if (operationCallback == null) {
            Log.e("SecurityTA", "You must set callback when installTA");
        } else if (context == null) {
            operationCallback.onError(new CodeException((byte) 0));
        } else {
            if (this.engine == null) {
                this.engine = new ContextTaEngine(context);
            }
            this.engine.install(operationCallback);
        }
    }

    public final boolean importKey(String alias, byte[] keySourceData) throws SpecificCodeException {
        if (this.engine != null) {
            return this.engine.importKey(alias, keySourceData);
        }
        throw new SpecificCodeException();
    }

    public final byte[] sign(String originalData, byte[] signature) throws SpecificCodeException {
        if (this.engine != null) {
            return this.engine.sign(originalData, signature);
        }
        throw new SpecificCodeException();
    }

    public final boolean checkKey(String data, byte[] sig) throws SpecificCodeException {
        if (this.engine != null) {
            return this.engine.checkKey(data, sig);
        }
        throw new SpecificCodeException();
    }
}
