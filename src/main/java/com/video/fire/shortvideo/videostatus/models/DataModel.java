/*
 * Gson target for a reply holding a status string and a string data.
 */
package com.video.fire.shortvideo.videostatus.models;

public class DataModel {
    private String status;
    private String data;

    public String getStatus() {
        return status;
    }

    public String getData() {
        return data;
    }
}
