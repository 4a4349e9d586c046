/*
 * Handles sign-in. init pre-fills the fields from the "loginInfo" preferences, and login checks
 * the input and posts the credentials together with the push client id. The reply reaches handler,
 * which passes the parsed Register to setRegister. On success, setRegister saves the user id, the
 * user name and, if the checkbox is ticked, the password, then closes the screen with result code
 * 10. The register and forgot-password links open those screens and close this one.
 */
package com.elbevel.userCenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.elbevel.application.MyApp;
import com.elbevel.base.HorizontalActivity;
import com.elbevel.bean.Register;
import com.elbevel.config.Config;
import com.elbevel.pet.R;
import com.fenlerio.IM.IMUtils;
import com.fenlerio.logUtils.LogUtil;
import com.fenlerio.myxutils.MyXutilsCallBack;

import org.xutils.common.Callback.Cancelable;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class LoginActivity extends HorizontalActivity implements View.OnClickListener {

    private Handler handlerMy;
    private EditText username, password;
    private CheckBox checkBox;
    private Button loginButton;
    private TextView registerText, closeText, forgetText;
    private String usernameText, passwordText;
    private Cancelable cancelable;
    /**
     * Only what code 1 is handled, the same code passed to the xUtils callback in login; msg.obj
     * is then cast to Register.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    setRegister((Register) msg.obj);
                    break;
            }
        }
    };

    private void setRegister(Register obj) {
        LogUtil.logWrite("tag", obj.toString());
        // On "fail" the toast shows the text after the first colon of the server message, e.g.
        // "error:wrong password" shows "wrong password"; nothing is saved.
        if ("fail".equals(obj.getFlag())){
            Toast.makeText(LoginActivity.this, obj.getMessage().split(":")[1],Toast.LENGTH_SHORT).show();
            return;
        }
        SharedPreferences sp = getSharedPreferences("loginInfo", Activity.MODE_PRIVATE);
        Editor editor = sp.edit();
        // The user id is stored under the key "token"; MessageActivity reads this key back as the
        // token it sends with its request.
        editor.putString("token", "" + obj.getUserId());
        editor.putString("username", usernameText);
        MyApp.getInstance().setUserId("" + obj.getUserId());
        // An unticked box overwrites any stored password with "" and clears the flag, so init
        // leaves the password field empty next time.
        if (checkBox.isChecked()) {
            editor.putString("password", passwordText);
            editor.putBoolean("isChecked", true);
        } else {
            editor.putString("password", "");
            editor.putBoolean("isChecked", false);
        }
        editor.commit();
        // Result code 10 tells the calling screen that the login succeeded before this screen
        // finishes.
        setResult(10);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status bar is requested only from KitKat on, since that window flag does
        // not exist on older API levels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_login);
        init();
    }

    private void init() {
        username = (EditText) findViewById(R.id.login_username);
        password = (EditText) findViewById(R.id.login_password);
        checkBox = (CheckBox) findViewById(R.id.login_save_password);
        SharedPreferences sp = getSharedPreferences("loginInfo", Activity.MODE_PRIVATE);
        // Only the remembered-password flag decides whether the password is restored; the user
        // name is restored in both branches.
        if (sp.getBoolean("isChecked", false)) {
            checkBox.setChecked(true);
            username.setText(sp.getString("username", ""));
            password.setText(sp.getString("password", ""));
        } else {
            checkBox.setChecked(false);
            username.setText(sp.getString("username", ""));
            password.setText("");
        }
        loginButton = (Button) findViewById(R.id.login_login_button);
        loginButton.setOnClickListener(this);

        registerText = (TextView) findViewById(R.id.login_register);
        registerText.setOnClickListener(this);
        closeText = (TextView) findViewById(R.id.login_close);
        closeText.setOnClickListener(this);
        forgetText = (TextView) findViewById(R.id.login_forget_password);
        forgetText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            /**
             * 注册按钮按下后跳转至注册界面
             */
            case R.id.login_register:
                startActivity(new Intent(this, RegisterActivity.class));
                finish();
                break;

            /**
             * 关闭按钮按下后关闭登陆界面
             */
            case R.id.login_close:
                finish();
                break;

            /**
             * 登陆按钮按下后进行登陆
             */
            case R.id.login_login_button:
                login();
                break;

            /**
             * 忘记密码点击事件，跳转至找回密码界面
             */
            case R.id.login_forget_password:
                startActivity(new Intent(LoginActivity.this, ForgetActivity.class));
                finish();
                break;
        }
    }

    /**
     * 登陆函数
     */
    private void login() {
        // The input is copied into fields because setRegister reads them later, when the
        // asynchronous reply arrives.
        usernameText = username.getText().toString();
        passwordText = password.getText().toString();
        if (TextUtils.isEmpty(usernameText)) {
            Toast.makeText(LoginActivity.this, "用户名不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(passwordText)) {
            Toast.makeText(LoginActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params = new RequestParams(Config.LOGIN_URL);
        params.addBodyParameter("userName",usernameText);
        params.addBodyParameter("password",passwordText);
        params.addBodyParameter("clientId", PushManager.getInstance().getClientid(this));
        LogUtil.logWrite("PushService2=", PushManager.getInstance().getClientid(this));
        // The xUtils post runs asynchronously, so the lines after it run at once: the user name is
        // set on MyApp and IM is initialised before the server answers, and whether or not the
        // login later fails.
        cancelable = x.http().post(params,new MyXutilsCallBack(new
                Register(),handler,1));
        MyApp.getInstance().setUserName(usernameText);
        IMUtils.init(LoginActivity.this);
    }
}
