/*
 * Maps the global settings response. The SerializedName annotations bind the JSON keys
 * forcefully_update and forcefully_update_package to the camel-case fields. Both values stay
 * strings, exactly as they arrive.
 */
package com.video.fire.shortvideo.videostatus.models;

import com.google.gson.annotations.SerializedName;

public class GlobalSettingModel {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        @SerializedName("forcefully_update")
        private String forcefullyUpdate;
        @SerializedName("forcefully_update_package")
        private String forcefullyUpdatePackage;

        public String getForcefullyUpdate() { return forcefullyUpdate; }

        public String getForcefullyUpdatePackage() { return forcefullyUpdatePackage; }
    }
}
