/*
 * Checks VisibilityCheck on Robolectric's paused main looper by advancing its clock by hand. One
 * test shows that polling runs every 100 ms until the listener returns false. The other shows that
 * a hidden view reports false and that stop ends all further checks.
 */
package com.startapp.sdk.adsbase.k;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VisibilityCheckTest {

    private static void runFor(int millis) {
        // idleFor moves the looper's clock forward and runs each task that falls due along the
        // way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void reportsVisibilityEvery100msUntilTheCallbackSaysStop() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        activity.setContentView(view);
        // This runs the work already queued on the main thread before the check is created.
        runFor(0);
        List<Boolean> seen = new ArrayList<>();
        // The listener returns true only while it has fewer than three results, so the third
        // update stops the polling.
        new VisibilityCheck(view, 50, visible -> seen.add(visible) && seen.size() < 3);
        // In 250 ms, checks fall due at 100 and 200, which gives two results.
        runFor(250);
        assertEquals("[true, true]", seen.toString());
        // The check at 300 returns false, so nothing more runs in the rest of the second.
        runFor(1000);
        assertEquals("[true, true, true]", seen.toString());
    }

    @Test
    public void aHiddenViewIsNotVisibleAndStopEndsTheChecks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        activity.setContentView(view);
        // An invisible view fails isShown, so isVisible returns false before it looks at any
        // sizes.
        view.setVisibility(View.INVISIBLE);
        List<Boolean> seen = new ArrayList<>();
        // List.add always returns true, so only stop can end this polling.
        VisibilityCheck check = new VisibilityCheck(view, 50, seen::add);
        runFor(100);
        check.stop();
        runFor(1000);
        // Only the check at 100 ran before stop removed the next one.
        assertEquals("[false]", seen.toString());
    }
}
