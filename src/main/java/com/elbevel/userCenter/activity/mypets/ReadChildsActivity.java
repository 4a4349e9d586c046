/*
 * Shows one pet's pedigree details. onCreate reads the pet id from the launching intent and looks
 * up the views, then getPetsDetail posts a form request with mHandler as its target; mHandler
 * parses the reply with Gson and, on a "success" flag, calls setViewData to fill the texts, the
 * masked owner and phone, the parent and head images, and the computed age. The parsed bean is
 * shared state: the image clicks and menu actions check it and do nothing while it is null. A
 * drop-down menu opens the edit, spouse and invitation screens, and returning from any started
 * activity with RESULT_OK reloads the details.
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

public class ReadChildsActivity extends BaseActivity implements View.OnClickListener {
    private TextView pedigree_back;//返回
    private ImageView pedigree_more;//右上角更多
    private RelativeLayout rl_pedigree_more;//布局更多

    /**
     * Rebuilt on every menu opening. It is set to null when a touch reaching its content view
     * dismisses it.
     */
    private PopupWindow popupWindow;
    private ListView listPopWindow;
    /**
     * Menu labels. The item click switches on these exact strings, so changing a label means
     * changing its case below as well.
     */
    private List<String> listData;
    //控件加载
    private CircleImageView userImage;//用户头像
    private TextView tv_petnickname;//宠物昵称
    private TextView tv_petType, tv_petSex, tv_petShape, tv_petStyle, tv_petColor, tv_petFrom, tv_petChipnum, tv_petIDcode;//宠物具体信息
    private TextView tv_petBirthday, tv_petAge, tv_petPrice, tv_petOwner, tv_petPhone, tv_petAddress, tv_petAddTime;
    private SelectableRoundedImageView iv_pet_father, iv_pet_mother;//宠物父母头像
    private TextView tv_pet_father, tv_pet_mother, tv_mypet;//宠物父亲名字、母亲名字
    private SvgImageView iv_mypet;//宠物界面图片

    /**
     * Comes from the launching intent and is -1 when the extra is absent. It is sent unchanged as
     * petsId in every detail request.
     */
    private int petsId;

    /**
     * Both stay null until the first response whose flag is "success", and each successful reload
     * replaces them. The click handlers test petsDetail for null before using it.
     */
    private PedigreeDetailBean pedigreeDetailBean;
    private PedigreeDetailBean.Pets petsDetail;
    //宠物年龄
    private int nowyear;
    private int nowmonth;
    private int nowday;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_TRANSLUCENT_STATUS exists only from API 19 on, so older devices keep an opaque
        // status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_read_child);
        petsId = getIntent().getIntExtra("petsId", -1);
        // The views must be looked up before the request starts, because the response handler
        // writes straight into them.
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
        userImage.setOnClickListener(this);//头像点击事件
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
        // The four radii differ only in one corner: the father leaves the third argument square,
        // and the mother below leaves the first. This makes the two pictures mirror each other.
        iv_pet_father.setCornerRadiiDP(90, 90, 0, 90);
        iv_pet_father.setOnClickListener(this);//宠物父亲点击事件
        tv_pet_father = (TextView) findViewById(R.id.tv_pet_father);
        iv_pet_mother = (SelectableRoundedImageView) findViewById(R.id.iv_pet_mother);
        iv_pet_mother.setCornerRadiiDP(0, 90, 90, 90);
        iv_pet_mother.setOnClickListener(this);//点击事件
        tv_pet_mother = (TextView) findViewById(R.id.tv_pet_mother);
    }


    private void setViewData() {
        // Reached only from mHandler after a "success" flag. Storing petsDetail here is what
        // enables the image clicks and menu actions.
        petsDetail = pedigreeDetailBean.getPets();
        tv_petnickname.setText(petsDetail.getName() == null ? "" : petsDetail.getName());
        tv_petType.setText(petsDetail.getClassName() == null ? "" : petsDetail.getClassName());
        // Only 0 maps to the first label. Any other value, including unexpected codes, shows the
        // second.
        tv_petSex.setText(petsDetail.getSex() == 0 ? "公" : "母");
        tv_petShape.setText(petsDetail.getSomatotype() == null ? "" : petsDetail.getSomatotype());
        tv_petStyle.setText(petsDetail.getType() == null ? "" : petsDetail.getType());
        tv_petColor.setText(petsDetail.getColour() == null ? "" : petsDetail.getColour());
        tv_petFrom.setText(petsDetail.getFromAreaName() == null ? "" : petsDetail.getFromAreaName());
        tv_petChipnum.setText(petsDetail.getCode() == null ? "" : petsDetail.getCode());
        tv_petIDcode.setText(petsDetail.getIdCard() == null ? "" : petsDetail.getIdCard());
        tv_petBirthday.setText(petsDetail.getBirth() == null ? "" : petsDetail.getBirth());
        // Concatenating with "" always hands setText a String. A bare int would instead be looked
        // up as a string resource id.
        tv_petPrice.setText("" + petsDetail.getPrice());
        String ownerName = "";
        if (petsDetail.getUserName() != null && petsDetail.getUserName().length() > 0) {
            // Keeps only the first character: two characters get one star, three get two, any
            // other length gets three, e.g. "abcd" becomes "a***". An empty name shows
            // nothing.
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
        // Keeps the first three characters and everything from index 7 on, so an 11-digit number
        // like 12345678901 shows as 123****8901. A value shorter than 7 characters
        // shows nothing.
        tv_petPhone.setText(petsDetail.getPhoneNo() == null || petsDetail.getPhoneNo().length() < 7 ? "" : petsDetail.getPhoneNo().substring(0, 3) + "****" + petsDetail.getPhoneNo().substring(7));
        tv_petAddress.setText(petsDetail.getLiveAreaName() == null ? "" : petsDetail.getLiveAreaName());
        tv_petAddTime.setText(petsDetail.getCreateTime() == null ? "" : petsDetail.getCreateTime());
        tv_mypet.setText(petsDetail.getName() == null ? "" : petsDetail.getName());
        tv_pet_father.setText(petsDetail.getFatherName() == null ? "" : petsDetail.getFatherName());
        tv_pet_mother.setText(petsDetail.getmotherName() == null ? "" : petsDetail.getmotherName());

        if (petsDetail.getFatherPic() != null) {
            if (petsDetail.getFatherPic().contains("http://")) {
                Picasso.with(this).load(petsDetail.getFatherPic()).resize(600, 600).centerCrop().placeholder(R.drawable.wd_pet_touxiang).error(R.drawable.wd_pet_touxiang).into(iv_pet_father);
            } else {
                Picasso.with(this).load(Config.URL_IMAGE_PRE + petsDetail.getFatherPic()).resize(600, 600).centerCrop().placeholder(R.drawable.wd_pet_touxiang).error(R.drawable.wd_pet_touxiang).into(iv_pet_father);
            }
        }
        if (petsDetail.getmotherPic() != null) {
            if (petsDetail.getmotherPic().contains("http://")) {
                Picasso.with(this).load(petsDetail.getmotherPic()).resize(600, 600).centerCrop().placeholder(R.drawable.wd_pet_touxiang).error(R.drawable.wd_pet_touxiang).into(iv_pet_mother);
            } else {
                Picasso.with(this).load(Config.URL_IMAGE_PRE + petsDetail.getmotherPic()).resize(600, 600).centerCrop().placeholder(R.drawable.wd_pet_touxiang).error(R.drawable.wd_pet_touxiang).into(iv_pet_mother);
            }
        }
        if (petsDetail.getHeadPic() != null) {
            if (petsDetail.getHeadPic().contains("http://") || petsDetail.getHeadPic().contains("https://")) {
                Picasso.with(this).load(petsDetail.getHeadPic()).resize(600, 600).centerCrop().placeholder(R.drawable.wd_pet_touxiang).error(R.drawable.wd_pet_touxiang).into(iv_mypet);
                Picasso.with(this).load(petsDetail.getHeadPic()).resize(600, 600).centerCrop().placeholder(R.drawable.wd_pet_touxiang).error(R.drawable.wd_pet_touxiang).into(userImage);
            } else {
                Picasso.with(this).load(Config.URL_IMAGE_PRE + petsDetail.getHeadPic()).resize(600, 600).centerCrop().placeholder(R.drawable.wd_pet_touxiang).error(R.drawable.wd_pet_touxiang).into(iv_mypet);
                Picasso.with(this).load(Config.URL_IMAGE_PRE + petsDetail.getHeadPic()).resize(600, 600).centerCrop().placeholder(R.drawable.wd_pet_touxiang).error(R.drawable.wd_pet_touxiang).into(userImage);
            }
        }
        // 宠物年龄
        if (petsDetail.getBirth() != null) {
            // Assumes a "yyyy-MM-dd"-style start, with digits at offsets 0-3, 5-6 and 8-9. A
            // shorter or non-numeric value throws, and the handler's catch logs it. The fields
            // already set above keep their new values and only the age stays unchanged.
            String birthDay = petsDetail.getBirth();
            int year = Integer.parseInt(birthDay.substring(0, 4));
            int month = Integer.parseInt(birthDay.substring(5, 7));
            int day = Integer.parseInt(birthDay.substring(8, 10));
            getPetAges(year, month, day);
        }

    }

    /**
     * 获取宠物详情
     */
    private void getPetsDetail() {
        // The loading indicator is closed by cancelLD in both handled message cases.
        showLD("信息加载中，请稍等......");
        String path = Config.URL + "/pets/api/pets/pets-api!getPets";
        Map<String, String> params = new HashMap<>();
        // Sent as -1 when the intent carried no id.
        params.put("petsId", petsId + "");
        params.put("userId", MyApp.getInstance().getUserId_2());
        FormEncodingBuilder builder = new FormEncodingBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        Request request = new Request.Builder()
                .url(path).post(builder.build())
                .build();
        // mHandler receives the outcome: its case 1 parses the details and its case -1 reports
        // failures.
        HttpUtils.post(mHandler, request, 257);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pedigree_back:
                this.finish();
                break;
            case R.id.rl_pedigree_more:
                popWindow();
                break;
            case R.id.userImage:
                if (petsDetail != null && petsDetail.getHeadPic() != null) {
                    if (petsDetail.getHeadPic().contains("http://")) {
                        startActivity(new Intent(this, DialogImageActivity.class).putExtra("imageUrl", petsDetail.getHeadPic()));
                    } else {
                        startActivity(new Intent(this, DialogImageActivity.class).putExtra("imageUrl", Config.URL_IMAGE_PRE + petsDetail.getHeadPic()));
                    }
                }
                break;
            case R.id.pedigree_more://显示pop window
                popWindow();
                break;
            case R.id.iv_pet_father:
                // Needs a loaded pet with a nonzero id. It passes the father's id together with
                // the child's own id and sex. The mother branch below differs only in sending the
                // mother's id.
                if (petsDetail != null && petsDetail.getId() != 0) {
                    startActivity(new Intent(this, PedigreeParentActivity.class).putExtra("parentId", petsDetail.getFatherId()).putExtra("petId", petsDetail.getId()).putExtra("sex", petsDetail.getSex()));
                }
                break;
            case R.id.iv_pet_mother:
                if (petsDetail != null && petsDetail.getId() != 0) {
                    startActivity(new Intent(this, PedigreeParentActivity.class).putExtra("parentId", petsDetail.getmotherId()).putExtra("petId", petsDetail.getId()).putExtra("sex", petsDetail.getSex()));
                }
                break;
        }
    }

    private void popWindow() {
        // The list, adapter, listener and window are all created anew on each call. Opening the
        // menu twice therefore replaces the popupWindow reference.
        listData = new ArrayList<>();
        listData.add("编辑");
        listData.add("查看配偶");
        listData.add("发出邀请");
        View popupWindow_view = getLayoutInflater().inflate(R.layout.item_popwindow, null, false);
        listPopWindow = (ListView) popupWindow_view.findViewById(R.id.lv_content);
        listPopWindow.setAdapter(new PopWindowAdapter(this, listData));
        listPopWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The network check runs before any label is examined. When offline, only a toast
                // appears and the menu stays open.
                if (!NetWorkUtils.isNetworkConnect(ReadChildsActivity.this)) {
                    ToastUtils.disPlayShortCenter(ReadChildsActivity.this, "请检查网络连接");
                } else {
                    String tvName = listData.get(position);
                    switch (tvName) {
                        case "编辑"://编辑
                            if (petsDetail != null) {
                                // Request code 100 is not checked on return. onActivityResult
                                // reloads on RESULT_OK from any request.
                                startActivityForResult(new Intent(ReadChildsActivity.this, PedigreeEditActivity.class).putExtra("petsId", petsDetail.getId() + ""), 100);
                                popupWindow.dismiss();
                            }
                            break;
                        case "查看配偶"://查看配偶
                            if (petsDetail != null) {
                                startActivity(new Intent(ReadChildsActivity.this, SpouseListActivity.class).putExtra("petsId", petsDetail.getId() + "").putExtra("SEX", petsDetail.getSex()));
                                popupWindow.dismiss();
                            }
                            break;
                        case "发出邀请"://邀请配对
                            if (petsDetail != null) {
                                startActivity(new Intent(ReadChildsActivity.this, InvitePairActivity.class).putExtra("petsId", petsDetail.getId() + "").putExtra("sex", petsDetail.getSex() + ""));
                                popupWindow.dismiss();
                            }
                            break;
                    }
                }
            }
        });

        // The last argument makes the window focusable. It is anchored under pedigree_more even
        // when it was opened from rl_pedigree_more.
        popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.showAsDropDown(pedigree_more);
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Dismisses and clears the window for any touch that reaches the content view.
                // Returning false leaves the event unconsumed.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only -1 (failure) and 1 (details) are handled. Any other what value is ignored and
            // leaves the loading indicator showing.
            int result = msg.what;
            switch (result) {
                case -1:// 请求失败
                    cancelLD();
                    // msg.obj is cast to String. Only the two exact timeout texts produce the
                    // timeout toast; every other message, when a network is present, is reported
                    // as a server error.
                    String res_error = (String) msg.obj;
                    if (NetWorkUtils.isNetworkConnect(ReadChildsActivity.this)) {
                        if (res_error.equals("java.net.SocketTimeoutException: timeout") || res_error.equals("java.net.SocketTimeoutException")) {
                            ToastUtils.disPlayShort(ReadChildsActivity.this, "连接超时");
                        } else {
                            ToastUtils.disPlayShort(ReadChildsActivity.this, "服务器异常");
                        }
                    } else {
                        ToastUtils.disPlayShort(ReadChildsActivity.this, "请检查网络连接");
                    }
                    break;
                case 1:// 获取宠物详情
                    cancelLD();
                    String res = (String) msg.obj;
                    Log.i("dev~~~~PedigreeActivity", res);
                    try {
                        Gson gson = new Gson();
                        // Bad JSON, a null flag or a malformed birth string throws here and is
                        // caught below. On a throw, or on a flag other than "success", the views
                        // and bean from the previous successful load are kept.
                        pedigreeDetailBean = gson.fromJson(res, PedigreeDetailBean.class);
                        Log.i("dev~~pedigreeDetailBean", pedigreeDetailBean.toString());
                        if ((pedigreeDetailBean.getFlag()).equals("success")) {
                            setViewData();
                        }
                    } catch (Exception e) {
                        Log.i("dev~~~~parse", e.toString());
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so RESULT_OK from any started activity triggers a fresh
        // load.
        if (resultCode == RESULT_OK) {
            getPetsDetail();
        }
    }

    /**
     * 更多中的适配器
     */
    class PopWindowAdapter extends MyBaseAdapter {
        /**
         * getView casts each item to CharSequence, so the list must hold text such as the String
         * labels from popWindow.
         */
        public PopWindowAdapter(Context context, List list) {
            super(context, list);
        }

        @Override
        public int itemLayoutRes() {
            return R.layout.item_item_popwindow;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent, MyBaseAdapter.ViewHolder holder) {
            // Uses the holder from MyBaseAdapter to find tv_edit inside convertView, which is then
            // returned as the row.
            TextView tv = (TextView) holder.obtainView(convertView, R.id.tv_edit);
            tv.setText((CharSequence) getItem(position));
            return convertView;
        }
    }

    /**********************宠物年龄，精确到月份********************************/
    private void getPetAges(int year, int month, int day) {
        // Refreshes the current date fields on every call so a reload uses today's values.
        getNowDate();
        int age_month, age_year;
        // Borrows a year when the current month is earlier than the birth month. Example: born in
        // month 3, now month 1 of the next year gives age_month 1 + 12 - 3 = 10 and age_year 0,
        // shown as "10个月". The day of month is ignored here.
        if ((nowmonth - month) < 0) {
            age_month = nowmonth + 12 - month;
            age_year = nowyear - year - 1;
        } else {
            age_month = nowmonth - month;
            age_year = nowyear - year;
        }
        // A negative year, meaning a birth year in the future, shows nothing. Zero years with
        // months shows months only. Whole years with zero months shows years only, for example
        // month 5 two years later gives "2年". Everything else shows years and months.
        if (age_year < 0)
            tv_petAge.setText("");
        else if (age_year == 0 && age_month > 0)
            tv_petAge.setText(age_month + "个月");
        else if (age_year > 0 && age_month <= 0) {
            tv_petAge.setText(age_year + "年");
        } else if (age_year == 0 && age_month <= 0) {
            // Reached only for the same month of the same year. The day difference is shown, or
            // nothing when the birth day is later in the month.
            if (nowday - day < 0)
                tv_petAge.setText("");
            else
                tv_petAge.setText((nowday - day) + "天");
        } else
            tv_petAge.setText(age_year + "年" + age_month + "个月");
    }

    private void getNowDate() {
        Calendar now = Calendar.getInstance();
        nowyear = now.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to match the 1 to 12 month parsed from the
        // birth string.
        nowmonth = now.get(Calendar.MONTH) + 1;
        nowday = now.get(Calendar.DAY_OF_MONTH);
    }
}
