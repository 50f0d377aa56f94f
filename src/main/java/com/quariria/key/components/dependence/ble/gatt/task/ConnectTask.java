package com.quariria.key.components.dependence.ble.gatt.task;

/**
 * A GATT connect under way; cancel() abandons it without a callback and closes its link.
 */
public final class ConnectTask {

    private final Runnable onCancel;
    private boolean cancelled;

    public ConnectTask(Runnable onCancel) {
        this.onCancel = onCancel;
    }

    public void cancel() {
        if (!cancelled) {
            cancelled = true;
            onCancel.run();
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
