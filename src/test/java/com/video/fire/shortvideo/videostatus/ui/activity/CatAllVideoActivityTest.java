/*
 * Exercises CatAllVideoActivity, the grid of one category's videos, opened with catId and title
 * extras. The tests cover five cases. The first page is requested with category_id=1 and start=0.
 * Tapping a tile starts HomeVideoActivity already at that tile and playing its file. Scrolling to
 * the end asks for start=50 and appends the rest. A server error still closes the progress dialog.
 * The no-internet dialog's try-again button loads the grid once the network is back.
 */
package com.video.fire.shortvideo.videostatus.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.JsonObject;
import com.video.fire.shortvideo.videostatus.R;
import com.video.fire.shortvideo.videostatus.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CatAllVideoActivityTest {
    /**
     * Kept so tests can edit server.db before the activity loads and check the calls it made.
     */
    private ApiServer server;
    /**
     * Built once per test instance; every test opens the grid for category 1 with the title Funny.
     */
    private final Intent open = new Intent(RuntimeEnvironment.getApplication(), CatAllVideoActivity.class).putExtra("catId", "1").putExtra("title", "Funny");

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
    }

    @Test
    public void aTileOpensTheCategoryPagerAtThatVideo() {
        CatAllVideoActivity activity = Robolectric.buildActivity(CatAllVideoActivity.class, open).setup().get();
        RecyclerView grid = activity.findViewById(R.id.rl_video_list);
        StubServer.waitFor(() -> grid.getChildCount() == 2);
        // StubServer.called is given the endpoint and the parameters the recorded request must
        // carry.
        assertTrue(StubServer.called(server, "videos", "category_id=1", "start=0"));
        grid.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeVideoActivity.class.getName(), intent.getComponent().getClassName());

        // The pager is built from the exact intent the grid started, so the extras reach it just
        // as they were sent.
        HomeVideoActivity pager = Robolectric.buildActivity(HomeVideoActivity.class, intent).setup().get();
        RecyclerView list = pager.findViewById(R.id.recylerview);
        // Both the row at position 1 and its player appear only after layout and binding, so the
        // wait checks for each.
        StubServer.waitFor(() -> list.getLayoutManager().findViewByPosition(1) != null
                && ((PlayerView) list.getLayoutManager().findViewByPosition(1).findViewById(R.id.playerview)).getPlayer() != null);
        // Position 1 being the first visible row shows the pager opened at the tapped tile, not at
        // the top.
        assertEquals(1, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
        PlayerView playerView = list.getLayoutManager().findViewByPosition(1).findViewById(R.id.playerview);
        // The player's media source is read back to confirm that the tapped video's file is the
        // one loaded.
        assertEquals(Uri.parse("http://localhost:18080/media/video_green.mp4"), ((ExtractorMediaSource) playerView.getPlayer().getMediaSource()).getUri());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        // Copies of the first video keep its category, so together with its two existing videos
        // category 1 holds 62: 50 on the first page and 12 on the next.
        for (int id = 100; id < 160; id++) {
            // deepCopy keeps each new entry from sharing the original's JSON object, so setting id
            // changes only the copy.
            JsonObject video = server.db.getAsJsonArray("videos").get(0).getAsJsonObject().deepCopy();
            video.addProperty("id", id);
            server.db.getAsJsonArray("videos").add(video);
        }
        CatAllVideoActivity activity = Robolectric.buildActivity(CatAllVideoActivity.class, open).setup().get();
        RecyclerView grid = activity.findViewById(R.id.rl_video_list);
        StubServer.waitFor(() -> grid.getAdapter().getItemCount() == 50);
        // A scroll far past the end reaches the last tile, which leads to the request for the next
        // page.
        grid.scrollBy(0, 100000);
        StubServer.waitFor(() -> grid.getAdapter().getItemCount() == 62);
        assertTrue(StubServer.called(server, "videos", "category_id=1", "start=50"));
    }

    @Test
    public void aRefusedListClosesTheProgress() {
        server.db.remove("videos"); // the server answers 500
        CatAllVideoActivity activity = Robolectric.buildActivity(CatAllVideoActivity.class, open).setup().get();
        // progressDialog is read straight from the activity; it must be closed once the videos
        // request has been answered with an error.
        StubServer.waitFor(() -> StubServer.called(server, "videos") && !activity.progressDialog.isShowing());
    }

    @Test
    public void withNoNetworkTheNoInternetDialogShowsAndTryAgainLoads() {
        // With the network off from the start, the first load brings up the no-internet dialog.
        StubServer.setNetwork(false);
        CatAllVideoActivity activity = Robolectric.buildActivity(CatAllVideoActivity.class, open).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        StubServer.setNetwork(true);
        // Try again is pressed only after the network is restored, so the load it starts can reach
        // the server.
        dialog.findViewById(R.id.btn_try_again).performClick();
        RecyclerView grid = activity.findViewById(R.id.rl_video_list);
        StubServer.waitFor(() -> grid.getChildCount() == 2);
    }
}
