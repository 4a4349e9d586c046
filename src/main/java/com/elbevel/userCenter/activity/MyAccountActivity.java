/*
 * Shows whether an Alipay account is bound. getuseraccountbypro posts the user id to the
 * withdraw-cash endpoint, and mHandler shows the returned account, masked, in tv_bindAlipay.
 * onClick picks the next screen from that label's text, so the label doubles as the bound/unbound
 * state. Returning from BindZfActivity with result 10 reloads the account.
 */
package com.elbevel.userCenter.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elbevel.application.MyApp;
import com.elbevel.base.BaseActivity;
import com.elbevel.base.VolleyErrorHelper;
import com.elbevel.config.Config;
import com.elbevel.pet.R;
import com.elbevel.userCenter.bean.WithdrawCashBean;
import com.fenlerio.logUtils.LogUtil;
import com.fenlerio.mytoast.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyAccountActivity extends BaseActivity implements View.OnClickListener{
    private View tv_back;//返回
    private View tv_alipay;//支付宝
    private TextView tv_bindAlipay;//绑定支付宝
    private View ll_withdrawals;//提现
    private WithdrawCashBean withdrawCashBean;
    /**
     * Holds the account last shown from the top-level field; the userAccount branch in mHandler
     * uses its own local variable instead.
     */
    private String number = " ";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_my_account);
        invitView();
        getuseraccountbypro();
    }

    /**
     * 初始化控件
     */
    private void invitView() {
        tv_back = findViewById(R.id.tv_back);
        tv_alipay = findViewById(R.id.tv_alipay);
        tv_bindAlipay = (TextView)findViewById(R.id.tv_bindAlipay);
        ll_withdrawals = findViewById(R.id.ll_withdrawals);
        tv_back.setOnClickListener(this);
        tv_alipay.setOnClickListener(this);
        tv_bindAlipay.setOnClickListener(this);
        ll_withdrawals.setOnClickListener(this);
    }

    public void getuseraccountbypro() {
        showLD("数据加载中，请稍等...");
        Map<String, String> params = new HashMap<String, String>();
        // The user id comes from MyApp's getUserId_2; request code 552 selects the parsing branch
        // in mHandler.
        params.put("userId", MyApp.getInstance().getUserId_2());
        LogUtil.logWrite("tag", params.toString());
        postString(Config.WITHDRAW_CASH,params, mHandler, 552);
    }

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is dismissed at the top for every message, so both the reply path and the
            // error path close the loading dialog.
            cancelLD();
            switch (msg.what) {
                case 1:
                    String res = (String) msg.obj;
                    switch (msg.arg1) {
                        case 552:
                            cancelLD();
                            try {
                                // The reply is read twice: first as a plain JSONObject to check
                                // that flag is "success", then into WithdrawCashBean; any other
                                // flag leaves the label unchanged.
                                if (new JSONObject(res).getString("flag").equals("success")) {
                                    withdrawCashBean = new Gson()
                                            .fromJson(res, WithdrawCashBean.class);
                                // The top-level alipayAccount is used first; the nested
                                // userAccount one is used only when the top-level one is null.
                                if (withdrawCashBean!=null && withdrawCashBean.getAlipayAccount() != null){
                                    number = withdrawCashBean.getAlipayAccount();
                                    // Masking keeps the first and last three characters, so
                                    // "abcdefgh" becomes "abc***fgh"; a value shorter than three
                                    // characters throws, and the catch leaves the label as it was.
                                    tv_bindAlipay.setText(number.substring(0,3)+"***"+number.substring(number.length()-3,number.length()));
                                    tv_bindAlipay.setTextColor(getResources().getColor(R.color.textColor1));
                                }else if (withdrawCashBean!=null && withdrawCashBean.getUserAccount().getAlipayAccount() != null){
                                    String number = withdrawCashBean.getUserAccount().getAlipayAccount();
                                    tv_bindAlipay.setText(number.substring(0,3)+"***"+number.substring(number.length()-3,number.length()));
                                    tv_bindAlipay.setTextColor(getResources().getColor(R.color.textColor1));
                                }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                    }
                    break;
                case -1:
                    cancelLD();
                    // The error text comes from VolleyErrorHelper; timeouts and refused
                    // connections get fixed messages, and an empty helper message shows no toast.
                    String errorMessage = VolleyErrorHelper.getMessage(msg.obj, MyAccountActivity.this);
                    // A timeout is recognised by comparing obj's toString with the class name of
                    // Volley's TimeoutError.
                    if (msg.obj.toString().equals("com.android.volley.TimeoutError")) {
                        ToastUtils.disPlayLongCenter(MyAccountActivity.this,
                                "连接超时，请重新登陆");
                    } else if (msg.obj.toString().contains("Connection refused")) {
                        ToastUtils.disPlayLongCenter(MyAccountActivity.this,
                                "连接被拒绝，请重新登陆");
                    } else if (!errorMessage.equals("")) {
                        ToastUtils.disPlayLongCenter(MyAccountActivity.this, errorMessage);
                    }
                    LogUtil.logWrite("zyr~~error", msg.obj.toString());
                    LogUtil.logWrite("zyr~~error", errorMessage);
                    break;

                default:
                    break;
            }
        }

    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_bindAlipay:
            case R.id.tv_alipay://支付宝账户
                // If the label still equals the bindzfu string, no account was loaded and the
                // binding screen opens; any other text means an account is shown, so
                // MyAlipayActivity opens.
                if(!tv_bindAlipay.getText().equals(getResources().getString(R.string.bindzfu))){
                    startActivity(new Intent(this,MyAlipayActivity.class));
                }else {
                    startActivityForResult(new Intent(this,BindZfActivity.class), 10);
                }
                break;
            case R.id.ll_withdrawals:

                startActivity(new Intent(this,WithdrawalsActivity.class));
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case 10:
                // Only result 10 from request 10 triggers a reload, which replaces the bind prompt
                // with the newly bound, masked account.
                if(resultCode == 10){
                    getuseraccountbypro();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
