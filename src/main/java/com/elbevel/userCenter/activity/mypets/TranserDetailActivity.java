/*
 * Shows the name, phone number and ID card number of the person a pet was transferred to, for one
 * transfer record. onCreate reads the record id from the "Id" extra, binds the views and posts the
 * id to Config.TRANSFER_HISTORY_DETAIL. The reply comes back through mHandler, which closes the
 * loading dialog and then either fills the three text views or shows a toast.
 */
package com.elbevel.userCenter.activity.mypets;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.elbevel.base.BaseActivity;
import com.elbevel.config.Config;
import com.elbevel.pet.R;
import com.fenlerio.logUtils.LogUtil;
import com.fenlerio.mynetwork.NetWorkUtils;
import com.fenlerio.mytoast.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TranserDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 顶部返回按钮
     */
    private TextView mBackButton;

    /**
     * 被转让人姓名
     */
    private TextView edt_username;
    /**
     * 被转让人手机号
     */
    private TextView edt_phone;
    /**
     * 被转让人身份证号
     */
    private TextView edt_idcard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_transer_detail);
        // Defaults to -1 when the extra is missing, and that -1 is still sent as the request id.
        id = getIntent().getIntExtra("Id", -1);
        initViews();
        getPetsDetail(id);
    }

    private void initViews() {
        mBackButton = (TextView) findViewById(R.id.assignment_back);
        mBackButton.setOnClickListener(this);

        edt_username = (TextView) findViewById(R.id.edt_username);
        edt_phone = (TextView) findViewById(R.id.edt_phone);
        edt_idcard = (TextView) findViewById(R.id.edt_idcard);
    }

    /**
     * id
     */
    private int id = -1;

    private void getPetsDetail(int id) {
        showLD("信息加载中，请稍等......");
        Map<String, String> params = new HashMap<String, String>();
        // The parameter map holds strings only, so the int is concatenated into text, e.g. 42
        // becomes "42".
        params.put("id", id + "");
        LogUtil.logWrite("zyr~~", "id="+id);
        // The tag 1654 comes back in msg.arg1 and is how mHandler recognizes this reply.
        postString(Config.TRANSFER_HISTORY_DETAIL, params, mHandler, 1654);
    }

    /**
     * 数据回调处理
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // what 1 means a reply arrived; the loading dialog is closed before arg1 is
                // checked, so it closes for any request tag.
                case 1:
                    cancelLD();
                    switch (msg.arg1) {
                        // 详情
                        case 1654:
                            String res = (String) msg.obj;
                            Log.i("zyr~~~~accept", res);
                            try {
                                JSONObject obj = new JSONObject(res);
                                // getString throws when "flag" or "message" is absent, so a reply
                                // lacking either ends in the catch below with only a log entry and
                                // no toast.
                                String flag = obj.getString("flag");
                                String message = obj.getString("message");
                                if(flag.equals("success")){
                                    // Only a flag equal to "success" fills the fields; any other
                                    // flag shows the server's message as a toast.
                                    JSONObject userInfo = obj.getJSONObject("userInfo");
                                    edt_username.setText(userInfo.getString("userName"));
                                    edt_phone.setText(userInfo.getString("phoneNo"));
                                    edt_idcard.setText(userInfo.getString("idcardNo"));
                                }else{
                                    ToastUtils.disPlayShort(TranserDetailActivity.this, message);
                                }
                            } catch (Exception e) {
                                Log.i("zyr~~send~~parse", e.toString());
                                e.printStackTrace();
                            }
                            break;
                    }
                    break;
                // what -1 means the request failed and msg.obj holds the error text; two exact
                // timeout strings get their own toast, and other errors count as a server failure
                // when a network is present.
                case -1:
                    cancelLD();
                    String res_error = (String) msg.obj;
                    if (NetWorkUtils.isNetworkConnect(TranserDetailActivity.this)) {
                        if (res_error.equals("java.net.SocketTimeoutException: timeout") || res_error.equals("java.net.SocketTimeoutException")) {
                            ToastUtils.disPlayShort(TranserDetailActivity.this, "连接超时");
                        } else {
                            ToastUtils.disPlayShort(TranserDetailActivity.this, "服务器异常");
                        }
                    } else
                        ToastUtils.disPlayShort(TranserDetailActivity.this, "请检查网络连接");
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.assignment_back:
                finish();
                break;
            default:
                break;
        }
    }
}
