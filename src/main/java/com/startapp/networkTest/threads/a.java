package com.startapp.networkTest.threads;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** The network test's background threads. */
public final class a {
    private static final a INSTANCE = new a();
    private final Executor executor = Executors.newCachedThreadPool();

    public static a a() {
        return INSTANCE;
    }

    public Executor b() {
        return executor;
    }
}
