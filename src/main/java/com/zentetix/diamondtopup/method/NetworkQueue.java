/*
 * Hands every caller the same Volley queue, creating it lazily on the first call.
 */
package com.zentetix.diamondtopup.method;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue, made on first use, so that its worker threads are started
 * once and not for every request.
 */
public class NetworkQueue {
    private static RequestQueue queue;

    /**
     * Synchronized so two threads calling at once cannot each build a queue; the application
     * context is kept instead of the caller's, so the static queue never holds an activity alive.
     */
    public static synchronized RequestQueue get(Context context) {
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return queue;
    }
}
