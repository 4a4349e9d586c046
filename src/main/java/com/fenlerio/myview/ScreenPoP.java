/*
 * Shows a filter panel below an anchor view. In it the user types a price range, picks a province
 * and then a city, and the result is posted to a Handler. The constructor parses the province and
 * city list from the city.xml asset. showWindow inflates the views and wires the grid listeners on
 * its first call, then reuses the window. The click listeners share provinceName, cityName and
 * provincePosition, plus the position-to-TextView maps that the two grid adapters fill and that
 * are used to highlight the chosen cell. Pressing the confirm button checks the choice, sends a
 * Screenbean and dismisses the window.
 */
package com.fenlerio.myview;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elbevel.base.MyBaseAdapter;
import com.elbevel.pet.R;
import com.elbevel.shop.result.Screenbean;
import com.elbevel.userCenter.result.CityBean;
import com.elbevel.userCenter.result.ProvinceBean;
import com.fenlerio.logUtils.LogUtil;
import com.fenlerio.mytoast.ToastUtils;
import com.fenlerio.parseXmlUtils.ParseXmlUtils;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ScreenPoP extends PopupWindow {
	private View view;
	private Context context;
	private PopupWindow popupWindow;
	private EditText edt_price1;
	private EditText edt_price2;
	private View rl_address;
	private View rl_province;
	private View rl_city;
	private TextView tv_sure;
	private TextView tv_address;
	private ImageView iv_arrow;
	private NoScrollGridView grv_province;
	private NoScrollGridView grv_city;
	/**
	 * An empty string means nothing is chosen. CheckInforMation tests these with equals(""), so
	 * they must never become null.
	 */
	private String provinceName = "";
	private String cityName = "";
	/**
	 * Whether the province grid is expanded; the address row toggles it.
	 */
	private boolean isShow = false;
	/**
	 * Maps a grid position to the cell TextView last bound for it by the adapter, in insertion
	 * order; the click handlers use it to recolour cells.
	 */
	private Map<Integer, TextView> provinceMap = new LinkedHashMap<>();
	private Map<Integer, TextView> cityMap = new LinkedHashMap<>();
	private Handler handler;
	private Screenbean screenbean;
	private GridProvinceAdapter provinceAdapter;
	private GridCityAdapter cityAdapter;
	private List<ProvinceBean> mProvinceBeanList;
	/**
	 * Index into mProvinceBeanList of the province whose cities fill grv_city; it is set only when
	 * the city grid is opened.
	 */
	private int provincePosition;

	public ScreenPoP(Context mContext,Handler handler) {
		super();
		this.context = mContext;
		this.handler = handler;
		// Parses before any view exists, so mProvinceBeanList is ready when the province grid is
		// first opened.
		getdate();
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater
				.inflate(R.layout.activity_shop_sort_filter, null);
		edt_price1 = (EditText) view.findViewById(R.id.edt_price1);
		edt_price2 = (EditText) view.findViewById(R.id.edt_price2);
		rl_address = view.findViewById(R.id.rl_address);
		rl_province = view.findViewById(R.id.rl_province);
		// Both grids start hidden: the address row reveals the province grid, and a province tap
		// reveals the city grid.
		rl_province.setVisibility(View.GONE);
		rl_city = view.findViewById(R.id.rl_city);
		rl_city.setVisibility(View.GONE);
		tv_sure = (TextView) view.findViewById(R.id.tv_sure);
		tv_address = (TextView) view.findViewById(R.id.tv_address);
		iv_arrow = (ImageView) view.findViewById(R.id.iv_arrow);
		// The listener reads grv_province only when clicked, which happens after the assignment
		// below, so this order works.
		rl_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edt_price1.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(edt_price1.getWindowToken(), 0); //强制隐藏键盘

				// Collapsing clears the selection: the label resets to all areas and both names
				// are emptied, so reopening starts fresh.
				if (isShow) {
					tv_address.setText(context.getResources().getString(
							R.string.all_areas));
					provinceName = "";
					cityName = "";
					iv_arrow.setImageResource(R.drawable.sdl_right_arrow);
					isShow = false;
					rl_province.setVisibility(View.GONE);
					rl_city.setVisibility(View.GONE);
				} else {
					iv_arrow.setImageResource(R.drawable.sdl_right_sel);
					isShow = true;
					rl_province.setVisibility(View.VISIBLE);
					// The adapter is created on the first expansion and reused after that.
					if (provinceAdapter == null) {
						provinceAdapter = new GridProvinceAdapter(context,
								mProvinceBeanList);
						grv_province.setAdapter(provinceAdapter);
					} else {
						provinceAdapter.notifyDataSetChanged();
					}
				}
			}
		});
		grv_province = (NoScrollGridView) view
				.findViewById(R.id.grv_province);
		grv_city = (NoScrollGridView) view.findViewById(R.id.grv_city);
		tv_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckInforMation();
			}
		});
	}

	private void CheckInforMation() {
		screenbean = new Screenbean();
		// A price is set only when its field is non-empty; otherwise Screenbean keeps whatever it
		// holds by default.
		if (!TextUtils.isEmpty(edt_price1.getText().toString())) {
			screenbean.setPrice1(edt_price1.getText().toString());
		}
		if (!TextUtils.isEmpty(edt_price2.getText().toString())) {
			screenbean.setPrice2(edt_price2.getText().toString());
		}
		// A province picked without a city is refused with a toast and nothing is sent. With no
		// province at all, cityName is empty and an empty city is sent. The single-level case
		// passes, because cityName equals provinceName there.
		if (!provinceName.equals("") && cityName.equals("")) {
			ToastUtils.disPlayLong(context, "请选择城市");
			LogUtil.logWrite("tag", cityName + ":" + provinceName);
			return;
		}
		screenbean.setCity(cityName);
		LogUtil.logWrite("tag", screenbean.toString());
		// what 1 and arg1 8 tag the message for the handler; obj carries the filter.
		Message msg = handler.obtainMessage();
		msg.what = 1;
		msg.arg1 = 8;
		msg.obj = screenbean;
		handler.sendMessage(msg);
		popupWindow.dismiss();
	}

	public void showWindow(View parent) {
		if (popupWindow == null) {
			// initView must run first, because the listeners below attach to the grids it looks
			// up.
			initView();
			grv_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					// 如果市辖区只有县 和直辖城市，就不显示二级菜单
					List<CityBean> xianList = mProvinceBeanList.get(position)
							.getCityBeanList();
					// A province whose city list is exactly "市辖区" followed by "县" is treated as
					// one level. Its name becomes both provinceName and cityName, and no city grid
					// opens, so confirm accepts it.
					if (xianList.size() == 2
							&& xianList.get(0).getCity().equals("市辖区")
							&& xianList.get(1).getCity().equals("县")) {
						rl_city.setVisibility(View.GONE);
						provinceName = mProvinceBeanList.get(position)
								.getProvince();
						cityName = provinceName;
						tv_address.setText(provinceName);
						// Cell 0 is coloured by name first; the loop below then recolours every
						// recorded cell by position.
						if(provinceName.equals("北京市")){
							provinceMap.get(0).setBackgroundResource(R.drawable.shape_edt_maincolor_radiu);
						}else{
							provinceMap.get(0).setBackgroundResource(R.drawable.shape_edt_eee_radiu);
						}

						for (Map.Entry<Integer, TextView> entry : provinceMap
								.entrySet()) {
							if (entry.getKey().intValue() == position) {
								entry.getValue().setBackgroundResource(
										R.drawable.shape_edt_maincolor_radiu);
							} else {
								entry.getValue().setBackgroundResource(
										R.drawable.shape_edt_eee_radiu);
							}
						}
					} else {
						rl_city.setVisibility(View.VISIBLE);
						// A new city adapter is built for each province tap. cityName is cleared,
						// so confirm refuses until a city is picked.
						cityAdapter = new GridCityAdapter(context,
								mProvinceBeanList.get(position)
										.getCityBeanList());
						grv_city.setAdapter(cityAdapter);
						provinceName = mProvinceBeanList.get(position)
								.getProvince();
						provincePosition = position;
						tv_address.setText(provinceName);
						cityName = "";
						for (Map.Entry<Integer, TextView> entry : provinceMap
								.entrySet()) {
							if (entry.getKey().intValue() == position) {
								entry.getValue().setBackgroundResource(
										R.drawable.shape_edt_maincolor_radiu);
							} else {
								entry.getValue().setBackgroundResource(
										R.drawable.shape_edt_eee_radiu);
							}
						}
					}
				}
			});
			grv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					tv_sure.setVisibility(View.VISIBLE);
					// Looks the city up through provincePosition, which the province branch that
					// opened this grid has set.
					cityName = mProvinceBeanList.get(provincePosition)
							.getCityBeanList().get(position).getCity();
					tv_address.setText(provinceName + cityName);
					for (Map.Entry<Integer, TextView> entry : cityMap
							.entrySet()) {
						if (entry.getKey().intValue() == position) {
							entry.getValue().setBackgroundResource(
									R.drawable.shape_edt_maincolor_radiu);
						} else {
							entry.getValue().setBackgroundResource(
									R.drawable.shape_edt_eee_radiu);
						}
					}
				}
			});
			// Width matches the anchor's laid-out width; height fills the parent.
			popupWindow = new PopupWindow(view, parent.getWidth(),
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.popwin_anim_style);
		// Shown 80 px to the right of the anchor's left edge, below it.
		popupWindow.showAsDropDown(parent, 80, 0, 0);
	}
	private void getdate(){
		try {
			// On any failure the stack trace is printed and mProvinceBeanList stays null.
			InputStream is = context.getAssets().open("city.xml");
			ParseXmlUtils parseXml = new ParseXmlUtils();
			mProvinceBeanList = parseXml.parse(is);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class GridProvinceAdapter extends MyBaseAdapter {
		public GridProvinceAdapter(Context context, List list) {
			super(context, list);
		}

		@Override
		public int itemLayoutRes() {
			return R.layout.item_filter_gridview;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent,
							ViewHolder holder) {
			TextView tv_content = (TextView) holder.obtainView(convertView,
					R.id.tv_content);
			ProvinceBean mProvince = (ProvinceBean) getItem(position);
			// Records the bound cell under its position, replacing any earlier cell for that
			// position, so highlighting acts on the views now on screen.
			provinceMap.put(position, tv_content);
			tv_content.setText(mProvince.getProvince());
			return convertView;
		}
	}

	/**
	 * 城市
	 */
	class GridCityAdapter extends MyBaseAdapter {
		public GridCityAdapter(Context context, List list) {
			super(context, list);
		}

		@Override
		public int itemLayoutRes() {
			return R.layout.item_filter_gridview;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent,
							ViewHolder holder) {
			TextView tv_content = (TextView) holder.obtainView(convertView,
					R.id.tv_content);
			// Same position-to-cell record as for provinces, used by the city click handler to
			// highlight the chosen city.
			cityMap.put(position, tv_content);
			CityBean mCity = (CityBean) getItem(position);
			tv_content.setText(mCity.getCity());
			return convertView;
		}
	}
}
