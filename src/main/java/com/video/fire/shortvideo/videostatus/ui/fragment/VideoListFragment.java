/*
 * Shows a paged grid of videos fetched from the API, 50 at a time, with native ads optionally
 * mixed into each page. setUpData requests the next page, which lands in videoTempDataList and
 * videoAllDataList; insertAdsInMenuItems, called directly or after loadNativeAds finishes, mixes
 * ads into that page and appends it to videoNativeDataList, the list the adapter shows. The scroll
 * listener asks for another page when the last row comes into view, and the loading flag allows
 * only one request at a time. A tap maps the clicked grid row to its index in the list without ads
 * before opening AllVideoActivity. The three lists are static, so every instance of this fragment
 * shares them.
 */
package com.video.fire.shortvideo.videostatus.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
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
import com.video.fire.shortvideo.videostatus.ui.activity.AllVideoActivity;
import com.video.fire.shortvideo.videostatus.utils.AdUtils;
import com.video.fire.shortvideo.videostatus.utils.ApiClient;
import com.video.fire.shortvideo.videostatus.utils.ApiRest;
import com.video.fire.shortvideo.videostatus.utils.AppUtility;
import com.video.fire.shortvideo.videostatus.utils.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoListFragment extends BaseFragment {
    RecyclerView rl_video_list;
    VideoListAdapter videoListAdapter;
    private AdLoader adLoader;
    /**
     * Ads loaded for the current page only; cleared at the start of each loadNativeAds.
     */
    private List<UnifiedNativeAd> mNativeAds = new ArrayList<>();
    /**
     * The displayed list, videos plus ads, passed to the adapter; clicked positions index into it.
     */
    public static ArrayList<Object> videoNativeDataList = new ArrayList<>();
    /**
     * Holds only the page just fetched; cleared on each successful response.
     */
    public static ArrayList<Object> videoTempDataList = new ArrayList<>();
    /**
     * Every fetched video across pages; clickedPosition strips ads from it and uses it to find the
     * position passed to AllVideoActivity.
     */
    public static ArrayList<Object> videoAllDataList = new ArrayList<>();
    private int pastVisibleItems = 0, visibleItemCount = 0, totalItemCount = 0;
    /**
     * True when another page may be requested; set false while a request is pending.
     */
    private boolean loading = true;
    /**
     * Record count taken from the first successful response, raised by NATIVE_COUNTER whenever ads
     * are inserted, because it is compared with the size of videoNativeDataList, which also holds
     * ads.
     */
    private int totalRecord = 0;
    /**
     * Offset sent to the API, advanced by 50 after each successful page.
     */
    int pageNo = 0;
    /**
     * Stays true until the first setUpData, so scrolling cannot fetch before the initial load has
     * started.
     */
    private boolean isFirst = true;
    /**
     * Defaults only; init overwrites both from the arguments.
     */
    String type = "view", order = "asc";

    /**
     * The only way shown to supply the "type" and "order" arguments that init reads.
     */
    public static VideoListFragment newInstance(String type, String order) {
        VideoListFragment myFragment = new VideoListFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("order", order);
        myFragment.setArguments(args);
        return myFragment;
    }

    @Override
    public void init() {
        super.init();
        type = getArguments().getString("type");
        order = getArguments().getString("order");
        AdUtils.showBanner(mContext, view.findViewById(R.id.ad_container));
        // The shared static lists are emptied so a new screen does not show a previous one's
        // items; videoTempDataList is cleared later, on the first successful response.
        videoNativeDataList.clear();
        videoAllDataList.clear();
        rl_video_list = view.findViewById(R.id.rl_video_list);
        view.findViewById(R.id.btn_back).setOnClickListener(view -> getActivity().finish());
        rl_video_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolling can trigger a fetch.
                if (dy > 0) {
                    visibleItemCount = rl_video_list.getLayoutManager().getChildCount();
                    totalItemCount = rl_video_list.getLayoutManager().getItemCount();
                    pastVisibleItems = ((GridLayoutManager) rl_video_list.getLayoutManager()).findFirstVisibleItemPosition();
                    if (loading) {
                        // Visible children plus first visible position reaching the item count
                        // means the last item is on screen, e.g. 6 visible from position 44 of 50.
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                            if (AppUtility.isNetworkAvailable(mContext)) {
                                // Set false before fetching, so further scroll events while the
                                // request runs do not start another.
                                loading = false;
                                if (!isFirst) {
                                    // Fetching stops once the list holds totalRecord items.
                                    if (videoNativeDataList.size() < totalRecord) {
                                        setUpData();
                                    }
                                }
                            } else {
                                // Set false so later scroll events do not open a second dialog on
                                // top of this one.
                                loading = false;
                                Dialog dialog = new Dialog(mContext);
                                dialog.setContentView(R.layout.no_internet_dialog);
                                dialog.getWindow().setBackgroundDrawable(null);
                                dialog.setCancelable(false);
                                dialog.findViewById(R.id.btn_try_again).setOnClickListener(view1 -> {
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
                                dialog.findViewById(R.id.btn_cancel).setOnClickListener(view1 -> {
                                    // Cancel closes every activity in the task, not just this
                                    // screen.
                                    getActivity().finishAffinity();
                                });
                                dialog.show();
                            }
                        }
                    }

                }
            }
        });
        // The adapter is given videoNativeDataList itself, and reports a tapped index in that list
        // to clickedPosition.
        videoListAdapter = new VideoListAdapter(mContext, videoNativeDataList, R.layout.row_video_list, this::clickedPosition);
        rl_video_list.setAdapter(videoListAdapter);
        if (AppUtility.isNetworkAvailable(mContext)) {
            setUpData();
            // The response arrives later through enqueue, so its setting of loading to true is not
            // overwritten by this line.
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
                getActivity().finishAffinity();
            });
            dialog.show();
        }
    }

    private void setUpData() {
        progressDialog.show();
        isFirst = false;
        ApiRest apiRest = ApiClient.getClient().create(ApiRest.class);
        Call<VideoListModel> call;
        // The trending endpoint takes no type, order or device ID; other types send the type,
        // order and inherited deviceID.
        if (type.equalsIgnoreCase("trending_video"))
            call = apiRest.getTrVideoList(mContext.getPackageName(), String.valueOf(pageNo), "50", "", "", "");
        else
            call = apiRest.getVideoList(mContext.getPackageName(), String.valueOf(pageNo), "50", "", type, order, deviceID);
        call.enqueue(new Callback<VideoListModel>() {
            @Override
            public void onResponse(Call<VideoListModel> call, Response<VideoListModel> response) {
                try {
                    if (response.isSuccessful()) {
                        AdUtils.ShowInterstitial(mContext);
                        // Advances by the same page size of "50" sent in the request.
                        pageNo += 50;
                        videoTempDataList.clear();
                        loading = true;
                        // Taken only once, so later responses and the ad additions made in
                        // loadNativeAds are not overwritten.
                        if (totalRecord == 0) {
                            totalRecord = response.body().getRecordsTotal();
                        }
                        videoTempDataList.addAll(response.body().getData());
                        videoAllDataList.addAll(videoTempDataList);
                        // Ads are fetched only if a native ad unit is stored and NATIVE_COUNTER is
                        // above zero; otherwise the page is added as is.
                        if (!AppUtility.getString(mContext, "GOOGLE_NATIVE", "").trim().isEmpty()) {
                            if (Integer.parseInt(AppUtility.getString(mContext, "NATIVE_COUNTER", "0")) > 0) {
                                loadNativeAds();
                            } else {
                                insertAdsInMenuItems();
                            }
                        } else {
                            insertAdsInMenuItems();
                        }
                    } else {
                        // loading goes back to true so a later scroll can request the same page
                        // again.
                        progressDialog.dismiss();
                        loading = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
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
     * Redraws the whole list and dismisses the dialog shown in setUpData.
     */
    private void setUpAdapter(ArrayList<Object> videoListModelData) {
        rl_video_list.setVisibility(View.VISIBLE);
        videoListAdapter.setUpArray(videoListModelData);
        progressDialog.dismiss();
    }

    @Override
    public int getResourcesName() {
        return R.layout.videolist_fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Ads are removed from videoAllDataList first, so the ID search below only compares videos;
     * the last match wins, and position stays 0 if the ID is not found.
     */
    private void clickedPosition(int clickedPosition) {
        VideoListModel.Datum videoListModelData = (VideoListModel.Datum) videoNativeDataList.get(clickedPosition);
        for (int i = 0; i < videoAllDataList.size(); i++)
            if (videoAllDataList.get(i) instanceof UnifiedNativeAd)
                videoAllDataList.remove(i);

        int possition = 0;
        for (int i = 0; i < videoAllDataList.size(); i++) {
            if (((VideoListModel.Datum) videoAllDataList.get(i)).getId().equals(videoListModelData.getId())) {
                possition = i;
            }
        }
        Intent intent = new Intent(mContext, AllVideoActivity.class).putExtra("vlink", videoListModelData.getVideoUrl()).putExtra("ilink", videoListModelData.getImage())
                .putExtra("title", videoListModelData.getName()).putExtra("vid", videoListModelData.getId().toString()).putExtra("views", videoListModelData.getView().toString())
                .putExtra("created_at", videoListModelData.getCreatedAt()).putExtra("category_id", videoListModelData.getCategoryId().toString()).putExtra("category_name", videoListModelData.getCategory())
                .putExtra("position", possition).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }


    /**
     * Requests NATIVE_COUNTER ads; both the success and failure callbacks insert the page once the
     * loader has stopped loading.
     */
    private void loadNativeAds() {

        mNativeAds.clear();

        AdLoader.Builder builder = new AdLoader.Builder(mContext, AppUtility.getString(mContext, "GOOGLE_NATIVE", ""));
        adLoader = builder.forUnifiedNativeAd(
                unifiedNativeAd -> {
                    // A native ad loaded successfully, check if the ad loader has finished loading
                    // and if so, insert the ads into the list.
                    mNativeAds.add(unifiedNativeAd);
                    if (!adLoader.isLoading()) {
                        // The number of requested ads is added to totalRecord, so the scroll check
                        // counts the ad rows placed in videoNativeDataList.
                        totalRecord += Integer.parseInt(AppUtility.getString(mContext, "NATIVE_COUNTER", "0"));
                        insertAdsInMenuItems();
                    }
                }).withAdListener(
                new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // A native ad failed to load, check if the ad loader has finished loading
                        // and if so, insert the ads into the list.
                        Log.e("MainActivity", "The previous native ad failed to load. Attempting to"
                                + " load another.");
                        if (!adLoader.isLoading()) {
                            insertAdsInMenuItems();
                        }
                    }
                }).build();

        // Load the Native ads.
        adLoader.loadAds(new AdRequest.Builder().build(), Integer.parseInt(AppUtility.getString(getContext(), "NATIVE_COUNTER", "5")));
    }

    /**
     * Inserts each ad one step apart across the new page, then appends the page to the displayed
     * list. Example: 50 videos and 5 ads give offset 50/5+1 = 11, and ads are inserted at indexes
     * 0, 11, 22, 33 and 44 of the growing list.
     */
    private void insertAdsInMenuItems() {
        // With no ads, the page is appended unchanged.
        if (mNativeAds.size() <= 0) {
            videoNativeDataList.addAll(videoTempDataList);
            setUpAdapter(videoNativeDataList);
            return;
        }

        // Spread the loaded ads evenly through the newly fetched page.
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
