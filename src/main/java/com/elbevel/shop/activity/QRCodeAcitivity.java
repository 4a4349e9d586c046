/*
 * Scans a store QR code by handing off to an external scanner app through the SCAN intent, once on
 * open and again from the scan button. The returned text is parsed by Gson into QRCodeBean. A
 * positive storeId opens ShopInforActivity for that store and closes this screen; anything else
 * leaves the screen open with a retry hint.
 */
package com.elbevel.shop.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elbevel.pet.R;
import com.elbevel.shop.result.QRCodeBean;
import com.fenlerio.mytoast.ToastUtils;
import com.google.gson.Gson;

/**
 * 扫一扫：交给手机上的扫码应用扫店铺二维码（内容如 {"storeId":1,"headImage":""}），扫到后打开该店铺
 */
public class QRCodeAcitivity extends Activity implements View.OnClickListener {

    /**
     * Implicit action answered by ZXing-compatible scanner apps, which return the decoded text in
     * the SCAN_RESULT extra.
     */
    private static final String SCAN_ACTION = "com.google.zxing.client.android.SCAN";
    private static final int REQUEST_SCAN = 1;
    private TextView tv_hint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        tv_hint = (TextView) findViewById(R.id.tv_hint);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_scan).setOnClickListener(this);
        scan();
    }

    private void scan() {
        try {
            startActivityForResult(new Intent(SCAN_ACTION).putExtra("SCAN_MODE", "QR_CODE_MODE"), REQUEST_SCAN);
        } catch (ActivityNotFoundException e) {
            tv_hint.setText("没有找到扫码应用，请先安装扫码应用");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_scan:
                scan();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled scans, other request codes and a missing Intent are ignored, leaving the
        // screen as it is.
        if (requestCode != REQUEST_SCAN || resultCode != RESULT_OK || data == null) {
            return;
        }
        QRCodeBean bean = null;
        // Text that is not a matching JSON object makes Gson throw, and the exception is only
        // printed. A null result string yields null too, so both cases fall to the unrecognised
        // branch.
        try {
            bean = new Gson().fromJson(data.getStringExtra("SCAN_RESULT"), QRCodeBean.class);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // A storeId of 0 or less counts as unrecognised. For example, JSON without a storeId key
        // leaves the int at its default 0.
        if (bean == null || bean.getStoreId() <= 0) {
            ToastUtils.disPlayShortCenter(this, "无法识别的二维码");
            tv_hint.setText("无法识别的二维码，请重新扫描");
            return;
        }
        startActivity(new Intent(this, ShopInforActivity.class).putExtra("storeId", bean.getStoreId()));
        finish();
    }
}
