/*
 * Shows one pet's pedigree record. onCreate reads the pet id from the launching intent, binds the
 * views and posts a detail request whose reply arrives in mHandler. On a success reply the handler
 * parses the JSON into pedigreeDetailBean, and setViewData fills the text fields, masks the owner
 * and phone, loads the pet and parent images and computes the age. Clicks on the parent images,
 * owner name and avatar open other screens only once the detail objects are set. A RESULT_OK from
 * any screen started for a result makes onActivityResult request and render the details again.
 */
package com.elbevel.userCenter.activity.mypets;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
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
import com.elbevel.userCenter.result.PedigreeDetailBean;
import com.meg7.widget.SvgImageView;
import com.fenlerio.logUtils.LogUtil;
import com.fenlerio.mynetwork.NetWorkUtils;
import com.fenlerio.mytoast.ToastUtils;
import com.fenlerio.myview.CircleImageView;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PedigreeActivity extends BaseActivity implements View.OnClickListener {

    private SvgImageView iv_mypet;
    private TextView tv_mypet;
    private SelectableRoundedImageView iv_pet_father;
    private SelectableRoundedImageView iv_pet_mother;
    private TextView tv_pet_father;
    private TextView tv_pet_mother;
    private TextView pedigree_back;
    private RelativeLayout rl_pedigree_more;
    private CircleImageView userImage;
    private ImageView pedigree_more;
    private PopupWindow popupWindow;
    private ListView listPopWindow;
    private List<String> listData;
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
    /**
     * Pet id taken from the "petsId" intent extra. It is -1 when the extra is absent and is sent
     * to the server as a string.
     */
    private int petsId;
    /**
     * Stays null until the first reply whose "flag" is "success". Click handlers test it before
     * starting parent or owner screens.
     */
    private PedigreeDetailBean pedigreeDetailBean;
    /**
     * Filled by setViewData from pedigreeDetailBean and passed on as an extra to the parent,
     * spouse, edit and invite screens.
     */
    private PedigreeDetailBean.Pets petsDetail;
    /**
     * Current year, month and day, written by getNowDate just before getPetAges reads them. The
     * month is 1-based.
     */
    private int nowyear;
    private int nowmonth;
    private int nowday;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 19 and above the status bar is drawn translucent over the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_pedigree_look);

        // The second argument is the fallback id when the extra is missing.
        petsId = getIntent().getIntExtra("petsId",-1);

        // Views must be bound before the request is posted, because setViewData writes to them as
        // soon as the reply is handled.
        initialization();

        getPetsDetail();
    }

    //初始化
    private void initialization() {

        pedigree_back  = (TextView) findViewById(R.id.pedigree_back);
        pedigree_back .setOnClickListener(this);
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
        iv_pet_father.setCornerRadiiDP(90,90,0,90);
        iv_pet_father.setOnClickListener(this);
        tv_pet_father = (TextView) findViewById(R.id.tv_pet_father);
        iv_pet_mother = (SelectableRoundedImageView) findViewById(R.id.iv_pet_mother);
        iv_pet_mother.setCornerRadiiDP(0,90,90,90);
        iv_pet_mother.setOnClickListener(this);
        tv_pet_mother = (TextView) findViewById(R.id.tv_pet_mother);
    }

    //渲染详情数据
    private void setViewData(){

        petsDetail = pedigreeDetailBean.getPets();

        // Every nullable text field is shown as an empty string instead of the literal "null".
        tv_petnickname.setText(petsDetail.getName()== null? "":petsDetail.getName());
        tv_petType.setText(petsDetail.getClassName()== null? "":petsDetail.getClassName());
        // Sex code 0 shows the male label; any other value, including unexpected ones, shows the
        // female label.
        tv_petSex.setText(petsDetail.getSex() == 0? "公":"母");
        tv_petShape.setText(petsDetail.getSomatotype()== null? "":petsDetail.getSomatotype());
        tv_petStyle.setText(petsDetail.getType()== null? "":petsDetail.getType());
        tv_petColor.setText(petsDetail.getColour()== null? "":petsDetail.getColour());
        tv_petFrom.setText(petsDetail.getFromAreaName()== null? "":petsDetail.getFromAreaName());
        tv_petChipnum.setText(petsDetail.getCode()== null? "":petsDetail.getCode());
        tv_petIDcode.setText(petsDetail.getIdCard()== null? "":petsDetail.getIdCard());
        tv_petBirthday.setText(petsDetail.getBirth()== null? "":petsDetail.getBirth());
        // The price is written through string concatenation, so it shows exactly as the getter
        // returns it, with no formatting.
        tv_petPrice.setText(""+petsDetail.getPrice());
        // Masks the owner's name down to its first character. Two characters get one asterisk,
        // three get two, and any other length gets three. An empty name shows nothing.
        String ownerName = "";
        if (petsDetail.getUserName() != null && petsDetail.getUserName().length() > 0){
            int length = petsDetail.getUserName().length();
            if (length ==2){
                ownerName = petsDetail.getUserName().substring(0,1)+"*";
            }else if (length ==3){
                ownerName = petsDetail.getUserName().substring(0,1)+"**";
            }else{
                ownerName = petsDetail.getUserName().substring(0,1)+"***";
            }
        }
        tv_petOwner.setText(ownerName);
        // Keeps the first three characters and everything from index 7 on, and puts four asterisks
        // in their place. "12345678901" becomes "123****8901". A number shorter than 7
        // characters shows nothing.
        tv_petPhone.setText(petsDetail.getPhoneNo() == null || petsDetail.getPhoneNo().length() < 7 ? "":petsDetail.getPhoneNo().substring(0,3)+"****"+petsDetail.getPhoneNo().substring(7));
        tv_petAddress.setText(petsDetail.getLiveAreaName()== null? "":petsDetail.getLiveAreaName());
        tv_petAddTime.setText(petsDetail.getCreateTime()== null ? "":petsDetail.getCreateTime());

        tv_mypet.setText(petsDetail.getName()== null ? "":petsDetail.getName());
        tv_pet_father.setText(petsDetail.getFatherName()== null ? "":petsDetail.getFatherName());
        tv_pet_mother.setText(petsDetail.getmotherName()== null ? "":petsDetail.getmotherName());

        // A picture path starting with "http" is loaded as is; any other path is treated as
        // relative and prefixed with Config.URL. Parent images show the default avatar while
        // loading and on failure, and a null path leaves the view unchanged.
        if (petsDetail.getFatherPic() != null ) {
            if (petsDetail.getFatherPic().startsWith("http")) {
                Picasso.with(this).load(petsDetail.getFatherPic()).resize(600, 600).centerCrop().placeholder(R.drawable.wd_pet_touxiang).error(R.drawable.wd_pet_touxiang).into(iv_pet_father);
            }else {
                Picasso.with(this).load(Config.URL + petsDetail.getFatherPic()).resize(600, 600).centerCrop().placeholder(R.drawable.wd_pet_touxiang).error(R.drawable.wd_pet_touxiang).into(iv_pet_father);
            }
        }
        if (petsDetail.getmotherPic() != null ) {
            if (petsDetail.getmotherPic().startsWith("http")) {
                Picasso.with(this).load(petsDetail.getmotherPic()).resize(600, 600).centerCrop().placeholder(R.drawable.wd_pet_touxiang).error(R.drawable.wd_pet_touxiang).into(iv_pet_mother);
            }else {
                Picasso.with(this).load(Config.URL + petsDetail.getmotherPic()).resize(600, 600).centerCrop().placeholder(R.drawable.wd_pet_touxiang).error(R.drawable.wd_pet_touxiang).into(iv_pet_mother);
            }
        }
        // The same head picture goes into both the large pet view and the round avatar. These two
        // loads set no placeholder, so only a failed load shows the default drawable.
        if (petsDetail.getHeadPic() != null ) {
            if (petsDetail.getHeadPic().startsWith("http")) {
                Picasso.with(this).load(petsDetail.getHeadPic()).resize(600, 600).centerCrop().error(R.drawable.wd_pet_touxiang).into(iv_mypet);
                Picasso.with(this).load(petsDetail.getHeadPic()).resize(600, 600).centerCrop().error(R.drawable.wd_pet_touxiang).into(userImage);
            }else {
                Picasso.with(this).load(Config.URL + petsDetail.getHeadPic()).resize(600, 600).centerCrop().error(R.drawable.wd_pet_touxiang).into(iv_mypet);
                Picasso.with(this).load(Config.URL + petsDetail.getHeadPic()).resize(600, 600).centerCrop().error(R.drawable.wd_pet_touxiang).into(userImage);
            }
        }

        // Reads the birth date by fixed positions: characters 0-3 are the year, 5-6 the month and
        // 8-9 the day. A value such as "yyyy-MM-dd" gives year, month and day, and the separators
        // are ignored.
        if(petsDetail.getBirth() != null){
            String birthDay = petsDetail.getBirth();
            int year = Integer.parseInt(birthDay.substring(0,4));
            int month = Integer.parseInt(birthDay.substring(5,7));
            int day = Integer.parseInt(birthDay.substring(8,10));
            getPetAges(year,month,day);
        }
    }

    //请求族谱详情接口
    private void getPetsDetail() {
        // A loading message is shown here; each handler branch calls cancelLD to close it when a
        // reply arrives.
        showLD("信息加载中，请稍等......");
        String path = Config.PET_PEDIGREE;
        Map<String, String> params = new HashMap<>();
        params.put("petsId", ""+petsId);
        params.put("userId", MyApp.getInstance().getUserId_2());
        // The handler is passed along with the form parameters, and the response is processed in
        // mHandler.handleMessage.
        postString(path, params, mHandler, 257);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Both the menu icon and its surrounding layout open the same popup.
            case R.id.pedigree_back:
                finish();
                break;
            case R.id.rl_pedigree_more:
                popWindow();
                break;
            case R.id.pedigree_more:
                popWindow();
                break;
            case R.id.userImage:
                if(petsDetail != null && petsDetail.getHeadPic() != null){
                    // The enlarged-image screen gets an absolute URL as is. A relative one gets
                    // the Config.URL_IMAGE_PRE prefix, which differs from the Config.URL prefix
                    // used in setViewData.
                    if(petsDetail.getHeadPic().startsWith("http")){
                        startActivity(new Intent(this, DialogImageActivity.class).putExtra("imageUrl",petsDetail.getHeadPic()));
                    }else{
                        startActivity(new Intent(this, DialogImageActivity.class).putExtra("imageUrl",Config.URL_IMAGE_PRE + petsDetail.getHeadPic()));
                    }
                }
                break;
            case R.id.iv_pet_father:
                // A father id of 0 means no parent is linked, and the tap does nothing. The parent
                // screen gets the parent id plus this pet's own id, sex and whole detail object,
                // with request code 10.
                if (pedigreeDetailBean != null && petsDetail != null && petsDetail.getFatherId() != 0) {
                    startActivityForResult(new Intent(this, PedigreeParentActivity.class).putExtra("parentId", petsDetail.getFatherId()).putExtra("petId", petsDetail.getId()).putExtra("sex", petsDetail.getSex()).putExtra("petsDetail", petsDetail), 10);
                }
                break;
            case R.id.iv_pet_mother:
                // Same as the father branch, keyed on the mother id.
                if (pedigreeDetailBean != null && petsDetail != null && petsDetail.getmotherId() != 0) {
                    startActivityForResult(new Intent(this, PedigreeParentActivity.class).putExtra("parentId", petsDetail.getmotherId()).putExtra("petId", petsDetail.getId()).putExtra("sex", petsDetail.getSex()).putExtra("petsDetail", petsDetail), 10);
                }
                break;
            case R.id.tv_petOwner:
                if (pedigreeDetailBean != null && pedigreeDetailBean.getPets() != null) {
                    Intent intent = new Intent(this, AuthorActivity.class);
                    // The owner's user id is sent to the author screen as a string extra.
                    intent.putExtra("authorId","" + pedigreeDetailBean.getPets().getUserId());
                    startActivity(intent);
                }
                break;
        }
    }

    //查看更多标签POPWINDOW
    private void popWindow() {
        // The menu list, adapter and popup are rebuilt on each call. The item handler reads this
        // fresh listData.
        listData = new ArrayList<>();
        listData.add("编辑");
        listData.add("查看配偶");
        listData.add("发出邀请");
        View popupWindow_view = getLayoutInflater().inflate(R.layout.item_popwindow, null, false);
        listPopWindow = (ListView) popupWindow_view.findViewById(R.id.lv_content);
        try {
            listPopWindow.setAdapter(new PopWindowAdapter(this, listData));
        } catch (Exception e) {
            e.printStackTrace();
        }
        listPopWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a network connection no menu action runs and the popup stays open.
                if(!NetWorkUtils.isNetworkConnect(PedigreeActivity.this)){
                    ToastUtils.disPlayShortCenter(PedigreeActivity.this, "请检查网络连接");
                }else{
                    String tvName = listData.get(position);
                    // Dispatches on the label text, so each case string must match the entries
                    // added to listData exactly.
                    switch (tvName) {
                        case "编辑":
                            if (petsDetail != null) {
                                // The edit screen uses request code 100, and the other screens use
                                // 10. onActivityResult does not tell them apart.
                                startActivityForResult(new Intent(PedigreeActivity.this, PedigreeEditActivity.class).putExtra("petsId", "" + petsDetail.getId()), 100);
                                popupWindow.dismiss();
                            }
                            break;
                        case "查看配偶":
                            // Sets a static type value on MyApp to "Pedigree" before opening the
                            // spouse list. Unlike the other two items, this case does not check
                            // petsDetail for null.
                            MyApp.getInstance();
                            MyApp.setType("Pedigree");
                            startActivityForResult(new Intent(PedigreeActivity.this, SpouseListActivity.class).putExtra("petsDetail", petsDetail), 10);
                            popupWindow.dismiss();
                            break;
                        case "发出邀请":
                            if (petsDetail != null) {
                                startActivityForResult(new Intent(PedigreeActivity.this, InvitePairActivity.class).putExtra("petsId", "" + petsDetail.getId()).putExtra("sex", "" + petsDetail.getSex()), 10);
                                popupWindow.dismiss();
                            }
                            break;
                    }
                }
            }
        });

        // The popup is focusable, which lets the key listener below receive the back key. The
        // background drawable is set together with outside touchability so that touches outside
        // can close it.
        popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Always anchored below pedigree_more, even when it was opened from rl_pedigree_more.
        popupWindow.showAsDropDown(pedigree_more);
        // A touch on the popup's root view closes it and clears the field. Returning false lets
        // the touch continue to the child views.
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });

        // The back key closes the popup and consumes the event. Unlike the touch listener, it
        // keeps the field reference.
        popupWindow_view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                if (keyCode == KeyEvent.KEYCODE_BACK && popupWindow != null
                        && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    handled = true;
                }
                return handled;
            }
        });
    }

    // handler处理
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            int result = msg.what;

            // Only codes -1 (failure, error text in obj) and 1 (response body in obj) are handled;
            // any other code is ignored.
            switch (result) {
                case -1:
                    cancelLD();
                    String res_error = (String) msg.obj;
                    // Connectivity is checked first, so an offline device always gets the network
                    // hint, whatever the error text says.
                    if (!NetWorkUtils.isNetworkConnect(PedigreeActivity.this)) {
                        ToastUtils.disPlayShort(PedigreeActivity.this, "请检查网络连接");
                    } else {
                        // A timeout is recognised only when the error text equals one of these two
                        // forms exactly. Any other text shows the server-error toast.
                        if (res_error.equals("java.net.SocketTimeoutException: timeout") || res_error.equals("java.net.SocketTimeoutException")) {
                            ToastUtils.disPlayShort(PedigreeActivity.this, "连接超时");
                        } else {
                            ToastUtils.disPlayShort(PedigreeActivity.this, "服务器异常");
                        }
                    }
                    break;
                case 1:
                    cancelLD();
                    String res = (String) msg.obj;

                    LogUtil.logWrite("dev", res);
                    try {
                        JSONObject jsonObject = new JSONObject(res);
                        // A reply without "flag" makes getString throw JSONException, which shows
                        // the server-error toast. Any flag other than "success" shows the server's
                        // "message" text.
                        if (jsonObject.getString("flag").equals("success")) {
                            // The whole reply is parsed a second time, this time with Gson into
                            // the detail bean, and setViewData reads it straight away.
                            pedigreeDetailBean = new Gson().fromJson(res, PedigreeDetailBean.class);

                            setViewData();

                        } else {
                            ToastUtils.disPlayLong(PedigreeActivity.this, jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.disPlayShort(PedigreeActivity.this, "服务器异常");
                    }
                    break;

            }

        }
    };


    /**
     * Row adapter for the popup menu. Each row shows one label string from the list it was given.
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
            // Items come from the List passed to the constructor and are cast to String.
            tv.setText((String) getItem(position));

            return convertView;
        }
    }

    //回调结果，刷新详情
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is ignored, so any screen started for a result that returns RESULT_OK
        // triggers a full reload and re-render.
        if(resultCode == RESULT_OK){
            getPetsDetail();
        }
    }

    //计算宠物年龄
    private void getPetAges(int year,int month,int day){

        int age_month;
        int age_year;

        // Refreshes nowyear, nowmonth and nowday, which the rest of this method reads.
        getNowDate();

        // The months are borrowed from the year when the current month is earlier than the birth
        // month. Birth month 10 and current month 3, one year apart, give age_month = 3 + 12 - 10
        // = 5 and age_year = 0. Days are not considered in this step.
        if( nowmonth - month < 0 ){
            age_month = nowmonth + 12 - month ;
            age_year = nowyear - year - 1;
        }else{
            age_month = nowmonth - month;
            age_year = nowyear - year;
        }

        // A birth date in a later year gives a negative age_year. The text is cleared, and neither
        // branch below runs.
        if(age_year < 0 )tv_petAge.setText("");

        // Under one year with at least one whole month difference, only months are shown, for
        // example "5个月".
        if(age_year == 0 && age_month > 0){
            tv_petAge.setText(age_month+"个月");
        }else if (age_year >= 0){
            // Same month and year as the birth date: the age is shown in days, for example day 20
            // minus day 12 gives "8天". A birth day later in the month than today leaves the text
            // empty.
            if (age_year == 0 && age_month <= 0){
                if(nowday - day < 0 ){
                    tv_petAge.setText("");
                }else {
                    int age_day = nowday - day;
                    tv_petAge.setText(age_day + "天");
                }
            }else{
                // One year or more shows years and months, and may show zero months, for example
                // "2年0个月".
                tv_petAge.setText(age_year+"年"+age_month+"个月");
            }
        }
    }

    //获取当前日期
    private void getNowDate(){
        Calendar now = Calendar.getInstance();
        nowyear = now.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added to match the 1-based month parsed from the
        // birth string.
        nowmonth = now.get(Calendar.MONTH) + 1;
        nowday = now.get(Calendar.DATE);
    }
}
