/*
 * Names where a TimeInfo got its time: the device clock, NTP or GPS.
 */
package com.startapp.networkTest.enums;

public enum TimeSources {
    Device, NTP, GPS
}
