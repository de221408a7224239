/*
 * Runs TimeSync and SntpClient under Robolectric. The first test checks that the device clock
 * serves until a GPS fix arrives and that a fix then takes over. The second test starts a one-shot
 * UDP responder on loopback and sends the real SNTP query to it through the port property.
 */
package com.startapp.networkTest.e;

import android.location.Location;

import com.startapp.networkTest.data.TimeInfo;
import com.startapp.networkTest.enums.TimeSources;

import org.apache.commons.net.ntp.NtpV3Impl;
import org.apache.commons.net.ntp.NtpV3Packet;
import org.apache.commons.net.ntp.TimeStamp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TimeSyncTest {

    @Test
    public void theDeviceClockServesUntilAGpsFixGivesTheTime() {
        // startapp.ntp is not set here, so no NTP sync runs and the device branch is taken.
        TimeInfo device = TimeSync.getTimeInfo();
        assertEquals(TimeSources.Device, device.TimeSource);
        assertFalse(device.IsSynced);
        assertTrue(Math.abs(System.currentTimeMillis() - device.TimestampMillis) < 1000);
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(device.TimestampMillis);
        assertEquals(now.get(Calendar.YEAR), device.year);
        assertEquals(now.get(Calendar.MONTH) + 1, device.month);

        Location fix = new Location("gps");
        // The assertions below expect this fix to read as the year 2000.
        fix.setTime(946728000000L);
        // The fix goes to the same shared instance that the static readers use.
        com.startapp.networkTest.NetworkTester.getTimeSync().setGpsTime(fix);
        TimeInfo gps = TimeSync.getTimeInfo();
        assertEquals(TimeSources.GPS, gps.TimeSource);
        assertTrue(gps.IsSynced);
        assertEquals(2000, gps.year);
        // The 1000 ms tolerance covers the time elapsed between setting the fix and reading it.
        assertEquals(946728000000L, TimeSync.getTimeMillis(), 1000);
    }

    @Test
    public void theSntpQueryReadsTheTimeOfAResponderOnThisMachine() throws Exception {
        // The responder reports a time one hour ahead, so the test sees a clear offset from the
        // local clock.
        long serverTime = System.currentTimeMillis() + 3600000L;
        // Port 0 picks a free port, and the query reaches it through startapp.ntp.port.
        try (DatagramSocket responder = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            // The thread blocks on receive, so it must start before the query is sent.
            Thread answer = new Thread(() -> {
                try {
                    NtpV3Packet request = new NtpV3Impl();
                    DatagramPacket in = request.getDatagramPacket();
                    // receive fills the request object's buffer, so its transmit timestamp is the
                    // client's own.
                    responder.receive(in);
                    NtpV3Packet reply = new NtpV3Impl();
                    reply.setMode(NtpV3Packet.MODE_SERVER);
                    reply.setVersion(NtpV3Packet.VERSION_3);
                    reply.setStratum(1);
                    // Echoing the client's transmit time as the originate time lets the client
                    // pair the reply with its request and compute the offset.
                    reply.setOriginateTimeStamp(request.getTransmitTimeStamp());
                    reply.setReceiveTimeStamp(TimeStamp.getNtpTime(serverTime));
                    reply.setTransmitTime(TimeStamp.getNtpTime(serverTime));
                    DatagramPacket out = reply.getDatagramPacket();
                    // The reply goes back to the address and port the query came from.
                    out.setSocketAddress(in.getSocketAddress());
                    responder.send(out);
                } catch (Exception ignored) {
                }
            });
            answer.start();
            System.setProperty("startapp.ntp.port", String.valueOf(responder.getLocalPort()));
            SntpClient sntp = new SntpClient();
            assertTrue(sntp.requestTime("127.0.0.1"));
            // The offset is about one hour, so the client's time should land within 2 s of
            // serverTime.
            assertEquals(serverTime, sntp.getNtpTime(), 2000);
        } finally {
            // Clearing the property keeps later queries on the default NTP port.
            System.clearProperty("startapp.ntp.port");
        }
    }
}
