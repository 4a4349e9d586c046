/*
 * Shows the pedigree record of one pet, found by the integer id passed in the "Id" extra. onCreate
 * starts the detail request and then binds the views. The response comes back through mHandler,
 * which parses it with Gson into pedigreeDetailBean and calls setViewData to fill every field.
 * That step masks the owner name and phone and works out the age from the birth date. Taps on the
 * avatar, the parents, the spouse list or the owner open other screens from petsDetail. Returning
 * from a parent screen with RESULT_OK reloads the record.
 */
package com.elbevel.shop.activity.pedigreeInfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.joooonho.SelectableRoundedImageView;
import com.elbevel.application.MyApp;
import com.elbevel.base.BaseActivity;
import com.elbevel.config.Config;
import com.elbevel.pet.R;
import com.elbevel.userCenter.activity.AuthorActivity;
import com.elbevel.userCenter.activity.mypets.DialogImageActivity;
import com.elbevel.userCenter.result.PedigreeDetailBean;
import com.meg7.widget.SvgImageView;
import com.fenlerio.logUtils.LogUtil;
import com.fenlerio.mynetwork.NetWorkUtils;
import com.fenlerio.mytoast.ToastUtils;
import com.fenlerio.myview.CircleImageView;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**更新的查看搜索到的宠物的族谱宠物详情
 */
public class NewPedigreeActivity extends BaseActivity implements View.OnClickListener {
	private TextView pedigree_back;// 返回
	private ImageView pedigree_more;// 右侧image
	private RelativeLayout rl_pedigree_more;// 右侧点击
	private TextView tv_lookspouse;// 配偶列表
	private CircleImageView userImage;
	private TextView tv_petnickname,tv_petType,tv_petSex,tv_petShape,tv_petStyle;
	private TextView tv_petColor,tv_pet_father,tv_pet_mother,tv_petFrom,tv_petPrice;
	private TextView tv_petChipnum,tv_petOwner,tv_petPhone,tv_petAddress,tv_petAddTime;
	private TextView tv_petIDcode,tv_petBirthday,tv_petAge,tv_mypet;
	private SelectableRoundedImageView iv_pet_father,iv_pet_mother;
	private SvgImageView iv_mypet;
	private String userId;
	/**
	 * Read from the "Id" extra and sent as the petsId request parameter; it stays 0 when the extra
	 * is absent, in which case no request is made.
	 */
	private int petsId;
	/**
	 * nowyear, nowmonth and nowday are refilled by getNowDate on each age calculation; nowmonth is
	 * 1 to 12.
	 */
	private int nowyear;
	private int nowmonth;
	private int nowday;
	private PedigreeDetailBean pedigreeDetailBean;
	/**
	 * Null until the first successful response, which is why the click handlers test it before
	 * use.
	 */
	private PedigreeDetailBean.Pets petsDetail;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); 
		}
		setContentView(R.layout.activity_pedigree_look);
		if (getIntent().hasExtra("Id")) {
			petsId = getIntent().getIntExtra("Id", -1);
			userId = MyApp.getInstance().getUserId_2();
			// The request goes out before initialization binds the views, so setViewData depends
			// on the reply reaching mHandler only after onCreate returns. mHandler is a field
			// initializer and already exists at this point.
			getPetsDetail();
		}
		initialization();
	}
	/**
	 * 初始化控件
	 */
	private void initialization() {
		pedigree_back = (TextView) findViewById(R.id.pedigree_back);
		pedigree_back.setOnClickListener(this);
		pedigree_more = (ImageView) findViewById(R.id.pedigree_more);
		pedigree_more.setVisibility(View.GONE);
		rl_pedigree_more = (RelativeLayout) findViewById(R.id.rl_pedigree_more);
		rl_pedigree_more.setOnClickListener(this);
		tv_lookspouse = (TextView) findViewById(R.id.tv_lookspouse);
		tv_lookspouse.setVisibility(View.VISIBLE);
		tv_lookspouse.setOnClickListener(this);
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
		tv_petOwner.setOnClickListener(this);
		tv_petPhone = (TextView) findViewById(R.id.tv_petPhone);
		tv_petAddress = (TextView) findViewById(R.id.tv_petAddress);
		tv_petAddTime = (TextView) findViewById(R.id.tv_petAddTime);
		iv_mypet = (SvgImageView) findViewById(R.id.iv_mypet);
		tv_mypet = (TextView) findViewById(R.id.tv_mypet);
		iv_pet_father = (SelectableRoundedImageView) findViewById(R.id.iv_pet_father);
		// The corner radii are mirrored between father and mother, so the two portraits make a
		// matching pair.
		iv_pet_father.setCornerRadiiDP(90, 90, 0, 90);
		iv_pet_father.setOnClickListener(this);
		tv_pet_father = (TextView) findViewById(R.id.tv_pet_father);
		iv_pet_mother = (SelectableRoundedImageView) findViewById(R.id.iv_pet_mother);
		iv_pet_mother.setCornerRadiiDP(0f, 90f, 90f, 90f);
		iv_pet_mother.setOnClickListener(this);
		tv_pet_mother = (TextView) findViewById(R.id.tv_pet_mother);
	}

	/**为控件设置数据
	 */
	private void setViewData(){
		petsDetail = pedigreeDetailBean.getPets();
		tv_petnickname.setText(petsDetail.getName() == null ? "" : petsDetail.getName());
		tv_petType.setText(petsDetail.getClassName() == null ? "" : petsDetail.getClassName());
		// A sex value of 0 shows as male; any other value shows as female.
		tv_petSex.setText(petsDetail.getSex() == 0 ? "公" : "母");
		tv_petShape.setText(petsDetail.getSomatotype() == null ? "" : petsDetail.getSomatotype());
		tv_petStyle.setText(petsDetail.getType() == null ? "" : petsDetail.getType());
		tv_petColor.setText(petsDetail.getColour() == null ? "" : petsDetail.getColour());
		tv_petFrom.setText(petsDetail.getFromAreaName() == null ? "" : petsDetail.getFromAreaName());
		tv_petChipnum.setText(petsDetail.getCode() == null ? "" : petsDetail.getCode());
		tv_petIDcode.setText(petsDetail.getIdCard() == null ? "" : petsDetail.getIdCard());
		tv_petBirthday.setText(petsDetail.getBirth() == null ? "" : petsDetail.getBirth());
		// The price is concatenated rather than null-checked, so this field is never blank.
		tv_petPrice.setText(petsDetail.getPrice() + "");
		String ownerName = "";
		// The owner name keeps only its first character plus stars: two characters give one star,
		// three give two, and any other length, including one, gives three. For example, "ABC"
		// becomes "A**".
		if (petsDetail.getUserName() != null && petsDetail.getUserName().length() > 0) {
			int length = petsDetail.getUserName().length();
			if (length == 2) {
				ownerName = petsDetail.getUserName().substring(0, 1) + "*";
			} else if (length == 3) {
				ownerName = petsDetail.getUserName().substring(0, 1) + "**";
			}else{
				ownerName = petsDetail.getUserName().substring(0, 1) + "***";
			}
		}
		tv_petOwner.setText(ownerName);
		// The phone is masked only when it has at least seven characters. The first three
		// characters are kept, the next four become "****", and the rest from index 7 is kept, so
		// "12345678901" becomes "123****8901".
		tv_petPhone.setText(petsDetail.getPhoneNo() == null || petsDetail.getPhoneNo().length() < 7 ? "" : petsDetail.getPhoneNo().substring(0, 3)+"****"+petsDetail.getPhoneNo().substring(7));
		tv_petAddress.setText(petsDetail.getLiveAreaName() == null ? "" : petsDetail.getLiveAreaName());
		tv_petAddTime.setText(petsDetail.getCreateTime() == null ? "" : petsDetail.getCreateTime());
		tv_mypet.setText(petsDetail.getName() == null ? "" : petsDetail.getName());
		tv_pet_father.setText(petsDetail.getFatherName() == null ? "" : petsDetail.getFatherName());
		tv_pet_mother.setText(petsDetail.getmotherName() == null ? "" : petsDetail.getmotherName());
		if (petsDetail.getFatherPic() != null) {
			// Picture paths that start with "http" are used as they are; any other path is treated
			// as relative and prefixed with Config.URL. The same rule applies to the mother, the
			// head picture and the full-screen image in onClick.
			if (petsDetail.getFatherPic().startsWith("http")) {
				Picasso.with(this).load(petsDetail.getFatherPic()).resize(600, 600).centerCrop().placeholder(R.drawable.wd_pet_touxiang).error(R.drawable.wd_pet_touxiang).into(iv_pet_father);
			} else {
				Picasso.with(this).load(Config.URL + petsDetail.getFatherPic()).resize(600, 600).centerCrop().placeholder(R.drawable.wd_pet_touxiang).error(R.drawable.wd_pet_touxiang).into(iv_pet_father);
			}
		}
		if (petsDetail.getmotherPic() != null) {
			if (petsDetail.getmotherPic().startsWith("http")) {
				Picasso.with(this).load(petsDetail.getmotherPic()).resize(600, 600).centerCrop().placeholder(R.drawable.wd_pet_touxiang).error(R.drawable.wd_pet_touxiang).into(iv_pet_mother);
			} else {
				Picasso.with(this).load(Config.URL + petsDetail.getmotherPic()).resize(600, 600).centerCrop().placeholder(R.drawable.wd_pet_touxiang).error(R.drawable.wd_pet_touxiang).into(iv_pet_mother);
			}
		}
		
		if (petsDetail.getHeadPic() != null) {
			if (petsDetail.getHeadPic().startsWith("http")) {
				Picasso.with(this).load(petsDetail.getHeadPic()).resize(600, 600).centerCrop().placeholder(R.drawable.wd_pet_touxiang).error(R.drawable.wd_pet_touxiang).into(iv_mypet);
				// The same head picture fills both the pedigree portrait and the round avatar at
				// the top.
				Picasso.with(this).load(petsDetail.getHeadPic()).resize(600, 600).centerCrop().placeholder(R.drawable.wd_pet_touxiang).error(R.drawable.wd_pet_touxiang).into(userImage);
			} else {
				Picasso.with(this).load(Config.URL + petsDetail.getHeadPic()).resize(600, 600).centerCrop().placeholder(R.drawable.wd_pet_touxiang).error(R.drawable.wd_pet_touxiang).into(iv_mypet);
				Picasso.with(this).load(Config.URL + petsDetail.getHeadPic()).resize(600, 600).centerCrop().placeholder(R.drawable.wd_pet_touxiang).error(R.drawable.wd_pet_touxiang).into(userImage);
			}
		}
		// The birth string must start with a "yyyy-MM-dd" shape, because fixed offsets are parsed.
		// A shorter or non-numeric value throws, and the catch in mHandler turns that into the
		// parse-error toast.
		if (petsDetail.getBirth() != null) {
			String birthDay = petsDetail.getBirth();
			int year = Integer.parseInt(birthDay.substring(0, 4));
			int month = Integer.parseInt(birthDay.substring(5, 7));
			int day = Integer.parseInt(birthDay.substring(8, 10));
			getPetAges(year, month, day);
		}
	}
	/**
	 * 通过petsId获取搜索宠物的详细信息
	 */
	private void getPetsDetail() {
		showLD("信息加载中，请稍等......");
		String path = Config.URL + "/pets/api/pets/pets-api!getPets";
		Map<String, String> map = new HashMap<>();
		// The id is sent as a string. The 257 passed below comes back in msg.arg1, and mHandler
		// matches on it.
		map.put("petsId", petsId + "");
		map.put("userId", userId);
		LogUtil.logWrite("tag",map.toString());
		postString(path, map, mHandler, 257);
	}

	/**
	 * 统一处理所有的Handler消息
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// msg.what is -1 for a failed request and 1 for a reply; on a reply, msg.arg1 carries
			// the request tag.
			int result = msg.what;
			switch (result) {
			case -1:
				cancelLD();
				String res_error = (String) msg.obj;
				// A timeout is told apart from other server failures only by an exact match on the
				// exception text. With no network at all, a connectivity message is shown instead.
				if (NetWorkUtils.isNetworkConnect(NewPedigreeActivity.this)) {
					if (res_error.equals("java.net.SocketTimeoutException: timeout") || res_error.equals("java.net.SocketTimeoutException")) {
						ToastUtils.disPlayShort(NewPedigreeActivity.this, "连接超时");
					} else {
						ToastUtils.disPlayShort(NewPedigreeActivity.this, "服务器异常");
					}
				} else {
					ToastUtils.disPlayShort(NewPedigreeActivity.this, "请检查网络连接");
				}
				break;
			case 1:
				switch (msg.arg1) {
				case 257:
					cancelLD();
					String res = (String) msg.obj;
					try {
						JSONObject jsonObject = new JSONObject(res);
						// Only a "flag" of "success" is parsed into the bean. Any other flag shows
						// the server's "message" and closes the screen, since there is nothing to
						// display.
						if (jsonObject.getString("flag").equals("success")) {
							Gson gson = new Gson();
							pedigreeDetailBean = gson.fromJson(res, PedigreeDetailBean.class);
							setViewData();
						} else {
							ToastUtils.disPlayShortCenter(NewPedigreeActivity.this, jsonObject.getString("message"));
							finish();
						}
					} catch (Exception e) {
						// A malformed response is logged and reported briefly; the loading dialog
						// was already dismissed above.
						e.printStackTrace();
						ToastUtils.disPlayShort(NewPedigreeActivity.this, "数据解析异常");
					}
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		};
	};
	/** 控件点击事件
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pedigree_back:// 返回
			finish();
			break;
		case R.id.userImage:// 头像
			if(petsDetail != null && petsDetail.getHeadPic() != null){
				if(petsDetail.getHeadPic().startsWith("http")){
					startActivity(new Intent(NewPedigreeActivity.this, DialogImageActivity.class)
					.putExtra("imageUrl", petsDetail.getHeadPic()));
				}else{
					startActivity(new Intent(NewPedigreeActivity.this, DialogImageActivity.class)
					.putExtra("imageUrl", Config.URL + petsDetail.getHeadPic()));
				}
			}
			break;
		case R.id.tv_lookspouse:// 配偶列表
			// The shared type flag is set to "Pedigree" before the spouse list opens, so that
			// screen can tell where it was launched from.
			MyApp.getInstance().setType("Pedigree");
			startActivity(new Intent(NewPedigreeActivity.this,NewSpouseListActivity.class).putExtra("petsDetail", petsDetail));
			break;
		case R.id.iv_pet_father:// 父亲
			// A parent id of 0 means no parent is recorded, so the tap does nothing. Request code
			// 10 is used, but onActivityResult only checks the result code.
			if(petsDetail != null && petsDetail.getFatherId() != 0){
				startActivityForResult(new Intent(NewPedigreeActivity.this, NewPedigreeParentActivity.class)
				.putExtra("parentId", petsDetail.getFatherId())	
				.putExtra("petId", petsDetail.getId())	
				.putExtra("sex", petsDetail.getSex())
				.putExtra("petsDetail", petsDetail),10);
			}
			break;
		case R.id.iv_pet_mother:// 母亲
			if(petsDetail != null && petsDetail.getmotherId() != 0){
				startActivityForResult(new Intent(NewPedigreeActivity.this, NewPedigreeParentActivity.class)
				.putExtra("parentId", petsDetail.getmotherId())	
				.putExtra("petId", petsDetail.getId())	
				.putExtra("sex", petsDetail.getSex())
				.putExtra("petsDetail", petsDetail),10);
			}
			break;
		case R.id.tv_petOwner:// 个人主页
			if (petsDetail != null) {
				Intent intent = new Intent(NewPedigreeActivity.this, AuthorActivity.class);
				// The owner's user id, not the pet id, is passed as "authorId".
				intent.putExtra("authorId", petsDetail.getUserId());
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	
	/** 来自Activity的数据返回处理
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any child screen that finishes with RESULT_OK triggers a full reload, whatever its
		// request code was. The parents or details may have changed there.
		switch (resultCode) {
		case Activity.RESULT_OK:
			getPetsDetail();
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * 根据宠物的出生日期计算宠物的年龄
	 */
	private void getPetAges(int year,int month,int day){
		getNowDate();
		int age_month = 0;
		int age_year = 0;
		// When the current month is before the birth month, a year is borrowed. For example, a
		// birth month of 11 and a current month of 3 give 3 + 12 - 11 = 4 months and one year
		// fewer.
		if(nowmonth - month <0){
			age_month = nowmonth + 12 - month;
			age_year = nowyear - year - 1;
		}else{
			age_month = nowmonth - month;
			age_year = nowyear - year;
		}
		if(age_year < 0){
			tv_petAge.setText("");
		}
		// The day of the month is ignored unless both the years and the months come to zero. For
		// example, born on day 10 of the current month and year, with today on day 25, shows
		// "15天".
		if(age_year == 0 && age_month > 0){
			tv_petAge.setText(age_month + "个月");
		}else if(age_year > 0 && age_month <= 0){
			tv_petAge.setText(age_year + "年");
		}else if(age_year == 0 && age_month <= 0){
			// A birth day later in the current month than today leaves the age blank.
			if(nowday - day < 0){
				tv_petAge.setText("");
			}else{
				tv_petAge.setText(nowday - day + "天");
			}
		}else{
			tv_petAge.setText(age_year + "年" + age_month +"个月");
		}
	}
	
	/**
	 * 获取当前的年月日
	 */
	private void getNowDate(){
		Calendar now = Calendar.getInstance();
		nowyear = now.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so 1 is added to match the 1 to 12 month parsed from the
		// birth string.
		nowmonth = now.get(Calendar.MONTH) + 1;
		nowday = now.get(Calendar.DAY_OF_MONTH);
	}
}
