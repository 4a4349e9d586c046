/*
 * Shows a paged list of hot forum posts with pull-to-refresh and load-more. onCreate builds the
 * views and asks for the first 20 posts through postString, inherited from the base class, which
 * reports back to mHandler with request code 565 in arg1. The handler parses the JSON into
 * forumList and either builds a new adapter or appends a page to it. forumList is the shared
 * state: a refresh sets it to null, load-more derives its offset from it, and item clicks look
 * posts up in it.
 */
package com.elbevel.forum.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elbevel.adapter.MyForumListAdapter;
import com.elbevel.base.BaseActivityBack;
import com.elbevel.bean.ForumList;
import com.elbevel.config.Config;
import com.elbevel.pet.R;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.fenlerio.mytoast.ToastUtils;

import java.util.HashMap;

public class HotForumActivity extends BaseActivityBack implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TwinklingRefreshLayout twinkRefresh;

    private ListView hotForumList;

    /**
     * Receives the results of postString; a SUCCESS message with arg1 565 carries the response
     * body in obj.
     */
    private Handler mHandler = new Handler() {

        private MyForumListAdapter adapter;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    switch (msg.arg1) {
                        case 565: {
                            String res = msg.obj.toString();
                            // A null or empty list means this is the first page or a refresh, so
                            // the list and adapter are replaced and both spinners are stopped; any
                            // other response is appended as a further page.
                            if (forumList == null || forumList.getPost().size() == 0) {
                                forumList = new Gson().fromJson(res, ForumList.class);
                                adapter = new MyForumListAdapter(forumList.getPost(), HotForumActivity.this, R.layout.forum_listview_layout);
                                hotForumList.setAdapter(adapter);
                                twinkRefresh.finishRefreshing();
                                twinkRefresh.finishLoadmore();
                            } else {
                                ForumList forumListMore = new Gson().fromJson(res, ForumList.class);
                                // The new page goes into forumList too, because the next offset
                                // and item-click lookups are both taken from it.
                                forumList.getPost().addAll(forumListMore.getPost());
                                adapter.addList(forumListMore.getPost());
                                twinkRefresh.finishLoadmore();
                            }
                        }
                    }
                    break;
                // Both spinners are stopped so that neither a refresh nor a load-more keeps
                // spinning after an error.
                case FAIL:
                    twinkRefresh.finishLoadmore();
                    twinkRefresh.finishRefreshing();
                    ToastUtils.disPlayShortCenter(HotForumActivity.this, "获取帖子列表失败,请稍后重试");
                    break;
            }
        }
    };

    public static final int SUCCESS = 1;

    public static final int FAIL = -1;//失败

    private ForumList forumList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_forum);
        initView();
        getHotForums(0);
    }

    /**
     * num is the offset. An offset of 0 sends no offset key, so the server returns the first page;
     * num 40 sends limit=20 and offset=40.
     */
    private void getHotForums(int num) {
        HashMap<String, String> map = new HashMap<>();
        map.put("limit", "20");
        if (num > 0) {
            map.put("offset", num + "");
        }
        postString(Config.FORUM_HOT, map, mHandler, 565);
    }

    private void initView() {
        findViewById(R.id.hot_forum_back).setOnClickListener(this);
        twinkRefresh = (TwinklingRefreshLayout) findViewById(R.id.twink_refresh);
        hotForumList = (ListView) findViewById(R.id.hot_forum_list);
        hotForumList.setOnItemClickListener(this);
        ProgressLayout headerView = new ProgressLayout(this);
        headerView.setColorSchemeResources(R.color.main_color);
        twinkRefresh.setHeaderView(headerView);
        LoadingView loadingView = new LoadingView(this);
        twinkRefresh.setBottomView(loadingView);
        twinkRefresh.setOverScrollRefreshShow(false);
        twinkRefresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Clearing the list makes the handler treat the next response as a first page and
                // rebuild the adapter.
                forumList = null;
                getHotForums(0);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // nothing loaded yet (first request pending or failed)
                if (forumList == null) {
                    twinkRefresh.finishLoadmore();
                    return;
                }
                // Pages hold 20 posts, so a count that is a multiple of 20 may have more to fetch.
                // With 40 posts the next request uses offset 40; with 45 posts the last page was
                // short, so loading stops.
                if (forumList.getPost().size() % 20 == 0) {
                    getHotForums(forumList.getPost().size());
                } else {
                    ToastUtils.disPlayShortCenter(HotForumActivity.this, "暂无更多数据");
                    twinkRefresh.finishLoadmore();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener.
        switch (v.getId()) {
            case R.id.hot_forum_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps that arrive before the first page has loaded are ignored, since there is no post to
        // look up yet.
        if (forumList == null) {
            return;
        }
        // The clicked flag is set on the post, and the title is recolored in place without
        // redrawing the list.
        forumList.getPost().get(position).setHasClicked(true);
        ((TextView)view.findViewById(R.id.forum_listview_title)).setTextColor(getResources().getColor(R.color.clicked_title));
        try {
            Intent intent = new Intent();
            intent.setClass(this, ForumInforActivity.class);
            // The post id is passed as a string under the "informationId" extra.
            intent.putExtra("informationId", forumList.getPost().get(position).getId() + "");
            startActivity(intent);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
