/*
 * Holds one lazily made Volley request queue for the whole process; the first caller's context
 * supplies it, reduced to the application context so no activity is kept alive by the queue.
 * getInstance is synchronized so concurrent first calls still make one queue.
 */
package com.android.volley;

import android.content.Context;

import com.android.volley.toolbox.Volley;

/**
 * The SDK's one shared Volley request queue.
 */
public class VolleySingleton {

    private static VolleySingleton instance = null;
    private final RequestQueue requestQueue;

    private VolleySingleton(Context ctx) {
        requestQueue = Volley.newRequestQueue(ctx.getApplicationContext());
    }

    public static synchronized VolleySingleton getInstance(Context ctx) {
        if (instance == null) {
            instance = new VolleySingleton(ctx);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
