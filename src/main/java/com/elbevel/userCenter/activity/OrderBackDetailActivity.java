/*
 * Shows one refund request for an order and lets the user delete the order or apply for a refund
 * again. onCreate reads the status, order number and title from the dash-separated type extra, and
 * the order id from its own extra. initViews shows the panels for that status, and
 * getBackOrderDetail requests the detail. Both network replies reach the handler as what 1 and are
 * told apart by arg1: 4376 for the detail, 4374 for the delete. What -1 reports an error. Deleting
 * goes through a confirmation screen opened for request 105, and only a RESULT_OK reply sends the
 * delete.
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
import android.widget.TextView;

import com.google.gson.Gson;
import com.elbevel.application.MyApp;
import com.elbevel.base.BaseActivity;
import com.elbevel.base.MyBaseAdapter;
import com.elbevel.base.VolleyErrorHelper;
import com.elbevel.config.Config;
import com.elbevel.pet.R;
import com.elbevel.shop.activity.ConnectServiceActivity;
import com.elbevel.userCenter.activity.mypets.DialogShopSettleApplyActivity;
import com.elbevel.userCenter.bean.BackGoods;
import com.elbevel.userCenter.bean.BackOrderBean;
import com.fenlerio.logUtils.LogUtil;
import com.fenlerio.mytoast.ToastUtils;
import com.fenlerio.myview.NoScrollListview;
import com.fenlerio.systemBarTintManager.SystemBarTintManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OrderBackDetailActivity extends BaseActivity implements View.OnClickListener
{
	private TextView tv_orderAmount, tv_backAmount_apply, tv_orderId, edt_back_reason, tv_drawback,tv_delete;
	private TextView tv_back;
	private ImageView iv_kefu;
	/**
	 * Stays -1 if the intent carries no orderId, and that value is still sent to the server.
	 */
	private int orderId = -1;
	private String type = "";
	private String orderSn = "";
	private String title = "";
	/**
	 * Null until the detail reply parses; the customer-service button checks it before use.
	 */
	private BackOrderBean backOrderBean;
	private OrderDetailAdapter adapter;
	private NoScrollListview lv_orderDetail;

	private RelativeLayout rl_noHandler, rl_fail, rl_handlering, rl_success,rl_refuse;
	private LinearLayout ll_refuseReason;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.mainColor);
		}

		setContentView(R.layout.order_back_detail);
		// The type extra must be non-null and hold at least three '-'-separated parts, and fewer
		// parts throw here. For example, "refuse-SN1-title" gives type "refuse", orderSn "SN1" and
		// title "title".
		String[] type1 = getIntent().getStringExtra("type").split("-");
		type = type1[0];
		orderSn = type1[1];
		title = type1[2];
		orderId = getIntent().getIntExtra("orderId", -1);
		LogUtil.logWrite("zyr~~", orderId + "");
		initViews();

		getBackOrderDetail(orderId);

	}

	private void initViews()
	{
		tv_back = (TextView) findViewById(R.id.tv_back);
		iv_kefu = (ImageView) findViewById(R.id.iv_kefu);
		rl_noHandler = (RelativeLayout) findViewById(R.id.rl_noHandler);
		rl_fail = (RelativeLayout) findViewById(R.id.rl_fail);
		rl_handlering = (RelativeLayout) findViewById(R.id.rl_handlering);
		rl_success = (RelativeLayout) findViewById(R.id.rl_success);
		rl_refuse=(RelativeLayout) findViewById(R.id.rl_refuse);
		lv_orderDetail = (NoScrollListview) findViewById(R.id.lv_orderDetail);
		ll_refuseReason = (LinearLayout) findViewById(R.id.ll_refuseReason);
		tv_orderAmount = (TextView) findViewById(R.id.tv_orderAmount);
		tv_backAmount_apply = (TextView) findViewById(R.id.tv_backAmount_apply);
		tv_orderId = (TextView) findViewById(R.id.tv_orderId);
		edt_back_reason = (TextView) findViewById(R.id.edt_back_reason);
		tv_drawback = (TextView) findViewById(R.id.tv_drawback);
		tv_delete = (TextView) findViewById(R.id.tv_delete);
		tv_back.setOnClickListener(this);
		iv_kefu.setOnClickListener(this);
		tv_drawback.setOnClickListener(this);
		tv_delete.setOnClickListener(this);

		// Each known status shows exactly one of the five status panels, and the refuse reason row
		// and refund button appear only for "refuse". An unknown type matches no case and keeps
		// the layout's own visibilities.
		switch (type)
		{
		case "refuse":

			rl_noHandler.setVisibility(View.GONE);
			rl_fail.setVisibility(View.GONE);
			rl_handlering.setVisibility(View.GONE);
			rl_success.setVisibility(View.GONE);
			rl_refuse.setVisibility(View.VISIBLE);
			ll_refuseReason.setVisibility(View.VISIBLE);
			tv_drawback.setVisibility(View.VISIBLE);
			tv_delete.setVisibility(View.VISIBLE);

			break;

		case "backmoney":

			rl_noHandler.setVisibility(View.GONE);
			rl_fail.setVisibility(View.GONE);
			rl_handlering.setVisibility(View.GONE);
			rl_success.setVisibility(View.VISIBLE);
			rl_refuse.setVisibility(View.GONE);
			ll_refuseReason.setVisibility(View.GONE);
			tv_drawback.setVisibility(View.GONE);
			tv_delete.setVisibility(View.VISIBLE);
			break;

		case "nohandle":
			rl_noHandler.setVisibility(View.VISIBLE);
			rl_fail.setVisibility(View.GONE);
			rl_handlering.setVisibility(View.GONE);
			rl_success.setVisibility(View.GONE);
			rl_refuse.setVisibility(View.GONE);
			ll_refuseReason.setVisibility(View.GONE);
			tv_drawback.setVisibility(View.GONE);
			tv_delete.setVisibility(View.VISIBLE);
			break;

		case "agree":
			rl_noHandler.setVisibility(View.GONE);
			rl_fail.setVisibility(View.GONE);
			rl_handlering.setVisibility(View.VISIBLE);
			rl_success.setVisibility(View.GONE);
			rl_refuse.setVisibility(View.GONE);
			ll_refuseReason.setVisibility(View.GONE);
			tv_drawback.setVisibility(View.GONE);
			tv_delete.setVisibility(View.VISIBLE);
			break;

		}

	}

	private Handler handler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			// Called on every reply, matching the showLD that precedes each request.
			cancelLD();
			switch (msg.what)
			{
			case 1:
				String res = (String) msg.obj;
				JSONObject obj;
				String flag;
				String message;
				Gson gson;
				
				switch (msg.arg1)
				{
				// Parse failures, a missing flag included, are caught and printed, leaving the
				// list and amounts empty.
				case 4376:
					LogUtil.logWrite("chen", res);
					try
					{
						gson = new Gson();

						backOrderBean = gson.fromJson(res, BackOrderBean.class);
						if (backOrderBean.getFlag().equals("success"))
						{
							adapter = new OrderDetailAdapter(OrderBackDetailActivity.this, backOrderBean.getGoods());
							lv_orderDetail.setAdapter(adapter);
							double money = 0;
							for(int i = 0;i <backOrderBean.getGoods().size();i ++){
								double number = backOrderBean.getGoods().get(i).getGoodsNumber();
								money += backOrderBean.getGoods().get(i).getGoodsPrice() * number;
							}
							// The order amount shows the refund info's goods money and the applied
							// amount shows its refund money, both as the server sends them.
							tv_orderAmount.setText("" + backOrderBean.getRefundInfo().getMoneyGoods());
							// The reason is filled only for "refuse", the one status whose reason
							// row is visible.
							if (type.equals("refuse")){
								edt_back_reason.setText(backOrderBean.getRefundInfo().getRefundReason());
							}
							tv_backAmount_apply.setText("" + backOrderBean.getRefundInfo().getMoneyRefund());
							tv_orderId.setText(backOrderBean.getRefundInfo().getOrderSn());
						}
						else
						{
							ToastUtils.disPlayLongCenter(OrderBackDetailActivity.this, backOrderBean.getMessage());
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

					break;
				case 4374:
					LogUtil.logWrite("zyr~~delete", res);
					try
					{
						// The delete reply is read as plain JSON and needs both flag and message;
						// otherwise getString throws and the exception is printed.
						obj = new JSONObject(res);

						flag = obj.getString("flag");
						message = obj.getString("message");
						if (flag.equals("success"))
						{
							ToastUtils.disPlayShortCenterWithImage(OrderBackDetailActivity.this, "删除订单", true);
							 // RESULT_OK tells the opening screen that the order was deleted, and
							 // finish closes this one.
							 setResult(RESULT_OK);
							 finish();
						}
						else
						{
							ToastUtils.disPlayLongCenter(OrderBackDetailActivity.this, message);
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					break;
				}
				break;
			
			// A Volley timeout and a refused connection get fixed messages asking the user to log
			// in again. Other errors show the helper's text only when it is non-empty.
			case -1:
				cancelLD();
				String inf = VolleyErrorHelper.getMessage(msg.obj, OrderBackDetailActivity.this);

				if (msg.obj.toString().equals("com.android.volley.TimeoutError"))
				{

					ToastUtils.disPlayLongCenter(OrderBackDetailActivity.this, "连接超时，请重新登陆");

				}
				else if (msg.obj.toString().contains("Connection refused"))
				{
					ToastUtils.disPlayLongCenter(OrderBackDetailActivity.this, "连接被拒绝，请重新登陆");

				}
				else
				{
					if (!inf.equals(""))
					{

						ToastUtils.disPlayLongCenter(OrderBackDetailActivity.this, inf);
					}
				}

				LogUtil.logWrite("zyr~~error", msg.obj.toString());
				LogUtil.logWrite("zyr~~error", inf);
				break;

			}
		}
	};

	/**
	 * Sends the order id, type "user" and the stored user id, tagged 4376 for the handler.
	 */
	private void getBackOrderDetail(int ordergId)
	{
		showLD("数据加载中，请稍等...");
		Map<String, String> map = new HashMap<String, String>();
		map.put("orderId", ordergId + "");
		map.put("type", "user");
		map.put("userId", MyApp.getInstance().getUserId_2());
		postString(Config.GET_BACK_ORDER_DETAIL, map, handler, 4376);
	}

	/**
	 * Unlike the detail request, only the order id is sent; the reply is handled under 4374, which
	 * closes the screen on success.
	 */
	private void deleteOrder(int ordergId)
	{
		showLD("订单取消中，请稍等...");
		Map<String, String> map = new HashMap<String, String>();
		map.put("orderId", ordergId + "");
		postString(Config.DELETE_ORDER, map, handler, 4374);
	}

	/**
	 * Rows bind BackGoods items from the detail reply and show each good's name and quantity; the
	 * holder and item lookup come from MyBaseAdapter.
	 */
	class OrderDetailAdapter extends MyBaseAdapter
	{
		
		public OrderDetailAdapter(Context context, List list)
		{
			super(context, list);
		}

		@Override
		public int itemLayoutRes()
		{
			return R.layout.item_order_detail;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent, ViewHolder holder)
		{
			TextView tv_orderGoodsName = (TextView) holder.obtainView(convertView, R.id.tv_orderGoodsName);
			TextView tv_orderCount = (TextView) holder.obtainView(convertView, R.id.tv_orderCount);
			BackGoods item = (BackGoods) getItem(position);
			tv_orderGoodsName.setText(item.getGoodsName());
			tv_orderCount.setText(item.getGoodsNumber() + "");
			return convertView;
		}
		
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.tv_back:
			finish();
			break;
		case R.id.iv_kefu:
			// Before the detail loads, this button does nothing. Afterwards it opens
			// ConnectServiceActivity with the store's id, name and store user id as a string.
			if(backOrderBean != null && backOrderBean.getRefundInfo() != null){
				LogUtil.logWrite("zyr~~storeUserId=", backOrderBean.getRefundInfo().getStoreUserId()+"\n ");
				startActivity(new Intent(OrderBackDetailActivity.this, ConnectServiceActivity.class)
						.putExtra("storeId", backOrderBean.getRefundInfo().getStoreId())
						.putExtra("storeName", backOrderBean.getRefundInfo().getStoreName())
						.putExtra("userId", backOrderBean.getRefundInfo().getStoreUserId()+""));
			}
			break;
		case R.id.tv_delete:
			// Opens the confirmation screen for request 105 with a fixed type and button label;
			// onActivityResult sends the delete only if it answers RESULT_OK.
			startActivityForResult(new Intent(OrderBackDetailActivity.this, DialogShopSettleApplyActivity.class)
			.putExtra("type", "nodeliver")
			.putExtra("btnType", "删除订单"),105);
			break;
		case R.id.tv_drawback:
			// Passes the same order id to ApplyRefundActivity; its request code 100 reaches the
			// default branch below, so nothing happens here when it returns.
			startActivityForResult(new Intent(OrderBackDetailActivity.this, ApplyRefundActivity.class)
			.putExtra("orderId", orderId),100);
			break;

		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
		case 105:
			if (resultCode==RESULT_OK){
				deleteOrder(orderId);
			} 
			break;
		default:
			break;
		}
	}
	
	
}
