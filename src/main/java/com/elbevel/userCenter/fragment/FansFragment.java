/*
 * Shows the current user's fans in a RecyclerView inside a pull-to-refresh layout, 20 per request.
 * loadMyFans sends the request through postString with the handler and the MY_FANS tag. The
 * handler parses the reply with Gson, appends it to FansAdapter, and ends whichever refresh or
 * load-more is running. offset is the shared state behind this: -1 marks the first load, 0 a
 * pull-to-refresh, and any other value the number of fans loaded, which is both the next request
 * offset and the test for whether another page exists. A static instance field makes newInstance
 * return the same fragment until it is destroyed.
 */
package com.elbevel.userCenter.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elbevel.application.MyApp;
import com.elbevel.base.BaseFragment;
import com.elbevel.config.Config;
import com.elbevel.myutil.CheckHttpUtils;
import com.elbevel.pet.R;
import com.elbevel.userCenter.activity.AuthorActivity;
import com.elbevel.userCenter.result.MyFollowBean;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.fenlerio.mytoast.ToastUtils;
import com.fenlerio.myview.CircleImageView;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的粉丝
 */
public class FansFragment extends BaseFragment {
    /**
     * The handler compares msg.arg1 with this tag to recognise the reply to the fans request.
     */
    private static final int MY_FANS = 569;
    private View view;
    /**
     * Cached fragment: newInstance returns it while it is non-null, and onDestroy clears it.
     */
    public static BaseFragment instance;

    /**
     * The first call creates the fragment; later calls return the same object until onDestroy
     * clears it.
     */
    public static BaseFragment newInstance() {
        if (instance == null) instance = new FansFragment();
        return instance;
    }

    private TwinklingRefreshLayout twinkRefresh;
    private FansAdapter fansAdapter;
    /**
     * -1 首次加载，0 下拉刷新，其余为已加载的条数
     */
    private int offset = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated with a null parent, so the container's layout parameters are not
        // applied to the root view.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_attention_layout, null);
        // Reset each time the view is built, so the first reply is treated as an initial load and
        // ends no refresh or load-more animation.
        offset = -1;
        // Must run before loadMyFans, because the handler uses fansAdapter and twinkRefresh when
        // the reply arrives.
        initView();
        loadMyFans();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared only if the cache still points at this fragment, so destroying an older fragment
        // cannot drop a newer cached one.
        if (instance == this) instance = null;
    }

    private void loadMyFans() {
        HashMap<String, String> params = new HashMap<>();
        params.put("limit", "20");
        // -1 is sent as 0, so the first load and a refresh both request from the start. For
        // example, with 40 fans loaded the request asks for rows 40 to 59.
        params.put("offset", "" + (offset == -1 ? 0 : offset));
        params.put("userId", MyApp.getInstance().getUserId_2());
        postString(Config.GET_MY_FUNS, params, handler, MY_FANS);
    }

    /**
     * The no-argument Handler is bound to the looper of the thread that creates the fragment. what
     * 1 carries the reply body in obj, and what -1 carries an error text that is shown as a toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (msg.arg1 == MY_FANS) {
                        // Assumes the body parses as MyFollowBean JSON. A reply that does not
                        // parse throws here, on the handler's thread.
                        MyFollowBean fansBean = new Gson().fromJson(msg.obj.toString(), MyFollowBean.class);
                        // addList ignores a null list, so an empty reply adds nothing.
                        fansAdapter.addList(fansBean.getList());
                        // The animation to end is chosen from the offset that made the request: 0
                        // ends the refresh, a positive value ends the load-more, and -1 ends
                        // nothing.
                        if (offset == 0) {
                            twinkRefresh.finishRefreshing();
                        } else if (offset != -1) {
                            twinkRefresh.finishLoadmore();
                        }
                        // offset becomes the total item count. For example, a first load of 20
                        // gives 20, the next full page gives 40, and a page of 7 gives 47; 47 is
                        // not a multiple of 20, so onLoadMore stops there.
                        offset = fansAdapter.getItemCount();
                    }
                    break;
                // On failure offset is left unchanged, so the next pull or load repeats the same
                // request.
                case -1:
                    ToastUtils.disPlayShort(getActivity(), msg.obj.toString());
                    if (offset == 0) {
                        twinkRefresh.finishRefreshing();
                    } else if (offset != -1) {
                        twinkRefresh.finishLoadmore();
                    }
                    break;
            }
        }
    };

    private void initView() {
        twinkRefresh = (TwinklingRefreshLayout) view.findViewById(R.id.twink_refresh);
        RecyclerView fansList = (RecyclerView) view.findViewById(R.id.attetion_list);
        fansList.setLayoutManager(new LinearLayoutManager(getActivity()));
        fansAdapter = new FansAdapter(getActivity());
        fansList.setAdapter(fansAdapter);
        ProgressLayout headerView = new ProgressLayout(getActivity());
        headerView.setColorSchemeResources(R.color.main_color);
        twinkRefresh.setHeaderView(headerView);
        twinkRefresh.setBottomView(new LoadingView(getActivity()));
        twinkRefresh.setOverScrollRefreshShow(false);
        twinkRefresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Setting 0 before clearing and reloading makes the reply end the refresh header
                // instead of the load-more footer.
                offset = 0;
                fansAdapter.clearList();
                loadMyFans();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // Loads more only when offset is a positive multiple of 20, meaning the last page
                // came back full. For example, 40 loads more, while 47, 0 and -1 (first load still
                // pending) all report that there is no more data.
                if (offset % 20 == 0 && offset != 0) {
                    //上一页已满，继续加载
                    loadMyFans();
                } else {
                    // Ends the footer animation at once, because no request will come back to end
                    // it.
                    twinkRefresh.finishLoadmore();
                    ToastUtils.disPlayShort(getActivity(), "暂无更多数据");
                }
            }
        });
    }

    /**
     * An inner, non-static class, so its click listeners can call the fragment's startActivity.
     */
    public class FansAdapter extends RecyclerView.Adapter<FansAdapter.ViewHolder> {
        private Context context;
        private List<MyFollowBean.ListBean> fansList = new ArrayList<>();

        public FansAdapter(Context context) {
            this.context = context;
        }

        public void clearList() {
            // Replaces the list with a new empty one, then redraws so the old rows disappear
            // before the reload.
            this.fansList = new ArrayList<>();
            notifyDataSetChanged();
        }

        public void addList(List<MyFollowBean.ListBean> list) {
            if (list != null) {
                // Appends without removing duplicates, then redraws every row.
                fansList.addAll(list);
                notifyDataSetChanged();
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_my_follow_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final MyFollowBean.ListBean listBean = fansList.get(position);
            // The head picture URL goes through CheckHttpUtils.checkUrl, is resized to 160 by 160
            // pixels, and falls back to photp1 on error.
            Picasso.with(context).load(CheckHttpUtils.checkUrl(listBean.getHeadPic())).resize(160, 160).error(R.drawable.photp1).into(holder.fansImg);
            holder.fansName.setText(listBean.getNickname());
            holder.fansTime.setText("关注时间: " + listBean.getshowTime());
            // The listener is set on every bind because holders are reused; the final listBean
            // ties each click to the row being bound.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The user id is passed as a string under "authorId".
                    startActivity(new Intent(context, AuthorActivity.class).putExtra("authorId", "" + listBean.getUserId()));
                }
            });
        }

        @Override
        public int getItemCount() {
            return fansList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView fansName;
            private TextView fansTime;
            private CircleImageView fansImg;

            public ViewHolder(View itemView) {
                super(itemView);
                fansName = (TextView) itemView.findViewById(R.id.my_follow_name);
                fansTime = (TextView) itemView.findViewById(R.id.my_follow_time);
                fansImg = (CircleImageView) itemView.findViewById(R.id.my_follow_img);
            }
        }
    }
}
