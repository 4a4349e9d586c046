/*
 * Shows one author's posts. onCreate reads the "authorId" extra, sets up the toolbar and list,
 * then requests the first page from the author-info endpoint. The reply comes back through
 * mHandle, which parses the JSON into AuthorInfo and puts its posts into a new list adapter. The
 * fields page and number feed the offset/limit pair of that request.
 */
package com.elbevel.userCenter.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.google.gson.Gson;
import com.elbevel.adapter.MyForumAuthorListAdapter;
import com.elbevel.base.BaseActivityBack;
import com.elbevel.bean.AuthorInfo;
import com.elbevel.config.Config;
import com.elbevel.pet.R;
import com.fenlerio.myview.NoScrollListview;

import java.util.HashMap;

public class HomePageAcitivity extends BaseActivityBack {

    private NoScrollListview homePageList;
    private String authorId;
    public static final int SUCCESS = 1;
    public static final int FAIL = -1;
    private int page = 0;
    private int number = 10;
    /**
     * msg.what carries the outcome (SUCCESS or FAIL) and msg.arg1 the request code given to
     * postString, so only LOAD_LIST replies fill the list.
     */
    private Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    switch (msg.arg1) {
                        case LOAD_LIST:
                            AuthorInfo authorInfo = new Gson().fromJson(msg.obj.toString(), AuthorInfo.class);
                            // A new adapter replaces any earlier one, so each reply shows only
                            // that page's posts and does not append to the list already shown.
                            homePageList.setAdapter(new MyForumAuthorListAdapter(authorInfo.getPost(), HomePageAcitivity.this, R.layout.forum_listview_layout));

                            break;
                        default:
                            break;
                    }
                case FAIL:
                    break;
                default:
                    break;
            }
        }
    };

    private final int LOAD_LIST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);
        authorId = getIntent().getStringExtra("authorId");
        init();
        load(page, number);
    }

    /**
     * The offset is the page index times the page size: page 0 with limit 10 sends offset "0" and
     * limit "10", while page 2 sends offset "20".
     */
    private void load(int page, int limit) {
        HashMap<String, String> map = new HashMap<>();
        map.put("authorId", authorId);
        map.put("offset", page * limit+"");
        map.put("limit", limit+"");
        postString(Config.AUTHOR_INFO_RUL,map,mHandle,LOAD_LIST);
    }

    private void init() {

        homePageList = (NoScrollListview) findViewById(R.id.home_page_list);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // The up arrow is enabled here, and the listener below sends its clicks to onBackPressed,
        // so it behaves like the system back key.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        CollapsingToolbarLayout mCollapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_layout);
        mCollapsingToolbarLayout.setTitle("name");
        // 通过CollapsingToolbarLayout修改字体颜色
        mCollapsingToolbarLayout.setCollapsedTitleTextColor(Color.WHITE);//设置收缩后Toolbar上字体的颜色

    }

}
