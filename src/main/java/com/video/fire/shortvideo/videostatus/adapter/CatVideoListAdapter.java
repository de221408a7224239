/*
 * Lists the videos of one category, with rows from category_row_video showing a Glide-loaded
 * thumbnail and the video's name. HomeAdapter uses it as the inner list of each category row and
 * supplies the click callback, which turns a tapped index into the video to open.
 */
package com.video.fire.shortvideo.videostatus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.video.fire.shortvideo.videostatus.R;
import com.video.fire.shortvideo.videostatus.models.HomeModel;

import java.util.ArrayList;

public class CatVideoListAdapter extends RecyclerView.Adapter<CatVideoListAdapter.MyViewHolder> {
    private Context context;
    private OnItemClicked onClick;
    private ArrayList<HomeModel.Datum.Video> videoArrayList;

    public CatVideoListAdapter(Context context, ArrayList<HomeModel.Datum.Video> videos, OnItemClicked onItemClicked) {
        this.context = context;
        this.onClick = onItemClicked;
        this.videoArrayList = videos;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View vh = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_row_video, parent, false);
        return new MyViewHolder(vh);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        HomeModel.Datum.Video _item = videoArrayList.get(position);
        holder.txt_title.setText(_item.getName());
        // centerCrop fills the thumbnail view and trims whatever overflows, unlike the app-logo
        // rows, which fit inside; the placeholder shows while the image loads.
        Glide.with(context).load(_item.getImage()).centerCrop().placeholder(R.drawable.ic_video_placeholder).into(holder.img_video_thumb);
        // Reports only the bound index, which the owner resolves against the same category's video
        // list.
        holder.itemView.setOnClickListener(v -> onClick.onItemClick(position));
    }

    @Override
    public int getItemCount() {
        return videoArrayList.size();
    }

    public void setUpArray(ArrayList<HomeModel.Datum.Video> data) {
        // The new list replaces the old one by reference, and notifyDataSetChanged rebinds every
        // visible row from it.
        this.videoArrayList = data;
        this.notifyDataSetChanged();
    }

    /**
     * Returning the position makes each row its own view type, so RecyclerView only reuses a
     * holder for the same index; twenty videos can need up to twenty holders instead of sharing a
     * few.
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

        MyViewHolder(View row) {
            super(row);
            img_video_thumb = row.findViewById(R.id.img_video_thumb);
            txt_title = row.findViewById(R.id.txt_title);
        }
    }
}
