/*
 * Base for screens that can be closed by swiping back. It has the same title-bar removal, sign-in
 * prompt, loading dialog, keyboard hiding, translucency and postString helpers as the ordinary
 * base. On top of that, it lets one sideways-scrolling view, set through setBannerView, keep the
 * horizontal gestures that start on it. dispatchTouchEvent checks every ACTION_DOWN against that
 * view's visible area and, on a hit, stops its ancestors from intercepting the rest of the
 * gesture.
 */
package com.elbevel.base;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elbevel.NewLoginActivity;
import com.elbevel.application.MyApp;
import com.elbevel.pet.R;
import com.fenlerio.mynetwork.NetWorkUtils;
import com.fenlerio.mytoast.ToastUtils;
import com.fenlerio.netUtils.RequestManager;

import java.util.Map;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

/**
 * 可侧滑返回页面的基类：无标题栏、登录提示、加载框、Volley post 结果通过 Handler 返回
 */
public class BaseActivityBack extends SwipeBackActivity {

    protected Context mContext = this;

    private AlertDialog dialog;
    private Dialog progress;
    // 自己处理横向滑动的控件（轮播、ViewPager、视频），在它上面按下时不侧滑返回
    private View bannerView;
    /**
     * 结果消息的 what：成功时 arg1 为调用方的 flag，obj 为返回的字符串；失败时 obj 为错误文字
     */
    public static final int SUCCESS = 1;
    public static final int FAIL = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the subclass calls setContentView, as window features cannot be
        // requested afterwards.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * 检测登录方法
     */
    protected void checkLogin() {
        // Only a null user id triggers the prompt; a new dialog is built for each such call.
        if (MyApp.getInstance().getUserId_2() == null) {
            LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.alertdialog_layout, null);
            dialog = new AlertDialog.Builder(this).setView(view).create();
            dialog.setView(view, 0, 0, 0, 0);
            TextView text = (TextView) view.findViewById(R.id.alert_text);
            text.setText("尚未登录，是否去登录");
            TextView button = (TextView) view.findViewById(R.id.alert_button);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    startActivity(new Intent(BaseActivityBack.this, NewLoginActivity.class));
                }
            });
            dialog.show();
        }
    }

    protected void showLD(String msg) {
        if (!isFinishing()) {
            // Skipped while finishing, because a dialog on a finishing activity can fail with a
            // bad window token.
            progress = CustomProgress.show(mContext, msg, true, null);
        }
    }

    protected void cancelLD() {
        // Dismisses only the latest dialog from showLD; the field is not cleared.
        if (progress != null) {
            progress.dismiss();
        }
    }

    /**
     * FLAG_TRANSLUCENT_STATUS exists from API 19 on, so callers must check the version; only that
     * one bit is set or cleared.
     */
    @TargetApi(19)
    protected void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        } else {
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        win.setAttributes(winParams);
    }

    public void closeInput() {
        // Returns null before the window's views exist, and then nothing is hidden.
        View localView = getWindow().peekDecorView();
        if (null != localView) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(localView.getWindowToken(), 0);
        }
    }

    /**
     * 设置自己处理横向滑动的控件，null 表示没有
     */
    protected void setBannerView(View view) {
        // Passing null turns the exception off; the view is kept until it is replaced.
        bannerView = view;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The event is dispatched first because a ViewGroup clears any earlier disallow request
        // when it receives ACTION_DOWN; asking afterwards keeps the request in force for the moves
        // that follow.
        boolean handled = super.dispatchTouchEvent(ev);
        // 按下点在 bannerView 上时，本次手势不让外层（侧滑返回）拦截
        if (ev.getAction() == MotionEvent.ACTION_DOWN && bannerView != null && bannerView.getParent() != null) {
            Rect rect = new Rect();
            // getGlobalVisibleRect is false when no part of the view is visible, so an off-screen
            // banner never blocks the swipe. The touch is compared using raw coordinates, not
            // view-local ones.
            if (bannerView.getGlobalVisibleRect(rect) && rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                // The request passes up through every ancestor, the swipe-back layout included,
                // and lasts until the gesture ends.
                bannerView.getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return handled;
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
                    // Delivered on the handler's thread, with the caller's flag in arg1.
                    Message msg = handler.obtainMessage();
                    msg.what = SUCCESS;
                    msg.arg1 = flag;
                    msg.obj = response;
                    handler.sendMessage(msg);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // No arg1 is set here, so the failure does not identify its request.
                    Message msg = handler.obtainMessage();
                    msg.what = FAIL;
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
