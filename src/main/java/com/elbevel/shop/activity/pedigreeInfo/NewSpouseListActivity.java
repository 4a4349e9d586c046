/*
 * Shows the breeding partners of one pet in a list that can be pulled to refresh; the pet comes in
 * as the serialized "petsDetail" extra. onCreate reads the pet's id and posts it to the pair-list
 * endpoint. The HTTP helper answers through mHandler, which parses the JSON into PairBean and
 * gives the list a new adapter. Tapping a row opens NewReadSpouseInforActivity for that pair with
 * request code 10. When that screen returns, or the close button is pressed, this screen sets
 * result 10 and finishes. The pairs field is replaced by the handler and indexed by the row click
 * listener.
 */
package com.elbevel.shop.activity.pedigreeInfo;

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
import com.elbevel.userCenter.adapter.SpouseListAdapter;
import com.elbevel.userCenter.result.PairBean;
import com.elbevel.userCenter.result.PedigreeDetailBean;
import com.fenlerio.mynetwork.NetWorkUtils;
import com.fenlerio.mytoast.ToastUtils;
import com.fenlerio.utils.HttpUtils;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
* 编辑配种信息：配偶信息
* */
public class NewSpouseListActivity extends BaseActivity implements View.OnClickListener {

    private TextView mBackBtn,tv_close;
    private BaseSwipeRefreshLayout bs_refresh;
    private ListView lv_content;
    /**
     * petsId is read from the intent in onCreate and reused by pull-to-refresh; it stays 0 if the
     * extra could not be read.
     */
    private int petsId, mypetsex,petId;
    /**
     * Replaced as a whole on each successful load and indexed by the row click listener, so it
     * must match the rows the adapter shows.
     */
    private List<PairBean.Pair> pairs;
    private PedigreeDetailBean.Pets petsDetail;
    private SpouseListAdapter adapter,adapterchild;
    private String from;
    /**
     * Receives the HTTP helper's replies: what -1 carries the error text in obj, and what 1
     * carries the response body in obj and the request code in arg1.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int result = msg.what;
            switch (result) {

                // Both branches first close the loading dialog and stop the refresh spinner, so a
                // failed load does not leave them showing.
                case -1:
                    cancelLD();
                    bs_refresh.setRefreshing(false);
                    String res_error = (String) msg.obj;
                    // With a network, the error text picks the message; for example
                    // "java.net.SocketTimeoutException: timeout" shows the timeout toast and any
                    // other text the server-error toast. Without a network, the connection hint is
                    // shown instead.
                    if (NetWorkUtils.isNetworkConnect(NewSpouseListActivity.this)) {
                        if (res_error.equals("java.net.SocketTimeoutException: timeout") || res_error.equals("java.net.SocketTimeoutException")) {
                            ToastUtils.disPlayShort(NewSpouseListActivity.this, "连接超时");
                        } else {
                            ToastUtils.disPlayShort(NewSpouseListActivity.this, "服务器异常");
                        }
                    } else {
                        ToastUtils.disPlayShort(NewSpouseListActivity.this, "请检查网络连接");
                    }
                    break;
                case 1:
                    cancelLD();
                    bs_refresh.setRefreshing(false);
                    String tag = (String) msg.obj;
                    Log.i("tag", tag);
                    switch (msg.arg1) {
                        // 516 is the code readInfor sends with its request, so only pair-list
                        // replies are parsed here.
                        case 516:
                            try {
                                cancelLD();
                                // A body that fails to parse, or that has no pairs list, throws
                                // into the catch below, and the previous list stays on screen.
                                PairBean pairBean = new Gson().fromJson(tag, PairBean.class);
                                List<PairBean.Pair> newPairs = pairBean.getPairs();
                                Log.i("tag", newPairs.toString());
                                pairs = newPairs;
                                showListview(pairs);


                            } catch (Exception e) {
                                e.printStackTrace();
                                cancelLD();
                            }

                            break;
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // A translucent status bar is only requested from KitKat on; older versions keep the
        // default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_spouse_list);
        try {
            // If the extra is missing or is not a Pets, the exception is caught, no request is
            // sent, and the list stays empty.
            petsDetail = (PedigreeDetailBean.Pets) getIntent().getSerializableExtra("petsDetail");
            petsId = petsDetail.getId();
            mypetsex = petsDetail.getSex();
            readInfor(petsId + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        initView();

    }


    /**
     * Shows the loading dialog and posts petsId as a form field with request code 516; the handler
     * closes the dialog on either outcome.
     */
    private void readInfor(String petsId) {
        showLD(getResources().getString(R.string.showLD));

        String path = Config.GET_PAIRLIST;
        Map<String, String> params = new HashMap<>();
        params.put("petsId", petsId);

        FormEncodingBuilder builder = new FormEncodingBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        Request request = new Request.Builder().url(path).post(builder.build()).build();
        HttpUtils.post(mHandler, request, 516);
    }

    /**
     * 显示宠物列表
     * @param pairs*/

    private void showListview(List<PairBean.Pair> pairs) {

        // Each list received gets a new adapter, so the list shows and taps read the new rows.
        adapter = new SpouseListAdapter(this,pairs);

        lv_content.setAdapter(adapter);
    }

    private void initView() {
        mBackBtn = (TextView) findViewById(R.id.tv_back);
        tv_close = (TextView) findViewById(R.id.tv_close);
        mBackBtn.setOnClickListener(this);
        tv_close.setOnClickListener(this);
        lv_content=(ListView)findViewById(R.id.lv_content);

        lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                cancelLD();
                // position indexes pairs, the same list given to the adapter in showListview, so
                // the tapped row and the pair match.
                PairBean.Pair pair = pairs.get(position);
                // Request code 10 is the one onActivityResult handles to close this screen as
                // well.
                startActivityForResult(new Intent(NewSpouseListActivity.this, NewReadSpouseInforActivity.class)
                        .putExtra("petsDetail",petsDetail).putExtra("pairs",pair),10);
            }
        });

        bs_refresh = (BaseSwipeRefreshLayout) findViewById(R.id.bs_refresh);
        // Pull-to-refresh repeats the initial request, and the handler stops the spinner on
        // success or failure.
        bs_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                readInfor(petsId + "");

            }
        });
    }

    @Override
    public void onClick(View view) {
       // 一般控件的点击监听接口
        switch (view.getId()) {
            case R.id.tv_back:

                // Back finishes without setting a result, so the caller gets the default cancelled
                // result rather than 10.
                finish();
                break;

            case R.id.tv_close:
                // Close returns result code 10, the same code sent when the detail screen comes
                // back, so the caller can tell it apart from back.
                setResult(10);
                finish();
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            // Any return from the detail screen, whatever its resultCode, also closes this screen
            // with result 10.
            case 10:
                setResult(10);
                finish();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
