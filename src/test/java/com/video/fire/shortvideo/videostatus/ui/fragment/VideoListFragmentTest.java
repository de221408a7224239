/*
 * Robolectric tests for the all-videos list opened from item3 of HomeActivity, run against the
 * ApiServer that StubServer starts. The first test follows a tap from the grid into
 * AllVideoActivity and checks the intent extras, the player on the tapped page and pull to
 * refresh. It then checks that a download finishes with the whole media file on disk. The second
 * test makes the server fail the list request and checks that the fragment's progress dialog still
 * closes.
 */
package com.video.fire.shortvideo.videostatus.ui.fragment;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.exoplayer2.ui.PlayerView;
import com.video.fire.shortvideo.videostatus.R;
import com.video.fire.shortvideo.videostatus.StubServer;
import com.video.fire.shortvideo.videostatus.ui.activity.AllVideoActivity;
import com.video.fire.shortvideo.videostatus.ui.activity.HomeActivity;
import com.video.fire.shortvideo.videostatus.utils.AppUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoListFragmentTest {

    @Test
    public void theListIsOrderedByViewsAndATileOpensThePagerWhereDownloadWorks() throws Exception {
        ApiServer server = StubServer.start();
        HomeActivity home = StubServer.openItem(R.id.item3);
        // Array slot, so the lambda can keep the grid it finds.
        RecyclerView[] grid = new RecyclerView[1];
        // The grid is looked up inside the wait because the fragment may not have inflated it yet.
        StubServer.waitFor(() -> (grid[0] = home.findViewById(R.id.rl_video_list)) != null && grid[0].getChildCount() == 5);
        // The list request must sort ascending on the view column; the first and last titles then
        // confirm the order.
        assertTrue(StubServer.called(server, "videos", "order_by=asc", "order_column=view"));
        assertEquals("Green spin", ((TextView) grid[0].getChildAt(0).findViewById(R.id.txt_title)).getText().toString());
        assertEquals("Blue hour", ((TextView) grid[0].getChildAt(4).findViewById(R.id.txt_title)).getText().toString());
        grid[0].getChildAt(2).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(AllVideoActivity.class.getName(), intent.getComponent().getClassName());
        // The extras carry the tapped position plus that video's view count and category, the last
        // two as strings.
        assertEquals(2, intent.getIntExtra("position", -1));
        assertEquals("80", intent.getStringExtra("views"));
        assertEquals("Dance", intent.getStringExtra("category_name"));

        AllVideoActivity pager = Robolectric.buildActivity(AllVideoActivity.class, intent).setup().get();
        RecyclerView list = pager.findViewById(R.id.recylerview);
        StubServer.waitFor(() -> list.getLayoutManager().findViewByPosition(2) != null
                && ((PlayerView) list.getLayoutManager().findViewByPosition(2).findViewById(R.id.playerview)).getPlayer() != null);
        // The tapped page's player is set to start playing once it is ready.
        assertTrue(((PlayerView) list.getLayoutManager().findViewByPosition(2).findViewById(R.id.playerview)).getPlayer().getPlayWhenReady());
        SwipeRefreshLayout swipe = pager.findViewById(R.id.swiperefresh);
        StubServer.pullToRefresh(swipe);
        assertFalse(swipe.isRefreshing());
        AppUtility.saveBoolean(pager, "btnShare", true);
        list.getLayoutManager().findViewByPosition(2).findViewById(R.id.download_layout).performClick();
        File file = new File(Environment.getExternalStorageDirectory(), "VideoFire/Red steps4.mp4");
        // The download counts as done when the saved file is as long as the source media file.
        StubServer.waitFor(() -> file.length() == new File("stubs/data/media/video_red.mp4").length());
    }

    @Test
    public void aRefusedListClosesTheProgress() throws Exception {
        StubServer.start().db.remove("videos"); // the server answers 500
        HomeActivity home = StubServer.openItem(R.id.item3);
        // The fragment must close its progress dialog even when the request fails; progressDialog
        // is read directly from the fragment.
        StubServer.waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.frameContainer) instanceof VideoListFragment
                && !((VideoListFragment) home.getSupportFragmentManager().findFragmentById(R.id.frameContainer)).progressDialog.isShowing());
    }
}
