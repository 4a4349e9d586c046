/*
 * Collects a recipient's name, phone number and ID card number to hand over the pet whose id
 * arrives in the "petId" extra. Control runs from onClick to check, then to a confirmation in
 * AssignmentDialogActivity, then to onActivityResult and finally to submit, which posts the
 * transfer. The server reply comes back to mHandler as message 258. A successful transfer finishes
 * the screen with result code 10. The on-screen back button finishes with -1, which equals
 * Activity.RESULT_OK.
 */
package com.elbevel.userCenter.activity.mypets;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elbevel.application.MyApp;
import com.elbevel.base.BaseActivity;
import com.elbevel.config.Config;
import com.elbevel.pet.R;
import com.elbevel.userCenter.result.ResultBean;
import com.fenlerio.formUtil.FormUtils;
import com.fenlerio.formUtil.IdentityCheckUtils;
import com.fenlerio.logUtils.LogUtil;
import com.fenlerio.mynetwork.NetWorkUtils;
import com.fenlerio.mytoast.ToastUtils;
import com.fenlerio.myxutils.MyXutilsCallBack;

import java.text.ParseException;

import org.xutils.common.Callback.Cancelable;
import org.xutils.http.RequestParams;
import org.xutils.x;

//转让宠物
public class AssignmentActivity extends BaseActivity implements View.OnClickListener {
    private TextView mBackButton;
    private Button mSureButton;
    private EditText edt_username,edt_phone,edt_idcard;
    /**
     * petId is read once in aftrtCreate and sent by submit as the "petsId" parameter; it stays
     * null when the launching intent lacks the extra.
     */
    private String petId,msg;
    /**
     * Holds the xUtils handle from the latest submit so onStop can cancel that request; it is null
     * until the first submit.
     */
    private Cancelable cancelable;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_TRANSLUCENT_STATUS exists only from API 19, so older devices skip it.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_assignment);
        // petId must be read before any click can reach submit, which sends it.
        aftrtCreate();
        initialization();
    }

    private void aftrtCreate() {
        if(getIntent().hasExtra("petId")){
            petId=getIntent().getStringExtra("petId");
            LogUtil.logWrite("tag",""+petId);
        }
    }

    private void initialization() {
        mBackButton = (TextView) findViewById(R.id.assignment_back);
        mBackButton.setOnClickListener(this);
        mSureButton = (Button) findViewById(R.id.assignment_sure);
        mSureButton.setOnClickListener(this);
        edt_username = (EditText) findViewById(R.id.edt_username);
        edt_phone = (EditText) findViewById(R.id.edt_phone);
        edt_idcard = (EditText) findViewById(R.id.edt_idcard);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.assignment_back:
                // -1 is Activity.RESULT_OK, so the caller sees a plain back as an OK result,
                // distinct from the 10 set after a completed transfer.
                setResult(-1);
                finish();
                break;
            case R.id.assignment_sure:
                // Connectivity is checked before the form, so an offline user sees only the
                // network toast even when fields are blank.
                if(!NetWorkUtils.isNetworkConnect(this)){
                    ToastUtils.disPlayShortCenter(this,"请检查网络连接");
                    return;
                }
                check();
                break;
        }
    }

    /**
     * Checks run in a fixed order: name present, phone present, phone format, ID present, then ID
     * content. The first failure shows a toast and returns, so only one message appears per tap;
     * for example, a blank name together with a bad phone reports only the name.
     */
    private void check() {
        if (TextUtils.isEmpty(edt_username.getText().toString())) {
            ToastUtils.disPlayShortCenterWithImage(this, "请填写用户名",false);
            return;
        }
        if (TextUtils.isEmpty(edt_phone.getText().toString())) {
            ToastUtils.disPlayShortCenterWithImage(this, "请填写电话号码",false);
            return;
        }

        if (!FormUtils.isMobile(edt_phone.getText().toString())) {
            ToastUtils.disPlayShortCenterWithImage(this, "请填写正确电话号码",false);
            return;
        }
        if (TextUtils.isEmpty(edt_idcard.getText().toString())) {
            ToastUtils.disPlayShortCenterWithImage(this, "请填写身份证号", false);
            return;
        }
        // IDCardValidate returns error text, and an empty string means valid. A ParseException is
        // mapped to a fixed message, so any failure leaves msg non-empty and stops here.
        String msg = "";
        try {
            msg = IdentityCheckUtils.IDCardValidate(edt_idcard.getText().toString());
        } catch (ParseException e) {
            e.printStackTrace();
            msg = "请填写正确身份证号";
        }
        if (!"".equals(msg)) {
            ToastUtils.disPlayShortCenterWithImage(this, msg,false);
            return;
        }
        // The request code 102 is not inspected in onActivityResult; only the result code decides.
        startActivityForResult(new Intent(this, AssignmentDialogActivity.class), 102);
    }

    /**
     * Any returning activity with RESULT_OK (-1) triggers submit. AssignmentDialogActivity returns
     * -1 from its confirm button when started without "shopcart". Its cancel button sets no
     * result, leaving RESULT_CANCELED, so cancelling sends nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            submit();
        }
    }

    private void submit() {
        // The loading dialog shown here is closed by mHandler for every message it receives.
        showLD("正在提交……");
        String url = Config.URL + "/pets/api/pets/pets-api!transfer";
        RequestParams map = new RequestParams(url);
        map.addParameter("petsId", petId);
        map.addParameter("userId", MyApp.getInstance().getUserId_2());
        map.addParameter("idcard", edt_idcard.getText().toString());
        map.addParameter("phone", edt_phone.getText().toString());
        map.addParameter("userName", edt_username.getText().toString());
        // The 258 passed to MyXutilsCallBack is the code mHandler switches on, and the parsed
        // ResultBean arrives as msg.obj.
        cancelable = x.http().post(map, new MyXutilsCallBack(new ResultBean(), mHandler, 258));

    }

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // cancelLD runs before the switch, so the loading dialog closes whatever message code
            // arrives.
            cancelLD();
            switch (msg.what) {
                case 258:
                    ResultBean resultBean = (ResultBean) msg.obj;
                    Log.i("zyr~~trans", resultBean.toString());
                    if (null != resultBean) {
                        // A flag of "success" ends the screen with result 10. Any other flag shows
                        // the server message, or a generic failure text when that message is
                        // empty.
                        if (resultBean.getFlag().equals("success")) {
                            ToastUtils.disPlayShortCenterWithImage(AssignmentActivity.this, "您已成功转让此宠物",true);
                            setResult(10);
                            finish();
                        } else {
                            ToastUtils.disPlayShortCenterWithImage(AssignmentActivity.this, resultBean.getMessage().equals("") ? "转让失败" : resultBean.getMessage(),false);
                        }
                    }
                    break;

            }
        }
    };
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key finishes without setting a result, unlike the on-screen back
        // button, which sets -1.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping the screen cancels the request started by submit, if any.
        if(cancelable != null){
            cancelable.cancel();
        }
    }
}
