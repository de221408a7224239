/*
 * Holds one timestamp in several forms (strings, epoch millis, offset and split date fields), plus
 * whether and how the clock was synced; it has public fields only and no logic.
 */
package com.startapp.networkTest.data;

import com.startapp.networkTest.enums.TimeSources;

/** A timestamp and where its time came from. */
public class TimeInfo {
    public boolean IsSynced;
    public long DeviceDriftMillis;
    public long MillisSinceLastSync;
    public TimeSources TimeSource;
    public String TimestampTableau;
    public String TimestampDateTime;
    public float TimestampOffset;
    public long TimestampMillis;
    public int year, month, day, hour, minute, second, millisecond;
}
