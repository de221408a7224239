// Stand-in for the ExoPlayer 2 API (not rebuilt): where media bytes come from.
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    interface Factory {
    }
}
