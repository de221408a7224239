/*
 * Holds the category list that the server returns, filled from JSON by the Gson converter that
 * ApiClient registers. Because toString returns the name, an ArrayAdapter shows each category by
 * its name.
 */
package com.video.fire.shortvideo.videostatus.models;

import java.util.ArrayList;

public class CategoryModel {
    private ArrayList<Datum> data;

    public ArrayList<Datum> getData() {
        return data;
    }

    public static class Datum {
        private Integer id;
        private String name;

        public Integer getId() { return id; }

        public String getName() { return name; }

        @Override
        public String toString() {
            return name;
        }
    }
}
