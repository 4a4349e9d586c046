/*
 * Dialog-style activity that shows the error text passed under the "weixin" extra. The only click
 * listener is on the confirm button, and a click finishes it.
 */
package com.elbevel.shop.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elbevel.pet.R;

/**
 * 支付异常提示框：显示 "weixin" 中带来的错误信息，点确定关闭
 */
public class DialogPayException extends Activity implements View.OnClickListener {
    private TextView tv_message, tv_sure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_exception);
        tv_message = (TextView) findViewById(R.id.tv_message);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        // When the extra is absent the message view gets null text and shows empty.
        tv_message.setText(getIntent().getStringExtra("weixin"));
        tv_sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
