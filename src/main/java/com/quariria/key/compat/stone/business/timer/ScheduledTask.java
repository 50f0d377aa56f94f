/*
 * Builder-style description of a timed task for TimerManager, holding an id, a delay and a
 * callback to run on timeout.
 */
package com.quariria.key.compat.stone.business.timer;

public final class ScheduledTask {
    
    private int taskId;
    private long delay;
    private TimeoutCallback callback;
    
    /**
     * Sets a 30000 ms delay, which TimerManager passes to Handler.sendEmptyMessageDelayed. If this
     * is never called, the delay stays at 0 and the task fires on the next pass of the handler.
     */
    public final ScheduledTask withDefaultDelay() {
        this.delay = 30000L;
        return this;
    }
    
    /**
     * The id is also the Handler message code, so tasks with the same id replace and cancel each
     * other.
     */
    public final ScheduledTask withTaskId(int taskId) {
        this.taskId = taskId;
        return this;
    }
    
    public final int getTaskId() {
        return taskId;
    }
    
    public final TimeoutCallback getCallback() {
        return callback;
    }
    
    public final long getDelay() {
        return delay;
    }
    
    /**
     * TimerManager sets this to null after firing, so the callback runs at most once for each
     * scheduled message.
     */
    public final ScheduledTask withCallback(TimeoutCallback callback) {
        this.callback = callback;
        return this;
    }
    
    public interface TimeoutCallback {
        /**
         * 超时回调
         */
        void onTimeout();
    }
}
