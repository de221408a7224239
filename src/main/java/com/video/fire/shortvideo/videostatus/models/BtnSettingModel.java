/*
 * Gson target for the button settings under the key data: five boxed Integer flags named after
 * their JSON keys. A missing key leaves null, and unboxing that to int throws
 * NullPointerException.
 */
package com.video.fire.shortvideo.videostatus.models;

public class BtnSettingModel {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private Integer btngetstarted;
        private Integer btnshare;
        private Integer btnrate;
        private Integer btndownload;
        private Integer isnative;

        public Integer getBtngetstarted() { return btngetstarted; }

        public Integer getBtnshare() { return btnshare; }

        public Integer getBtnrate() { return btnrate; }

        public Integer getBtndownload() { return btndownload; }

        public Integer getIsnative() { return isnative; }
    }
}
