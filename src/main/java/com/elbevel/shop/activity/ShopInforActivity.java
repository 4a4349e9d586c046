/*
 * Store home page. onCreate reads the int storeId extra and fires two posts with the same storeId
 * parameter: tag 1 for store details and tag 2 for the store's goods. Both replies come back
 * through mHandler, which tells them apart by msg.arg1, matching the 1 and 2 given to postString.
 * Store details fill the header views, and goods replace the contents of the list that
 * GoodsAdapter reads. A row click opens product details with that row, and the search and
 * sold-pets buttons pass the same storeId on.
 */
package com.elbevel.shop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elbevel.base.BaseActivity;
import com.elbevel.base.MyBaseAdapter;
import com.elbevel.base.VolleyErrorHelper;
import com.elbevel.config.Config;
import com.elbevel.myutil.CheckHttpUtils;
import com.elbevel.pet.R;
import com.elbevel.shop.result.GoodBean;
import com.elbevel.shop.result.UserShopBean;
import com.fenlerio.mytoast.ToastUtils;
import com.fenlerio.systemBarTintManager.SystemBarTintManager;
import com.google.gson.Gson;

import it.sephiroth.android.library.picasso.Picasso;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 店铺主页：店铺信息和店内商品，可进入店内搜索和已售宠物。店铺来自 "storeId" extra（int）
 */
public class ShopInforActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Stays -1 when the extra is absent, and is then still sent to the server as "-1".
     */
    private int storeId = -1;
    private ImageView iv_shop_logo;
    private TextView tv_shop_name;
    private TextView tv_shop_address;
    private ListView lv_goods;
    /**
     * Shared by reference with the adapter, so it is cleared and refilled in place, never
     * replaced; a new list would not reach the adapter.
     */
    private List<GoodBean.Row> goods = new ArrayList<GoodBean.Row>();
    private GoodsAdapter adapter;

    /**
     * Created during activity construction on the main thread, so it runs on the main looper and
     * may touch views directly.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // The loading dialog is dismissed on each reply, success or failure. It can therefore
            // close as soon as the first of the two requests answers.
            cancelLD();
            switch (msg.what) {
                case SUCCESS:
                    try {
                        String res = (String) msg.obj;
                        JSONObject jsonObject = new JSONObject(res);
                        // Any flag other than "success" shows the server's message and skips both
                        // branches, leaving the views unchanged.
                        if (!"success".equals(jsonObject.getString("flag"))) {
                            ToastUtils.disPlayShortCenter(ShopInforActivity.this, jsonObject.getString("message"));
                            break;
                        }
                        switch (msg.arg1) {
                            // 店铺信息
                            case 1:
                                // Only the nested "store" object is mapped to UserShopBean. A
                                // missing key throws JSONException, which the catch below prints.
                                UserShopBean store = new Gson().fromJson(jsonObject.getJSONObject("store").toString(),
                                        UserShopBean.class);
                                tv_shop_name.setText(store.getName());
                                tv_shop_address.setText(store.getAddress());
                                // The logo is loaded only when non-empty; otherwise the image set
                                // in the layout stays.
                                if (store.getLogo() != null && !store.getLogo().equals("")) {
                                    Picasso.with(ShopInforActivity.this).load(CheckHttpUtils.checkUrl(store.getLogo()))
                                            .resize(250, 250).error(R.drawable.picture).into(iv_shop_logo);
                                }
                                break;
                            // 店内商品
                            case 2:
                                // The whole reply is mapped to GoodBean. Its rows replace the list
                                // contents, and the adapter is notified so the ListView redraws.
                                // An empty result also shows a toast.
                                GoodBean bean = new Gson().fromJson(res, GoodBean.class);
                                goods.clear();
                                goods.addAll(bean.getRow());
                                adapter.notifyDataSetChanged();
                                if (goods.size() == 0) {
                                    ToastUtils.disPlayShortCenter(ShopInforActivity.this, "店铺暂无商品");
                                }
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case FAIL:
                    // VolleyErrorHelper turns the error object into text; an empty text falls back
                    // to a generic load-failure toast.
                    String error_msg = VolleyErrorHelper.getMessage(msg.obj, ShopInforActivity.this);
                    ToastUtils.disPlayShortCenter(ShopInforActivity.this, error_msg.equals("") ? "加载失败" : error_msg);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 19 is KitKat: the status bar is made translucent and tinted with the main colour before
        // the layout is set.
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.mainColor);
        }
        setContentView(R.layout.activity_shop_infor);
        storeId = getIntent().getIntExtra("storeId", -1);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);
        findViewById(R.id.tv_selled).setOnClickListener(this);
        iv_shop_logo = (ImageView) findViewById(R.id.iv_shop_logo);
        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        tv_shop_address = (TextView) findViewById(R.id.tv_shop_address);
        lv_goods = (ListView) findViewById(R.id.lv_goods);
        adapter = new GoodsAdapter(this, goods);
        lv_goods.setAdapter(adapter);
        lv_goods.setOnItemClickListener(this);

        // Shown once for both requests; see handleMessage for when it closes.
        showLD("数据加载中，请稍等...");
        // The same params map serves both calls, so both requests carry an identical storeId.
        Map<String, String> params = new HashMap<String, String>();
        params.put("storeId", "" + storeId);
        postString(Config.SHOP_DETAIL, params, mHandler, 1);
        postString(Config.GETGOODSLIST, params, mHandler, 2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            // 店内搜索
            case R.id.tv_search:
                startActivity(new Intent(this, SearchBaobeiActivity.class).putExtra("storeId", storeId));
                break;
            // 已售宠物
            case R.id.tv_selled:
                startActivity(new Intent(this, SelledActivity.class).putExtra("storeId", storeId));
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row object itself is put in the Intent, so GoodBean.Row must be Serializable or
        // Parcelable for putExtra to accept it.
        startActivity(new Intent(this, ProductDetailsActivity.class).putExtra("goods", goods.get(position)));
    }

    /**
     * Binds GoodBean.Row items to the item_search_baby layout, fetching each child view through
     * the ViewHolder that MyBaseAdapter passes in.
     */
    class GoodsAdapter extends MyBaseAdapter<GoodBean.Row> {

        public GoodsAdapter(Context context, List<GoodBean.Row> list) {
            super(context, list);
        }

        @Override
        public int itemLayoutRes() {
            return R.layout.item_search_baby;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent, ViewHolder holder) {
            ImageView goods_manger_img = holder.obtainView(convertView, R.id.goods_manger_img);
            TextView goods_manget_title = holder.obtainView(convertView, R.id.goods_manget_title);
            TextView goods_manget_nowprice = holder.obtainView(convertView, R.id.goods_manget_nowprice);
            TextView goods_manget_oldprice = holder.obtainView(convertView, R.id.goods_manget_oldprice);
            TextView goods_manget_sales = holder.obtainView(convertView, R.id.goods_manget_sales);
            GoodBean.Row item = getItem(position);
            // Images are resized to 250×250 and centre-cropped. The placeholder shows while
            // loading and stays if loading fails.
            Picasso.with(ShopInforActivity.this).load(CheckHttpUtils.checkUrl(item.getImgUrl())).resize(250, 250)
                    .centerCrop().placeholder(R.drawable.picture).error(R.drawable.picture).into(goods_manger_img);
            goods_manget_title.setText(item.getName());
            // Concatenating with "" hands setText a String. A bare int would be read as a resource
            // id instead.
            goods_manget_nowprice.setText(item.getGoodsPrice() + "");
            goods_manget_oldprice.setText(item.getMarketPrice() + "");
            goods_manget_sales.setText("月销售" + item.getSaleNum() + "笔");
            return convertView;
        }
    }
}
