/*
 * Handles sign-up on a screen that collects a user name, login and trade passwords (each typed
 * twice), an address, a phone number and an SMS code. Requesting the code and submitting the form
 * are each xUtils POSTs whose callbacks post to the shared handler: what 1 carries an IsTure for
 * the code request and what 2 a Register for sign-up. While a code request is pending, its button
 * is greyed and has no listener, and it is re-enabled only if the server reports failure. A
 * successful sign-up stores the returned user id and closes the screen, and onStop cancels
 * whichever request is still held.
 */
package com.elbevel.userCenter.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elbevel.base.HorizontalActivity;
import com.elbevel.bean.IsTure;
import com.elbevel.bean.Register;
import com.elbevel.config.Config;
import com.elbevel.pet.R;
import com.fenlerio.mystring.StrUtils;
import com.fenlerio.mytoast.ToastUtils;
import com.fenlerio.myxutils.MyXutilsCallBack;
import com.fenlerio.utils.CheckUtils;

import org.xutils.common.Callback.Cancelable;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class RegisterActivity extends HorizontalActivity implements View.OnClickListener {

	/**
	 * Handle of the latest code request, kept so onStop can cancel it; each tap of the code button
	 * replaces it.
	 */
	private Cancelable cancelableYzm;

	private TextView loginText;

	private String passwordText;

	private EditText paypwd;
	private EditText payrepwd;
	private EditText address;
	
	private String payrepwdText;
	private String paypwdText;

	private String addressText;

	/**
	 * Not read or written anywhere in this class.
	 */
	private String yzmCheck;

	private EditText phone;

	private EditText yzm;

	private Button yzmButton;

	private String yzmText;

	private TextView xieyitText;

	private String phoneText;

	private String repwdText;

	private EditText repwd;

	private EditText username;

	private EditText password;

	private String usernameText;

	/**
	 * Handle of the latest sign-up POST, cancelled in onStop if set.
	 */
	private Cancelable cancelableRegister;

	private Button registerButton;

	private TextView closeText;

	/**处理用户注册服务返回信息*/
	private void setRegister(Register result){
		
		// On failure only the text between the first and second colon of the server message is
		// shown, so "code:name taken" shows "name taken"; the message is expected to contain a
		// colon.
		if ("fail".equals(result.getFlag())){
			Toast.makeText(this, result.getMessage().split(":")[1], Toast.LENGTH_SHORT).show();
		}else{
			
			// The returned user id is written under the key "token"; commit() writes
			// synchronously, so the value is stored before finish() runs.
			SharedPreferences sp = getSharedPreferences("usersInfo", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("token", result.getUserId()+"");
			editor.commit();
			
			finish();
			
		}
		
	}
	
	private void settingYzm(IsTure result) {

		// Failure undoes what check() did: the click listener is reattached and the orange colour
		// restored so the user can retry. On success the button stays grey and inert for the rest
		// of this screen's life.
		if ("fail".equals(result.getFlag())){
			Toast.makeText(this, result.getMessage().split(":")[1], Toast.LENGTH_SHORT).show();
			yzmButton.setOnClickListener(this);
			yzmButton.setBackgroundColor(Color.rgb(255, 103, 2));
		}else{
			Toast.makeText(this, "验证短信已发送，请注意接收", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**处理服务反馈结果信息*/
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// These what codes must match the codes given to MyXutilsCallBack in check() (1) and
			// register() (2).
			switch (msg.what) {
			case 1:
				settingYzm((IsTure) msg.obj);
				break;
			case 2:
				setRegister((Register) msg.obj);
				break;

			default:
				break;
			}
		}
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		init();
	}

	@SuppressLint("WrongViewCast")
	private void init() {
		username = (EditText) findViewById(R.id.register_username);
		password = (EditText) findViewById(R.id.register_password);
		repwd = (EditText) findViewById(R.id.register_password_second);
		paypwd = (EditText) findViewById(R.id.register_paypassword);
		payrepwd = (EditText) findViewById(R.id.register_paypassword_second);
		address = (EditText) findViewById(R.id.register_address);
		phone = (EditText) findViewById(R.id.register_phone);
		yzm = (EditText) findViewById(R.id.register_yzm);
		registerButton = (Button) findViewById(R.id.register_register_button);
		registerButton.setOnClickListener(this);
		yzmButton = (Button) findViewById(R.id.register_check);
		yzmButton.setOnClickListener(this);
		loginText = (TextView) findViewById(R.id.register_login);
		loginText.setOnClickListener(this);
		closeText = (TextView) findViewById(R.id.register_close);
		closeText.setOnClickListener(this);
		xieyitText = (TextView) findViewById(R.id.register_user_xieyi);
		xieyitText.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_login: {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		}
			break;
		case R.id.register_close: {
			finish();
		}
			break;
		case R.id.register_check: {
			// Sends the code only if the number passes isMobileNO; see check().
			check();

		}
			break;
		case R.id.register_user_xieyi: {
			startActivity(new Intent(this, XieyiActivity.class));
		}
			break;
		case R.id.register_register_button: {
			register();

		}
			break;

		default:
			break;
		}
	}

	private void register() {


		// Fields are checked in screen order and the first problem stops the method with a toast.
		// Password equality is checked only after every field is filled, so a mismatch is reported
		// after, for example, a missing code.
		usernameText = username.getText().toString();
		if (TextUtils.isEmpty(usernameText)) {
			Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show();
			return;
		}

		if (!CheckUtils.checkNamePwd(usernameText)) {
			Toast.makeText(this, "用户名格式输入有误", Toast.LENGTH_SHORT).show();
			return;
		}

		passwordText = password.getText().toString();
		if (TextUtils.isEmpty(passwordText)) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!CheckUtils.checkNamePwd(passwordText)) {
			Toast.makeText(this, "密码格式输入有误", Toast.LENGTH_SHORT).show();
			return;
		}

		repwdText = repwd.getText().toString();
		if (TextUtils.isEmpty(repwdText)) {
			Toast.makeText(this, "请输入确认密码", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!CheckUtils.checkNamePwd(repwdText)) {
			Toast.makeText(this, "确认密码格式输入有误", Toast.LENGTH_SHORT).show();
			return;
		}
		
		paypwdText = paypwd.getText().toString();
		if (TextUtils.isEmpty(paypwdText)) {
			Toast.makeText(this, "请输入交易密码", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!CheckUtils.checkNamePwd(paypwdText)) {
			Toast.makeText(this, "交易密码格式输入有误", Toast.LENGTH_SHORT).show();
			return;
		}
		
		payrepwdText = payrepwd.getText().toString();
		if (TextUtils.isEmpty(payrepwdText)) {
			Toast.makeText(this, "请输入交易密码", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!CheckUtils.checkNamePwd(payrepwdText)) {
			Toast.makeText(this, "交易密码格式输入有误", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// The address is only checked for emptiness, not format.
		addressText = address.getText().toString();
		if (TextUtils.isEmpty(addressText)) {
			Toast.makeText(this, "请输入地址", Toast.LENGTH_SHORT).show();
			return;
		}

		phoneText = phone.getText().toString();
		// Here the phone is only checked for emptiness; the stricter isMobileNO pattern applies
		// only when requesting a code, so the number sent may differ from the one the code was
		// sent to.
		if(StrUtils.isEmpty(phoneText)){
			ToastUtils.disPlayShort(this, "请输入手机号");
			return;
		}

		yzmText = yzm.getText().toString();

		if (TextUtils.isEmpty(yzmText)) {
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
			return;
		}

		if (!passwordText.equals(repwdText)) {
			Toast.makeText(this, "两次登录密码输入不一致", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!paypwdText.equals(payrepwdText)) {
			Toast.makeText(this, "交易密码格式输入有误", Toast.LENGTH_SHORT).show();
			return;
		}

		// The server receives the login password and trade password once each; the repeat fields
		// are used only for the local match checks.
		RequestParams params = new RequestParams(Config.REGISTER_URL);
		params.addBodyParameter("userName", usernameText);
		params.addBodyParameter("password", passwordText);
		params.addBodyParameter("phoneNumber", phoneText);
		params.addBodyParameter("payKeyword", paypwdText);
		params.addBodyParameter("areaName", addressText);
		params.addBodyParameter("valiKey", yzmText);
		cancelableRegister = x.http().post(params,
				new MyXutilsCallBack(new Register(), handler, 2));

	}

	/** 判断字符串是否为手机号 */
	public boolean isMobileNO(String mobiles) {

		// matches() needs the whole string to fit: 11 digits, "1", then 3, 5, 7 or 8, then nine
		// more digits. "13812345678" passes; "14812345678" and "1381234567" fail.
		String telRegex = "[1][3578]\\d{9}";
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}

	private void check() {
		phoneText = phone.getText().toString();
		if (isMobileNO(phoneText)) {
			RequestParams params = new RequestParams(Config.REGISTER_YZM_URL);
			params.addBodyParameter("phoneNumber", phoneText);
			cancelableYzm = x.http().post(params,
					new MyXutilsCallBack(new IsTure(), handler, 1));

			// Removing the listener, not disabling the view, is what blocks repeat taps until
			// settingYzm sees a failure.
			yzmButton.setOnClickListener(null);
			yzmButton.setBackgroundColor(Color.rgb(199, 199, 199));
			
		}else{
			// An invalid number is cleared from the field before the toast is shown.
			phone.setText("");
			Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Either handle may still be null if that request was never started.
		if(cancelableYzm!=null){
			cancelableYzm.cancel();
		}
		
		if(cancelableRegister!=null){
			cancelableRegister.cancel();
		}
	}
}
