/*
 * Second step of changing the phone number: the user types a number, requests an SMS code for it,
 * then submits the code for checking. onClick posts the requests, and their callbacks report back
 * to the one handler with what 1 (code sent) or 4 (code checked). After a successful send, a
 * background thread posts what=2 once a second to count the resend label down through the shared
 * field i, then what=3 to restore the button. The next button gets its listener only after a code
 * has been sent, and a successful check shows a dialog that closes the screen.
 */
package com.elbevel.userCenter.activity;

import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elbevel.application.MyApp;
import com.elbevel.base.HorizontalActivity;
import com.elbevel.bean.IsTure;
import com.elbevel.config.Config;
import com.elbevel.pet.R;
import com.fenlerio.myxutils.MyXutilsCallBack;

import org.xutils.common.Callback.Cancelable;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 修改手机第二步
 */
public class ChangePhone2Activity extends HorizontalActivity implements View.OnClickListener{

    /**
     * Kept as a field so the confirm button's listener, built inside isTure, can dismiss this
     * dialog.
     */
    private AlertDialog dialog;
    private String yzmCheck;
    private EditText phoneEd,yzmEd;
    private TextView back,textView;
    private Button yamButton,nextButton;
    private String token,phone;
    private Cancelable cancelable;
    /**
     * Created on the main thread, so every case runs there and may touch views; codes 1 and 4 are
     * the ones handed to MyXutilsCallBack in onClick, and codes 2 and 3 come from the countdown
     * thread.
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
                    // Shows the value, then decrements i: from 121 the first tick shows 重新发送(121)
                    // and leaves 120, and the worker loop stops once a tick has brought i to 0.
                    yamButton.setText("重新发送("+ i--+")");
                    break;
                case 3:
                    textView.setVisibility(View.INVISIBLE);
                    yamButton.setBackgroundResource(R.drawable.login_button_yuan);
                    yamButton.setText("获取短信验证码");
                    yamButton.setOnClickListener(ChangePhone2Activity.this);
                    break;
                case 4:
                    isTure((IsTure) msg.obj);
                    break;
            }
        }
    };

    private void isTure(IsTure result) {
        // A "fail" flag means the code was rejected; the message is shown unchanged and the screen
        // stays open for another try.
        if("fail".equals(result.getFlag())){
            Toast.makeText(this,result.getMessage(),Toast.LENGTH_SHORT).show();
        }else {
            // Any other flag counts as success: a custom dialog is built whose only button
            // dismisses it and finishes the activity.
            LinearLayout view1 = (LinearLayout) getLayoutInflater().inflate(R.layout.alertdialog_layout, null);
            dialog = new AlertDialog.Builder(this).setView(view1).create();
            TextView tv_text_alert_dialog = (TextView) view1.findViewById(R.id.alert_text);
            tv_text_alert_dialog.setText("手机验证修改成功");
            TextView sure = (TextView) view1.findViewById(R.id.alert_button);
            sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.show();
        }

    }

    /**
     * Seconds left on the resend countdown; the worker thread reads it while the handler
     * decrements it on the main thread, which is why it is volatile.
     */
    private volatile int i = 121;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置透明状态栏
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_change_phone2);
        // This user id is sent with the code request as the Config.USERNAME parameter.
        token = MyApp.getInstance().getUserId_2();
        init();
    }

    private void settingYzm(IsTure ry) {
        Log.i("chen", "settingYzm: ");
        if("fail".equals(ry.getFlag())){

            // Shows only the part of the server message between its first and second colon, e.g.
            // "a:b:c" shows "b".
            Toast.makeText(this,ry.getMessage().split(":")[1],Toast.LENGTH_SHORT).show();
        }else {
            textView.setVisibility(View.VISIBLE);
            yamButton.setBackgroundResource(R.drawable.login_button_yuan2);
            // Removing the listener blocks repeat requests during the countdown; handler case 3
            // sets it again.
            yamButton.setOnClickListener(null);
            // Reset here so every successful send starts the countdown at 121.
            i = 121;
            new Thread(){
                @Override
                public void run() {
                    super.run();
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

        phoneEd = (EditText) findViewById(R.id.change_phone2_phone);
        yzmEd = (EditText) findViewById(R.id.change_phone2_yzm);
        textView = (TextView) findViewById(R.id.change_phone2_text_yanzheng);
        // Hidden until a code has been sent; settingYzm shows it and handler case 3 hides it
        // again.
        textView.setVisibility(View.INVISIBLE);

        // No listener is set here, so the next button does nothing until settingYzm succeeds.
        nextButton = (Button) findViewById(R.id.change_phone2_next);
        yamButton = (Button) findViewById(R.id.change_phone2_button_yzm);
        yamButton.setOnClickListener(this);
        back = (TextView) findViewById(R.id.change_phone2_back);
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
            case R.id.change_phone2_button_yzm:
                // Saved in the field so the later check sends the number the code went to, not
                // whatever phoneEd holds by then.
                phone = phoneEd.getText().toString();
                if(TextUtils.isEmpty(phone)){
                    Toast.makeText(this,"请输入手机号",Toast.LENGTH_SHORT).show();
                }else if(phone.length()!=11){
                    Toast.makeText(this,"手机号格式不正确",Toast.LENGTH_SHORT).show();
                }else{
                    RequestParams params = new RequestParams(Config.PHONE_YZ_URL);
                    params.addBodyParameter("phoneNumber",phone);
                    params.addBodyParameter(Config.USERNAME,token);
                    params.addBodyParameter("type","old");
                    // The callback gets handler and code 1, so the reply reaches handler case 1
                    // and then settingYzm.
                    cancelable = x.http().post(params, new MyXutilsCallBack(new IsTure(),handler,1));
                }
                break;
            case R.id.change_phone2_next:
                String yzm = yzmEd.getText().toString();
                if(TextUtils.isEmpty(yzm)){
                    Toast.makeText(this,"验证码不能为空",Toast.LENGTH_SHORT).show();
                }else {
                    RequestParams params = new RequestParams(Config.YZM_YZ_URL);
                    // Uses the phone saved at the code request; the reply comes back through
                    // handler case 4 to isTure.
                    params.addBodyParameter("phoneNumber",phone);
                    params.addBodyParameter("valiKey",yzm);
                    x.http().post(params, new MyXutilsCallBack(new IsTure(),handler,4));

                }
                break;


        }
    }
}
