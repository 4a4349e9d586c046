/*
 * Collects a six-digit payment password in a dialog-style screen and checks it with the server. A
 * text watcher on the input shows one dot image per typed character. When the length reaches six
 * it posts the password and current user id with request code 550. The reply comes back through
 * mHandler: success returns the password to the caller with result code 10, while a server
 * rejection or unparseable reply shows a toast and finishes. A network error shows a message and
 * leaves the screen open.
 */
package com.elbevel.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elbevel.application.MyApp;
import com.elbevel.base.BaseActivity;
import com.elbevel.base.VolleyErrorHelper;
import com.elbevel.config.Config;
import com.elbevel.pet.R;
import com.fenlerio.logUtils.LogUtil;
import com.fenlerio.mytoast.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付密码
 * 
 */

public class DialogPwdEditActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_pwd;
	private EditText edt_pwd;
	/**
	 * Six indicator dots; dot n is visible exactly when the text length is at least n, for lengths
	 * 0 to 6.
	 */
	private ImageView iv_pwd1, iv_pwd2, iv_pwd3, iv_pwd4, iv_pwd5, iv_pwd6;
	/**
	 * Set in checkPassword before the request and read back on success, so the returned extra is
	 * the exact value that was verified.
	 */
	private String payKeyword;

	/**
	 * Expects what 1 with the response body in obj and the request code in arg1, or what -1 with
	 * the network error object in obj.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			cancelLD();
			switch (msg.what) {
			case 1:
				String result = (String) msg.obj;
				// Only code 550, the checkPassword request, is acted on; other codes are ignored.
				switch (msg.arg1) {
				case 550:
					LogUtil.logWrite("tag", result);
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(result);
						// getString throws JSONException when "flag" is absent, so a reply without
						// it ends in the parse-failure toast.
						if (jsonObject.getString("flag").equals("success")) {
							Intent intent = new Intent();
							intent.putExtra("payKeyword", payKeyword);
							// Callers must check for result code 10 and read the "payKeyword"
							// extra.
							DialogPwdEditActivity.this.setResult(10, intent);
							DialogPwdEditActivity.this.finish();
						} else {
							ToastUtils.disPlayShortCenterWithImage(DialogPwdEditActivity.this, jsonObject.getString("message"), false);
							// No result is set here, so the caller receives Android's default
							// RESULT_CANCELED.
							DialogPwdEditActivity.this.finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtils.disPlayShortCenterWithImage(DialogPwdEditActivity.this, "数据解析失败", false);
						DialogPwdEditActivity.this.finish();
					}

				default:
					break;
				}
				break;
			case -1:
				cancelLD();
				// Timeout and refused connections get fixed texts; any other non-empty helper
				// message is shown as is, and an empty one shows nothing.
				String error = VolleyErrorHelper.getMessage(msg.obj, DialogPwdEditActivity.this);
				if (msg.obj.toString().equals("com.android.volley.TimeoutError")) {
					ToastUtils.disPlayLongCenter(DialogPwdEditActivity.this, "连接超时，请重新登陆");
				} else if (msg.obj.toString().contains("Connection refused")) {
					ToastUtils.disPlayLongCenter(DialogPwdEditActivity.this, "连接被拒绝，请重新登陆");
				} else if (!error.equals("")) {
					ToastUtils.disPlayLongCenter(DialogPwdEditActivity.this, error);
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_pay_password1);
		initViews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_pwd:
			closeInput();
			break;

		default:
			break;
		}
	}

	private void initViews() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		iv_pwd1 = (ImageView) findViewById(R.id.iv_pwd1);
		iv_pwd2 = (ImageView) findViewById(R.id.iv_pwd2);
		iv_pwd3 = (ImageView) findViewById(R.id.iv_pwd3);
		iv_pwd4 = (ImageView) findViewById(R.id.iv_pwd4);
		iv_pwd5 = (ImageView) findViewById(R.id.iv_pwd5);
		iv_pwd6 = (ImageView) findViewById(R.id.iv_pwd6);
		ll_pwd = (LinearLayout) findViewById(R.id.ll_pwd);
		edt_pwd = (EditText) findViewById(R.id.edt_pwd);
		edt_pwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Uses the whole text length rather than count, so a paste jumps straight to the
				// right state; for example, length 3 shows dots 1 to 3 and hides 4 to 6.
				int pwdLength = edt_pwd.getText().toString().length();
				switch (pwdLength) {
				case 0:
					iv_pwd1.setVisibility(View.INVISIBLE);
					iv_pwd2.setVisibility(View.INVISIBLE);
					iv_pwd3.setVisibility(View.INVISIBLE);
					iv_pwd4.setVisibility(View.INVISIBLE);
					iv_pwd5.setVisibility(View.INVISIBLE);
					iv_pwd6.setVisibility(View.INVISIBLE);
					break;
				case 1:
					iv_pwd1.setVisibility(View.VISIBLE);
					iv_pwd2.setVisibility(View.INVISIBLE);
					iv_pwd3.setVisibility(View.INVISIBLE);
					iv_pwd4.setVisibility(View.INVISIBLE);
					iv_pwd5.setVisibility(View.INVISIBLE);
					iv_pwd6.setVisibility(View.INVISIBLE);
					break;
				case 2:
					iv_pwd1.setVisibility(View.VISIBLE);
					iv_pwd2.setVisibility(View.VISIBLE);
					iv_pwd3.setVisibility(View.INVISIBLE);
					iv_pwd4.setVisibility(View.INVISIBLE);
					iv_pwd5.setVisibility(View.INVISIBLE);
					iv_pwd6.setVisibility(View.INVISIBLE);
					break;
				case 3:
					iv_pwd1.setVisibility(View.VISIBLE);
					iv_pwd2.setVisibility(View.VISIBLE);
					iv_pwd3.setVisibility(View.VISIBLE);
					iv_pwd4.setVisibility(View.INVISIBLE);
					iv_pwd5.setVisibility(View.INVISIBLE);
					iv_pwd6.setVisibility(View.INVISIBLE);
					break;
				case 4:
					iv_pwd1.setVisibility(View.VISIBLE);
					iv_pwd2.setVisibility(View.VISIBLE);
					iv_pwd3.setVisibility(View.VISIBLE);
					iv_pwd4.setVisibility(View.VISIBLE);
					iv_pwd5.setVisibility(View.INVISIBLE);
					iv_pwd6.setVisibility(View.INVISIBLE);
					break;
				case 5:
					iv_pwd1.setVisibility(View.VISIBLE);
					iv_pwd2.setVisibility(View.VISIBLE);
					iv_pwd3.setVisibility(View.VISIBLE);
					iv_pwd4.setVisibility(View.VISIBLE);
					iv_pwd5.setVisibility(View.VISIBLE);
					iv_pwd6.setVisibility(View.INVISIBLE);
					break;
				case 6:
					iv_pwd1.setVisibility(View.VISIBLE);
					iv_pwd2.setVisibility(View.VISIBLE);
					iv_pwd3.setVisibility(View.VISIBLE);
					iv_pwd4.setVisibility(View.VISIBLE);
					iv_pwd5.setVisibility(View.VISIBLE);
					iv_pwd6.setVisibility(View.VISIBLE);
					// Fires each time the length becomes exactly six; deleting one digit and
					// typing it again sends a second request.
					checkPassword();
					break;
				// Lengths above six change no dots and send nothing.
				default:
					break;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * 验证支付密码是否正确
	 */
	private void checkPassword() {
		payKeyword = edt_pwd.getText().toString();
		Map<String, String> params = new HashMap<String, String>();
		params.put("payKeyword", payKeyword);
		params.put("userId", MyApp.getInstance().getUserId_2());
		// Request code 550 must match the case in mHandler or the reply is ignored.
		postString(Config.CHECKPAYKEYWORD, params, mHandler, 550);
	}
}
