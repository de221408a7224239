package com.startapp.networkTest;

import com.startapp.networkTest.e.b;

/** The network test's settings and its shared clock. */
public final class c_2 {
    private static final c_2 INSTANCE = new c_2();
    private static b time;

    private c_2() {
    }

    public static c_2 d() {
        return INSTANCE;
    }

    /** Whether the clock is synced with NTP; off unless the system property "startapp.ntp" is true. */
    public boolean w() {
        return Boolean.getBoolean("startapp.ntp");
    }

    public static synchronized b b() {
        if (time == null) {
            time = new b();
        }
        return time;
    }
}
