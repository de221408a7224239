// Stand-in for the ExoPlayer 2 API (not rebuilt): the track selector handed to the player.
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector {
}
