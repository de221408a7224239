/*
 * Converts an epoch-millisecond value into a plain date-time string, an ISO-style string with a
 * zone offset, and separate calendar fields, all in the default time zone. Each method builds its
 * own SimpleDateFormat or Calendar on every call, so no instance is shared between threads.
 * TimeSync passes its chosen timestamp through all three.
 */
package com.iab.omid.library.startapp;

import com.startapp.networkTest.utils.a.DateTimeFields;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Timestamp formats, in the device's time zone. */
public final class TimestampFormat {

    private TimestampFormat() {
    }

    /** As Tableau reads it: 2020-06-30 14:05:09. */
    public static String toTableau(long millis) {
        // Locale.US keeps the digits and separators the same whatever locale the device uses.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    /** ISO 8601 with the zone offset: 2020-06-30T14:05:09.123+0530. */
    public static String toDateTime(long millis) {
        // The Z pattern prints the default zone's offset in the form +0530.
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(new Date(millis));
    }

    public static DateTimeFields toFields(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        DateTimeFields fields = new DateTimeFields();
        fields.year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so June comes back as 5 and is stored as 6.
        fields.month = calendar.get(Calendar.MONTH) + 1;
        fields.day = calendar.get(Calendar.DAY_OF_MONTH);
        fields.hour = calendar.get(Calendar.HOUR_OF_DAY);
        fields.minute = calendar.get(Calendar.MINUTE);
        fields.second = calendar.get(Calendar.SECOND);
        fields.millisecond = calendar.get(Calendar.MILLISECOND);
        return fields;
    }
}
