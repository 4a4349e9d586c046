/*
 * Lists the children of a pet pair and lets the user open a child, link an existing pet or add a
 * new child. onCreate binds the views first, then requests the child list only when the intent
 * carries fatherId; swipe-to-refresh runs the same request. HttpUtils.post delivers the reply to
 * mHandler tagged 517, where the JSON is parsed into datas and shown. onActivityResult handles the
 * screens this one starts: returning from a child's detail finishes this screen with result 10,
 * and a code returned from the link dialog opens AddpetActivity.
 */
package com.elbevel.shop.activity.pedigreeInfo;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elbevel.base.BaseActivity;
import com.elbevel.base.BaseSwipeRefreshLayout;
import com.elbevel.config.Config;
import com.elbevel.pet.R;
import com.elbevel.userCenter.activity.mypets.AddPetChildActivity;
import com.elbevel.userCenter.activity.mypets.AddpetActivity;
import com.elbevel.userCenter.activity.mypets.GuanlianDialogActivity;
import com.elbevel.userCenter.adapter.ChildListAdapter;
import com.elbevel.userCenter.result.ChildBean;
import com.elbevel.userCenter.result.PairBean;
import com.elbevel.userCenter.result.PedigreeDetailBean;
import com.fenlerio.mynetwork.NetWorkUtils;
import com.fenlerio.mytoast.ToastUtils;
import com.fenlerio.utils.HttpUtils;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 子类列表界面
 */
public class NewChildsListActivity extends BaseActivity implements View.OnClickListener {

	private TextView mBackBtn;

	private TextView tv_guanlian;

	private TextView tv_addchilds;

	private TextView tv_close;

	private ListView lv_content;

	private ChildListAdapter adapter;

	/**
	 * Current rows; item taps index into it, so it must stay the list the adapter was built from.
	 */
	private List<ChildBean.Data> datas;

	private BaseSwipeRefreshLayout bs_refresh;

	private PedigreeDetailBean.Pets mypets;

	/**
	 * Both ids default to 0 when the extras are absent and are sent as string form values.
	 */
	private int fatherId;
	private int motherId;
	private String petsId = "";
	private LinearLayout ll_bottom;

	/**
	 * parent1 and parent2 are only passed on, unchanged, to AddPetChildActivity.
	 */
	private PedigreeDetailBean.Pets parent1;

	private PairBean.Pair parent2;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_childs_list);

		initView();

		// Without fatherId nothing loads at first, but a refresh still posts ids 0 and 0.
		if (getIntent() != null && getIntent().hasExtra("fatherId")) {
			mypets = (PedigreeDetailBean.Pets) getIntent().getSerializableExtra("mypets");
			fatherId = getIntent().getIntExtra("fatherId", 0);
			motherId = getIntent().getIntExtra("motherId", 0);
			parent1 = (PedigreeDetailBean.Pets) getIntent().getSerializableExtra("parent1");
			parent2 = (PairBean.Pair) getIntent().getSerializableExtra("parent2");
			readInfor();
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				cancelLD();
				String tag = (String) msg.obj;
				Log.i("tag", tag);
				switch (msg.arg1) {
				case 517:
					// The spinner stops before parsing, so it is already off if parsing throws.
					bs_refresh.setRefreshing(false);
					ChildBean childBean = new Gson().fromJson(tag, ChildBean.class);
					Log.i("tag", childBean.toString());
					datas = childBean.getData();
					// A null data list leaves the previous adapter and rows in place.
					if (datas != null) {
						showListview();
					}
					Log.i("tag", tag);
					break;
				default:
					break;
				}
				break;
			case -1:
				cancelLD();
				// The error path also stops the spinner, so a failed refresh doesn't keep it
				// spinning.
				bs_refresh.setRefreshing(false);
				String res_error = (String) msg.obj;
				if (NetWorkUtils.isNetworkConnect(NewChildsListActivity.this)) {
					// 有网
					if (res_error.equals("java.net.SocketTimeoutException: timeout") || res_error.equals("java.net.SocketTimeoutException")) {
						ToastUtils.disPlayShort(NewChildsListActivity.this, "连接超时");
					} else {
						ToastUtils.disPlayShort(NewChildsListActivity.this, "服务器异常");
					}
				} else {
					// 没有网
					ToastUtils.disPlayShort(NewChildsListActivity.this, "请检查网络连接");
				}
				break;
			default:
				break;
			}
		};
	};

	// 读取子类列表数据
	private void readInfor() {
		showLD(getResources().getString(R.string.showLD));
		String path = Config.GET_CHILDS_LIST;
		Log.i("tag", "fatherId:" + fatherId);
		Log.i("tag", "motherId:" + motherId);
		Map<String, String> params = new HashMap<String, String>();
		params.put("fatherId", fatherId + "");
		params.put("motherId", motherId + "");
		// Every map entry becomes a form field of the POST body; the reply comes back tagged 517.
		FormEncodingBuilder builder = new FormEncodingBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			builder.add(entry.getKey(), entry.getValue());
		}
		Request request = new Request.Builder().url(path).post(builder.build()).build();
		HttpUtils.post(mHandler, request, 517);
	}

	private void showListview() {
		// Each loaded list gets a new adapter, so the list shows and taps read the new rows.
		adapter = new ChildListAdapter(NewChildsListActivity.this, datas);
		lv_content.setAdapter(adapter);
	}

	private void initView() {
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		// The bottom bar starts hidden, though its two buttons still get listeners below.
		ll_bottom.setVisibility(View.GONE);

		tv_guanlian = (TextView) findViewById(R.id.tv_guanlian);//关联
		tv_addchilds = (TextView) findViewById(R.id.tv_addchilds);//添加子类
		tv_guanlian.setOnClickListener(this);
		tv_addchilds.setOnClickListener(this);

		mBackBtn = (TextView) findViewById(R.id.tv_back);
		tv_close = (TextView) findViewById(R.id.tv_close);
		mBackBtn.setOnClickListener(this);
		tv_close.setOnClickListener(this);
		lv_content = (ListView) findViewById(R.id.lv_content);
		lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Passes the tapped row with the shared mypets; request code 10 matches the branch
				// in onActivityResult.
				startActivityForResult(new Intent(NewChildsListActivity.this, NewReadChildInforActivity.class).putExtra("mypets", mypets).putExtra("datas",
						(Serializable) datas.get(position)), 10);
			}
		});

		bs_refresh = (BaseSwipeRefreshLayout) findViewById(R.id.bs_refresh);
		// A refresh repeats the request with the same parent ids.
		bs_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				readInfor();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_close:
			finish();
			break;
		case R.id.tv_guanlian:
			// The tapped button takes the main colour and the other is reset, so only one looks
			// active.
			tv_guanlian.setBackgroundColor(getResources().getColor(R.color.main_color));
			tv_guanlian.setTextColor(getResources().getColor(R.color.white));
			tv_addchilds.setBackgroundColor(getResources().getColor(R.color.white));
			tv_addchilds.setTextColor(getResources().getColor(R.color.common_font_color));
			startActivityForResult(new Intent(NewChildsListActivity.this, GuanlianDialogActivity.class), 50);
			break;
		case R.id.tv_addchilds:
			tv_addchilds.setBackgroundColor(getResources().getColor(R.color.main_color));
			tv_addchilds.setTextColor(getResources().getColor(R.color.white));
			tv_guanlian.setBackgroundColor(getResources().getColor(R.color.white));
			tv_guanlian.setTextColor(getResources().getColor(R.color.common_font_color));
			// Request code 51 has no branch in onActivityResult, so returning from this screen
			// changes nothing here.
			startActivityForResult(new Intent(NewChildsListActivity.this, AddPetChildActivity.class).putExtra("parent1", parent1).putExtra("parent2", parent2),
					51);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 10:
			// Any return from the detail screen, whatever its result code, passes result 10 up and
			// closes this screen.
			setResult(10);
			finish();
			break;

		case 50:
			// Only result code 50 counts; the returned "code" extra is forwarded as "key".
			if (resultCode == 50) {
				String code = data.getStringExtra("code");
				startActivity(new Intent(NewChildsListActivity.this, AddpetActivity.class).putExtra("key", code));
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
