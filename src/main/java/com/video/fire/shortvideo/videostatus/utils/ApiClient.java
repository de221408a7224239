package com.video.fire.shortvideo.videostatus.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    /** The back end's address; the system property "videofire.api" points it at another server. */
    public static final String BASE_URL = System.getProperty("videofire.api", "http://localhost:8080/api/");
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static Retrofit build(OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .callbackExecutor(MAIN::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static Retrofit getClient() {
        return build(CLIENT);
    }

    /** A client whose every call carries the user's access token. */
    public static Retrofit getClient(String token) {
        return build(CLIENT.newBuilder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .header("Accept", "application/json")
                        .header("Authorization", "Bearer " + token).build()))
                .build());
    }

    /** A client for uploads: they pass their own headers and may take long. */
    public static Retrofit getClients() {
        return build(CLIENT.newBuilder().writeTimeout(5, TimeUnit.MINUTES).readTimeout(5, TimeUnit.MINUTES).build());
    }
}
