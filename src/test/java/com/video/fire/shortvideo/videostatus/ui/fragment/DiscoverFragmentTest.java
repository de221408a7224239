/*
 * Tests the category list that HomeActivity shows for item1. setUp adds two categories, Music and
 * Pets, each with one copied video. It then waits until all five category rows are in the adapter
 * and at least two are laid out. The tests check that each row's inner list shows only its own
 * category's titles after scrolling both ways. They check that a video tile opens
 * CatVideoActivity, which plays the file and pauses with the lifecycle. They also check that
 * view-all opens the category grid with the right catId, and that cancel closes the no-internet
 * dialog.
 */
package com.video.fire.shortvideo.videostatus.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.video.fire.shortvideo.videostatus.R;
import com.video.fire.shortvideo.videostatus.StubServer;
import com.video.fire.shortvideo.videostatus.ui.activity.CatAllVideoActivity;
import com.video.fire.shortvideo.videostatus.ui.activity.CatVideoActivity;
import com.video.fire.shortvideo.videostatus.ui.activity.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiscoverFragmentTest {
    /**
     * Kept so tests can read the intents it starts and its bottom bar.
     */
    private HomeActivity activity;
    /**
     * Assigned inside the setUp wait, because the list exists only once the screen's view has been
     * made.
     */
    private RecyclerView categories;

    @Before
    public void setUp() throws Exception {
        ApiServer server = StubServer.start();
        // Ids 4 and 5 follow the three existing categories; the matching videos get id + 2, so ids
        // 6 and 7.
        for (int id = 4; id <= 5; id++) {
            JsonObject category = new JsonObject();
            category.addProperty("id", id);
            category.addProperty("name", id == 4 ? "Music" : "Pets");
            server.db.getAsJsonArray("categories").add(category);
            // deepCopy keeps the new video from sharing the first one's JSON, so only the copy
            // gets the new id, name and category.
            JsonObject video = server.db.getAsJsonArray("videos").get(0).deepCopy().getAsJsonObject();
            video.addProperty("id", id + 2);
            // Named after its category, so the two new rows expect Music clip and Pets clip.
            video.addProperty("name", category.get("name").getAsString() + " clip");
            video.addProperty("category_id", id);
            server.db.getAsJsonArray("videos").add(video);
        }
        activity = StubServer.openItem(R.id.item1);
        // An item count of 5 means both added categories came back from the server; at least two
        // laid-out children are needed by the tests that tap rows 0 and 1.
        StubServer.waitFor(() -> (categories = activity.findViewById(R.id.cat_video_list)) != null && categories.getAdapter().getItemCount() == 5 && categories.getChildCount() >= 2);
    }

    @Test
    public void eachRowShowsItsOwnCategorysVideosAfterScrollingDownAndUp() {
        Map<String, List<String>> rows = new HashMap<>();
        // Maps each category name to the titles its row must show, in order; the first entry of
        // each array is the key.
        for (String[] row : new String[][]{{"Funny", "Red rush", "Green walk"}, {"Love", "Blue hour"}, {"Dance", "Red steps", "Green spin"},
                {"Music", "Music clip"}, {"Pets", "Pets clip"}}) rows.put(row[0], Arrays.asList(row).subList(1, row.length));
        categories.setItemViewCacheSize(0); // rows scrolled away are bound again, as on a long list
        // The scrolls go down to the end, a little up, back to the top and down again, so rows are
        // bound again both after leaving the screen and after coming back.
        for (int distance : new int[]{10000, -200, -10000, 10000}) {
            categories.scrollBy(0, distance);
            // Idling lets posted binding and the inner lists' layout finish before the rows are
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < categories.getChildCount(); i++) {
                View row = categories.getChildAt(i);
                RecyclerView videos = row.findViewById(R.id.category_video_list);
                List<String> shown = new ArrayList<>();
                for (int j = 0; j < videos.getChildCount(); j++) shown.add(((TextView) videos.getChildAt(j).findViewById(R.id.txt_title)).getText().toString());
                // Each visible row must show exactly its own category's titles; a row still
                // showing another category's videos fails here.
                assertEquals(rows.get(((TextView) row.findViewById(R.id.txt_title)).getText().toString()), shown);
            }
        }
    }

    @Test
    public void aCategorysVideoPlaysInCatVideoActivityUntilBack() {
        RecyclerView row = categories.getChildAt(0).findViewById(R.id.category_video_list);
        assertEquals("Funny", ((TextView) categories.getChildAt(0).findViewById(R.id.txt_title)).getText().toString());
        // Funny has two videos, and index 1 is Green walk, as the title check after opening
        // confirms.
        assertEquals(2, row.getAdapter().getItemCount());
        row.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CatVideoActivity.class.getName(), intent.getComponent().getClassName());

        // The controller is kept so the test can drive pause, stop, start and resume itself.
        ActivityController<CatVideoActivity> screen = Robolectric.buildActivity(CatVideoActivity.class, intent).setup();
        CatVideoActivity video = screen.get();
        SimpleExoPlayer player = ((PlayerView) video.findViewById(R.id.playerview)).getPlayer();
        assertEquals(Uri.parse("http://localhost:18080/media/video_green.mp4"), ((ExtractorMediaSource) player.getMediaSource()).getUri());
        assertEquals("Green walk", ((TextView) video.findViewById(R.id.txt_title)).getText().toString());
        // Playback starts after setup rather than during it, so the test waits for it.
        StubServer.waitFor(player::isPlaying);
        // Going to the background must stop playback, and coming back must start it again.
        screen.pause().stop();
        assertFalse(player.isPlaying());
        screen.start().resume();
        assertTrue(player.isPlaying());
        // Back finishes the activity and leaves the player stopped.
        video.findViewById(R.id.btn_back).performClick();
        assertTrue(video.isFinishing());
        assertTrue(!player.isPlaying());
    }

    @Test
    public void viewAllOpensTheCategorysGrid() {
        // Row 1 is Love, the second category, hence catId 2.
        categories.getChildAt(1).findViewById(R.id.txt_view_all).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CatAllVideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("catId"));
        // Opening the grid leaves item1 selected in the bottom bar.
        assertEquals(R.id.item1, ((BottomNavigationView) activity.findViewById(R.id.bottomBar)).getSelectedItemId());
    }

    @Test
    public void offlineAtTheEndCancelClosesTheNoInternetDialog() {
        StubServer.setNetwork(false);
        // Scrolling to the end with no network brings up the no-internet dialog.
        categories.scrollBy(0, 10000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
    }
}
