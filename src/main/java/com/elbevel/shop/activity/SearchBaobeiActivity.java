/*
 * Searches goods by keyword, optionally within one store, and shows the results in a
 * pull-to-refresh list. The user can reorder the list by sales or price, or narrow it with a
 * filter popup. Every server request goes through sendParamer, which posts to Config.SEARCH_BABY
 * with request code 768. The Handler parses the reply with Gson into goods, rebuilds the adapter
 * and re-attaches the list listeners that onLoad and onRefresh detach while a request is in
 * flight. Paging never moves the offset: limit grows by 10 and the whole list is fetched again
 * from offset 0, while the sales and price tabs sort goods locally.
 */
package com.elbevel.shop.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elbevel.base.BaseActivity;
import com.elbevel.base.BaseSwipeRefreshLayout;
import com.elbevel.base.MyBaseAdapter;
import com.elbevel.config.Config;
import com.elbevel.pet.R;
import com.elbevel.shop.result.GoodBean;
import com.elbevel.shop.result.Screenbean;
import com.fenlerio.logUtils.LogUtil;
import com.fenlerio.mynetwork.NetWorkUtils;
import com.fenlerio.mytoast.ToastUtils;
import com.fenlerio.myview.ScreenPoP;
import com.fenlerio.systemBarTintManager.SystemBarTintManager;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchBaobeiActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		SwipeRefreshLayout.OnRefreshListener,
		BaseSwipeRefreshLayout.OnLoadListener {
	private BaseSwipeRefreshLayout bs_refresh;
	private ImageView tv_back, iv_xiaoliang, iv_price;
	private TextView tv_search, line, search_volumes, search_Price, tv_shaixuan,
			tv_zonghe;
	private LinearLayout ll_parent;
	private RelativeLayout tv_xiaoliang, tv_price, rl_location, rl_provice,
			rl_city;
	private ListView mylist;
	private CommentAdapter adapter;
	private CommentAdapter shopadapter;
	private EditText et_content;
	private ScrollView scrol;
	/**
	 * Direction flag for the sales sort, flipped on each tap of the sales tab; true means the next
	 * sort is ascending, and the other tabs use it to pick which unselected arrow icon to restore.
	 */
	private Boolean b_xiaoliang = false;
	private boolean b_price = false;
	private List<Drawable> drawable;
	private List<GoodBean.Row> goods;
	/**
	 * searchKey holds the last submitted keyword and is resent with every page, refresh or filter
	 * request; from is either empty or "SCREENBEAN", and only the latter makes sendParamer add the
	 * filter fields from screenbean.
	 */
	private String searchKey = "", from = "";
	/**
	 * Number of rows requested; since offset stays 0 it equals the number of loaded pages times
	 * 10, and onRefresh resets it to 10.
	 */
	private int limit = 10;
	/**
	 * Stays empty when the intent carries no storeId, and is sent as-is either way.
	 */
	private String storeId = "";
	private Screenbean screenbean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 4.4沉浸式状态栏
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.mainColor);
		}
		setContentView(R.layout.activity_baobei_search);
		// 接收传递过来的店铺ID
		if (getIntent().hasExtra("storeId")) {
			storeId = getIntent().getIntExtra("storeId", -1) + "";
		}
		findView();
	}

	// 实例化控件
	private void findView() {
		tv_back = (ImageView) findViewById(R.id.search_backs);
		tv_search = (TextView) findViewById(R.id.search_search);
		tv_search = (TextView) findViewById(R.id.search_search);
		et_content = (EditText) findViewById(R.id.search_edit);
		bs_refresh = (BaseSwipeRefreshLayout) findViewById(R.id.shop_refresh);
		et_content.requestFocus();
		// 输入完成按下搜索
		et_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// The keyboard's search key reuses the search button's click path, so the
					// empty-text check and request setup live in one place; returning false leaves
					// the event unconsumed.
					tv_search.callOnClick();
				}
				return false;
			}
		});
		// 上拉下滑
		bs_refresh.setOnRefreshListener(this);
		bs_refresh.setOnLoadListener(this);
		mylist = (ListView) findViewById(R.id.shop_list);
		mylist.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				Picasso picasso = Picasso
						.with(SearchBaobeiActivity.this);
				// Image loads tagged with this activity are paused only while the list flings, and
				// resumed when it is idle or dragged by touch, which cuts decoding work during
				// fast scrolls.
				if (scrollState == SCROLL_STATE_IDLE
						|| scrollState == SCROLL_STATE_TOUCH_SCROLL) {
					picasso.resumeTag(SearchBaobeiActivity.this);
				} else {
					picasso.pauseTag(SearchBaobeiActivity.this);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		mylist.setOnItemClickListener(this);
		search_volumes = (TextView) findViewById(R.id.search_volumes);
		search_Price = (TextView) findViewById(R.id.search_Price);
		tv_zonghe = (TextView) findViewById(R.id.search_ranking);
		tv_xiaoliang = (RelativeLayout) findViewById(R.id.rl_search_volumes);
		tv_price = (RelativeLayout) findViewById(R.id.rl_search_price);
		tv_shaixuan = (TextView) findViewById(R.id.search_filter);
		ll_parent = (LinearLayout) findViewById(R.id.ll_navigation);
		// 综合，成交量，价格，筛选的下边线
		line = (TextView) findViewById(R.id.shop_line);
		// 整体的滚动视图
		scrol = (ScrollView) findViewById(R.id.shop_scrol);
		// 价格下拉图标
		iv_price = (ImageView) findViewById(R.id.iv_filterPrice);
		// 销量下拉图标
		iv_xiaoliang = (ImageView) findViewById(R.id.search_filter1);
		// 地址筛选
		rl_location = (RelativeLayout) findViewById(R.id.rl_address);
		// 省筛选区
		rl_provice = (RelativeLayout) findViewById(R.id.rl_province);
		// 市筛选区
		rl_city = (RelativeLayout) findViewById(R.id.rl_city);

		// The sort bar, its underline and the address filter areas start hidden; the handler shows
		// ll_parent and line only when a search returns rows.
		ll_parent.setVisibility(View.GONE);
		line.setVisibility(View.GONE);
		scrol.setVisibility(View.GONE);
		rl_provice.setVisibility(View.GONE);
		rl_city.setVisibility(View.GONE);

		tv_back.setOnClickListener(this);
		tv_search.setOnClickListener(this);
		tv_zonghe.setOnClickListener(this);
		tv_xiaoliang.setOnClickListener(this);
		tv_price.setOnClickListener(this);
		tv_shaixuan.setOnClickListener(this);

		drawable = new ArrayList<Drawable>();
		Drawable draw = getResources().getDrawable(R.drawable.search_baby);
		// A Drawable taken from resources has empty bounds and draws nothing as a compound
		// drawable until it is given a size, so each one gets its minimum width and height.
		draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
		Drawable draw2 = getResources().getDrawable(R.drawable.search_shop);
		draw2.setBounds(0, 0, draw2.getMinimumWidth(), draw2.getMinimumHeight());
		drawable.add(draw);
		drawable.add(draw2);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_backs:
			finish();
			break;
		case R.id.search_search:
			closeInput();
			// Blank input sends nothing. A new search clears from so earlier filter values are not
			// sent, but limit keeps its current value.
			if (!et_content.getText().toString().equals("")) {
				showLD(getResources().getString(R.string.showLD));
				from = "";
				searchKey = et_content.getText().toString();
				sendParamer();
			}
			break;
		case R.id.search_ranking:
			// Returning to the default ranking sets both arrows to the unselected icon that
			// matches their current direction flag, then asks the server again instead of sorting
			// locally.
			if (!b_xiaoliang)
				iv_xiaoliang.setImageResource(R.drawable.sdl_xiala_nor);
			else
				iv_xiaoliang.setImageResource(R.drawable.sdl_xiala_nor2);
			if (!b_price)
				iv_price.setImageResource(R.drawable.sdl_xiala_nor);
			else
				iv_price.setImageResource(R.drawable.sdl_xiala_nor2);
			tv_zonghe.setTextColor(getResources().getColor(R.color.main_color));
			search_volumes.setTextColor(getResources().getColor(
					R.color.text_color));
			search_Price.setTextColor(getResources()
					.getColor(R.color.text_color));
			tv_shaixuan.setTextColor(getResources()
					.getColor(R.color.text_color));
			showLD(getResources().getString(R.string.showLD));

			sendParamer();

			break;
		case R.id.rl_search_volumes:
			// 成交量升降序
			search_volumes
					.setTextColor(getResources().getColor(R.color.main_color));
			search_Price.setTextColor(getResources()
					.getColor(R.color.text_color));
			tv_shaixuan.setTextColor(getResources()
					.getColor(R.color.text_color));
			tv_zonghe.setTextColor(getResources().getColor(R.color.text_color));
			// The flag flips before sorting, so the first tap sorts ascending: sales 5, 2, 9
			// become 2, 5, 9, and a second tap gives 9, 5, 2.
			if (!b_xiaoliang) {
				iv_xiaoliang.setImageResource(R.drawable.sdl_xiala_sel);
				b_xiaoliang = true;
			} else {
				iv_xiaoliang.setImageResource(R.drawable.sdl_xiala_sel2);
				b_xiaoliang = false;
			}
			if (!b_price)
				iv_price.setImageResource(R.drawable.sdl_xiala_nor);
			else
				iv_price.setImageResource(R.drawable.sdl_xiala_nor2);
			AscendingNumber();
			break;
		case R.id.rl_search_price:
			if (!b_xiaoliang)
				iv_xiaoliang.setImageResource(R.drawable.sdl_xiala_nor);
			else
				iv_xiaoliang.setImageResource(R.drawable.sdl_xiala_nor2);
			// 价格升降序排列
			search_volumes.setTextColor(getResources().getColor(
					R.color.text_color));
			search_Price
					.setTextColor(getResources().getColor(R.color.main_color));
			tv_shaixuan.setTextColor(getResources()
					.getColor(R.color.text_color));
			tv_zonghe.setTextColor(getResources().getColor(R.color.text_color));
			if (!b_price) {
				iv_price.setImageResource(R.drawable.sdl_xiala_sel);
				b_price = true;
			} else {
				iv_price.setImageResource(R.drawable.sdl_xiala_sel2);
				b_price = false;
			}
			AscendingPrice();
			break;
		case R.id.search_filter:
			// 筛选菜单
			if (!b_xiaoliang)
				iv_xiaoliang.setImageResource(R.drawable.sdl_xiala_nor);
			else
				iv_xiaoliang.setImageResource(R.drawable.sdl_xiala_nor2);
			if (!b_price)
				iv_price.setImageResource(R.drawable.sdl_xiala_nor);
			else
				iv_price.setImageResource(R.drawable.sdl_xiala_nor2);
			search_Price.setTextColor(getResources()
					.getColor(R.color.text_color));
			tv_shaixuan.setTextColor(getResources().getColor(R.color.main_color));
			search_volumes.setTextColor(getResources().getColor(
					R.color.text_color));
			tv_zonghe.setTextColor(getResources().getColor(R.color.text_color));

			// 关闭输入框
			closeInput();
			// The popup gets the handler so it can report the chosen filter back as a SCREENBEAN
			// message, and it is shown anchored to line.
			pop = new ScreenPoP(this, handler);
			pop.showWindow(line);
			break;
		default:
			break;
		}
	}

	/**
	 * 向服务器发送请求
	 */
	private void sendParamer() {
		// 与服务器交换数据
		Map<String, String> parser = new HashMap<String, String>();
		// Filter fields are added only after a filter result has arrived, and each only when it is
		// non-null and non-empty, so a filter with just a city sends city alone.
		if (from.equals("SCREENBEAN")) {
			// 获取价格
			if (screenbean.getPrice1() != null
					&& !screenbean.getPrice1().equals("")) {
				parser.put("fromPrice", screenbean.getPrice1());
			}
			if (screenbean.getPrice2() != null
					&& !screenbean.getPrice2().equals("")) {
				parser.put("toPrice", screenbean.getPrice2());
			}
			if (screenbean.getCity() != null && !screenbean.getCity().equals(""))
				parser.put("city", screenbean.getCity());
		}

		parser.put("limit", limit + "");
		// Offset is fixed at 0, so after two load-more actions the request has limit 30 and asks
		// for the first 30 rows, and the list is rebuilt from scratch.
		parser.put("offset", "0");
		parser.put("searchKey", searchKey);
		parser.put("storeId", storeId);
		LogUtil.logWrite("tag", parser.toString());
		// 768 is the value the handler matches in arg1 to treat the reply as a search result.
		postString(Config.SEARCH_BABY, parser, handler, 768);
	}

	// 销量升降序排列
	private void AscendingNumber() {
		// Sorts goods in place and then notifies adapter, so it relies on both having been set by
		// a successful search reply. Equal sales return 0; otherwise b_xiaoliang true gives
		// ascending order and false gives descending.
		Collections.sort(goods, new Comparator<GoodBean.Row>() {
			@Override
			public int compare(GoodBean.Row list1, GoodBean.Row list2) {
				if (list1.getSaleNum() == list2.getSaleNum()) {
					return 0;
				} else if (list1.getSaleNum() > list2.getSaleNum()) {
					return b_xiaoliang ? 1 : -1;
				} else {
					return b_xiaoliang ? -1 : 1;
				}
			}
		});
		adapter.notifyDataSetChanged();
	}

	// 价格升降序排列
	private void AscendingPrice() {
		// Same scheme as AscendingNumber applied to getGoodsPrice, with b_price choosing the
		// direction: prices 30, 12, 45 become 12, 30, 45 after the first tap.
		Collections.sort(goods, new Comparator<GoodBean.Row>() {
			@Override
			public int compare(GoodBean.Row list1, GoodBean.Row list2) {
				if (list1.getGoodsPrice() == list2.getGoodsPrice()) {
					return 0;
				} else if (list1.getGoodsPrice() > list2.getGoodsPrice()) {
					return b_price ? 1 : -1;
				} else {
					return b_price ? -1 : 1;
				}
			}
		});
		adapter.notifyDataSetChanged();
	}

	/**
	 * Binds each GoodBean.Row of the given list to item_search_baby, with views looked up through
	 * the holder that MyBaseAdapter supplies.
	 */
	class CommentAdapter extends MyBaseAdapter {
		public CommentAdapter(Context content, List list) {
			super(content, list);
		}

		@Override
		public int itemLayoutRes() {
			return R.layout.item_search_baby;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent,
				MyBaseAdapter.ViewHolder holder) {
			ImageView goods_manger_img = (ImageView) holder.obtainView(
					convertView, R.id.goods_manger_img);
			TextView goods_manget_title = (TextView) holder.obtainView(
					convertView, R.id.goods_manget_title);
			TextView goods_manget_nowprice = (TextView) holder.obtainView(
					convertView, R.id.goods_manget_nowprice);
			TextView goods_manget_oldprice = (TextView) holder.obtainView(
					convertView, R.id.goods_manget_oldprice);
			TextView goods_manget_sales = (TextView) holder.obtainView(
					convertView, R.id.goods_manget_sales);
			try {
				// Strike-through is ORed into the existing paint flags so any other flags on the
				// old-price text stay set.
				goods_manget_oldprice.getPaint().setFlags(goods_manget_oldprice.getPaint().getFlags()
						| Paint.STRIKE_THRU_TEXT_FLAG);
				GoodBean.Row item = (GoodBean.Row) this.getItem(position);
				// Images are resized to 250 by 250 and center-cropped. If reading a row throws,
				// the exception is printed and the row is left partly bound rather than breaking
				// the list.
				Picasso.with(SearchBaobeiActivity.this)
						.load(item.getImgUrl().toString())
						.resize(250, 250)
						.centerCrop().into(goods_manger_img);
				goods_manget_title.setText(item.getName().toString());
				goods_manget_nowprice.setText(item.getGoodsPrice() + "");
				goods_manget_oldprice.setText(item.getMarketPrice() + "");
				goods_manget_sales.setText("月销售" + item.getSaleNum() + "笔");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, ProductDetailsActivity.class);
		// The row at the tapped position in goods is handed to the details screen under the key
		// "goods".
		intent.putExtra("goods", goods.get(position));
		startActivity(intent);
	}

	@Override
	public void onLoad() {
		// Fewer rows than requested means the server has nothing more: with limit 10 and 7 rows,
		// only a toast appears. Otherwise limit grows by 10, the list is cleared and the request
		// is sent again. Item clicks and further loads are detached until the handler re-attaches
		// them, so no second load starts and no tap reaches the emptied list meanwhile.
		if (goods != null && goods.size() < limit) {
			mylist.setOnItemClickListener(this);
			ToastUtils.disPlayShortCenter(this, "没有更多数据了");
		} else {
			// 累加分页
			limit += 10;
			// If no search has run yet, limit still grows but no request is sent.
			if (goods != null) {
				goods.clear();
				adapter.notifyDataSetChanged();
				mylist.setOnItemClickListener(null);
				bs_refresh.setOnLoadListener(null);
				sendParamer();
			}
		}
	}

	@Override
	public void onRefresh() {
		if (goods != null) {
			goods.clear();
			if (adapter != null) adapter.notifyDataSetChanged();
		}
		// Detached so a second pull cannot start another request before the reply arrives; the
		// handler re-attaches it on both success and failure.
		bs_refresh.setOnRefreshListener(null);
		limit = 10;
		sendParamer();
	}

	/**
	 * Restores the three listeners that onLoad and onRefresh remove; each handler branch that ends
	 * a search request calls this or sets them directly.
	 */
	private void attachListeners() {
		mylist.setOnItemClickListener(this);
		bs_refresh.setOnRefreshListener(this);
		bs_refresh.setOnLoadListener(this);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// what 1 carries a reply selected by arg1, either a search result (768) or a filter
			// choice (SCREENBEAN); what -1 carries the error text of a failed request.
			switch (msg.what) {
			case 1:
				switch (msg.arg1) {
				case 768:// 商品搜索
					bs_refresh.setRefreshing(false);
					cancelLD();
					try {
						String res = (String) msg.obj;
						LogUtil.logWrite("tag", res);
						JSONObject jsonObject = new JSONObject(res);
						// Only a flag of "success" is parsed into GoodBean; any other flag shows
						// the server's message, and malformed JSON shows a generic server error.
						// Each of these paths re-attaches the listeners.
						if (jsonObject.getString("flag").equals("success")) {
							GoodBean bean = new Gson().fromJson(res.toString(),
									GoodBean.class);
							// goods is replaced by the new row list, so later sorting and item
							// clicks work on the latest reply.
							goods = bean.getRow();
							if (goods.size() <= 0) {
								ll_parent.setVisibility(View.GONE);
								line.setVisibility(View.GONE);
								ToastUtils.disPlayShort(
										SearchBaobeiActivity.this, "未找到您要找的宝贝");
								// An empty result still gets an adapter so the list shows no rows,
								// and the method returns before the sort bar is shown.
								shopadapter = new CommentAdapter(
										SearchBaobeiActivity.this, goods);
								mylist.setAdapter(shopadapter);
								// The listeners are attached again before returning.
								attachListeners();
								return;
							}
							ll_parent.setVisibility(View.VISIBLE);
							line.setVisibility(View.VISIBLE);

							adapter = new CommentAdapter(
									SearchBaobeiActivity.this, goods);
							mylist.setAdapter(adapter);
							mylist.setAdapter(adapter);
							// Scrolls to the first row of the newest page: with 20 rows the
							// selection is 10, the row after the ten already seen.
							mylist.setSelection(goods.size() - 10);
							mylist.setOnItemClickListener(SearchBaobeiActivity.this);
							bs_refresh
									.setOnRefreshListener(SearchBaobeiActivity.this);
							bs_refresh.setOnLoadListener(SearchBaobeiActivity.this);
						} else {
							attachListeners();
							ToastUtils.disPlayShort(SearchBaobeiActivity.this,
									jsonObject.getString("message"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						attachListeners();
						ToastUtils.disPlayShort(SearchBaobeiActivity.this,
								"服务器异常");
					}
					break;
				case SearchBaobeiActivity.SCREENBEAN:
					// 筛选后返回的对象
					from = "SCREENBEAN";
					screenbean = (Screenbean) msg.obj;
					LogUtil.logWrite("tag", screenbean.toString());
					sendParamer();
					break;
				}
				break;
			case -1:
				cancelLD();
				cancelLD();
				bs_refresh.setRefreshing(false);
				attachListeners();
				String res_error = (String) msg.obj;
				// With a connection, the error text chooses the message: the two exact timeout
				// strings show a timeout toast and anything else a server error. Without a
				// connection, the user is asked to check the network.
				if (NetWorkUtils.isNetworkConnect(SearchBaobeiActivity.this)) {
					if (res_error
							.equals("java.net.SocketTimeoutException: timeout")
							|| res_error
									.equals("java.net.SocketTimeoutException")) {
						ToastUtils.disPlayShort(SearchBaobeiActivity.this,
								"连接超时");
					} else {
						ToastUtils.disPlayShort(SearchBaobeiActivity.this,
								"服务器异常");
					}

				} else {
					ToastUtils.disPlayShort(SearchBaobeiActivity.this,
							"请检查网络连接");
				}
				break;
			default:
				break;
			}
		}
	};
	private ScreenPoP pop;
	/**
	 * Value carried in arg1 for a filter result; it only has to differ from the search request
	 * code 768.
	 */
	private static final int SCREENBEAN = 8;
}
