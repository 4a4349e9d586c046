/*
 * Lets the user type feedback and posts it to Config.ADVICE_URL through xUtils, adding the user id
 * when MyApp has one. The reply comes back on the main thread through handler as message 1
 * carrying an IsTure, and isTure either shows the server's message or closes the screen with a
 * thank-you toast. init has to run after setContentView, because it looks up its views in the
 * activity_advice layout.
 */
package com.elbevel.userCenter.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elbevel.application.MyApp;
import com.elbevel.base.BaseActivity;
import com.elbevel.bean.IsTure;
import com.elbevel.config.Config;
import com.elbevel.pet.R;
import com.fenlerio.mytoast.ToastUtils;
import com.fenlerio.myxutils.MyXutilsCallBack;
import com.fenlerio.systemBarTintManager.SystemBarTintManager;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class AdviceActivity extends BaseActivity {
	private EditText editText;
	private TextView submit;
	private TextView back;

	/**
	 * Handles only message code 1, and casts its obj to IsTure. It therefore depends on the
	 * callback created in init being given this handler and the same code 1.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				isTure((IsTure) msg.obj);
				break;

			default:
				break;
			}
		};
	};

	private void isTure(IsTure obj) {
		// The literal is on the left, so a null flag does not throw. Any flag other than "fail",
		// null included, takes the success branch.
		if ("fail".equals(obj.getFlag())) {
			Toast.makeText(this, obj.getMessage(), Toast.LENGTH_SHORT).show();
		} else {
			finish();
			editText.setText("");
			ToastUtils.disPlayShortCenter(this, "感谢您的宝贵意见");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Status bar tinting is applied only on API 19 and above. Lower versions keep the default
		// status bar.
		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);// 通知栏
			tintManager.setStatusBarTintResource(R.color.mainColor);
		}
		setContentView(R.layout.activity_advice);
		init();
	}

	private void init() {

		editText = (EditText) findViewById(R.id.advice_edt);
		submit = (TextView) findViewById(R.id.advice_submit);

		submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only truly empty text is rejected. TextUtils.isEmpty does not trim, so input
				// made only of spaces is still sent.
				if (TextUtils.isEmpty(editText.getText().toString())) {
					Toast.makeText(AdviceActivity.this, "请留下您的宝贵意见",
							Toast.LENGTH_SHORT).show();
				} else {

					RequestParams rq = new RequestParams(Config.ADVICE_URL);
					rq.addBodyParameter("message", editText.getText()
							.toString());
					// The user id is added only when it is non-empty, so without it the request
					// carries just the message field.
					if (!TextUtils.isEmpty(MyApp.getInstance().getUserId_2())) {
						rq.addBodyParameter(Config.USERNAME, MyApp
								.getInstance().getUserId_2());
					}
					x.http().post(rq,
							new MyXutilsCallBack(new IsTure(), handler, 1));

				}
			}
		});

		back = (TextView) findViewById(R.id.advice_back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
