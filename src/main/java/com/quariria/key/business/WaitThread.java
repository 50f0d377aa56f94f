package com.quariria.key.business;

import com.quariria.key.tools.MainHandler;

/**
 * 等待线程，可以控制线程阻塞和唤醒
 */
public final class WaitThread extends Thread {

    private final Object lock = new Object();
    private boolean notified;
    /**
     * 超时唤醒事件
     */
    private Callback2 callback;

    public void notifyWaiter() {
        synchronized (lock) {
            notified = true;
            lock.notifyAll();
        }
    }

    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }

    /**
     * 暂停时间
     */
    private final static long DELAY = 3000;

    @Override
    public void run() {
        super.run();

        // Waits up to 3 seconds, and notifyWaiter ends the wait early. In both cases the callback
        // then runs on the main thread.
        synchronized (lock) {
            try {
                if (!notified) {
                    lock.wait(DELAY);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // A notifyWaiter call made before the wait starts is recorded, so the wait is
            // skipped. The callback is read after the wait, so one set in the meantime is still
            // used.
            if (callback != null) {
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onWakeUp();
                    }
                });

            }
        }
    }

    public interface Callback2 {
        void onWakeUp();
    }

}
