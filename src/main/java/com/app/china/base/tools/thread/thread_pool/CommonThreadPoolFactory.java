package com.app.china.base.tools.thread.thread_pool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's shared pools. Each getter builds its pool on first use, and again after it was shut
 * down.
 */
public final class CommonThreadPoolFactory {
    private static ScheduledExecutorService defaultExecutor;
    private static ExecutorService systemExecutor;
    private static ExecutorService shortRunExecutor;

    private CommonThreadPoolFactory() {
    }

    /**
     * For delayed, periodic and background work.
     */
    public static synchronized ScheduledExecutorService getDefaultExecutor() {
        if (defaultExecutor == null || defaultExecutor.isShutdown())
            defaultExecutor = Executors.newScheduledThreadPool(Runtime.getRuntime().availableProcessors() + 1, factory("default"));
        return defaultExecutor;
    }

    /**
     * A single thread for the app's own lifecycle work, such as shutting down.
     */
    public static synchronized ExecutorService getSystemExecutor() {
        if (systemExecutor == null || systemExecutor.isShutdown())
            systemExecutor = Executors.newSingleThreadExecutor(factory("system"));
        return systemExecutor;
    }

    /**
     * For many short tasks, such as dispatching messages to observers.
     */
    public static synchronized ExecutorService getShortRunExecutor() {
        if (shortRunExecutor == null || shortRunExecutor.isShutdown())
            shortRunExecutor = Executors.newCachedThreadPool(factory("short_run"));
        return shortRunExecutor;
    }

    /**
     * Shuts down every pool but the system one, which runs the shutdown and is stopped by it.
     * Submitted tasks still run; periodic ones stop.
     */
    public static synchronized void shutDownAllPools() {
        if (defaultExecutor != null)
            defaultExecutor.shutdown();
        if (shortRunExecutor != null)
            shortRunExecutor.shutdown();
    }

    private static ThreadFactory factory(final String name) {
        return new ThreadFactory() {
            final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, name + "_pool_" + count.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        };
    }
}
