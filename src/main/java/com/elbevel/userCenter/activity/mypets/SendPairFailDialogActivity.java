/*
 * Shows a dialog-styled screen with one confirm button that closes it. No result is returned to
 * the screen that opened it.
 */
package com.elbevel.userCenter.activity.mypets;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elbevel.pet.R;

/**
 * 配对邀请发不出去时的提示框（两只宠物性别相同），点“确定”关闭
 */
public class SendPairFailDialogActivity extends Activity implements View.OnClickListener {
    private TextView tv_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A touch outside the window does not close it, so the dialog has to be dismissed with the
        // button.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.dialog_send_pair_fail);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only tv_submit is registered with this listener, so any click here means confirm.
        finish();
    }
}
