/*
 * Activity that adds no layout or views of its own in onCreate, and whose onClick ignores every
 * click.
 */
package com.elbevel.userCenter.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.elbevel.base.BaseActivity;

public class ApplyRefundAcceptGoodsActivity extends BaseActivity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {

	}

}
