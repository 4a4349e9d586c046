/*
 * Shows four tabs (follow, fans, dynamics and private chat), each a fragment in a ViewPager linked
 * to a TabLayout, and opens on the tab given by the position extra, 3 by default. The current page
 * also decides what setBannerView gets: null on tab 0 and the pager on every other tab. This is
 * set again on each page change and on resume.
 */
package com.elbevel.shop.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.elbevel.base.BaseActivity;
import com.elbevel.base.BaseFragment;
import com.elbevel.pet.R;
import com.elbevel.userCenter.fragment.AttentionFragment;
import com.elbevel.userCenter.fragment.ChatFragment;
import com.elbevel.userCenter.fragment.DynamicFragment;
import com.elbevel.userCenter.fragment.FansFragment;

import java.util.ArrayList;
import java.util.List;

public class NewsActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private ViewPager newsViewPager;
    private TabLayout newsTab;
    private List<BaseFragment> fragments;
    private int position;


    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_news);
        /*
        * 0-----关注
        * 1-----粉丝
        * 2-----动态
        * 3-----私聊及默认
        * */
        position = getIntent().getIntExtra("position",3);

        // The adapter reads fragments only in getItem, so the list built below has to hold all
        // four before the pager creates its pages.
        initView();
        fragments = new ArrayList<>();
        // The order must match the titles in getPageTitle and the position codes above, index for
        // index.
        fragments.add(AttentionFragment.newInstance());
        fragments.add(FansFragment.newInstance());
        fragments.add(DynamicFragment.newInstance());
        fragments.add(ChatFragment.newInstance());
        checkLogin();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the tab 0 rule on return to this screen, since onPageSelected runs only when
        // the page changes.
        if(newsViewPager.getCurrentItem()==0){
            setBannerView(null);
        }else{
            setBannerView(newsViewPager);
        }
    }

    private void initView() {
        findViewById(R.id.news_back).setOnClickListener(this);
        newsViewPager = (ViewPager) findViewById(R.id.news_pager);
        // A limit of 3 keeps all the other pages in place around the current one, so switching
        // among the four tabs does not rebuild them.
        newsViewPager.setOffscreenPageLimit(3);
        newsTab = (TabLayout) findViewById(R.id.news_tab);
        newsViewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
        // The tab texts come from getPageTitle.
        newsTab.setupWithViewPager(newsViewPager);
        newsViewPager.addOnPageChangeListener(this);
        newsViewPager.setCurrentItem(position);

    }

    public class FragmentAdapter extends FragmentPagerAdapter {
        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = "";
            switch (position) {
                case 0:
                    title = "关注";
                    break;
                case 1:
                    title = "粉丝";
                    break;
                case 2:
                    title = "动态";
                    break;
                case 3:
                    title = "私聊";
                    break;
            }

            return title;
        }

        @Override
        public BaseFragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // Fixed at 4 to match the fragments list and the titles; getPageTitle returns an empty
            // string for any other index.
            return 4;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.news_back:
                finish();
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Same rule as onResume: tab 0 passes null, the other tabs pass the pager.
        if(position==0){
            setBannerView(null);
        }else{
            setBannerView(newsViewPager);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
