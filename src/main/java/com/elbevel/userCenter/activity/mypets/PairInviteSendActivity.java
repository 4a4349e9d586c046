/*
 * Shows the current user's sent pairing invitations in a list filtered by one of three status
 * tabs, and opens a detail screen for a tapped entry. Each load goes through getPetsInviteList,
 * which posts a form request with mHandler, and the handler reads the reply. A successful parse
 * replaces pairInviteListBean, rebuilds the adapter and toggles the empty-list hint. The status
 * field remembers the active tab's filter, so pull-to-refresh and the reload after returning from
 * the detail screen repeat the same query. The loading dialog opened with showLD before each
 * request is closed in both handler branches.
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

public class PairInviteSendActivity extends BaseActivity implements View.OnClickListener{

    private ACache mACache;

    private TextView tv_back,tv_agree,tv_refuse,tv_noHandle,tv_agree_line,tv_refuse_line,tv_noHandle_line;

    private ImageView iv_remind_send1,iv_remind_send2,iv_remind_send3;

    private LinearLayout ll_search_null;

    private ListView lv_content;

    private BaseSwipeRefreshLayout bs_refresh;

    private PairInviteSendAdapter adapter;

    //下拉刷新动画及图标
    private ImageView refresh_anim;

    /**
     * Last successfully parsed reply. Item clicks index into its list, which is the same list the
     * current adapter was built from, so the two stay in step. It is null until the first
     * successful load, and clicks do nothing before then.
     */
    private PairInviteListBean pairInviteListBean;

    /**
     * Server filter for the active tab. It starts as "1,3", the agreed filter according to
     * getPetsInviteList's comment, so the first load from onCreate fetches agreed invitations.
     */
    private String status="1,3";

    /**
     * Receives request results. what -1 carries a failure text and what 1 a response body. Both
     * branches close the loading dialog and stop the refresh spinner, so neither stays up after a
     * reply.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case -1:
                    cancelLD();
                    bs_refresh.setRefreshing(false);
                    String res_error=(String)msg.obj;
                    // A timeout is recognised only by comparing the error text with two exact
                    // exception strings. Any other text while the network is connected is shown as
                    // a server error.
                    if (NetWorkUtils.isNetworkConnect(PairInviteSendActivity.this)) {
                        //网络连接，服务器错误
                        if(res_error.equals("java.net.SocketTimeoutException: timeout") || res_error.equals("java.net.SocketTimeoutException"))
                            ToastUtils.disPlayShort(PairInviteSendActivity.this, "连接超时");
                        else
                            ToastUtils.disPlayShort(PairInviteSendActivity.this, "服务器异常");
                    } else {
                        //无网络连接
                        ToastUtils.disPlayShort(PairInviteSendActivity.this, "请检查网络连接");
                    }
                    break;
                case 1:
                    cancelLD();
                    String res=(String)msg.obj;
                    Log.i("zyr~~~~send", res);
                    try {
                        Gson gson=new Gson();
                        PairInviteListBean bean=gson.fromJson(res, PairInviteListBean.class);
                        // A reply whose flag is not "success" leaves the previous list and adapter
                        // in place and shows no message.
                        if(bean.getFlag().equals("success")){
                            pairInviteListBean=bean;
                            // A new adapter is built for each reply instead of updating the old
                            // one, so the list shows exactly the latest query's entries.
                            adapter=new PairInviteSendAdapter(PairInviteSendActivity.this, pairInviteListBean.getPairAplies());
                            lv_content.setAdapter(adapter);
                            if(pairInviteListBean.getPairAplies().size()==0) {
                                //列表为空时显示提示
                                ll_search_null.setVisibility(View.VISIBLE);
                            }else ll_search_null.setVisibility(View.GONE);
                        }
                        bs_refresh.setRefreshing(false);
                    }catch (Exception e){
                        // Malformed JSON, a null flag or a null list all end here through the
                        // exception they raise, and the user sees a server error.
                        Log.i("zyr~~send~~parse", e.toString());
                        bs_refresh.setRefreshing(false);
                        ToastUtils.disPlayShort(PairInviteSendActivity.this, "服务器异常");
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_pair_invite_send);
        mACache=ACache.get(this);
        Log.i("zyr~~userId", MyApp.getInstance().getUserId_2());
        initView();
        //获取交配邀请列表
        showLD("信息加载中，请稍等......");
        getPetsInviteList(status);
    }

    private void loadData() {

    }

    private void initView(){
        ll_search_null=(LinearLayout)findViewById(R.id.ll_search_null);
        tv_back=(TextView)findViewById(R.id.tv_back);//标题-返回
        tv_agree=(TextView)findViewById(R.id.tv_agree);//同意
        tv_refuse=(TextView)findViewById(R.id.tv_refuse);//拒绝
        tv_noHandle=(TextView)findViewById(R.id.tv_noHandle);//未处理
        tv_agree_line=(TextView)findViewById(R.id.tv_agree_line);//同意-下方横线
        tv_refuse_line=(TextView)findViewById(R.id.tv_refuse_line);//拒绝-下方横线
        tv_noHandle_line=(TextView)findViewById(R.id.tv_noHandle_line);//未处理-下方横线
        iv_remind_send1=(ImageView)findViewById(R.id.iv_remind_send1);
        iv_remind_send2=(ImageView)findViewById(R.id.iv_remind_send2);
        iv_remind_send3=(ImageView)findViewById(R.id.iv_remind_send3);
        lv_content=(ListView)findViewById(R.id.lv_content);
        // The network is checked before the detail screen opens. The tapped position indexes
        // pairInviteListBean's list, the same list given to the adapter. Request code 101 is not
        // checked in onActivityResult, which reacts to any result that carries data.
        lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(!NetWorkUtils.isNetworkConnect(PairInviteSendActivity.this)){
                    ToastUtils.disPlayShortCenter(PairInviteSendActivity.this, "请检查网络连接");
                    return;
                }
                if(pairInviteListBean!=null){
                    PairInviteListBean.PairAplies pairAplies= pairInviteListBean.getPairAplies().get(position);
                    //到邀请详情界面
                    startActivityForResult(new Intent(PairInviteSendActivity.this, PairInviteSendDetailActivity.class).putExtra("pairApliesBean", pairAplies),101);
                }
            }
        });
        bs_refresh=(BaseSwipeRefreshLayout)findViewById(R.id.bs_refresh);
        // Pull-to-refresh repeats the query for the tab stored in status, not the default one.
        bs_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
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
        // Each tab case highlights its own label and underline in #ff3702, greys the other two
        // with #323232, reloads with that tab's filter and stores the filter in status. Later
        // refreshes and reloads then match the visible tab.
        switch (v.getId()){
            case R.id.tv_back://标题-返回
                finish();
                break;
            case R.id.tv_noHandle://未处理
                tv_agree_line.setVisibility(View.INVISIBLE);
                tv_refuse_line.setVisibility(View.INVISIBLE);
                tv_noHandle_line.setVisibility(View.VISIBLE);
                tv_agree.setTextColor(Color.parseColor("#323232"));
                tv_refuse.setTextColor(Color.parseColor("#323232"));
                tv_noHandle.setTextColor(Color.parseColor("#ff3702"));
                //获取未处理信件
                showLD("信息加载中，请稍等......");
                getPetsInviteList("0");
                // status is written after the request is sent. getPetsInviteList takes its filter
                // as a parameter, so this order does not change the current request.
                status="0";
                break;
            case R.id.tv_agree://同意
                tv_agree_line.setVisibility(View.VISIBLE);
                tv_refuse_line.setVisibility(View.INVISIBLE);
                tv_noHandle_line.setVisibility(View.INVISIBLE);
                tv_agree.setTextColor(Color.parseColor("#ff3702"));
                tv_refuse.setTextColor(Color.parseColor("#323232"));
                tv_noHandle.setTextColor(Color.parseColor("#323232"));
                //获取同意信件
                showLD("信息加载中，请稍等......");
                getPetsInviteList("1,3");
                status="1,3";
                break;
            case R.id.tv_refuse://拒绝
                tv_agree_line.setVisibility(View.INVISIBLE);
                tv_refuse_line.setVisibility(View.VISIBLE);
                tv_noHandle_line.setVisibility(View.INVISIBLE);
                tv_agree.setTextColor(Color.parseColor("#323232"));
                tv_refuse.setTextColor(Color.parseColor("#ff3702"));
                tv_noHandle.setTextColor(Color.parseColor("#323232"));
                //获取拒绝信件
                showLD("信息加载中，请稍等......");
                getPetsInviteList("2");
                status="2";
                break;
        }
    }

    //获取交配邀请列表，信件状态：0未处理，1,3同意，2拒绝
    private void getPetsInviteList(String status) {
        // Posts status, type "1" and the current user id as form fields. The parameter shadows the
        // status field, so each caller chooses the filter explicitly. The reply is read in
        // mHandler, which is handed to HttpUtils.post.
        String path= Config.URL+"/pets/api/pets/pets-api!getPairAplies";
        Map<String,String> params=new HashMap<String,String>();
        params.put("status", status);
        params.put("type", "1");
        params.put("userId", MyApp.getInstance().getUserId_2());
        FormEncodingBuilder builder=new FormEncodingBuilder();
        for(Map.Entry<String,String> entry:params.entrySet())
            builder.add(entry.getKey(), entry.getValue());
        Request request=new Request.Builder().header("Cookie", "").url(path).post(builder.build()).build();
        HttpUtils.post(mHandler, request, 1);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // The detail screen returns operateFlag "success" after a confirmed pairing, which reloads
        // the current tab, or "" otherwise, which only closes the dialog. showLD runs before the
        // switch, so each handled flag must close it, either directly or through the reload's
        // reply.
        if(data!=null){
            String operateFlag=data.getStringExtra("operateFlag");
            showLD("信息加载中，请稍等......");
            switch (operateFlag){
                case "success":
                    //操作成功，重新加载列表
                    getPetsInviteList(status);
                    break;
                case "":
                    //未操作成功，关闭加载框
                    cancelLD();
                    break;
            }
        }
    }
}
