/*
 * Shows one order whose goods await evaluation, and lets the user evaluate or add to an evaluation
 * per item, contact customer service, apply for a refund or delete the order. onCreate reads the
 * order number and title from the intent or from MyApp, binds the views, then posts a detail
 * request. The reply comes back through the shared handler, which builds the goods adapter and
 * fills the address, shipping, count and total. An item button first stores evaluationType and
 * then starts EvaluationActivity with request 106, whose OK result reloads the details. Delete
 * first opens DialogShopSettleApplyActivity (request 105), and only an OK result there sends the
 * delete request.
 */
package com.elbevel.userCenter.activity;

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
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elbevel.application.MyApp;
import com.elbevel.base.BaseActivity;
import com.elbevel.base.MyBaseAdapter;
import com.elbevel.base.OnItemBtnClickListener;
import com.elbevel.base.VolleyErrorHelper;
import com.elbevel.config.Config;
import com.elbevel.pet.R;
import com.elbevel.shop.activity.ConnectServiceActivity;
import com.elbevel.shop.activity.ProductDetailsActivity;
import com.elbevel.userCenter.activity.mypets.DialogShopSettleApplyActivity;
import com.elbevel.userCenter.bean.AddressBean;
import com.elbevel.userCenter.bean.Goods;
import com.elbevel.userCenter.bean.OrderDetailBean;
import com.elbevel.userCenter.bean.OrderGoods;
import com.elbevel.userCenter.bean.OrderInfo;
import com.fenlerio.logUtils.LogUtil;
import com.fenlerio.mytoast.ToastUtils;
import com.fenlerio.myview.NoScrollListview;
import com.fenlerio.systemBarTintManager.SystemBarTintManager;

import it.sephiroth.android.library.picasso.Picasso;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/** 待评价
 *
 */
public class OrderDetailofEvaluationActivity extends BaseActivity implements View.OnClickListener{
    //UI
    private TextView tv_back;
    private TextView tv_acceptPeople;
    private TextView tv_orderPhone;
    private TextView tv_orderAddress;
    private TextView tv_orderSn;
    private TextView tv_status;
    private TextView tv_count;
    private TextView tv_total;
    private TextView tv_drawback;
    private NoScrollListview lv_orderDetail;
    private TextView tv_del;
    private ImageView iv_kefu;
    private RelativeLayout rl_back_success;//已退款
    private TextView tv_shippingCompany;
    private TextView tv_shippingNo;
    private LinearLayout ll_shippingCompany;
    private LinearLayout ll_shippingNo;
    private ScrollView scl_detail;
    private View lin1;

    /**
     * Replaced by a new adapter on every successful detail reply, so a reload after evaluating
     * rebuilds the rows from fresh statuses.
     */
    private OrderDetailAdapter adapter;

    /**
     * Holds the last parsed detail reply; it stays null until the first reply arrives, which is
     * why the customer-service click checks it.
     */
    private OrderDetailBean orderDetailBean;
    /**
     * Taken from the intent extra "orderId", or -1 when the extra is missing; the detail request,
     * the reload and the delete request all use it.
     */
    private int orderId;
    /**
     * Read once from MyApp in onCreate; the item-button listener indexes its goods list by the
     * same position as the adapter's list, so both lists must be in the same order.
     */
    private OrderInfo orderInfo;
    /**
     * Set from the most recently tapped item just before EvaluationActivity starts.
     */
    private int goodsSku;
    private int goodsId;

    /**
     * Created in a field initializer, so it is bound to the thread that builds the activity and
     * its messages run there. It expects what = -1 with an error object, or what = 1 with a String
     * body and the request code in arg1. cancelLD runs first, so the loading dialog closes on
     * every reply.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            cancelLD();
            switch (msg.what) {
                case -1://错误
                    cancelLD();
                    // The readable message is computed before the checks so it can be logged even
                    // when a more specific toast is chosen.
                    String errorMessage = VolleyErrorHelper.getMessage(msg.obj, OrderDetailofEvaluationActivity.this);
                    // The checks run in order and only the first match shows a toast; an empty
                    // errorMessage with no timeout or refusal shows nothing.
                    if (msg.obj.toString().equals("com.android.volley.TimeoutError")) {
                        ToastUtils.disPlayLongCenter(OrderDetailofEvaluationActivity.this, "连接超时，请重新登陆");
                    } else if (msg.obj.toString().contains("Connection refused")) {
                        ToastUtils.disPlayLongCenter(OrderDetailofEvaluationActivity.this, "连接被拒绝，请重新登陆");
                    } else if (!errorMessage.equals("")) {
                        ToastUtils.disPlayLongCenter(OrderDetailofEvaluationActivity.this, errorMessage);
                    }
                    LogUtil.logWrite("alex~~error", msg.obj.toString());
                    LogUtil.logWrite("alex~~error", errorMessage);
                    break;
                case 1://成功
                    String res = (String) msg.obj;
                    switch (msg.arg1) {
                        case 4369://获取订单详情
                            LogUtil.logWrite("sam", res);
                            try {
                                Gson gson = new Gson();
                                // Any failure while parsing or filling views is caught below and
                                // only printed, so the screen can stay partly filled.
                                orderDetailBean = gson.fromJson(res, OrderDetailBean.class);
                                if (orderDetailBean.getFlag().equals("success")) {
                                    adapter = new OrderDetailAdapter(OrderDetailofEvaluationActivity.this, orderDetailBean.getOrder().getOrderGoods());
                                    lv_orderDetail.setAdapter(adapter);
                                    adapter.setOnItemBtnClickListener(new OnItemBtnClickListener() {
                                        @Override
                                        public void onItemBtnClick(View view, int position) {
                                            try {
                                                // The same position indexes the MyApp order list and
                                                // the reply's goods list; an out-of-range index
                                                // throws and is caught, so nothing opens.
                                                OrderGoods goods = orderInfo.getOrderGoods().get(position);
                                                Goods.OrderGoods orderGoods = orderDetailBean.getOrder().getOrderGoods().get(position);
                                                goodsSku = goods.getGoodsSku();
                                                goodsId = goods.getGoodsId();
                                                int id = goods.getId();//OrderGoods Id
                                                // This local orderId comes from the tapped goods and
                                                // hides the field of the same name inside this
                                                // listener.
                                                int orderId = goods.getOrderId();//orderInfoId
                                                int gcid = orderGoods.getGcid();
                                                // Every extra is sent as a String. evaluationType is
                                                // read here and was set by the adapter's button
                                                // handler just before it called this listener.
                                                startActivityForResult(new Intent(OrderDetailofEvaluationActivity.this, EvaluationActivity.class).putExtra("goodsSkuId", "" + goodsSku)
                                                        .putExtra("goodsId", "" + goodsId).putExtra("type", evaluationType)
                                                        .putExtra("id", "" + id).putExtra("orderId", "" + orderId).putExtra("gcid", "" + gcid), 106);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    });//按钮绑定事件
                                    // Only the first address entry is shown; an empty list throws
                                    // and the catch below skips the rest of the filling.
                                    AddressBean bean = orderDetailBean.getAdress().get(0);
                                    //订单信息
                                    tv_acceptPeople.setText(bean.getConsignee());
                                    tv_orderPhone.setText(bean.getPhone());
                                    tv_orderAddress.setText(bean.getAddressName());
                                    // The order number comes from onCreate's intent data, not from
                                    // this reply.
                                    tv_orderSn.setText(orderSn);//订单编号
                                    // Count and total are both weighted by quantity. Two goods at
                                    // 9.5 and one at 3 give "共3件商品" and "￥22.00", because the
                                    // total is printed with two decimal places.
                                    int count = 0;
                                    BigDecimal total = BigDecimal.ZERO;
                                    for (int j = 0; j < orderDetailBean.getOrder().getOrderGoods().size(); j++) {
                                        count = count + orderDetailBean.getOrder().getOrderGoods().get(j).getGoodsNumber();
                                        double goodsPrice = orderDetailBean.getOrder().getOrderGoods().get(j).getGoodsPrice();
                                        total = total.add(BigDecimal.valueOf(goodsPrice).multiply(BigDecimal.valueOf(orderDetailBean.getOrder().getOrderGoods().get(j).getGoodsNumber())));
                                    }
                                    tv_count.setText("共" + count + "件商品");
                                    tv_total.setText("￥" + total.setScale(2, RoundingMode.HALF_UP).toPlainString());
                                    // An empty company hides both its row and the divider lin1; an
                                    // empty tracking number hides only its own row.
                                    if (bean.getShippingCompany().equals("")) {
                                        ll_shippingCompany.setVisibility(View.GONE);
                                        lin1.setVisibility(View.GONE);
                                    } else {
                                        tv_shippingCompany.setText(bean.getShippingCompany());
                                    }
                                    if (bean.getShippingNo().equals("")) {
                                        ll_shippingNo.setVisibility(View.GONE);
                                    } else {
                                        tv_shippingNo.setText(bean.getShippingNo());
                                    }
                                } else {
                                    ToastUtils.disPlayLongCenter(OrderDetailofEvaluationActivity.this, orderDetailBean.getMessage());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 4374://删除订单
                            LogUtil.logWrite("alex~~delete", res);
                            try {
                                // getString throws if "flag" or "message" is absent, and the catch
                                // then leaves the screen open with no toast.
                                JSONObject jsonObject = new JSONObject(res);
                                String flag = jsonObject.getString("flag");
                                String message = jsonObject.getString("message");
                                if (flag.equals("success")) {
                                    ToastUtils.disPlayShortCenterWithImage(OrderDetailofEvaluationActivity.this, "已成功删除", true);
                                    // RESULT_OK tells the screen that started this one that the
                                    // order is gone.
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    ToastUtils.disPlayLongCenter(OrderDetailofEvaluationActivity.this, message);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * First dash-separated part of the "type" extra; it stays empty when the screen is opened
     * through "typeBtn".
     */
    private String type="";
    /**
     * Shown as the order number; filled from the intent or from MyApp in onCreate.
     */
    private String orderSn = "";
    /**
     * Status text placed in tv_status by initViews, so it must be set before initViews runs.
     */
    private String title = "";
    /**
     * Written by the adapter's evaluate or append button just before the listener reads it into
     * the EvaluationActivity extras.
     */
    private String evaluationType = "";

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // The tinted translucent status bar is applied only on KitKat and later; older versions
        // keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            setTranslucentStatus(true);
            // 创建状态栏的管理实例
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            // 激活状态栏设置
            tintManager.setStatusBarTintEnabled(true);
            // 设置一个颜色给系统栏
            tintManager.setStatusBarTintResource(R.color.mainColor);

        }
        setContentView(R.layout.order_detail_evaluation);
        if (getIntent().hasExtra("type")) {
            // The extra must hold at least three dash-separated parts: "a-b-c" gives type "a",
            // order number "b" and title "c". Fewer parts throw ArrayIndexOutOfBoundsException
            // here.
            String str[] = getIntent().getStringExtra("type").split("-");
            type = str[0];
            orderSn = str[1];
            title = str[2];
        }else if(getIntent().hasExtra("typeBtn")){
            // With "typeBtn" the order number and title come from MyApp; with neither extra both
            // stay empty strings.
            orderSn = MyApp.getInstance().getOrderSn();
            title = MyApp.getInstance().getTitle();
        }
        LogUtil.logWrite("sam", orderSn + "    title =" + title);
        orderId = getIntent().getIntExtra("orderId", -1);//订单id
        orderInfo = MyApp.getInstance().getOrderInfo();
        LogUtil.logWrite("sam", type);
        // Views are bound before the request so the handler's reply always finds them; the title
        // read above is needed by initViews.
        initViews();
        getOrderDetail(orderId);

    }

    private void initViews(){
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_acceptPeople = (TextView) findViewById(R.id.tv_acceptPeople);
        tv_orderPhone = (TextView) findViewById(R.id.tv_orderPhone);
        tv_orderAddress = (TextView) findViewById(R.id.tv_orderAddress);
        tv_orderSn = (TextView) findViewById(R.id.tv_orderSn);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_status.setText(title);
        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_total = (TextView) findViewById(R.id.tv_total);

        tv_drawback = (TextView) findViewById(R.id.tv_drawback);
        tv_del = (TextView) findViewById(R.id.tv_del);
        iv_kefu = (ImageView) findViewById(R.id.iv_kefu);
        lin1 = findViewById(R.id.lin1);
        tv_shippingCompany = (TextView) findViewById(R.id.tv_shippingCompany);
        tv_shippingNo = (TextView) findViewById(R.id.tv_shippingNo);
        ll_shippingCompany = (LinearLayout) findViewById(R.id.ll_shippingCompany);
        ll_shippingNo = (LinearLayout) findViewById(R.id.ll_shippingNo);
        iv_kefu.setOnClickListener(this);
        tv_drawback.setOnClickListener(this);
        tv_del.setOnClickListener(this);
        // The delete button is always made visible on this screen, whatever the layout default is.
        tv_del.setVisibility(View.VISIBLE);
        rl_back_success = (RelativeLayout) findViewById(R.id.rl_back_success);

        scl_detail = (ScrollView) findViewById(R.id.scl_detail);
        // Starts the detail view at its top.
        scl_detail.smoothScrollTo(0, 0);
        lv_orderDetail = (NoScrollListview) findViewById(R.id.lv_orderDetail);
    }

    /**
     * Posts orderId and type "user" and shows a loading dialog; the handler closes it and routes
     * the reply by code 4369.
     */
    private void getOrderDetail(int id){
        showLD("数据加载中，请稍等...");
        Map<String, String> map = new HashMap<>();
        map.put("orderId", id + "");
        map.put("type", "user");
        // Logs each request parameter; HashMap gives no fixed order for these lines.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            LogUtil.logWrite("alex~~map", "key=" + entry.getKey() + ";   value=" + entry.getValue());
        }
        postString(Config.GET_ORDER_DETAIL,map, handler, 4369);
    }

    /**
     * Posts only the order id; the handler routes the reply by code 4374, and success closes this
     * screen.
     */
    private void deleteOrder(int id){
        showLD("订单删除中，请稍等...");
        Map<String, String> map = new HashMap<>();
        map.put("orderId", id + "");
        postString(Config.DELETE_ORDER, map, handler, 4374);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back://返回
                finish();
                break;
            case R.id.iv_kefu://客服
                // Customer service opens only after a detail reply has loaded the order, because
                // the store name and store user id come from it.
                if(orderDetailBean!=null&&orderDetailBean.getOrder()!=null){
                    LogUtil.logWrite("sam", orderDetailBean.getOrder().getStoreUserId() + "\n ");
                    startActivity(new Intent(this, ConnectServiceActivity.class)
                            .putExtra("storeName", orderDetailBean.getOrder().getStoreName())
                            .putExtra("userId", orderDetailBean.getOrder().getStoreUserId() + ""));
                }
                break;
            case R.id.tv_drawback://申请退款
                // Request 102: an OK result only shows a toast, and the details are not reloaded.
                startActivityForResult(new Intent(OrderDetailofEvaluationActivity.this, ApplyRefundActivity.class)
                        .putExtra("type", "nodeliver").putExtra("btnType", "申请退款"), 102);
                break;
            case R.id.tv_del://删除订单
                // Request 105: the delete request is sent only when this screen returns RESULT_OK.
                startActivityForResult(new Intent(OrderDetailofEvaluationActivity.this, DialogShopSettleApplyActivity.class)
                        .putExtra("type", "nodeliver").putExtra("btnType", "删除订单"), 105);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancel, change nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 102:
                    ToastUtils.disPlayShortCenterWithImage(OrderDetailofEvaluationActivity.this, "申请退款", true);
                    break;
                case 105:
                    deleteOrder(orderId);//删除订单
                    break;
                case 106:
                    // Reloading after an evaluation rebuilds the adapter, so each row's buttons
                    // follow its new evaluateStatus.
                    getOrderDetail(orderId);
                    break;
            }
        }
    }

    /**
     * ListView适配器
     */
    class OrderDetailAdapter extends MyBaseAdapter {

        /**
         * Stays null until setOnItemBtnClickListener is called; until then the row buttons do
         * nothing.
         */
        private OnItemBtnClickListener onItemBtnClickListener;

        public OrderDetailAdapter(Context context, List list) {
            super(context, list);
        }

        @Override
        public int itemLayoutRes() {
            return R.layout.item_item_listview_order1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent, ViewHolder holder) {
            // Each view is looked up through the holder that MyBaseAdapter passes in.
            ImageView order_img = (ImageView) holder.obtainView(convertView, R.id.order_img);
            TextView order_content = (TextView) holder.obtainView(convertView, R.id.order_content);
            TextView order_style = (TextView) holder.obtainView(convertView, R.id.order_style);
            TextView order_price = (TextView) holder.obtainView(convertView, R.id.order_price);
            TextView order_count = (TextView) holder.obtainView(convertView, R.id.order_count);
            final TextView tv_appendevaluation1 = (TextView) holder.obtainView(convertView, R.id.tv_appendevaluation1);
            final TextView tv_evaluation1 = (TextView) holder.obtainView(convertView, R.id.tv_evaluation1);
            View line = holder.obtainView(convertView, R.id.line);
            // The last row hides its divider line.
            if (position == myList.size()-1) {
                line.setVisibility(View.GONE);
            }

            final Goods.OrderGoods item = (Goods.OrderGoods) getItem(position);
            int evaluateStatus = item.getEvaluateStatus();
            // Status 0 shows only the evaluate button, 1 shows only the append button, and 2 hides
            // both. Any other value leaves the visibility the recycled row already had.
            switch (evaluateStatus){
                case 0:
                    tv_evaluation1.setVisibility(View.VISIBLE);
                    tv_appendevaluation1.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    tv_evaluation1.setVisibility(View.INVISIBLE);
                    tv_appendevaluation1.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    tv_evaluation1.setVisibility(View.INVISIBLE);
                    tv_appendevaluation1.setVisibility(View.INVISIBLE);
                    break;
            }
            // Loads the image cropped to 450 by 400 pixels, showing rz_avatar while it loads and
            // when it fails.
            Picasso.with(mContext).load(item.getImgUrl())
                    .resize(450, 400)
                    .centerCrop()
                    .placeholder(R.drawable.rz_avatar)
                    .error(R.drawable.rz_avatar)
                    .into(order_img);
            order_content.setText(item.getGoodsName());
            order_style.setText(item.getSkuProps());
            // The price is joined as the raw number with no rounding, so 9.5 shows as "￥9.5",
            // unlike the two-decimal total.
            order_price.setText("￥"+item.getGoodsPrice());
            order_count.setText("X"+item.getGoodsNumber());
            // evaluationType must be written before the listener call, because the listener puts
            // its current value into the EvaluationActivity extras.
            tv_evaluation1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onItemBtnClickListener!=null){
                        evaluationType = "evaluation";
                        onItemBtnClickListener.onItemBtnClick(tv_evaluation1,position);
                    }
                }
            });
            tv_appendevaluation1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onItemBtnClickListener!=null){
                        evaluationType = "appendevaluation";
                        onItemBtnClickListener.onItemBtnClick(tv_appendevaluation1,position);
                    }
                }
            });
            // A tap anywhere else on the row opens the product page with the goods id and image
            // URL.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(OrderDetailofEvaluationActivity.this, ProductDetailsActivity.class);
                    intent.putExtra("goodsId", item.getGoodsId());
                    intent.putExtra("mgUrl", item.getImgUrl());
                    startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Called right after the adapter is set in the detail reply, before the user can tap a
         * row.
         */
        public void setOnItemBtnClickListener(OnItemBtnClickListener onItemBtnClickListener){
            this.onItemBtnClickListener = onItemBtnClickListener;
        }
    }
}
