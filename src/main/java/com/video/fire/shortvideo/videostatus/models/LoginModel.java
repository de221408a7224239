/*
 * Gson target for the login reply: the user record under the key data, read through getters.
 * @SerializedName ties the snake_case keys mobile_no, secret_id, application_id, updated_at,
 * created_at and access_token to camelCase fields, and the rest match by name. id and
 * applicationId are boxed Integers, so a missing key gives null. dob and the timestamps stay the
 * raw strings the server sent, with no parsing here.
 */
package com.video.fire.shortvideo.videostatus.models;

import com.google.gson.annotations.SerializedName;

public class LoginModel {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private Integer id;
        private String name;
        private String username;
        private String email;
        @SerializedName("mobile_no")
        private String mobileNo;
        private String dob;
        private String gender;
        private String profile;
        @SerializedName("secret_id")
        private String secretId;
        @SerializedName("application_id")
        private Integer applicationId;
        @SerializedName("updated_at")
        private String updatedAt;
        @SerializedName("created_at")
        private String createdAt;
        @SerializedName("access_token")
        private String accessToken;

        public Integer getId() { return id; }

        public String getName() { return name; }

        public String getUsername() { return username; }

        public String getEmail() { return email; }

        public String getMobileNo() { return mobileNo; }

        public String getDob() { return dob; }

        public String getGender() { return gender; }

        public String getProfile() { return profile; }

        public String getSecretId() { return secretId; }

        public Integer getApplicationId() { return applicationId; }

        public String getUpdatedAt() { return updatedAt; }

        public String getCreatedAt() { return createdAt; }

        public String getAccessToken() { return accessToken; }
    }
}
