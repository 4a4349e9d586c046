/*
 * Fills list rows with one author's posts, taken from AuthorInfo.PostEntity items. setData binds
 * the title, the formatted last-reply time, the author, the reply and click counts and a title
 * picture for the row at a position. addData appends a further page of posts to the same list and
 * refreshes the view. The hot, essential and sticky badges are always hidden for these rows, and
 * the time is always shown.
 */
package com.elbevel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbevel.bean.AuthorInfo;
import com.elbevel.pet.R;
import com.fenlerio.logUtils.LogUtil;
import com.fenlerio.myadapter.MyBaseAdapter;
import com.fenlerio.myadapter.ViewHolder;
import com.fenlerio.utils.SetTime;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.List;

public class MyForumAuthorListAdapter extends MyBaseAdapter<AuthorInfo.PostEntity>{

    /**
     * Holds the list reference given to the constructor; setData reads rows from it by position
     * and addData appends to it.
     */
    private List<AuthorInfo.PostEntity> list;
    private Context context;

    public MyForumAuthorListAdapter(List list, Context context, int layoutId) {
        super(list, context, layoutId);
        this.list =list;
        this.context = context;
    }

    /**
     * 外部加载更多时
     * @param rowsEntities
     */
    public void addData(List rowsEntities) {
        // New rows go at the end, so the positions of rows already shown do not change;
        // notifyDataSetChanged makes the list view query the adapter again and draw the added
        // rows.
        list.addAll(rowsEntities);
        notifyDataSetChanged();
    }

    @Override
    public void setData(ViewHolder holder, int position) {
        TextView tv = (TextView) holder.findView(R.id.forum_listview_title);

        AuthorInfo.PostEntity rowsEntity = list.get(position);

        tv.setText(rowsEntity.getTitle());
        //其他标识隐藏
        holder.findView(R.id.forum_listview_hot).setVisibility(View.GONE);
        holder.findView(R.id.forum_listview_essential).setVisibility(View.GONE);
        holder.findView(R.id.forum_listview_sticky).setVisibility(View.GONE);
        //时间
        tv = (TextView) holder.findView(R.id.forum_listview_time);
        tv.setVisibility(View.VISIBLE);
        String date = SetTime.timeOprate(rowsEntity.getLastReplyTime());
        tv.setText("回复:" + date);
        //作者
        tv = (TextView) holder.findView(R.id.forum_listview_name);
        tv.setText(rowsEntity.getAuthor());
        //回复量
        tv = (TextView) holder.findView(R.id.forum_listview_rever);
        tv.setText(rowsEntity.getReviewAmount()+"");

        ImageView forum_listview_pic = (ImageView) holder.findView(R.id.forum_listview_pic);
        LogUtil.logWrite("forum",rowsEntity.getTitlePicture());
        // A picture string is loaded only if it is non-null and longer than one character; null,
        // "" or a single character such as "x" falls through to the placeholder.
        if (rowsEntity.getTitlePicture()!=null&&(rowsEntity.getTitlePicture()
        .length()>1)){//图片
            Picasso.with(context).load(rowsEntity.getTitlePicture())
                    .resize(300,210).into(forum_listview_pic);
        }else {
            // Cancelling stops any load still pending for this reused ImageView from an earlier
            // row, so that load cannot finish later and replace the placeholder.
            Picasso.with(context).cancelRequest(forum_listview_pic);
            forum_listview_pic.setImageResource(R.drawable.wode_banner_bg);
        }
        //点击量
        TextView forum_list_visit = (TextView) holder.findView(R.id.forum_list_visit);
        forum_list_visit.setText(""+rowsEntity.getClickAmount());

    }
}
