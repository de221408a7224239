// Stand-in for the ExoPlayer 2 API (not rebuilt): what a player plays.
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
