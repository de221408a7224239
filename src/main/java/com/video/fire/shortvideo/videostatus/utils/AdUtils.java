/*
 * Places Google banner, interstitial and native ads, driven by values read through AppUtility:
 * IS_GOOGLE_AD, the unit ids GOOGLE_BANNER, GOOGLE_INT and GOOGLE_NATIVE, COUNTER, and per-button
 * flags. The banner, counted-interstitial and native paths each pass isGoogleAd first, while
 * showInit checks only its button flag. The click counter and the button interstitial are static,
 * so every activity shares them.
 */
package com.video.fire.shortvideo.videostatus.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.video.fire.shortvideo.videostatus.R;

/** The app's Google ads, as the settings that MainActivity saved ask for them. */
public class AdUtils {
    public static InterstitialAd mBtnGoogleInterstitialAd;
    private static int interstitialCount = 0;

    /**
     * True only when ads are switched on and the given unit id is non-blank; with no saved
     * settings, the defaults false and empty turn ads off.
     */
    private static boolean isGoogleAd(Context context, String unitKey) {
        return AppUtility.getBoolean(context, "IS_GOOGLE_AD", false) && !AppUtility.getString(context, unitKey, "").trim().isEmpty();
    }

    public static void showBanner(Context context, RelativeLayout container) {
        if (container == null || !isGoogleAd(context, "GOOGLE_BANNER")) {
            return;
        }
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(AppUtility.getString(context, "GOOGLE_BANNER", ""));
        container.removeAllViews();
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /** Shows an interstitial on every COUNTER-th call. */
    public static void ShowInterstitial(Context context) {
        if (!isGoogleAd(context, "GOOGLE_INT")) {
            return;
        }
        // The count rises only while ads are on. With COUNTER at 5, calls one to four return
        // below, and the fifth resets the count and loads an ad. A COUNTER of 1 or less shows an
        // ad on every call, and a non-numeric COUNTER makes parseInt throw NumberFormatException.
        interstitialCount++;
        if (interstitialCount < Integer.parseInt(AppUtility.getString(context, "COUNTER", "5"))) {
            return;
        }
        interstitialCount = 0;
        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(AppUtility.getString(context, "GOOGLE_INT", ""));
        // The ad is shown as soon as it loads; if loading fails nothing appears, and because the
        // counter was already reset, the next try waits another COUNTER calls.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /** Loads the interstitial that a start button shows, when the button setting btnKey is on; closing it opens next. */
    public static void showInit(Activity activity, String btnKey, Class<?> next) {
        if (!AppUtility.getBoolean(activity, btnKey, false)) {
            return;
        }
        // The ad is only loaded here; the public static field holds it for whatever code shows it,
        // and each call replaces the previous ad.
        mBtnGoogleInterstitialAd = new InterstitialAd(activity);
        mBtnGoogleInterstitialAd.setAdUnitId(AppUtility.getString(activity, "GOOGLE_INT", ""));
        mBtnGoogleInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // After the ad closes, the next screen opens (SINGLE_TOP reuses it if it is
                // already on top), and a fresh load readies the same ad object for another press.
                activity.startActivity(new Intent(activity, next).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                mBtnGoogleInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        mBtnGoogleInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /** Shows a native ad in the container, with its media view only when showMedia. */
    public static void setUpNativeAds(Activity activity, RelativeLayout container, boolean showMedia) {
        if (!isGoogleAd(activity, "GOOGLE_NATIVE")) {
            return;
        }
        AdLoader adLoader = new AdLoader.Builder(activity, AppUtility.getString(activity, "GOOGLE_NATIVE", ""))
                .forUnifiedNativeAd(nativeAd -> {
                    UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(activity).inflate(R.layout.ad_unified, container, false);
                    // The headline is the only asset bound here, and it is registered with the
                    // view before the ad is set.
                    adView.findViewById(R.id.ad_media).setVisibility(showMedia ? View.VISIBLE : View.GONE);
                    ((TextView) adView.findViewById(R.id.ad_headline)).setText(nativeAd.getHeadline());
                    adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
                    adView.setNativeAd(nativeAd);
                    container.removeAllViews();
                    container.addView(adView);
                }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }
}
