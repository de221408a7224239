/*
 * Runs the app's start screen. On init it creates two folders, sends the push token to the server,
 * and starts a chain of three settings requests (ads, buttons, global) that run strictly one after
 * another. Each request stores its values in preferences through AppUtility and then calls the
 * next one, whether it succeeded or failed. The last request calls startApp, which reads those
 * stored values to set up ads, an optional update prompt and the click listeners. The order
 * matters: getBtn reads "GOOGLE_INT" written by getSettings, and the buttons do nothing until
 * startApp has attached their listeners.
 */
package com.video.fire.shortvideo.videostatus.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.iid.FirebaseInstanceId;
import com.video.fire.shortvideo.videostatus.BuildConfig;
import com.video.fire.shortvideo.videostatus.R;
import com.video.fire.shortvideo.videostatus.models.AdsSettingModel;
import com.video.fire.shortvideo.videostatus.models.BtnSettingModel;
import com.video.fire.shortvideo.videostatus.models.DataModel;
import com.video.fire.shortvideo.videostatus.models.GlobalSettingModel;
import com.video.fire.shortvideo.videostatus.utils.AdUtils;
import com.video.fire.shortvideo.videostatus.utils.ApiClient;
import com.video.fire.shortvideo.videostatus.utils.ApiRest;
import com.video.fire.shortvideo.videostatus.utils.AppUtility;
import com.video.fire.shortvideo.videostatus.utils.BaseActivity;
import com.video.fire.shortvideo.videostatus.utils.Constant;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen with three image buttons (play, share, rate) plus banner or native ad areas, all driven
 * by remotely fetched flags stored in preferences.
 */
public class MainActivity extends BaseActivity {
    ImageView img_play_video,img_share,img_rate;
    /**
     * Created in startApp only when "btnRate" is stored true; img_rate's listener touches it only
     * under that same flag.
     */
    InterstitialAd mBtnRateInterstitialAd;
    /**
     * Same lifecycle as the rate ad, but gated by "btnShare" and tied to shareApp.
     */
    InterstitialAd mBtnShareInterstitialAd;
    /**
     * Container handed to AdUtils.setUpNativeAds when "isnative" is true.
     */
    RelativeLayout rl_native;


    @Override
    public void init() {
        super.init();
        // Views are looked up only after super.init() has run.
        img_rate=findViewById(R.id.img_rate);
        img_share=findViewById(R.id.img_share);
        img_play_video=findViewById(R.id.img_play_video);
        rl_native=findViewById(R.id.ly_native);
        // Both folders are requested through AppUtility.createFile on every init; what happens
        // when one already exists depends on that helper.
        AppUtility.createFile(Constant.app_folder);
        AppUtility.createFile(Constant.app_hided_folder);
        // Token retrieval runs in parallel with the settings chain and does not block it. A failed
        // task is only logged, and nothing retries it.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        Log.w("failed", "getInstanceId failed", task.getException());
                        return;
                    }
                    String token = task.getResult().getToken();
                    sendRegistrationToServer(token);


                });
        // Starts the ads → buttons → global settings chain that ends in startApp.
        getSettings();

    }

    @Override
    public int getResourcesName() {
        return R.layout.activity_main;
    }

    /**
     * Tries the store app's market scheme first. If no activity handles it,
     * ActivityNotFoundException falls back to the web store page. NO_HISTORY keeps the store page
     * out of the back stack, and NEW_DOCUMENT with MULTIPLE_TASK opens it as its own task.
     */
    private void rateApp() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    /**
     * Builds a plain-text ACTION_SEND and routes it through a chooser so the user picks the target
     * app.
     */
    private void shareApp() {
        Intent sendInt = new Intent(android.content.Intent.ACTION_SEND);
        sendInt.setType("text/plain");
        sendInt.putExtra(Intent.EXTRA_SUBJECT,
                "Insert Subject here");
        // The leading space separates the store link from the message text it is appended to.
        String app_url = " https://play.google.com/store/apps/details?id="
                + getPackageName();
        sendInt.putExtra(Intent.EXTRA_TEXT,
                "I am using Video Fire - Made in India | Short Video App, 100% India's Short Video Platform. Together we will make Made in India strong. Please forward. #vocalforlocal #madeinindia"
                        + app_url);

        // Create custom title
        String title = "Share via";

        // Start the chooser activity
        startActivity(Intent.createChooser(sendInt, title));
    }

    /**
     * Registers the push token with the server, keyed by package name and the device's ANDROID_ID.
     */
    private void sendRegistrationToServer(String token) {
        // The lint suppression covers reading the hardware-tied ANDROID_ID.
        @SuppressLint("HardwareIds") String android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        ApiRest apiInterface = ApiClient.getClient().create(ApiRest.class);
        Call<DataModel> setToken = apiInterface.setToken(getPackageName(), android_id, token);
        setToken.enqueue(new Callback<DataModel>() {
            @Override
            public void onResponse(Call<DataModel> call, Response<DataModel> response) {
                try {
                    // A successful response body is not read, so the server's reply has no effect
                    // on the app.
                    if (response.isSuccessful()) {

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<DataModel> call, Throwable t) {
                // A network or parsing failure is only logged, and the token is not resent until
                // the next init.
                Log.e("VideoListError", t.toString());
            }
        });


    }

    private void getSettings() {
        // The dialog stays up through all three requests and is dismissed only in startApp, which
        // every success and failure path eventually reaches.
        progressDialog.show();
        ApiClient.getClient().create(ApiRest.class).getAdsSettings(getPackageName()).enqueue(new Callback<AdsSettingModel>() {
            @Override
            public void onResponse(@NotNull Call<AdsSettingModel> call, @NotNull Response<AdsSettingModel> response) {
                if (response.isSuccessful()) {
                    // A missing counter falls back to "5" and a missing native counter to "2",
                    // both stored as strings.
                    AppUtility.saveString(MainActivity.this, "COUNTER", response.body().getData().getCounter() == null ? "5" : response.body().getData().getCounter());
                    AppUtility.saveString(MainActivity.this, "NATIVE_COUNTER", response.body().getData().getNativeCounter() == null ? "2" : response.body().getData().getNativeCounter());
                    // The flag is true only when the string parses to 1. For example, "1" gives
                    // true, "0" gives false and null gives false. A non-numeric string makes
                    // parseInt throw inside the callback.
                    if (response.body().getData().getFacebookAd() != null)
                        AppUtility.saveBoolean(MainActivity.this, "IS_FACEBOOK_AD", Integer.parseInt(response.body().getData().getFacebookAd()) == 1);
                    else
                        AppUtility.saveBoolean(MainActivity.this, "IS_FACEBOOK_AD", false);
                    if (response.body().getData().getGoogleAd() != null)
                        AppUtility.saveBoolean(MainActivity.this, "IS_GOOGLE_AD", Integer.parseInt(response.body().getData().getGoogleAd()) == 1);
                    else
                        AppUtility.saveBoolean(MainActivity.this, "IS_GOOGLE_AD", false);
                    // Missing ad unit ids are stored as "". An empty "GOOGLE_INT" later switches
                    // off every ad-gated button in getBtn.
                    AppUtility.saveString(MainActivity.this, "GOOGLE_BANNER", response.body().getData().getGoogleBanner() == null ? "" : response.body().getData().getGoogleBanner());
                    AppUtility.saveString(MainActivity.this, "GOOGLE_INT", response.body().getData().getGoogleInt() == null ? "" : response.body().getData().getGoogleInt());
                    AppUtility.saveString(MainActivity.this, "GOOGLE_NATIVE", response.body().getData().getGoogleNative() == null ? "" : response.body().getData().getGoogleNative());
                }
                // getBtn runs even when the response is not successful. In that case nothing is
                // saved, so earlier stored values stay in effect.
                getBtn();
            }

            @Override
            public void onFailure(@NotNull Call<AdsSettingModel> call, @NotNull Throwable t) {
                Log.e("API Failed", t.toString());
                getBtn();
            }
        });
    }

    /**
     * Fetches per-button ad flags. Each flag is true only when the server sends exactly 1, and
     * false when the value is null.
     */
    private void getBtn() {
        ApiClient.getClient().create(ApiRest.class).getBtnSettings(getPackageName()).enqueue(new Callback<BtnSettingModel>() {
            @Override
            public void onResponse(@NotNull Call<BtnSettingModel> call, @NotNull Response<BtnSettingModel> response) {
                if (response.isSuccessful()) {


                    if (response.body().getData().getBtngetstarted() != null)
                        AppUtility.saveBoolean(MainActivity.this, "btnGetStarted", response.body().getData().getBtngetstarted() == 1);
                    else
                        AppUtility.saveBoolean(MainActivity.this, "btnGetStarted", false);
                    if (response.body().getData().getBtnshare() != null)
                        AppUtility.saveBoolean(MainActivity.this, "btnShare", response.body().getData().getBtnshare() == 1);
                    else
                        AppUtility.saveBoolean(MainActivity.this, "btnShare", false);
                    if (response.body().getData().getBtnrate() != null)
                        AppUtility.saveBoolean(MainActivity.this, "btnRate", response.body().getData().getBtnrate() == 1);
                    else
                        AppUtility.saveBoolean(MainActivity.this, "btnRate", false);
                    if (response.body().getData().getBtndownload() != null)
                        AppUtility.saveBoolean(MainActivity.this, "btnDownload", response.body().getData().getBtndownload() == 1);
                    else
                        AppUtility.saveBoolean(MainActivity.this, "btnDownload", false);
                    if (response.body().getData().getIsnative() != null)
                        AppUtility.saveBoolean(MainActivity.this, "isnative", response.body().getData().getIsnative() == 1);
                    else
                        AppUtility.saveBoolean(MainActivity.this, "isnative", false);


                    // Checking Google Ad is Off , So All Setting should be off

                    if (AppUtility.getString(mContext, "GOOGLE_INT", "").trim().isEmpty()) {
                        AppUtility.saveBoolean(MainActivity.this, "btnGetStarted", false);
                        AppUtility.saveBoolean(MainActivity.this, "btnDownload", false);
                        AppUtility.saveBoolean(MainActivity.this, "btnRate", false);
                        AppUtility.saveBoolean(MainActivity.this, "btnShare", false);
                        AppUtility.saveBoolean(MainActivity.this, "isnative", false);
                    }
                }
            // Continues the chain regardless of the outcome.
            getGlobalSettings();

            }

            @Override
            public void onFailure(@NotNull Call<BtnSettingModel> call, @NotNull Throwable t) {
                Log.e("API Failed", t.toString());
                getGlobalSettings();
            }
        });
    }

    /**
     * Fetches the minimum required version code and the store package to send users to for
     * updates.
     */
    private void getGlobalSettings() {

        ApiClient.getClient().create(ApiRest.class).getSetting(getPackageName()).enqueue(new Callback<GlobalSettingModel>() {
            @Override
            public void onResponse(@NotNull Call<GlobalSettingModel> call, @NotNull Response<GlobalSettingModel> response) {
                if (response.isSuccessful()) {
                    if (response.body().getData().getForcefullyUpdate() != null) {
                        // parseInt expects a numeric string. The stored int is compared against
                        // BuildConfig.VERSION_CODE in startApp.
                        AppUtility.saveInt(MainActivity.this, "FORCEFULLY_UPDATE", Integer.parseInt(response.body().getData().getForcefullyUpdate()));
                    } else {
                        // Defaulting to the running version code means the strict greater-than
                        // check in startApp never shows the update dialog.
                        AppUtility.saveInt(MainActivity.this, "FORCEFULLY_UPDATE", BuildConfig.VERSION_CODE);
                    }
                    if (response.body().getData().getForcefullyUpdatePackage() != null) {
                        AppUtility.saveString(MainActivity.this, "FORCEFULLY_UPDATE_PKG", response.body().getData().getForcefullyUpdatePackage());
                    } else {
                        // Fallback package used when the server names none.
                        AppUtility.saveString(MainActivity.this, "FORCEFULLY_UPDATE_PKG", "com.video.fire.shortvideo.videostatus");
                    }
                }
                startApp();
            }

            @Override
            public void onFailure(@NotNull Call<GlobalSettingModel> call, @NotNull Throwable t) {
                Log.e("API Failed", t.toString());
                startApp();
            }
        });
    }


    /**
     * Final step of the chain. It runs on the main thread from the Retrofit callback and applies
     * all stored settings to the UI.
     */
    private void startApp() {
        progressDialog.dismiss();
        // The native ad replaces the top banner area: with "isnative" true, rl_ad is hidden;
        // otherwise rl_ad is shown with a banner. The bottom ad_container banner is requested in
        // both cases.
        if (AppUtility.getBoolean(mContext, "isnative", false)) {
            AdUtils.setUpNativeAds(MainActivity.this, rl_native, false);
            findViewById(R.id.rl_ad).setVisibility(View.GONE);
        } else {
            findViewById(R.id.rl_ad).setVisibility(View.VISIBLE);
            AdUtils.showBanner(mContext, findViewById(R.id.ad_top_container));

        }
        // The play button's listener later reads AdUtils.mBtnGoogleInterstitialAd, so this call
        // comes before that listener is attached.
        AdUtils.showInit(MainActivity.this, "btnGetStarted", HomeActivity.class);
        AdUtils.showBanner(mContext, findViewById(R.id.ad_container));
        if (AppUtility.getBoolean(MainActivity.this, "btnShare", false)) {
            // Uses the shared "GOOGLE_INT" unit id. After the ad is closed, shareApp runs and a
            // fresh ad is loaded so the next tap can show one again.
            mBtnShareInterstitialAd = new InterstitialAd(mContext);
            mBtnShareInterstitialAd.setAdUnitId(AppUtility.getString(mContext,"GOOGLE_INT",""));
            mBtnShareInterstitialAd.loadAd(new AdRequest.Builder().build());
            mBtnShareInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    shareApp();
                    mBtnShareInterstitialAd.loadAd(new AdRequest.Builder().build());
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                }
            });
        }
        if (AppUtility.getBoolean(MainActivity.this, "btnRate", false)) {
            // Mirrors the share ad: closing it runs rateApp and reloads for the next tap.
            mBtnRateInterstitialAd = new InterstitialAd(mContext);
            mBtnRateInterstitialAd.setAdUnitId(AppUtility.getString(mContext,"GOOGLE_INT",""));
            mBtnRateInterstitialAd.loadAd(new AdRequest.Builder().build());
            mBtnRateInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    rateApp();
                    mBtnRateInterstitialAd.loadAd(new AdRequest.Builder().build());
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);

                }
            });
        }
        // Prompts only when the stored code is strictly greater than the running one. For example,
        // stored 12 with running 10 shows the dialog; stored 10 does not. The no-internet dialog
        // layout is reused with new text, and setCancelable(false) blocks back-press and
        // outside-touch dismissal, leaving btn_cancel as the way to close it.
        if (AppUtility.getInt(this, "FORCEFULLY_UPDATE", BuildConfig.VERSION_CODE) > BuildConfig.VERSION_CODE) {
            Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.no_internet_dialog);
            dialog.getWindow().setBackgroundDrawable(null);
            dialog.setCancelable(false);
            TextView txt_title = dialog.findViewById(R.id.txt_title);
            TextView txt_dec = dialog.findViewById(R.id.txt_dec);
            txt_title.setText("New Version Available");
            txt_dec.setText("Please update application to enjoy over new features");
            View btn_cancel = dialog.findViewById(R.id.btn_cancel);
            ((Button) dialog.findViewById(R.id.btn_try_again)).setText("Update");
            // Without a network the tap does nothing and the dialog stays. With a network,
            // finishAffinity closes this task's activities before the store page for
            // "FORCEFULLY_UPDATE_PKG" opens.
            dialog.findViewById(R.id.btn_try_again).setOnClickListener(view -> {
                if (AppUtility.isNetworkAvailable(this)) {
                    dialog.dismiss();
                    finishAffinity();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + AppUtility.getString(this, "FORCEFULLY_UPDATE_PKG", getPackageName()))));
                }
            });
            btn_cancel.setOnClickListener(view -> dialog.dismiss());
            dialog.show();
        }
        // Shows the interstitial only when the flag is on and the ad exists and is loaded. Every
        // other case opens HomeActivity directly with SINGLE_TOP. When the ad is shown, this
        // listener does not open HomeActivity itself.
        img_play_video.setOnClickListener(v -> {
            if (AppUtility.getBoolean(MainActivity.this, "btnGetStarted", false)) {
                if (AdUtils.mBtnGoogleInterstitialAd != null) {
                    if (AdUtils.mBtnGoogleInterstitialAd.isLoaded()) {
                        AdUtils.mBtnGoogleInterstitialAd.show();
                    } else {
                        startActivity(new Intent(this, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    }
                } else {
                    startActivity(new Intent(this, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));

                }
            } else {
                startActivity(new Intent(this, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            }
        });

        // The rate ad was created in startApp under the same "btnRate" flag, so it is non-null
        // here. A loaded ad defers rateApp to onAdClosed; an unloaded one opens the store
        // immediately.
        img_rate.setOnClickListener(view -> {
            if (AppUtility.getBoolean(MainActivity.this, "btnRate", false)) {
                if (mBtnRateInterstitialAd.isLoaded()) {
                    mBtnRateInterstitialAd.show();
                } else {
                    rateApp();
                }
            } else
                rateApp();
        });
        // Same pattern as rate: a loaded share ad defers shareApp to its onAdClosed; otherwise the
        // chooser opens at once.
        img_share.setOnClickListener(view -> {
            if (AppUtility.getBoolean(MainActivity.this, "btnShare", false)) {
                if (mBtnShareInterstitialAd.isLoaded()) {
                    mBtnShareInterstitialAd.show();
                } else {
                    shareApp();
                }
            } else
                shareApp();
        });
    }
}
