/*
 * Shows the refund re-apply prompt as a screen that tapping outside cannot close; its recommit
 * button returns RESULT_OK to the caller and finishes.
 */
package com.elbevel.userCenter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elbevel.pet.R;

/**
 * 申请退款二次申请弹出框
 */

public class DialogApplyRefundActivity extends Activity implements View.OnClickListener {

    private TextView tv_recommit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the recommit button or the back key closes it, and back leaves the default
        // RESULT_CANCELED.
        setFinishOnTouchOutside(false);

        setContentView(R.layout.dialog_apply_refund);

        initView();

    }

    private void initView() {
        tv_recommit = (TextView) findViewById(R.id.tv_recommit);
        tv_recommit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_recommit:
                setResult(RESULT_OK);
                finish();
                break;
        }

    }
}
