/*
 * Searches pets by keyword and opens a pairing detail screen for the one the user taps. onCreate
 * reads the calling pet's id and sex, and initView wires the clicks. A non-empty search key is
 * posted to the search endpoint, with mHandler and message code 1 handed to MyXutilsCallBack. The
 * handler fills the list and keeps the result in the resultBean field, which the item click
 * listener reads to start InvitePairDetailActivity. onStop cancels a pending request through the
 * saved Cancelable.
 */
package com.elbevel.userCenter.activity.mypets;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbevel.base.BaseActivity;
import com.elbevel.base.MyBaseAdapter;
import com.elbevel.config.Config;
import com.elbevel.pet.R;
import com.elbevel.userCenter.result.InvitePairBean;
import com.elbevel.userCenter.result.SearchPetsBean;
import com.fenlerio.myxutils.MyXutilsCallBack;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.List;

import org.xutils.common.Callback.Cancelable;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 狗狗列表页面
 */
public class InvitePairActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_back;
	private TextView tv_search;
	private EditText edt_search;
	private ListView lv_content;
	private String petsId;
	private String fromSex;
	private InvitePairBean invitePairBean;
	private InvitePairAdapter adapter;
	private LinearLayout ll_search_null;
	private RelativeLayout ll_parent;
	private Cancelable cancelable;
	private SearchPetsBean resultBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// KK
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow()
					.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_invitepair);
		// These extras describe the pet sending the invite and are only forwarded to the detail
		// screen as fromPetId and fromSex.
		petsId = getIntent().getStringExtra("petsId");
		fromSex = getIntent().getStringExtra("sex");
		initView();
	}

	private void initView() {
		ll_search_null=(LinearLayout) findViewById(R.id.ll_search_null);
		ll_parent=(RelativeLayout) findViewById(R.id.ll_parent);
		ll_parent.setOnClickListener(this);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		edt_search = (EditText) findViewById(R.id.edt_search);
		tv_search = (TextView) findViewById(R.id.tv_search);
		tv_search.setOnClickListener(this);
		lv_content = (ListView) findViewById(R.id.lv_content);
		lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// resultBean stays null until a search succeeds. Its data list is the same one the
				// adapter was built from, so the clicked position indexes the matching pet.
				if (resultBean!=null) {
					int petId=resultBean.getData().get(position).getId();
					int sex=resultBean.getData().get(position).getSex();
					startActivity(new Intent(InvitePairActivity.this,InvitePairDetailActivity.class).putExtra("petId", petId).putExtra("sex", sex).putExtra("fromPetId", petsId).putExtra("fromSex", fromSex));
				}
				
			}
		});
	}

	// 选择配对狗狗
	private void getPairList(String key) {
		// The loading dialog shown here is dismissed at the top of handleMessage.
		showLD("加载中……");
		RequestParams params = new RequestParams(Config.URL
				+ "/pets/api/pets/pets-api!search");
		params.addParameter("key", key);
		cancelable = x.http().post(params,
				new MyXutilsCallBack(new SearchPetsBean(), mHandler, 1));
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Dismissed before the switch, so the dialog closes for any message code and any
			// outcome.
			cancelLD();
			switch (msg.what) {
			case 1:
				try {
					SearchPetsBean resultBean = (SearchPetsBean) msg.obj;
					
					Log.i("zyr~~searchBean", resultBean.toString());
					if(resultBean!=null){
						Log.i("zyr~~searchBean", resultBean.toString());
					}
					// Only a flag of "success" replaces the list; otherwise the previous adapter
					// and resultBean stay in place.
					if (resultBean != null
							&& resultBean.getFlag().equals("success")) {
						adapter = new InvitePairAdapter(InvitePairActivity.this, resultBean.getData());
						
						lv_content.setAdapter(adapter);
						InvitePairActivity.this.resultBean = resultBean;
						// Toggles the no-results view, so a search with zero matches shows it and
						// a later non-empty search hides it again.
						if(resultBean.getData().size()==0){
							ll_search_null.setVisibility(View.VISIBLE);
						}else{
							ll_search_null.setVisibility(View.GONE);	
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("zyr~~exception", e.toString());
				}

				break;
			}

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_parent:
			closeInput();
			break;
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_search:
			String key = edt_search.getText().toString();
			// An empty key sends no request, but whitespace-only text is still posted.
			if(!key.equals("")){
				getPairList(key);	
			}
			break;

		}
	}

	/**
	 * Cancelling here stops a pending search once the screen is no longer visible.
	 */
	protected void onStop() {
		super.onStop();
		if (cancelable != null) {
			cancelable.cancel();
		}
	}

	/**
	 * Renders one search result per row from SearchPetsBean.Data items.
	 */
	class InvitePairAdapter extends MyBaseAdapter {

		public InvitePairAdapter(Context context, List list) {
			super(context, list);
		}

		@Override
		public int itemLayoutRes() {
			return R.layout.item_pairinvite_send;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent,
				ViewHolder holder) {
			ImageView iv_petHeadImage = (ImageView) holder.obtainView(convertView,
					R.id.iv_petHeadImage);
			ImageView iv_petSex = (ImageView) holder.obtainView(convertView, R.id.iv_petSex);
			TextView tv_petName = (TextView) holder.obtainView(convertView, R.id.tv_petName);
			TextView tv_petType = (TextView) holder.obtainView(convertView, R.id.tv_petType);
			SearchPetsBean.Data data = (SearchPetsBean.Data) getItem(position);
			// Absolute URLs load as given, while relative paths get Config.URL prefixed. Either
			// way the image is cropped to 61x61, with the default avatar as placeholder and on
			// error.
			if(data.getHeadPic().startsWith("http")){
				Picasso.with(mContext).load(data.getHeadPic()).resize(61, 61)
				.centerCrop().placeholder(R.drawable.wd_pet_touxiang)
				.error(R.drawable.wd_pet_touxiang).into(iv_petHeadImage);
			}else{
				Picasso.with(mContext).load(Config.URL+data.getHeadPic()).resize(61, 61)
				.centerCrop().placeholder(R.drawable.wd_pet_touxiang)
				.error(R.drawable.wd_pet_touxiang).into(iv_petHeadImage);
			}
			
			tv_petName.setText(data.getName());
			// A sex value of 1 shows the girl icon; every other value shows the boy icon.
			if (data.getSex() == 1) {
				iv_petSex.setImageResource(R.drawable.sex_girl);
			} else {
				iv_petSex.setImageResource(R.drawable.sex_boy);
			}
			tv_petType.setText(data.getClassName());
			return convertView;
		}

	}

}
