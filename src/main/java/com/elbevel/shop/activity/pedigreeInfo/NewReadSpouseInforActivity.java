/*
 * Shows the detail page of the pet paired with the user's own pet, fetched from the server.
 * onCreate reads the user's pet and the pairing record from the intent, binds the views, then
 * getPetsDetail posts the pair id and user id to the getPets endpoint tagged 257. HttpUtils hands
 * the reply to mHandler, which parses it with Gson and calls setViewData to fill the text, mask
 * the owner's name and phone, load the images and compute the age. The "查看子代" button opens the
 * offspring list with father and mother ids chosen by sex, and returning from that list (request
 * 10) closes this page with result 10.
 */
package com.elbevel.shop.activity.pedigreeInfo;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 查看配偶宠物信息页面
 */
public class NewReadSpouseInforActivity extends BaseActivity implements View.OnClickListener {

    private TextView pedigree_back, tv_lookspouse,
            tv_petnickname, tv_petType, tv_petSex, tv_petBirthday, tv_petPrice,
            tv_petOwner, tv_petPhone, tv_petAddress, tv_petAddTime, tv_petAge, tv_mypet;
    private TextView tv_petShape, tv_petStyle, tv_petColor, tv_petFrom, tv_petChipnum, tv_petIDcode;
    private RelativeLayout rl_pedigree_more;
    private ImageView pedigree_more;
    private CircleImageView userImage;
    private String userId, mypetsId;
    /**
     * pedigreeDetailBean holds the last parsed getPets reply, and setViewData takes petsDetail
     * (the spouse pet) from it. mypets is the user's own pet from the intent. pair is the pairing
     * record whose id is sent as petsId.
     */
    private PedigreeDetailBean pedigreeDetailBean;
    private PedigreeDetailBean.Pets mypets, petsDetail;
    private PairBean.Pair pair;
    private SvgImageView iv_mypet;
    private SelectableRoundedImageView iv_pet_father, iv_pet_mother;
    private TextView tv_pet_father, tv_pet_mother;
    /**
     * mypetsex is the own pet's sex, compared with the spouse's in onClick; setViewData shows sex
     * 0 as "公".
     */
    private int mypetsex, sex;
    /**
     * Filled by getNowDate right before getPetAges reads them, so they only hold the date of the
     * latest age calculation.
     */
    private int nowyear, nowmonth, nowday;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On KitKat and later the status bar is made translucent before the layout is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_pedigree_look);
        // Both extras are read together: "petsDetail" is the user's own pet, "pairs" is the
        // pairing record that getPetsDetail later uses for the request.
        if (getIntent() != null && getIntent().hasExtra("petsDetail")) {
            mypets = (PedigreeDetailBean.Pets) getIntent().getSerializableExtra("petsDetail");
            pair = (PairBean.Pair) getIntent().getSerializableExtra("pairs");
            Log.i("tag", mypets.toString());
            mypetsId = mypets.getId() + "";
            mypetsex = mypets.getSex();
        }
        userId = MyApp.getInstance().getUserId_2();
        // Views must be bound before the request starts, because the reply runs setViewData, which
        // writes into them.
        initialization();
        getPetsDetail();
    }
/**
 * 初始化控件
 */
    private void initialization() {

        pedigree_back = (TextView) findViewById(R.id.pedigree_back);
        pedigree_back.setOnClickListener(this);
        pedigree_more = (ImageView) findViewById(R.id.pedigree_more);
        tv_lookspouse = (TextView) findViewById(R.id.tv_lookspouse);
        // The title-bar text is reused as the "查看子代" button and the "more" icon is hidden, so
        // clicks arrive through rl_pedigree_more.
        tv_lookspouse.setVisibility(View.VISIBLE);
        tv_lookspouse.setText("查看子代");
        pedigree_more.setVisibility(View.GONE);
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
        // The father and mother images get mirrored corner radii (the unrounded corner on opposite
        // sides), so the two images face each other.
        iv_pet_father.setCornerRadiiDP(90, 90, 0, 90);
        iv_pet_father.setOnClickListener(this);
        tv_pet_father = (TextView) findViewById(R.id.tv_pet_father);
        iv_pet_mother = (SelectableRoundedImageView) findViewById(R.id.iv_pet_mother);
        iv_pet_mother.setCornerRadiiDP(0, 90, 90, 90);
        iv_pet_mother.setOnClickListener(this);
        tv_pet_mother = (TextView) findViewById(R.id.tv_pet_mother);
    }

    /**
     * 设置数据
     */
    private void setViewData() {
        // Runs only after a reply whose flag is "success"; until then petsDetail stays null and
        // onClick ignores the spouse-dependent buttons.
        petsDetail = pedigreeDetailBean.getPets();
        tv_petnickname.setText(petsDetail.getName() == null ? "" : petsDetail.getName());
        tv_petType.setText(petsDetail.getClassName() == null ? "" : petsDetail.getClassName());
        // Only 0 shows "公"; every other value, not just 1, shows "母".
        tv_petSex.setText(petsDetail.getSex() == 0 ? "公" : "母");
        tv_petShape.setText(petsDetail.getSomatotype() == null ? "" : petsDetail.getSomatotype());
        tv_petStyle.setText(petsDetail.getType() == null ? "" : petsDetail.getType());
        tv_petColor.setText(petsDetail.getColour() == null ? "" : petsDetail.getColour());
        tv_petFrom.setText(petsDetail.getFromAreaName() == null ? "" : petsDetail.getFromAreaName());
        tv_petChipnum.setText(petsDetail.getCode() == null ? "" : petsDetail.getCode());
        tv_petIDcode.setText(petsDetail.getIdCard() == null ? "" : petsDetail.getIdCard());
        tv_petBirthday.setText(petsDetail.getBirth() == null ? "" : petsDetail.getBirth());
        // Price is numeric and is shown through string concatenation, so it never shows blank.
        tv_petPrice.setText(petsDetail.getPrice() + "");
        // Only the first character of the owner's name is kept. Two-character names get one star,
        // three-character names get two, and every other length gets three. An empty name shows
        // nothing.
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
        // Keeps characters 0-2 and everything from index 7 on, and a number under seven
        // characters shows nothing. An 11-digit "12345678901" becomes "123****8901".
        tv_petPhone.setText(petsDetail.getPhoneNo() == null || petsDetail.getPhoneNo().length() < 7 ? "" : petsDetail.getPhoneNo().substring(0, 3) + "****" + petsDetail.getPhoneNo().substring(7));
        tv_petAddress.setText(petsDetail.getLiveAreaName() == null ? "" : petsDetail.getLiveAreaName());
        tv_petAddTime.setText(petsDetail.getCreateTime() == null ? "" : petsDetail.getCreateTime());
        // The pet name is repeated as the caption under the large pet image.
        tv_mypet.setText(petsDetail.getName() == null ? "" : petsDetail.getName());

        tv_pet_father.setText(petsDetail.getFatherName() == null ? "" : petsDetail.getFatherName());
        tv_pet_mother.setText(petsDetail.getmotherName() == null ? "" : petsDetail.getmotherName());

        // Image paths starting with "http" are loaded as they are; any other path is appended to
        // Config.URL. A null path leaves the view as it is, and loads show the default avatar
        // while pending or on failure, cropped to 600x600.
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
        // The head picture fills both the large pet image and the round avatar, and tapping the
        // avatar opens it full size.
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


        // 生日按 yyyy?MM?dd 取年月日
        if (petsDetail.getBirth() != null) {
            // Fixed positions are used, so "2019-03-15" gives 2019, 3 and 15. A string shorter
            // than ten characters or with non-digits there throws, which the handler's try block
            // catches after the earlier fields are already filled.
            String birthDay = petsDetail.getBirth();
            int year = Integer.parseInt(birthDay.substring(0, 4));
            int month = Integer.parseInt(birthDay.substring(5, 7));
            int day = Integer.parseInt(birthDay.substring(8, 10));
            getPetAges(year, month, day);
        }
    }

    /**
     * what is 1 for a response body and -1 for a failure; on success arg1 tells which request
     * replied, 257 for getPetsDetail and 4 for a pairing-invitation reply.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    // Both branches close the loading dialog that getPetsDetail opened before
                    // reading the body.
                    cancelLD();
                    String res = (String) msg.obj;
                    switch (msg.arg1) {
                        case 4:
                            Log.i("dev~~~~sendPair", res);
                            try {
                                JSONObject obj = new JSONObject(res);
                                String flag = obj.getString("flag");
                                String message = obj.getString("message");
                                if (flag.equals("success")) {
                                    ToastUtils.disPlayShortCenterWithImage(NewReadSpouseInforActivity.this, "您已成功发出配对邀请，请耐心等待回复", true);
                                } else {
                                    // A failed invitation shows the server's message, or a default
                                    // text when that message is empty.
                                    ToastUtils.disPlayShortCenterWithImage(NewReadSpouseInforActivity.this, message.equals("") ? "配对邀请发送失败" : message, false);
                                }
                            } catch (Exception e) {
                                Log.i("dev~~~~parse", e.toString());
                                e.printStackTrace();
                            }
                            break;
                        case 257:
                            Log.i("tag", res);
                            try {
                                Gson gson = new Gson();
                                pedigreeDetailBean = gson.fromJson(res, PedigreeDetailBean.class);
                                Log.i("tag", pedigreeDetailBean.toString());
                                // Any flag other than "success" leaves every field blank and
                                // petsDetail unchanged, and a parse error is swallowed by the
                                // catch below.
                                if (pedigreeDetailBean.getFlag().equals("success")) {
                                    setViewData();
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
                    // Failures are classified in order: no network first, then exactly the two
                    // timeout strings, and everything else is reported as a server error.
                    if (!NetWorkUtils.isNetworkConnect(NewReadSpouseInforActivity.this)) {
                        ToastUtils.disPlayShort(NewReadSpouseInforActivity.this, "请检查网络连接");
                    } else if (res_error.equals("java.net.SocketTimeoutException: timeout") || res_error.equals("java.net.SocketTimeoutException")) {
                        ToastUtils.disPlayShort(NewReadSpouseInforActivity.this, "连接超时");
                    } else {
                        ToastUtils.disPlayShort(NewReadSpouseInforActivity.this, "服务器异常");
                    }

                    break;
            }
        }
    };

    /**
     * 获取宠物信息
     */
    private void getPetsDetail() {
        // The loading dialog stays up until mHandler receives either a reply or a failure.
        showLD(getResources().getString(R.string.showLD));
        Log.i("tag", "petsId:" + pair.getId());
        Log.i("tag", "userId:" + userId);
        String path = Config.URL + "/pets/api/pets/pets-api!getPets";
        Map<String, String> params = new HashMap<>();
        // The id sent is the pairing record's id, not the user's own pet id.
        params.put("petsId", pair.getId() + "");
        params.put("userId", userId);
        FormEncodingBuilder builder = new FormEncodingBuilder(); //构建表单的对象
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        Request request = new Request.Builder().url(path).post(builder.build()).build();
        // The request code 257 comes back as msg.arg1, which routes the reply to the Gson parsing
        // branch.
        HttpUtils.post(mHandler, request, 257);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pedigree_back:
                finish();
                break;

            case R.id.rl_pedigree_more: // 查看子代
                // Clicks before the detail reply arrives do nothing.
                if (petsDetail != null) {
                    // Father and mother ids are set by sex: with the own pet 0 and the spouse 1,
                    // the own pet is the father; with 1 and 0, the spouse is. For example, own pet
                    // id 5 with sex 1 and spouse id 9 with sex 0 give fatherId 9 and motherId 5.
                    // Same sex, or any other value, shows "没有子代".
                    if (mypetsex == 0 && petsDetail.getSex() == 1) {
                        int fatherId = mypets.getId();
                        int motherId = petsDetail.getId();
                        Log.i("tag", "mypetsex:" + mypetsex + "petsDetail:" + petsDetail.getSex());
                        // Request code 10 makes onActivityResult close this page when the
                        // offspring list returns.
                        startActivityForResult(new Intent(NewReadSpouseInforActivity.this, NewChildsListActivity.class)
                                .putExtra("mypets", mypets).putExtra("fatherId", fatherId).putExtra("motherId", motherId)
                                .putExtra("parent1", mypets).putExtra("parent2", pair), 10);
                    } else if (mypetsex == 1 && petsDetail.getSex() == 0) {
                        int fatherId = petsDetail.getId();
                        int motherId = mypets.getId();
                        startActivityForResult(new Intent(NewReadSpouseInforActivity.this, NewChildsListActivity.class)
                                .putExtra("fatherId", fatherId)
                                .putExtra("motherId", motherId)
                                .putExtra("parent1", mypets)
                                .putExtra("parent2", pair)
                                .putExtra("mypets", mypets), 10);
                    } else {
                        ToastUtils.disPlayShort(NewReadSpouseInforActivity.this, "没有子代");
                    }
                }
                break;
            case R.id.userImage:
                if (petsDetail != null) {
                    // With no head picture there is nothing to enlarge, so the tap is ignored.
                    if (petsDetail.getHeadPic() == null) {
                        break;
                    }
                    // The URL is built with the same rule as the image loading: absolute "http"
                    // paths as they are, others prefixed with Config.URL.
                    if (petsDetail.getHeadPic().startsWith("http")) {
                        startActivity(new Intent(this, DialogImageActivity.class).putExtra("imageUrl", petsDetail.getHeadPic()));
                    } else {
                        startActivity(new Intent(this, DialogImageActivity.class).putExtra("imageUrl", Config.URL + petsDetail.getHeadPic()));
                    }
                }

                break;

            case R.id.tv_petOwner:
                if (petsDetail != null) {
                    // Opens the owner's profile by user id, because the name on screen is masked.
                    Intent intent = new Intent(this, AuthorActivity.class);
                    intent.putExtra("authorId", petsDetail.getUserId());
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return from request 10, whatever its resultCode, passes result 10 up and finishes,
        // so closing the offspring list also closes this page.
        switch (requestCode) {
            case 10:
                setResult(10);
                finish();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 宠物年龄
     */
    private void getPetAges(int PetsYear, int PetsMonth, int PetsDay) {
        // Years and months are counted from year and month alone; the day is only used when both
        // differences are zero.
        getNowDate();
        int months, years;
        // When the current month is before the birth month, a year is borrowed: now in month 3
        // with birth in month 5 of the previous year gives months 3+12-5 = 10 and years 0, shown
        // as "10个月".
        if (nowmonth - PetsMonth < 0) {
            months = nowmonth + 12 - PetsMonth;
            years = nowyear - PetsYear - 1;
        } else {
            months = nowmonth - PetsMonth;
            years = nowyear - PetsYear;
        }
        // A future birth year or month gives a negative year count; the branches below then skip
        // it too, so the age stays blank.
        if (years < 0) {
            tv_petAge.setText("");
        }
        // Under a year, the age is shown in months only, even if the birth day of the month has
        // not come yet.
        if (years == 0 && months > 0) {
            tv_petAge.setText(months + "个月");
        } else if (years >= 0) {
            // Same year and month: the age is the day difference, e.g. now the 20th and born the
            // 15th gives "5天", and a birth day later in the month leaves it blank.
            if (years == 0 && months <= 0) {
                if (nowday - PetsDay < 0) {
                    tv_petAge.setText("");
                } else {
                    tv_petAge.setText((nowday - PetsDay) + "天");
                }
            } else {
                // From one year on, both parts are shown, including zero months, e.g. "2年0个月".
                tv_petAge.setText(years + "年" + months + "个月");
            }
        }

    }

    /**
     * 设置当前日期
     */
    private void getNowDate() {
        // Calendar.MONTH counts from 0, so 1 is added to match the 1–12 month parsed from the
        // birth string.
        Calendar now = Calendar.getInstance();
        nowyear = now.get(Calendar.YEAR);
        nowmonth = now.get(Calendar.MONTH) + 1;
        nowday = now.get(Calendar.DAY_OF_MONTH);
    }
}
