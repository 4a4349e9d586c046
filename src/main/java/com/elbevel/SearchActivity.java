/*
 * Runs a search screen in one of two modes, forum posts or information items, picked by the "flag"
 * intent extra. A tap on search, or the keyboard's search key, stores the query, resets page and
 * calls loadData, which posts to the mode's URL. Its callback gets handler with code 1 or 2, so
 * handleMessage passes the parsed result to setListData or setListDataInfor. Those methods append
 * rows, store the server's total and rebuild the adapter. Pull-down reloads from offset 0, pull-up
 * asks for the next offset while rows remain, and onStop cancels the last request.
 */
package com.elbevel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elbevel.adapter.InfoListAdapter;
import com.elbevel.adapter.MyForumSearchListAdapter;
import com.elbevel.base.BaseActivity;
import com.elbevel.bean.ForumSearchList;
import com.elbevel.bean.InforBean;
import com.elbevel.config.Config;
import com.elbevel.forum.activity.ForumInforActivity;
import com.elbevel.information.activity.NewVideoActivity;
import com.elbevel.information.activity.NewsDetailActivity;
import com.elbevel.pet.R;
import com.fenlerio.logUtils.LogUtil;
import com.fenlerio.myxutils.XutilsBack;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Also receives InfoListAdapter's video-play callback, so tapping a player in an information row
 * opens the same detail screens as a row click.
 */
public class SearchActivity extends BaseActivity implements InfoListAdapter.IOnVideoPlay{
    private org.xutils.common.Callback.Cancelable cancelable;
    private ImageView back;
    private TextView search;
    private EditText editText;
    private ImageView anim;
    private PullToRefreshListView listView;
    /**
     * Read once in onCreate; each branching method compares it with "forum" and "infor", and any
     * other value matches neither branch.
     */
    private String flag;
    private MyForumSearchListAdapter adapter;
    /**联网加载得到的行数*/
    private int totle;
    /**界面显示的页码*/
    private int page;
    /**listview无数据时显示的提示内容*/
    private LinearLayout linearLayoutNull;
    /**
     * Replaced by a new adapter on every information response rather than updated in place.
     */
    private InfoListAdapter adapterInfor;
    /**
     * Created only on first use, either by the search click or by onTouchEvent.
     */
    private InputMethodManager manger;
    /**
     * Kept from the last search tap, so both pull directions repeat that query even if the text
     * field has changed since.
     */
    private String searchContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_search);
        init();

        // Read after init(); the listeners set there only consult flag once the user acts.
        flag = getIntent().getStringExtra("flag");

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                if ("forum".equals(flag)) {
                    intent.setClass(SearchActivity.this, ForumInforActivity.class);
                    // Position is offset by one because the pull-to-refresh header takes position
                    // 0 of the inner ListView, so list row 0 arrives as position 1.
                    intent.putExtra("informationId",""+list.get(position-1).getId());
                    intent.putExtra("author",list.get(position-1).getAuthorId());
                }else if ("infor".equals(flag)){
                    // An isVideo of 1 opens the video screen; every other value opens the news
                    // detail screen.
                    if (listInfor.get(position-1).getIsVideo() == 1) {
                        intent.setClass(SearchActivity.this, NewVideoActivity.class);
                    }else{
                        intent.setClass(SearchActivity.this, NewsDetailActivity.class);
                    }
                    intent.putExtra("informationId",""+listInfor.get(position-1).getId());
                }
                startActivity(intent);
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Both lists are cleared whatever the mode, and page returns to 0 so the next
                // response counts as the first page.
                list.clear();
                listInfor.clear();
                page = 0;
                loadData(0,0);
                // The message is queued rather than handled at once, so onRefreshComplete runs
                // after this callback returns and does not wait for the search response.
                Message message = new Message();
                message.what = 3;
                handler.sendMessage(message);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if ("forum".equals(flag)) {
                    // Offset is page*20. After one response page is 1 and the offset is 20; with
                    // totle 45 and 40 rows loaded it asks from 40; once 45 are loaded it only
                    // shows the toast.
                    if (totle > list.size()) {
                        loadData(page*20,0);
                    }else{
                        Toast.makeText(SearchActivity.this,"没有更多数据了",Toast.LENGTH_SHORT).show();
                    }
                }else if ("infor".equals(flag)){
                    if (totle>listInfor.size()) {
                        loadData(page*20, 0);
                    }else{
                        Toast.makeText(SearchActivity.this,"没有更多数据了",Toast.LENGTH_SHORT).show();
                    }
                }

                Message message = new Message();
                message.what = 3;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Sends a search request for the current mode. Offset and limit are sent only when above 0, so
     * loadData(0,0) leaves both to the server. The mode's list is cleared before a request from offset 0.
     */
    private void loadData(int offset,int limit) {
        if ("forum".equals(flag)) {
            if (offset == 0) {
                list.clear();
            }
            RequestParams params = new RequestParams(Config.FORUM_SEARCH_URL);
            params.addBodyParameter("searchKey", searchContent);
            if (offset>0) {
                params.addBodyParameter("offset", ""+offset);
            }
            if (limit>0) {
                params.addBodyParameter("limit", ""+limit);
            }
            // Code 1 here matches case 1 in handleMessage; the Cancelable is kept so onStop can
            // stop this request.
            cancelable = x.http().post(params, new XutilsBack(new ForumSearchList(), handler, 1, anim, SearchActivity.this));
        }else if ("infor".equals(flag)){
            if (offset == 0) {
                listInfor.clear();
            }
            RequestParams params = new RequestParams(Config.SEARCH_URL);
                // The information endpoint takes the query under "search", while the forum
                // endpoint uses "searchKey".
                params.addBodyParameter("search", searchContent);
            if (offset>0) {
                params.addBodyParameter("offset", ""+offset);
            }
            if (limit>0) {
                params.addBodyParameter("limit", ""+limit);
            }
            // Code 2 matches case 2 in handleMessage, which casts the result to InforBean.
            cancelable = x.http().post(params, new XutilsBack(new InforBean(), handler, 2, anim, SearchActivity.this));
        }
    }

    /**
     * Forum rows backing the forum adapter; the item click indexes into it with position-1.
     */
    private List<ForumSearchList.PostsBean> list = new ArrayList<>();
    /**
     * Information rows; both the item click and setOnVideoPlay index into it.
     */
    private List<InforBean.Rows> listInfor = new ArrayList<>();
    /**
     * Created while the activity is constructed, so messages run on the main thread where views
     * may be touched. Codes: 1 forum result, 2 information result, 3 end of the refresh animation.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    setListData((ForumSearchList) msg.obj);
                }
                break;
                case 2: {
                    setListDataInfor((InforBean) msg.obj);
                }break;
                case 3: {
                    listView.onRefreshComplete();
                }
                break;
            }
        }
    };
    /**
     * 数据适配
     */
    private void setListData(ForumSearchList fsl) {
        LogUtil.logWrite("tag111", fsl.toString());
        // Clears only when page is still 0, so a fresh search or pull-down replaces the rows
        // instead of appending to them.
        if (page == 0) {
            list.clear();
        }
        // Counts responses since the last reset; pull-up turns this into its offset.
        page++;
        if (fsl != null) {
            totle = fsl.getCount();
            // A total of 0 shows the empty-state view and sets an empty adapter, so earlier
            // results disappear.
            if (totle == 0) {
                linearLayoutNull.setVisibility(View.VISIBLE);
                Toast.makeText(SearchActivity.this,"没有查询到相关数据",Toast.LENGTH_SHORT).show();
                list.clear();
                adapter = new MyForumSearchListAdapter(list, this, R.layout.forum_listview_layout);
                listView.setAdapter(adapter);
            }else{
                // New rows go at the end, then a fresh adapter over the whole list is set.
                list.addAll(list.size(),fsl.getPosts());
                adapter = new MyForumSearchListAdapter(list, this, R.layout.forum_listview_layout);
                linearLayoutNull.setVisibility(View.INVISIBLE);
                listView.setAdapter(adapter);
            }
        }
    }

    /**
     * Unlike setListData, it does not clear on page 0; it relies on loadData clearing listInfor
     * before a request from offset 0.
     */
    private void setListDataInfor(InforBean inforBean) {
        page++;
        // Stored so pull-up can compare it with listInfor.size() to decide whether more rows
        // exist.
        totle = inforBean.getTotal();
        if (totle == 0) {
            linearLayoutNull.setVisibility(View.VISIBLE);
            Toast.makeText(SearchActivity.this,"没有查询到相关数据",Toast.LENGTH_SHORT).show();
            listInfor.clear();
            adapterInfor = new InfoListAdapter(this, listInfor);
            listView.setAdapter(adapterInfor);
        }else{
            listInfor.addAll(listInfor.size(),inforBean.getRows());
            adapterInfor = new InfoListAdapter(this, listInfor);
            linearLayoutNull.setVisibility(View.INVISIBLE);
            listView.setAdapter(adapterInfor);
        }
    }

    private void init() {
        back = (ImageView) findViewById(R.id.search_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        search = (TextView) findViewById(R.id.search_search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // peekDecorView returns null if the window's decor has not been created yet, and
                // then the keyboard step is skipped.
                View view = getWindow().peekDecorView();
                if (view != null) {
                    //隐藏输入法
                    manger = (InputMethodManager)      getSystemService(Context.INPUT_METHOD_SERVICE);
                    manger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                // Reset even when the query is empty and no request follows.
                page = 0;
                searchContent = editText.getText().toString();
                if (TextUtils.isEmpty(searchContent)) {
                    Toast.makeText(SearchActivity.this,"请输入搜索内容!",Toast.LENGTH_SHORT).show();
                }else{
                    // Offset 0 makes loadData clear the current mode's list first.
                    loadData(0,0);
                }
            }
        });
        anim = (ImageView) findViewById(R.id.search_anim);
        anim.setVisibility(View.INVISIBLE);
        listView = (PullToRefreshListView) findViewById(R.id.search_lv);
        linearLayoutNull = (LinearLayout) findViewById(R.id.search_null);
        linearLayoutNull.setVisibility(View.INVISIBLE);

        // BOTH enables pull-down and pull-up, which feed the two OnRefreshListener2 callbacks set
        // in onCreate.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout startLabels = listView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setReleaseLabel("放开刷新..."); // 下拉达到一定距离时，显示的提示
        ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉刷新...");// 刚上拉时，显示的提示
        endLabels.setReleaseLabel("放开刷新..."); // 上拉达到一定距离时，显示的提示
        editText = (EditText) findViewById(R.id.search_et);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //输入法搜索键触发搜索
                if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                    // Goes through the search button's click path, so the keyboard search key
                    // behaves exactly like tapping search.
                    search.callOnClick();
                }

                // Returning false leaves the event unconsumed, so default editor handling still
                // runs.
                return false;
            }
        });

        // Opens the keyboard on the search field as soon as the screen is shown.
        showSoftInputFromWindow(this, editText);
    }

    //强制显示输入法
    public static void showSoftInputFromWindow(Activity activity, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // ALWAYS_VISIBLE asks the window to show the soft keyboard whenever it gains focus.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    //触发监听  关闭输入法
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The activity receives only touches that no view consumed, so tapping empty space closes
        // the keyboard.
        if (manger == null) {
            manger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        View focus = getCurrentFocus();
        if (focus == null) {
            return super.onTouchEvent(event);
        }
       // When a view has focus, the result of the hide call is returned and super is not called.
       return manger.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only the most recent request is tracked, because each loadData call overwrites
        // cancelable.
        if (cancelable != null) {
            cancelable.cancel();
        }
    }

    @Override
    public void setOnVideoPlay(JCVideoPlayerStandard player, int position) {
        InforBean.Rows rows = listInfor.get(position);
        if (rows.getIsVideo() == 1){
            Intent intent = new Intent(SearchActivity.this, NewVideoActivity.class);
            intent.putExtra("informationId", "" + rows.getId());
            startActivity(intent);
        } else {
            Intent intent = new Intent(SearchActivity.this, NewsDetailActivity.class);
            intent.putExtra("informationId",""+rows.getId());
            startActivity(intent);
        }


    }

}
