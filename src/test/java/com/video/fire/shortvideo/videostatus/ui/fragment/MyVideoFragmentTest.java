/*
 * Robolectric tests for MyVideoFragment and FavoriteFragment as they appear under the profile item
 * of HomeActivity, run against the ApiServer that StubServer starts. setUp starts the server and
 * logs in before every test. Each test then opens the profile item and finds the tab fragment by
 * type once it has a view. The tests write to server.db directly, either to seed likes before a
 * tab loads or to check what the app's delete calls left behind. Activities started from a tab are
 * caught through shadowOf(home) and built by hand with Robolectric, so the pager screens run
 * inside the same test.
 */
package com.video.fire.shortvideo.videostatus.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.video.fire.shortvideo.videostatus.R;
import com.video.fire.shortvideo.videostatus.StubServer;
import com.video.fire.shortvideo.videostatus.ui.activity.FavoriteVideoActivity;
import com.video.fire.shortvideo.videostatus.ui.activity.HomeActivity;
import com.video.fire.shortvideo.videostatus.ui.activity.MyVideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile's two tabs: my videos and favorites. */
@RunWith(RobolectricTestRunner.class)
public class MyVideoFragmentTest {
    /**
     * Kept so tests can seed server.db and ask which endpoints were called.
     */
    private ApiServer server;
    /**
     * Set by tab(); tests read it afterwards to catch activities started from the tab.
     */
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        StubServer.logIn();
    }

    /**
     * Returns the root view of a fragment of the given type from HomeActivity's fragment manager,
     * once such a fragment has a view; if several match, the last one in the list wins.
     */
    private View tab(Class<? extends Fragment> type) {
        home = StubServer.openItem(R.id.item4);
        // One-element array: the lambda below cannot assign a local, but it can fill a slot.
        Fragment[] tab = new Fragment[1];
        StubServer.waitFor(() -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) if (type.isInstance(f) && f.getView() != null) tab[0] = f;
            return tab[0] != null;
        });
        return tab[0].getView();
    }

    @Test
    public void myVideosOpenInTheirPagerAndDeleteAfterConfirmation() {
        View tab = tab(MyVideoFragment.class);
        RecyclerView grid = tab.findViewById(R.id.rl_video_list);
        // The tab is expected to show two videos for the logged-in user, and the next check
        // confirms they came from the user/videos endpoint.
        StubServer.waitFor(() -> grid.getChildCount() == 2);
        assertTrue(StubServer.called(server, "user/videos"));
        // Tapping the second tile should start MyVideoActivity; the intent is only caught here and
        // is built into an activity below.
        grid.getChildAt(1).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(MyVideoActivity.class.getName(), intent.getComponent().getClassName());
        // setup() drives the activity through create, start and resume, so its list and players
        // get built.
        MyVideoActivity pager = Robolectric.buildActivity(MyVideoActivity.class, intent).setup().get();
        RecyclerView list = pager.findViewById(R.id.recylerview);
        // The page at position 1 may not be laid out yet or may still lack a player, so both are
        // waited for before it is read.
        StubServer.waitFor(() -> list.getLayoutManager().findViewByPosition(1) != null
                && ((PlayerView) list.getLayoutManager().findViewByPosition(1).findViewById(R.id.playerview)).getPlayer() != null);
        PlayerView playerView = list.getLayoutManager().findViewByPosition(1).findViewById(R.id.playerview);
        // The second page plays the green video from the local server, which matches the second
        // tile that was tapped.
        assertEquals(Uri.parse("http://localhost:18080/media/video_green.mp4"), ((ExtractorMediaSource) playerView.getPlayer().getMediaSource()).getUri());

        // Deletes the first tile twice; left is the count expected after each delete, 1 and then
        // 0.
        for (int left = 1; left >= 0; left--) {
            grid.getChildAt(0).findViewById(R.id.ly_delete).performClick();
            // The delete only goes ahead after the positive button of the confirm dialog is
            // pressed.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Copied into an effectively final local so the lambda can use it.
            int remaining = left;
            StubServer.waitFor(() -> grid.getAdapter().getItemCount() == remaining);
        }
        // Two deletes leave three videos in the server's store, which shows each delete reached
        // the server and not only the list.
        assertEquals(3, server.db.getAsJsonArray("videos").size());
        // With the list empty, the no-results text shows.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.txt_no_found).getVisibility());
    }

    @Test
    public void favoritesListTheVideosThisDeviceLiked() {
        // Seeds a like on video 2 from this device before the tab loads; likes maps a video id to
        // the ids of the devices that liked it.
        server.db.getAsJsonObject("likes").add("2", new com.google.gson.JsonArray());
        server.db.getAsJsonObject("likes").getAsJsonArray("2").add(StubServer.DEVICE_ID);
        View tab = tab(FavoriteFragment.class);
        RecyclerView grid = tab.findViewById(R.id.rl_video_list);
        StubServer.waitFor(() -> grid.getChildCount() == 1);
        assertEquals(View.GONE, tab.findViewById(R.id.txt_no_found).getVisibility());
        grid.getChildAt(0).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(FavoriteVideoActivity.class.getName(), intent.getComponent().getClassName());
        // The pager receives the liked video's id in the vid extra.
        assertEquals("2", intent.getStringExtra("vid"));
    }

    @Test
    public void theFavoritesPagerStopsItsRefreshAndCancelClosesItsNoInternetDialog() throws Exception {
        // Likes videos 2 and 3 from this device, so the tab shows two tiles.
        for (String id : new String[]{"2", "3"}) {
            server.db.getAsJsonObject("likes").add(id, new com.google.gson.JsonArray());
            server.db.getAsJsonObject("likes").getAsJsonArray(id).add(StubServer.DEVICE_ID);
        }
        RecyclerView grid = tab(FavoriteFragment.class).findViewById(R.id.rl_video_list);
        StubServer.waitFor(() -> grid.getChildCount() == 2);
        grid.getChildAt(0).performClick();
        FavoriteVideoActivity pager = Robolectric.buildActivity(FavoriteVideoActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        SwipeRefreshLayout swipe = pager.findViewById(R.id.swiperefresh);
        // After a pull to refresh, the pager must have turned the spinner off again.
        StubServer.pullToRefresh(swipe);
        assertFalse(swipe.isRefreshing());
        // With the network off, scrolling the list by one screen height is expected to raise the
        // no-internet dialog.
        StubServer.setNetwork(false);
        RecyclerView list = pager.findViewById(R.id.recylerview);
        list.scrollBy(0, list.getHeight());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Its cancel button must close it.
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void favoritesSayNoDataWhenNothingIsLiked() {
        View tab = tab(FavoriteFragment.class);
        // Waits for the favorites request that carries this device's id, so the empty state is
        // checked only after that request went out.
        StubServer.waitFor(() -> StubServer.called(server, "videos", "device_id=" + StubServer.DEVICE_ID));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.txt_no_found).getVisibility());
    }
}
