/*
 * Gson target for a page of videos: the entries under data, plus recordsTotal, the server's total
 * count. Datum is also the base of UserVideoModel.Datum, so both lists share these fields and
 * getters.
 */
package com.video.fire.shortvideo.videostatus.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VideoListModel {
    private ArrayList<Datum> data;
    /**
     * This is a primitive int, so it reads 0 rather than null when the key is missing.
     */
    private int recordsTotal;

    public ArrayList<Datum> getData() {
        return data;
    }

    public int getRecordsTotal() {
        return recordsTotal;
    }

    public static class Datum {
        private Integer id;
        private String name;
        private String image;
        @SerializedName("video_url")
        private String videoUrl;
        private Integer view;
        private Integer like;
        @SerializedName("user_like")
        private Integer userLike;
        @SerializedName("category_id")
        private Integer categoryId;
        private String category;
        @SerializedName("created_at")
        private String createdAt;

        public Integer getId() { return id; }

        public String getName() { return name; }

        public String getImage() { return image; }

        public String getVideoUrl() { return videoUrl; }

        public Integer getView() { return view; }

        public Integer getLike() { return like; }

        /**
         * like and userLike are the only Datum fields with setters, so they are the only ones
         * callers can change after Gson fills them.
         */
        public void setLike(Integer like) { this.like = like; }

        public Integer getUserLike() { return userLike; }

        public void setUserLike(Integer userLike) { this.userLike = userLike; }

        public Integer getCategoryId() { return categoryId; }

        public String getCategory() { return category; }

        public String getCreatedAt() { return createdAt; }
    }
}
