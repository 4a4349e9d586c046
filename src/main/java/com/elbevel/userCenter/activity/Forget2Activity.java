/*
 * Lets the user set a new password for the phone number passed in the "phone" intent extra. The
 * submit listener checks the two fields. It then posts the phone and an MD5 hash of the password
 * to the update URL, and hands the callback the handler with code 1. The handler's case 1 passes
 * the IsTure result to settingYzm, which either toasts the failure or shows a success dialog that
 * leads to the login screen. onDestroy cancels any pending request and drops queued messages.
 */
package com.elbevel.userCenter.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elbevel.NewLoginActivity;
import com.elbevel.base.HorizontalActivity;
import com.elbevel.bean.IsTure;
import com.elbevel.config.Config;
import com.elbevel.pet.R;
import com.fenlerio.myxutils.MyXutilsCallBack;

import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class Forget2Activity extends HorizontalActivity {
	private TextView submit;
	private EditText password;
	private EditText repwd;
	private CheckBox checkBox;
	private TextView back;
	private String phone;
	/**
	 * Holds the pending update request so onDestroy can cancel it; each submit overwrites it.
	 */
	private org.xutils.common.Callback.Cancelable cancelable;
	private AlertDialog dialog;
	/**
	 * Created with the no-argument constructor on the main thread while the activity is
	 * constructed, so handleMessage runs on the main thread and may touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				settingYzm((IsTure) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * A "fail" flag shows the text between the first and second colon of the server message, so
	 * that message must contain a colon; any other flag is treated as success.
	 */
	private void settingYzm(IsTure obj) {
		if ("fail".equals(obj.getFlag())) {
			Toast.makeText(this, obj.getMessage().split(":")[1], Toast.LENGTH_SHORT).show();
		} else {
			LinearLayout view1 = (LinearLayout) getLayoutInflater().inflate(R.layout.alertdialog_layout, null);
			// Kept in a field so the button's listener can dismiss it.
			dialog = new AlertDialog.Builder(this).setView(view1).create();
			TextView text = (TextView) view1.findViewById(R.id.alert_text);
			text.setText("重置密码成功");
			TextView button = (TextView) view1.findViewById(R.id.alert_button);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Closes the dialog, opens the login screen and finishes this one, so back
					// does not return to the reset form.
					dialog.dismiss();
					startActivity(new Intent(Forget2Activity.this, NewLoginActivity.class));
					finish();
				}
			});
			dialog.show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= 19) {
			// 透明状态栏
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_forget2);
		// Phone number chosen in the previous step; it is sent unchanged as phoneNumber.
		phone = this.getIntent().getStringExtra("phone");
		init();
	}

	private void init() {
		password = (EditText) findViewById(R.id.forget2_password);
		repwd = (EditText) findViewById(R.id.forget2_repwd);
		submit = (TextView) findViewById(R.id.forget2_next);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String password = Forget2Activity.this.password.getText().toString();
				String repwd = Forget2Activity.this.repwd.getText().toString();
				// Checks run in order and stop at the first failure: empty password, empty
				// confirmation, mismatch, then length. So "abc" typed twice passes the match check
				// and is only rejected for having fewer than 6 characters.
				if (TextUtils.isEmpty(password)) {
					Toast.makeText(Forget2Activity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(repwd)) {
					Toast.makeText(Forget2Activity.this, "确认密码不能为空", Toast.LENGTH_SHORT).show();
				} else if (!repwd.equals(password)) {
					Toast.makeText(Forget2Activity.this, "两次密码不一致", Toast.LENGTH_SHORT).show();
				} else if (password.length() < 6) {
					Toast.makeText(Forget2Activity.this, "密码由6-16位英文字母、数字或符号组成", Toast.LENGTH_SHORT).show();
				} else {
					RequestParams params = new RequestParams(Config.UPDATE_PASSWORD_URL);
					params.addBodyParameter("phoneNumber", phone);
					// The password goes out as its MD5 hash rather than as typed.
					params.addBodyParameter("password", MD5.md5(password));
					// Code 1 is the what value the handler routes to settingYzm.
					cancelable = x.http().post(params, new MyXutilsCallBack(new IsTure(), handler, 1));
				}
			}
		});
		checkBox = (CheckBox) findViewById(R.id.forget2_checkbox);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Reads the box directly instead of the isChecked argument; inside this callback
				// both agree. Checked shows both fields as plain text, and unchecked masks them
				// again.
				if (checkBox.isChecked()) {
					password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					repwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					password.setTransformationMethod(PasswordTransformationMethod.getInstance());
					repwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});
		back = (TextView) findViewById(R.id.forget2_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Cancelling the request and clearing queued messages keeps a late result from reaching
		// settingYzm and building a dialog on a destroyed activity.
		if (cancelable != null) {
			cancelable.cancel();
		}
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
