/*
 * Shows the pairing list of one pet, fetched from GET_PAIRLIST with a POST request tagged 516;
 * pull-to-refresh sends the same request again. Which intent extras supply the pet depends on the
 * app-wide type in MyApp and on whether a "search" extra is present, and each of these paths calls
 * readInfor with the pet id. Tapping a pair opens ReadSpouseInforActivity with the pet and that
 * pair under request 10. Result code 10 coming back from it, or a tap on the close button, makes
 * this screen finish with result 10 as well.
 */
package com.elbevel.userCenter.activity.mypets;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elbevel.application.MyApp;
import com.elbevel.base.BaseActivity;
import com.elbevel.base.BaseSwipeRefreshLayout;
import com.elbevel.config.Config;
import com.elbevel.pet.R;
import com.elbevel.userCenter.adapter.SpouseListAdapter;
import com.elbevel.userCenter.result.PairBean;
import com.elbevel.userCenter.result.PedigreeDetailBean;
import com.fenlerio.logUtils.LogUtil;
import com.fenlerio.mynetwork.NetWorkUtils;
import com.fenlerio.mytoast.ToastUtils;
import com.fenlerio.utils.HttpUtils;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 配偶信息
 * 
 * 
 */
public class SpouseListActivity extends BaseActivity implements View.OnClickListener {

	private TextView mBackBtn;

	private SpouseListAdapter adapter;
	private ListView lv_content;
	private SpouseListAdapter adapterchild;
	private BaseSwipeRefreshLayout bs_refresh;
	private List<PairBean.Pair> pairs;

	private PedigreeDetailBean.Pets petsDetail;
	private int petsId;
	private int mypetsex;
	private int petId;
	private TextView tv_close;
	private String from;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_spouse_list);
		// For "Pedigree" the pet comes from the "petsDetail" extra, and for "ReadChildInfor" it
		// comes from "mypets". If neither type matches and there is no "search" extra, no request
		// is made and the list stays empty.
		if (MyApp.getInstance().getType().equals("Pedigree")) {
			petsDetail = (PedigreeDetailBean.Pets) getIntent()
					.getSerializableExtra("petsDetail");
			petsId = petsDetail.getId();
			mypetsex = petsDetail.getSex();
			readInfor(petsId + "");
		} else if (MyApp.getInstance().getType().equals("ReadChildInfor")) {
			petsDetail = (PedigreeDetailBean.Pets) getIntent()
					.getSerializableExtra("mypets");
			petsId = petsDetail.getId();
			mypetsex = petsDetail.getSex();
			from = "childinfor";// childinfor 1,从孩子界面进入的
			readInfor(petsId + "");
		}
		// The search branch runs after the type branches and overwrites their values, taking the
		// id and sex from separate int extras that default to -1. A missing "petsId" therefore
		// sends "-1", and if a type branch also matched, a second request is issued.
		if (getIntent() != null && getIntent().hasExtra("search")) {
			petsDetail = (PedigreeDetailBean.Pets) getIntent()
					.getSerializableExtra("petsDetail");
			petsId = getIntent().getIntExtra("petsId", -1);
			mypetsex = getIntent().getIntExtra("mypetsex", -1);
			readInfor(petsId + "");
		}
		initView();
	}

	// 请求网络
	private void readInfor(String petsId) {
		// The id is sent as a decimal string; the reply is handled in mHandler under tag 516,
		// which also stops the refresh spinner.
		showLD(getResources().getString(R.string.showLD));
		String path = Config.GET_PAIRLIST;
		Map<String, String> params = new HashMap<String, String>();
		params.put("petsId", petsId);
		FormEncodingBuilder builder = new FormEncodingBuilder();
		for (Map.Entry<String, String> entity : params.entrySet()) {
			builder.add(entity.getKey(), entity.getValue());
		}
		Request request = new Request.Builder().url(path)
				.post(builder.build()).build();
		HttpUtils.post(mHandler, request, 516);
	}

	private void showListview(List<PairBean.Pair> pairs) {
		LogUtil.logWrite("tag", pairs.toString());
		// A new adapter is built on every successful load, so the list is replaced, not updated in
		// place.
		adapter = new SpouseListAdapter(SpouseListActivity.this, pairs);
		lv_content.setAdapter(adapter);
	}

	private void initView() {
		// 头部
		mBackBtn = (TextView) findViewById(R.id.tv_back);
		tv_close = (TextView) findViewById(R.id.tv_close);
		mBackBtn.setOnClickListener(this);
		tv_close.setOnClickListener(this);
		// 中间内容
		lv_content = (ListView) findViewById(R.id.lv_content);
		lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				cancelLD();
				// pairs is assigned only from a non-empty reply, so rows map by position to the
				// last list that was shown.
				PairBean.Pair pair = pairs.get(position);
				Intent intent = new Intent(SpouseListActivity.this,
						ReadSpouseInforActivity.class)
						.putExtra("petsDetail", petsDetail).putExtra("pairs",
								pair);
				startActivityForResult(intent, 10);
			}

		});

		bs_refresh = (BaseSwipeRefreshLayout) findViewById(R.id.bs_refresh);
		// 下拉刷新
		bs_refresh
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// A refresh reuses the petsId field chosen in onCreate.
						readInfor(petsId + "");
					}
				});
	}

	@Override
	public void onClick(View v) {
		// The tv_close case has no break and falls through into the tv_back case, so finish is
		// called again after setResult(10).
		switch (v.getId()) {
		case R.id.tv_close:
			setResult(10);
			finish();
		case R.id.tv_back:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Result 10 from ReadSpouseInforActivity is passed on to this screen's caller.
		case 10:
			if (resultCode == 10) {
				setResult(10);
				finish();
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 消息处理
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			// 请求失败
			case -1:
				cancelLD();
				bs_refresh.setRefreshing(false);
				String res_error = (String) msg.obj;
				// When the device is connected, obj is compared with two exact
				// SocketTimeoutException texts to pick the timeout toast; any other text gets the
				// server error toast.
				if (NetWorkUtils.isNetworkConnect(SpouseListActivity.this)) {
					// 当网络异常的时候
					if (res_error
							.equals("java.net.SocketTimeoutException: timeout")
							|| res_error
									.equals("java.net.SocketTimeoutException")) {
						ToastUtils.disPlayShort(SpouseListActivity.this, "连接超时");
					} else {
						ToastUtils.disPlayShort(SpouseListActivity.this,
								"服务器异常");
					}
				} else {
					ToastUtils.disPlayShort(SpouseListActivity.this,
							"请检查网络连接");
				}
				break;
			case 1:

                    cancelLD();
                    bs_refresh.setRefreshing(false);
					String tag = (String) msg.obj;
					switch (msg.arg1) {
					case 516:
						try {
							JSONObject jsonObject = new JSONObject(tag);
							// The reply must have "flag" equal to "success"; otherwise the
							// server's "message" is shown. Any exception during parsing is caught
							// and only printed.
							if (jsonObject.getString("flag").equals("success")) {
                                cancelLD();
								Gson gson = new Gson();
								PairBean pairBean = gson.fromJson(tag,
										PairBean.class);
								List<PairBean.Pair> newPairs = pairBean.getPairs();
								Log.i("tag", newPairs.toString());
								// An empty result keeps the previously shown list and pairs
								// unchanged and only shows a toast.
								if (newPairs.size() == 0) {
									ToastUtils.disPlayLong(
											SpouseListActivity.this, "未查找到相关信息");
								} else {
									pairs = newPairs;
									showListview(pairs);
								}
							} else {
								ToastUtils.disPlayLong(
										SpouseListActivity.this,
										jsonObject.getString("message"));

							}
						} catch (Exception e) {
							e.printStackTrace();
                            cancelLD();
						}

						break;

					default:
						break;
					}
				break;
			}
		};
	};
}
