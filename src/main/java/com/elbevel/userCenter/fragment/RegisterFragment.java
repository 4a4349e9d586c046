/*
 * Runs a phone-number registration screen: the user requests a verification code, then submits a
 * password, phone and code, and on success the host activity logs in with them. onClick routes to
 * check() or register(). Each of these posts a form through postString with mHandler and a request
 * code. mHandler gets the reply as what 1 with that code in arg1, or as what -1 with an error
 * text. check() also starts a one-second Timer whose ticks reach mHandler under SHOW_TIME to
 * relabel the code button, and stopTimer() ends it and re-enables the button, including from
 * onDestroyView.
 */
package com.elbevel.userCenter.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elbevel.NewLoginActivity;
import com.elbevel.base.BaseFragment;
import com.elbevel.config.Config;
import com.elbevel.pet.R;
import com.elbevel.userCenter.activity.XieyiActivity;
import com.fenlerio.logUtils.LogUtil;
import com.fenlerio.mynetwork.NetWorkUtils;
import com.fenlerio.mystring.StrUtils;
import com.fenlerio.mytoast.ToastUtils;
import com.fenlerio.utils.CheckUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.xutils.common.util.MD5;

public class RegisterFragment extends BaseFragment implements View.OnClickListener {
    /*
            用户名，存部分
         */
    private EditText username;
    private EditText password;
    private EditText repwd;
    private EditText paypwd;
    private EditText payrepwd;
    private EditText address;
    private EditText phone;
    private EditText yzm;


    private TextView registerButton;
    private TextView register_check;

    private String usernameText;
    private String passwordText;
    private String repwdText;
    private String paypwdText;
    private String payrepwdText;
    private String addressText;
    private String phoneText;
    private String yzmText;
    /**
     * Server message text from the last reply, cut down to the part after the first colon; it is
     * shown in failure toasts.
     */
    private String message;

    private TextView xieyitText;
    private TextView closeText;
    private TextView loginText;


    /**
     * Seconds left in the code countdown; the Timer thread decrements it and mHandler reads it on
     * the main thread.
     */
    private int time;
    /**
     * Countdown creates this only when it is null, and stopTimer nulls it, because a cancelled
     * Timer cannot be scheduled again.
     */
    private Timer timer;
    private TimerTask task;

    /**
     * Raw text of the last message handled with what 1, either a server reply or a countdown tick;
     * it is also written to the log.
     */
    private String result;



    /**
     * Values for msg.arg1 that tell mHandler where a what 1 message came from: a countdown tick,
     * the code request or the registration request.
     */
    private static final int SHOW_TIME = 515;
    private static final int YZM = 273;
    private static final int REGISTER = 272;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_regis, container, false);
        init(view);

        // Keeps the keyboard closed when the screen opens, and pans the window instead of resizing
        // it when the keyboard does show.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return view;
    }

    /**
     * 初始化
     *
     * @param view
     */
    private void init(View view) {

        username = (EditText) view.findViewById(R.id.register_username);
        password = (EditText) view.findViewById(R.id.register_password);
        repwd = (EditText) view.findViewById(R.id.register_password_second);
        paypwd = (EditText) view.findViewById(R.id.register_paypassword);
        payrepwd = (EditText) view.findViewById(R.id.register_paypassword_second);
        address = (EditText) view.findViewById(R.id.register_address);
        phone = (EditText) view.findViewById(R.id.register_phone);
        yzm = (EditText) view.findViewById(R.id.register_yzm);
        registerButton = (TextView) view.findViewById(R.id.register_register_button);
        registerButton.setOnClickListener(this);
        register_check = (TextView) view.findViewById(R.id.register_check);
        register_check.setOnClickListener(this);

        xieyitText = (TextView) view.findViewById(R.id.register_user_xieyi);
        xieyitText.setOnClickListener(this);


    }

    /**
     * The code button sends no clicks here while its listener is null, which is from check() until
     * stopTimer().
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_check:
                /*
                验证码点击
                 */

                check();

                break;
            case R.id.register_user_xieyi:
                startActivity(new Intent(getActivity(), XieyiActivity.class));
                break;
            case R.id.register_register_button:
                /*
                注册按钮点击
                 */
                register();
                break;
        }
    }

    /**
     * 注册
     */


    private void register() {



        // Checks run in order and the first failure shows a toast and stops: the password must be
        // present and accepted by CheckUtils.checkNamePwd, then the phone and then the code must
        // be present.
        usernameText = username.getText().toString();
        passwordText = password.getText().toString();
        if (TextUtils.isEmpty(passwordText)) {
            Toast.makeText(getActivity(), "请输入密码", Toast.LENGTH_SHORT).show();
        } else if (!CheckUtils.checkNamePwd(passwordText)) {
            Toast.makeText(getActivity(), "密码格式输入有误", Toast.LENGTH_SHORT).show();
        } else {
            /*
            密码
            */

            phoneText = phone.getText().toString();
            if (StrUtils.isEmpty(phoneText)) {
                ToastUtils.disPlayShort(getActivity(), "请输入手机号");
            } else {
                    /*
                    手机号
                    */

                yzmText = yzm.getText().toString();
                if (TextUtils.isEmpty(yzmText)) {
                    Toast.makeText(getActivity(), "请输入验证码", Toast.LENGTH_SHORT).show();
                } else {
                    /*
                    注册匹配
                    */
                    Map<String, String> params = new HashMap<String, String>();
                    // The password is sent as its MD5 hash, while passwordText keeps the plain
                    // text that the success branch of mHandler hands to autoLogin.
                    params.put("password", MD5.md5(passwordText));
                    params.put("phoneNumber", phoneText);
                    params.put("valiKey", yzmText);
                    showLD("注册中。。。");
                    postString(Config.REGISTER_URL, params, mHandler, REGISTER);
                }


            }
        }


    }

    /**
     * matches() must cover the whole string, so this accepts exactly 11 characters: a 1, then 3,
     * 5, 7 or 8, then nine digits. An 11-digit string starting 15 passes; one starting 12, or a
     * 10-digit one, fails. Null or empty returns false before the regex runs.
     */
    public boolean isMobileNO(String mobiles) {

        String telRegex = "[1][3578]\\d{9}";

        if (TextUtils.isEmpty(mobiles)) {
            return false;
        } else {
            return mobiles.matches(telRegex);
        }
    }


    /**
     * 发送验证码记时
     */
    private void check() {
        // With a valid number the countdown starts before the request is sent, so the button stays
        // locked even if the request fails. With an invalid number the field is cleared and
        // nothing is sent.
        phoneText = phone.getText().toString();
        boolean isM = isMobileNO(phoneText);
        if (isM) {
            Countdown();

            showLD(getResources().getString(R.string.showLD));
            Map<String, String> params = new HashMap<String, String>();
            params.put("phoneNumber", phoneText);
            postString(Config.REGISTER_YZM_URL, params, mHandler, YZM);

            /*
            设置手机验证码不可点击
             */

            register_check.setOnClickListener(null);


        } else {
            phone.setText("");
            Toast.makeText(getActivity(), "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * 倒计时设置验证码点击与否
     */
    private void Countdown() {
        // Restarts at 120 on each call. The first tick comes after 1000 ms, then one per second.
        // After 120 ticks time is 0, shown as 0s. The next tick takes it to -1, where mHandler
        // calls stopTimer, so the button stays locked for about 121 seconds.
        time = 120;
        if (timer == null) {
            timer = new Timer();
        }
        if (task == null) {
            task = new TimerTask() {
                @Override
                public void run() {
                    time--;
                    // The tick travels as what 1 with arg1 SHOW_TIME so it goes through the same
                    // dispatch as server replies. The handler reads the time field itself, and obj
                    // only feeds result and the log.
                    Message message = new Message();
                    message.what = 1;
                    message.arg1 = SHOW_TIME;
                    message.obj = time + "";
                    mHandler.sendMessage(message);
                }
            };
        }
        /*
     设置点击事件为空
      */
        register_check.setOnClickListener(null);

        timer.schedule(task, 1000, 1000);


    }

    /**
     * Restores the code button's listener and cancels and clears both the Timer and the TimerTask,
     * so the next Countdown builds new ones; time goes back to 0.
     */
    private void stopTimer() {
        register_check.setOnClickListener(this);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
        time = 0;
    }

    @Override
    public void onDestroyView() {
        // Stopping here keeps the Timer thread from posting ticks that would touch register_check
        // after its view is gone.
        stopTimer();
        super.onDestroyView();
    }


    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Countdown ticks must not close the loading dialog that check() opened for
                    // the code request; every server reply closes it.
                    if (msg.arg1 != SHOW_TIME) {
                        cancelLD();
                    }
                    result = (String) msg.obj;
                    LogUtil.logWrite("chen", result);
                    switch (msg.arg1) {
                        case REGISTER:
                            //注册结果
                            try {
                                JSONObject json = new JSONObject(result);
                                String res = json.getString("flag");
                                message = json.getString("message");
                                // Keeps only the text between the first and second colon, so a
                                // message like "err:taken" becomes "taken".
                                if (message.contains(":")) {
                                    message = message.split(":")[1];  //检查返回是否含有：,有则去掉
                                }
                                if (res.equals("success")) {
                                    ToastUtils.disPlayLong(getActivity(), "注册成功");
                                    //自动登录
                                    ((NewLoginActivity) getActivity()).autoLogin(phoneText, passwordText);
                                } else {


                                    ToastUtils.disPlayLong(getActivity(), message);

                                }
                            } catch (Exception e) {
                                // Malformed JSON, a missing flag or message key, or a failed cast
                                // of the host activity all end here with a generic failure toast.
                                e.printStackTrace();
                                ToastUtils.disPlayLong(getActivity(), "注册失败");
                            }

                            break;
                        case YZM:
                            //验证信息
                            try {
                                JSONObject json = new JSONObject(result);
                                String res = json.getString("flag");
                                message = json.getString("message");
                                if (message.contains(":")) {
                                    message = message.split(":")[1]; //检查返回是否含有：,有则去掉
                                }
                                if (res.equals("success")) {
                                    ToastUtils.disPlayLong(getActivity(), "验证码已发送");
                                } else {
                                    ToastUtils.disPlayLong(getActivity(), message);

                                }
                            } catch (Exception e) {
                                // A bad code reply only closes the dialog and logs the exception;
                                // no toast is shown.
                                cancelLD();
                                e.printStackTrace();
                            }


                            break;
                        case SHOW_TIME:
                            // Reads the time field rather than msg.obj. Once time drops below 0
                            // the countdown ends and the button text returns to its idle label.
                            if (time >= 0) {
                                register_check.setText(time+"s");
                            } else {
                                stopTimer();
                                //time=0
                                register_check.setText("验证");
                            }
                            break;
                    }
                    break;
            }
            // This is checked after the switch, which only handles what 1. The error text from
            // msg.obj must match one of two timeout forms exactly to count as a timeout. Any other
            // text, when a connection is present, counts as a server error.
            if (msg.what == -1) {
                cancelLD();
                String res_error = (String) msg.obj;
                if (NetWorkUtils.isNetworkConnect(getActivity())) {
                    if (res_error.equals("java.net.SocketTimeoutException: timeout") ||
                        res_error.equals("java.net.SocketTimeoutException")) {
                        ToastUtils.disPlayShort(getActivity(), "连接超时");
                    } else {
                        ToastUtils.disPlayShort(getActivity(), "服务器异常");
                    }
                } else {
                    ToastUtils.disPlayShort(getActivity(), "请检查网络连接");
                }
            }
        }
    };
}
