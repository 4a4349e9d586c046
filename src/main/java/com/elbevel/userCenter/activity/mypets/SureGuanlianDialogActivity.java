/*
 * A confirmation dialog with two buttons: submit finishes with result code 50 for the caller to
 * act on, and cancel finishes without setting a result.
 */
package com.elbevel.userCenter.activity.mypets;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elbevel.base.BaseActivity;
import com.elbevel.pet.R;

public class SureGuanlianDialogActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView edt_code;
	private String msg = "";
	private TextView tv_cancle;
	private TextView tv_submit;
	private String code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog can be closed only with its buttons, not by touching outside it.
		setFinishOnTouchOutside(false);
		setContentView(R.layout.dialog_sureguanlian);
		initView();
	}

	private void initView() {
		// 友情提示
		edt_code = (TextView) findViewById(R.id.edt_code);
		// 取消
		tv_cancle = (TextView) findViewById(R.id.tv_cancle);
		tv_cancle.setOnClickListener(this);
		// 确认
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Result code 50 is the only signal of confirmation; no data is attached.
		case R.id.tv_submit:
			setResult(50);
			finish();
			break;
		case R.id.tv_cancle:
			finish();
			break;
		}
	}

}
