/*
 * Binds a payment account, entered as an eleven-digit mobile number, to the logged-in user after
 * code verification. Getting a code validates the number, posts to Config.GETALIPAYVALIKEY with
 * reply code 1656, and starts a 120-second countdown that blocks the button. Confirming validates
 * number and code and posts to Config.BINDINGALIPAY with code 1657. Replies and countdown ticks
 * all reach mHandler, which reads the request code from msg.arg1. After a successful bind,
 * BindDialogActivity is opened for result; when it returns code 11, this screen hands the account
 * back to its caller with result 10 and closes.
 */
package com.elbevel.userCenter.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elbevel.application.MyApp;
import com.elbevel.base.BaseActivity;
import com.elbevel.config.Config;
import com.elbevel.pet.R;
import com.fenlerio.logUtils.LogUtil;
import com.fenlerio.mynetwork.NetWorkUtils;
import com.fenlerio.mytoast.ToastUtils;
import com.fenlerio.systemBarTintManager.SystemBarTintManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class BindZfActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_back, bt_getCode, bt_sure, tv_info;
    private EditText edt_zf, edt_code;
    private String phoneNumber, valiKey, result;
    private Timer timer;
    private TimerTask task;
    /**
     * time holds the seconds left in the countdown; the timer thread writes it and mHandler reads
     * it. hasCode is set to 1 when a code request succeeds.
     */
    private int time, hasCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//设置状态栏透明
            setTranslucentStatus(true);

            //使用SystemBarTint库使4.4版本状态栏变色，需要在setContentView之前调用
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.mainColor);//通知栏所需颜色
        }
        setContentView(R.layout.activity_bind_zf);
        setView();
        LogUtil.logWrite("tag", MyApp.getInstance().getUserId_2());
    }

    private void setView() {
        tv_back = (TextView) findViewById(R.id.tv_back);
        bt_getCode = (TextView) findViewById(R.id.bt_getCode);
        bt_sure = (TextView) findViewById(R.id.bt_sure);
        tv_info = (TextView) findViewById(R.id.tv_info);
        tv_info.setVisibility(View.GONE);
        edt_zf = (EditText) findViewById(R.id.edt_zf);
        edt_code = (EditText) findViewById(R.id.edt_code);
        bt_getCode.setOnClickListener(this);
        bt_sure.setOnClickListener(this);
        tv_back.setOnClickListener(this);
    }

    /**
     * Resets the count to 120 and ticks once a second after a one-second delay; each tick
     * decrements time and posts what 1 with arg1 515. Traced: ticks 1 to 120 show 119 down to 0,
     * and tick 121 makes time -1 so mHandler resets the button, about 121 seconds after the click.
     */
    private void Countdown() {
        time = 120;
        if (timer == null) {
            timer = new Timer();
        }
        if (task == null) {
            task = new TimerTask() {
                @Override
                public void run() {
                    time--;
                    Message message = new Message();
                    message.what = 1;
                    message.arg1 = 515;
                    message.obj = "" + time;
                    mHandler.sendMessage(message);
                }
            };
        }
        // Removing the listener stops the button from starting a second request and countdown
        // while one runs; mHandler restores it when the count ends.
        bt_getCode.setOnClickListener(null);
        timer.schedule(task, 1000, 1000);
    }

    /**
     * Both objects are dropped, not only cancelled, because a cancelled Timer cannot take new
     * tasks and a TimerTask cannot be scheduled twice. Countdown then builds fresh ones.
     */
    private void stopTimer() {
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
        stopTimer();
        // Clears ticks already queued so none reach the handler after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case -1:
                    cancelLD();
                    String res_error = (String) msg.obj;
                    // Network state is checked first, then the two exact timeout texts; any other
                    // error text counts as a server fault.
                    if (!NetWorkUtils.isNetworkConnect(BindZfActivity.this)) {
                        ToastUtils.disPlayShort(BindZfActivity.this, "请检查网络连接");
                    } else if (res_error.equals("java.net.SocketTimeoutException: timeout") || res_error.equals("java.net.SocketTimeoutException"))  //提示java.net.SocketTimeoutException请求超时
                    {
                        ToastUtils.disPlayShort(BindZfActivity.this, "连接超时");
                    } else
                        ToastUtils.disPlayShort(BindZfActivity.this, "服务器异常");
                    break;
                case 1:
                    // Ticks also come through here; they leave the loading dialog of a pending
                    // request alone.
                    if (msg.arg1 != 515) {
                        cancelLD();
                    }
                    result = (String) msg.obj;
                    LogUtil.logWrite("rag", result);
                    switch (msg.arg1) {
                        case 1656://获取验证码结果
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                if (jsonObject.getString("flag").equals("success")) {
                                    hasCode = 1;
                                } else {
                                    String message = jsonObject.getString("message");
                                    // Only the text after the first colon is shown, so "E01:bad
                                    // number" becomes "bad number".
                                    if (message.contains(":"))
                                        message = message.substring(message.indexOf(":") + 1);
                                    startActivity(new Intent(BindZfActivity.this, BindDialogActivity.class).putExtra("result", message));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtils.disPlayShort(BindZfActivity.this, "服务器异常");
                            }
                            break;
                        case 1657://绑定结果
                            cancelLD();
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                if (jsonObject.getString("flag").equals("success")) {
                                    // Request code 11 lets onActivityResult tell this dialog apart
                                    // from the failure dialogs, which are started without a
                                    // result.
                                    startActivityForResult(new Intent(BindZfActivity.this, BindDialogActivity.class).putExtra("result", "绑定成功"), 11);
                                } else {
                                    String message = jsonObject.getString("message");
                                    if (message.contains(":"))
                                        message = message.substring(message.indexOf(":") + 1);
                                    startActivity(new Intent(BindZfActivity.this, BindDialogActivity.class).putExtra("result", message));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtils.disPlayShort(BindZfActivity.this, "服务器异常");
                            }
                            break;
                        case 515:
                            // Reads the field time rather than msg.obj. While it is 0 or more, the
                            // button shows the seconds left on a grey background.
                            if (time >= 0) {
                                tv_info.setVisibility(View.VISIBLE);
                                bt_getCode.setText("重发(" + time + "s)");
                                bt_getCode.setBackground(getResources().getDrawable(R.drawable.btn_grag));
                            } else {
                                stopTimer();
                                bt_getCode.setOnClickListener(BindZfActivity.this);
                                bt_getCode.setText("获取验证码");
                                tv_info.setVisibility(View.GONE);
                                bt_getCode.setBackground(getResources().getDrawable(R.drawable.buttonshape));
                            }
                            break;
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
               finish();
                break;
            case R.id.bt_getCode:
                // Once the number passes both checks, the code request and the countdown start
                // together.
                if (TextUtils.isEmpty(edt_zf.getText().toString()))
                    ToastUtils.disPlayLong(this, "支付宝账号不能为空");
                else if (!isMobileNO(edt_zf.getText().toString()))
                    ToastUtils.disPlayLong(this, "支付宝账号格式不正确");
                else {
                    getalipayvalikey();
                    Countdown();
                }
                break;
            case R.id.bt_sure:
                checkInfor();
                break;
        }
    }

    /**
     * Copies both fields into phoneNumber and valiKey, which bindingAlipay sends, and calls it
     * only after all three checks pass.
     */
    private void checkInfor() {
        phoneNumber = edt_zf.getText().toString();
        valiKey = edt_code.getText().toString();
        if (TextUtils.isEmpty(phoneNumber))
            ToastUtils.disPlayLong(this, "支付宝账号不能为空");
        else if (!isMobileNO(phoneNumber))
            ToastUtils.disPlayLong(this, "支付宝账号格式不正确");
        else if (TextUtils.isEmpty(valiKey))
            ToastUtils.disPlayLong(this, "验证码不能为空");
        else
            bindingAlipay();
    }

    /**
     * 验证手机号正则
     */
    public boolean isMobileNO(String mobiles) {
        // Eleven digits, starting with 1 and then 3, 5, 6, 7, 8 or 9. matches() needs the whole
        // string to fit, so "13812345678" passes and "12012345678" does not.
        String telRegex = "[1][356789]\\d{9}";
        // Empty or null input returns false before matches is reached.
        if (TextUtils.isEmpty(mobiles)) {
            return false;
        } else {
            return mobiles.matches(telRegex);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both codes must be 11: the request code from the bind-success dialog and the result set
        // by its OK button. Leaving the dialog with Back gives RESULT_CANCELED, and nothing
        // happens.
        if (requestCode == 11 && resultCode == 11) {
            Intent intent = new Intent();
            intent.putExtra("alipayAccount", edt_zf.getText().toString());
            // The caller receives result 10 with the entered number under alipayAccount.
            setResult(10, intent);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 绑定支付宝账号
     */
    private void bindingAlipay() {

        // Sends the number, user id and entered code; the reply reaches mHandler as code 1657,
        // which closes the loading dialog.
        showLD(getResources().getString(R.string.showLD));
        Map<String, String> params = new HashMap<>();
        params.put("phoneNumber", phoneNumber);
        params.put("userId", MyApp.getInstance().getUserId_2());
        params.put("valiKey", valiKey);
        postString(Config.BINDINGALIPAY, params, mHandler, 1657);
    }

    /**
     * 获取支付宝验证码
     */
    private void getalipayvalikey() {
        // Reads the number here because checkInfor may not have run yet.
        phoneNumber = edt_zf.getText().toString();
        showLD(getResources().getString(R.string.showLD));
        Map<String, String> params = new HashMap<>();
        params.put("phoneNumber", phoneNumber);
        params.put("userId", MyApp.getInstance().getUserId_2());
        postString(Config.GETALIPAYVALIKEY, params, mHandler, 1656);
    }
}
