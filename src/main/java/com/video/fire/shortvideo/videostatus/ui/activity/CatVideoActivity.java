/*
 * Plays the video from the intent's "vlink" in a looping ExoPlayer under its "title", with a
 * banner and an interstitial ad shown on open. The player is built in init through
 * selectLocaleVideo. It plays on onResume, pauses on onPause and is released in onDestroy. Touches
 * on the player view go to a gesture detector, where a single tap toggles play and pause and a
 * double tap resumes. Back stops playback and returns RESULT_OK.
 */
package com.video.fire.shortvideo.videostatus.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.video.fire.shortvideo.videostatus.R;
import com.video.fire.shortvideo.videostatus.utils.AdUtils;
import com.video.fire.shortvideo.videostatus.utils.BaseActivity;

public class CatVideoActivity extends BaseActivity {

    SimpleExoPlayer player;

    PlayerView playerView;

    String url = "";
    String vtitle = "";
    String vid = "";

    TextView title;

    @Override
    public int getResourcesName() {
        return R.layout.cat_full_video_activity;
    }

    @Override
    public void init() {
        super.init();

        AdUtils.showBanner(mContext,findViewById(R.id.ad_container));

        AdUtils.ShowInterstitial(CatVideoActivity.this);
        playerView = findViewById(R.id.playerview);
        title = findViewById(R.id.txt_title);

        findViewById(R.id.btn_back).setOnClickListener(v->onBackPressed());

        // Intent extras are read once; a missing "vlink" reaches Uri.parse as null.
        selectLocaleVideo(getIntent().getStringExtra("vlink"), getIntent().getStringExtra("title"), getIntent().getStringExtra("vid"));
    }

    private void selectLocaleVideo(String vlink, String vtitle, String vid) {
        this.url = vlink;
        this.vtitle = vtitle;
        this.vid = vid;


        DefaultTrackSelector trackSelector = new DefaultTrackSelector();

        // Created here and used by every lifecycle method below, so those methods rely on init
        // having run first.
        player = ExoPlayerFactory.newSimpleInstance(mContext, trackSelector);

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(mContext, Util.getUserAgent(mContext, getString(R.string.app_name)));
        // Builds a progressive media source for the URL, with a user agent from the app name.
        ExtractorMediaSource mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(url));
        player.prepare(mediaSource);
        // REPEAT_MODE_ALL restarts the single video whenever it ends.
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
        playerView.setPlayer(player);
        player.setPlayWhenReady(true);

        // The listener always returns true, so the view consumes every touch and the detector
        // alone decides what happens.
        playerView.setOnTouchListener(new View.OnTouchListener() {
            private GestureDetector gestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    super.onFling(e1, e2, velocityX, velocityY);

                    float deltaX = Math.abs(e1.getX() - e2.getX());
                    if (deltaX > 100) {

                        if (deltaX < 1000.0f) {
                        } else if (deltaX == 1000.0f) {

                        } else {
                        }

                    }
                    return true;
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    super.onSingleTapUp(e);
                    // A single tap flips playWhenReady, pausing or resuming.
                    if (!player.getPlayWhenReady()) {
                        player.setPlayWhenReady(true);
                    } else {
                        player.setPlayWhenReady(false);
                    }
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    super.onLongPress(e);
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {

                    // A double tap only ever resumes, so it leaves playback running whatever state
                    // the first tap left it in.
                    if (!player.getPlayWhenReady()) {
                        player.setPlayWhenReady(true);
                    }
                    return super.onDoubleTap(e);
                }
            });

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                gestureDetector.onTouchEvent(event);

                return true;
            }
        });


        title.setText(vtitle);

    }



    @Override
    public void onResume() {
        super.onResume();
        // Playback restarts whenever the screen returns to the foreground, even if a tap had
        // paused it.
        player.setPlayWhenReady(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        player.setPlayWhenReady(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player must not be used after release.
        player.release();
    }

    @Override
    public void onBackPressed() {
        // stop(true) also resets the player before the screen closes with an empty RESULT_OK.
        if (player.isPlaying()) {
            player.stop(true);
        }

        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }
}
