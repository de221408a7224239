/*
 * Gson target for the ad settings reply: the object under the JSON key data, read only through
 * getters. @SerializedName maps snake_case keys such as google_banner to camelCase fields, while
 * counter takes its own name as its key. Every value, counters included, is a String that is null
 * when its key is absent.
 */
package com.video.fire.shortvideo.videostatus.models;

import com.google.gson.annotations.SerializedName;

public class AdsSettingModel {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String counter;
        @SerializedName("native_counter")
        private String nativeCounter;
        @SerializedName("facebook_ad")
        private String facebookAd;
        @SerializedName("google_ad")
        private String googleAd;
        @SerializedName("google_banner")
        private String googleBanner;
        @SerializedName("google_int")
        private String googleInt;
        @SerializedName("google_native")
        private String googleNative;

        public String getCounter() { return counter; }

        public String getNativeCounter() { return nativeCounter; }

        public String getFacebookAd() { return facebookAd; }

        public String getGoogleAd() { return googleAd; }

        public String getGoogleBanner() { return googleBanner; }

        public String getGoogleInt() { return googleInt; }

        public String getGoogleNative() { return googleNative; }
    }
}
