package com.video.fire.shortvideo.videostatus;

import android.content.Context;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import androidx.core.content.FileProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.video.fire.shortvideo.videostatus.ui.activity.HomeActivity;
import com.video.fire.shortvideo.videostatus.utils.ApiClient;
import com.video.fire.shortvideo.videostatus.utils.AppUtility;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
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
    public static ApiServer start() throws Exception {
        if (server == null) {
            // There is one server per JVM, on the port ApiClient calls, so the app reaches it
            // unchanged.
            server = new ApiServer(URI.create(ApiClient.BASE_URL).getPort(), new File("stubs/data"));
            server.start(5000, true);
        }
        // Every test starts from the seed data.
        server.reset();
        setNetwork(true);
        // each test has its own external storage folder, but FileProvider keeps the first one it saw
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        Context context = RuntimeEnvironment.getApplication();
        // A fixed device id that tests can match against.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        // an installed app is signed; Robolectric's package has no signatures
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures = new Signature[]{new Signature("0a0b")};
        return server;
    }

    /** Starts HomeActivity and presses an item of its bottom bar, as the user does. */
    public static HomeActivity openItem(int item) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(item).performClick();
        return home;
    }

    /** Saves the seed's user in prefs, as LoginActivity does after a login. */
    public static void logIn() {
        Context context = RuntimeEnvironment.getApplication();
        String[][] user = {{"name", "Asha Rao"}, {"username", "asharao"}, {"email", "asha@example.com"}, {"mobile_no", "9876543210"},
                {"dob", "15-08-1995"}, {"gender", "2"}, {"access_token", "token-asha"}};
        for (String[] field : user) AppUtility.saveString(context, field[0], field[1]);
        AppUtility.saveBoolean(context, "ISLOGIN", true);
    }

    /** Connects or disconnects both the mobile and the wifi network. */
    public static void setNetwork(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both types are set, so whichever network the app checks sees the same state.
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        }
    }

    /** Whether the server answered a call to the path whose parameters hold each given "name=value". */
    public static boolean called(ApiServer server, String path, String... params) {
        for (String call : server.calls) {
            // The trailing space keeps a shorter path from matching a longer one.
            boolean all = call.startsWith(path + " ");
            for (String param : params) all &= call.contains(param);
            if (all) return true;
        }
        return false;
    }

    /** Pulls the layout down, as the user's swipe does: its spinner shows and its listener is told. */
    public static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        // SwipeRefreshLayout calls its listener only from a swipe; setRefreshing alone does not.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /**
     * Runs the main looper until the condition holds, for at most 15 s.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The sleep lets the HTTP threads answer between looper runs.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs whatever the last answer posted.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
