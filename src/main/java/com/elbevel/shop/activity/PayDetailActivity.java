/*
 * Shows a payment number and amount, then opens OrderPayActivity to pay them. The values come from
 * the "paidNo"/"moneyPaid" extras or from a serialized OrderInfo under "OrderInfo" or
 * "OrderInfo1". A result code of 10 from the payment screen is passed back to this screen's
 * caller, and then this screen closes.
 */
package com.elbevel.shop.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elbevel.base.BaseActivity;
import com.elbevel.pet.R;
import com.elbevel.userCenter.bean.OrderInfo;
import com.fenlerio.logUtils.LogUtil;
import com.fenlerio.systemBarTintManager.SystemBarTintManager;

public class PayDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_back, tv_order, tv_money, tv_sure;
    private String paidNo; //支付单号
    private String moneyPaid; //支付金额

    private OrderInfo orderInfo;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_pay_detail);

        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);

            tintManager.setStatusBarTintResource(R.color.mainColor);
        }

        // The extras are checked in this order, so "paidNo" wins when several are present.
        if (getIntent().hasExtra("paidNo")) {
            paidNo = getIntent().getStringExtra("paidNo");
            moneyPaid = getIntent().getStringExtra("moneyPaid");
            LogUtil.logWrite("--------wode", paidNo + " ");
            LogUtil.logWrite("--------wode", moneyPaid + " ");
        } else if (getIntent().hasExtra("OrderInfo")) {
            orderInfo = (OrderInfo) getIntent().getSerializableExtra("OrderInfo");
            paidNo = orderInfo.getPayNo();
            LogUtil.logWrite("--------wode", paidNo + " ");
            // Concatenation turns the amount into text. An amount of 12.5 gives "12.5", and the
            // display reads "12.5元".
            moneyPaid = orderInfo.getMoneyPaid() + "";
            LogUtil.logWrite("--------wode", moneyPaid + " ");
        } else if (getIntent().hasExtra("OrderInfo1")) {
            orderInfo = (OrderInfo) getIntent().getSerializableExtra("OrderInfo1");
            paidNo = orderInfo.getPayNo();
            // This branch adds a trailing space: "12.5 " is shown as "12.5 元" and passed on as the
            // amount. Double.parseDouble in OrderPayActivity trims the space.
            moneyPaid = orderInfo.getMoneyPaid() + " ";
        }
        initView();
    }

    private void initView() {
        tv_back = (TextView) findViewById(R.id.pay_back);
        tv_order = (TextView) findViewById(R.id.pay_order);
        tv_money = (TextView) findViewById(R.id.pay_money);
        tv_sure = (TextView) findViewById(R.id.pay_sure);

        tv_order.setText(paidNo);
        tv_money.setText(moneyPaid + "元");

        tv_back.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_back:
                finish();
                break;

            case R.id.pay_sure:
                // Request 10 matches onActivityResult below. OrderPayActivity reads "paidNo" and
                // "amount".
                startActivityForResult(new Intent(this, OrderPayActivity.class)
                        .putExtra("paidNo", paidNo).putExtra("amount", moneyPaid), 10);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 10:
                // Only result code 10, which OrderPayActivity sets on success, is passed back, and
                // then this screen finishes.
                if (resultCode == 10) {
                    setResult(10);
                    finish();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
