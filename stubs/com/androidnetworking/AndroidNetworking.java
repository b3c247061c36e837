/*
 * Stand-in for Fast Android Networking's entry point (com.amitshekhar.android:android-networking,
 * not served): it keeps the OkHttpClient the app initialises it with; the requests run on it.
 */
package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.common.ANRequest;

import okhttp3.OkHttpClient;

public final class AndroidNetworking {
    public static OkHttpClient client = new OkHttpClient();

    private AndroidNetworking() { }

    public static void initialize(Context context, OkHttpClient okHttpClient) {
        // Context is unused; the library also uses it to give the client a disk cache.
        client = okHttpClient;
    }

    public static ANRequest.PostRequestBuilder post(String url) {
        return new ANRequest.PostRequestBuilder(url);
    }
}
