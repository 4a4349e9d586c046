/*
 * Shows the current user's forum posts in a paged list with pull-to-refresh and load-more.
 * loadDyanamics posts a request with a limit of 20, an offset and the user id, and the shared
 * handler receives the reply under tag 576. The field offset drives both directions: -1 marks the
 * first load, 0 a refresh, and after each success it becomes the adapter's item count, which is
 * the offset of the next page. The refresh listener clears the adapter before reloading; load-more
 * only asks for another page when every page so far was full. Tapping a post opens
 * ForumInforActivity for that post's id.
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elbevel.application.MyApp;
import com.elbevel.base.BaseFragment;
import com.elbevel.config.Config;
import com.elbevel.forum.activity.ForumInforActivity;
import com.elbevel.myutil.CheckHttpUtils;
import com.elbevel.pet.R;
import com.elbevel.userCenter.result.DynamicBean;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.fenlerio.mytoast.ToastUtils;
import com.fenlerio.utils.SetTime;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**我的动态列表*/

public class DynamicFragment extends BaseFragment {

    /**
     * Cached fragment returned by newInstance until onDestroy clears it, and only when it is still
     * this instance.
     */
    public static BaseFragment instance;
    private View view;
    private TwinklingRefreshLayout twinkRefresh;
    private RecyclerView dynamicList;
    private DynamicAdapter dynamicAdapter;
    /**
     * -1 means the first load is pending, 0 means a refresh is pending, a positive value is the
     * number of posts loaded so far.
     */
    private int offset = -1;

    public static BaseFragment newInstance(){
        if(instance == null){
            instance = new DynamicFragment();
        }
        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(instance == this){
            instance = null;
        }
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_dynamic_layout, null);
        // Reset because a cached fragment can have its view recreated after posts were already
        // counted.
        offset = -1;
        initView();
        loadDyanamics();
        return view;
    }

    private void initView() {
        twinkRefresh = (TwinklingRefreshLayout) view.findViewById(R.id.twink_refresh);
        dynamicList = (RecyclerView) view.findViewById(R.id.dynamic_list);
        dynamicList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Starts empty; posts arrive through addList as the handler receives pages.
        dynamicAdapter = new DynamicAdapter(getActivity(), null);
        dynamicList.setAdapter(dynamicAdapter);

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
                // Offset 0 tells the handler this reply ends a refresh, and clearing first keeps
                // the old posts from being appended to again.
                offset = 0;
                dynamicAdapter.clear();
                loadDyanamics();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // A full last page leaves the count at a multiple of 20: with 40 posts the next
                // page is requested at offset 40, while with 37 or 0 posts load-more stops and
                // shows "no more data".
                if(offset%20 != 0 || offset == 0){
                    twinkRefresh.finishLoadmore();
                    ToastUtils.disPlayShort(getActivity(), "暂无更多数据");
                }else{
                    loadDyanamics();
                }
            }
        });
    }


    private void loadDyanamics() {
        Map<String,String> map = new HashMap<>();
        map.put("limit","20");
        // The first load still asks the server for offset 0; -1 is only the local marker.
        if(offset != -1){
            map.put("offset",offset+"");
        }else{
            map.put("offset","0");
        }
        map.put("userId",MyApp.getInstance().getUserId_2());
        // 576 tags this request; the handler matches it against msg.arg1.
        postString(Config.GET_MY_FFOLLOW_POST,map,handler,576);
    }

    /**
     * what 1 is a successful reply with the JSON text in msg.obj; what -1 is a failure with a
     * message in msg.obj.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    switch (msg.arg1) {
                        case 576:
                            // Both the first load and a refresh start from an empty adapter, so
                            // the page is simply appended.
                            if (offset == 0 ||offset == -1) {
                                DynamicBean dynamicBean = new Gson().fromJson(msg.obj.toString(), DynamicBean.class);
                                dynamicAdapter.addList(dynamicBean.getPost());
                                // Only a refresh has a running header animation to stop; the first
                                // load started none.
                                if(offset == 0){
                                    twinkRefresh.finishRefreshing();
                                }
                                // The new count is the next offset, e.g. 20 after a full first
                                // page.
                                offset = dynamicAdapter.getItemCount();
                            } else {
                                DynamicBean dynamicBean = new Gson().fromJson(msg.obj.toString(), DynamicBean.class);
                                dynamicAdapter.addList(dynamicBean.getPost());
                                twinkRefresh.finishLoadmore();
                                offset = dynamicAdapter.getItemCount();
                            }
                            break;
                    }
                    break;
                case -1:
                    // Stops whichever animation matches the pending request; a failed first load
                    // (offset -1) has none running.
                    if(offset == 0){
                        twinkRefresh.finishRefreshing();
                    }else if(offset > 0){
                        twinkRefresh.finishLoadmore();
                    }
                    ToastUtils.disPlayShort(getActivity(), msg.obj.toString());
                    break;
            }
        }
    };

    /**
     * Binds each post to a forum_listview_layout row with counts, title, picture, author and
     * either badges or the last reply time.
     */
    private class DynamicAdapter extends RecyclerView.Adapter<DynamicAdapter.ViewHolder>{
        private Context context;
        private List<DynamicBean.PostBean> dynamicList;

        public DynamicAdapter(Context context, List<DynamicBean.PostBean> list) {
            this.context = context;
            if(list==null){
                this.dynamicList = new ArrayList<>();
            }else{
                // The given list is copied, so later appends never change the caller's list.
                this.dynamicList = new ArrayList<>(list);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.forum_listview_layout,null));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            DynamicBean.PostBean postBean = dynamicList.get(position);
            holder.visit.setText(""+postBean.getClickAmount());
            holder.rever.setText(""+postBean.getReviewAmount());
            holder.title.setText(""+postBean.getTitle());
            // Posts without a title picture show the default banner; otherwise the URL goes
            // through CheckHttpUtils.checkUrl and is loaded at 500 by 500.
            if(!TextUtils.isEmpty(postBean.getTitlePicture())){
                Picasso.with(context)
                        .load(CheckHttpUtils.checkUrl(postBean.getTitlePicture()))
                        .error(R.drawable.wode_banner_bg)
                        .resize(500,500)
                        .into(holder.pic);
            }else{
                holder.pic.setImageResource(R.drawable.wode_banner_bg);
            }
            holder.name.setText(postBean.getAuthor());
            // Any of the essential, sticky or hot flags hides the reply time and shows just the
            // matching badges; a flag counts only when it equals 1.
            if(postBean.getIsEssential() == 1 || postBean.getIsSticky() == 1 || postBean.getIsHot()==1){
                holder.time.setVisibility(View.GONE);
                if(postBean.getIsEssential() == 1){
                    holder.essential.setVisibility(View.VISIBLE);
                }else{
                    holder.essential.setVisibility(View.GONE);
                }
                if(postBean.getIsHot()==1){
                    holder.hot.setVisibility(View.VISIBLE);
                }else{
                    holder.hot.setVisibility(View.GONE);
                }
                if(postBean.getIsSticky()==1){
                    holder.sticky.setVisibility(View.VISIBLE);
                }else{
                    holder.sticky.setVisibility(View.GONE);
                }
            }else{
                // With no flags all badges are hidden and the last reply time shows instead.
                holder.essential.setVisibility(View.GONE);
                holder.sticky.setVisibility(View.GONE);
                holder.hot.setVisibility(View.GONE);
                String timeOprate = SetTime.timeOprate(postBean.getLastReplyTime());
                if(TextUtils.isEmpty(timeOprate)){
                    // INVISIBLE rather than GONE keeps the time's space in the row when there is
                    // no time text.
                    holder.time.setVisibility(View.INVISIBLE);
                }else{
                    holder.time.setVisibility(View.VISIBLE);
                    holder.time.setText("回复:"+timeOprate);
                }
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The post id is passed as a string extra.
                    startActivity(new Intent(context,ForumInforActivity.class).putExtra("informationId",""+postBean.getId()));
                }
            });
        }

        @Override
        public int getItemCount() {
            return dynamicList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder{
            private TextView title;
            private ImageView essential;
            private ImageView sticky;
            private ImageView hot;
            private ImageView pic;
            private TextView time;
            private TextView name;
            private TextView visit;
            private TextView rever;

            public ViewHolder(View itemView) {
                super(itemView);
                title = (TextView) itemView.findViewById(R.id.forum_listview_title);
                essential = (ImageView) itemView.findViewById(R.id.forum_listview_essential);
                sticky = (ImageView) itemView.findViewById(R.id.forum_listview_sticky);
                hot = (ImageView) itemView.findViewById(R.id.forum_listview_hot);
                pic = (ImageView)itemView.findViewById(R.id.forum_listview_pic);
                time = (TextView) itemView.findViewById(R.id.forum_listview_time);
                name = (TextView) itemView.findViewById(R.id.forum_listview_name);
                visit = (TextView) itemView.findViewById(R.id.forum_list_visit);
                rever = (TextView)itemView.findViewById(R.id.forum_listview_rever);
            }
        }

        /**
         * Replaces the list instead of emptying it, then redraws all rows.
         */
        public void clear() {
            dynamicList = new ArrayList<DynamicBean.PostBean>();
            notifyDataSetChanged();
        }


        /**
         * Appends a page and redraws all rows; a null page is ignored, so the count and the offset
         * derived from it stay the same.
         */
        public void addList(List<DynamicBean.PostBean> post) {
            if(post != null){
                dynamicList.addAll(post);
                notifyDataSetChanged();
            }
        }
    }
}
