/*
 * Menu screen for account security: each row opens another screen, and the back row closes this
 * one. Both password rows open ChangePasswordActivity and say which password to change through the
 * string extra flag, "1" for the login password and "2" for the payment password. The phone row
 * opens ChangePhoneActivity with no extras.
 */
package com.elbevel.userCenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elbevel.base.BaseActivity;
import com.elbevel.pet.R;

/**
 * 账户与安全：修改登录密码、修改交易密码、更换绑定手机号
 */
public class SafetyActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safety);
        findViewById(R.id.safety_back).setOnClickListener(this);
        findViewById(R.id.safety_login_password).setOnClickListener(this);
        findViewById(R.id.safety_pay_password).setOnClickListener(this);
        findViewById(R.id.safety_phone).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.safety_back:
                finish();
                break;
            case R.id.safety_login_password://登录密码
                // The extra is put as a String, not an int, so the receiving screen has to read it
                // as a string.
                startActivity(new Intent(this, ChangePasswordActivity.class).putExtra("flag", "1"));
                break;
            case R.id.safety_pay_password://交易密码
                startActivity(new Intent(this, ChangePasswordActivity.class).putExtra("flag", "2"));
                break;
            case R.id.safety_phone://更换手机号
                startActivity(new Intent(this, ChangePhoneActivity.class));
                break;
        }
    }
}
