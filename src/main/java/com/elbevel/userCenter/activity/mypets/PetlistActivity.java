/*
 * Shows the current user's pets in a pull-to-refresh list and lets each pet be opened or
 * transferred. onCreate wires the views and starts the first load. Pull-to-refresh, and a result
 * code of 10 from the transfer screen, load the list again. getPetsList posts the user id and
 * hands mHandler to HttpUtils; the handler reacts to what 1 (a JSON body) by rebuilding the
 * adapter, or to what -1 (error text) with a toast. The row button opens the transfer screen with
 * request 100, and tapping a row opens the pedigree screen with request 101.
 */
package com.elbevel.userCenter.activity.mypets;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.joooonho.SelectableRoundedImageView;
import com.elbevel.application.MyApp;
import com.elbevel.base.BaseActivity;
import com.elbevel.base.BaseSwipeRefreshLayout;
import com.elbevel.base.MyBaseAdapter;
import com.elbevel.base.OnItemBtnClickListener;
import com.elbevel.config.Config;
import com.elbevel.pet.R;
import com.elbevel.userCenter.result.PetListBean;
import com.meg7.widget.SvgImageView;
import com.fenlerio.logUtils.LogUtil;
import com.fenlerio.mynetwork.NetWorkUtils;
import com.fenlerio.mytoast.ToastUtils;
import com.fenlerio.utils.HttpUtils;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PetlistActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	private TextView mBackButton;
	private BaseSwipeRefreshLayout bs_refresh;
	private LinearLayout ll_search_null;
	private ListView lv_content;
	private PetsListAdapter adapter;
	SelectableRoundedImageView iv_pet_father,iv_pet_mother;
	SvgImageView iv_mypet;
	private TextView tv_transferInfo;
	private List<PetListBean.SimpleInfo> list;
	private PetListBean petListBean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The translucent status bar is only requested on API 19 and later, where the flag exists.
		if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.KITKAT){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
		setContentView(R.layout.activity_petlist);
		// Views are looked up before the request starts, because the handler touches bs_refresh,
		// lv_content and ll_search_null when the response arrives.
		initialization();
		getPetsList();
	}
	private void initialization() {
		ll_search_null=(LinearLayout) findViewById(R.id.ll_search_null);
		lv_content=(ListView) findViewById(R.id.lv_content);
		lv_content.setOnItemClickListener(this);
		mBackButton=(TextView) findViewById(R.id.petlist_back);
		mBackButton.setOnClickListener(this);
		tv_transferInfo=(TextView) findViewById(R.id.tv_transferInfo);
		tv_transferInfo.setOnClickListener(this);
		bs_refresh=(BaseSwipeRefreshLayout) findViewById(R.id.bs_refresh);
		// Each pull sends a new request; both handler branches stop the spinner again.
		bs_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getPetsList();
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.petlist_back:
			finish();
			break;
		case R.id.tv_transferInfo:
			startActivity(new Intent(this, TranserHistoryActivity.class));
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 100:
			// Only request 100 (the transfer screen started from a row button) with result 10
			// reloads the list; request 101 from the pedigree screen is ignored.
			if(resultCode==10){
				getPetsList();
			}
			break;

		default:
			break;
		}
	}
	/**
	 * The handler is built while the activity is constructed on the main thread, so its messages
	 * are handled there and may touch views.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				cancelLD();
				bs_refresh.setRefreshing(false);
				String res = (String) msg.obj;
				Log.i("zyr~~~~accept", res);
				try {
					Gson gson = new Gson();
					petListBean = gson.fromJson(res, PetListBean.class);
					Log.i("zyr~~accept~~bean", petListBean.toString()+"");
					// If the flag is not "success", the old adapter and empty view stay as they
					// were. A parse failure or a null field is only logged, after the spinner has
					// already been stopped.
					if (petListBean.getFlag().equals("success")) {
						adapter=new PetsListAdapter(PetlistActivity.this, petListBean.getPetsList());
						lv_content.setAdapter(adapter);
						// An empty pet list shows the ll_search_null view instead of leaving a
						// blank list.
						if(petListBean.getPetsList().size()==0){
							ll_search_null.setVisibility(View.VISIBLE);
						}else{
							ll_search_null.setVisibility(View.GONE);
						}
					}
					bs_refresh.setRefreshing(false);
				} catch (Exception e) {
					Log.i("zyr~~send~~parse", e.toString());
					e.printStackTrace();
				}
				break;
			case -1:
				cancelLD();
				bs_refresh.setRefreshing(false);
				String res_error=(String) msg.obj;
				// Errors are classed in order: with no network it asks the user to check the
				// connection. With a network, only the two exact timeout texts give the
				// "connection timeout" toast; any other text gives "server error".
				if(NetWorkUtils.isNetworkConnect(PetlistActivity.this)) {
					if(res_error.equals("java.net.SocketTimeoutException: timeout") || res_error.equals("java.net.SocketTimeoutException")) {
						ToastUtils.disPlayShort(PetlistActivity.this, "连接超时");
					}else {
						ToastUtils.disPlayShort(PetlistActivity.this, "服务器异常");
					}
				}else {
					ToastUtils.disPlayShort(PetlistActivity.this, "请检查网络连接");
				}
				break;
			default:
				break;
			}
		}
	};
	private void getPetsList() {
		showLD("信息加载中，请稍等......");
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", MyApp.getInstance().getUserId_2());
		String path= Config.PETS_LIST;
		FormEncodingBuilder builder = new FormEncodingBuilder();
		// If adding a field throws, the stack trace is printed and the request is still sent with
		// the fields added so far.
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				builder.add(entry.getKey(), entry.getValue());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Request request = new Request.Builder().url(path).post(builder.build())
				.build();
		HttpUtils.post(mHandler, request, 0x101);
	}
	/**
	 * The adapter reuses the item_pairinvite_send row layout, showing the transfer button and
	 * hiding the next button.
	 */
	class PetsListAdapter extends MyBaseAdapter {
		private OnItemBtnClickListener onItemBtnClickListener;
		public PetsListAdapter(Context context, List list) {
			super(context, list);
		}
		@Override
		public int itemLayoutRes() {
			return R.layout.item_pairinvite_send;
		}
		/**
		 * This field is overwritten on every getView call, so the click listener reads the pet id
		 * from the button's tag rather than from it. That keeps each row's button on its own pet.
		 */
		PetListBean.SimpleInfo item;
		@Override
		public View getView(final int position, View convertView, ViewGroup parent, ViewHolder holder) {
			ImageView iv_petHeadImage=(ImageView) holder.obtainView(convertView, R.id.iv_petHeadImage);
			ImageView iv_petSex=(ImageView) holder.obtainView(convertView, R.id.iv_petSex);
			TextView tv_petName=(TextView) holder.obtainView(convertView, R.id.tv_petName);
			TextView tv_petType=(TextView) holder.obtainView(convertView, R.id.tv_petType);
			final TextView tv_transfer=(TextView) holder.obtainView(convertView, R.id.tv_transfer);
			TextView tv_line=(TextView) holder.obtainView(convertView, R.id.tv_line);
			tv_transfer.setVisibility(View.VISIBLE);
			TextView tv_next=(TextView) holder.obtainView(convertView, R.id.tv_next);
			tv_next.setVisibility(View.GONE);
			item = (PetListBean.SimpleInfo) getItem(position);
			// The divider is hidden only on the last row; with 3 pets, position 2 has no line.
			if(position==myList.size()-1){
				tv_line.setVisibility(View.GONE);
			}else{
				tv_line.setVisibility(View.VISIBLE);
			}
			// Head pictures that start with "http" are loaded as given; any other value is
			// appended to Config.URL. Both are cropped to 610×610 and show the default avatar
			// while loading or on error.
			if (item.getHeadPic().startsWith("http")) {
				Picasso.with(mContext)
						.load(item.getHeadPic())
						.resize(610, 610).centerCrop().placeholder(R.drawable.wd_pet_touxiang)
						.error(R.drawable.wd_pet_touxiang)
						.into(iv_petHeadImage);	
			} else {
				Picasso.with(mContext).load(Config.URL + item.getHeadPic()).resize(610, 610).centerCrop()
				.placeholder(R.drawable.wd_pet_touxiang).error(R.drawable.wd_pet_touxiang).into(iv_petHeadImage);
			}
			tv_petName.setText(item.getName());
			// Sex "1" shows the girl icon; any other value, including an empty one, shows the boy
			// icon.
			if (item.getSex().equals("1")) {
				iv_petSex.setImageResource(R.drawable.sex_girl);
			} else {
				iv_petSex.setImageResource(R.drawable.sex_boy);
			}
			tv_petType.setText( item.getClassName());
			//将petId设置为tag
			tv_transfer.setTag(item.getId());
			// The listener is set again on every bind, because convertView is recycled across
			// positions.
			tv_transfer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LogUtil.logWrite("tag",tv_transfer.getTag().toString());
					startActivityForResult(new Intent(PetlistActivity.this, AssignmentActivity.class).putExtra("petId", tv_transfer.getTag().toString()),100);
					
				}
			});
			return convertView;
		}
		public void setOnItemBtnClickListener(
				OnItemBtnClickListener onItemBtnClickListener) {
			this.onItemBtnClickListener = onItemBtnClickListener;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The pedigree screen is opened only while a network is connected; its "petsId" extra
		// comes from the adapter's current item at that position.
		if(!NetWorkUtils.isNetworkConnect(PetlistActivity.this)) {
			ToastUtils.disPlayShortCenter(PetlistActivity.this, "请检查网络连接");
		}else {
			PetListBean.SimpleInfo item = (PetListBean.SimpleInfo) adapter.getItem(position);
			startActivityForResult(new Intent(PetlistActivity.this, PedigreeActivity.class).putExtra("petsId", item.getId()),101);
		}
	}
}
