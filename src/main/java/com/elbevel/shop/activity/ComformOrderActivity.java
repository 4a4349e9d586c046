/*
 * Shows an order confirmation screen built from the cart list held by MyApp, where each store
 * entry carries its goods, postage and free-shipping rule. Per-store goods sums and postage give
 * the displayed total. The user can change quantities, pick a delivery address and submit. Startup
 * runs initView, then getAllMoney to render totals and rows, then an address request. Network
 * replies reach the handler, which reads the text from msg.obj and branches on msg.arg1, while
 * case -1 covers failures. Submitting builds a JSON order in makeOrder and posts it, and a
 * successful reply opens payment under request code 11. The quantity buttons change shopCarts,
 * which getAllMoney and makeOrder both read, and the submit button's listener is removed while an
 * order request is pending.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elbevel.application.MyApp;
import com.elbevel.base.BaseActivity;
import com.elbevel.base.MyBaseAdapter;
import com.elbevel.config.Config;
import com.elbevel.pet.R;
import com.elbevel.shop.result.AddressBean;
import com.elbevel.shop.result.AddressListBean;
import com.elbevel.shop.result.JsonBean;
import com.elbevel.shop.result.LstOrderInfo;
import com.elbevel.shop.result.OrderBean;
import com.elbevel.shop.result.OrderGood;
import com.elbevel.shop.result.ShopCart;
import com.elbevel.shop.result.Shopping;
import com.fenlerio.logUtils.LogUtil;
import com.fenlerio.mynetwork.NetWorkUtils;
import com.fenlerio.mytoast.ToastUtils;
import com.fenlerio.myview.NoScrollListview;
import com.fenlerio.systemBarTintManager.SystemBarTintManager;

import it.sephiroth.android.library.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ComformOrderActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Local arg1 value posted by the quantity buttons so the handler only recomputes totals; it
     * must stay distinct from the request tags 773 and 777 handled in the same switch.
     */
    private static final int CHANGED = 5;
    private TextView tv_back;
    private TextView tv_name;
    private TextView tv_tel;
    private TextView tv_address;
    private LinearLayout ll_address;
    private TextView tv_shipment;
    private TextView tv_money;
    private ListView mylist;
    private TextView tv_jiesuan;
    private ImageView iv_kefu;
    private LinearLayout ll_receiver;
    private LinearLayout ll_ordertext;
    private View ll_parent;
    private View order_text_nor;

    /**
     * Created as a field initializer, so it binds to the looper of the thread that constructs the
     * activity, and every branch below touches views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Failure path; re-attaches the submit listener because onClick detached it before
                // makeOrder. Only the two exact timeout strings produce the timeout toast; any
                // other error while connected is reported as a server error.
                case -1:
                    cancelLD();
                    tv_jiesuan.setOnClickListener(ComformOrderActivity.this);
                    String res_error = (String) msg.obj;
                    if (NetWorkUtils.isNetworkConnect(ComformOrderActivity.this)) {
                        if (res_error.equals("java.net.SocketTimeoutException: timeout") || res_error.equals("java.net.SocketTimeoutException")) {
                            ToastUtils.disPlayShort(ComformOrderActivity.this, "连接超时");
                        } else {
                            ToastUtils.disPlayShort(ComformOrderActivity.this, "服务器异常");
                        }
                    } else {
                        ToastUtils.disPlayShort(ComformOrderActivity.this, "请检查网络连接");
                    }
                    break;
                // Successful reply: arg1 holds the tag the request was posted with, or CHANGED for
                // local quantity updates.
                case 1:
                    String res = (String) msg.obj;
                    switch (msg.arg1) {
                        // Local update from a quantity button; msg.obj is not set for these
                        // messages, so res is not read here.
                        case CHANGED:
                            getAllMoney();
                            break;
                        // Address reply: the view and address only change when flag is "success"
                        // and hasDefault is true, so without a default address ll_parent stays
                        // hidden as initView left it.
                        case 773:
                            try {
                                LogUtil.logWrite("chen", res);
                                JSONObject jsonObject = new JSONObject(res);
                                if (jsonObject.getString("flag").equals("success")) {
                                    if (jsonObject.getBoolean("hasDefault")) {
                                        AddressBean bean = new Gson().fromJson(res, AddressBean.class);
                                        if(bean.isHasDefault()){
                                            ll_parent.setVisibility(View.VISIBLE);
                                            order_text_nor.setVisibility(View.GONE);
                                        }else {
                                            order_text_nor.setVisibility(View.VISIBLE);
                                            ll_parent.setVisibility(View.GONE);
                                        }
                                        // A non-null address enables submitting in onClick and
                                        // drops the "empty" extra when the address picker is
                                        // opened.
                                        address = bean.getUserAddress();
                                        showInforMation(address);
                                    }
                                } else {
                                    ToastUtils.disPlayShort(ComformOrderActivity.this, jsonObject.getString("message"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        // Order reply: on success, paidNo and moneyPaid are forwarded to
                        // PayDetailActivity under request 11. Every branch, including a JSON parse
                        // failure, re-attaches the submit listener so the user can retry.
                        case 777:
                            LogUtil.logWrite("chen", res);
                            try {
                                JSONObject object = new JSONObject(res);
                                if (object.getString("flag").equals("success")) {
                                    String paidNo = object.getString("paidNo");
                                    String moneyPaid = object.getString("moneyPaid");
                                    startActivityForResult(new Intent(ComformOrderActivity.this, PayDetailActivity.class).putExtra("paidNo", paidNo)
                                            .putExtra("moneyPaid", moneyPaid), 11);
                                    tv_jiesuan.setOnClickListener(ComformOrderActivity.this);
                                } else {
                                    tv_jiesuan.setOnClickListener(ComformOrderActivity.this);
                                    ToastUtils.disPlayShortCenterWithImage(ComformOrderActivity.this, object.getString("message"), false);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                tv_jiesuan.setOnClickListener(ComformOrderActivity.this);
                                ToastUtils.disPlayShort(ComformOrderActivity.this, "服务器异常");
                            }
                            break;
                    }
                    break;
            }
        }
    };
    /**
     * Created lazily by the first getAllMoney call; later calls only notify it.
     */
    private ComformAdapter adapter;

    private String json;
    private List<ShopCart> shopCarts;
    private double all_price;
    /**
     * Chosen delivery address; null until the address reply or the picker supplies one, and
     * makeOrder copies its fields into every store's order.
     */
    private AddressListBean.UserAddress address;
    private AddressListBean.UserAddress UserAddress;
    private JsonBean jsonBean;
    private TextView order_money;
    /**
     * Per-store goods sum used by makeOrder; getAllMoney declares a local with the same name that
     * shadows this field.
     */
    private double momeny = 0;
    /**
     * Running order total rebuilt from zero on each getAllMoney call.
     */
    private double all = 0;
    private TextView tv_text;
    private OrderBean orderBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conform_order);
        // Translucent status bar tinted with mainColor is applied only from API 19 upward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.mainColor);
        }
        // Must run before showListInforMation, because getAllMoney writes to mylist and
        // order_money.
        initView();

        showListInforMation();
        getInforMation();

    }

    /**
     * Takes the cart list from MyApp and renders it; any exception while reading or totalling is
     * only printed, leaving the list and total unset.
     */
    private void showListInforMation() {
        try {
            shopCarts = MyApp.getInstance().getShopCarts();
            getAllMoney();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sums price times quantity per store. A store with isFreeShipping 1 pays no postage once its
     * sum reaches getShippingFee; otherwise getPostage is added and hasPostage set so the row
     * shows it. Example: goods 30 x 2 = 60, threshold 50, postage 8 gives 60; with quantity 1 it
     * gives 30 + 8 = 38.
     */
    private void getAllMoney() {
        double momeny = 0;
        all = 0;
        for (int i = 0; i < shopCarts.size(); i++) {
            momeny = 0;
            for (int j = 0; j < shopCarts.get(i).getShoppings().size(); j++) {
                double price = shopCarts.get(i).getShoppings().get(j).getGoodsPrice();
                momeny += price * shopCarts.get(i).getShoppings().get(j).getNum();
            }
            if (shopCarts.get(i).getIsFreeShipping()==1) {//free_shipping是否包邮
                if (momeny >= shopCarts.get(i).getShippingFee()) {
                    all += momeny;
                    shopCarts.get(i).setHasPostage(false);
                } else {
                    all = all + momeny + shopCarts.get(i).getPostage();
                    shopCarts.get(i).setHasPostage(true);
                }
            } else {
                all = all + momeny + shopCarts.get(i).getPostage();
                shopCarts.get(i).setHasPostage(true);
            }
        }
        // The adapter holds the same shopCarts list, so a notify is enough to redraw rows with
        // updated hasPostage flags.
        if (adapter == null) {
            adapter = new ComformAdapter(this, shopCarts);
            mylist.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        // Rounds the total to two decimals, e.g. 59.999 becomes "60.00". US symbols keep '.' as
        // the separator so Double.valueOf can parse the string back in any device locale.
        DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
        String format = df.format(all);
        all = Double.valueOf(format);
        all_price = all;
        LogUtil.logWrite("chen", "getAllMoney: " + all);
        order_money.setText("￥" + format);
    }

    /**
     * Requests the user's address with tag 773; runs at startup and again when the picker returns
     * without data.
     */
    private void getInforMation() {
        Map<String, String> map = new HashMap<>();
        map.put("userId", MyApp.getInstance().getUserId_2());
        postString(Config.GET_USER_ADDRESS, map, handler, 773);
    }

    /**
     * Fills the receiver views; a null address throws inside the try and is only printed, leaving
     * the views unchanged.
     */
    private void showInforMation(AddressListBean.UserAddress address) {
        try {
            tv_name.setText(address.getConsignee());
            tv_address.setText(address.getAddressName());
            tv_tel.setText(address.getPhoneNo());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ll_parent starts hidden until an address is known. order_text_nor and ll_ordertext are found
     * by the same id, as are tv_money and order_money, so those pairs are the same views.
     */
    private void initView() {
        ll_parent = findViewById(R.id.ll_parent);
        ll_parent.setVisibility(View.GONE);
        order_text_nor = findViewById(R.id.order_text_nor);
        ll_parent.setOnClickListener(this);
        order_text_nor.setOnClickListener(this);

        tv_back = (TextView) findViewById(R.id.order_back);
        tv_name = (TextView) findViewById(R.id.order_username);
        tv_tel = (TextView) findViewById(R.id.order_usertel);
        tv_address = (TextView) findViewById(R.id.order_address);
        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        ll_receiver = (LinearLayout) findViewById(R.id.ll_reciver);
        ll_ordertext = (LinearLayout) findViewById(R.id.order_text_nor);
        tv_shipment = (TextView) findViewById(R.id.order_shipment);
        tv_money = (TextView) findViewById(R.id.order_money);
        tv_jiesuan = (TextView) findViewById(R.id.order_sure);
        iv_kefu = (ImageView) findViewById(R.id.order_kefu);
        mylist = (ListView) findViewById(R.id.order_list);
        tv_text = (TextView) findViewById(R.id.order_text);
        order_money = (TextView) findViewById(R.id.order_money);

        tv_back.setOnClickListener(this);
        iv_kefu.setOnClickListener(this);
        ll_address.setOnClickListener(this);
        tv_jiesuan.setOnClickListener(this);
        ll_ordertext.setOnClickListener(this);
    }

    /**
     * All three address views open the picker under request 10, adding "empty" when no address is
     * loaded yet. The service button acts only when the launching intent has storeName, and passes
     * storeId with -1 as default.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_parent:
            case R.id.ll_address:
            case R.id.order_text_nor:
                if (address == null) {
                    startActivityForResult(new Intent(this, ReceiptAddressActivity.class).putExtra("empty", true), 10);
                } else {
                    startActivityForResult(new Intent(this, ReceiptAddressActivity.class), 10);
                }
                break;
            case R.id.order_back:
                ComformOrderActivity.this.finish();
                break;
            case R.id.order_kefu:
                if (getIntent().hasExtra("storeName")) {
                    startActivity(new Intent(this, ConnectServiceActivity.class).putExtra("storeName",
                            getIntent().getStringExtra("storeName")).putExtra("userId", getIntent().getStringExtra("userId"))
                            .putExtra("storeId", getIntent().getIntExtra("storeId", -1)));
                }
                break;
            case R.id.order_sure:
                if (address != null) {
                    // Detaching the listener blocks repeat submits while the order request is
                    // pending; the handler or makeOrder's empty-cart branch attaches it again.
                    tv_jiesuan.setOnClickListener(null);
                    makeOrder();
                } else {
                    ToastUtils.disPlayShortCenter(this, "请添加收货人地址");
                }
                break;
        }
    }

    /**
     * Builds one order record per store, using the same shipping rule as getAllMoney so each
     * moneyPaid matches that store's share of the shown total. Example: goods 60, threshold 50,
     * postage 8 gives moneyPaid 60 and shippingFee 0; goods 30 gives moneyPaid 38 and shippingFee
     * 8, with goodsAmount 30 in both.
     */
    private void makeOrder() {
        double jsonall = 0;
        jsonBean = new JsonBean();
        LstOrderInfo lstOrderInfos;
        List<OrderGood> orderGoods;
        List<LstOrderInfo> lstOrderInfo = new ArrayList<>();
        for (int i = 0; i < shopCarts.size(); i++) {//店铺循环
            lstOrderInfos = new LstOrderInfo();
            List<Shopping> shoppings = shopCarts.get(i).getShoppings();
            orderGoods = new ArrayList<>();
            momeny = 0;
            for (int j = 0; j < shoppings.size(); j++) {//商品循环
                Shopping shopping = shoppings.get(j);
                OrderGood orderGood = new OrderGood();
                orderGood.setGoodsId(shopping.getGoodsId());
                orderGood.setGoodsNumber(shopping.getNum());
                // The SKU field is filled from the cart line's id, not from a separate SKU value.
                orderGood.setGoodsSku(shopping.getId());
                orderGood.setGoodsAttr(shopping.getGoodsAttr());
                orderGoods.add(orderGood);
                momeny += shopping.getNum() * shopping.getGoodsPrice();
            }

            if (shopCarts.get(i).getIsFreeShipping()==1) {//free_shipping是否包邮
                if (momeny >= shopCarts.get(i).getShippingFee()) {
                    lstOrderInfos.setMoneyPaid(momeny);                 //订单实付金额
                    jsonall = jsonall + momeny;
                } else {
                    //订单支付金额
                    jsonall = jsonall + momeny + shopCarts.get(i).getPostage();
                    lstOrderInfos.setMoneyPaid(momeny + shopCarts.get(i).getPostage());
                }
            } else {
                jsonall = jsonall + momeny + shopCarts.get(i).getPostage();
                lstOrderInfos.setMoneyPaid(momeny + shopCarts.get(i).getPostage());
            }
            lstOrderInfos.setOrderGoods(orderGoods);             //商品
            lstOrderInfos.setStoreId(shopCarts.get(i).getStoreId());                    //店铺id
            lstOrderInfos.setUserId(MyApp.getInstance().getUserId_2());                        //用户id

            // Repeats the branch above: 0 when the free-shipping threshold is met, otherwise the
            // store's postage.
            lstOrderInfos.setShippingFee(shopCarts.get(i).getIsFreeShipping() == 1 && momeny >= shopCarts.get(i).getShippingFee() ? 0 : shopCarts.get(i).getPostage());                   //配送金额
            lstOrderInfos.setOrderNote("");                          //备注
            lstOrderInfos.setStoreName(shopCarts.get(i).getStoreName());                      //店铺名字
            lstOrderInfos.setGoodsAmount(momeny);           //商品订单金额

            // Every store record receives the same delivery address, and the country is fixed
            // text.
            lstOrderInfos.setConsignee(address.getConsignee());                   //收货人
            lstOrderInfos.setCountry("中国");             //国家
            lstOrderInfos.setProvince(address.getProvince());                    //省
            lstOrderInfos.setCity(address.getCity());                           //市
            lstOrderInfos.setDistrict(address.getDistrict());               //区
            lstOrderInfos.setAddressName(address.getAddressName());                 //地址详情
            lstOrderInfos.setZipcode(address.getZipcode());                       //邮政编码
            lstOrderInfos.setPhone(address.getPhoneNo());                         //手机号码
            lstOrderInfo.add(lstOrderInfos);
        }
        jsonBean.setLstOrderInfo(lstOrderInfo);
        DecimalFormat decimalFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
        // Only the overall total is rounded to two decimals; per-store moneyPaid values are sent
        // as computed.
        jsonall = Double.parseDouble(decimalFormat.format(jsonall));
        jsonBean.setTotalPrice(jsonall); //总数
        json = new Gson().toJson(jsonBean);

        // With no stores, no request is sent, so the listener detached in onClick must be
        // re-attached here.
        if (shopCarts.size() > 0) {
            sendOrder();
        } else {
            ToastUtils.disPlayShortCenterWithImage(this, "请选择订单", false);
            tv_jiesuan.setOnClickListener(this);
        }
    }

    /**
     * Sends the whole order as the single form field "json" with tag 777, answered in the handler.
     */
    private void sendOrder() {
        Map<String, String> parser = new HashMap<>();
        parser.put("json", json);
        LogUtil.logWrite("chen", json);
        postString(Config.GENERATEORDER, parser, handler, 777);
    }

    /**
     * Request 10 with result 10 either takes the "userAddress" extra from the picker or, without
     * data, reloads the default address from the server. Request 11 with result 10 means payment
     * finished: it passes 10 back to the caller, empties the list and closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.logWrite("chen", "requestCode:" + requestCode + "resultCode:" + resultCode);
        switch (requestCode) {
            case 10:
                if (resultCode == 10 && data != null) {
                    address = (AddressListBean.UserAddress) data.getSerializableExtra("userAddress");
                    ll_parent.setVisibility(View.VISIBLE);
                    order_text_nor.setVisibility(View.GONE);
                    showInforMation(address);
                } else if (resultCode == 10) {
                    getInforMation();
                }
                break;
            case 11:
                if (resultCode == 10) {
                    setResult(10);
                    // Clears the list object held in shopCarts, which is the one obtained from
                    // MyApp in showListInforMation.
                    shopCarts.clear();
                    adapter.notifyDataSetChanged();
                    finish();
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * One row per store. orderItem, scroltAdapter and inListView are overwritten on every getView
     * call, so they only reflect the last bound row. The postage text relies on hasPostage set by
     * getAllMoney, which runs before this adapter exists.
     */
    private class ComformAdapter extends MyBaseAdapter {
        private ShopCart orderItem;
        private NoScrollListAdapter scroltAdapter;
        private NoScrollListview inListView;

        public ComformAdapter(Context context, List list) {
            super(context, list);
        }

        @Override
        public int itemLayoutRes() {
            return R.layout.item_shop_cart_order;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent, ViewHolder holder) {

            ImageView shopLogo = holder.obtainView(convertView, R.id.shop_logo);
            TextView shopName = holder.obtainView(convertView, R.id.shop_name);
            holder.obtainView(convertView, R.id.ll_freight);
            TextView order_shipment = holder.obtainView(convertView, R.id.order_shipment);
            inListView = holder.obtainView(convertView, R.id.item_shop_cart_scroll);

            orderItem = (ShopCart) getItem(position);

            shopName.setText(orderItem.getStoreName());
            Picasso.with(ComformOrderActivity.this).load(orderItem.getStorePic()).into(shopLogo);
            if (orderItem.getHasPostage()) {
                // Shows the store's postage only when getAllMoney decided it applies; otherwise
                // "0".
                order_shipment.setText("" + orderItem.getPostage());
            }else{
                order_shipment.setText("0");
            }

            // A new inner adapter is built on each bind, carrying the store index so quantity
            // changes can be written back.
            scroltAdapter = new NoScrollListAdapter(ComformOrderActivity.this, orderItem.getShoppings(), position);

            inListView.setAdapter(scroltAdapter);

            return convertView;
        }
    }


    /**
     * Lists the goods of one store; groupPosition is that store's index in shopCarts and pairs
     * with the row position to find the cart line to update.
     */
    private class NoScrollListAdapter extends MyBaseAdapter {
        private int groupPosition;

        public NoScrollListAdapter(Context context, List list, int position) {
            super(context, list);
            this.groupPosition = position;
        }

        @Override
        public int itemLayoutRes() {
            return R.layout.item_order_good;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent, ViewHolder holder) {
            ImageView goods_pic = holder.obtainView(convertView, R.id.goods_pic);
            TextView tv_good_price = holder.obtainView(convertView, R.id.tv_good_price);
            TextView tv_goodsName = holder.obtainView(convertView, R.id.tv_goodsName);
            final TextView tv_item_minus = holder.obtainView(convertView, R.id.tv_item_minus);
            final TextView tv_item_plus = holder.obtainView(convertView, R.id.tv_item_plus);
            final TextView tv_num = holder.obtainView(convertView, R.id.tv_num);

            final Shopping item = (Shopping) getItem(position);
            Picasso.with(ComformOrderActivity.this).load(item.getGoodPic()).resize(250, 250).centerCrop().into(goods_pic);
            tv_good_price.setText("￥" + item.getGoodsPrice());
            tv_goodsName.setText(item.getName());
            // Type 1 goods hide the quantity controls, so their count cannot be changed here.
            if (item.getType() == 1) {
                tv_item_minus.setVisibility(View.GONE);
                tv_item_plus.setVisibility(View.GONE);
                tv_num.setVisibility(View.GONE);
            }
            tv_num.setText(item.getNum() + "");

            // Reads the count from the text view and only lowers it while above 1, so the minimum
            // is 1, e.g. 3 becomes 2. The new count is written into shopCarts, and CHANGED makes
            // the handler recompute totals.
            tv_item_minus.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String quan = tv_num.getText().toString();
                    int num = Integer.parseInt(quan);
                    if (num > 1) {
                        int setquan = num - 1;
                        tv_num.setText("" + (setquan));
                        shopCarts.get(groupPosition).getShoppings().get(position).setNum(setquan);
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        msg.arg1 = CHANGED;
                        // Posting instead of calling getAllMoney directly runs the recompute, and
                        // the adapter refresh it triggers, after this click handler returns.
                        handler.sendMessage(msg);//do not do api
                    }
                }
            });
            // Raises the count unless it would exceed stock: with count 5 and stock 5, 6 is
            // rejected with a toast and nothing changes; otherwise the update follows the same
            // path as minus.
            tv_item_plus.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String quan = tv_num.getText().toString();
                    int num = Integer.parseInt(quan);
                    int setquan = num + 1;
                    if (setquan > item.getStock()) {
                        ToastUtils.disPlayShortCenter(ComformOrderActivity.this, "已超出商品库存量");
                    } else {
                        tv_num.setText("" + (setquan));
                        shopCarts.get(groupPosition).getShoppings().get(position).setNum(setquan);
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        msg.arg1 = CHANGED;
                        handler.sendMessage(msg); //do not do api
                    }
                }
            });
            return convertView;
        }
    }
}
