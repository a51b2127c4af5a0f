/*
 * Holds one Volley request queue for the whole process. init must run before any getRequestQueue
 * call, or that call throws IllegalStateException. A repeat init replaces the queue with a new
 * one.
 */
package pl.elnobex.bezpiecznelubuskie.common;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;

public class MMVolley {
    private static RequestQueue mRequestQueue;

    private MMVolley() {
    }

    public static void init(Context context) {
        VolleyLog.DEBUG = false;
        mRequestQueue = Volley.newRequestQueue(context);
    }

    public static RequestQueue getRequestQueue() {
        if (mRequestQueue != null) {
            return mRequestQueue;
        } else {
            throw new IllegalStateException("RequestQueue not initialized");
        }
    }
}
