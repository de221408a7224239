/*
 * Robolectric tests for AdUtils, which reads its ad settings from AppUtility preferences. setUp
 * turns ads on, sets a unit id for banner, interstitial and native ads, and sets COUNTER to 3.
 * NoFill.requests counts ad requests; it is static and never reset here, so every test compares it
 * before and after its calls rather than with a fixed number.
 */
package com.video.fire.shortvideo.videostatus.utils;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NoFill;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdUtilsTest {
    private Activity activity;
    private RelativeLayout container;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new RelativeLayout(activity);
        AppUtility.saveBoolean(activity, "IS_GOOGLE_AD", true);
        AppUtility.saveString(activity, "GOOGLE_BANNER", "unit/banner");
        AppUtility.saveString(activity, "GOOGLE_INT", "unit/int");
        AppUtility.saveString(activity, "GOOGLE_NATIVE", "unit/native");
        // A COUNTER of 3 should give one interstitial request on every third call, as the
        // interstitial test checks.
        AppUtility.saveString(activity, "COUNTER", "3");
    }

    @Test
    public void bannerAndNativeAdsAreRequestedOnlyWhenGoogleAdsAreOn() {
        int before = NoFill.requests;
        AdUtils.showBanner(activity, container);
        AdUtils.setUpNativeAds(activity, container, false);
        // One request for the banner and one for the native ad.
        assertEquals(before + 2, NoFill.requests);
        // The banner is added to the container as its first child, with the saved banner unit.
        assertEquals("unit/banner", ((AdView) container.getChildAt(0)).getAdUnitId());

        AppUtility.saveBoolean(activity, "IS_GOOGLE_AD", false);
        AdUtils.showBanner(activity, new RelativeLayout(activity));
        AdUtils.setUpNativeAds(activity, container, false);
        AdUtils.ShowInterstitial(activity);
        // With ads off, none of the three calls adds a request.
        assertEquals(before + 2, NoFill.requests);
    }

    @Test
    public void anInterstitialIsRequestedOnEveryCounterthCall() {
        int before = NoFill.requests;
        while (NoFill.requests == before) AdUtils.ShowInterstitial(activity);
        before = NoFill.requests;
        AdUtils.ShowInterstitial(activity);
        AdUtils.ShowInterstitial(activity);
        assertEquals(before, NoFill.requests);
        AdUtils.ShowInterstitial(activity);
        // Worked example with COUNTER 3: after a request, the next two calls add nothing and the
        // third adds one.
        assertEquals(before + 1, NoFill.requests);
    }

    @Test
    public void theStartButtonInterstitialFollowsItsButtonSetting() {
        // The static field is cleared so that an ad left by another test cannot pass the next
        // check.
        AdUtils.mBtnGoogleInterstitialAd = null;
        AppUtility.saveBoolean(activity, "btnGetStarted", false);
        AdUtils.showInit(activity, "btnGetStarted", Activity.class);
        // With the button setting off, no interstitial is created.
        assertEquals(null, AdUtils.mBtnGoogleInterstitialAd);
        AppUtility.saveBoolean(activity, "btnGetStarted", true);
        AdUtils.showInit(activity, "btnGetStarted", Activity.class);
        assertTrue(AdUtils.mBtnGoogleInterstitialAd != null);
        // The ad exists, but it is not loaded when showInit returns.
        assertFalse(AdUtils.mBtnGoogleInterstitialAd.isLoaded());
    }
}
