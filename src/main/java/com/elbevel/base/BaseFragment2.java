/*
 * Base fragment with a progress dialog, keyboard hiding and a POST helper that reports to a
 * Handler. postString checks connectivity and shows its toast through the application context, so
 * neither step needs the host activity. When online it queues a Volley string request whose
 * callbacks send one message: what is SUCCESS or FAIL, arg1 is the caller's flag, and obj is the
 * response or the error text.
 */
package com.elbevel.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elbevel.application.MyApp;
import com.fenlerio.mynetwork.NetWorkUtils;
import com.fenlerio.mytoast.ToastUtils;
import com.fenlerio.netUtils.RequestManager;

import java.util.Map;

public class BaseFragment2 extends Fragment {


    private CustomProgress progress;
    public static final int SUCCESS = 1;
    public static final int FAIL = -1;


    protected void showLD(String dialogInfo) {
        // The host activity must be a BaseActivityWithoutSlidingBack for this cast to succeed, and
        // no dialog is shown while it is finishing.
        if (!((BaseActivityWithoutSlidingBack) getActivity()).isFinishing()){
            progress = CustomProgress.show(getActivity(), dialogInfo, true,null);
        }
    }

    /**
     * Does nothing until showLD has created a dialog.
     */
    protected void cancelLD() {
        if (progress != null) {
            progress.dismiss();
        }
    }

    /**
     * 关闭软键盘
     */
    public void closeInput() {
        // getActivity() returns null once the fragment is detached, so this must be called while
        // the fragment is attached.
        View localView = getActivity().getWindow().peekDecorView();
        if (null != localView) {
            InputMethodManager inputmanger = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(localView.getWindowToken(), 0);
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
        // When offline, only the toast appears and no message reaches the handler.
        if (!NetWorkUtils.isNetworkConnect(MyApp.getContext())) {

            ToastUtils.disPlayShort(MyApp.getContext(),"服务器异常");
        }else {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Message msg = handler.obtainMessage();
                        msg.what = SUCCESS;
                        msg.arg1 = flag;
                        msg.obj = response;
                        handler.sendMessage(msg);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Message msg = handler.obtainMessage();
                        // On failure arg1 carries the flag, so the handler can tell which
                        // request failed.
                        msg.what = FAIL;
                        msg.arg1 = flag;
                        msg.obj = error.toString();
                        if (handler != null) {
                            handler.sendMessage(msg);
                        }
                    }
                }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    // Volley builds the form body from this map, exactly as the caller passed it.
                    return params;
                }
            };

            // The fragment itself is passed to RequestManager alongside the request, where the
            // activity version passes the activity.
            RequestManager.addRequest(stringRequest, this);

        }
    }



}
