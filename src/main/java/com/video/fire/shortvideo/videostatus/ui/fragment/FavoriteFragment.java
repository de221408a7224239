/*
 * Lists the videos returned by getLikeVideoList and opens FavoriteVideoActivity for the tapped
 * one. init() binds the views, builds the adapter over the static favVideoDataList and fetches.
 * onResume() fetches again, so the list is reloaded each time the fragment resumes. Each
 * successful response replaces the list contents in place and switches between the list and the
 * empty-state text.
 */
package com.video.fire.shortvideo.videostatus.ui.fragment;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.video.fire.shortvideo.videostatus.R;
import com.video.fire.shortvideo.videostatus.adapter.VideoListAdapter;
import com.video.fire.shortvideo.videostatus.models.VideoListModel;
import com.video.fire.shortvideo.videostatus.ui.activity.FavoriteVideoActivity;
import com.video.fire.shortvideo.videostatus.utils.ApiClient;
import com.video.fire.shortvideo.videostatus.utils.ApiRest;
import com.video.fire.shortvideo.videostatus.utils.BaseFragment;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FavoriteFragment extends BaseFragment {
    /**
     * Static, so one list is shared by every instance of this fragment and can be read from other
     * classes; it holds Object and is cast to VideoListModel.Datum on click.
     */
    public static ArrayList<Object> favVideoDataList = new ArrayList<>();
    RecyclerView rl_video_list;
    VideoListAdapter videoListAdapter;
    private TextView txt_data_found;

    @Override
    public int getResourcesName() {
        return R.layout.fragment_favorite;
    }

    @Override
    public void init() {
        super.init();

        rl_video_list = view.findViewById(R.id.rl_video_list);
        txt_data_found = view.findViewById(R.id.txt_no_found);
        videoListAdapter = new VideoListAdapter(mContext, favVideoDataList, R.layout.row_video_list, position -> {
            // The position comes from the adapter and indexes this same list, which the adapter
            // was built over.
            VideoListModel.Datum videoListDataObject = (VideoListModel.Datum) favVideoDataList.get(position);
            // Id, view count and category id are sent as strings via toString(), and the position
            // as an int. With SINGLE_TOP, if FavoriteVideoActivity is already on top, it is reused
            // instead of a new copy being started.
            startActivity(new Intent(mContext, FavoriteVideoActivity.class)
                    .putExtra("vid", videoListDataObject.getId().toString())
                    .putExtra("vlink", videoListDataObject.getVideoUrl())
                    .putExtra("ilink", videoListDataObject.getImage())
                    .putExtra("title", videoListDataObject.getName())
                    .putExtra("views", videoListDataObject.getView().toString())
                    .putExtra("created_at", videoListDataObject.getCreatedAt())
                    .putExtra("category_id", videoListDataObject.getCategoryId().toString())
                    .putExtra("category_name", videoListDataObject.getCategory())
                    .putExtra("position", position)
                    .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        });
        rl_video_list.setAdapter(videoListAdapter);
        setUpDataLike();
    }

    private void setUpDataLike() {
        progressDialog.show();


        // deviceID is passed in two argument slots, and "100" is the only non-empty value apart
        // from the package name.
        Call<VideoListModel> call = ApiClient.getClient().create(ApiRest.class).getLikeVideoList(mContext.getPackageName(), "", "100", "", "", "", deviceID, deviceID);

        call.enqueue(new Callback<VideoListModel>() {
            @Override
            public void onResponse(Call<VideoListModel> call, Response<VideoListModel> response) {
                progressDialog.dismiss();
                if (response.isSuccessful()) {
                    // Cleared and refilled in place, so the adapter and other readers of the
                    // static list see the new contents.
                    favVideoDataList.clear();
                    favVideoDataList.addAll(response.body().getData());
                    videoListAdapter.setUpArray(favVideoDataList);
                    // An empty response hides the list and shows the no-data text; a non-empty one
                    // does the reverse.
                    rl_video_list.setVisibility(favVideoDataList.isEmpty() ? View.GONE : View.VISIBLE);
                    txt_data_found.setVisibility(favVideoDataList.isEmpty() ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onFailure(Call<VideoListModel> call, Throwable t) {
                progressDialog.dismiss();
                Log.e("VideoListError", t.toString());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        setUpDataLike();
        // These reflect the list as it stands before the fetch started above returns; the response
        // callback updates the visibility again once it arrives.
        txt_data_found.setVisibility(favVideoDataList.isEmpty() ? View.VISIBLE : View.GONE);
        rl_video_list.setVisibility(favVideoDataList.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
