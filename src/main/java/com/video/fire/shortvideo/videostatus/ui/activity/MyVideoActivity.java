/*
 * Runs the AllVideoActivity pager over the user's own videos, taken from the static list
 * MyVideoFragment.videoAllDataList.
 */
package com.video.fire.shortvideo.videostatus.ui.activity;

import androidx.recyclerview.widget.RecyclerView;

import com.video.fire.shortvideo.videostatus.adapter.MyProfileAdapter;
import com.video.fire.shortvideo.videostatus.ui.fragment.MyVideoFragment;

import java.util.List;

/** The full-screen pager over the user's own videos of MyVideoFragment. */
public class MyVideoActivity extends AllVideoActivity {

    @Override
    protected List<?> getVideoList() {
        return MyVideoFragment.videoAllDataList;
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        // Built on the same static list as getVideoList, so the adapter and the pager share
        // entries; clicks go back to this activity's onItemClick.
        return new MyProfileAdapter(mContext, MyVideoFragment.videoAllDataList, this::onItemClick);
    }
}
