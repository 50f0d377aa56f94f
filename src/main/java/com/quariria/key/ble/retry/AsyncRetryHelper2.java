/*
 * Runs a retry action on the main handler after a delay instead of blocking, and counts attempts
 * against a limit each subclass supplies. callRetry cancels any pending run of the single shared
 * Runnable, counts the attempt and posts the Runnable again, which then calls onRetry. reset and
 * release cancel the pending run and set the count back to zero.
 */
package com.quariria.key.ble.retry;

import android.os.Handler;

import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.exception.QuaririaException;
import com.quariria.key.tools.MainHandler;

import java.util.Observable;

/**
 * 异步重试助手
 * <br>不会等待阻塞，只会发送延时消息，在延时消息到期后，执行业务
 *
 */
public abstract class AsyncRetryHelper2 extends Observable {

    private int               retryCount     = 0;
    private Runnable          retryTask;

    public AsyncRetryHelper2() {
        // Using one Runnable instance lets removeCallbacks find and cancel the pending run.
        retryTask = new Runnable() {
            @Override
            public void run() {
                onRetry();
            }
        };
    }

    public final boolean callRetry(long delayMillis) {
        try {
            Handler handler = MainHandler.getInstance();
            if (handler == null) {
                throw new QuaririaException("MainHandler is null !!!");
            }
            // Cancelling first keeps at most one retry pending at a time.
            handler.removeCallbacks(retryTask);
        } catch (Exception ex) {
            LogUtils.e("AsyncRetryHelper", "callRetry Error " + ex.getMessage());
            // When the handler is unavailable, nothing is counted or posted.
            return false;
        }
        // The count rises before the check, so with a limit of 3 calls one to three post and the
        // fourth returns false with the earlier run already cancelled.
        retryCount++;
        if (retryCount > getMaxRetryCount()) {
            return false;
        }
        // A negative delay is clamped to 0, so the retry runs as soon as possible.
        if (delayMillis < 0) {
            delayMillis = 0;
        }
        // The result is postDelayed's, which is false if the handler's looper is exiting.
        return MainHandler.getInstance().postDelayed(retryTask, delayMillis);
    }

    /**
     * 继承的子类决定最大重试次数
     */
    protected abstract int getMaxRetryCount();

    /**
     * 重置相应的参数
     */
    public final void reset() {
        try {
            Handler handler = MainHandler.getInstance();
            if (handler == null) {
                throw new QuaririaException("MainHandler is null !!!");
            }
            handler.removeCallbacks(retryTask);
        } catch (Exception ex) {
            LogUtils.e("AsyncRetryHelper", "init Error " + ex.getMessage());
        }
        // The count is zeroed even when cancelling failed.
        retryCount = 0;
    }

    /**
     * 释放异步重试助手维护的资源
     */
    public final void release() {
        try {
            Handler handler = MainHandler.getInstance();
            if (handler == null) {
                throw new QuaririaException("MainHandler is null !!!");
            }
            handler.removeCallbacks(retryTask);
        } catch (Exception ex) {
            LogUtils.e("AsyncRetryHelper", "release Error " + ex.getMessage());
        }
        retryCount = 0;
    }

    /**
     * 需要重试的动作<br>
     * 会在MainHandler所在的线程执行
     */
    public abstract void onRetry();

}
