/*
 * Polls a view's visibility on the main thread every 100 ms and hands each result to a listener.
 * The listener's return value decides whether polling continues. stop cancels whatever is pending.
 */
package com.startapp.sdk.adsbase.k;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.lang.ref.WeakReference;

public final class VisibilityCheck {

  private final Handler handler = new Handler(Looper.getMainLooper());
  /**
   * A weak reference lets the view be collected while polling continues. After that, isVisible
   * gets null and reports false.
   */
  private final WeakReference<View> viewRef;
  private final int minPercent;

  public interface Listener {

    boolean onUpdate(boolean isVisible);
  }

  public VisibilityCheck(View view, int minPercent, Listener callback) {
    this.viewRef = new WeakReference<View>(view);
    this.minPercent = minPercent;

    // re-checks the view every 100 ms for as long as the callback returns true
    Runnable runnable =
        new Runnable() {
          @Override
          public void run() {
            if (callback.onUpdate(ViewVisibility.isVisible(viewRef.get(), minPercent))) {
              handler.postDelayed(this, 100);
            }
          }
        };
    handler.postDelayed(runnable, 100);
  }

  public void stop() {
    // A null token removes every callback posted to this handler, which only this check uses.
    handler.removeCallbacksAndMessages(null);
  }
}
