/*
 * Holds a single cached thread pool, created lazily through a holder class on first use, on which
 * RootCheckTask runs its detector work.
 */
package com.quariria.key.security.check;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskExecutor {
    private final ExecutorService executor;

    private TaskExecutor() {
        executor = Executors.newCachedThreadPool();
    }

    static final class SingletonHolder {
        static final TaskExecutor INSTANCE = new TaskExecutor();
    }

    public final void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
