/*
 * Lets the user edit a pet's price, owner nickname and phone number and posts them to the server.
 * onCreate reads the pet id from the launching intent and wires the views. Tapping save validates
 * the three fields and then calls getPetDetail, which shows a loading dialog and posts the form.
 * The callback hands a ResultBean to mHandler, which dismisses the dialog, shows a toast, and on
 * success finishes with RESULT_OK. onStop cancels any request still in flight.
 */
package com.elbevel.userCenter.activity.mypets;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.elbevel.base.BaseActivity;
import com.elbevel.config.Config;
import com.elbevel.pet.R;
import com.elbevel.userCenter.result.ResultBean;
import com.fenlerio.formUtil.FormUtils;
import com.fenlerio.mytoast.ToastUtils;
import com.fenlerio.myxutils.MyXutilsCallBack;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class PedigreeEditActivity extends BaseActivity implements OnClickListener {
	private String petsId;

	private EditText edt_phone;

	private EditText edt_price;

	private EditText edt_owner;

	private TextView tv_back;

	private TextView tv_save;

	private Callback.Cancelable cancelable;

	/**
	 * Every message dismisses the loading dialog first. Only what 5 is acted on, which is the code
	 * getPetDetail gives the request callback.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			cancelLD();
			switch (msg.what) {

			case 5:
				ResultBean resultBean = (ResultBean) msg.obj;
				Log.i("zyr~~PedigreeEdit", String.valueOf(resultBean));
				if (resultBean != null) {
					// A "success" flag reports RESULT_OK to the caller before closing, so the
					// caller can react to the saved edit.
					if (resultBean.getFlag().equals("success")) {
						ToastUtils.disPlayShortCenterWithImage(
								PedigreeEditActivity.this, "保存成功", true);
						PedigreeEditActivity.this.setResult(RESULT_OK);
						finish();
					} else {
						// An empty server message falls back to the generic failure text.
						ToastUtils.disPlayShortCenterWithImage(
								PedigreeEditActivity.this,
								resultBean.getMessage().equals("") ? "保存失败"
										: resultBean.getMessage(), false);
					}

				}
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			// Translucent status bar
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_edit);
		// Sent unchanged as the petsId parameter on save.
		petsId = getIntent().getStringExtra("petsId");
		initView();
	}

	private void initView() {
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
		tv_save = (TextView) findViewById(R.id.tv_save);
		tv_save.setOnClickListener(this);

		edt_price = (EditText) findViewById(R.id.edt_price);
		edt_price.setInputType(InputType.TYPE_CLASS_PHONE);

		edt_owner = (EditText) findViewById(R.id.edt_owner);

		edt_phone = (EditText) findViewById(R.id.edt_phone);
		edt_phone.setInputType(InputType.TYPE_CLASS_PHONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_save:
			// Checks run in order: price, owner, then phone. The first failing check shows one
			// toast and aborts the save. The phone number must also pass FormUtils.isMobile.
			if (edt_price.getText().toString().equals("")) {
				ToastUtils.disPlayShortCenter(PedigreeEditActivity.this, "请输入价格");
				return;
			}
			if (edt_owner.getText().toString().equals("")) {
				ToastUtils.disPlayShortCenter(PedigreeEditActivity.this,
						"请输入主人昵称");

				return;
			}
			if (edt_phone.getText().toString().equals("")) {
				ToastUtils.disPlayShortCenter(PedigreeEditActivity.this,
						"请输入联系方式");

				return;
			} else {
				if (!FormUtils.isMobile(edt_phone.getText().toString())) {
					ToastUtils.disPlayShortCenter(PedigreeEditActivity.this,
							"手机号码格式不正确");
					return;
				}
			}
			getPetDetail();
			break;
		}
	}

	private void getPetDetail() {
		showLD("加载中……");
		RequestParams params = new RequestParams(Config.URL
				+ "/pets/api/pets/pets-api!edit");
		params.addParameter("petsId", petsId);
		params.addParameter("phoneNo", edt_phone.getText().toString());
		params.addParameter("price", edt_price.getText().toString());
		params.addParameter("userName", edt_owner.getText().toString());
		// The handle is kept so that onStop can cancel the request.
		cancelable = x.http().post(
				params,
				new MyXutilsCallBack(new ResultBean(), mHandler, 5));
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The handle is null until save has passed validation at least once.
		if (cancelable != null) {
			cancelable.cancel();
		}
	}

}
