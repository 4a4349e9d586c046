/*
 * Shows a two-pane category browser: a left list of top-level categories and a right grid with the
 * subcategories of the selected one. onCreate reads the serialized mall index from the intent,
 * posts the top-level request and then binds the views. Both requests hand their raw JSON replies
 * to mHandler, which tells them apart by the code in arg1 (1640 for top-level, 1641 for
 * subcategories). The first top-level reply also loads the first entry's subcategories, and
 * tapping a left row reloads the grid for that row's id; tapping a grid cell opens
 * GoodsDetalActivity with that cell's name and id.
 */
package com.elbevel.shop.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elbevel.base.BaseActivity;
import com.elbevel.base.MyBaseAdapter;
import com.elbevel.config.Config;
import com.elbevel.pet.R;
import com.elbevel.shop.result.InitMallIndexBean;
import com.elbevel.shop.result.TopGoodsBean;
import com.fenlerio.logUtils.LogUtil;
import com.fenlerio.mynetwork.NetWorkUtils;
import com.fenlerio.mytoast.ToastUtils;
import com.fenlerio.systemBarTintManager.SystemBarTintManager;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分类界面
 */
public class SortActivity extends BaseActivity implements View.OnClickListener {

	// 左侧的列表
	private ListView lsv_left_menu;
	/**
	 * Latest top-level reply; the left list's click listener reads ids from it by position, so it
	 * must match what the adapter shows.
	 */
	private TopGoodsBean topGoodsBean;
	// 右侧的gridview
	private GridView grv_content;
	private TextView tv_back;
	private LeftMenuAdapter leftMenuAdapter;
	private GridViewAdapter gridViewAdapter;
	private TextView tv_title;
	private InitMallIndexBean initMallIndexBean;
	/**
	 * Latest subcategory reply; grid taps read name and id from it by position.
	 */
	private TopGoodsBean goodsBeanByParentId;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.mainColor);//通知栏所需颜色
		}
		setContentView(R.layout.activity_sort);
		// initViews reads index 9 of this bean's category list for the title, so a missing extra
		// or a list shorter than ten entries fails there.
		initMallIndexBean = (InitMallIndexBean) getIntent().getSerializableExtra("initMallIndexBean");
		getTopGoodsClassList();
	
		initViews();

	}
	
	/**
	 * Set to false after the first successful top-level reply, so the automatic load of the first
	 * entry's subcategories happens only once.
	 */
	private boolean first = true;
	
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The loading dialog is dismissed before dispatch, so it closes on success, on error
			// and on unknown codes alike.
			cancelLD();
			switch (msg.what) {
			case 1:
				// 请求成功返回
				String res = (String) msg.obj;
				switch (msg.arg1) {
				case 1640:
					// 顶级分类返回的结果
					LogUtil.logWrite("zyr~~tenSort", res);
					try {
						Gson gson = new Gson();
						topGoodsBean = gson.fromJson(res, TopGoodsBean.class);
						// Only the flag "success" builds the list; any other flag shows the server
						// message, and parse or null errors are caught below and only printed.
						if (topGoodsBean.getFlag().equals("success")) {
							leftMenuAdapter = new LeftMenuAdapter(SortActivity.this,
									topGoodsBean.getGoodsClasses());
							lsv_left_menu.setAdapter(leftMenuAdapter);

							if(first){
								// 默认去加载第一条目录的二级分类
								getGoodsClassByParentId(topGoodsBean.getGoodsClasses().get(0).getId() + "");
								first = false;
							}
							
							// The listener is set again on every successful reply and reads
							// topGoodsBean at tap time, so it always uses the newest reply.
							lsv_left_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									// 获取id
									int parentId = topGoodsBean.getGoodsClasses().get(position).getId();
									getGoodsClassByParentId(parentId + "");
									//刷新一下listview
									leftMenuAdapter.clearSelection(position);
									leftMenuAdapter.notifyDataSetChanged();
								}
							});

						} else {
							ToastUtils.disPlayShortCenter(SortActivity.this, topGoodsBean.getMessage());
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 1641:
					// 二级分类返回结果
					LogUtil.logWrite("zyr~~tenSort", res);
					try {
						Gson gson = new Gson();
						goodsBeanByParentId = gson.fromJson(res, TopGoodsBean.class);
						LogUtil.logWrite("zyr~~goodsBeanByParentId", goodsBeanByParentId.toString());
						if (goodsBeanByParentId.getFlag().equals("success")) {
							gridViewAdapter = new GridViewAdapter(SortActivity.this,
									goodsBeanByParentId.getGoodsClasses());
							grv_content.setAdapter(gridViewAdapter);
							
							// Reads goodsBeanByParentId at tap time, so a later subcategory reply
							// changes which items the cells open.
							grv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									startActivity(new Intent(SortActivity.this, GoodsDetalActivity.class)
									.putExtra("title", goodsBeanByParentId.getGoodsClasses().get(position).getName())
									.putExtra("id", goodsBeanByParentId.getGoodsClasses().get(position).getId()));
								}
							});

						} else {
							ToastUtils.disPlayShortCenter(SortActivity.this, goodsBeanByParentId.getMessage());
						}


					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
				break;
			case -1:
				String res_error = (String) msg.obj;
				// With a connection, the error text is compared exactly against the two timeout
				// strings and anything else counts as a server error; without a connection a
				// network hint is shown instead.
				if (NetWorkUtils.isNetworkConnect(SortActivity.this)) {
					// 有网
					if (res_error.equals("java.net.SocketTimeoutException: timeout") || res_error.equals("java.net.SocketTimeoutException")) {
						ToastUtils.disPlayShort(SortActivity.this, "连接超时");
					} else {
						ToastUtils.disPlayShort(SortActivity.this, "服务器异常");
					}
				} else {
					// 没有网
					ToastUtils.disPlayShort(SortActivity.this, "请检查网络连接");
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 获取顶级分类
	 */
	private void getTopGoodsClassList() {
		showLD("数据加载中，请等待...");
		Map<String, String> params = new HashMap<String, String>();
		// Sends no parameters; the reply reaches mHandler tagged 1640.
		postString(Config.GET_TOP_GOODS_CLASS_LIST, params, mHandler, 1640);

	}

	/**
	 * 根据父级分类id获取二级分类
	 * @param parentId
	 */
	private void getGoodsClassByParentId(String parentId) {
		showLD("数据加载中，请等待...");
		Map<String, String> params = new HashMap<String, String>();
		params.put("parentId", parentId);
		// parentId goes as a string form value; the reply arrives tagged 1641.
		postString(Config.GET_GOODS_CLASS_BY_PARENTEID, params, mHandler, 1641);

	}
	
	/**
	 * 初始化控件
	 */
	private void initViews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		// Title comes from index 9 of the category list passed in through the intent.
		tv_title.setText(initMallIndexBean.getCategory().get(9).getName());
		
		tv_back = (TextView) findViewById(R.id.tv_back);
		grv_content = (GridView) findViewById(R.id.grv_content);
		lsv_left_menu = (ListView) findViewById(R.id.lsv_left_menu);
		tv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 
	 * 左边菜单适配器
	 */
	private boolean isFirst = true;

	class LeftMenuAdapter extends MyBaseAdapter {
		/**
		 * Starts at 0, so the first row is highlighted until a row is tapped.
		 */
		private int selectedPosition;

		public LeftMenuAdapter(Context context, List list) {
			super(context, list);

		}

		@Override
		public int itemLayoutRes() {
			return R.layout.item_sort_listview;
		}
		/**
		 * Despite its name, this sets the highlighted row rather than clearing it.
		 */
		public void clearSelection(int position){
			selectedPosition=position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent,
				ViewHolder holder) {
			TextView tv_content = (TextView) holder.obtainView(convertView, R.id.tv_content);
			TopGoodsBean.GoodsClasses	goodsClasses = (TopGoodsBean.GoodsClasses) getItem(position);
			tv_content.setText(goodsClasses.getName());
			
			// Sets the colour only for the first row drawn; the check below then sets the colour
			// again for every row.
			if (isFirst) {
				if (position == 0) {
					tv_content.setTextColor(Color.parseColor("#ff6702"));
				}
				isFirst = false;
			}
			// The selected row gets the highlight colour and every other row the normal one, which
			// matters because recycled views keep their old colour.
			if (selectedPosition == position) {
				tv_content.setTextColor(Color.parseColor("#ff6702"));
			} else {
				tv_content.setTextColor(Color.parseColor("#323232"));
			}
			return convertView;
		}
	}
	
	/**
	 * 右边的gridview适配器
	 *
	 */
	class GridViewAdapter extends MyBaseAdapter{

		public GridViewAdapter(Context context, List list) {
			super(context, list);
		}

		@Override
		public int itemLayoutRes() {
			return R.layout.item_sortgridview;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent,
				ViewHolder holder) {
			ImageView iv_content = (ImageView) holder.obtainView(convertView, R.id.iv_content);
			TextView tv_content = (TextView) holder.obtainView(convertView, R.id.tv_content);
			TopGoodsBean.GoodsClasses goodsClasses = (TopGoodsBean.GoodsClasses) getItem(position);
			tv_content.setText(goodsClasses.getName());
			
			// 设置imageview
			Picasso.with(mContext).load(Config.URL + goodsClasses.getImg()).resize(500, 500).centerCrop()
			.placeholder(R.drawable.picture).error(R.drawable.picture).into(iv_content);
			return convertView;
		}
	}
	
}
