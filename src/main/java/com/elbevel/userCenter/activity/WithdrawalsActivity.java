/*
 * Lets the user move part of a stored balance to a linked Alipay account. On creation it posts the
 * user id to load the balance and account, and the handler fills the two text views and keeps the
 * parsed reply in withdrawCashBean. Pressing the confirm view checks the typed amount, stores it
 * in momey and opens a password dialog for a result; only result code 10 from that dialog posts
 * the withdrawal with momey. Both requests answer through mHandler, which tells them apart by
 * arg1: 552 for the load and 551 for the withdrawal.
 */
package com.elbevel.userCenter.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elbevel.application.MyApp;
import com.elbevel.base.BaseActivity;
import com.elbevel.base.VolleyErrorHelper;
import com.elbevel.config.Config;
import com.elbevel.pet.R;
import com.elbevel.shop.activity.DialogPwdEditActivity;
import com.elbevel.userCenter.bean.AccountAndBalance;
import com.elbevel.userCenter.bean.WithdrawCashBean;
import com.fenlerio.logUtils.LogUtil;
import com.fenlerio.mytoast.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawalsActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_alipayAccount;
    private TextView tv_userableMoney;
    private EditText edt_withdrawCash;
    private View tv_sure;
    private View tv_back;
    /**
     * Null until a load reply reports success; while it is null, the confirm step skips the
     * balance comparison.
     */
    private WithdrawCashBean withdrawCashBean;
    /**
     * Amount text as typed, kept from the checks in onClick until sendwithdrawcashrequest posts it
     * after the password dialog returns.
     */
    private String momey;
    private AccountAndBalance balance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_TRANSLUCENT_STATUS exists from API 19, so older versions keep the default status
        // bar.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_withdrawals);
        initView();
        // Starts the balance and account load at once, so withdrawCashBean can still be null if
        // the user confirms before the reply arrives.
        getuseraccountbypro();
    }

    private void initView() {
        tv_alipayAccount = (TextView) findViewById(R.id.tv_alipayAccount);
        tv_userableMoney = (TextView) findViewById(R.id.tv_userableMoney);
        edt_withdrawCash = (EditText) findViewById(R.id.edt_withdrawCash);
        tv_sure = findViewById(R.id.tv_sure);
        tv_back = findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_sure:
                // An empty account text means the load reply had neither account field, because
                // that branch only sets a hint and leaves the text empty.
                if (tv_alipayAccount.getText().toString().equals("")) {
                    ToastUtils.disPlayShortCenter(this, "请先去绑定支付宝账号");
                } else {
                    if (edt_withdrawCash.getText().toString().equals("")) {
                        ToastUtils.disPlayShortCenter(this, "请输入转出金额");
                    } else {
                        momey = edt_withdrawCash.getText().toString();
                        // Counts every character after the first dot: 12.34 leaves 34 and passes,
                        // while 12.345 leaves 345, length 3, and is rejected before any parsing.
                        if (momey.contains(".") && momey.substring(momey.indexOf(".") + 1, momey.length()).length() > 2) {
                            ToastUtils.disPlayLong(this,"请保留3位以内小数");
                            return;
                        }
                        // Text that is not a number, such as ".", gets the same prompt as an
                        // amount that is not positive.
                        double withdraw;
                        try {
                            withdraw=Double.parseDouble(momey);
                        } catch (NumberFormatException e) {
                            ToastUtils.disPlayShortCenter(this, "请确认转出金额");
                            return;
                        }
                        if (withdraw<= 0) {
                            ToastUtils.disPlayShortCenter(this, "请确认转出金额");
                        } else {
                          if (withdrawCashBean!=null){
                              // Compares the typed amount with the loaded balance: with a balance
                              // of 50.0, an entry of 50.01 is refused and 50 is allowed.
                              if (withdrawCashBean.getBalance()<withdraw){
                                  ToastUtils.disPlayShortCenter(this, "可转出余额不足");
                                  return;
                              }
                          }
                            // Request code 2 is the one matched in onActivityResult.
                            startActivityForResult(new Intent(this, DialogPwdEditActivity.class), 2);
                        }
                    }
                }
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 2:
                // Only result code 10 sends the withdrawal; any other result, such as the dialog
                // being dismissed, posts nothing.
                if (resultCode == 10) {
                    sendwithdrawcashrequest();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Tagged 552; its reply sets withdrawCashBean and fills the balance and account views.
     */
    public void getuseraccountbypro() {
        showLD("数据加载中，请稍等...");
        Map<String, String> params = new HashMap<>();
        params.put("userId", MyApp.getInstance().getUserId_2());
        LogUtil.logWrite("tag", params.toString());
        postString(Config.WITHDRAW_CASH, params, mHandler, 552);
    }

    public void sendwithdrawcashrequest() {
        showLD("数据加载中，请稍等...");
        Map<String, String> params = new HashMap<>();
        params.put("userId", MyApp.getInstance().getUserId_2());
        // The text checked in onClick, sent as typed without reformatting.
        params.put("txValue", momey);//转出金额
        LogUtil.logWrite("tag", params.toString());
        postString(Config.SENDWITHDRAWCASHREQUEST, params, mHandler, 551);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Hides the loading dialog that either request showed, before any branch runs.
            cancelLD();
            switch (msg.what) {
                case 1:
                    String str = (String) msg.obj;
                    // arg1 holds the tag passed as the last argument to postString, which
                    // separates the withdrawal reply (551) from the load reply (552).
                    switch (msg.arg1) {
                        case 551:
                            LogUtil.logWrite("tag", str);
                            try {
                                JSONObject jsonObject = new JSONObject(str);
                                // This reply's flag is read as an integer: 0 means failure and
                                // shows the server message, and any other number counts as
                                // success.
                                if (jsonObject.getInt("flag") == 0) {
                                    ToastUtils.disPlayShortCenterWithImage(WithdrawalsActivity.this, jsonObject.getString("message"), false);
                                } else {
                                    ToastUtils.disPlayShortCenterWithImage(WithdrawalsActivity.this, "余额转出成功", true);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        case 552:
                            try {
                                JSONObject jsonObject = new JSONObject(str);
                                // Here flag is a string; any value other than success leaves the
                                // views and withdrawCashBean unchanged and shows nothing.
                                if (jsonObject.getString("flag").equals("success")) {
                                    withdrawCashBean = new Gson().fromJson(str, WithdrawCashBean.class);
                                    if (withdrawCashBean.getFlag().equals("success")) {
                                        tv_userableMoney.setText(withdrawCashBean.getBalance() + "元");
                                        // The top-level account is used first and the nested user
                                        // account is the fallback; without either, only a hint is
                                        // set and the text stays empty.
                                        if (withdrawCashBean != null && withdrawCashBean.getAlipayAccount() !=null) {
                                            tv_alipayAccount.setText(withdrawCashBean.getAlipayAccount());
                                        } else if(withdrawCashBean!=null && withdrawCashBean.getUserAccount()!=null && withdrawCashBean.getUserAccount().getAlipayAccount()!=null){
                                            tv_alipayAccount.setText(withdrawCashBean.getUserAccount().getAlipayAccount());
                                        }else {
                                            tv_alipayAccount.setHint("没有支付宝账号");
                                        }
                                    } else {
                                        ToastUtils.disPlayShortCenterWithImage(WithdrawalsActivity.this, jsonObject.getString("message"), false);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                    break;
                case -1:
                    cancelLD();
                    String s = VolleyErrorHelper.getMessage(msg.obj, WithdrawalsActivity.this);
                    // A timeout is recognised by the exact toString of the error object and a
                    // refused connection by a substring; any other error shows the helper's
                    // message unless that message is empty.
                    if (msg.obj.toString().equals("com.android.volley.TimeoutError")) {
                        ToastUtils.disPlayLongCenter(WithdrawalsActivity.this, "连接超时，请重新登陆");
                    } else if (msg.obj.toString().contains("Connection refused")) {
                        ToastUtils.disPlayLongCenter(WithdrawalsActivity.this, "连接被拒绝，请重新登陆");
                    } else {
                        if (!s.equals("")) {
                            ToastUtils.disPlayLongCenter(WithdrawalsActivity.this, s);
                        }
                    }
                    LogUtil.logWrite("dev~~error", msg.obj.toString());
                    LogUtil.logWrite("dev~~error", s);
                    break;
            }
        }
    };
}
