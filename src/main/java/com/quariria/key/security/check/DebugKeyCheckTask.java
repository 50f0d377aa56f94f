/*
 * Runs one background check, started by DebuggerCheckTask once its checks pass. It calls a method
 * reached by reflection with a random challenge and compares the reply. Any reply other than the
 * challenge is published as result code 3; otherwise 0 is published. On the UI side,
 * onProgressUpdate either starts EmulatorCheckTask with the same context and listener or reports
 * the failure.
 */
package com.quariria.key.security.check;

import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.guard.core.loader.ResourceLoader;
import com.quariria.key.cache.ContextCache;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.api.safety.SecurityRiskMessages;
import com.quariria.key.api.safety.SecurityCheckListener;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

@SuppressWarnings("ALL")
final class DebugKeyCheckTask extends AsyncTask<Void, Integer, Boolean> {

    private SecurityCheckListener listener;
    /**
     * Held weakly so a pending task does not keep the caller's Context alive; doInBackground falls
     * back to the cached application context once it has been cleared.
     */
    private WeakReference<Context> contextRef;

    DebugKeyCheckTask(Context context, SecurityCheckListener listener) {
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
        // Challenge in 0..998: Math.random() returns a value in [0, 1), so 0.5 becomes 499.5 and
        // the cast truncates it to 499.
        int okValue = (int) (Math.random() * 999);
        int returnValue;
        try {
            // the check hands the challenge value back when nothing is found
            int classIndex = 268 - View.combineMeasuredStates(0, 0);
            long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
            Class type0 = (Class) ResourceLoader.invokeInstance(classIndex,
                    21 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1),
                    (char) (29263 - TextUtils.indexOf("", '0')));
            Method method = type0.getMethod("O00000oO", Context.class, int.class);
            returnValue = (int) method.invoke(null, context, okValue);
        } catch (Throwable throwable) {
            // Method.invoke wraps an exception thrown by the target in InvocationTargetException,
            // so the cause is rethrown to surface the check's own error.
            Throwable cause = throwable.getCause();
            if (cause != null)
                throw sneakyThrow(cause);
            throw sneakyThrow(throwable);
        }
        if (returnValue != okValue) {
            publishProgress(4, 3);
            return true;
        }

        publishProgress(0, 0);
        return true;
    }

    @Override
    protected final void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // Only the second progress value is read as the result code: 0 continues the chain, and
        // anything else ends it.
        int result = values[1];
        LogUtils.d("DebugKeyCheck", "debug key check ,result = " + result);
        if (result == 0)
            new EmulatorCheckTask(contextRef.get(), listener).execute();
        else {
            // Without a listener a failure has no one to report to, so it ends in a
            // RuntimeException on the UI thread, where AsyncTask runs onProgressUpdate.
            if (null != listener)
                listener.onCheckFailed(result, SecurityRiskMessages.getRiskDescription(result));
            else
                throw new RuntimeException(SecurityRiskMessages.getRiskDescription(result));
        }
    }

    /**
     * Rethrows any Throwable, checked or not, without wrapping, because the cast to T is unchecked
     * after erasure. The RuntimeException return type only lets callers write throw
     * sneakyThrow(...); it never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
