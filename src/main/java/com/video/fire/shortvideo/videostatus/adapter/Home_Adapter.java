/*
 * Shows a list of video records as full-size RecyclerView pages, each with a name, a view count
 * and a like count, and wires up each page's controls. Row and download taps go to the caller's
 * listener, and share calls AppUtility.downLoadVideo with true as its last argument. The favorite
 * control changes the like state locally and then reports it through setLike. Every bind also
 * calls setVideoView, which reports a view to the server and rewrites the count from the reply.
 * Both requests go through ApiClient with the app's package name, and likes also carry this
 * device's ANDROID_ID.
 */
package com.video.fire.shortvideo.videostatus.adapter;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.PlayerView;
import com.video.fire.shortvideo.videostatus.R;
import com.video.fire.shortvideo.videostatus.models.DataModel;
import com.video.fire.shortvideo.videostatus.models.StoreVideoLike;
import com.video.fire.shortvideo.videostatus.models.VideoListModel;
import com.video.fire.shortvideo.videostatus.utils.ApiClient;
import com.video.fire.shortvideo.videostatus.utils.ApiRest;
import com.video.fire.shortvideo.videostatus.utils.AppUtility;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Home_Adapter extends RecyclerView.Adapter<Home_Adapter.CustomViewHolder> {

    public Context context;
    /**
     * Held by reference, so like toggles change the caller's records as well; setUpArray replaces
     * it as a whole.
     */
    private ArrayList<VideoListModel.Datum> arrayList;
    private OnItemClickListener listener;
    /**
     * Read once from Settings.Secure.ANDROID_ID and sent with every like request to identify this
     * device.
     */
    String deviceID;

    public Home_Adapter(Context context, ArrayList<VideoListModel.Datum> arrayList, OnItemClickListener listener) {
        this.context = context;
        this.arrayList = arrayList;
        this.listener = listener;
        deviceID = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View root = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_home_layout, null);
        // The view was inflated without a parent, so its layout params are set here; MATCH_PARENT
        // in both directions makes each item fill the whole list area.
        root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new CustomViewHolder(root);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder viewHolder, int i) {
        final VideoListModel.Datum datum = arrayList.get(i);
        // With recycling turned off, RecyclerView will not hand this item view to another
        // position.
        viewHolder.setIsRecyclable(false);

        // Row taps and download taps reach the same listener method; the View argument tells the
        // caller which control was tapped.
        viewHolder.itemView.setOnClickListener(v -> listener.onItemClick(i, datum, v));

        viewHolder.txt_name.setText(datum.getName());
        viewHolder.txt_view.setText(datum.getView().toString() + " Views");
        viewHolder.txt_like.setText(datum.getLike().toString() + " Likes");
        // A userLike of 1 means this device has liked the video; any other value shows the plain
        // heart.
        if (datum.getUserLike() == 1) {
            viewHolder.img_favorite.setImageDrawable(context.getDrawable(R.drawable.ic_favorite_red));
        } else {
            viewHolder.img_favorite.setImageDrawable(context.getDrawable(R.drawable.ic_favorite));
        }
        viewHolder.download_layout.setOnClickListener(v -> listener.onItemClick(i, datum, v));
        viewHolder.share_layout.setOnClickListener(v -> AppUtility.downLoadVideo(context, datum.getVideoUrl(), datum.getName(), true));
        // The toggle changes local state first and reports it afterwards. For example, with
        // userLike 0 and 5 likes, a tap sets userLike to 1, shows "6 Likes" and the red heart,
        // then sends "1". setLike's failure path only logs, so the local change stays either way.
        viewHolder.ly_favorite.setOnClickListener(v -> {
            if (datum.getUserLike() == 1) {
                datum.setUserLike(0);
                datum.setLike(datum.getLike() - 1);
                viewHolder.img_favorite.setImageDrawable(context.getDrawable(R.drawable.ic_favorite));
            } else {
                datum.setUserLike(1);
                datum.setLike(datum.getLike() + 1);
                viewHolder.img_favorite.setImageDrawable(context.getDrawable(R.drawable.ic_favorite_red));
            }
            viewHolder.txt_like.setText(datum.getLike().toString() + " Likes");
            setLike(datum.getId().toString(), datum.getUserLike().toString());
        });
        // Runs on each bind of a position, so each bind sends a new view request for that video.
        setVideoView(viewHolder.txt_view, datum.getId().toString());
    }

    /**
     * The request is sent asynchronously and a successful reply is ignored; the screen keeps the
     * like state the toggle already set.
     */
    private void setLike(String videoId, String userLike) {
        ApiRest service = ApiClient.getClient().create(ApiRest.class);
        Call<StoreVideoLike> call = service.getVideoLike(context.getPackageName(), videoId, deviceID, userLike);

        call.enqueue(new Callback<StoreVideoLike>() {
            @Override
            public void onResponse(Call<StoreVideoLike> call, Response<StoreVideoLike> response) {
            }

            @Override
            public void onFailure(Call<StoreVideoLike> call, Throwable t) {
                Log.e("VideoListError", t.toString());
            }
        });
    }

    /**
     * Caches the views of one item_home_layout page, so binds don't repeat the lookups.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder {

        TextView txt_name, txt_view, txt_like;
        PlayerView playerview;
        LinearLayout download_layout, share_layout, ly_favorite;
        ImageView img_favorite;

        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);

            playerview = itemView.findViewById(R.id.playerview);
            txt_name = itemView.findViewById(R.id.txt_name);
            txt_view = itemView.findViewById(R.id.txt_view);
            download_layout = itemView.findViewById(R.id.download_layout);
            share_layout = itemView.findViewById(R.id.share_layout);
            ly_favorite = itemView.findViewById(R.id.ly_favrite);
            img_favorite = itemView.findViewById(R.id.img_favorite);
            txt_like = itemView.findViewById(R.id.txt_like);
        }

    }

    /**
     * Implemented by the hosting screen; it receives the position, its record and the view that
     * was tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, VideoListModel.Datum item, View view);
    }

    /**
     * Swaps in a new list reference and redraws every row.
     */
    public void setUpArray(ArrayList<VideoListModel.Datum> data) {
        this.arrayList = data;
        notifyDataSetChanged();
    }

    /**
     * Reports one view of the video. If the reply's status is anything other than "error" (in any
     * letter case), it writes the returned data plus " Views" into the given TextView.
     */
    private void setVideoView(TextView updateTextView, String videoId) {
        ApiRest service = ApiClient.getClient().create(ApiRest.class);
        Call<DataModel> call = service.setVideoView(context.getPackageName(), videoId);

        call.enqueue(new Callback<DataModel>() {
            @Override
            public void onResponse(Call<DataModel> call, Response<DataModel> response) {
                // Retrofit gives a null body for a non-success response, and that (or a null
                // status) throws here. The exception is caught, and the count set at bind time
                // stays.
                try {
                    if (!response.body().getStatus().equalsIgnoreCase("error")) {
                        updateTextView.setText(response.body().getData() + " Views");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<DataModel> call, Throwable t) {
                Log.e("VideoListError", t.toString());
            }
        });
    }
}
