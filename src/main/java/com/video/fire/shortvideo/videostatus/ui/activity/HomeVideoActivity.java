package com.video.fire.shortvideo.videostatus.ui.activity;

import java.util.List;

/** The full-screen pager over the videos of the category that CatAllVideoActivity shows. */
public class HomeVideoActivity extends AllVideoActivity {

    @Override
    protected List<?> getVideoList() {
        return CatAllVideoActivity.videoAllDataList;
    }
}
