/*
 * Lists the children of a parent pair and lets the user open a child, link a child by code, or add
 * a new child. onCreate reads the pair and the current pet from the intent and calls readInfor.
 * readInfor posts the parent ids and delivers the reply to mHandler, which parses it into datas
 * and refreshes the list. Pull-to-refresh repeats the same request. Request 10, whether from a
 * child's detail or from AddpetActivity, makes this screen finish with result 10, so closing
 * propagates to the caller.
 */
package com.elbevel.userCenter.activity.mypets;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elbevel.base.BaseActivity;
import com.elbevel.base.BaseSwipeRefreshLayout;
import com.elbevel.config.Config;
import com.elbevel.pet.R;
import com.elbevel.userCenter.adapter.ChildListAdapter;
import com.elbevel.userCenter.result.ChildBean;
import com.elbevel.userCenter.result.PairBean;
import com.elbevel.userCenter.result.PedigreeDetailBean;
import com.elbevel.userCenter.result.Pets;
import com.fenlerio.mynetwork.NetWorkUtils;
import com.fenlerio.mytoast.ToastUtils;
import com.fenlerio.utils.HttpUtils;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//查看子女列表
public class ChildsListActivity extends BaseActivity implements View.OnClickListener {
    private TextView mBackBtn, tv_close;
    private TextView tv_guanlian, tv_addchilds;
    private BaseSwipeRefreshLayout bs_refresh;
    private ListView lv_content;
    /**
     * After the first load this same list instance is held by ChildListAdapter, so later loads
     * refill it in place rather than replacing it.
     */
    private List<ChildBean.Data> datas;
    private ChildListAdapter adapter;
    private String petsId = "";
    private int petId;//当前宠物的Id
    private int fatherId;//父亲Id
    private int motherId;//母亲Id
    /**
     * mypets is forwarded to ReadChildInforActivity. parent1 and parent2 are forwarded to
     * AddPetChildActivity and also decide the father and mother in onActivityResult.
     */
    private PedigreeDetailBean.Pets mypets;//当前宠物
    private PedigreeDetailBean.Pets parent1;
    private PairBean.Pair parent2;
    /**
     * These are filled only when GuanlianDialogActivity returns a code.
     */
    private String fatherPetPic,motherPetPic,fatherPetId,motherPetId,fatherPetName,motherPetName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_childs_list);
        initView();
        // The other extras are read and the list loaded only when "fatherId" is present. Otherwise
        // the list stays empty until a pull-to-refresh, which sends ids of 0. A missing "motherId"
        // also defaults to 0.
        if (getIntent() != null && getIntent().hasExtra("fatherId")) {//宠物父、母id
            mypets = (PedigreeDetailBean.Pets) getIntent().getSerializableExtra("mypets");
            fatherId = getIntent().getIntExtra("fatherId", 0);
            motherId = getIntent().getIntExtra("motherId", 0);
            parent1 = (PedigreeDetailBean.Pets) getIntent().getSerializableExtra("parent1");
            parent2 = (PairBean.Pair) getIntent().getSerializableExtra("parent2");
            readInfor();
        }
    }

    /**
     * Serves both the first load and pull-to-refresh. The ids go as form fields, where HashMap
     * order does not matter; for example, fatherId 12 and motherId 0 produce the fields
     * fatherId=12 and motherId=0. The tag 517 comes back in msg.arg1 of the success message.
     */
    private void readInfor() {
        showLD(getResources().getString(R.string.showLD));
        String path = Config.GET_CHILDS_LIST;
        Log.i("tag", "fatherId:" + fatherId);
        Log.i("tag", "motherId:" + motherId);
        Map<String, String> params = new HashMap<>();
        params.put("fatherId", "" + fatherId);
        params.put("motherId", "" + motherId);
        FormEncodingBuilder builder = new FormEncodingBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        Request request = new Request.Builder()
                .url(path)
                .post(builder.build())
                .build();
        HttpUtils.post(mHandler, request, 517);
    }

    /**
     * what -1 carries the error text in obj. what 1 carries the response body in obj and the
     * request tag in arg1.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    cancelLD();
                    bs_refresh.setRefreshing(false);
                    String res_error = (String) msg.obj;
                    if (NetWorkUtils.isNetworkConnect(ChildsListActivity.this)) {
                        // A timeout is recognised only by these exact strings. Any other error
                        // while connected shows a server-error toast, and no connection shows a
                        // network toast.
                        if (res_error.equals("java.net.SocketTimeoutException: timeout") || res_error.equals("java.net.SocketTimeoutException")) {
                            ToastUtils.disPlayShort(ChildsListActivity.this, "连接超时");
                        } else {
                            ToastUtils.disPlayShort(ChildsListActivity.this, "服务器异常");
                        }
                    } else {
                        ToastUtils.disPlayShort(ChildsListActivity.this, "请检查网络连接");
                    }
                    break;
                case 1:
                    cancelLD();
                    String tag = (String) msg.obj;
                    Log.i("tag", tag);
                    switch (msg.arg1) {
                        case 517:
                            bs_refresh.setRefreshing(false);
                            ChildBean childBean = new Gson().fromJson(tag, ChildBean.class);
                            Log.i("tag", childBean.toString());
                            List<ChildBean.Data> newDatas = childBean.getData();
                            // A null data list leaves the previous rows shown; the refresh spinner
                            // has already stopped.
                            if (newDatas != null) {
                                // The first reply's list becomes datas itself. Later replies are
                                // copied into it with clear and addAll, so the adapter keeps
                                // seeing the same instance.
                                if (datas == null) {
                                    datas = newDatas;
                                } else {
                                    datas.clear();
                                    datas.addAll(newDatas);
                                }
                                showListview();
                            }
                            Log.i("tag", tag);
                            break;
                    }
                    break;
            }
        }
    };

    /**
     * The adapter is built once, on the first successful load; after that only a change
     * notification is needed because datas is refilled in place.
     */
    private void showListview() {
        if (adapter == null) {
            adapter = new ChildListAdapter(this, datas);
            lv_content.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void initView() {
        tv_guanlian = (TextView) findViewById(R.id.tv_guanlian);
        tv_addchilds = (TextView) findViewById(R.id.tv_addchilds);
        tv_guanlian.setOnClickListener(this);
        tv_addchilds.setOnClickListener(this);
        mBackBtn = (TextView) findViewById(R.id.tv_back);
        tv_close = (TextView) findViewById(R.id.tv_close);
        mBackBtn.setOnClickListener(this);
        tv_close.setOnClickListener(this);
        lv_content = (ListView) findViewById(R.id.lv_content);
        lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {//点击查看详情
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Request 10 means that returning from the detail screen closes this list too.
                startActivityForResult(new Intent(ChildsListActivity.this, ReadChildInforActivity.class)
                        .putExtra("mypets", mypets)
                        .putExtra("datas", (Serializable) datas.get(position)), 10);
            }
        });
        bs_refresh = (BaseSwipeRefreshLayout) findViewById(R.id.bs_refresh);
        bs_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                readInfor();//刷新
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_close:
                setResult(10);
                finish();
                break;
            case R.id.tv_guanlian:
                // The two tabs swap highlight colours before each dialog opens, so the last tapped
                // tab stays marked.
                tv_guanlian.setBackgroundColor(getResources().getColor(R.color.main_color));
                tv_guanlian.setTextColor(getResources().getColor(R.color.white));
                tv_addchilds.setBackgroundColor(getResources().getColor(R.color.white));
                tv_addchilds.setTextColor(getResources().getColor(R.color.common_font_color));
                // Request 50 pairs with the result code 50 that GuanlianDialogActivity sets along
                // with the entered code.
                startActivityForResult(new Intent(ChildsListActivity.this,GuanlianDialogActivity.class),50);
                break;
            case R.id.tv_addchilds:
                tv_addchilds.setBackgroundColor(getResources().getColor(R.color.main_color));
                tv_addchilds.setTextColor(getResources().getColor(R.color.white));
                tv_guanlian.setBackgroundColor(getResources().getColor(R.color.white));
                tv_guanlian.setTextColor(getResources().getColor(R.color.common_font_color));
                // Request 51 has no branch in onActivityResult below.
                startActivityForResult(new Intent(ChildsListActivity.this, AddPetChildActivity.class)
                        .putExtra("parent1", parent1)
                        .putExtra("parent2", parent2),51);//添加子女
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 10 closes this screen with result 10 whatever the returned result code. The
        // request 50 check below runs independently.
        if(requestCode==10){
            setResult(10);
            finish();
        }
        if(requestCode==50&&resultCode==50){
            String code=data.getStringExtra("code");
            // A sex of 0 makes parent1 the father and parent2 the mother, and any other value
            // swaps them. For example, if parent1 has sex 1, parent2's picture, name and id fill
            // the father fields.
            if(parent1.getSex()==0){
                fatherPetPic=parent1.getHeadPic();
                motherPetPic=parent2.getHeadPic();
                fatherPetName=parent1.getName();
                motherPetName=parent2.getName();
                fatherPetId=parent1.getId()+"";
                motherPetId=parent2.getId()+"";
            }else{
                fatherPetPic=parent2.getHeadPic();
                motherPetPic=parent1.getHeadPic();
                fatherPetName=parent2.getName();
                motherPetName=parent1.getName();
                fatherPetId=parent2.getId()+"";
                motherPetId=parent1.getId()+"";
            }
            Pets pets=new Pets();
            pets.setFatherPetPic(fatherPetPic);
            pets.setMotherPetPic(motherPetPic);
            pets.setMotherPetName(motherPetName);
            pets.setFatherPetName(fatherPetName);
            pets.setFatherId(fatherPetId);
            pets.setMotherId(motherPetId);
            // The linking code goes on as "key". Request 10 makes this screen close once
            // AddpetActivity returns.
            startActivityForResult(new Intent(this,AddpetActivity.class)
                .putExtra("pets",pets)
                .putExtra("key",code),10);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
