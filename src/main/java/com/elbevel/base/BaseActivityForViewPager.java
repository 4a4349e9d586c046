/*
 * Base activity for swipe-back screens. It removes the window title, keeps the resources and
 * package name, and supplies a login prompt, a progress dialog, keyboard hiding and a translucent
 * status bar switch. Its network helpers queue Volley requests through RequestManager and report
 * back through the caller's Handler: what is SUCCESS or FAIL, and obj holds the response or the
 * error text. Subclasses call initTopBar after setting their layout and then initLeftBtn or
 * initRightBtn. Taps on those buttons reach leftBtnHandle and rightBtnHandle, which subclasses
 * override.
 */
package com.elbevel.base;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class BaseActivityForViewPager extends SwipeBackActivity {

    /**
     * The initializer runs when the object is built, so mContext is this activity; showLD relies
     * on that when it casts mContext back to this class.
     */
    protected Context mContext = this;

    protected TextView tv_title, tv_left, tv_right;

    private AlertDialog dialog;
    private Dialog progress;
    /**
     * Values written into Message.what by the request helpers: SUCCESS for a response and FAIL for
     * a Volley error.
     */
    public static final int SUCCESS = 1;
    public static final int FAIL = -1;


    /**
     * Set in onCreate, so both are null until it has run.
     */
    public Resources resource;
    public String pkgName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is added, so this comes ahead of
        // super.onCreate and any setContentView in a subclass.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        resource = this.getResources();
        pkgName = this.getPackageName();
    }


    /**
     * 检测登录方法
     */
    protected void checkLogin() {
        // A null user id counts as not logged in, and only then is the dialog built and shown. The
        // method returns nothing, so a caller cannot learn from it whether the user is logged in.
        if (MyApp.getInstance().getUserId_2() == null) {

            LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.alertdialog_layout, null);

            dialog = new AlertDialog.Builder(this).setView(view).create();
            dialog.setView(view, 0, 0, 0, 0);//Dialog具有白色矩形边框,可以解决这个问题
            TextView text = (TextView) view.findViewById(R.id.alert_text);
            text.setText("尚未登录，是否去登录");
            TextView button = (TextView) view.findViewById(R.id.alert_button);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The dialog is dismissed before the login screen starts, and this activity
                    // stays underneath it on the back stack.
                    startActivity(new Intent(BaseActivityForViewPager.this, NewLoginActivity.class));
                }
            });

            dialog.show();

        }
    }

    protected void showLD(String msg) {
        // Nothing is shown while the activity is finishing, because a dialog added to a finishing
        // activity's window can fail.
        if (!((BaseActivityForViewPager) mContext).isFinishing()){
            progress = CustomProgress.show(mContext, msg, true,null);
        }
    }

    protected void cancelLD() {
        // Does nothing until showLD has created a dialog; afterwards it dismisses the most
        // recently shown one.
        if (progress != null) {
            progress.dismiss();
        }
    }

    /**
     * One listener serves both top-bar buttons and dispatches on the view id. Subclasses therefore
     * override leftBtnHandle or rightBtnHandle instead of attaching their own listeners.
     */
    private View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_left:
                    leftBtnHandle();
                    break;
                case R.id.tv_right:
                    rightBtnHandle();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * FLAG_TRANSLUCENT_STATUS exists from API 19, hence the annotation. Turning it on ORs the bit
     * in, and turning it off ANDs with its complement, so all other window flags stay as they
     * were.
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
        // peekDecorView returns null when the window has no decor view yet; then there is no
        // window token and nothing is hidden.
        View localView = getWindow().peekDecorView();
        if (null != localView) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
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
        // When offline, only a toast is shown and no request is queued, so the handler receives no
        // message for this call.
        if (!NetWorkUtils.isNetworkConnect(this)) {

            ToastUtils.disPlayShort(this, "请检测网络连接");
        } else {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // On success the message carries what SUCCESS, the caller's flag in
                            // arg1 and the response string in obj.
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
                            // On error obj holds the error's text, and arg1 keeps the default 0 of
                            // an obtained message instead of the flag.
                            Message msg = handler.obtainMessage();
                            msg.what = FAIL;
                            msg.obj = error.toString();
                            if (handler != null) {
                                handler.sendMessage(msg);
                            }
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    // Volley builds the form body from this method, which hands back the caller's
                    // map as it was passed.
                    return params;
                }
            };

            RequestManager.addRequest(stringRequest, this);

        }
    }

    /**
     * Uploads file as a multipart request under the part name fileName together with params, and
     * reports through the same SUCCESS and FAIL messages as postString.
     */
    protected void postFile(String url, String fileName, File file, final Handler handler,
                            final int flag, final Map params) {
        MultipartRequest multipartRequest = new MultipartRequest(url,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Message msg = handler.obtainMessage();
                        msg.what = FAIL;
                        msg.obj = volleyError.toString();
                        if (handler != null) {
                            handler.sendMessage(msg);
                        }
                    }
                }, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Message msg = handler.obtainMessage();
                msg.what = SUCCESS;
                msg.arg1 = flag;
                msg.obj = response;
                handler.sendMessage(msg);

            }
        }, fileName, file, params);
        RequestManager.addRequest(multipartRequest, this);

    }


    /**
     * Queues a request that is already built, and that request's own listeners handle its result.
     */
    @SuppressWarnings("unchecked")
    protected <T> void executeRequest(Request<T> request, Handler handler) {
        RequestManager.addRequest(request, this);
    }

    /**
     * 上传图片以及其它数据
     **/
    public void postFileVolley(String url, final Handler handler, String KEY_PIC,
                               File filePic, final Map<String, String> params, final int WHAT_POST_PIC_SUCCESS) {
        // 判断网络
        if (!NetWorkUtils.isNetworkConnect(this)) {
            ToastUtils.disPlayShort(this, "服务器异常");

        } else {

            // The picture goes under the part name KEY_PIC along with params. On success arg1 is
            // set to WHAT_POST_PIC_SUCCESS, which plays the same role as the flag in postString.
            MultipartRequest multipartRequest = new MultipartRequest(
                    url, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Message msg = handler.obtainMessage();
                    msg.what = FAIL;
                    String error = volleyError.toString();
                    msg.obj = error;
                    if (handler != null) {
                        handler.sendMessage(msg);
                    }
                }

            }, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Message msg = handler.obtainMessage();
                    msg.what = SUCCESS;
                    msg.obj = response;
                    msg.arg1 = WHAT_POST_PIC_SUCCESS;
                    handler.sendMessage(msg);

                }
            }, KEY_PIC, filePic, params);
            RequestManager.addRequest(multipartRequest, this);
        }
    }


    /**
     * 初始化标题栏左右按钮
     */
    protected void initTopBar(String tvTitle) {
        // The views are found by fixed ids, so this must run after the layout is set. It must also
        // run before initLeftBtn and initRightBtn, which do nothing while tv_left or tv_right is
        // null.
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_right = (TextView) findViewById(R.id.tv_right);

        // A null title, or a layout without tv_title, leaves the title view untouched and hidden
        // as the layout defines it.
        if (tv_title != null && tvTitle != null) {
            tv_title.setText(tvTitle);
            tv_title.setVisibility(View.VISIBLE);
        }
    }

    protected void initLeftBtn(boolean isVisibility, int backgroundResource) {
        if (tv_left != null) {
            if (isVisibility) {
                tv_left.setVisibility(View.VISIBLE);
                // The shared listener is attached only when the button is shown, and hiding the
                // button does not remove a listener set earlier.
                tv_left.setOnClickListener(onclick);
            } else {
                tv_left.setVisibility(View.GONE);
            }
            // The background is set whether the button is shown or hidden.
            tv_left.setBackgroundResource(backgroundResource);
        }
    }

    protected void initRightBtn(boolean isVisibility, int backgroundResource) {
        if (tv_right != null) {
            if (isVisibility) {
                tv_right.setVisibility(View.VISIBLE);
                tv_right.setOnClickListener(onclick);
            } else {
                tv_right.setVisibility(View.GONE);
            }
            tv_right.setBackgroundResource(backgroundResource);
        }
    }

    /**
     * Same as the overload above, but it sets the right button's text instead of its background.
     */
    protected void initRightBtn(boolean isVisibility, String title) {
        if (tv_right != null) {
            if (isVisibility) {
                tv_right.setVisibility(View.VISIBLE);
                tv_right.setOnClickListener(onclick);
            } else {
                tv_right.setVisibility(View.GONE);
            }
            tv_right.setText(title);
        }
    }

    /**
     * Empty by default, so the right button does nothing unless a subclass overrides this.
     */
    protected void rightBtnHandle() {
        // 当然根据实际情况会在具体的子类实现右按钮具体操作
    }

    protected void leftBtnHandle() {
        // By default the left button closes this activity.
        this.finish();
    }

}
