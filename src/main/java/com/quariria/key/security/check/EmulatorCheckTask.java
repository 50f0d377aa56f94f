/*
 * Runs the check that DebugKeyCheckTask starts after it passes. A reflective call receives the
 * context and a random challenge, and any other reply is reported as result code 4. On a pass,
 * onProgressUpdate reads the SDK config to choose the next task: HookCheckTask when hook checking
 * is on, RootCheckTask otherwise, so with it off the hook check is skipped. Failures go to the
 * listener, or become a RuntimeException when there is none.
 */
package com.quariria.key.security.check;

import android.content.Context;
import android.media.AudioTrack;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import com.guard.core.loader.ResourceLoader;
import com.quariria.key.cache.ContextCache;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.config.QuaririaSdkConfig;
import com.quariria.key.api.safety.SecurityRiskMessages;
import com.quariria.key.api.safety.SecurityCheckListener;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

@SuppressWarnings("ALL")
final class EmulatorCheckTask extends AsyncTask<Void, Integer, Boolean> {

    private SecurityCheckListener listener;
    /**
     * Weak reference to the caller's Context; once it is cleared, the cached application context
     * is used instead.
     */
    private WeakReference<Context> contextRef;

    EmulatorCheckTask(Context context, SecurityCheckListener listener) {
        this.listener = listener;
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected final Boolean doInBackground(Void... params) {

        Context context;
        if (null == contextRef.get()) {
            context = ContextCache.getInstance().getAppContext();
            if (null == context) {
                context = ContextCache.getInstance().getAppContext();
            }
        } else {
            context = contextRef.get();
        }
        // Random challenge from 0 to 998: Math.random() returns less than 1, so 0.999 gives
        // 998.001, which truncates to 998.
        int okValue = (int) (Math.random() * 999);
        int returnValue;
        try {
            // the check hands the challenge value back when nothing is found
            float minVolume = AudioTrack.getMinVolume();
            Class type0 = (Class) ResourceLoader.invokeInstance(288 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
                    19 - (ViewConfiguration.getScrollBarSize() >> 8),
                    (char) (30871 - KeyEvent.keyCodeFromString("")));
            Method method = type0.getMethod("O00000o0", Context.class, int.class);
            returnValue = (int) method.invoke(null, context, okValue);
        } catch (Throwable throwable) {
            // Unwraps the InvocationTargetException that Method.invoke uses for the target's own
            // exception before rethrowing.
            Throwable cause = throwable.getCause();
            if (cause != null)
                throw sneakyThrow(cause);
            throw sneakyThrow(throwable);
        }
        if (returnValue != okValue) {
            publishProgress(5, 4);
            return true;
        }

        publishProgress(0, 0);
        return true;
    }

    @Override
    protected final void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // The second progress value is the result code; 0 means the check passed.
        int result = values[1];
        LogUtils.d("EmulatorCheck", "emulator check ,result = " + result);
        if (result == 0) {
            // Both branches hand on the same listener, and RootCheckTask runs either directly or
            // after HookCheckTask passes.
            if (QuaririaSdkConfig.getInstance().isHookCheck())
                new HookCheckTask(contextRef.get(), listener).execute();
            else
                new RootCheckTask(contextRef.get(), listener).execute();
        } else {
            // Failures without a listener end in a RuntimeException on the UI thread.
            if (null != listener)
                listener.onCheckFailed(result, SecurityRiskMessages.getRiskDescription(result));
            else
                throw new RuntimeException(SecurityRiskMessages.getRiskDescription(result));
        }
    }

    /**
     * Throws the given Throwable unchanged, even a checked one; the declared RuntimeException
     * return type is only there so callers can use throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
