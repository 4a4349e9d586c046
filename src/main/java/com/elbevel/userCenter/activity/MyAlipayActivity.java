/*
 * Shows the user's Alipay withdrawal account and lets them open a screen to change it. onCreate
 * binds the views and calls getuseraccountbypro, which shows a loading dialog and posts the user
 * id to the withdraw-cash endpoint with request code 552. The reply arrives in mHandler, which
 * closes the dialog and parses the JSON into withdrawCashBean. On success it fills tv_zfbNumber;
 * on failure it shows a toast. Returning from the change screen with result code 10 repeats the
 * request, so the new account is shown.
 */
package com.elbevel.userCenter.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elbevel.application.MyApp;
import com.elbevel.base.BaseActivity;
import com.elbevel.base.VolleyErrorHelper;
import com.elbevel.config.Config;
import com.elbevel.pet.R;
import com.elbevel.userCenter.bean.WithdrawCashBean;
import com.fenlerio.logUtils.LogUtil;
import com.fenlerio.mytoast.ToastUtils;
import com.fenlerio.systemBarTintManager.SystemBarTintManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的提现-支付宝
 */
public class MyAlipayActivity extends BaseActivity implements View.OnClickListener {
	private View bt_change;
	private TextView tv_back;
	private TextView tv_zfbNumber;
	private WithdrawCashBean withdrawCashBean;
	private View ll_myalipay;

	/**
	 * Created on the activity's main thread with no Looper given, so handleMessage runs there and
	 * may touch views. what 1 is a reply whose arg1 names the request, and what -1 is an error.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			cancelLD();
			switch (msg.what) {
			case 1:
				String res = (String) msg.obj;
				switch (msg.arg1) {
				case 552:
					cancelLD();
					try {
						JSONObject jsonObject = new JSONObject(res);
						if (jsonObject.getString("flag").equals("success")) {
							Gson gson = new Gson();
							withdrawCashBean = gson.fromJson(res, WithdrawCashBean.class);
							Log.d("------>", "" + withdrawCashBean.getAlipayAccount());

							// The account comes from the top-level field first, then from the
							// nested user account. If neither is present, the field only gets a
							// hint text.
							if ((withdrawCashBean != null) && (withdrawCashBean.getAlipayAccount() != null)) {
								String _number = withdrawCashBean.getAlipayAccount();
								tv_zfbNumber.setText(_number);
							} else if ((withdrawCashBean != null) && (withdrawCashBean.getUserAccount() != null) && (withdrawCashBean.getUserAccount().getAlipayAccount() != null)) {
								String number = withdrawCashBean.getUserAccount().getAlipayAccount();
								tv_zfbNumber.setText(number);
							} else {
								tv_zfbNumber.setHint("没有支付宝账号");
							}

						} else {
							ToastUtils.disPlayShortCenterWithImage(MyAlipayActivity.this, jsonObject.getString("message"), false);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
				break;
			// Error toasts are chosen in order: a timeout (obj's text equal to Volley's
			// TimeoutError class name), then a refused connection, then any non-empty helper
			// message. Both texts are logged in every case.
			case -1:
				cancelLD();
				String errorMessage = VolleyErrorHelper.getMessage(msg.obj, MyAlipayActivity.this);
				if (msg.obj.toString().equals("com.android.volley.TimeoutError")) {
					ToastUtils.disPlayLongCenter(MyAlipayActivity.this, "连接超时，请重新登陆");
				} else if (msg.obj.toString().contains("Connection refused")) {
					ToastUtils.disPlayLongCenter(MyAlipayActivity.this, "连接被拒绝，请重新登陆");
				} else if (!errorMessage.equals("")) {
					ToastUtils.disPlayLongCenter(MyAlipayActivity.this, errorMessage);
				}
				LogUtil.logWrite("zyr~~error", msg.obj.toString());
				LogUtil.logWrite("zyr~~error", errorMessage);
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Translucent status bars and tinting exist from API 19 on, so older versions keep the
		// default bar.
		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.mainColor);
		}

		setContentView(R.layout.activity_my_zf);
		invitView();
		getuseraccountbypro();
	}

	private void invitView() {
		bt_change = findViewById(R.id.bt_change);
		tv_zfbNumber = (TextView) findViewById(R.id.tv_zfbNumber);
		ll_myalipay = findViewById(R.id.ll_myalipay);

		ll_myalipay.setOnClickListener(this);
		bt_change.setOnClickListener(this);

		tv_back = (TextView) findViewById(R.id.tv_back);

		tv_back.setOnClickListener(this);

	}

	public void getuseraccountbypro() {
		showLD("数据加载中，请稍等...");
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", MyApp.getInstance().getUserId_2());
		LogUtil.logWrite("tag", params.toString());
		// Request code 552 is what the handler's inner switch on msg.arg1 matches to parse this
		// reply.
		postString(Config.WITHDRAW_CASH, params, mHandler, 552);
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.bt_change:
			// Request code 10 is matched in onActivityResult when the change screen closes.
			startActivityForResult(new Intent(this, ChangeAligpayActivity.class), 10);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 10:
			// The change screen must set result code 10 itself. RESULT_OK is -1, so a plain OK or
			// a cancel leaves the shown account as it was.
			if (resultCode == 10) {
				getuseraccountbypro();
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
