/*
 * Shows one pet's profile in a single screen: header, basic facts, the owner's masked name and
 * phone, and its father and mother. The pet id comes from the "datas" extra. onCreate binds the
 * views and then posts a form request. The reply arrives on mHandler, which parses it and, on a
 * "success" flag, calls setViewData to fill every view and work out the age from the birth string.
 * Tapping a parent image opens a parent screen for a result, and RESULT_OK from it triggers the
 * same request again. petsDetail stays null until the first successful reply, so each click
 * handler checks it first.
 */
package com.elbevel.shop.activity.pedigreeInfo;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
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
import com.elbevel.userCenter.result.ChildBean;
import com.elbevel.userCenter.result.PedigreeDetailBean;
import com.meg7.widget.SvgImageView;
import com.fenlerio.mynetwork.NetWorkUtils;
import com.fenlerio.mytoast.ToastUtils;
import com.fenlerio.myview.CircleImageView;
import com.fenlerio.utils.HttpUtils;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the click listener for the back button, header image, owner name and both parent images,
 * all registered in initialization.
 */
public class NewReadChildInforActivity extends BaseActivity implements View.OnClickListener {
    private TextView pedigree_back;
    private ImageView pedigree_more;
    //头部布局
    private CircleImageView userImage;                      //宠物头像
    private TextView tv_petnickname;                        //宠物昵称
    private TextView tv_petType;                            //宠物品种
    private TextView tv_petSex;                             //宠物性别
    //基本信息
    private TextView tv_petShape;                           //宠物体型
    private TextView tv_petStyle;                           //宠物类型
    private TextView tv_petColor;                           //宠物花色
    private TextView tv_petFrom;                            //生源地
    private TextView tv_petChipnum;                         //芯片编号
    private TextView tv_petIDcode;                          //犬证号
    private TextView tv_petBirthday;                        //宠物生日
    private TextView tv_petAge;                             //宠物年龄
    private TextView tv_petPrice;                           //宠物售价
    //宠物主人
    private TextView tv_petOwner;                           //宠物所有者名字
    private TextView tv_petPhone;                           //联系方式
    private TextView tv_petAddress;                         //所在地
    private TextView tv_petAddTime;                         //入驻时间
    //宠物父母
    private SvgImageView iv_mypet;
    private TextView tv_mypet;
    private SelectableRoundedImageView iv_pet_father;
    private TextView tv_pet_father;
    private SelectableRoundedImageView iv_pet_mother;
    private TextView tv_pet_mother;
    /**
     * Read in onCreate before the request is built, because getPetsDetail sends it as the "userId"
     * form field.
     */
    private String userId;
    private PedigreeDetailBean pedigreeDetailBean;          //宠物血统
    private PedigreeDetailBean.Pets mypets;                 //宠物基本信息
    /**
     * Only used to supply petsId; it is read only when the launching intent carries a "datas"
     * extra.
     */
    private ChildBean.Data datas;
    private RelativeLayout rl_pedigree_more;

    /**
     * Stays 0 when the intent has no "datas" extra, in which case the request is sent with petsId
     * "0".
     */
    private int petsId;
    /**
     * Set from the parsed reply in setViewData; the click handlers treat null as "not loaded yet"
     * and do nothing.
     */
    private PedigreeDetailBean.Pets petsDetail;             //宠物详细信息
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //透明状态栏
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_pedigree_look);
        // The "datas" extra is checked, but "mypets" is read under the same condition without its
        // own check.
        if(getIntent().hasExtra("datas")){
            mypets = (PedigreeDetailBean.Pets) getIntent().getSerializableExtra("mypets");
            datas = (ChildBean.Data) getIntent().getSerializableExtra("datas");
            petsId = datas.getId();
        }
        userId = MyApp.getInstance().getUserId_2();
        // Views must be bound before the request is sent, because the reply handler writes
        // straight into these fields.
        initialization();
        getPetsDetail();
    }

    private void initialization() {
        pedigree_back = (TextView) findViewById(R.id.pedigree_back);        //返回键
        pedigree_back.setOnClickListener(this);
        rl_pedigree_more = (RelativeLayout) findViewById(R.id.rl_pedigree_more);
        // The "more" area is hidden on this screen and never shown again in this class.
        rl_pedigree_more.setVisibility(View.GONE);
        //用户信息
        userImage = (CircleImageView) findViewById(R.id.userImage);         //宠物头像
        userImage.setOnClickListener(this);
        tv_petnickname = (TextView) findViewById(R.id.tv_petnickname);      //宠物昵称
        tv_petType = (TextView) findViewById(R.id.tv_petType);              //宠物品种
        tv_petSex = (TextView) findViewById(R.id.tv_petSex);                //宠物性别

        //基本信息
        tv_petShape = (TextView) findViewById(R.id.tv_petShape);            //宠物体型
        tv_petStyle = (TextView) findViewById(R.id.tv_petStyle);            //宠物类型
        tv_petColor = (TextView) findViewById(R.id.tv_petColor);            //宠物花色
        tv_petFrom = (TextView) findViewById(R.id.tv_petFrom);              //生源地
        tv_petChipnum = (TextView) findViewById(R.id.tv_petChipnum);        //芯片编号
        tv_petIDcode = (TextView) findViewById(R.id.tv_petIDcode);          //犬证号
        tv_petBirthday = (TextView) findViewById(R.id.tv_petBirthday);      //宠物生日
        tv_petAge = (TextView) findViewById(R.id.tv_petAge);                //宠物年龄
        tv_petPrice = (TextView) findViewById(R.id.tv_petPrice);            //宠物售价

        //宠物主人
        tv_petOwner = (TextView) findViewById(R.id.tv_petOwner);            //宠物所有者名字
        tv_petOwner.setOnClickListener(this);
        tv_petPhone = (TextView) findViewById(R.id.tv_petPhone);            //联系方式
        tv_petAddress = (TextView) findViewById(R.id.tv_petAddress);        //所在地
        tv_petAddTime = (TextView) findViewById(R.id.tv_petAddTime);        //入驻时间

        //宠物父母
        iv_mypet = (SvgImageView) findViewById(R.id.iv_mypet);              //宠物头像
        tv_mypet = (TextView) findViewById(R.id.tv_mypet);                  //宠物名字
        iv_pet_father = (SelectableRoundedImageView) findViewById(R.id.iv_pet_father);  //父亲头像
        // Rounds three corners by 90dp and leaves one square; the father and mother images zero a
        // different argument, so their square corners differ.
        iv_pet_father.setCornerRadiiDP(90, 90, 0, 90);
        iv_pet_father.setOnClickListener(this);
        tv_pet_father = (TextView) findViewById(R.id.tv_pet_father);        //父亲名字
        iv_pet_mother = (SelectableRoundedImageView) findViewById(R.id.iv_pet_mother);  //母亲头像
        iv_pet_mother.setCornerRadiiDP(0, 90, 90, 90);
        iv_pet_mother.setOnClickListener(this);
        tv_pet_mother = (TextView) findViewById(R.id.tv_pet_mother);        //母亲名字
    }

    /**
     * Expects pedigreeDetailBean to be parsed already. Any exception thrown here, such as a null
     * getPets or a malformed birth string, is caught by the handler's try block. Views already set
     * before the failure keep their new text.
     */
    private void setViewData() {
        petsDetail = pedigreeDetailBean.getPets();
        //基本信息放在UI上
        tv_petnickname.setText(petsDetail.getName() == null ? "" : petsDetail.getName());
        tv_petType.setText(petsDetail.getClassName() == null ? "" : petsDetail.getClassName());
        // Any sex value other than 0 shows the second label, so an unknown value displays the same
        // as female.
        tv_petSex.setText(petsDetail.getSex() == 0 ? "公" : "母");
        tv_petShape.setText(petsDetail.getSomatotype() == null ? "" : petsDetail.getSomatotype());
        tv_petStyle.setText(petsDetail.getType() == null ? "" : petsDetail.getType());
        tv_petColor.setText(petsDetail.getColour() == null ? "" : petsDetail.getColour());
        tv_petFrom.setText(petsDetail.getFromAreaName() == null ? "" : petsDetail.getFromAreaName());
        tv_petChipnum.setText(petsDetail.getCode() == null ? "" : petsDetail.getCode());
        tv_petIDcode.setText(petsDetail.getIdCard() == null ? "" : petsDetail.getIdCard());
        tv_petBirthday.setText(petsDetail.getBirth() == null ? "" : petsDetail.getBirth());
        tv_petPrice.setText(petsDetail.getPrice() + "");
        String ownerName = "";
        // Shows only the first character, then one star for 2 characters, two for 3, and three for
        // any other length, including 1. An empty name shows nothing.
        if (petsDetail.getUserName() != null && petsDetail.getUserName().length() > 0) {
            int length = petsDetail.getUserName().length();
            if (length == 2) {
                ownerName = petsDetail.getUserName().substring(0, 1) + "*";
            } else if (length == 3) {
                ownerName = petsDetail.getUserName().substring(0, 1) + "**";
            } else {
                ownerName = petsDetail.getUserName().substring(0, 1) + "***";
            }
        }
        tv_petOwner.setText(ownerName);
        // Keeps the first three characters and everything from index 7, so an 11-digit number
        // shows 3 digits, four stars and its last 4. A value under 7 characters shows empty.
        tv_petPhone.setText(petsDetail.getPhoneNo() == null || petsDetail.getPhoneNo().length() < 7 ? "" : petsDetail.getPhoneNo().substring(0, 3) + "****" + petsDetail.getPhoneNo().substring(7));
        tv_petAddress.setText(petsDetail.getLiveAreaName() == null ? "" : petsDetail.getLiveAreaName());
        tv_petAddTime.setText(petsDetail.getCreateTime() == null ? "" : petsDetail.getCreateTime());
        // The parents section repeats the pet's own name next to its image.
        tv_mypet.setText(petsDetail.getName() == null ? "" : petsDetail.getName());
        tv_pet_father.setText(petsDetail.getFatherName() == null ? "" : petsDetail.getFatherName());
        tv_pet_mother.setText(petsDetail.getmotherName() == null ? "" : petsDetail.getmotherName());
        //加载图片
        if (petsDetail.getFatherPic() != null) {
            if (petsDetail.getFatherPic().startsWith("http")) {
                Picasso.with(this)
                        .load(petsDetail.getFatherPic())
                        .resize(600, 600)
                        .centerCrop()
                        .placeholder(R.drawable.wd_pet_touxiang)
                        .error(R.drawable.wd_pet_touxiang)
                        .into(iv_pet_father);
            } else {
                Picasso.with(this)
                        .load(Config.URL + petsDetail.getFatherPic())
                        .resize(600, 600)
                        .centerCrop()
                        .placeholder(R.drawable.wd_pet_touxiang)
                        .error(R.drawable.wd_pet_touxiang)
                        .into(iv_pet_father);
            }
        }
        if (petsDetail.getmotherPic() != null) {
            if (petsDetail.getmotherPic().startsWith("http")) {
                Picasso.with(this)
                        .load(petsDetail.getmotherPic())
                        .resize(600, 600)
                        .centerCrop()
                        .placeholder(R.drawable.wd_pet_touxiang)
                        .error(R.drawable.wd_pet_touxiang)
                        .into(iv_pet_mother);
            } else {
                Picasso.with(this)
                        .load(Config.URL + petsDetail.getmotherPic())
                        .resize(600, 600)
                        .centerCrop()
                        .placeholder(R.drawable.wd_pet_touxiang)
                        .error(R.drawable.wd_pet_touxiang)
                        .into(iv_pet_mother);
            }
        }
        // The pet's own picture goes into two views, the parents-section image and the round
        // header image, with the same URL rule as the parents.
        if (petsDetail.getHeadPic() != null) {
            if (petsDetail.getHeadPic().startsWith("http")) {
                Picasso.with(this)
                        .load(petsDetail.getHeadPic())
                        .resize(600, 600)
                        .centerCrop()
                        .placeholder(R.drawable.wd_pet_touxiang)
                        .error(R.drawable.wd_pet_touxiang)
                        .into(iv_mypet);
                Picasso.with(this)
                        .load(petsDetail.getHeadPic())
                        .resize(600, 600)
                        .centerCrop()
                        .placeholder(R.drawable.wd_pet_touxiang)
                        .error(R.drawable.wd_pet_touxiang)
                        .into(userImage);
            } else {
                Picasso.with(this)
                        .load(Config.URL + petsDetail.getHeadPic())
                        .resize(600, 600)
                        .centerCrop()
                        .placeholder(R.drawable.wd_pet_touxiang)
                        .error(R.drawable.wd_pet_touxiang)
                        .into(iv_mypet);
                Picasso.with(this)
                        .load(Config.URL + petsDetail.getHeadPic())
                        .resize(600, 600)
                        .centerCrop()
                        .placeholder(R.drawable.wd_pet_touxiang)
                        .error(R.drawable.wd_pet_touxiang)
                        .into(userImage);
            }
        }

        //根据生日计算年龄
        if (petsDetail.getBirth() != null) {
            String birthDay = petsDetail.getBirth();
            int year = Integer.parseInt(birthDay.substring(0, 4));
            int month = Integer.parseInt(birthDay.substring(5, 7));
            int day = Integer.parseInt(birthDay.substring(8, 10));
            getPetAges(year, month, day);
        }
    }

    //接口请求
    private void getPetsDetail() {
        // The loading dialog is closed in both the 1 and -1 branches of mHandler.
        showLD("信息加载中，请稍等......");
        // Every field goes into a form-encoded POST body. HttpUtils posts the request and hands
        // back its outcome through mHandler, which handles message codes 1 and -1.
        String path = Config.URL + "/pets/api/pets/pets-api!getPets";
        Map<String, String> params = new HashMap<String, String>();
        params.put("petsId", petsId + "");
        params.put("userId", userId);
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // HashMap order is unspecified, but form field order does not affect how the server reads
        // named fields.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        Request request = new Request.Builder().url(path).post(builder.build()).build();
        HttpUtils.post(mHandler, request, 257);
    }

    @Override
    public void onClick(View v) {
        // Every branch ignores taps until the first load has set petsDetail.
        switch (v.getId()) {
            case R.id.pedigree_back:
                this.finish();
                break;
            case R.id.userImage:
                if (petsDetail != null && petsDetail.getHeadPic() != null) {
                    // The full-screen viewer gets the same absolute URL that was used to load the
                    // thumbnail.
                    if (petsDetail.getHeadPic().startsWith("http")) {
                        startActivity(new Intent(this, DialogImageActivity.class).putExtra("imageUrl", petsDetail.getHeadPic()));
                    } else {
                        startActivity(new Intent(this, DialogImageActivity.class).putExtra("imageUrl", Config.URL + petsDetail.getHeadPic()));
                    }
                }
                break;
            case R.id.iv_pet_father:
                // A parent id of 0 means there is no linked parent, so the tap does nothing. Both
                // parent branches pass the child's id, sex and whole detail object, and use
                // request code 10.
                if (petsDetail != null && petsDetail.getFatherId() != 0) {
                    startActivityForResult(new Intent(this, NewPedigreeParentActivity.class)
                            .putExtra("parentId", petsDetail.getFatherId())
                            .putExtra("petId", petsDetail.getId())
                            .putExtra("sex", petsDetail.getSex())
                            .putExtra("petsDetail",petsDetail),10);
                }
                break;
            case R.id.iv_pet_mother:
                if (petsDetail != null && petsDetail.getmotherId() != 0) {
                    startActivityForResult(new Intent(this, NewPedigreeParentActivity.class)
                            .putExtra("parentId", petsDetail.getmotherId())
                            .putExtra("petId", petsDetail.getId())
                            .putExtra("sex", petsDetail.getSex())
                            .putExtra("petsDetail",petsDetail),10);
                }
                break;
            case R.id.tv_petOwner:
                if (petsDetail != null) {
                    Intent intent = new Intent(this, AuthorActivity.class);
                    // The owner's user id, not the masked name, identifies whose page to open.
                    intent.putExtra("authorId", petsDetail.getUserId());
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Any request code with RESULT_OK reloads the pet, so changes reported by the parent screen
     * show up here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==RESULT_OK){
            getPetsDetail();
        }
    }

    /**
     * Created in a field initializer on the activity's thread, so handleMessage runs on that
     * thread's looper and may touch views directly.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    cancelLD();
                    String res = (String) msg.obj;
                    Log.i("zyr~~~~PedigreeActivity", res);
                    try {
                        Gson gson = new Gson();
                        // Parsing and setViewData share one try block. A failure in either is only
                        // logged, and the screen keeps whatever it showed before.
                        pedigreeDetailBean = gson.fromJson(res, PedigreeDetailBean.class);
                        Log.i("zyr~~pedigreeDetailBean", pedigreeDetailBean.toString());
                        // Any flag other than "success" leaves the views untouched with no message
                        // to the user. A missing flag throws and ends in the catch.
                        if (pedigreeDetailBean.getFlag().equals("success")) {
                            setViewData();
                        }
                    } catch (Exception e) {
                        Log.i("zyr~~~~parse", e.toString());
                        e.printStackTrace();
                    }
                    break;
                case -1:
                    cancelLD();
                    String res_error = (String) msg.obj;
                    if (NetWorkUtils.isNetworkConnect(NewReadChildInforActivity.this)) {
                        // Only these two exact error texts count as a timeout. Any other error
                        // while the network is connected shows the generic server-error toast.
                        if (res_error.equals("java.net.SocketTimeoutException: timeout") || res_error.equals("java.net.SocketTimeoutException")) {
                            ToastUtils.disPlayShort(NewReadChildInforActivity.this, "连接超时");
                        } else {
                            ToastUtils.disPlayShort(NewReadChildInforActivity.this, "服务器异常");
                        }
                    } else {
                        ToastUtils.disPlayShort(NewReadChildInforActivity.this, "请检查网络连接");
                    }
                    break;
            }
        };
    };

    /**
     * 计算当日年龄
     */
    private void getPetAges(int year, int month, int day) {
        int age_year = 0;
        int age_month = 0;
        getNowDate();
        if (nowmonth - month < 0) {
            age_month = nowmonth + 12 - month;
            age_year = nowyear - year - 1;
        } else {
            age_month = nowmonth - month;
            age_year = nowyear - year;
        }
        // An unborn age sets empty text here. The next branch needs age_year >= 0, so nothing
        // overwrites it.
        if (age_year < 0)//未出生
        {
            tv_petAge.setText("");
        }
        if (age_year == 0 && age_month > 0)//还不到一年
        {
            tv_petAge.setText(age_month + "个月");
        } else if (age_year >= 0)
        {
            if (age_year == 0 && age_month <= 0)//刚出生
            {
                if (nowday - day < 0) {
                    tv_petAge.setText("");
                } else {
                    tv_petAge.setText(nowday - day + "天");
                }
            } else//超过一岁
            {
                tv_petAge.setText(age_year + "年" + age_month + "个月");
            }
        }
    }

    //获取当前时间
    private int nowyear;
    private int nowmonth;
    private int nowday;

    private void getNowDate() {
        Calendar now = Calendar.getInstance();
        nowyear = now.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so adding 1 gives 1-12, the same range as the month parsed
        // from the birth string.
        nowmonth = now.get(Calendar.MONTH) + 1;
        nowday = now.get(Calendar.DAY_OF_MONTH);
    }

}
