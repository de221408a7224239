/*
 * Shows a grid of home-feed items fetched from the server, with a banner ad above it. init() binds
 * the views, attaches a scroll listener, creates the adapter over videoAllDataList, then calls
 * setUpData() at once if the network is up, or else shows a no-internet dialog whose retry button
 * makes that call. setUpData() enqueues the request and, on success, replaces the list contents
 * and passes the list to the adapter. The scroll listener reads the loading, isFirst and
 * totalRecord fields and may also call setUpData().
 */
package com.video.fire.shortvideo.videostatus.ui.fragment;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.video.fire.shortvideo.videostatus.R;
import com.video.fire.shortvideo.videostatus.adapter.HomeAdapter;
import com.video.fire.shortvideo.videostatus.models.HomeModel;
import com.video.fire.shortvideo.videostatus.utils.AdUtils;
import com.video.fire.shortvideo.videostatus.utils.ApiClient;
import com.video.fire.shortvideo.videostatus.utils.ApiRest;
import com.video.fire.shortvideo.videostatus.utils.AppUtility;
import com.video.fire.shortvideo.videostatus.utils.BaseFragment;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DiscoverFragment extends BaseFragment {
    /**
     * The adapter is built over this same list instance, and setUpData() changes it only with
     * clear() and addAll(), so the reference the adapter holds stays current.
     */
    ArrayList<HomeModel.Datum> videoAllDataList = new ArrayList<>();
    RecyclerView cat_video_list;
    HomeAdapter homeAdapter;
    private boolean isFirst = true;
    /**
     * While true, the scroll listener checks for the end of the list; it is set to false once the
     * end is reached, so later scroll events skip the check until the cancel button sets it back
     * to true.
     */
    private boolean loading = true;
    /**
     * Filled by the scroll listener from the layout manager on each downward scroll.
     */
    private int pastVisibleItems = 0, visibleItemCount = 0, totalItemCount = 0, totalRecord = 0;

    @Override
    public int getResourcesName() {
        return R.layout.discover_cat_row;
    }

    @Override
    public void init() {
        super.init();

        // Banner Ads
        RelativeLayout ad_container = view.findViewById(R.id.ad_container);
        AdUtils.showBanner(mContext, ad_container);

        cat_video_list = view.findViewById(R.id.cat_video_list);
        cat_video_list.setHasFixedSize(true);

        cat_video_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only downward scrolls (positive dy) can reach the end check; upward scrolls and
                // layout passes with dy of 0 are ignored.
                if (dy > 0) {
                    visibleItemCount = cat_video_list.getLayoutManager().getChildCount();
                    totalItemCount = cat_video_list.getLayoutManager().getItemCount();
                    pastVisibleItems = ((GridLayoutManager) cat_video_list.getLayoutManager()).findFirstVisibleItemPosition();
                    if (loading) {
                        // The end counts as reached when the visible children plus the first
                        // visible position cover the whole adapter, e.g. 6 visible from position
                        // 14 with 20 items gives 6 + 14 = 20 >= 20.
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                            if (AppUtility.isNetworkAvailable(mContext)) {
                                // Cleared before any fetch so that further scroll events in the
                                // same gesture don't start duplicate requests.
                                loading = false;
                                if (!isFirst) {
                                    if (videoAllDataList.size() < totalRecord) {
                                        setUpData();
                                    }
                                }
                            } else {
                                // Cleared here as well so that the dialog is shown only once and
                                // not again on every later scroll event.
                                loading = false;
                                final Dialog dialog = new Dialog(mContext);
                                dialog.setContentView(R.layout.no_internet_dialog);
                                dialog.getWindow().setBackgroundDrawable(null);
                                // Not cancelable, so back or an outside touch cannot close it; the
                                // user has to pick one of its two buttons.
                                dialog.setCancelable(false);
                                dialog.findViewById(R.id.btn_try_again).setOnClickListener(view -> {
                                    if (AppUtility.isNetworkAvailable(mContext)) {
                                        dialog.dismiss();
                                        loading = false;
                                        if (!isFirst) {
                                            if (videoAllDataList.size() < totalRecord) {
                                                setUpData();
                                            }
                                        }
                                    }
                                });
                                dialog.findViewById(R.id.btn_cancel).setOnClickListener(view -> {
                                    dialog.dismiss();
                                    // Re-arms the end check, so the next downward scroll at the
                                    // bottom tests the network again.
                                    loading = true;
                                });
                                dialog.show();
                            }
                        }
                    }
                }
            }
        });

        // The click callback is empty, so tapping an item does nothing from this fragment.
        homeAdapter = new HomeAdapter(mContext, videoAllDataList, R.layout.cat_row_video, position -> {
        });
        cat_video_list.setAdapter(homeAdapter);

        if (AppUtility.isNetworkAvailable(mContext)) {
            setUpData();
        } else {
            final Dialog dialog = new Dialog(mContext);
            dialog.setContentView(R.layout.no_internet_dialog);
            dialog.getWindow().setBackgroundDrawable(null);
            dialog.setCancelable(false);
            dialog.findViewById(R.id.btn_try_again).setOnClickListener(view -> {
                if (AppUtility.isNetworkAvailable(mContext)) {
                    dialog.dismiss();
                    setUpData();
                }
            });
            // On the first load, cancelling closes this activity and those below it in the task
            // that share its affinity, since the screen has no data to show.
            dialog.findViewById(R.id.btn_cancel).setOnClickListener(view -> getActivity().finishAffinity());
            dialog.show();
        }
    }

    private void setUpData() {
        // The progress dialog is dismissed in both callbacks, so it closes whether the request
        // succeeds or fails.
        progressDialog.show();

        Call<HomeModel> call;

        // The app's package name is the only argument sent with the request.
        call = ApiClient.getClient().create(ApiRest.class).getHomeList(getContext().getPackageName());

        call.enqueue(new Callback<HomeModel>() {
            @Override
            public void onResponse(Call<HomeModel> call, Response<HomeModel> response) {
                progressDialog.dismiss();

                if (response.isSuccessful()) {
                    AdUtils.ShowInterstitial(mContext);
                    // The response replaces the list rather than appending to it.
                    videoAllDataList.clear();
                    videoAllDataList.addAll(response.body().getData());
                    homeAdapter.setUpArray(videoAllDataList);
                }
            }

            @Override
            public void onFailure(Call<HomeModel> call, Throwable t) {
                progressDialog.dismiss();
                // Failures are only logged; the list keeps whatever it held before.
                Log.e("VideoListError", t.toString());
            }
        });
    }


}
