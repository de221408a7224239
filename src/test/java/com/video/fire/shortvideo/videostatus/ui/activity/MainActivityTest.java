/*
 * Tests MainActivity, the start screen. After its settings request the progress dialog closes, the
 * ad and app settings from the server are saved to preferences, and the device token reaches the
 * server's tokens object. Other tests check that play opens HomeActivity and share opens a text
 * chooser. They also check that raising the server's forcefully_update to 7 brings up the
 * new-version dialog, and that an empty interstitial unit switches the button ad flags off.
 */
package com.video.fire.shortvideo.videostatus.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.video.fire.shortvideo.videostatus.R;
import com.video.fire.shortvideo.videostatus.StubServer;
import com.video.fire.shortvideo.videostatus.utils.AppUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Kept so tests can change the server's settings before start() and check the tokens it
     * receives.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
    }

    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // start() returns only once progressDialog is closed, so every test reads the preferences
        // after the first load.
        StubServer.waitFor(() -> !activity.progressDialog.isShowing());
        return activity;
    }

    @Test
    public void startScreenSavesTheServerSettingsAndSendsThePushToken() {
        MainActivity activity = start();
        assertNotNull(activity.findViewById(R.id.img_play_video));
        assertEquals("ca-app-pub-stub/interstitial", AppUtility.getString(activity, "GOOGLE_INT", ""));
        assertEquals("3", AppUtility.getString(activity, "COUNTER", ""));
        assertTrue(AppUtility.getBoolean(activity, "IS_GOOGLE_AD", false));
        assertTrue(AppUtility.getBoolean(activity, "btnDownload", false));
        // With the default settings the saved value is 6; the update test raises the server value
        // to 7 to get the dialog.
        assertEquals(6, AppUtility.getInt(activity, "FORCEFULLY_UPDATE", 0));
        // The push token is sent on its own, so the test waits for it rather than asserting it at
        // once.
        StubServer.waitFor(() -> server.db.getAsJsonObject("tokens").has(StubServer.DEVICE_ID));
    }

    @Test
    public void playOpensHomeAndShareOpensAChooser() {
        MainActivity activity = start();
        activity.findViewById(R.id.img_play_video).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.img_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual share intent in EXTRA_INTENT, and its type shows that plain
        // text is shared.
        assertEquals("text/plain", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
    }

    @Test
    public void aNewerVersionOnTheServerAsksForAnUpdate() {
        // The change is made before start(), so the very first settings answer already carries the
        // new value.
        server.db.getAsJsonObject("settings").addProperty("forcefully_update", "7");
        start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog is found through ShadowDialog and identified by its title text.
        assertEquals("New Version Available", ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString());
    }

    @Test
    public void withoutAGoogleInterstitialUnitEveryButtonAdIsOff() {
        // An empty google_int turns off btnGetStarted, btnDownload and isnative, although
        // btnDownload is true with the default settings.
        server.db.getAsJsonObject("ads_settings").addProperty("google_int", "");
        MainActivity activity = start();
        assertFalse(AppUtility.getBoolean(activity, "btnGetStarted", true));
        assertFalse(AppUtility.getBoolean(activity, "btnDownload", true));
        assertFalse(AppUtility.getBoolean(activity, "isnative", true));
    }
}
