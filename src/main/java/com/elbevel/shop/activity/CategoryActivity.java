/*
 * Shows the goods of one category, named by the "name" intent extra, as swipeable pages with one
 * tab per sub-category. onCreate reads the name, sets the title through initView and posts the
 * name with request code 564. mHandler parses the reply with Gson into CategoryGoodsBean and
 * passes it to initTabAndPager. That method builds one CategoryFragment per top-list entry, and
 * CategoryAdapter serves fragmentList and topList by the same index, so the two lists must keep
 * the same length and order. A failed request shows a message and closes the screen.
 */
package com.elbevel.shop.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elbevel.base.BaseActivityBack;
import com.elbevel.config.Config;
import com.elbevel.pet.R;
import com.elbevel.shop.fragment.CategoryFragment;
import com.elbevel.shop.result.CategoryGoodsBean;
import com.fenlerio.mytoast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CategoryActivity extends BaseActivityBack implements TabLayout.OnTabSelectedListener, View.OnClickListener {
    

    /**
     * Compared with msg.what. FAIL is never matched by name, because every what other than SUCCESS
     * goes to the handler's default branch.
     */
    public static final int SUCCESS = 1;
    public static final int FAIL = -1;
    private String name;
    private ViewPager listPager;
    private TabLayout tabs;
    private List<CategoryFragment> fragmentList;
    private List<CategoryGoodsBean.TopListBean> topList;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // Read before initView, which writes it into the title view.
        this.name = getIntent().getStringExtra("name");
        setContentView(R.layout.activity_category_layout);
        fragmentList = new ArrayList<>();
        initView();
        loadGoodsList(name);
    }


    private void loadGoodsList(String name) {
        HashMap<String, String> map = new HashMap<>();
        map.put("name", name);
        postString(Config.GET_GOODS_LIST_BY_NAME, map, mHandler, 564);
    }

    private void initView() {

        tabs = (TabLayout) findViewById(R.id.category_tabs);
        listPager = (ViewPager) findViewById(R.id.category_lists);
        findViewById(R.id.category_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.category_name)).setText(name);

    }

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // A SUCCESS reply with an arg1 other than 564 is ignored and leaves the pager
                // empty.
                case SUCCESS:
                    switch (msg.arg1) {
                        case 564:
                            CategoryGoodsBean categoryGoodsBean = new Gson().fromJson(msg.obj.toString(), CategoryGoodsBean.class);
                            initTabAndPager(categoryGoodsBean);
                            break;
                    }

                    break;
                default:
                    ToastUtils.disPlayShort(CategoryActivity.this, "获取商品信息失败，请稍后重试!");
                    finish();
                    break;
            }

        }
    };

    private void initTabAndPager(CategoryGoodsBean result) {
        // The empty list made here is replaced at once by the bean's own list, which must be
        // non-null or size() throws.
        topList = new ArrayList<>();
        topList = result.getTopList();
        int count = topList.size();
        for (int i = 0; i < count; i++) {
            CategoryFragment fragment = new CategoryFragment();
            Bundle bundle = new Bundle();
            bundle.putString("name", name);
            // Each fragment gets the category name and this entry's id as classId. Fragments are
            // appended in topList order, so page i matches title i.
            bundle.putString("classId", topList.get(i).getId() + "");
            fragment.setArguments(bundle);
            fragmentList.add(fragment);
        }
        // Fewer than five tabs share the width in fixed mode, and five or more scroll: 3 entries
        // give fixed tabs and 7 give scrollable ones.
        if (count < 5) {
            tabs.setTabMode(TabLayout.MODE_FIXED);
        } else {
            tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        }
        CategoryAdapter adapter = new CategoryAdapter(getSupportFragmentManager());
        listPager.setAdapter(adapter);
        tabs.setupWithViewPager(listPager);
        tabs.setOnTabSelectedListener(this);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int position = tab.getPosition();
        if (position == 0) {
            setBannerView(null);
        } else {
            setBannerView(listPager);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.category_back:
                finish();
                break;
        }
    }

    private class CategoryAdapter extends FragmentPagerAdapter {

        public CategoryAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from topList at the same position as the fragment taken from
            // fragmentList.
            return topList.get(position).getName();
        }
    }

}
