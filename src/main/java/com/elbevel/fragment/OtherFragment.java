/*
 * Shows one news channel as a pull-to-refresh list. When the fragment becomes visible, or the user
 * pulls down, getInforMation posts a filter map to the list URL: channel, class id, location names
 * with their suffixes stripped, and a page size of 30. The handler parses the reply into row,
 * rebuilds the adapter and caches the raw JSON per channel for offline use; load-more appends the
 * next page to the same list. Clicking an item records it in the local history database and opens
 * a video or article screen. The fields playPosition, tinyPosition and player are shared by the
 * RecyclerView attach listener, the adapter callback and the player event callback, so a playing
 * video moves to a small window when its row scrolls off and back when it returns.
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
import android.view.View;
import android.view.ViewGroup;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.elbevel.FirstActivity;
import com.elbevel.adapter.InforRecAdapter;
import com.elbevel.adapter.OtherInforRecAdapter;
import com.elbevel.application.MyApp;
import com.elbevel.base.BaseFragmentWithoutSlidingBack;
import com.elbevel.bean.InforBean;
import com.elbevel.config.Config;
import com.elbevel.database.InforHistoryDao;
import com.elbevel.information.activity.NewVideoActivity;
import com.elbevel.information.activity.NewsDetailActivity;
import com.elbevel.myutil.TopLayoutManager;
import com.elbevel.pet.R;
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

import fm.jiecao.jcvideoplayer_lib.JCUserAction;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherFragment extends BaseFragmentWithoutSlidingBack implements InforRecAdapter.IInfor, JCUserAction {

    private RecyclerView inforList;
    private TwinklingRefreshLayout twinkRefresh;
    /**
     * Channel key from the fragment arguments; an empty value leaves "channel" out of the request
     * map. It also suffixes the SharedPreferences key of the offline cache.
     */
    private String channel = "";
    /**
     * Read from MyApp each time the fragment becomes visible; "0" and "" both mean no class
     * filter.
     */
    private String classId = "";
    private TopLayoutManager layoutManager;
    private OtherInforRecAdapter adapter;
    private View view;
    /**
     * Reset to 0 on refresh and set to the current row count by getNextPage before a load-more
     * request.
     */
    private int offset;
    private String result;
    /**
     * Set by getInforMation before each refresh so the refresh branch of the handler knows whether
     * to save the reply or read the cached copy.
     */
    private boolean hasNet = true;
    /**
     * List the adapter is built with; load-more appends to it in place and then notifies the
     * adapter.
     */
    private List<InforBean.Rows> row;
    private View tv_no_text;
    /**
     * Adapter position of the playing item and of the item whose video is in the small window; -1
     * means none.
     */
    private int playPosition = -1, tinyPosition = -1;
    /**
     * Player view of the item at playPosition, handed over by onPlayItemPosition and cleared
     * whenever playback is reset.
     */
    private JCVideoPlayerStandard player;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        channel = getArguments().getString("key");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.otherlayout, null);
        initView();
        return view;
    }

    @Override
    public void refreshCurrent() {
        super.refreshCurrent();
        RecyclerView.State state = new RecyclerView.State();
        layoutManager.smoothScrollToPosition(inforList, state, 0);
        twinkRefresh.startRefresh();
    }

    private void initView() {
        tv_no_text = view.findViewById(R.id.tv_no_text);
        twinkRefresh = (TwinklingRefreshLayout) view.findViewById(R.id.twink_refresh);

        ProgressLayout headerView = new ProgressLayout(getActivity());
        headerView.setColorSchemeResources(R.color.main_color);
        twinkRefresh.setHeaderView(headerView);
        LoadingView loadingView = new LoadingView(getActivity());
        twinkRefresh.setBottomView(loadingView);
        twinkRefresh.setOverScrollRefreshShow(false);
        twinkRefresh.setOnRefreshListener(new RefreshListenerAdapter() {
            // A refresh discards the current video state because the adapter will be rebuilt and
            // old positions no longer match.
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                offset = 0;
                getInforMation();
                JCVideoPlayer.releaseAllVideos();
                playPosition = -1;
                player = null;
                tinyPosition = -1;
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                getNextPage();
            }


        });
        inforList = (RecyclerView) view.findViewById(R.id.Infrormationlist);
        layoutManager = new TopLayoutManager(getActivity());
        inforList.setLayoutManager(layoutManager);


        inforList.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

                int position = inforList.getChildAdapterPosition(view);
                if (position == playPosition && player != null) {
                    // 完整的view回到了小窗口view，也就是说，滑动回来了
                    tinyPosition = -1; //因为回来，所以没有小窗口
                    JCVideoPlayerStandard.backPress();
                    player.changeUiToPlayingShow();
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {

                int position = inforList.getChildAdapterPosition(view);
                if (position == playPosition && player != null && tinyPosition == -1 &&
                        JCVideoPlayer.TINY_TO_FULL != 2) {
                    // 只有播放的view滑出去和目前没有已经启动的小窗口的时候才把video放进小窗口
                    tinyPosition = playPosition;
                    player.changeUiToNormal();
                    player.startWindowTiny();
                    player.tinyBackImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            playPosition = -1;
                            player = null;
                        }
                    });
                }
            }
        });

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            classId = MyApp.getInstance().getChannel();
            channel = getArguments().getString("key");
            getInforMation();
        }
    }

    /**
     * Keeps a single history entry per item id. An existing entry is deleted and then written
     * again with the same fields as a new one. The id must parse as an int for the lookup.
     */
    private void saveDate(InforBean.Rows row) {
        InforHistoryDao dao = new InforHistoryDao(getActivity());
        Cursor c = dao.queryById(Integer.parseInt(row.getId()));//判断数据库是否存在
        int count = c.getCount();
        c.close();
        if (count == 0) {
            ContentValues values = new ContentValues();
            dao.saveDetil(values, row.getId(), row.getTitlePic(), row.getTitle(), row.getShowTime(), row
                            .getClickAmount(), row.getReviewAmount(),
                    row.getDisplayStyle(), row.getStatus(), row.getDisplayPic(), row.getVideo(), row
                            .getIsVideo());
            dao.insert(values);
        } else {
            dao.delete(row.getId());
            ContentValues values = new ContentValues();
            dao.saveDetil(values, row.getId(), row.getTitlePic(), row.getTitle(), row.getShowTime(), row
                            .getClickAmount(), row.getReviewAmount(),
                    row.getDisplayStyle(), row.getStatus(), row.getDisplayPic(), row.getVideo(), row
                            .getIsVideo());
            dao.insert(values);
        }
    }


    /**
     * Builds the first-page request. Without a network connection it sends no request; it posts a
     * refresh message with no payload after 500 ms, and the handler then falls back to the cached
     * JSON.
     */
    private void getInforMation() {
        Map<String, String> map = new HashMap<>();
        // This flag stays set until the handler clears it after a refresh or an error.
        MyApp.getInstance().setInforRefresh(true);
        if (!channel.equals("")) {
            map.put("channel", channel);
        }
        if (!(classId.equals("0")) && !(classId.equals(""))) {
            map.put("classId", classId);
        }
        // Location names are added only when permission was granted; checkString strips their
        // trailing administrative suffix before they are sent.
        if (MyApp.getInstance().hasLocationPermisson) {
            BDLocation location = MyApp.getInstance().getMyLocation();
            map.put("province", checkString(location.getProvince()));
            map.put("city", checkString(location.getCity()));
            map.put("district", checkString(location.getDistrict()));
        }
        map.put("limit", "30");
        LogUtil.logWrite("chen", "getInforMation: " + map.toString());
        if (!NetworkUtil.isNetworkConnect(MyApp.getContext())) {
            hasNet = false;
            Message m = Message.obtain();
            m.what = 1;
            m.arg1 = 0;
            handler.sendMessageDelayed(m, 500);
        } else {
            hasNet = true;
            // The last argument, 0, is the same code the handler's refresh branch switches on; the
            // offline message above uses it as arg1 too.
            postString(Config.ZIXUN_LIST_URL, map, handler, 0);
        }

    }


    /**
     * Requests the page after the rows already loaded, using the row count as the offset.
     */
    public void getNextPage() {
        // Nothing has loaded yet, so there is no page to continue from; the load-more spinner is
        // just closed.
        if (row == null) {
            twinkRefresh.finishLoadmore();
            return;
        }
        offset = row.size();
        // A full page is 30 rows, so a count that is not a multiple of 30 means the last reply was
        // short and the server has no more. For example, 45 rows gives 45 % 30 = 15, so it shows
        // the no-more toast; 60 rows sends offset 60.
        if (offset % 30 != 0) {
            ToastUtils.disPlayShort(getActivity(), "暂无更多数据！");
            twinkRefresh.finishLoadmore();

        } else {
            Map<String, String> map = new HashMap<>();
            if (!channel.equals("")) {
                map.put("channel", channel);
            }
            if (MyApp.getInstance().hasLocationPermisson) {
                BDLocation location = MyApp.getInstance().getMyLocation();
                map.put("province", checkString(location.getProvince()));
                map.put("city", checkString(location.getCity()));
                map.put("district", checkString(location.getDistrict()));
            }
            if (!(classId.equals("0")) && !(classId.equals(""))) {
                map.put("classId", classId);
            }
            map.put("offset", offset + "");
            map.put("limit", "30");
            LogUtil.logWrite("chen", "onLoad: " + map.toString());
            // Code 2 selects the handler's load-more branch, which appends rather than replaces.
            postString(Config.ZIXUN_LIST_URL, map, handler, 2);


        }

    }

    /**
     * Returns "" for null or empty input. Otherwise it removes trailing 市, 区, 县 or 省 characters
     * one at a time until none is left, so "北京市" becomes "北京". The counter stops the loop after at
     * most the original length.
     */
    private String checkString(String string) {
        String str = "";
        if (TextUtils.isEmpty(string)) {
            return str;
        } else {
            int l = string.length();
            int i = 0;
            while (i < l && (string.endsWith("市") || string.endsWith("区") || string.endsWith("县") ||
                    string.endsWith("省"))) {
                string = string.substring(0, string.length() - 1);
                i++;
            }
            str = string;

        }
        return str;


    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 1 carries a reply, with arg1 selecting refresh (0) or load-more (2); what -1
            // carries an error text in obj.
            switch (msg.what) {
                case 1:
                    result = (String) msg.obj;
                    switch (msg.arg1) {
                        /**
                         * 刷新
                         */
                        case 0:
                            cancelLD();
                            try {
                                if (hasNet) {
                                    result = (String) msg.obj;
                                    // Successful replies are saved per channel so the offline path
                                    // can show the last list.
                                    SharePreUtils.setData(getActivity(), "OtherFragmentList" + channel, result);

                                } else {
                                    ToastUtils.disPlayShort(getActivity(), "请检查网络连接");
                                    // If nothing was cached this yields "", and new JSONObject("")
                                    // throws a JSONException that the catch below swallows. The
                                    // refresh spinner is still closed afterwards.
                                    result = (String) SharePreUtils.getData(getActivity(), "OtherFragmentList" +
                                            channel, "");
                                }

                                JSONObject object = new JSONObject(result);
                                if (object.getString("flag").equals("success")) {
                                    Gson gson = new Gson();
                                    InforBean bean = gson.fromJson(result, InforBean.class);
                                    // An empty reply keeps the previous row list instead of
                                    // clearing it.
                                    if (bean.getRows().size() > 0) {
                                        row = bean.getRows();
                                    } else {
                                        tv_no_text.setVisibility(View.VISIBLE);
                                    }
                                    if (row != null) {
                                        if (row.size() < 1) {
                                            tv_no_text.setVisibility(View.VISIBLE);
                                        } else {
                                            tv_no_text.setVisibility(View.GONE);
                                        }
                                        // The adapter is only rebuilt while the fragment is still
                                        // attached, because it needs the activity as its context.
                                        if (getActivity() != null) {
                                            adapter = new OtherInforRecAdapter(getActivity(), row,
                                                    OtherFragment.this);
                                            inforList.setAdapter(adapter);
                                        } else {
                                            tv_no_text.setVisibility(View.VISIBLE);
                                        }

                                    }

                                } else {
                                    ToastUtils.disPlayShort(getActivity(), object.getString("message"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            MyApp.getInstance().setInforRefresh(false);
                            twinkRefresh.finishRefreshing();
                            /**刷新完成后刷新指示条*/
                            if (MyApp.getInstance().isNaviLoading()) {
                                ((FirstActivity) getActivity()).initNavigationBar(0);
                            }
                            break;
                        /**
                         * 加载更多
                         */
                        case 2:
                            cancelLD();
                            JSONObject object = null;
                            try {
                                object = new JSONObject(result);
                                if (object.getString("flag").equals("success")) {
                                    Gson gson = new Gson();
                                    InforBean bean = gson.fromJson(result, InforBean.class);
                                    if (bean.getRows().size() > 0) {
                                        // Appends to the list the adapter already holds, so
                                        // notifyDataSetChanged below shows the new rows without
                                        // rebuilding the adapter.
                                        row.addAll(bean.getRows());
                                    } else {
                                        ToastUtils.disPlayShort(getActivity(), "暂无更多数据");
                                    }
                                    if (row != null) {
                                        if (row.size() < 1) {
                                            tv_no_text.setVisibility(View.VISIBLE);
                                        } else {
                                            tv_no_text.setVisibility(View.GONE);
                                        }
                                        adapter.notifyDataSetChanged();
                                    }

                                } else {
                                    ToastUtils.disPlayShort(getActivity(), object.getString("message"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            twinkRefresh.finishLoadmore();
                            break;

                    }
                    break;
                case -1:
                    cancelLD();
                    String res_error = (String) msg.obj;
                    // Errors are told apart by the network state and by the exception text; only
                    // the two exact SocketTimeoutException strings count as a timeout.
                    if (NetWorkUtils.isNetworkConnect(MyApp.getContext())) {
                        if (res_error.equals("java.net.SocketTimeoutException: timeout") || res_error.equals
                                ("java.net.SocketTimeoutException")) {
                            ToastUtils.disPlayShort(getActivity(), "连接超时");
                        } else {
                            ToastUtils.disPlayShort(getActivity(), "服务器异常");
                        }

                    } else {
                        ToastUtils.disPlayShort(getActivity(), "请检查网络连接");
                    }
                    // The error message does not say which request failed, so both the refresh and
                    // the load-more spinners are closed.
                    MyApp.getInstance().setInforRefresh(false);
                    twinkRefresh.finishRefreshing();
                    twinkRefresh.finishLoadmore();
                    break;


            }
        }
    };


    @Override
    public void initViewPager(Banner banner) {

    }


    @Override
    public void onItemClick(int position) {
        InforBean.Rows row1 = row.get(position);
        saveDate(row.get(position));
        if (row1.getIsVideo() == 1) {
            startActivity(new Intent(getActivity(), NewVideoActivity.class)
                    .putExtra("informationId", row1.getId()));
        } else {
            // In this branch getIsVideo() is not 1, so the isVideo extra is false here.
            startActivity(new Intent(getActivity(), NewsDetailActivity.class)
                    .putExtra("informationId", row1.getId()).putExtra("isVideo", (row1.getIsVideo() == 1)));

        }

    }

    @Override
    public void onPlayItemPosition(int position, JCVideoPlayerStandard jcPlayer) {
        player = jcPlayer;
        playPosition = position;
        JCVideoPlayerStandard.setJcUserAction(this);
    }

    @Override
    public void onEvent(int type, String url, int screen, Object... objects) {
        // Types 2 and 6 stop every video and reset TINY_TO_FULL to 1 and the tracked position and
        // player to their empty values.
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
                // For type 8, the video goes back to the small window only if one was open and
                // TINY_TO_FULL is 3, and only while its row is still off screen. TINY_TO_FULL is
                // reset to 1 in both the 3 and 2 cases.
                if (tinyPosition != -1 && player != null && JCVideoPlayer.TINY_TO_FULL == 3) {
                    JCVideoPlayer.TINY_TO_FULL = 1;
                    // 播放的条目仍不在屏幕内时，重新放回小窗口
                    if (layoutManager.findFirstVisibleItemPosition() > tinyPosition
                            || layoutManager.findLastVisibleItemPosition() < tinyPosition) {
                        // The buffering UI covers the 500 ms delay before the small window is
                        // reopened.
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
