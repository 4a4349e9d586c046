/*
 * Changes either the login password (flag extra "1") or the payment password (flag "2"), choosing
 * layout, title and endpoint from that flag. The submit button checks the three fields locally,
 * then posts MD5 hashes of the passwords with the user id. The reply reaches handler as an IsTure
 * message with what 1; settingYzm shows the server message on "fail" or a success dialog that
 * closes the screen. A checkbox switches all three fields between masked and plain text.
 */
package com.elbevel.userCenter.activity;

import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elbevel.application.MyApp;
import com.elbevel.base.BaseActivity;
import com.elbevel.bean.IsTure;
import com.elbevel.config.Config;
import com.elbevel.pet.R;
import com.fenlerio.myxutils.MyXutilsCallBack;
import com.fenlerio.systemBarTintManager.SystemBarTintManager;

import org.xutils.common.Callback;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ChangePasswordActivity extends BaseActivity {
    private TextView back;
    private TextView submit;
    private CheckBox checkBox;
    private EditText password;
    private EditText repwd;
    private EditText oldPwd;
    private String token;
    /**
     * Kept so onDestroy can cancel a request still in flight.
     */
    private Callback.Cancelable cancelable;
    private TextView title;
    private String flag;
    private AlertDialog dialog;
    /**
     * Only what=1 is handled; its obj must be an IsTure, as built by the callback given to each
     * post.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    IsTure isTure = (IsTure) msg.obj;
                    settingYzm(isTure);
                    break;
            }
        }
    };
    private String phone;

    /**
     * Any flag other than "fail" is treated as success and shows the dialog.
     */
    private void settingYzm(IsTure obj) {
        Log.i("chen", "settingYzm: " + obj.getMessage().toString());
        if ("fail".equals(obj.getFlag())) {
            Toast.makeText(this, obj.getMessage(), Toast.LENGTH_SHORT).show();
        } else {
            LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.alertdialog_layout, null);
            dialog = new AlertDialog.Builder(this).setView(view).create();

            TextView textView = (TextView) view.findViewById(R.id.alert_text);
            // With a flag other than "1" or "2" the dialog text stays as the layout defines it.
            if ("1".equals(flag)) {
                textView.setText("登录密码修改成功");
            } else if ("2".equals(flag)) {
                textView.setText("交易密码修改成功");
            }
            TextView button = (TextView) view.findViewById(R.id.alert_button);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses before finishing so the dialog does not outlive the activity
                    // window.
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.show();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.mainColor);
        }
        // This id is sent under Config.USERNAME in both requests.
        token = MyApp.getInstance().getUserId_2();
        // The extra must be "1" or "2": a null value makes the string switch throw, and any other
        // value sets no layout, so init finds no views.
        flag = getIntent().getStringExtra("flag");
        switch (flag) {
            case "1":
                setContentView(R.layout.activity_change_password); // 登录密码
                break;
            case "2":
                setContentView(R.layout.activity_change_password2); // 交易密码
                break;
        }
        init();

    }


    private void init() {
        title = (TextView) findViewById(R.id.change_password_title);
        if (flag.equals("1")) {
            title.setText("修改登录密码");
        } else if (flag.equals("2")) {
            title.setText("修改交易密码");
        }
        password = (EditText) findViewById(R.id.change_password_repwd);
        repwd = (EditText) findViewById(R.id.change_password_sure_repwd);
        oldPwd = (EditText) findViewById(R.id.change_password_old_password);
        oldPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        repwd.setTransformationMethod(PasswordTransformationMethod.getInstance());


        submit = (TextView) findViewById(R.id.change_password_next);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldPwdText = oldPwd.getText().toString();
                String passwordText = password.getText().toString();
                String repwdText = repwd.getText().toString();
                // Checks run in this order and stop at the first failure, so empty fields are
                // reported before a same-as-old or mismatch error.
                if (TextUtils.isEmpty(oldPwdText)) {
                    Toast.makeText(ChangePasswordActivity.this, "原密码不能为空", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(passwordText)) {
                    Toast.makeText(ChangePasswordActivity.this, "新密码不能为空", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(repwdText)) {
                    Toast.makeText(ChangePasswordActivity.this, "确认密码不能为空", Toast.LENGTH_SHORT).show();
                } else if (passwordText.equals(oldPwdText)) {
                    Toast.makeText(ChangePasswordActivity.this, "原密码与新密码相同，不用修改", Toast.LENGTH_SHORT).show();
                } else if (!repwdText.equals(passwordText)) {
                    Toast.makeText(ChangePasswordActivity.this, "两次密码不一致", Toast.LENGTH_SHORT).show();
                } else {
                    // The range 6 to 16 is checked for both flags, e.g. a 5- or 17-character
                    // password is rejected; only the toast text depends on the flag.
                    if (passwordText.length() > 16 || passwordText.length() < 6) {
                        if (flag.equals("2")) {
                            Toast.makeText(ChangePasswordActivity.this, "密码由6位数字组成", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ChangePasswordActivity.this, "密码由6-16位英文字母或数字组成", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Log.i("chen", "onClick: chen");
                        if ("1".equals(flag)) {
                            RequestParams params = new RequestParams(Config.CHANGE_LOGIN_PWD_URL);
                            params.addBodyParameter(Config.USERNAME, token);
                            // Only MD5 hashes of the passwords leave the device, never the plain
                            // text.
                            params.addBodyParameter("oldPassword", MD5.md5(oldPwdText));
                            params.addBodyParameter("nowPassword", MD5.md5(passwordText));
                            // The callback fills a new IsTure from the reply and posts it to
                            // handler with what 1.
                            cancelable = x.http().post(params, new MyXutilsCallBack(new IsTure(), handler, 1));


                        } else if ("2".equals(flag)) {
                            RequestParams params = new RequestParams(Config.CHANGE_PAY_PWD_URL);
                            params.addBodyParameter(Config.USERNAME, token);
                            params.addBodyParameter("payKeyword", MD5.md5(oldPwdText));
                            params.addBodyParameter("newPayKeyword", MD5.md5(passwordText));
                            // Only the payment-password request also sends the hashed
                            // confirmation.
                            params.addBodyParameter("confirmNewPayKeyword", MD5.md5(repwdText));
                            cancelable = x.http().post(params, new MyXutilsCallBack(new IsTure(), handler, 1));
                        }
                    }
                }
            }
        });

        checkBox = (CheckBox) findViewById(R.id.change_password_checkbox);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // HideReturnsTransformationMethod shows the text as typed;
                // PasswordTransformationMethod masks it again.
                if (checkBox.isChecked()) {
                    oldPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    repwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    oldPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    repwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });


        back = (TextView) findViewById(R.id.change_password_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    @Override
    protected void onDestroy() {
        // cancelable is null until the first submit passes validation, hence the check.
        if (cancelable != null) {
            cancelable.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
