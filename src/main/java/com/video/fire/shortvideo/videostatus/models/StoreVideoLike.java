package com.video.fire.shortvideo.videostatus.models;

/** The answer to video/like; the app reads nothing from it. */
public class StoreVideoLike {
}
