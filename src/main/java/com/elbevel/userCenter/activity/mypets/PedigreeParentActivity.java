/*
 * Shows the pedigree record of one pet and lets the user start a pairing request with it. onCreate
 * reads the ids and the sex from the Intent, binds the views and posts a detail request. The
 * result comes back through mHandler, which parses it with Gson and fills the screen in
 * setViewData. The fields pedigreeDetailBean and petsDetail stay null until that reply arrives, so
 * the click handlers and the popup menu check them before use. The "more" popup either opens the
 * spouse list, whose result 10 is passed on to this screen's caller, or posts a pair request that
 * mHandler reports in a toast.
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
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import org.json.JSONObject;

//查看家谱
public class PedigreeParentActivity extends BaseActivity implements View.OnClickListener {

    private TextView pedigree_back;
    private TextView tv_petnickname;
    private TextView tv_petType;
    private TextView tv_petSex;
    private TextView tv_pet_father;
    private TextView tv_pet_mother;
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
    private SelectableRoundedImageView iv_pet_father;
    private SelectableRoundedImageView iv_pet_mother;
    protected SvgImageView iv_mypet;
    private TextView tv_mypet;
    private CircleImageView userImage;

    private ImageView pedigree_more;
    private RelativeLayout rl_pedigree_more;
    /**
     * parentId is the pet shown here: it is sent as petsId when loading and as toPetsId when
     * pairing. petId is sent as fromPetsId. Both default to -1 when the Intent lacks them.
     */
    private int petId, parentId;
    /**
     * sex comes from the Intent and is compared with the shown pet's sex before pairing. nowyear,
     * nowmonth and nowday are only valid after getNowDate has run.
     */
    private int sex, nowyear, nowmonth, nowday;

    private PopupWindow popupWindow;
    private ListView listPopWindow;
    private List<String> listData;

    private PedigreeDetailBean pedigreeDetailBean;
    /**
     * Set from the parsed reply in setViewData and null until then. The click and popup handlers
     * test it for null for that reason.
     */
    private PedigreeDetailBean.Pets petsDetail;
    private PedigreeDetailBean.Pets pets_detail;

    /**
     * msg.what is 1 for a reply body and -1 for a failure, and msg.obj is a String in both cases.
     * arg1 is matched against the codes this class passes to HttpUtils.post: 4 for the pair
     * request and 257 for the detail load. The loading dialog is closed on every path.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            int result = msg.what;
            switch (result) {
                case 1:
                    cancelLD();
                    String res = (String) msg.obj;
                    switch (msg.arg1) {
                        case 4://发送配对请求
                            Log.i("zyr~~~~sendPair", res);
                            try {
                                JSONObject obj = new JSONObject(res);
                                String flag = obj.getString("flag");
                                String message = obj.getString("message");
                                // An empty server message falls back to the generic failure text,
                                // so the toast is never blank.
                                if (flag.equals("success")) {
                                    ToastUtils.disPlayShortCenterWithImage(PedigreeParentActivity.this, "您已成功发出配对邀请，请耐心等待回复", true);
                                } else {
                                    ToastUtils.disPlayShortCenterWithImage(PedigreeParentActivity.this, message.equals("") ? "配对邀请发送失败" : message, false);
                                }
                            } catch (Exception e) {
                                Log.i("zyr~~~~parse", e.toString());
                                e.printStackTrace();
                            }
                            break;
                        case 257://爱宠详情
                            Log.i("zyr~~~~Pedigree", res);
                            try {
                                Gson gson = new Gson();
                                pedigreeDetailBean = gson.fromJson(res, PedigreeDetailBean.class);
                                Log.i("zyr~~pedigreeDetailBean", pedigreeDetailBean.toString());
                                // setViewData runs inside this try, so a malformed birth date or a
                                // missing pets object is caught and logged here and does not crash
                                // the screen.
                                if (pedigreeDetailBean.getFlag().equals("success")) {
                                    setViewData();
                                }
                            } catch (Exception e) {
                                Log.i("zyr~~~~parse", e.toString());
                                e.printStackTrace();
                            }
                            break;
                    }
                    break;
                case -1:
                    cancelLD();
                    String res_error = (String) msg.obj;
                    // Errors are sorted into three cases. No connection gives "check network". An
                    // error string equal to one of the two SocketTimeoutException texts gives
                    // "timeout". Any other text while connected gives "server error".
                    if (NetWorkUtils.isNetworkConnect(PedigreeParentActivity.this)) {
                        if (res_error.equals("java.net.SocketTimeoutException: timeout") || res_error.equals("java.net.SocketTimeoutException")) {
                            ToastUtils.disPlayShort(PedigreeParentActivity.this, "连接超时");
                        } else {
                            ToastUtils.disPlayShort(PedigreeParentActivity.this, "服务器异常");
                        }
                    } else {
                        ToastUtils.disPlayShort(PedigreeParentActivity.this, "请检查网络连接");
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 19 and above the status bar is made translucent before the layout is set.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_pedigree_look);

        parentId = getIntent().getIntExtra("parentId", -1);
        petId = getIntent().getIntExtra("petId", -1);
        pets_detail = (PedigreeDetailBean.Pets) getIntent().getSerializableExtra("petsDetail");
        sex = getIntent().getIntExtra("sex", -1);

        // Views must be bound before the request is sent, because the handler writes into them
        // when the reply arrives.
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
        // The father and mother images each get one corner of 0 dp and three of 90 dp, with the
        // square corner in a different position for each.
        iv_pet_father.setCornerRadiiDP(90, 90, 0, 90);
        iv_pet_father.setOnClickListener(this);
        tv_pet_father = (TextView) findViewById(R.id.tv_pet_father);
        iv_pet_mother = (SelectableRoundedImageView) findViewById(R.id.iv_pet_mother);
        iv_pet_mother.setCornerRadiiDP(0, 90, 90, 90);
        iv_pet_mother.setOnClickListener(this);
        tv_pet_mother = (TextView) findViewById(R.id.tv_pet_mother);
    }

    //显示爱宠详情
    private void setViewData() {
        // Every String field falls back to "" when it is null. The sex maps 0 to "公" (male) and
        // any other value to "母" (female).
        petsDetail = pedigreeDetailBean.getPets();
        tv_petnickname.setText(petsDetail.getName() == null ? "" : petsDetail.getName());
        tv_petType.setText(petsDetail.getClassName() == null ? "" : petsDetail.getClassName());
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
        // The owner name keeps only its first character. A 2-character name becomes "X*" and a
        // 3-character name becomes "X**". Names of 1 character or of 4 and more characters take
        // the else branch and become "X***".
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
        // A phone number shorter than 7 characters shows as empty. Otherwise the first 3
        // characters are kept, then "****", then everything from index 7. An 11-digit number
        // therefore shows its first 3 and last 4 digits, and a 7-character one shows only its
        // first 3.
        tv_petPhone.setText(petsDetail.getPhoneNo() == null || petsDetail.getPhoneNo().length() < 7 ? "" : petsDetail.getPhoneNo().substring(0, 3) + "****" + petsDetail.getPhoneNo().substring(7));
        tv_petAddress.setText(petsDetail.getLiveAreaName() == null ? "" : petsDetail.getLiveAreaName());
        tv_petAddTime.setText(petsDetail.getCreateTime() == null ? "" : petsDetail.getCreateTime());
        tv_mypet.setText(petsDetail.getName() == null ? "" : petsDetail.getName());
        //父亲信息
        tv_pet_father.setText(petsDetail.getFatherName() == null ? "" : petsDetail.getFatherName());
        //母亲信息
        tv_pet_mother.setText(petsDetail.getmotherName() == null ? "" : petsDetail.getmotherName());
        //显示图片

        if (petsDetail.getFatherPic() != null) {
            // Only a path starting with "http:" is used as it is. Any other value, including one
            // starting with "https:", is prefixed with Config.URL_IMAGE_PRE. The same rule applies
            // to the mother, head and enlarged-image paths.
            if (petsDetail.getFatherPic().startsWith("http:")) {
                Picasso.with(this).load(petsDetail.getFatherPic()).resize(600, 600).centerCrop().placeholder(R.drawable.wd_pet_touxiang).error(R.drawable.wd_pet_touxiang).into(iv_pet_father);
            } else {
                Picasso.with(this).load(Config.URL_IMAGE_PRE + petsDetail.getFatherPic()).resize(600, 600).centerCrop().placeholder(R.drawable.wd_pet_touxiang).error(R.drawable.wd_pet_touxiang).into(iv_pet_father);
            }
        }
        if (petsDetail.getmotherPic() != null) {
            if (petsDetail.getmotherPic().startsWith("http:")) {
                Picasso.with(this).load(petsDetail.getmotherPic()).resize(600, 600).centerCrop().placeholder(R.drawable.wd_pet_touxiang).error(R.drawable.wd_pet_touxiang).into(iv_pet_mother);
            } else {
                Picasso.with(this).load(Config.URL_IMAGE_PRE + petsDetail.getmotherPic()).resize(600, 600).centerCrop().placeholder(R.drawable.wd_pet_touxiang).error(R.drawable.wd_pet_touxiang).into(iv_pet_mother);
            }
        }
        if (petsDetail.getHeadPic() != null) {
            if (petsDetail.getHeadPic().startsWith("http:")) {
                // The head picture is loaded twice, into both the large pet image and the small
                // round avatar, with the same size, crop and fallback drawable.
                Picasso.with(this).load(petsDetail.getHeadPic()).resize(600, 600).centerCrop().placeholder(R.drawable.wd_pet_touxiang).error(R.drawable.wd_pet_touxiang).into(iv_mypet);
                Picasso.with(this).load(petsDetail.getHeadPic()).resize(600, 600).centerCrop().placeholder(R.drawable.wd_pet_touxiang).error(R.drawable.wd_pet_touxiang).into(userImage);
            } else {
                Picasso.with(this).load(Config.URL_IMAGE_PRE + petsDetail.getHeadPic()).resize(600, 600).centerCrop().placeholder(R.drawable.wd_pet_touxiang).error(R.drawable.wd_pet_touxiang).into(iv_mypet);
                Picasso.with(this).load(Config.URL_IMAGE_PRE + petsDetail.getHeadPic()).resize(600, 600).centerCrop().placeholder(R.drawable.wd_pet_touxiang).error(R.drawable.wd_pet_touxiang).into(userImage);
            }
        }
        // The birth string is read by fixed positions as yyyy-MM-dd: the year is at 0–4, the month
        // at 5–7 and the day at 8–10. A shorter or non-numeric string throws, and that is caught
        // in the handler's try.
        if (petsDetail.getBirth() != null) {
            String birthDay = petsDetail.getBirth();
            int year = Integer.parseInt(birthDay.substring(0, 4));
            int month = Integer.parseInt(birthDay.substring(5, 7));
            int day = Integer.parseInt(birthDay.substring(8, 10));
            getPetAges(year, month, day);
        }
    }

    //获取爱宠详情
    private void getPetsDetail() {
        showLD("加载中……");
        String path = Config.URL + "/pets/api/pets/pets-api!getPets";
        Map<String, String> params = new HashMap<>();
        // The pet being viewed is requested by parentId. The userId of the current app user goes
        // along with it.
        params.put("petsId", parentId + "");
        params.put("userId", MyApp.getInstance().getUserId_2());
        final FormEncodingBuilder builder = new FormEncodingBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        Request request = new Request.Builder().url(path).post(builder.build()).build();
        HttpUtils.post(mHandler, request, 257);
    }

    //发送配对请求
    private void sendPair() {
        showLD("加载中……");
        String path = Config.URL + "/pets/api/pets/pets-api!sendPair";
        Map<String, String> params = new HashMap<>();
        // The pairing direction is from petId to parentId, meaning from the pet passed in to the
        // pet shown here.
        params.put("fromPetsId", petId + "");
        params.put("toPetsId", parentId + "");
        final FormEncodingBuilder builder = new FormEncodingBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        Request request = new Request.Builder().url(path).post(builder.build()).build();
        HttpUtils.post(mHandler, request, 4);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pedigree_back: //返回
                finish();
                break;
            case R.id.pedigree_more: //更多
                popWindow();
                break;
            case R.id.rl_pedigree_more: //更多
                popWindow();
                break;
            case R.id.userImage: //爱宠头像
                // The enlarged avatar can only be opened after the detail reply has set petsDetail
                // and only when a head picture exists. Otherwise the tap does nothing.
                if (petsDetail != null && petsDetail.getHeadPic() != null) {
                    if (petsDetail.getHeadPic().startsWith("http:")) {
                        startActivity(new Intent(this, DialogImageActivity.class).putExtra("imageUrl", petsDetail.getHeadPic()));
                    } else {
                        startActivity(new Intent(this, DialogImageActivity.class).putExtra("imageUrl", Config.URL_IMAGE_PRE + petsDetail.getHeadPic()));
                    }
                }
                break;
            case R.id.tv_petOwner:
                if (pedigreeDetailBean != null && pedigreeDetailBean.getPets() != null) {
                    Intent intent = new Intent(this, AuthorActivity.class);
                    // The owner's userId from the loaded record is passed on so the author screen
                    // can show that user.
                    intent.putExtra("authorId", pedigreeDetailBean.getPets().getUserId());
                    startActivity(intent);
                }
                break;
        }
    }

    //弹窗
    private void popWindow() {
        // The list and the popup are rebuilt on each open. Items are handled by their text, so the
        // labels added here must match the case labels in onItemClick.
        listData = new ArrayList<>();
        listData.add("查看配偶");
        listData.add("邀请配对");
        View popupWindowView = getLayoutInflater().inflate(R.layout.item_popwindow, null, false);
        listPopWindow = (ListView) popupWindowView.findViewById(R.id.lv_content);
        listPopWindow.setAdapter(new PopWindowAdapter(this, listData));
        listPopWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both actions need the network. When there is no connection, only a toast is
                // shown and the popup stays open.
                if (!NetWorkUtils.isNetworkConnect(PedigreeParentActivity.this)) {
                    ToastUtils.disPlayShortCenter(PedigreeParentActivity.this, "请检查网络连接");
                } else {
                    String tvName = listData.get(position);
                    switch (tvName) {
                        case "查看配偶": //查看配偶
                            if (null != petsDetail) {
                                // The app-wide type is set to "Pedigree" only when details are
                                // loaded. The spouse list is opened with request code 10 in either
                                // case, with a null petsDetail extra if the reply has not arrived.
                                MyApp.getInstance().setType("Pedigree");
                            }
                            startActivityForResult(new Intent(PedigreeParentActivity.this, SpouseListActivity.class).putExtra("petsDetail", petsDetail), 10);
                            popupWindow.dismiss();
                            break;
                        case "邀请配对": //发送配对请求
                            if (null != petsDetail) {
                                // Pets of the same sex cannot be paired. That case opens the
                                // failure dialog instead of sending the request. A different sex
                                // posts sendPair. When details are not yet loaded, the popup only
                                // closes.
                                if (sex == petsDetail.getSex()) {
                                    startActivity(new Intent(PedigreeParentActivity.this, SendPairFailDialogActivity.class));
                                    popupWindow.dismiss();
                                    break;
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
        // The popup is created as focusable so that the key listener on its content view can
        // receive the back key.
        popupWindow = new PopupWindow(popupWindowView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // Any touch on the popup's own content view closes it and clears the field. Returning
        // false lets the touch still reach the list items.
        popupWindowView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
        popupWindow.setFocusable(true); // 设置窗口可获得焦点
        popupWindow.setOutsideTouchable(true); //设置窗口外可触摸
        // A background drawable is set together with outside-touchable so that taps outside the
        // popup close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());//设置window背景，如果PopupWindow显示的layout设置了背景的话，此处可不设置
        popupWindow.showAsDropDown(pedigree_more);
        popupWindowView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Back is consumed only while the popup is showing. Otherwise false lets the
                // activity handle back as usual.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        return true; //不在执行finish();
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 10:
                // A result of 10 from the spouse list is passed up unchanged, and this screen
                // closes so the caller also receives 10.
                if (resultCode == 10) {
                    setResult(10);
                    finish();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //获取月龄
    private void getPetAges(int year, int month, int day) {
        getNowDate();
        int age_month, age_year;
        // The month difference ignores the day of the month. Example: born in month 11 and now in
        // month 3 gives 3 + 12 − 11 = 4 months and one year fewer than the plain year difference.
        if (nowmonth - month < 0) {
            age_month = nowmonth + 12 - month;
            age_year = nowyear - year - 1;
        } else {
            age_month = nowmonth - month;
            age_year = nowyear - year;
        }
        // A birth date in a later year than now, or a later month of the current year, yields a
        // negative age_year and clears the age text.
        if (age_year < 0) {
            tv_petAge.setText("");
            return;
        }

        // Under one year, the age shows as months. When the birth is in the current month of the
        // current year, it falls back to days, for example the 10th to the 25th gives "15天". A
        // future day shows empty.
        if (age_year == 0 && age_month > 0) {
            tv_petAge.setText(age_month + "个月");
        } else {
            if (age_year == 0 && age_month <= 0) {
                if (nowday - day < 0) {
                    tv_petAge.setText("");
                } else {
                    tv_petAge.setText((nowday - day) + "天");
                }
            } else {
                // From one year on, the age shows as years plus the remaining months, which can be
                // "0个月".
                tv_petAge.setText(age_year + "年" + age_month + "个月");
            }
        }
    }

    private void getNowDate() {
        Calendar now = Calendar.getInstance();
        nowyear = now.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to compare with the 1-based month parsed
        // from the birth string.
        nowmonth = now.get(Calendar.MONTH) + 1; //0-11
        nowday = now.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Renders each popup entry by writing its String item into the tv_edit text view of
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
        public View getView(int position, View convertView, ViewGroup parent, ViewHolder holder) {
            TextView tv = (TextView) holder.obtainView(convertView, R.id.tv_edit);
            tv.setText((String) getItem(position));
            return convertView;
        }
    }
}
