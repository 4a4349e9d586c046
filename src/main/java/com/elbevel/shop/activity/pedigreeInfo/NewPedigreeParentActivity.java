/*
 * Shows the pedigree details of a pet's parent, fetched from the server by the parent id passed in
 * the launching Intent. onCreate binds the views and posts the request, and the reply comes back
 * on mHandler, which parses it with Gson into pedigreeDetailBean. setViewData then fills the text
 * fields, masks the owner's name and phone, loads the pet and parent pictures, and derives the age
 * from the birth date. Click handlers read petsDetail, which is only filled after a successful
 * reply. A result from the spouse list started for request code 10 closes this screen with result
 * 10.
 */
package com.elbevel.shop.activity.pedigreeInfo;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.joooonho.SelectableRoundedImageView;
import com.elbevel.application.MyApp;
import com.elbevel.base.BaseActivity;
import com.elbevel.base.MyBaseAdapter;
import com.elbevel.config.Config;
import com.elbevel.pet.R;
import com.elbevel.userCenter.activity.AuthorActivity;
import com.elbevel.userCenter.activity.mypets.DialogImageActivity;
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
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The activity listens for its own clicks: back, the "more" area, the head image and the owner
 * name are routed through onClick.
 */
public class NewPedigreeParentActivity extends BaseActivity implements View.OnClickListener {

    private ImageView pedigree_more;
    private RelativeLayout rl_pedigree_more;
    private TextView tv_petnickname;
    private TextView tv_petType;//宠物种类
    private TextView tv_petSex;//宠物性别
    private TextView tv_petShape;//宠物体型
    private TextView tv_petStyle;//宠物斑纹
    private TextView tv_petColor;//宠物颜色
    private TextView tv_petFrom;//宠物来源
    private TextView tv_petChipnum;//宠物芯片
    private TextView tv_petIDcode;//宠物ID编号
    private TextView tv_petBirthday;//宠物生日
    private TextView tv_petAge;//宠物年龄
    private TextView tv_petPrice;//宠物价格
    private TextView tv_petOwner;//宠物主人姓名
    private TextView tv_petPhone;//宠物主人联系方式
    private TextView tv_petAddress;//宠物主人地址
    private TextView tv_petAddTime;//宠物上传时间
    private CircleImageView userImage;
    private TextView pedigree_back;

    /**
     * Filled from the server reply in setViewData; it stays null until a successful response
     * arrives, so click handlers that read it check for null first.
     */
    private PedigreeDetailBean.Pets petsDetail;

    protected SvgImageView iv_mypet;
    private TextView tv_mypet;
    private TextView tv_lookspouse;

    private SelectableRoundedImageView iv_pet_father;
    private TextView tv_pet_father;
    private SelectableRoundedImageView iv_pet_mother;
    private TextView tv_pet_mother;
    /**
     * Read from the Intent's "petsDetail" extra, separate from petsDetail, which comes from the
     * network reply.
     */
    private PedigreeDetailBean.Pets pets_detail;
    private int sex;
    private int petId;//忠犬id
    private int parentId;//双亲id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // API 19 is the first level where a translucent status bar is available, so older devices
        // keep the normal bar.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_pedigree_look);

        // Without a "parentId" extra this stays -1, and -1 is then sent as petsId in the request.
        parentId = getIntent().getIntExtra("parentId", -1);
        petId = getIntent().getIntExtra("petId", -1);
        pets_detail = (PedigreeDetailBean.Pets) getIntent().getSerializableExtra("petsDetail");
        sex = getIntent().getIntExtra("sex", -1);

        initialization();
        getPetsDetail();//双亲信息接口
    }


    /**
     * Binds every view and wires the click listeners; it must run before getPetsDetail, because
     * the reply handler writes into these views.
     */
    private void initialization() {
        pedigree_back = (TextView) findViewById(R.id.pedigree_back);
        pedigree_back.setOnClickListener(this);
        pedigree_more = (ImageView) findViewById(R.id.pedigree_more);
        // Only the arrow icon is hidden; rl_pedigree_more keeps its click listener and still opens
        // the spouse list.
        pedigree_more.setVisibility(View.GONE);
        rl_pedigree_more = (RelativeLayout) findViewById(R.id.rl_pedigree_more);
        rl_pedigree_more.setOnClickListener(this);
        userImage = (CircleImageView) findViewById(R.id.userImage);
        userImage.setOnClickListener(this);
        tv_lookspouse = (TextView) findViewById(R.id.tv_lookspouse);
        tv_lookspouse.setVisibility(View.VISIBLE);//看看配偶显示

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
        // The father and mother images are rounded on three corners each, with the square corner
        // on opposite sides (third value 0 here, first value 0 for the mother).
        iv_pet_father.setCornerRadiiDP(90, 90, 0, 90);
        iv_pet_father.setOnClickListener(this);
        tv_pet_father = (TextView) findViewById(R.id.tv_pet_father);
        iv_pet_mother = (SelectableRoundedImageView) findViewById(R.id.iv_pet_mother);
        iv_pet_mother.setCornerRadiiDP(0, 90, 90, 90);
        iv_pet_mother.setOnClickListener(this);
        tv_pet_mother = (TextView) findViewById(R.id.tv_pet_mother);
    }

    /**
     * 布置界面显示的静态数据
     */
    private void setViewData() {
        // Runs only from the handler after the reply's flag equals "success", so
        // pedigreeDetailBean is already set; any exception thrown here is caught there and shown
        // as a server error toast.
        petsDetail = pedigreeDetailBean.getPets();
        tv_petnickname.setText(petsDetail.getName() == null ? "" : petsDetail.getName());
        tv_petType.setText(petsDetail.getClassName() == null ? "" : petsDetail.getClassName());
        // A sex of 0 shows "公"; every other value, including unexpected ones, shows "母".
        tv_petSex.setText(petsDetail.getSex() == 0 ? "公" : "母");
        tv_petShape.setText(petsDetail.getSomatotype() == null ? "" : petsDetail.getSomatotype());
        tv_petStyle.setText(petsDetail.getType() == null ? "" : petsDetail.getType());
        tv_petColor.setText(petsDetail.getColour() == null ? "" : petsDetail.getColour());
        tv_petFrom.setText(petsDetail.getFromAreaName() == null ? "" : petsDetail.getFromAreaName());
        tv_petChipnum.setText(petsDetail.getCode() == null ? "" : petsDetail.getCode());
        tv_petIDcode.setText(petsDetail.getIdCard() == null ? "" : petsDetail.getIdCard());
        tv_petBirthday.setText(petsDetail.getBirth() == null ? "" : petsDetail.getBirth());
        tv_petPrice.setText(petsDetail.getPrice() + "");

        // Keeps only the owner's first character and pads with stars: length 2 gives one star,
        // length 3 gives two, any other non-zero length (including 1) gives three; a null or empty
        // name shows nothing.
        String usernmme = "";
        if (petsDetail.getUserName() != null) {
            int length = petsDetail.getUserName().length();
            if (length == 2) {
                usernmme = petsDetail.getUserName().substring(0, 1) + "*";
            } else if (length == 3) {
                usernmme = petsDetail.getUserName().substring(0, 1) + "**";
            } else if (length > 0) {
                usernmme = petsDetail.getUserName().substring(0, 1) + "***";
            }
        }
        tv_petOwner.setText(usernmme);
        // Phones shorter than 7 characters show empty; otherwise characters 3 to 6 are replaced,
        // e.g. "12345678901" becomes "123****8901".
        tv_petPhone.setText(petsDetail.getPhoneNo() == null || petsDetail.getPhoneNo().length() < 7 ? "" : petsDetail.getPhoneNo().substring(0, 3) + "****" + petsDetail.getPhoneNo().substring(7));
        tv_petAddress.setText(petsDetail.getLiveAreaName() == null ? "" : petsDetail.getLiveAreaName());
        tv_petAddTime.setText(petsDetail.getCreateTime() == null ? "" : petsDetail.getCreateTime());
        tv_mypet.setText(petsDetail.getName() == null ? "" : petsDetail.getName());
        tv_pet_father.setText(petsDetail.getFatherName() == null ? "" : petsDetail.getFatherName());
        tv_pet_mother.setText(petsDetail.getmotherName() == null ? "" : petsDetail.getmotherName());

        //父
        if (petsDetail.getFatherPic() != null) {
            // Picture paths starting with "http" are used as-is, others are treated as
            // server-relative and prefixed with Config.URL; a null path leaves the layout's
            // default image.
            if (petsDetail.getFatherPic().startsWith("http")) {
                Picasso.with(this).load(petsDetail.getFatherPic()).resize(600, 600).centerCrop().placeholder(R.drawable.wd_pet_touxiang).error(R.drawable.wd_pet_touxiang).into(iv_pet_father);
            } else {
                Picasso.with(this).load(Config.URL + petsDetail.getFatherPic()).resize(600, 600).centerCrop().placeholder(R.drawable.wd_pet_touxiang).error(R.drawable.wd_pet_touxiang).into(iv_pet_father);
            }
        }
        //母
        if (petsDetail.getmotherPic() != null) {
            if (petsDetail.getmotherPic().startsWith("http")) {
                Picasso.with(this).load(petsDetail.getmotherPic()).resize(600, 600).centerCrop().placeholder(R.drawable.wd_pet_touxiang).error(R.drawable.wd_pet_touxiang).into(iv_pet_mother);
            } else {
                Picasso.with(this).load(Config.URL + petsDetail.getmotherPic()).resize(600, 600).centerCrop().placeholder(R.drawable.wd_pet_touxiang).error(R.drawable.wd_pet_touxiang).into(iv_pet_mother);
            }
        }

        // The pet's own head picture goes into both the large pet image and the round user image,
        // with the same URL rule as the parent pictures.
        if (petsDetail.getHeadPic() != null) {
            if (petsDetail.getHeadPic().startsWith("http")) {
                Picasso.with(this).load(petsDetail.getHeadPic()).resize(600, 600).centerCrop().placeholder(R.drawable.wd_pet_touxiang).error(R.drawable.wd_pet_touxiang).into(iv_mypet);
                Picasso.with(this).load(petsDetail.getHeadPic()).resize(600, 600).centerCrop().placeholder(R.drawable.wd_pet_touxiang).error(R.drawable.wd_pet_touxiang).into(userImage);
            } else {
                Picasso.with(this).load(Config.URL + petsDetail.getHeadPic()).resize(600, 600).centerCrop().placeholder(R.drawable.wd_pet_touxiang).error(R.drawable.wd_pet_touxiang).into(iv_mypet);
                Picasso.with(this).load(Config.URL + petsDetail.getHeadPic()).resize(600, 600).centerCrop().placeholder(R.drawable.wd_pet_touxiang).error(R.drawable.wd_pet_touxiang).into(userImage);
            }
        }

        // Expects "yyyy-MM-dd" at fixed offsets, e.g. "2019-03-15" gives year 2019, month 3, day
        // 15; a shorter or non-numeric string throws, and the exception is caught in the handler.
        if (petsDetail.getBirth() != null) {
            String birthDay = petsDetail.getBirth();
            int year = Integer.parseInt(birthDay.substring(0, 4));
            int month = Integer.parseInt(birthDay.substring(5, 7));
            int day = Integer.parseInt(birthDay.substring(8, 10));
            getPetAges(year, month, day);
        }
    }

    //  双亲信息
    private Handler mHandler = new Handler() {
        // Runs on the main thread; what 1 carries a response body and what -1 an error string in
        // msg.obj, and both dismiss the loading dialog first.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    cancelLD();
                    String result = (String) msg.obj;
                    // arg1 tells which request the reply belongs to; 257 is the value
                    // getPetsDetail passes to HttpUtils.post.
                    switch (msg.arg1) {
                        // The views are filled only when the flag is "success"; a null flag or
                        // malformed JSON throws here and ends in the server error toast.
                        case 257://双亲信息
                            try {
                                Gson gson = new Gson();
                                pedigreeDetailBean = gson.fromJson(result, PedigreeDetailBean.class);
                                if (pedigreeDetailBean.getFlag().equals("success")) {
                                    setViewData();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtils.disPlayShort(NewPedigreeParentActivity.this, "服务器异常");
                            }
                            break;
                        // Reply to a pairing invitation: "success" shows a confirmation, otherwise
                        // the server message is shown, or a default failure text when the message
                        // is empty. A missing "flag" or "message" key throws and only prints the
                        // stack trace.
                        case 4://配对邀请
                            Log.i("zyr~~~~sendPair", result);
                            try {
                                JSONObject obj = new JSONObject(result);
                                String flag = obj.getString("flag");
                                String message = obj.getString("message");
                                if (flag.equals("success")) {
                                    ToastUtils.disPlayShortCenterWithImage(NewPedigreeParentActivity.this, "您已成功发出配对邀请，请耐心等待回复", true);
                                } else {
                                    ToastUtils.disPlayShortCenterWithImage(NewPedigreeParentActivity.this, message.equals("") ? "配对邀请发送失败" : message, false);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                    break;
                case -1:
                    cancelLD();
                    String res_error = (String) msg.obj;
                    if (NetWorkUtils.isNetworkConnect(NewPedigreeParentActivity.this)) {
                        // Timeouts are recognised only by these two exact strings; any other error
                        // text while the network is up counts as a server error.
                        if (res_error.equals("java.net.SocketTimeoutException: timeout")
                                || res_error.equals("java.net.SocketTimeoutException")) {
                            ToastUtils.disPlayShort(NewPedigreeParentActivity.this, "连接超时");
                        } else {
                            ToastUtils.disPlayShort(NewPedigreeParentActivity.this, "服务器异常");
                        }
                    } else {
                        ToastUtils.disPlayShort(NewPedigreeParentActivity.this, "请检查网络连接");
                    }
                    break;
            }
        }
    };
    /**
     * Set by the handler on every parent-detail reply, before the flag is checked; setViewData
     * reads it.
     */
    private PedigreeDetailBean pedigreeDetailBean;


    //获取双亲信息
    private void getPetsDetail() {
        // The loading dialog opened here is closed by cancelLD in either handler branch.
        showLD("加载中……");
        String URL = Config.URL + "/pets/api/pets/pets-api!getPets";
        Map<String, String> params = new HashMap<String, String>();
        // The detail request is made for the parent's id, not petId; the user id comes from the
        // application singleton.
        params.put("petsId", parentId + "");
        params.put("userId", MyApp.getInstance().getUserId_2());
        FormEncodingBuilder builder = new FormEncodingBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        Request request = new Request.Builder().url(URL).post(builder.build()).build();
        // The request goes out asynchronously and returns through mHandler.
        HttpUtils.post(mHandler, request, 257);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pedigree_back:
                finish();
                break;
            case R.id.rl_pedigree_more:
                // The type "Pedigree" is stored in the app singleton before the spouse list opens,
                // and the list is started with request code 10 so its return can be handled in
                // onActivityResult.
                MyApp.getInstance().setType("Pedigree");
                startActivityForResult(new Intent(NewPedigreeParentActivity.this, NewSpouseListActivity.class).putExtra("petsDetail", petsDetail), 10);
                break;

            // Opens the head picture full-size only after details have loaded, building the URL
            // with the same http-or-prefix rule used for loading.
            case R.id.userImage:
                if (petsDetail != null && petsDetail.getHeadPic() != null) {
                    if (petsDetail.getHeadPic().startsWith("http")) {
                        startActivity(new Intent(this, DialogImageActivity.class).putExtra("imageUrl", petsDetail.getHeadPic()));
                    } else {
                        startActivity(new Intent(this, DialogImageActivity.class).putExtra("imageUrl", Config.URL + petsDetail.getHeadPic()));
                    }
                }
                break;
            // Opens the owner's profile using the user id from the loaded details.
            case R.id.tv_petOwner:
                //作者信息
                if (petsDetail != null) {
                    Intent intent = new Intent(NewPedigreeParentActivity.this, AuthorActivity.class);
                    intent.putExtra("authorId", petsDetail.getUserId());
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 10:
                // Any return from request 10, whatever its resultCode, passes result 10 up and
                // closes this screen too, so the caller sees both screens close together.
                setResult(10);
                finish();
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Current date parts, set by getNowDate right before getPetAges reads them; the month is 1 to
     * 12.
     */
    private int nowyear;
    private int nowmonth;
    private int nowday;

    //自动算出宠物年龄
    private void getPetAges(int year, int month, int day) {
        // Refreshes the current date so the age is measured against today.
        getNowDate();
        int age_month;
        int age_year;
        // Borrows a year when the birth month is later in the year than the current month: birth
        // month 8 against current month 5 one year later gives age_month 9 and age_year 0, shown
        // as "9个月".
        if (nowmonth - month < 0) {
            age_month = nowmonth + 12 - month;
            age_year = nowyear - year - 1;
        } else {
            age_month = nowmonth - month;
            age_year = nowyear - year;
        }
        // A birth date in a later year than today gives a negative year count, leaves the age
        // empty, and skips both branches below.
        if (age_year < 0) {
            tv_petAge.setText("");
        }
        // Under a year old shows months only; days are ignored once at least one month has passed.
        if (age_year == 0 && age_month > 0) {
            tv_petAge.setText(age_month + "个月");
        } else if (age_year >= 0) {
            // Same year and month as the birth: the day difference is shown, e.g. day 20 against
            // birth day 15 gives "5天", and a future day leaves the age empty.
            if (age_year == 0 && age_month <= 0) {
                if (nowday - day < 0) {
                    tv_petAge.setText("");
                } else {
                    tv_petAge.setText(nowday - day + "天");
                }
            } else {
                // From one year on, the output is years plus months, e.g. "2年3个月", with days
                // ignored.
                tv_petAge.setText(age_year + "年" + age_month + "个月");
            }
        }
    }


    //获取当前本地日期
    private void getNowDate() {
        Calendar now = Calendar.getInstance();
        nowyear = now.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to match the 1-based month parsed from the
        // birth string.
        nowmonth = now.get(Calendar.MONTH) + 1;
        nowday = now.get(Calendar.DAY_OF_MONTH);
    }


    /**
     * List adapter for a popup, where each row shows one item in the tv_edit text view of
     * item_item_popwindow.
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
        public View getView(final int position, View convertView, ViewGroup parent, ViewHolder holder) {
            TextView tv = (TextView) holder.obtainView(convertView, R.id.tv_edit);
            // Items are cast to CharSequence, so the list given to the constructor must hold
            // strings or other CharSequence values.
            tv.setText((CharSequence) getItem(position));
            return convertView;
        }

    }

}
