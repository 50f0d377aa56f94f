/*
 * Each setter wraps the caller's callback in an adapter and replaces the stored one, so activation
 * code only uses ActivateCallback and KeyEnabledStateCallback, whichever API the app chose. Stone
 * adapters convert errors with toVckException and report enable state 0 as true. Bronze adapters
 * forward values unchanged. Every adapter checks its target for null, so a null callback drops the
 * results without notice.
 */
package com.quariria.nokeeu.key.business.activate;

import com.quariria.nokeeu.key.callback.QuaririaCallback;
import com.quariria.nokeeu.key.callback.QuaririaKeyEnabledStateCallback;
import com.quariria.nokeeu.key.compat.stone.callback.VckEnableCallback;
import com.quariria.nokeeu.key.compat.stone.callback.VckEnableStateCallback;
import com.quariria.nokeeu.key.exception.QuaririaException;

/**
 * Puts the compat (stone: VckEnable*) and the plain (bronze: Quariria*) activation callbacks behind one
 * pair of callbacks; the one set last is used.
 */
public class ActivateCallbackCompat {
    public interface ActivateCallback {
        void onSuccess(String vin);

        void onError(String vin, QuaririaException exception);
    }

    public interface KeyEnabledStateCallback {
        void onSuccess(int state);

        void onError(QuaririaException exception);
    }

    private ActivateCallback activateCallback;
    private KeyEnabledStateCallback keyEnabledStateCallback;

    public void setStoneActivateCallback(final VckEnableCallback callback) {
        activateCallback = new ActivateCallback() {
            @Override
            public void onSuccess(String vin) {
                if (callback != null) {
                    callback.onSuccess(vin);
                }
            }

            @Override
            public void onError(String vin, QuaririaException exception) {
                if (callback != null) {
                    callback.onFailure(exception.toVckException());
                }
            }
        };
    }

    public void setBronzeActivateCallback(final QuaririaCallback callback) {
        activateCallback = new ActivateCallback() {
            @Override
            public void onSuccess(String vin) {
                if (callback != null) {
                    // The bronze activation callback takes no arguments, so the vin is dropped on
                    // success.
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(String vin, QuaririaException exception) {
                if (callback != null) {
                    callback.onError(exception);
                }
            }
        };
    }

    public void setStoneEnableStateCallback(final VckEnableStateCallback callback) {
        keyEnabledStateCallback = new KeyEnabledStateCallback() {
            @Override
            public void onSuccess(int state) {
                if (callback != null) {
                    // Any state other than 0 maps to false. For example, state 1 reports false.
                    callback.onSuccess(state == 0);
                }
            }

            @Override
            public void onError(QuaririaException exception) {
                if (callback != null) {
                    callback.onFailure(exception.toVckException());
                }
            }
        };
    }

    public void setBronzeEnableStateCallback(final QuaririaKeyEnabledStateCallback callback) {
        keyEnabledStateCallback = new KeyEnabledStateCallback() {
            @Override
            public void onSuccess(int state) {
                if (callback != null) {
                    // Bronze callers receive the raw integer state, so values other than 0 stay
                    // distinct.
                    callback.onSuccess(state);
                }
            }

            @Override
            public void onError(QuaririaException exception) {
                if (callback != null) {
                    callback.onError(exception);
                }
            }
        };
    }

    /**
     * Never null: without a set callback the results are dropped.
     */
    public ActivateCallback getActivateCallback() {
        if (activateCallback == null) {
            // This stores a bronze adapter around null, whose methods do nothing. Later calls
            // reuse it until a real setter replaces it.
            setBronzeActivateCallback(null);
        }
        return activateCallback;
    }

    public KeyEnabledStateCallback getKeyEnabledStateCallback() {
        if (keyEnabledStateCallback == null) {
            // Same lazy fallback as getActivateCallback: a stored no-op adapter means callers need
            // no null check.
            setBronzeEnableStateCallback(null);
        }
        return keyEnabledStateCallback;
    }
}
