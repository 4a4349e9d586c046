/*
 * Dialog-style screen that shows the bindzfres string, or the result extra if one is given, and
 * whose OK button returns result code 11 and closes; touching outside does not dismiss it.
 */
package com.elbevel.userCenter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elbevel.pet.R;

public class BindDialogActivity extends Activity implements View.OnClickListener {
    private TextView tv_sure;
    private TextView tv_infor;
    private String result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(false);
        setContentView(R.layout.dialog_bind);
        initView();
    }

    private void initView() {
        tv_infor = (TextView) findViewById(R.id.tv_infor);

        tv_infor.setText(getResources().getString(R.string.bindzfres));
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(this);
        if (getIntent().hasExtra("result")) {
            result = getIntent().getStringExtra("result");
            tv_infor.setText(result);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sure:
                // BindZfActivity treats result 11 on its request 11 as a confirmed bind.
                setResult(11);
                finish();
                break;
        }
    }
}
