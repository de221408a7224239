/*
 * Holds one process-wide cached thread pool, created with the class, which TimeSync uses to run
 * its NTP sync tasks in parallel.
 */
package com.startapp.networkTest.threads;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** The network test's background threads. */
public final class ThreadPool {
    private static final ThreadPool INSTANCE = new ThreadPool();
    private final Executor executor = Executors.newCachedThreadPool();

    public static ThreadPool getInstance() {
        return INSTANCE;
    }

    public Executor getExecutor() {
        return executor;
    }
}
