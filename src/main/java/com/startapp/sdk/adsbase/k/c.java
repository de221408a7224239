package com.startapp.sdk.adsbase.k;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.lang.ref.WeakReference;

public final class c {

  private final Handler a_4 = new Handler(Looper.getMainLooper());
  private final WeakReference<View> b;
  private final int c_3;

  public interface a {

    boolean onUpdate(boolean isVisible);
  }

  public c(View view, int minPercent, a callback) {
    this.b = new WeakReference<View>(view);
    this.c_3 = minPercent;

    // re-checks the view every 100 ms for as long as the callback returns true
    Runnable runnable =
        new Runnable() {
          @Override
          public void run() {
            if (callback.onUpdate(com.startapp.sdk.adsbase.k.a.a(b.get(), c_3))) {
              a_4.postDelayed(this, 100);
            }
          }
        };
    a_4.postDelayed(runnable, 100);
  }

  public void a() {
    a_4.removeCallbacksAndMessages(null);
  }
}
