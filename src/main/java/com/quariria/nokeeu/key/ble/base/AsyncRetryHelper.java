/*
 * Gives Observable subclasses a delayed rerun of onStart posted on MainHandler, with attempts
 * counted against getTotalRetryTime. callRetry cancels any pending rerun, increments the counter
 * and posts the single runnable. init and release cancel the pending rerun and reset the counter,
 * so init has to run before the first attempt of a new operation.
 */
package com.quariria.nokeeu.key.ble.base;

import android.os.Handler;

import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.exception.QuaririaException;
import com.quariria.nokeeu.key.tools.MainHandler;

import java.util.Observable;

public abstract class AsyncRetryHelper extends Observable {
    private static final String TAG = "AsyncRetryHelper";

    private int retryTime = 0;

    /**
     * One runnable instance is kept so that removeCallbacks can find and cancel it.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            onStart();
        }
    };

    private void removePendingAction() throws QuaririaException {
        Handler handler = MainHandler.getInstance();

        if (handler == null) {
            throw new QuaririaException("MainHandler is null !!!");
        }

        handler.removeCallbacks(runnable);
    }

    protected boolean callRetry(long delayInMillis) {
        try {
            removePendingAction();
        } catch (Exception e) {
            LogUtils.e(TAG, new StringBuilder("callRetry Error ").append(e.getMessage()).toString());
            return false;
        }

        // With a limit of 2, the first and second calls post the rerun and the third returns
        // false. The counter is not reset here, so later calls keep failing until init or release.
        if (++retryTime > getTotalRetryTime()) {
            return false;
        } else {
            // A negative delay is treated as 0.
            long delay = delayInMillis >= 0 ? delayInMillis : 0;

            // The result of postDelayed is returned, which is false if the runnable could not be
            // queued.
            return MainHandler.getInstance().postDelayed(runnable, delay);
        }
    }

    /**
     * 获取总重试次数
     */
    protected abstract int getTotalRetryTime();

    /**
     * 开始
     */
    public abstract void onStart();

    public void init() {
        try {
            removePendingAction();
        } catch (Exception e) {
            // A missing handler is only logged, and the counter is still reset.
            LogUtils.e(TAG, new StringBuilder("init Error ").append(e.getMessage()).toString());
        }

        retryTime = 0;
    }

    public void release() {
        try {
            removePendingAction();
        } catch (Exception e) {
            LogUtils.e(TAG, new StringBuilder("release Error ").append(e.getMessage()).toString());
        }

        retryTime = 0;
    }
}
