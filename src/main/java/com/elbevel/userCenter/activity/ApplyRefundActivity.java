/*
 * Shows an order's goods and amounts and submits a refund request in one or two steps. onCreate
 * reads orderId and getOrderDetail requests the details. Every reply arrives in handler, where
 * msg.arg1 matches the tag given to postString: 4377 for details, 4385 for the first step, 4386
 * for the second. The order status read in initViews sets hasSecondStep. When it is true,
 * submitting also needs a return method chosen in the popup plus shipping fields, and a successful
 * first step chains straight into applyBackSecond. Paths that close the screen set RESULT_OK
 * before finish.
 */
package com.elbevel.userCenter.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elbevel.application.MyApp;
import com.elbevel.base.BaseActivity;
import com.elbevel.base.MyBaseAdapter;
import com.elbevel.base.VolleyErrorHelper;
import com.elbevel.config.Config;
import com.elbevel.pet.R;
import com.elbevel.userCenter.bean.ApplyBackBean;
import com.elbevel.userCenter.bean.Goods;
import com.fenlerio.logUtils.LogUtil;
import com.fenlerio.mytoast.ToastUtils;
import com.fenlerio.myview.NoScrollListview;
import com.fenlerio.systemBarTintManager.SystemBarTintManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 申请退货退款
 */
public class ApplyRefundActivity extends BaseActivity implements OnClickListener {
  private TextView            tv_back;
  private ImageView           iv_kefu;
  private NoScrollListview    lv_orderDetail;
  private EditText            edt_back_reason;
  private EditText            edt_express;
  private EditText            edt_expressSn;
  private TextView            tv_submit;
  private LinearLayout        ll_refund;
  private TextView            tv_orderAmount;
  /**
   * Comes from the intent extra "orderId", with -1 when it is absent. The same value is sent by
   * every request.
   */
  private int                 orderId;
  /**
   * Prefilled with moneyPaid from the detail reply and editable by the user. Its raw text is sent
   * as refundMoney.
   */
  private EditText            tv_backAmount_apply;
  private TextView            tv_orderId;
  private OrderDetailAdapter  adapter;
  private ApplyBackBean       applyBackBean;
  private PopupWindow         window;
  /**
   * -1 means no return method has been chosen yet, 0 means same-city return and 1 means courier
   * return. Only the popup buttons change it.
   */
  private int                 refundMode  = -1;
  private Handler handler                 = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      // The loading dialog is dismissed before dispatch, so every reply, success or failure,
      // closes the dialog that showLD opened.
      cancelLD();
      switch (msg.what) {
        case -1:// 请求返回失败
          cancelLD();
          String errorMessage = VolleyErrorHelper.getMessage(msg.obj, ApplyRefundActivity.this);
          // Timeouts and refused connections get fixed messages. Any other error is shown only
          // when the helper's text is non-empty.
          if (msg.obj.toString().equals("com.android.volley.TimeoutError")) {
            ToastUtils.disPlayLongCenter(ApplyRefundActivity.this, "连接超时，请重新登陆");
          } else if (msg.obj.toString().contains("Connection refused")) {
            ToastUtils.disPlayLongCenter(ApplyRefundActivity.this, "连接被拒绝，请重新登陆");
          } else {
            if (!errorMessage.equals("")) {
              ToastUtils.disPlayLongCenter(ApplyRefundActivity.this, errorMessage);
            }
          }
          break;
        case 1:
          String res = (String) msg.obj;
          switch (msg.arg1) {
            case 4377:
              LogUtil.logWrite("devlog", res);
              Gson gson = new Gson();
              applyBackBean = gson.fromJson(res, ApplyBackBean.class);
              // On success, the adapter is built from the order's goods and the two amounts and
              // the order number are shown. The "" + turns each value into a String before
              // setText.
              if (applyBackBean.getFlag().equals("success")) {
                adapter = new OrderDetailAdapter(ApplyRefundActivity.this, applyBackBean.getOrder().getOrderGoods());
                lv_orderDetail.setAdapter(adapter);
                tv_orderAmount.setText("" + applyBackBean.getOrder().getGoodsAmount());
                tv_backAmount_apply.setText("" + applyBackBean.getOrder().getMoneyPaid());
                tv_orderId.setText(applyBackBean.getOrder().getOrderSn());
              } else {
                ToastUtils.disPlayLongCenter(ApplyRefundActivity.this, applyBackBean.getMessage());
              }
              break;
            case 4385:
              LogUtil.logWrite("devlog", res);
              try {
                JSONObject obj = new JSONObject(res);
                String flag = obj.getString("flag");
                String message = obj.getString("message");
                if (flag.equals("success")) {
                  // A success reply without refundmentId shows nothing and leaves the screen open.
                  if (obj.has("refundmentId")) {
                    int refundmentId = obj.getInt("refundmentId");
                    // In two-step mode the new refundmentId is passed on together with the
                    // shipping fields as they read at this moment. The second request therefore
                    // starts without another tap.
                    if (hasSecondStep) {
                      applyBackSecond(orderId, refundmentId, edt_express.getText().toString(),
                          edt_expressSn.getText().toString());
                    } else {
                      ToastUtils.disPlayShortCenterWithImage(ApplyRefundActivity.this, "申请退款订单已提交，请耐心等待...", true);
                      ApplyRefundActivity.this.setResult(RESULT_OK);
                      ApplyRefundActivity.this.finish();
                    }
                  }
                } else {
                  // The "already applied for a refund" message ends the flow with RESULT_OK. Any
                  // other failure only shows its message and keeps the screen open for a retry.
                  if (message.contains("该订单申请过退款退货，不能再申请")) {
                    ToastUtils.disPlayShortCenter(ApplyRefundActivity.this, "该订单申请过退款退货，不能再申请");
                    ApplyRefundActivity.this.setResult(RESULT_OK);
                    ApplyRefundActivity.this.finish();
                  } else {
                    ToastUtils.disPlayShortCenter(ApplyRefundActivity.this, message);
                  }
                }
              } catch (Exception e) {
                e.printStackTrace();
              }
              break;
            case 4386:
              LogUtil.logWrite("devlog", res);
              try {
                JSONObject obj = new JSONObject(res);
                String flag = obj.getString("flag");
                String message = obj.getString("message");
                if (flag.equals("success")) {
                  ToastUtils.disPlayShortCenterWithImage(ApplyRefundActivity.this, "申请退款订单已提交，请耐心等待...", true);
                  ApplyRefundActivity.this.setResult(RESULT_OK);
                  ApplyRefundActivity.this.finish();
                } else {
                  // Once the first step has succeeded, a failed second step still shows its
                  // message and finishes with RESULT_OK.
                  ToastUtils.disPlayShortCenter(ApplyRefundActivity.this, message);
                  ApplyRefundActivity.this.setResult(RESULT_OK);
                  ApplyRefundActivity.this.finish();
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
   * Set only in initViews from the order status. It stays false when the status matches none of
   * the cases.
   */
  private boolean             hasSecondStep   = false;                    // 是否有第二步
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (Build.VERSION.SDK_INT >= 19) {
      setTranslucentStatus(true);
      SystemBarTintManager tintManager = new SystemBarTintManager(this);
      tintManager.setStatusBarTintEnabled(true);// 通知栏
      tintManager.setStatusBarTintResource(R.color.mainColor);
    }
    setContentView(R.layout.activity_apply_refund);
    initViews();
    // Read after initViews. A missing extra still sends -1 as the orderId.
    orderId = getIntent().getIntExtra("orderId", -1);
    getOrderDetail(orderId);
  }
  // 初始化控件
  private void initViews() {
    tv_back = (TextView) findViewById(R.id.tv_back);
    iv_kefu = (ImageView) findViewById(R.id.iv_kefu);
    lv_orderDetail = (NoScrollListview) findViewById(R.id.lv_orderDetail);
    edt_back_reason = (EditText) findViewById(R.id.edt_back_reason);
    edt_express = (EditText) findViewById(R.id.edt_express);
    edt_expressSn = (EditText) findViewById(R.id.edt_expressSn);
    tv_submit = (TextView) findViewById(R.id.tv_submit);
    ll_refund = (LinearLayout) findViewById(R.id.ll_refund);
    tv_orderAmount = (TextView) findViewById(R.id.tv_orderAmount);
    tv_backAmount_apply = (EditText) findViewById(R.id.tv_backAmount_apply);
    tv_orderId = (TextView) findViewById(R.id.tv_orderId);
    String type;
    // The status title comes from the intent extra "title_refund" when present, and otherwise from
    // MyApp.
    if (getIntent().hasExtra("title_refund")) {
      type = getIntent().getStringExtra("title_refund");
    } else {
      type = MyApp.getInstance().getTitle_refund();
    }
    LogUtil.logWrite("devlog", type);
    // "Awaiting shipment" hides the return shipping section and uses one step. The three shipped,
    // completed or rejected statuses show it and need two steps. Any other title keeps the
    // layout's visibility and a single step.
    switch (type) {
      case "等待卖家发货":
        ll_refund.setVisibility(View.GONE);
        hasSecondStep = false;
        break;
      case "卖家已发货":
        ll_refund.setVisibility(View.VISIBLE);
        hasSecondStep = true;
        break;
      case "交易成功":
        ll_refund.setVisibility(View.VISIBLE);
        hasSecondStep = true;
        break;
      case "卖家已拒绝":
        ll_refund.setVisibility(View.VISIBLE);
        hasSecondStep = true;
        break;
    }
    tv_back.setOnClickListener(this);
    iv_kefu.setOnClickListener(this);
    tv_submit.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_back:
        finish();
        break;
      case R.id.tv_submit:
        // Checks run in a fixed order: return method, courier name and number (two-step mode
        // only), then amount and reason. The first one that fails stops the submit.
        if (hasSecondStep) {
          switch (refundMode) {
            // With no method chosen, the popup opens and submit stops. A popup choice sets
            // refundMode and calls performClick, which re-enters this branch.
            case -1:
              popupWindow();
              return;
            // Same-city return fills both shipping fields with fixed text and locks them, so the
            // empty checks below pass. Mode 1 goes on to need the user's own input.
            case 0:
              edt_express.setText("同城送货");
              edt_expressSn.setText("同城送货");
              edt_express.setFocusable(false);
              edt_express.setEnabled(false);
              edt_expressSn.setFocusable(false);
              edt_expressSn.setEnabled(false);
              break;
          }
          if (edt_express.getText().toString().equals("")) {
            ToastUtils.disPlayShortCenter(this, "快递公司不能为空");
            return;
          } else if (edt_expressSn.getText().toString().equals("")) {
            ToastUtils.disPlayShortCenter(this, "订单号不能为空");
            return;
          }
        }
        if (tv_backAmount_apply.getText().toString().equals("")) {
          ToastUtils.disPlayShortCenter(this, "申请退款金额不能为空");
        } else if (edt_back_reason.getText().toString().equals("")) {
          ToastUtils.disPlayShortCenter(this, "申请退款原因不能为空");
        } else {
          // The amount text is sent unparsed, so anything non-empty is accepted here.
          applyBackFirst(orderId, tv_backAmount_apply.getText().toString(), edt_back_reason.getText().toString());
        }
        break;
    }
  }

  // ///----popupWindow---///
  private void popupWindow() {
    // Reuses myinfo_pop_layout and relabels its two option views as courier and same-city return.
    View popupWindow_view = getLayoutInflater().inflate(R.layout.myinfo_pop_layout, null, false);
    // 创建PopupWindow实例
    window = new PopupWindow(popupWindow_view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    window.setFocusable(true);
    // A translucent background drawable is set on the popup window.
    ColorDrawable dw = new ColorDrawable(0xb0000000);
    window.setBackgroundDrawable(dw);
    window.setAnimationStyle(R.style.mypopwindow_anim_style);
    // 设置PopupWindow显示的位置
    window.showAtLocation(tv_submit, Gravity.BOTTOM, 0, 0);
    TextView express = (TextView) popupWindow_view.findViewById(R.id.paizhao);
    TextView noExpress = (TextView) popupWindow_view.findViewById(R.id.from_xiangce);
    noExpress.setText("同城退货");
    express.setText("快递退货");
    // Example: tapping same-city sets refundMode to 0 and dismisses the popup. performClick then
    // reruns onClick, which takes case 0, fills the fields and reaches applyBackFirst.
    noExpress.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        refundMode = 0;
        window.dismiss();
        tv_submit.performClick();
      }
    });
    express.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        refundMode = 1;
        window.dismiss();
        tv_submit.performClick();
      }
    });
    // 取消按钮
    TextView cancel = (TextView) popupWindow_view.findViewById(R.id.quxiao);
    // Cancel leaves refundMode at -1, so the next submit opens the popup again.
    cancel.setOnClickListener(new OnClickListener() {
      public void onClick(View v) {
        window.dismiss();
      }
    });
  }
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  };
  // 查看订单详情
  private void getOrderDetail(int orderId) {
    showLD("数据加载中，请稍等...");
    Map<String, String> map = new HashMap<>();
    map.put("orderId", "" + orderId);
    // "type" is always "user", and orderId goes as a string. The reply is handled under tag 4377.
    map.put("type", "user");
    postString(Config.GET_APPLY_ORDER_DETAIL, map, handler, 4377);
  }
  // 申请退款第一步提交
  private void applyBackFirst(int orderId, String backAmount, String backReason) {
    showLD("订单取消中，请稍等...");
    Map<String, String> map = new HashMap<>();
    map.put("orderId", "" + orderId);
    map.put("refundMoney", "" + backAmount);
    map.put("refundReason", "" + backReason);
    // Only this first step sends userId. applyBackSecond identifies the request by orderId and
    // refundId instead.
    map.put("userId", MyApp.getInstance().getUserId_2());
    postString(Config.APPLY_BACK_FIRST, map, handler, 4385);
  }
  // 申请退款第二步提交
  private void applyBackSecond(int orderId, int refundId, String express, String expressSn) {
    showLD("订单取消中，请稍等...");
    Map<String, String> map = new HashMap<>();
    map.put("orderId", "" + orderId);
    map.put("refundId", "" + refundId);
    map.put("shippingCompany", "" + express);
    map.put("shippingNo", "" + expressSn);
    // The second-step parameters are logged before posting, and the reply is handled under tag
    // 4386.
    LogUtil.logWrite("devlog", map.toString());
    postString(Config.APPLY_BACK_SECOND, map, handler, 4386);
  }

  // 订单详情适配器
  class OrderDetailAdapter extends MyBaseAdapter {

    /**
     * The list holds the order's orderGoods from the detail reply. getView casts each item to
     * Goods.OrderGoods, so it must hold only that type.
     */
    public OrderDetailAdapter(Context context, List list) {
      super(context, list);
    }

    @Override
    public int itemLayoutRes() {
      return R.layout.item_order_detail;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent, ViewHolder holder) {
      TextView tv_orderGoodsName = (TextView) holder.obtainView(convertView, R.id.tv_orderGoodsName);
      TextView tv_orderCount     = (TextView) holder.obtainView(convertView, R.id.tv_orderCount);
      // Fills the goods name and count for the row at position and returns the same convertView.
      Goods.OrderGoods item      = (Goods.OrderGoods) getItem(position);
      tv_orderGoodsName.setText(item.getGoodsName());
      // Appending "" makes the count a String. Passing a bare int to setText would be read as a
      // string resource id.
      tv_orderCount.setText(item.getGoodsNumber() + "");
      return convertView;
    }
  }
}
