/*
 * The Application subclass that Android creates before any activity. onCreate records the instance
 * for getInstance and builds the shared GPSTracker, which reads the last known location at once.
 * The Volley queue is made on first use and then reused for every request added through
 * addToRequestQueue.
 */
package com.bravator.admin.vista;

import android.app.Application;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application: holds the one Volley queue and the shared GPSTracker, which Attendance reads
 * before it has made its own.
 */
public class App_controller extends Application {

    public static final String TAG = App_controller.class.getSimpleName();

    /**
     * Null until onCreate runs. It holds the location known at app start until getLocation is
     * called on it again.
     */
    public static GPSTracker gt;

    private static App_controller mInstance;

    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        gt = new GPSTracker(this);
    }

    public static synchronized App_controller getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        // Made once, on the first call, with the application context, so the queue outlives any
        // activity.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag becomes TAG, so addToRequestQueue(req, "") tags req
        // "App_controller".
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }
}
