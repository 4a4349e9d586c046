/*
 * Dialog-style activity with two buttons: submit sets RESULT_OK and closes, while cancel only
 * closes. Touching outside does nothing, but the system back key still finishes it without setting
 * a result, which the caller receives the same way as a cancel.
 */
package com.elbevel.userCenter.activity.mypets;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elbevel.pet.R;

/**
 * 添加宠物前的确认框：保存后部分信息不能再修改。确认返回 RESULT_OK，取消不设结果（RESULT_CANCELED）。
 */
public class CanchangeDialogActivity extends Activity implements View.OnClickListener {
    private TextView tv_cancle, tv_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 只能点按钮关闭
        setFinishOnTouchOutside(false);
        setContentView(R.layout.dialog_canchange);
        tv_cancle = (TextView) findViewById(R.id.tv_cancle);
        tv_cancle.setOnClickListener(this);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.tv_cancle:
                finish();
                break;
        }
    }
}
