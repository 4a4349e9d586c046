/*
 * Activity whose only code is an empty onClick, so clicks routed to it do nothing.
 */
package com.elbevel.userCenter.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.elbevel.base.BaseActivity;

public class AppendEvaluationActivity extends BaseActivity implements OnClickListener {
	//	继续晒单评价
	@Override
	public void onClick(View view) {
	}
}
