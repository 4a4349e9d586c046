package com.elbevel.base;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenlerio.mynetwork.NetWorkUtils;
import com.fenlerio.mytoast.ToastUtils;
import com.fenlerio.netUtils.RequestManager;

import java.util.Map;

/**
 * 不可侧滑返回的页面（启动页、主页）的基类：无标题栏、加载框、Volley post 结果通过 Handler 返回
 */
public class BaseActivityWithoutSlidingBack extends AppCompatActivity {

    private Dialog progress;
    /**
     * 结果消息的 what：成功时 arg1 为调用方的 flag，obj 为返回的字符串；失败时 obj 为错误文字
     */
    public static final int SUCCESS = 1;
    public static final int FAIL = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    protected void showLD(String msg) {
        if (!isFinishing()) {
            progress = CustomProgress.show(this, msg, true, null);
        }
    }

    protected void cancelLD() {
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
        if (!NetWorkUtils.isNetworkConnect(this)) {
            ToastUtils.disPlayShort(this, "请检测网络连接");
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
                    msg.obj = error.toString();
                    handler.sendMessage(msg);
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    return params;
                }
            };
            RequestManager.addRequest(stringRequest, this);
        }
    }
}
