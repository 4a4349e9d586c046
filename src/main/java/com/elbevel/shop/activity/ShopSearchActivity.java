/*
 * Runs the shop search screen: the user types a key, picks goods or shop mode from a popup, and a
 * search is posted with a result code. The shared handler parses the JSON reply into GoodBean or
 * ShopBaseBean rows and shows them with one of two list adapters. The sales and price tabs re-sort
 * the goods list in place, and the filter popup sends a Screenbean back through the same handler
 * to re-run the goods search. Pull-to-refresh and load-more re-send the request with a reset or
 * enlarged limit. The fields type, searchKey, from, screenbean, limit, goods and stores carry
 * state between these steps, so each callback reads what the previous search left behind.
 */
package com.elbevel.shop.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elbevel.base.BaseActivity;
import com.elbevel.base.BaseSwipeRefreshLayout;
import com.elbevel.base.MyBaseAdapter;
import com.elbevel.config.Config;
import com.elbevel.pet.R;
import com.elbevel.shop.result.GoodBean;
import com.elbevel.shop.result.Screenbean;
import com.elbevel.shop.result.ShopBaseBean;
import com.elbevel.shop.result.UserShopBean;
import com.fenlerio.logUtils.LogUtil;
import com.fenlerio.mynetwork.NetWorkUtils;
import com.fenlerio.mytoast.ToastUtils;
import com.fenlerio.myview.Mypoplist;
import com.fenlerio.myview.ScreenPoP;
import com.fenlerio.systemBarTintManager.SystemBarTintManager;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click, item-click, refresh and load listener for its own views, so each
 * callback branches on a view id or on the current search mode held in type.
 */
public class ShopSearchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, BaseSwipeRefreshLayout.OnLoadListener
{
    private ListView mylist;
    private CommentAdapter_shop shopadapter;
    private CommentAdapter adapter;
    private EditText et_content;
    private RelativeLayout rl_location, tv_price, tv_xiaoliang;
    private RelativeLayout rl_provice, rl_city;
    private TextView tv_zonghe, search_Price, search_volumes, tv_shaixuan;
    /**
     * Sales sort direction, flipped on each tap of the sales tab. True makes AscendingNumber order
     * rows by ascending sale count and false by descending. The other tabs only read it to pick
     * the matching idle arrow icon.
     */
    private Boolean b_xiaoliang = false;
    /**
     * Price sort direction, flipped on each tap of the price tab. It is used by AscendingPrice and
     * the arrow icons in the same way that b_xiaoliang is used for sales.
     */
    private boolean b_price = false;
    private TextView tv_search;
    private ImageView tv_back;
    private TextView tv_baby;
    private ImageView iv_xiaoliang, iv_price;
    /**
     * Rows of the latest goods reply. The goods adapter is built on this same list, so sorting or
     * clearing it in place and then calling notifyDataSetChanged updates the screen. onItemClick
     * indexes it by list position.
     */
    private List<GoodBean.Row> goods;
    /**
     * Rows of the latest shop reply, indexed by list position in onItemClick when type is 2.
     */
    private List<UserShopBean> stores;
    private LinearLayout ll_parent;
    private TextView line;
    private ScreenPoP pop;
    /**
     * Last filter delivered by ScreenPoP. sendParamer reads it only while from equals SCREENBEAN,
     * and both are set in the same handler step, so it is not read while still null.
     */
    private Screenbean screenbean = null;
    private BaseSwipeRefreshLayout bs_refresh;
    private View ll_navigation;
    private View rl_search_filter;
    /**
     * Mode choices for the popup on tv_baby. When the label equals the first entry, onClick runs a
     * goods search; any other label runs a shop search.
     */
    private String[] content = new String[] { "宝贝", "店铺" };
    /**
     * Icons shown beside the popup entries, in the same order as content.
     */
    private List<Drawable> drawable;

    @Override
    protected void onCreate(Bundle arg0)
    {
        super.onCreate(arg0);
        setContentView(R.layout.activity_shop_search);
        // From KitKat on, the status bar is made translucent and tinted with the main colour.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.mainColor);
        }
        findView();
    }

    /**
     * Looks up every view and attaches the listeners. It hides the sort header, its divider and
     * the province and city rows until a goods search returns rows, and it prepares the popup
     * icons.
     */
    private void findView()
    {
        ll_navigation = findViewById(R.id.ll_navigation);
        rl_search_filter = findViewById(R.id.rl_search_filter);
        rl_search_filter.setOnClickListener(this);
        tv_back = (ImageView) findViewById(R.id.search_backs);
        tv_baby = (TextView) findViewById(R.id.search_baby);
        tv_search = (TextView) findViewById(R.id.search_search);
        et_content = (EditText) findViewById(R.id.search_edit);
        // The keyboard search action triggers the search button's click, so both paths share one
        // code path. Returning false lets the editor's default handling go on.
        et_content.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    tv_search.callOnClick();
                }
                return false;
            }
        });
        et_content.requestFocus();
        et_content.setOnClickListener(this);
        bs_refresh = (BaseSwipeRefreshLayout) findViewById(R.id.shop_refresh);
        bs_refresh.setOnRefreshListener(this);
        bs_refresh.setOnLoadListener(this);
        
        mylist = (ListView) findViewById(R.id.shop_list);
        // Pauses Picasso loads tagged with this activity during a fling and resumes them
        // otherwise, which keeps scrolling smooth.
        mylist.setOnScrollListener(new AbsListView.OnScrollListener()
        {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                Picasso picasso = Picasso.with(ShopSearchActivity.this);
                // Loading continues while the list is idle or being dragged by the finger; only
                // the fling state reaches the pause branch.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
                {
                    picasso.resumeTag(ShopSearchActivity.this);
                }
                else
                {
                    picasso.pauseTag(ShopSearchActivity.this);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
            }
        });
        mylist.setOnItemClickListener(this);
        tv_zonghe = (TextView) findViewById(R.id.search_ranking);
        tv_xiaoliang = (RelativeLayout) findViewById(R.id.rl_search_volumes);
        tv_price = (RelativeLayout) findViewById(R.id.rl_search_price);
        tv_shaixuan = (TextView) findViewById(R.id.search_filter);
        search_Price = (TextView) findViewById(R.id.search_Price);
        search_volumes = (TextView) findViewById(R.id.search_volumes);
        ll_parent = (LinearLayout) findViewById(R.id.ll_navigation);
        line = (TextView) findViewById(R.id.shop_line);
        iv_price = (ImageView) findViewById(R.id.iv_filterPrice);
        iv_xiaoliang = (ImageView) findViewById(R.id.search_filter1);
        rl_location = (RelativeLayout) findViewById(R.id.rl_address);
        rl_provice = (RelativeLayout) findViewById(R.id.rl_province);
        rl_city = (RelativeLayout) findViewById(R.id.rl_city);
        // The sort tab header and the divider line under it stay hidden until a goods search shows
        // at least one row.
        ll_parent.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
        rl_provice.setVisibility(View.GONE);
        rl_city.setVisibility(View.GONE);
        tv_baby.setOnClickListener(this);
        tv_back.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        tv_zonghe.setOnClickListener(this);
        tv_xiaoliang.setOnClickListener(this);
        tv_price.setOnClickListener(this);
        drawable = new ArrayList<>();
        // Each popup icon gets bounds set to its minimum size before it is handed to Mypoplist.
        Drawable draw = getResources().getDrawable(R.drawable.search_baby);
        draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
        Drawable draw2 = getResources().getDrawable(R.drawable.search_shop);
        draw2.setBounds(0, 0, draw2.getMinimumWidth(), draw2.getMinimumHeight());
        drawable.add(draw);
        drawable.add(draw2);
        // The composite ranking tab starts as the highlighted tab.
        tv_zonghe.setTextColor(getResources().getColor(R.color.main_color));
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.search_backs:
            finish();
            break;
        case R.id.search_search:
            // The keyboard is closed first. With an empty box nothing else happens: no dialog and
            // no request.
            closeInput();
            if (!et_content.getText().toString().equals(""))
            {
                showLD(getResources().getString(R.string.showLD));
                // The mode is chosen by the label's text, which the mode popup sets to one of the
                // content entries.
                if (tv_baby.getText().toString().equals("宝贝"))
                {
                    // Goods mode clears from, so a filter from an earlier search is no longer
                    // applied. searchKey is emptied and then always refilled from the edit box.
                    type = 1;
                    from = "";
                    searchKey = "";
                    if(searchKey.equals("")){
                        searchKey = et_content.getText().toString();
                    }
                    sendParamer();
                }
                else
                {
                    type = 2;
                    // Shop mode removes the load-more listener because the shop request has no
                    // paging fields. It is added back when the shop reply arrives.
                    bs_refresh.setOnLoadListener(null);
                    from = "";
                    searchKey = et_content.getText().toString();
                    sendParamer();
                }
            }
            return;
        // The ranking tab returns both arrows to their idle form for the current direction and
        // re-sends the last request unchanged, with the same type, key, filter and limit. This
        // reloads the server order in place of a local sort.
        case R.id.search_ranking:
            if (b_xiaoliang == false)
            {
                iv_xiaoliang.setImageResource(R.drawable.sdl_xiala_nor);
            }
            else
            {
                iv_xiaoliang.setImageResource(R.drawable.sdl_xiala_nor2);
            }
            if (b_price == false)
            {
                iv_price.setImageResource(R.drawable.sdl_xiala_nor);
            }
            else
            {
                iv_price.setImageResource(R.drawable.sdl_xiala_nor2);
            }
            tv_zonghe.setTextColor(getResources().getColor(R.color.main_color));
            search_volumes.setTextColor(getResources().getColor(R.color.text_color));
            search_Price.setTextColor(getResources().getColor(R.color.text_color));
            tv_shaixuan.setTextColor(getResources().getColor(R.color.text_color));
            showLD(getResources().getString(R.string.showLD));
            sendParamer();
            return;
        // The sales tab flips the direction first and then sorts. Example: on the first tap
        // b_xiaoliang goes from false to true, so AscendingNumber puts lower sale counts first.
        case R.id.rl_search_volumes:
            search_volumes.setTextColor(getResources().getColor(R.color.main_color));
            search_Price.setTextColor(getResources().getColor(R.color.text_color));
            tv_shaixuan.setTextColor(getResources().getColor(R.color.text_color));
            tv_zonghe.setTextColor(getResources().getColor(R.color.text_color));
            if (b_xiaoliang == false)
            {
                iv_xiaoliang.setImageResource(R.drawable.sdl_xiala_sel);
                b_xiaoliang = true;
            }
            else
            {
                iv_xiaoliang.setImageResource(R.drawable.sdl_xiala_sel2);
                b_xiaoliang = false;
            }
            if (b_price == false)
            {
                iv_price.setImageResource(R.drawable.sdl_xiala_nor);
            }
            else
            {
                iv_price.setImageResource(R.drawable.sdl_xiala_nor2);
            }
            // Only goods rows are sorted; a shop list stays as the server sent it.
            if (type == 1)
                AscendingNumber();
            break;
        // The price tab works like the sales tab but uses b_price and AscendingPrice. The sales
        // arrow keeps its current direction icon in idle form.
        case R.id.rl_search_price:
            if (b_xiaoliang == false)
            {
                iv_xiaoliang.setImageResource(R.drawable.sdl_xiala_nor);
            }
            else
            {
                iv_xiaoliang.setImageResource(R.drawable.sdl_xiala_nor2);
            }
            search_volumes.setTextColor(getResources().getColor(R.color.text_color));
            search_Price.setTextColor(getResources().getColor(R.color.main_color));
            tv_shaixuan.setTextColor(getResources().getColor(R.color.text_color));
            tv_zonghe.setTextColor(getResources().getColor(R.color.text_color));
            if (b_price == false)
            {
                iv_price.setImageResource(R.drawable.sdl_xiala_sel);
                b_price = true;
            }
            else
            {
                iv_price.setImageResource(R.drawable.sdl_xiala_sel2);
                b_price = false;
            }
            if (type == 1)
                AscendingPrice();
            break;
        case R.id.search_baby:
            // The popup only changes the mode label. No request is sent until the search button is
            // pressed again.
            new Mypoplist(content, this, tv_baby,drawable){

                @Override
                protected void onListItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    tv_baby.setText(content[position]);
                    
                }
                
            }.showWindow();
            break;
        // The filter tab resets both arrows to idle and highlights itself. It then opens ScreenPoP
        // with this activity's handler, so the chosen filter comes back as a message with arg1
        // equal to SCREENBEAN.
        case R.id.rl_search_filter:
            if (b_xiaoliang == false)
            {
                iv_xiaoliang.setImageResource(R.drawable.sdl_xiala_nor);
            }
            else
            {
                iv_xiaoliang.setImageResource(R.drawable.sdl_xiala_nor2);
            }
            if (b_price == false)
            {
                iv_price.setImageResource(R.drawable.sdl_xiala_nor);
            }
            else
            {
                iv_price.setImageResource(R.drawable.sdl_xiala_nor2);
            }
            search_Price.setTextColor(getResources().getColor(R.color.text_color));
            tv_shaixuan.setTextColor(getResources().getColor(R.color.main_color));
            search_volumes.setTextColor(getResources().getColor(R.color.text_color));
            tv_zonghe.setTextColor(getResources().getColor(R.color.text_color));
            closeInput();
            pop = new ScreenPoP(ShopSearchActivity.this, handler);
            pop.showWindow(line);
            break;
        default:

            break;
        }
    };

    /**
     * Builds the request for the current mode and posts it. Each reply is tagged with a code the
     * handler switches on: 768 for goods and 769 for shops. When type is still -1, no request is
     * sent.
     */
    private void sendParamer()
    {
        switch (type)
        {
        case 1:
            Map<String, String> parser = new HashMap<String, String>();
            // filter values only apply after the filter popup delivered a Screenbean
            if(from.equals("SCREENBEAN")){
                // Each filter bound is added only when it is non-null and non-empty, so an unset
                // price or city sends no key at all.
                if(screenbean.getPrice1() != null && !screenbean.getPrice1().equals("")){
                    parser.put("fromPrice", screenbean.getPrice1());
                }
                if(screenbean.getPrice2() != null && !screenbean.getPrice2().equals("")){
                    parser.put("toPrice", screenbean.getPrice2());
                }
                if(screenbean.getCity() != null && !screenbean.getCity().equals("")){
                    parser.put("city", screenbean.getCity());
                }
            }
            // The offset is always 0 and the limit grows with load-more, so every request
            // refetches all rows from the start. Example: after two loads limit is 30 and the
            // request asks for the first 30 rows.
            parser.put("limit", limit + "");
            parser.put("offset", "0");
            parser.put("searchKey", searchKey);
            Log.d("chen", parser.toString());
            postString(Config.SEARCH_BABY, parser, handler, 768);
            break;
        case 2:
            // The shop search sends only the key, with no limit, offset or filter.
            Map<String, String> parser1 = new HashMap<String, String>();
            parser1.put("searchKey", searchKey);
            LogUtil.logWrite("chen", parser1.toString());
            postString(Config.SEARCH_SHOP, parser1, handler, 769);
            break;
        default:
            break;
        }
    }

    /**
     * arg1 value used by the filter popup's message to this handler.
     */
    private static final int SCREENBEAN = 8;
    /**
     * Set to SCREENBEAN when a filter arrives. It is reset to empty by each search started from
     * the search button.
     */
    private String from = "";
    /**
     * Receives every network result and the filter result on the main thread. what -1 means the
     * request failed; what 1 carries a reply whose arg1 says which request or popup it belongs to.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
            // A failure undoes what onLoad and onRefresh switched off: the spinner stops and item
            // clicks and refresh come back. Load-more comes back only in goods mode.
            case -1:
                cancelLD();
                bs_refresh.setRefreshing(false);
                mylist.setOnItemClickListener(ShopSearchActivity.this);
                bs_refresh.setOnRefreshListener(ShopSearchActivity.this);
                if (type == 1)
                    bs_refresh.setOnLoadListener(ShopSearchActivity.this);
                String res_error = (String) msg.obj;
                // The toast is chosen in this order: no network gives the connection hint; a
                // connected device with a socket-timeout text gives the timeout text; anything
                // else gives the server error text.
                if (NetWorkUtils.isNetworkConnect(ShopSearchActivity.this))
                {
                    if (res_error.equals("java.net.SocketTimeoutException: timeout") ||
                            res_error.equals("java.net.SocketTimeoutException"))
                    {
                        ToastUtils.disPlayShort(ShopSearchActivity.this, "连接超时");
                    }
                    else
                    {
                        ToastUtils.disPlayShort(ShopSearchActivity.this, "服务器异常");
                    }
                }
                else
                {
                    ToastUtils.disPlayShort(ShopSearchActivity.this, "请检查网络连接");
                }
                break;
            case 1:
                switch (msg.arg1)
                {
                // from is set before sendParamer runs, so the filter applies to this search. The
                // current type decides the request, and a shop search ignores the filter.
                case SCREENBEAN:
                    from = "SCREENBEAN";
                    ShopSearchActivity.this.screenbean = (Screenbean) msg.obj;
                    LogUtil.logWrite("tag---", ShopSearchActivity.this.screenbean.toString());
                    sendParamer();
                    break;
                // Goods reply for code 768. The spinner and loading dialog are stopped before
                // parsing, so they also stop when parsing fails.
                case 768:
                    bs_refresh.setRefreshing(false);
                    cancelLD();
                    try
                    {
                        String res = (String) msg.obj;
                        LogUtil.logWrite("ccccc", res.toString()+"");
                        JSONObject jsonObject = new JSONObject(res);
                        // Only a flag equal to success is parsed into rows; otherwise the server's
                        // message field is shown as a toast.
                        if (jsonObject.getString("flag").equals("success"))
                        {
                            Gson gson = new Gson();
                            GoodBean bean = gson.fromJson(res.toString(), GoodBean.class);
                            goods = bean.getRow();
                            closeInput();
                            // No rows: the header is hidden and the shop adapter is set on the
                            // empty goods list, which clears whatever the list showed before.
                            if (goods.size() <= 0)
                            {
                                ll_parent.setVisibility(View.GONE);
                                ToastUtils.disPlayShort(ShopSearchActivity.this, "未找到您要找的宝贝");
                                shopadapter = new CommentAdapter_shop(ShopSearchActivity.this, goods);
                                mylist.setAdapter(shopadapter);
                                closeInput();

                            }
                            else
                            {
                                ll_parent.setVisibility(View.VISIBLE);
                                line.setVisibility(View.VISIBLE);
                                // A new goods adapter is built on the goods list itself. Because
                                // of this, the later in-place sorts and clears in AscendingNumber,
                                // AscendingPrice, onLoad and onRefresh show up after
                                // notifyDataSetChanged.
                                adapter = new CommentAdapter(ShopSearchActivity.this, goods);
                                mylist.setAdapter(adapter);
                                // Scrolls so the row ten before the end is at the top. Example:
                                // with 20 rows after a load-more it selects index 10, the first
                                // row of the newest batch.
                                mylist.setSelection(goods.size()-10);
                                // Re-attaches the listeners that onLoad and onRefresh removed
                                // while the request was pending.
                                mylist.setOnItemClickListener(ShopSearchActivity.this);
                                bs_refresh.setOnRefreshListener(ShopSearchActivity.this);
                                bs_refresh.setOnLoadListener(ShopSearchActivity.this);
                                closeInput();
                            }

                        }
                        else
                        {
                            ToastUtils.disPlayShort(ShopSearchActivity.this, jsonObject.getString("message"));
                        }
                    }
                    catch (JSONException e)
                    {
                        // A reply that is not valid JSON, or that has no flag field, is only
                        // logged. The list keeps its previous adapter.
                        e.printStackTrace();
                    }
                    break;
                // Shop reply for code 769. The sort header is hidden because the sort tabs only
                // act on goods.
                case 769:
                    bs_refresh.setRefreshing(false);
                    ll_parent.setVisibility(View.GONE);
                    cancelLD();
                    try
                    {
                        String res = (String) msg.obj;
                        JSONObject jsonObject = new JSONObject(res);
                        if (jsonObject.getString("flag").equals("success"))
                        {
                            Gson gson = new Gson();
                            ShopBaseBean bases = gson.fromJson(res.toString(), ShopBaseBean.class);
                            stores = bases.getStore();
                            // An empty store list still gets an adapter so the old rows are
                            // cleared, and then a not-found toast is shown.
                            if (stores.size() <= 0)
                            {
                                shopadapter = new CommentAdapter_shop(ShopSearchActivity.this, stores);
                                mylist.setAdapter(shopadapter);
                                ToastUtils.disPlayShort(ShopSearchActivity.this, "未找到您要找的店铺");
                            }
                            else
                            {
                                shopadapter = new CommentAdapter_shop(ShopSearchActivity.this, stores);
                                mylist.setAdapter(shopadapter);
                                mylist.setOnItemClickListener(ShopSearchActivity.this);
                                bs_refresh.setOnRefreshListener(ShopSearchActivity.this);
                                // Load-more is attached again here, but in shop mode onLoad only
                                // restores item clicks.
                                bs_refresh.setOnLoadListener(ShopSearchActivity.this);
                            }

                        }
                        else
                        {
                            ToastUtils.disPlayShort(ShopSearchActivity.this, jsonObject.getString("message"));
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
                }
                break;
            }
        };
    };
    /**
     * Number of goods rows requested. It starts at 10, grows by 10 on each load-more and goes back
     * to 10 on refresh.
     */
    private int limit = 10;
    private int limit1 = 10;
    private String searchKey = "";
    /**
     * Search mode: -1 before any search, 1 for goods and 2 for shops. It decides which request is
     * sent, which tabs sort and what a tap on a row opens.
     */
    private int type = -1;

    /**
     * Renders UserShopBean rows. It is also set on an empty goods list just to clear the list
     * view.
     */
    class CommentAdapter_shop extends MyBaseAdapter
    {

        public CommentAdapter_shop(Context context, List list)
        {
            super(context, list);
        }

        @Override
        public int itemLayoutRes()
        {
            return R.layout.item_search_shop;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent, ViewHolder holder)
        {
            // Views come from MyBaseAdapter's holder per row. Every optional badge below is set
            // both ways because a recycled row may still show the last row's state.
            ImageView item_shop_img = holder.obtainView(convertView, R.id.item_shop_img);
            TextView item_shop_title = holder.obtainView(convertView, R.id.item_shop_title);
            ImageView item_shop_vip = holder.obtainView(convertView, R.id.item_shop_vip);
            ImageView item_shop_dianpu = holder.obtainView(convertView, R.id.item_shop_dianpu);
            ImageView item_shop_park = holder.obtainView(convertView, R.id.item_shop_park);
            ImageView item_shop_wifi = holder.obtainView(convertView, R.id.item_shop_wifi);
            ImageView item_shop_xinyujin = holder.obtainView(convertView, R.id.item_shop_xinyujin);
            TextView item_shop_money = holder.obtainView(convertView, R.id.item_shop_money);
            UserShopBean item = (UserShopBean) getItem(position);
            String logo = item.getLogo();
            // A logo path that does not start with http is taken as relative and prefixed with
            // Config.URL.
            if(!logo.startsWith("http")){
                logo = Config.URL+logo;
            }
            // Logos are resized to 250 by 250 pixels, and the placeholder picture is shown when
            // loading fails.
            Picasso.with(ShopSearchActivity.this).load(logo).resize(250, 250).error(R.drawable.picture)
                    .into(item_shop_img);
            TextView item_shop_address = holder.obtainView(convertView, R.id.item_shop_address);
            item_shop_address.setText(item.getAddress());
            // Store types 0, 1 and 2 each select their own badge drawable.
            switch (item.getType())
            {
            case 0:
                item_shop_dianpu.setImageResource(R.drawable.sdl_geren);
                break;
            case 1:
                item_shop_dianpu.setImageResource(R.drawable.sdl_dianpu);
                break;
            case 2:
                item_shop_dianpu.setImageResource(R.drawable.sdl_zhiming);
                break;
            }
            item_shop_title.setText(item.getName().toString());
            // The parking and wifi icons show only when the flag equals exactly 1.
            if(item.getHasPark() != 1){
                item_shop_park.setVisibility(View.GONE);
            }else{
                item_shop_park.setVisibility(View.VISIBLE);
            }
            if(item.getHasWifi() != 1){
                item_shop_wifi.setVisibility(View.GONE);
            }else{
                item_shop_wifi.setVisibility(View.VISIBLE);
            }
            // The VIP level arrives as text: "1000", "2000" and "3000" map to the v1, v2 and v3
            // badges, and null or any other value hides the badge.
            if(item.getVipLevel() == null){
                item_shop_vip.setVisibility(View.GONE);
            }else{
            switch (item.getVipLevel()){
                case "1000":
                    item_shop_vip.setVisibility(View.VISIBLE);
                    item_shop_vip.setImageResource(R.drawable.v1);
                    break;
                case "2000":
                    item_shop_vip.setVisibility(View.VISIBLE);
                    item_shop_vip.setImageResource(R.drawable.v2);
                    break;
                case "3000":
                    item_shop_vip.setVisibility(View.VISIBLE);
                    item_shop_vip.setImageResource(R.drawable.v3);
                    break;
                default:
                    item_shop_vip.setVisibility(View.GONE);
                    break;
            }
                
            }
            // The guarantee badge and amount show only for a positive amount; null or zero hides
            // both.
            if(item.getGuaranteePrice() == null || item.getGuaranteePrice() <= 0){
                item_shop_xinyujin.setVisibility(View.GONE);
                item_shop_money.setVisibility(View.GONE);
            }else{
                item_shop_xinyujin.setVisibility(View.VISIBLE);
                item_shop_money.setVisibility(View.VISIBLE);
                item_shop_money.setText(""+item.getGuaranteePrice());
            }
            return convertView;
        }

    }

    /**
     * Renders GoodBean rows for goods results. The adapter shares its list with the goods field.
     */
    class CommentAdapter extends MyBaseAdapter
    {

        public CommentAdapter(Context context, List list)
        {
            super(context, list);
        }

        @Override
        public int itemLayoutRes()
        {
            return R.layout.item_search_baby;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent, ViewHolder holder)
        {

            ImageView goods_manger_img = holder.obtainView(convertView, R.id.goods_manger_img);
            TextView goods_manget_title = holder.obtainView(convertView, R.id.goods_manget_title);
            TextView goods_manget_nowprice = holder.obtainView(convertView, R.id.goods_manget_nowprice);
            TextView goods_manget_oldprice = holder.obtainView(convertView, R.id.goods_manget_oldprice);
            TextView goods_manget_sales = holder.obtainView(convertView, R.id.goods_manget_sales);
            GoodBean.Row item = null;
            try
            {
                // The strike-through bit is OR'd into the existing paint flags, so other flags are
                // kept and setting it again on a recycled row changes nothing.
                goods_manget_oldprice.getPaint().setFlags(goods_manget_oldprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                // Any failure while binding is caught, so the row is still returned with whatever
                // was set before the failure.
                item = (com.elbevel.shop.result.GoodBean.Row) getItem(position);
                Picasso.with(ShopSearchActivity.this).load(item.getImgUrl()).resize(250, 250).centerCrop()
                        .into(goods_manger_img);
                goods_manget_title.setText(item.getName());
                goods_manget_nowprice.setText(item.getGoodsPrice() + "");
                goods_manget_oldprice.setText(item.getMarketPrice() + "");
                goods_manget_sales.setText("月销售" + item.getSaleNum() + "笔");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return convertView;
        }

    }

    /**
     * Sorts goods in place by sale count and refreshes the adapter. It does nothing before a goods
     * search has produced a list and an adapter.
     */
    private void AscendingNumber()
    {
        if (type == 1 && goods != null && adapter != null){
        Collections.sort(goods, new Comparator<GoodBean.Row>()
        {
            @Override
            public int compare(GoodBean.Row k1, GoodBean.Row k2)
            {
                // Equal counts return 0, so Collections.sort, which is stable, keeps their server
                // order. Example: with b_xiaoliang true, comparing 5 and 9 returns -1, so 5 comes
                // first (ascending); with false it returns 1 (descending).
                if (k1.getSaleNum() == k2.getSaleNum())
                {
                    return 0;
                }
                else
                {
                    if (k1.getSaleNum() > k2.getSaleNum())
                    {
                        return b_xiaoliang == false ? -1 : 1;

                    }
                    else
                    {
                        return b_xiaoliang == true ? -1 : 1;
                    }
                }
            }
        });
        adapter.notifyDataSetChanged();
        }
    }

    /**
     * Sorts goods in place by current price, in the direction given by b_price, using the same
     * rules as AscendingNumber.
     */
    private void AscendingPrice()
    {
        if (type == 1 && goods != null && adapter != null){
        Collections.sort(goods, new Comparator<GoodBean.Row>()
        {
            @Override
            public int compare(GoodBean.Row k1, GoodBean.Row k2)
            {
                // Equal prices keep their order. With b_price true, lower prices come first; with
                // false, higher prices come first.
                if (k1.getGoodsPrice() == k2.getGoodsPrice())
                {
                    return 0;
                }
                else
                {
                    if (k1.getGoodsPrice() > k2.getGoodsPrice())
                    {
                        return b_price == false ? -1 : 1;
                    }
                    else
                    {
                        return b_price == true ? -1 : 1;
                    }
                }
            }
        });
        adapter.notifyDataSetChanged();
        }
    }

    /**
     * The position indexes the list for the current mode. A goods row opens product details with
     * the whole row as an extra; a shop row opens shop info with its store id.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        if (type == 1)
        {
            Intent intent = new Intent(this, ProductDetailsActivity.class);
            intent.putExtra("goods", goods.get(position));
            startActivity(intent);
        }
        else if (type == 2)
        {
            LogUtil.logWrite("tag", "11");
            Intent intent = new Intent(this, ShopInforActivity.class);
            intent.putExtra("storeId", stores.get(position).getId());
            startActivity(intent);
        }
    }
    /**
     * Item clicks are switched off first, because the goods list is about to be cleared and a tap
     * would index the emptied list.
     */
    @Override
    public void onLoad()
    {
        mylist.setOnItemClickListener(null);
        switch (type)
        {
        case 1:
            // Fewer rows than the limit means the last reply did not fill the request, so there is
            // nothing more to load. Example: limit 20 with 14 rows shows the no-more toast and
            // restores clicks.
            if(goods != null && goods.size() < limit){
                mylist.setOnItemClickListener(this);
                ToastUtils.disPlayShortCenter(this, "没有更多数据了");
                return;
            }
            // The limit grows by 10 and the whole list is fetched again from offset 0. Load-more
            // stays detached until the reply handler or error branch re-attaches it.
            limit+=10;
            if(goods != null){
                goods.clear();
                if (adapter != null) adapter.notifyDataSetChanged();
                mylist.setOnItemClickListener(null);
                bs_refresh.setOnLoadListener(null);
            sendParamer();
            }
            break;
        // In shop mode, or before any search, there is no paging, so only item clicks are
        // restored.
        default:
            mylist.setOnItemClickListener(this);
            break;
        }
    
    }
    /**
     * Pull-to-refresh reloads the current mode. The goods path empties the list, resets the limit
     * to 10 and detaches refresh until the reply re-attaches it; the shop path posts the same
     * request as sendParamer's shop branch.
     */
    @Override
    public void onRefresh()
    {
        mylist.setOnItemClickListener(null);
        switch (type)
        {
        case 1:
            if(goods != null) goods.clear();
            if (adapter != null) adapter.notifyDataSetChanged();
            bs_refresh.setOnRefreshListener(null);
            limit = 10;
            sendParamer();
            break;
        case 2:
            Map<String, String> parser1 = new HashMap<String, String>();
            parser1.put("searchKey", searchKey);
            LogUtil.logWrite("tag", parser1.toString());
            postString(Config.SEARCH_SHOP, parser1, handler, 769);
            break;
        }
    }
}
