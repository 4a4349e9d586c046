/*
 * Lists the current user's pet transfer records in pages of ten, with pull-to-refresh and pull-up
 * loading, and opens TranserDetailActivity for a tapped record. Every fetch goes through
 * getPetsList, which posts limit, offset and user id to Config.TRANSFER_HISTORY. mHandler parses
 * the reply with Gson, appends the page to rowsList and rebuilds the adapter over it. offset,
 * listSize and rowsList are the paging state shared by the refresh and load listeners and the
 * handler.
 */
package com.elbevel.userCenter.activity.mypets;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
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
import com.elbevel.base.MyBaseAdapter;
import com.elbevel.config.Config;
import com.elbevel.pet.R;
import com.elbevel.shop.result.TranserHistoryBean;
import com.elbevel.userCenter.result.PetListBean;
import com.fenlerio.logUtils.LogUtil;
import com.fenlerio.mynetwork.NetWorkUtils;
import com.fenlerio.mytoast.ToastUtils;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TranserHistoryActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 顶部返回按钮
     */
    private TextView mBackButton;

    /**
     * 无数据时显示的布局
     */
    private LinearLayout ll_search_null;

    /**
     * Holds every row loaded so far across pages; the adapter and the item click handler both
     * index into it.
     */
    private List<TranserHistoryBean.Row> rowsList = new ArrayList<TranserHistoryBean.Row>();

    /**
     * 转让记录列表
     */
    private ListView lv_content;

    /**
     * 要获取的条数
     */
    private int limit = 10;

    /**
     * 开始的位置
     */
    private int offset = 0;

    /**
     * 下拉刷新布局
     */
    private BaseSwipeRefreshLayout bs_refresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_transer_history);
        initialization();
        getPetsList(limit, offset);
    }

    /**
     * 获得控件
     */
    private void initialization() {
        //无数据时显示
        ll_search_null = (LinearLayout) findViewById(R.id.ll_search_null);

        //转让记录列表
        lv_content = (ListView) findViewById(R.id.lv_content);

        // 顶部返回按钮
        mBackButton = (TextView) findViewById(R.id.petlist_back);
        mBackButton.setOnClickListener(this);
        bs_refresh = (BaseSwipeRefreshLayout) findViewById(R.id.bs_refresh);

        // 下拉刷新
        bs_refresh
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // A refresh resets all paging state and empties the list on screen before
                        // asking again for the first page.
                        listSize = 0;
                        rowsList.clear();
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                        offset = 0;
                        getPetsList(limit, offset);

                    }
                });

        // 上拉加载更多
        bs_refresh.setOnLoadListener(new BaseSwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // listSize is the row count at the previous load request, so equality means the
                // last page added nothing. Example: with 10 rows, a load sets listSize 10 and
                // offset 10; a page of 3 makes 13; a later empty page leaves 13 equal to 13, which
                // stops loading. An empty first page also stops it, since 0 equals 0.
                if (rowsList.size() == listSize) {
                    ToastUtils.disPlayShortCenter(TranserHistoryActivity.this, "没有更多数据了");
                } else {
                    listSize = rowsList.size();
                    offset = listSize;
                    getPetsList(limit, offset);
                }

            }
        });

    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Stops the refresh spinner for every message, success or failure, before it is
            // dispatched.
            if (bs_refresh != null)
                bs_refresh.setRefreshing(false);
            switch (msg.what) {
                case 1:
                    cancelLD();
                    switch (msg.arg1) {
                        // 转让宠物记录
                        case 1653:
                            String res = (String) msg.obj;
                            try {
                                Gson gson = new Gson();
                                transerHistoryBean = gson.fromJson(res, TranserHistoryBean.class);
                                // A null bean or row list leaves rowsList and the screen
                                // unchanged; a JSON parse failure lands in the catch with the same
                                // effect.
                                if (transerHistoryBean != null && transerHistoryBean.getRow() != null) {
                                    rowsList.addAll(transerHistoryBean.getRow());
                                    if (rowsList.size() == 0) {
                                        ToastUtils.disPlayShortCenter(TranserHistoryActivity.this, "没有获取到任何数据");
                                    }
                                    // A new adapter is built over the whole list on each page,
                                    // which resets the scroll position, so the next line moves it
                                    // back near the new rows.
                                    adapter = new MyAdapter(TranserHistoryActivity.this, rowsList);
                                    lv_content.setAdapter(adapter);
                                    // Example: with 10 rows held and a page of 5 arriving, the
                                    // count is 15 and the selection is 15 - 1 - 5 = 9, the last
                                    // row of the earlier data.
                                    lv_content.setSelection(adapter.getCount() - 1
                                            - transerHistoryBean.getRow().size());
                                    LogUtil.logWrite("TAG", transerHistoryBean.toString());
                                    lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            // position indexes rowsList, which is the adapter's
                                            // data, and the row's id is passed as "Id", the extra
                                            // TranserDetailActivity reads.
                                            startActivity(new Intent(TranserHistoryActivity.this, TranserDetailActivity.class)
                                                            .putExtra("Id", rowsList.get(position).getId())
                                            );
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                    break;
                case -1:
                    cancelLD();
                    // The request failed; msg.obj carries the error text, which is compared
                    // against two exact timeout strings to pick the toast.
                    bs_refresh.setRefreshing(false);
                    String res_error = (String) msg.obj;
                    if (NetWorkUtils.isNetworkConnect(TranserHistoryActivity.this)) {
                        if (res_error.equals("java.net.SocketTimeoutException: timeout") || res_error.equals("java.net.SocketTimeoutException")) {
                            ToastUtils.disPlayShort(TranserHistoryActivity.this, "连接超时");
                        } else {
                            ToastUtils.disPlayShort(TranserHistoryActivity.this, "服务器异常");
                        }
                    } else
                        ToastUtils.disPlayShort(TranserHistoryActivity.this, "请检查网络连接");
                    break;
            }
        }
    };

    private MyAdapter adapter;
    private TranserHistoryBean transerHistoryBean;
    private PetListBean petListBean;
    private int listSize = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.petlist_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * The tag 1653 returns in msg.arg1 and routes the reply to the parsing branch of mHandler;
     * userId comes from MyApp.
     */
    private void getPetsList(int limit, int offset) {
        showLD("信息加载中，请稍等......");
        Map<String, String> params = new HashMap<String, String>();
        params.put("limit", limit+"");
        params.put("offset", offset+"");
        params.put("userId", MyApp.getInstance().getUserId_2());
        postString(Config.TRANSFER_HISTORY, params, mHandler, 1653);
    }

    /**
     * Binds one transfer row to item_transer_history: pet head picture, name, breed name and sex
     * icon.
     */
    class MyAdapter extends MyBaseAdapter {

        public MyAdapter(Context context, List list) {
            super(context, list);
        }

        @Override
        public int itemLayoutRes() {
            return R.layout.item_transer_history;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent, ViewHolder holder) {
            ImageView iv_petHeadImage, iv_petSex;
            TextView tv_petName, tv_petType;

            // Each child is fetched through holder.obtainView from convertView, and convertView
            // itself is returned as the row.
            iv_petHeadImage = (ImageView) holder.obtainView(convertView, R.id.iv_petHeadImage);
            iv_petSex = (ImageView) holder.obtainView(convertView, R.id.iv_petSex);
            tv_petName = (TextView) holder.obtainView(convertView, R.id.tv_petName);
            tv_petType = (TextView) holder.obtainView(convertView, R.id.tv_petType);

            TranserHistoryBean.Row item = (TranserHistoryBean.Row) getItem(position);
            // A value beginning with "http:" is loaded as given; any other value is treated as a
            // path and prefixed with Config.URL. Either way the image is resized to 600 by 600,
            // center-cropped, and shows wd_user_nor while loading or on error.
            if (item.getHeadPic().startsWith("http:")) {
                Picasso.with(mContext).load(item.getHeadPic()).resize(600, 600).centerCrop()
                        .placeholder(R.drawable.wd_user_nor).error(R.drawable.wd_user_nor).into(iv_petHeadImage);
            } else {
                Picasso.with(mContext).load(Config.URL + item.getHeadPic()).resize(600, 600).centerCrop()
                        .placeholder(R.drawable.wd_user_nor).error(R.drawable.wd_user_nor).into(iv_petHeadImage);
            }
            tv_petName.setText(item.getPetName());
            // A sex of 1 shows the girl icon; every other value, including 0, shows the boy icon.
            if (item.getPetSex() == 1) {
                iv_petSex.setImageResource(R.drawable.sex_girl);
            } else {
                iv_petSex.setImageResource(R.drawable.sex_boy);
            }
            tv_petType.setText(item.getClassName());

            return convertView;
        }
    }

}
