/*
 * Lets the user pick a province and then one of its cities from two grids, then returns the city
 * name to the caller. getdate parses "city.xml" from assets into a list of provinces, each holding
 * its cities. Tapping the arrow row shows or hides the province grid, whose adapter is created on
 * the first opening. Picking a province fills the city grid, and picking a city reveals the
 * confirm button. Both adapters record each item's TextView by position in a map, so that the tap
 * handlers can highlight the chosen item and reset the others.
 */
package com.elbevel.shop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbevel.base.BaseActivity;
import com.elbevel.base.MyBaseAdapter;
import com.elbevel.pet.R;
import com.elbevel.userCenter.result.CityBean;
import com.elbevel.userCenter.result.ProvinceBean;
import com.fenlerio.mytoast.ToastUtils;
import com.fenlerio.myview.NoScrollGridView;
import com.fenlerio.parseXmlUtils.ParseXmlUtils;
import com.fenlerio.systemBarTintManager.SystemBarTintManager;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FilterActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout Rl_filterPrice;

	private TextView tv_back;
	private TextView tv_line2;
	private ImageView iv_arrow;
	private LinearLayout ll_arrow;
	private TextView tv_address;
	private RelativeLayout rl_province;
	private RelativeLayout rl_city;
	private NoScrollGridView grv_province;
	private NoScrollGridView grv_city;
	private TextView tv_sure;

	private GridProvinceAdapter provinceAdapter;
	private GridCityAdapter cityAdapter;

	/**
	 * An empty cityName means no city is picked yet. tv_sure relies on this, and a new province
	 * pick resets it.
	 */
	private String provinceName = "";
	private String cityName = "";
	/**
	 * Index of the picked province. The city grid uses it to find which province's city list a tap
	 * refers to.
	 */
	private int provincePosition = 0;

	/**
	 * Whether the province panel is open, flipped by each tap on ll_arrow.
	 */
	private boolean isShow = false;

	/**
	 * Stays null if reading or parsing the asset throws, because getdate only prints the
	 * exception.
	 */
	List<ProvinceBean> mProvinceBeanList;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.mainColor);
		}
		setContentView(R.layout.activity_ten_sort_filter);
		getdate();
		initViews();
	}

	private void getdate() {
		try {
			InputStream is = getAssets().open("city.xml");
			ParseXmlUtils parseXml = new ParseXmlUtils();
			mProvinceBeanList = parseXml.parse(is);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initViews() {
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_line2 = (TextView) findViewById(R.id.tv_line2);
		iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
		ll_arrow = (LinearLayout) findViewById(R.id.ll_arrow);

		tv_address = (TextView) findViewById(R.id.tv_address);
		rl_province = (RelativeLayout) findViewById(R.id.rl_province);
		rl_city = (RelativeLayout) findViewById(R.id.rl_city);
		grv_province = (NoScrollGridView) findViewById(R.id.grv_province);
		grv_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				rl_city.setVisibility(View.VISIBLE);
				// Builds a fresh adapter on each province pick, so the city grid always shows that
				// province's cities.
				cityAdapter = new GridCityAdapter(FilterActivity.this, mProvinceBeanList.get(position).getCityBeanList());
				grv_city.setAdapter(cityAdapter);
				provinceName = mProvinceBeanList.get(position).getProvince();
				provincePosition = position;
				tv_address.setText(provinceName);
				cityName = "";
				// Gives the tapped position the main-colour background and every other recorded
				// cell the grey one.
				for (Map.Entry<Integer, TextView> entry : provinceMap.entrySet()) {
					if (entry.getKey() == position) {
						entry.getValue().setBackgroundResource(R.drawable.shape_edt_maincolor_radiu);
					} else {
						entry.getValue().setBackgroundResource(R.drawable.shape_edt_eee_radiu);
					}
					Log.i("tag~~", "key= " + entry.getKey() + " and value= " + entry.getValue());
				}
			}
		});

		grv_city = (NoScrollGridView) findViewById(R.id.grv_city);
		grv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				tv_sure.setVisibility(View.VISIBLE);
				// Reads the city from the province stored at the last province pick, not from the
				// adapter.
				cityName = mProvinceBeanList.get(provincePosition).getCityBeanList().get(position).getCity();
				tv_address.setText(provinceName + cityName);
				for (Map.Entry<Integer, TextView> entry : cityMap.entrySet()) {
					if (entry.getKey() == position) {
						entry.getValue().setBackgroundResource(R.drawable.shape_edt_maincolor_radiu);
					} else {
						entry.getValue().setBackgroundResource(R.drawable.shape_edt_eee_radiu);
					}
					Log.i("tag~~", "key= " + entry.getKey() + " and value= " + entry.getValue());
				}
			}
		});
		// Assigned after the listeners that use it, which works because those listeners only run
		// on a tap, by which time initViews has finished.
		tv_sure = (TextView) findViewById(R.id.tv_sure);

		tv_back.setOnClickListener(this);
		ll_arrow.setOnClickListener(this);
		tv_sure.setOnClickListener(this);

		setVisibility(false);
	}

	/**
	 * Both branches hide the province grid, the city grid and the confirm button. The flag only
	 * decides whether tv_line2 is shown.
	 */
	private void setVisibility(boolean flag) {
		if (flag) {
			tv_line2.setVisibility(View.VISIBLE);
			rl_province.setVisibility(View.GONE);
			rl_city.setVisibility(View.GONE);
			tv_sure.setVisibility(View.GONE);
		} else {
			tv_line2.setVisibility(View.GONE);
			rl_province.setVisibility(View.GONE);
			rl_city.setVisibility(View.GONE);
			tv_sure.setVisibility(View.GONE);
		}
	}

	/**
	 * Maps each grid position to the TextView last bound for it, filled as getView runs, for
	 * highlighting.
	 */
	private Map<Integer, TextView> provinceMap = new LinkedHashMap<>();

	class GridProvinceAdapter extends MyBaseAdapter {

		public GridProvinceAdapter(Context context, List list) {
			super(context, list);
		}

		@Override
		public int itemLayoutRes() {
			return R.layout.item_filter_gridview;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup paret, ViewHolder holder) {
			TextView tv_content = (TextView) holder.obtainView(convertView,
					R.id.tv_content);
			ProvinceBean mProvince = (ProvinceBean) getItem(position);
			provinceMap.put(position, tv_content);
			tv_content.setText(mProvince.getProvince());
			return convertView;
		}
	}

	private Map<Integer, TextView> cityMap = new LinkedHashMap<>();

	class GridCityAdapter extends MyBaseAdapter {

		public GridCityAdapter(Context context, List list) {
			super(context, list);
		}

		@Override
		public int itemLayoutRes() {
			return R.layout.item_filter_gridview;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup paret, ViewHolder holder) {
			TextView tv_content = (TextView) holder.obtainView(convertView,
					R.id.tv_content);
			cityMap.put(position, tv_content);
			CityBean mCity = (CityBean) getItem(position);
			tv_content.setText(mCity.getCity());
			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		// Closing hides all three panels. Opening shows only the province grid, because the city
		// grid appears after a province pick.
		case R.id.ll_arrow:
			if (isShow) {
				iv_arrow.setImageResource(R.drawable.sdl_right_arrow);
				isShow = false;
				rl_province.setVisibility(View.GONE);
				rl_city.setVisibility(View.GONE);
				tv_sure.setVisibility(View.GONE);
			} else {
				iv_arrow.setImageResource(R.drawable.sdl_right_sel);
				isShow = true;
				rl_province.setVisibility(View.VISIBLE);
				// The adapter is created on the first opening. Later openings only refresh it,
				// which keeps the existing cells and the map entries they fill.
				if (provinceAdapter == null) {
					provinceAdapter = new GridProvinceAdapter(this, mProvinceBeanList);
					grv_province.setAdapter(provinceAdapter);
				} else {
					provinceAdapter.notifyDataSetChanged();
				}
			}
			break;
		case R.id.tv_sure:
			// Returns the city name only, under "city" with RESULT_OK. The province is not
			// returned.
			if (cityName.equals("")) {
				ToastUtils.disPlayShortCenter(this, "请选择城市");
			} else {
				setResult(RESULT_OK, new Intent().putExtra("city", cityName));
				finish();
			}
			break;
		}
	}

}
