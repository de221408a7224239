package com.video.fire.shortvideo.videostatus.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiscoverFragmentTest {
    private HomeActivity activity;
    private RecyclerView categories;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        activity = StubServer.openItem(R.id.item1);
        StubServer.waitFor(() -> (categories = activity.findViewById(R.id.cat_video_list)) != null && categories.getAdapter().getItemCount() == 3 && categories.getChildCount() >= 2);
    }

    @Test
    public void aCategorysVideoPlaysInCatVideoActivityUntilBack() {
        RecyclerView row = categories.getChildAt(0).findViewById(R.id.category_video_list);
        assertEquals("Funny", ((TextView) categories.getChildAt(0).findViewById(R.id.txt_title)).getText().toString());
        assertEquals(2, row.getAdapter().getItemCount());
        row.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CatVideoActivity.class.getName(), intent.getComponent().getClassName());

        CatVideoActivity video = Robolectric.buildActivity(CatVideoActivity.class, intent).setup().get();
        SimpleExoPlayer player = ((PlayerView) video.findViewById(R.id.playerview)).getPlayer();
        assertEquals(Uri.parse("http://localhost:18080/media/video_green.mp4"), ((ExtractorMediaSource) player.getMediaSource()).getUri());
        assertEquals("Green walk", ((TextView) video.findViewById(R.id.txt_title)).getText().toString());
        StubServer.waitFor(player::isPlaying);
        video.findViewById(R.id.btn_back).performClick();
        assertTrue(video.isFinishing());
        assertTrue(!player.isPlaying());
    }

    @Test
    public void viewAllOpensTheCategorysGrid() {
        categories.getChildAt(1).findViewById(R.id.txt_view_all).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CatAllVideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("catId"));
    }
}
