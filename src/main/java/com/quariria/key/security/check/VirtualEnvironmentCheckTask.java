/*
 * Runs the last check, started by RootCheckTask. A reflective call receives the context and a
 * random challenge, and any other reply is reported as result code 8. Only a pass here calls
 * onCheckPassed, so the listener hears of success once, after every earlier enabled check has
 * passed. Failures go to the listener, or become a RuntimeException when there is none.
 */
package com.quariria.key.security.check;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import com.guard.core.loader.ResourceLoader;
import com.quariria.key.cache.ContextCache;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.api.safety.SecurityRiskMessages;
import com.quariria.key.api.safety.SecurityCheckListener;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

@SuppressWarnings("ALL")
final class VirtualEnvironmentCheckTask extends AsyncTask<Void, Integer, Boolean> {

    private SecurityCheckListener listener;
    /**
     * The caller's Context is held weakly; once it is cleared, doInBackground uses the cached
     * application context.
     */
    private WeakReference<Context> contextRef;

    VirtualEnvironmentCheckTask(Context context, SecurityCheckListener listener) {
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
        // Challenge between 0 and 998; for example, Math.random() returning 0.1 gives 99.9, which
        // truncates to 99.
        int okValue = (int) (Math.random() * 999);
        int returnValue;
        try {
            // the check hands the challenge value back when nothing is found
            Class type0 = (Class) ResourceLoader.invokeInstance(KeyEvent.getDeadChar(0, 0) + 490, TextUtils.indexOf("", '0') + 21,
                    (char) (40546 - (ViewConfiguration.getPressedStateDuration() >> 16)));
            Method method = type0.getMethod("O00000Oo", Context.class, int.class);
            returnValue = (int) method.invoke(null, context, okValue);
        } catch (Throwable throwable) {
            // Method.invoke wraps the target's exception in InvocationTargetException, so its
            // cause is what gets rethrown.
            Throwable cause = throwable.getCause();
            if (cause != null)
                throw sneakyThrow(cause);
            throw sneakyThrow(throwable);
        }
        if (returnValue != okValue) {
            publishProgress(9, 8);
            return true;
        }

        publishProgress(0, 0);
        return true;
    }

    @Override
    protected final void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // The second progress value is the result code: 0 means the whole chain passed, and 8
        // reports a virtual environment.
        int result = values[1];
        LogUtils.d("VirtualEnvironmentCheck", "VirtualEnvironment check ,result = " + result);
        if (result == 0) {
            // With no listener a pass is silent, whereas a failure throws.
            if (null != listener)
                listener.onCheckPassed();
        } else {
            if (null != listener)
                listener.onCheckFailed(result, SecurityRiskMessages.getRiskDescription(result));
            else
                throw new RuntimeException(SecurityRiskMessages.getRiskDescription(result));
        }
    }

    /**
     * Rethrows any Throwable unchanged through an unchecked cast; the RuntimeException return type
     * only lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
