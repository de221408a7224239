/*
 * Decides whether a view shows at least a given share of its area on screen. It compares the area
 * of the visible rectangle with the view's full size.
 */
package com.startapp.sdk.adsbase.k;

import android.graphics.Rect;
import android.view.View;

public final class ViewVisibility {

  private ViewVisibility() {}

  /** Whether at least minPercent of the view's area is visible on screen. */
  public static boolean isVisible(View view, int minPercent) {
    if (view == null || !view.isShown() || view.getWidth() <= 0 || view.getHeight() <= 0) {
      return false;
    }
    Rect visible = new Rect();
    if (!view.getGlobalVisibleRect(visible)) {
      return false;
    }
    long visibleArea = (long) visible.width() * visible.height();
    // Multiplying instead of dividing keeps the test exact. A 100x200 view with 100x100 visible
    // gives 1,000,000 >= 50*20,000, so 50% passes.
    return visibleArea * 100 >= (long) minPercent * view.getWidth() * view.getHeight();
  }
}
