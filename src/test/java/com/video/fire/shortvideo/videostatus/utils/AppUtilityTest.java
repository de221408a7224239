/*
 * Robolectric tests for the helpers in AppUtility: preferences, the network check, copying and
 * deleting files, Base64 bitmaps, random strings, progress dialogs, a yes/no alert, and cutting a
 * track at sync samples. Each test gets a fresh plain Activity to use as its Context. The dialog
 * helpers keep their dialogs in static fields, and the tests read those fields to check what is
 * showing.
 */
package com.video.fire.shortvideo.videostatus.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.widget.ProgressBar;

import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.video.fire.shortvideo.videostatus.R;
import com.video.fire.shortvideo.videostatus.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppUtilityTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void prefsGiveTheDefaultUntilAValueIsSaved() {
        assertEquals("none", AppUtility.getString(activity, "k", "none"));
        AppUtility.saveString(activity, "k", "");
        // An empty saved string reads back as the default, the same as no value at all.
        assertEquals("none", AppUtility.getString(activity, "k", "none"));
        AppUtility.saveString(activity, "k", "v");
        AppUtility.saveInt(activity, "k", 7);
        AppUtility.saveBoolean(activity, "b", true);
        assertEquals("v", AppUtility.getString(activity, "k", "none"));
        assertEquals(7, AppUtility.getInt(activity, "k", 0));
        assertTrue(AppUtility.getBoolean(activity, "b", false));
        // A fresh store reports that no crop has happened yet.
        assertTrue(new AppUtility().isFirstTimeCrop(activity));
    }

    @Test
    public void networkIsAvailableOnlyWhenMobileOrWifiIsConnected() {
        StubServer.setNetwork(true);
        // Availability follows the network state that StubServer sets.
        assertTrue(AppUtility.isNetworkAvailable(activity));
        StubServer.setNetwork(false);
        assertFalse(AppUtility.isNetworkAvailable(activity));
    }

    @Test
    public void filesAreCopiedIntoNewFoldersAndDeletedWithTheirTree() throws Exception {
        File source = new File(activity.getCacheDir(), "a.txt");
        Files.write(source.toPath(), "clip".getBytes());
        // The target folders x/y do not exist yet, so copyFile has to create them.
        File copy = new File(activity.getFilesDir(), "x/y/b.txt");
        AppUtility.copyFile(source, copy);
        assertArrayEquals("clip".getBytes(), Files.readAllBytes(copy.toPath()));
        // deleteDir removes the whole tree and returns true; on a folder that does not exist it
        // returns false.
        assertTrue(AppUtility.deleteDir(new File(activity.getFilesDir(), "x")));
        assertFalse(new File(activity.getFilesDir(), "x").exists());
        assertFalse(AppUtility.deleteDir(new File(activity.getFilesDir(), "missing")));
        // deleteCache empties the cache folder, taking the source file with it.
        AppUtility.deleteCache(activity);
        assertFalse(source.exists());
        File folder = new File(activity.getFilesDir(), "made");
        AppUtility.make_directry(folder.getPath());
        assertTrue(folder.isDirectory());
    }

    @Test
    public void bitmapsRoundTripThroughBase64() {
        Bitmap bitmap = Bitmap.createBitmap(12, 8, Bitmap.Config.ARGB_8888);
        // Encodes the bitmap and decodes it back; only the size is compared.
        Bitmap back = AppUtility.Base64_to_bitmap(AppUtility.Bitmap_to_base64(activity, bitmap));
        assertEquals(12, back.getWidth());
        assertEquals(8, back.getHeight());
    }

    @Test
    public void randomStringsAreTenLettersOrDigits() {
        String random = AppUtility.getRandomString();
        // The value itself is the failure message, so a bad string shows up in the report.
        assertTrue(random, random.matches("[A-Z0-9]{10}"));
    }

    @Test
    public void loadersShowProgressUntilCancelled() {
        AppUtility.Show_indeterminent_loader(activity, false, false);
        assertTrue(AppUtility.indeterminant_dialog.isShowing());
        AppUtility.cancel_indeterminent_loader();
        assertFalse(AppUtility.indeterminant_dialog.isShowing());
        AppUtility.Show_determinent_loader(activity, false, false);
        // Sets the bar of the open determinate dialog, here to 40.
        AppUtility.Show_loading_progress(40);
        assertEquals(40, ((ProgressBar) AppUtility.determinant_dialog.findViewById(R.id.pbar)).getProgress());
        AppUtility.cancel_determinent_loader();
        assertFalse(AppUtility.determinant_dialog.isShowing());
        // Cancelling also drops the stored progress reference.
        assertNull(AppUtility.determinant_progress);
    }

    @Test
    public void theAlertAnswersYesOrNo() {
        List<String> answers = new ArrayList<>();
        AppUtility.Show_Alert(activity, "t", "Delete?", "Yes", "No", answers::add);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The callback may run later, so the test waits for the reply to arrive.
        StubServer.waitFor(() -> answers.size() == 1);
        AppUtility.Show_Alert(activity, "t", "Delete?", "Yes", "No", answers::add);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        StubServer.waitFor(() -> answers.size() == 2);
        // The callback gets lowercase yes and no, not the button labels.
        assertEquals("[yes, no]", answers.toString());
    }

    @Test
    public void cutsMoveToTheSyncSampleBeforeOrAfter() throws Exception {
        // the video has 5 frames of 0.2 s with sync samples at 0, 0.4 and 0.8 s
        Track track = MovieCreator.build("stubs/data/media/video_green.mp4").getTracks().get(0);
        // 0.5 lies between the sync samples at 0.4 and 0.8, so going back gives 0.4 and going
        // forward gives 0.8.
        assertEquals(0.4, AppUtility.correctTimeToSyncSample(track, 0.5, false), 1e-9);
        assertEquals(0.8, AppUtility.correctTimeToSyncSample(track, 0.5, true), 1e-9);
        // 0.9 is past the last sync sample, so going back gives 0.8.
        assertEquals(0.8, AppUtility.correctTimeToSyncSample(track, 0.9, false), 1e-9);
    }
}
