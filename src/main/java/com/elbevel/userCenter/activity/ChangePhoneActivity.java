/*
 * First step of changing the phone number: the user enters a number, requests an SMS code and
 * submits it, and a successful check opens ChangePhone2Activity with the number as the "phone"
 * extra. onClick posts both requests, and their callbacks report to the handler with what 1 (code
 * sent) or 4 (code checked). After a successful send, a background thread posts what=2 each second
 * while the shared counter i is positive and what=3 when it ends, driving the resend label. The
 * next button gets its listener only after a code has been sent.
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
import android.widget.Toast;

import com.elbevel.application.MyApp;
import com.elbevel.base.BaseActivity;
import com.elbevel.bean.IsTure;
import com.elbevel.config.Config;
import com.elbevel.pet.R;
import com.fenlerio.logUtils.LogUtil;
import com.fenlerio.myxutils.MyXutilsCallBack;
import com.fenlerio.systemBarTintManager.SystemBarTintManager;

import org.xutils.common.Callback.Cancelable;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ChangePhoneActivity extends BaseActivity implements View.OnClickListener{

    private String yzmCheck;
    private EditText phoneEd,yzmEd;
    private TextView back,textView;
    private TextView yamButton,nextButton;
    private String token,phone;
    private Cancelable cancelable;
    /**
     * Runs on the main thread it was created on; codes 1 and 4 come from the request callbacks, 2
     * and 3 from the countdown thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    settingYzm((IsTure) msg.obj);
                    break;
                case 2:
                    // Shows, then decrements i: with onClick having set i to 120, the label runs
                    // 120, 119 and so on.
                    yamButton.setText("重新发送("+ i--+")");
                    // After the tick that shows 2, i is 1, so resending is allowed again one tick
                    // before case 3 resets the button's look.
                    if(i==1){
                        yamButton.setOnClickListener(ChangePhoneActivity.this);
                    }
                    break;
                case 3:
                    textView.setVisibility(View.INVISIBLE);
                    yamButton.setBackgroundResource(R.drawable.login_button_yuan);
                    yamButton.setText("获取短信验证码");
                    yamButton.setOnClickListener(ChangePhoneActivity.this);
                    break;
                case 4:
                    isTure((IsTure) msg.obj);
                    break;
            }
        }
    };

    private void isTure(IsTure result) {
        if("fail".equals(result.getFlag())){
            Toast.makeText(this,result.getMessage(),Toast.LENGTH_SHORT).show();
        }else {
            // This local Intent named i hides the counter field only inside this block.
            Intent i = new Intent(this,ChangePhone2Activity.class);
            i.putExtra("phone",phone);
            startActivity(i);
            // Finishing takes this step off the back stack, so pressing back in the second step
            // does not return here.
            finish();
        }
    }

    /**
     * Counter shared with the worker thread; onClick sets it to 120 before each code request, so
     * this initial 121 is replaced before any countdown.
     */
    private volatile int i = 121;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置透明状态栏
        if (Build.VERSION.SDK_INT >= 19) {
            // On API 19 and above the status bar is made translucent with the mainColor tint drawn
            // behind it.
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.mainColor);
        }
        setContentView(R.layout.activity_change_phone);
        token = MyApp.getInstance().getUserId_2();
        init();
    }

    private void settingYzm(IsTure ry) {

        if("fail".equals(ry.getFlag())){
            // The full server message is shown and also written to the log.
            Toast.makeText(this,ry.getMessage(),Toast.LENGTH_SHORT).show();
            LogUtil.logWrite("zyr~~",ry.getMessage());
        }else {
            textView.setVisibility(View.VISIBLE);
            yamButton.setBackgroundResource(R.drawable.login_button_yuan2);
            // Clicks are blocked for the countdown; handler case 2 at i==1 or case 3 restores
            // them.
            yamButton.setOnClickListener(null);
            new Thread(){
                @Override
                public void run() {
                    super.run();
                    // The loop ends once the main-thread handler brings i down to 0 or below.
                    while (i > 0){
                        try {
                            Message message = new Message();
                            message.what=2;
                            handler.sendMessage(message);
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    Message message = new Message();
                    message.what=3;
                    handler.sendMessage(message);
                }
            }.start();
            //下一步
            nextButton.setOnClickListener(this);
        }
    }


    private void init() {

        phoneEd = (EditText) findViewById(R.id.change_phone_phone);
        yzmEd = (EditText) findViewById(R.id.change_phone_yzm);
        textView = (TextView) findViewById(R.id.change_phone_text_yanzheng);
        textView.setVisibility(View.INVISIBLE);

        nextButton = (TextView) findViewById(R.id.change_phone_next);
        yamButton = (TextView) findViewById(R.id.change_phone_button_yzm);
        yamButton.setOnClickListener(this);
        back = (TextView) findViewById(R.id.change_phone_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.change_phone_button_yzm:
                // Set before validation, so the next countdown always starts at 120 wherever the
                // previous one stopped.
                i = 120;
                phone = phoneEd.getText().toString();
                if(TextUtils.isEmpty(phone)){
                    Toast.makeText(this,"请输入手机号",Toast.LENGTH_SHORT).show();
                }else if(phone.length()!=11){
                    Toast.makeText(this,"手机号格式不正确",Toast.LENGTH_SHORT).show();
                }else{
                    // This step requests the code from Config.REGISTER_YZM_URL, while the second
                    // step uses Config.PHONE_YZ_URL.
                    RequestParams params = new RequestParams(Config.REGISTER_YZM_URL);
                    params.addBodyParameter("phoneNumber",phone);
                    params.addBodyParameter(Config.USERNAME,token);
                    params.addBodyParameter("type","old");
                    // Callback code 1 routes the reply to handler case 1 and settingYzm.
                    cancelable = x.http().post(params, new MyXutilsCallBack(new IsTure(),handler,1));
                }
                break;
            case R.id.change_phone_next:
                String yzm = yzmEd.getText().toString();
                if(TextUtils.isEmpty(yzm)){
                    Toast.makeText(this,"验证码不能为空",Toast.LENGTH_SHORT).show();
                }else {
                    RequestParams params = new RequestParams(Config.YZM_YZ_URL);
                    // Sends the number saved at the code request, not the current text of phoneEd;
                    // the reply goes through case 4 to isTure.
                    params.addBodyParameter("phoneNumber",phone);
                    params.addBodyParameter("valiKey",yzm);
                    x.http().post(params, new MyXutilsCallBack(new IsTure(),handler,4));

                }
                break;


        }
    }
}
