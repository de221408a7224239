/*
 * Keeps a corrected clock from the last NTP or GPS time it got. It stores each received time
 * together with the monotonic elapsedRealtime reading at that moment, and later adds the time
 * elapsed since then. NetworkTester lazily creates the single instance that the static readers
 * use. If NTP is enabled, the constructor and the readers start a background SyncTask, which sets
 * the NTP fields. A syncing flag and a 30-second pause after a failed query keep these requests
 * apart. Whichever source synced more recently wins, and the device clock serves only when neither
 * has synced.
 */
package com.startapp.networkTest.e;

import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;

import com.iab.omid.library.startapp.TimestampFormat;
import com.startapp.networkTest.NetworkTester;
import com.startapp.networkTest.data.TimeInfo;
import com.startapp.networkTest.enums.TimeSources;
import com.startapp.networkTest.threads.ThreadPool;
import com.startapp.networkTest.utils.a.DateTimeFields;

import java.util.Date;
import java.util.TimeZone;

public class TimeSync {
    private boolean syncing = false;
    private boolean ntpSynced = false;
    private boolean gpsSynced = false;
    /**
     * The -1 values mark "never synced", so any GPS fix counts as more recent than an NTP sync
     * that never happened.
     */
    private long ntpSyncedAt = -1;
    private long ntpTime = -1;
    private long gpsSyncedAt = -1;
    private long gpsTime = -1;
    /**
     * This starts at 0, so the first attempt is allowed only once elapsedRealtime has passed 30 s.
     */
    private long lastFailedSync;
    private SntpClient sntpClient;

    public TimeSync() {
        this.sntpClient = new SntpClient();
        if (NetworkTester.getInstance().isNtpSyncEnabled()) {
            startSync();
        }
    }

    private void startSync() {
        // From Honeycomb on, execute() runs tasks one at a time on a shared serial executor, so
        // the pool executor is used instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            new SyncTask().execute();
        } else {
            new SyncTask().executeOnExecutor(ThreadPool.getInstance().getExecutor());
        }
    }

    private void syncIfDue() {
        // Example: after a failure at elapsed 100000, no new attempt starts before 130001.
        if (NetworkTester.getInstance().isNtpSyncEnabled() && !syncing && SystemClock.elapsedRealtime() - lastFailedSync > 30000L) {
            startSync();
        }
    }

    public static TimeInfo getTimeInfo() {
        TimeSync instance = NetworkTester.getTimeSync();
        long tsTime;
        TimeInfo timeData = new TimeInfo();
        timeData.IsSynced = instance.ntpSynced || instance.gpsSynced;
        // GPS is used only when its fix came after the last NTP sync.
        if (instance.gpsSynced && instance.gpsSyncedAt > instance.ntpSyncedAt) {
            // Adding the elapsedRealtime delta makes the result ignore any change the user makes
            // to the wall clock.
            tsTime = instance.gpsTime + (SystemClock.elapsedRealtime() - instance.gpsSyncedAt);
            // A positive drift means the device clock runs ahead of the synced time.
            timeData.DeviceDriftMillis = System.currentTimeMillis() - tsTime;
            timeData.MillisSinceLastSync = tsTime - instance.gpsTime;
            timeData.TimeSource = TimeSources.GPS;
            // 480 minutes is 28,800,000 ms, so a new NTP query is considered once the last one is
            // over 8 hours old.
            if (SystemClock.elapsedRealtime() - instance.ntpSyncedAt > 480L * 60L * 1000L) {
                instance.syncIfDue();
            }
        } else if (instance.ntpSynced) {
            if (SystemClock.elapsedRealtime() - instance.ntpSyncedAt > 480L * 60L * 1000L) {
                instance.syncIfDue();
            }
            tsTime = instance.ntpTime + (SystemClock.elapsedRealtime() - instance.ntpSyncedAt);
            timeData.DeviceDriftMillis = System.currentTimeMillis() - tsTime;
            timeData.MillisSinceLastSync = tsTime - instance.ntpTime;
            timeData.TimeSource = TimeSources.NTP;
        } else {
            // Unsynced reads retry on each call, held back only by the syncing flag and the
            // failure pause.
            instance.syncIfDue();
            tsTime = System.currentTimeMillis();
            timeData.TimeSource = TimeSources.Device;
        }
        timeData.TimestampTableau = TimestampFormat.toTableau(tsTime);
        timeData.TimestampDateTime = TimestampFormat.toDateTime(tsTime);
        // The float cast comes before the divisions, so a +5:30 zone gives 19,800,000 ms, which
        // becomes 5.5 hours.
        timeData.TimestampOffset = (float) TimeZone.getDefault().getOffset(tsTime) / 1000 / 60 / 60;
        timeData.TimestampMillis = tsTime;
        DateTimeFields fields = TimestampFormat.toFields(tsTime);
        timeData.year = fields.year;
        timeData.month = fields.month;
        timeData.day = fields.day;
        timeData.hour = fields.hour;
        timeData.minute = fields.minute;
        timeData.second = fields.second;
        timeData.millisecond = fields.millisecond;
        return timeData;
    }

    /**
     * This uses the same source choice as getTimeInfo but returns only the milliseconds.
     */
    public static long getTimeMillis() {
        TimeSync instance = NetworkTester.getTimeSync();
        if (instance.gpsSynced && instance.gpsSyncedAt > instance.ntpSyncedAt) {
            if (SystemClock.elapsedRealtime() - instance.ntpSyncedAt > 480L * 60L * 1000L) {
                instance.syncIfDue();
            }
            return instance.gpsTime + (SystemClock.elapsedRealtime() - instance.gpsSyncedAt);
        } else if (instance.ntpSynced) {
            if (SystemClock.elapsedRealtime() - instance.ntpSyncedAt > 480L * 60L * 1000L) {
                instance.syncIfDue();
            }
            return instance.ntpTime + (SystemClock.elapsedRealtime() - instance.ntpSyncedAt);
        } else {
            instance.syncIfDue();
            return System.currentTimeMillis();
        }
    }

    /**
     * Location.getTime is the fix's UTC time, and elapsedRealtime anchors it for later reads.
     */
    public final void setGpsTime(Location value) {
        this.gpsTime = value.getTime();
        this.gpsSyncedAt = SystemClock.elapsedRealtime();
        this.gpsSynced = true;
    }

    final class SyncTask extends AsyncTask<Void, Void, Void> {

        protected final void onPreExecute() {
            // This runs on the main thread before the background work starts, so syncIfDue cannot
            // start a second task meanwhile.
            syncing = true;
        }

        protected final Void doInBackground(Void... params) {
            try {
                if (sntpClient.requestTime("0.de.pool.ntp.org")) {
                    long ntpNowTime = sntpClient.getNtpTime();
                    // accept only plausible NTP timestamps
                    if (ntpNowTime > 1458564533202L && ntpNowTime < 3468524400000L) {
                        ntpSyncedAt = SystemClock.elapsedRealtime();
                        ntpTime = ntpNowTime;
                        new StringBuilder("Time: ").append(new Date(ntpTime).toString());
                        ntpSynced = true;
                    }
                } else {
                    // Only a query that gets no usable answer starts the 30-second pause that
                    // syncIfDue checks.
                    lastFailedSync = SystemClock.elapsedRealtime();
                }
            } catch (Exception ignored) {
            }
            return null;
        }

        protected final void onPostExecute(Void v) {
            // Clearing the flag after the task ends lets later reads start another sync.
            syncing = false;
        }
    }
}
