/*
 * Shows a paged grid of videos for the category id passed in the intent as "catId", loading 50 at
 * a time from the API and opening the player screen when a video is tapped. init wires the scroll
 * listener and adapter and starts the first load. setUpData fetches a page into videoTempDataList
 * and videoAllDataList, then either loadNativeAds or insertAdsInMenuItems runs.
 * insertAdsInMenuItems mixes the loaded ads into the page and appends it to videoNativeDataList,
 * the list the adapter shows. The loading flag is cleared when a page request starts and set again
 * when it ends, and scrolling starts a new request only while it is set. The three data lists are
 * static, so they outlive one instance and are cleared in init.
 */
package com.video.fire.shortvideo.videostatus.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.video.fire.shortvideo.videostatus.R;
import com.video.fire.shortvideo.videostatus.adapter.VideoListAdapter;
import com.video.fire.shortvideo.videostatus.models.VideoListModel;
import com.video.fire.shortvideo.videostatus.utils.AdUtils;
import com.video.fire.shortvideo.videostatus.utils.ApiClient;
import com.video.fire.shortvideo.videostatus.utils.ApiRest;
import com.video.fire.shortvideo.videostatus.utils.AppUtility;
import com.video.fire.shortvideo.videostatus.utils.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CatAllVideoActivity extends BaseActivity {
RecyclerView rl_video_list;
    VideoListAdapter videoListAdapter;
    /**
     * Ads for the current page only; loadNativeAds empties it before each batch.
     */
    private List<UnifiedNativeAd> mNativeAds = new ArrayList<>();

    /**
     * Backs the adapter: every video and ad loaded so far, in display order; its size is compared
     * with totalRecord to decide whether more pages exist.
     */
    public static ArrayList<Object> videoNativeDataList = new ArrayList<>();
    /**
     * The page just received, cleared on each successful response; ads are inserted into it before
     * it is appended to videoNativeDataList.
     */
    public static ArrayList<Object> videoTempDataList = new ArrayList<>();

    /**
     * All videos loaded so far, added before ads are mixed in; the click handler uses it to turn a
     * grid position into a video-only position.
     */
    public static ArrayList<Object> videoAllDataList = new ArrayList<>();

    private AdLoader adLoader;

    /**
     * Stays true until setUpData first runs, so scrolling cannot fetch until init or the retry
     * dialog has started the first load.
     */
    private boolean isFirst = true;

    private boolean loading = true;
    private int pastVisibleItems, visibleItemCount, totalItemCount;
    /**
     * Set from the first response, then raised by NATIVE_COUNTER for each ad batch, so it counts
     * ad rows as well as videos.
     */
    private int totalRecord = 0;
    /**
     * Offset sent to the API, raised by 50 after each successful page: 0, 50, 100 and so on.
     */
    int pageNo = 0;

    @Override
    public int getResourcesName() {
        return R.layout.videolist_fragment;
    }

    @Override
    public void init() {
        super.init();

        AdUtils.showBanner(mContext,findViewById(R.id.ad_container));

        // Static lists can still hold a previous screen's rows, so they are emptied before the
        // adapter is built.
        videoNativeDataList.clear();
        videoAllDataList.clear();
        rl_video_list = findViewById(R.id.rl_video_list);
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        rl_video_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = rl_video_list.getLayoutManager().getChildCount();
                    totalItemCount = rl_video_list.getLayoutManager().getItemCount();
                    // The cast requires the list's layout manager to be a GridLayoutManager.
                    pastVisibleItems = ((GridLayoutManager) rl_video_list.getLayoutManager()).findFirstVisibleItemPosition();

                    if (loading) {
                        // True once the last item is on screen, e.g. first visible 40, 10 visible
                        // and 50 items gives 50 >= 50.
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                            if (AppUtility.isNetworkAvailable(mContext)) {
                                // Cleared before the request so later scroll events cannot start
                                // another load while this one runs.
                                loading = false;
                                if (!isFirst) {
                                    // No more pages are requested once the shown rows reach
                                    // totalRecord.
                                    if (videoNativeDataList.size() < totalRecord) {
                                        setUpData();
                                    }
                                }
                            } else {
                                // Cleared here as well, so further scrolling opens no second
                                // dialog while this one is showing.
                                loading = false;
                                Dialog dialog = new Dialog(mContext);
                                dialog.setContentView(R.layout.no_internet_dialog);
                                dialog.getWindow().setBackgroundDrawable(null);
                                dialog.setCancelable(false);
                                dialog.findViewById(R.id.btn_try_again).setOnClickListener(v -> {
                                    if (AppUtility.isNetworkAvailable(mContext)) {
                                        dialog.dismiss();
                                        loading = false;
                                        if (!isFirst) {
                                            if (videoNativeDataList.size() < totalRecord) {
                                                setUpData();
                                            }
                                        }
                                    }
                                });

                                dialog.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
                                    dialog.dismiss();
                                    // Cancelling sets loading again so the next scroll to the
                                    // bottom can retry.
                                    loading = true;
                                });
                                dialog.show();
                            }
                        }
                    }
                }
            }
        });
        // The adapter shares the static videoNativeDataList, so positions it reports index that
        // list, ads included.
        videoListAdapter = new VideoListAdapter(mContext, videoNativeDataList, R.layout.row_video_list, position -> {
            // The cast requires the tapped row to be a video, not an ad.
            VideoListModel.Datum datum = (VideoListModel.Datum) videoNativeDataList.get(position);
            // Drops any ad entries so the cast to Datum in the next loop holds for every element.
            for (int i = 0; i < videoAllDataList.size(); i++) {
                if (videoAllDataList.get(i) instanceof UnifiedNativeAd) {
                    videoAllDataList.remove(i);
                }
            }
            // Finds the tapped video's index among videos only by matching id; with one ad at grid
            // index 0, a tap at position 5 gives 4. It stays 0 if no id matches, and the last
            // match wins.
            int finalPos = 0;
            for (int i = 0; i < videoAllDataList.size(); i++) {
                if (((VideoListModel.Datum) videoAllDataList.get(i)).getId().equals(datum.getId())) {
                    finalPos = i;
                }
            }

            // SINGLE_TOP reuses an existing HomeVideoActivity at the top of the stack instead of
            // stacking another.
            startActivity(new Intent(mContext, HomeVideoActivity.class)
                    .putExtra("vlink", datum.getVideoUrl())
                    .putExtra("ilink", datum.getImage())
                    .putExtra("title", datum.getName())
                    .putExtra("vid", datum.getId().toString())
                    .putExtra("views", datum.getView().toString())
                    .putExtra("created_at", datum.getCreatedAt())
                    .putExtra("category_id", datum.getCategoryId().toString())
                    .putExtra("category_name", datum.getCategory())
                    .putExtra("position", finalPos)
                    .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        });
        rl_video_list.setAdapter(videoListAdapter);
        // Without a network the first load waits for "try again"; "cancel" leaves isFirst true, so
        // later scrolling never loads a page.
        if (AppUtility.isNetworkAvailable(mContext)) {
            setUpData();
            loading = false;
        } else {
            Dialog dialog = new Dialog(mContext);
            dialog.setContentView(R.layout.no_internet_dialog);
            dialog.getWindow().setBackgroundDrawable(null);
            dialog.setCancelable(false);
            dialog.findViewById(R.id.btn_try_again).setOnClickListener(v -> {
                if (AppUtility.isNetworkAvailable(mContext)) {
                    dialog.dismiss();
                    setUpData();
                    loading = false;

                }
            });

            dialog.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
                dialog.dismiss();
            });
            dialog.show();
        }

    }


    private void setUpData() {

        // Stays visible until setUpAdapter or a failure path dismisses it.
        progressDialog.show();
        isFirst = false;
        ApiRest apiRest = ApiClient.getClient().create(ApiRest.class);
        // Requests 50 items from offset pageNo for the intent's category, sending the package name
        // and deviceID.
        apiRest.getVideoList(getPackageName(), String.valueOf(pageNo), "50", getIntent().getStringExtra("catId"), "", "", deviceID).enqueue(new Callback<VideoListModel>() {
            @Override
            public void onResponse(Call<VideoListModel> call, Response<VideoListModel> response) {
                // On an HTTP error pageNo is not advanced, so the next scroll asks again for the
                // same offset.
                if (!response.isSuccessful()) {
                    progressDialog.dismiss();
                    loading = true;
                    return;
                }
                AdUtils.ShowInterstitial(mContext);
                pageNo = pageNo + 50;
                videoTempDataList.clear();
                loading = true;
                // Only the first response sets the total; later values from the server are
                // ignored.
                if (totalRecord == 0) {
                    totalRecord = response.body().getRecordsTotal();
                }
                videoTempDataList.addAll(response.body().getData());
                videoAllDataList.addAll(videoTempDataList);
                // Ads are loaded only when a GOOGLE_NATIVE unit id is saved and NATIVE_COUNTER is
                // above zero; otherwise the page is added directly.
                if (!AppUtility.getString(mContext, "GOOGLE_NATIVE", "").trim().isEmpty()) {
                    if (Integer.parseInt(AppUtility.getString(mContext, "NATIVE_COUNTER", "0")) > 0) {
                        loadNativeAds();
                    } else {
                        insertAdsInMenuItems();
                    }
                } else {
                    insertAdsInMenuItems();
                }

            }

            @Override
            public void onFailure(Call<VideoListModel> call, Throwable t) {
                progressDialog.dismiss();
                loading = true;
                Log.e("VideoListError", t.toString());
            }
        });

    }

    /**
     * Ends every successful load: shows the list, hands the accumulated rows to the adapter and
     * closes the progress dialog.
     */
    private void setUpAdapter(ArrayList<Object> videoDataList) {
        rl_video_list.setVisibility(View.VISIBLE);
        videoListAdapter.setUpArray(videoDataList);
        progressDialog.dismiss();
    }  private void loadNativeAds() {

        // Ads from the previous page are dropped so each page gets only its own batch.
        mNativeAds.clear();
        AdLoader.Builder builder = new AdLoader.Builder(mContext, AppUtility.getString(mContext, "GOOGLE_NATIVE", ""));
        adLoader = builder.forUnifiedNativeAd(unifiedNativeAd -> {
            mNativeAds.add(unifiedNativeAd);
            // isLoading turns false only after the batch's last ad, so rows are inserted once per
            // batch. totalRecord grows by the requested count, not by how many ads arrived.
            if (!adLoader.isLoading()) {
                totalRecord = totalRecord + Integer.parseInt(AppUtility.getString(mContext, "NATIVE_COUNTER", "0"));
                insertAdsInMenuItems();
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A native ad failed to load; insert the ads into the list once the loader
                // has finished.
                Log.e("MainActivity", "The previous native ad failed to load. Attempting to" + " load another.");
                // If the batch ends on a failure, the page is still added with whatever ads did
                // arrive.
                if (!adLoader.isLoading()) {
                    insertAdsInMenuItems();
                }
            }
        }).build();

        // Load the Native ads.
        adLoader.loadAds(new AdRequest.Builder().build(), Integer.parseInt(AppUtility.getString(this, "NATIVE_COUNTER", "5")));
    }

    private void insertAdsInMenuItems() {
        // With no ads the page is appended unchanged.
        if (mNativeAds.size() <= 0) {
            videoNativeDataList.addAll(videoTempDataList);
            setUpAdapter(videoNativeDataList);
            return;
        }

        // Spreads ads evenly; 50 videos and 5 ads give offset 11, so ads land at 0, 11, 22, 33 and
        // 44 with 10 videos between them, since each insert shifts later rows.
        int offset = (videoTempDataList.size() / mNativeAds.size()) + 1;
        int index = 0;
        for (UnifiedNativeAd ad : mNativeAds) {
            videoTempDataList.add(index, ad);
            index = index + offset;
        }
        videoNativeDataList.addAll(videoTempDataList);
        setUpAdapter(videoNativeDataList);
    }
}
