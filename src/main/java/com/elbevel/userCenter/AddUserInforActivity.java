/*
 * Completes sign-in after a third-party login by binding a phone number that is verified with an
 * SMS code. Tapping the code button validates the number, starts a 60-second countdown and
 * requests a code. Submitting first checks the code with the server and, on success, calls QQlogin
 * with the third-party fields from the intent's bean. Network replies and countdown ticks reach
 * mHandler, which switches on what (-1 failure, 1 success) and then on arg1 to tell the requests
 * and the tick apart. A login reply flagged "6" stores the user in MyApp and the loginInfo
 * preferences, then finishes with result 10.
 */
package com.elbevel.userCenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elbevel.application.MyApp;
import com.elbevel.base.BaseActivity;
import com.elbevel.bean.LongBean;
import com.elbevel.config.Config;
import com.elbevel.pet.R;
import com.fenlerio.IM.IMUtils;
import com.fenlerio.logUtils.LogUtil;
import com.fenlerio.mynetwork.NetWorkUtils;
import com.fenlerio.mysharepre.SharePreUtils;
import com.fenlerio.mystring.StrUtils;
import com.fenlerio.mytoast.ToastUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方登陆之后登陆页面
 */
public class  AddUserInforActivity extends BaseActivity implements View.OnClickListener,
        View.OnFocusChangeListener {
    private EditText register_phone;
    private EditText register_yzm;
    private TextView summit;
    private TextView register_check;
    private String phoneText;
    private String yzmText;
    /**
     * Timer and task exist only while a countdown runs; stopTimer cancels both and sets them to
     * null, so the next Countdown builds new ones.
     */
    private Timer timer;
    private TimerTask task;
    /**
     * Seconds left in the countdown. It is decremented on the Timer's thread, read by mHandler on
     * the main thread, and set to 0 by stopTimer.
     */
    private int time;
    private String result;
    private InputMethodManager imm;
    /**
     * Third-party login fields taken from the intent's "bean" extra. It stays null when the extra
     * is absent, yet QQlogin dereferences it.
     */
    private LongBean bean;
    /**
     * Server message of the latest reply, trimmed to the text after the first colon.
     */
    private String message;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adduserinfor);
        imm = (InputMethodManager) getApplicationContext().getSystemService(
                this.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(500, InputMethodManager.HIDE_NOT_ALWAYS);
        if(getIntent().hasExtra("bean")){
            bean = (LongBean) getIntent().getSerializableExtra("bean");
        }
        initView();
    }

    /**
     * Overwrites the personInfosBean preference with an empty string. It runs on a successful
     * login, before the new user's details are stored.
     */
    private void initCache() {
        SharePreUtils.setData(this, "personInfosBean", "");
    }

    private void initView() {
        ImageView back = (ImageView) findViewById(R.id.adduser_back);
        back.setOnClickListener(this);
        register_yzm = (EditText) findViewById(R.id.register_yzm);
        register_phone = (EditText) findViewById(R.id.register_phone);
        register_yzm.setOnFocusChangeListener(this);
        register_phone.setOnFocusChangeListener(this);

        register_check = (TextView) findViewById(R.id.register_check);
        summit = (TextView) findViewById(R.id.summit);
        summit.setOnClickListener(this);
        register_check.setOnClickListener(this);
        // The send key on the phone field requests a code through the code button, then moves
        // focus and the keyboard to the code field. Returning true marks the action as handled;
        // other actions fall through to default handling.
        register_phone.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    register_check.performClick();
                    register_yzm.requestFocus();
                    imm.showSoftInput(register_yzm, 0);
                    flag = true;
                }

                return flag;

            }
        });
        // The send key on the code field submits, the same as tapping summit.
        register_yzm.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    summit.performClick();
                    flag = true;
                }

                return flag;

            }
        });
    }

    /**
     * Sends the third-party login with the phone read in register(). It runs only after the code
     * check in case 516 succeeds, needs bean to be non-null, and its reply is handled under code
     * 1655.
     */
    private void QQlogin() {
        Map<String, String> map = new HashMap<>();
        map.put("loginType", bean.getLoginType());
        map.put("phoneNo", phoneText);
        map.put("token", bean.getToken());
        map.put("clientId", bean.getClientId());
        postString(Config.LOGINBYTHREEPLATFORM, map, mHandler, 1655);
    }

    /**
     * Only emptiness is checked here, not the number pattern. An empty phone or an empty code
     * shows a toast and sends nothing; otherwise the pair goes to the server under code 516.
     */
    private void register() {
        phoneText = register_phone.getText().toString();
        if (StrUtils.isEmpty(phoneText)) {
            ToastUtils.disPlayShort(this, "请输入手机号");
        } else {
            yzmText = register_yzm.getText().toString();
            if (TextUtils.isEmpty(yzmText)) {
                Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            } else {
                Map<String, String> params = new HashMap<>();
                params.put("phoneNumber", phoneText);
                params.put("valiKey", yzmText);
                postString(Config.CHECKVALIKEY, params, mHandler, 516);
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_check:
                register_yzm.requestFocus();
                check();
                break;
            case R.id.adduser_back:
                finish();
                break;

            case R.id.summit:
                register();
                break;
            default:
                break;
        }
    }

    /**
     * The countdown starts before the request is sent, so the button stays locked while the reply
     * is pending. A failed reply or a parse error in case 273 stops the timer and restores the
     * button, and an invalid number clears the field and sends nothing.
     */
    private void check() {
        phoneText = register_phone.getText().toString();
        if (isMobileNO(phoneText)) {
            Countdown();
            showLD(getResources().getString(R.string.showLD));
			Map<String,String> params = new HashMap<>();
			params.put("phoneNumber", phoneText);
			postString(Config.NEW_REGISTER_YZM_URL,params, mHandler, 273);
            register_check.setOnClickListener(null);
        } else {
            register_phone.setText("");
            Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 验证手机格式
     */
    public boolean isMobileNO(String mobiles) {
        // The pattern is a 1, then 3, 5, 7 or 8, then nine more digits. matches needs the whole
        // string to fit, so "13812345678" passes, while "12812345678" or a twelve-digit number
        // fails.
        String telRegex = "[1][3578]\\d{9}";
        if (TextUtils.isEmpty(mobiles))
            return false;
        else
            return mobiles.matches(telRegex);
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // On failure, a connected device shows a timeout toast for either timeout string
                // and a server-error toast for any other error; with no connection it shows a
                // network toast.
                case -1:
                    cancelLD();
                    String res_error = (String) msg.obj;
                    if (NetWorkUtils.isNetworkConnect(AddUserInforActivity.this)) {
                        if (res_error.equals("java.net.SocketTimeoutException: timeout")
                                || res_error.equals("java.net.SocketTimeoutException")) {
                            ToastUtils.disPlayShort(AddUserInforActivity.this, "连接超时");
                        } else {
                            ToastUtils.disPlayShort(AddUserInforActivity.this, "服务器异常");
                        }
                    } else {
                        ToastUtils.disPlayShort(AddUserInforActivity.this, "请检查网络连接");
                    }
                    break;
                case 1:
                    // Countdown ticks share what 1, so cancelLD also runs on every tick.
                    cancelLD();
                    result = (String) msg.obj;
                    switch (msg.arg1) {
                        case 273:
                            try {
                                JSONObject json = new JSONObject(result);
                                String res = json.getString("flag");
                                message = json.getString("message");
                                // "a:b:c" becomes "b". A message whose only colon is at the end,
                                // such as "a:", splits into a single element, so index 1 throws
                                // and the catch below resets the button.
                                if (message.contains(":")) {
                                    message = message.split(":")[1];
                                }
                                if (res.equals("success")) {
                                    ToastUtils.disPlayLong(AddUserInforActivity.this, "验证码已发送");
                                } else {
                                    stopTimer();
                                    register_check.setText("验证码");
                                    ToastUtils.disPlayLong(AddUserInforActivity.this, message);
                                }
                            } catch (Exception e) {
                                cancelLD();
                                stopTimer();
                                register_check.setText("验证码");
                                e.printStackTrace();
                            }
                            break;
                        // On a countdown tick the label reads the time field, not obj. It shows
                        // 59s down to 0s, then at -1 stops and resets the label, so about 61
                        // seconds pass before the button works again.
                        case 515:
                            if (time >= 0)
                                register_check.setText(time + "s");
                            else {
                                stopTimer();
                                register_check.setText("验证码");
                            }
                            break;
                        case 516:
                            JSONObject object;
                            try {
                                object = new JSONObject(result);

                                message = object.getString("message");
                                if (message.contains(":")) {
                                    // The limit -1 keeps trailing empty strings, so "a:" yields an
                                    // empty message instead of throwing.
                                    message = message.split(":", -1)[1];
                                }
                                // Only a success flag moves on to QQlogin; any other flag shows
                                // the server message. A JSON error is only logged.
                                if (object.getString("flag").equals("success")) {
                                    QQlogin();
                                } else {
                                    ToastUtils.disPlayLong(AddUserInforActivity.this, message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        case 1655:
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(result);
                                // Flag "6" is the only path that logs in. Flags 3, 2, 5 and -1
                                // show the server message, and any other flag is ignored.
                                switch (jsonObject.getString("flag")) {
                                    case "6":
                                        LogUtil.logWrite("chen",jsonObject.toString());
                                        // Stays empty when the reply has no headPic, and that same
                                        // value is saved to MyApp and to the preferences.
                                        String headPic ="";
                                        if(jsonObject.has("headPic")) {
                                            headPic = jsonObject.getString("headPic");
                                            MyApp.getInstance().setHeadPic(headPic);
                                        }else{
                                            MyApp.getInstance().setHeadPic(headPic);
                                        }
                                        // The cache is cleared before the new user's fields are
                                        // set in MyApp.
                                        initCache();
                                        userId = jsonObject.getString("userId");
                                        MyApp.getInstance().setUserId(userId);
                                        MyApp.getInstance().setNickname(jsonObject.getString("nickname"));
                                        MyApp.getInstance().setUserName(jsonObject.getString("nickname"));
                                        IMUtils.init(AddUserInforActivity.this);
                                        SharedPreferences sp = getSharedPreferences("loginInfo",Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sp.edit();
                                        LogUtil.logWrite("chen",userId);
                                        // The userId is saved under the key "token", and the
                                        // entered phone number under "username".
                                        editor.putString("token", userId + "");
                                        LogUtil.logWrite("chen",register_phone.getText().toString());
                                        editor.putString("username",register_phone.getText().toString());
                                        editor.putString("nickName",jsonObject.getString("nickname"));
                                        editor.putString("headPic",headPic);
                                        // commit writes synchronously, so the preferences are
                                        // stored before setResult(10) and finish hand control back
                                        // to the caller.
                                        editor.commit();
                                        setResult(10);
                                        finish();
                                        break;
                                    case "3":
                                    case "2":
                                    case "5":
                                    case "-1":
                                        ToastUtils.disPlayShortCenter(AddUserInforActivity.this, jsonObject.getString("message"));
                                        break;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                    break;
            }
        }
    };

    /**
     * Resets time to 60 and ticks once per second after a one-second delay. Each tick decrements
     * time and posts what 1, arg1 515 to mHandler. This relies on stopTimer having set both
     * objects to null, because a cancelled Timer or TimerTask cannot be scheduled again.
     */
    private void Countdown() {
        time = 60;
        if (timer == null)
            timer = new Timer();
        if (task == null) {
            task = new TimerTask() {

                @Override
                public void run() {
                    time--;
                    Message message = new Message();
                    message.what = 1;
                    message.arg1 = 515;
                    // obj carries the count as text, but the tick case reads the time field
                    // instead.
                    message.obj = time + "";
                    mHandler.sendMessage(message);

                }
            };
        }
        register_check.setOnClickListener(null);
        timer.schedule(task, 1000, 1000);
    }

    /**
     * Restores the click listener that check and Countdown removed, then cancels both timer
     * objects and sets them to null. The null checks let it run when no countdown is active, as in
     * onDestroy.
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
    protected void onDestroy() {
        // Stopping the timer here keeps ticks from being posted after the activity is destroyed.
        stopTimer();
        super.onDestroy();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Shows the keyboard for the field that gains focus and hides it from the field that loses
        // it.
        if (hasFocus) {
            imm.showSoftInput(v, 0);
        } else {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
