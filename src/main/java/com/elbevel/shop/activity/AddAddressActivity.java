/*
 * Collects a consignee's name, phone, postal code, region and street detail, checks that each is
 * filled, and posts them to the address-adding endpoint. The region comes from an MAdrressView
 * popup opened over ll_parent. Whoever calls getAdderss stores province, city and district in
 * fields and shows the joined text in tv_address. checkInfor reads those fields along with the
 * edit texts, so a region must be set through getAdderss before saving. The reply arrives on
 * handler tagged with request code 530, and a success flag sets result 11 and closes the screen.
 */
package com.elbevel.shop.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elbevel.application.MyApp;
import com.elbevel.base.BaseActivity;
import com.elbevel.config.Config;
import com.elbevel.pet.R;
import com.fenlerio.logUtils.LogUtil;
import com.fenlerio.mytoast.ToastUtils;
import com.fenlerio.systemBarTintManager.SystemBarTintManager;
import com.fenlerio.utils.MAdrressView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddAddressActivity extends BaseActivity implements View.OnClickListener {


    private EditText edt_name,edt_phone,edt_code,edt_addressdetils;
    private TextView tv_back,tv_address,tv_preservation;
    private MAdrressView adrress;
    private View ll_parent;
    /**
     * province, city and district are written only by getAdderss and are sent as they are, so they
     * are null until it runs.
     */
    private String name,phone,code,address,addressdetils,province,city,district,addr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //透明状态栏
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
            // 创建状态栏的管理实例
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            // 激活状态栏设置
            tintManager.setStatusBarTintEnabled(true);
            // 设置一个颜色给系统栏
            tintManager.setStatusBarTintResource(R.color.mainColor);

        }

        setContentView(R.layout.activity_add_address);
        // Must follow setContentView, because invitView looks up views in the inflated layout.
        invitView();

    }

    private void invitView() {
        adrress = new MAdrressView();
        ll_parent = findViewById(R.id.ll_parent);
        edt_name = (EditText) findViewById(R.id.edt_name);
        edt_phone = (EditText) findViewById(R.id.edt_phone);
        edt_code = (EditText) findViewById(R.id.edt_code);
        edt_addressdetils = (EditText) findViewById(R.id.edt_addressdetils);


        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_preservation = (TextView) findViewById(R.id.tv_preservation);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_address.setOnClickListener(this);
        tv_preservation.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_address:
                closeInput();//关闭输入法
                // A fresh popup is built on each tap, replacing the one created in invitView.
                adrress = new MAdrressView();
                adrress.showWindow(this,ll_parent);
                break;
            case R.id.tv_preservation:
                checkInfor();
                break;
        }
    }

    private void checkInfor() {
        name = edt_name.getText().toString();
        phone = edt_phone.getText().toString();
        code = edt_code.getText().toString();
        address =tv_address.getText().toString();
        addressdetils = edt_addressdetils.getText().toString();

        // Fields are checked in form order and only the first empty one is reported, so nothing is
        // posted until all five are non-empty. The region check looks at the label text, not the
        // province field, so a filled label is what counts as a chosen region.
        if(TextUtils.isEmpty(name)){
            ToastUtils.disPlayShort(this,"请填写收货人姓名");
        }else if(TextUtils.isEmpty(phone)){
            ToastUtils.disPlayShort(this,"请填写收货人电话");
        }else if(TextUtils.isEmpty(code)){
            ToastUtils.disPlayShort(this,"请填写邮编号码");
        }else if(TextUtils.isEmpty(address)){
            ToastUtils.disPlayShort(this,"请选择省份");
        }else if(TextUtils.isEmpty(addressdetils)){
            ToastUtils.disPlayShort(this,"请填写地址详情");
        }else{
            showLD(getResources().getString(R.string.showLD));
            Map<String,String> parse =new HashMap<String, String>();
            parse.put("address",addressdetils);
            parse.put("city",city);
            parse.put("consignee",name);
            parse.put("district",district);
            parse.put("phoneNo",phone);
            parse.put("province",province);
            parse.put("userId",MyApp.getInstance().getUserId_2());
            parse.put("zipcode",code);

            // 530 is the request code that the handler matches against msg.arg1 to recognise this
            // reply.
            postString(Config.ADDADDRESS,parse,handler,530);

        }
    }

    public void getAdderss(String province,String city,String district){
        this.province=province;
        this.city=city;
        this.district=district;
        // For the city values 县 and 市辖区 the city is left out of the label: province 北京市, city 市辖区
        // and district 朝阳区 give 北京市朝阳区, while other cities give province + city + district. city
        // must be non-null here.
        if(city.equals("县")||city.equals("市辖区")){
            addr=province + district;
        }else {
            addr = province + city + district;
        }
        tv_address.setText(addr);
    }


    /**
     * Built with the no-argument constructor, so it runs on the thread that creates the activity,
     * the main thread. what 1 carries the response string in obj and the request code in arg1,
     * while what -1 only dismisses the loading indicator after the switch.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case -1:
                    break;
                case 1:
                    String s = (String) msg.obj;
                    switch (msg.arg1) {
                        case 530:
                            LogUtil.logWrite("chen", s);
                            cancelLD();
                            try {
                                JSONObject json = new JSONObject(s);
                                // A missing flag or an unparseable body throws JSONException,
                                // which is printed and falls through to cancelLD below. A flag
                                // other than success shows the server's message field and keeps
                                // the form open.
                                if (json.getString("flag").equals("success")) {
                                    ToastUtils.disPlayShortCenterWithImage(AddAddressActivity.this, "添加成功", true);
                                    // Result code 11 is handed back to the launching activity
                                    // before the screen finishes.
                                    setResult(11);
                                    finish();
                                } else {
                                    ToastUtils.disPlayShortCenterWithImage(AddAddressActivity.this, json.getString("message"), true);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            break;
                    }

                    break;
                default:
                    // Any other what value returns before cancelLD, leaving the loading indicator
                    // as it is.
                    return;
            }
            cancelLD();
        }
    };

}
