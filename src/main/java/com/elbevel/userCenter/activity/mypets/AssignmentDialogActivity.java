/*
 * Shows a two-button confirmation and reports the choice only through the result code. Without a
 * "shopcart" extra, confirm returns -1 (Activity.RESULT_OK) and cancel sets nothing, leaving
 * RESULT_CANCELED. With "shopcart", confirm returns 1 and cancel returns 2. Text from "msg" or
 * "shopcart" replaces the layout's text when non-empty.
 */
package com.elbevel.userCenter.activity.mypets;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elbevel.pet.R;

public class AssignmentDialogActivity extends Activity implements View.OnClickListener{
    private TextView tv_cancle, tv_submit, textView;
    private String msg = "";
    /**
     * -1 is the default mode; 1 marks a launch with the "shopcart" extra, which changes both
     * result codes.
     */
    private int type = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A tap outside does not dismiss the dialog, so a result comes only from the buttons or
        // the back key.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.dialog_assignment);
        // When both extras are present, "msg" wins and type stays -1.
        if (getIntent().hasExtra("msg")) {
            msg = getIntent().getStringExtra("msg");
        }else if (getIntent().hasExtra("shopcart")) {
            msg = getIntent().getStringExtra("shopcart");
            type = 1;
        }
        initView();
    }

    private void initView() {
        tv_cancle = (TextView) findViewById(R.id.tv_cancle);
        tv_cancle.setOnClickListener(this);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
        textView = (TextView) findViewById(R.id.tv_infor);
        // An empty message keeps the layout's own text.
        if (!msg.equals("")) {
            textView.setText(msg);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                if (type==1) {
                    setResult(type);
                }else{
                    setResult(-1);
                }
                finish();
                break;
            case R.id.tv_cancle:
                if (type==1) {
                    setResult(2);
                    finish();
                }else{
                    finish();
                }
                break;
        }
    }
}
