/*
 * Shows a vertical feed of videos that moves one item at a time. The videos are fetched from a
 * remote API in pages of 50, and the row snapped into view plays with its own new ExoPlayer while
 * the player before it is released. Scrolling drives both playback and paging: each change of the
 * row index computed from the scroll offset swaps the player, and reaching the last loaded row
 * while scrolling down requests the next page. The fields loading, pageNo and totalRecord are
 * shared by the scroll listener, pull-to-refresh and the network callback, and only a finished
 * request sets loading back so paging can fire again. The lifecycle and visibility callbacks pause
 * or resume the one current player, and interstitial ads are attempted after every fifth player
 * swap and before a download.
 */
package com.video.fire.shortvideo.videostatus.ui.fragment;

import android.app.Dialog;
import android.net.Uri;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.video.fire.shortvideo.videostatus.R;
import com.video.fire.shortvideo.videostatus.adapter.Home_Adapter;
import com.video.fire.shortvideo.videostatus.models.VideoListModel;
import com.video.fire.shortvideo.videostatus.utils.AdUtils;
import com.video.fire.shortvideo.videostatus.utils.ApiClient;
import com.video.fire.shortvideo.videostatus.utils.ApiRest;
import com.video.fire.shortvideo.videostatus.utils.AppUtility;
import com.video.fire.shortvideo.videostatus.utils.BaseFragment;
import com.video.fire.shortvideo.videostatus.utils.Fragment_Data_Send;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends BaseFragment implements Player.EventListener, Fragment_Data_Send {

    /**
     * Download interstitial, created only when the btnDownload preference is on; its close
     * listener performs the download of downloadItem.
     */
    InterstitialAd mBtnDownloadInterstitialAd;
    /**
     * Last value given to setUserVisibleHint; a new player starts playing only when this is true.
     */
    private boolean is_visible_to_user;
    private RecyclerView recyclerView;
    private Home_Adapter adapter;
    /**
     * Backing list handed to the adapter; it is cleared only when a request for offset 0 succeeds.
     */
    private ArrayList<VideoListModel.Datum> videoDataList = new ArrayList<>();
    /**
     * Most recently created player, which is the one the lifecycle methods pause, resume and
     * release.
     */
    private SimpleExoPlayer previous_player;
    /**
     * currentPage starts at -1 so the first scroll callback differs from any real row index and
     * builds a player; swipe_count counts player builds toward the next interstitial.
     */
    private int currentPage = -1,swipe_count=0;
    private LinearLayoutManager layoutManager;
    private int pastVisibleItems = 0, visibleItemCount = 0, totalItemCount = 0;
    /**
     * Blocks overlapping page requests: it is cleared when the end is reached and set again only
     * when a request succeeds or fails.
     */
    private boolean loading = true;
    /**
     * pageNo is the offset of the next page to request and rises by 50 per success; totalRecord
     * takes the server's record count on a fresh load.
     */
    private int totalRecord=0, pageNo=0;
    private ProgressBar p_bar;
    /**
     * Stays true until the first setUpData call, and the scroll listener loads more only once it
     * is false.
     */
    private boolean isFirst = true;
    private SwipeRefreshLayout swipeRefresh;
    InterstitialAd mInterstitialAd;
    /**
     * Item last clicked in the adapter, read later by the download ad's close listener.
     */
    private VideoListModel.Datum downloadItem;


    @Override
    public void init() {
        super.init();

        p_bar = view.findViewById(R.id.p_bar);

        AdUtils.showBanner(mContext,view.findViewById(R.id.ad_container));
        recyclerView = view.findViewById(R.id.recylerview);
        layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);
        // PagerSnapHelper stops each fling on exactly one full-height row, so the
        // offset-over-height index in onScrolled matches a real row.
        SnapHelper snapHelper = new PagerSnapHelper();
        if (AppUtility.getBoolean(mContext,"btnDownload",false)) {
            mBtnDownloadInterstitialAd = new InterstitialAd(mContext);
            mBtnDownloadInterstitialAd.setAdUnitId(AppUtility.getString(mContext, "GOOGLE_INT", ""));
            mBtnDownloadInterstitialAd.loadAd(new AdRequest.Builder().build());
            mBtnDownloadInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    AppUtility.downLoadVideo(getContext(), downloadItem.getVideoUrl(),downloadItem.getName()+downloadItem.getId(),false);
                    // Loads a fresh ad so the next download click can show one.
                    mBtnDownloadInterstitialAd.loadAd(new AdRequest.Builder().build());
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }
            });
        }
        snapHelper.attachToRecyclerView(recyclerView);
        Set_Adapter();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Integer division turns the pixel offset into a row index, e.g. an offset of 3200
                // in a 1600-pixel list gives row 2; a half-scrolled row still counts as the row
                // above it.
                int i=recyclerView.computeVerticalScrollOffset()/recyclerView.getHeight();
                // Only a change of index releases the old player and builds a new one, so small
                // scrolls inside a row do nothing.
                if(i!=currentPage){
                    currentPage= i;
                    Release_Privious_Player();
                    Set_Player(currentPage);
                }

                // Paging is checked only while scrolling toward the end of the list.
                if (dy > 0) {
                    visibleItemCount = recyclerView.getLayoutManager().getChildCount();
                    totalItemCount = recyclerView.getLayoutManager().getItemCount();
                    pastVisibleItems = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    if (loading) {
                        // True once the last visible row is the last loaded one, e.g. 1 visible
                        // row at first position 49 with 50 items gives 50 >= 50.
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                            if (AppUtility.isNetworkAvailable(getActivity())) {
                                // Cleared before the request so later scroll events don't start
                                // another one.
                                loading = false;
                                if (!isFirst) {
                                    if (videoDataList.size() <= totalRecord)
                                        setUpData();
                                }
                            } else {
                                // With no network, loading is cleared as well, so scrolling opens
                                // no second dialog while this one is up.
                                loading = false;
                                Dialog dialog = new Dialog(mContext);
                                dialog.setContentView(R.layout.no_internet_dialog);
                                dialog.getWindow().setBackgroundDrawable(null);
                                dialog.setCancelable(false);
                                dialog.findViewById(R.id.btn_try_again).setOnClickListener(view -> {
                                    if (AppUtility.isNetworkAvailable(getActivity())) {
                                        dialog.dismiss();
                                        loading = false;
                                        if (!isFirst) {
                                            if (videoDataList.size() <= totalRecord)
                                                setUpData();
                                        }
                                    }
                                });
                                dialog.findViewById(R.id.btn_cancel).setOnClickListener(view -> {
                                    // finishAffinity closes this activity and the ones below it
                                    // that share its affinity, not just this screen.
                                    getActivity().finishAffinity();
                                });
                                dialog.show();
                            }

                        }

                    }
                }

            }
        });

        swipeRefresh=view.findViewById(R.id.swiperefresh);
        swipeRefresh.setProgressViewOffset(false, 0, 200);
        swipeRefresh.setColorSchemeResources(R.color.colorBlack);
        swipeRefresh.setOnRefreshListener(() -> {
             // Offset 0 makes the response replace the list, and -1 makes the next scroll event
             // rebuild the player.
             currentPage=-1;
             pageNo=0;
             setUpData();
        });


        setUpData();

        // The swipe interstitial is created only when an ad unit id is stored; otherwise
        // mInterstitialAd stays null and Show_add does nothing.
        if(!AppUtility.getString(mContext,"GOOGLE_INT","").trim().isEmpty()){
            Load_add();
        }

    }
    /**
     * Creates a new swipe interstitial and starts it loading; Show_add calls this again whenever
     * the ad is not ready.
     */
    private void Load_add() {
        mInterstitialAd = new InterstitialAd(mContext);
        Log.e("appnext int",AppUtility.getString(mContext,"GOOGLE_INT",""));
        mInterstitialAd.setAdUnitId(AppUtility.getString(mContext,"GOOGLE_INT",""));
        AdRequest adIRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adIRequest);

    }
    @Override
    public int getResourcesName() {
        return R.layout.fragment_home;
    }

    /**
     * The click callback always records the item first; for the download button it either shows
     * the loaded download ad, whose close listener then downloads, or downloads at once. The file
     * name is the item's name followed by its id.
     */
    private void Set_Adapter() {
        adapter = new Home_Adapter(mContext, videoDataList, (position, items, view) -> {
           downloadItem = items;
            switch (view.getId()){
                case R.id.download_layout:
                    if (AppUtility.getBoolean(mContext,"btnDownload",false)) {
                        if (mBtnDownloadInterstitialAd.isLoaded()) {
                            mBtnDownloadInterstitialAd.show();
                        } else {
                            AppUtility.downLoadVideo(getContext(), downloadItem.getVideoUrl(),downloadItem.getName()+downloadItem.getId(),false);
                        }
                    }else {
                        AppUtility.downLoadVideo(getContext(), downloadItem.getVideoUrl(),downloadItem.getName()+downloadItem.getId(),false);
                    }
                    break;
            }
        });
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The current pageNo is captured as start so the callback works with the offset that was
     * requested, even if a refresh resets pageNo while the call is in flight.
     */
    private void setUpData() {

        progressDialog.show();
        isFirst = false;
        final int start = pageNo;
        ApiClient.getClient().create(ApiRest.class).getVideoList(mContext.getPackageName(), start+"", "50", "", "popular", "",deviceID).enqueue(new Callback<VideoListModel>() {
            @Override
            public void onResponse(Call<VideoListModel> call, Response<VideoListModel> response) {
                swipeRefresh.setRefreshing(false);
                progressDialog.dismiss();
                // Runs whether or not the response is successful, so a server error still lets
                // paging try again.
                loading=true;
                if (response.isSuccessful()) {
                    // A response for offset 0 replaces the list and resets the total, which is how
                    // pull-to-refresh drops stale rows.
                    if (start == 0) {
                        videoDataList.clear();
                        totalRecord = 0;
                    }
                    // For example, a request at offset 50 moves the next offset to 100.
                    pageNo = start + 50;
                    // Only the first page sets the total from the server; each later page adds 3
                    // to it, and the scroll listener compares the list size against this total.
                    if(totalRecord==0) {
                        totalRecord = response.body().getRecordsTotal();
                    }else{
                        totalRecord+=3;
                    }
                    videoDataList.addAll(response.body().getData());
                    adapter.setUpArray(videoDataList);
                }
            }

            @Override
            public void onFailure(Call<VideoListModel> call, Throwable t) {
                swipeRefresh.setRefreshing(false);
                progressDialog.dismiss();
                loading=true;
                Log.e("VideoListError", t.toString());
            }
        });
    }

    /**
     * Builds a fresh player for the row at position, binds it to that row's PlayerView and makes
     * it previous_player. The row must already be laid out, because its view is looked up through
     * the layout manager.
     */
    private void Set_Player(int position){

        VideoListModel.Datum dataModel=videoDataList.get(position);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector();
        SimpleExoPlayer player = ExoPlayerFactory.newSimpleInstance(mContext, trackSelector);
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(mContext, Util.getUserAgent(mContext, getString(R.string.app_name)));
        MediaSource videoSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(dataModel.getVideoUrl()));
        Log.d("resp",dataModel.getVideoUrl());
        player.prepare(videoSource);
        // Repeat-all makes the single clip loop.
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
        // Registers this fragment so onPlayerStateChanged can show or hide the buffering bar.
        player.addListener(this);
        View itemView=layoutManager.findViewByPosition(position);
        PlayerView playerView = itemView.findViewById(R.id.playerview);
        playerView.setPlayer(player);
        // Plays only if the fragment is currently visible; otherwise the player waits for
        // setUserVisibleHint or onResume.
        player.setPlayWhenReady(is_visible_to_user);
        previous_player = player;
      playerView.setOnTouchListener(new View.OnTouchListener() {
          private GestureDetector gestureDetector = new GestureDetector(
                 mContext,
                  new GestureDetector.SimpleOnGestureListener()  {

                      @Override
                     public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                         super.onFling(e1, e2, velocityX, velocityY);
                          float distance = Math.abs(e1.getX() - e2.getX());
                          int result = 0;

                        if (distance > 100) { //in pixels
                             result = (distance < 1000) ? -1 : (distance == 1000) ? 0 : 1;
                          }
                          return true;
                     }

                      @Override
                     public boolean onSingleTapUp(MotionEvent e) {
                         super.onSingleTapUp(e);
                          // A single tap toggles between playing and paused.
                          if (!player.getPlayWhenReady())
                             previous_player.setPlayWhenReady(true);
                           else
                              previous_player.setPlayWhenReady(false);
                          return true;
                     }
                      @Override
                     public void onLongPress(MotionEvent e) {
                          super.onLongPress(e);
                      }

                      @Override
                      public boolean onDoubleTap(MotionEvent e) {
                          // A double tap only resumes playback and never pauses it.
                          if (!player.getPlayWhenReady())
                              previous_player.setPlayWhenReady(true);
                          return super.onDoubleTap(e);
                      }
                  }
          );

              @Override
              public boolean onTouch(View v, MotionEvent event) {
                  gestureDetector.onTouchEvent(event);
                  // Returning true consumes every touch, so the PlayerView's own touch handling is
                  // not called.
                  return true;

              }
          });

        // Starts the rotation animation on the row's sound image for each new player.
        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.d_clockwise_rotation);
        itemView.findViewById(R.id.sound_image_layout).startAnimation(anim);

        // Every fifth new player attempts an ad: the count runs 1 to 5, at 5 it exceeds 4, the ad
        // is tried and the count goes back to 0.
        swipe_count=swipe_count+1;
        if(swipe_count>4){
          Show_add();
          swipe_count=0;
        }

    }

    /**
     * Shows the swipe ad if it has loaded; otherwise starts a new load for next time.
     */
    private void Show_add(){
        if (mInterstitialAd == null) {
            return;
        }
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }else{
            Load_add();
        }
    }

    @Override
    public void onDataSent(String yourData) {
        VideoListModel.Datum dataModel=videoDataList.get(currentPage);
        videoDataList.remove(currentPage);
        videoDataList.add(currentPage,dataModel);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        is_visible_to_user = isVisibleToUser;
        if (previous_player != null && isVisibleToUser)
            previous_player.setPlayWhenReady(true);
        else if (previous_player != null) {
            previous_player.setPlayWhenReady(false);
        }
    }


    private void Release_Privious_Player() {
        if (previous_player != null) {
            previous_player.removeListener(this);
            previous_player.release();

        }
    }

    /**
     * True when the activity's back stack holds any entry, which onResume treats as another screen
     * being on top.
     */
    private boolean is_fragment_exits() {
        return getActivity().getSupportFragmentManager().getBackStackEntryCount() != 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (previous_player != null) {
            if (is_visible_to_user && !is_fragment_exits())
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
        super.onDestroy();
        if (previous_player != null) {
            previous_player.release();
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (playbackState == Player.STATE_BUFFERING) {
            p_bar.setVisibility(View.VISIBLE);
        } else if (playbackState == Player.STATE_READY) {
            p_bar.setVisibility(View.GONE);
        }
    }
}
