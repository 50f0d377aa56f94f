/*
 * Runs the optional hook check, started by EmulatorCheckTask only when hook checking is enabled.
 * Unlike the other tasks it compares the reply with the fixed value 1 rather than a random
 * challenge, logs the raw reply, and reports result code 6 when the two differ. A pass starts
 * RootCheckTask with the same listener; a failure goes to the listener or becomes a
 * RuntimeException.
 */
package com.quariria.key.security.check;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewConfiguration;

import com.guard.core.loader.ResourceLoader;
import com.quariria.key.cache.ContextCache;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.api.safety.SecurityRiskMessages;
import com.quariria.key.api.safety.SecurityCheckListener;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

@SuppressWarnings("ALL")
final class HookCheckTask extends AsyncTask<Void, Integer, Boolean> {

    private SecurityCheckListener listener;
    /**
     * Weakly held caller Context, replaced by the cached application context once it has been
     * cleared.
     */
    private WeakReference<Context> contextRef;

    HookCheckTask(Context context, SecurityCheckListener listener) {
        this.listener = listener;
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected final Boolean doInBackground(Void... voids) {

        Context context;
        if (null == contextRef.get()) {
            context = ContextCache.getInstance().getAppContext();
            if (null == context) {
                context = ContextCache.getInstance().getAppContext();
            }
        } else {
            context = contextRef.get();
        }
        // Because the expected value is fixed, any other reply, for example 0, counts as a
        // finding.
        int okValue = 1;
        int returnValue;
        try {
            // the check hands back 1 when the app is not hooked
            final Class type0 = (Class) ResourceLoader.invokeInstance((ViewConfiguration.getKeyRepeatTimeout() >> 16) + 307,
                    13 - View.MeasureSpec.getSize(0), (char) Color.blue(0));
            Method method = type0.getMethod("O00000Oo", Context.class, int.class);
            returnValue = (int) method.invoke(null, context, okValue);
        } catch (Throwable throwable) {
            // Method.invoke wraps the target's exception, so the cause is rethrown in its place.
            Throwable cause = throwable.getCause();
            if (cause != null)
                throw sneakyThrow(cause);
            throw sneakyThrow(throwable);
        }

        // Logged before the comparison, so the raw reply appears in the log whether the check
        // passes or fails.
        LogUtils.d("HookedCheck", "isApplicationHooked = " + returnValue);

        if (returnValue != okValue) {
            publishProgress(7, 6);
            return true;
        }

        publishProgress(0, 0);
        return true;
    }

    @Override
    protected final void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // The result code is the second progress value: 0 continues to RootCheckTask, and 6 ends
        // the chain.
        int result = values[1];
        LogUtils.d("HookedCheck", "hook check ,result = " + result);
        if (result == 0)
            new RootCheckTask(contextRef.get(), listener).execute();
        else {
            // When no listener is set, a failure ends in a RuntimeException on the UI thread.
            if (null != listener)
                listener.onCheckFailed(result, SecurityRiskMessages.getRiskDescription(result));
            else
                throw new RuntimeException(SecurityRiskMessages.getRiskDescription(result));
        }
    }

    /**
     * Rethrows without wrapping through an unchecked cast; it never returns, and its return type
     * only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
