/*
 * Lists the user's bill records page by page, with an optional date range, and opens a detail
 * screen for a tapped row. Each load goes through getBillListByPro, which posts the page and user
 * id, plus both dates if a start date is set, with request code 1650. mHandler appends the
 * returned rows to rowsList, rebuilds the CommentAdapter and scrolls to the first new row.
 * Pull-to-refresh and either date pick clear rowsList, listSize and page before reloading, while
 * load-more asks for the next page. rowsList, page and listSize are the paging state that every
 * path resets or advances together.
 */
package com.elbevel.userCenter.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elbevel.application.MyApp;
import com.elbevel.base.BaseActivity;
import com.elbevel.base.BaseSwipeRefreshLayout;
import com.elbevel.base.MyBaseAdapter;
import com.elbevel.config.Config;
import com.elbevel.pet.R;
import com.elbevel.userCenter.result.BillListBean;
import com.fenlerio.mynetwork.NetWorkUtils;
import com.fenlerio.mytoast.ToastUtils;
import com.fenlerio.myview.CircleImageView;
import com.fenlerio.systemBarTintManager.SystemBarTintManager;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账单
 *
 */
public class MyBillActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_back, tv_stime, tv_etime;
	private LinearLayout tv_starttime, tv_endtime;
	private Calendar calendar;
	/**
	 * Date last picked in either dialog, with a zero-based month. Both pickers open at it, so the
	 * end picker starts at the chosen start date.
	 */
	private int ye, mon, day;
	private ListView lv_list;// 用户账单列表
	CommentAdapter adapter;
	private int limit = 20;
	private int offset = 0;
	private int page = 0;// 从第几页开始加载
	private BillListBean billListBean;
	private List<BillListBean.Result> rowsList = new ArrayList<BillListBean.Result>();;
	private int listSize = 0;// 数据集大小

	private BaseSwipeRefreshLayout bs_refresh;// 刷新

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_bill);
		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.mainColor);
		}
		setListener();
		getBillListByPro(page, "", "");
	}

	private void setListener() {
		tv_back = (TextView) findViewById(R.id.bill_back);
		tv_starttime = (LinearLayout) findViewById(R.id.bill_starttime);
		tv_endtime = (LinearLayout) findViewById(R.id.bill_endtime);
		tv_stime = (TextView) findViewById(R.id.bill_stime);
		tv_etime = (TextView) findViewById(R.id.bill_etime);
		lv_list = (ListView) findViewById(R.id.bill_list);

		tv_endtime.setOnClickListener(this);
		tv_starttime.setOnClickListener(this);
		tv_back.setOnClickListener(this);
		// 创建一个Calendar，然后以此获取当前系统的年月日
		calendar = Calendar.getInstance();
		ye = calendar.get(Calendar.YEAR);
		mon = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);

		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MyBillActivity.this, MyBillDetailActvity.class);
				// position indexes rowsList directly, which lines up with the rows because the
				// adapter is built from rowsList and no header rows are added.
				intent.putExtra("billRecordId", rowsList.get(position).getId());
				startActivity(intent);
			}
		});
		/**
		 * 下拉刷新
		 */
		bs_refresh = (BaseSwipeRefreshLayout) findViewById(R.id.bs_refresh);
		bs_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A refresh keeps any chosen dates, reading them back from the two text views.
				listSize = 0;
				rowsList.clear();
				page = 0;
				getBillListByPro(page, tv_stime.getText().toString(), tv_etime.getText().toString());
			}
		});

		/**
		 * 上啦加载更多
		 */
		bs_refresh.setOnLoadListener(new BaseSwipeRefreshLayout.OnLoadListener() {

			@Override
			public void onLoad() {
				// After page 0 returns 20 rows, size 20 differs from listSize 0, so page 1 is
				// requested and listSize becomes 20. If page 1 returns nothing, the size stays 20
				// and the next pull-up only shows the no-more toast.
				if (rowsList.size() == listSize) {
					ToastUtils.disPlayShortCenter(MyBillActivity.this, "没有更多数据了");
				} else {
					page = page + 1;
					listSize = rowsList.size();
					getBillListByPro(page, tv_stime.getText().toString(), tv_etime.getText().toString());
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bill_back:
			finish();
			break;
		case R.id.bill_starttime:
			// The dialog does not block, so the reload runs from the date callback after the pick.
			new DatePickerDialog(this, 3, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					ye = year;
					mon = monthOfYear;
					day = dayOfMonth;
					// monthOfYear 的取值范围[0,11]
					int mons = monthOfYear + 1;
					// Shown as year-month-day without zero padding. This text is later sent as-is
					// as timeFrom, so this format is what the server receives.
					tv_stime.setText(ye + "-" + (mons) + "-" + day);
					listSize = 0;
					page = 0;
					rowsList.clear();
					getBillListByPro(page, tv_stime.getText().toString(), tv_etime.getText().toString());
				}
			}, ye, mon, day).show();
			break;

		case R.id.bill_endtime:
			// An end date needs a start date first, because getBillListByPro only sends the range
			// when timeFrom is non-empty.
			if (tv_stime.getText().toString().equals("")) {
				ToastUtils.disPlayShortCenter(this, "请选择起始日期");
			} else {
				new DatePickerDialog(this, 3, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						ye = year;
						mon = monthOfYear;
						day = dayOfMonth;
						// monthOfYear 的取值范围[0,11]
						int mons = monthOfYear + 1;
						tv_etime.setText(ye + "-" + (mons) + "-" + day);
						listSize = 0;
						page = 0;
						rowsList.clear();
						getBillListByPro(page, tv_stime.getText().toString(), tv_etime.getText().toString());
					}
				}, ye, mon, day).show();
			}
			break;
		default:
			break;
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Any reply, success or error, ends the pull-to-refresh spinner.
			if (bs_refresh != null) {
				bs_refresh.setRefreshing(false);
			}
			int result = msg.what;
			cancelLD();
			switch (result) {
			case -1:
				cancelLD();
				String res_error = (String) msg.obj;
				// A network check separates offline from server problems. Only the two exact
				// timeout strings count as a timeout.
				if (NetWorkUtils.isNetworkConnect(MyBillActivity.this)) {
					if (!res_error.equals("java.net.SocketTimeoutException: timeout") && !res_error.equals("java.net.SocketTimeoutException")) {
						ToastUtils.disPlayShort(MyBillActivity.this, "服务器异常");
					} else {
						ToastUtils.disPlayShort(MyBillActivity.this, "连接超时");
					}
				} else {
					ToastUtils.disPlayShort(MyBillActivity.this, "请检查网络连接");
				}
				break;
			case 1:
				int requestCode = msg.arg1;
				String data = (String) msg.obj;
				switch (requestCode) {
				case 1650:
					try {
						JSONObject object = new JSONObject(data);
						if (object.getString("flag").equals("success")) {
							Gson gson = new Gson();
							billListBean = gson.fromJson(data, BillListBean.class);
							if (billListBean.getResult().size() > 0) {
								rowsList.addAll(billListBean.getResult());
								adapter = new CommentAdapter(MyBillActivity.this, rowsList);
								lv_list.setAdapter(adapter);
								// setAdapter puts the list back at the top, so it is moved to the
								// first row of the new page. With 20 old and 20 new rows, the
								// selection is 40 - 20 = 20.
								lv_list.setSelection(rowsList.size() - billListBean.getResult().size());// 定位，ListView定位到符合条件的行
							} else {
								// An empty page means either no bills at all, when nothing was
								// loaded yet, or the end of the list. The adapter is still
								// rebuilt, so a cleared list shows empty.
								if (rowsList.size() == 0) {
									ToastUtils.disPlayShortCenter(MyBillActivity.this, "没有相关数据");
								} else {
									ToastUtils.disPlayShortCenter(MyBillActivity.this, "没有更多数据");
								}
								adapter = new CommentAdapter(MyBillActivity.this, rowsList);
								lv_list.setAdapter(adapter);
							}
						} else {
							ToastUtils.disPlayShortCenter(MyBillActivity.this, object.getString("message"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
				break;
			}
		};
	};

	/**
	 * 获取账单列表
	 * 
	 * @param page
	 * @param timeFrom
	 * @param timeTo
	 */
	private void getBillListByPro(int page, String timeFrom, String timeTo) {
		// The loading dialog shows on every call made here, since all callers pass non-null
		// strings.
		if (timeFrom != null && timeTo != null) {
			showLD("数据加载中，请等待...");
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", page + "");
		// The initial load passes empty strings, so no date filter is sent. timeTo goes along with
		// timeFrom even while it is still empty.
		if (!timeFrom.equals("")) {
			params.put("timeFrom", timeFrom);
			params.put("timeTo", timeTo);
		}
		params.put("userId", MyApp.getInstance().getUserId_2());
		// 1650 routes the reply to case 1650 in mHandler.
		postString(Config.GET_BILL_LIST_BY_PRO, params, mHandler, 1650);
	}

	/**
	 * 账单列表自定义适配器
	 */
	class CommentAdapter extends MyBaseAdapter {

		public CommentAdapter(Context context, List list) {
			super(context, list);
		}

		@Override
		public int itemLayoutRes() {
			return R.layout.item_bill_detail;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent, MyBaseAdapter.ViewHolder holder) {
			ImageView comment_head = (CircleImageView) holder.obtainView(convertView, R.id.bill_header);
			TextView bill_price = (TextView) holder.obtainView(convertView, R.id.bill_price);
			TextView nickname = (TextView) holder.obtainView(convertView, R.id.bill_nickname);
			TextView bill_time = (TextView) holder.obtainView(convertView, R.id.bill_time);

			BillListBean.Result item = (BillListBean.Result) getItem(position);

			try {
				// fundFlow 0 is shown as incoming with a plus sign, and any other value as
				// outgoing with a minus.
				if (item.getFundFlow() == 0) {
					bill_price.setText("+" + item.getAmount());
				} else {
					bill_price.setText("-" + item.getAmount());
				}
				// Every row's name carries a fixed transfer suffix after the nickname.
				nickname.setText(item.getNickname() + "（转账）");
				bill_time.setText(item.getCreateTime());
				// Failed image loads show img_bg. The image is bound last, so an exception here
				// leaves the text fields of the row already set.
				Picasso.with(mContext).load(item.getHeadPic()).resize(500, 500).centerCrop().error(R.drawable.img_bg).into(comment_head);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return convertView;
		}

	}

}
