/*
 * Screen for entering one pet's record, optionally tied to two parent pets passed in the intent,
 * and posting it to the server. onCreate reads today's date and the parents, then binds the views.
 * Picked images are uploaded through sendHeadImage, and a successful upload fills headPic, which
 * checkInformation requires. Saving is two-step: checkInformation validates the fields and opens a
 * confirmation dialog with request 40; only a RESULT_OK answer reaches preserveInformation, which
 * posts the form. The shared mHandler receives every network reply: what 1 means a response whose
 * arg1 matches the tag given to the post call (264 for the upload, 265 for the add), and what -1
 * means a failure.
 */
package com.elbevel.userCenter.activity.mypets;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.joooonho.SelectableRoundedImageView;
import com.elbevel.application.MyApp;
import com.elbevel.base.BaseActivity;
import com.elbevel.config.Config;
import com.elbevel.pet.R;
import com.elbevel.userCenter.result.AddChildBean;
import com.elbevel.userCenter.result.PairBean;
import com.elbevel.userCenter.result.PedigreeDetailBean;
import com.meg7.widget.SvgImageView;
import com.fenlerio.ImgPickerPopupwindows.ImageTools;
import com.fenlerio.ImgPickerPopupwindows.ImgPickerPopupwindow;
import com.fenlerio.fileUtils.FileUtil2;
import com.fenlerio.logUtils.LogUtil;
import com.fenlerio.mynetwork.NetWorkUtils;
import com.fenlerio.mytoast.ToastUtils;
import com.fenlerio.myview.CircleImageView;
import com.fenlerio.myview.MyTimepicker;
import com.fenlerio.myview.Mypoplist;

import it.sephiroth.android.library.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class AddPetChildActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
	public static List<Context>contexts=new ArrayList<Context>();
	/**
	 * Only read in onDestroy, where it is cancelled if it has been set.
	 */
	private Callback.Cancelable cancel;

	private View tv_back, sexchose, buildchose, typechose;
	private TextView tv_title;
	private String petcalss;
	private TextView time, age, birthday, petclass, preserved,IDcode;
	private TextView petsex, pwtbuild, pettype, address, tv_mypet, tv_pet_father, tv_pet_mother;
	private SelectableRoundedImageView iv_pet_father, iv_pet_mother;
	private EditText edt_phone, edt_price, edt_petfrom, edt_Chipnum, edt_color, petnickname, user_nickname;
	/**
	 * Today's date, captured once in getdate. nowmonth is Calendar.MONTH plus 1, so it runs 1 to
	 * 12 and is compared directly with the month argument of getPetAges.
	 */
	private int nowyear;
	private int nowmonth;
	private int nowday;
	/**
	 * Option lists for the sex, body-size and type popups; a chosen element's text is copied
	 * verbatim into the matching TextView.
	 */
	private String[] sexs;
	private String[] builds;
	private String[] types;
	private String[] color1s;
	private String[] color2s;
	private View ll_parent;
	private View rl_userImage;
	private CircleImageView ci_userImage; // 用户头像
	/**
	 * Empty until an upload succeeds or setViewData fills it. checkInformation refuses to save
	 * while it is empty, and preserveInformation sends it as the headPic parameter.
	 */
	private String headPic = "";
	/**
	 * Both ids stay empty unless both parents arrive in the intent. An empty motherId selects the
	 * pedigree title and keeps the parent ids out of the add request.
	 */
	private String fatherId="";
	private String motherId="";

	/**
	 * Scaled bitmap of the picked image; it is shown on screen only after the upload reports
	 * success.
	 */
	private Bitmap avatar;
	/**
	 * Image file that sendHeadImage uploads; each image branch of onActivityResult sets it before
	 * calling sendHeadImage.
	 */
	private File file;
	private View include_img;
	private SvgImageView iv_mypet;

	private ImgPickerPopupwindow imgpop;
	private Calendar cal;
	/**
	 * Parents read from the intent extras in onCreate; setview decides which one is the father
	 * from parent1's sex.
	 */
	private PairBean.Pair parent2;
	private PedigreeDetailBean.Pets parent1;
	private PedigreeDetailBean data;
	// 判断是否免疫，默认为已免疫
	String isImmune = "yes";
	String userId = "";
	/**
	 * Breed id returned by the breed picker (request 22) and sent as classId.
	 */
	private String classId = "";
	private String key = "";
	/**
	 * Parsed reply of the 518 request; setViewData reads its Data to fill the form.
	 */
	private AddChildBean addChildBean;

	/**
	 * Built as a field initializer while the activity is constructed, so it uses the main thread's
	 * Looper and can touch views directly. obj carries the raw reply text in both the success and
	 * the error case.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				// The loading indicator is hidden before any branch runs, so every reply clears it
				// whatever its content.
				cancelLD();
				String res = (String) msg.obj;
				LogUtil.logWrite("log~~~~PedigreeActivity", res);

				switch (msg.arg1) {
				case 264:// 上传头像

					try {
						cancelLD();
						JSONObject json = new JSONObject(res);
						String flag = json.getString("flag");
						if (flag.equals("success")) {

							// url is a path relative to the server, so Config.URL is prefixed to
							// form the stored picture address.
							String headStr = json.getString("url");
							headPic = Config.URL + headStr;

							// The preview changes only on success, so the picture on screen
							// matches the headPic value that will be saved.
							ci_userImage.setImageBitmap(avatar);
							iv_mypet.setImageBitmap(avatar);

						}
					} catch (Exception e) {
						e.printStackTrace();
						cancelLD();

					}

					break;

				case 265:// 添加子代
					try {
						LogUtil.logWrite("tag", res);
						JSONObject json = new JSONObject(res);
						String flag = json.getString("flag");
						// fail shows the server's message and keeps the screen open; success shows
						// a confirmation and closes it. Any other flag value does nothing.
						if (flag.equals("fail")) {
							String message = json.getString("message");
							ToastUtils.disPlayShortCenterWithImage(AddPetChildActivity.this, message, false);

						} else if (flag.equals("success")) {

							ToastUtils.disPlayShortCenterWithImage(AddPetChildActivity.this,"您已成功添加子代",true);
							finish();
						}

					} catch (JSONException e) {
						cancelLD();
						e.printStackTrace();
					}
					break;
					
				case 518:// 血统库
				
					try {
						// The fail flag is checked on the raw JSON first. Only otherwise is the
						// whole reply mapped with Gson, and only a success flag fills the form.
						JSONObject jsonObject =new JSONObject(res);
						if(jsonObject.getString("flag").equals("fail")){
							ToastUtils.disPlayShort(AddPetChildActivity.this, jsonObject.getString("message"));
						}else{
							Gson gson = new Gson();
							addChildBean = gson.fromJson(res, AddChildBean.class);
							LogUtil.logWrite("tag",addChildBean.toString());
							String flag = addChildBean.getFlag();
							if (flag.equals("success")) {
								setViewData();

							}
						}
					

					} catch (Exception e) {
						LogUtil.logWrite("log~~~~parse", e.toString());
						e.printStackTrace();
					}

					break;

				default:
					break;
				}
				break;

			case -1:

				cancelLD();

				String res_error = (String) msg.obj;
				// A failure is classed by connectivity first. When connected, an exact match on
				// either timeout text, for example "java.net.SocketTimeoutException: timeout",
				// gives the timeout toast, and any other text gives the server-error toast. When
				// there is no connection, the user is told to check the network.
				if (NetWorkUtils.isNetworkConnect(AddPetChildActivity.this)) {

					if (res_error.equals("java.net.SocketTimeoutException: timeout")
							|| res_error.equals("java.net.SocketTimeoutException")) {
						ToastUtils.disPlayShort(AddPetChildActivity.this, "连接超时");
					} else {
						ToastUtils.disPlayShort(AddPetChildActivity.this, "服务器异常");
					}

				} else {
					ToastUtils.disPlayShort(AddPetChildActivity.this, "请检查网络连接");

				}

				break;

			default:
				break;
			}
		}

	};

	/**
	 * Fills the form from the fetched record and disables the text fields so the fetched values
	 * cannot be edited. IDcode is shown masked.
	 */
	private void setViewData() {
		
		user_nickname.setEnabled(false);
		edt_petfrom.setEnabled(false);
		edt_Chipnum.setEnabled(false);
		edt_price.setEnabled(false);
		edt_phone.setEnabled(false);
		edt_color.setEnabled(false);
		IDcode.setText("******");
		
		
		AddChildBean.Data datas = addChildBean.getData();
		
		birthday.setText(datas.getBirth());
		edt_Chipnum.setText(datas.getCode());
		edt_color.setText(datas.getColour());
		edt_petfrom.setText(datas.getFromAreaName());
		address.setText(datas.getLiveAreaName());
		petnickname.setText(datas.getName());
		edt_phone.setText(datas.getPhoneNo());
		edt_price.setText(datas.getPrice());
		// Sex "0" is shown as 公 and any other value as 母, the inverse of the encoding
		// preserveInformation sends.
		petsex.setText(datas.getSex().equals("0") ? "公" : "母");
		pwtbuild.setText(datas.getSomatotype());
		pettype.setText(datas.getType());
		
		// The owner name is kept as the view's tag, not as its text.
		user_nickname.setTag(datas.getUserName());
		headPic = datas.getHeadPic();
		if(datas.getHeadPic()!=null){
		if(datas.getHeadPic().contains("http://")){
		Picasso.with(AddPetChildActivity.this).load(datas.getHeadPic())
		.resize(600, 600).centerCrop()
		.placeholder(R.drawable.wd_pet_touxiang)
		.error(R.drawable.wd_pet_touxiang)
		.into(ci_userImage);
		}else{
		Picasso.with(AddPetChildActivity.this).load(Config.URL_IMAGE_PRE+datas.getHeadPic())
				.resize(600, 600).centerCrop()
				.placeholder(R.drawable.wd_pet_touxiang)
				.error(R.drawable.wd_pet_touxiang)
				.into(ci_userImage);
		}}

		
		
		}


	



	/**
	 * Makes the status bar translucent on KitKat and later. getdate must run before setview, which
	 * formats the record time from nowyear, nowmonth and nowday. The parents must be read first
	 * too, because setview branches on them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

		}
		setContentView(R.layout.activity_addpet);
		getdate();
		parent1 = (PedigreeDetailBean.Pets) getIntent().getSerializableExtra("parent1");
		parent2 = (PairBean.Pair) getIntent().getSerializableExtra("parent2");
		setview();

	}

	/**
	 * Loads the current user id from the app singleton, records today's date and fills the popup
	 * option arrays.
	 */
	private void getdate() {

		userId = MyApp.getInstance().getUserId_2();
		LogUtil.logWrite("tag", "userId:" + userId);
		Calendar now = Calendar.getInstance();
		nowyear = now.get(Calendar.YEAR);
		nowmonth = now.get(Calendar.MONTH) + 1;
		nowday = now.get(Calendar.DAY_OF_MONTH);

		sexs = new String[] { "公", "母" };
		builds = new String[] { "大型", "中型", "小型" };
		types = new String[] { "大型犬", "中型犬", "猛犬", "工作犬" };

	}

	/**
	 * Binds every view, shows the parents when both are present, picks the title and wires the
	 * click listeners.
	 */
	private void setview() {
		include_img = findViewById(R.id.include_img);
		include_img.setVisibility(View.VISIBLE);
		iv_mypet= (SvgImageView) findViewById(R.id.iv_mypet);
		tv_mypet = (TextView) findViewById(R.id.tv_mypet);
		iv_pet_father = (SelectableRoundedImageView) findViewById(R.id.iv_pet_father);
		iv_pet_father.setCornerRadiiDP(90, 90, 0, 90);
		iv_pet_father.setOnClickListener(this);
		tv_pet_father = (TextView) findViewById(R.id.tv_pet_father);
		iv_pet_mother = (SelectableRoundedImageView) findViewById(R.id.iv_pet_mother);
		iv_pet_mother.setCornerRadiiDP(0, 90, 90, 90);
		iv_pet_mother.setOnClickListener(this);
		tv_pet_mother = (TextView) findViewById(R.id.tv_pet_mother);
		// Parents are shown only when both extras are present. If parent1's sex is 0, parent1 is
		// the father; otherwise the roles swap, so a parent1 with sex 1 makes parent2 the father
		// and fatherId becomes parent2's id.
		if(parent1!=null&&parent2!=null){
		if (parent1.getSex() == 0) {
			tv_pet_father.setText(parent1.getName());
			tv_pet_mother.setText(parent2.getName());
			fatherId=""+parent1.getId();
			motherId=""+parent2.getId();
			// This branch decides only whether parent1's picture gets the image prefix. parent2's
			// picture is checked separately inside each load.
			if(parent1.getHeadPic().contains("http://")){
			Picasso.with(AddPetChildActivity.this).load(parent1.getHeadPic())
					.resize(600, 600).centerCrop()
					.placeholder(R.drawable.wd_pet_touxiang)
					.error(R.drawable.wd_pet_touxiang)
					.into(iv_pet_father);
			Picasso.with(AddPetChildActivity.this).load(parent2.getHeadPic().contains("http://") ? parent2.getHeadPic() : Config.URL_IMAGE_PRE+parent2.getHeadPic())
			.resize(600, 600).centerCrop()
			.placeholder(R.drawable.wd_pet_touxiang)
			.error(R.drawable.wd_pet_touxiang)
			.into(iv_pet_mother);		
			}else{
				Picasso.with(AddPetChildActivity.this).load(Config.URL_IMAGE_PRE+parent1.getHeadPic())
				.resize(600, 600).centerCrop()
				.placeholder(R.drawable.wd_pet_touxiang)
				.error(R.drawable.wd_pet_touxiang)
				.into(iv_pet_father);
		Picasso.with(AddPetChildActivity.this).load(parent2.getHeadPic().contains("http://") ? parent2.getHeadPic() : Config.URL_IMAGE_PRE+parent2.getHeadPic())
		.resize(600, 600).centerCrop()
		.placeholder(R.drawable.wd_pet_touxiang)
		.error(R.drawable.wd_pet_touxiang)
		.into(iv_pet_mother);					
			}

		} else {
			tv_pet_father.setText(parent2.getName());
			tv_pet_mother.setText(parent1.getName());
			fatherId=""+parent2.getId();
			motherId=""+parent1.getId();
			
			
			if(parent1.getHeadPic().contains("http://")){
			Picasso.with(AddPetChildActivity.this).load(parent2.getHeadPic().contains("http://") ? parent2.getHeadPic() : Config.URL_IMAGE_PRE+parent2.getHeadPic())
					.resize(600, 600).centerCrop()
					.placeholder(R.drawable.wd_pet_touxiang)
					.error(R.drawable.wd_pet_touxiang)
					.into(iv_pet_father);
			Picasso.with(AddPetChildActivity.this).load(parent1.getHeadPic())
			.resize(600, 600).centerCrop()
			.placeholder(R.drawable.wd_pet_touxiang)
			.error(R.drawable.wd_pet_touxiang)
			.into(iv_pet_mother);
			}else{
				Picasso.with(AddPetChildActivity.this).load(parent2.getHeadPic().contains("http://") ? parent2.getHeadPic() : Config.URL_IMAGE_PRE+parent2.getHeadPic())
				.resize(600, 600).centerCrop()
				.placeholder(R.drawable.wd_pet_touxiang)
				.error(R.drawable.wd_pet_touxiang)
				.into(iv_pet_father);
		Picasso.with(AddPetChildActivity.this).load(Config.URL_IMAGE_PRE+parent1.getHeadPic())
		.resize(600, 600).centerCrop()
		.placeholder(R.drawable.wd_pet_touxiang)
		.error(R.drawable.wd_pet_touxiang)
		.into(iv_pet_mother);					
			}

			tv_pet_father.setText(parent2.getName());
			tv_pet_mother.setText(parent1.getName());
			fatherId=""+parent2.getId();
			motherId=""+parent1.getId();
			
		}
		}
		IDcode= (TextView)findViewById(R.id.IDcode);
		ll_parent = findViewById(R.id.ll_parent);
		// Image picker popup anchored on the root layout; the avatar click shows it.
		imgpop = new ImgPickerPopupwindow(this, findViewById(R.id.ll_parent), null, null);
		tv_back = findViewById(R.id.tv_back);
		sexchose = findViewById(R.id.sexchose);
		buildchose = findViewById(R.id.buildchose);
		typechose = findViewById(R.id.typechose);
		tv_title = (TextView) findViewById(R.id.tv_title);
		// motherId is set only in the two-parent branch above, so a screen opened without parents
		// gets the pedigree title.
		if(motherId.equals("")){
			tv_title.setText("血统库");
		}else{
			tv_title.setText("添加子代");
		}
		
		preserved = (TextView) findViewById(R.id.tv_preserved);
		preserved.setText("保存");
		ci_userImage = (CircleImageView) findViewById(R.id.ci_userImage);
		petnickname = (EditText) findViewById(R.id.edt_petnickname);
		// The activity's TextWatcher mirrors the nickname into tv_mypet as the user types.
		petnickname.addTextChangedListener(this);
		petclass = (TextView) findViewById(R.id.petclass);
		petsex = (TextView) findViewById(R.id.tv_petsex);
		pwtbuild = (TextView) findViewById(R.id.tv_build);
		edt_color = (EditText) findViewById(R.id.edt_color);
		pettype = (TextView) findViewById(R.id.tv_type);
		edt_phone = (EditText) findViewById(R.id.edt_phone);

		// The detail fields live inside the petinfor container and are looked up through it.
		View petinfor = findViewById(R.id.petinfor);
		edt_petfrom = (EditText) petinfor.findViewById(R.id.edt_petfrom);
		edt_Chipnum = (EditText) petinfor.findViewById(R.id.edt_Chipnum);
		birthday = (TextView) petinfor.findViewById(R.id.birthday);
		edt_price = (EditText) petinfor.findViewById(R.id.edt_price);

		user_nickname = (EditText) petinfor.findViewById(R.id.edt_user_nickname);
		address = (TextView) petinfor.findViewById(R.id.address);
		IDcode= (TextView)petinfor.findViewById(R.id.IDcode);
		age = (TextView) petinfor.findViewById(R.id.age);
		time = (TextView) petinfor.findViewById(R.id.time);
		// The record time is today's date with no zero padding, so month 3 and day 5 appear as
		// year-3-5.
		time.setText(nowyear + "-" + nowmonth + "-" + nowday);

		tv_back.setOnClickListener(this);
		birthday.setOnClickListener(this);
		sexchose.setOnClickListener(this);
		buildchose.setOnClickListener(this);
		typechose.setOnClickListener(this);
		ci_userImage.setOnClickListener(this);
		address.setOnClickListener(this);

		petclass.setOnClickListener(this);

		preserved.setOnClickListener(this);
	}

	/**
	 * Checks the fields in a fixed order. The first empty one shows its toast and stops the check.
	 * When all pass, a confirmation dialog opens with request 40, and the save itself happens in
	 * onActivityResult.
	 */
	private void checkInformation() {
		if (birthday.getText().toString().length() <= 0) {
			ToastUtils.disPlayShort(AddPetChildActivity.this,"请选择出生日期");
			return;
		}
		if (petclass.getText().length() <= 0) {
			ToastUtils.disPlayShort(AddPetChildActivity.this,"请宠物品种");
			return;
		}
		if (edt_Chipnum.getText().length() <= 0) {
			ToastUtils.disPlayShort(AddPetChildActivity.this,"请填写芯片编号");
			return;
		}
		if (edt_color.getText().length() <= 0) {
			ToastUtils.disPlayShort(AddPetChildActivity.this,"请填写宠物颜色");
			return;
		}
		if (edt_petfrom.getText().length() <= 0) {
			ToastUtils.disPlayShort(AddPetChildActivity.this,"请填写来自哪");
			return;
		}
		// An uploaded picture is required, because headPic is filled only by a successful upload
		// or by setViewData.
		if (headPic.length() <=0){
			ToastUtils.disPlayShort(AddPetChildActivity.this,"请上传宠物图像");
			return;
		}
		if (address.getText().length() <= 0) {
			ToastUtils.disPlayShort(AddPetChildActivity.this,"请选择现居住地名称");
			return;
		}
		if (petnickname.getText().length() <= 0) {
			ToastUtils.disPlayShort(AddPetChildActivity.this,"请填写宠物昵称");
			return;
		}
		if (edt_phone.getText().length() <= 0) {
			ToastUtils.disPlayShort(AddPetChildActivity.this,"请填写联系方式");
			return;
		}
		if (edt_price.getText().length() <= 0) {
			ToastUtils.disPlayShort(AddPetChildActivity.this,"请填写宠物价格");
			return;
		}
		if (petsex.getText().length() <= 0) {
			ToastUtils.disPlayShort(AddPetChildActivity.this,"请选择宠物性别");
			return;
		}
		if (pwtbuild.getText().length() <= 0) {
			ToastUtils.disPlayShort(AddPetChildActivity.this,"请选择宠物体形");
			return;
		}
		if (pettype.getText().length() <= 0) {
			ToastUtils.disPlayShort(AddPetChildActivity.this,"请选择宠物类型");
			return;
		}
		if (user_nickname.getText().length() <= 0) {
			ToastUtils.disPlayShort(AddPetChildActivity.this,"请填写主人昵称");
			return;
		}
		startActivityForResult(new Intent(AddPetChildActivity.this, AssignmentDialogActivity.class).putExtra("msg", "确认保存并添加？"), 40);

	}

	/**
	 * Reads the current text of every form view into a parameter map and posts it to
	 * Config.PET_ADD.
	 */
	private void preserveInformation() {
		
		String birth = birthday.getText().toString(); // birth出生日期
		String code = edt_Chipnum.getText().toString(); // code芯片编码
		String colour = edt_color.getText().toString(); // colour颜色
		String fromAreaName = edt_petfrom.getText().toString(); // fromAreaName
																// 来自哪
		String liveAreaName = address.getText().toString(); // liveAreaName 现居住地
		String name = petnickname.getText().toString(); // name宠物昵称
		String phoneNo = edt_phone.getText().toString(); // phoneNo联系方式
		String price = edt_price.getText().toString(); // price价格
		String sex = petsex.getText().toString(); // sex性别
		String somatotype = pwtbuild.getText().toString(); // 体型
		String type = pettype.getText().toString(); // 宠物类别
		String userName = user_nickname.getText().toString();

		LogUtil.logWrite("tag", "" + birth);
		LogUtil.logWrite("tag", "classId:" + classId);
		LogUtil.logWrite("tag", "code:" + code);
		LogUtil.logWrite("tag", "colour:" + colour);
		LogUtil.logWrite("tag", "fromAreaName:" + fromAreaName);
		LogUtil.logWrite("tag", "headPic:" + headPic);
		LogUtil.logWrite("tag", "isImmune:" + isImmune);
		LogUtil.logWrite("tag", "liveAreaName:" + liveAreaName);
		LogUtil.logWrite("tag", "name:" + name);
		LogUtil.logWrite("tag", "phoneNo:" + phoneNo);
		LogUtil.logWrite("tag", "price:" + price);
		LogUtil.logWrite("tag", "sex:" + sex);
		LogUtil.logWrite("tag", "somatotype:" + somatotype);
		LogUtil.logWrite("tag", "type:" + type);
		LogUtil.logWrite("tag", "userId:" + userId);
		LogUtil.logWrite("tag", "userName:" + userName);

		Map<String, String> params = new HashMap<String, String>();
		params.put("birth", birth); // 出生日期
		params.put("classId", classId); // 品种ID
		params.put("code", code); // 芯片编号
		params.put("colour", colour); // 颜色
		params.put("fromAreaName", fromAreaName); // 宠物来自哪
		params.put("headPic", headPic); // 宠物头像
		params.put("isImmune", isImmune); // 是否已打疫苗
		params.put("liveAreaName", liveAreaName); // 现居住地
		
		// Parent ids are sent only when the screen was opened with both parents.
		if(!motherId.equals("")){//从血统添加
			params.put("motherId", motherId); // 宠物母亲
			params.put("fatherId", fatherId);	
		}
		params.put("name", name); // 宠物昵称
		params.put("phoneNo", phoneNo); // 联系电话
		params.put("price", price); // 价格

		// The displayed sex label becomes "0" for 公 and "1" for 母; any other text is sent
		// unchanged.
		if (sex.equals("公")) {
			sex = "0";
		} else if (sex.equals("母")) {
			sex = "1";
		}
		params.put("sex", sex);// 宠物性别
		params.put("somatotype", somatotype); // 宠物体型
		params.put("type", type);
		params.put("userId", userId);
		params.put("userName", userName);
		// Tag 265 routes the server's reply to the add-child branch of mHandler.
		postString(Config.PET_ADD, params, mHandler, 265);

	}

	/**
	 * Cancels the recorded request, if any, before the activity is torn down.
	 */
	@Override
	protected void onDestroy() {
		if (cancel != null) {
			cancel.cancel();
		}
		super.onDestroy();

	}

	/**
	 * Routes clicks by view id. Save goes through validation, and the pickers either open popups
	 * or start activities whose results come back through onActivityResult.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_preserved:
			checkInformation();// 检测信息

			break;

		
		case R.id.ci_userImage:
			imgpop.show();
			break;
		case R.id.petclass:
			startActivityForResult(new Intent(AddPetChildActivity.this, SecondPetClassActivity.class), 22);

			break;

		case R.id.sexchose:
			// Each popup is anchored under the row that opened it and writes the chosen array
			// element into the matching TextView.
			new Mypoplist(sexs, this, sexchose) {

				@Override
				protected void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
					petsex.setText(sexs[position]);

				}
			}.showWindow();
			break;
		case R.id.buildchose:
			new Mypoplist(builds, this, buildchose) {

				@Override
				protected void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
					pwtbuild.setText(builds[position]);

				}
			}.showWindow();
			break;
		case R.id.typechose:
			new Mypoplist(types, this, typechose) {

				@Override
				protected void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
					pettype.setText(types[position]);

				}
			}.showWindow();
			break;
	
		case R.id.birthday:
			// The picked date goes through getPetAges, which also rejects future dates and writes
			// the birthday text.
			new MyTimepicker(AddPetChildActivity.this) {
				@Override
				protected void onItemClick(int year, int month, int day) {
					getPetAges(year, month, day);

				}
			}.show(ll_parent);
			break;

		case R.id.address:
			// Request 30; the city is applied only when the address screen returns result code 30.
			startActivityForResult(new Intent(AddPetChildActivity.this, AddressActivity.class), 30);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 选择图片时触发
		LogUtil.logWrite("tag", "resultCode:" + resultCode);
		// Request 40 calls preserveInformation only when the dialog is confirmed (RESULT_OK).
		if (requestCode == 40 && resultCode == RESULT_OK) {
			preserveInformation();

		}

		// Every picker case below is skipped on RESULT_CANCELED. Request 40 is handled above and
		// has no case here.
		if (resultCode != RESULT_CANCELED) {

			switch (requestCode) {
			case 0: {// 拍照
				// The camera image is read from a fixed image.jpg on external storage and scaled
				// to a quarter of each side, so 4000 by 3000 becomes 1000 by 750. The original is
				// then recycled. The scaled copy is saved under a timestamp name, while the file
				// uploaded is the image.jpg path.
				avatar = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/image.jpg");
				Bitmap bm = avatar;
				int w = bm.getWidth();
				int h = bm.getHeight();
				avatar = ImageTools.zoomBitmap(bm, w / 4, h / 4);
				bm.recycle();
				ImageTools.savePhotoToSDCard(avatar, Environment.getExternalStorageDirectory().getAbsolutePath(),
						String.valueOf(System.currentTimeMillis()));
				String realPath = Environment.getExternalStorageDirectory() + "/image.jpg";
				file = new File(realPath);
				sendHeadImage();

				break;
			}

			case 2:// 相冊
				// The gallery Uri comes from the result when present; otherwise it is rebuilt from
				// the file name kept in the "temp" preferences under "tempName". It is then
				// cropped to 240 by 240 with request 3.
				Uri uri;
				if (data != null) {
					uri = data.getData();
					System.out.println("Data");
				} else {
					System.out.println("File");
					String fileName = getSharedPreferences("temp", Context.MODE_PRIVATE).getString("tempName",
							"");
					uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), fileName));
				}
				cropImage(uri, 240, 240, 3);
				break;
			case 3:// 裁剪结果
				Bitmap photo = null;
				// The crop result is first decoded from the returned Uri's path. If that gives no
				// bitmap, the "data" extra is used, which cropImage asks for with return-data. The
				// image is saved to a timestamp-named jpg, reloaded scaled for display and
				// uploaded.
				Uri photoUri = data.getData();
				if (photoUri != null) {
					photo = BitmapFactory.decodeFile(photoUri.getPath());
					FileUtil2.getRealFilePath(this, photoUri);
				}
				if (photo == null) {
					Bundle extra = data.getExtras();
					if (extra != null) {
						photo = (Bitmap) extra.get("data");
					}
				}

				String fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
				file = new File(Environment.getExternalStorageDirectory(), fileName);
				try {
					FileUtil2.saveBitmap(photo, file, this);
					avatar = FileUtil2.getZoomBitmap(file.getPath());
					sendHeadImage();
				} catch (IOException e) {
					e.printStackTrace();
				}

				break;
			case 6:

				// The bitmap is read through the ContentResolver and scaled to a quarter of each
				// side, and the real file path behind the Uri is uploaded. A null bitmap skips the
				// upload.
				ContentResolver resolver = getContentResolver();
				// 照片的原始资源地址
				Uri originalUri = data.getData();
				try {
					// 使用ContentProvider通过URI获取原始图片
					Bitmap bm = MediaStore.Images.Media.getBitmap(resolver, originalUri);
					if (bm != null) {
						int w = bm.getWidth();
						int h = bm.getHeight();
						avatar = ImageTools.zoomBitmap(bm, w / 4, h / 4);
						bm.recycle();
						String realPath = FileUtil2.getRealFilePath(this, originalUri);
						file = new File(realPath);
						sendHeadImage();
					}
				} catch (FileNotFoundException e2) {
					e2.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				break;
			case 22:// 品种
				// Each picker must also return its own result code, 22 for breed and 30 for area;
				// any other code is ignored.
				if (resultCode == 22) {
					String petvalue = data.getExtras().getString("petclass");
					classId = data.getExtras().getString("classid");
					petclass.setText(petvalue);
				}
				break;
			case 30:// 地区
				if (resultCode == 30) {
					String city = data.getExtras().getString("city");
					address.setText(city);
				}
				break;
			}

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Validates a picked birth date against today, writes it as year-month-day and writes the age
	 * text; a date after today only shows a toast. Across years, days are ignored. For example,
	 * birth month 10 of last year with current month 3 gives months 3 + 12 - 10 = 5 and years 0,
	 * shown as 0年5个月.
	 */
	private void getPetAges(int year, int month, int day) {

		if (nowyear - year > 0) {

			int age_year = 0;
			int age_month = 0;
			if (nowmonth - month < 0) {
				age_month = nowmonth + 12 - month;
				age_year = nowyear - year - 1;
				birthday.setText(year + "-" + month + "-" + day);
			} else {
				age_month = nowmonth - month;
				age_year = nowyear - year;

			}
			age.setText(age_year + "年" + age_month + "个月");
			birthday.setText(year + "-" + month + "-" + day);
		} else if (nowyear - year == 0) {

			// Same year: a later month is rejected. The same month gives a plain day count, and a
			// later day in that month is rejected.
			if (nowmonth - month < 0) {
				ToastUtils.disPlayShort(AddPetChildActivity.this,"出生日期超过当前时间");
				return;

			} else if (nowmonth - month == 0) {
				int age_day = 0;
				if (nowday - day >= 0) {
					birthday.setText(year + "-" + month + "-" + day);

					age_day = nowday - day;
					age.setText(age_day + "天");
				} else {
					ToastUtils.disPlayShort(AddPetChildActivity.this,"出生日期超过当前时间");
					return;
				}
			} else if (nowmonth - month > 0) {
				int age_month = 0;
				int age_day = 0;
				age_month = nowmonth - month;

				if (nowday - day >= 0) {

					age_day = nowday - day;
					birthday.setText(year + "-" + month + "-" + day);

				} else {

					// The day of month has not come round yet, so one month is borrowed and its
					// days are added, using the length of the current month. For example, with
					// today on month 5 day 3 and birth on month 3 day 20, the age is 2 - 1 = 1
					// month and 3 + 31 - 20 = 14 days.
					age_month = age_month - 1;

					// 借一个月，按月份天数补足天数
					switch (nowmonth) {
					case 1:
						age_day = nowday + 31 - day;
						break;
					case 3:
						age_day = nowday + 31 - day;
						break;
					case 5:
						age_day = nowday + 31 - day;
						break;
					case 7:
						age_day = nowday + 31 - day;
						break;
					case 8:
						age_day = nowday + 31 - day;
						break;
					case 10:
						age_day = nowday + 31 - day;
						break;
					case 12:
						age_day = nowday + 31 - day;
						break;

					case 2:

						// February adds 29 days when this leap-year condition holds, otherwise 28.
						if (nowyear % 4 == 0 && year % 100 != 0 || year % 400 == 0) {
							age_day = nowday + 29 - day;
						} else {
							age_day = nowday + 28 - day;
						}
						break;

					case 4:

						age_day = nowday + 30 - day;
						break;

					case 6:

						age_day = nowday + 30 - day;
						break;

					case 9:

						age_day = nowday + 30 - day;
						break;

					case 11:

						age_day = nowday + 30 - day;
						break;

					default:
						break;

					}

					birthday.setText(year + "-" + month + "-" + day);

				}

				// When no whole month remains, only days are shown, for example 14天 rather than
				// 0个月14天.
				if (age_month == 0) {

					age.setText(age_day + "天");

				} else {

					age.setText(age_month + "个月" + age_day + "天");
				}

			}

		} else {
			ToastUtils.disPlayShort(AddPetChildActivity.this,"出生日期超过当前时间");
			return;
		}

	}

	/**
	 * 剪切图片
	 * 
	 * @param uri
	 * @param outputX
	 * @param outputY
	 * @param requestCode
	 */
	public void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
		// Uses the system crop action with a 1:1 aspect ratio and the given output size in JPEG.
		// return-data puts the bitmap in the result's "data" extra, which request 3 falls back on.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Shows the loading indicator and uploads file as the "attachment" part together with userId.
	 * Tag 264 sends the reply to the handler branch that sets headPic. file must already be set.
	 */
	public void sendHeadImage() {

		showLD(getResources().getString(R.string.showLD));

		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);

	 postFileVolley(Config.USER_PIC_INFOR, mHandler, "attachment", file, params, 264);

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	/**
	 * Copies the nickname's full text into tv_mypet on every change, so the header always matches
	 * the field.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		tv_mypet.setText(petnickname.getText().toString());
	}

	@Override
	public void afterTextChanged(Editable s) {
	
		
	}

}
