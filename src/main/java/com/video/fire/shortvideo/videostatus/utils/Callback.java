/*
 * Single-method listener through which AppUtility's two-button alert returns "yes" or "no".
 */
package com.video.fire.shortvideo.videostatus.utils;

public interface Callback {
    void Responce(String response);
}
