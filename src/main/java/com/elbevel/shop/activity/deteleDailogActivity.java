/*
 * Confirmation dialog for deleting an address. Confirm finishes with result code 9; cancel
 * finishes without setting a result, so the caller receives RESULT_CANCELED.
 */
package com.elbevel.shop.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elbevel.pet.R;

/**
 * 删除收货地址的确认框：确定返回结果码 9（调用方收到后删除），取消不设结果直接关闭
 */
public class deteleDailogActivity extends Activity implements View.OnClickListener {
    private TextView tv_cancle, tv_sure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touches outside the dialog window do not dismiss it. A stray tap therefore never counts
        // as cancel or confirm.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.dialog_detele_address);
        tv_cancle = (TextView) findViewById(R.id.tv_cancle);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        tv_cancle.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sure:
                setResult(9);
                finish();
                break;
            case R.id.tv_cancle:
                finish();
                break;
        }
    }
}
