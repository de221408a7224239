package com.startapp.networkTest.utils.a;

/** A timestamp's calendar fields: year, month (1-12), day, hour, minute, second, millisecond. */
public class a {
    public int a, b, c, d, e, f, g;
}
