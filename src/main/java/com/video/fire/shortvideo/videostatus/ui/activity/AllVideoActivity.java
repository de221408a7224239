/*
 * Shows a full-screen pager of videos that snaps one page at a time, and only the page in view
 * plays. init copies the video entries from the list screen and sets up a RecyclerView with a
 * PagerSnapHelper. Its scroll listener turns the scroll offset into a page index. Each new index
 * releases the last ExoPlayer and builds a fresh one in Set_Player, so previous_player is the one
 * live player that the lifecycle callbacks pause, resume and release. Interstitial ads load up
 * front and are shown every fifth page entry, or before a download when the download flag is set.
 */
package com.video.fire.shortvideo.videostatus.ui.activity;

import android.app.Dialog;
import android.net.Uri;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.github.andreilisun.swipedismissdialog.SwipeDismissDialog;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.video.fire.shortvideo.videostatus.R;
import com.video.fire.shortvideo.videostatus.adapter.Home_Adapter;
import com.video.fire.shortvideo.videostatus.models.VideoListModel;
import com.video.fire.shortvideo.videostatus.ui.fragment.VideoListFragment;
import com.video.fire.shortvideo.videostatus.utils.AppUtility;
import com.video.fire.shortvideo.videostatus.utils.BaseActivity;
import com.video.fire.shortvideo.videostatus.utils.Fragment_Data_Send;
import com.video.fire.shortvideo.videostatus.utils.PrefManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as a listener on each player so buffering can show the progress bar, and receives
 * onDataSent from the adapter side through Fragment_Data_Send.
 */
public class AllVideoActivity extends BaseActivity implements Player.EventListener, Fragment_Data_Send {

    private RecyclerView.Adapter<?> adapter;
    /**
     * The player of the page in view; Set_Player replaces it and Release_Privious_Player frees it
     * before each replacement.
     */
    private SimpleExoPlayer previous_player;
    private ArrayList<VideoListModel.Datum> videoDataList = new ArrayList<>();
    private LinearLayoutManager layoutManager;

    /**
     * currentPage is -1 until the first page is entered, and the refresh handler resets it to -1;
     * swipe_count counts page entries since the last interstitial attempt.
     */
    private int currentPage = -1, swipe_count = 0;
    private int pastVisibleItems = 0, visibleItemCount = 0, totalItemCount = 0;
    /**
     * Starts true; the code here only ever clears it, so the end-of-list branch in the scroll
     * listener runs at most once per activity.
     */
    private boolean loading = true;
    private int totalRecord = 0;
    private boolean isFirst = true;
    private InterstitialAd mInterstitialAd;
    /**
     * The item whose download waits on the download interstitial; onAdClosed reads it, so
     * onItemClick must set it before the ad is shown.
     */
    private VideoListModel.Datum downloadItem;

    @Override
    public int getResourcesName() {
        return R.layout.fragment_home;
    }

    InterstitialAd mBtnDownloadInterstitialAd;
    private ProgressBar p_bar;
    ImageView img_swap;

    @Override
    public void init() {
        super.init();
        p_bar = findViewById(R.id.p_bar);
        PrefManager prefManager = new PrefManager(this);
        RecyclerView recyclerview = findViewById(R.id.recylerview);
        layoutManager = new LinearLayoutManager(mContext);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setHasFixedSize(false);

        // The download ad exists only when this flag is on; onItemClick checks the same flag
        // before it touches mBtnDownloadInterstitialAd.
        if (AppUtility.getBoolean(mContext, "btnDownload", false)) {
            mBtnDownloadInterstitialAd = new InterstitialAd(mContext);
            mBtnDownloadInterstitialAd.setAdUnitId(AppUtility.getString(mContext, "GOOGLE_INT", ""));
            mBtnDownloadInterstitialAd.loadAd(new AdRequest.Builder().build());
            mBtnDownloadInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Downloads the item stored by onItemClick once the user closes the ad, naming
                    // the file by name followed by id, then loads a fresh ad for the next
                    // download.
                    AppUtility.downLoadVideo(AllVideoActivity.this, downloadItem.getVideoUrl(), downloadItem.getName() + downloadItem.getId(), false);
                    mBtnDownloadInterstitialAd.loadAd(new AdRequest.Builder().build());
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }
            });
        }
        //check is first time or not
        if (prefManager.isFirstTime()) {
            prefManager.setFirstTime(false);
            View view = LayoutInflater.from(this).inflate(R.layout.dlg_swap, null);
            img_swap=view.findViewById(R.id.img_swap);
            Glide.with(this)
                    .asGif()
                    .load(R.drawable.right_swap)
                    .into(img_swap);

            SwipeDismissDialog dialog = new SwipeDismissDialog.Builder(this)
                    .setView(view)
                    .build();
            dialog.show();

        }
        else {
            SwipeDismissDialog dialog = new SwipeDismissDialog.Builder(this)
                    .setLayoutResId(R.layout.raw_full_video_activity)
                    .build();
        }

        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerview);
        // Only VideoListModel.Datum entries are copied, so indices into videoDataList, currentPage
        // and the intent position all count those entries alone.
        List<?> videoList = getVideoList();
        for (int i = 0; i < videoList.size(); i++) {
            if (videoList.get(i) instanceof VideoListModel.Datum) {
                VideoListModel.Datum data = (VideoListModel.Datum) videoList.get(i);
                videoDataList.add(data);
            }
        }
        adapter = createAdapter();

        adapter.setHasStableIds(true);
        recyclerview.setAdapter(adapter);
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // each item fills the list, so the scroll offset divided by the height is the current page
                int pos = recyclerView.computeVerticalScrollOffset() / recyclerView.getHeight();
                // Only a change of page rebuilds the player; small scrolls inside the same page
                // leave the current video playing.
                if (pos != currentPage) {
                    currentPage = pos;
                    Release_Privious_Player();
                    Set_Player(currentPage);
                }

                // The end-of-list check runs only on downward scrolls. With 1 visible child, first
                // visible position 9 and 10 items, 1 + 9 >= 10 means the last item is on screen.
                if (dy > 0) {
                    visibleItemCount = recyclerView.getLayoutManager().getChildCount();
                    totalItemCount = recyclerView.getLayoutManager().getItemCount();
                    pastVisibleItems = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                    if (loading) {
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                            if (AppUtility.isNetworkAvailable(AllVideoActivity.this)) {
                                loading = false;
                                if (!isFirst) {
                                    if (videoDataList.size() <= totalRecord) {
                                        recyclerView.setAdapter(adapter);
                                    }
                                }
                            } else {
                                loading = false;
                                // The dialog cannot be cancelled, so the user must either retry,
                                // which checks the network again before closing it, or leave.
                                final Dialog dialog = new Dialog(mContext);
                                dialog.setContentView(R.layout.no_internet_dialog);
                                dialog.getWindow().setBackgroundDrawable(null);
                                dialog.setCancelable(false);

                                dialog.findViewById(R.id.btn_try_again).setOnClickListener(v -> {
                                    if (AppUtility.isNetworkAvailable(AllVideoActivity.this)) {
                                        dialog.dismiss();
                                        loading = false;
                                        if (!isFirst) {
                                            if (videoDataList.size() <= totalRecord) {
                                                recyclerView.setAdapter(adapter);
                                            }
                                        }
                                    }
                                });
                                // finishAffinity closes this activity and the ones below it in the
                                // same task.
                                dialog.findViewById(R.id.btn_cancel).setOnClickListener(v -> finishAffinity());
                                dialog.show();
                            }
                        }
                    }
                }
            }
        });

        SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.swiperefresh);
        swipeRefreshLayout.setProgressViewOffset(false, 0, 200);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorBlack);
        swipeRefreshLayout.setOnRefreshListener(() -> {
            // Setting the page to -1 makes the next onScrolled call see the current page as new,
            // so its player is released and rebuilt; the spinner is stopped at once.
            currentPage = -1;
            swipeRefreshLayout.setRefreshing(false);
        });

        int position = getIntent().getIntExtra("position", 0);
        // Jumps to the video that was tapped on the list screen. RecyclerView reports a scroll
        // with dx and dy of 0 after the layout, and the page listener starts the first player from
        // that call.
        recyclerview.scrollToPosition(position);

        // The page-count interstitial is loaded only when an ad unit id is stored; otherwise
        // mInterstitialAd stays null, and Show_add checks for that.
        if (!AppUtility.getString(mContext, "GOOGLE_INT", "").trim().isEmpty()) {
            Load_add();
        }
    }


    /** The videos this pager shows, from the list screen that opened it. */
    protected List<?> getVideoList() {
        return VideoListFragment.videoAllDataList;
    }

    /**
     * The adapter gets videoDataList itself, so onDataSent can change the list and then notify
     * this adapter.
     */
    protected RecyclerView.Adapter<?> createAdapter() {
        return new Home_Adapter(mContext, videoDataList, this::onItemClick);
    }

    /**
     * Only the download view starts an action. When the ad flag is on and an ad is loaded, the
     * download waits until the ad is closed; otherwise it starts at once.
     */
    protected void onItemClick(int position, VideoListModel.Datum item, View view) {
        downloadItem = item;
        if (view.getId() == R.id.download_layout) {
            if (AppUtility.getBoolean(mContext, "btnDownload", false)) {
                if (mBtnDownloadInterstitialAd.isLoaded()) {
                    mBtnDownloadInterstitialAd.show();
                } else {
                    AppUtility.downLoadVideo(AllVideoActivity.this, item.getVideoUrl(), item.getName() + item.getId(), false);
                }
            } else {
                AppUtility.downLoadVideo(AllVideoActivity.this, item.getVideoUrl(), item.getName() + item.getId(), false);
            }

        }
    }

    /**
     * Each closed ad triggers the next load, so Show_add usually finds an ad ready after the first
     * one.
     */
    private void Load_add() {
        mInterstitialAd = new InterstitialAd(mContext);
        mInterstitialAd.setAdUnitId(AppUtility.getString(mContext, "GOOGLE_INT", ""));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Load the next interstitial.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

        });
    }

    /**
     * Builds a new player for the given page. It needs that row to be laid out already, because
     * the PlayerView is looked up through findViewByPosition.
     */
    private void Set_Player(int adapterPosition) {
        VideoListModel.Datum item = videoDataList.get(adapterPosition);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector();
        SimpleExoPlayer player = ExoPlayerFactory.newSimpleInstance(mContext, trackSelector);

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(mContext, Util.getUserAgent(mContext, getString(R.string.app_name)));
        ExtractorMediaSource videoSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(item.getVideoUrl()));
        Log.d("resp", item.getVideoUrl());
        player.prepare(videoSource);
        // Repeat-all on a single-item source loops the one video for as long as the page stays in
        // view.
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
        // Listening is what lets onPlayerStateChanged show and hide the progress bar for this
        // player.
        player.addListener(this);

        View view = layoutManager.findViewByPosition(adapterPosition);
        PlayerView playerView = view.findViewById(R.id.playerview);
        playerView.setPlayer(player);
        player.setPlayWhenReady(true);
        // Recorded so the next page change, and the lifecycle callbacks, act on this player.
        previous_player = player;
        playerView.setOnTouchListener(new View.OnTouchListener() {
            private GestureDetector gestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    super.onFling(e1, e2, velocityX, velocityY);

                    float x1 = e1.getX();
                    float x2 = e2.getX();
                    float deltaX = Math.abs(x1 - x2);
                    int swipeDirection;
                    // A horizontal travel of 100 to 1000 pixels gives -1, exactly 1000 gives 0 and
                    // more than 1000 gives 1; 100 or less assigns no direction. The fling is
                    // consumed in every case.
                    if (deltaX > 100) {
                        if (deltaX < 1000)
                            swipeDirection = -1;
                        else if (deltaX == 1000)
                            swipeDirection = 0;
                        else
                            swipeDirection = 1;
                    }
                    return true;
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    super.onSingleTapUp(e);
                    // A tap toggles play and pause. The state is read from the player this view
                    // was bound to, and the change is applied to previous_player.
                    if (player.getPlayWhenReady() == false) {
                        previous_player.setPlayWhenReady(true);
                    } else {
                        previous_player.setPlayWhenReady(false);
                    }
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    super.onLongPress(e);
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    // A double tap only resumes playback and never pauses it.
                    if (player.getPlayWhenReady() == false) {
                        previous_player.setPlayWhenReady(true);
                    }
                    return super.onDoubleTap(e);
                }
            });

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                // Returning true consumes every touch, so the PlayerView's own touch handling
                // never receives it and the gestures above are the only controls.
                return true;

            }
        });

        LinearLayout sound_image_layout = view.findViewById(R.id.sound_image_layout);
        final Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.d_clockwise_rotation);
        // Starts the spinning animation on the sound icon of the page that just began playing.
        sound_image_layout.startAnimation(animation);

        swipe_count++;

        // The fifth call raises the count to 5, which is more than 4, so an ad is tried on the
        // 5th, 10th and 15th page entries and so on, whether or not one is loaded.
        if (swipe_count > 4) {
            Show_add();
            swipe_count = 0;
        }
    }

    private void Show_add() {
        // Shows nothing when ads were never set up or no ad has finished loading; the count is
        // still reset.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Takes the item out at the current page, puts it back at the same index and redraws every
     * row. currentPage must already be a real index, so at least one page must have been entered.
     */
    @Override
    public void onDataSent(String yourData) {
        VideoListModel.Datum item = videoDataList.get(currentPage);
        videoDataList.remove(currentPage);
        videoDataList.add(currentPage, item);
        adapter.notifyDataSetChanged();
    }

    private void Release_Privious_Player() {
        if (previous_player != null) {
            // The listener is removed before release so that state changes from the old player do
            // not toggle the progress bar.
            previous_player.removeListener(this);
            previous_player.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes only the player of the page in view, because the earlier players have already
        // been released.
        if (previous_player != null) {
            previous_player.setPlayWhenReady(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (previous_player != null) {
            previous_player.setPlayWhenReady(false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (previous_player != null) {
            previous_player.setPlayWhenReady(false);
        }
    }

    @Override
    public void onDestroy() {
        // Frees the last player when the activity goes away, because no page change will do it.
        super.onDestroy();
        if (previous_player != null) {
            previous_player.release();
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Buffering shows the bar and ready hides it; the idle and ended states leave it as it is.
        if (playbackState == Player.STATE_BUFFERING) p_bar.setVisibility(View.VISIBLE);
        else if (playbackState == Player.STATE_READY) p_bar.setVisibility(View.GONE);

    }
}
