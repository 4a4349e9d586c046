/*
 * Shows the user's collected items in a pull-to-refresh list, twenty rows at a time, and lets the
 * user select rows and delete them. Loads and deletes go through postString with mHandler and a
 * request code. For replies with what equal to LOAD_LIST, the handler switches on arg1 to replace
 * the adapter, append a page, or reload after a delete, and for what -1 it shows the error text.
 * The field type records whether edit mode is on and is passed to the adapter, while each row's
 * decel flag marks it as selected.
 */
package com.elbevel.userCenter.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elbevel.adapter.HistroyInforAdapter;
import com.elbevel.application.MyApp;
import com.elbevel.base.BaseActivity;
import com.elbevel.bean.ZixunInformationListCollection;
import com.elbevel.config.Config;
import com.elbevel.pet.R;
import com.fenlerio.mytoast.ToastUtils;

import java.util.HashMap;

public class CollectionActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Also the what value the handler accepts for replies, besides being the arg1 code of a
	 * first-page load.
	 */
	public static final int LOAD_LIST=1;
	private static final int NEXT_LIST = 2;
	private ListView collectionList;
	private PullToRefreshListView pullListView;
	private HistroyInforAdapter collectionAdapter;
	private View delete,bottomView;
	/**
	 * True while edit mode is on; passed to the adapter through its constructor and setType.
	 */
	private boolean type = false;
	private Button cancle,selectAll,bottomDelete;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection);
		//初始化界面
		initView();
		loadCollectionList(0);
	}

	/**
	 * Requests 20 rows from offset; the reply replaces the whole adapter, which also drops rows
	 * marked for deletion.
	 */
	private void loadCollectionList(int offset) {
		HashMap<String ,String > map = new HashMap<>();
		map.put("offset",""+offset);
		map.put("userId",MyApp.getInstance().getUserId_2());
		map.put("limit","20");
		postString(Config.INFOR_COLLECTION_LIST_URL,map,mHandler,LOAD_LIST);
	}

	/**
	 * Same request as loadCollectionList, but tagged NEXT_LIST so the reply is appended to the
	 * current adapter.
	 */
	private void loadNextCollectionList(int offset) {
		HashMap<String ,String > map = new HashMap<>();
		map.put("offset",""+offset);
		map.put("userId",MyApp.getInstance().getUserId_2());
		map.put("limit","20");
		postString(Config.INFOR_COLLECTION_LIST_URL,map,mHandler,NEXT_LIST);
	}
	
	private void initView() {
		findViewById(R.id.collection_back).setOnClickListener(this);
		delete = findViewById(R.id.collection_delete);
		cancle = (Button) findViewById(R.id.collection_cancel);
		pullListView = (PullToRefreshListView) findViewById(R.id.collection_list_lv);
		collectionList = pullListView.getRefreshableView();
		// BOTH turns on pull-down refresh and pull-up load-more, handled by the listener below.
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		ILoadingLayout startLabels
				= pullListView.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");
		startLabels.setReleaseLabel("放开刷新...");
		ILoadingLayout endLabels
				= pullListView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多...");
		endLabels.setReleaseLabel("放开刷新...");

		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadCollectionList(0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// With no adapter no page has arrived yet, so the first page is requested instead.
				if (collectionAdapter == null) {
					loadCollectionList(0);
					return;
				}
				int count = collectionAdapter.getCount();
				// A multiple of 20 means the last page may have been full: 40 rows requests offset
				// 40, while 37 rows means a short last page and no request; 0 rows also passes and
				// asks for offset 0.
				if (count%20 == 0)
					loadNextCollectionList(count);
				else {
					// Runs on the UI thread 1000 ms later and sleeps there another second, so the
					// indicator closes and the toast shows about two seconds after the pull.
					pullListView.postDelayed(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							pullListView.onRefreshComplete();
							ToastUtils.disPlayShort(CollectionActivity.this,"暂无更多数据");
						}
					},1000);
				}
			}
		});
		cancle.setOnClickListener(this);
		delete.setOnClickListener(this);
		bottomView = findViewById(R.id.collection_bottom_button);
		selectAll = (Button) findViewById(R.id.collection_quanxuan);
		bottomDelete = (Button) findViewById(R.id.collection_shanchu);
		bottomDelete.setOnClickListener(this);
		selectAll.setOnClickListener(this);
		View emptyView = findViewById(R.id.search_null);
		// The search_null view stands in for the list whenever the adapter is empty.
		collectionList.setEmptyView(emptyView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.collection_back:
				finish();
				break;
			case R.id.collection_delete:
				//删除
				if (collectionAdapter == null)
					break;
				// Edit mode swaps the delete button for cancel and shows the bottom bar with
				// select-all and delete.
				delete.setVisibility(View.GONE);
				cancle.setVisibility(View.VISIBLE);
				bottomView.setVisibility(View.VISIBLE);
				type = true;
				collectionAdapter.setType(type);
				break;
			case R.id.collection_cancel:
				//取消
				cancle.setVisibility(View.GONE);
				delete.setVisibility(View.VISIBLE);
				type = false;
				collectionAdapter.setType(type);
				bottomView.setVisibility(View.GONE);
				// Clearing every row's decel flag keeps earlier selections out of a later delete.
				for (int i = 0; i < collectionAdapter.getCount(); i++) {
					collectionAdapter.getItem(i).setDecel(false);
				}
				break;
			case R.id.collection_quanxuan:
				for (int i = 0; i < collectionAdapter.getCount(); i++) {
					collectionAdapter.getItem(i).setDecel(true);
				}
				collectionAdapter.setType(type);
				break;
			case R.id.collection_shanchu:
				// Edit mode ends before the request; the list reloads from offset 0 when the
				// delete reply arrives.
				type = false;
				collectionAdapter.setType(type);
				bottomView.setVisibility(View.GONE);
				cancle.setVisibility(View.GONE);
				delete.setVisibility(View.VISIBLE);
				deleteCollection();
				break;

		}
	}

	private void deleteCollection() {
		showLD("正在删除，请稍后。。。");
		// Builds a comma-separated list of selected informationIds: selecting 5 and 9 gives "5,9,"
		// and the trailing comma is cut to leave "5,9".
		String ids = "";
		for (int i = 0; i < collectionAdapter.getCount(); i++) {
			ZixunInformationListCollection.RowsEntity item = collectionAdapter.getItem(i);
			if (item.isDecel())
				ids += item.getInformationId()+",";
		}
		// With nothing selected no request is sent and only the loading dialog is closed.
		if (ids.length()<1)
			cancelLD();
		else{
			ids = ids.substring(0,ids.length()-1);
			HashMap<String ,String > map= new HashMap<>();
			map.put("userId",MyApp.getInstance().getUserId_2());
			map.put("informationIds",ids);
			Log.i("chen", "deleteCollection: "+map.toString());
			this.postString(Config.INFOR_COLLECTION_DELETE,map,mHandler,DELETE_COLLECTION);
		}
	}
	private static final int DELETE_COLLECTION = 3;
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Called for every reply, so the refresh indicator closes after loads, deletes and
			// errors alike.
			pullListView.onRefreshComplete();
			switch (msg.what){
				case -1:
					// Closes the loading dialog in case the failure came from a delete.
					cancelLD();
					ToastUtils.disPlayShort(CollectionActivity.this,msg.obj.toString());
					break;
				case LOAD_LIST:
					switch (msg.arg1){
						case LOAD_LIST:
							ZixunInformationListCollection listCollection = new Gson().fromJson(msg.obj.toString(),ZixunInformationListCollection.class);
							collectionAdapter = new HistroyInforAdapter(CollectionActivity.this,listCollection.getRows(),type,mHandler);
							collectionList.setAdapter(collectionAdapter);
							break;
						case NEXT_LIST:
							ZixunInformationListCollection nextList = new Gson().fromJson(msg.obj.toString(), ZixunInformationListCollection.class);
							// addList appends the next page's rows to the adapter's existing data.
							collectionAdapter.addList(nextList);
							break;
						case DELETE_COLLECTION:
							cancelLD();
							loadCollectionList(0);
							break;
					}
					break;
			}
		}
	};

	@Override
	public void onBackPressed() {
		// While cancel is visible, back leaves edit mode through the cancel branch of onClick
		// instead of closing the screen.
		if (cancle.getVisibility() == View.VISIBLE)
			cancle.performClick();
		else
			super.onBackPressed();
	}
}
