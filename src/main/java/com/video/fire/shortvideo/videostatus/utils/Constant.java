/*
 * Two folder paths under external storage, each ending in a slash, fixed when the class loads.
 */
package com.video.fire.shortvideo.videostatus.utils;

import android.os.Environment;

public class Constant {
    public static final String app_folder = Environment.getExternalStorageDirectory() + "/VideoFire/";
    public static final String app_hided_folder = Environment.getExternalStorageDirectory() + "/.HidedVideoFire/";
}
