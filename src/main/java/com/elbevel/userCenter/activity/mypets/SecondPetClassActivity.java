/*
 * Loads pet categories through a chain of POST requests whose replies all reach one Handler, told
 * apart by the tag in arg1. Tag 513 fetches the top-level list, and the id of its first entry is
 * sent as parentId for 514, whose reply fills the list of second-level classes. A tap on a
 * second-level row requests its children with 515. If any children come back, ThreePetNameActivity
 * is opened with them under request 24; otherwise the tapped name goes back to the caller with
 * result code 22. A 24 result from that screen is also forwarded with result code 22.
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

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.elbevel.base.BaseActivity;
import com.elbevel.config.Config;
import com.elbevel.pet.R;
import com.elbevel.userCenter.adapter.PetclassAdapter;
import com.elbevel.userCenter.result.Classes;
import com.elbevel.userCenter.result.PetOneName;
import com.fenlerio.mynetwork.NetWorkUtils;
import com.fenlerio.mytoast.ToastUtils;
import com.fenlerio.utils.HttpUtils;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**宠物的二级分类
 * 
 * 
 */
public class SecondPetClassActivity extends BaseActivity implements
		View.OnClickListener {
	private View tv_back;
	private ListView lv_petclass;
	private List<Classes> pets;
	private List<Classes> secondpets;
	private Classes petclass;
	private PetclassAdapter petclassAdapter;
	private TextView tv_title;
	private List<Classes> secondpet;
	private Classes second_petclass;
	private String secondtitle;
	private boolean has;
	private ArrayList<Classes> thress_pets;
	private Classes three_petclass;

	/**
	 * what -1 marks a failed request and shows a toast that depends on connectivity; what 1
	 * carries the response body as a String in obj, with the request tag in arg1.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -1:
				cancelLD();
				if (NetWorkUtils.isNetworkConnect(SecondPetClassActivity.this)) {
					ToastUtils.disPlayShort(SecondPetClassActivity.this, "服务器异常");
				} else {
					ToastUtils.disPlayShort(SecondPetClassActivity.this,
							"请检查网络连接");
				}
				break;
			case 1:
				String tag = (String) msg.obj;
				Log.i("tag", tag);
				switch (msg.arg1) {
				case 513:
					Gson gson = new Gson();
					PetOneName petname = null;
					try {
						petname = gson.fromJson(tag,PetOneName.class);
					} catch (JsonParseException e) {
						e.printStackTrace();
					}
					// A parse failure leaves petname null, so a bad reply or an empty list ends in
					// the server error toast instead of a chained request. Only the first
					// top-level entry is ever expanded on this screen.
					pets = petname == null ? null : petname.getList();
					if (pets == null || pets.isEmpty()) {
						cancelLD();
						ToastUtils.disPlayShort(SecondPetClassActivity.this, "服务器异常");
						break;
					}
					petclass=pets.get(0);
					getsecondpetname(petclass);
					break;
				case 514:
					cancelLD();
					// Each element must have string fields "id" and "name"; a missing key throws
					// JSONException, which leaves the rest of the list unbuilt and nothing shown.
					secondpet = new ArrayList<Classes>();
					try {
						JSONArray array = new JSONArray(tag);
						for (int i = 0; i < array.length(); i++) {
							Classes claname = new Classes();
							JSONObject object = array.getJSONObject(i);
							claname.setId(object.getString("id"));
							claname.setName((object.getString("name")));
							secondpet.add(claname);
						}
						showpetname(secondpet);
					} catch (JSONException e) {
						cancelLD();
						e.printStackTrace();
					}
					break;
				case 515:
					// The loading dialog stays up until the whole array has parsed, so that on
					// success it is closed right before startToActivity navigates away.
					thress_pets = new ArrayList<Classes>();
					try {
						JSONArray array = new JSONArray(tag);
						for (int i = 0; i < array.length(); i++) {
							Classes claname = new Classes();
							JSONObject object = array.getJSONObject(i);
							claname.setId(object.getString("id"));
							claname.setName((object.getString("name")));
							thress_pets.add(claname);
						}
						cancelLD();
						startToActivity();
					} catch (JSONException e) {
						cancelLD();
						ToastUtils.disPlayShort(SecondPetClassActivity.this, "服务器异常");
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
				break;

			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//沉浸式代码
		if (Build.VERSION.SDK_INT >= 19) {
			 getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_second_pet_class);
		// The activity adds itself to the static contexts list held by AddpetActivity.
		AddpetActivity.contexts.add(this);
		setView();
		getdata();
	}

	/**
	 * The top-level request posts one form field whose key and value are both empty strings. Its
	 * loading dialog stays open through the chained 514 request and is closed in that case.
	 */
	private void getdata() {
		showLD(getResources().getString(R.string.showLD));
		String path=Config.PET_ONE_NAME;
		Map<String,String> params=new HashMap<String,String>();
		params.put("", "");
		FormEncodingBuilder builder=new FormEncodingBuilder();
		for (Map.Entry<String, String> entity : params.entrySet()) {
			builder.add(entity.getKey(), entity.getValue());
		}
		final Request request=new Request.Builder().url(path).post(builder.build()).build();
		HttpUtils.post(handler, request, 513);
	}
	/**
	 * No loading dialog is shown here because the one from getdata is still visible.
	 */
	private void getsecondpetname(Classes petclass){
		String path=Config.PET_TWO_NAME;
		Map<String,String> params=new HashMap<String,String>();
		params.put("parentId", petclass.getId());
		FormEncodingBuilder builder=new FormEncodingBuilder();
		for (Map.Entry<String, String> entity : params.entrySet()) {
			builder.add(entity.getKey(), entity.getValue());
		}
		final Request request=new Request.Builder().url(path).post(builder.build()).build();
		HttpUtils.post(handler, request, 514);
	}
	private void showpetname(List<Classes> secondpet){
		Log.i("tag", secondpet.toString());
		// The title comes from petclass, the top-level entry picked in case 513, not from the list
		// being shown.
		tv_title.setText(petclass.getName());
		if(petclassAdapter==null){
			petclassAdapter=new PetclassAdapter(this, secondpet, true);
			lv_petclass.setAdapter(petclassAdapter);
		}else{
			petclassAdapter.notifyDataSetChanged();
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a reply with both codes equal to 24 is forwarded, copying "petclass" and "classid"
		// unchanged; any other outcome leaves this screen open.
		if (24 == requestCode && 24 == resultCode) {
			Bundle bundle = data.getExtras();
			String secondClass = bundle.getString("petclass");
			String classid=bundle.getString("classid");
			Log.i("tag", secondClass);
			Intent i = new Intent();
			i.putExtra("petclass", secondClass);
			i.putExtra("classid", classid);
			this.setResult(22, i);
			finish();
		}

	}
	/**
	 * Runs only after case 515 has parsed; second_petclass is the row tapped before that request.
	 * When no third level exists, only "petclass" is returned, with no "classid" extra.
	 */
	private void startToActivity(){
			
			if (thress_pets.size() >= 1) {
				Intent i = new Intent(SecondPetClassActivity.this,
						ThreePetNameActivity.class);
				i.putExtra("petname", second_petclass.getName());
				i.putExtra("thress_pets", thress_pets);
				startActivityForResult(i, 24);
			} else {
				Intent i = new Intent();
				i.putExtra("petclass", second_petclass.getName());
				this.setResult(22, i);
				finish();
			}
	
	}

	
	private void setView() {
		tv_back = findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		lv_petclass = (ListView) findViewById(R.id.lv_petclass);
		lv_petclass.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					// The position indexes secondpet, the same list handed to the adapter in
					// showpetname.
					second_petclass = secondpet.get(position);
					getthreepetclass(second_petclass);	 
				
			}

		});
	}

	private void getthreepetclass(final Classes petclass) {
		// This dialog is shown with empty text and is closed by case 515.
		showLD("");
		String path=Config.PET_THREE_NAME;
		Map<String,String> params=new HashMap<String,String>();
		params.put("parentId", petclass.getId());
		FormEncodingBuilder builder=new FormEncodingBuilder();
		for (Map.Entry<String, String> entity : params.entrySet()) {
			builder.add(entity.getKey(), entity.getValue());
		}
		final Request request=new Request.Builder().url(path).post(builder.build()).build();
		HttpUtils.post(handler, request, 515);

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

	
}
