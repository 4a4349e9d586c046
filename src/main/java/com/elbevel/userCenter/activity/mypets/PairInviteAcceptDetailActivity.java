/*
 * Shows one received pairing invitation and lets the user answer it. The list item passed in the
 * pairApliesBean extra supplies the id and a starting status, so the buttons and labels are set
 * straight away; a detail request then refills the pictures, names and status from the server.
 * Agree and refuse post the chosen operation and remember it in operate, and a success reply
 * copies it into operateFlag and redraws the status. The back view and the hardware back key both
 * go through back, which returns RESULT_OK with operateFlag.
 */
package com.elbevel.userCenter.activity.mypets;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.Contants;
import com.google.gson.Gson;
import com.elbevel.base.BaseActivity;
import com.elbevel.config.Config;
import com.elbevel.pet.R;
import com.elbevel.userCenter.result.PairInviteListBean;
import com.elbevel.userCenter.result.PairInviteListDetailBean;
import com.fenlerio.mynetwork.NetWorkUtils;
import com.fenlerio.mytoast.ToastUtils;
import com.fenlerio.myview.CircleImageView;
import com.fenlerio.utils.HttpUtils;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;

import it.sephiroth.android.library.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收到的配对邀请详情：待处理（status 0）时可以同意或拒绝。
 * 返回时 operateFlag 为 "agree"、"disagree" 或 ""（未操作），收到的邀请列表据此刷新。
 */
public class PairInviteAcceptDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_back, tv_petName1, tv_petName2, tv_text_flag, tv_send_flag, tv_explain, tv_btn,
            tv_btn_submited, tv_refuse_btn, tv_agree_btn;
    private CircleImageView iv_pet1, iv_pet2;

    /**
     * Must be supplied in the pairApliesBean intent extra, because onCreate reads its status and
     * id straight away.
     */
    private PairInviteListBean.PairAplies pairAplies;

    /**
     * 本次做过的操作："agree"、"disagree"，没有操作为 ""
     */
    private String operateFlag = "";
    // 正在提交的操作
    private String operate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 19 the status bar is made translucent so the layout can draw behind it; older
        // versions skip the flag.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_pair_invite_send_detail);
        pairAplies = (PairInviteListBean.PairAplies) getIntent().getSerializableExtra("pairApliesBean");
        initView();
        // The status from the list item is shown before any network reply, so the buttons match
        // the known state at once; the detail reply may replace it later.
        showStatus(pairAplies.getStatus());
        //邀请详情
        showLD("信息加载中，请稍等......");
        getPetsInviteListItemDetail(pairAplies.getId() + "");
    }

    private void initView() {
        tv_back = (TextView) findViewById(R.id.tv_back);
        iv_pet1 = (CircleImageView) findViewById(R.id.iv_pet1);
        iv_pet2 = (CircleImageView) findViewById(R.id.iv_pet2);
        // Both avatars get the same border colour and a thickness of 15, set directly through the
        // view's public fields.
        iv_pet1.mBorderColor = Color.parseColor("#ff9900");
        iv_pet2.mBorderColor = Color.parseColor("#ff9900");
        iv_pet1.mBorderThickness = 15;
        iv_pet2.mBorderThickness = 15;
        tv_petName1 = (TextView) findViewById(R.id.tv_petName1);
        tv_petName2 = (TextView) findViewById(R.id.tv_petName2);
        tv_text_flag = (TextView) findViewById(R.id.tv_text_flag);
        tv_send_flag = (TextView) findViewById(R.id.tv_send_flag);
        tv_explain = (TextView) findViewById(R.id.tv_explain);
        tv_btn = (TextView) findViewById(R.id.tv_btn);
        tv_btn_submited = (TextView) findViewById(R.id.tv_btn_submited);
        tv_refuse_btn = (TextView) findViewById(R.id.tv_refuse_btn);
        tv_agree_btn = (TextView) findViewById(R.id.tv_agree_btn);

        tv_back.setOnClickListener(this);
        tv_refuse_btn.setOnClickListener(this);
        tv_agree_btn.setOnClickListener(this);
        // 确认交配由发出邀请的一方操作，这里不用
        tv_btn.setVisibility(View.GONE);
        tv_btn_submited.setVisibility(View.GONE);
    }

    /**
     * 0：待处理，1：已同意，2：已拒绝，3：对方已确认交配
     */
    private void showStatus(int status) {
        tv_refuse_btn.setVisibility(status == 0 ? View.VISIBLE : View.GONE);
        tv_agree_btn.setVisibility(status == 0 ? View.VISIBLE : View.GONE);
        tv_explain.setVisibility(status == 1 || status == 3 ? View.VISIBLE : View.GONE);
        switch (status) {
            case 0:
                tv_text_flag.setText("等待您的回应");
                tv_send_flag.setBackgroundResource(R.drawable.wd_yq_wait_send);
                break;
            case 1:
                tv_text_flag.setText("您已同意邀请");
                tv_send_flag.setBackgroundResource(R.drawable.wd_yq_agree);
                break;
            case 2:
                tv_text_flag.setText("您已拒绝邀请");
                tv_send_flag.setBackgroundResource(R.drawable.wd_yq_refuse);
                break;
            case 3:
                tv_text_flag.setText("对方已确认交配");
                tv_send_flag.setBackgroundResource(R.drawable.wd_yq_agree);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                back();
                break;
            case R.id.tv_agree_btn:
                // The dialog opens before the request; the handler closes it for both success and
                // error replies.
                showLD("信息加载中，请稍等......");
                operatePairApply("agree");
                break;
            case R.id.tv_refuse_btn:
                showLD("信息加载中，请稍等......");
                operatePairApply("disagree");
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is intercepted so the result always carries operateFlag; returning true
        // stops the default finish, which would set no result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void back() {
        // RESULT_OK is returned even when nothing was done. In that case operateFlag is empty, so
        // the caller has to read the flag rather than the result code.
        setResult(RESULT_OK, new Intent().putExtra("operateFlag", operateFlag));
        finish();
    }

    /**
     * Receives the replies to both requests: what -1 is a failure with an error string in obj, and
     * what 1 is a reply body with arg1 holding the Contants code given to HttpUtils.post.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    cancelLD();
                    String res_error = (String) msg.obj;
                    // With a network present, only the two exact timeout strings produce the
                    // timeout message, and any other error text is shown as a server error.
                    // Without a network, the check-connection message is shown whatever the error
                    // was.
                    if (NetWorkUtils.isNetworkConnect(PairInviteAcceptDetailActivity.this)) {
                        if (res_error.equals("java.net.SocketTimeoutException: timeout") || res_error.equals("java.net.SocketTimeoutException"))
                            ToastUtils.disPlayShort(PairInviteAcceptDetailActivity.this, "连接超时");
                        else
                            ToastUtils.disPlayShort(PairInviteAcceptDetailActivity.this, "服务器异常");
                    } else {
                        ToastUtils.disPlayShort(PairInviteAcceptDetailActivity.this, "请检查网络连接");
                    }
                    break;
                case 1:
                    cancelLD();
                    String res = (String) msg.obj;
                    switch (msg.arg1) {
                        //邀请详情
                        case Contants.GET_PETS_INVITE_LIST_DETAIL:
                            PairInviteListDetailBean detailBean = new Gson().fromJson(res, PairInviteListDetailBean.class);
                            // The reply is used only when it parses, its flag is success and
                            // pairApply is present; otherwise the screen keeps the values from the
                            // list item.
                            if (detailBean != null && "success".equals(detailBean.getFlag()) && detailBean.getPairApply() != null) {
                                PairInviteListDetailBean.PairApply pairApply = detailBean.getPairApply();
                                loadPic(pairApply.getFromHeadPic(), iv_pet1);
                                loadPic(pairApply.getToHeadPic(), iv_pet2);
                                tv_petName1.setText(pairApply.getFromPetName());
                                tv_petName2.setText(pairApply.getToPetName());
                                // The server's status overrides the one taken from the list item
                                // in onCreate.
                                showStatus(pairApply.getStatus());
                            }
                            break;
                        //同意或拒绝
                        case Contants.PAIRAPPLY_OPERATE:
                            try {
                                JSONObject obj = new JSONObject(res);
                                if (obj.getString("flag").equals("success")) {
                                    // operate was stored when the request was sent. It is copied
                                    // only on success, so a failed attempt leaves operateFlag at
                                    // its earlier value.
                                    operateFlag = operate;
                                    boolean agree = "agree".equals(operate);
                                    ToastUtils.disPlayShortCenterWithImage(PairInviteAcceptDetailActivity.this,
                                            agree ? "您已同意配对邀请" : "您已拒绝配对邀请", true);
                                    // Agree maps to status 1 and disagree to 2. Either one hides
                                    // both buttons, so the invitation cannot be answered twice
                                    // from this screen.
                                    showStatus(agree ? 1 : 2);
                                } else {
                                    // An empty server message is replaced with a generic failure
                                    // text.
                                    ToastUtils.disPlayShortCenterWithImage(PairInviteAcceptDetailActivity.this,
                                            obj.getString("message").equals("") ? "提交失败" : obj.getString("message"), false);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A body that is not JSON, or lacks flag or message, is reported
                                // as a failed submit.
                                ToastUtils.disPlayShortCenterWithImage(PairInviteAcceptDetailActivity.this, "提交失败", false);
                            }
                            break;
                    }
                    break;
            }
        }
    };

    // 完整地址直接加载，相对路径拼接图片前缀
    private void loadPic(String pic, CircleImageView into) {
        // Any path starting with http, https included, loads unchanged; anything else gets
        // Config.URL_IMAGE_PRE in front, so "a.jpg" becomes that prefix followed by a.jpg. Images
        // are resized to 600 by 600 and centre-cropped, with the same pet drawable used as
        // placeholder and error image.
        Picasso.with(this).load(pic.startsWith("http") ? pic : Config.URL_IMAGE_PRE + pic)
                .resize(600, 600).centerCrop()
                .placeholder(R.drawable.wd_pet_touxiang).error(R.drawable.wd_pet_touxiang)
                .into(into);
    }

    //获取邀请详情
    private void getPetsInviteListItemDetail(String pairApplyId) {
        // Posts the invitation id as the form field pairApplyId; the reply reaches mHandler tagged
        // GET_PETS_INVITE_LIST_DETAIL.
        String path = Config.URL + "/pets/api/pets/pets-api!getPairApplyInfo";
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("pairApplyId", pairApplyId);
        Request request = new Request.Builder().url(path).post(builder.build()).build();
        HttpUtils.post(mHandler, request, Contants.GET_PETS_INVITE_LIST_DETAIL);
    }

    // 同意（agree）或拒绝（disagree）
    private void operatePairApply(String operate) {
        // Saved before sending so the handler knows which action succeeded; a second tap before
        // the reply arrives overwrites it.
        this.operate = operate;
        String path = Config.URL + "/pets/api/pets/pets-api!operatePairApply";
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("operate", operate);
        // The id comes from the list item passed in, not from the detail reply.
        builder.add("pairApplyId", pairAplies.getId() + "");
        Request request = new Request.Builder().url(path).post(builder.build()).build();
        HttpUtils.post(mHandler, request, Contants.PAIRAPPLY_OPERATE);
    }
}
