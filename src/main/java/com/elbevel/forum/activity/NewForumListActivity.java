/*
 * Shows the post list of one forum board. The launching Intent's category picks the board: theme,
 * pet, or any other value treated as a city named by titleName. Three tabs filter newest, featured
 * and ordinary posts. loadData and Loading post the same paging request through postString, tagged
 * 531 and 3. mHandler routes the replies: 531 rebuilds the list and records the board in a stored
 * visit history, while 3 appends one more page. Tab switches, pull-to-refresh and returns from the
 * post editor or a post's detail screen reset offset and clear forumList before reloading. A star
 * button adds or removes the board from the user's collection over xUtils HTTP, and its state is
 * queried again in every onResume.
 */
package com.elbevel.forum.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elbevel.NewLoginActivity;
import com.elbevel.adapter.MyForumListAdapter;
import com.elbevel.application.MyApp;
import com.elbevel.base.BaseActivity;
import com.elbevel.base.BaseSwipeRefreshLayout;
import com.elbevel.bean.Forum;
import com.elbevel.bean.ForumList;
import com.elbevel.bean.IsTure;
import com.elbevel.config.Config;
import com.elbevel.pet.R;
import com.elbevel.shop.activity.PurchasePetsActivity;
import com.fenlerio.mynetwork.NetWorkUtils;
import com.fenlerio.mysharepre.SharePreUtils;
import com.fenlerio.mytoast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Implements both listener interfaces itself, so the tab labels, star, post and mall buttons share
 * onClick and list rows reach onItemClick.
 */
public class NewForumListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Board title from the Intent. It is shown as the screen title and sent as cityName for city
     * boards and for the collection check.
     */
    private String titleName = "";
    /**
     * A value of "city" switches the request filter from classId to cityName, and "pet" reveals
     * the mall button.
     */
    private String category = "";
    private String classId = "";
    /**
     * totle shows the board's total post count, taken from the first-page reply.
     */
    private TextView back, titleTv, newTv, jingTv, norTv, totle;
    private ImageButton forum_list_collection, imageButton;
    /**
     * True once the server reports this board as collected. postCollection reads it to choose
     * between the remove and add requests.
     */
    private boolean colletionFlag;
    private LinearLayout font, fengexian, linearLayoutNull;
    /**
     * Index (0 to 2) of the highlighted tab, used as a child index in both font and fengexian.
     */
    private int prePosition = 0;
    private ImageView anim;
    private ListView listView;
    private MyForumListAdapter adapter;
    private List<ForumList.PostEntity> forumList = new ArrayList<>();
    private ForumList forum;
    /**
     * Server filter for the active tab: 2 for newest (tab 0), 1 for featured (tab 1), 0 for
     * ordinary (tab 2).
     */
    private int status = 2;
    /**
     * Paging start sent with each request. It is set to the adapter's row count after every reply
     * and reset to 0 before a reload from the top.
     */
    private int offset = 0;
    /**
     * Key of the last tapped tab ("new", "jing" or "nor"). onActivityResult reloads after a detail
     * screen only when it is "nor".
     */
    private String click = "new";
    private BaseSwipeRefreshLayout bs_refresh;
    private boolean isNet;
    private AlertDialog dialog;
    private String cityName;
    /**
     * City name sent with collection add and remove. It equals titleName for boards outside theme
     * and pet, and is empty for those two.
     */
    private String cCityName;
    private BDLocation location;
    /**
     * Page size used by setListData when positioning the list after a rebuild.
     */
    private int num = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		/*透明状态栏*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_newforum_list);
        Intent intent = getIntent();
        titleName = intent.getStringExtra("titleName");
        category = intent.getStringExtra("category");
        // Any category other than theme or pet is handled as a city board: the title doubles as
        // the city name and classId is fixed to "0".
        switch (category) {
            default:
                cityName = intent.getStringExtra("titleName");
                classId = "0";
                cCityName = cityName;
                break;
            case "theme":
                classId = intent.getStringExtra("classId");
                cCityName = "";
                break;
            case "pet":
                classId = intent.getStringExtra("classId");
                cCityName = "";
                break;
        }
        // init has to run first, because the reply that loadData triggers fills listView, totle
        // and bs_refresh, which init looks up.
        init();
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-queried each time the screen returns to the foreground, for instance after the user
        // logs in from the dialog opened by the star button.
        checkCollection();
    }

    /**
     * Paints the tab and separator at position orange and the previous ones grey, then stores
     * position. The grey step runs second, so if position equals prePosition the tab ends up grey;
     * the tab handlers in onClick only call this when the tab changes.
     */
    private void changeStyle(int position) {
        ((TextView) font.getChildAt(position)).setTextColor(Color.rgb(255, 103, 2));
        ((TextView) font.getChildAt(prePosition)).setTextColor(Color.rgb(100, 100, 100));
        fengexian.getChildAt(position).setBackgroundColor(Color.rgb(255, 103, 2));
        fengexian.getChildAt(prePosition).setBackgroundColor(Color.parseColor("#DEDEDE"));
        prePosition = position;
    }

    //初始化视图
    private void init() {
        anim = (ImageView) findViewById(R.id.forum_list_anim);
        anim.setVisibility(View.INVISIBLE);
        titleTv = (TextView) findViewById(R.id.forum_list_title);
        titleTv.setText(titleName + "论坛");
        View forumToMall = findViewById(R.id.forum_to_mall);  // 进入宠物商城
        if (category.equals("pet")) {
            forumToMall.setVisibility(View.VISIBLE);
            forumToMall.setOnClickListener(this);
        } else {
            forumToMall.setVisibility(View.GONE);
        }
        font = (LinearLayout) findViewById(R.id.forum_list_font);
        fengexian = (LinearLayout) findViewById(R.id.forum_list_fengexian);
        bs_refresh = (BaseSwipeRefreshLayout) findViewById(R.id.bs_refresh);
        listView = (ListView) findViewById(R.id.forum_list_lv);
        // The star starts empty and unflagged until checkCollection reports that the board is
        // already collected.
        colletionFlag = false;
        forum_list_collection = (ImageButton) findViewById(R.id.forum_list_collection);  // 收藏
        forum_list_collection.setImageResource(R.drawable.zixun_btn_star);
        forum_list_collection.setOnClickListener(this);
        linearLayoutNull = (LinearLayout) findViewById(R.id.forum_list_null);
        linearLayoutNull.setVisibility(View.INVISIBLE);
        // The first three children of font are taken as the newest, featured and ordinary tabs,
        // matching changeStyle positions 0, 1 and 2.
        newTv = (TextView) font.getChildAt(0);
        newTv.setOnClickListener(this);
        jingTv = (TextView) font.getChildAt(1);
        jingTv.setOnClickListener(this);
        norTv = (TextView) font.getChildAt(2);
        norTv.setOnClickListener(this);
        totle = (TextView) findViewById(R.id.forum_list_totle);
        imageButton = (ImageButton) findViewById(R.id.forum_list_fatie);
        imageButton.setOnClickListener(this);
        back = (TextView) findViewById(R.id.forum_list_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        /**
         *
         * 刷新和上拉加载
         */
        bs_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the list and zeroing offset makes loadData fetch page one, and
                // setListData then rebuilds the adapter from scratch.
                bs_refresh.setRefreshing(true);
                forumList.clear();
                offset = 0;
                loadData();
            }
        });
        bs_refresh.setOnLoadListener(new BaseSwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // offset equals the number of loaded rows, so a multiple of 20 means the last page
                // came back full and more may exist. With 40 rows, 40 % 20 is 0, so the request
                // starts at 40. With 35 rows, 35 % 20 is 15, so the "no more data" toast is shown
                // instead.
                if (offset % 20 == 0) {
                    Loading();
                    bs_refresh.setLoading(true);
                } else {
                    ToastUtils.disPlayShortCenter(NewForumListActivity.this, "没有更多数据了");
                }
            }
        });
    }

    /**
     * Builds the same parameters as loadData but tags the request 3, so mHandler appends the reply
     * to the current adapter rather than rebuilding it. It asks for 20 posts starting at offset.
     */
    private void Loading() {
        showLD(getResources().getString(R.string.showLD));
        Map<String, String> param = new HashMap<>();
        param.put("category", category);
        param.put("status", status + "");
        // City boards are filtered by city name, all others by classId.
        if ("city".equals(category)) {
            param.put("cityName", titleName);
        } else {
            param.put("classId", classId);
        }
        param.put("offset", offset + "");
        param.put("limit", "20");
        postString(Config.FORUM_TIE_LIST_URL, param, mHandler, 3);
    }

    /**
     * Records the board in the visit history, then rebuilds the list from a first-page reply.
     */
    private void setListData(ForumList forum) {
        List<Forum.RowsBean> visitHistory = new ArrayList<>();
        // The history is stored as a JSON list of Forum.RowsBean under the key visitHistory. An
        // empty string means nothing has been saved yet.
        String json = (String) SharePreUtils.getData(NewForumListActivity.this, "visitHistory", "");
        if (!json.equals("")) {
            visitHistory = new Gson().fromJson(json, new TypeToken<List<Forum.RowsBean>>() {
            }.getType());
        }
        Forum.RowsBean rowsBean = new Forum.RowsBean();
        rowsBean.setCategory(category);
        rowsBean.setClassId(classId);
        rowsBean.setTitle(titleName);
        rowsBean.setClassPic(forum.getIconUrl());
        // An entry with this board's title is taken out before the board is appended, so the most
        // recent visit sits at the end of the list instead of appearing twice.
        for (int i = 0; i < visitHistory.size(); i++) {
            if (visitHistory.get(i).getTitle().equals(rowsBean.getTitle())) {
                visitHistory.remove(i);
            }
        }
        visitHistory.add(rowsBean);
        String toJson = new Gson().toJson(visitHistory);
        SharePreUtils.setData(NewForumListActivity.this, "visitHistory", toJson);
        totle.setText("共" + forum.getCount() + "帖");
        // New posts are added to forumList and a fresh adapter is built over the whole list.
        // offset then becomes the row count, so the next Loading continues after the last row.
        forumList.addAll(forum.getPost());
        adapter = new MyForumListAdapter(forumList, NewForumListActivity.this, R.layout.forum_listview_layout);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(NewForumListActivity.this);
        offset = adapter.getCount();
        // When isrefresh is set, the scroll step is skipped once and the flag is consumed.
        // Otherwise, if the list holds more than num rows, the selection jumps to size minus num;
        // for example, 45 rows selects row 25.
        if (isrefresh) {
           isrefresh = false;
        } else if (forumList.size() > num) {
            listView.setSelection(forumList.size() - num);
        }
    }

    /**
     * Only messages with what equal to 1 are handled. arg1 selects the branch: -1 is a failure
     * with its error text in obj, 3 is a further page, and 531 is a first page. In the 3 and 531
     * branches, obj holds the response body.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int result = msg.what;
            switch (result) {
                case 1:  {
                    cancelLD();
                    String res = (String) msg.obj;
                    switch (msg.arg1) {
                        case -1:
                            cancelLD();
                            String res_error = (String) msg.obj;
                            // When the device is connected, the error text is compared with two
                            // SocketTimeoutException forms to show a timeout toast, and anything
                            // else shows a server-error toast. With no connection, a
                            // check-your-network toast is shown.
                            if (NetWorkUtils.isNetworkConnect(NewForumListActivity.this)) {
                                if (res_error.equals("java.net.SocketTimeoutException: timeout") || res_error.equals("java.net.SocketTimeoutException")) {
                                    ToastUtils.disPlayShort(NewForumListActivity.this, "连接超时");
                                } else {
                                    ToastUtils.disPlayShort(NewForumListActivity.this, "服务器异常");
                                }
                            } else {
                                ToastUtils.disPlayShort(NewForumListActivity.this, "请检查网络连接");
                            }
                            break;
                        case 3: // 上拉加载
                            // The load-more indicator is stopped before parsing, so it clears even
                            // when the flag is not success or parsing throws.
                            bs_refresh.setLoading(false);
                            try {
                                JSONObject json = new JSONObject(res);
                                // The flag field is checked first. On success the body is parsed
                                // into ForumList; otherwise the server's message is shown as a
                                // toast.
                                if (json.getString("flag").equals("success")) {
                                    forum = new Gson().fromJson(res, ForumList.class);
                                    // This relies on the adapter created by an earlier 531 reply.
                                    // The page is appended and offset is advanced to the new row
                                    // count.
                                    adapter.addList(forum.getPost());
                                    offset = adapter.getCount();
                                } else {
                                    ToastUtils.disPlayShortCenter(NewForumListActivity.this, json.getString("message"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        case 531:
                            // The pull-to-refresh spinner is stopped before parsing, for the same
                            // reason as the load-more branch.
                            bs_refresh.setRefreshing(false);
                            try {
                                JSONObject json = new JSONObject(res);
                                if (json.getString("flag").equals("success")) {
                                    forum = new Gson().fromJson(res, ForumList.class);
                                    setListData(forum);
                                } else {
                                    ToastUtils.disPlayShortCenter(NewForumListActivity.this, json.getString("message"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }
                break;
            }
        }
    };
    /**
     * Set when a post's detail screen returns (request 1000). It is consumed by the next
     * setListData, or cleared when the ordinary tab is tapped.
     */
    private boolean isrefresh = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forum_list_collection:   //收藏
                // A null user id means nobody is logged in, so a dialog offers to open the login
                // screen.
                if (MyApp.getInstance().getUserId_2() != null) {
                    postCollection();
                } else {
                    LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.alertdialog_layout, null);
                    dialog = new AlertDialog.Builder(this).setView(view).create();
                    dialog.setView(view, 0, 0, 0, 0); //消除对话框边框
                    TextView textView = (TextView) view.findViewById(R.id.alert_text);
                    textView.setText("尚未登录，是否去登录");
                    TextView button = (TextView) view.findViewById(R.id.alert_button);
                    dialog.show();
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(NewForumListActivity.this, NewLoginActivity.class));
                            dialog.dismiss();
                        }
                    });
                }
                break;
            case R.id.forum_list_font_new:
                click = "new";
                // Only a change of tab reloads: it highlights the tab, sets its status, zeroes
                // offset, clears the posts and detaches row clicks until setListData attaches them
                // again. Tapping the active tab only updates click.
                if (prePosition != 0) {
                    changeStyle(0);
                    status = 2;
                    isNet = false;
                    offset = 0;
                    listView.setOnItemClickListener(null);
                    forumList.clear();
                    loadData();
                }
                break;
            case R.id.forum_list_font_jing:
                click = "jing";
                if (1 != prePosition) {
                    changeStyle(1);
                    status = 1;
                    isNet = false;
                    offset = 0;
                    forumList.clear();
                    listView.setOnItemClickListener(null);
                    loadData();
                }
                break;
            case R.id.forum_list_font_nor:   //普通帖
                // Any pending isrefresh is dropped, so the next rebuild may apply its usual scroll
                // positioning.
                if (isrefresh) {
                    isrefresh = false;
                }
                click = "nor";
                if (2 != prePosition) {
                    changeStyle(2);
                    status = 0;
                    isNet = false;
                    offset = 0;
                    forumList.clear();
                    listView.setOnItemClickListener(null);
                    loadData();
                }
                break;
            case R.id.forum_to_mall:   //进入宠物商城
                Intent petIntent = new Intent(this, PurchasePetsActivity.class);
                // classId must hold a decimal integer here, because Integer.parseInt throws
                // NumberFormatException otherwise.
                petIntent.putExtra("classId", Integer.parseInt(classId));
                petIntent.putExtra("titleName", titleName);
                startActivity(petIntent);
                break;
            case R.id.forum_list_fatie:  //发帖
                // Without a user id the editor is not opened and checkLogin is called instead.
                if (MyApp.getInstance().getUserId_2() == null) {
                    checkLogin();
                } else {
                    Intent intent = new Intent(this, NewForumCreateActivity.class);
                    // City boards send the city name and an empty classId, while other boards send
                    // an empty city and their classId. Request code 10 is matched in
                    // onActivityResult.
                    if ("city".equals(category)) {
                        intent.putExtra("city", titleName);
                        intent.putExtra("classId", "");
                    } else {
                        intent.putExtra("city", "");
                        intent.putExtra("classId", classId);
                    }
                    intent.putExtra("id", ""); //判断是新建还是编辑
                    intent.putExtra("contentInfo", ""); //判断是新建还是编辑
                    startActivityForResult(intent, 10);
                }
                break;
        }
    }

    /**
     * Runs only when a user is logged in. It sends titleName as cityName along with category,
     * classId and the user id. Only a success flag together with the message "true" fills the star
     * and sets colletionFlag; this method never clears the flag, and errors leave the star as it
     * was.
     */
    private void checkCollection() {
        if (MyApp.getInstance().getUserId_2() != null) {
            String url = Config.FORUM_CHECK_COLLECTION;
            RequestParams params = new RequestParams(url);
            params.addBodyParameter("cityName", titleName);
            params.addBodyParameter("category", category);
            params.addBodyParameter("classId", classId);
            params.addBodyParameter("userId", MyApp.getInstance().getUserId_2());
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    IsTure istrue = new Gson().fromJson(s, IsTure.class);
                    if (istrue.getFlag().equals("success")) {
                        if (istrue.getMessage().equals("true")) {
                            forum_list_collection.setImageResource(R.drawable.zixun_btn_star2);
                            colletionFlag = true;
                        }
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {

                }

                @Override
                public void onCancelled(CancelledException e) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

    /**
     * Toggles the collection. When colletionFlag is set it posts to the remove URL, otherwise to
     * the add URL; both send the user id under Config.USERNAME with cCityName, category and
     * classId. A success reply flips the star image and the flag, any other flag shows a failure
     * toast, and network errors pass silently.
     */
    private void postCollection() {
        if (colletionFlag) {
            String url = Config.FORUM_REMOVE_COLLECTION_URL;
            RequestParams params = new RequestParams(url);
            params.addBodyParameter(Config.USERNAME, MyApp.getInstance().getUserId_2());
            params.addBodyParameter("cityName", cCityName);
            params.addBodyParameter("category", category);
            params.addBodyParameter("classId", classId);
            x.http().post(params, new Callback.CacheCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    IsTure isTure = new Gson().fromJson(s, IsTure.class);
                    if (isTure.getFlag().equals("success")) {
                        ToastUtils.disPlayShort(NewForumListActivity.this, "取消收藏");
                        forum_list_collection.setImageResource(R.drawable.zixun_btn_star);
                        colletionFlag = false;
                    } else {
                        ToastUtils.disPlayShort(NewForumListActivity.this, "取消收藏失败");
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {

                }

                @Override
                public void onCancelled(CancelledException e) {

                }

                @Override
                public void onFinished() {

                }

                @Override
                public boolean onCache(String s) {
                    return false;
                }
            });
        } else {
            String url = Config.FORUM_INFOR_COLLECTION_URL;
            RequestParams params = new RequestParams(url);
            params.addBodyParameter(Config.USERNAME, MyApp.getInstance().getUserId_2());
            params.addBodyParameter("cityName", cCityName);
            params.addBodyParameter("category", category);
            params.addBodyParameter("classId", classId);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    Log.i("NewForumList", "onSuccess: " + s);
                    IsTure isTure = new Gson().fromJson(s, IsTure.class);
                    if (isTure.getFlag().equals("success")) {
                        ToastUtils.disPlayShort(NewForumListActivity.this, "收藏成功");
                        forum_list_collection.setImageResource(R.drawable.zixun_btn_star2);
                        colletionFlag = true;
                    } else {
                        ToastUtils.disPlayShort(NewForumListActivity.this, "收藏失败");
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {

                }

                @Override
                public void onCancelled(CancelledException e) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

    /**
     * Request 10 comes from the post editor: result 10 switches to the newest tab and reloads page
     * one. Request 1000 comes from a detail screen: the ordinary tab is reloaded only on RESULT_OK
     * while it is active, and isrefresh is set either way so the next rebuild skips the scroll
     * step.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10) {
            if (resultCode == 10) {
                click = "new";
                changeStyle(0);
                status = 2;
                isNet = false;
                offset = 0;
                forumList.clear();
                loadData();
            }
        } else if (requestCode == 1000) {
            if (resultCode == RESULT_OK&&click.equals("nor")) {
                status = 0;
                offset = 0;
                changeStyle(2);
                forumList.clear();
                loadData();
            }
            isrefresh = true;
        }
    }

    /**
     * Requests a first page or a reload, tagged 531. Callers zero offset and clear forumList
     * beforehand, except in onCreate, where both still hold their initial values.
     */
    private void loadData() {
        showLD(getResources().getString(R.string.showLD));
        Map<String, String> param = new HashMap<>();
        param.put("category", category);
        param.put("status", status + "");
        if ("city".equals(category)) {
            param.put("cityName", titleName);
        } else {
            param.put("classId", classId);
        }
        param.put("offset", offset + "");
        param.put("limit", "20");
        postString(Config.FORUM_TIE_LIST_URL, param, mHandler, 531);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row clicks are detached and restored by delayHandler after 1000 ms, so a second tap
        // within a second cannot open a second detail screen.
        listView.setOnItemClickListener(null);
        delayHandler.sendEmptyMessageDelayed(0,1000);
        // The post is flagged as clicked and its title is recoloured at once, without waiting for
        // the adapter to redraw.
        forumList.get(position).setHasClicked(true);
        ((TextView) view.findViewById(R.id.forum_listview_title)).setTextColor((getResources().getColor(R.color.clicked_title)));  //点击后改变文字颜色
        try {
            Intent intent = new Intent() ;
            intent.setClass(this, ForumInforActivity.class);
            // The post id is passed as a string under informationId, and request code 1000 routes
            // the result to the detail branch of onActivityResult.
            intent.putExtra("informationId", forumList.get(position).getId()+"");
            startActivityForResult(intent,1000);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
    /**
     * Any message it receives attaches this activity again as the list's item click listener.
     */
    private Handler delayHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            listView.setOnItemClickListener(NewForumListActivity.this);
        }
    };
}
