/*
 * Callback through which one component hands a string to another.
 */
package com.video.fire.shortvideo.videostatus.utils;

public interface Fragment_Data_Send {
    void onDataSent(String yourData);
}
