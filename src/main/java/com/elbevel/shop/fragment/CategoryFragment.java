/*
 * Shows a paged list of goods, filtered by the "name" and "classId" fragment arguments and by the
 * user's city and coordinates. onCreateView reads the arguments, initView wires up the list, the
 * empty view and the pull layout, and getareaName resolves the city and coordinates before
 * requesting the first page through loadGoodsList. Replies arrive in mHandler, which appends rows
 * to the adapter, sets offset to the adapter's item count, ends any running pull animation and
 * shows either the list or the empty view. The state field gates user pulls: refresh and load-more
 * start a request only when it is 0, and a handled reply sets it back to 0.
 */
package com.elbevel.shop.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.elbevel.application.MyApp;
import com.elbevel.base.BaseFragment;
import com.elbevel.config.Config;
import com.elbevel.myutil.TopLayoutManager;
import com.elbevel.pet.R;
import com.elbevel.shop.adapter.CategoryListAdapter;
import com.elbevel.shop.result.CategoryGoodsBean;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.fenlerio.mytoast.ToastUtils;

import java.util.HashMap;

/**
 * 分类商品列表
 */
public class CategoryFragment extends BaseFragment {

    /**
     * Compared with msg.what in mHandler; any value other than SUCCESS takes the failure branch.
     */
    public static final int SUCCESS = 1;
    public static final int FAIL = -1;


    private RecyclerView recyclerList;
    private CategoryListAdapter adapter;
    private TwinklingRefreshLayout twinkRefresh;
    private TextView emptyTv;
    private View emptyView;

    /**
     * name and classId come from the fragment arguments; city is chosen in getareaName.
     */
    private String name;
    private String classId;
    private String city;

    /**
     * Page size sent as "limit". offset is the index of the next row to request: it is reset to 0
     * on refresh and set to the adapter's item count after each successful reply.
     */
    private int limit = 20;
    private int offset = 0;
    private int type = 0;
    /**
     * Both stay 0 until getareaName copies them from the stored location, and are set back to 0
     * when no city can be found.
     */
    private double longitude = 0;
    private double latitude = 0;
    /**
     * -1 means there is no price bound, and loadGoodsList then leaves that key out of the request.
     */
    private double lowPrice = -1;
    private double highPrice = -1;
    //0刷新完毕，1下拉刷新中，2上拉获取中
    private int state = 0;

    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_recycler_list, null);
        // Starts from the first page whenever the view is created again.
        offset = 0;

        // The fragment must be given arguments; with a null bundle the next line throws.
        Bundle bundle = getArguments();
        name = bundle.getString("name");
        classId = bundle.getString("classId");
        // initView has to run first, because getareaName sets emptyTv's text and the reply handler
        // uses adapter and twinkRefresh.
        initView();
        getareaName();
        return view;
    }


    /**
     * Coordinates always come from the app's stored location, which must not be null, since it is
     * read outside the try. The city is picked in this order: the app's shop district if set, else
     * the location's district, else its city, else a fixed default with a toast and both
     * coordinates zeroed. For example, district "" and city "A" give city "A" with the coordinates
     * kept. The first page is then requested.
     */
    private void getareaName() {
        BDLocation location = MyApp.getInstance().getMyLocation();
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        if (MyApp.getInstance().getShopDistrict() != null) {
            city = MyApp.getInstance().getShopDistrict();
        } else {
            // Only a failure during the district lookup is caught; city may then stay null and is
            // still sent with the request.
            try {

                city = location.getDistrict();
                if (TextUtils.isEmpty(city)) {
                    city = location.getCity();
                }
                if (TextUtils.isEmpty(city)) {
                    ToastUtils.disPlayShort(getActivity(), "无法获取地址，暂定位至胶州！");
                    city = "胶州";
                    latitude = 0.0;
                    longitude = 0.0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        loadGoodsList(name, city, offset, type, classId, lowPrice, highPrice);
        // Set right away; it is only seen when a reply leaves the list empty.
        emptyTv.setText(city + "地区没有获取到店铺信息");

    }

    /**
     * Builds the request form. Every value becomes a string by concatenation, so offset 40 becomes
     * "40". The price keys are added only when they are not -1, and limit, longitude and latitude
     * are read from the fields rather than from the parameters.
     */
    private void loadGoodsList(final String name, String city, int offset, int type, String classId, double lowPrice, double highPrice) {
        HashMap<String, String> map = new HashMap<>();
        if (lowPrice != -1) {
            map.put("lowPrice", lowPrice + "");
        }
        if (highPrice != -1) {
            map.put("highPrice", highPrice + "");
        }
        map.put("name", name);
        map.put("city", city);
        map.put("offset", offset + "");
        map.put("classId", classId);
        map.put("limit", limit + "");
        map.put("longitude", longitude + "");
        map.put("latitude", latitude + "");

        // The reply goes to mHandler, whose success case matches 564 on msg.arg1.
        postString(Config.GET_GOODS_LIST_BY_NAME, map, mHandler, 564);
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SUCCESS) {
                switch (msg.arg1) {
                    case 564:
                        Gson gson = new Gson();
                        // A reply that isn't valid JSON for CategoryGoodsBean makes Gson throw
                        // here; a null row simply adds nothing.
                        CategoryGoodsBean categoryGoodsBean = gson.fromJson(msg.obj.toString(), CategoryGoodsBean.class);
                        if (categoryGoodsBean.getRow() != null) {
                            adapter.addList(categoryGoodsBean.getRow());
                        }

                        // After two full pages the count is 40. After a short last page, such as
                        // 37, onLoadMore sees 37 % 20 != 0 and reports that there is no more data.
                        offset = adapter.getItemCount();
                        //当前是刷新状态，则更新完毕后结束刷新状态
                        switch (state) {
                            case 1:
                                twinkRefresh.finishRefreshing();
                                break;
                            case 2:
                                twinkRefresh.finishLoadmore();
                                break;
                            default:
                                break;
                        }
                        state = 0;
                        // Zero rows after the reply means nothing matched, so the empty view with
                        // the city text replaces the list.
                        if (offset == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            recyclerList.setVisibility(View.GONE);
                        } else {
                            recyclerList.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        break;
                }
            } else {
                // On failure the list and offset stay as they were, so a later pull repeats the
                // same page.
                ToastUtils.disPlayShort(getActivity(), "获取商品信息失败，请稍后重试");
                if (state == 1) {
                    twinkRefresh.finishRefreshing();
                } else if (state == 2) {
                    twinkRefresh.finishLoadmore();
                }
                state = 0;
            }
        }
    };

    private void initView() {
        emptyView = view.findViewById(R.id.empty_view);
        emptyTv = (TextView) emptyView.findViewById(R.id.empty_tv);

        emptyView.setVisibility(View.GONE);

        recyclerList = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerList.setLayoutManager(new TopLayoutManager(getActivity()));

        adapter = new CategoryListAdapter(null, getActivity());
        recyclerList.setAdapter(adapter);

        twinkRefresh = (TwinklingRefreshLayout) view.findViewById(R.id.twink_refresh);

        ProgressLayout headerView = new ProgressLayout(getActivity());
        headerView.setColorSchemeResources(R.color.main_color);
        twinkRefresh.setHeaderView(headerView);
        LoadingView loadingView = new LoadingView(getActivity());
        twinkRefresh.setBottomView(loadingView);
        //设置下拉和上拉后是否可以显示超过高度范围
        twinkRefresh.setOverScrollRefreshShow(false);
        //设置响应监听
        twinkRefresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                //下拉刷新：清空列表后重新加载
                if (state == 0) {
                    // Runs only while idle. Clearing the adapter and offset first makes the
                    // reply's item count start from zero.
                    adapter.removeAll();
                    offset = 0;
                    state = 1;
                    loadGoodsList(name, city, offset, type, classId, lowPrice, highPrice);
                }
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // Loads the next page only when idle and the last page was full; for example,
                // offset 40 requests rows from 40 on. An offset that isn't a multiple of 20 means
                // a short page came back, so no request is made. If a request is running and
                // offset is a multiple of 20, nothing happens.
                if (state == 0 && offset % 20 == 0) {
                    state = 2;
                    loadGoodsList(name, city, offset, type, classId, lowPrice, highPrice);
                } else if (offset % 20 != 0) {
                    ToastUtils.disPlayShortCenter(getActivity(), "暂无更多数据！");
                    twinkRefresh.finishLoadmore();
                }

            }
        });
    }
}
