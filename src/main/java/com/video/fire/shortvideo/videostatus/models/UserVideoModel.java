package com.video.fire.shortvideo.videostatus.models;

import java.util.ArrayList;

public class UserVideoModel {
    private ArrayList<Datum> data;

    public ArrayList<Datum> getData() {
        return data;
    }

    /** A video of the user's own; the server sends it in the shape of any other video. */
    public static class Datum extends VideoListModel.Datum {
    }
}
