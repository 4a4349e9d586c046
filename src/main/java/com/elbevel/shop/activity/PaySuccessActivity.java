/*
 * Payment-success page. The back and confirm buttons both only finish this activity, so whatever
 * happens next is up to the screen underneath it.
 */
package com.elbevel.shop.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elbevel.base.BaseActivity;
import com.elbevel.pet.R;
import com.fenlerio.systemBarTintManager.SystemBarTintManager;

/**
 * 支付成功页。关闭后回到支付页，支付页据 MyApp 中的支付结果一并关闭。
 */
public class PaySuccessActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_back, tv_sure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On KitKat and later the status bar is made translucent and tinted with the main colour.
        // This is set up before setContentView inflates the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.mainColor);
        }
        setContentView(R.layout.activity_pay_success);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        tv_back.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
