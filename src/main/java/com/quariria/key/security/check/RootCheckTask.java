/*
 * Runs the root check, reached from EmulatorCheckTask or from HookCheckTask. Its detector reports
 * through a callback rather than a return value. doInBackground therefore hands the work to a
 * TaskExecutor thread and waits on lock until RootCheckCallback, or a failure in
 * RootCheckRunnable, marks the shared results array finished, or until the timeout. A finding is
 * published as result code 5, and a pass starts VirtualEnvironmentCheckTask.
 */
package com.quariria.key.security.check;

import android.content.Context;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;

import com.guard.core.detect.root.RootDetector;
import com.guard.core.loader.ResourceLoader;
import com.quariria.key.cache.ContextCache;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.api.safety.SecurityRiskMessages;
import com.quariria.key.api.safety.SecurityCheckListener;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

@SuppressWarnings("ALL")
final class RootCheckTask extends AsyncTask<Void, Integer, Boolean> {

    private final WeakReference<Context> contextRef;
    private final SecurityCheckListener listener;
    /**
     * Monitor shared by runRootCheck, RootCheckRunnable and RootCheckCallback; each write to
     * results is made while holding it, and notifyAll on it wakes the waiting worker thread.
     */
    final Object lock = new Object();
    /**
     * Ten seconds, counted from just after the runnable has been submitted.
     */
    private static final long ROOT_CHECK_TIMEOUT_MS = 10_000L;

    RootCheckTask(Context context, SecurityCheckListener listener) {
        this.listener = listener;
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected final Boolean doInBackground(Void... contexts) {
        Context context;
        if (null == contextRef.get()) {
            context = ContextCache.getInstance().getAppContext();
            if (null == context) {
                context = ContextCache.getInstance().getAppContext();
            }
        } else {
            context = contextRef.get();
        }
        // Blocks this AsyncTask worker thread until the root check reports back or times out.
        if (runRootCheck(context)) {
            publishProgress(6, 5);
        } else {
            publishProgress(0, 0);
        }
        return true;
    }

    @Override
    protected final void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // The second progress value is the result code: 0 continues the chain, and 5 reports root.
        int result = values[1];
        LogUtils.d("RootCheck", "root check , result = " + result);

        if (result == 0) {
            // The weak reference may be empty by now; VirtualEnvironmentCheckTask then falls back
            // to the cached application context.
            new VirtualEnvironmentCheckTask(contextRef.get(), listener).execute();
        } else {
            // Without a listener the failure becomes a RuntimeException on the UI thread.
            if (null != listener)
                listener.onCheckFailed(result, SecurityRiskMessages.getRiskDescription(result));
            else
                throw new RuntimeException(SecurityRiskMessages.getRiskDescription(result));
        }
    }

    // runs the check on the shared executor and blocks until it finishes or times out
    private boolean runRootCheck(Context context) {
        // Two-element array written on another thread: [0] stays false unless the callback reports
        // a finding, [1] marks that the check has finished.
        final boolean[] results = new boolean[2];
        // The lock is taken before submitting, so the callback cannot record a result until this
        // thread is inside wait, which releases the lock; the loop condition still catches a
        // result that is already recorded.
        synchronized (lock) {
            TaskExecutor.SingletonHolder.INSTANCE.execute(new RootCheckRunnable(this, context, results));
            try {
                // Waits until the check marks itself finished, at most ROOT_CHECK_TIMEOUT_MS. On
                // interruption or timeout the method returns whatever results[0] holds then.
                long deadline = System.nanoTime() / 1_000_000L + ROOT_CHECK_TIMEOUT_MS;
                long left;
                // The left > 0 guard matters, because wait(0) would block with no limit. For
                // example, after an early wake-up at 3000 ms with results[1] still false, left is
                // 7000 and the loop waits again.
                while (!results[1] && (left = deadline - System.nanoTime() / 1_000_000L) > 0) {
                    lock.wait(left);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return results[0];
    }

    /**
     * Used by RootCheckRunnable to rethrow on the executor thread without wrapping; it never
     * returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Runs on a TaskExecutor thread and starts the detector, giving it a RootCheckCallback bound
     * to this runnable's results array and to outer's lock.
     */
    final class RootCheckRunnable implements Runnable {
        final RootCheckTask outer;

        private Context context;
        final boolean[] results;

        RootCheckRunnable(RootCheckTask t, Context context, boolean[] results) {
            this.outer = t;
            this.context = context;
            this.results = results;
        }

        @Override
        public final void run() {

            RootCheckCallback callback = new RootCheckCallback(this);
            try {
                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                Class type0 = (Class) ResourceLoader.invokeInstance(343 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1),
                        12 - MotionEvent.axisFromString(""), (char) (View.combineMeasuredStates(0, 0) + 10832));
                Method method = type0.getMethod("O00000o0", Context.class, RootDetector.ResultCallback.class);
                // The invoked method's return value is not used; the outcome arrives only through
                // the callback.
                method.invoke(null, context, callback);
            } catch (Throwable throwable) {
                // Marks the check finished and wakes the waiter before rethrowing, so a failed
                // start ends the wait at once rather than after the full timeout; results[0] stays
                // false, so this counts as no finding.
                synchronized (outer.lock) {
                    results[1] = true;
                    outer.lock.notifyAll();
                }
                Throwable cause = throwable.getCause();
                if (cause != null)
                    throw sneakyThrow(cause);
                throw sneakyThrow(throwable);
            }
        }
    }

    final class RootCheckCallback implements RootDetector.ResultCallback {
        private RootCheckRunnable runnable;

        RootCheckCallback(RootCheckRunnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public final void onResult(int okValue, int returnValue) {
            LogUtils.d("RootCheck", "okValue is " + okValue + ", returnValue is " + returnValue);
            synchronized (runnable.outer.lock) {
                // A finding is a reply that differs from the expected value the detector passes in
                // as the first argument.
                runnable.results[0] = okValue != returnValue;
                runnable.results[1] = true;
                runnable.outer.lock.notifyAll();
            }
        }
    }
}
