/*
 * Maps a Volley error, or the text such an error prints, to a user-facing message. It tests
 * timeout, then no-connection, then network, then server or auth failure.
 */
package com.elbevel.base;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;

/**
 * 把 Volley 的错误（VolleyError 或其 toString 文本）转为提示文字
 */
public class VolleyErrorHelper {

    /**
     * The error may be any object, and String.valueOf turns null into "null", which matches no
     * case. NoConnectionError extends NetworkError in Volley, so it must be tested first. An empty
     * string is returned when nothing matches.
     */
    public static String getMessage(Object error, Context context) {
        // A stored error string such as "com.android.volley.TimeoutError: ..." is still classified
        // by its class-name prefix.
        String text = String.valueOf(error);
        if (error instanceof TimeoutError || text.startsWith(TimeoutError.class.getName())) {
            return "连接超时，请稍后重试";
        } else if (error instanceof NoConnectionError || text.startsWith(NoConnectionError.class.getName())
                || text.contains("Connection refused")) {
            return "无法连接服务器，请检查网络";
        } else if (error instanceof NetworkError || text.startsWith(NetworkError.class.getName())) {
            return "网络异常，请检查网络";
        } else if (error instanceof ServerError || error instanceof AuthFailureError
                || text.startsWith(ServerError.class.getName()) || text.startsWith(AuthFailureError.class.getName())) {
            return "服务器异常，请稍后重试";
        }
        return "";
    }
}
