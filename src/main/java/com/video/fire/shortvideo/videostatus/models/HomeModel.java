package com.video.fire.shortvideo.videostatus.models;

import java.util.ArrayList;

public class HomeModel {
    private ArrayList<Datum> data;

    public ArrayList<Datum> getData() {
        return data;
    }

    /** A category with its videos. */
    public static class Datum extends CategoryModel.Datum {
        /**
         * Id, name and the name as text come from CategoryModel.Datum.
         */
        private ArrayList<Video> videos;

        public ArrayList<Video> getVideos() { return videos; }

        /** A video of the category; the server sends it in the shape of any other video. */
        public static class Video extends VideoListModel.Datum {
        }
    }
}
