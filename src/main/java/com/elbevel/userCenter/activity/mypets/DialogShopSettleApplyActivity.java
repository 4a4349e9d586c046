/*
 * Confirmation dialog whose text and result depend on the launching extras. With "type" and no
 * "btnType", the type string itself is shown. With "btnType", a known order-action label maps to a
 * fixed question. With "back", its text is shown. In both the "type" and "back" cases the confirm
 * button is relabelled and returns RESULT_OK. With neither extra the layout text stays, and
 * confirm returns 100. Cancel finishes without a result, leaving RESULT_CANCELED.
 */
package com.elbevel.userCenter.activity.mypets;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elbevel.pet.R;

public class DialogShopSettleApplyActivity extends Activity implements View.OnClickListener {
    private TextView tv_cancle, tv_openVip, tv_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A tap outside does not dismiss the dialog, so a result comes only from the buttons or
        // the back key.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.dialog_shop_settle_apply);
        tv_cancle = (TextView) findViewById(R.id.tv_cancle);
        tv_openVip = (TextView) findViewById(R.id.tv_openVip);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_cancle.setOnClickListener(this);
        tv_openVip.setOnClickListener(this);
        if (getIntent().hasExtra("type")) {
            if (!getIntent().hasExtra("btnType")) {
                tv_content.setText(getIntent().getStringExtra("type"));
            } else {
                String content = "";
                // A "btnType" label that matches none of these cases leaves the content empty, so
                // the dialog shows a blank message.
                switch (getIntent().getStringExtra("btnType")) {
                    case "付款":
                        content = "确认付款？";
                        break;
                    case "延长收货":
                        content = "延长收货只能操作一次，\n确认延长收货？";
                        break;
                    case "取消订单":
                        content = "确认取消订单？";
                        break;
                    case "申请退款":
                        content = "确认申请退款？";
                        break;
                    case "删除订单":
                        content = "确认删除订单？";
                        break;
                    default:
                        break;
                }
                tv_content.setText(content);
            }
            tv_openVip.setText("确认");
        }else if(getIntent().hasExtra("back")){
            tv_content.setText(getIntent().getStringExtra("back"));
            tv_openVip.setText("确认");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_openVip:
                // The same extra checks as onCreate choose the result: RESULT_OK for "type" or
                // "back", otherwise 100.
                if (getIntent().hasExtra("type")) {
                    setResult(RESULT_OK);
                    finish();
                }else if(getIntent().hasExtra("back")){
                    setResult(RESULT_OK);
                    finish();
                } else {
                    setResult(100);
                    finish();
                }
                break;
            case R.id.tv_cancle:
                finish();
                break;
        }
    }

}
