/*
 * Lets the user change the bound Alipay account by requesting a verification code for a
 * mobile-number account and then confirming it. Tapping the get-code button validates the account,
 * posts the code request and starts a countdown. Replies from every request and the countdown
 * ticks all arrive on mHandler, which dispatches on what and arg1. The confirm button is accepted
 * only after a code request has come back with flag "success" (hasCode). A successful change opens
 * BindDialogActivity for a result; when it returns result code 11, this screen returns 10 to its
 * caller and closes.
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

public class ChangeAligpayActivity extends BaseActivity  implements View.OnClickListener{

    private TextView tv_back;
    private TextView bt_getCode;
    private TextView bt_sure;
    private TextView tv_info;
    private EditText edt_zf;
    private EditText edt_code;

    /**
     * timer and task are null whenever no countdown runs; time holds the seconds left and is shown
     * on the button.
     */
    private Timer timer;
    private TimerTask task;
    public int time;

    private String phoneNumber;
    private String valiKey;
    private String result;
    /**
     * Set only when the code request returns "success"; checkInfor refuses to bind until then.
     */
    private boolean hasCode=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.mainColor);
        }
        setContentView(R.layout.activity_change_aligpay);

        invitView();
    }

    private void invitView() {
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
     * Each tick lowers time by one and posts a what=1, arg1=515 message, so the UI update runs on
     * the main thread inside mHandler.
     */
    private void Countdown() {
        time = 120;
        if (timer == null) {
            timer = new Timer();
        }
        if (task == null) {
            task = new TimerTask() {
                public void run() {
                    time--;
                    Message message = new Message();
                    message.what = 1;
                    message.arg1 = 515;
                    message.obj=time+"";
                    mHandler.sendMessage(message);
                }
            };
        }
        // Detaching the listener blocks a second request and a second schedule of the same task
        // while the countdown runs; mHandler reattaches it when the countdown ends.
        bt_getCode.setOnClickListener(null);
        // The first tick fires after one second, then one per second: 120 gives 119, 118, … 0, and
        // the tick reaching -1 ends it, about 121 seconds in all.
        timer.schedule(task, 1000, 1000);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown and drops queued ticks and replies so no message touches the views
        // after the activity is gone.
        stopTimer();
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * A cancelled Timer or TimerTask cannot be scheduled again, so both are nulled and Countdown
     * builds fresh ones next time.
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
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
            case R.id.bt_getCode:
                // The same empty and mobile-format checks as checkInfor; the account must look
                // like an 11-digit mobile number.
                if(TextUtils.isEmpty(edt_zf.getText().toString())){
                    ToastUtils.disPlayLong(this,"支付宝账号不能为空");
                }else if(!isMobileNO(edt_zf.getText().toString())){
                    ToastUtils.disPlayLong(this,"支付宝账号格式不正确");
                }else {
                    getalipayvalikey();
                    // The countdown starts as soon as the request is sent, whatever the server
                    // later replies.
                    Countdown();
                }
                break;
            case R.id.bt_sure:
                checkInfor();
                break;

        }
    }

    /**
     * Stores the account in phoneNumber and sends it with the user id; the reply is handled under
     * code 1656.
     */
    private void getalipayvalikey() {
        phoneNumber=edt_zf.getText().toString();
        showLD(getResources().getString(R.string.showLD));
        Map<String, String> params = new HashMap<String, String>();
        params.put("phoneNumber", phoneNumber);
        params.put("userId", MyApp.getInstance().getUserId_2());
        postString(Config.GETALIPAYVALIKEY,params,mHandler,1656);
    }

    /**
     * Sends the account, user id and entered code; the reply is handled under code 1657.
     */
    private void bindingAlipay() {
        showLD(getResources().getString(R.string.showLD));
        Map<String, String> params = new HashMap<String, String>();
        params.put("alipayAccount", phoneNumber);
        params.put("userId", MyApp.getInstance().getUserId_2());
        params.put("valiKey", valiKey);
        LogUtil.logWrite("tag", params.keySet().toString());
        postString(Config.CHANGEALIPAYACCOUNT, params, mHandler, 1657);
    }

    /**
     * phoneNumber and valiKey are re-read from the fields here, so the binding request carries
     * whatever the fields hold at confirm time.
     */
    private void checkInfor() {
        phoneNumber=edt_zf.getText().toString();
        valiKey=edt_code.getText().toString();
        // The code-requested check comes first, so an empty account with no code shows only the
        // get-code prompt.
        if(!hasCode){
            ToastUtils.disPlayLong(this,"请获取验证码");
        }
        else if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.disPlayLong(this, "支付宝账号不能为空");
            return;
        }
        else if(!isMobileNO(phoneNumber)){
             ToastUtils.disPlayLong(this, "支付宝账号格式不正确");
        }
       else if(TextUtils.isEmpty(valiKey)){
            ToastUtils.disPlayLong(this, "验证码不能为空");
        }
        else {
            bindingAlipay();
        }
    }

    /**
     * Returns false for empty input; otherwise the whole string must match, e.g. "13912345678"
     * passes while "12912345678" or a 10-digit number fails.
     */
    public boolean isMobileNO(String mobiles) {
        String telRegex = "[1][356789]\\d{9}";//"[1]"代表第1位为数字1，"[356789]"代表第二位可以为3、5、6、7、8、9中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位
        if (TextUtils.isEmpty(mobiles)) return false;
        else return mobiles.matches(telRegex);
    }

    /**
     * what=-1 carries a request error text; what=1 carries either a countdown tick (arg1 515) or a
     * response body (arg1 1656 or 1657).
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case -1:
                    cancelLD();
                    String res_error=(String)msg.obj;
                    if (NetWorkUtils.isNetworkConnect(ChangeAligpayActivity.this)) {
                        // Only these two exact texts count as a timeout; any other error with a
                        // live network is reported as a server error.
                        if(res_error.equals("java.net.SocketTimeoutException: timeout")||res_error.equals("java.net.SocketTimeoutException")){
                            ToastUtils.disPlayShort(ChangeAligpayActivity.this, "连接超时");
                        }else{
                            ToastUtils.disPlayShort(ChangeAligpayActivity.this, "服务器异常");
                        }
                    } else {
                        ToastUtils.disPlayShort(ChangeAligpayActivity.this, "请检查网络连接");
                    }
                    break;
                case 1:
                    // Countdown ticks did not show the loading dialog, so only request replies
                    // dismiss it.
                    if (msg.arg1 != 515) {
                        cancelLD();
                    }
                    result=(String)msg.obj;
                    LogUtil.logWrite("rag", result);
                    switch (msg.arg1) {
                        case 515:
                            // While time is 0 or more the button shows e.g. "重发(37s)"; the first
                            // tick at -1 restores the idle button.
                            if (time >= 0) {
                                tv_info.setVisibility(View.VISIBLE);
                                bt_getCode.setText("重发(" + time + "s)");
                                bt_getCode.setBackground(getResources().getDrawable(R.drawable.btn_grag));
                            } else {
                                stopTimer();
                                bt_getCode.setOnClickListener(ChangeAligpayActivity.this);
                                bt_getCode.setText("获取验证码");
                                tv_info.setVisibility(View.GONE);
                                bt_getCode.setBackground(getResources().getDrawable(R.drawable.buttonshape));
                            }
                            break;
                        case 1656:
                            try {
                                JSONObject jsonObject=new JSONObject(result);
                                String mes;
                                // Any flag other than "success" leaves hasCode unchanged and shows
                                // the server message.
                                if("success".equals(jsonObject.getString("flag"))){
                                    hasCode=true;
                                }else {
                                    mes=jsonObject.getString("message");
                                    // Drops everything up to the first colon, e.g. "E1:bad code"
                                    // becomes "bad code".
                                    if(mes.contains(":")){
                                        mes=mes.substring(mes.indexOf(":")+1);
                                    }
                                    ToastUtils.disPlayShortCenterWithImage(ChangeAligpayActivity.this,mes,false);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        case 1657:
                            cancelLD();
                            try {
                                JSONObject jsonObject=new JSONObject(result);
                                String mes;
                                if("success".equals(jsonObject.getString("flag"))){
                                    // Request code 11 ties this dialog to onActivityResult; the
                                    // failure dialog below is started without a result.
                                    startActivityForResult(new Intent(ChangeAligpayActivity.this,BindDialogActivity.class).putExtra("result","修改绑定成功"),11);
                                }else {
                                    mes=jsonObject.getString("message");
                                    if(mes.contains(":")){
                                        mes=mes.substring(mes.indexOf(":")+1);
                                    }
                                    startActivity(new Intent(ChangeAligpayActivity.this,BindDialogActivity.class).putExtra("result",mes));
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both codes must be 11; any other return leaves this screen open.
        if(requestCode==11&&resultCode==11){
            setResult(10);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
