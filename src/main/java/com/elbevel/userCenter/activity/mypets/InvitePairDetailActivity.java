/*
 * Shows one pet's pedigree details and lets the user invite it to pair with another pet. onCreate
 * reads the target pet id, the inviting pet id and both sexes from the Intent, binds the views,
 * and posts a detail request whose reply arrives on mHandler. A successful reply is stored in
 * pedigreeDetailBean and petsDetail and drawn by setViewData. The "more" popup offers a spouse
 * list or an invitation; the invitation path compares sexes before sendPair posts a request whose
 * reply also returns through mHandler. Codes 257 and 4 in msg.arg1 tell the two replies apart, and
 * petsDetail stays null until a detail reply succeeds.
 */
package com.elbevel.userCenter.activity.mypets;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.joooonho.SelectableRoundedImageView;
import com.elbevel.application.MyApp;
import com.elbevel.base.BaseActivity;
import com.elbevel.base.MyBaseAdapter;
import com.elbevel.config.Config;
import com.elbevel.pet.R;
import com.elbevel.userCenter.result.PedigreeDetailBean;
import com.meg7.widget.SvgImageView;
import com.fenlerio.logUtils.LogUtil;
import com.fenlerio.mynetwork.NetWorkUtils;
import com.fenlerio.mytoast.ToastUtils;
import com.fenlerio.myview.CircleImageView;
import com.fenlerio.utils.HttpUtils;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 查看血统详情
 * 邀请配对
 */
public class InvitePairDetailActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView pedigree_back;
	private ImageView pedigree_more;
	private RelativeLayout rl_pedigree_more;
	private SelectableRoundedImageView iv_pet_father;
	private SelectableRoundedImageView iv_pet_mother;
	private CircleImageView userImage;
	private TextView tv_petnickname;
	private TextView tv_petType;
	private TextView tv_petSex;
	private TextView tv_petShape;
	
	private TextView tv_petStyle;
	private TextView tv_petColor;
	private TextView tv_petFrom;
	private TextView tv_petChipnum;
	private TextView tv_petIDcode;
	private TextView tv_petBirthday;
	private TextView tv_petAge;
	private TextView tv_petPrice;
	private TextView tv_petOwner;
	private TextView tv_petPhone;
	private TextView tv_petAddress;
	private TextView tv_petAddTime;
	private SvgImageView iv_mypet;
	private TextView tv_mypet;
	private TextView tv_pet_father;
	private TextView tv_pet_mother;
	
	/**
	 * Rebuilt on each popWindow call; the touch listener sets it to null after dismissing.
	 */
	private PopupWindow popupWindow;
	/**
	 * Popup labels; the item click handler switches on these exact strings, so a renamed label
	 * must change in both places.
	 */
	private List<String> listData;
	private ListView listPopWindow;
	/**
	 * Target pet's sex from the Intent, -1 if absent; compared as text with fromSex before an
	 * invitation is sent.
	 */
	private int sex;
	private String fromSex;

	/**
	 * Runs on the looper of the thread that built the activity, so view updates here happen on
	 * that thread. msg.what 1 carries a response body in msg.obj and -1 an error string; msg.arg1
	 * holds the code passed to HttpUtils.post.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			int result = msg.what;
			switch (result) {
			case 1:
				// Hides the loading dialog opened by showLD in getPetsDetail or sendPair, before
				// the body is parsed, so a parse failure cannot leave it showing.
				cancelLD();
                String res = (String) msg.obj;
                switch (msg.arg1) {
                //宠物详情
                case 257:
                	 Log.i("zyr~~~~Pedigree", res);
	                    try {
	                        Gson gson = new Gson();
	                        // Only a flag of "success" fills the views; any other flag, or a parse
	                        // exception, leaves the screen unfilled and petsDetail null.
	                        pedigreeDetailBean = gson.fromJson(res, PedigreeDetailBean.class);
	                        Log.i("zyr~~pedigreeDetailBean", pedigreeDetailBean.toString());
	                        if (pedigreeDetailBean.getFlag().
	                        		equals("success")) {
	                            setViewData();
	                        }
	                    } catch (Exception e) {
	                        Log.i("zyr~~~~parse", e.toString());
	                        e.printStackTrace();
	                    }
					break;
				//邀请配对
				case 4:
					Log.i("zyr~~~~sendPair", res);
					try {
						JSONObject obj = new JSONObject(res);
						String flag = obj.getString("flag");
						String message = obj.getString("message");
						if (flag.equals("success")) {
							ToastUtils.disPlayShortCenterWithImage(InvitePairDetailActivity.this, 
									"您已成功发出配对邀请，请耐心等待回复", true);
						} else {
							// An empty server message falls back to a fixed failure text, so the
							// toast is never blank.
							ToastUtils.disPlayShortCenterWithImage(InvitePairDetailActivity.this, 
									message.equals("") ? "配对邀请发送失败" : message, false);
						}
					} catch (Exception e) {
						Log.i("zyr~~~~parse", e.toString());
						e.printStackTrace();
					}
					break;
				}
				break;

			// Without a network connection the user is asked to check it. With one, only the two
			// exact SocketTimeoutException strings count as a timeout; any other error text is
			// shown as a server error.
			case -1:
				cancelLD();
                String res_error = (String) msg.obj;
                if (NetWorkUtils.isNetworkConnect(InvitePairDetailActivity.this)) {
                    if (res_error.equals("java.net.SocketTimeoutException: timeout") ||
                    		res_error.equals("java.net.SocketTimeoutException")) {
                        ToastUtils.disPlayShort(InvitePairDetailActivity.this, "连接超时");
                    } else {
                        ToastUtils.disPlayShort(InvitePairDetailActivity.this, "服务器异常");
                    }
                } else {
                    ToastUtils.disPlayShort(InvitePairDetailActivity.this, "请检查网络连接");
                }
				break;
			}
		}
	};
	private PedigreeDetailBean pedigreeDetailBean;
	/**
	 * Null until setViewData runs; onClick and the popup check it before using detail data.
	 */
	private PedigreeDetailBean.Pets petsDetail;
	private String userId;
	private int petId;
	/**
	 * Id of the inviting pet, sent as fromPetsId; compared with nothing else here.
	 */
	private String fromPetId;
	/**
	 * Today's date, written by getNowDate just before getPetAges reads it.
	 */
	private int nowyear;
	private int nowmonth;
	private int nowday;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// API 19 and later draw content under a translucent status bar.
		if (Build.VERSION.SDK_INT >= 19) {
		    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_pedigree_look);
		// -1 marks a missing extra, and it would still be sent as the pet id.
		petId = getIntent().getIntExtra("petId", -1);
		fromPetId = getIntent().getStringExtra("fromPetId");
		fromSex = getIntent().getStringExtra("fromSex");
		sex = getIntent().getIntExtra("sex", -1);
		userId = MyApp.getInstance().getUserId_2();
		LogUtil.logWrite("zyr~~", "petId" + petId);
		LogUtil.logWrite("zyr~~", "fromPetId" + fromPetId);
		LogUtil.logWrite("zyr~~", "sex" + sex);
		LogUtil.logWrite("zyr~~", "fromSex" + fromSex);
		LogUtil.logWrite("zyr~~", "userId" + userId);
		// Views must be bound before the request goes out, since the handler writes into them when
		// the reply arrives.
		initialization();
		getPetsDetail();
	}

	private void initialization() {
		pedigree_back = (TextView) findViewById(R.id.pedigree_back);
		pedigree_back.setOnClickListener(this);
		pedigree_more = (ImageView) findViewById(R.id.pedigree_more);
		pedigree_more.setOnClickListener(this);
		rl_pedigree_more = (RelativeLayout) findViewById(R.id.rl_pedigree_more);
		rl_pedigree_more.setOnClickListener(this);
		userImage = (CircleImageView) findViewById(R.id.userImage);
		userImage.setOnClickListener(this);
		tv_petnickname = (TextView) findViewById(R.id.tv_petnickname);
		tv_petType = (TextView) findViewById(R.id.tv_petType);
		tv_petSex = (TextView) findViewById(R.id.tv_petSex);
		tv_petShape = (TextView) findViewById(R.id.tv_petShape);
		tv_petStyle = (TextView) findViewById(R.id.tv_petStyle);
		tv_petColor = (TextView) findViewById(R.id.tv_petColor);
		tv_petFrom = (TextView) findViewById(R.id.tv_petFrom);
		tv_petChipnum = (TextView) findViewById(R.id.tv_petChipnum);
		tv_petIDcode = (TextView) findViewById(R.id.tv_petIDcode);
		tv_petBirthday = (TextView) findViewById(R.id.tv_petBirthday);
		tv_petAge = (TextView) findViewById(R.id.tv_petAge);
		tv_petPrice = (TextView) findViewById(R.id.tv_petPrice);
		tv_petOwner = (TextView) findViewById(R.id.tv_petOwner);
		tv_petPhone = (TextView) findViewById(R.id.tv_petPhone);
		tv_petAddress = (TextView) findViewById(R.id.tv_petAddress);
		tv_petAddTime = (TextView) findViewById(R.id.tv_petAddTime);
		iv_mypet = (SvgImageView) findViewById(R.id.iv_mypet);
		tv_mypet = (TextView) findViewById(R.id.tv_mypet);
		iv_pet_father = (SelectableRoundedImageView) findViewById(R.id.iv_pet_father);
		// Three corners of each parent image are rounded at 90dp and one is left square, a
		// different corner for the father than for the mother.
		iv_pet_father.setCornerRadiiDP(90, 90, 0, 90);
		iv_pet_father.setOnClickListener(this);
		tv_pet_father = (TextView) findViewById(R.id.tv_pet_father);
		iv_pet_mother = (SelectableRoundedImageView) findViewById(R.id.iv_pet_mother);
		iv_pet_mother.setCornerRadiiDP(0, 90, 90, 90);
		iv_pet_mother.setOnClickListener(this);
		tv_pet_mother = (TextView) findViewById(R.id.tv_pet_mother);
	}

	private void setViewData() {
		petsDetail = pedigreeDetailBean.getPets();
		tv_petnickname.setText(petsDetail.getName() == null ? "" : petsDetail.getName());
		tv_petType.setText(petsDetail.getClassName() == null ? "" : petsDetail.getClassName());
		// A sex of 0 is shown as male; every other value is shown as female.
		tv_petSex.setText(petsDetail.getSex() == 0 ? "公" : "母");
		tv_petShape.setText(petsDetail.getSomatotype() == null ? "" : petsDetail.getSomatotype());
		tv_petStyle.setText(petsDetail.getType() == null ? "" : petsDetail.getType());
		tv_petColor.setText(petsDetail.getColour() == null ? "" : petsDetail.getColour());
		tv_petFrom.setText(petsDetail.getFromAreaName() == null ? "" : petsDetail.getFromAreaName());
		tv_petChipnum.setText(petsDetail.getCode() == null ? "" : petsDetail.getCode());
		tv_petIDcode.setText(petsDetail.getIdCard() == null ? "" : petsDetail.getIdCard());
		tv_petBirthday.setText(petsDetail.getBirth() == null ? "" : petsDetail.getBirth());
		tv_petPrice.setText(petsDetail.getPrice() + "");
		// The owner name is masked to its first character plus stars: two characters give one
		// star, three give two, and any other length gives three, so "Wang" shows as "W***".
		String tvOwner = "";
		if (petsDetail.getUserName() != null && petsDetail.getUserName().length() > 0) {
			int length = petsDetail.getUserName().length();
			if (length == 2) {
				tvOwner = petsDetail.getUserName().substring(0, 1) + "*";
			} else if (length == 3) {
				tvOwner = petsDetail.getUserName().substring(0, 1) + "**";
			} else {
				tvOwner = petsDetail.getUserName().substring(0, 1) + "***";
			}
		}
		tv_petOwner.setText(tvOwner);
		// The phone number keeps its first three and last digits and masks the middle with four
		// stars, e.g. "13812345678" becomes "138****5678"; a null or shorter-than-7 value shows
		// nothing.
		tv_petPhone.setText(
				petsDetail.getPhoneNo() == null || petsDetail.getPhoneNo().length() < 7 ? "" : (petsDetail.getPhoneNo().substring(0, 3) + "****"
						+ petsDetail.getPhoneNo().substring(7)));
		tv_petAddress.setText(petsDetail.getLiveAreaName() == null ? "" : petsDetail.getLiveAreaName());
		tv_petAddTime.setText(petsDetail.getCreateTime() == null ? "" : petsDetail.getCreateTime());
		tv_mypet.setText(petsDetail.getName() == null ? "" : petsDetail.getName());
		tv_pet_father.setText(petsDetail.getFatherName() == null ? "" : petsDetail.getFatherName());
		tv_pet_mother.setText(petsDetail.getmotherName() == null ? "" : petsDetail.getmotherName());
		if (petsDetail.getFatherPic() != null) {
			if (petsDetail.getFatherPic().contains("http://")) {
				Picasso.with(InvitePairDetailActivity.this).load(petsDetail.getFatherPic()).resize(600, 600)
						.centerCrop().placeholder(R.drawable.wd_pet_touxiang).error(R.drawable.wd_pet_touxiang)
						.into(iv_pet_father);
			} else {
				Picasso.with(this).load(Config.URL_IMAGE_PRE + petsDetail.getFatherPic()).resize(600, 600).centerCrop()
						.placeholder(R.drawable.wd_pet_touxiang).error(R.drawable.wd_pet_touxiang)
						.into(iv_pet_father);
			}
		}
		if (petsDetail.getmotherPic() != null) {
			if (petsDetail.getmotherPic().contains("http://")) {
				Picasso.with(InvitePairDetailActivity.this).load(petsDetail.getmotherPic()).resize(600, 600)
						.centerCrop().placeholder(R.drawable.wd_pet_touxiang).error(R.drawable.wd_pet_touxiang)
						.into(iv_pet_mother);
			} else {
				Picasso.with(this).load(Config.URL_IMAGE_PRE + petsDetail.getmotherPic()).resize(600, 600).centerCrop()
						.placeholder(R.drawable.wd_pet_touxiang).error(R.drawable.wd_pet_touxiang)
						.into(iv_pet_mother);
			}
		}

		// The pet's head picture fills both the large pet image and the round avatar that opens
		// DialogImageActivity when tapped.
		if (petsDetail.getHeadPic() != null) {
			if (petsDetail.getHeadPic().contains("http://")) {
				Picasso.with(InvitePairDetailActivity.this).load(petsDetail.getHeadPic()).resize(600, 600).centerCrop()
						.placeholder(R.drawable.wd_pet_touxiang).error(R.drawable.wd_pet_touxiang).into(iv_mypet);
				Picasso.with(InvitePairDetailActivity.this).load(petsDetail.getHeadPic()).resize(600, 600).centerCrop()
						.placeholder(R.drawable.wd_pet_touxiang).error(R.drawable.wd_pet_touxiang)
						.into(userImage);
			} else {
				Picasso.with(this).load(Config.URL_IMAGE_PRE + petsDetail.getHeadPic()).resize(600, 600).centerCrop()
						.placeholder(R.drawable.wd_pet_touxiang).error(R.drawable.wd_pet_touxiang).into(iv_mypet);
				Picasso.with(this).load(Config.URL_IMAGE_PRE + petsDetail.getHeadPic()).resize(600, 600).centerCrop()
						.placeholder(R.drawable.wd_pet_touxiang).error(R.drawable.wd_pet_touxiang)
						.into(userImage);
			}
		}
		// Expects the year at characters 0-3, the month at 5-6 and the day at 8-9, as in a
		// yyyy-MM-dd string.
		if (petsDetail.getBirth() != null) {
			String tv_Birthday = petsDetail.getBirth();
			int tv_year = Integer.parseInt(tv_Birthday.substring(0, 4));
			int tv_month = Integer.parseInt(tv_Birthday.substring(5, 7));
			int tv_day = Integer.parseInt(tv_Birthday.substring(8, 10));
			getPetAges(tv_year, tv_month, tv_day);
		}
	}

	/**
	 * 获取宠物详情
	 */
	private void getPetsDetail() {
		showLD("加载中……");
		// The reply is routed back by code 257, which handleMessage matches in msg.arg1.
		String path = Config.URL + "/pets/api/pets/pets-api!getPets";
		Map<String, String> params = new HashMap<String, String>();
		// Sent as text; a missing Intent extra gives "-1".
		params.put("petsId", petId + "");  //宠物id
		params.put("userId", userId); //用户id
		LogUtil.logWrite("tag", params.toString());
		FormEncodingBuilder builder = new FormEncodingBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			builder.add(entry.getKey(), entry.getValue());
		}
		Request request = new Request.Builder().url(path).post(builder.build()).build();
		HttpUtils.post(mHandler, request, 257);
	}

	/**
	 * 邀请配对
	 */
	private void sendPair() {
		showLD("加载中……");
		String path = Config.URL + "/pets/api/pets/pets-api!sendPair";
		Map<String, String> params = new HashMap<String, String>();
		// The request pairs the caller's pet (fromPetsId) with the displayed pet (toPetsId); the
		// reply comes back under code 4.
		params.put("fromPetsId", fromPetId);
		params.put("toPetsId", petId + "");
		FormEncodingBuilder builder = new FormEncodingBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			builder.add(entry.getKey(), entry.getValue());
		}
		Request request = new Request.Builder().url(path).post(builder.build()).build();
		HttpUtils.post(mHandler, request, 4);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pedigree_back:
			finish();
			break;
		case R.id.rl_pedigree_more:
			popWindow();
			break;
		case R.id.userImage:
			// Ignored until the detail has loaded. The full image URL is built by the same rule as
			// in setViewData.
			if (petsDetail != null && petsDetail.getHeadPic() != null) {
				if (petsDetail.getHeadPic().contains("http://")) {
					startActivity(new Intent(this, DialogImageActivity.class)
							.putExtra("imageUrl", petsDetail.getHeadPic()));
				} else {
					startActivity(new Intent(this, DialogImageActivity.class)
							.putExtra("imageUrl", Config.URL_IMAGE_PRE + petsDetail.getHeadPic()));
				}
			}
			break;
		case R.id.pedigree_more:
			popWindow();
			break;
		default:
			break;
		}
	}

	private void popWindow() {
		// The list, adapter and window are created fresh each time, and both more-buttons open
		// this same popup.
		listData = new ArrayList<String>();
		listData.add("查看配偶");
		listData.add("邀请配对");
		View popupWindow_view = getLayoutInflater().inflate(R.layout.item_popwindow, null, false);
		listPopWindow = (ListView) popupWindow_view.findViewById(R.id.lv_content);
		listPopWindow.setAdapter(new PopWindowAdapter(this, listData));
		listPopWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String tvName = listData.get(position);
				switch (tvName) {
				case "查看配偶":
					if (petsDetail != null) {
						// Stores the type "InvitePair" in MyApp before opening SpouseListActivity,
						// together with the pet id, the full detail object and its sex.
						MyApp.getInstance();
						MyApp.setType("InvitePair");
						startActivity(new Intent(InvitePairDetailActivity.this, SpouseListActivity.class).
								putExtra("search", "search").
								putExtra("petsId", petsDetail.getId()).
								putExtra("petsDetail", petsDetail).
								putExtra("mypetsex", petsDetail.getSex()));
					}
					popupWindow.dismiss();
					break;
				case "邀请配对":
					// The sex check runs only once the detail has loaded. Matching sexes open
					// SendPairFailDialogActivity and send nothing; different sexes call sendPair.
					// Both paths close the popup.
					if (petsDetail != null)
					if (fromSex.equals(sex + "")) {
						startActivity(new Intent(InvitePairDetailActivity.this, SendPairFailDialogActivity.class));
						popupWindow.dismiss();
						break;
					} else {
						sendPair();
					}
					popupWindow.dismiss();
					break;
				default:
					break;
				}
			}
		});
		// The last argument makes the window focusable; it drops down under the pedigree_more
		// icon.
		popupWindow = new PopupWindow(popupWindow_view, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		popupWindow.showAsDropDown(pedigree_more);
		// A touch anywhere on the popup content dismisses it and clears the field; returning false
		// leaves the event unconsumed.
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}

	/**
	 * Supplies the row layout through itemLayoutRes; getView writes the label for that position
	 * into tv_edit.
	 */
	class PopWindowAdapter extends MyBaseAdapter {

		public PopWindowAdapter(Context context, List list) {
			super(context, list);
		}

		@Override
		public int itemLayoutRes() {
			return R.layout.item_item_popwindow;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent, ViewHolder holder) {
			TextView tv = (TextView) holder.obtainView(convertView, R.id.tv_edit);
			tv.setText((String) getItem(position));
			return convertView;
		}

	}

	/**
	 * 根据生日计算宠物年龄并显示
	 * 
	 * @param pet_year
	 * @param pet_month
	 * @param pet_day
	 */

	private void getPetAges(int pet_year, int pet_month, int pet_day) {

		// Refreshes nowyear, nowmonth and nowday, which the branches below read.
		getNowDate();
		int month = 0;
		int years = 0;
		// Borrows a year when this month is earlier than the birth month. For example, birth month
		// 10 and current month 3 give 3 + 12 - 10 = 5 months; with a two-year gap, years = 2 - 1 =
		// 1, so the age shows "1年5个月".
		if (nowmonth - pet_month < 0) {
			month = nowmonth + 12 - pet_month;
			years = nowyear - pet_year - 1;
		} else {
			month = nowmonth - pet_month;
			years = nowyear - pet_year;
		}
		// A negative year count means a birth date after today, and the age is left blank.
		if (years < 0) {
			tv_petAge.setText("");
		} else if (years == 0 && month > 0 ) {
			tv_petAge.setText(month + "个月");
		} else {
			// Same year and month: the day difference is shown, such as 20 - 3 = "17天", or blank
			// if the birth day is later than today. Days never shorten the month count in the
			// branches above.
			if (years == 0 && month <= 0) {
				if (nowday - pet_day < 0) {
					tv_petAge.setText("");
				} else {
					tv_petAge.setText(nowday - pet_day + "天");
				}
			} else {
				tv_petAge.setText(years + "年" + month + "个月");
			}
		}
	}

	private void getNowDate() {
		Calendar now = Calendar.getInstance();
		nowyear = now.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so 1 is added to match the 1-12 month parsed from the
		// birthday.
		nowmonth = (now.get(Calendar.MONTH) + 1);
		nowday = now.get(Calendar.DATE);
	}

}
