/*
 * Base for fragments that shows and hides a loading dialog over the host activity and sends form
 * POST requests through RequestManager. postString checks connectivity with the application
 * context, then reports to the caller's Handler: SUCCESS carries the body and FAIL the error text,
 * and both carry the caller's flag in arg1.
 */
package com.elbevel.base;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elbevel.application.MyApp;
import com.fenlerio.mynetwork.NetWorkUtils;
import com.fenlerio.mytoast.ToastUtils;
import com.fenlerio.netUtils.RequestManager;

import java.util.Map;

/**
 * 页面碎片基类：加载框和 String 方式的 POST 请求，结果经 Handler 以 SUCCESS / FAIL 返回
 */
public class BaseFragment extends Fragment {

    private CustomProgress progress;
    public static final int SUCCESS = 1;
    public static final int FAIL = -1;

    protected void showLD(String dialogInfo) {
        // getActivity() is null while the fragment is detached, so this must only be called while
        // it is attached.
        if (!getActivity().isFinishing()) {
            progress = CustomProgress.show(getActivity(), dialogInfo, true, null);
        }
    }

    protected void cancelLD() {
        // Only the dialog from the latest showLD is dismissed.
        if (progress != null) {
            progress.dismiss();
        }
    }

    /**
     * Post String方式请求网络
     *
     * @param url     请求URL
     * @param params  post参数
     * @param handler handler
     * @param flag    消息标志
     */
    protected void postString(String url, final Map<String, String> params, final Handler handler, final int flag) {
        if (!NetWorkUtils.isNetworkConnect(MyApp.getContext())) {
            ToastUtils.disPlayShort(MyApp.getContext(), "服务器异常");
        } else {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Message msg = handler.obtainMessage();
                    msg.what = SUCCESS;
                    msg.arg1 = flag;
                    msg.obj = response;
                    handler.sendMessage(msg);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Message msg = handler.obtainMessage();
                    msg.what = FAIL;
                    // Unlike in the activity bases, failures here keep the flag, so a handler can
                    // tell which request failed.
                    msg.arg1 = flag;
                    msg.obj = error.toString();
                    handler.sendMessage(msg);
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // Volley form-encodes this map as the POST body.
                    return params;
                }
            };
            RequestManager.addRequest(stringRequest, this);
        }
    }
}
