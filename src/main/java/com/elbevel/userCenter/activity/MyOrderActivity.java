/*
 * Shows the signed-in user's orders in a paged list filtered by a status tab, and runs the
 * per-order actions (pay, cancel, delete, confirm receipt, extend receipt, refund, review) started
 * from row buttons. Each server call goes through postString with an integer code. The single
 * handler field gets the replies, keyed by that code in arg1 under what 1, and it also gets the
 * row-detail messages; the handler is passed to the adapter as well. The fields orderStatus, page,
 * listSize and rowsList hold the paging state: a tab change, pull-to-refresh or successful action
 * resets them to page 0 and empties the list before requesting again, and each list reply appends
 * to rowsList. Row-button taps store orderId, orderInfo and btnType, which onActivityResult and
 * the confirm dialog read later to run the chosen action.
 */
package com.elbevel.userCenter.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elbevel.application.MyApp;
import com.elbevel.base.BaseActivity;
import com.elbevel.base.BaseSwipeRefreshLayout;
import com.elbevel.base.OnItemBtnClickListener1;
import com.elbevel.base.VolleyErrorHelper;
import com.elbevel.config.Config;
import com.elbevel.pet.R;
import com.elbevel.shop.activity.PayDetailActivity;
import com.elbevel.userCenter.activity.mypets.DialogShopSettleApplyActivity;
import com.elbevel.userCenter.adapter.OrderInfoAdapter;
import com.elbevel.userCenter.bean.OrderBean;
import com.elbevel.userCenter.bean.OrderInfo;
import com.fenlerio.logUtils.LogUtil;
import com.fenlerio.mytoast.ToastUtils;
import com.fenlerio.systemBarTintManager.SystemBarTintManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyOrderActivity extends BaseActivity implements View.OnClickListener {
    private View tv_back;
    private TextView line1, line2, line3, line4, line5, line6, tv_nav_empty;
    private TextView tv_noHandle, tv_handled;
    private TextView tv_order_all, tv_order_nopay, tv_order_nodeliver, tv_order_noAccepted, tv_order_noEvaluation, tv_order_chargeback;
    private BaseSwipeRefreshLayout bs_refresh;
    /**
     * Status filter sent as orderStatus with every list request; the tabs set 0, 1, 2, 3, 4 and 7,
     * and the processed refund sub-tab sets 6.
     */
    private int orderStatus = 0;
    private OrderBean orderBean;
    private OrderInfoAdapter orderInfoAdapter;
    /**
     * Rows of every page loaded so far for the current filter, and the same list the adapter is
     * built on; replies only append, so it must be cleared whenever the filter or page restarts at
     * 0.
     */
    private List<OrderInfo> rowsList = new ArrayList<>();
    /**
     * Row count taken when the last load-more request was sent; if no rows arrived since then, the
     * sizes match and onLoad stops paging.
     */
    private int listSize = 0;
    private ListView lv_outside;
    /**
     * Zero-based page index; the request offset is page * 20, so page 2 asks for the rows starting
     * at offset 40.
     */
    private int page = 0;
    private LinearLayout ll_head;
    /**
     * orderInfo, orderId and btnType are set on each row-button tap and read later, after a dialog
     * or another screen returns; orderId stays -1 until the first tap.
     */
    private OrderInfo orderInfo;
    /**
     * Tab key passed to the adapter and to the settle dialog screen; onClick pairs it with
     * orderStatus, e.g. "nopay" with 1 and "backorder" with 6.
     */
    private String type = "all";
    private int orderId = -1;
    private String btnType = "";
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        bs_refresh.performClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is tinted with the main color only on API 19 and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//实现沉浸式
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.mainColor);
        }
        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.activity_my_order);
        initViews();
        // The first load uses the initial status 0 and page 0; orderAll is not called, so no tab
        // colors are changed here.
        getOrderInfo(orderStatus, page);
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        tv_back = findViewById(R.id.tv_back);
        line1 = (TextView) findViewById(R.id.line1);
        line2 = (TextView) findViewById(R.id.line2);
        line3 = (TextView) findViewById(R.id.line3);
        line4 = (TextView) findViewById(R.id.line4);
        line5 = (TextView) findViewById(R.id.line5);
        line6 = (TextView) findViewById(R.id.line6);
        tv_nav_empty = (TextView) findViewById(R.id.tv_nav_empty);

        tv_noHandle = (TextView) findViewById(R.id.tv_noHandle);
        tv_noHandle.setOnClickListener(this);
        tv_handled = (TextView) findViewById(R.id.tv_handled);
        tv_handled.setOnClickListener(this);


        tv_order_all = (TextView) findViewById(R.id.tv_order_all);
        tv_order_nopay = (TextView) findViewById(R.id.tv_order_nopay);
        tv_order_nodeliver = (TextView) findViewById(R.id.tv_order_nodeliver);
        tv_order_noAccepted = (TextView) findViewById(R.id.tv_order_noAccepted);
        tv_order_noEvaluation = (TextView) findViewById(R.id.tv_order_noEvaluation);
        tv_order_chargeback = (TextView) findViewById(R.id.tv_order_chargeback);
        ll_head = (LinearLayout) findViewById(R.id.ll_head);
        // The refund sub-tab header is shown only by orderChargeback; the other tab methods hide
        // it again.
        ll_head.setVisibility(View.GONE);


        bs_refresh = (BaseSwipeRefreshLayout) findViewById(R.id.bs_refresh);
        lv_outside = (ListView) findViewById(R.id.lv_outside);
        bs_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull restarts the current filter from page 0 and drops the rows already
                // loaded.
                listSize = 0;
                rowsList.clear();
                page = 0;
                getOrderInfo(orderStatus, page);
            }
        });
        bs_refresh.setOnLoadListener(new BaseSwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // listSize holds the count from before the previous load-more request, so equal
                // sizes mean that page added nothing. Example: with 20 rows after the first load
                // and listSize 0, page becomes 1 and listSize 20; if that reply adds 5 rows, the
                // next pull sees 25 against 20 and asks for page 2 with listSize 25; if page 2
                // adds none, 25 against 25 shows the toast. An empty first reply gives 0 against 0
                // at once.
                if (rowsList.size() == listSize) {
                    ToastUtils.disPlayShortCenter(MyOrderActivity.this, "没有更多数据了");
                } else {
                    page = page + 1;
                    getOrderInfo(orderStatus, page);
                    // This is taken right after the request is sent and before its reply appends,
                    // so it records the size without the new page.
                    listSize = rowsList.size();
                }
            }
        });

        tv_order_all.setOnClickListener(this);
        tv_order_nopay.setOnClickListener(this);
        tv_order_nodeliver.setOnClickListener(this);
        tv_order_noAccepted.setOnClickListener(this);
        tv_order_noEvaluation.setOnClickListener(this);
        tv_order_chargeback.setOnClickListener(this);
        tv_back.setOnClickListener(this);
    }
    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Each tab sets type and orderStatus and resets page, listSize and rowsList before calling
        // its style method, because those methods send the request with the fields as they stand
        // at that moment.
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_order_all:
                type = "all";
                orderStatus = 0;
                rowsList.clear();
                listSize = 0;
                page = 0;
                orderAll();
                break;
            case R.id.tv_order_nopay:
                type = "nopay";
                orderStatus = 1;
                listSize = 0;
                page = 0;
                rowsList.clear();
                orderNopay();
                break;
            case R.id.tv_order_nodeliver:
                type = "nodeliver";
                orderStatus = 2;
                page = 0;
                listSize = 0;
                rowsList.clear();
                orderNoDeliver();
                break;
            case R.id.tv_order_noAccepted:
                type = "noAccepted";
                orderStatus = 3;
                page = 0;
                listSize = 0;
                rowsList.clear();
                orderNoAccepted();
                break;
            case R.id.tv_order_noEvaluation:
                type = "noEvaluation";
                orderStatus = 4;
                page = 0;
                listSize = 0;
                rowsList.clear();
                orderNoEvaluation();
                break;
            case R.id.tv_order_chargeback:
                // The refund tab and its unprocessed sub-tab send the same filter, 7 with
                // "backorder_no"; they differ only in the styling they apply.
                type = "backorder_no";
                orderStatus = 7;
                page = 0;
                rowsList.clear();
                listSize = 0;
                orderChargeback();
                break;
            case R.id.tv_noHandle:
                type = "backorder_no";
                orderStatus = 7;
                page = 0;
                rowsList.clear();
                listSize = 0;
                noHandler();
                break;
            case R.id.tv_handled:
                type = "backorder";
                orderStatus = 6;
                page = 0;
                rowsList.clear();
                listSize = 0;
                handlered();
                break;
            default:
                break;
        }
    }

    /**
     * 获取所有类型订单数据
     *
     * @param orderStatus
     * @param page
     */
    private void getOrderInfo(int orderStatus, int page) {
        // Asks for 20 of the user's own orders starting at page * 20 for the given status; the
        // reply comes back to the handler under code 262, where its rows are appended to rowsList.
        // The parameters shadow the fields of the same names, and callers pass those fields except
        // on the 1116 result, which forces status 0.
        showLD("数据加载中，请稍等...");
        Map<String, String> map = new HashMap<>();
        map.put("limit",  "20");
        map.put("offset", page * 20 + "");
        map.put("orderStatus", orderStatus + "");
        map.put("type", "user");
        map.put("userId", MyApp.getInstance().getUserId_2());

        Log.i("chen", "getOrderInfo: "+map.toString());
        postString(Config.GET_ORDER_LIST_ALL, map, handler, 262);
    }

    /**
     * 取消各订单接口
     *
     * @param orderId
     */
    private void cancleOrder(int orderId) {
        // The reply arrives under code 4373; on success the handler reloads the current filter
        // from page 0.
        showLD("订单取消中，请稍等...");
        Map<String, String> map = new HashMap<>();
        map.put("orderId", orderId + "");
        postString(Config.CANCLE_ORDER, map, handler, 4373);
    }

    /**
     * 删除订单
     *
     * @param orderId
     */
    private void deleteOrder(int orderId) {
        // The reply comes back under code 4374 and is handled like the cancel reply.
        showLD("订单删除中，请稍等...");
        Map<String, String> map = new HashMap<>();
        map.put("orderId", orderId + "");
        postString(Config.DELETE_ORDER, map, handler, 4374);
    }

    /**
     * 确认收货接口
     *
     * @param orderId
     */
    private void commitOrder(int orderId) {
        // Called from the confirm-receipt dialog; reply code 592 shows a toast and reloads from
        // page 0 on success.
        showLD("订单删除中，请稍等...");
        Map<String, String> map = new HashMap<>();
        map.put("orderId", orderId + "");
        Log.i("chen", "commitOrder: "+orderId);
        postString(Config.COMMIT_ORDER, map, handler, 592);
    }

    /**
     * 延长收货接口
     *
     * @param orderId
     */
    private void delayOrder(int orderId) {
        // Reply code 4384; on success the list reloads from page 0.
        showLD("数据请求中，请稍等...");
        Map<String, String> map = new HashMap<>();
        map.put("orderId", orderId + "");
        postString(Config.DELAYED_RECEIPT, map, handler, 4384);
    }

    /**
     * Called after each list reply, because that reply builds a new adapter that needs its own
     * listener. The position passed back is used as an index into rowsList.
     */
    public void onItemBtnClickListenerMethod(OrderInfoAdapter orderInfoAdapter) {
        orderInfoAdapter.setOnItemBtnClickListener1(new OnItemBtnClickListener1() {
            @Override
            public void onItemBtnClick(View v, int position, String btnText,String title) {
                try {
                    // orderInfo, btnType and orderId are stored before branching, because the
                    // dialog and onActivityResult read them after control leaves here. Any
                    // exception in this block, such as a position outside rowsList, is printed and
                    // the rest of the tap is skipped.
                    orderInfo = rowsList.get(position);
                    btnType = btnText;
                    orderId = rowsList.get(position).getId();
                    // These four texts are handled here directly; any other button text opens the
                    // settle dialog screen with request 100, and its OK result runs the matching
                    // action in onActivityResult.
                    if (btnText.equals("评论") || btnText.equals("追加评论") || btnText.equals("确认收货") || btnText.equals("申请退款")) {
                        switch (btnText) {
                            case "评论":
                                // Both review buttons store the order on the application object
                                // and open the same screen with a different typeBtn; request 108
                                // reloads the list on an OK result.
                                MyApp.getInstance().setOrderInfo(orderInfo);
                                startActivityForResult(new Intent(MyOrderActivity.this, OrderDetailofEvaluationActivity.class)
                                        .putExtra("typeBtn", "evaluation").putExtra("orderId", orderId), 108);
                                break;
                            case "追加评论":
                                MyApp.getInstance().setOrderInfo(orderInfo);
                                startActivityForResult(new Intent(MyOrderActivity.this, OrderDetailofEvaluationActivity.class)
                                        .putExtra("typeBtn", "appenEevaluation").putExtra("orderId", orderId), 108);
                                break;
                            case "确认收货":
                                // No screen is opened; the dialog's positive button sends the
                                // confirm request for the stored orderId.
                                alertConfirmDialog();
                                break;
                            case "申请退款":
                                // On an OK return, request 107 reloads the list, and because
                                // btnType now holds this text it also shows the refund toast.
                                startActivityForResult(new Intent(MyOrderActivity.this, ApplyRefundActivity.class)
                                        .putExtra("title_refund",title).putExtra("orderId",orderId), 107);
                                break;

                        }
                    } else {
                        // position is sent as a string, along with the tab key and the tapped
                        // button text.
                        startActivityForResult(new Intent(MyOrderActivity.this, DialogShopSettleApplyActivity.class).
                                putExtra("type", type).putExtra("position", position + "").putExtra("btnType", btnText), 100);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }
    //提示是否确认收货
    private void alertConfirmDialog() {
        // Nothing is sent until the positive button is pressed; the negative button only closes
        // the dialog.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("是否收货");
        dialog.setMessage("客官，请问您是否确认收货？");
        dialog.setIcon(R.drawable.push);

        dialog.setPositiveButton("确认收货", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // orderId is read at press time, so it is the id stored by the tap that opened
                // this dialog.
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // These request codes come from the refund, evaluation and detail screens opened from this
        // activity. An OK result reloads the current tab from page 0. After that, the btnType
        // switch below still runs for the settle and refund results.
        switch (requestCode) {
            case 107:
            case 300:
            case 301:
            case 302:
            case 303:
            case 304:
            case 1111:
            case 1112:
            case 1113:
            case 1115:
            case 108:
                if (resultCode == RESULT_OK) {
                    listSize = 0;
                    page = 0;
                    rowsList.clear();
                    getOrderInfo(orderStatus, page);
                }
                break;
        }

        if (resultCode == RESULT_OK) {
            // The cancelled-order detail screen returns under 1116. On OK this reloads with status
            // 0 whatever tab is selected, and orderStatus and the tab highlight stay as they were.
            if(requestCode == 1116){
                listSize = 0;
                page = 0;
                rowsList.clear();
                cancelLD();
                getOrderInfo(0, page);
            }else if (requestCode == 100 || requestCode == 107) {
                // btnType is only set when an item button is tapped and is never cleared. So only
                // the settle and refund results run the action of the last tapped button, on the
                // orderId and orderInfo saved with it.
                int action = -1;
                // Maps the last tapped button text to an action number; any other text leaves -1,
                // and then nothing runs.
                switch (btnType) {
                    case "付款":
                        action = 0;
                        break;
                    case "取消订单":
                        action = 1;
                        break;
                    case "申请退款":
                        action = 2;
                        break;
                    case "延长收货":
                        action = 3;
                        break;
                    case "删除订单":
                        action = 4;
                        break;
                    case "确认收货":
                        action = 5;
                        break;
                }
                switch (action) {
                    // Opens payment with request 1000. The payment screen answers 10, never OK, so
                    // its return does not reload the list.
                    case 0://付款
                        startActivityForResult(new Intent(MyOrderActivity.this, PayDetailActivity.class).putExtra("OrderInfo", orderInfo), 1000);
                        break;
                    case 1://取消各订单
                        // Cancel, extend and delete use the orderId stored with btnType; each
                        // reply reloads the list from page 0 on success.
                        cancleOrder(orderId);
                        break;
                    case 2://申请退款
                        // Only a toast; the list reload for request 107 has already run in the
                        // switch above.
                        ToastUtils.disPlayShortCenterWithImage(this, "申请退款", true);
                        break;
                    case 3://延长收货
                        delayOrder(orderId);
                        break;
                    case 4://删除订单
                        deleteOrder(orderId);
                        break;
                    case 5://确认收货
                        // Reloads the current filter from page 0 and sends no confirm request.
                        listSize = 0;
                        page = 0;
                        rowsList.clear();
                        getOrderInfo(orderStatus, page);
                        break;
                }
            }
        }



    }

    /**
     * 接口数据加载回调
     */
    private Handler handler = new Handler() {
        // Each message first closes the loading dialog and stops the refresh spinner, and that
        // includes the detail-navigation messages. bs_refresh is only assigned in initViews, which
        // is why it is checked for null.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            cancelLD();
            if(bs_refresh != null){
                bs_refresh.setRefreshing(false);
            }
            // Codes other than 1 and -1 open a detail screen, with the tab key from obj and the
            // order id from arg1. Each has its own request code, and onActivityResult reloads the
            // list when one of them returns OK.
            switch (msg.what) {
                case 80://跳转至待受理详情
                    startActivityForResult(new Intent(MyOrderActivity.this, OrderBackDetailActivity.class).
                            putExtra("type", (String) msg.obj).putExtra("orderId", msg.arg1), 300);
                    break;
                case 81://跳转至已拒绝详情
                    startActivityForResult(new Intent(MyOrderActivity.this, OrderBackDetailActivity.class).
                            putExtra("type", (String) msg.obj).putExtra("orderId", msg.arg1), 301);
                    break;
                case 96://跳转至已受理详情
                    startActivityForResult(new Intent(MyOrderActivity.this, OrderBackDetailActivity.class).
                            putExtra("type", (String) msg.obj).putExtra("orderId", msg.arg1), 302);
                    break;
                case 97://跳转至退款中详情
                    startActivityForResult(new Intent(MyOrderActivity.this, OrderBackDetailActivity.class).
                            putExtra("type", (String) msg.obj).putExtra("orderId", msg.arg1), 303);
                    break;
                case 82://跳转至已完成详情
                    startActivityForResult(new Intent(MyOrderActivity.this, OrderBackDetailActivity.class).
                            putExtra("type", (String) msg.obj).putExtra("orderId", msg.arg1), 304);
                    break;
                case 2://待支付
                    startActivityForResult(new Intent(MyOrderActivity.this, OrderDetailActivity.class).
                            putExtra("type", (String) msg.obj).putExtra("orderId", msg.arg1), 1113);
                    break;
                case 3://待评论
                    startActivityForResult(new Intent(MyOrderActivity.this, OrderDetailofEvaluationActivity.class).
                            putExtra("type", (String) msg.obj).putExtra("orderId", msg.arg1), 1112);
                    break;
                case 4://待发货
                    startActivityForResult(new Intent(MyOrderActivity.this, OrderDetailActivity.class).
                            putExtra("type", (String) msg.obj).putExtra("orderId", msg.arg1), 1111);
                    break;
                case 7://待收货
                    startActivityForResult(new Intent(MyOrderActivity.this, OrderDetailActivity.class).
                            putExtra("type", (String) msg.obj).putExtra("orderId", msg.arg1), 1115);
                    break;
                case 8://已取消
                    // This screen returns under 1116, which onActivityResult reloads with status 0
                    // rather than the current tab's status.
                    startActivityForResult(new Intent(MyOrderActivity.this, OrderDetailActivity.class).
                            putExtra("type", (String) msg.obj).putExtra("orderId", msg.arg1), 1116);
                    break;
                case -1:
                    cancelLD();
                    String errorMessage = VolleyErrorHelper.getMessage(msg.obj, MyOrderActivity.this);
                    // Throwable.toString gives only the class name when there is no message, so
                    // this exact match catches a timeout error that has none.
                    if (msg.obj.toString().equals("com.android.volley.TimeoutError")) {
                        ToastUtils.disPlayLongCenter(MyOrderActivity.this, "连接超时，请重新登陆");
                    } else if (msg.obj.toString().contains("Connection refused")) {
                        ToastUtils.disPlayLongCenter(MyOrderActivity.this, "连接被拒绝，请重新登陆");
                    } else if (!errorMessage.equals("")) {
                        ToastUtils.disPlayLongCenter(MyOrderActivity.this, errorMessage);
                    }
                    LogUtil.logWrite("zyr~~error", msg.obj.toString());
                    LogUtil.logWrite("zyr~~error", errorMessage);
                    break;
                case 1:
                    cancelLD();
                    // For what 1, obj holds the reply body and arg1 the code passed to postString,
                    // which picks the branch.
                    String res = (String) msg.obj;
                    switch (msg.arg1) {
                        case 262:
                            LogUtil.logWrite("chen", res);
                            Gson gson = new Gson();
                            // The reply is parsed into OrderBean. Only a "success" flag appends
                            // rows; any other flag shows the server message and leaves the list as
                            // it was.
                            orderBean = gson.fromJson(res, OrderBean.class);
                            if (orderBean.getFlag().equals("success")) {
                                rowsList.addAll(orderBean.getRow());
                                // A new adapter is built over the whole list on each reply, so the
                                // button listener is registered again below.
                                orderInfoAdapter = new OrderInfoAdapter(MyOrderActivity.this, rowsList, type,handler);
                                lv_outside.setAdapter(orderInfoAdapter);
                                // Scrolls to the last row before the new page. Example, taking the
                                // count as the rowsList size: 20 earlier rows plus 20 new gives 40
                                // - 1 - 20 = 19, the last row of the earlier page.
                                lv_outside.setSelection(orderInfoAdapter.getCount()-1-orderBean.getRow().size());
                                onItemBtnClickListenerMethod(orderInfoAdapter);

                            } else {
                                ToastUtils.disPlayLongCenter(MyOrderActivity.this, orderBean.getMessage());
                            }
                            break;
                        case 4373://取消订单
                            LogUtil.logWrite("chen", res);
                            try {
                                // A missing flag or message makes getString throw; the catch
                                // prints it, and the list is not reloaded and no toast is shown.
                                JSONObject obj = new JSONObject(res);
                                String flag = obj.getString("flag");
                                String message = obj.getString("message");
                                if (flag.equals("success")) {
                                    listSize = 0;
                                    page = 0;
                                    rowsList.clear();
                                    // On success the paging state is reset as in a
                                    // pull-to-refresh, so the cancelled order's new state comes
                                    // from the server.
                                    getOrderInfo(orderStatus, page);
                                    ToastUtils.disPlayShortCenterWithImage(MyOrderActivity.this, "已成功取消", true);
                                } else {
                                    ToastUtils.disPlayLongCenter(MyOrderActivity.this, message);

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 4374://删除订单
                            LogUtil.logWrite("chen", res);
                            try {
                                // Same shape as the cancel reply: flag and message are required,
                                // success reloads from page 0 and failure shows the message.
                                JSONObject obj = new JSONObject(res);
                                String flag = obj.getString("flag");
                                String message = obj.getString("message");
                                if (flag.equals("success")) {
                                    listSize = 0;
                                    page = 0;
                                    rowsList.clear();
                                    getOrderInfo(orderStatus, page);
                                    ToastUtils.disPlayShortCenterWithImage(MyOrderActivity.this, "删除订单", true);
                                } else {
                                    ToastUtils.disPlayLongCenter(MyOrderActivity.this, message);

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 592://确认收货
                            LogUtil.logWrite("chen", res);
                            try {
                                // Reply to the confirm request sent from the dialog; success shows
                                // a toast and then reloads the current filter from page 0.
                                JSONObject obj = new JSONObject(res);
                                String flag = obj.getString("flag");
                                String message = obj.getString("message");
                                if (flag.equals("success")) {
                                    ToastUtils.disPlayShortCenterWithImage(MyOrderActivity.this, "已确认收货", true);
                                    listSize = 0;
                                    page = 0;
                                    rowsList.clear();
                                    getOrderInfo(orderStatus, page);
                                } else {
                                    ToastUtils.disPlayLongCenter(MyOrderActivity.this, message);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 4384://延长收货
                            LogUtil.logWrite("chen", res);
                            try {
                                // Extend-receipt reply, parsed and handled like the confirm reply.
                                JSONObject obj = new JSONObject(res);
                                String flag = obj.getString("flag");
                                String message = obj.getString("message");
                                if (flag.equals("success")) {
                                    ToastUtils.disPlayShortCenterWithImage(MyOrderActivity.this, "已确认延长收货", true);
                                    listSize = 0;
                                    page = 0;
                                    rowsList.clear();
                                    getOrderInfo(orderStatus, page);
                                } else {
                                    ToastUtils.disPlayLongCenter(MyOrderActivity.this, message);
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
     * 所有的
     */
    private void orderAll() {
        // Each tab method colors its own tab with mainColor and the rest with textColor1, shows
        // only its own underline, and then requests with the fields onClick has just reset.
        tv_order_all.setTextColor(getResources().getColor(R.color.mainColor));
        tv_order_nopay.setTextColor(getResources().getColor(R.color.textColor1));
        tv_order_nodeliver.setTextColor(getResources().getColor(R.color.textColor1));
        tv_order_noAccepted.setTextColor(getResources().getColor(R.color.textColor1));
        tv_order_noEvaluation.setTextColor(getResources().getColor(R.color.textColor1));
        tv_order_chargeback.setTextColor(getResources().getColor(R.color.textColor1));
        tv_nav_empty.setVisibility(View.VISIBLE);
        line1.setVisibility(View.VISIBLE);
        line2.setVisibility(View.GONE);
        line3.setVisibility(View.GONE);
        line4.setVisibility(View.GONE);
        line5.setVisibility(View.GONE);
        line6.setVisibility(View.GONE);
        getOrderInfo(orderStatus, page);
        // Hidden after the request is sent; the refund sub-tab header belongs only to the refund
        // tab.
        ll_head.setVisibility(View.GONE);
    }

    /**
     * 未支付
     */
    private void orderNopay() {
        // Same pattern as orderAll for the unpaid tab: second underline, with status 1 set by
        // onClick.
        tv_order_all.setTextColor(getResources().getColor(R.color.textColor1));
        tv_order_nopay.setTextColor(getResources().getColor(R.color.mainColor));
        tv_order_nodeliver.setTextColor(getResources().getColor(R.color.textColor1));
        tv_order_noAccepted.setTextColor(getResources().getColor(R.color.textColor1));
        tv_order_noEvaluation.setTextColor(getResources().getColor(R.color.textColor1));
        tv_order_chargeback.setTextColor(getResources().getColor(R.color.textColor1));
        tv_nav_empty.setVisibility(View.VISIBLE);
        line1.setVisibility(View.GONE);
        line2.setVisibility(View.VISIBLE);
        line3.setVisibility(View.GONE);
        line4.setVisibility(View.GONE);
        line5.setVisibility(View.GONE);
        line6.setVisibility(View.GONE);
        getOrderInfo(orderStatus, page);
        ll_head.setVisibility(View.GONE);
    }

    /**
     * 未发货
     */
    private void orderNoDeliver() {
        // Same pattern for status 2, with the third underline.
        tv_order_all.setTextColor(getResources().getColor(R.color.textColor1));
        tv_order_nopay.setTextColor(getResources().getColor(R.color.textColor1));
        tv_order_nodeliver.setTextColor(getResources().getColor(R.color.mainColor));
        tv_order_noAccepted.setTextColor(getResources().getColor(R.color.textColor1));
        tv_order_noEvaluation.setTextColor(getResources().getColor(R.color.textColor1));
        tv_order_chargeback.setTextColor(getResources().getColor(R.color.textColor1));
        tv_nav_empty.setVisibility(View.VISIBLE);
        line1.setVisibility(View.GONE);
        line2.setVisibility(View.GONE);
        line3.setVisibility(View.VISIBLE);
        line4.setVisibility(View.GONE);
        line5.setVisibility(View.GONE);
        line6.setVisibility(View.GONE);
        getOrderInfo(orderStatus, page);
        ll_head.setVisibility(View.GONE);
    }

    /**
     * 未收货
     */
    private void orderNoAccepted() {
        // Same pattern for status 3, with the fourth underline.
        tv_order_all.setTextColor(getResources().getColor(R.color.textColor1));
        tv_order_nopay.setTextColor(getResources().getColor(R.color.textColor1));
        tv_order_nodeliver.setTextColor(getResources().getColor(R.color.textColor1));
        tv_order_noAccepted.setTextColor(getResources().getColor(R.color.mainColor));
        tv_order_noEvaluation.setTextColor(getResources().getColor(R.color.textColor1));
        tv_order_chargeback.setTextColor(getResources().getColor(R.color.textColor1));
        tv_nav_empty.setVisibility(View.VISIBLE);
        line1.setVisibility(View.GONE);
        line2.setVisibility(View.GONE);
        line3.setVisibility(View.GONE);
        line4.setVisibility(View.VISIBLE);
        line5.setVisibility(View.GONE);
        line6.setVisibility(View.GONE);
        getOrderInfo(orderStatus, page);
        ll_head.setVisibility(View.GONE);
    }

    /**
     * 未评价
     */
    private void orderNoEvaluation() {
        // Same pattern for status 4, with the fifth underline.
        tv_order_all.setTextColor(getResources().getColor(R.color.textColor1));
        tv_order_nopay.setTextColor(getResources().getColor(R.color.textColor1));
        tv_order_nodeliver.setTextColor(getResources().getColor(R.color.textColor1));
        tv_order_noAccepted.setTextColor(getResources().getColor(R.color.textColor1));
        tv_order_noEvaluation.setTextColor(getResources().getColor(R.color.mainColor));
        tv_order_chargeback.setTextColor(getResources().getColor(R.color.textColor1));
        tv_nav_empty.setVisibility(View.VISIBLE);
        line1.setVisibility(View.GONE);
        line2.setVisibility(View.GONE);
        line3.setVisibility(View.GONE);
        line4.setVisibility(View.GONE);
        line5.setVisibility(View.VISIBLE);
        line6.setVisibility(View.GONE);
        getOrderInfo(orderStatus, page);
        ll_head.setVisibility(View.GONE);
    }

    /**
     * 退款
     */
    private void orderChargeback() {
        // Besides the main tab, this resets the sub-tabs so unprocessed shows as selected,
        // matching status 7 and "backorder_no" from onClick. It also hides tv_nav_empty and shows
        // the sub-tab header.
        tv_order_all.setTextColor(getResources().getColor(R.color.textColor1));
        tv_order_nopay.setTextColor(getResources().getColor(R.color.textColor1));
        tv_order_nodeliver.setTextColor(getResources().getColor(R.color.textColor1));
        tv_order_noAccepted.setTextColor(getResources().getColor(R.color.textColor1));
        tv_order_noEvaluation.setTextColor(getResources().getColor(R.color.textColor1));
        tv_order_chargeback.setTextColor(getResources().getColor(R.color.mainColor));
        tv_noHandle.setTextColor(Color.parseColor("#FF6702"));
        tv_handled.setTextColor(Color.parseColor("#646464"));
        line1.setVisibility(View.GONE);
        line2.setVisibility(View.GONE);
        line3.setVisibility(View.GONE);
        line4.setVisibility(View.GONE);
        line5.setVisibility(View.GONE);
        line6.setVisibility(View.VISIBLE);
        tv_nav_empty.setVisibility(View.GONE);
        ll_head.setVisibility(View.VISIBLE);
        getOrderInfo(orderStatus, page);
    }
    //未处理
    private void noHandler() {
        // Only the two sub-tab colors change, and the main tab row keeps its refund styling; the
        // request uses status 7.
        tv_noHandle.setTextColor(Color.parseColor("#FF6702"));
        tv_handled.setTextColor(Color.parseColor("#646464"));
        getOrderInfo(orderStatus, page);
    }
    //已处理
    private void handlered() {
        // Selects the processed sub-tab; onClick has set status 6 with "backorder" before this
        // request.
        tv_noHandle.setTextColor(Color.parseColor("#646464"));
        tv_handled.setTextColor(Color.parseColor("#FF6702"));
        getOrderInfo(orderStatus, page);
    }

}
