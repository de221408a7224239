package com.startapp.networkTest.e;

import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.TimeInfo;

import java.io.IOException;
import java.net.InetAddress;

/** An SNTP query; the system property "startapp.ntp.port" sets the server's port (123 by default). */
public class SntpClient {
    private long ntpTime;

    /** Asks the host for the time; true when it answered. */
    public boolean requestTime(String host) {
        NTPUDPClient client = new NTPUDPClient();
        // The wait for the UDP answer is bounded to 5 s.
        client.setDefaultTimeout(5000);
        try {
            client.open();
            // Integer.getInteger falls back to port 123 when the property is unset or not a
            // number.
            TimeInfo info = client.getTime(InetAddress.getByName(host), Integer.getInteger("startapp.ntp.port", NTPUDPClient.DEFAULT_PORT));
            info.computeDetails();
            if (info.getOffset() == null) {
                return false;
            }
            // This is the server's time on arrival. A device clock of 1,000,000 with an offset of
            // +3,600,000 gives 4,600,000.
            ntpTime = System.currentTimeMillis() + info.getOffset();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            client.close();
        }
    }

    /** The time the last answer gave, at the moment it came. */
    public long getNtpTime() {
        // A failed request leaves this unchanged. It is 0 before any answer.
        return ntpTime;
    }
}
