/*
 * Shows a list of news items with an advert banner on top, loaded from the server in pages of 30
 * rows and cached for use without a network. On creation it first requests the adverts (request
 * code 5), and whether that succeeds or fails, the first list page (code 0) follows; load-more
 * uses code 1. Replies come back through handler, where what 1 carries a reply and what -1 a
 * failure, with arg1 holding the request code. The adapter calls back through the IInfor methods
 * for item clicks, banner setup and the playing video, and the video library reports events
 * through onEvent. playPosition, tinyPosition and player track the video that moves into a small
 * floating window when its row scrolls out of view.
 */
package com.elbevel.fragment;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.elbevel.FirstActivity;
import com.elbevel.adapter.InforRecAdapter;
import com.elbevel.application.MyApp;
import com.elbevel.base.BaseFragmentWithoutSlidingBack;
import com.elbevel.bean.Advert;
import com.elbevel.bean.InforBean;
import com.elbevel.bean.JudgeMent;
import com.elbevel.config.Config;
import com.elbevel.database.InforHistoryDao;
import com.elbevel.information.activity.NewVideoActivity;
import com.elbevel.information.activity.NewsDetailActivity;
import com.elbevel.information.activity.WebActivity;
import com.elbevel.myutil.TopLayoutManager;
import com.elbevel.myview.ImageLoader;
import com.elbevel.pet.R;
import com.elbevel.shop.activity.ProductDetailsActivity;
import com.elbevel.shop.activity.ShopInforActivity;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.fenlerio.logUtils.LogUtil;
import com.fenlerio.mynetwork.NetWorkUtils;
import com.fenlerio.mysharepre.SharePreUtils;
import com.fenlerio.mytoast.ToastUtils;
import com.fenlerio.utils.NetworkUtil;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import fm.jiecao.jcvideoplayer_lib.JCUserAction;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class NewestFragment extends BaseFragmentWithoutSlidingBack implements InforRecAdapter.IInfor, JCUserAction {
    /**
     * Last reply text handled by the list cases of handler; for a first page it is either the
     * server reply or the cached copy.
     */
    private String result;

    private View view;
    /**
     * Rows shown by the list: replaced on refresh, appended to on load-more, and read by
     * onItemClick by adapter position. It stays null until the first list reply parses, which
     * getNextPage checks.
     */
    private List<InforBean.Rows> row;
    /**
     * Banner adverts in the same order as adUrls, so one banner position indexes both; judgeVideo
     * marks entries as video later.
     */
    private List<Advert.AdvertisementBean> advertisement;
    /**
     * Image addresses for the banner; stays null until an advert reply succeeds, and initViewPager
     * does nothing while it is null.
     */
    private ArrayList<String> adUrls;
    /**
     * Start index of the next page: reset to 0 on pull-to-refresh and set to the current row count
     * before a load-more.
     */
    private int offset;
    private InforRecAdapter adapter;
    private RecyclerView inforList;
    private TwinklingRefreshLayout twinkRefreshLayout;
    private JCVideoPlayerStandard player;
    /**
     * Sent as the channel parameter only when it is not empty.
     */
    private String channel = "";
    private TopLayoutManager layoutManager;
    private View tv_no_text;
    /**
     * Category filter read from MyApp; the value "0" means no classId parameter is sent.
     */
    private String classId = "";
    private Context context;
    private boolean firstFragment;
    /**
     * Result of the last connectivity check; in handler it decides whether a first-page reply is
     * saved to the cache or the cache is read instead.
     */
    private boolean hasNet = true;


    @Override
    public void onAttach(Context context) {
        // The stored context is used for toasts, the history database, intents and views, and
        // handler casts it to FirstActivity.
        super.onAttach(context);
        this.context = context;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The advert request starts before the layout is inflated; offline, the list path posts
        // its message with a 500 ms delay, so it is handled only after this method has returned.
        getAdvertData();
        view = inflater.inflate(R.layout.newlayout, null);
        InitView();
        classId = MyApp.getInstance().getChannel();
        return view;
    }


    /**
     * Scrolls the list back to the first row and starts the layout's refresh, which the onRefresh
     * listener set in InitView handles by reloading the first page.
     */
    @Override
    public void refreshCurrent() {
        super.refreshCurrent();
        RecyclerView.State state = new RecyclerView.State();
        layoutManager.smoothScrollToPosition(inforList, state, 0);
        twinkRefreshLayout.startRefresh();
    }

    /**
     * The home button closes the host activity; other items fall through to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks the server, once for each advert whose itemType is "1", whether its item is a video,
     * and sets the advert's flag when isVideo is "1". The requests are asynchronous, so a banner
     * clicked before its reply arrives still opens the plain news screen; a failed request leaves
     * the flag unset.
     */
    private void judgeVideo() {
        for (int i = 0; i < advertisement.size(); i++) {
            if (advertisement.get(i).getItemType().equals("1")) {
                RequestParams requestParams = new RequestParams(Config.ISVIDEOJUDGEMENT);
                requestParams.addBodyParameter("id", advertisement.get(i).getItemId());
                // The loop index is copied into a final local so each callback updates its own
                // advert.
                final int index = i;
                x.http().post(requestParams, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        JudgeMent judgeMent = new Gson().fromJson(s, JudgeMent.class);
                        if (judgeMent.getIsVideo().equals("1")) {
                            advertisement.get(index).setVideo(true);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, boolean b) {

                    }

                    @Override
                    public void onCancelled(Callback.CancelledException e) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }
        }
    }

    /**
     * Wires the list, the video scroll handling and the refresh layout; it needs view to be
     * inflated first, since every lookup goes through it.
     */
    private void InitView() {
        tv_no_text = view.findViewById(R.id.tv_no_text);
        inforList = (RecyclerView) view.findViewById(R.id.Infrormationlist);
        // Moves the playing video between its row and a floating window as the row scrolls in and
        // out of view, watching the row in playPosition and recording in tinyPosition the row
        // whose video is in the window.
        inforList.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                int currentPosition = inforList.getChildAdapterPosition(view);
                // When the playing row comes back on screen, the floating window is closed and the
                // video shows its playing controls in the row again.
                if (currentPosition == playPosition) {
                    if (player != null) {
                        tinyPosition = -1;
                        JCVideoPlayer.backPress();
                        player.changeUiToPlayingShow();
                    }
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                int currentPosition = inforList.getChildAdapterPosition(view);
                if (currentPosition == playPosition) {
                    if (player != null) {
                        // Switches to the floating window only if it is not already open; while
                        // TINY_TO_FULL equals 2 the row is left as it is.
                        if (tinyPosition == -1) {
                            if (JCVideoPlayer.TINY_TO_FULL == 2) {

                            } else {
                                tinyPosition = playPosition;
                                player.changeUiToNormal();
                                player.startWindowTiny();
                                // Closing the floating window forgets the playing row and player,
                                // so later attach and detach events of that row move no video.
                                player.tinyBackImageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        playPosition = -1;
                                        player = null;
                                    }
                                });
                            }
                        }
                    }
                }
            }
        });
        layoutManager = new TopLayoutManager(context);

        inforList.setLayoutManager(layoutManager);

        twinkRefreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.twink_refresh);
        ProgressLayout headerView = new ProgressLayout(context);
        headerView.setColorSchemeResources(R.color.main_color);
        twinkRefreshLayout.setHeaderView(headerView);
        LoadingView loadingView = new LoadingView(context);
        twinkRefreshLayout.setBottomView(loadingView);

        twinkRefreshLayout.setOverScrollRefreshShow(false);
        twinkRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // A refresh restarts from the first page and stops every playing video before the
                // list is rebuilt.
                offset = 0;
                JCVideoPlayer.releaseAllVideos();
                getInforMation();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                getNextPage();
            }
        });

    }


    /**
     * Re-reads the category each time the fragment becomes visible, so the next refresh or page
     * uses the category currently chosen in MyApp; firstFragment mirrors the visibility.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            classId = MyApp.getInstance().getChannel();
            firstFragment = true;
        } else {
            firstFragment = false;
        }
    }

    private void getNextPage() {
        // A short last page means the list is exhausted. For example, 45 rows gives 45 % 30 = 15,
        // so no request is made. 60 rows gives 0, so the next request uses offset 60. A total that
        // is an exact multiple of 30 costs one extra request, which comes back empty. Before the
        // first page is in, there is nothing to page on.
        if (row == null || row.size() % 30 != 0) {
            ToastUtils.disPlayShort(context, "暂无更多数据");
            twinkRefreshLayout.finishLoadmore();
        } else {
            // The next page starts right after the rows already shown; for example, after 30 rows
            // the request asks for 30 rows from offset 30.
            offset = row.size();
            Map<String, String> map = new HashMap<>();
            if (!channel.equals("")) {
                map.put("channel", channel);
            }
            // With location permission the province, city and district are sent, each passed
            // through checkString to drop trailing suffix characters.
            if (MyApp.getInstance().hasLocationPermisson) {
                BDLocation myLocation = MyApp.getInstance().getMyLocation();
                String province = myLocation.getProvince();
                String city = myLocation.getCity();
                String district = myLocation.getDistrict();
                map.put("province", checkString(province));
                map.put("city", checkString(city));
                map.put("district", checkString(district));
            }

            // Unlike getInforMation, only "0" is left out here, so an empty classId is still sent
            // as a parameter.
            if (!classId.equals("0")) {
                map.put("classId", classId);
            }
            map.put("offset", offset + "");
            map.put("limit", "30");// 每页请求 30个

            LogUtil.logWrite("chen", map.toString());
            // Request code 1 makes handler append the reply to the rows instead of replacing them.
            postString(Config.ZIXUN_LIST_URL, map, handler, 1);
        }
    }

    /**
     * Offline, the adverts are skipped and the list is loaded straight away, which then reads the
     * cache; online, request code 5 makes handler parse the adverts and then request the list.
     */
    private void getAdvertData() {
        Map<String, String> map = new HashMap<>();
        map.put("carousel", "1000000001");
        if (!NetworkUtil.isNetworkConnect(MyApp.getContext())) {
            hasNet = false;
            getInforMation();
        } else {
            postString(Config.FOUR_PICTURE_URL, map, handler, 5);
        }
    }

    /**
     * Requests the first page with no offset parameter, or, offline, schedules handler to show the
     * cached copy of the last first page.
     */
    private void getInforMation() {
        // The refresh flag in MyApp stays set until handler has handled the list reply.
        MyApp.getInstance().setInforRefresh(true);
        Map<String, String> map = new HashMap<>();
        if (!classId.equals("0") && !classId.equals("")) {
            map.put("classId", classId);//  非推荐补穿classId
        }
        // Same location parameters as in getNextPage.
        if (MyApp.getInstance().hasLocationPermisson) {
            BDLocation myLocation = MyApp.getInstance().getMyLocation();
            String province = myLocation.getProvince();
            String city = myLocation.getCity();
            String district = myLocation.getDistrict();
            map.put("province", checkString(province));
            map.put("city", checkString(city));
            map.put("district", checkString(district));
        }
        map.put("limit", "30");// 每页请求 30个

        if (!NetworkUtil.isNetworkConnect(MyApp.getContext())) {
            hasNet = false;

            // 无网络时延迟读取缓存的列表
            Message msg = Message.obtain();
            // The message has the shape of a first-page reply (what 1, arg1 0) with no body;
            // because hasNet is false, handler reads the cache instead of msg.obj.
            msg.what = 1;
            msg.arg1 = 0;
            handler.sendMessageDelayed(msg, 500);
        } else {
            hasNet = true;
            LogUtil.logWrite("chen", map.toString());
            // Request code 0 makes handler replace the whole list with this reply.
            postString(Config.ZIXUN_LIST_URL, map, handler, 0);
        }
    }


    /**
     * Runs each reply on the handler's thread; for what 1 only request codes 0, 1 and 5 are
     * handled, and the reply text is in obj.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    switch (msg.arg1) {
                        case 0:
                            //刷新列表
                            try {
                                // Each online first page overwrites the cached copy under
                                // "NewestFragmentList", which the offline path reads back.
                                if (hasNet) {
                                    result = (String) msg.obj;
                                    SharePreUtils.setData(context, "NewestFragmentList", result);
                                } else {
                                    ToastUtils.disPlayShort(context, "请检查网络连接");
                                    result = (String) SharePreUtils.getData(context, "NewestFragmentList", "");
                                }
                                // If nothing was cached or the text does not parse, the exception
                                // is caught and only the steps after the try block run, so the
                                // refresh animation still stops.
                                JSONObject object = new JSONObject(result);
                                if (object.getString("flag").equals("success")) {
                                    Gson gson = new Gson();
                                    InforBean inforBean = gson.fromJson(result, InforBean.class);

                                    // An empty page replaces the rows with an empty list and shows
                                    // the no-content text; getNextPage then sees 0 % 30 == 0 and
                                    // requests from offset 0.
                                    if (inforBean.getRows().size() > 0) {
                                        row = inforBean.getRows();
                                    } else {
                                        row = new ArrayList<>();
                                        tv_no_text.setVisibility(View.VISIBLE);
                                    }
                                    if (row != null) {
                                        if (row.size() < 1) {
                                            tv_no_text.setVisibility(View.VISIBLE);
                                        } else {
                                            tv_no_text.setVisibility(View.GONE);
                                        }
                                        // A new adapter is built over row for every first page,
                                        // while load-more keeps this adapter and only notifies it.
                                        adapter = new InforRecAdapter(context, row, NewestFragment.this);
                                        inforList.setAdapter(adapter);
                                    }
                                } else {
                                    String message = object.getString("message");
                                    ToastUtils.disPlayShort(context, message);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Clears the refresh flag set by getInforMation and stops the
                            // pull-to-refresh animation whether the reply parsed or not.
                            MyApp.getInstance().setInforRefresh(false);
                            twinkRefreshLayout.finishRefreshing();
                            // The host must be FirstActivity, since context is cast to it; the
                            // guide tips appear only once because the first-entry flag is cleared
                            // before showing them.
                            if (MyApp.getInstance().isFirstEntry()) {
                                //第一次进入
                                MyApp.getInstance().setFirstEntry(false);
                                ((FirstActivity) context).showGuideTips();
                            }
                            if (MyApp.getInstance().isNaviLoading()) {
                                ((FirstActivity) context).initNavigationBar(0);
                            }
                            break;
                        case 1:
                            try {
                                result = (String) msg.obj;
                                JSONObject object1 = new JSONObject(result);
                                if (object1.getString("flag").equals("success")) {
                                    Gson gsons = new Gson();
                                    InforBean inforBean = gsons.fromJson(result, InforBean.class);
                                    if (inforBean.getRows().size() > 0) {
                                        List<InforBean.Rows> rowsOne = inforBean.getRows();
                                        // New rows are appended to row, over which the current
                                        // adapter was built; getNextPage only requests a page once
                                        // row is set.
                                        row.addAll(rowsOne);
                                    } else {
                                        ToastUtils.disPlayShort(context, "暂无更多数据！");
                                    }
                                    if (row != null) {
                                        try {
                                            // An ArrayIndexOutOfBoundsException from the notify
                                            // becomes a toast instead of a crash.
                                            adapter.notifyDataSetChanged();
                                        } catch (ArrayIndexOutOfBoundsException e) {
                                            ToastUtils.disPlayShort(context, "加载更多数据失败。。。");
                                        }
                                    }
                                } else {
                                    String message = object1.getString("message");
                                    ToastUtils.disPlayShort(context, message);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            MyApp.getInstance().setInforRefresh(false);
                            // Ends the load-more animation even when the reply failed to parse.
                            twinkRefreshLayout.finishLoadmore();
                            break;
                        case 5:
                            String adverString = (String) msg.obj;
                            try {
                                JSONObject object2 = new JSONObject(adverString);
                                if (object2.getString("flag").equals("success")) {
                                    Gson gson3 = new Gson();
                                    Advert advert = gson3.fromJson(adverString, Advert.class);
                                    adUrls = new ArrayList<>();
                                    advertisement = advert.getAdvertisement();
                                    for (int j = 0; j < advertisement.size(); j++) {
                                        String image = advertisement.get(j).getImage();
                                        // Spaces are removed from each image address before it
                                        // reaches the banner.
                                        image = image.replaceAll(" ", "");
                                        adUrls.add(image);
                                    }
                                    // The video checks start only after advertisement is set,
                                    // because each callback indexes into it.
                                    judgeVideo();
                                } else {
                                    String message = object2.getString("message");
                                    ToastUtils.disPlayShort(context, message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The list is requested after the advert response, so the banner data
                            // exists before the list adapter is built. A failed advert request
                            // still loads the list, without a banner.
                            getInforMation();
                            break;
                    }
                    break;
                case -1:
                    // A failed request ends both the refresh and the load-more states. arg1 is the
                    // request code; a failed advert request still loads the list.
                    cancelLD();
                    twinkRefreshLayout.finishRefreshing();
                    twinkRefreshLayout.finishLoadmore();
                    if (msg.arg1 == 5) {
                        getInforMation();
                    }
                    String res_error = (String) msg.obj;
                    // The toast depends on connectivity at the time of failure: connected with one
                    // of the two exact timeout texts gives a timeout message, any other connected
                    // error a server-error message, and no connection a network hint.
                    if (NetWorkUtils.isNetworkConnect(context)) {
                        if (res_error.equals("java.net.SocketTimeoutException: timeout") || res_error.equals("java.net.SocketTimeoutException")) {
                            ToastUtils.disPlayShort(context, "连接超时");
                        } else {
                            ToastUtils.disPlayShort(context, "服务器异常");
                        }
                    } else {
                        ToastUtils.disPlayShort(context, "请检查网络连接");
                    }
                    break;
            }
        }
    };


    // 去掉地名末尾的“市”“区”“县”“省”
    private String checkString(String str) {
        // Strips matching characters from the end one at a time until another character ends the
        // text; for example, a value ending in 区县 loses both. The loop runs at most length times,
        // so a value made only of these characters ends empty; null or empty input gives an empty
        // string.
        if (TextUtils.isEmpty(str)) {
            return "";
        } else {
            int length = str.length();
            String resStr = str;
            for (int i = 0; i < length; i++) {
                if (resStr.endsWith("市") || resStr.endsWith("区") || resStr.endsWith("县") || resStr.endsWith("省")) {
                    resStr = resStr.substring(0, resStr.length() - 1);
                } else {
                    return resStr;
                }
            }
            return resStr;
        }
    }


    /**
     * Records the item in the reading history before opening it; rows with isVideo 1 open the
     * video screen, the rest the news detail screen. position must be a valid index into row.
     */
    @Override
    public void onItemClick(int position) {
        InforBean.Rows rows = row.get(position);
        saveDate(rows);
        if (rows.getIsVideo() == 1) {
            startActivity(new Intent(context, NewVideoActivity.class).putExtra("informationId", rows.getId()));
        } else {
            startActivity(new Intent(context, NewsDetailActivity.class)
                    .putExtra("informationId", rows.getId())
                    .putExtra("isVideo", rows.getIsVideo() == 1));
        }
    }

    /**
     * Adapter position of the row whose video is playing, or -1 for none; set by
     * onPlayItemPosition and cleared when the video is closed or stopped.
     */
    private int playPosition = -1;
    /**
     * Row whose video is currently in the floating window, or -1 when the window is not open.
     */
    private int tinyPosition = -1;

    /**
     * Called when the adapter starts a video in a row; it remembers the row and player for the
     * scroll listener and registers this fragment for player events through the library's static
     * setter.
     */
    @Override
    public void onPlayItemPosition(int position, JCVideoPlayerStandard jcPlayer) {
        playPosition = position;
        player = jcPlayer;
        JCVideoPlayerStandard.setJcUserAction(this);
    }

    /**
     * Keeps one history record per item id: an existing record is deleted and written again from
     * the current row, so its values are refreshed. The id must parse as an int for the lookup.
     */
    private void saveDate(InforBean.Rows rows) {
        InforHistoryDao dao = new InforHistoryDao(context);
        Cursor cursor = dao.queryById(Integer.parseInt(rows.getId()));
        if (cursor.getCount() == 0) {
            ContentValues contentValues1 = new ContentValues();
            dao.saveDetil(contentValues1, rows.getId(), rows.getTitlePic(), rows.getTitle(), rows.getShowTime(), rows.getClickAmount(), rows.getReviewAmount(), rows.getDisplayStyle(), rows.getStatus(), rows.getDisplayPic(), rows.getVideo(), rows.getIsVideo());
            dao.insert(contentValues1);
        } else {
            dao.delete(rows.getId());
            ContentValues contentValues1 = new ContentValues();
            dao.saveDetil(contentValues1, rows.getId(), rows.getTitlePic(), rows.getTitle(), rows.getShowTime(), rows.getClickAmount(), rows.getReviewAmount(), rows.getDisplayStyle(), rows.getStatus(), rows.getDisplayPic(), rows.getVideo(), rows.getIsVideo());
            dao.insert(contentValues1);
        }
    }

    /**
     * Sets up the banner only after an advert reply has filled adUrls; before that the banner is
     * left untouched.
     */
    @Override
    public void initViewPager(final Banner banner) {
        if (adUrls != null) {
            banner.setBannerStyle(1);
            banner.setImageLoader(new ImageLoader());//设置图片加载器
            banner.isAutoPlay(true);//设置自动轮播
            banner.setDelayTime(3 * 1000);//设置轮播时间
            banner.setImages(adUrls);//设置图片源
            banner.setIndicatorGravity(6);
            banner.start();
            //  当前容器请求父容器，与ScrollView的冲突
            banner.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // 请求父组件不拦截
                    banner.getParent().requestDisallowInterceptTouchEvent(true);
                    // The parent is asked not to intercept on every touch, so swipes that start on
                    // the banner are not taken over by the scrolling list.
                    return true;
                }
            });
            banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    // The position indexes advertisement, which lines up with adUrls; the type
                    // chooses the screen, with news opening the video screen when judgeVideo has
                    // marked the advert. A non-numeric itemType, or a non-numeric itemId for goods
                    // or store, throws NumberFormatException.
                    int itemType = Integer.parseInt(advertisement.get(position).getItemType());
                    switch (itemType) {
                        case 1:
                            //资讯详情
                            Intent intent4 = null;
                            if (advertisement.get(position).isVideo()) {
                                intent4 = new Intent(context, NewVideoActivity.class);
                            } else {
                                intent4 = new Intent(context, NewsDetailActivity.class);
                            }
                            intent4.putExtra("informationId", advertisement.get(position).getItemId());
                            startActivity(intent4);
                            break;
                        case 2:
                            //商品详情
                            Intent intent2 = new Intent(context, ProductDetailsActivity.class);
                            intent2.putExtra("goodsId", Integer.parseInt(advertisement.get(position).getItemId()));
                            startActivity(intent2);
                            break;
                        case 3:
                            //商店详情
                            Intent intent3 = new Intent(context, ShopInforActivity.class);
                            intent3.putExtra("storeId", Integer.parseInt(advertisement.get(position).getItemId()));
                            startActivity(intent3);

                            break;
                        case 4:
                            //H5页面
                            Intent webIntent = new Intent(context, WebActivity.class);
                            // The itemId itself is passed as the page address.
                            webIntent.putExtra("url", advertisement.get(position).getItemId() + "");
                            startActivity(webIntent);
                            break;
                        default:
                            ToastUtils.disPlayShort(context, "网络错误!");
                            break;
                    }
                }
            });
        }


    }


    /**
     * Types 2 and 6 stop all videos and reset the tracked row, player and floating-window state;
     * type 8 restores the floating window when one was open and TINY_TO_FULL was 3, and otherwise
     * resets TINY_TO_FULL from 2 to 1.
     */
    @Override
    public void onEvent(int type, String url, int screen, Object... objects) {
        switch (type) {
            case 2:
            case 6:
                JCVideoPlayer.releaseAllVideos();
                JCVideoPlayer.TINY_TO_FULL = 1;
                playPosition = -1;
                player = null;
                tinyPosition = -1;
                break;
            case 8:
                if (tinyPosition != -1 && player != null && JCVideoPlayer.TINY_TO_FULL == 3) {
                    JCVideoPlayer.TINY_TO_FULL = 1;
                    // If the row is within the visible range the video stays in it; otherwise it
                    // shows buffering and reopens the floating window after 500 ms.
                    if (layoutManager.findFirstVisibleItemPosition() <= tinyPosition && layoutManager.findLastVisibleItemPosition() >= tinyPosition) {

                    } else {
                        player.changeUiToPlayingBufferingShow();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The video may have been closed or finished in the meantime.
                                if (player != null) {
                                    player.startWindowTiny();
                                }
                            }
                        }, 500);

                    }
                } else if (JCVideoPlayer.TINY_TO_FULL == 2) {
                    JCVideoPlayer.TINY_TO_FULL = 1;
                }
                break;
        }
    }
}
