/*
 * Shows a paged list of stores for one mall category, taken from the category list in the
 * launching intent, and opens a store page when a row is tapped. Each request goes through
 * getStoreList, which posts businessId, limit, offset and an optional city to the server. Replies
 * return to mHandler tagged with request code 1639. Pull-down refresh resets paging and reloads
 * from offset 0. Pull-up load-more sets isLoading so the handler appends rather than replaces. The
 * listeners and the handler share rowsList, listSize, offset and isLoading, and the handler
 * rebuilds the adapter after each successful reply.
 */
package com.elbevel.shop.activity;

import android.content.Context;
import android.content.Intent;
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

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.elbevel.application.MyApp;
import com.elbevel.base.BaseActivity;
import com.elbevel.base.BaseSwipeRefreshLayout;
import com.elbevel.base.MyBaseAdapter;
import com.elbevel.config.Config;
import com.elbevel.pet.R;
import com.elbevel.shop.result.CategoryBean;
import com.elbevel.shop.result.InitMallIndexBean;
import com.elbevel.userCenter.bean.TenSortBean;
import com.fenlerio.logUtils.LogUtil;
import com.fenlerio.mynetwork.NetWorkUtils;
import com.fenlerio.mytoast.ToastUtils;
import com.fenlerio.systemBarTintManager.SystemBarTintManager;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MedicalCareActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_back;
    private TextView tv_title;
    private ListView lsv_content;
    private BaseSwipeRefreshLayout bs_refresh;
    private MedicalCareAdapter medicalCareAdapter;
    /**
     * Holds the most recently parsed reply; each reply replaces it.
     */
    private TenSortBean tenSortBean;
    // 本地，全国范围
    private TextView localText, localLine, countryHome, countryLine;
    private ImageView iv_filter;
    /**
     * Rows behind the adapter and the item click listener; a tapped list position indexes straight
     * into this list.
     */
    private List<TenSortBean.Row> rowsList = new ArrayList<>();
    /**
     * Row count at the last load-more, which onLoad compares with the current size. Example: after
     * a first page of 20 rows it is 0; a pull up sets it to 20 and offset to 20; if that reply
     * adds nothing, the next pull up sees 20 == 20 and reports no more data.
     */
    private int listSize = 0;
    /**
     * Only onLoad sets this; it tells the handler to append the reply's rows instead of replacing
     * them, and is cleared once they are appended or the request fails.
     */
    private boolean isLoading = false;
    /**
     * Created while the activity is constructed, so it handles messages on the main thread. Each
     * message first stops the refresh spinner and closes the loading dialog. what -1 carries error
     * text in obj; what 1 carries the response body in obj and the request code in arg1.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (bs_refresh != null) {
                bs_refresh.setRefreshing(false);
            }
            cancelLD();
            switch (msg.what) {
                case -1:
                    // A failed page is asked again at the next pull up, and the next reply replaces
                    // the list unless it answers a new load-more.
                    isLoading = false;
                    listSize = 0;
                    String res_error = (String) msg.obj;
                    if (NetWorkUtils.isNetworkConnect(MedicalCareActivity.this)) {
                        // A timeout is recognised only by these two exact error strings; any other
                        // error while a network is connected is shown as a server error.
                        if (res_error.equals("java.net.SocketTimeoutException: timeout")
                                || res_error.equals("java.net.SocketTimeoutException")) {
                            ToastUtils.disPlayShort(MedicalCareActivity.this, "连接超时");
                        } else {
                            ToastUtils.disPlayShort(MedicalCareActivity.this, "服务器异常");
                        }
                    } else {
                        ToastUtils.disPlayShort(MedicalCareActivity.this, "请检查网络连接");
                    }
                    break;
                case 1:
                    String res = (String) msg.obj;
                    switch (msg.arg1) {
                        case 1639:
                            LogUtil.logWrite("chen", res);
                            try {
                                Gson gson = new Gson();
                                tenSortBean = gson.fromJson(res, TenSortBean.class);
                                // The list changes only when the reply's flag is "success";
                                // otherwise the server's message is shown and the current rows
                                // stay.
                                if (tenSortBean.getFlag().equals("success")) {
                                    if (tenSortBean != null && tenSortBean.getRow() != null) {
                                        if (isLoading) {
                                            rowsList.addAll(tenSortBean.getRow());
                                            isLoading = false;
                                        } else {
                                            rowsList.clear();
                                            rowsList.addAll(tenSortBean.getRow());
                                        }
                                        if (rowsList.size() == 0) {
                                            ToastUtils.disPlayShortCenter(MedicalCareActivity.this, "没有获取到任何数据");
                                        }
                                        // A fresh adapter is built over the same rowsList on every
                                        // success, so appended and replaced pages both show the
                                        // whole list.
                                        medicalCareAdapter = new MedicalCareAdapter(MedicalCareActivity.this, rowsList);
                                        lsv_content.setAdapter(medicalCareAdapter);
                                        // Scrolls to the last row that was held before this reply.
                                        // Example: 20 rows held and 10 appended gives 30 - 1 - 10
                                        // = 19, the last row of the previous page.
                                        lsv_content.setSelection(medicalCareAdapter.getCount() - 1 - tenSortBean.getRow().size());
                                        lsv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            // 跳转至商铺专属页
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                Intent intent = new Intent(MedicalCareActivity.this,ShopInforActivity.class);
                                                // The row's id goes to ShopInforActivity under the
                                                // key "storeId".
                                                intent.putExtra("storeId", rowsList.get(position).getId());
                                                startActivity(intent);
                                            }
                                        });
                                    }
                                } else {
                                    ToastUtils.disPlayShortCenter(MedicalCareActivity.this, tenSortBean.getMessage());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;

                    }
                    break;
            }
        }
    };
    /**
     * Page size, used for load-more and tab switches.
     */
    private int limit = 20;
    /**
     * Start row of the next request; onLoad sets it to the number of rows already held.
     */
    private int offset = 0;
    private String type = "";
    /**
     * areaName is the local region found by getareaName; city is the filter sent with requests,
     * and null means no city filter.
     */
    private String areaName, city;
    private BDLocation location;
    private int businessId;
    private InitMallIndexBean initMallIndexBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status-bar tinting runs only on API 19 and above.
        if (Build.VERSION.SDK_INT >= 19) {// 判断版本是否为4.4及以上
            setTranslucentStatus(true);// 状态栏透明
            SystemBarTintManager tintManager = new SystemBarTintManager(this);// 利用第三方实现状态栏着色
            // enable status bar tint
            tintManager.setStatusBarTintEnabled(true);//设置需要着色
            // 设置状态栏着色颜色
            tintManager.setStatusBarTintResource(R.color.mainColor);
        }
        setContentView(R.layout.activity_medical_care);
        // The intent must carry "initMallIndexBean". Category entry 6 supplies both the business
        // id and the page title, so a category list with fewer than seven entries throws here.
        initMallIndexBean = (InitMallIndexBean) getIntent().getSerializableExtra("initMallIndexBean");
        businessId = initMallIndexBean.getCategory().get(6).getId();
        initViews();
    }

    private void initViews() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(initMallIndexBean.getCategory().get(6).getName());
        tv_back = (TextView) findViewById(R.id.tv_back);
        localText = (TextView) findViewById(R.id.tv_textLocal);
        localLine = (TextView) findViewById(R.id.tv_localLine);
        countryHome = (TextView) findViewById(R.id.tv_countryHomeLocal);
        countryLine = (TextView) findViewById(R.id.tv_countryHomeLine);
        iv_filter = (ImageView) findViewById(R.id.iv_filter);

        lsv_content = (ListView) findViewById(R.id.lsv_content);
        bs_refresh = (BaseSwipeRefreshLayout) findViewById(R.id.bs_refresh);
        // Refresh drops all rows and paging state, then asks for the first 20 rows again.
        bs_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listSize = 0;
                rowsList.clear();
                offset = 0;
                getStoreList(businessId, city, 20, 0, type);
            }
        });
        bs_refresh.setOnLoadListener(new BaseSwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Equal sizes mean the last load-more added no rows, so no request is sent.
                if (rowsList.size() == listSize) {
                    ToastUtils.disPlayShortCenter(MedicalCareActivity.this, "没有更多数据了");
                } else {
                    isLoading = true;
                    listSize = rowsList.size();
                    // 下一页从已加载的条数开始
                    offset = listSize;
                    getStoreList(businessId, city, limit, offset, type);
                }
            }
        });
        tv_back.setOnClickListener(this);
        iv_filter.setOnClickListener(this);
        lsv_content = (ListView) findViewById(R.id.lsv_content);
        // Runs before the first request so that city can be set from the location.
        getareaName();
        getStoreList(businessId, city, 20, 0, type);
    }

    /**
     * Uses the district stored in MyApp when there is one. Otherwise it reads the stored
     * location's district, falls back to its city, and then to a fixed city name with a toast.
     * Only this fallback branch sets city and posts a request of its own. An exception leaves
     * areaName empty.
     */
    private void getareaName() {
        if (MyApp.getInstance().getShopDistrict() != null) {
            areaName = MyApp.getInstance().getShopDistrict();
        } else { //用区域参数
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
                city = areaName;
            } catch (Exception e) {
                areaName = "";
                e.printStackTrace();
            }
            // Requests with the resolved area name and the current limit and offset.
            getStoreList(businessId, areaName, limit, offset, type);
        }
    }

    /**
     * Shows a loading dialog, which the handler closes when the reply or error arrives.
     */
    private void getStoreList(int businessId, String city, int limit, int offset, String type) {
        showLD("数据加载中，请等待...");
        Map<String, String> parse = new HashMap<>();
        parse.put("businessId", businessId + "");
        parse.put("limit", limit + "");
        parse.put("offset", offset + "");

        // With a null city the "city" key is left out entirely.
        if (city != null) {
            // 去掉末尾的“市”、“区”、“县”
            for (int i = 0; i < city.length(); i++) {
                if (city.endsWith("市") || city.endsWith("区") || city.endsWith("县")) {
                    city = city.substring(0, city.length() - 1);
                }
            }
            parse.put("city", city);
        }
        LogUtil.logWrite("chen", parse.toString());

        // Code 1639 is the value the handler matches in msg.arg1.
        postString(Config.GET_STORE_LIST, parse, mHandler, 1639);
    }

    @Override
    public void onClick(View v) {
        // Every click resets the load-more counter, including clicks that only close the page or
        // show a toast.
        listSize = 0;
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.iv_filter:
                ToastUtils.disPlayShortCenter(this, "具体如何筛选，敬请期待~~");
                break;
            // The local tab highlights itself, restores the city filter to areaName and reloads
            // from offset 0.
            case R.id.ll_local:
                localText.setTextColor(getResources().getColor(R.color.mainColor));
                localLine.setBackgroundColor(getResources().getColor(R.color.mainColor));
                countryHome.setTextColor(getResources().getColor(R.color.black));
                countryLine.setBackgroundColor(getResources().getColor(R.color.clcLightGray));
                this.city = areaName;
                getStoreList(businessId, city, limit, 0, type);
                break;
            case R.id.ll_countyHome:
                countryHome.setTextColor(getResources().getColor(R.color.mainColor));
                countryLine.setBackgroundColor(getResources().getColor(R.color.mainColor));
                localText.setTextColor(getResources().getColor(R.color.black));
                localLine.setBackgroundColor(getResources().getColor(R.color.clcLightGray));
                // The nationwide tab clears the city so the request carries no city filter.
                city = null;
                getStoreList(businessId, city, limit, 0, type);
                break;
            default:
                break;
        }
    }

    /**
     * Binds TenSortBean.Row items to item_ten_sort views through MyBaseAdapter's ViewHolder.
     */
    public class MedicalCareAdapter extends MyBaseAdapter {
        public MedicalCareAdapter(Context context, List list) {
            super(context, list);
        }

        @Override
        public int itemLayoutRes() {
            return R.layout.item_ten_sort;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent, ViewHolder holder) {
            ImageView iv_headImg = holder.obtainView(convertView, R.id.iv_headImg);
            ImageView iv_vipLogo = holder.obtainView(convertView, R.id.iv_vipLogo);
            ImageView iv_shopLogo = holder.obtainView(convertView, R.id.iv_shopLogo);
            ImageView iv_PLogo = holder.obtainView(convertView, R.id.iv_PLogo);
            ImageView iv_wifiLogo = holder.obtainView(convertView, R.id.iv_wifiLogo);
            ImageView iv_moneyLogo = holder.obtainView(convertView, R.id.iv_moneyLogo);

            // The placeholder avatar is set first so a recycled view does not keep the previous
            // row's image while Picasso loads the logo.
            iv_headImg.setImageResource(R.drawable.bj_avatar);
            TextView tv_credit = holder.obtainView(convertView, R.id.tv_credit);
            TextView tv_shopName = holder.obtainView(convertView, R.id.tv_shopName);
            TextView tv_address = holder.obtainView(convertView, R.id.tv_address);
            try {
                TenSortBean.Row rowItem = (TenSortBean.Row) getItem(position);
                // The logo is scaled to 360x240 and center-cropped into the avatar view.
                Picasso.with(mContext).load(rowItem.getLogo()).resize(360, 240).centerCrop().into(iv_headImg);
                tv_shopName.setText(rowItem.getName());
                tv_address.setText(rowItem.getAddress());
                tv_address.setVisibility(View.VISIBLE);
                tv_credit.setText(rowItem.getGuaranteePrice() + "");
                // The badge is visible for any non-empty VIP name, but only the three known names
                // set an image; any other name keeps whatever image the recycled view held.
                if (rowItem.getVipName() != null && !rowItem.getVipName().equals("")) {
                    iv_vipLogo.setVisibility(View.VISIBLE);
                    switch (rowItem.getVipName()) {
                        case "一级会员":
                            iv_vipLogo.setImageResource(R.drawable.v1);
                            break;
                        case "二级会员":
                            iv_vipLogo.setImageResource(R.drawable.v2);
                            break;
                        case "三级会员":
                            iv_vipLogo.setImageResource(R.drawable.v3);
                            break;
                        default:
                            break;
                    }
                } else {
                    iv_vipLogo.setVisibility(View.GONE);
                }

                // A flag of 1 shows the parking icon; any other value hides it. The wifi flag
                // below follows the same rule.
                if (rowItem.getHasPark() == 1) {
                    iv_PLogo.setVisibility(View.VISIBLE);
                } else {
                    iv_PLogo.setVisibility(View.GONE);
                }
                if (rowItem.getHasWifi() == 1) {
                    iv_wifiLogo.setVisibility(View.VISIBLE);
                } else {
                    iv_wifiLogo.setVisibility(View.GONE);
                }
                // Store types 0, 1 and 2 pick an icon; any other type leaves the view's current
                // image.
                switch (rowItem.getType()) {
                    case 0:
                        iv_shopLogo.setImageResource(R.drawable.sdl_geren);
                        break;
                    case 1:
                        iv_shopLogo.setImageResource(R.drawable.sdl_dianpu);
                        break;
                    case 2:
                        iv_shopLogo.setImageResource(R.drawable.sdl_zhiming);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }
}
