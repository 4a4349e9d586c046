/*
 * Fills forum search result rows from ForumSearchList.PostsBean items. setData shows either the
 * essential, hot and sticky badges or a formatted time built from createTime. It also binds the
 * author name, the reply and click counts and a 300x210 title picture.
 */
package com.elbevel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbevel.bean.ForumSearchList;
import com.elbevel.pet.R;
import com.fenlerio.myadapter.MyBaseAdapter;
import com.fenlerio.myadapter.ViewHolder;
import com.fenlerio.utils.SetTime;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.List;

public class MyForumSearchListAdapter extends MyBaseAdapter<ForumSearchList.PostsBean>{

    /**
     * Holds the constructor's list reference; rows are read from it by position.
     */
    private List<ForumSearchList.PostsBean> list;
    private Context context;

    public MyForumSearchListAdapter(List list, Context context, int layoutId) {
        super(list, context, layoutId);
        this.list =list;
        this.context = context;
    }

    @Override
    public void setData(ViewHolder holder, int position) {
        TextView tv = (TextView) holder.findView(R.id.forum_listview_title);

        ForumSearchList.PostsBean rowsEntity = list.get(position);
        tv.setText(rowsEntity.getTitle());
        //时间
        tv= (TextView) holder.findView(R.id.forum_listview_time);
        //精华，置顶，热门、至少有一个为真 时间隐藏
        if (rowsEntity.getIsSticky()==1||rowsEntity.getIsHot()==1||
                rowsEntity.getIsEssential()==1){
            tv.setVisibility(View.INVISIBLE);
            //精华
            if (rowsEntity.getIsEssential()==1){
                holder.findView(R.id.forum_listview_essential).setVisibility(View.VISIBLE);
            }else {
                holder.findView(R.id.forum_listview_essential).setVisibility(View.GONE);
            }
            //热门
            if (rowsEntity.getIsHot()==1){
                holder.findView(R.id.forum_listview_hot).setVisibility(View.VISIBLE);
            }else {
                holder.findView(R.id.forum_listview_hot).setVisibility(View.GONE);
            }
            //置顶
            if (rowsEntity.getIsSticky()==1){
                holder.findView(R.id.forum_listview_sticky).setVisibility(View.VISIBLE);
            }else {
                holder.findView(R.id.forum_listview_sticky).setVisibility(View.GONE);
            }

        }else {
            // Search rows take the time from createTime, while the other forum lists use the
            // last-reply time.
            String date = SetTime.timeOprate(rowsEntity.getCreateTime());
            tv.setText("回复:" + date);
            tv.setVisibility(View.VISIBLE);
            // All badges are hidden here because a reused row may still show badges from an
            // earlier result.
            holder.findView(R.id.forum_listview_sticky).setVisibility(View.GONE);
            holder.findView(R.id.forum_listview_hot).setVisibility(View.GONE);
            holder.findView(R.id.forum_listview_essential).setVisibility(View.GONE);
        }
        //作者
        tv = (TextView) holder.findView(R.id.forum_listview_name);
        tv.setText(rowsEntity.getAuthorName());

        ImageView forum_listview_pic = (ImageView) holder.findView(R.id.forum_listview_pic);
        // Loads only a non-null picture string longer than one character; null or "" shows the
        // placeholder instead.
        if (rowsEntity.getTitlePicture()!=null&&(rowsEntity.getTitlePicture()
                .length()>1)){//图片
            Picasso.with(context).load(rowsEntity.getTitlePicture())
                    .resize(300,210).into(forum_listview_pic);
        }else {
            // Stops any load still pending on this reused ImageView so it cannot later replace the
            // placeholder.
            Picasso.with(context).cancelRequest(forum_listview_pic);
            forum_listview_pic.setImageResource(R.drawable.wode_banner_bg);
        }

        //回复量
        tv = (TextView) holder.findView(R.id.forum_listview_rever);
        tv.setText(rowsEntity.getReviewAmount()+"");
        //点击量
        TextView forum_list_visit = (TextView) holder.findView(R.id.forum_list_visit);
        forum_list_visit.setText(""+rowsEntity.getClickAmount());
    }
}
