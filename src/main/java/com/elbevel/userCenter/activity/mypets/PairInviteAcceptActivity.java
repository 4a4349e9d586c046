/*
 * Shows the pet pairing invitations the current user has received, in three tabs: agreed (status
 * 1,3), refused (2) and pending (0). Each of these posts a form request for one status to the
 * pair-applies endpoint: opening the screen, tapping a tab, pulling to refresh, and returning from
 * the detail screen. The reply arrives in mHandler, which parses it with Gson, swaps in the new
 * list and adapter, and shows or hides the empty-result view. The status field holds the selected
 * tab's filter so that a pull-to-refresh reloads the same tab. Tapping a row opens
 * PairInviteAcceptDetailActivity for that invitation, and the operateFlag it returns decides which
 * list is reloaded.
 */
package com.elbevel.userCenter.activity.mypets;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elbevel.application.MyApp;
import com.elbevel.base.BaseActivity;
import com.elbevel.base.BaseSwipeRefreshLayout;
import com.elbevel.config.Config;
import com.elbevel.pet.R;
import com.elbevel.userCenter.adapter.PairInviteSendAdapter;
import com.elbevel.userCenter.result.PairInviteListBean;
import com.fenlerio.configCacheUtils.ACache;
import com.fenlerio.mynetwork.NetWorkUtils;
import com.fenlerio.mytoast.ToastUtils;
import com.fenlerio.utils.HttpUtils;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

public class PairInviteAcceptActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_back;
    private TextView tv_title;
    private TextView tv_agree;
    private TextView tv_refuse;
    private TextView tv_noHandle;
    private TextView tv_agree_line;
    private TextView tv_refuse_line;
    private TextView tv_noHandle_line;
    private ImageView iv_remind_send1;
    private ImageView iv_remind_send2;
    private ImageView iv_remind_send3;

    private ListView lv_content;
    private LinearLayout ll_search_null;

    // 刷新样式
    private BaseSwipeRefreshLayout bs_refresh;
    private PairInviteSendAdapter adapter;

    // 动画刷新图片
    private ImageView refresh_anim;

    /**
     * Last successfully parsed reply, null until the first success. The row click reads
     * invitations from it by list position, which lines up with the rows because the adapter is
     * built from this same list.
     */
    private PairInviteListBean pairInviteListBean;

    private ACache mACache;
    /**
     * Filter of the selected tab, sent as the status parameter. onClick keeps it in step with the
     * highlighted tab and onRefresh reuses it; its starting value matches the list requested in
     * onCreate.
     */
    private String status = "1,3";  //1,3-同意;2不同意;0待处理

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status bar flag is applied only from API level 19 upward.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_pair_invite_send);

        mACache = ACache.get(this);
        initView();

        // mHandler closes this loading dialog on either a reply or an error.
        showLD("信息加载中，请稍等......");
        getPetsInviteList("1,3");
    }

    private void loadData() {

    }

    /**
     * Binds the views and wires the row click, pull-to-refresh and the four click listeners. It
     * must run before any request, because mHandler writes to lv_content, ll_search_null and
     * bs_refresh.
     */
    private void initView() {
        ll_search_null = (LinearLayout) findViewById(R.id.ll_search_null);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("收到的邀请");

        tv_agree = (TextView) findViewById(R.id.tv_agree);
        tv_refuse = (TextView) findViewById(R.id.tv_refuse);
        tv_noHandle = (TextView) findViewById(R.id.tv_noHandle);

        tv_agree_line = (TextView) findViewById(R.id.tv_agree_line);
        tv_refuse_line = (TextView) findViewById(R.id.tv_refuse_line);
        tv_noHandle_line = (TextView) findViewById(R.id.tv_noHandle_line);

        iv_remind_send1 = (ImageView) findViewById(R.id.iv_remind_send1);
        iv_remind_send2 = (ImageView) findViewById(R.id.iv_remind_send2);
        iv_remind_send3 = (ImageView) findViewById(R.id.iv_remind_send3);

        lv_content = (ListView) findViewById(R.id.lv_content);
        lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no network the detail screen is not opened. A tap before the first
                // successful load, while the bean is still null, does nothing.
                if (!NetWorkUtils.isNetworkConnect(PairInviteAcceptActivity.this)) {
                    ToastUtils.disPlayShortCenter(PairInviteAcceptActivity.this, "请检查网络连接");
                    return;
                } else if (pairInviteListBean!=null){
                    PairInviteListBean.PairAplies pairAplies= pairInviteListBean.getPairAplies().get(position);
                    // onActivityResult does not check request code 100; it reacts to any returned
                    // Intent.
                    startActivityForResult(new Intent(PairInviteAcceptActivity.this,PairInviteAcceptDetailActivity.class).putExtra("pairApliesBean",pairAplies),100);
                }
            }
        });
        bs_refresh = (BaseSwipeRefreshLayout) findViewById(R.id.bs_refresh);
        bs_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads whichever tab status last recorded, so refreshing the pending tab sends
                // status 0 again.
                showLD("信息加载中，请稍等......");
                getPetsInviteList(status);
            }
        });

        tv_back.setOnClickListener(this);
        tv_agree.setOnClickListener(this);
        tv_refuse.setOnClickListener(this);
        tv_noHandle.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                this.finish();
                break;
            // Each tab case shows only its own underline and colors its label with the highlight
            // color and the other two with the plain color. It then loads that tab's list and
            // records its filter in status.
            case R.id.tv_agree:
                tv_agree_line.setVisibility(View.VISIBLE);
                tv_refuse_line.setVisibility(View.INVISIBLE);
                tv_noHandle_line.setVisibility(View.INVISIBLE);
                tv_agree.setTextColor(Color.parseColor("#ff3702"));
                tv_refuse.setTextColor(Color.parseColor("#323232"));
                tv_noHandle.setTextColor(Color.parseColor("#323232"));
                showLD("信息加载中，请稍等......");
                getPetsInviteList("1,3");
                status = "1,3";
                break;
            case R.id.tv_refuse:
                tv_agree_line.setVisibility(View.INVISIBLE);
                tv_refuse_line.setVisibility(View.VISIBLE);
                tv_noHandle_line.setVisibility(View.INVISIBLE);
                tv_agree.setTextColor(Color.parseColor("#323232"));
                tv_refuse.setTextColor(Color.parseColor("#ff3702"));
                tv_noHandle.setTextColor(Color.parseColor("#323232"));
                showLD("信息加载中，请稍等......");
                getPetsInviteList("2");
                status = "2";
                break;
            case R.id.tv_noHandle:
                tv_agree_line.setVisibility(View.INVISIBLE);
                tv_refuse_line.setVisibility(View.INVISIBLE);
                tv_noHandle_line.setVisibility(View.VISIBLE);
                tv_agree.setTextColor(Color.parseColor("#323232"));
                tv_refuse.setTextColor(Color.parseColor("#323232"));
                tv_noHandle.setTextColor(Color.parseColor("#ff3702"));

                showLD("信息加载中，请稍等......");
                getPetsInviteList("0");
                status = "0";
                break;
            default:
                break;
        }
    }

    // 获取宠物配对邀请列表
    private void getPetsInviteList(String status){
        // The POST form carries the tab's status, a fixed type of 2 and the logged-in user's id;
        // for the pending tab the body holds status=0.
        String path = Config.URL + "/pets/api/pets/pets-api!getPairAplies";
        Map<String, String> params = new HashMap<String, String>();
        params.put("status", status);
        params.put("type", "2");
        params.put("userId", MyApp.getInstance().getUserId_2());
        FormEncodingBuilder builder = new FormEncodingBuilder();
        for ( Map.Entry<String, String> entry : params.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        final Request request = new Request.Builder().header("Cookie", "").url(path)
                .post(builder.build()).build();
        // HttpUtils runs the request and the outcome reaches mHandler as a message, handled in its
        // case 1 or case -1.
        HttpUtils.post(mHandler, request, 1);
    }


    /**
     * Created as a field on the main thread, so handleMessage runs there and may update views
     * directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    cancelLD();
                    String res = (String) msg.obj;
                    Log.i("zyr~~~~accept",res);
                    try
                    {
                        Gson gson = new Gson();
                        // Only a response whose flag is "success" replaces the bean.
                        PairInviteListBean bean = gson.fromJson(res, PairInviteListBean.class);
                        Log.i("zyr~~accept~~bean",bean.toString());
                        // A reply whose flag is anything other than success leaves the previous
                        // list and adapter on screen, though the refresh spinner is still stopped
                        // below.
                        if (bean.getFlag().equals("success")) {
                            pairInviteListBean = bean;

                            // A fresh adapter replaces the previous one on every successful reply
                            // rather than updating it in place.
                            adapter = new PairInviteSendAdapter(PairInviteAcceptActivity.this,pairInviteListBean.getPairAplies());
                            lv_content.setAdapter(adapter);
                            // An empty pairAplies list shows the no-result view in place of the
                            // rows.
                            if (pairInviteListBean.getPairAplies().size()==0) {
                                ll_search_null.setVisibility(View.VISIBLE);
                            } else {
                                ll_search_null.setVisibility(View.GONE);
                            }
                        }
                        bs_refresh.setRefreshing(false);
                    }
                    catch (Exception e)
                    {
                        // Any exception while parsing lands here, such as malformed JSON, or a
                        // null bean when Gson is given an empty body, which then fails at
                        // bean.toString().
                        Log.i("zyr~~send~~parse",e.toString());
                        e.printStackTrace();
                        bs_refresh.setRefreshing(false);
                        ToastUtils.disPlayShort(PairInviteAcceptActivity.this, "服务器异常");
                    }
                    break;
                case -1:
                    cancelLD();
                    bs_refresh.setRefreshing(false);
                    String res_error = (String) msg.obj;
                    // The network check comes first, so with no connection the toast asks to check
                    // the network even if the error was a timeout. Only the two exact timeout
                    // texts show the timeout toast; every other error text shows the server error
                    // toast.
                    if (!NetWorkUtils.isNetworkConnect(PairInviteAcceptActivity.this)) {
                        ToastUtils.disPlayShort(PairInviteAcceptActivity.this, "请检查网络连接");
                    } else if (res_error.equals("java.net.SocketTimeoutException: timeout")
                            || res_error.equals("java.net.SocketTimeoutException")) {
                        ToastUtils.disPlayShort(PairInviteAcceptActivity.this, "连接超时");
                    } else {
                        ToastUtils.disPlayShort(PairInviteAcceptActivity.this, "服务器异常");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a returned Intent triggers a reload. agree and disagree reload the pending list
        // (0), success reloads the agreed list (1,3), and an empty flag just closes the loading
        // dialog. Neither the tab highlight nor status is changed here.
        if (data != null) {
            String operateFlag = data.getStringExtra("operateFlag");
            showLD("信息加载中，请稍等......");
            switch (operateFlag){
                case "agree":
                    getPetsInviteList("0");
                    break;
                case "disagree":
                    getPetsInviteList("0");
                    break;
                case "success":
                    getPetsInviteList("1,3");
                    break;
                case "":
                    cancelLD();
                    break;
                default:
                    break;
            }
        }
    }
}
