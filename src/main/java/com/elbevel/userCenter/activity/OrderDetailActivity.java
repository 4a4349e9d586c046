/*
 * Shows one shop order's details and lets the user act on it according to its status. onCreate
 * splits the "type" extra into status, order number and title, binds the views, then posts a
 * detail request. The shared handler parses that reply into orderDetailBean, fills the address,
 * shipping, count and total fields, and binds the goods list through the inner adapter. Button
 * taps open a confirmation or form activity for a result, or, for confirm receipt, an alert
 * dialog, and onActivityResult then posts the matching cancel, delay or delete request. Each
 * request carries a numeric code that the handler's inner switch on arg1 uses to pick its parsing
 * branch.
 */
package com.elbevel.userCenter.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elbevel.application.MyApp;
import com.elbevel.base.AlwaysMarqueeTextView;
import com.elbevel.base.BaseActivity;
import com.elbevel.base.MyBaseAdapter;
import com.elbevel.base.VolleyErrorHelper;
import com.elbevel.config.Config;
import com.elbevel.pet.R;
import com.elbevel.shop.activity.ConnectServiceActivity;
import com.elbevel.shop.activity.PayDetailActivity;
import com.elbevel.shop.activity.ProductDetailsActivity;
import com.elbevel.userCenter.activity.mypets.DialogShopSettleApplyActivity;
import com.elbevel.userCenter.bean.AddressBean;
import com.elbevel.userCenter.bean.Goods;
import com.elbevel.userCenter.bean.OrderDetailBean;
import com.fenlerio.logUtils.LogUtil;
import com.fenlerio.mytoast.ToastUtils;
import com.fenlerio.myview.NoScrollListview;
import com.fenlerio.systemBarTintManager.SystemBarTintManager;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as its own click listener for every action button and as the item click listener for the
 * goods list, so onClick dispatches on view id and onItemClick on row position.
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private String backtype = "";
    /**
     * Receives every network reply for this screen. what is -1 for a failure, with the error
     * object in obj, and 1 for a success, with the response body as a String in obj and the
     * request code in arg1. The loading dialog is dismissed first in every case.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            cancelLD();
            switch (msg.what) {
                case -1:
                    cancelLD();
                    String errorMessage = VolleyErrorHelper.getMessage(msg.obj, OrderDetailActivity.this);
                    // The error's text picks the toast: a timeout and a refused connection get
                    // fixed messages, any other non-empty helper message is shown as is, and an
                    // empty one shows nothing. Both texts are logged either way.
                    if (msg.obj.toString().equals("com.android.volley.TimeoutError")) {
                        ToastUtils.disPlayLongCenter(OrderDetailActivity.this, "连接超时，请重新登陆");
                    } else if (msg.obj.toString().contains("Connection refused")) {
                        ToastUtils.disPlayLongCenter(OrderDetailActivity.this, "连接被拒绝，请重新登陆");
                    } else if (!errorMessage.equals("")) {
                        ToastUtils.disPlayLongCenter(OrderDetailActivity.this, errorMessage);
                    }
                    LogUtil.logWrite("amy~~error", msg.obj.toString());
                    LogUtil.logWrite("amy~~error", errorMessage);

                    break;
                case 1:
                    String obj = (String) msg.obj;
                    switch (msg.arg1) {
                        case 4369:
                            LogUtil.logWrite("tom", obj);
                            try {
                                Gson gson = new Gson();
                                // Gson maps the whole body onto OrderDetailBean. Anything in this
                                // block that throws, whether a parse failure or a missing field,
                                // lands in the catch below and stops filling the views at that
                                // point.
                                orderDetailBean = gson.fromJson(obj, OrderDetailBean.class);
                                if (orderDetailBean.getFlag().equals("success")) {
                                    adapter = new OrderDetailAdapter(OrderDetailActivity.this, orderDetailBean.getOrder().getOrderGoods());
                                    lv_orderDetail.setAdapter(adapter);
                                    // The item listener is attached only here, after a successful
                                    // parse, so onItemClick can rely on orderDetailBean holding
                                    // the same goods list the adapter shows.
                                    lv_orderDetail.setOnItemClickListener(OrderDetailActivity.this);
                                    // Only the first address entry is shown. An empty address list
                                    // throws here and falls into the catch, so none of the fields
                                    // below get filled.
                                    AddressBean bean = orderDetailBean.getAdress().get(0);
                                    tv_acceptPeople.setText(bean.getConsignee());

                                    tv_orderPhone.setText(bean.getPhone());
                                    tv_orderAddress.setText(bean.getAddressName());
                                    // The order number comes from the intent extra, not from the
                                    // reply.
                                    tv_orderSn.setText(orderSn);
                                    int count = 0;
                                    double amount = 0;
                                    // Sums the quantity of every goods line; for example, lines
                                    // with quantities 2 and 3 give "共5件商品".
                                    for (int i = 0; i < orderDetailBean.getOrder().getOrderGoods().size(); i++) {
                                        count += orderDetailBean.getOrder().getOrderGoods().get(i).getGoodsNumber();
                                        double price = orderDetailBean.getOrder().getOrderGoods().get(i).getGoodsPrice();
                                        amount += orderDetailBean.getOrder().getOrderGoods().get(i).getGoodsNumber() * price;
                                    }
                                    tv_count.setText("共" + count + "件商品");
                                    // The total shown is the server's paid amount as returned,
                                    // prefixed with the yuan sign.
                                    tv_total.setText("￥" + orderDetailBean.getOrder().getMoneyPaid());

                                    // An empty shipping company hides its row together with the
                                    // lin1 view. An empty tracking number hides only its own row,
                                    // so the two rows disappear independently.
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
                                    // Any flag other than "success" shows the server's message and
                                    // leaves the detail fields unfilled.
                                    ToastUtils.disPlayLongCenter(OrderDetailActivity.this, orderDetailBean.getMessage());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;

                        case 592:
                            LogUtil.logWrite("tom", obj);
                            try {
                                // Confirm-receipt reply. Only flag and message are read; if either
                                // key is missing, getString throws into the catch and nothing is
                                // shown.
                                JSONObject jsonObject = new JSONObject(obj);
                                String flag = jsonObject.getString("flag");
                                String message = jsonObject.getString("message");
                                if (flag.equals("success")) {
                                    ToastUtils.disPlayShortCenterWithImage(OrderDetailActivity.this, "已确认收货", true);
                                    // On success the starting activity gets RESULT_OK and this
                                    // screen closes.
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    ToastUtils.disPlayLongCenter(OrderDetailActivity.this, message);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;

                        case 4373:
                            LogUtil.logWrite("tom", obj);
                            try {
                                // Cancel reply, handled like the confirm-receipt one: success
                                // reports RESULT_OK and finishes, and failure shows the server's
                                // message.
                                JSONObject jsonObject = new JSONObject(obj);
                                String flag = jsonObject.getString("flag");
                                String message = jsonObject.getString("message");
                                if (flag.equals("success")) {
                                    ToastUtils.disPlayShortCenterWithImage(OrderDetailActivity.this, "已成功取消", true);
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    ToastUtils.disPlayLongCenter(OrderDetailActivity.this, message);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 4384:
                            LogUtil.logWrite("amy~~delay", obj);
                            try {
                                // Extend-receipt reply. Unlike the other actions, success only
                                // shows a toast: the screen stays open and the detail is not
                                // reloaded.
                                JSONObject jsonObject = new JSONObject(obj);
                                String flag = jsonObject.getString("flag");
                                String message = jsonObject.getString("message");
                                if (flag.equals("success")) {
                                    ToastUtils.disPlayShortCenterWithImage(OrderDetailActivity.this, "已确认延长收货", true);
                                } else {
                                    ToastUtils.disPlayLongCenter(OrderDetailActivity.this, message);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 4374:
                            LogUtil.logWrite("tom", obj);
                            try {
                                // Delete reply, with the same flag and message handling as cancel
                                // and confirm, closing the screen on success.
                                JSONObject jsonObject = new JSONObject(obj);
                                String flag = jsonObject.getString("flag");
                                String message = jsonObject.getString("message");
                                if (flag.equals("success")) {
                                    ToastUtils.disPlayShortCenterWithImage(OrderDetailActivity.this, "已成功删除", true);
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    ToastUtils.disPlayLongCenter(OrderDetailActivity.this, message);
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
    private OrderDetailBean orderDetailBean;
    private TextView tv_back;
    /**
     * Order id sent with every request; it is -1 when the intent has no orderId extra.
     */
    private int orderId;
    /**
     * Status key taken from the intent's type extra; it decides which action buttons initViews
     * shows.
     */
    private String type = "";
    private TextView tv_acceptPeople;
    private TextView tv_orderPhone;
    private AlwaysMarqueeTextView tv_orderAddress;
    private TextView tv_orderSn;
    private TextView tv_status;
    private TextView tv_count;
    private TextView tv_total;
    private TextView tv_pay;
    private TextView tv_delete;
    private TextView tv_drawback;
    private TextView tv_extendedRreceipt;
    private TextView tv_commit;
    private TextView tv_addevaluation;
    private TextView tv_del;
    private TextView tv_evaluation;
    private TextView tv_shippingCompany;
    private TextView tv_shippingNo;
    private LinearLayout ll_shippingCompany;
    private LinearLayout ll_shippingNo;
    private NoScrollListview lv_orderDetail;
    private OrderDetailAdapter adapter;
    /**
     * Order number shown in tv_orderSn and passed along to the payment confirmation.
     */
    private String orderSn = "";
    private ScrollView scl_detail;
    private RelativeLayout rl_back_success;
    private ImageView iv_kefu;
    /**
     * Status caption taken from the extra and shown in tv_status.
     */
    private String title = "";
    private View lin1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On KitKat and later the status bar is made translucent and tinted with the main color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);

            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.mainColor);
        }

        setContentView(R.layout.order_detail);

        // The "type" extra is "<status>-<orderSn>-<title>"
        String string = getIntent().getStringExtra("type");
        // The extra must hold at least three hyphen-separated parts, or the indexing below throws.
        // The status and order number may contain no hyphen, or the later parts shift; for
        // example, "nopay-A-1-Paid" gives orderSn "A" and title "1".
        String[] split = string.split("-");
        type = split[0];
        orderSn = split[1];
        title = split[2];
        orderId = getIntent().getIntExtra("orderId", -1);


        // initViews must run after the split, because it reads type and title. It must also run
        // before the request, so the handler finds its views bound when the reply arrives.
        initViews();
        getOrderDetail(orderId);
    }


    private void initViews() {
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);

        tv_acceptPeople = (TextView) findViewById(R.id.tv_acceptPeople);
        tv_orderPhone = (TextView) findViewById(R.id.tv_orderPhone);
        tv_orderAddress = (AlwaysMarqueeTextView) findViewById(R.id.tv_orderAddress);
        tv_orderSn = (TextView) findViewById(R.id.tv_orderSn);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_status.setText(title);
        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_total = (TextView) findViewById(R.id.tv_total);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        tv_drawback = (TextView) findViewById(R.id.tv_drawback);
        tv_extendedRreceipt = (TextView) findViewById(R.id.tv_extendedRreceipt);
        tv_commit = (TextView) findViewById(R.id.tv_commit);
        tv_addevaluation = (TextView) findViewById(R.id.tv_addevaluation);
        tv_del = (TextView) findViewById(R.id.tv_del);
        tv_evaluation = (TextView) findViewById(R.id.tv_evaluation);
        iv_kefu = (ImageView) findViewById(R.id.iv_kefu);
        lin1 = findViewById(R.id.lin1);
        tv_shippingCompany = (TextView) findViewById(R.id.tv_shippingCompany);
        tv_shippingNo = (TextView) findViewById(R.id.tv_shippingNo);
        ll_shippingCompany = (LinearLayout) findViewById(R.id.ll_shippingCompany);
        ll_shippingNo = (LinearLayout) findViewById(R.id.ll_shippingNo);
        iv_kefu.setOnClickListener(this);
        tv_pay.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        tv_drawback.setOnClickListener(this);
        tv_extendedRreceipt.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
        tv_del.setOnClickListener(this);
        tv_evaluation.setOnClickListener(this);
        tv_addevaluation.setOnClickListener(this);
        // Chooses the action buttons from the status key. nopay shows tv_pay and tv_delete;
        // nodeliver shows tv_drawback; noAccepted shows tv_drawback, tv_extendedRreceipt and
        // tv_commit. noEvaluation shows tv_drawback, tv_del and tv_evaluation, and cancle shows
        // only tv_del. "all", "chargeback" and any other value keep the layout's own visibility.
        switch (type) {
            case "all":
                break;
            case "nopay":
                tv_pay.setVisibility(View.VISIBLE);
                tv_delete.setVisibility(View.VISIBLE);
                tv_drawback.setVisibility(View.GONE);
                tv_extendedRreceipt.setVisibility(View.GONE);
                tv_commit.setVisibility(View.GONE);
                tv_del.setVisibility(View.GONE);
                tv_addevaluation.setVisibility(View.GONE);
                tv_evaluation.setVisibility(View.GONE);
                break;
            case "nodeliver":
                tv_pay.setVisibility(View.GONE);
                tv_delete.setVisibility(View.GONE);
                tv_drawback.setVisibility(View.VISIBLE);
                tv_extendedRreceipt.setVisibility(View.GONE);
                tv_commit.setVisibility(View.GONE);
                tv_del.setVisibility(View.GONE);
                tv_addevaluation.setVisibility(View.GONE);
                tv_evaluation.setVisibility(View.GONE);
                break;
            case "noAccepted":
                tv_pay.setVisibility(View.GONE);
                tv_delete.setVisibility(View.GONE);
                tv_drawback.setVisibility(View.VISIBLE);
                tv_extendedRreceipt.setVisibility(View.VISIBLE);
                tv_commit.setVisibility(View.VISIBLE);
                tv_del.setVisibility(View.GONE);
                tv_addevaluation.setVisibility(View.GONE);
                tv_evaluation.setVisibility(View.GONE);
                break;
            case "noEvaluation":
                tv_pay.setVisibility(View.GONE);
                tv_delete.setVisibility(View.GONE);
                tv_drawback.setVisibility(View.VISIBLE);
                tv_extendedRreceipt.setVisibility(View.GONE);
                tv_commit.setVisibility(View.GONE);
                tv_del.setVisibility(View.VISIBLE);
                tv_addevaluation.setVisibility(View.GONE);
                tv_evaluation.setVisibility(View.VISIBLE);
                break;
            case "cancle":
                tv_pay.setVisibility(View.GONE);
                tv_delete.setVisibility(View.GONE);
                tv_drawback.setVisibility(View.GONE);
                tv_extendedRreceipt.setVisibility(View.GONE);
                tv_commit.setVisibility(View.GONE);
                tv_del.setVisibility(View.VISIBLE);
                tv_addevaluation.setVisibility(View.GONE);
                tv_evaluation.setVisibility(View.GONE);
                break;
            case "chargeback":
                break;
        }
        rl_back_success = ((RelativeLayout) findViewById(R.id.rl_back_success));

        scl_detail = ((ScrollView) findViewById(R.id.scl_detail));
        // Starts the detail scroll view at its top.
        scl_detail.smoothScrollTo(0, 0);


        lv_orderDetail = ((NoScrollListview) findViewById(R.id.lv_orderDetail));
        String type = getIntent().getStringExtra("type");
        String[] split1 = type.split("-");
        switch (split1[0]) {
            case "all":
                break;
            case "nopay":
                break;
            case "nodeliver":
                break;
            case "noAccepted":
                break;
            case "noEvaluation":
                break;
            case "chargeback":
                break;
        }
    }


    /**
     * 获取订单详情
     *
     * @param orderId
     */
    private void getOrderDetail(int orderId) {
        // Shows the loading dialog that the handler dismisses on any reply. The form map pairs the
        // order id with the fixed type "user", and code 4369 routes the reply to the
        // detail-parsing branch.
        showLD("数据加载中，请稍等...");
        Map<String, String> map = new HashMap<>();
        map.put("orderId", orderId + "");
        map.put("type", "user");
        LogUtil.logWrite("tom", map.toString());
        postString(Config.GET_ORDER_DETAIL, map, handler, 4369);
    }


    /**
     * 取消订单
     *
     * @param orderId
     */
    private void cancleOrder(int orderId) {
        // Reached from onActivityResult once the cancel confirmation (request 101) returns
        // RESULT_OK. Code 4373 routes the reply to the handler's cancel branch.
        showLD("订单取消中，请稍等...");
        Map<String, String> map = new HashMap<>();
        map.put("orderId", orderId + "");
        postString(Config.CANCLE_ORDER, map, handler, 4373);
    }

    /**
     * 确认收货
     *
     * @param orderId
     */
    private void commitOrder(int orderId) {
        // Posted from the alert dialog's positive button; code 592 routes the reply to the
        // confirm-receipt branch.
        showLD("订单删除中，请稍等...");
        Map<String, String> map = new HashMap<>();
        map.put("orderId", orderId + "");
        postString(Config.COMMIT_ORDER, map, handler, 592);
    }

    /**
     * 删除订单
     *
     * @param orderId
     */
    private void deleteOrder(int orderId) {
        // Reached after the delete confirmation (request 105) returns RESULT_OK; code 4374 picks
        // the delete branch.
        showLD("订单删除中，请稍等...");
        Map<String, String> map = new HashMap<>();
        map.put("orderId", orderId + "");
        postString(Config.DELETE_ORDER, map, handler, 4374);
    }

    /**
     * 延长收货
     *
     * @param orderId
     */
    private void delayOrder(int orderId) {
        // Reached after the extend confirmation (request 103) returns RESULT_OK; code 4384 picks
        // the branch that only shows a toast.
        showLD("数据请求中，请稍等...");
        Map<String, String> map = new HashMap<>();
        map.put("orderId", orderId + "");
        LogUtil.logWrite("amy~~delay", orderId + "");
        postString(Config.DELAYED_RECEIPT, map, handler, 4384);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;

            case R.id.iv_kefu:
                // Opens the store chat only once the detail reply has filled orderDetailBean. The
                // store user id is passed as a String.
                if (orderDetailBean != null && orderDetailBean.getOrder() != null) {
                    LogUtil.logWrite("amy~~storeUserId=",orderDetailBean.getOrder().getStoreUserId() + "\n ");
                    startActivity(new Intent(this, ConnectServiceActivity.class)
                                    .putExtra("storeId", orderDetailBean.getOrder().getStoreId())
                                    .putExtra("storeName", orderDetailBean.getOrder().getStoreName())
                                    .putExtra("userId", orderDetailBean.getOrder().getStoreUserId() + "")
                    );
                }
                break;
            case R.id.tv_delete:
                // Cancellation is confirmed in a separate activity, and its RESULT_OK for request
                // 101 triggers cancleOrder.
                startActivityForResult(new Intent(this, DialogShopSettleApplyActivity.class)
                        .putExtra("type", "nopay")
                        .putExtra("btnType", "取消订单"), 101);
                break;
            case R.id.tv_drawback:
                // Opens the refund form for this order. A RESULT_OK for 102 only shows a toast
                // here; this screen sends no request of its own.
                startActivityForResult(new Intent(this, ApplyRefundActivity.class)
                        .putExtra("orderId", orderId), 102);
                break;
            // This reads moneyPaid from orderDetailBean, so until the detail reply has arrived,
            // this tap does nothing.
            case R.id.tv_pay:
                if (orderDetailBean != null && orderDetailBean.getOrder() != null) {
                    startActivityForResult(new Intent(this, DialogShopSettleApplyActivity.class)
                            .putExtra("type", "nopay")
                            .putExtra("btnType", "付款")
                            .putExtra("订单号", orderSn)
                            .putExtra("总额", orderDetailBean.getOrder().getMoneyPaid()), 100);
                }
                break;
            case R.id.tv_del:
                // Delete confirmation; its RESULT_OK for 105 triggers deleteOrder.
                startActivityForResult(new Intent(this, DialogShopSettleApplyActivity.class)
                        .putExtra("type", "nodeliver")
                        .putExtra("btnType", "删除订单"), 105);
                break;
            case R.id.tv_extendedRreceipt:
                // Extend-receipt confirmation; its RESULT_OK for 103 triggers delayOrder.
                startActivityForResult(new Intent(this, DialogShopSettleApplyActivity.class)
                        .putExtra("type", "nodeliver")
                        .putExtra("btnType", "延长收货"), 103);

                break;
            case R.id.tv_commit:
                // Confirm receipt uses an in-place alert dialog instead of a result activity, so
                // it never passes through onActivityResult.
                alertConfirmDialog();
                break;
            case R.id.tv_addevaluation:
                // Both evaluation buttons open the same activity. They are told apart by the type
                // extra and by request codes 107 and 106, and on return each only shows a toast.
                startActivityForResult(new Intent(this, EvaluationActivity.class)
                        .putExtra("type", "appenEevaluation"), 107);
                break;
            case R.id.tv_evaluation:
                startActivityForResult(new Intent(this, EvaluationActivity.class)
                        .putExtra("type", "evaluation"), 106);
                break;
        }
    }

    /**
     * Builds the receipt question dialog: the positive button posts the confirm request with the
     * current orderId, and the negative one only dismisses.
     */
    private void alertConfirmDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("是否收货");
        dialog.setMessage("客官，请问您是否确认收货？");

        dialog.setIcon(R.drawable.push);
        dialog.setPositiveButton("确认收货", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                commitOrder(orderId);
            }
        });
        dialog.setNegativeButton("取消收货", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as backing out of a confirmation, is ignored, so
        // no request is sent.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    // Payment: after the confirmation for request 100, the order info held by
                    // MyApp's instance is handed to PayDetailActivity.
                    Log.d("订单号", "MyApp.getInstance().getOrderInfo():" + MyApp.getInstance().getOrderInfo().getPayNo());
                    startActivityForResult(new Intent(this, PayDetailActivity.class)
                            .putExtra("OrderInfo1", MyApp.getInstance().getOrderInfo()), 1000);
                    break;
                case 101:
                    cancleOrder(orderId);
                    break;
                case 102:
                    ToastUtils.disPlayShortCenterWithImage(this, "申请退款", true);
                    break;
                case 103:
                    delayOrder(orderId);
                    break;
                case 104:
                    ToastUtils.disPlayShortCenterWithImage(this, "已确认收货", true);
                    break;
                case 105:
                    deleteOrder(orderId);
                    break;
                case 106:
                    ToastUtils.disPlayShortCenterWithImage(this, "评论成功", true);
                    break;
                case 107:
                    ToastUtils.disPlayShortCenterWithImage(this, "追评成功", true);
                    break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtil.logWrite("tom", position + "");
        Intent intent = new Intent(this, ProductDetailsActivity.class);
        // The row position indexes the same goods list the adapter was built from, so each row
        // matches its goods line. Its goodsId and image URL go to the product page.
        intent.putExtra("goodsId", orderDetailBean.getOrder().getOrderGoods().get(position).getGoodsId());
        intent.putExtra("mgUrl", orderDetailBean.getOrder().getOrderGoods().get(position).getImgUrl());
        startActivity(intent);
    }

    /**
     * Binds each goods line into item_item_listview_order, using myList, mContext, getItem and the
     * view holder inherited from MyBaseAdapter.
     */
    class OrderDetailAdapter extends MyBaseAdapter {

        public OrderDetailAdapter(Context ctx, List mList) {
            super(ctx, mList);
        }

        @Override
        public int itemLayoutRes() {
            return R.layout.item_item_listview_order;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent, ViewHolder holder) {
            ImageView order_img = holder.obtainView(convertView, R.id.order_img);
            TextView order_content = holder.obtainView(convertView, R.id.order_content);
            TextView order_style = holder.obtainView(convertView, R.id.order_style);
            TextView order_price = holder.obtainView(convertView, R.id.order_price);
            TextView order_count = holder.obtainView(convertView, R.id.order_count);
            View line = holder.obtainView(convertView, R.id.line);


            // The divider is hidden only on the last row. Every other row resets it to visible,
            // because row views come back through convertView.
            if (position == myList.size() - 1) {
                line.setVisibility(View.GONE);
            } else {
                line.setVisibility(View.VISIBLE);
            }

            // Items are cast to Goods.OrderGoods, matching the list passed in from the detail
            // branch.
            Goods.OrderGoods item = (Goods.OrderGoods) getItem(position);
            // Picasso resizes the image to 450 by 400 and centre-crops it, showing the same
            // drawable while loading and on failure.
            Picasso.with(mContext).load(item.getImgUrl())
                    .resize(450, 400).centerCrop()
                    .placeholder(R.drawable.rz_avatar)
                    .error(R.drawable.rz_avatar)
                    .into(order_img);
            order_content.setText(item.getGoodsName());
            order_style.setText(item.getSkuProps());
            // Price and quantity are shown as returned; for example, price 12.5 and number 2 give
            // "￥12.5" and "X2".
            order_price.setText("￥" + item.getGoodsPrice());
            order_count.setText("X" + item.getGoodsNumber());
            return convertView;
        }
    }
}
