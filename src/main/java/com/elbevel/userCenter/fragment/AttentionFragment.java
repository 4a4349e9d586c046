/*
 * Shows the accounts this user follows in a RecyclerView with pull-to-refresh and paged load-more.
 * Each request goes through postString with the handler and MY_FOLLOW. The handler parses the JSON
 * reply with Gson into MyFollowBean and appends its list to FollowAdapter. The shared field offset
 * drives paging: -1 before the first load, 0 during a refresh, and afterwards the adapter's item
 * count. Tapping a row opens AuthorActivity for that user.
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
import android.widget.Button;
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
import com.fenlerio.logUtils.LogUtil;
import com.fenlerio.mytoast.ToastUtils;
import com.fenlerio.myview.CircleImageView;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的关注
 */
public class AttentionFragment extends BaseFragment{
    /**
     * Passed to postString and matched against msg.arg1 in the handler to recognise this reply.
     */
    private static final int MY_FOLLOW = 568;
    private View view;
    public static BaseFragment instance;

    /**
     * Keeps one static fragment; later calls return that same instance until it is destroyed.
     */
    public static BaseFragment newInstance() {
        if (instance == null) instance = new AttentionFragment();
        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static field only if it still points to this fragment, so a newer instance
        // held there is not dropped.
        if (instance == this) instance = null;
    }

    private TwinklingRefreshLayout twinkRefresh;
    private RecyclerView attentionList;
    private FollowAdapter followAdapter;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_attention_layout, null);
        // Reset to -1 each time the view is built, so the first reply takes the initial-load
        // branch in the handler.
        offset = -1;
        initView();
        loadMyAttention();
        return view;
    }

    private void loadMyAttention() {
        HashMap<String, String> paramsMain = new HashMap<>();
        paramsMain.put("limit", "20");// 固定值
        // Both -1 and 0 send "0". After a full first page, offset is 20 and the next request sends
        // "20".
        if (offset != -1) {
            paramsMain.put("offset", "" + offset);
        } else {
            paramsMain.put("offset", "0");
        }
        paramsMain.put("userId", MyApp.getInstance().getUserId_2());
        // The handler below treats what 1 as success with JSON in obj, and what -1 as failure with
        // a message in obj.
        postString(Config.GET_MY_FOLLOWS, paramsMain, handler, MY_FOLLOW);
    }

    /**
     * -1 means first load, 0 means refresh in progress, and a positive value is the number of rows
     * already shown.
     */
    private int offset = -1;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    switch (msg.arg1) {
                        case MY_FOLLOW:
                            // The first load and a refresh share this path, but only a refresh has
                            // a header spinner to stop.
                            if (offset == 0 || offset == -1) {
                                MyFollowBean mFollowBean = new Gson().fromJson(msg.obj.toString(), MyFollowBean.class);
                                followAdapter.addList(mFollowBean.getList());
                                if (offset == 0) {
                                    twinkRefresh.finishRefreshing();
                                }
                                // The next offset equals the number of rows now held. For example,
                                // a full page gives 20, while a reply with 7 entries gives 7,
                                // which later stops load-more.
                                offset = followAdapter.getItemCount();
                            } else {
                                LogUtil.logWrite("chen", "load more==" + msg.obj.toString());
                                List<MyFollowBean.ListBean> moreList = new Gson().fromJson(msg.obj.toString(), MyFollowBean.class).getList();
                                followAdapter.addList(moreList);
                                offset = followAdapter.getItemCount();
                                twinkRefresh.finishLoadmore();
                            }
                            break;
                    }
                    break;
                // offset is not advanced on failure, so a retry asks for the same page. At -1
                // there is no refresh or load-more to finish.
                case -1:
                    ToastUtils.disPlayShort(getActivity(), msg.obj.toString());
                    if (offset == 0) {
                        twinkRefresh.finishRefreshing();
                    } else if (offset > 0) {
                        twinkRefresh.finishLoadmore();
                    }
                    break;
            }
        }
    };
    private void initView() {
        twinkRefresh = (TwinklingRefreshLayout) view.findViewById(R.id.twink_refresh);
        attentionList = (RecyclerView) view.findViewById(R.id.attetion_list);
        attentionList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Passing null makes the adapter start with its own empty ArrayList.
        followAdapter = new FollowAdapter(getActivity(), null);
        attentionList.setAdapter(followAdapter);
        ProgressLayout headerView = new ProgressLayout(getActivity());
        headerView.setColorSchemeResources(R.color.main_color);
        twinkRefresh.setHeaderView(headerView);
        LoadingView loadingView = new LoadingView(getActivity());
        twinkRefresh.setBottomView(loadingView);
        twinkRefresh.setOverScrollRefreshShow(false);
        twinkRefresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // The list is cleared before the request, so replies append to an empty list. The
                // adapter is notified as soon as the list is cleared.
                offset = 0;
                followAdapter.clearList();
                loadMyAttention();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // Another page is asked for only when every page so far was full. For example, 20
                // or 40 loads more, while 27 stops. An offset of 0 means an empty list or a
                // refresh in progress, and -1 % 20 is -1, so both stop too.
                if (offset % 20 == 0 && offset != 0) {
                    //上一页已满，可能还有更多数据，继续加载
                    loadMyAttention();
                } else {
                    twinkRefresh.finishLoadmore();
                    ToastUtils.disPlayShort(getActivity(), "暂无更多数据");
                }
            }
        });
    }

     /**
      * This is an inner, non-static class, so onBindViewHolder can call the fragment's
      * startActivity.
      */
     public class FollowAdapter extends RecyclerView.Adapter<FollowAdapter.ViewHolder>{
        private Context context;
        private List<MyFollowBean.ListBean> followList;
         public FollowAdapter(Context context,List<MyFollowBean.ListBean> followList){
             this.context=context;
             if (followList!=null){
                 this.followList=followList;
             }else{
                 this.followList=new ArrayList<>();
             }
         }

         public void clearList(){
             // A new list is assigned rather than clearing the old one, so a list handed to the
             // constructor is left untouched.
             this.followList=new ArrayList<>();
             notifyDataSetChanged();
         }
         public void addList(List<MyFollowBean.ListBean> followList){
             // A null list is ignored and no change notice is sent.
             if (followList!=null){
                 this.followList.addAll(followList);
                 notifyDataSetChanged();
             }
         }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_my_follow_layout,parent,false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final MyFollowBean.ListBean listBean=followList.get(position);
            // The head picture address goes through CheckHttpUtils.checkUrl, is resized to
            // 160x160, and falls back to photp1 if loading fails.
            Picasso.with(context).load(CheckHttpUtils.checkUrl(listBean.getHeadPic())).resize(160,160).error(R.drawable.photp1).into(holder.attentionImg);
            holder.attentionName.setText(listBean.getNickname());
            holder.attentionTime.setText("关注时间: "+listBean.getshowTime());
            // The listener is set again on every bind, so a recycled holder opens the user of its
            // current row. The id is sent as a string extra named "authorId".
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(context,AuthorActivity.class).putExtra("authorId",""+listBean.getUserId()));

                }
            });
        }

        @Override
        public int getItemCount() {
            return followList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder{
            private Button attentionBtn;
            private TextView attentionName;
            private TextView attentionTime;
            private CircleImageView attentionImg;
             public ViewHolder(View itemView) {
                 super(itemView);
                 attentionBtn= (Button) itemView.findViewById(R.id.my_follow_btn);
                 attentionName= (TextView) itemView.findViewById(R.id.my_follow_name);
                 attentionTime= (TextView) itemView.findViewById(R.id.my_follow_time);
                 attentionImg= (CircleImageView) itemView.findViewById(R.id.my_follow_img);
             }
         }
    }

}
