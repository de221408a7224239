// Stand-in for Google Mobile Ads (not rebuilt): a banner view that never fills and stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /**
     * Reports to no listener, unlike the real AdView.
     */
    public void loadAd(AdRequest request) {
        NoFill.answer(null);
    }
}
