/*
 * Shows one sent pairing invitation, received as a serialized PairAplies extra, and lets the
 * sender confirm an invitation the other side has agreed to. onCreate reads the entry's status to
 * choose which labels and buttons initView shows. It then requests full details, and the reply
 * fills in both pets' pictures and names. Both requests share mHandler and are told apart by
 * msg.arg1: 2 for details and 3 for the confirm call. The success flag records a confirmed
 * pairing, so leaving through the back label or the back key returns operateFlag "success", and
 * the list screen reloads.
 */
package com.elbevel.userCenter.activity.mypets;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PairInviteSendDetailActivity extends BaseActivity implements View.OnClickListener{

    private TextView tv_back,tv_petName1,tv_petName2,tv_text_flag,tv_send_flag,tv_explain,tv_btn,
            tv_btn_submited,tv_refuse_btn,tv_agree_btn;//1.0:返回,2.0:灰色按钮,3.0:橙色按钮(申请状态),4.0:宠物名1,5.0:宠物名2,6.0:同意拒绝橙色状态
    private CircleImageView iv_pet1,iv_pet2;

    private String status="0";//0：待处理，1：同意，2：拒绝，3：已提交确认
    private boolean success=false;//是否操作成功

    /**
     * Parsed detail reply. It is only read inside the handler's arg1 case 2.
     */
    private PairInviteListDetailBean pairInviteListDetailBean;

    /**
     * Entry passed from the list screen. Its id keys both the detail request and the confirm
     * request.
     */
    private PairInviteListBean.PairAplies pairAplies;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_pair_invite_send_detail);
        // Reads the entry put under "pairApliesBean" by the list screen. Its numeric status is
        // turned into text so that the string switch in initView can match "0" to "3".
        pairAplies=(PairInviteListBean.PairAplies)getIntent().getSerializableExtra("pairApliesBean");
        status=pairAplies.getStatus()+"";
        //邀请详情
        showLD("信息加载中，请稍等......");
        // initView must run before this reply is handled, because the handler writes to iv_pet1,
        // iv_pet2 and the two name labels that initView assigns.
        getPetsInviteListItemDetail(pairAplies.getId()+"");
        initView();
    }

    private void initView() {
        tv_back=(TextView)findViewById(R.id.tv_back);//1.0:返回
        iv_pet1=(CircleImageView)findViewById(R.id.iv_pet1);
        iv_pet2=(CircleImageView)findViewById(R.id.iv_pet2);
        // The border fields are set directly on both CircleImageViews, giving each picture an
        // orange ring of thickness 15.
        iv_pet1.mBorderColor= Color.parseColor("#ff9900");
        iv_pet2.mBorderColor=Color.parseColor("#ff9900");
        iv_pet1.mBorderThickness=15;
        iv_pet2.mBorderThickness=15;
        tv_petName1=(TextView)findViewById(R.id.tv_petName1);//4.0:宠物名1
        tv_petName2=(TextView)findViewById(R.id.tv_petName2);//5.0:宠物名2
        tv_text_flag=(TextView)findViewById(R.id.tv_text_flag);
        tv_send_flag=(TextView)findViewById(R.id.tv_send_flag);
        tv_explain=(TextView)findViewById(R.id.tv_explain);
        tv_btn=(TextView)findViewById(R.id.tv_btn);//3.0:橙色按钮(申请状态)
        tv_btn_submited=(TextView)findViewById(R.id.tv_btn_submited);//2.0:灰色按钮
        tv_refuse_btn=(TextView)findViewById(R.id.tv_refuse_btn);//未使用
        tv_agree_btn=(TextView)findViewById(R.id.tv_agree_btn);//未使用

        tv_back.setOnClickListener(this);
        tv_btn.setOnClickListener(this);
        tv_refuse_btn.setOnClickListener(this);
        tv_agree_btn.setOnClickListener(this);

        // Four statuses choose the layout. Status 1 (agreed, not yet confirmed) is the only one
        // that shows the orange confirm button. Status 3 shows the same agreed text with the grey
        // submitted button instead. Statuses 0 and 2 hide all buttons. Any other value leaves the
        // layout's own defaults.
        switch (status){
            case "0":
                tv_text_flag.setText("等待对方回应");
                tv_send_flag.setBackgroundResource(R.drawable.wd_yq_wait_send);
                tv_btn.setVisibility(View.GONE);
                tv_btn_submited.setVisibility(View.GONE);
                tv_explain.setVisibility(View.GONE);
                tv_refuse_btn.setVisibility(View.GONE);
                tv_agree_btn.setVisibility(View.GONE);
                break;
            case "1":
                tv_text_flag.setText("对方同意邀请");
                tv_send_flag.setBackgroundResource(R.drawable.wd_yq_agree);
                tv_btn.setEnabled(true);
                tv_btn.setVisibility(View.VISIBLE);
                tv_btn_submited.setVisibility(View.GONE);
                tv_explain.setVisibility(View.VISIBLE);
                tv_refuse_btn.setVisibility(View.GONE);
                tv_agree_btn.setVisibility(View.GONE);
                break;
            case "2":
                tv_text_flag.setText("对方拒绝邀请");
                tv_send_flag.setBackgroundResource(R.drawable.wd_yq_refuse);
                tv_btn.setVisibility(View.GONE);
                tv_btn_submited.setVisibility(View.GONE);
                tv_explain.setVisibility(View.GONE);
                tv_refuse_btn.setVisibility(View.GONE);
                tv_agree_btn.setVisibility(View.GONE);
                break;
            case "3":
                tv_text_flag.setText("对方同意邀请");
                tv_send_flag.setBackgroundResource(R.drawable.wd_yq_agree);
                tv_btn.setVisibility(View.GONE);
                tv_btn_submited.setVisibility(View.VISIBLE);
                tv_explain.setVisibility(View.VISIBLE);
                tv_refuse_btn.setVisibility(View.GONE);
                tv_agree_btn.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                // An empty flag means nothing was confirmed, and the list screen then only closes
                // its loading dialog.
                String operateFlag="";
                if(success) operateFlag="success";
                setResult(RESULT_OK, new Intent().putExtra("operateFlag", operateFlag));
                finish();
                break;
            // Reachable only while tv_btn is visible: for status 1, until a confirm request
            // succeeds and hides it.
            case R.id.tv_btn://确认同意交配
                showLD("信息加载中，请稍等......");
                operatePairApply();
                break;
        }
    }

    //按返回键时设置回调参数
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key returns the same result as the back label, so the list screen learns of a
        // confirmation whichever way the user leaves.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            String operateFlag="";
            if(success) operateFlag="success";
            setResult(RESULT_OK, new Intent().putExtra("operateFlag", operateFlag));
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * what -1 reports failures from both requests in the same way. what 1 branches on arg1, which
     * matches the tag passed to HttpUtils.post: 2 for details and 3 for confirm.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case -1:
                    cancelLD();
                    String res_error=(String)msg.obj;
                    if (NetWorkUtils.isNetworkConnect(PairInviteSendDetailActivity.this)) {
                        //网络连接，服务器错误
                        if(res_error.equals("java.net.SocketTimeoutException: timeout") || res_error.equals("java.net.SocketTimeoutException"))
                            ToastUtils.disPlayShort(PairInviteSendDetailActivity.this, "连接超时");
                        else
                            ToastUtils.disPlayShort(PairInviteSendDetailActivity.this, "服务器异常");
                    } else {
                        //无网络连接
                        ToastUtils.disPlayShort(PairInviteSendDetailActivity.this, "请检查网络连接");
                    }
                    break;
                case 1:
                    String res=(String)msg.obj;
                    switch (msg.arg1){
                        //获取邀请详情
                        case 2:
                            cancelLD();
                            Log.i("zyr~~send~~detail", res);
                            try {
                                Gson gson=new Gson();
                                pairInviteListDetailBean=gson.fromJson(res, PairInviteListDetailBean.class);
                                // The null check covers an empty reply, which Gson parses to null.
                                if(pairInviteListDetailBean!=null && pairInviteListDetailBean.getFlag().equals("success")){
                                    PairInviteListDetailBean.PairApply pairApply=pairInviteListDetailBean.getPairApply();
                                    if(pairApply!=null){
                                        if(pairApply.getFromHeadPic().contains("http://") && pairApply.getToHeadPic().contains("http://")){
                                            //头像为完整地址
                                            Picasso.with(PairInviteSendDetailActivity.this)
                                                    .load(pairApply.getFromHeadPic())
                                                    .resize(600, 600)
                                                    .centerCrop()
                                                    .placeholder(R.drawable.wd_pet_touxiang)
                                                    .error(R.drawable.wd_pet_touxiang)
                                                    .into(iv_pet1);
                                            Picasso.with(PairInviteSendDetailActivity.this)
                                                    .load(pairApply.getToHeadPic())
                                                    .resize(600, 600)
                                                    .centerCrop()
                                                    .placeholder(R.drawable.wd_pet_touxiang)
                                                    .error(R.drawable.wd_pet_touxiang)
                                                    .into(iv_pet2);
                                        }else{
                                            //头像可能为相对路径，按需拼接图片前缀
                                            Picasso.with(PairInviteSendDetailActivity.this)
                                                    .load(headPicUrl(pairApply.getFromHeadPic()))
                                                    .resize(600, 600)
                                                    .centerCrop()
                                                    .placeholder(R.drawable.wd_pet_touxiang)
                                                    .error(R.drawable.wd_pet_touxiang)
                                                    .into(iv_pet1);
                                            Picasso.with(PairInviteSendDetailActivity.this)
                                                    .load(headPicUrl(pairApply.getToHeadPic()))
                                                    .resize(600, 600)
                                                    .centerCrop()
                                                    .placeholder(R.drawable.wd_pet_touxiang)
                                                    .error(R.drawable.wd_pet_touxiang)
                                                    .into(iv_pet2);
                                        }
                                        // Names are set only when the reply carries a pair apply.
                                        // A failed or empty reply leaves the layout's defaults and
                                        // shows no message.
                                        tv_petName1.setText(pairApply.getFromPetName());
                                        tv_petName2.setText(pairApply.getToPetName());
                                    }
                                }
                            }catch (Exception e){
                                // A parse failure or a missing picture path raises an exception
                                // that is only logged, so the screen keeps its placeholders.
                                Log.i("zyr~~send~~parse", e.toString());
                                e.printStackTrace();
                            }
                            break;
                        //确认交配
                        case 3:
                            cancelLD();
                            Log.i("zyr~~send~~operate", res);
                            try {
                                JSONObject obj=new JSONObject(res);
                                // On success, the orange button is swapped for the grey submitted
                                // one, the same layout as status 3. getString throws JSONException
                                // if flag is missing.
                                if(obj.getString("flag").equals("success")){
                                    // success stays true for the rest of this screen, so a later
                                    // exit through either back path reports the confirmation.
                                    success=true;
                                    ToastUtils.disPlayShortCenterWithImage(PairInviteSendDetailActivity.this, "确认交配成功", true);
                                    tv_btn.setVisibility(View.GONE);
                                    tv_btn_submited.setVisibility(View.VISIBLE);
                                }else ToastUtils.disPlayShortCenterWithImage(PairInviteSendDetailActivity.this, obj.optString("message").equals("")?"提交失败":obj.optString("message"), false);
                            } catch (JSONException e) {
                                // Malformed JSON or a missing flag shows a generic failure. The
                                // orange button stays visible, so the user can submit again.
                                e.printStackTrace();
                                ToastUtils.disPlayShortCenterWithImage(PairInviteSendDetailActivity.this, "提交失败", false);
                            }
                            break;
                    }
                    break;
            }
        }
    };

    //获取邀请详情
    private void getPetsInviteListItemDetail(String pairApplyId) {
        // Sends only the invitation id. The tag 2 below routes the reply to the handler's arg1
        // case 2.
        String path= Config.URL+"/pets/api/pets/pets-api!getPairApplyInfo";
        Map<String,String> params=new HashMap<String,String>();
        params.put("pairApplyId", pairApplyId);
        Log.i("zyr~~pairApplyId", pairApplyId);
        FormEncodingBuilder builder=new FormEncodingBuilder();
        for(Map.Entry<String,String> entry:params.entrySet())
            builder.add(entry.getKey(), entry.getValue());
        Request request=new Request.Builder().header("Cookie", "").url(path).post(builder.build()).build();
        HttpUtils.post(mHandler, request, 2);
    }

    //确认交配
    private void operatePairApply() {
        // This call only ever sends operate "success", the confirm action. The tag 3 below routes
        // the reply to the handler's arg1 case 3.
        String path= Config.URL+"/pets/api/pets/pets-api!operatePairApply";
        Map<String,String> params=new HashMap<String,String>();
        params.put("operate", "success");//操作类型：确认交配
        params.put("pairApplyId", pairAplies.getId()+"");//交配申请id
        FormEncodingBuilder builder=new FormEncodingBuilder();
        for(Map.Entry<String,String> entry:params.entrySet())
            builder.add(entry.getKey(), entry.getValue());
        Request request=new Request.Builder().header("Cookie", "").url(path).post(builder.build()).build();
        HttpUtils.post(mHandler, request, 3);
    }

    //完整地址原样使用，相对路径拼接图片前缀
    private String headPicUrl(String pic) {
        if(pic.contains("http://") || pic.contains("https://")) return pic;
        return Config.URL_IMAGE_PRE+pic;
    }
}
