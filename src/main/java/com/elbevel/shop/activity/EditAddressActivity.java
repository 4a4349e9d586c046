/*
 * Lets the user edit or delete one saved delivery address passed in through the "userAddress"
 * extra. onCreate reads the address and its province, city and district, and invitView prefills
 * the form from it. Saving runs checkInfor and then editAddress, which posts an update. Deleting
 * first opens a confirmation activity, and onActivityResult then calls deleteAddress. Both
 * requests are answered through the shared handler, which tells them apart by request code, sets
 * result 10 on success and finishes.
 */
package com.elbevel.shop.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elbevel.base.BaseActivity;
import com.elbevel.config.Config;
import com.elbevel.pet.R;
import com.elbevel.shop.result.AddressListBean;
import com.elbevel.shop.result.ReceiptPlace;
import com.fenlerio.logUtils.LogUtil;
import com.fenlerio.mynetwork.NetWorkUtils;
import com.fenlerio.mytoast.ToastUtils;
import com.fenlerio.systemBarTintManager.SystemBarTintManager;
import com.fenlerio.utils.MAdrressView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EditAddressActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_back;
	private TextView tv_address;
	private TextView tv_preservation;
	private EditText edt_name;
	private EditText edt_phone;
	private EditText edt_code;
	private EditText edt_addressdetils;
	private View ll_parent;
	private View tv_delete;

	private MAdrressView adrress;
	/**
	 * Region parts sent with the update request. They are seeded from the passed address and
	 * replaced by getAdderss, so the request uses these values and not the text shown in
	 * tv_address.
	 */
	private String province, city, district;
	private PopupWindow popupWindow;

	private String name, phone, code, address, addressdetils;
	/**
	 * Address being edited. Its id keys both the update and the delete request, and its other
	 * fields prefill the form.
	 */
	private AddressListBean.UserAddress item;
	private ReceiptPlace place;
	private String addr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);  
		   tintManager.setStatusBarTintResource(R.color.mainColor);
		}
		setContentView(R.layout.activity_edit_address);
		// item and the region fields are filled only when the extra is present, and invitView
		// reads item right after this block.
		if (getIntent().hasExtra("userAddress")) {
			item = (AddressListBean.UserAddress) getIntent().getSerializableExtra("userAddress");
			LogUtil.logWrite("tag", item.toString());
			province = item.getProvince();
			city = item.getCity();
			district = item.getDistrict();
		}
		invitView();

	}

	private void invitView() {
		adrress = new MAdrressView();
		ll_parent = findViewById(R.id.ll_parent);
		tv_delete = findViewById(R.id.tv_delete);
		tv_address = (TextView) findViewById(R.id.tv_address);//所在地址

		edt_name = (EditText) findViewById(R.id.edt_name);
		edt_phone = (EditText) findViewById(R.id.edt_phone);
		edt_code = (EditText) findViewById(R.id.edt_code);
		edt_addressdetils = (EditText) findViewById(R.id.edt_addressdetils);
		edt_name.setText(item.getConsignee());
		edt_phone.setText(item.getPhoneNo());
		edt_code.setText(item.getZipcode());
		tv_preservation = (TextView) findViewById(R.id.tv_preservation);//保存
		edt_addressdetils.setText(item.getAddress());
		tv_back = (TextView) findViewById(R.id.tv_back);//back
		tv_back.setOnClickListener(this);
		tv_address.setOnClickListener(this);
		tv_preservation.setOnClickListener(this);
		ll_parent.setOnClickListener(this);
		tv_delete.setOnClickListener(this);
		// Joins the three parts with no separator, unlike getAdderss, which may leave out the
		// city.
		tv_address.setText(province + city + district);


	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_parent:
			closeInput();
			break;
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_address:
			closeInput();
			// Reuses the picker built in invitView if there is one, and rebuilds it otherwise.
			// popupWindow is read only after showWindow has run.
			if (adrress != null) {

				adrress.showWindow(this, ll_parent);
				popupWindow = adrress.getwindow();
			} else {
				adrress = new MAdrressView();

				adrress.showWindow(this, ll_parent);
				popupWindow = adrress.getwindow();
			}
			break;
		case R.id.tv_preservation:
			checkInfor();
			break;
		case R.id.tv_delete:
			// Request code 10 is matched in onActivityResult, which deletes only if the dialog
			// returns result code 9.
			startActivityForResult(new Intent(this, deteleDailogActivity.class), 10);
			break;
		}
	}

	/**
	 * Checks the fields in order: name, phone, zip code, region text, detail. Only the first empty
	 * one produces a toast. For example, a blank phone with a blank zip reports only the phone.
	 * editAddress runs only when all five are non-empty.
	 */
	private void checkInfor() {
		name = edt_name.getText().toString();
		phone = edt_phone.getText().toString();
		code = edt_code.getText().toString();
		address = tv_address.getText().toString();
		addressdetils = edt_addressdetils.getText().toString();
		if (TextUtils.isEmpty(name)) {
			ToastUtils.disPlayShort(this, "请填写收货人姓名");
		} else if (TextUtils.isEmpty(phone)) {
			ToastUtils.disPlayShort(this, "请填写收货人电话");
		} else if (TextUtils.isEmpty(code)) {
			ToastUtils.disPlayShort(this, "请填写邮编号码");
		} else if (TextUtils.isEmpty(address)) {
			ToastUtils.disPlayShort(this, "请选择省份");
		} else if (TextUtils.isEmpty(addressdetils)) {
			ToastUtils.disPlayShort(this, "请填写地址详情");
		} else {
			editAddress();
		}

	}

	/**
	 * Shows the loading dialog, which the handler closes with cancelLD. The id is turned into a
	 * string by concatenating it with "". Request code 776 routes the reply to the update branch
	 * of the handler.
	 */
	private void editAddress() {
		showLD(getResources().getString(R.string.showLD));
		Map<String, String> parse = new HashMap<String, String>();
		parse.put("address", addressdetils);//详细地址
		parse.put("addressId", "" + item.getId());
		parse.put("city", city);
		parse.put("consignee", name);
		parse.put("district", district);
		parse.put("phoneNo", phone);
		parse.put("province", province);
		parse.put("zipcode", code);//邮编
		postString(Config.UPDATEADDRESS, parse, handler, 776);

	}

	/**
	 * Sends only the address id. Request code 775 routes the reply to the delete branch of the
	 * handler.
	 */
	private void deleteAddress() {
		showLD(getResources().getString(R.string.showLD));
		Map<String, String> parse = new HashMap<String, String>();
		parse.put("addressId", "" + item.getId());
		postString(Config.REMOVEADDRESS, parse, handler, 775);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other request or result code, such as a cancelled dialog, does nothing here.
		if (requestCode == 10 && resultCode == 9) {
			deleteAddress();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * what -1 carries an error string in obj, and what 1 carries the response body, with the
	 * request code in arg1.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -1:
				cancelLD();
				String res_error = (String) msg.obj;
				// Offline is checked before the error text, so a timeout while disconnected still
				// reports the network.
				if (!NetWorkUtils.isNetworkConnect(EditAddressActivity.this)) {
					ToastUtils.disPlayShort(EditAddressActivity.this, "请检查网络连接");
				} else {
					// Only these two exact strings count as a timeout. Any other error text is
					// shown as a server error.
					if (res_error.equals("java.net.SocketTimeoutException: timeout") || res_error.equals("java.net.SocketTimeoutException")) {
						ToastUtils.disPlayShort(EditAddressActivity.this, "连接超时");
					} else {
						ToastUtils.disPlayShort(EditAddressActivity.this, "服务器异常");
					}
				}
				break;

			case 1:
				String res = (String) msg.obj;
				JSONObject object;
				switch (msg.arg1) {
				case 775:
					cancelLD();
					try {
						object = new JSONObject(res);
						// A reply whose "flag" is anything but "success" shows the server's
						// "message" and keeps the screen open.
						if (object.getString("flag").equals("success")) {
							ToastUtils.disPlayShortCenterWithImage(EditAddressActivity.this, "删除成功", true);
							// Result code 10 is set after both a delete and an update, so the
							// caller cannot tell them apart by code.
							setResult(10);
							finish();
						} else {
							ToastUtils.disPlayShortCenterWithImage(EditAddressActivity.this, object.getString("message"), false);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtils.disPlayShort(EditAddressActivity.this, "服务器异常");
					}
					break;
				case 776:
					cancelLD();
					try {
						object = new JSONObject(res);
						if (object.getString("flag").equals("success")) {
							ToastUtils.disPlayShortCenterWithImage(EditAddressActivity.this, "修改成功", true);
							setResult(10);
							finish();
						} else {
							ToastUtils.disPlayShortCenterWithImage(EditAddressActivity.this, object.getString("message"), false);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtils.disPlayShort(EditAddressActivity.this, "服务器异常");
					}
					break;
				}
				break;

			}
		}
	};

	/**
	 * Stores a newly chosen region, which the next update sends, and refreshes the displayed text.
	 */
	public void getAdderss(String province, String city, String district) {
			this.province = province;
			this.city = city;
			this.district = district;
			// If the city is "县" or "市辖区", it is left out of the display. For example, province P,
			// city "市辖区" and district D show as PD, while a normal city C shows as PCD.
			if (city.equals("县") || city.equals("市辖区")) {
				addr = province + district;
			} else {
				addr = province + city + district;
			}
			tv_address.setText(addr);
	}
}
