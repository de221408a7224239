/*
 * Stores the first-run flag in AppUtility preferences. isFirstTime defaults to true, so it reads
 * true until setFirstTime(false) is saved.
 */
package com.video.fire.shortvideo.videostatus.utils;

import android.content.Context;

public class PrefManager {
    private static final String IS_FIRST_TIME = "IsFirstTime";
    private final Context context;

    public PrefManager(Context context) {
        this.context = context;
    }

    public boolean isFirstTime() {
        return AppUtility.getBoolean(context, IS_FIRST_TIME, true);
    }

    public void setFirstTime(boolean isFirstTime) {
        AppUtility.saveBoolean(context, IS_FIRST_TIME, isFirstTime);
    }
}
