package com.startapp.networkTest.utils.a;

/** A timestamp's calendar fields: year, month (1-12), day, hour, minute, second, millisecond. */
public class DateTimeFields {
    /**
     * As toFields fills them: in the device's zone, with hour from 0 to 23.
     */
    public int year, month, day, hour, minute, second, millisecond;
}
