/*
 * Keeps one process-wide TaskExecutor, created lazily with double-checked locking on a volatile
 * field. The executor wraps a ThreadPoolExecutor that it builds on first use and again whenever
 * the pool is found shut down. With zero core threads, at most one worker, a three-slot queue and
 * a discard policy, one task runs, three wait, and any further task is silently dropped. remove2
 * lets callers withdraw a task that is still waiting.
 */
package com.kernal.sdk.plateid.recog;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorHolder {
    private static volatile TaskExecutor instance;

    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (ExecutorHolder.class) {
                if (instance == null) {
                    int cpuNum = Runtime.getRuntime().availableProcessors();
                    // Keep-alive is Integer.MAX_VALUE milliseconds, about 24.8 days, so the single
                    // worker thread stays alive between bursts of tasks.
                    instance = new TaskExecutor(0, 1, Integer.MAX_VALUE);
                }
            }
        }
        return instance;
    }

    public static class TaskExecutor {

        private int corePoolSize;
        private int maxPoolSize;
        private long keepAliveTime;
        private ThreadPoolExecutor pool;

        TimeUnit unit = TimeUnit.MILLISECONDS;
        /**
         * The queue and the other settings are fields, so a rebuilt pool reuses the same queue
         * object.
         */
        BlockingQueue<Runnable> queue = new ArrayBlockingQueue<>(3);
        ThreadFactory threadFactory = Executors.defaultThreadFactory();
        RejectedExecutionHandler rejectedHandler = new ThreadPoolExecutor.DiscardPolicy();

        public TaskExecutor(int corePoolSize, int maxPoolSize, long keepAliveTime) {
            this.corePoolSize = corePoolSize;
            this.maxPoolSize = maxPoolSize;
            this.keepAliveTime = keepAliveTime;
        }

        public void execute(Runnable task) {
            // The pool is built on the first execute rather than in the constructor, and rebuilt
            // if it was shut down.
            if (pool == null || pool.isShutdown()) {
                pool = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime,
                        unit, queue, threadFactory, rejectedHandler);
            }
            pool.execute(task);
        }

        public void remove2(Runnable task) {
            if (pool == null || pool.isShutdown()) {
                return;
            }

            // Only a task still waiting in the queue is removed; a task that is already running
            // continues.
            pool.getQueue().remove(task);
        }
    }
}
