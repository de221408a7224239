/*
 * Robolectric tests for the profile screen of HomeActivity, both logged out and logged in, run
 * against the ApiServer from StubServer. setUp only starts the server, so each test that needs a
 * user calls StubServer.logIn before it opens the profile. The picture tests reach the popup menu
 * through the framework's private window list, because a popup menu lives in its own window,
 * outside the activity's view tree.
 */
package com.video.fire.shortvideo.videostatus.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.video.fire.shortvideo.videostatus.R;
import com.video.fire.shortvideo.videostatus.StubServer;
import com.video.fire.shortvideo.videostatus.ui.activity.HomeActivity;
import com.video.fire.shortvideo.videostatus.ui.activity.LoginActivity;
import com.video.fire.shortvideo.videostatus.utils.AppUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.Period;
import java.util.List;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {
    private ApiServer server;
    /**
     * Set by openProfile; read by text() and the assertions.
     */
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
    }

    /**
     * Opens the profile item and waits until the login prompt view exists, so the profile layout
     * is inflated before any lookup.
     */
    private void openProfile() {
        home = StubServer.openItem(R.id.item4);
        StubServer.waitFor(() -> home.findViewById(R.id.ly_login) != null);
    }

    /**
     * Text of a TextView in the home activity; an id that is missing or is not a TextView fails
     * the test with an exception.
     */
    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** Clicks an item of the popup menu on screen, as the user's tap does. */
    private static void clickPopupItem(int index) throws Exception {
        // WindowManagerGlobal keeps the root view of every window in mViews, with the newest last,
        // and the popup was the last window opened.
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        Field views = global.getClass().getDeclaredField("mViews");
        // The field is private to the framework, so access to it has to be forced.
        views.setAccessible(true);
        List<?> windows = (List<?>) views.get(global);
        ListView menu = findList((View) windows.get(windows.size() - 1));
        // Position and id are both the index, and no row view is passed.
        menu.performItemClick(null, index, index);
        // The condition always holds, so this call is kept only for whatever waitFor does before
        // it checks.
        StubServer.waitFor(() -> true);
    }

    /**
     * Depth-first search for the first ListView under a view, counting the view itself; gives null
     * if there is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        // The loop runs only for ViewGroups; any other view ends it at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) return list;
        }
        return null;
    }

    @Test
    public void loggedOutItShowsThePromptThatOpensLogin() {
        openProfile();
        // Logged out, the login prompt shows and the profile details stay hidden.
        assertEquals(View.VISIBLE, home.findViewById(R.id.ly_login).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.ly_profile).getVisibility());
        home.findViewById(R.id.ly_login).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedInItShowsNameIdAndAgeThenSharesAndLogsOut() {
        StubServer.logIn();
        openProfile();
        assertEquals("Asha Rao", text(R.id.txt_username));
        assertEquals("VideoFIre ID: asharao", text(R.id.txt_userid));
        // The expected age is worked out from a fixed birth date and today's date, so the check
        // stays right as time passes.
        assertEquals(Period.between(LocalDate.of(1995, 8, 15), LocalDate.now()).getYears() + " Years OLD", text(R.id.txt_age));
        home.findViewById(R.id.btn_share).performClick();
        // Sharing opens the system chooser rather than one fixed app.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(home).getNextStartedActivity().getAction());
        home.findViewById(R.id.btn_logout).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.ly_login).getVisibility());
        assertFalse(AppUtility.getBoolean(home, "ISLOGIN", true));
    }

    @Test
    public void thePictureMenuPreviewsThePictureAndUploadsAPickedImage() throws Exception {
        StubServer.logIn();
        openProfile();
        home.findViewById(R.id.user_edit).performClick();
        // Menu item 0 previews the current picture in a dialog.
        clickPopupItem(0);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.iv_preview_image).isShown());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnIvClose).performClick();

        home.findViewById(R.id.user_edit).performClick();
        // Menu item 1 asks for an image through a chooser that is started for a result.
        clickPopupItem(1);
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        File image = new File(home.getCacheDir(), "me.png");
        // A real PNG from the test data is copied into the cache, so the upload has an image to
        // read.
        Files.copy(new File("stubs/data/media/thumb_red.png").toPath(), image.toPath());
        // Delivers the picked file back to the activity as the chooser's result.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        StubServer.waitFor(() -> "Profile upload Successfully".equals(ShadowToast.getTextOfLatestToast()));
        // The server stores the upload under a name that ends with a hyphen and the picked file's
        // name.
        assertTrue(server.db.getAsJsonArray("users").get(0).getAsJsonObject().get("profile").getAsString().endsWith("-me.png"));
    }
}
