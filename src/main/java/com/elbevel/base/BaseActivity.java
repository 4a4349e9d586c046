/*
 * Shared base for ordinary screens built on AppCompatActivity. It removes the title bar and offers
 * a sign-in prompt, a loading dialog, keyboard hiding and status-bar translucency. It also sends
 * Volley results back through a caller's Handler: postString and postFileVolley check connectivity
 * first, then queue a request through RequestManager. When the request completes, they post a
 * Message whose what is SUCCESS or FAIL, so each subclass switches on what and, on success, on
 * arg1 to tell its requests apart.
 */
package com.elbevel.base;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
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
import com.fenlerio.netUtils.MultipartRequest;
import com.fenlerio.netUtils.RequestManager;

import java.io.File;
import java.util.Map;

/**
 * 普通页面的基类：无标题栏、登录提示、加载框、Volley post 结果通过 Handler 返回
 */
public class BaseActivity extends AppCompatActivity {

    protected Context mContext = this;

    private AlertDialog dialog;
    private Dialog progress;
    /**
     * 结果消息的 what：成功时 arg1 为调用方的 flag，obj 为返回的字符串；失败时 obj 为错误文字
     */
    public static final int SUCCESS = 1;
    public static final int FAIL = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is set, so subclasses call
        // super.onCreate before setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * 检测登录方法
     */
    protected void checkLogin() {
        // Only a null user id counts as signed out; any other id skips the prompt.
        if (MyApp.getInstance().getUserId_2() == null) {
            LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.alertdialog_layout, null);
            dialog = new AlertDialog.Builder(this).setView(view).create();
            // Setting the view again with zero spacing removes the default insets the dialog puts
            // around a custom view.
            dialog.setView(view, 0, 0, 0, 0);
            TextView text = (TextView) view.findViewById(R.id.alert_text);
            text.setText("尚未登录，是否去登录");
            TextView button = (TextView) view.findViewById(R.id.alert_button);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed first, so it is gone when the user comes back from
                    // the login screen.
                    dialog.dismiss();
                    startActivity(new Intent(BaseActivity.this, NewLoginActivity.class));
                }
            });
            // Each call made without a user shows a new dialog; the field keeps only the latest
            // one.
            dialog.show();
        }
    }

    protected void showLD(String msg) {
        // Showing a dialog for a finishing activity can fail with a bad window token. In that case
        // nothing is shown and progress keeps its old value.
        if (!isFinishing()) {
            progress = CustomProgress.show(mContext, msg, true, null);
        }
    }

    protected void cancelLD() {
        // Only the dialog from the latest showLD is dismissed. progress is not cleared, so a
        // second call just dismisses an already closed dialog.
        if (progress != null) {
            progress.dismiss();
        }
    }

    /**
     * FLAG_TRANSLUCENT_STATUS exists from API 19, so callers must check the version. on sets the
     * bit with OR, and off clears only that bit with AND NOT, leaving the other window flags
     * unchanged.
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
        // peekDecorView returns null before the window's views exist; then there is no token to
        // hide the keyboard from, and nothing happens.
        View localView = getWindow().peekDecorView();
        if (null != localView) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(localView.getWindowToken(), 0);
        }
    }

    /**
     * 设置自己处理横向滑动的控件；普通页面没有侧滑返回，不需要让出手势
     */
    protected void setBannerView(View view) {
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
        // Without a connection, only a toast appears and the handler gets no message, neither
        // SUCCESS nor FAIL.
        if (!NetWorkUtils.isNetworkConnect(this)) {
            ToastUtils.disPlayShort(this, "请检测网络连接");
        } else {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // obtainMessage binds the message to this handler, so sendMessage delivers it
                    // on the handler's own thread.
                    Message msg = handler.obtainMessage();
                    msg.what = SUCCESS;
                    msg.arg1 = flag;
                    msg.obj = response;
                    handler.sendMessage(msg);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The failure message sets no arg1, so it does not say which request failed.
                    Message msg = handler.obtainMessage();
                    msg.what = FAIL;
                    msg.obj = error.toString();
                    handler.sendMessage(msg);
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // Volley calls getParams when it builds the POST body and form-encodes the
                    // returned map.
                    return params;
                }
            };
            RequestManager.addRequest(stringRequest, this);
        }
    }

    /**
     * 上传图片以及其它数据
     **/
    public void postFileVolley(String url, final Handler handler, String KEY_PIC,
                               File filePic, final Map<String, String> params, final int WHAT_POST_PIC_SUCCESS) {
        if (!NetWorkUtils.isNetworkConnect(this)) {
            ToastUtils.disPlayShort(this, "服务器异常");
        } else {
            // MultipartRequest takes the error listener first and the success listener second, the
            // reverse of StringRequest.
            MultipartRequest multipartRequest = new MultipartRequest(url, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Message msg = handler.obtainMessage();
                    msg.what = FAIL;
                    msg.obj = volleyError.toString();
                    handler.sendMessage(msg);
                }
            }, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Message msg = handler.obtainMessage();
                    msg.what = SUCCESS;
                    msg.obj = response;
                    // The caller picks this arg1 value, so an upload's success is told apart from
                    // postString results the same way as a flag.
                    msg.arg1 = WHAT_POST_PIC_SUCCESS;
                    handler.sendMessage(msg);
                }
            }, KEY_PIC, filePic, params);
            RequestManager.addRequest(multipartRequest, this);
        }
    }
}
