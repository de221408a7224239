/*
 * Lists the videos returned by the profile videos endpoint, called with the stored access token,
 * and lets each one be opened in a detail activity or deleted after confirmation. The rows live in
 * a public static list that the adapter also receives, so the list outlives this fragment and
 * every holder sees the same rows. init starts loading when the network is available; otherwise a
 * non-cancelable dialog waits for a successful retry or closes the task. Each successful load or
 * delete updates the list and switches between the list and the empty-state text.
 */
package com.video.fire.shortvideo.videostatus.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.video.fire.shortvideo.videostatus.R;
import com.video.fire.shortvideo.videostatus.adapter.UserVideosAdapter;
import com.video.fire.shortvideo.videostatus.models.MessageData;
import com.video.fire.shortvideo.videostatus.models.UserVideoModel;
import com.video.fire.shortvideo.videostatus.ui.activity.MyVideoActivity;
import com.video.fire.shortvideo.videostatus.utils.AdUtils;
import com.video.fire.shortvideo.videostatus.utils.ApiClient;
import com.video.fire.shortvideo.videostatus.utils.ApiRest;
import com.video.fire.shortvideo.videostatus.utils.AppUtility;
import com.video.fire.shortvideo.videostatus.utils.BaseFragment;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyVideoFragment extends BaseFragment {

    RecyclerView rl_video_list;
    UserVideosAdapter videoListAdapter;
    /**
     * Static, so its contents persist across fragment instances until the next load clears them.
     */
    public static ArrayList<UserVideoModel.Datum> videoAllDataList = new ArrayList<>();
    TextView txt_data_found;

    @Override
    public int getResourcesName() {
        return R.layout.fragment_favorite;
    }

    @Override
    public void init() {
        super.init();
        rl_video_list = view.findViewById(R.id.rl_video_list);
        txt_data_found = view.findViewById(R.id.txt_no_found);
        // The adapter reports row clicks and delete clicks with the row position and its item.
        videoListAdapter = new UserVideosAdapter(mContext, videoAllDataList, new UserVideosAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, UserVideoModel.Datum datum, View itemView) {
                // The row's fields are passed as string extras, with id, views and category id
                // converted through toString; FLAG_ACTIVITY_SINGLE_TOP reuses the activity if it
                // is already on top.
                startActivity(new Intent(mContext, MyVideoActivity.class)
                        .putExtra("vlink", datum.getVideoUrl())
                        .putExtra("ilink", datum.getImage())
                        .putExtra("title", datum.getName())
                        .putExtra("vid", datum.getId().toString())
                        .putExtra("views", datum.getView().toString())
                        .putExtra("created_at", datum.getCreatedAt())
                        .putExtra("category_id", datum.getCategoryId().toString())
                        .putExtra("category_name", datum.getCategory())
                        .putExtra("position", position)
                        .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            }

            @Override
            public void onItemDeleteClick(int position, UserVideoModel.Datum data, View itemView) {
                // A confirmation dialog runs first; only Yes sends the delete request.
                new AlertDialog.Builder(mContext)
                        .setTitle("Alert")
                        .setMessage("Are you Sure? you want to delete this video, This video permanently delete!!")

                        .setNegativeButton("No", (dialogInterface, i) -> {
                            dialogInterface.dismiss();
                        })
                        .setPositiveButton("Yes", (dialogInterface, i) -> {
                            dialogInterface.dismiss();
                            // The position is passed along so that the row can be removed once the
                            // server confirms.
                            deleteVideo(data.getId().toString(),position);
                        }).show();

            }
        });
        rl_video_list.setAdapter(videoListAdapter);

        if (AppUtility.isNetworkAvailable(mContext))
            setUpData();
        else {
            Dialog dialog = new Dialog(mContext);
            dialog.setContentView(R.layout.no_internet_dialog);
            dialog.getWindow().setBackgroundDrawable(null);
            dialog.setCancelable(false);
            dialog.findViewById(R.id.btn_try_again).setOnClickListener(view -> {
                if (AppUtility.isNetworkAvailable(mContext)) {
                    dialog.dismiss();
                    setUpData();
                }
            });
            dialog.findViewById(R.id.btn_cancel).setOnClickListener(view -> {
                getActivity().finishAffinity();
            });
            dialog.show();

        }

    }

    /**
     * Asks the server to delete the video by id. The row at position is removed only on a
     * successful response, so a failed request leaves the list as it was.
     */
    private void deleteVideo(String vId,int position) {
        progressDialog.show();
        ApiClient.getClient(AppUtility.getString(mContext, "access_token", "")).create(ApiRest.class).deleteVideo(mContext.getPackageName(), vId).enqueue(new Callback<MessageData>() {
            @Override
            public void onResponse(Call<MessageData> call, Response<MessageData> response) {
                progressDialog.dismiss();
                // Any exception while handling the response is printed instead of being thrown.
                try {
                    if (response.isSuccessful()) {
                        AppUtility.showToastMsg(mContext, response.body().getMessage());
                        videoAllDataList.remove(position);
                        videoListAdapter.notifyDataSetChanged();
                        // An empty list shows the not-found text instead of the list.
                        if (videoAllDataList.size() <= 0) {
                            txt_data_found.setVisibility(View.VISIBLE);
                            rl_video_list.setVisibility(View.GONE);
                        } else {
                            txt_data_found.setVisibility(View.GONE);
                            rl_video_list.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<MessageData> call, Throwable t) {
                progressDialog.dismiss();
                Log.e("VideoListError", t.toString());
            }
        });
    }

    /**
     * Fetches the whole list in one request and replaces videoAllDataList with the result; each
     * successful load also calls AdUtils.ShowInterstitial.
     */
    private void setUpData() {
        progressDialog.show();
        ApiClient.getClient(AppUtility.getString(mContext, "access_token", "")).create(ApiRest.class).getProfileVideo(mContext.getPackageName()).enqueue(new Callback<UserVideoModel>() {
            @Override
            public void onResponse(Call<UserVideoModel> call, Response<UserVideoModel> response) {
                progressDialog.dismiss();
                try {
                    if (response.isSuccessful()) {
                        // The list is cleared before adding, so reloading never duplicates rows.
                        videoAllDataList.clear();
                        AdUtils.ShowInterstitial(mContext);
                        videoAllDataList.addAll(response.body().getData());
                        setUpAdapter(videoAllDataList);
                        if (videoAllDataList.size() <= 0) {
                            txt_data_found.setVisibility(View.VISIBLE);
                            rl_video_list.setVisibility(View.GONE);
                        } else {
                            txt_data_found.setVisibility(View.GONE);
                            rl_video_list.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<UserVideoModel> call, Throwable t) {
                progressDialog.dismiss();
                Log.e("VideoListError", t.toString());
            }
        });
    }

    /**
     * Makes the list visible and gives the adapter the updated rows.
     */
    private void setUpAdapter(ArrayList<UserVideoModel.Datum> videoList) {
        rl_video_list.setVisibility(View.VISIBLE);
        videoListAdapter.setUpArray(videoList);
        progressDialog.dismiss();
    }
}
