/*
 * Shows a paged list of pets for sale, fetched from the server by the "classId" extra, a seller
 * type and an area name. onCreate reads the extras, initViews binds views and listeners, and
 * getareaName picks the area and sends the first request. Every request goes through getStoreList,
 * which posts form fields to Config.PURCHASE_PET. mHandler receives the reply, appends rows to
 * rowsList and rebuilds the adapter. Paging state (offset, listSize, rowsList) is shared by
 * refresh, load-more, the three tabs, the filter result and the handler, and every reset clears
 * all three before asking for offset 0.
 */
package com.elbevel.shop.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.elbevel.application.MyApp;
import com.elbevel.base.BaseActivity;
import com.elbevel.base.BaseSwipeRefreshLayout;
import com.elbevel.base.MyBaseAdapter;
import com.elbevel.config.Config;
import com.elbevel.myutil.CheckHttpUtils;
import com.elbevel.pet.R;
import com.elbevel.shop.result.PurchasePet;
import com.fenlerio.logUtils.LogUtil;
import com.fenlerio.mynetwork.NetWorkUtils;
import com.fenlerio.mytoast.ToastUtils;
import com.fenlerio.systemBarTintManager.SystemBarTintManager;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商城 购买宠物界面
 */
public class PurchasePetsActivity extends BaseActivity implements View.OnClickListener {

    private BaseSwipeRefreshLayout bs_refresh;
    private ListView lsv_content;
    private TextView empty_tv;
    private TextView tv_title;
    private TextView tv_back;
    private ImageView iv_filter;
    private LinearLayout ll_personal;
    private LinearLayout ll_business;
    private LinearLayout ll_famousKennel;
    private LinearLayout ll_navigation;
    private TextView tv_personal;
    private TextView tv_personalLine;
    private TextView tv_business;
    private TextView tv_businessLine;
    private TextView tv_famousKennel;
    private TextView tv_famousKennelLine;
    private PurchasePetsAdapter purchasePetsAdapter;
    /**
     * Last location read from MyApp; it is only used inside getareaName.
     */
    private BDLocation location;
    /**
     * Set in getareaName; the refresh, load-more and tab handlers call areaName.equals, so they
     * rely on it holding a value by then.
     */
    private String areaName;
    private PurchasePet purchasePet;
    private String titleName;
    /**
     * Read from the "classId" extra (0 if absent) and sent to the server as "goodsId".
     */
    private int businessId;
    /**
     * Page size sent with every request.
     */
    private int limit = 20;
    /**
     * Index of the first row to fetch: 0 after any reset, and the current row count on load-more.
     */
    private int offset = 0;
    /**
     * Accumulates every page received; the adapter and the item click handler both index rows from
     * this list by position.
     */
    private List<PurchasePet.RowBean> rowsList = new ArrayList<>();
    /**
     * Row count at the last load-more request. Example: the first page brings 20 rows, so a
     * pull-up sets listSize and offset to 20. If that page adds nothing, the next pull-up sees 20
     * == 20 and shows "no more data" instead of asking again.
     */
    private int listSize = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent, mainColor-tinted status bar is applied only on API 19 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            setTranslucentStatus(true);

            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.mainColor);
        }

        setContentView(R.layout.activity_ten_sort_buypets);
        businessId = getIntent().getIntExtra("classId", 0);
        titleName = getIntent().getStringExtra("titleName");
        // initViews must come first: business() colours views bound there. initViews also ends by
        // sending the first request through getareaName.
        initViews();
        // Only highlights the business tab to match type's default "1"; it sends no request.
        business();
    }

    private void initViews() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(TextUtils.isEmpty(titleName) ? "买宠物" : titleName);
        tv_back = (TextView) findViewById(R.id.tv_back);
        iv_filter = (ImageView) findViewById(R.id.iv_filter);

        ll_personal = (LinearLayout) findViewById(R.id.ll_personal);
        ll_business = (LinearLayout) findViewById(R.id.ll_business);
        ll_famousKennel = (LinearLayout) findViewById(R.id.ll_famousKennel);
        ll_navigation = (LinearLayout) findViewById(R.id.ll_navigation);
        tv_personal = (TextView) findViewById(R.id.tv_personal);
        tv_personalLine = (TextView) findViewById(R.id.tv_personalLine);
        tv_business = (TextView) findViewById(R.id.tv_business);
        tv_businessLine = (TextView) findViewById(R.id.tv_businessLine);
        tv_famousKennel = (TextView) findViewById(R.id.tv_famousKennel);
        tv_famousKennelLine = (TextView) findViewById(R.id.tv_famousKennelLine);
        bs_refresh = (BaseSwipeRefreshLayout) findViewById(R.id.bs_refresh);
        bs_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Pull-down refresh resets paging and reloads the first page for the current type
                // and areaName.
                listSize = 0;
                rowsList.clear();
                offset = 0;
                getStoreList(businessId, areaName.equals("") ? "" : areaName, limit, offset, type);

            }
        });
        bs_refresh.setOnLoadListener(new BaseSwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Unchanged size since the last pull-up means the last page added no rows;
                // otherwise the next page starts at the current row count.
                if (rowsList.size() == listSize) {
                    ToastUtils.disPlayShortCenter(PurchasePetsActivity.this, "没有更多数据了");
                } else {
                    listSize = rowsList.size();
                    offset = listSize;
                    getStoreList(businessId, areaName.equals("") ? "" : areaName, limit, offset, type);
                }
            }
        });
        lsv_content = (ListView) findViewById(R.id.lsv_content);

        //设置空布局
        View emptyView = LayoutInflater.from(this).inflate(R.layout.list_empty_layout, null);
        emptyView.setVisibility(View.GONE);
        addContentView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        empty_tv = (TextView) emptyView.findViewById(R.id.empty_tv);
        lsv_content.setEmptyView(emptyView);


        tv_back.setOnClickListener(this);
        iv_filter.setOnClickListener(this);
        ll_personal.setOnClickListener(this);
        ll_business.setOnClickListener(this);
        ll_famousKennel.setOnClickListener(this);

        // Called last because getareaName writes into empty_tv, which is bound just above.
        getareaName();
    }

    /**
     * Prefers the shop district stored in MyApp, then the location's district, then its city, and
     * finally falls back to "青岛市" with a toast. An exception during the location lookup is printed
     * and leaves areaName as it was.
     */
    private void getareaName() {
        if (MyApp.getInstance().getShopDistrict() != null) {
            areaName = MyApp.getInstance().getShopDistrict();
        } else {
            try {
                location = MyApp.getInstance().getMyLocation();
                areaName = location.getDistrict();
                if (areaName == null) {
                    areaName = location.getCity();
                }
                if (areaName == null) {
                    ToastUtils.disPlayShort(this, "无法获取地址，暂定位至青岛！");
                    areaName = "青岛市";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        empty_tv.setText(areaName + "地区没有获取到店铺信息");
        // First request with offset 0; an empty area name is sent as a single space here.
        getStoreList(businessId, areaName.equals("") ? " " : areaName, limit, offset, type);
    }

    /**
     * 获取店铺或个人宠物商品列表
     */
    private void getStoreList(int businessId, String city, int limit, int offset, String type) {
        // Shows the loading dialog; mHandler dismisses it on every reply, success or failure.
        showLD("数据加载中，请等待...");
        Map<String, String> parse = new HashMap<>();
        parse.put("goodsId", "" + businessId);
        parse.put("limit", "" + limit);
        parse.put("offset", "" + offset);
        parse.put("type", type);
        // Each pass removes one trailing 市, 区 or 县 while one is present. Example: "青岛市" loses 市 on
        // the first pass, and "青岛" then matches nothing, so "city" is sent as "青岛". A null city
        // leaves the "city" field out of the request.
        if (city != null) {
            for (int i = 0; i < city.length(); i++) {
                if (city.endsWith("市") || city.endsWith("区") || city.endsWith("县")) {
                    city = city.substring(0, city.length() - 1);
                }
            }
            parse.put("city", city);
        }
        LogUtil.logWrite("chen", parse.toString());
        // The tag 564 is the value that mHandler matches against msg.arg1 to pick this reply.
        postString(Config.PURCHASE_PET, parse, mHandler, 564);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.iv_filter:
                // Opens the filter screen; onActivityResult reloads on RESULT_OK without checking
                // the request code.
                startActivityForResult(new Intent(this, FilterActivity.class), 100);
                break;
            // Each tab turns its own label and underline orange, greys the other two and sets type
            // ("1" here, "2" for famous kennel, "0" for personal). It then resets paging and
            // reloads from offset 0.
            case R.id.ll_business:
                tv_personal.setTextColor(Color.parseColor("#646464"));
                tv_personalLine.setBackgroundColor(Color.parseColor("#efefef"));
                tv_business.setTextColor(Color.parseColor("#ff6702"));
                tv_businessLine.setBackgroundColor(Color.parseColor("#ff6702"));
                tv_famousKennel.setTextColor(Color.parseColor("#646464"));
                tv_famousKennelLine.setBackgroundColor(Color.parseColor("#efefef"));
                type = "1";

                listSize = 0;
                rowsList.clear();
                offset = 0;
                getStoreList(businessId, areaName.equals("") ? "" : areaName, limit, offset, type);
                break;
            case R.id.ll_famousKennel:
                tv_personal.setTextColor(Color.parseColor("#646464"));
                tv_personalLine.setBackgroundColor(Color.parseColor("#efefef"));
                tv_business.setTextColor(Color.parseColor("#646464"));
                tv_businessLine.setBackgroundColor(Color.parseColor("#efefef"));
                tv_famousKennel.setTextColor(Color.parseColor("#ff6702"));
                tv_famousKennelLine.setBackgroundColor(Color.parseColor("#ff6702"));
                type = "2";

                listSize = 0;
                rowsList.clear();
                offset = 0;
                getStoreList(businessId, areaName.equals("") ? "" : areaName, limit, offset, type);
                break;
            case R.id.ll_personal:
                tv_personal.setTextColor(Color.parseColor("#ff6702"));
                tv_personalLine.setBackgroundColor(Color.parseColor("#ff6702"));
                tv_business.setTextColor(Color.parseColor("#646464"));
                tv_businessLine.setBackgroundColor(Color.parseColor("#efefef"));
                tv_famousKennel.setTextColor(Color.parseColor("#646464"));
                tv_famousKennelLine.setBackgroundColor(Color.parseColor("#efefef"));
                type = "0";

                listSize = 0;
                rowsList.clear();
                offset = 0;
                getStoreList(businessId, areaName.equals("") ? "" : areaName, limit, offset, type);
                break;
        }
    }

    /**
     * Seller-type code sent as "type". As a field initializer it is set when the activity is
     * constructed, before onCreate, although it is declared below onClick.
     */
    private String type = "1";

    /**
     * Gives the initial tab colours without touching paging or sending a request.
     */
    public void business() {
        tv_personal.setTextColor(Color.parseColor("#646464"));
        tv_personalLine.setBackgroundColor(Color.parseColor("#efefef"));
        tv_business.setTextColor(Color.parseColor("#ff6702"));
        tv_businessLine.setBackgroundColor(Color.parseColor("#ff6702"));
        tv_famousKennel.setTextColor(Color.parseColor("#646464"));
        tv_famousKennelLine.setBackgroundColor(Color.parseColor("#efefef"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads from offset 0 with the filter's "city" extra. areaName is not changed, so later
        // refresh, load-more and tab requests send areaName again.
        if (resultCode == RESULT_OK && data != null) {
            listSize = 0;
            rowsList.clear();
            offset = 0;
            getStoreList(businessId, data.getStringExtra("city"), limit, offset, type);
        }
    }

    /**
     * Every message first stops the refresh spinner and closes the loading dialog. what 1 carries
     * the response body in msg.obj, and what -1 carries the error text.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (bs_refresh != null)
                bs_refresh.setRefreshing(false);
            cancelLD();
            switch (msg.what) {
                case 1:
                    String res = (String) msg.obj;
                    switch (msg.arg1) {
                        case 564:
                            LogUtil.logWrite("chen", res);
                            try {
                                Gson gson = new Gson();
                                // Gson maps the whole JSON body onto PurchasePet; a parse failure
                                // is caught below and leaves the list unchanged.
                                purchasePet = gson.fromJson(res, PurchasePet.class);
                                if (purchasePet.getFlag().equals("success")) {
                                    if (purchasePet != null && purchasePet.getRow() != null) {
                                        // Rows are appended rather than replaced, so load-more
                                        // pages pile up; each reset path cleared the list before
                                        // its request.
                                        rowsList.addAll(purchasePet.getRow());
                                        if (rowsList.size() == 0) {
                                            ToastUtils.disPlayShortCenter(PurchasePetsActivity.this, "当前地区暂无数据");
                                        }

                                        // A fresh adapter is set on every reply, and the selection
                                        // is then moved back. Example: after a second page of 20
                                        // rows the list holds 40, so the selection is 40 - 1 - 20
                                        // = 19, the last row of the earlier page.
                                        purchasePetsAdapter = new PurchasePetsAdapter(PurchasePetsActivity.this, rowsList);
                                        lsv_content.setAdapter(purchasePetsAdapter);
                                        lsv_content.setSelection(purchasePetsAdapter.getCount() - 1 - purchasePet.getRow().size());
                                        // Opens the product details with the tapped row's id as
                                        // "goodsId" and its image address as "mgUrl".
                                        lsv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                Intent intent = new Intent(PurchasePetsActivity.this, ProductDetailsActivity.class);
                                                intent.putExtra("goodsId", rowsList.get(position).getId());
                                                intent.putExtra("mgUrl", rowsList.get(position).getImgUrl());
                                                startActivity(intent);
                                            }
                                        });
                                    }
                                } else {
                                    // A flag other than "success" shows the server's own message
                                    // and adds no rows.
                                    ToastUtils.disPlayShortCenter(PurchasePetsActivity.this, purchasePet.getMessage());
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
                    // Without a network the user is told to check the connection. Otherwise the
                    // error text is compared exactly against the two timeout strings, and anything
                    // else is reported as a server error.
                    if (NetWorkUtils.isNetworkConnect(PurchasePetsActivity.this)) {
                        if (res_error.equals("java.net.SocketTimeoutException: timeout") || res_error.equals("java.net.SocketTimeoutException")) {
                            ToastUtils.disPlayShort(PurchasePetsActivity.this, "连接超时");
                        } else {
                            ToastUtils.disPlayShort(PurchasePetsActivity.this, "服务器异常");
                        }
                    } else {
                        ToastUtils.disPlayShort(PurchasePetsActivity.this, "请检查网络连接");
                    }
                    break;
            }
        }
    };


    /**
     * An inner class, so getView reads the activity's rowsList directly; MyBaseAdapter supplies
     * the recycled convertView and the holder, and itemLayoutRes names the row layout.
     */
    public class PurchasePetsAdapter extends MyBaseAdapter {
        public PurchasePetsAdapter(Context context, List list) {
            super(context, list);
        }

        @Override
        public int itemLayoutRes() {
            return R.layout.item_purchase_pet;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent, ViewHolder holder) {
            ImageView itemPicture = holder.obtainView(convertView, R.id.purchase_item_picture);
            TextView goodName = holder.obtainView(convertView, R.id.purchase_item_name);
            TextView saleNum = holder.obtainView(convertView, R.id.purchase_item_sale_num);
            TextView price = holder.obtainView(convertView, R.id.purchase_item_price);
            TextView oldPrice = holder.obtainView(convertView, R.id.purchase_item_old_price);

            PurchasePet.RowBean rowBean = rowsList.get(position);

            // The image address goes through CheckHttpUtils.checkUrl, and Picasso resizes the
            // image to 480x300 before showing it.
            Picasso.with(mContext).load(CheckHttpUtils.checkUrl(rowBean.getImgUrl())).resize(480, 300).into(itemPicture);
            // Prefixing "" turns whatever the getter returns into text, so setText never takes a
            // number as a string resource id.
            goodName.setText("" + rowBean.getName());
            saleNum.setText("月销售量" + rowBean.getSaleNum() + "笔");
            price.setText("" + rowBean.getGoodsPrice());
            oldPrice.setText("" + rowBean.getMarketPrice());
            //设置删除线
            oldPrice.getPaint().setFlags(oldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            return convertView;
        }
    }
}
