/*
 * Shows the details of another pet, fetched from the server by the id of the pair passed in, next
 * to the user's own pet, and lets the user send a pairing invitation or open the offspring list of
 * the two. onCreate reads the own pet and the pair from the intent, binds the views, then posts
 * the getPets request. mHandler receives each response, with what 1 and arg1 naming the request
 * (257 for getPets, 4 for sendPair), or what -1 with an error string. A successful getPets
 * response fills the views through setViewData, which also stores petsDetail; the avatar click and
 * both menu actions do nothing for that pet until it is set.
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
import com.elbevel.userCenter.result.PairBean;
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

public class ReadSpouseInforActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_pedigree_more;
    private TextView tv_petnickname, tv_petType, tv_petSex, tv_petShape, tv_petStyle, tv_petColor, tv_petFrom,
            tv_petChipnum, tv_petIDcode, tv_petBirthday, tv_petAge, tv_petPrice, tv_petOwner, tv_petPhone,
            tv_petAddress, tv_petAddTime, tv_mypet, tv_pet_father, tv_pet_mother;
    private CircleImageView userImage;//头像
    private PopupWindow popupWindow;
    private ListView listPopWindow;
    private List<String> listData;
    private ImageView pedigree_more;
    private SvgImageView iv_mypet;
    private String mypetsId;
    /**
     * Sex of the own pet, compared with the fetched pet's sex for the same-sex check and for
     * choosing father and mother; setViewData shows 0 as "公" and any other value as "母".
     */
    private int mypetsex;
    /**
     * Pair passed in; its id is the petsId requested from the server, and it is forwarded as
     * parent2 to the offspring list.
     */
    private PairBean.Pair pair;

    private SelectableRoundedImageView iv_pet_father, iv_pet_mother;

    private TextView pedigree_back;

    /**
     * Assigned on every parsed getPets response, even when its flag is not success, so it may hold
     * a failed reply.
     */
    private PedigreeDetailBean pedigreeDetailBean;
    /**
     * Set only inside setViewData, that is after a successful fetch; null before that, which the
     * click handlers and menu check.
     */
    private PedigreeDetailBean.Pets petsDetail;
    /**
     * Own pet from the intent; sendPair and the offspring action read its id.
     */
    private PedigreeDetailBean.Pets mypets;

    /**
     * Filled by getNowDate before each age calculation; the month is 1-based to match the birth
     * string.
     */
    private int nowyear;
    private int nowmonth;
    private int nowday;

    /**
     * Routes HTTP results: what 1 carries the body in obj and the request code in arg1, and what
     * -1 carries an error string.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The loading dialog opened by getPetsDetail or sendPair is closed before
                    // parsing, so it also closes when parsing fails.
                    cancelLD();
                    String res = (String) msg.obj;
                    switch (msg.arg1) {
                        case 257:
                            Log.i("tag", res);
                            try {
                                Gson gson = new Gson();
                                pedigreeDetailBean = gson.fromJson(res, PedigreeDetailBean.class);
                                Log.i("tag", pedigreeDetailBean.toString());
                                // Views are filled only on a "success" flag; other flags leave the
                                // screen empty with no message, and parse errors are only printed.
                                if (pedigreeDetailBean.getFlag().equals("success")) {
                                    setViewData();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            break;
                        // Reply to sendPair; both flag and message must be present, otherwise
                        // getString throws and only a log line is written.
                        case 4:
                            Log.i("zyr~~~~sendPair", res);
                            try {
                                JSONObject obj = new JSONObject(res);
                                String flag = obj.getString("flag");
                                String message = obj.getString("message");
                                if (flag.equals("success")) {
                                    ToastUtils.disPlayShortCenterWithImage(ReadSpouseInforActivity.this, "您已成功发出配对邀请，请耐心等待回复", true);
                                } else {
                                    // An empty server message falls back to a generic failure
                                    // text.
                                    ToastUtils.disPlayShortCenterWithImage(ReadSpouseInforActivity.this, message.equals("") ? "配对邀请发送失败" : message, false);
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
                    // A failure while connected is reported as a timeout only when the error
                    // string matches one of the two exact forms below; anything else counts as a
                    // server error.
                    if (NetWorkUtils.isNetworkConnect(ReadSpouseInforActivity.this)) {
                        if (res_error.equals("java.net.SocketTimeoutException: timeout") || res_error.equals("java.net.SocketTimeoutException")) {
                            ToastUtils.disPlayShort(ReadSpouseInforActivity.this, "连接超时");
                        } else {
                            ToastUtils.disPlayShort(ReadSpouseInforActivity.this, "服务器异常");
                        }
                    } else {
                        ToastUtils.disPlayShort(ReadSpouseInforActivity.this, "请检查网络连接");
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //实现4.4沉浸式状态栏
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.activity_pedigree_look);
        // The own pet arrives as petsDetail and the pair as pairs; both are read only when the
        // petsDetail extra is present.
        if (getIntent() != null && getIntent().hasExtra("petsDetail")) {
            mypets = (PedigreeDetailBean.Pets) getIntent().getSerializableExtra("petsDetail");
            pair = (PairBean.Pair) getIntent().getSerializableExtra("pairs");
            Log.i("tag", mypets.toString());
            mypetsId = mypets.getId() + "";
            mypetsex = mypets.getSex();
        }
        // Views are bound before the request starts, so they exist when the response reaches
        // setViewData.
        initialization();
        getPetsDetail();
    }

    private void initialization() {

        pedigree_back = (TextView) findViewById(R.id.pedigree_back);
        // The back text and the more icon and its row get this activity as listener; onClick below
        // tells them apart by id.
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
        // Each parent image has three corners rounded at 90dp and one square corner, in different
        // positions for father and mother.
        iv_pet_father.setCornerRadiiDP(90, 90, 0, 90);
        iv_pet_father.setOnClickListener(this);
        tv_pet_father = (TextView) findViewById(R.id.tv_pet_father);
        iv_pet_mother = (SelectableRoundedImageView) findViewById(R.id.iv_pet_mother);
        iv_pet_mother.setCornerRadiiDP(0, 90, 90, 90);
        iv_pet_mother.setOnClickListener(this);
        tv_pet_mother = (TextView) findViewById(R.id.tv_pet_mother);
    }

    /**
     * Fills every text view from petsDetail, showing an empty string for null fields, then loads
     * the pictures and the age.
     */
    private void setViewData() {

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
        // The owner name keeps its first character and masks the rest: two characters get one
        // star, three get two, and any other length gets three. An empty name shows nothing.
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
        // The phone number keeps its first three characters and everything from index 7 onward, so
        // "13812345678" becomes "138****5678". A shorter one shows nothing.
        tv_petPhone.setText(petsDetail.getPhoneNo() == null || petsDetail.getPhoneNo().length() < 7 ? "" : petsDetail.getPhoneNo().substring(0, 3) + "****" + petsDetail.getPhoneNo().substring(7));
        tv_petAddress.setText(petsDetail.getLiveAreaName() == null ? "" : petsDetail.getLiveAreaName());
        tv_petAddTime.setText(petsDetail.getCreateTime() == null ? "" : petsDetail.getCreateTime());

        tv_mypet.setText(petsDetail.getName() == null ? "" : petsDetail.getName());
        tv_pet_father.setText(petsDetail.getFatherName() == null ? "" : petsDetail.getFatherName());
        tv_pet_mother.setText(petsDetail.getmotherName() == null ? "" : petsDetail.getmotherName());

        // A picture path starting with "http" is loaded as is; any other path is prefixed with
        // Config.URL. Each image is resized to 600 by 600 and center-cropped, with the same
        // placeholder while loading and on error; a null path leaves the view unchanged.
        if (petsDetail.getFatherPic() != null) {
            if (petsDetail.getFatherPic().startsWith("http")) {
                Picasso.with(this).load(petsDetail.getFatherPic()).resize(600, 600).centerCrop()
                        .placeholder(R.drawable.wd_pet_touxiang).error(R.drawable.wd_pet_touxiang).into(iv_pet_father);
            } else {
                Picasso.with(this).load(Config.URL + petsDetail.getFatherPic()).resize(600, 600).centerCrop()
                        .placeholder(R.drawable.wd_pet_touxiang).error(R.drawable.wd_pet_touxiang).into(iv_pet_father);
            }
        }

        if (petsDetail.getmotherPic() != null) {
            if (petsDetail.getmotherPic().startsWith("http")) {
                Picasso.with(this).load(petsDetail.getmotherPic()).resize(600, 600).centerCrop()
                        .placeholder(R.drawable.wd_pet_touxiang).error(R.drawable.wd_pet_touxiang).into(iv_pet_mother);
            } else {
                Picasso.with(this).load(Config.URL + petsDetail.getmotherPic()).resize(600, 600).centerCrop()
                        .placeholder(R.drawable.wd_pet_touxiang).error(R.drawable.wd_pet_touxiang).into(iv_pet_mother);
            }
        }

        // The head picture goes into both the large pet image and the round avatar.
        if (petsDetail.getHeadPic() != null) {
            if (petsDetail.getHeadPic().startsWith("http")) {
                Picasso.with(this).load(petsDetail.getHeadPic()).resize(600, 600).centerCrop()
                        .placeholder(R.drawable.wd_pet_touxiang).error(R.drawable.wd_pet_touxiang).into(iv_mypet);
                Picasso.with(this).load(petsDetail.getHeadPic()).resize(600, 600).centerCrop()
                        .placeholder(R.drawable.wd_pet_touxiang).error(R.drawable.wd_pet_touxiang).into(userImage);
            } else {
                Picasso.with(this).load(Config.URL + petsDetail.getHeadPic()).resize(600, 600).centerCrop()
                        .placeholder(R.drawable.wd_pet_touxiang).error(R.drawable.wd_pet_touxiang).into(iv_mypet);
                Picasso.with(this).load(Config.URL + petsDetail.getHeadPic()).resize(600, 600).centerCrop()
                        .placeholder(R.drawable.wd_pet_touxiang).error(R.drawable.wd_pet_touxiang).into(userImage);
            }
        }
        // The birth string is read by fixed positions: characters 0 to 3 as the year, 5 to 6 as
        // the month and 8 to 9 as the day, so "2019-07-04" gives 2019, 7, 4. A shorter or
        // non-numeric string throws here, the handler's catch prints it, and the age stays blank
        // while the other fields are already set.
        if (petsDetail.getBirth() != null) {
            String birthDay = petsDetail.getBirth();
            int year = Integer.parseInt(birthDay.substring(0, 4));
            int month = Integer.parseInt(birthDay.substring(5, 7));
            int day = Integer.parseInt(birthDay.substring(8, 10));
            getPetAges(year, month, day);
        }
    }

    /**
     * Shows the loading dialog and posts petsId, taken from the pair, and the current user id to
     * getPets under request code 257.
     */
    private void getPetsDetail() {
        showLD(getResources().getString(R.string.showLD));
        Log.i("tag", "petsId:" + pair.getId());
        Log.i("tag", "userId:" +  MyApp.getInstance().getUserId_2());
        String path = Config.URL + "/pets/api/pets/pets-api!getPets";
        Map<String, String> params = new HashMap<>();
        params.put("petsId", pair.getId() + "");
        params.put("userId", MyApp.getInstance().getUserId_2());

        // Form fields follow the HashMap's iteration order, not the order they were put in.
        FormEncodingBuilder builder = new FormEncodingBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        Request request = new Request.Builder().url(path).post(builder.build()).build();
        HttpUtils.post(mHandler, request, 257);
    }

    /**
     * Posts the own pet as fromPetsId and the fetched pet as toPetsId under request code 4; the
     * menu calls it only after petsDetail is set.
     */
    private void sendPair() {
        showLD(getResources().getString(R.string.showLD));
        String path = Config.URL + "/pets/api/pets/pets-api!sendPair";
        Map<String, String> params = new HashMap<>();
        params.put("fromPetsId", mypets.getId() + "");
        params.put("toPetsId", petsDetail.getId() + "");

        FormEncodingBuilder builder = new FormEncodingBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        Request request = new Request.Builder().url(path).post(builder.build()).build();
        HttpUtils.post(mHandler, request, 4);
    }

    @Override
    public void onClick(View v) {
        // The more icon and the row around it both open the same menu.
        switch (v.getId()) {
            case R.id.pedigree_back:
                //返回
                finish();
                break;
            case R.id.rl_pedigree_more:
                //更多
                popWindow();
                break;
            case R.id.userImage:
                // The full-size image opens only once details have loaded and a head picture
                // exists, using the same http or Config.URL rule as setViewData.
                if (petsDetail != null && petsDetail.getHeadPic() != null) {
                    if (petsDetail.getHeadPic().startsWith("http")) {
                        startActivity(new Intent(this, DialogImageActivity.class).putExtra("imageUrl", petsDetail.getHeadPic()));
                    } else {
                        startActivity(new Intent(this, DialogImageActivity.class).putExtra("imageUrl", Config.URL + petsDetail.getHeadPic()));
                    }
                }

                break;
            case R.id.pedigree_more:
                //更多
                popWindow();
                break;
            case R.id.tv_petOwner:
                // Opens the owner's profile with the fetched pet's user id, and only after a
                // response has been parsed.
                if (pedigreeDetailBean != null && pedigreeDetailBean.getPets() != null) {
                    Intent intent = new Intent(this, AuthorActivity.class);
                    intent.putExtra("authorId", pedigreeDetailBean.getPets().getUserId());
                    startActivity(intent);
                }
                break;

        }
    }

    /**
     * Builds a new list and popup on every call; items are matched by their text, so the labels
     * added here must equal the case labels in the switch below.
     */
    private void popWindow() {
        listData = new ArrayList<>();
        listData.add("邀请配对");
        listData.add("查看子代");
        View popupWindow_view = getLayoutInflater().inflate(R.layout.item_popwindow, null, false);
        listPopWindow = (ListView) popupWindow_view.findViewById(R.id.lv_content);
        listPopWindow.setAdapter(new PopWindowAdapter(this, listData));
        listPopWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a network only a toast is shown and the popup stays open.
                if (!NetWorkUtils.isNetworkConnect(ReadSpouseInforActivity.this)) {
                    ToastUtils.disPlayShortCenter(ReadSpouseInforActivity.this, "请检查网络连接");
                } else {
                    String tvName = listData.get(position);
                    switch (tvName) {
                        case "邀请配对":

                            if (petsDetail != null) {
                                Log.i("TAG", petsDetail.getSex() + "");
                                // Same sex opens the failure dialog and sends nothing; the inner
                                // break leaves the switch after dismissing. With petsDetail still
                                // null, the popup is only dismissed.
                                if (mypetsex == petsDetail.getSex()) {
                                    startActivity(new Intent(ReadSpouseInforActivity.this, SendPairFailDialogActivity.class));
                                    popupWindow.dismiss();
                                    break;
                                } else {
                                    sendPair();
                                }
                            }

                            popupWindow.dismiss();
                            break;
                        case "查看子代":
                            int fatherId;
                            int motherId;
                            if (petsDetail != null) {
                                // Father and mother are chosen by sex: own 0 and other 1 makes the
                                // own pet the father, own 1 and other 0 makes the other pet the
                                // father. Any other combination only shows the "没有子代" toast. The
                                // list opens with request code 10, which onActivityResult watches.
                                if (mypetsex == 0 && petsDetail.getSex() == 1) {
                                    // 公  母
                                    fatherId = mypets.getId();
                                    motherId = petsDetail.getId();
                                    startActivityForResult(new Intent(ReadSpouseInforActivity.this, ChildsListActivity.class)
                                            .putExtra("mypets", mypets)
                                            .putExtra("fatherId", fatherId).putExtra("motherId", motherId)
                                            .putExtra("parent1", mypets).putExtra("parent2", pair), 10);

                                } else if (mypetsex == 1 && petsDetail.getSex() == 0) {
                                    fatherId = petsDetail.getId();
                                    motherId = mypets.getId();
                                    startActivityForResult(new Intent(ReadSpouseInforActivity.this, ChildsListActivity.class)
                                            .putExtra("fatherId", fatherId).putExtra("motherId", motherId).putExtra("parent1", mypets).putExtra("parent2", pair)
                                            .putExtra("mypets", mypets), 10);
                                } else {
                                    ToastUtils.disPlayShort(ReadSpouseInforActivity.this, "没有子代");
                                }
                                // The popup closes only when petsDetail is set; otherwise this
                                // item leaves it open.
                                popupWindow.dismiss();
                            }

                            break;
                    }
                }
            }
        });
        // Focusable and outside-touchable together with a background drawable; on older platform
        // versions a popup closes on outside touches only when it has a background.
        popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(pedigree_more);
        // Any touch on the popup's root view dismisses it and clears the field; returning false
        // leaves the touch unconsumed.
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
     * Row adapter for the menu: each row inflates item_item_popwindow and shows its string in the
     * tv_edit text view found through the holder.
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
            TextView tv = holder.obtainView(convertView, R.id.tv_edit);
            tv.setText((CharSequence) getItem(position));
            return convertView;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the offspring list returns result 10, this screen passes 10 on to its own caller
        // and closes, so both screens close together.
        switch (requestCode) {
            case 10:
                if (resultCode == 10) {
                    setResult(10);
                    finish();
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Computes the age from calendar fields without checking month lengths. Months are counted by
     * calendar month, ignoring the day, so a pet born on day 28 of last month already counts one
     * month. With the current month 3 and a birth month 5 two years back, months become 3 + 12 - 5
     * = 10 and the years drop by one to 1, giving "1年10个月".
     */
    private void getPetAges(int year, int month, int day) {
        getNowDate();
        int age_month;
        int age_year;
        if ((nowmonth - month) < 0) {
            age_month = (nowmonth + 12) - month;
            age_year = nowyear - year - 1;
        } else {
            age_month = nowmonth - month;
            age_year = nowyear - year;
        }

        // A negative year count, meaning a birth date after today, blanks the age; every branch
        // below needs at least zero years.
        if (age_year < 0) {
            tv_petAge.setText("");
        }
        // Under one year with at least one month shows months only. Same year and month shows
        // days, and stays blank if the day is still ahead. With whole years and zero months the
        // years are shown with zero months.
        if (age_year == 0 && age_month > 0) {

            tv_petAge.setText(age_month + "个月");

        } else if (age_year >= 0) {

            // Reached only when year and month are both current, since the borrow above keeps
            // age_month between 0 and 11; a birth on day 4 seen on day 19 shows "15天".
            if (age_year == 0 && age_month <= 0) {

                if ((nowday - day) < 0) {
                    tv_petAge.setText("");
                } else {
                    tv_petAge.setText((nowday - day) + "天");
                }

            } else {

                tv_petAge.setText(age_year + "年" + age_month + "个月");

            }
        }

    }

    /**
     * Reads the device's current date; Calendar.MONTH counts from 0, so 1 is added to match the
     * month parsed from the birth string.
     */
    private void getNowDate() {
        Calendar now = Calendar.getInstance();
        nowyear = now.get(Calendar.YEAR);
        nowmonth = now.get(Calendar.MONTH) + 1;
        nowday = now.get(Calendar.DAY_OF_MONTH);
    }
}
