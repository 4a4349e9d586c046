/*
 * Shows a read-only profile of one pet, picked by the "datas" extra, and offers pairing actions
 * against the caller's own pet passed as "mypets". onCreate finds the views, then getPetsDetail
 * posts a form request whose reply reaches mHandler. On a "success" flag, setViewData fills every
 * field, masks owner name and phone, loads pictures with Picasso and derives the age through
 * getPetAges. petsDetail stays null until that reply arrives, so the click, menu and pairing paths
 * that read it check for null first. Child screens that end with RESULT_OK trigger a reload, and
 * result 10 closes this screen as well.
 */
package com.elbevel.userCenter.activity.mypets;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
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
import com.elbevel.userCenter.activity.AuthorActivity;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReadChildInforActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_pet_father;
    private TextView tv_pet_mother;
    private TextView tv_petAge;
    /**
     * Today's date, written by getNowDate just before each age calculation; the month runs 1 to 12
     * to match the parsed birth month.
     */
    private int nowyear;
    private int nowmonth;
    private int nowday;
    private CircleImageView userImage;
    private ImageView pedigree_more;
    private RelativeLayout rl_pedigree_more;
    private PopupWindow popupWindow;
    private List<String> listData;
    private ListView listPopWindow;
    private TextView pedigree_back;
    /**
     * The caller's own pet. The spouse list receives it, and the pairing action compares its sex
     * and sends its id. It stays null when the intent has no "datas" extra.
     */
    private PedigreeDetailBean.Pets mypets;
    /**
     * Id of the pet being viewed, taken from datas; it stays 0 when the intent has no "datas"
     * extra.
     */
    private int petsId;
    /**
     * The parsed reply from the latest request; the owner click reads it to find the author id.
     */
    private PedigreeDetailBean pedigreeDetailBean;
    /**
     * Set only in setViewData, so it stays null until the first successful reply.
     */
    private PedigreeDetailBean.Pets petsDetail;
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
    private TextView tv_petPrice;
    private TextView tv_petOwner;
    private TextView tv_petPhone;
    private TextView tv_petAddress;
    private TextView tv_petAddTime;
    private SvgImageView iv_mypet;
    private TextView tv_mypet;
    private SelectableRoundedImageView iv_pet_father;
    private SelectableRoundedImageView iv_pet_mother;
    private ChildBean.Data datas;
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the activity, and it can update views directly. It acts only on message codes 1 and -1; any
     * other code reaches default and is ignored.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // cancelLD hides the loading dialog that showLD opened. Any exception during
                // parsing or while filling the views is caught below and only logged, so the
                // screen keeps whatever fields were already set.
                case 1: //成功返回宠物详情
                    cancelLD();
                    String res = (String) msg.obj;
                    Log.i("dev~~~~PedigreeActivity", res);
                    try {
                        Gson gson = new Gson();
                        pedigreeDetailBean = gson.fromJson(res, PedigreeDetailBean.class);
                        Log.i("dev~~pedigreeDetailBean", pedigreeDetailBean.toString());

                        // Views are filled only when the flag reads "success". A null flag throws
                        // inside the try and is logged like a parse error.
                        if (pedigreeDetailBean.getFlag().equals("success")) {
                            //赋值
                            setViewData();
                        }
                    } catch (Exception e) {
                        Log.i("dev~~~~parse", e.toString());
                        e.printStackTrace();
                    }
                    break;
                case -1: //请求失败

                    cancelLD();
                    String res_error = (String) msg.obj;
                    // A missing connection takes priority over the error text. Otherwise the text
                    // must equal one of the two timeout strings exactly to get the timeout toast,
                    // and every other error gets the server message.
                    if (!NetWorkUtils.isNetworkConnect(ReadChildInforActivity.this)) {
                        ToastUtils.disPlayShort(ReadChildInforActivity.this, "请检查网络连接");
                    } else {
                        if (res_error.equals("java.net.SocketTimeoutException: timeout") || res_error.equals("java.net.SocketTimeoutException")) {
                            ToastUtils.disPlayShort(ReadChildInforActivity.this, "连接超时");
                        } else {
                            ToastUtils.disPlayShort(ReadChildInforActivity.this, "服务器异常");
                        }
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
        // On API 19 and above the status bar is made translucent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_pedigree_look);
        // Both extras are read only when "datas" is present, and petsId comes from datas.
        if (getIntent().hasExtra("datas")) {
            mypets = (PedigreeDetailBean.Pets) getIntent().getSerializableExtra("mypets");
            datas = (ChildBean.Data) getIntent().getSerializableExtra("datas");
            petsId = datas.getId();
        }
        // initialization must run before getPetsDetail because the reply handler writes into the
        // views found there.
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
        tv_petOwner.setOnClickListener(this);
        tv_petPhone = (TextView) findViewById(R.id.tv_petPhone);
        tv_petAddress = (TextView) findViewById(R.id.tv_petAddress);
        tv_petAddTime = (TextView) findViewById(R.id.tv_petAddTime);
        iv_mypet = (SvgImageView) findViewById(R.id.iv_mypet);
        tv_mypet = (TextView) findViewById(R.id.tv_mypet);
        iv_pet_father = (SelectableRoundedImageView) findViewById(R.id.iv_pet_father);
        // The zero radius leaves one corner square. The father and mother images zero different
        // corners, so they mirror each other.
        iv_pet_father.setCornerRadiiDP(90, 90, 0, 90);
        iv_pet_father.setOnClickListener(this);
        tv_pet_father = (TextView) findViewById(R.id.tv_pet_father);
        iv_pet_mother = (SelectableRoundedImageView) findViewById(R.id.iv_pet_mother);
        iv_pet_mother.setCornerRadiiDP(0, 90, 90, 90);
        iv_pet_mother.setOnClickListener(this);
        tv_pet_mother = (TextView) findViewById(R.id.tv_pet_mother);
    }

    private void setViewData() {
        // From here on petsDetail is non-null, which unlocks the parent, picture and pairing
        // actions.
        petsDetail = pedigreeDetailBean.getPets();
        //宠物昵称
        tv_petnickname.setText(petsDetail.getName() == null ? "" : petsDetail.getName());
        //品种
        tv_petType.setText(petsDetail.getClassName() == null ? "" : petsDetail.getClassName());
        //性别
        tv_petSex.setText(petsDetail.getSex() == 0 ? "公" : "母");
        //体型
        tv_petShape.setText(petsDetail.getSomatotype() == null ? "" : petsDetail.getSomatotype());
        //毛型
        tv_petStyle.setText(petsDetail.getType() == null ? "" : petsDetail.getType());
        //毛色
        tv_petColor.setText(petsDetail.getColour() == null ? "" : petsDetail.getColour());
        //来源
        tv_petFrom.setText(petsDetail.getFromAreaName() == null ? "" : petsDetail.getFromAreaName());
        //犬籍编号，芯片编号
        tv_petChipnum.setText(petsDetail.getCode() == null ? "" : petsDetail.getCode());
        //身份证编号
        tv_petIDcode.setText(petsDetail.getIdCard() == null ? "" : petsDetail.getIdCard());
        //生日
        tv_petBirthday.setText(petsDetail.getBirth() == null ? "" : petsDetail.getBirth());
        // Concatenating with "" turns the price into its text form.
        tv_petPrice.setText(petsDetail.getPrice() + "");
        // Only the first character of the owner name is shown. Two characters get one star and
        // three get two; any other length, including 1 and 4 or more, gets three. An empty name
        // shows nothing.
        String ownerName = "";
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
        // Keeps the first three characters and everything from index 7 on, masking four:
        // "12345678901" becomes "123****8901". A number shorter than 7 characters shows
        // nothing.
        tv_petPhone.setText(petsDetail.getPhoneNo() == null || petsDetail.getPhoneNo().length() < 7 ? "" : petsDetail.getPhoneNo().substring(0, 3) + "****" + petsDetail.getPhoneNo().substring(7));
        tv_petAddress.setText(petsDetail.getLiveAreaName() == null ? "" : petsDetail.getLiveAreaName());
        tv_petAddTime.setText(petsDetail.getCreateTime() == null ? "" : petsDetail.getCreateTime());
        // The name also appears under the pet's picture, so it is set a second time here.
        tv_mypet.setText(petsDetail.getName() == null ? "" : petsDetail.getName());
        tv_pet_father.setText(petsDetail.getFatherName() == null ? "" : petsDetail.getFatherName());
        tv_pet_mother.setText(petsDetail.getmotherName() == null ? "" : petsDetail.getmotherName());
        //父亲头像
        if (petsDetail.getFatherPic() != null) {
            if (petsDetail.getFatherPic().startsWith("http")) {
                // Pictures are cropped to fill 600x600 pixels, and the same drawable serves as
                // both placeholder and error image.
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
        //母亲头像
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
        //本宠头像
        if (petsDetail.getHeadPic() != null) {
            // The pet's own picture goes into two views: the large image and the round header
            // image that opens the full-size viewer.
            if (petsDetail.getHeadPic().startsWith("http")) {
                Picasso.with(this)
                        .load(petsDetail.getHeadPic())
                        .resize(600, 600)
                        .centerCrop()
                        .placeholder(R.drawable.wd_pet_touxiang)
                        .error(R.drawable.wd_pet_touxiang)
                        .into(iv_mypet);

                //本宠头像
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

                //本宠头像
                Picasso.with(this)
                        .load(Config.URL + petsDetail.getHeadPic())
                        .resize(600, 600)
                        .centerCrop()
                        .placeholder(R.drawable.wd_pet_touxiang)
                        .error(R.drawable.wd_pet_touxiang)
                        .into(userImage);
            }
        }
        //宠物年龄
        if (petsDetail.getBirth() != null) {
            // The birth string must put a four-digit year at positions 0-3, the month at 5-6 and
            // the day at 8-9. For example, "2019-03-15" gives 2019, 3 and 15.
            String birthDay = petsDetail.getBirth();

            // A shorter string or a non-digit piece throws here. The handler's try catches it, so
            // only the age stays blank.
            int year = Integer.parseInt(birthDay.substring(0, 4));
            int month = Integer.parseInt(birthDay.substring(5, 7));
            int day = Integer.parseInt(birthDay.substring(8, 10));
            getPetAges(year, month, day);
        }
    }

    /**
     * Opens the loading dialog, which is closed again by either handler branch. The pet id and the
     * current user's id are then posted as form fields.
     */
    private void getPetsDetail() {
        showLD("信息加载中，请稍等......");
        String path = Config.URL + "/pets/api/pets/pets-api!getPets";
        Map<String, String> params = new HashMap<String, String>();
        params.put("petsId", petsId + "");
        params.put("userId", MyApp.getInstance().getUserId_2());
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // The map's entries are copied into the form body in HashMap order, which is not the order
        // they were put in.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        Request request = new Request.Builder()
                .url(path)
                .post(builder.build())
                .build();
        // The reply is delivered to mHandler, which updates the screen only for code 1 (parse and
        // fill) or code -1 (error toast).
        HttpUtils.post(mHandler, request, 257);
    }

    @Override
    public void onClick(View v) {
        // The header icon and its surrounding layout both open the same menu.
        switch (v.getId()) {
            case R.id.pedigree_back:
                finish();
                break;
            case R.id.rl_pedigree_more:
                popWindow();
                break;
            case R.id.userImage:
                // The full-size viewer opens only once details have loaded and a picture exists.
                // It uses the same "http" or Config.URL rule as setViewData.
                if (petsDetail != null && petsDetail.getHeadPic() != null) {
                    if (petsDetail.getHeadPic().startsWith("http")) {
                        startActivity(new Intent(this, DialogImageActivity.class).putExtra("imageUrl", petsDetail.getHeadPic()));
                    } else {
                        startActivity(new Intent(this, DialogImageActivity.class).putExtra("imageUrl", Config.URL + petsDetail.getHeadPic()));
                    }
                }
                break;
            case R.id.pedigree_more:
                popWindow();
                break;
            // The father and mother images open the same parent screen under request 10. Each
            // passes that parent's id, this pet's id and this pet's sex. Nothing happens before
            // details load.
            case R.id.iv_pet_father:
                if (petsDetail != null)
                    startActivityForResult(new Intent(this, PedigreeParentActivity.class).putExtra("parentId", petsDetail.getFatherId()).putExtra("petId", petsDetail.getId()).putExtra("sex", petsDetail.getSex()), 10);
                break;
            case R.id.iv_pet_mother:
                if (petsDetail != null)
                    startActivityForResult(new Intent(this, PedigreeParentActivity.class).putExtra("parentId", petsDetail.getmotherId()).putExtra("petId", petsDetail.getId()).putExtra("sex", petsDetail.getSex()), 10);
                break;
            case R.id.tv_petOwner:
                // Opens the owner's profile using the owner id from the loaded reply.
                if (pedigreeDetailBean != null && pedigreeDetailBean.getPets() != null) {
                    Intent intent = new Intent(this, AuthorActivity.class);
                    intent.putExtra("authorId", pedigreeDetailBean.getPets().getUserId());
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Sends a pairing invitation from the caller's pet to the viewed pet, with the reply going to
     * the same mHandler. It is called only from the menu after the sex comparison, which has
     * already read mypets.
     */
    private void sendPair() {
        showLD(getResources().getString(R.string.showLD));
        String path = Config.URL + "/pets/api/pets/pets-api!sendPair";
        Map<String, String> params = new HashMap<String, String>();
        params.put("fromPetsId", mypets.getId() + "");
        params.put("toPetsId", petsId + "");
        FormEncodingBuilder builder = new FormEncodingBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        Request request = new Request.Builder()
                .url(path)
                .post(builder.build())
                .build();
        HttpUtils.post(mHandler, request, 4);
    }

    /**
     * The menu list and popup are rebuilt on every open, and popupWindow is replaced each time.
     */
    private void popWindow() {
        listData = new ArrayList<>();
        listData.add("查看配偶");
        listData.add("邀请配对");


        final View popupWindow_view = getLayoutInflater().inflate(R.layout.item_popwindow, null, false);
        listPopWindow = (ListView) popupWindow_view.findViewById(R.id.lv_content);
        listPopWindow.setAdapter(new PopWindowAdapter(this, listData));

        listPopWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!NetWorkUtils.isNetworkConnect(ReadChildInforActivity.this)) {
                    ToastUtils.disPlayShortCenter(ReadChildInforActivity.this, "请检查网络连接");
                } else {
                    String tvName = listData.get(position);
                    // Actions are chosen by comparing label text, so the strings added to listData
                    // must match these case labels exactly.
                    switch (tvName) {
                        case "查看配偶":
                            // Stores this screen's tag in the app-wide MyApp instance before
                            // opening the spouse list. That list receives both the viewed pet and
                            // the caller's pet and runs under request 10.
                            MyApp.getInstance().setType("ReadChildInfor");
                            startActivityForResult(new Intent(ReadChildInforActivity.this, SpouseListActivity.class).putExtra("petsDetail", petsDetail).putExtra("mypets", mypets), 10);
                            popupWindow.dismiss();
                            break;

                        case "邀请配对":

                            // Pairing needs loaded details. Two pets of the same sex open the
                            // failure dialog instead of sending a request, and different sexes
                            // send the invitation.
                            if (petsDetail != null) {
                                Log.i("TAG", petsDetail.getSex() + "");
                                if (mypets.getSex() == petsDetail.getSex()) {
                                    startActivity(new Intent(ReadChildInforActivity.this, SendPairFailDialogActivity.class));
                                    popupWindow.dismiss();
                                } else {
                                    sendPair();
                                }
                            }
                            popupWindow.dismiss();

                            break;
                    }
                }
            }
        });
        // A focusable popup with outside touch enabled and a background drawable set closes when
        // the user taps outside it. It opens anchored below the header icon.
        popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(pedigree_more);

        //在空白区域消失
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

    /**
     * Binds each menu label into the tv_edit text view of the row layout named by itemLayoutRes.
     */
    class PopWindowAdapter extends MyBaseAdapter {

        public PopWindowAdapter(Context context, List data) {
            super(context, data);
        }

        @Override
        public int itemLayoutRes() {
            return R.layout.item_item_popwindow;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent, ViewHolder holder) {
            TextView tv = (TextView) holder.obtainView(convertView, R.id.tv_edit);
            tv.setText((CharSequence) getItem(position));
            return convertView;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch reads the result code, not the request code, so RESULT_OK from any child
        // screen reloads the details.
        switch (resultCode) {
            case RESULT_OK:
                getPetsDetail();
                break;
            // Request code 10 is used for both parent screens and for the spouse list. A result of
            // 10 from them closes this screen and passes result 10 to its own caller.
            case 10:
                setResult(10);
                finish();
                break;

        }
    }

    //宠物年龄
    private void getPetAges(int year, int month, int day) {
        getNowDate();
        int age_month;
        int age_year;
        if (nowmonth - month < 0) {
            age_month = nowmonth + 12 - month;
            age_year = nowyear - year - 1;
        } else {
            age_month = nowmonth - month;
            age_year = nowyear - year;
        }
        //出生年是未来
        if (age_year < 0) {
            tv_petAge.setText("");
        }
        //出生一年内
        if (age_year == 0 && age_month > 0) {
            tv_petAge.setText(age_month + "个月");
        } else if (age_year >= 0) {
            //出生当月
            if (age_year == 0 && age_month <= 0) {
                if (nowday - day < 0) {
                    tv_petAge.setText("");
                } else {
                    tv_petAge.setText(nowday - day + "天");
                }
            }
            //大于1年
            else {
                tv_petAge.setText(age_year + "年" + age_month + "个月");
            }
        }
    }

    /**
     * Reads the current date in the device's default time zone. Calendar.MONTH counts from 0,
     * hence the +1 to match the 1-12 birth month.
     */
    private void getNowDate() {
        //获取现在的时间
        Calendar now = Calendar.getInstance();
        nowyear = now.get(Calendar.YEAR);
        nowmonth = now.get(Calendar.MONTH) + 1;
        nowday = now.get(Calendar.DAY_OF_MONTH);
    }
}
