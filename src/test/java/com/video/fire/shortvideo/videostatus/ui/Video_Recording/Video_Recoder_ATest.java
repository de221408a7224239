/*
 * Drives the upload path from HomeActivity's upload item to Video_Recoder_A. record() logs in and
 * follows the started intent into the recorder. It answers the recorder's video-capture request
 * with a copy of a sample clip, waits for the category spinner to fill from the server, and picks
 * the third entry. The tests check three cases. A logged-out user is sent to LoginActivity while
 * the feed item stays selected. A titled upload ends with a full progress bar and a new entry in
 * the server's videos array. An empty title or a rejected token stops the upload.
 */
package com.video.fire.shortvideo.videostatus.ui.Video_Recording;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.video.fire.shortvideo.videostatus.R;
import com.video.fire.shortvideo.videostatus.StubServer;
import com.video.fire.shortvideo.videostatus.ui.activity.HomeActivity;
import com.video.fire.shortvideo.videostatus.ui.activity.LoginActivity;
import com.video.fire.shortvideo.videostatus.utils.AppUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Video_Recoder_ATest {
    /**
     * Kept so tests can read server.db and see what an upload wrote.
     */
    private ApiServer server;
    /**
     * Set by pressUpload, so the logged-out test can read the bottom bar of the same HomeActivity
     * that handled the press.
     */
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
    }

    /**
     * Selects the upload item, then returns the intent that HomeActivity started, without
     * launching that activity.
     */
    private Intent pressUpload() {
        home = StubServer.openItem(R.id.item2);
        return shadowOf(home).getNextStartedActivity();
    }

    /** Opens the recorder from the upload item and answers the camera with a recorded file. */
    private Video_Recoder_A record() throws Exception {
        // Without a login the upload item leads to LoginActivity instead, as the logged-out test
        // shows.
        StubServer.logIn();
        Intent open = pressUpload();
        assertEquals(Video_Recoder_A.class.getName(), open.getComponent().getClassName());
        Video_Recoder_A recorder = Robolectric.buildActivity(Video_Recoder_A.class, open).setup().get();
        // The recorder asks for the camera as soon as it is set up; the test takes that pending
        // request and answers it itself.
        Intent camera = shadowOf(recorder).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
        // The clip is copied into the recorder's own cache dir so the returned file Uri names a
        // readable file; Files.copy throws if the target already exists.
        File video = new File(recorder.getCacheDir(), "recorded.mp4");
        Files.copy(new File("stubs/data/media/video_green.mp4").toPath(), video.toPath());
        shadowOf(recorder).receiveResult(camera, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        Spinner categories = recorder.findViewById(R.id.sp_category);
        // The spinner is filled by a server call made after the result arrives, so its adapter may
        // still be null at first; three categories are expected.
        StubServer.waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getCount() == 3);
        // Index 2 is the third category, which the upload test expects to reach the server as
        // category_id 3.
        categories.setSelection(2);
        return recorder;
    }

    @Test
    public void loggedOutTheUploadItemAsksForLogin() {
        Intent open = pressUpload();
        assertEquals(LoginActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Please Login to upload video", ShadowToast.getTextOfLatestToast());
        // After sending the user to log in, the bottom bar falls back to item0 rather than staying
        // on the upload item.
        assertEquals(R.id.item0, ((BottomNavigationView) home.findViewById(R.id.bottomBar)).getSelectedItemId());
    }

    @Test
    public void aRecordedVideoIsUploadedWithItsTitleAndCategory() throws Exception {
        Video_Recoder_A recorder = record();
        ((EditText) recorder.findViewById(R.id.edt_title)).setText("My dance");
        recorder.findViewById(R.id.btn_upload).performClick();
        // AppUtility keeps the upload dialog and its progress bar in static fields, which is why
        // they can be read here.
        assertTrue(AppUtility.determinant_dialog.isShowing());
        ProgressBar progress = AppUtility.determinant_progress;
        // The recorder finishes only once the upload is answered, so after this wait the progress
        // value and the toast are final.
        StubServer.waitFor(recorder::isFinishing);
        assertEquals(100, progress.getProgress());
        assertEquals("Video uploaded successfully", ShadowToast.getTextOfLatestToast());
        // The server starts with five videos, as the other test's size check shows, so index 5 is
        // the one just added.
        JsonObject video = server.db.getAsJsonArray("videos").get(5).getAsJsonObject();
        assertEquals("My dance", video.get("name").getAsString());
        assertEquals(3, video.get("category_id").getAsInt());
        // user_id 1 is the account that StubServer.logIn stored.
        assertEquals(1, video.get("user_id").getAsInt());
    }

    @Test
    public void anEmptyTitleIsRefusedAndAnExpiredTokenAsksToLogInAgain() throws Exception {
        Video_Recoder_A recorder = record();
        recorder.findViewById(R.id.btn_upload).performClick();
        // With the title empty, the press only sets an error on the field.
        assertEquals("Please enter title", ((EditText) recorder.findViewById(R.id.edt_title)).getError().toString());
        ((EditText) recorder.findViewById(R.id.edt_title)).setText("My dance");
        // Replacing the saved token makes the server refuse the next upload.
        AppUtility.saveString(recorder, "access_token", "expired");
        recorder.findViewById(R.id.btn_upload).performClick();
        StubServer.waitFor(() -> "Please ReLogin and try again".equals(ShadowToast.getTextOfLatestToast()));
        // The refused upload leaves the server with its original five videos.
        assertEquals(5, server.db.getAsJsonArray("videos").size());
    }
}
