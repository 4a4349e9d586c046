/*
 * Shows the About Us page from its layout. The only behaviour is the back text view, which
 * finishes the activity and returns to the previous screen.
 */
package com.elbevel.userCenter.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elbevel.base.BaseActivity;
import com.elbevel.pet.R;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        TextView back = (TextView) findViewById(R.id.about_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
