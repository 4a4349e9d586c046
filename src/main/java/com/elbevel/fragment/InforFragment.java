/*
 * Hosts the information screen: a scrollable tab strip above a ViewPager whose first page is
 * always a NewestFragment, followed by one OtherFragment per channel read from the NewtabName and
 * NewtabId preferences. initTabTitle parses those preferences into selecttabs. setTitle or
 * changetitle then rebuild the tabs, the fragments list and a fresh adapter that reads that list
 * directly. Tab taps and page swipes are kept in step through listeners, and position tracks the
 * current page for refresh and video release. A theme popup is handed the handler, and a message
 * with what 1 and arg1 5 on it triggers a tab rebuild.
 */
package com.elbevel.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.androidkun.xtablayout.XTabLayout;
import com.elbevel.SearchActivity;
import com.elbevel.application.MyApp;
import com.elbevel.base.BaseFragmentWithoutSlidingBack;
import com.elbevel.bean.Tab;
import com.elbevel.pet.R;
import com.fenlerio.logUtils.LogUtil;
import com.fenlerio.mynetwork.NetWorkUtils;
import com.fenlerio.mysharepre.SharePreUtils;
import com.fenlerio.mytoast.ToastUtils;
import com.fenlerio.myview.SeletThemePoP;
import com.fenlerio.utils.NetworkUtil;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯主界面：按版块标签分页显示
 */
public class InforFragment extends BaseFragmentWithoutSlidingBack implements View.OnClickListener, XTabLayout.OnTabSelectedListener {
    private View view;
    public ImageView downMenu, searchButton,drawLayout;//dowmMenu--主题选择、searchButton--搜索按钮、drawLayout--动漫所有版块
    private XTabLayout tab;//切换选择具体数据TabLayout
    private ViewPager v_fragment;
    private ViewPagerAdapter adapter;
    private View ll_partent;
    /**
     * Pages in tab order, with index 0 the newest page; the list is replaced wholesale on rebuild,
     * so each rebuild assigns the new list before creating the adapter that reads it.
     */
    private List<BaseFragmentWithoutSlidingBack> fragments = new ArrayList<BaseFragmentWithoutSlidingBack>();
    private String Tag = InforFragment.class.getSimpleName();
    private DrawerLayout mDrawLayout;//侧滑菜单
    /**
     * Index of the current page; it stays -1 until setTitle runs, which keeps performRefresh from
     * touching the empty list.
     */
    private int position = -1;
    private String names,ids;
    private int size;//获得选择的条目顺序大小
    private List<Tab.ChannelsEntity> selecttabs;//所有的选项list
    /**
     * tabName and tabId are parallel arrays split on "-", and entry i of each describes the same
     * channel.
     */
    private String[] tabName;//所有的版块名称
    private String[] tabId;//所有的版块ID
    /**
     * Shared across newInstance calls and cleared in onDestroy.
     */
    private static InforFragment instance;

    /**
     * Every call returns the same object until it is destroyed, so state such as the tab list and
     * position survives between callers.
     */
    public static InforFragment newInstance() {
        if (instance == null) {
            instance = new InforFragment();
        }

        return instance;
    }
    /**
     * Refreshes only the page the user is on, and does nothing when position is out of range, e.g.
     * -1 before the view exists, or after a rebuild shrank the list.
     */
    public void performRefresh(){
        if (position >= 0 && position < fragments.size()) {
            fragments.get(position).refreshCurrent();
        }
    }
    /**
     * 接受事件通知更换了板块
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            String content = "";
            String res_error ="";
            switch (msg.what) {
                // what 1 carries a string in obj and a flag in arg1; only flag 5 has an effect,
                // rebuilding the tabs from the channel preferences.
                case 1:
                    content = (String) msg.obj;
                    int flag = msg.arg1;
                    switch (flag) {
                        case 5:
                            changetitle();
                            super.handleMessage(msg);
                            // Returns after calling super itself, so the super call at the end is
                            // not made a second time.
                            return;
                        default:
                            break;
                    }
                    break;
                // what -1 reports a failed request with the error text in obj: being offline takes
                // priority, then the text is matched exactly against two socket-timeout forms, and
                // any other text is shown as a server error.
                case -1:
                    res_error= (String) msg.obj;
                    if (NetWorkUtils.isNetworkConnect(getActivity()) == false) {
                        ToastUtils.disPlayShort( getActivity(), "请检查网络连接");
                    } else {
                        if(res_error.equals("java.net.SocketTimeoutException: timeout") ||res_error.equals("java.net.SocketTimeoutException")){
                            ToastUtils.disPlayShort( getActivity(), "连接超时");
                        }else{
                            ToastUtils.disPlayShort(getActivity(), "服务器异常");
                        }
                    };
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_infor, null);
        initialization();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the current singleton clears the static field, so destroying an older instance does
        // not drop a newer one.
        if (instance == this) {
            instance = null;
        }
    }
    /**
     * 其他Fragment调用刷新
     */
    public void reLoad() {
        //清空之前的tab标题与分页，重建标题与分页
        tab.setOnTabSelectedListener(null);
        // Old pages are removed before setTitle builds new tabs, pages and adapter; setTitle
        // reattaches the tab listener at its end.
        v_fragment.removeAllViews();
        setTitle();
    }
    /**
     * 实例化控件
     * */
    private void initialization() {
        tab = (XTabLayout) view.findViewById(R.id.fragment_info_tab);
        // 设置tab指示器的高度
        tab.setSelectedTabIndicatorHeight(6);
        ll_partent=view.findViewById(R.id.ll_parent);
        v_fragment = (ViewPager) view.findViewById(R.id.fragment);
        downMenu = (ImageView) view.findViewById(R.id.fragment_info_down);
        downMenu.setOnClickListener(this);
        searchButton = (ImageView) view.findViewById(R.id.fragment_info_search);
        searchButton.setOnClickListener(this);
        drawLayout = (ImageView) view.findViewById(R.id.fragment_info_draw);
        drawLayout.setOnClickListener(this);
        // The drawer comes from the application object, so the activity's application must be
        // MyApp for this cast to work.
        mDrawLayout = ( (MyApp)getActivity().getApplication()).getmDrawerLayout();

        // TAB 过多的话可拖动
         tab.setTabMode(XTabLayout.MODE_SCROLLABLE);
        // 给ViewPager添加适配器FragmentStatePagerAdapter
        adapter = new ViewPagerAdapter(getFragmentManager());
        // This first adapter uses the activity's fragment manager, but setTitle replaces it
        // straight away with one on the child fragment manager.
        v_fragment.setAdapter(adapter);
        v_fragment.setOffscreenPageLimit(2);//设置给ViewPager同时加载多少个Fragment
        // Pager swipes move the tab strip, and the tab listener moves the pager, so the two stay
        // in step.
        v_fragment.setOnPageChangeListener(new XTabLayout.TabLayoutOnPageChangeListener(tab));//设置切换页监听事件
        setTitle();
         tab.setOnTabSelectedListener(this);
    }


    /**
     * 设置并打开初始化标题
     * */
    private void setTitle() {
        // 设置显示的数据
        initTabTitle();
        // Preferences are parsed first, so size and selecttabs are current before tabs and pages
        // are added in matching order.
        tab.removeAllTabs();//移除原先的所有标题
         LayoutInflater layoutInflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // 为pageradapter填充fragment以及数据
         fragments = new ArrayList<BaseFragmentWithoutSlidingBack>();
        fragments.add(new NewestFragment());
        tab.addTab(tab.newTab().setText("最新"));
        // Example: NewtabName "A-B" and NewtabId "3-7" give the tabs 最新, A, B and the pages
        // NewestFragment, OtherFragment with key "3" and OtherFragment with key "7".
        for (int i = 0; i < size; i++) {

                XTabLayout.Tab mTab=tab.newTab();
                mTab.setText(selecttabs.get(i).getChannelName());
                tab.addTab(mTab);
                OtherFragment otherFragment = new OtherFragment();
                Bundle bundle = new Bundle();
                // The channel id reaches the page as a string under "key" in its arguments.
                bundle.putString("key", ""+ selecttabs.get(i).getId());
                otherFragment.setArguments(bundle);
                fragments.add(otherFragment);


        }
        // A fresh adapter makes the pager query the count and items again from the new list.
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        v_fragment.setAdapter(adapter);
        v_fragment.setOnPageChangeListener(new XTabLayout.TabLayoutOnPageChangeListener(tab));
        //重新设置监听器后可重新读取
        tab.setOnTabSelectedListener(this);
        //当前位置重置为第一页
        position=0;
    }

    /**
     * 更新指定的标题
     * */
    private void changetitle() {
        // 设置显示的数据,tabName,tabId 等集合数据已经重写大小了
        initTabTitle();
        tab.removeAllTabs();
         // Unlike setTitle, this empties the pager, detaches its adapter and clears the old list
         // before the new list is built, and it leaves position unchanged.
         v_fragment.setOnPageChangeListener(null);//取消滑页监听
         v_fragment.removeAllViews();
         fragments.clear();
         v_fragment.setAdapter(null);
         fragments = new ArrayList<BaseFragmentWithoutSlidingBack>();

         LayoutInflater layoutInflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        NewestFragment newestFragment = new NewestFragment();
        fragments.add(newestFragment);
        tab.addTab(tab.newTab().setText("最新"));
        for (int i = 0; i < size; i++) {
            //如果当前tabId为空的话则不显示
            if(!tabId[i].isEmpty()){
                tab.addTab(tab.newTab().setText(selecttabs.get(i).getChannelName()));
                OtherFragment otherFragment = new OtherFragment();
                Bundle bundle = new Bundle();
                bundle.putString("key", ""+ selecttabs.get(i).getId());
                otherFragment.setArguments(bundle);
                fragments.add(otherFragment);
            }
        }
        //新建adapter
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        // This adapter is a local that shadows the field, so the adapter field keeps the one set
        // by setTitle.
        v_fragment.setAdapter(adapter);
        v_fragment.setOnPageChangeListener(new XTabLayout.TabLayoutOnPageChangeListener(tab));
        //重新设置监听器后可重新读取
        tab.setOnTabSelectedListener(this);

    }


    /**
     * 初始化tab中的内容(标题，标题IDs)
     */
    private void initTabTitle() {
        // 所有版块的ID与版块的名字对应
        tabName=(((String) SharePreUtils.getData(getActivity(), "NewtabName", "")).split("-"));
        tabId=(((String) SharePreUtils.getData(getActivity(), "NewtabId", "")).split("-"));

        // 选中的版块信息
        selecttabs = new ArrayList<Tab.ChannelsEntity>();

        // A missing preference defaults to "", which splits into a single empty element, so no
        // channels are built and size is 0. Otherwise ids are paired with names by index, so both
        // preferences need the same count and numeric ids, because parseInt throws on a
        // non-numeric id.
        if(!tabName[0].equals("")){
            for (int i = 0; i < tabName.length; i++) {
                Tab.ChannelsEntity channel = new Tab.ChannelsEntity();
                channel.setChannelName(tabName[i]);
                channel.setId(Integer.parseInt(tabId[i]));
                selecttabs.add(channel);

            }
        }
        size=selecttabs.size();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.fragment_info_draw:
                // The drawer toggles, and the offline toast appears only when it opens.
                if (mDrawLayout.isDrawerVisible(GravityCompat.START)) {
                    mDrawLayout.closeDrawer(GravityCompat.START);
                } else {
                    mDrawLayout.openDrawer(GravityCompat.START);
                    if(NetworkUtil.isNetworkConnect(getActivity())==false) {
                        ToastUtils.disPlayShortCenter(getActivity(), "请检查网络连接");
                    }
                }
                break;
            case R.id.fragment_info_down:
                // The popup is given this fragment's handler, whose what 1 / arg1 5 message
                // rebuilds the tabs.
                SeletThemePoP selectPhotoPopupWindow = new SeletThemePoP(getActivity(), handler);
                selectPhotoPopupWindow.showWindow(ll_partent);
                break;
            case R.id.fragment_info_search:
                intent = new Intent(getActivity(), SearchActivity.class);
                // Starts the search screen with the flag "infor".
                intent.putExtra("flag", "infor");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onTabSelected(XTabLayout.Tab tab) {
        //如果滑页切换了，那么就停止当前页面播放
        if(position !=tab.getPosition()){
            //必须停止播放视频
            JCVideoPlayer.releaseAllVideos();
        }
        // position still holds the previous page while it is compared and logged, and is updated
        // only afterwards; videos are released only when the page actually changes, e.g. moving
        // from 0 to 2.
        LogUtil.logWrite("devlog", "" + position);
        position=tab.getPosition();
        // Moving the pager completes the tab-to-page direction of the sync.
        v_fragment.setCurrentItem(position);
    }

    @Override
    public void onTabUnselected(XTabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(XTabLayout.Tab tab) {

    }

    /**
     * ViewPager适配器
     * */
    private class ViewPagerAdapter extends FragmentStatePagerAdapter {
        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public BaseFragmentWithoutSlidingBack getItem(int position) {
            // Returns the prebuilt instance from the outer list instead of creating one, so pages
            // always come from whichever list is current.
            return InforFragment.this.fragments.get(position);
        }

        @Override
        public int getCount() {
            // The count follows the live list: one newest page plus one page per channel that was
            // kept.
            return InforFragment.this.fragments.size();
        }
    }
}
