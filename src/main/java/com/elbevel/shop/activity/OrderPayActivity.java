/*
 * Lets the user pay the order named by the "paidNo" extra by Alipay, WeChat or account balance,
 * and shows the balance fetched when the screen opens. Each choice posts a request through
 * postString with a numeric tag, and the reply comes back to handler, which switches on that tag
 * in arg1. Alipay order info goes on to AliPayUtils, whose outcome comes back through mHandler.
 * WeChat parameters become a PayReq, and that outcome is read from MyApp's shared pay result in
 * onRestart. Balance payment first asks for a password in DialogPwdEditActivity. Success is
 * returned to the caller as result code 10.
 */
package com.elbevel.shop.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.elbevel.application.MyApp;
import com.elbevel.base.BaseActivity;
import com.elbevel.config.Config;
import com.elbevel.pet.R;
import com.elbevel.shop.result.AliPayParameter;
import com.elbevel.userCenter.activity.MyOrderActivity;
import com.elbevel.userCenter.bean.WithdrawCashBean;
import com.fenlerio.alipay.AliPayUtils;
import com.fenlerio.logUtils.LogUtil;
import com.fenlerio.mynetwork.NetWorkUtils;
import com.fenlerio.mytoast.ToastUtils;
import com.fenlerio.systemBarTintManager.SystemBarTintManager;
import com.fenlerio.utils.alipay.PayResult;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderPayActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_back, tv_title, tv_payAmounts, tv_balance;
    private RelativeLayout rl_alipay, rl_weixin, rl_balance;
    private String orderNo;
    /**
     * Password returned by DialogPwdEditActivity under "payKeyword"; it is only sent by
     * accountPayment.
     */
    private String payKeyword;
    private String amount;// 支付金额
    /**
     * Shared WeChat API handle; onCreate creates and registers it before any click can reach
     * weixinPay.
     */
    private IWXAPI api;
    /**
     * Stays null until the balance reply (tag 1648) parses with flag "success"; while null, the
     * balance row always reports insufficient funds.
     */
    private WithdrawCashBean withdrawCashBean;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // From API 19 the status bar is made translucent and tinted with mainColor.
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);

            tintManager.setStatusBarTintResource(R.color.mainColor);
        }

        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // 将该app注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID");
        setContentView(R.layout.activity_order_pay);

        // Without the "paidNo" extra, orderNo and amount both stay null.
        if (getIntent().hasExtra("paidNo")) {

            orderNo = getIntent().getStringExtra("paidNo");
            amount = getIntent().getStringExtra("amount");
        }
        Log.i("chen", "onCreate: paidNo=" + orderNo + "=====anmout=" + amount);

        initViews();
        // This runs after initViews, so tv_balance already exists when the balance reply arrives.
        withdrawCash();
    }

    private void initViews() {
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_payAmounts = (TextView) findViewById(R.id.tv_payAmounts);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        rl_alipay = (RelativeLayout) findViewById(R.id.rl_alipay);
        rl_weixin = (RelativeLayout) findViewById(R.id.rl_weixin);
        rl_balance = (RelativeLayout) findViewById(R.id.rl_balance);
        tv_back.setOnClickListener(this);
        rl_alipay.setOnClickListener(this);
        rl_weixin.setOnClickListener(this);
        rl_balance.setOnClickListener(this);
        tv_payAmounts.setText(amount);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.rl_alipay:
                sendAlipay();
                break;
            case R.id.rl_weixin:
                sendrequest();
                // The WeChat row stops responding until a reply, an error or onRestart sets the
                // listener again, so repeated taps can't post more orders in the meantime.
                rl_weixin.setOnClickListener(null);
                break;
            case R.id.rl_balance:
                // The balance must be strictly greater than the amount: a balance of 50.0 against
                // amount "50.00" gives false and shows the insufficient-balance toast.
                if (withdrawCashBean != null && withdrawCashBean.getBalance() > Double.parseDouble(amount)) {
                    // Request 101 is matched in onActivityResult, which pays only when the dialog
                    // returns result code 10.
                    startActivityForResult(new Intent(this, DialogPwdEditActivity.class), 101);
                } else {
                    ToastUtils.disPlayShortCenterWithImage(this, "余额不足", false);
                }
                break;
            default:
                break;
        }
    }

    private void sendAlipay() {
        showLD(getResources().getString(R.string.showLD));
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderNo", orderNo);
        // "type" is added only when there is an order number; otherwise the map holds just a null
        // "orderNo".
        if (orderNo != null)
            params.put("type", "0");
        // Tag 549 sends the reply to the Alipay branch of handler.
        postString(Config.GETALIPAYPARAMETER, params, handler, 549);
    }

    public void withdrawCash() {
        showLD("数据加载中，请稍等...");
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", MyApp.getInstance().getUserId_2());
        LogUtil.logWrite("tag", params.toString());
        // Tag 1648 sends the reply to the balance branch, which fills withdrawCashBean and
        // tv_balance.
        postString(Config.WITHDRAW_CASH, params, handler, 1648);
    }

    public void accountPayment() {
        showLD("数据加载中，请稍等...");
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", MyApp.getInstance().getUserId_2());
        params.put("orderNo", orderNo);
        params.put("payKeyword", payKeyword);
        params.put("type", "0");
        // Tag 552 sends the reply to the account-payment branch; payKeyword must already be set by
        // the password dialog.
        postString(Config.ACCOUNTPAYMENT, params, handler, 552);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 101:
                if (resultCode == 10) {
                    payKeyword = data.getStringExtra("payKeyword");
                    accountPayment();
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onRestart() {
        // Shared pay result kept in MyApp. After account payment succeeds, the 552 branch sets it
        // to 0 and opens PaySuccessActivity, so coming back here finishes with result 10. -2 and
        // -1 only make the WeChat row tappable again.
        switch (MyApp.getInstance().getPayRusult()) {
            case -2:// 用户取消
                rl_weixin.setOnClickListener(this);
                break;
            case -1:// 支付失败
                rl_weixin.setOnClickListener(this);
                break;
            case 0:// 支付成功
                setResult(10);
                finish();
                break;
            default:
                break;
        }
        super.onRestart();
    }

    /**
     * 获取订单
     */
    private void sendrequest() {
        showLD(getResources().getString(R.string.showLD));
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderNo", orderNo);
        if (orderNo != null)
            params.put("type", "0");
        // Tag 547 sends the reply to the WeChat branch of handler.
        postString(Config.UNIFORMORDER, params, handler, 547);
    }

    /**
     * Network replies arrive here: what -1 is a failure with the error text in obj; what 1 is a
     * reply whose arg1 carries the tag passed to postString.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    // Every failure hides the loading dialog and makes the WeChat row tappable
                    // again, whichever request failed.
                    cancelLD();
                    rl_weixin.setOnClickListener(OrderPayActivity.this);
                    String res_error = (String) msg.obj;
                    if (NetWorkUtils.isNetworkConnect(OrderPayActivity.this)) {
                        // A timeout is recognised only by these two exact strings; any other text
                        // while the network is connected shows a server error.
                        if (res_error.equals("java.net.SocketTimeoutException: timeout")
                                || res_error.equals("java.net.SocketTimeoutException")) {
                            ToastUtils.disPlayShort(OrderPayActivity.this, "连接超时");
                        } else {
                            ToastUtils.disPlayShort(OrderPayActivity.this, "服务器异常");
                        }
                    } else {
                        ToastUtils.disPlayShort(OrderPayActivity.this, "请检查网络连接");
                    }
                    break;
                case 1:

                    String res = (String) msg.obj;
                    switch (msg.arg1) {

                        case 547:// 微信支付
                            cancelLD();
                            Log.i("chen", "handleMessage: " + res);
                            try {
                                // The WeChat row is made tappable again as soon as the reply
                                // arrives, before the JSON is read.
                                rl_weixin.setOnClickListener(OrderPayActivity.this);
                                JSONObject json = new JSONObject(res);
                                if (json.getString("flag").equals("success")) {
                                    // "parameter" is a JSON string of its own, which weixinPay
                                    // parses again.
                                    weixinPay(json.getString("parameter"));
                                } else {
                                    Log.i("chen", "handleMessage: else" + json.getString("message"));
                                    ToastUtils.disPlayShortCenterWithImage(OrderPayActivity.this, json.getString("message"), false);
                                    rl_weixin.setOnClickListener(OrderPayActivity.this);
                                }
                            }
                            catch (JSONException e) {
                                e.printStackTrace();

                            }
                            break;

                        case 549:// 支付宝支付
                            LogUtil.logWrite("tag", res);
                            cancelLD();
                            try {
                                JSONObject jsonObject = new JSONObject(res);
                                if (jsonObject.getString("flag").equals("success")) {
                                    // The full reply is parsed again with Gson to reach
                                    // row.orderInfo, the signed order string that the Alipay SDK
                                    // needs.
                                    AliPayParameter bean = new Gson().fromJson(res, AliPayParameter.class);
                                    aliPay(bean.getRow().getOrderInfo());
                                } else {
                                    ToastUtils.disPlayShortCenterWithImage(OrderPayActivity.this,
                                            jsonObject.getString("message"), false);
                                }
                            }
                            catch (JSONException e) {
                                e.printStackTrace();

                            }
                            break;

                        case 552:// 账户支付
                            cancelLD();
                            try {
                                JSONObject jsonObject = new JSONObject(res);
                                if (jsonObject.getString("flag").equals("success")) {
                                    // Recording 0 here is what lets onRestart finish with result
                                    // 10 once PaySuccessActivity is closed.
                                    MyApp.getInstance().setPayRusult(0);
                                    startActivity(new Intent(OrderPayActivity.this, PaySuccessActivity.class));
                                } else {
                                    ToastUtils.disPlayShortCenterWithImage(OrderPayActivity.this,
                                            jsonObject.getString("message"), false);
                                }
                            }
                            catch (JSONException e) {
                                e.printStackTrace();

                            }
                            break;
                        case 1648:// 获取账户余额
                            cancelLD();
                            try {
                                // The flag is checked twice: once on the raw JSON, then on the
                                // Gson bean. The broad catch also covers Gson parse failures.
                                if (new JSONObject(res).getString("flag").equals("success")) {
                                    withdrawCashBean = new Gson().fromJson(res, WithdrawCashBean.class);
                                    if (withdrawCashBean.getFlag().equals("success")) {
                                        tv_balance.setText(withdrawCashBean.getBalance() + "元");
                                    }
                                }
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;

                    }
                    break;
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The raw result string from the Alipay SDK is parsed into PayResult, and only
                    // its resultStatus is used below.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // On success this tells the caller with result 10, opens MyOrderActivity
                        // and closes this screen. "8000" shows that the result is still being
                        // confirmed. Any other status shows failure.
                        Toast.makeText(OrderPayActivity.this, "支付成功", Toast.LENGTH_SHORT)
                                .show();
                        setResult(10);
                        startActivity(new Intent(OrderPayActivity.this, MyOrderActivity.class));
                        finish();
                    } else if (TextUtils.equals(resultStatus, "8000"))
                        Toast.makeText(OrderPayActivity.this, "支付结果确认中",
                                Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(OrderPayActivity.this, "支付失败",
                                Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    // 调用支付宝支付
    private void aliPay(String orderinfo) {
        // The SDK result reaches mHandler as what 1 with the raw result string in obj.
        AliPayUtils.newInstance().pay(this, mHandler, orderinfo);
    }

    // 调用微信支付
    private void weixinPay(String parameter) {
        Log.i("chen", "weixinPay: " + parameter);
        try {
            if (parameter != null && parameter.length() > 0) {
                JSONObject json = new JSONObject(parameter);
                // A reply that holds "retcode" sends no request and shows nothing.
                if (json != null && !json.has("retcode")) {
                    PayReq req = new PayReq();

                    req.appId = json.getString("appid");
                    req.partnerId = json.getString("partnerid");
                    req.prepayId = json.getString("prepayid");
                    req.nonceStr = json.getString("noncestr");
                    req.timeStamp = json.getString("timestamp");
                    // The package value is fixed; every other field comes from the server JSON,
                    // and the signature is read from "paySign".
                    req.packageValue = "Sign=WXPay";
                    req.sign = json.getString("paySign");

                    api.sendReq(req);
                }
            } else {
                Log.d("PAY_GET", "服务器请求错误");
                // An empty or null parameter opens DialogPayException with a server-error text
                // under the "weixin" extra.
                startActivity(new Intent(this, DialogPayException.class).putExtra("weixin", "服务器请求错误"));
            }

        } catch (Exception e) {
            Log.e("chen", "异常：" + e.getMessage());
            // A missing JSON key or parse failure lands here, and the exception message is shown
            // in the same dialog.
            startActivity(new Intent(this, DialogPayException.class).putExtra("weixin", e.getMessage()));
        }
    }
}
