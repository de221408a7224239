package com.startapp.networkTest.e;

import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;

import com.iab.omid.library.startapp.b_2;
import com.startapp.networkTest.c_2;
import com.startapp.networkTest.data.TimeInfo;
import com.startapp.networkTest.enums.TimeSources;

import java.util.Date;
import java.util.TimeZone;

public class b {
    private boolean b_3 = false;
    private boolean c = false;
    private boolean d = false;
    private long f = -1;
    private long g = -1;
    private long h = -1;
    private long i = -1;
    private long e;
    private com.startapp.networkTest.e.a j;
    private final static String a_4 = b.class.getSimpleName();

    public b() {
        this.j = new com.startapp.networkTest.e.a();
        if (c_2.d().w()) {
            d();
        }
    }

    private void d() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            new a().execute();
        } else {
            new a().executeOnExecutor(com.startapp.networkTest.threads.a.a().b());
        }
    }

    private void e() {
        if (c_2.d().w() && !b_3 && SystemClock.elapsedRealtime() - e > 30000L) {
            d();
        }
    }

    public static TimeInfo a() {
        b instance = c_2.b();
        long tsTime;
        TimeInfo timeData = new TimeInfo();
        timeData.IsSynced = instance.c || instance.d;
        if (instance.d && instance.h > instance.f) {
            tsTime = instance.i + (SystemClock.elapsedRealtime() - instance.h);
            timeData.DeviceDriftMillis = System.currentTimeMillis() - tsTime;
            timeData.MillisSinceLastSync = tsTime - instance.i;
            timeData.TimeSource = TimeSources.GPS;
            if (SystemClock.elapsedRealtime() - instance.f > 480L * 60L * 1000L) {
                instance.e();
            }
        } else if (instance.c) {
            if (SystemClock.elapsedRealtime() - instance.f > 480L * 60L * 1000L) {
                instance.e();
            }
            tsTime = instance.g + (SystemClock.elapsedRealtime() - instance.f);
            timeData.DeviceDriftMillis = System.currentTimeMillis() - tsTime;
            timeData.MillisSinceLastSync = tsTime - instance.g;
            timeData.TimeSource = TimeSources.NTP;
        } else {
            instance.e();
            tsTime = System.currentTimeMillis();
            timeData.TimeSource = TimeSources.Device;
        }
        timeData.TimestampTableau = b_2.a(tsTime);
        timeData.TimestampDateTime = b_2.b(tsTime);
        timeData.TimestampOffset = (float) ((float) TimeZone.getDefault().getOffset(tsTime) / 1000 / 60 / 60);
        timeData.TimestampMillis = tsTime;
        com.startapp.networkTest.utils.a.a fields = b_2.c(tsTime);
        timeData.year = fields.a;
        timeData.month = fields.b;
        timeData.day = fields.c;
        timeData.hour = fields.d;
        timeData.minute = fields.e;
        timeData.second = fields.f;
        timeData.millisecond = fields.g;
        return timeData;
    }

    public static long b() {
        b instance = c_2.b();
        if (instance.d && instance.h > instance.f) {
            if (SystemClock.elapsedRealtime() - instance.f > 480L * 60L * 1000L) {
                instance.e();
            }
            return instance.i + (SystemClock.elapsedRealtime() - instance.h);
        } else if (instance.c) {
            if (SystemClock.elapsedRealtime() - instance.f > 480L * 60L * 1000L) {
                instance.e();
            }
            return instance.g + (SystemClock.elapsedRealtime() - instance.f);
        } else {
            instance.e();
            return System.currentTimeMillis();
        }
    }

    public final void a(Location value) {
        this.i = value.getTime();
        this.h = SystemClock.elapsedRealtime();
        this.d = true;
    }

    final class a extends AsyncTask<Void, Void, Void> {
        private b a;

        a() {
            this.a = b.this;
        }

        protected final void onPreExecute() {
            this.a.b_3 = true;
        }

        protected final Void doInBackground(Void... params) {
            try {
                String str = b.a_4;
                if (this.a.j.a("0.de.pool.ntp.org")) {
                    long ntpNowTime = this.a.j.a();
                    // accept only plausible NTP timestamps
                    if (ntpNowTime > 1458564533202L && ntpNowTime < 3468524400000L) {
                        this.a.f = SystemClock.elapsedRealtime();
                        this.a.g = ntpNowTime;
                        str = b.a_4;
                        new StringBuilder("Time: ").append(new Date(this.a.g).toString());
                        this.a.c = true;
                    }
                } else {
                    str = b.a_4;
                    this.a.e = SystemClock.elapsedRealtime();
                }
            } catch (Exception ignored) {
            }
            return null;
        }

        protected final void onPostExecute(Void v) {
            this.a.b_3 = false;
        }
    }
}
