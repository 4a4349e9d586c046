/*
 * Runs an OkHttp request asynchronously on one shared client and reports the outcome as a Message
 * to the caller's Handler. The result is therefore handled on that Handler's thread instead of
 * OkHttp's callback thread.
 */
package com.fenlerio.utils;

import android.os.Handler;
import android.os.Message;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * OkHttp 异步请求：结果通过 handler 发回。
 * 成功：what = 1，arg1 = 调用者给的请求码（见 com.Contants），obj = 返回的字符串；
 * 失败：what = -1，obj = 异常文字（例如 "java.net.SocketTimeoutException: timeout"）。
 */
public class HttpUtils {

    private static final OkHttpClient client = new OkHttpClient();

    public static void post(final Handler handler, Request request, final int code) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Message msg = handler.obtainMessage();
                // Failure messages leave arg1 at 0, so they don't carry the caller's request code.
                msg.what = -1;
                msg.obj = e.toString();
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                Message msg = handler.obtainMessage();
                msg.what = 1;
                msg.arg1 = code;
                // The whole body is read into one string; any HTTP status, error codes included,
                // arrives as what = 1 because the status isn't checked.
                msg.obj = response.body().string();
                handler.sendMessage(msg);
            }
        });
    }
}
