/*
 * Shows one pet's details, looked up by the "key" intent extra. onCreate binds the views and then
 * calls getPetsDetail, which posts the key as a form to the server through HttpUtils. mHandler
 * receives the reply with request code 518; a successful reply is parsed with Gson into an
 * AddChildBean, and setViewData fills the fields, masks the owner's name and phone, loads the head
 * picture and works out the age through getPetAges and getNowDate. sendPair reports through the
 * same handler with request code 4, and failed requests arrive as what -1 and become a toast.
 * Tapping the avatar opens the picture in DialogImageActivity.
 */
package com.elbevel.userCenter.activity.mypets;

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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.joooonho.SelectableRoundedImageView;
import com.elbevel.base.BaseActivity;
import com.elbevel.base.MyBaseAdapter;
import com.elbevel.config.Config;
import com.elbevel.pet.R;
import com.elbevel.userCenter.result.AddChildBean;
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

public class AddChildActivity extends BaseActivity implements View.OnClickListener {


    private TextView tv_baocun;
    private ImageView pedigree_more;
    private TextView pedigree_back;
    private PopupWindow popupWindow;
    private List<String> listData;
    private int sex;

    /**
     * Sent by sendPair as the fromPetsId and toPetsId form fields.
     */
    private String fromPetId;
    private String fromSex;
    private int petId;

    /**
     * Lookup value for the getByIdCode request, read from the "key" intent extra; it stays null
     * when the extra is absent and is still put into the request parameters.
     */
    private String key;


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
    private SelectableRoundedImageView iv_pet_father;
    private TextView tv_pet_father;
    private SelectableRoundedImageView iv_pet_mother;
    private TextView tv_pet_mother;

    /**
     * Set only when a reply is parsed, so petsDetail stays null until a successful reply arrives;
     * onClick checks this before opening the picture.
     */
    private AddChildBean pedigreeDetailBean;
    private AddChildBean.Data petsDetail;
    private RelativeLayout rl_pedigree_more;
    private ListView listPopWindow;

    /**
     * Filled by getNowDate with a 1-based month and read only by getPetAges.
     */
    private int nowyear;
    private int nowmonth;
    private int nowday;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status bar flag is applied only from KitKat on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_addchildpet);

        if (getIntent().hasExtra("key")) {
            key = getIntent().getStringExtra("key");
        }

        // Views must be bound before the request goes out, because the reply handler writes
        // straight into them.
        initialization();
        getPetsDetail();
    }

    private void initialization() {

        tv_baocun = (TextView) findViewById(R.id.tv_baocun);
        tv_baocun.setOnClickListener(this);
        pedigree_back = (TextView) findViewById(R.id.pedigree_back);
        pedigree_back.setOnClickListener(this);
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
        // The father and mother pictures each get three 90dp rounded corners and one square
        // corner, at different positions, so the pair look mirrored.
        iv_pet_father.setCornerRadiiDP(90f, 90f, 0f, 90f);
        iv_pet_father.setOnClickListener(this);
        tv_pet_father = (TextView) findViewById(R.id.tv_pet_father);
        iv_pet_mother = (SelectableRoundedImageView) findViewById(R.id.iv_pet_mother);
        iv_pet_mother.setCornerRadiiDP(0f, 90f, 90f, 90f);
        iv_pet_mother.setOnClickListener(this);
        tv_pet_mother = (TextView) findViewById(R.id.tv_pet_mother);
    }

    private void setViewData() {

        // Every string field is null-checked below, so a missing value shows as empty text instead
        // of failing.
        petsDetail = pedigreeDetailBean.getData();

        tv_petnickname.setText(petsDetail.getName()==null?"":petsDetail.getName());
        tv_petType.setText(petsDetail.getType()==null?"":petsDetail.getType());
        // A sex of "0" shows the first label; any other value, null included, shows the second.
        tv_petSex.setText("0".equals(petsDetail.getSex()) ? "公" : "母");
        tv_petShape.setText(petsDetail.getSomatotype()==null?"":petsDetail.getSomatotype());
        tv_petStyle.setText(petsDetail.getType()==null?"":petsDetail.getType());
        tv_petColor.setText(petsDetail.getColour()==null?"":petsDetail.getColour());
        tv_petFrom.setText(petsDetail.getFromAreaName()==null?"":petsDetail.getFromAreaName());
        tv_petChipnum.setText(petsDetail.getCode()==null?"":petsDetail.getCode());
        tv_petIDcode.setText(petsDetail.getIdCard()==null?"":petsDetail.getIdCard());
        tv_petBirthday.setText(petsDetail.getBirth()==null?"":petsDetail.getBirth());
        tv_petPrice.setText(petsDetail.getPrice() + "");


        // The owner name keeps only its first character followed by stars: two characters give one
        // star, three give two, and any other length, including one, gives three, so "Anna"
        // becomes "A***".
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

        // The phone keeps its first three characters, then four stars, then everything from index
        // 7 on, so "12345678901" shows as "123****8901"; null or shorter than 7 characters shows
        // empty.
        tv_petPhone.setText(petsDetail.getPhoneNo() == null || petsDetail.getPhoneNo().length() < 7 ? "" : petsDetail.getPhoneNo().substring(0, 3) + "****" + petsDetail.getPhoneNo().substring(7));
        tv_petAddress.setText(petsDetail.getLiveAreaName() == null ? "" : petsDetail.getLiveAreaName());

        tv_petAddTime.setText(petsDetail.getCreateTime() == null ? "" : petsDetail.getCreateTime());
        tv_mypet.setText(petsDetail.getName() == null ? "" : petsDetail.getName());

        // A value that already holds an http or https address is loaded as is, otherwise it is
        // prefixed with Config.URL_IMAGE_PRE. The same picture goes to both the large pet view and
        // the round avatar, resized to 600x600 and centre-cropped, with the default avatar
        // drawable as placeholder and on error.
        if (petsDetail.getHeadPic() != null) {
            if (petsDetail.getHeadPic().contains("http://") || petsDetail.getHeadPic().contains("https://")) {
                Picasso.with(AddChildActivity.this).load(petsDetail.getHeadPic()).resize(600,600).centerCrop().placeholder(R.drawable.wd_pet_touxiang).error(R.drawable.wd_pet_touxiang).into(iv_mypet);
                Picasso.with(AddChildActivity.this).load(petsDetail.getHeadPic()).resize(600, 600).centerCrop().placeholder(R.drawable.wd_pet_touxiang).error(R.drawable.wd_pet_touxiang).into(userImage);
            } else {
                Picasso.with(AddChildActivity.this).load(Config.URL_IMAGE_PRE + petsDetail.getHeadPic()).resize(600,600).centerCrop().placeholder(R.drawable.wd_pet_touxiang).error(R.drawable.wd_pet_touxiang).into(iv_mypet);
                Picasso.with(AddChildActivity.this).load(Config.URL_IMAGE_PRE + petsDetail.getHeadPic()).resize(600, 600).centerCrop().placeholder(R.drawable.wd_pet_touxiang).error(R.drawable.wd_pet_touxiang).into(userImage);
            }
        }

        // 生日格式为 yyyy-MM-dd
        if (petsDetail.getBirth()!=null){
            String birthDay = petsDetail.getBirth();
            // Fixed offsets take characters 0-3 as the year, 5-6 as the month and 8-9 as the day.
            // A shorter or non-numeric string throws here, and because setViewData runs inside the
            // handler's try block, that shows the server-error toast.
            int year = Integer.parseInt(birthDay.substring(0, 4));
            int month = Integer.parseInt(birthDay.substring(5, 7));
            int day = Integer.parseInt(birthDay.substring(8, 10));

            getPetAges(year, month, day);
        }


    }

    @SuppressWarnings("unchecked")
    private void getPetsDetail() {
        // The loading dialog opened here is closed by cancelLD in the handler, on both the
        // response and the failure path.
        showLD("加载中……");
        String path = Config.URL + "/pets/api/pets/pets-api!getByIdCode";

        Map<String, String> params = new HashMap<String, String>();
        params.put("key", key);
        FormEncodingBuilder builder = new FormEncodingBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        Request request = new Request.Builder().url(path).post(builder.build()).build();
        // 518 is the request code the handler gets back in msg.arg1 to tell this reply apart from
        // sendPair's.
        HttpUtils.post(mHandler, request, 518);
    }

    /**
     * what 1 is treated as a response whose body string is in obj and whose request code is in
     * arg1; what -1 is treated as a failure whose obj holds the error text.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    // The dialog is closed before parsing, whichever request the reply belongs to.
                    cancelLD();
                    String data = (String) msg.obj;
                    switch (msg.arg1) {

                        // 发送配对邀请的结果
                        case 4:
                            Log.i("pet~~~~sendPair", data);
                            try {
                                // If flag or message is missing, getString throws and the catch
                                // only logs, so no toast appears. An empty server message is
                                // replaced by a default failure text.
                                JSONObject sendPairJson = new JSONObject(data);
                                String flag = sendPairJson.getString("flag");
                                String message = sendPairJson.getString("message");
                                if (flag.equals("success")) {
                                    ToastUtils.disPlayShortCenterWithImage(AddChildActivity.this, "您已成功发出配对邀请，请耐心等待回复", true);
                                } else {
                                    ToastUtils.disPlayShortCenterWithImage(AddChildActivity.this, message.equals("") ? "配对邀请发送失败" : message, false);
                                }
                            } catch (Exception e) {
                                Log.i("pet~~~~parse", e.toString());
                                e.printStackTrace();
                            }
                            break;
                        // 宠物详情
                        case 518:


                            Log.i("tag11", data);

                            try {
                                JSONObject jsonObject = new JSONObject(data);

                                String flag = jsonObject.getString("flag");
                                // Only "fail" shows the server's message. Any other flag is parsed
                                // into the bean, and the views are filled only if the bean's flag
                                // is "success", so other values leave the screen empty without a
                                // message.
                                if (flag.equals("fail")) {

                                    ToastUtils.disPlayShort(AddChildActivity.this,
                                            jsonObject.getString("message"));
                                } else {
                                    Gson gson = new Gson();
                                    pedigreeDetailBean = gson.fromJson(data,
                                            AddChildBean.class);
                                    Log.i("pet~~pedigreeDetailBean", pedigreeDetailBean.toString());
                                    if (pedigreeDetailBean.getFlag().equals("success")) {
                                        setViewData();
                                    }
                                }
                            } catch (Exception e) {
                                Log.i("pet~~~~parse", e.toString());
                                e.printStackTrace();
                                ToastUtils.disPlayShort(AddChildActivity.this, "服务器异常");
                            }
                            break;
                    }
                    break;
                case -1:
                    cancelLD();
                    String res = (String) msg.obj;
                    // Without a connection the network toast is shown whatever the error text.
                    // With a connection, only the two exact timeout strings give the timeout
                    // toast, and anything else gives the server-error toast.
                    if (NetWorkUtils.isNetworkConnect(AddChildActivity.this)) {
                        if (res.equals("java.net.SocketTimeoutException: timeout") || res.equals("java.net.SocketTimeoutException")) {
                            ToastUtils.disPlayShort(AddChildActivity.this, "连接超时");
                        } else {
                            ToastUtils.disPlayShort(AddChildActivity.this, "服务器异常");
                        }
                    } else {
                        ToastUtils.disPlayShort(AddChildActivity.this, "请检查网络连接");
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Posts a pairing invitation from fromPetId to petId; the reply comes back to mHandler with
     * request code 4.
     */
    private void sendPair() {
        showLD("加载中……");
        String path = Config.URL + "/pets/api/pets/pets-api!sendPair";

        Map<String, String> params = new HashMap<String, String>();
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

            case R.id.userImage:
                // petsDetail is null until the details load, so tapping the avatar earlier does
                // nothing. The image address is built the same way as in setViewData.
                if (petsDetail != null && petsDetail.getHeadPic() != null) {
                    if (petsDetail.getHeadPic().contains("http://") || petsDetail.getHeadPic().contains("https://")) {
                        startActivity(new Intent(AddChildActivity.this, DialogImageActivity.class).
                                putExtra("imageUrl", petsDetail.getHeadPic()));
                    } else {
                        startActivity(new Intent(AddChildActivity.this, DialogImageActivity.class).
                                putExtra("imageUrl", Config.URL_IMAGE_PRE + petsDetail.getHeadPic()));
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows each list item as the text of tv_edit in item_item_popwindow. Items are cast to
     * CharSequence, so the list must hold strings or other character sequences.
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
        public View getView(int position, View convertView, ViewGroup parent,
                            ViewHolder holder) {
            TextView tv_edit = (TextView) holder.obtainView(convertView, R.id.tv_edit);
            tv_edit.setText((CharSequence) getItem(position));
            return convertView;
        }
    }

    /**
     * Compares only year and month for the year and month parts. The day is used only when the pet
     * is under one month old, so a pet born late in one month already counts as one month old on
     * the 1st of the next.
     */
    private void getPetAges(int year, int month, int day) {

        int age_month;
        int age_year;
        getNowDate();

        // Borrowing a year when the current month is earlier: born in month 11 and now month 2 of
        // the next year gives age_month 2+12-11 = 3 and age_year 0, shown as "3个月".
        if ((nowmonth - month) < 0) {
            age_month = nowmonth + 12 - month;
            age_year = nowyear - year - 1;
        } else {
            age_month = nowmonth - month;
            age_year = nowyear - year;
        }
        // A birth year in the future, or a later month of the current year, gives a negative year
        // and leaves the age empty.
        if (age_year < 0) {
            tv_petAge.setText("");
            return;
        }
        // 不足1年且满1个月
        if (age_year == 0 && age_month > 0) {
            tv_petAge.setText(age_month + "个月");
        }
        // 满1年且月份差为0
        else if (age_year > 0 && age_month <= 0) {
            tv_petAge.setText(age_year + "年");
        }
        // 不足1个月
        else if (age_year == 0 && age_month <= 0) {
            // Born in the current month: the day difference is shown, and a birth day later than
            // today leaves the age empty.
            if ((nowday - day) >= 0) {
                tv_petAge.setText((nowday - day) + "天");
            } else {
                tv_petAge.setText("");
            }
        } else {
            tv_petAge.setText(age_year + "年" + age_month + "个月");
        }
    }

    private void getNowDate() {
        Calendar c = Calendar.getInstance();
        nowyear = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to match the 1-based month parsed from the
        // birth string.
        nowmonth = c.get(Calendar.MONTH) + 1;
        nowday = c.get(Calendar.DAY_OF_MONTH);
    }

}
