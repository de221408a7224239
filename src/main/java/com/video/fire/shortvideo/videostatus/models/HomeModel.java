package com.video.fire.shortvideo.videostatus.models;

import java.util.ArrayList;

public class HomeModel {
    private ArrayList<Datum> data;

    public ArrayList<Datum> getData() {
        return data;
    }

    public static class Datum {
        private Integer id;
        private String name;
        private ArrayList<Video> videos;

        public Integer getId() { return id; }

        public String getName() { return name; }

        public ArrayList<Video> getVideos() { return videos; }

        /** A video of the category; the server sends it in the shape of any other video. */
        public static class Video extends VideoListModel.Datum {
        }
    }
}
