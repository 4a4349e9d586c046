/*
 * Holds one process-wide Volley queue: init creates it from a Context, and addRequest and
 * cancelAll both use it, so init must run before either or they fail on the null queue.
 */
package com.fenlerio.netUtils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Volley 请求队列管理，MyApp 启动时 init
 */
public class RequestManager {

    private static RequestQueue mRequestQueue;

    public static void init(Context context) {
        mRequestQueue = Volley.newRequestQueue(context);
    }

    /**
     * 加入请求，tag 用于 cancelAll
     */
    public static void addRequest(Request<?> request, Object tag) {
        // Without a tag the request keeps whatever tag it already had, so a later cancelAll with
        // this caller's tag won't reach it.
        if (tag != null) {
            request.setTag(tag);
        }
        mRequestQueue.add(request);
    }

    public static void cancelAll(Object tag) {
        mRequestQueue.cancelAll(tag);
    }
}
