/*
 * Shows a screen with a back button and two entries: one opens the sent-invitations screen and the
 * other opens the received-invitations screen. onCreate registers all three views with this
 * activity's single onClick, which picks the action by view id. This screen stays open under
 * whichever screen it launches.
 */
package com.elbevel.userCenter.activity.mypets;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.elbevel.base.BaseActivity;
import com.elbevel.pet.R;

/**
 * 配对邀请：进入发出的邀请或收到的邀请
 */
public class PairInviteActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 19 and above the status bar is made translucent, so the layout draws underneath
        // it.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_pair_invite);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.rl_send).setOnClickListener(this);
        findViewById(R.id.rl_accept).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids other than the three registered ones fall through the switch and do nothing.
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.rl_send:
                startActivity(new Intent(this, PairInviteSendActivity.class));
                break;
            case R.id.rl_accept:
                startActivity(new Intent(this, PairInviteAcceptActivity.class));
                break;
        }
    }
}
