/*
 * Shows a list of pet breeds handed in by the launching screen and returns the tapped one to the
 * caller. onCreate registers the activity in AddpetActivity.contexts, binds the views, and fills
 * the list and title when the intent carries "thress_pets". A row tap sends back the breed name
 * and id with result code 24 and finishes, while onDestroy drops the last entry of that shared
 * list.
 */
package com.elbevel.userCenter.activity.mypets;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elbevel.base.BaseActivity;
import com.elbevel.pet.R;
import com.elbevel.userCenter.adapter.PetclassAdapter;
import com.elbevel.userCenter.result.Classes;
import com.fenlerio.mynetwork.NetWorkUtils;
import com.fenlerio.mytoast.ToastUtils;

import java.util.List;

public class ThreePetNameActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tv_title;
	private View tv_back;
	private ListView lv_petclass; // 品种列表
	private List<Classes> thress_pets;
	private String title;
	private PetclassAdapter petclassAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

		setContentView(R.layout.activity_three_pet_name);
		//将此Activity添加到容器当中
		AddpetActivity.contexts.add(this);
		setView();
		Intent intent = getIntent(); // 获取启动这个Activity的Intent对象

		// Without this extra no adapter is ever set, so the list stays empty and finishActiviy can
		// never be reached with a null list.
		if (intent.hasExtra("thress_pets")) {
			thress_pets = (List<Classes>) intent.getSerializableExtra("thress_pets");
			title = intent.getStringExtra("petname");

			showpetname(thress_pets);
		}
	}

	/**
	 * Pops the last entry of the shared list instead of looking this instance up; the size check
	 * keeps an empty list from throwing.
	 */
	@Override
	protected void onDestroy() {
		//Activity销毁时，删除容器中的Activity引用
		if(AddpetActivity.contexts.size() >= 1) AddpetActivity.contexts.remove(AddpetActivity.contexts.size() - 1);
		super.onDestroy();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			// 成功获取数据
				case 1:
					String tag = (String) msg.obj;
					Log.i("tag", tag);
					int arg1 = msg.arg1;

					break;
				case -1:
					// Picks the toast by connectivity: with a network the failure is reported as a
					// server error, otherwise the user is asked to check the connection.
					if (NetWorkUtils.isNetworkConnect(ThreePetNameActivity.this))
						ToastUtils.disPlayShort(ThreePetNameActivity.this,"服务器异常");
					else
						ToastUtils.disPlayShort(ThreePetNameActivity.this,"请检查网络连接");
					break;
			}
		}
	};

	private void showpetname(List<Classes> petname) {
		Log.i("tag", petname.toString());
		tv_title.setText(title);
		// The adapter is built only once because showpetname is only called from onCreate; it
		// wraps the same list that finishActiviy indexes, so row positions line up with list
		// indexes.
		if (petclassAdapter == null) {
			petclassAdapter = new PetclassAdapter(ThreePetNameActivity.this,
					petname,false);

			lv_petclass.setAdapter(petclassAdapter);
		} else {
			petclassAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 设置View的点击事件监听
	 */
	private void setView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_back = findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);

		lv_petclass = (ListView) findViewById(R.id.lv_petclass);

		lv_petclass.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				finishActiviy(position);
			}

		});
	}

	/**
	 * 关闭当前Activity并返回所选品种
	 * 
	 * @param position 所选品种的位置
	 */
	private void finishActiviy(int position) {
		Intent intent = new Intent();
		intent.putExtra("petclass", thress_pets.get(position).getName());
		intent.putExtra("classid", thress_pets.get(position).getId());
		// The caller must check for result code 24 and read "petclass" and "classid" from the
		// returned intent.
		setResult(24, intent);
		finish(); // 完成自己，退出活动--- OnPause() OnDestroy()
	}

	/**
	 * View的点击事件监听 该方法被执行的前提是执行了 setOnClickListener监视
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_back: // 返回按钮
			finish();
			break;
		default:
			break;
		}
	}
}
