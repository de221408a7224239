/*
 * Lists the user's videos as rows, each with a thumbnail, a title and a delete control. Taps on a
 * row and on its delete control go to two separate listener methods, and each gets the row's
 * position and record.
 */
package com.video.fire.shortvideo.videostatus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.video.fire.shortvideo.videostatus.R;
import com.video.fire.shortvideo.videostatus.models.UserVideoModel;

import java.util.ArrayList;

public class UserVideosAdapter extends RecyclerView.Adapter<UserVideosAdapter.CustomViewHolder> {
    public Context context;
    private ArrayList<UserVideoModel.Datum> arrayList;
    private OnItemClickListener listener;

    public UserVideosAdapter(Context context, ArrayList<UserVideoModel.Datum> arrayList, OnItemClickListener listener) {
        this.context = context;
        this.arrayList = arrayList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated without a parent, so the root's layout_ attributes from the XML are not applied
        // to the row.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_video_list, null);
        return new CustomViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder viewHolder, int i) {
        final UserVideoModel.Datum datum = arrayList.get(i);
        viewHolder.itemView.setOnClickListener(v -> listener.onItemClick(i, datum, v));

        // Shown on every bind, so each row in this list offers deletion.
        viewHolder.ly_delete.setVisibility(View.VISIBLE);
        viewHolder.txt_title.setText(datum.getName());
        // Glide loads the record's image into the thumbnail, cropping it to fill and showing the
        // placeholder until the load finishes.
        Glide.with(context)
                .load(datum.getImage())
                .centerCrop()
                .placeholder(R.drawable.ic_video_placeholder)
                .into(viewHolder.img_video_thumb);
        // The position is captured at bind time, so if rows change without a rebind, the listener
        // receives the old index.
        viewHolder.ly_delete.setOnClickListener(v -> listener.onItemDeleteClick(i, datum, v));
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {

        ImageView img_video_thumb;
        TextView txt_title;
        LinearLayout ly_delete;

        CustomViewHolder(@NonNull View itemView) {
            super(itemView);

            img_video_thumb = itemView.findViewById(R.id.img_video_thumb);
            txt_title = itemView.findViewById(R.id.txt_title);
            ly_delete = itemView.findViewById(R.id.ly_delete);
        }
    }

    /**
     * Implemented by the hosting screen: onItemClick is called for row taps and onItemDeleteClick
     * for the delete control.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, UserVideoModel.Datum item, View view);
        void onItemDeleteClick(int position, UserVideoModel.Datum item, View view);
    }

    /**
     * Replaces the list reference and redraws all rows.
     */
    public void setUpArray(ArrayList<UserVideoModel.Datum> data) {
        this.arrayList = data;
        notifyDataSetChanged();
    }
}
