/*
 * Drives the login screen: a username and password form plus Sina, WeChat and QQ sign-in, all
 * answered through the one Handler mHandler. The form path posts to Config.LOGIN_URL with code
 * 274. The Sina and WeChat paths run through OtherLongin, which takes the platform user id as
 * token and calls login(LongBean) with code 1655. The QQ path is started by the hosting
 * NewLoginActivity and hands an access token back to mHandler as code 5, which also ends in
 * login(LongBean). The fields loginType, token and bean carry one third-party attempt from its
 * click to its reply, and on success the user data goes into MyApp and the "loginInfo" preferences
 * before the hosting activity is finished.
 */
package com.elbevel.userCenter.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TextInputEditText;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.igexin.sdk.PushManager;
import com.elbevel.NewLoginActivity;
import com.elbevel.application.MyApp;
import com.elbevel.base.BaseFragment;
import com.elbevel.bean.LongBean;
import com.elbevel.config.Config;
import com.elbevel.pet.R;
import com.elbevel.userCenter.AddUserInforActivity;
import com.elbevel.userCenter.activity.ForgetActivity;
import com.fenlerio.IM.IMUtils;
import com.fenlerio.logUtils.LogUtil;
import com.fenlerio.mynetwork.NetWorkUtils;
import com.fenlerio.mysharepre.SharePreUtils;
import com.fenlerio.mytoast.ToastUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.MD5;

/**
 * 登录
 */

public class LoginFragment extends BaseFragment implements View.OnClickListener {

    private TextInputEditText username;
    private TextInputEditText password;
    private CheckBox checkBox;
    private TextView loginButton;
    private TextView forgetText;
    /**
     * Entry views for third-party sign-in; the Sina and WeChat views lose their click listener
     * while an attempt runs and get it back on error, cancel or server reply, so a second tap
     * cannot start a parallel attempt.
     */
    private View ll_weixin;
    private View ll_Sinalongin;
    private View ll_QQlongin;

    private IWXAPI api;
    /**
     * Raw reply text of the last server answer, parsed as JSON in mHandler.
     */
    private String result;
    private String message;
    private String userId;
    /**
     * Captured when the form is submitted and read again when the 274 reply arrives, to store the
     * username and, if the box is ticked, the password.
     */
    private String usernameText;
    private String passwordText;
    /**
     * One of "qq", "sina" or "wx"; set on click and read in onComplete to pick the platform and in
     * the 1655 reply to re-enable the matching view.
     */
    private String loginType;
    /**
     * For Sina and WeChat this holds the platform's user id, for QQ the access_token from the JSON
     * reply.
     */
    private String token;
    /**
     * Last third-party request; kept so flag "3" can pass it on to AddUserInforActivity and flag
     * "6" can read its phone number.
     */
    private LongBean bean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        init(view);
        //获取微信api
        api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", true);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Blanks the cached "personInfosBean" entry so profile data stored for an earlier account is
     * not reused after this login.
     */
    private void initCache() {
        SharePreUtils.setData(getActivity(), "personInfosBean", "");
    }

    private void init(View view) {
        // Must run before any ShareSDK.getPlatform call made from onClick or the listener.
        ShareSDK.initSDK(getActivity());
        ll_weixin = view.findViewById(R.id.ll_weixin);
        ll_weixin.setOnClickListener(this);
        ll_QQlongin = view.findViewById(R.id.ll_QQlongin);
        ll_QQlongin.setOnClickListener(this);
        ll_Sinalongin = view.findViewById(R.id.ll_Sinalongin);
        ll_Sinalongin.setOnClickListener(this);
        username = (TextInputEditText) view.findViewById(R.id.login_username);
        password = (TextInputEditText) view.findViewById(R.id.login_password);
        checkBox = (CheckBox) view.findViewById(R.id.login_save_password);
        // Restores the form from "loginInfo": with isChecked true both username and password come
        // back, otherwise only the username, with the password field left empty.
        SharedPreferences sp = getActivity().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        if (sp.getBoolean("isChecked", false)) {
            checkBox.setChecked(true);
            username.setText(sp.getString("username", ""));
            password.setText(sp.getString("password", ""));
        } else {
            checkBox.setChecked(false);
            username.setText(sp.getString("username", ""));
            password.setText("");
        }

        loginButton = (TextView) view.findViewById(R.id.login_login_button);
        loginButton.setOnClickListener(this);

        forgetText = (TextView) view.findViewById(R.id.login_forget_password);
        forgetText.setOnClickListener(this);

        //密码输入框监听内部登录按钮
        password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME "done" action is taken over and acts like tapping the login button;
                // returning false for other actions leaves them to the default handling.
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    loginButton.performClick();
                    handled = true;
                }
                return handled;
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //登录
            case R.id.login_login_button:
                //登录
                login();
                break;
            //忘记密码
            case R.id.login_forget_password:
                startActivity(new Intent(getActivity(), ForgetActivity.class));
                // Finishing the host means Back from the reset screen does not return to this
                // login screen.
                getActivity().finish();
                break;
            //第三方登录
            //qq
            case R.id.ll_QQlongin:
                loginType = "qq";
                ((NewLoginActivity) getActivity()).QQLongin(mHandler);
                break;
            //新浪
            case R.id.ll_Sinalongin:
                showLD("正在登陆中。。。");
                // Listener removed until onError, onCancel or a 1655 reply puts it back, blocking
                // repeated taps.
                ll_Sinalongin.setOnClickListener(null);
                loginType = "sina";
                Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
                // Drops any stored account for the platform so authorization runs again and a
                // fresh user id is read in onComplete.
                sina.removeAccount(true);
                OtherLongin(sina);
                break;
            //微信
            case R.id.ll_weixin:
                showLD("正在登陆中。。。");
                ll_weixin.setOnClickListener(null);
                loginType = "wx";
                Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
                weixin.removeAccount(true);
                OtherLongin(weixin);
                break;
        }
    }

    public void OtherLongin(Platform app) {
        final PlatformDb platDB = app.getDb(); //获取数据库对象
        platDB.getToken();
        PlatformActionListener paListener = new PlatformActionListener() {

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // token becomes the user id kept in the platform's database, not an access token;
                // for another loginType the old token is kept.
                switch (loginType) {
                    case "wx":
                        Platform pf = ShareSDK.getPlatform(getActivity(), Wechat.NAME);
                        token = pf.getDb().getUserId();
                        LogUtil.logWrite("chen", token);
                        break;
                    case "sina":
                        Platform sina = ShareSDK.getPlatform(getActivity(), SinaWeibo.NAME);
                        token = sina.getDb().getUserId();
                        LogUtil.logWrite("chen", token);
                        break;
                    default:
                        break;
                }
                bean = new LongBean();
                // Uses the push client id when present, else an MD5 of the token, so the request
                // always carries some client id.
                bean.setClientId(PushManager.getInstance().getClientid(getActivity()) == null ? MD5.md5(token) : PushManager.getInstance().getClientid(getActivity()));
                bean.setLoginType(loginType);
                bean.setToken(token);
                // The server decides between existing and new user; its answer comes back to
                // mHandler as arg1 1655.
                login(bean);
            }

            @Override
            public void onError(Platform plat, int action, Throwable throwable) {
                LogUtil.logWrite("chen", "action:error" + throwable.getMessage());
                // Error and cancel both close the dialog and restore both Sina and WeChat
                // listeners, whichever one was removed.
                cancelLD();
                ll_Sinalongin.setOnClickListener(LoginFragment.this);
                ll_weixin.setOnClickListener(LoginFragment.this);
            }

            @Override
            public void onCancel(Platform plat, int action) {
                cancelLD();
                ll_Sinalongin.setOnClickListener(LoginFragment.this);
                ll_weixin.setOnClickListener(LoginFragment.this);
            }
        };
        app.SSOSetting(false);
        app.setPlatformActionListener(paListener); //设置监听
        // Starts the platform authorization and user lookup; the outcome reaches paListener above.
        app.showUser(null);
    }

    /**
     * msg.what 1 means a server reply, with arg1 naming the request (1655 third-party, 5 QQ token,
     * 274 form login); msg.what -1 means a failed request with the error text in obj.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The dialog is closed for every reply; the flag "6" branch opens it again
                    // while it stores the user.
                    cancelLD();
                    switch (msg.arg1) {
                        //第三方登录
                        case 1655:
                            cancelLD();
                            result = (String) msg.obj;
                            // Re-enables only the view of the platform that was used, since
                            // onClick removed just that one.
                            switch (loginType) {
                                case "wx":
                                    ll_weixin.setOnClickListener(LoginFragment.this);
                                    break;
                                case "sina":
                                    ll_Sinalongin.setOnClickListener(LoginFragment.this);
                                    break;
                                default:
                                    break;
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // The server's message is shown for every flag, before the flag is
                                // checked.
                                ToastUtils.disPlayShortCenter(getActivity(), jsonObject.getString("message"));
                                // "6" stores the account and finishes the host, "3" opens
                                // AddUserInforActivity with the request bean under request code
                                // 10, and any other flag only shows the toast.
                                switch (jsonObject.getString("flag")) {
                                    case "6":
                                        //已经注册直接登录
                                        showLD("正在登陆");
                                        LogUtil.logWrite("chen", jsonObject.toString());
                                        //头像
                                        if (jsonObject.has("headPic")) {
                                            MyApp.getInstance().setHeadPic(jsonObject.getString("headPic"));
                                        } else {
                                            MyApp.getInstance().setHeadPic("");
                                        }
                                        userId = jsonObject.getString("userId");
                                        MyApp.getInstance().setUserId(userId);
                                        //姓名
                                        MyApp.getInstance().setNickname(jsonObject.getString("nickname"));
                                        MyApp.getInstance().setUserName(jsonObject.getString("nickname"));
                                        IMUtils.init(getActivity());
                                        SharedPreferences sp = getActivity().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sp.edit();
                                        // The "token" preference holds the server's userId, the
                                        // same as after a form login.
                                        editor.putString("token", "" + userId);
                                        // The stored username is overwritten only when the request
                                        // bean carries a phone number.
                                        if (!TextUtils.isEmpty(bean.getPhoneNo())) {
                                            editor.putString("username", bean.getPhoneNo());
                                        }
                                        editor.putString("nickName", jsonObject.getString("nickname"));
                                        editor.putString("headPic", jsonObject.optString("headPic"));
                                        editor.commit();
                                        getActivity().finish();
                                        break;
                                    case "3":
                                        //第一次使用第三方登录
                                        Intent intent = new Intent(getActivity(), AddUserInforActivity.class).putExtra("bean", bean);
                                        startActivityForResult(intent, 10);
                                        break;
                                    default:
                                        break;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            break;
                        case 5:
                            JSONObject qq_jsonObject = (JSONObject) msg.obj;
                            try {
                                // The QQ reply is turned into the same LongBean request as Sina
                                // and WeChat, with the access_token as token.
                                token = qq_jsonObject.getString("access_token");
                                //检测是否注册，调用接口
                                loginType = "qq";
                                bean = new LongBean();
                                // Same client id fallback as in onComplete: the push id, else an
                                // MD5 of the token.
                                bean.setClientId(PushManager.getInstance().getClientid(getActivity()) == null ? MD5.md5(token) : PushManager.getInstance().getClientid(getActivity()));
                                bean.setLoginType(loginType);
                                bean.setToken(token);
                                login(bean);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        //登录
                        case 274:
                            result = (String) msg.obj;
                            try {
                                JSONObject json = new JSONObject(result);
                                String res = json.getString("flag");
                                message = json.getString("message");
                                // Keeps only the part after the first colon; "code:wrong password"
                                // becomes "wrong password", and "a:b:c" becomes "b".
                                if (message.contains(":")) {
                                    message = message.split(":")[1];
                                }
                                // Only the flag "fail" counts as a failure; any other flag is
                                // handled as a successful login.
                                if (res.equals("fail")) {
                                    ToastUtils.disPlayLong(getActivity(), message);
                                    cancelLD();
                                } else {
                                    userId = json.getString("userId");
                                    String headPic = "";
                                    if (json.has("headPic")) {
                                        headPic = json.getString("headPic");
                                        MyApp.getInstance().setHeadPic(headPic);
                                    } else {
                                        MyApp.getInstance().setHeadPic("");
                                    }
                                    //存用户信息
                                    initCache();
                                    MyApp.getInstance().setUserId(userId);
                                    MyApp.getInstance().setNickname(json.getString("nickname"));
                                    // The typed username is stored as the user name here, while
                                    // the third-party path stores the nickname.
                                    MyApp.getInstance().setUserName(usernameText);
                                    //初始化IM
                                    IMUtils.init(getActivity());
                                    SharedPreferences sp = getActivity().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sp.edit();
                                    editor.putString("token", userId);
                                    editor.putString("username", usernameText);
                                    editor.putString("headPic", headPic);
                                    editor.putString("nickName", "" + json.getString("nickname"));
                                    // The password is saved only when the box is ticked, and
                                    // isChecked is saved with it so init restores the form the
                                    // same way next time.
                                    editor.putString("password", checkBox.isChecked() ? passwordText : "");
                                    editor.putBoolean("isChecked", checkBox.isChecked());
                                    editor.commit();
                                    LogUtil.logWrite("chen", "login");

                                    getActivity().finish();
                                }
                            } catch (JSONException e) {
                                cancelLD();
                                e.printStackTrace();
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                // Failure path: both third-party views are re-enabled and the toast is chosen from
                // connectivity first, then from the exact error text.
                case -1:
                    cancelLD();
                    ll_Sinalongin.setOnClickListener(LoginFragment.this);
                    ll_weixin.setOnClickListener(LoginFragment.this);
                    String res_error = (String) msg.obj;
                    if (NetWorkUtils.isNetworkConnect(getActivity())) {
                        // Exact string matches, so a timeout text in any other form gets the
                        // "服务器异常" toast.
                        if (res_error.equals("java.net.SocketTimeoutException: timeout")
                                || res_error.equals("java.net.SocketTimeoutException")) {
                            ToastUtils.disPlayShort(getActivity(), "连接超时");
                        } else {
                            ToastUtils.disPlayShort(getActivity(), "服务器异常");
                        }
                    } else {
                        ToastUtils.disPlayShort(getActivity(), "请检查网络连接");
                    }
                    break;
                default:
                    break;
            }
        }
    };


    //第三方登录
    //该接口调用后，判断是新用户？跳到完善信息页面：登录；
    public void login(LongBean bean) {
        // Builds the third-party request; a client id shorter than 3 characters, for example "",
        // is replaced with the MD5 of "123".
        Map<String, String> map = new HashMap<>();
        map.put("loginType", bean.getLoginType());
        map.put("token", bean.getToken());
        if (bean.getClientId().length() < 3) {
            map.put("clientId", MD5.md5("123"));
        } else {
            map.put("clientId", bean.getClientId());
        }
        LogUtil.logWrite("chen", "loginType=" + bean.getLoginType());
        postString(Config.LOGINBYTHREEPLATFORM, map, mHandler, 1655);
    }

    /**
     * 登录
     */
    private void login() {
        // Username is checked before password, so only one toast shows when both are empty.
        usernameText = username.getText().toString();
        passwordText = password.getText().toString();
        if (TextUtils.isEmpty(usernameText)) {
            Toast.makeText(getActivity(), "用户名不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(passwordText)) {
            Toast.makeText(getActivity(), "密码不能为空", Toast.LENGTH_SHORT).show();
        } else {
            showLD(getResources().getString(R.string.showLD));
            Map<String, String> params = new HashMap<>();
            // The server gets the MD5 of the password; the raw text stays in passwordText for the
            // optional save in the 274 reply.
            params.put("password", MD5.md5(passwordText));
            params.put("userName", usernameText);
            // When no push client id is known, the MD5 of the username is sent instead.
            params.put("clientId", PushManager.getInstance().getClientid(getActivity()) == null ? MD5.md5(usernameText) : PushManager.getInstance().getClientid(getActivity()));
            LogUtil.logWrite("chen", "handleMessage: " + PushManager.getInstance().getClientid(getActivity()));
            postString(Config.LOGIN_URL, params, mHandler, 274);
        }

    }

    /**
     * 登录
     */
    public void login(String phone, String password) {
        // Lets other code log in with given credentials; it fills the same fields as the form, so
        // the 274 reply stores them and follows the checkbox for the password.
        usernameText = phone;
        passwordText = password;
        if (TextUtils.isEmpty(usernameText)) {
            Toast.makeText(getActivity(), "用户名不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(passwordText)) {
            Toast.makeText(getActivity(), "密码不能为空", Toast.LENGTH_SHORT).show();
        } else {
            showLD(getResources().getString(R.string.showLD));
            Map<String, String> params = new HashMap<>();
            params.put("password", MD5.md5(passwordText));
            params.put("userName", usernameText);
            // Unlike login(), the client id fallback here is the fixed string "000".
            params.put("clientId", PushManager.getInstance().getClientid(getActivity()) == null ? "000" : PushManager.getInstance().getClientid(getActivity()));
            LogUtil.logWrite("chen=", "userName=" + usernameText);
            postString(Config.LOGIN_URL, params, mHandler, 274);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 10 comes from the flag "3" branch; the host is finished whatever resultCode
        // the info screen returns.
        switch (requestCode) {
            case 10:
                getActivity().finish();
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
