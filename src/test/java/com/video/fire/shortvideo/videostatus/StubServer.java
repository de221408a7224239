package com.video.fire.shortvideo.videostatus;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import com.video.fire.shortvideo.videostatus.utils.ApiClient;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.function.BooleanSupplier;

import stubserver.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/** Starts the stub back end where ApiClient looks for it, and runs the main looper until the app has its answers. */
public final class StubServer {
    public static final String DEVICE_ID = "device-1";
    private static ApiServer server;

    private StubServer() {
    }

    /** The server, back at its seed, and this device's id set. */
    public static ApiServer start() throws IOException {
        if (server == null) {
            server = new ApiServer(URI.create(ApiClient.BASE_URL).getPort(), new File("stubs/data"));
            server.start(5000, true);
        }
        server.reset();
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        return server;
    }

    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
