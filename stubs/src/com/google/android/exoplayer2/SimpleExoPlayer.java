// Stand-in for the ExoPlayer 2 API (not rebuilt): keeps the player's state and tells its listeners; prepare
// buffers, then is ready on the next turn of the main looper.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.ArrayList;
import java.util.List;

public class SimpleExoPlayer implements Player {
    private final List<EventListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaSource mediaSource;
    private boolean playWhenReady;
    private int state = STATE_IDLE;
    private boolean released;

    SimpleExoPlayer() {
    }

    public void prepare(MediaSource source) {
        mediaSource = source;
        setState(STATE_BUFFERING);
        handler.post(() -> {
            if (!released && mediaSource == source) setState(STATE_READY);
        });
    }

    private void setState(int newState) {
        state = newState;
        for (EventListener listener : new ArrayList<>(listeners)) listener.onPlayerStateChanged(playWhenReady, state);
    }

    public MediaSource getMediaSource() { return mediaSource; }

    /**
     * Ignored here, unlike ExoPlayer, which replays the media in repeat mode.
     */
    public void setRepeatMode(int repeatMode) { }

    public void addListener(EventListener listener) { listeners.add(listener); }

    public void removeListener(EventListener listener) { listeners.remove(listener); }

    public void setPlayWhenReady(boolean playWhenReady) { this.playWhenReady = playWhenReady; }

    public boolean getPlayWhenReady() { return playWhenReady; }

    public boolean isPlaying() { return playWhenReady && state == STATE_READY; }

    /**
     * Unlike ExoPlayer, stop changes state here without telling listeners.
     */
    public void stop(boolean reset) {
        state = STATE_IDLE;
        if (reset) mediaSource = null;
    }

    public void release() {
        released = true;
        state = STATE_IDLE;
        listeners.clear();
    }
}
