/*
 * Builds the home screen as one row per category, each showing the category name, a view-all link
 * and a nested list of that category's videos. The caller picks the row layout through res, and
 * each bind gives the row a fresh CatVideoListAdapter. A view-all tap opens CatAllVideoActivity, a
 * video tap opens CatVideoActivity, and a tap on the row itself goes back to the owner with the
 * row index.
 */
package com.video.fire.shortvideo.videostatus.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.video.fire.shortvideo.videostatus.R;
import com.video.fire.shortvideo.videostatus.models.HomeModel;
import com.video.fire.shortvideo.videostatus.ui.activity.CatAllVideoActivity;
import com.video.fire.shortvideo.videostatus.ui.activity.CatVideoActivity;

import java.util.ArrayList;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private OnItemClicked onClick;
    private ArrayList<HomeModel.Datum> videoArrayList;
    /**
     * Layout resource inflated for every row; it must contain txt_title, txt_view_all and
     * category_video_list, because the holder looks those ids up and bind uses them.
     */
    private int res;

    public HomeAdapter(Context context, ArrayList<HomeModel.Datum> data, int res, OnItemClicked onItemClicked) {
        this.context = context;
        this.onClick = onItemClicked;
        this.res = res;
        this.videoArrayList = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View vh = LayoutInflater.from(parent.getContext()).inflate(res, parent, false);
        return new MyViewHolder(vh);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        // The cast holds because onCreateViewHolder only ever returns MyViewHolder.
        MyViewHolder holder = (MyViewHolder) holder1;
        HomeModel.Datum _item = videoArrayList.get(position);
        holder.txt_title.setText(_item.getName());

        holder.txt_view_all.setOnClickListener(view -> {
            // Passes the category's name, its id as a string and the row index; setFlags replaces
            // any flags on the intent with FLAG_ACTIVITY_SINGLE_TOP.
            context.startActivity(new Intent(context, CatAllVideoActivity.class)
                    .putExtra("title", videoArrayList.get(position).getName())
                    .putExtra("catId", videoArrayList.get(position).getId().toString())
                    .putExtra("position", position)
                    .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            );
        });

        // The callback finds the video by row and video index, so tapping row 2, video 3 reads
        // videoArrayList.get(2).getVideos().get(3) and sends its URL, name, view count and id.
        holder.rl_cat_video_list.setAdapter(new CatVideoListAdapter(context, _item.getVideos(), position1 -> {
            context.startActivity(new Intent(context, CatVideoActivity.class)
                    .putExtra("vlink", videoArrayList.get(position).getVideos().get(position1).getVideoUrl())
                    .putExtra("title", videoArrayList.get(position).getVideos().get(position1).getName())
                    .putExtra("views", videoArrayList.get(position).getVideos().get(position1).getView())
                    .putExtra("vid", videoArrayList.get(position).getVideos().get(position1).getId().toString())
                    .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            );
        }));

        holder.itemView.setOnClickListener(v -> onClick.onItemClick(position));
    }

    @Override
    public int getItemCount() {
        return videoArrayList.size();
    }

    public void setUpArray(ArrayList<HomeModel.Datum> data) {
        this.videoArrayList = data;
        this.notifyDataSetChanged();
    }

    /**
     * One view type per position, as in the inner adapter, so a row's holder is never reused at
     * another category's position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public interface OnItemClicked {
        void onItemClick(int position);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img_video_thumb;
        TextView txt_title;
        TextView txt_view_all;
        RecyclerView rl_cat_video_list;

        MyViewHolder(View row) {
            super(row);
            img_video_thumb = row.findViewById(R.id.img_video_thumb);
            txt_title = row.findViewById(R.id.txt_title);
            txt_view_all = row.findViewById(R.id.txt_view_all);
            rl_cat_video_list = row.findViewById(R.id.category_video_list);
        }
    }
}
