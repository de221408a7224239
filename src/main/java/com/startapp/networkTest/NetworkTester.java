package com.startapp.networkTest;

import com.startapp.networkTest.e.TimeSync;

/** The network test's settings and its shared clock. */
public final class NetworkTester {
    private static final NetworkTester INSTANCE = new NetworkTester();
    private static TimeSync timeSync;

    private NetworkTester() {
    }

    public static NetworkTester getInstance() {
        return INSTANCE;
    }

    /** Whether the clock is synced with NTP; off unless the system property "startapp.ntp" is true. */
    public boolean isNtpSyncEnabled() {
        // Boolean.getBoolean is true only for the text "true", in any case.
        return Boolean.getBoolean("startapp.ntp");
    }

    /**
     * This is synchronized, so only one TimeSync, and so only one first sync, is ever made.
     */
    public static synchronized TimeSync getTimeSync() {
        if (timeSync == null) {
            timeSync = new TimeSync();
        }
        return timeSync;
    }
}
