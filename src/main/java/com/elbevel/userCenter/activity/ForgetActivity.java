/*
 * Runs the first step of password recovery: it requests an SMS code for a phone number, then
 * verifies that code before opening the new-password screen. Network results come back through the
 * handler as code 1 (code request, handled by settingYzm) and code 4 (verification, handled by
 * isTure). A successful code request starts a background thread that posts code 2 every second to
 * count the button down and code 3 to restore it. The counter i is shared: that thread reads it
 * and the main thread decrements it.
 */
package com.elbevel.userCenter.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elbevel.base.BaseActivity;
import com.elbevel.bean.IsTure;
import com.elbevel.config.Config;
import com.elbevel.pet.R;
import com.fenlerio.myxutils.MyXutilsCallBack;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class ForgetActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneEd;
    private EditText yzmEd;
    private TextView textView;
    private Button yamButton;
    private TextView nextButton;
    private TextView back;
    private String yzmCheck;
    /**
     * Phone number read at the last button press; isTure forwards it to Forget2Activity.
     */
    private String phone;
    private org.xutils.common.Callback.Cancelable cancelable;
    /**
     * Bound to the main thread, so every case may update views; codes 2 and 3 come from the
     * countdown thread, codes 1 and 4 from the request callbacks.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    settingYzm((IsTure) msg.obj);
                    break;
                case 2:
                    // Shows i and then decrements it, so after a press sets i to 120 the label
                    // runs 120, 119, and so on down to 1.
                    yamButton.setText("重新发送(" + i-- + ")");
                    // After label 2 is shown the counter is 1, so the button becomes clickable
                    // again during the last second.
                    if (i == 1) {
                        yamButton.setOnClickListener(ForgetActivity.this);
                    }
                    break;
                // Posted once the thread sees i at zero: hides the hint, restores the normal
                // background and label, and reattaches the listener.
                case 3:
                    textView.setVisibility(View.INVISIBLE);
                    yamButton.setBackgroundResource(R.drawable.login_button_yuan);
                    yamButton.setText("获取短信验证码");
                    yamButton.setOnClickListener(ForgetActivity.this);
                    break;
                case 4:
                    isTure((IsTure) msg.obj);
                    break;
            }
        }
    };

    /**
     * Volatile because the countdown thread reads it while the main thread writes it; each press
     * of the code button sets it to 120.
     */
    private volatile int i = 121;
    private Thread countdown;

    /**
     * Result of code verification. On "fail" the whole message is toasted; otherwise the phone
     * goes to Forget2Activity and this screen finishes, so back does not return here.
     */
    private void isTure(IsTure b) {
        if ("fail".equals(b.getFlag())) {
            Toast.makeText(this, b.getMessage(), Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(this, Forget2Activity.class);
            intent.putExtra("phone", phone);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 19) {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_forget);
        init();
    }

    /**
     * On success it shows the hint, switches to the second background and detaches the button
     * listener, so no second request can be made while the countdown runs.
     */
    private void settingYzm(IsTure ry) {
        if ("fail".equals(ry.getFlag())) {
            Toast.makeText(this, ry.getMessage().split(":")[1], Toast.LENGTH_SHORT).show();
        } else {
            textView.setVisibility(View.VISIBLE);
            yamButton.setBackgroundResource(R.drawable.login_button_yuan2);
            yamButton.setOnClickListener(null);
            countdown = new Thread() {
                @Override
                public void run() {
                    super.run();
                    // The loop only reads i; the decrement happens in case 2 on the main thread.
                    // The thread therefore keeps posting, about once a second, until the handler
                    // has brought i to zero.
                    while (i > 0) {
                        try {
                            Message m = new Message();
                            m.what = 2;
                            handler.sendMessage(m);
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                    Message m = new Message();
                    m.what = 3;
                    handler.sendMessage(m);
                }
            };
            countdown.start();
            nextButton.setOnClickListener(this);
        }
    }

    private void init() {
        phoneEd = (EditText) findViewById(R.id.forget_phone);
        yzmEd = (EditText) findViewById(R.id.forget_yzm);
        textView = (TextView) findViewById(R.id.forget_text_yanzheng);
        textView.setVisibility(View.INVISIBLE);
        nextButton = (TextView) findViewById(R.id.forget_next);
        yamButton = (Button) findViewById(R.id.forget_button_yzm);
        yamButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        back = (TextView) findViewById(R.id.forget_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forget_button_yzm:// 验证码按钮
                i = 120;
                // i is reset before validation, so a rejected number still resets the counter.
                phone = phoneEd.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else if (phone.length() != 11) {
                    Toast.makeText(this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
                } else {
                    RequestParams params = new RequestParams(Config.YZM_URL);
                    params.addBodyParameter("phoneNumber", phone);
                    cancelable = x.http().post(params, new MyXutilsCallBack(new IsTure(), handler, 1));
                }
                break;
            case R.id.forget_next:// 下一步按钮
                String yzm = yzmEd.getText().toString();
                phone = phoneEd.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else if (!isMobileNO(phone)) {
                    Toast.makeText(this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(yzm)) {
                    Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    RequestParams params = new RequestParams(Config.YZM_YZ_URL);
                    params.addBodyParameter("phoneNumber", phone);
                    params.addBodyParameter("valiKey", yzm);
                    // Code 4 routes the verification result to isTure.
                    x.http().post(params, new MyXutilsCallBack(new IsTure(), handler, 4));
                }
                break;
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // Interrupting wakes the thread from sleep so it returns; removing codes 2 and 3 drops
        // ticks already queued.
        if (countdown != null) {
            countdown.interrupt();
        }
        handler.removeMessages(2);
        handler.removeMessages(3);
    }

    /**
     * 方法描述：判断手机格式是否正确
     *
     * @param mobiles 输入的手机号
     * @return boolean
     */
    public boolean isMobileNO(String mobiles) {
        // String.matches must cover the whole input, so anything other than exactly 11 characters
        // fails, as does a number whose second digit is 2.
        String telRegex = "[1][356789]\\d{9}";//"[1]"代表第1位为数字1，"[356789]"代表第二位可以为3、5、6、7、8、9中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位
        // Empty or null input returns false before any matching.
        if (TextUtils.isEmpty(mobiles))
            return false;
        else
            return mobiles.matches(telRegex);
    }
}
