/*
 * Shows a scrolling list of app entries, each row inflated from row_app with the entry's logo
 * loaded by Glide and its name as text. The adapter keeps the caller's list by reference, binds
 * rows from it by position, and passes taps back to the owner as a plain index through
 * OnItemClicked.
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
import com.video.fire.shortvideo.videostatus.models.AppListModel;

import java.util.ArrayList;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {
    private Context context;
    private OnItemClicked onClick;
    private ArrayList<AppListModel.Datum> mRecyclerViewItems;

    public AppListAdapter(Context context, ArrayList<AppListModel.Datum> data, OnItemClicked onItemClicked) {
        this.context = context;
        this.onClick = onItemClicked;
        this.mRecyclerViewItems = data;
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View vh = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_app, parent, false);
        return new AppViewHolder(vh);
    }


    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        final AppListModel.Datum _item = mRecyclerViewItems.get(position);
        // Until Glide finishes loading, the placeholder drawable is shown; centerInside scales the
        // logo down to fit the view without cropping it.
        Glide.with(context).load(_item.getLogo()).centerInside().placeholder(R.drawable.ic_video_placeholder).into(holder.img_ad);
        holder.txt_name.setText(_item.getName());
        // The listener reports the index the row was bound at, not the item itself, so the owner
        // must look it up in the same list this adapter holds.
        holder.itemView.setOnClickListener(v -> onClick.onItemClick(position));
    }

    @Override
    public int getItemCount() {
        return mRecyclerViewItems.size();
    }

    /**
     * Only the list reference is swapped, with no copy, and every row is redrawn; later edits to
     * that list show only after another notify.
     */
    public void setUpArray(ArrayList<AppListModel.Datum> data) {
        this.mRecyclerViewItems = data;
        this.notifyDataSetChanged();
    }

    public interface OnItemClicked {
        void onItemClick(int position);
    }

    class AppViewHolder extends RecyclerView.ViewHolder {
        ImageView img_ad;
        TextView txt_name;

        AppViewHolder(View row) {
            super(row);
            img_ad = row.findViewById(R.id.img_ad);
            txt_name = row.findViewById(R.id.txt_name);

        }
    }
}
