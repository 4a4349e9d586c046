/*
 * Shows the pet menu screen, where a back control closes it and three entries each open one
 * screen: the pet list, pair invitations, or adding a pet.
 */
package com.elbevel.userCenter.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.elbevel.base.BaseActivity;
import com.elbevel.pet.R;
import com.elbevel.userCenter.activity.mypets.AddpetActivity;
import com.elbevel.userCenter.activity.mypets.PairInviteActivity;
import com.elbevel.userCenter.activity.mypets.PetlistActivity;
import com.fenlerio.systemBarTintManager.SystemBarTintManager;

/**
 * @描述：用户已有的宠物以及邀请分享的模块
 */
public class MypetActivity extends BaseActivity implements View.OnClickListener {

	private View mypetbacek;
	private View petlist;
	private View invite;
	private View addpet;//添加宠物按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On API 19 and later the status bar is made translucent and tinted with the main colour.
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.mainColor);
		}
		setContentView(R.layout.activity_mypet);
		setView();

	}

	/**
	 * Every control routes to this activity's onClick, which switches on the view id.
	 */
	private void setView() {
		mypetbacek = findViewById(R.id.mypet_back);
		mypetbacek.setOnClickListener(this);
		petlist = findViewById(R.id.petlist);
		petlist.setOnClickListener(this);
		invite = findViewById(R.id.invite);
		invite.setOnClickListener(this);
		addpet=findViewById(R.id.addpet);
		addpet.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Unmatched ids fall to the default branch and do nothing.
		switch (v.getId()) {
		case R.id.mypet_back:
			finish();
			break;
		case R.id.petlist:
			// Each entry starts a new screen without finishing this one, so back returns here.
			startActivity(new Intent(this, PetlistActivity.class));
			break;
		case R.id.invite:
			startActivity(new Intent(this, PairInviteActivity.class));
			break;
		case R.id.addpet:
			startActivity(new Intent(this, AddpetActivity.class));
			break;
		default:
			break;
		}
	}

}
