/*
 * Shows the user agreement from its layout. The only behaviour is the back text view, which
 * finishes the activity.
 */
package com.elbevel.userCenter.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elbevel.base.BaseActivity;
import com.elbevel.pet.R;

/**
 * 用户协议
 */
public class XieyiActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xieyi);
        TextView back = (TextView) findViewById(R.id.xieyi_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
