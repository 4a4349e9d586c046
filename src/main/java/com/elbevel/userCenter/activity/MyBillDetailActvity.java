/*
 * Shows one bill record. onCreate reads billRecordId from the intent, binds the views and posts
 * the id with request code 1651. mHandler closes the loading dialog and parses the reply into
 * BillDetailBean. On a success flag it fills the amount, name, head picture, Alipay account, bill
 * number and time from the first result entry. Otherwise it toasts the server message or the
 * Volley error text.
 */
package com.elbevel.userCenter.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elbevel.base.BaseActivity;
import com.elbevel.base.VolleyErrorHelper;
import com.elbevel.config.Config;
import com.elbevel.pet.R;
import com.elbevel.userCenter.result.BillDetailBean;
import com.fenlerio.logUtils.LogUtil;
import com.fenlerio.mytoast.ToastUtils;
import com.fenlerio.myview.CircleImageView;
import com.fenlerio.systemBarTintManager.SystemBarTintManager;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

public class MyBillDetailActvity extends BaseActivity implements View.OnClickListener {
	private TextView tv_back, tv_amount, tv_flag, tv_name, tv_alipay, tv_orderId, tv_time;
	private CircleImageView tv_header;
	private BillDetailBean billDetailBean;
	/**
	 * Stays -1 when the intent carries no billRecordId extra, and that value is still sent to the
	 * server.
	 */
	private int billRecordId = -1;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			int result = msg.what;
			cancelLD();
			switch (result) {
			case -1:
				// Errors are reported only through VolleyErrorHelper's text, and the fields stay
				// empty.
				ToastUtils.disPlayShortCenter(MyBillDetailActvity.this, VolleyErrorHelper.getMessage(msg.obj, MyBillDetailActvity.this));
				break;
			case 1:
				int requestCode = msg.arg1;
				String data = (String) msg.obj;
				switch (requestCode) {
				case 1651:
					LogUtil.logWrite("zyr~~", data);
					try {
						Gson gson = new Gson();
						billDetailBean = gson.fromJson(data, BillDetailBean.class);
						// Parsing happens before the flag check, so a malformed reply or a null
						// flag ends in the catch and leaves the screen unfilled.
						if (billDetailBean.getFlag().equals("success")) {
							// Only the first result is shown. An empty result list throws here and
							// is caught below, leaving the fields blank.
							BillDetailBean.Result bill = billDetailBean.getResult().get(0);
							if (bill.getFundFlow() == 0) {
								tv_amount.setText("+" + bill.getAmount());
							} else {
								tv_amount.setText("-" + bill.getAmount());
							}
							tv_name.setText(bill.getNickname());
							// The head picture path is appended to Config.URL, and img_bg is shown
							// while loading and on failure.
							Picasso.with(MyBillDetailActvity.this).load(Config.URL + bill.getHeadPic()).resize(500, 500).placeholder(R.drawable.img_bg)
									.error(R.drawable.img_bg).centerCrop().into(tv_header);
							tv_alipay.setText(bill.getAlipayAccount());
							tv_orderId.setText(bill.getBillNo());
							tv_time.setText(bill.getCreateTime());
						} else {
							ToastUtils.disPlayShortCenter(MyBillDetailActvity.this, billDetailBean.getMessage());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.mainColor);
		}
		setContentView(R.layout.activity_my_bill_detail);
		// The extra is set by the bill list's item click from the tapped row's id.
		billRecordId = getIntent().getIntExtra("billRecordId", -1);
		initViews();
		getBillDetailById(billRecordId);
	}

	private void initViews() {
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_amount = (TextView) findViewById(R.id.tv_amount);
		tv_flag = (TextView) findViewById(R.id.tv_flag);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_header = (CircleImageView) findViewById(R.id.tv_header);
		tv_alipay = (TextView) findViewById(R.id.tv_alipay);
		tv_orderId = (TextView) findViewById(R.id.tv_orderId);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		default:
			break;
		}
	}

	private void getBillDetailById(int billRecordId) {
		showLD("数据加载中，请等待...");
		Map<String, String> params = new HashMap<String, String>();
		params.put("billRecordId", billRecordId + "");
		postString(Config.GET_DETIAL_BY_BILL_ID, params, mHandler, 1651);
	}
}
