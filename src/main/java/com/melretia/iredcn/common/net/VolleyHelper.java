/*
 * Keeps one Volley RequestQueue per application context, made in the constructor and reached
 * through getInstance. addToRequestQueue tags a request and adds it to that queue.
 */
package com.melretia.iredcn.common.net;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's single Volley request queue.
 */
public class VolleyHelper {

    private static VolleyHelper volleyHelper;
    private final Context applicationContext;
    private final RequestQueue requestQueue;

    private VolleyHelper(Context context) {
        applicationContext = context.getApplicationContext();
        // Built from the application context, so the queue does not keep an activity alive.
        requestQueue = Volley.newRequestQueue(applicationContext);
    }

    public static synchronized VolleyHelper getInstance(Context context) {
        // A different application context, compared by reference, gets a new helper and a new
        // queue. Requests already in the old queue are not moved.
        if (volleyHelper == null || volleyHelper.applicationContext != context.getApplicationContext()) {
            volleyHelper = new VolleyHelper(context);
        }
        return volleyHelper;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    /**
     * Queues the request; a given tag replaces the request's own, so that cancelAll(tag) finds it.
     */
    public <T> void addToRequestQueue(Request<T> request, String tag) {
        if (!TextUtils.isEmpty(tag)) {
            request.setTag(tag);
        }
        requestQueue.add(request);
    }
}
