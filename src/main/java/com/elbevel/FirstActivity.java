/*
 * Hosts the app's main screen: a bottom bar of four tabs that swap fragments inside one frame,
 * plus a side drawer listing pet categories that are fetched once at start-up. onCreate builds the
 * views, requests the category list and shows the news fragment; tab clicks go through onClick to
 * ChangeBackgrouder, which recolors every tab and calls changeToFragment for the chosen one.
 * Tapping the tab that is already showing starts a refresh and a spinning icon, and
 * initNavigationBar later clears the shared loading flag. Closing the drawer can broadcast the
 * chosen category id to fragments, and back presses, a location-permission prompt and a
 * step-by-step highlight guide are also handled here.
 */
package com.elbevel;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.PermissionChecker;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.google.gson.Gson;
import com.elbevel.adapter.TitelAdapter;
import com.elbevel.application.MyApp;
import com.elbevel.base.BaseActivityWithoutSlidingBack;
import com.elbevel.config.Config;
import com.elbevel.forum.activity.HotForumActivity;
import com.elbevel.fragment.ForumFragment;
import com.elbevel.fragment.InforFragment;
import com.elbevel.fragment.MallFragment;
import com.elbevel.fragment.UserCenterFragment;
import com.elbevel.myutil.ImagePick;
import com.elbevel.pet.R;
import com.elbevel.shop.activity.NewsActivity;
import com.elbevel.userCenter.activity.DialogSetPermissonActivity;
import com.elbevel.userCenter.result.Classes;
import com.elbevel.userCenter.result.PetOneName;
import com.fenlerio.IM.IMUtils;
import com.fenlerio.mynetwork.NetWorkUtils;
import com.fenlerio.mytoast.ToastUtils;
import com.fenlerio.utils.NetworkUtil;
import com.tencent.bugly.beta.Beta;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import zhy.com.highlight.HighLight;
import zhy.com.highlight.interfaces.HighLightInterface;
import zhy.com.highlight.position.OnLeftPosCallback;
import zhy.com.highlight.position.OnRightPosCallback;
import zhy.com.highlight.position.OnTopPosCallback;
import zhy.com.highlight.shape.OvalLightShape;
import zhy.com.highlight.shape.RectLightShape;
import zhy.com.highlight.view.HightLightView;

/***
 * 主页面
 *
 */
public class FirstActivity extends BaseActivityWithoutSlidingBack implements View.OnClickListener, DrawerLayout.DrawerListener, AdapterView.OnItemClickListener {
    /**
     * Every fragment added to the frame, so changeToFragment can tell whether a fragment must be
     * added or only shown.
     */
    private List<Fragment> fragments;
    /**
     * The fragment currently visible in the frame; changeToFragment hides it before switching.
     */
    private Fragment showFragment;
    private InforFragment inforFragment;
    private String result;
    private TitelAdapter adapter;
    private SharedPreferences sp;
    /**
     * True for three seconds after a first back press; a second press in that window finishes the
     * activity.
     */
    private boolean keyBackFlag;
    private Toast toast;
    private String token, userId;
    /**
     * Drawer categories, filled by mHandler with a leading "全部" entry of id "0"; null until the
     * category request answers.
     */
    private List<Classes> pet1;
    /**
     * Depth of the drawer list: onDrawerOpened sets it to 1 and the back arrow decrements it,
     * closing the drawer once it falls below 1.
     */
    private int openPage;
    // 侧滑页面
    private ListView draw_lv;

    private DrawerLayout mDrawLayout;
    private View tv_all;
    private ImageView drawlayout_back;
    //底部控件
    private ImageView tabOne;
    private ImageView tabTwo;
    private TextView mNews;
    private TextView mForum;
    private ImageView tabThree;
    private ImageView TabFour;
    private TextView mMall;
    private TextView mMy;
    /**
     * Index of the selected tab, 0 to 3 (news, forum, mall, user); changeToFragment writes it and
     * the click and icon logic reads it.
     */
    private int currentIndex = 0;
    // 权限提示对话框的请求码
    private int SHOW_DIALOG = 1001;
    // 侧滑关闭时是否发送广播
    private boolean sendPostFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Beta strings are emptied before checkUpgrade so the automatic upgrade check shows no
        // toast for errors, progress or being up to date.
        super.onCreate(savedInstanceState);
        ShareSDK.initSDK(this);
        Beta.strToastCheckUpgradeError = ""; //提示错误可以自行初始化
        Beta.strToastCheckingUpgrade = "";
        Beta.strToastYourAreTheLatestVersion = "";
        Beta.checkUpgrade();
        MyApp.getInstance().setChannel("0");
        setContentView(R.layout.activity_index);
        fragments = new ArrayList<>();
        // setView must run first: the tab views it looks up are used by later clicks, and the
        // drawer listener it registers needs the drawer.
        setView();
        getPetClassId();
        inforFragment = InforFragment.newInstance();
        // The news fragment shown at start is added directly and recorded in fragments, so the
        // first switch back to tab 0 can find it there.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        showFragment = InforFragment.newInstance();
        transaction.add(R.id.first_frame, showFragment);
        transaction.commit();
        fragments.add(showFragment);
        showFragment = fragments.get(0);
        sp = getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        // A non-empty token is treated as a logged-in user: the saved head picture and nickname
        // are copied into MyApp and the IM client is started.
        token = sp.getString("token", Config.TOKENID);
        if (!TextUtils.isEmpty(token)) {
            MyApp.getInstance().setUserId(token);
            MyApp.getInstance().setHeadPic(sp.getString("headPic", ""));
            MyApp.getInstance().setNickname(sp.getString("nickName", ""));
            IMUtils.init(this);
        }
        // 检查地理定位权限
        checkLocationPermisson();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 from the permission dialog re-selects the news tab by clicking it, just as
        // the user would.
        if (requestCode == SHOW_DIALOG && resultCode == 1) {
            findViewById(R.id.index_one).performClick();
        }
    }

    /**
     * PermissionChecker reports both a plain denial and an app-op denial; either counts as no
     * location access.
     */
    private void checkLocationPermisson() {
        int permission = PermissionChecker
                .checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        if (permission == PermissionChecker.PERMISSION_DENIED || permission == PermissionChecker.PERMISSION_DENIED_APP_OP) {
            // 未获得权限，申请权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The runtime request exists only from Android M on; below that only the dialog
                // activity is shown.
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            }
            // The MyApp flag limits the explanation dialog to one showing while the flag stays
            // set, even across repeated calls.
            if (!MyApp.getInstance().isHasPermissonPopup()) {
                MyApp.getInstance().setHasPermissonPopup(true);
                startActivityForResult(new Intent(FirstActivity.this, DialogSetPermissonActivity.class), SHOW_DIALOG);

            }
        } else {
            // Stored in MyApp so other screens can read whether location is available without
            // checking again.
            MyApp.getInstance().setHasLocationPermisson(true);
        }
    }

    @Override
    public Resources getResources() {
        // Every call resets the configuration to defaults before returning, so system settings
        // such as a larger font scale do not change this activity's resources.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-initialized on every resume, so picker settings changed by another screen are reset
        // here.
        ImagePick.initPicker();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any playing video when the activity leaves the foreground.
        JCVideoPlayer.releaseAllVideos();
    }

    /**
     * 分页界面选择跳转
     *
     * @param num
     */
    private void changeToFragment(int num) {
        // Switches the frame to the fragment for num, 0 to 3; another num leaves showFragment
        // unchanged, so the hidden fragment is shown again.
        currentIndex = num;
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager
                .beginTransaction();
        transaction.hide(showFragment);
        switch (num) {
            case 0:
                showFragment = InforFragment.newInstance();
                break;
            case 1:
                showFragment = ForumFragment.newInstance();
                break;
            case 2:
                showFragment = MallFragment.newInstance();
                break;
            case 3:
                showFragment = UserCenterFragment.newInstance();
                break;
            default:
                break;
        }
        // The instance from newInstance is shown if fragments already holds it, otherwise it is
        // added to the frame and recorded.
        if (fragments.contains(showFragment)) {
            transaction.show(showFragment);
        } else {
            transaction.add(R.id.first_frame, showFragment);
            fragments.add(showFragment);
        }
        // Allowing state loss lets a tab switch commit even if it comes after the activity state
        // was saved, at the cost of that change being lost on restore.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 初始化控件
     */
    private void setView() {
        // 小右侧滑
        drawlayout_back = (ImageView) findViewById(R.id.drawlayout_back);
        // The back arrow and the "all" row start hidden; they only matter while the drawer list
        // shows a level below the top.
        drawlayout_back.setVisibility(View.GONE);
        draw_lv = (ListView) findViewById(R.id.draw_lv);
        tv_all = findViewById(R.id.tv_all);
        tv_all.setVisibility(View.GONE);
        tv_all.setOnClickListener(this);
        // 底部控件
        tabOne = (ImageView) findViewById(R.id.index_bottom_tab_one);
        tabTwo = (ImageView) findViewById(R.id.index_bottom_tab_two);
        tabThree = (ImageView) findViewById(R.id.index_bottom_tab_three);
        TabFour = (ImageView) findViewById(R.id.index_bottom_tab_four);
        findViewById(R.id.index_one).setOnClickListener(this);
        findViewById(R.id.index_two).setOnClickListener(this);
        findViewById(R.id.index_three).setOnClickListener(this);
        findViewById(R.id.index_four).setOnClickListener(this);
        // 侧滑
        mDrawLayout = (DrawerLayout) findViewById(R.id.activity_index_drawlayout);
        ((MyApp) getApplication()).setmDrawerLayout(mDrawLayout);
        // 侧滑监听
        mDrawLayout.setDrawerListener(this);
        // Drawer item clicks go to onItemClick and the back arrow to onClick, so one listener
        // serves both.
        draw_lv.setOnItemClickListener(this);
        drawlayout_back.setOnClickListener(this);
        // 底部文本控件
        mNews = (TextView) findViewById(R.id.index_news);
        mForum = (TextView) findViewById(R.id.index_forum);
        mMall = (TextView) findViewById(R.id.index_mall);
        mMy = (TextView) findViewById(R.id.index_my);

    }

    /**
     * Set to "onClick" when the "all" row broadcast was already sent, so onDrawerClosed does not
     * broadcast a second time.
     */
    private String classIdfrom = "";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tab 0 either refreshes (already selected and not loading) or switches; with tab 0
            // selected while loading neither condition holds, so the tap is ignored.
            case R.id.index_one:
                // 当前在列表，并且不是在刷新状态
                if (currentIndex == 0 && !MyApp.getInstance().isNaviLoading()) {
                    // 如果网络可用
                    if (NetworkUtil.isNetworkConnect(FirstActivity.this)) {
                        // 开启刷新
                        MyApp.getInstance().setInforRefresh(true);
                        // The refresh flag is set in MyApp before performRefresh, and the loading
                        // flag just after, which blocks further refresh taps until
                        // initNavigationBar clears it.
                        InforFragment.newInstance().performRefresh();
                        // 设为正在加载
                        MyApp.getInstance().setNaviLoading(true);
                        // 开启动画
                        startAnimation(currentIndex);
                    }
                    // 不在列表页面，或者不在刷新状态
                } else if (currentIndex != 0 || !MyApp.getInstance().isNaviLoading()) {
                    // 切换至新闻
                    ChangeBackgrouder(0);
                    // 开启侧滑功能
                    mDrawLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                }
                break;
            // Tapping the forum tab while it is already selected opens the hot-forum screen
            // instead of switching.
            case R.id.index_two:
                if (currentIndex == 1) {
                    startActivity(new Intent(FirstActivity.this, HotForumActivity.class));
                } else {
                    // Videos are released before leaving the news tab; the drawer is locked shut
                    // because only the news tab uses it.
                    JCVideoPlayer.releaseAllVideos();
                    // 切换至热门论坛
                    ChangeBackgrouder(1);
                    // 关闭侧滑功能
                    mDrawLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                }
                break;
            // Tab 2 follows the same rule as tab 0: refresh when already selected and not loading,
            // switch otherwise, ignore while loading on it.
            case R.id.index_three:
                // 当前在商城，并且不是在刷新状态
                if (currentIndex == 2 && !MyApp.getInstance().isNaviLoading()) {
                    // 如果网络可用
                    if (NetworkUtil.isNetworkConnect(FirstActivity.this)) {
                        // 设为正在加载
                        MyApp.getInstance().setNaviLoading(true);
                        MallFragment.newInstance().performRefresh();
                        // 开启动画
                        startAnimation(currentIndex);
                    }
                    // 不在商城页面，或者不在刷新状态
                } else if (currentIndex != 2 || !MyApp.getInstance().isNaviLoading()) {
                    JCVideoPlayer.releaseAllVideos();
                    // 切换至商城
                    ChangeBackgrouder(2);
                    // 关闭侧滑功能
                    mDrawLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                }
                break;
            case R.id.index_four:
                // When tab 3 is already showing and MyApp has a user id, the tap opens the message
                // screen at position 0 instead of switching.
                if (currentIndex == 3 && MyApp.getInstance().getUserId_2() != null) {
                    startActivity(new Intent(FirstActivity.this, NewsActivity.class).putExtra("position", 0));
                } else {
                    JCVideoPlayer.releaseAllVideos();
                    ChangeBackgrouder(3);
                    //关闭侧滑功能
                    mDrawLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                }


                break;
            // 少右侧滑
            case R.id.drawlayout_back:
                // Going back one level: from 2 to 1 the top-level category list is restored and
                // the back arrow and "all" row are hidden; from 1 to 0 the drawer closes.
                openPage--;
                if (openPage >= 1) {
                    switch (openPage) {
                        case 1:
                            classIdfrom = "";
                            // Only level 1 has a case here, so stepping down to 2 changes openPage
                            // without rebuilding the list.
                            this.parentId = "";
                            adapter = new TitelAdapter(FirstActivity.this, pet1);
                            draw_lv.setAdapter(adapter);
                            tv_all.setVisibility(View.GONE);
                            drawlayout_back.setVisibility(View.GONE);
                            break;
                    }

                } else {
                    // Setting the flag before closing makes onDrawerClosed send the category
                    // broadcast.
                    sendPostFlag = true;
                    mDrawLayout.closeDrawers();
                }
                break;
            case R.id.tv_all:
                // parentId is picked by depth; case 1 has no break, so level 1 ends with parentId
                // equal to parentId1, the same as level 2.
                classIdfrom = "onClick";
                switch (openPage) {
                    case 1:
                        parentId = "";
                    case 2:
                        parentId = parentId1;
                        break;
                    case 3:
                        parentId = parentId2;
                        break;
                }
                sendPostFlag = true;
                mDrawLayout.closeDrawers();
                // 发广播
                sendBroadcast();
                break;
            default:
                break;
        }

    }

    /**
     * 初始化底部控件图标
     *
     * @param position
     */
    public void initNavigationBar(int position) {
        // Called to end a refresh: the spinning icon is stopped, the tab made unclickable and its
        // icon chosen by whether it is the selected tab; position 3 only gets the delayed flag
        // reset.
        switch (position) {
            case 0:
                tabOne.setAnimation(null);
                tabOne.setClickable(false);
                if (currentIndex == position) {
                    tabOne.setImageResource(R.drawable.news_bottom);
                } else {
                    tabOne.setImageResource(R.drawable.news_bottom1);
                }
                break;
            case 1:
                tabTwo.setAnimation(null);
                tabTwo.setClickable(false);
                if (currentIndex == position) {
                    tabTwo.setImageResource(R.drawable.forum_bottom);
                } else {
                    tabTwo.setImageResource(R.drawable.forum_bottom1);
                }
                break;
            case 2:
                tabThree.setAnimation(null);
                tabThree.setClickable(false);
                if (currentIndex == position) {
                    tabThree.setImageResource(R.drawable.mall_bottom);

                } else {
                    tabThree.setImageResource(R.drawable.mall_bottom1);
                }
                break;
            default:
                break;
        }
        // The loading flag is cleared 500 ms later on a background thread, so a new refresh tap
        // only becomes possible after that delay.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                    MyApp.getInstance().setNaviLoading(false);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Receives results of postString on the main thread: what 1 is a response, with arg1 telling
     * which request; what -1 is a failure carrying the error text.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    result = (String) msg.obj;
                    switch (msg.arg1) {
                        // arg1 2 matches the tag passed in getPetClassId, so this branch parses
                        // the category list.
                        case 2:
                            try {
                                JSONObject object = new JSONObject(result);
                                // pet1 is replaced before the flag check, so a failed response
                                // leaves an empty list rather than null and the drawer then shows
                                // no rows.
                                pet1 = new ArrayList<>();
                                if (object.getString("flag").equals("success")) {
                                    PetOneName petName = new Gson().fromJson(result, PetOneName.class);
                                    // The synthetic "全部" entry with id "0" always comes first, so
                                    // drawer position 0 selects channel "0" in onItemClick.
                                    pet1.add(new Classes("0", "全部"));
                                    pet1.addAll(petName.getList());
                                } else {
                                    ToastUtils.disPlayShort(FirstActivity.this, object.getString("message"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        default:
                            break;
                    }
                    break;

                // 错误
                case -1:
                    // 取消提示网络
                    cancelLD();
                    String res_error = (String) msg.obj;
                    if (NetWorkUtils.isNetworkConnect(FirstActivity.this)) {
                        // Both timeout texts become one message; any other error text is shown as
                        // it is, and with no network a generic network hint is shown instead.
                        if (res_error.equals("java.net.SocketTimeoutException: timeout") || res_error.equals("java.net.SocketTimeoutException")) {
                            ToastUtils.disPlayShort(FirstActivity.this, "连接超时");
                        } else {
                            ToastUtils.disPlayShort(FirstActivity.this, res_error);
                        }
                    } else {
                        ToastUtils.disPlayShort(FirstActivity.this, "请检查网络连接");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 切换页面
     *
     * @param i
     */
    private void ChangeBackgrouder(int i) {
        // Each tab is handled on its own: the chosen one gets its active icon, orange text and a
        // fragment switch, the rest get grey; an i outside 0 to 3 greys all four and switches
        // nothing.
        if (i != 0) {
            tabOne.setImageResource(R.drawable.news_bottom1);
            mNews.setTextColor(Color.parseColor("#999999"));
        } else {
            tabOne.setImageResource(R.drawable.news_bottom);
            mNews.setTextColor(Color.parseColor("#fc6702"));
            changeToFragment(0);

        }

        if (i != 1) {
            tabTwo.setImageResource(R.drawable.forum_bottom1);
            mForum.setTextColor(Color.parseColor("#999999"));
        } else {
            tabTwo.setImageResource(R.drawable.forum_bottom);
            mForum.setTextColor(Color.parseColor("#fc6702"));
            changeToFragment(1);
        }

        if (i != 2) {
            tabThree.setImageResource(R.drawable.mall_bottom1);
            mMall.setTextColor(Color.parseColor("#999999"));
        } else {
            tabThree.setImageResource(R.drawable.mall_bottom);
            mMall.setTextColor(Color.parseColor("#fc6702"));
            changeToFragment(2);
        }
        if (i != 3) {
            TabFour.setImageResource(R.drawable.user_bottom1);
            mMy.setTextColor(Color.parseColor("#999999"));
        } else {
            TabFour.setImageResource(R.drawable.user_bottom);
            mMy.setTextColor(Color.parseColor("#fc6702"));
            changeToFragment(3);
        }
    }

    /**
     * 启动刷新动画
     */
    private void startAnimation(int itemPos) {
        // Only tabs 0 and 2 have a refresh spinner; the icon becomes the loading image and turns
        // clickable while the animation runs.
        Animation rotateAnim = AnimationUtils.loadAnimation(FirstActivity.this, R.anim.navigation_bar_anim);
        switch (itemPos) {
            case 0:
                tabOne.setImageResource(R.drawable.navi_load);
                tabOne.setClickable(true);
                tabOne.startAnimation(rotateAnim);
                break;

            case 2:
                tabThree.setImageResource(R.drawable.navi_load);
                tabThree.setClickable(true);
                tabThree.startAnimation(rotateAnim);
                break;

            default:
                break;
        }
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // Each opening starts at the top level: depth 1, no pending "all" click and the list
        // rebuilt from pet1 when the categories have arrived.
        classIdfrom = "";
        openPage = 1;
        tv_all.setVisibility(View.GONE);
        if (pet1 != null) {
            adapter = new TitelAdapter(FirstActivity.this, pet1);
            draw_lv.setAdapter(adapter);
        }

    }

    String message;
    /**
     * Parent ids for the "all" row at depths 2 and 3; only read in this class.
     */
    private String parentId1 = "";
    private String parentId2 = "";
    private String parentId = "";

    @Override
    public void onDrawerClosed(View drawerView) {
        // The broadcast happens only when a close was marked by sendPostFlag and the "all" row had
        // not already sent it; closing by swipe or item click sends nothing.
        if (!classIdfrom.equals("onClick")) {
            if (sendPostFlag) {
                classIdfrom = "";
                tv_all.setVisibility(View.GONE);
                sendBroadcast();
                drawlayout_back.setVisibility(View.GONE);
                // The flag is cleared so the next plain close does not broadcast again.
                sendPostFlag = false;
            }
        }
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    /**
     * 获取分类
     */
    private void getPetClassId() {
        // Tag 2 routes the response to the category branch of mHandler.
        postString(Config.RIGHT_SLDINGMENT_URL, null, mHandler, 2);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // The position indexes pet1 directly, so the list adapter must be built from the same
        // pet1; for example, position 0 sets channel "0".
        MyApp.getInstance().setChannel(pet1.get(position).getId());
        mDrawLayout.closeDrawers();
        // The news fragment created in onCreate reloads with the new channel.
        inforFragment.reLoad();
        return;
    }

    private void sendBroadcast() {
        // 发广播通知子fragment
        Intent intent = new Intent();
        // Fragments listening for the "informatrion" action receive the current parentId as
        // classId; an empty string is sent when no parent is set.
        intent.putExtra("classId", parentId);
        intent.setAction("informatrion");
        sendBroadcast(intent);
    }

    @Override
    // 按两次返回键退出程序
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The video player handles the back press first, for example to leave full screen;
            // only when it does not, the drawer or the exit logic runs.
            if (!JCVideoPlayer.backPress(1)) {
                if (mDrawLayout != null && mDrawLayout.isDrawerOpen(findViewById(R.id.activity_index_draw_layout))) {
                    mDrawLayout.closeDrawers();
                } else if (keyBackFlag) {
                    if (toast != null) {
                        toast.cancel();
                    }
                    // Before finishing, the user name and id held in MyApp are cleared.
                    MyApp.getInstance().setUserName(null);
                    MyApp.getInstance().setUserId(null);
                    finish();
                } else {
                    toast = Toast.makeText(this, "再次点击退出", Toast.LENGTH_LONG);
                    toast.show();
                    keyBackFlag = true;
                    // The window for the second press is three seconds, measured by a background
                    // thread that resets keyBackFlag.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try {
                                Thread.sleep(3000);
                                keyBackFlag = false;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                }
            }
        }
        // false is returned on every path, including when a press was handled above.
        return false;
    }

    // 引导高亮显示相关
    private HighLight mHightLight;

    //显示蒙层
    public void showGuideTips() {
        // One rounded-rectangle shape is reused for the drawer, tab and slide steps; the channel
        // and search steps use ovals.
        RectLightShape lightShape = new RectLightShape(12, 12, 0,
                12, 12);

        // Steps appear in the order added, one at a time because next mode is on; background taps
        // are intercepted and do not remove the guide, so clickKnown or remove must end it.
        mHightLight = new HighLight(this)// 传Acitivity或者Fragment
                .autoRemove(false)//设置背景点击时是否自动移除引导界面
                .intercept(true)//设置背景点击时拦截事件
                .enableNext()
                .addHighLight(R.id.fragment_info_draw, R.layout.hightlight_drawer, new OnRightPosCallback(), lightShape)
                .addHighLight(R.id.fragment_info_down, R.layout.hightlight_channel, new OnLeftPosCallback(), new
                        OvalLightShape())
                .addHighLight(R.id.fragment_info_search, R.layout.hightlight_search, new OnLeftPosCallback(), new
                        OvalLightShape())
                .addHighLight(R.id.index_one, R.layout.hightlight_tab_one, new OnTopPosCallback(), lightShape)
                .addHighLight(R.id.index_all, R.layout.hightlight_tab, new OnTopPosCallback(), lightShape)
                .addHighLight(R.id.index_invisiable, R.layout.hightlight_slide, new OnRightPosCallback(), lightShape);
        mHightLight.setOnNextCallback(new HighLightInterface.OnNextCallback() {
            @Override
            public void onNext(HightLightView hightLightView, View targetView, View tipView) {
                // The slide step animates the finger image sideways by a third of the screen
                // width, for example 360 px on a 1080 px screen, over 1500 ms, played 11 times in
                // all and kept at its end position.
                if (targetView.getId() == R.id.index_invisiable) {
                    ImageView finger = (ImageView) tipView.findViewById(R.id.hightlight_slidefinger);
                    int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
                    TranslateAnimation translateAnimation = new TranslateAnimation(0f, screenWidth / 3, 0f, 0f);
                    translateAnimation.setDuration(1500);
                    translateAnimation.setInterpolator(new DecelerateInterpolator());
                    translateAnimation.setRepeatCount(10);
                    translateAnimation.setFillAfter(true);
                    finger.startAnimation(translateAnimation);
                }
            }
        });
        mHightLight.show();
    }

    public void add(View view) {
        mHightLight.show();
    }

    // 显示下一个引导，没有下一个时移除引导
    public void clickKnown(View view) {
        // Moves to the next step while one remains; after the last step the guide is removed.
        if (mHightLight.isShowing() && mHightLight.isNext()) {
            mHightLight.next();
        } else {
            remove(null);
        }
    }

    /**
     * Needs showGuideTips to have run first, since mHightLight is only created there; the view
     * argument is unused, so clickKnown passes null.
     */
    public void remove(View view) {
        mHightLight.remove();
    }
}
