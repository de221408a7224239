/*
 * Starts the app's launcher activity the way Android does, against the stub back end, and waits
 * until its loading dialog closes. It then prints the visible text and clickable ids of the screen
 * and of any dialog on top, walking each view tree depth-first.
 */
package com.video.fire.shortvideo.videostatus;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.video.fire.shortvideo.videostatus.utils.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Starts the app as Android does (the stub server first), and prints what its first screen shows. */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        // The server must be running before the activity starts, because the activity makes its
        // first requests while it is being set up.
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest, so the test follows whichever activity the
        // app declares.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // The cast requires the launcher activity to extend BaseActivity, whose progressDialog the
        // next line waits on.
        BaseActivity activity = (BaseActivity) Robolectric.buildActivity(main, launch).setup().get();
        // waitFor keeps running the main looper, so the network callbacks can be delivered and
        // close the dialog.
        StubServer.waitFor(() -> !activity.progressDialog.isShowing());
        System.out.println("Screen: " + activity.getLocalClassName());
        print(activity.getWindow().getDecorView());
        // A dialog has its own window, so its views are not part of the activity's tree and are
        // printed separately.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            System.out.println("Dialog:");
            print(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        }
    }

    private static void print(View view) {
        // An invisible view skips its whole subtree, because nothing under it is shown.
        if (view.getVisibility() != View.VISIBLE) return;
        // A button is a TextView, so a labelled button prints as text rather than as a button.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        } else if (view.hasOnClickListeners() && view.getId() != View.NO_ID) {
            System.out.println("  button: " + view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
