/*
 * Shows one goods class as a paged list. onCreate reads the class id and asks for the first page,
 * and each reply comes back through mHandler, which appends the rows to rowsList, rebuilds the
 * adapter and scrolls back near the new rows. Pull down clears the list and asks again from offset
 * 0. Pull up asks for the next page at offset rowsList.size(), and listSize keeps the size from
 * when the last page was asked, so a page that adds nothing ends the paging. Tapping a row opens
 * ProductDetailsActivity and records the goods in browsing history once per goods id.
 */
package com.elbevel.shop.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elbevel.base.BaseActivity;
import com.elbevel.base.BaseSwipeRefreshLayout;
import com.elbevel.base.MyBaseAdapter;
import com.elbevel.config.Config;
import com.elbevel.database.BrowsingHistoryDao;
import com.elbevel.pet.R;
import com.elbevel.shop.result.GoodsDetailBean;
import com.fenlerio.configCacheUtils.ACache;
import com.fenlerio.logUtils.LogUtil;
import com.fenlerio.mynetwork.NetWorkUtils;
import com.fenlerio.mytoast.ToastUtils;
import com.fenlerio.systemBarTintManager.SystemBarTintManager;

import it.sephiroth.android.library.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsDetalActivity extends BaseActivity implements View.OnClickListener{
    private TextView tv_back;
    private TextView tv_title;
    private ListView lsv_content;
    private BaseSwipeRefreshLayout bs_refresh;
    /**
     * Page size sent as limit; offset is the index of the first row of the next page.
     */
    private int limit = 10;
    private int offset = 0;
    /**
     * Holds every page loaded so far, in reply order; the adapter and the item click listener both
     * index into this one list.
     */
    private List<GoodsDetailBean.Row> rowsList = new ArrayList<>();
    /**
     * Size of rowsList when the last page was asked, and 0 when no page is pending. Example: with
     * 10 rows loaded and listSize 0, pull up sets listSize to 10 and asks from offset 10; an empty
     * reply leaves 10 rows, so the next pull up shows the no-more-data toast.
     */
    private int listSize = 0;
    private GoodsDetailAdapter adapter;
    private GoodsDetailBean goodsDetailBean;
    private ACache mACache;



    /**
     * Receives the replies of postString on the thread this activity is created on: what 1 carries
     * the reply body with the request code in arg1, and what -1 carries an error text.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            //关闭刷新
            if(bs_refresh != null){
                bs_refresh.setRefreshing(false);
            }

            // Every message, success or error, stops the refresh spinner and calls cancelLD,
            // matching the showLD made before each request.
            cancelLD();

            switch (msg.what) {
                case 1:
                    String res = (String) msg.obj;
                    switch (msg.arg1) {
                        // 1649 is the code getGoodsByClass passes to postString.
                        case 1649:
                            LogUtil.logWrite("zyr~~getgoodsbyclass", res);
                            try {
                                Gson gson = new Gson();
                                // Any parse failure, or a reply whose flag is missing, ends in the
                                // catch below, which only prints the stack trace and leaves
                                // rowsList as it was.
                                goodsDetailBean = gson.fromJson(res, GoodsDetailBean.class);
                                if (goodsDetailBean.getFlag().equals("success")) {
                                    //数据列表相加
                                    if(goodsDetailBean!=null&&goodsDetailBean.getRow()!=null){
                                        // Rows are appended, so a refresh must clear rowsList
                                        // before it asks for offset 0 again.
                                        rowsList.addAll(goodsDetailBean.getRow());
                                        // The toast shows only when the list is still empty after
                                        // appending, so an empty later page shows nothing here.
                                        if(rowsList.size() == 0){
                                            ToastUtils.disPlayShortCenter(GoodsDetalActivity.this,"没有获取到任何数据");
                                        }
                                        LogUtil.logWrite("zyr~","rowsListSize="+rowsList.size()+"\nloadSize="+goodsDetailBean.getRow().size()+
                                                "\nlistSize="+listSize);


                                        // A new adapter over the same rowsList is set for each
                                        // page, which resets the scroll; the setSelection below
                                        // moves it back.
                                        adapter = new GoodsDetailAdapter(GoodsDetalActivity.this, rowsList);
                                        lsv_content.setAdapter(adapter);
                                        // Selects the last row of the earlier pages. With 20 rows
                                        // after a 10-row page this is 20 - 1 - 10 = 9, provided
                                        // getCount equals the list size.
                                        lsv_content.setSelection(adapter.getCount()-1-goodsDetailBean.getRow().size());

                                        LogUtil.logWrite("zyr~","adapter.getCount()="+adapter.getCount());

                                        // The listener reads rowsList by position when the row is
                                        // tapped, so it sees every page loaded by then.
                                        lsv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                // Passes the row's id, image url and type to the
                                                // detail screen, then writes the history row on this
                                                // thread.
                                                Intent intent =new Intent(GoodsDetalActivity.this,ProductDetailsActivity.class);
                                                intent.putExtra("goodsId", rowsList.get(position).getId());
                                                intent.putExtra("mgUrl", rowsList.get(position).getImgUrl());
                                                intent.putExtra("type", rowsList.get(position).getType());
                                                startActivity(intent);

                                                //添加到浏览历史
                                                BrowsingHistoryDao dao = new BrowsingHistoryDao(GoodsDetalActivity.this);
                                                // A history row is written only when no row from
                                                // dao.query() has this goodid.
                                                Cursor cursor = dao.query();
                                                boolean exists = false;
                                                while (cursor.moveToNext()) {
                                                    // Compared as text because the goodid column is read
                                                    // with getString, while the id is turned into text
                                                    // with String.valueOf.
                                                    if (String.valueOf(rowsList.get(position).getId()).equals(cursor.getString(cursor.getColumnIndex("goodid")))) {
                                                        exists = true;
                                                        break;
                                                    }
                                                }
                                                // Closed once the scan ends, whether or not a match
                                                // was found, before any insert.
                                                cursor.close();
                                                if (!exists) {
                                                    ContentValues values = new ContentValues();
                                                    values.put("goodid", rowsList.get(position).getId());
                                                    values.put("imgurl", rowsList.get(position).getImgUrl());
                                                    values.put("goodscontect", rowsList.get(position).getName());
                                                    values.put("nowprice", rowsList.get(position).getGoodsPrice());
                                                    values.put("oldprice", rowsList.get(position).getMarketPrice());
                                                    values.put("sales", rowsList.get(position).getStock());
                                                    // The visit time is stored as text in the device's
                                                    // default time zone, using a 24-hour hour field.
                                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                                    values.put("created", sdf.format(new Date()));
                                                    // A return of -1 is treated as failure; in both
                                                    // cases only a log line is written.
                                                    if (dao.insert(values) == -1) {
                                                        LogUtil.logWrite("zyr~~", "添加到浏览历史失败");
                                                    } else {
                                                        LogUtil.logWrite("zyr~~", "已添加到浏览历史");
                                                    }

                                                }
                                            }
                                        });

                                    }





                                } else {

                                    // A flag other than success shows the server's message and
                                    // leaves rowsList unchanged.
                                    ToastUtils.disPlayShortCenter(GoodsDetalActivity.this, goodsDetailBean.getMessage());

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }

                    break;

                case -1:
                    // A failed page is asked again at the next pull up.
                    listSize = 0;
                    String res_error = (String) msg.obj;
                    if (NetWorkUtils.isNetworkConnect(GoodsDetalActivity.this)) {
                        // Timeouts are recognised only by these two exact texts in msg.obj; any
                        // other error while the network is up is shown as a server error.
                        if (res_error.equals("java.net.SocketTimeoutException: timeout") || res_error.equals("java.net.SocketTimeoutException")) {
                            ToastUtils.disPlayShort(GoodsDetalActivity.this, "连接超时");
                        } else {
                            ToastUtils.disPlayShort(GoodsDetalActivity.this, "服务器异常");
                        }
                    } else {
                        ToastUtils.disPlayShort(GoodsDetalActivity.this, "请检查网络连接");
                    }
                    break;

            }

        }
    };
    private int id=-1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //沉浸式状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            setTranslucentStatus(true);
            //创建状态栏的管理实例
            SystemBarTintManager tintManager = new SystemBarTintManager(GoodsDetalActivity.this);
            // 激活状态栏
            tintManager.setStatusBarTintEnabled(true);
            //状态栏颜色
            tintManager.setStatusBarTintResource(R.color.mainColor);
        }
        setContentView(R.layout.activity_goods_detail);
        // initViews must run before the first request, because mHandler uses the list and refresh
        // views it looks up.
        initViews();
        // The class id stays in a field so that refresh and load ask for the same class; -1 is
        // sent when no id extra was given.
        id = getIntent().getIntExtra("id",-1);
        getGoodsByClass(id,limit,offset);

        mACache = ACache.get(this);

    }

    /**
     * Shows the loading dialog and posts classId, limit and offset as strings; the reply arrives
     * in mHandler with arg1 set to 1649.
     */
    private void getGoodsByClass(int id,int limit,int offset) {
        //请求加载框
        showLD("数据加载中，请等待...");
        Map<String, String> params = new HashMap<String, String>();
        params.put("classId", ""+id);
        params.put("limit",""+limit);
        params.put("offset", ""+offset);
        postString(Config.GET_GOODS_BY_CLASS, params, mHandler, 1649);


    }

    /**
     * Looks up the views, sets the title from the title extra, and wires pull down to a full
     * reload and pull up to the next page.
     */
    private void initViews(){
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        String strContent=getIntent().getStringExtra("title");
        tv_title.setText(strContent);
        lsv_content = (ListView) findViewById(R.id.lsv_content);
        bs_refresh = (BaseSwipeRefreshLayout) findViewById(R.id.bs_refresh);
        //设置下拉刷新
        bs_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting listSize, rowsList and offset together restarts paging at the first
                // page.
                listSize = 0;
                rowsList.clear();
                offset = 0;
                getGoodsByClass(id, limit, offset);
            }
        });
        //设置上拉加载
        bs_refresh.setOnLoadListener(new BaseSwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Equal sizes mean the last page asked added no rows, or that nothing has loaded
                // while listSize is still 0.
                if (rowsList.size() == listSize) {
                    ToastUtils.disPlayShortCenter(GoodsDetalActivity.this, "没有更多数据了");
                } else {
                    listSize = rowsList.size();
                    // The next page starts right after the rows already held, e.g. offset 20 when
                    // 20 rows are shown.
                    offset = listSize;
                    getGoodsByClass(id, limit, offset);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back://返回
                finish();
                break;
        }

    }


    /**
     * Binds GoodsDetailBean.Row items from rowsList to the item_goods layout.
     */
    class GoodsDetailAdapter extends MyBaseAdapter {

        public GoodsDetailAdapter(Context context, List list) {
            super(context, list);
        }

        @Override
        public int itemLayoutRes() {
            return R.layout.item_goods;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent, ViewHolder holder) {
            ImageView img = (ImageView) holder.obtainView(convertView, R.id.goods_manger_img);
            TextView title = (TextView) holder.obtainView(convertView, R.id.goods_manget_title);
            TextView nowprice = (TextView) holder.obtainView(convertView, R.id.goods_manget_nowprice);
            TextView oldprice = (TextView) holder.obtainView(convertView, R.id.goods_manget_oldprice);
            TextView sales = (TextView) holder.obtainView(convertView, R.id.goods_manget_sales);
            // Adds strike-through to the existing paint flags of the market price.
            oldprice.getPaint().setFlags(oldprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            // Items are cast from the raw list given to the constructor.
            GoodsDetailBean.Row item = (GoodsDetailBean.Row) getItem(position);
            // A failure in any setter or in the image load is only printed, which can leave the
            // row partly filled.
            try {
                title.setText(item.getName());
                nowprice.setText("￥" + item.getGoodsPrice());
                oldprice.setText("" + item.getMarketPrice());
                sales.setText("月销量" + item.getStock() + "笔");

                // The image is loaded at 90 by 75 pixels and cropped to fill, with the same
                // drawable shown while loading and on error.
                Picasso.with(mContext)
                        .load(item.getImgUrl())
                        .resize(90, 75)
                        .centerCrop()
                        .placeholder(R.drawable.picture)
                        .error(R.drawable.picture)
                        .into(img);


            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }
    }





}
