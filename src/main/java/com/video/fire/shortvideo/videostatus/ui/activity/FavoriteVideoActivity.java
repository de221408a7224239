/*
 * Plays the user's favourite videos one per full-screen page in a vertically snapping list,
 * copying the items from the favourites fragment's shared list and starting at the position passed
 * in the launching intent. Scrolling works out the visible page, releases the player of the last
 * page and builds a new ExoPlayer for the new one; that player, kept in previous_player, is also
 * what the tap gestures, lifecycle callbacks and buffering indicator act on. Every fifth player
 * started may show a preloaded interstitial ad. Download taps on an item can be preceded by a
 * separate interstitial, with the download itself starting when that ad closes.
 */
package com.video.fire.shortvideo.videostatus.ui.activity;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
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
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import com.video.fire.shortvideo.videostatus.ui.fragment.FavoriteFragment;
import com.video.fire.shortvideo.videostatus.utils.AppUtility;
import com.video.fire.shortvideo.videostatus.utils.BaseActivity;
import com.video.fire.shortvideo.videostatus.utils.Fragment_Data_Send;
import com.video.fire.shortvideo.videostatus.utils.PrefManager;

import java.util.ArrayList;

public class FavoriteVideoActivity extends BaseActivity implements Player.EventListener, Fragment_Data_Send {

    /**
     * Holds only the VideoListModel.Datum entries copied from the favourites list in init; its
     * indexes match adapter positions, so page numbers index into it directly.
     */
    private ArrayList<VideoListModel.Datum> videoDataList = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    private Home_Adapter adapter;
    private int currentPage = -1;  //to change data as were need after swipe layout
    /**
     * Counts players started since the last interstitial; Set_Player resets it to 0 after showing
     * an ad.
     */
    private int swipe_count = 0;
    private int pastVisibleItems=0;
    private int visibleItemCount=0;
    private int totalItemCount=0;
    /**
     * While true, reaching the end of the list runs the end-of-list check; it is cleared the first
     * time that check runs so it does not repeat on every scroll event.
     */
    private boolean loading = true;
    private int totalRecord=0;
    private boolean isFirst = true;
    /**
     * The one player currently attached to a page, or the last one released; the lifecycle methods
     * and tap gestures all act on this reference.
     */
    private SimpleExoPlayer previous_player;
    private InterstitialAd mInterstitialAd;
    InterstitialAd mBtnDownloadInterstitialAd;
    private ProgressBar p_bar;
    /**
     * Item whose download button was last tapped, set before the download ad is shown so the ad's
     * close callback knows what to download.
     */
    private VideoListModel.Datum downloadItem;
    ImageView img_swap;

    @Override
    public int getResourcesName() {
        return R.layout.fragment_home;
    }

    @Override
    public void init() {
        super.init();
        p_bar=findViewById(R.id.p_bar);
        final PrefManager prefManager=new PrefManager(this);
        RecyclerView rv = findViewById(R.id.recylerview);

        layoutManager = new LinearLayoutManager(mContext);
        rv.setLayoutManager(layoutManager);
        rv.setHasFixedSize(false);

        // The swipe hint dialog is shown only on the first launch; the flag is cleared before
        // showing it, so it will not appear again even if the dialog is never dismissed.
        if (prefManager.isFirstTime()) {
            prefManager.setFirstTime(false);
            //dialog here
            LayoutInflater inflater = LayoutInflater.from(FavoriteVideoActivity.this);
            View simpleMessageDialogView = inflater.inflate(R.layout.dlg_swap, null);
            img_swap = simpleMessageDialogView.findViewById(R.id.img_swap);
            Glide.with(FavoriteVideoActivity.this).asGif().load(R.drawable.right_swap).into(img_swap);
            new SwipeDismissDialog.Builder(FavoriteVideoActivity.this)
                    .setView(simpleMessageDialogView).build().show();
        } else {
            new SwipeDismissDialog
                    .Builder(FavoriteVideoActivity.this).setLayoutResId(R.layout.raw_full_video_activity).build();


        }


        // A separate interstitial guards the download button only when the btnDownload setting is
        // on; it shares the GOOGLE_INT ad unit with the swipe ad.
        if (AppUtility.getBoolean(mContext, "btnDownload", false)) {
            mBtnDownloadInterstitialAd = new InterstitialAd(mContext);
            mBtnDownloadInterstitialAd.setAdUnitId(AppUtility.getString(mContext,"GOOGLE_INT",""));
            mBtnDownloadInterstitialAd.loadAd(new AdRequest.Builder().build());
            mBtnDownloadInterstitialAd.setAdListener(new AdListener(){
                @Override
                public void onAdClosed() {
                    // The download runs after the ad is closed, using downloadItem set by the
                    // click handler; the file name is the item's name followed by its id. The ad
                    // is then reloaded so the next download tap can show it again.
                    AppUtility.downLoadVideo(FavoriteVideoActivity.this, downloadItem.getVideoUrl(), downloadItem.getName() + downloadItem.getId(), false);
                    mBtnDownloadInterstitialAd.loadAd(new AdRequest.Builder().build());
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }

            });
        }


        // Snapping to one item per fling keeps each page aligned with the screen, which the page
        // arithmetic in onScrolled depends on.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(rv);

        for(int i=0;i<FavoriteFragment.favVideoDataList.size();i++)
        {
            // Only VideoListModel.Datum entries are copied; other objects in the shared favourites
            // list are skipped, so positions here can differ from those in that list.
            if (FavoriteFragment.favVideoDataList.get(i) instanceof VideoListModel.Datum) {
                videoDataList.add((VideoListModel.Datum) FavoriteFragment.favVideoDataList.get(i));
            }
        }

        adapter = new Home_Adapter(mContext, videoDataList, (position, item,view) -> {
            downloadItem = item;
            // Only clicks on the download layout trigger a download; other click sources just
            // record the item in downloadItem.
            if (view.getId() == R.id.download_layout) {

                if (AppUtility.getBoolean(mContext, "btnDownload", false)) {
                    // If the ad has not loaded yet, the download starts at once instead of waiting
                    // for an ad.
                    if (mBtnDownloadInterstitialAd != null && mBtnDownloadInterstitialAd.isLoaded()) {
                        mBtnDownloadInterstitialAd.show();
                    } else {

                        AppUtility.downLoadVideo(FavoriteVideoActivity.this, item.getVideoUrl(), item.getName() + item.getId(), false);
                    }
                } else {

                    AppUtility.downLoadVideo(FavoriteVideoActivity.this, item.getVideoUrl(), item.getName() + item.getId(), false);

                }
            }
        });
        adapter.setHasStableIds(true);
        rv.setAdapter(adapter);

        //infinite scroll here
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Integer division of the scroll offset by the list height gives the page index,
                // assuming each page is exactly one list height tall: offset 2160 with height 1080
                // gives page 2, and 1500 also gives 1, so the page only changes once the next
                // page's top reaches the top of the list.
                int position = (rv.computeVerticalScrollOffset() / rv.getHeight());
                // A new player is built only when the page index changes, so small scrolls within
                // a page keep the same player.
                if (position != currentPage) {
                    currentPage = position;
                    Release_Privious_Player();
                    Set_Player(currentPage);
                }
                //Infinite scrollView Code

                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = rv.getLayoutManager().getChildCount();
                    totalItemCount = rv.getLayoutManager().getItemCount();
                    pastVisibleItems = ((LinearLayoutManager) rv.getLayoutManager()).findFirstVisibleItemPosition();
                    // Example of the end check: 1 visible child, first visible position 9 and 10
                    // items give 1 + 9 = 10 >= 10, so the end has been reached.
                    if (loading)
                    {
                        if ( (visibleItemCount + pastVisibleItems) >= totalItemCount)
                        {
                            if(AppUtility.isNetworkAvailable(FavoriteVideoActivity.this)){
                                // Clearing loading stops this check from repeating on each
                                // following scroll event.
                                loading = false;
                                if (!isFirst && videoDataList.size() <= totalRecord) {
                                        rv.setAdapter(adapter);
                                }
                            }
                            else{
                                // No Internet Dialog
                                loading = false;
                                // Without a network the dialog is not cancelable, so it closes
                                // only through its two buttons.
                                Dialog dialog=new Dialog(mContext);
                                dialog.setContentView(R.layout.no_internet_dialog);
                                dialog.getWindow().setBackgroundDrawable(null);
                                dialog.setCancelable(false);
                                View btn_try_again=dialog.findViewById(R.id.btn_try_again);
                                btn_try_again.setOnClickListener(v -> {
                                    // Try again closes the dialog only once a network is
                                    // available; otherwise it stays open.
                                    if(AppUtility.isNetworkAvailable(FavoriteVideoActivity.this)){
                                        dialog.dismiss();
                                        loading = false;
                                        if (!isFirst && videoDataList.size() <= totalRecord) {

                                            rv.setAdapter(adapter);

                                        }
                                    }
                                });
                                View btn_cancel=dialog.findViewById(R.id.btn_cancel);
                                btn_cancel.setOnClickListener(v -> {
                                    dialog.dismiss();
                                    // Cancel sets loading back to true, so the next scroll down to
                                    // the end runs the check and can show this dialog again.
                                    loading = true;
                                });
                                dialog.show();
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        final SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.swiperefresh);
        swipeRefreshLayout.setProgressViewOffset(false, 0, 200);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorBlack);

        swipeRefreshLayout.setOnRefreshListener(() -> {

            // Resetting the page to -1 forces the next scroll callback to see a changed page and
            // rebuild the player for the current one; the spinner is stopped at once because
            // nothing is reloaded.
            currentPage = -1;
            swipeRefreshLayout.setRefreshing(false);

        });

        //Set Player into viewpager
        rv.scrollToPosition(getIntent().getIntExtra("position",0));
        //Set Add
        if (!AppUtility.getString(mContext, "GOOGLE_INT", "").trim().isEmpty()) {
            Load_add();
        }
    }


    //Set Interstitial Add
    private void Load_add() {
        mInterstitialAd = new InterstitialAd(mContext);
        mInterstitialAd.setAdUnitId(AppUtility.getString(mContext,"GOOGLE_INT",""));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

    }

    //Create a player for the item at the given position and attach it to its view
    private void Set_Player(int pos) {
        // pos must be a valid index into videoDataList, and the item's view must already be laid
        // out at that position, because the player view is looked up from the layout manager.
        VideoListModel.Datum item = videoDataList.get(pos);

        DefaultTrackSelector trackSelector = new DefaultTrackSelector();
        SimpleExoPlayer player = ExoPlayerFactory.newSimpleInstance(mContext, trackSelector);
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(mContext, Util.getUserAgent(mContext, getString(R.string.app_name)));
        ExtractorMediaSource videoSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(item.getVideoUrl()));
        Log.d("resp",item.getVideoUrl());
        // Repeat mode ALL loops the single video, and this activity is added as listener so
        // buffering changes drive the progress bar.
        player.prepare(videoSource);
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
        player.addListener(this);

        View v = layoutManager.findViewByPosition(pos);
        PlayerView playerView = v.findViewById(R.id.playerview);
        playerView.setPlayer(player);
        // Playback starts at once, and previous_player is updated before the gesture listener is
        // attached so taps act on the player of the visible page.
        player.setPlayWhenReady(true);
        previous_player = player;

        playerView.setOnTouchListener(new View.OnTouchListener() {
            private GestureDetector gestureDetector = new GestureDetector(FavoriteVideoActivity.this.mContext,
                    new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                            super.onFling(e1, e2, velocityX, velocityY);
                            float diff = Math.abs(e1.getX() - e2.getX());
                            if (diff > 100.0f) {
                                if (diff < 1000.0f) {
                                } else if (diff == 1000.0f) {
                                } else {
                                }
                            }
                            return true;
                        }

                        @Override
                        public boolean onSingleTapUp(MotionEvent e) {
                            super.onSingleTapUp(e);
                            // A single tap toggles play and pause: a paused player is resumed, a
                            // playing one is paused.
                            if (!player.getPlayWhenReady()) {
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
                            // A double tap only resumes a paused player; it never pauses.
                            if (!player.getPlayWhenReady()) {
                                previous_player.setPlayWhenReady(true);
                            }
                            return super.onDoubleTap(e);
                        }
                    });

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                // Returning true consumes every touch so the gesture detector receives the whole
                // sequence.
                return true;
            }
        });



        LinearLayout disc_layout=v.findViewById(R.id.sound_image_layout);

        // The disc layout on the page rotates clockwise while the page is shown.
        Animation anim = AnimationUtils.loadAnimation(mContext,R.anim.d_clockwise_rotation);
        disc_layout.startAnimation(anim);
        //Set Add in particular swipe count
        swipe_count++;
        // Example: starts 1 to 4 only count; on the fifth the count is 5 > 4, the ad is shown if
        // loaded and the count goes back to 0.
        if (swipe_count > 4) {
            Show_add();
            swipe_count = 0; //reset count here
        }

    }

    //Show interstitial add here
    private void Show_add() {
        // Nothing is shown when the ad is missing or still loading, but the swipe count is reset
        // anyway.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    @Override
    public void onDataSent(String removedFavId) {

      // Removes the item at the current page and inserts it back at the same index, then redraws
      // every item so the page reflects the changed favourite state.
      VideoListModel.Datum favItem = videoDataList.get(currentPage);
        videoDataList.remove(currentPage);
        videoDataList.add(currentPage,favItem);
        adapter.notifyDataSetChanged();

    }

    private void Release_Privious_Player() {
        //Release Previous if exits here
        if (previous_player != null) {
            // The listener is removed before release so a released player no longer sends state
            // changes to the progress bar.
            previous_player.removeListener(this);
            previous_player.release();
        }
    }

    private boolean is_fragment_exits() {
        return getSupportFragmentManager().getBackStackEntryCount() != 0;
    }

    private void downloadVideo(String url, String title) {
        Toast.makeText(FavoriteVideoActivity.this, "Downloading started....", Toast.LENGTH_SHORT).show();
        DownloadManager.Request request = new DownloadManager.Request(
                Uri.parse(url));
        request.setDescription(getString(R.string.app_name));
        request.setTitle(title);
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, title + ".mp4");

        // get download service and enqueue file
        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Playback resumes on return to the foreground only if a page player has been created.
        if(previous_player!=null)
        previous_player.setPlayWhenReady(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        if(previous_player!=null)
        previous_player.setPlayWhenReady(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pausing in both onPause and onStop keeps the video silent whichever of them runs.
        if(previous_player!=null)
            previous_player.setPlayWhenReady(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The last page player is released with the activity; earlier ones are released as pages
        // change.
        if(previous_player!=null)
            previous_player.release();
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

        // Buffering shows the progress bar and ready hides it; other states such as ended or idle
        // leave it unchanged.
        if (playbackState == Player.STATE_BUFFERING) {
            p_bar.setVisibility(View.VISIBLE);
        }
        else if (playbackState == Player.STATE_READY) {
            p_bar.setVisibility(View.GONE);
        }


    }
}
