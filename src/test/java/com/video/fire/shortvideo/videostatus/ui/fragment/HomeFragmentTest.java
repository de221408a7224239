/*
 * Tests HomeFragment, the vertical video feed that HomeActivity shows in frameContainer when built
 * directly. item and player look up the row and its ExoPlayer at an adapter position; both return
 * null until that row is laid out, and setUp waits for row 0. The tests cover the first page's
 * order and view count, likes sent to the server, and paging at start=50 with pull-to-refresh.
 * They also cover recovery from an error answer and an unreadable one, no interstitial requests
 * without an ad unit, the no-internet dialog, and downloading or sharing the file under VideoFire
 * on external storage.
 */
package com.video.fire.shortvideo.videostatus.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.ads.NoFill;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.video.fire.shortvideo.videostatus.R;
import com.video.fire.shortvideo.videostatus.StubServer;
import com.video.fire.shortvideo.videostatus.ui.activity.HomeActivity;
import com.video.fire.shortvideo.videostatus.utils.AppUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * Kept so tests can edit the videos and read the recorded calls and likes.
     */
    private ApiServer server;
    private HomeActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        list = activity.findViewById(R.id.recylerview);
        // The player exists only after the first page arrives and row 0 is bound, so setUp waits
        // for it.
        StubServer.waitFor(() -> player(0) != null);
    }

    /**
     * Uses the layout manager, so the result is null for a position that is not laid out.
     */
    private View item(int position) {
        return list.getLayoutManager().findViewByPosition(position);
    }

    private SimpleExoPlayer player(int position) {
        View item = item(position);
        // Null while the row is off screen, which lets waits poll on it safely.
        return item == null ? null : ((PlayerView) item.findViewById(R.id.playerview)).getPlayer();
    }

    @Test
    public void feedPlaysTheMostViewedVideoAndCountsItsView() {
        // All five videos on the server fit in the first page.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("Blue hour", ((TextView) item(0).findViewById(R.id.txt_name)).getText().toString());
        SimpleExoPlayer player = player(0);
        assertEquals(Uri.parse("http://localhost:18080/media/video_blue.mp4"), ((ExtractorMediaSource) player.getMediaSource()).getUri());
        // playWhenReady being true shows playback was requested for the first row.
        assertTrue(player.getPlayWhenReady());
        // The view text becomes 301 only after the play is counted, so the test waits for it.
        StubServer.waitFor(() -> ((TextView) item(0).findViewById(R.id.txt_view)).getText().toString().equals("301 Views"));
    }

    @Test
    public void likeAndUnlikeChangeTheCountOnScreenAndOnTheServer() {
        // The like label changes at once; the server's likes list under key 3 catches up later, so
        // it is awaited.
        item(0).findViewById(R.id.ly_favrite).performClick();
        assertEquals("1 Likes", ((TextView) item(0).findViewById(R.id.txt_like)).getText().toString());
        StubServer.waitFor(() -> server.db.getAsJsonObject("likes").getAsJsonArray("3").size() == 1);
        item(0).findViewById(R.id.ly_favrite).performClick();
        assertEquals("0 Likes", ((TextView) item(0).findViewById(R.id.txt_like)).getText().toString());
        StubServer.waitFor(() -> server.db.getAsJsonObject("likes").getAsJsonArray("3").size() == 0);
    }

    @Test
    public void scrollingToTheLastVideoAsksForTheNextPageAndRefreshReloadsTheFirstPage() throws Exception {
        // Five screen heights reach the last of the five rows, which asks for the page at
        // start=50.
        list.scrollBy(0, list.getHeight() * 5);
        // A sixth video with 1000 views is added on the server while the next page is pending, so
        // only a request made after this point can return it.
        JsonObject added = server.db.getAsJsonArray("videos").get(0).deepCopy().getAsJsonObject();
        added.addProperty("id", 6);
        added.addProperty("name", "New top");
        added.addProperty("view", 1000);
        server.db.getAsJsonArray("videos").add(added);
        list.scrollBy(0, -list.getHeight() * 5);
        // the refresh comes before the next page's answer is handled
        int beforeRefresh = server.calls.size();
        // pullToRefresh drives the swipe layout's refresh, which reloads the first page.
        StubServer.pullToRefresh(activity.findViewById(R.id.swiperefresh));
        // Six items with New top at position 0 means the list now shows the reloaded first page,
        // which holds all six videos.
        StubServer.waitFor(() -> StubServer.called(server, "videos", "start=50") && list.getAdapter().getItemCount() == 6
                && ((TextView) item(0).findViewById(R.id.txt_name)).getText().toString().equals("New top"));
        // Only calls recorded after beforeRefresh are searched, so the start=0 request must come
        // from the refresh and not from setUp.
        assertTrue(server.calls.subList(beforeRefresh, server.calls.size()).stream().anyMatch(call -> call.startsWith("videos ") && call.contains("start=0")));
    }

    @Test
    public void aRefusedOrUnreadablePageClosesTheProgressAndLoadingGoesOn() throws Exception {
        // The fragment is fetched so its progressDialog field can be read.
        HomeFragment feed = (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
        JsonArray videos = server.db.remove("videos").getAsJsonArray(); // the server answers 500
        // Scrolling to the end asks for start=50, which fails now that videos is removed.
        list.scrollBy(0, list.getHeight() * 5);
        // The progress dialog must close after the failed answer.
        StubServer.waitFor(() -> StubServer.called(server, "videos", "start=50") && !feed.progressDialog.isShowing());
        // The same array object is put back, so the later edit to its first video is seen by the
        // server.
        server.db.add("videos", videos);
        // Leaving the end and returning asks for the same page again; two start=50 calls show a
        // failed page does not stop later loading.
        list.scrollBy(0, -list.getHeight());
        list.scrollBy(0, list.getHeight());
        StubServer.waitFor(() -> server.calls.stream().filter(call -> call.startsWith("videos ") && call.contains("start=50")).count() == 2);
        videos.get(0).getAsJsonObject().addProperty("view", "many"); // an answer the app can't read
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swiperefresh);
        // The refresh now receives a view value that is not a number; both the swipe spinner and
        // the progress dialog must still close.
        StubServer.pullToRefresh(swipe);
        StubServer.waitFor(() -> !swipe.isRefreshing() && !feed.progressDialog.isShowing());
    }

    @Test
    public void withNoInterstitialUnitTheFeedSwipesPastTheFifthVideoWithoutAskingForOne() {
        // HomeActivity is built directly, so MainActivity never saved an interstitial unit here.
        assertEquals("", AppUtility.getString(activity, "GOOGLE_INT", ""));
        // Read before swiping so that only requests made during this test are compared.
        int requests = NoFill.requests;
        // Four swipes reach the fifth video and one back lands on index 3, which must be playing.
        for (int swipe = 0; swipe < 4; swipe++) list.scrollBy(0, list.getHeight());
        list.scrollBy(0, -list.getHeight());
        StubServer.waitFor(() -> player(3).isPlaying());
        // An unchanged count means no interstitial was requested.
        assertEquals(requests, NoFill.requests);
    }

    @Test
    public void withNoNetworkTheNoInternetDialogShowsAndTryAgainLoads() {
        StubServer.setNetwork(false);
        // With the network off, scrolling to the end shows the no-internet dialog at the page
        // request.
        list.scrollBy(0, list.getHeight() * 5);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        StubServer.setNetwork(true);
        dialog.findViewById(R.id.btn_try_again).performClick();
        // Try again closes the dialog and then retries the request at start=50.
        assertFalse(dialog.isShowing());
        StubServer.waitFor(() -> StubServer.called(server, "videos", "start=50"));
    }

    @Test
    public void downloadSavesTheVideoWhateverTheButtonSettings() {
        // btnShare is on and btnDownload is off, yet the download must still complete.
        AppUtility.saveBoolean(activity, "btnShare", true);
        AppUtility.saveBoolean(activity, "btnDownload", false);
        item(0).findViewById(R.id.download_layout).performClick();
        File file = new File(Environment.getExternalStorageDirectory(), "VideoFire/Blue hour3.mp4");
        File served = new File("stubs/data/media/video_blue.mp4");
        // Done when the saved file has the full length of the served clip and the download dialog
        // is gone.
        StubServer.waitFor(() -> file.length() == served.length() && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void shareDownloadsTheVideoThenOffersItsContentUri() {
        item(0).findViewById(R.id.share_layout).performClick();
        // Share downloads the file first, so the chooser starts later; peek leaves the intent in
        // place for getNextStartedActivity.
        StubServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a FileProvider content Uri under external/VideoFire, with the space in
        // Blue hour encoded as %20, and it differs from the Blue hour3.mp4 name the download test
        // expects.
        assertEquals("content://com.video.fire.shortvideo.videostatus.fileprovider/external/VideoFire/Blue%20hour.mp4", stream.toString());
    }
}
