/*
 * Declares the app's HTTP API as a Retrofit service interface. Each method maps to a POST on a
 * path relative to the Retrofit instance's base URL, and returns a Call that the caller runs with
 * execute or enqueue. Most calls are form-encoded and send package_name first. The profile-edit
 * and video-upload calls are multipart: they pass Accept and Authorization headers plus parts the
 * caller builds. Replies are converted into the model types by the converter the Retrofit instance
 * was built with, except uploadVideos, which returns the raw body.
 */
package com.video.fire.shortvideo.videostatus.utils;

import com.video.fire.shortvideo.videostatus.models.AdsSettingModel;
import com.video.fire.shortvideo.videostatus.models.AppListModel;
import com.video.fire.shortvideo.videostatus.models.BtnSettingModel;
import com.video.fire.shortvideo.videostatus.models.CategoryModel;
import com.video.fire.shortvideo.videostatus.models.DataModel;
import com.video.fire.shortvideo.videostatus.models.GlobalSettingModel;
import com.video.fire.shortvideo.videostatus.models.HomeModel;
import com.video.fire.shortvideo.videostatus.models.LoginModel;
import com.video.fire.shortvideo.videostatus.models.MessageData;
import com.video.fire.shortvideo.videostatus.models.StoreVideoLike;
import com.video.fire.shortvideo.videostatus.models.UserVideoModel;
import com.video.fire.shortvideo.videostatus.models.VideoListModel;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ApiRest {

    /**
     * Removes a video by id. As in every form-encoded call here, Retrofit leaves out a field whose
     * value is null rather than sending it empty.
     */
    @POST("videos/delete")
    @FormUrlEncoded
    Call<MessageData> deleteVideo(@Field("package_name") String packageName, @Field("video_id") String videoId);

    /**
     * Posts to the same user/edit path as updateProfile, but takes eight parts instead of seven.
     * Retrofit sends parts in argument order and skips a null part, so the caller decides what
     * goes in each slot.
     */
    @Multipart
    @POST("user/edit")
    Call<MessageData> editProfile(@Header("Accept") String accept, @Header("Authorization") String authorization, @Part MultipartBody.Part part1,
                                  @Part MultipartBody.Part part2, @Part MultipartBody.Part part3, @Part MultipartBody.Part part4, @Part MultipartBody.Part part5, @Part MultipartBody.Part part6,
                                  @Part MultipartBody.Part part7, @Part MultipartBody.Part part8);

    @POST("ads_settings")
    @FormUrlEncoded
    Call<AdsSettingModel> getAdsSettings(@Field("package_name") String packageName);

    /**
     * start and length go over as strings, so the caller converts its paging numbers before the
     * call.
     */
    @POST("app/list")
    @FormUrlEncoded
    Call<AppListModel> getAppList(@Field("package_name") String packageName, @Field("start") String start, @Field("length") String length);

    @POST("btn_settings")
    @FormUrlEncoded
    Call<BtnSettingModel> getBtnSettings(@Field("package_name") String packageName);

    @POST("category")
    @FormUrlEncoded
    Call<CategoryModel> getCategoryList(@Field("package_name") String packageName);

    @POST("home")
    @FormUrlEncoded
    Call<HomeModel> getHomeList(@Field("package_name") String packageName);

    /**
     * Posts to the same videos path as getVideoList and parses into the same VideoListModel. It
     * differs only by also sending device_id.
     */
    @POST("videos")
    @FormUrlEncoded
    Call<VideoListModel> getLikeVideoList(@Field("package_name") String packageName, @Field("start") String start, @Field("length") String length, @Field("category_id") String categoryId, @Field("order_column") String orderColumn, @Field("order_by") String orderBy, @Field("device_id") String deviceId, @Field("user_device") String userDevice);

    @POST("user/videos")
    @FormUrlEncoded
    Call<UserVideoModel> getProfileVideo(@Field("package_name") String packageName);

    @POST("settings")
    @FormUrlEncoded
    Call<GlobalSettingModel> getSetting(@Field("package_name") String packageName);

    /**
     * Takes the same paging and ordering fields as getVideoList, without user_device, and posts
     * them to the trending_video path.
     */
    @POST("trending_video")
    @FormUrlEncoded
    Call<VideoListModel> getTrVideoList(@Field("package_name") String packageName, @Field("start") String start, @Field("length") String length, @Field("category_id") String categoryId, @Field("order_column") String orderColumn, @Field("order_by") String orderBy);

    /**
     * Despite the get prefix, this sends a change: the video id, device id and a status string go
     * to video/like, and StoreVideoLike carries the reply.
     */
    @POST("video/like")
    @FormUrlEncoded
    Call<StoreVideoLike> getVideoLike(@Field("package_name") String packageName, @Field("video_id") String videoId, @Field("device_id") String deviceId, @Field("status") String status);

    @POST("videos")
    @FormUrlEncoded
    Call<VideoListModel> getVideoList(@Field("package_name") String packageName, @Field("start") String start, @Field("length") String length, @Field("category_id") String categoryId, @Field("order_column") String orderColumn, @Field("order_by") String orderBy, @Field("user_device") String userDevice);

    /**
     * Registers a notification id against the device id. DataModel is the same generic reply type
     * that setVideoView uses.
     */
    @POST("token")
    @FormUrlEncoded
    Call<DataModel> setToken(@Field("package_name") String packageName, @Field("device_id") String deviceId, @Field("notification_id") String notificationId);

    @POST("video/view")
    @FormUrlEncoded
    Call<DataModel> setVideoView(@Field("package_name") String packageName, @Field("video_id") String videoId);

    @Multipart
    @POST("user/edit")
    Call<MessageData> updateProfile(@Header("Accept") String accept, @Header("Authorization") String authorization, @Part MultipartBody.Part part1, @Part MultipartBody.Part part2, @Part MultipartBody.Part part3, @Part MultipartBody.Part part4, @Part MultipartBody.Part part5, @Part MultipartBody.Part part6, @Part MultipartBody.Part part7);

    /**
     * Returns the reply converted into MessageData, unlike uploadVideos, which posts the same four
     * parts to the same path.
     */
    @Multipart
    @POST("videos/store")
    Call<MessageData> uploadVideo(@Header("Accept") String accept, @Header("Authorization") String authorization, @Part MultipartBody.Part part1, @Part MultipartBody.Part part2, @Part MultipartBody.Part part3, @Part MultipartBody.Part part4);

    /**
     * Returns the raw ResponseBody, which the caller must read and close itself.
     */
    @Multipart
    @POST("videos/store")
    Call<ResponseBody> uploadVideos(@Header("Accept") String accept, @Header("Authorization") String authorization, @Part MultipartBody.Part part1, @Part MultipartBody.Part part2, @Part MultipartBody.Part part3, @Part MultipartBody.Part part4);

    /**
     * Sends the full account details along with login_type and secret_id. Both this and
     * userLoginCheck return LoginModel.
     */
    @POST("login")
    @FormUrlEncoded
    Call<LoginModel> userLogin(@Field("package_name") String packageName, @Field("login_type") String loginType, @Field("name") String name, @Field("username") String username, @Field("email") String email, @Field("mobile_no") String mobileNo, @Field("dob") String dob, @Field("gender") String gender, @Field("secret_id") String secretId);

    /**
     * Sends only package_name, login_type and secret_id, a subset of the fields userLogin carries,
     * to check/login.
     */
    @POST("check/login")
    @FormUrlEncoded
    Call<LoginModel> userLoginCheck(@Field("package_name") String packageName, @Field("login_type") String loginType, @Field("secret_id") String secretId);
}
