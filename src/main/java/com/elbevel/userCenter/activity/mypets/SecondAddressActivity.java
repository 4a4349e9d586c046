/*
 * Second step of a cascading address picker: it reads a serialized list of city beans from the
 * launching intent, shows their city names in a list, and on a tap opens ThirdAddressActivity with
 * that city's area list under request code 32. When that step answers with result code 32 and a
 * "city" extra, the tapped city name is joined with the returned area and passed back with result
 * code 31, and this screen closes. The tapped name is kept in a field between the tap and the
 * result callback.
 */
package com.elbevel.userCenter.activity.mypets;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elbevel.base.BaseActivity;
import com.elbevel.pet.R;
import com.elbevel.userCenter.adapter.AddressAdapter;
import com.elbevel.userCenter.result.CityBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**宠物的地址选择二级联动
 * 
 * 
 */
public class SecondAddressActivity extends BaseActivity{
	private View tv_back;
	private ListView lv_address;
	private AddressAdapter adapter;
	private List<String> list;
	private String address;
    private List<CityBean> cityBeans;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//沉浸式代码
		if (Build.VERSION.SDK_INT >= 19) {
			 getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_second_address);
		setView();
		getdate();

	}

	/**
	 * If the "CityBeanList" extra is absent, nothing is loaded and the list stays empty. The names
	 * list is built in the same order as cityBeans, so a row position indexes both lists; the item
	 * click relies on this to fetch the matching area list.
	 */
	private void getdate() {
		Intent i = getIntent();
		if(i.hasExtra("CityBeanList")){
			cityBeans= (List<CityBean>) i.getSerializableExtra("CityBeanList");
			list=new ArrayList<String>();
			for (int j = 0; j < cityBeans.size(); j++) {
				list.add(cityBeans.get(j).getCity());
			}
			Log.i("tag", list.toString());
			if (adapter==null) {
				adapter=new AddressAdapter(list, this, true);
				lv_address.setAdapter(adapter);
			}else{
				adapter.notifyDataSetChanged();
			}
		}

	}

	private void setView() {
		tv_back = findViewById(R.id.tv_back);
		tv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		lv_address=(ListView) findViewById(R.id.lv_address);
		lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The entries 市辖区 and 县 become an empty prefix, so for them the returned address
				// consists of the area alone.
				address=list.get(position);
				if (address.equals("市辖区")) {
					address="";
				}
				if(address.equals("县")){
					address="";
				}
				Intent i = new Intent(SecondAddressActivity.this,
						ThirdAddressActivity.class);
				i.putExtra("AreaBeanList", (Serializable) cityBeans.get(position).getAreaBeanList());

				startActivityForResult(i, 32);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a reply with both codes equal to 32 is handled; address was set by the tap that
		// started the child, so a city "A" plus an area "B" is returned as "AB".
		if (32 == requestCode && 32 == resultCode) {
			Bundle bundle = data.getExtras();
			String area = bundle.getString("city");
			Intent i = new Intent();
			i.putExtra("city", address + area);
			this.setResult(31, i);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
