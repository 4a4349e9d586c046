/*
 * Binds each order to a row that shows a status heading, a status-dependent set of action buttons,
 * the store name and logo, the item count, the paid amount and an inner list of the order's goods.
 * Taps on the action buttons go to the OnItemBtnClickListener1 given through the setter, with the
 * button, the row position, a Chinese action label and the heading text. Taps on an inner goods
 * row build a Message from the adapter's type string, the order status and the refund status, and
 * post it to the handler given to the constructor. Several branches first store the order, its
 * number or the heading in the MyApp singleton.
 */
package com.elbevel.userCenter.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbevel.application.MyApp;
import com.elbevel.base.MyBaseAdapter;
import com.elbevel.base.OnItemBtnClickListener1;
import com.elbevel.pet.R;
import com.elbevel.userCenter.bean.OrderInfo;
import com.fenlerio.logUtils.LogUtil;
import com.fenlerio.myview.NoScrollListview;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.List;

public class OrderInfoAdapter extends MyBaseAdapter {

	/**
	 * Selects the branch in the inner item click. "all" dispatches on order status, while
	 * "nodeliver", "noAccepted", "noEvaluation", "nopay", "backorder" and "backorder_no" send a
	 * fixed message or branch on refund status. Any other value sends an empty message.
	 */
	private String type;
	/**
	 * Stays null until setOnItemBtnClickListener1 is called, and while it is null button taps do
	 * nothing.
	 */
	private OnItemBtnClickListener1 onItemBtnClickListener1;
	private Handler mhandler;
	/**
	 * Shared by all rows; each button tap overwrites it with its own label just before passing it
	 * to the listener.
	 */
	private String btnType;

	/**
	 * This is a field shared across rows. When an order's status matches no case, or status 6 or 7
	 * has an unmatched refund status, the heading repeats the title left by the previously bound
	 * row.
	 */
	String title = "";

	public OrderInfoAdapter(Context context, List list, String type,
			Handler mhandler) {
		super(context, list);
		this.type = type;
		this.mhandler = mhandler;
	}

	public int itemLayoutRes() {
		return R.layout.item_listview_order;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent,
			ViewHolder holder) {

		// Holds the row data for this position; it is final so the click listeners created below
		// can read it later.
		final OrderInfo item = (OrderInfo) getItem(position);

		final NoScrollListview ns_lv_inside = holder.obtainView(convertView,
				R.id.ns_lv_inside);
		// Listeners read the heading text at tap time, so they report whatever title this row
		// shows when it is tapped.
		final TextView tv_head = holder.obtainView(convertView, R.id.tv_head);

		TextView tv_storeName = holder.obtainView(convertView,
				R.id.tv_storeName);
		ImageView iv_store = holder.obtainView(convertView, R.id.iv_store);

		RelativeLayout layout = holder.obtainView(convertView, R.id.rl_type1);

		TextView tv_count = holder.obtainView(convertView, R.id.tv_count);
		TextView tv_total = holder.obtainView(convertView, R.id.tv_total);

		LinearLayout ll_ordBtn = holder.obtainView(convertView, R.id.ll_ordBtn);
		final TextView tv_comment = holder.obtainView(convertView,
				R.id.tv_comment);

		// Each bind attaches new listeners that replace those left on a recycled view, so every
		// tap reports this bind's position and item.
		tv_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btnType = "评论";
				if (onItemBtnClickListener1 != null) {
					onItemBtnClickListener1.onItemBtnClick(tv_comment,
							position, btnType,tv_head.getText().toString());
					// Only the comment tap saves the order number and heading in MyApp, and it
					// does so only when a listener is set and after that listener returns.
					MyApp.getInstance().setOrderSn(item.getOrderSn());
					MyApp.getInstance().setTitle(tv_head.getText().toString());
				}
			}
		});
		final TextView tv_addcomment = holder.obtainView(convertView, R.id.tv_addcomment);
		tv_addcomment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btnType = "追加评论";
				if (onItemBtnClickListener1 != null) {
					onItemBtnClickListener1.onItemBtnClick(tv_addcomment,
							position, btnType,tv_head.getText().toString());
				}
			}
		});
		final TextView tv_pay = holder.obtainView(convertView, R.id.tv_pay);
		tv_pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btnType = "付款";
				if (onItemBtnClickListener1 != null) {
					onItemBtnClickListener1.onItemBtnClick(tv_pay, position,
							btnType,tv_head.getText().toString());
				}
			}
		});
		final TextView tv_confirmRreceipt = holder.obtainView(convertView,
				R.id.tv_confirmRreceipt);
		tv_confirmRreceipt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btnType = "确认收货";
				if (onItemBtnClickListener1 != null) {
					onItemBtnClickListener1.onItemBtnClick(
							tv_confirmRreceipt, position, btnType,tv_head.getText().toString());
				}
			}
		});
		final TextView tv_cancle = holder.obtainView(convertView, R.id.tv_cancle);
		tv_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btnType = "取消订单";
				if (onItemBtnClickListener1 != null) {
					onItemBtnClickListener1.onItemBtnClick(tv_cancle, position,
							btnType,tv_head.getText().toString());
				}
			}
		});
		final TextView tv_drawback = holder.obtainView(convertView,
				R.id.tv_drawback);
		tv_drawback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btnType = "申请退款";
				if (onItemBtnClickListener1 != null) {
					onItemBtnClickListener1.onItemBtnClick(tv_drawback,
							position, btnType,tv_head.getText().toString());
				}
			}
		});
		final TextView tv_extendedReceipt = holder.obtainView(convertView,
				R.id.tv_extendedReceipt);
		tv_extendedReceipt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btnType = "延长收货";
				if (onItemBtnClickListener1 != null) {
					onItemBtnClickListener1.onItemBtnClick(
							tv_extendedReceipt, position, btnType,tv_head.getText().toString());
				}
			}
		});
		final TextView tv_delete = holder.obtainView(convertView, R.id.tv_delete);
		tv_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btnType = "删除订单";
				if (onItemBtnClickListener1 != null) {
					onItemBtnClickListener1.onItemBtnClick(tv_delete, position,
							btnType,tv_head.getText().toString());
				}
			}
		});

		/**
		 * 支付状态描述
		 * 
		 * status 订单状态 1,等待买家付款;2，等待卖家发货 3，卖家已发货 4，交易成功（待评价） 5，交易成功（已评价） 8，交易关闭
		 * refundment_status 退货状态1，待处理,2,卖家已同意；3卖家已拒绝 4退款成功
		 */
		if (item != null) {
			// The status picks the heading and which of the eight buttons show, and each matched
			// case sets all eight. Statuses 4, 5 and 11 share the same heading but show the
			// comment button, the add-comment button or neither. Statuses 6 and 7 branch again on
			// refund status.
			switch (item.getOrderStatus()) {
			case 1:
				title = "等待买家付款";
				tv_comment.setVisibility(View.GONE);
				tv_addcomment.setVisibility(View.GONE);
				tv_pay.setVisibility(View.VISIBLE);
				tv_confirmRreceipt.setVisibility(View.GONE);
				tv_cancle.setVisibility(View.VISIBLE);
				tv_drawback.setVisibility(View.GONE);
				tv_extendedReceipt.setVisibility(View.GONE);
				tv_delete.setVisibility(View.GONE);
				break;
			case 2:
				title = "等待卖家发货";
				tv_comment.setVisibility(View.GONE);
				tv_addcomment.setVisibility(View.GONE);
				tv_pay.setVisibility(View.GONE);
				tv_confirmRreceipt.setVisibility(View.GONE);
				tv_cancle.setVisibility(View.GONE);
				tv_drawback.setVisibility(View.VISIBLE);
				tv_extendedReceipt.setVisibility(View.GONE);
				tv_delete.setVisibility(View.GONE);
				break;
			case 3:
				title = "卖家已发货";
				tv_comment.setVisibility(View.GONE);
				tv_addcomment.setVisibility(View.GONE);
				tv_pay.setVisibility(View.GONE);
				tv_confirmRreceipt.setVisibility(View.VISIBLE);
				tv_cancle.setVisibility(View.GONE);
				tv_drawback.setVisibility(View.VISIBLE);
				tv_extendedReceipt.setVisibility(View.VISIBLE);
				tv_delete.setVisibility(View.GONE);
				break;
			case 4:
				title = "交易成功";
				tv_comment.setVisibility(View.VISIBLE);
				tv_addcomment.setVisibility(View.GONE);
				tv_pay.setVisibility(View.GONE);
				tv_confirmRreceipt.setVisibility(View.GONE);
				tv_cancle.setVisibility(View.GONE);
				tv_drawback.setVisibility(View.GONE);
				tv_extendedReceipt.setVisibility(View.GONE);
				tv_delete.setVisibility(View.VISIBLE);
				break;
			case 5:
				title = "交易成功";
				tv_comment.setVisibility(View.GONE);
				tv_addcomment.setVisibility(View.VISIBLE);
				tv_pay.setVisibility(View.GONE);
				tv_confirmRreceipt.setVisibility(View.GONE);
				tv_cancle.setVisibility(View.GONE);
				tv_drawback.setVisibility(View.GONE);
				tv_extendedReceipt.setVisibility(View.GONE);
				tv_delete.setVisibility(View.VISIBLE);
				break;
			case 6:
				// Status 6 handles refund statuses 2, 3 and 4; with any other refund status the
				// buttons keep whatever the reused view last had.
				switch (item.getRefundmentStatus()) {
				case 2:
					title = "卖家已同意";
					tv_comment.setVisibility(View.GONE);
					tv_addcomment.setVisibility(View.GONE);
					tv_pay.setVisibility(View.GONE);
					tv_confirmRreceipt.setVisibility(View.GONE);
					tv_cancle.setVisibility(View.GONE);
					tv_drawback.setVisibility(View.GONE);
					tv_extendedReceipt.setVisibility(View.GONE);
					tv_delete.setVisibility(View.VISIBLE);
					break;
				case 3:
					title = "卖家已拒绝";
					tv_comment.setVisibility(View.GONE);
					tv_addcomment.setVisibility(View.GONE);
					tv_pay.setVisibility(View.GONE);
					tv_confirmRreceipt.setVisibility(View.GONE);
					tv_cancle.setVisibility(View.GONE);
					tv_drawback.setVisibility(View.GONE);
					tv_extendedReceipt.setVisibility(View.GONE);
					tv_delete.setVisibility(View.VISIBLE);
					break;
				case 4:
					title = "退款成功";
					tv_comment.setVisibility(View.GONE);
					tv_addcomment.setVisibility(View.GONE);
					tv_pay.setVisibility(View.GONE);
					tv_confirmRreceipt.setVisibility(View.GONE);
					tv_cancle.setVisibility(View.GONE);
					tv_drawback.setVisibility(View.GONE);
					tv_extendedReceipt.setVisibility(View.GONE);
					tv_delete.setVisibility(View.VISIBLE);
					break;
				}
				// Only statuses 6 and 7 touch the button bar, and they only make it visible; no
				// branch hides it.
				ll_ordBtn.setVisibility(View.VISIBLE);
				break;
			case 7:
				// Status 7 handles refund statuses 1 and 2 only.
				switch (item.getRefundmentStatus()) {
				case 1:
					title = "等待卖家处理";
					tv_comment.setVisibility(View.GONE);
					tv_addcomment.setVisibility(View.GONE);
					tv_pay.setVisibility(View.GONE);
					tv_confirmRreceipt.setVisibility(View.GONE);
					tv_cancle.setVisibility(View.GONE);
					tv_drawback.setVisibility(View.GONE);
					tv_extendedReceipt.setVisibility(View.GONE);
					tv_delete.setVisibility(View.VISIBLE);
					break;
				case 2:
					title = "卖家已同意";
					tv_comment.setVisibility(View.GONE);
					tv_addcomment.setVisibility(View.GONE);
					tv_pay.setVisibility(View.GONE);
					tv_confirmRreceipt.setVisibility(View.GONE);
					tv_cancle.setVisibility(View.GONE);
					tv_drawback.setVisibility(View.GONE);
					tv_extendedReceipt.setVisibility(View.GONE);
					tv_delete.setVisibility(View.VISIBLE);
					break;
				}
				ll_ordBtn.setVisibility(View.VISIBLE);
				break;
			case 8:
				title = "交易关闭";
				tv_comment.setVisibility(View.GONE);
				tv_addcomment.setVisibility(View.GONE);
				tv_pay.setVisibility(View.GONE);
				tv_confirmRreceipt.setVisibility(View.GONE);
				tv_cancle.setVisibility(View.GONE);
				tv_drawback.setVisibility(View.GONE);
				tv_extendedReceipt.setVisibility(View.GONE);
				tv_delete.setVisibility(View.VISIBLE);
				break;
			case 11:
				title = "交易成功";
				tv_comment.setVisibility(View.GONE);
				tv_addcomment.setVisibility(View.GONE);
				tv_pay.setVisibility(View.GONE);
				tv_confirmRreceipt.setVisibility(View.GONE);
				tv_cancle.setVisibility(View.GONE);
				tv_drawback.setVisibility(View.GONE);
				tv_extendedReceipt.setVisibility(View.GONE);
				tv_delete.setVisibility(View.VISIBLE);
				break;
			}
			tv_head.setText(title);
		}

		tv_storeName.setText(item.getStoreName());

		// An empty logo is swapped for a fixed non-empty string, since Picasso rejects an empty
		// path with an exception; the logo is cropped to 600x600.
		Picasso.with(mContext)
				.load(item.getLogo().equals("") ? "aaa" : item.getLogo())
				.resize(600, 600).centerCrop().into(iv_store);

		// The item count sums each good's quantity; goods with quantities 2 and 3 show 共5件, and an
		// order with no goods shows 共0件.
		int count = 0;
		for (int i = 0; i < item.getOrderGoods().size(); i++) {
			count += item.getOrderGoods().get(i).getGoodsNumber();
		}
		tv_count.setText("共" + count + "件");

		// Sums quantity times unit price; 2 × 10.5 plus 1 × 4.0 gives 25.0.
		double total = 0;
		for (int i = 0; i < item.getOrderGoods().size(); i++) {
			double goodsPrice = item.getOrderGoods().get(i).getGoodsPrice();
			total += item.getOrderGoods().get(i).getGoodsNumber() * goodsPrice;
		}
		// The label shows getMoneyPaid from the order after the yuan sign.
		tv_total.setText("￥" + item.getMoneyPaid());

		// A new inner adapter is built on every bind over this order's goods list.
		final OrderInfoInnerAdapter orderInfoInnerAdapter = new OrderInfoInnerAdapter(
				mContext, item.getOrderGoods());
		ns_lv_inside.setAdapter(orderInfoInnerAdapter);
		// The inner position parameter shadows the row position and is not read, so every goods
		// row of one order sends the same message.
		ns_lv_inside.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// When no branch matches, the message goes out with what 0, obj null and arg1 0;
				// one such case is type "all" with status 11.
				Message msg = new Message();

				// obj takes the form prefix-payNo-heading, for example nopay-P1-等待买家付款, and arg1
				// carries the order id; the pay number is used here, not getOrderSn.
				String orderSn = item.getPayNo();
				switch (type) {
				case "all":
					// Under "all", each status maps to the same what code as the matching
					// single-state type. Status 1 gives 4, 2 gives 7, 3 gives 2, 4 and 5 both give
					// 3 with different obj prefixes, and 8 gives 8. Status 11 has no case.
					switch (item.getOrderStatus()) {
					case 1:
						msg.what = 4;
						msg.obj = "nopay-" + orderSn+"-"+tv_head.getText().toString();
						msg.arg1 = item.getId();
						MyApp.getInstance().setOrderInfo(item);

						LogUtil.logWrite("zyr~orderInfo", item.toString());
						break;
					case 2:
						msg.what = 7;
						msg.obj = "nodeliver-" + orderSn+"-"+tv_head.getText().toString();
						msg.arg1 = item.getId();
						MyApp.getInstance().setTitle_refund(
								tv_head.getText().toString());
						break;
					case 3:
						msg.what = 2;
						msg.obj = "noAccepted-" + orderSn+"-"+tv_head.getText().toString();
						msg.arg1 = item.getId();
						MyApp.getInstance().setTitle_refund(
								tv_head.getText().toString());
						break;
					case 4:
						msg.what = 3;
						msg.obj = "noEvaluation-" + orderSn+"-"+tv_head.getText().toString();
						msg.arg1 = item.getId();
						MyApp.getInstance().setOrderInfo(item);
						MyApp.getInstance().setTitle_refund(
								tv_head.getText().toString());
						break;
					case 5:
						msg.what = 3;
						msg.obj = "appendEvaluation-" + orderSn+"-"+tv_head.getText().toString();
						msg.arg1 = item.getId();
						MyApp.getInstance().setOrderInfo(item);
						MyApp.getInstance().setTitle_refund(
								tv_head.getText().toString());
						break;
					case 6:
						// Under status 6, refund status 2 gives 82, 3 gives 80 and 4 gives 81, so
						// agree here differs from the 97 used under status 7. Refund status 1
						// sends an empty message.
						switch (item.getRefundmentStatus()) {
						case 2:
							msg.what = 82;
							msg.obj = "agree-" + orderSn+"-"+tv_head.getText().toString();
							msg.arg1 = item.getId();
							break;
						case 3:
							msg.what = 80;
							msg.obj = "refuse-" + orderSn+"-"+tv_head.getText().toString();
							msg.arg1 = item.getId();
							MyApp.getInstance().setTitle_refund(
									tv_head.getText().toString());
							break;
						case 4:
							msg.what = 81;
							msg.obj = "backmoney-" + orderSn+"-"+tv_head.getText().toString();
							msg.arg1 = item.getId();
							break;
						}
						break;
					case 7:
						// Under status 7, refund status 1 gives 96 and 2 gives 97, matching the
						// backorder_no type.
						switch (item.getRefundmentStatus()) {
						case 1:
							msg.what = 96;
							msg.obj = "nohandle-" + orderSn+"-"+tv_head.getText().toString();
							msg.arg1 = item.getId();
							break;
						case 2:
							msg.what = 97;
							msg.obj = "agree-" + orderSn+"-"+tv_head.getText().toString();
							msg.arg1 = item.getId();
							break;
						}
						break;
					case 8:
						msg.what = 8;
						msg.obj = "cancle-" + orderSn+"-"+tv_head.getText().toString();
						msg.arg1 = item.getId();
						break;
					}
					break;
				// The single-state types send their fixed code without checking the order's own
				// status.
				case "nodeliver": // 待发货
					msg.what = 7;
					msg.obj = "nodeliver-" + orderSn+"-"+tv_head.getText().toString();
					msg.arg1 = item.getId();
					MyApp.getInstance().setTitle_refund(
							tv_head.getText().toString());
					break;
				case "noAccepted": // 待收货
					msg.what = 2;
					msg.obj = "noAccepted-" + orderSn+"-"+tv_head.getText().toString();
					msg.arg1 = item.getId();
					MyApp.getInstance().setTitle_refund(
							tv_head.getText().toString());
					break;
				case "noEvaluation": // 待评价
					msg.what = 3;
					msg.obj = "noEvaluation-" + orderSn+"-"+tv_head.getText().toString();
					msg.arg1 = item.getId();
					MyApp.getInstance().setOrderInfo(item);
					MyApp.getInstance().setTitle_refund(
							tv_head.getText().toString());
					break;
				case "nopay": // 待付款
					msg.what = 4;
					msg.obj = "nopay-" + orderSn+"-"+tv_head.getText().toString();
					msg.arg1 = item.getId();
					MyApp.getInstance().setOrderInfo(item);

					LogUtil.logWrite("zyr~orderInfo", item.toString());
					LogUtil.logWrite("zyr~orderSn=", item.getOrderSn());
					break;
				// backorder handles only refund statuses 3 and 4, and any other refund status
				// sends an empty message.
				case "backorder": // 退货
					// 退货状态1，待处理 2,卖家已同意；3卖家已拒绝 4退款成功
					switch (item.getRefundmentStatus()) {
					case 3:
						msg.what = 80;
						msg.obj = "refuse-" + orderSn+"-"+tv_head.getText().toString();
						msg.arg1 = item.getId();
						MyApp.getInstance().setTitle_refund(
								tv_head.getText().toString());
						break;
					case 4:
						msg.what = 81;
						msg.obj = "backmoney-" + orderSn+"-"+tv_head.getText().toString();
						msg.arg1 = item.getId();
						break;
					}
					break;
				// backorder_no handles refund statuses 1 and 2, giving the same 96 and 97 codes as
				// status 7 under all.
				case "backorder_no": // 退货 未退款
					switch (item.getRefundmentStatus()) {
					case 1:
						msg.what = 96;
						msg.obj = "nohandle-" + orderSn+"-"+tv_head.getText().toString();
						msg.arg1 = item.getId();
						break;
					case 2:
						msg.what = 97;
						msg.obj = "agree-" + orderSn+"-"+tv_head.getText().toString();
						msg.arg1 = item.getId();
						break;
					}
					break;
				}
				// Sent on every tap, whether or not a branch filled it, to the handler given to
				// the constructor.
				mhandler.sendMessage(msg);
			}

		});

		return convertView;
	}

	/**
	 * Replaces any earlier listener; rows that are already bound also use the new one, because
	 * their button handlers read this field when tapped.
	 */
	public void setOnItemBtnClickListener1(
			OnItemBtnClickListener1 onItemBtnClickListener1) {
		this.onItemBtnClickListener1 = onItemBtnClickListener1;
	}

}
