package com.norrivik.client.sociallink.MyLib;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class MyConfig {
    public static final String tag = "mytag";
    /**
     * Retrofit needs a base URL ending in "/", and the sub-URLs below have no leading slash so
     * they resolve under it.
     */
    public static final String BASE_URL = "https://backend.example/";

    public static Dispatcher dispatcher;

    public static Retrofit retrofit;

    /**
     * Each call builds a fresh client and replaces the static dispatcher, so the one-request cap
     * holds per returned instance.
     */
    public static Retrofit getRetrofit(String base_url) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(50, TimeUnit.SECONDS);
        builder.readTimeout(50, TimeUnit.SECONDS);
        builder.writeTimeout(50, TimeUnit.SECONDS);
        // With no response cache, every call goes to the network.
        builder.cache(null);

        // The "sociallink.base_url" system property, when set, points every call at that server.
        Retrofit.Builder retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("sociallink.base_url", base_url))
                // Retrofit posts callbacks to the main thread by itself only where java.vm.name is
                // "Dalvik", which it is not under Robolectric; the callbacks touch views and toast.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post);
        // only one request runs at a time
        dispatcher = new Dispatcher();
        // Queued enqueue calls wait here, while synchronous execute calls are not limited by this
        // cap.
        dispatcher.setMaxRequests(1);
        builder.dispatcher(dispatcher);

        return retrofit.client(builder.build()).build();
    }

    // ---------------------------------SUBURL--------------------------------------
    public static final String LOGIN = "socialLink/login";
    public static final String OTP_VERIFICATION = "socialLink/otp_verification";
    public static final String PATIENT = "socialLink/listof_quarantines";
    public static final String REGISTRATION = "socialLink/registration";
    public static final String CHANGE_PASSWORD = "socialLink/change_password";
    public static final String FORGOT_PASSWORD = "socialLink/forget_password";
    public static final String UPDATE_PROFILE = "socialLink/update_profile";
    public static final String VIOLATION_REPORT = "socialLink/voilation_report";
    public static final String DELETE_ACCOUNT = "socialLink/delete_account";
    public static final String CONTACTED = "socialLink/contacted";
    public static final String HEADER_REPORT = "socialLink/header_report";
    public static final String USER_REPORT = "socialLink/user_report";
    public static final String VERSION_CODE = "socialLink/get_version";
}
