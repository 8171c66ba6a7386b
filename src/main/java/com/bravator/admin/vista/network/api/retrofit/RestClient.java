/*
 * Lazily builds and caches one Retrofit ApiService, whose callbacks run on the main thread through
 * a Handler on the main looper.
 */
package com.bravator.admin.vista.network.api.retrofit;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One ApiService for the whole app, on BASE_URL, with replies delivered on the main thread.
 */
public class RestClient {

    private static ApiService apiService;

    /**
     * Synchronized so threads that call it first at the same moment still build only one service.
     */
    public static synchronized ApiService getApiService() {
        if (apiService == null) {
            Handler mainThread = new Handler(Looper.getMainLooper());
            apiService = new Retrofit.Builder()
                    .baseUrl(ApiConstant.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(mainThread::post)
                    .build()
                    .create(ApiService.class);
        }
        return apiService;
    }
}
