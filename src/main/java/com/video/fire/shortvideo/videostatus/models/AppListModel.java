/*
 * Gson target for the app list under the JSON key data, each entry a name and a logo; the list is
 * null when data is absent.
 */
package com.video.fire.shortvideo.videostatus.models;

import java.util.ArrayList;

public class AppListModel {
    private ArrayList<Datum> data;

    public ArrayList<Datum> getData() {
        return data;
    }

    public static class Datum {
        private String name;
        private String logo;

        public String getName() { return name; }

        public String getLogo() { return logo; }
    }
}
