/*
 * Shows a paged list of stores for one mall category, with pull-to-refresh and pull-up loading,
 * and opens a store's detail screen when a row is tapped. onCreate reads the category bean,
 * resolves an area name, then checkFromWhere picks the business id from the "tenSort" extra and
 * sends the first getStoreList request. Replies reach mHandler, which parses the JSON, appends the
 * rows to rowsList and rebinds the list. Refresh, load-more and the two tabs all change the shared
 * fields rowsList, listSize, offset, flag and type before calling getStoreList. For the "foster"
 * category the tabs switch type between "1" and "0"; for other categories the second tab drops the
 * city filter.
 */
package com.elbevel.shop.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.elbevel.application.MyApp;
import com.elbevel.base.AlwaysMarqueeTextView;
import com.elbevel.base.BaseActivity;
import com.elbevel.base.BaseSwipeRefreshLayout;
import com.elbevel.base.MyBaseAdapter;
import com.elbevel.config.Config;
import com.elbevel.pet.R;
import com.elbevel.shop.result.InitMallIndexBean;
import com.elbevel.userCenter.bean.TenSortBean;
import com.fenlerio.logUtils.LogUtil;
import com.fenlerio.mynetwork.NetWorkUtils;
import com.fenlerio.mytoast.ToastUtils;
import com.fenlerio.systemBarTintManager.SystemBarTintManager;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TenSortActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_local, ll_countyHome, ll_navigation, ll_parent;// 附近和全国和背景ll
	private TextView tv_back, tv_title, tv_localLine, tv_countyHomeLine,
			tv_ountyHomeLocal, tv_textLocal;// 标题和返回
	private BaseSwipeRefreshLayout bs_refresh;// 刷新控件
	private ListView lsv_content;// 列表
	private TenSortAdapter tenSortAdapter;// 适配器
	private TenSortBean tenSortBean;// 实体类
	private List<TenSortBean.Row> rowsList = new ArrayList<TenSortBean.Row>();// 集合实体类
	private InitMallIndexBean initMallIndexBean;
	private String areaName;
	private BDLocation location;
	/**
	 * True while that tab is the selected one; onClick ignores a tap on a tab whose value is true,
	 * so the same query is not sent twice.
	 */
	private boolean ll_local_type, ll_countyHome_type;
	/**
	 * Row count recorded at the last load-more; onLoad compares it with rowsList.size() to tell
	 * whether the last page added any rows.
	 */
	private int listSize = 0;// 数据集合的个数
	private int num = 0;

	/**
	 * Category id set in checkFromWhere and sent as "businessId" with every request.
	 */
	private int businessId;

	/**
	 * Takes the replies to getStoreList. what 1 carries the response body in obj, with arg1
	 * holding the code 1639 that getStoreList passes to postString; what -1 carries error text.
	 * Every message first stops the refresh spinner and closes the loading dialog opened in
	 * getStoreList.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (bs_refresh != null) {
				bs_refresh.setRefreshing(false);
			}
			cancelLD();
			switch (msg.what) {
			case 1:
				String res = (String) msg.obj;
				switch (msg.arg1) {
				case 1639:
					LogUtil.logWrite("chen", res);
					try {
						Gson gson = new Gson();
						tenSortBean = gson.fromJson(res, TenSortBean.class);
						if (tenSortBean.getFlag().equals("success")) {
							if (tenSortBean != null
									&& tenSortBean.getRow() != null) {
								// Rows are appended rather than replaced, so pages build up in one
								// list; refresh and tab switches clear rowsList before asking for
								// page one.
								rowsList.addAll(tenSortBean.getRow());
								if (rowsList.size() == 0) {
									ToastUtils.disPlayShortCenter(
											TenSortActivity.this, "没有获取到任何数据");
								}
								// A new adapter is built over the whole list each time, so the
								// list view is rebuilt rather than notified.
								tenSortAdapter = new TenSortAdapter(
										TenSortActivity.this, rowsList);
								lsv_content.setAdapter(tenSortAdapter);
								// Scrolls to the last row that was there before this page. With 20
								// rows already shown and 20 new ones, the count is 40, so the
								// selection is 40 - 1 - 20 = 19.
								lsv_content.setSelection(tenSortAdapter
										.getCount()
										- 1 - tenSortBean.getRow().size());
								lsv_content
										.setOnItemClickListener(new AdapterView.OnItemClickListener() {

											@Override
											public void onItemClick(
													AdapterView<?> parent,
													View view, int position,
													long id) {
												Intent intent = new Intent(
														TenSortActivity.this,
														ShopInforActivity.class);
												// position indexes rowsList directly because the
												// adapter was built on that same list.
												intent.putExtra(
														"storeId",
														rowsList.get(position)
																.getId());
												startActivity(intent);
											}
										});
							}
						} else {
							ToastUtils.disPlayShortCenter(
									TenSortActivity.this,
									tenSortBean.getMessage());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
				break;
			case -1:
				// A failed page is asked again at the next pull up.
				listSize = 0;
				String res_error = (String) msg.obj;
				// Without a connection the user is told to check the network; otherwise the exact
				// error text decides between the timeout and server-error toasts.
				if (NetWorkUtils.isNetworkConnect(TenSortActivity.this)) {
					if (res_error.equals("java.net.SocketTimeoutException: timeout")
							|| res_error
									.equals("java.net.SocketTimeoutException")) {
						ToastUtils.disPlayShort(TenSortActivity.this, "连接超时");
					} else {
						ToastUtils.disPlayShort(TenSortActivity.this, "服务器异常");
					}
				} else {
					ToastUtils.disPlayShort(TenSortActivity.this, "请检查网络连接");
				}

				break;
			}
		}
	};
	/**
	 * limit is the page size sent with every request; offset is the number of rows already loaded
	 * and is reset to 0 for page one.
	 */
	private int limit = 20, offset = 0;
	/**
	 * Sent only for "foster": "1" for merchants, "0" for individuals, as documented on
	 * getStoreList.
	 */
	private String type = "";
	/**
	 * True while the second tab is active for a non-foster category; refresh and load-more then
	 * request with an empty city.
	 */
	private boolean flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置透明状态栏
		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.mainColor);
		}
		setContentView(R.layout.activity_ten_sort);
		// Must be read before checkFromWhere, which takes the title and business id from its
		// category list.
		initMallIndexBean = (InitMallIndexBean) getIntent().getSerializableExtra(
				"initMallIndexBean");
		initViews();
		// areaName has to be set before checkFromWhere, which calls areaName.equals when building
		// the first request.
		getareaName();
		checkFromWhere();
	}

	@Override
	protected void onResume() {
		// Keeps the tab guards in line with flag and the foster type, so tapping the tab that is
		// already active sends no request.
		if (!flag && !"0".equals(type)) {
			ll_local_type = true;
			ll_countyHome_type = false;
		} else {
			ll_local_type = false;
			ll_countyHome_type = true;
		}

		super.onResume();
	}

	private void initViews() {
		ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
		bs_refresh = (BaseSwipeRefreshLayout) findViewById(R.id.bs_refresh);
		bs_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Starts again from page one: clears the rows and the paging counters, then asks
				// with the filter of the current tab.
				listSize = 0;
				rowsList.clear();
				offset = 0;
				if (flag) {
					getStoreList(businessId, "", limit, offset, type);
				} else {
					getStoreList(businessId, (areaName.equals("")) ? ""
							: areaName, limit, offset, type);
				}
			}
		});
		bs_refresh.setOnLoadListener(new BaseSwipeRefreshLayout.OnLoadListener() {

			@Override
			public void onLoad() {
				// If no rows arrived since the last load-more, there is nothing more to fetch. For
				// example, page one gives 20 rows, so listSize becomes 20 and offset 20; if that
				// request returns no rows, the next pull finds 20 == 20 and shows the toast.
				if (rowsList.size() == listSize) {
					ToastUtils.disPlayShortCenter(TenSortActivity.this, "没有更多数据了");
				} else {
					listSize = rowsList.size();
					// 偏移量为已加载的条数
					offset = listSize;
					if (flag) {
						getStoreList(businessId, "", limit, offset, type);
					} else {
						getStoreList(businessId, (areaName.equals("")) ? ""
								: areaName, limit, offset, type);
					}
				}
			}
		});
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_localLine = (TextView) findViewById(R.id.tv_localLine);
		tv_countyHomeLine = (TextView) findViewById(R.id.tv_countyHomeLine);
		tv_ountyHomeLocal = (TextView) findViewById(R.id.tv_ountyHomeLocal);
		tv_textLocal = (TextView) findViewById(R.id.tv_textLocal);
		ll_local = (LinearLayout) findViewById(R.id.ll_local);
		ll_countyHome = (LinearLayout) findViewById(R.id.ll_countyHome);
		ll_navigation = (LinearLayout) findViewById(R.id.ll_navigation);
		lsv_content = (ListView) findViewById(R.id.lsv_content);
		tv_back.setOnClickListener(this);
		ll_local.setOnClickListener(this);
		ll_countyHome.setOnClickListener(this);
	}

	private void checkFromWhere() {
		// Each category reads a fixed index in the category list for its title and id.
		// "cosmetology" hides the tab bar, while "foster" relabels the tabs as merchant and
		// individual and clears areaName.
		switch (getIntent().getStringExtra("tenSort")) {
		case "cosmetology":
			ll_navigation.setVisibility(View.GONE);
			tv_title.setText(initMallIndexBean.getCategory().get(0).getName());
			businessId = initMallIndexBean.getCategory().get(0).getId();
			break;
		case "foster":
			areaName = "";
			tv_title.setText(initMallIndexBean.getCategory().get(1).getName());
			businessId = initMallIndexBean.getCategory().get(1).getId();
			ll_navigation.setVisibility(View.VISIBLE);
			tv_textLocal.setText("商家");
			tv_ountyHomeLocal.setText("个人");
			break;
		case "dogFoods":
			tv_title.setText(initMallIndexBean.getCategory().get(2).getName());
			businessId = initMallIndexBean.getCategory().get(2).getId();
			ll_navigation.setVisibility(View.VISIBLE);
			break;
		case "snacks":
			tv_title.setText(initMallIndexBean.getCategory().get(3).getName());
			businessId = initMallIndexBean.getCategory().get(3).getId();
			ll_navigation.setVisibility(View.VISIBLE);
			break;
		case "articles":
			tv_title.setText(initMallIndexBean.getCategory().get(5).getName());
			businessId = initMallIndexBean.getCategory().get(5).getId();
			ll_navigation.setVisibility(View.VISIBLE);
			break;
		case "trainerDog":
			tv_title.setText(initMallIndexBean.getCategory().get(7).getName());
			businessId = initMallIndexBean.getCategory().get(7).getId();
			ll_navigation.setVisibility(View.VISIBLE);
			break;
		case "transport":
			tv_title.setText(initMallIndexBean.getCategory().get(8).getName());
			businessId = initMallIndexBean.getCategory().get(8).getId();
			ll_navigation.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
		// Foster starts on the merchant type, matching the first tab being selected in onResume.
		if (getIntent().getStringExtra("tenSort").equals("foster")) {
			type = "1";
		}
		Log.i("chen", String.valueOf("checkFromWhere: " + (areaName == null)));
		// First page request, with offset still 0.
		getStoreList(businessId, (areaName.equals("")) ? "" : areaName, limit,
				offset, type);
	}

	/**
	 * Uses the district stored on the application if there is one. Otherwise it tries the
	 * location's district and then its city. If both are null, or reading the location throws, it
	 * shows a toast and falls back to a fixed city name.
	 */
	private void getareaName() {
		if (MyApp.getInstance().getShopDistrict() != null) {
			areaName = MyApp.getInstance().getShopDistrict();
		} else {
			try {
				location = MyApp.getInstance().getMyLocation();
				areaName = location.getDistrict();
				if (areaName == null) {
					areaName = location.getCity();
				}
				if (areaName == null) {
					ToastUtils.disPlayShort(TenSortActivity.this,
							"无法获取地址，暂定位至青岛！");
					areaName = "青岛市";
				}
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtils.disPlayShort(TenSortActivity.this,
						"无法获取地址，暂定位至青岛！");
				areaName = "青岛市";
			}
		}
	}

	/**
	 * 
	 * @param businessId
	 *            业务ID
	 * @param city
	 *            所在城市
	 * @param limit
	 *            取多少条数据
	 * @param offset
	 *            偏移量
	 * @param type
	 *            寄养时的类型：1 商家，0 个人
	 */
	private void getStoreList(int businessId, String city, int limit,
			int offset, String type) {
		// The dialog is closed in mHandler when the reply or the error arrives.
		showLD("数据加载中，请等待...");
		Map<String, String> parse = new HashMap<String, String>();
		parse.put("businessId", businessId + "");
		// A city is sent only for non-foster categories and only when it is non-empty; foster
		// requests send type instead.
		if (!(getIntent().getStringExtra("tenSort").equals("foster"))) {
			if (!city.equals("")) {
				// Strips trailing 市, 区 or 县 so the server gets a bare place name, e.g. "青岛市" is
				// sent as "青岛". The loop stops after the first strip, so only one character is
				// removed.
				for (int i = 0; i < city.length(); i++) {
					if (city.endsWith("市") || city.endsWith("区")
							|| city.endsWith("县")) {
						city = city.substring(0, city.length() - 1);
						break;
					}
				}
				parse.put("city", city);
			}
		}
		parse.put("limit", limit + "");
		parse.put("offset", offset + "");
		if (getIntent().getStringExtra("tenSort").equals("foster")) {
			parse.put("type", type);
		}
		LogUtil.logWrite("chen", parse.toString());
		// The reply is posted to mHandler with code 1639, which handleMessage switches on.
		postString(Config.GET_STORE_LIST, parse, mHandler, 1639);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.ll_local:
			// Selects the first tab: sets its colours, resets paging and asks again with areaName,
			// and with type "1" for foster.
			if (!ll_local_type) {
				tv_textLocal.setTextColor(Color.parseColor("#ff6702"));
				tv_localLine.setBackgroundColor(Color.parseColor("#ff6702"));
				tv_ountyHomeLocal.setTextColor(Color.parseColor("#646464"));
				tv_countyHomeLine.setBackgroundColor(Color
						.parseColor("#efefef"));
				flag = false;
				listSize = 0;
				rowsList.clear();
				offset = 0;
				if (getIntent().getStringExtra("tenSort").equals("foster")) {
					type = "1";
				}
				getStoreList(businessId, (areaName.equals("")) ? "" : areaName,
						limit, offset, type);
				ll_local_type = true;
				ll_countyHome_type = false;
			}
			break;
		case R.id.ll_countyHome:
			if (!ll_countyHome_type) {
				tv_textLocal.setTextColor(Color.parseColor("#646464"));
				tv_localLine.setBackgroundColor(Color.parseColor("#efefef"));
				tv_ountyHomeLocal.setTextColor(Color.parseColor("#ff6702"));
				tv_countyHomeLine.setBackgroundColor(Color
						.parseColor("#ff6702"));
				// For non-foster categories flag stays true, so later refreshes and pages also
				// send no city.
				flag = true;
				listSize = 0;
				rowsList.clear();
				offset = 0;
				// Foster filters by type rather than city, so it asks for individuals and then
				// puts flag back to false. In onResume, type "0" still keeps the second tab
				// selected.
				if (getIntent().getStringExtra("tenSort").equals("foster")) {
					type = "0";
					getStoreList(businessId,
							(areaName.equals("")) ? "" : areaName, limit,
							offset, type);
					flag = false;
				} else {
					getStoreList(businessId, "", limit, offset, type);
				}
				ll_local_type = false;
				ll_countyHome_type = true;
			}
			break;
		}
	}

	/**
	 * 列表的adapter
	 */
	public class TenSortAdapter extends MyBaseAdapter {
		/**
		 * dataList is the activity's rowsList, so getItem(position) returns the same row that
		 * onItemClick reads.
		 */
		public TenSortAdapter(Context context, List<?> dataList) {
			super(context, dataList);
		}

		@Override
		public int itemLayoutRes() {
			return R.layout.item_ten_sort;
		}
		
		/**
		 * Fills one recycled item view from the TenSortBean.Row at position and returns that same
		 * view.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent,
				ViewHolder holder) {
			ImageView iv_headImg = holder.obtainView(convertView,
					R.id.iv_headImg);
			ImageView iv_vipLogo = holder.obtainView(convertView,
					R.id.iv_vipLogo);
			ImageView iv_shopLogo = holder.obtainView(convertView,
					R.id.iv_shopLogo);
			ImageView iv_PLogo = holder.obtainView(convertView,
					R.id.iv_PLogo);
			ImageView iv_wifiLogo = holder.obtainView(convertView,
					R.id.iv_wifiLogo);
			ImageView iv_moneyLogo = holder.obtainView(convertView,
					R.id.iv_moneyLogo);
			TextView tv_credit = holder.obtainView(convertView,
					R.id.tv_credit);
			TextView tv_shopName = holder.obtainView(convertView,
					R.id.tv_shopName);
			AlwaysMarqueeTextView tv_address = holder.obtainView(convertView,
					R.id.tv_address);
			// The default avatar is set first so a reused view never shows another row's logo.
			// When there is no logo, cancelRequest also stops a load still pending for that view.
			iv_headImg.setImageResource(R.drawable.bj_avatar);
			// Any exception while binding is printed, and the partly filled view is still
			// returned.
			try {
				TenSortBean.Row rowItem = (TenSortBean.Row) getItem(position);
				if (rowItem.getLogo() == null || rowItem.getLogo().equals("")) {
					Picasso.with(mContext).cancelRequest(iv_headImg);
				} else {
					// The logo is resized to 500 by 500 and center-cropped into the avatar view.
					Picasso.with(mContext).load(rowItem.getLogo())
							.resize(500, 500).centerCrop()
							.into(iv_headImg);
				}
				tv_shopName.setText(rowItem.getName());
				tv_address.setText(rowItem.getAddress());
				tv_credit.setText(rowItem.getGuaranteePrice() + "");
				// A null or empty VIP name hides the badge; the three known level names each pick
				// their own drawable.
				if (rowItem.getVipName() == null || rowItem.getVipName().equals("")) {
					iv_vipLogo.setVisibility(View.GONE);
				} else {
					iv_vipLogo.setVisibility(View.VISIBLE);
					switch (rowItem.getVipName()) {
					case "一级会员":
						iv_vipLogo.setImageResource(R.drawable.v1);
						break;
					case "二级会员":
						iv_vipLogo.setImageResource(R.drawable.v2);
						break;
					case "三级会员":
						iv_vipLogo.setImageResource(R.drawable.v3);
						break;
					}
				}
				// Only a value of 1 shows the parking or wifi icon; any other value hides it.
				if (rowItem.getHasPark() == 1) {
					iv_PLogo.setVisibility(View.VISIBLE);
				} else {
					iv_PLogo.setVisibility(View.GONE);
				}
				if (rowItem.getHasWifi() == 1) {
					iv_wifiLogo.setVisibility(View.VISIBLE);
				} else {
					iv_wifiLogo.setVisibility(View.GONE);
				}
				// Store type 0, 1 or 2 picks the shop icon; any other value leaves the image it
				// already had.
				switch (rowItem.getType()) {
				case 0:
					iv_shopLogo.setImageResource(R.drawable.sdl_geren);
					break;
				case 1:
					iv_shopLogo.setImageResource(R.drawable.sdl_dianpu);
					break;
				case 2:
					iv_shopLogo.setImageResource(R.drawable.sdl_zhiming);
					break;
				}
				} catch (Exception e) {
					e.printStackTrace();
				}

			return convertView;
		}
	}
}
