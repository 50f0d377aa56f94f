/*
 * Starts a chain of device checks in which each AsyncTask, once it passes, starts the next from
 * onProgressUpdate: debugger, debug key, emulator, an optional hook check, root, then virtual
 * environment. This task runs up to two reflective checks against one random challenge. Any reply
 * other than the challenge stops the chain with result code 1 for the first check or 2 for the
 * second. When both pass it publishes 0 and starts DebugKeyCheckTask, which is handed the same
 * listener.
 */
package com.quariria.key.security.check;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.widget.ExpandableListView;

import com.guard.core.loader.ResourceLoader;
import com.quariria.key.cache.ContextCache;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.config.QuaririaSdkConfig;
import com.quariria.key.api.safety.SecurityRiskMessages;
import com.quariria.key.api.safety.SecurityCheckListener;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

@SuppressWarnings("ALL")
public final class DebuggerCheckTask extends AsyncTask<Void, Integer, Boolean> {

    private SecurityCheckListener listener;
    /**
     * Weak so a pending check does not keep the caller's Context alive; a cleared reference makes
     * doInBackground use the cached application context.
     */
    private WeakReference<Context> contextRef;

    public DebuggerCheckTask(Context context, SecurityCheckListener listener) {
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

        // Challenge in 0..998, because Math.random() is below 1; for example 0.25 gives 249.75,
        // which truncates to 249.
        int okValue = (int) (Math.random() * 999);
        int returnValue;
        try {
            // the check hands the challenge value back when nothing is found
            Class type0 = (Class) ResourceLoader.invokeInstance(268 - ExpandableListView.getPackedPositionType(0L),
                    19 - ExpandableListView.getPackedPositionChild(0L), (char) (Color.rgb(0, 0, 0) + 16806480));
            Method method = type0.getMethod("O00000o", Context.class, int.class);
            returnValue = (int) method.invoke(null, context, okValue);
        } catch (Throwable throwable) {
            // Method.invoke reports the target's exception as an InvocationTargetException, so the
            // cause is rethrown when there is one.
            Throwable cause = throwable.getCause();
            if (cause != null)
                throw sneakyThrow(cause);
            throw sneakyThrow(throwable);
        }
        // A failed first check returns before the second runs, so one run publishes at most one
        // failure code.
        if (returnValue != okValue) {
            publishProgress(1, 1);
            return true;
        }

        // With the second check turned off in the SDK config, returnValue is set to the challenge,
        // so the comparison after this block passes.
        if (QuaririaSdkConfig.getInstance().isDebuggingCheck()) {
            try {
                float length = PointF.length(0.0F, 0.0F);
                long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                Class type = (Class) ResourceLoader.invokeInstance(268 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1),
                        (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1) + 19,
                        (char) ((packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 29265));
                // Unlike the first reflective call, this method takes only the challenge and no
                // Context.
                Method method = type.getMethod("O000000o", int.class);
                returnValue = (int) method.invoke(null, okValue);
            } catch (Throwable throwable) {
                Throwable cause = throwable.getCause();
                if (cause != null)
                    throw sneakyThrow(cause);
                throw sneakyThrow(throwable);
            }
        } else {
            returnValue = okValue;
        }

        if (returnValue != okValue) {
            publishProgress(3, 2);
            return true;
        }

        publishProgress(0, 0);
        return true;
    }

    @Override
    protected final void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // The result code is the second progress value: 0 moves on to the next task, and 1 or 2
        // ends the chain.
        int result = values[1];
        LogUtils.d("DebuggerCheck", "debugger check ,result = " + result);
        if (result == 0) {
            // The next task gets contextRef.get(), which may already be null; that task then falls
            // back to the cached application context itself.
            new DebugKeyCheckTask(contextRef.get(), listener).execute();
        } else {
            // With no listener, a failure surfaces as a RuntimeException on the UI thread that
            // runs onProgressUpdate.
            if (null != listener)
                listener.onCheckFailed(result, SecurityRiskMessages.getRiskDescription(result));
            else
                throw new RuntimeException(SecurityRiskMessages.getRiskDescription(result));
        }
    }

    /**
     * Rethrows the Throwable as is, checked or not, through an unchecked generic cast. The return
     * type exists only so callers can write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
