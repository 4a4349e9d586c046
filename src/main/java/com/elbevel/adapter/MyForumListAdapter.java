/*
 * Fills forum list rows from ForumList.PostEntity items. setData sets the title colour from the
 * clicked state, runs the title through StringUtils.getEmotionContent, and shows either the
 * essential, hot and sticky badges or the formatted last-reply time. It also binds the author, the
 * reply and click counts and a 500x500 title picture. setList swaps in a whole new list of posts
 * and tells the view to rebuild.
 */
package com.elbevel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbevel.bean.ForumList;
import com.elbevel.forum.emotion.StringUtils;
import com.elbevel.pet.R;
import com.fenlerio.myadapter.MyBaseAdapter;
import com.fenlerio.myadapter.ViewHolder;
import com.fenlerio.utils.SetTime;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.List;

/**
 * 论坛列表适配器
 */
public class MyForumListAdapter extends MyBaseAdapter<ForumList.PostEntity> {

    /**
     * Row source for setData; setList replaces it with the list passed in.
     */
    private List<ForumList.PostEntity> list;
    private Context context;

    public MyForumListAdapter(List list, Context context, int layoutId) {
        super(list, context, layoutId);
        this.list =list;
        this.context = context;
    }

    /**
     * The current list is emptied before the field is pointed at the new one, so if the argument
     * is the same object as the current list, that list ends up empty. Invalidating and then
     * notifying a change makes the view drop its old rows and ask for all rows again.
     */
    public void setList(List<ForumList.PostEntity> list) {
        this.list.clear();
        this.list = list;
        notifyDataSetInvalidated();
        notifyDataSetChanged();
    }

    @Override
    public void setData(ViewHolder holder, int position) {
        TextView tv = (TextView) holder.findView(R.id.forum_listview_title);
        ImageView iv1 = (ImageView) holder.findView(R.id.forum_listview_essential);
        ImageView iv2 = (ImageView) holder.findView(R.id.forum_listview_sticky);
        ImageView iv3 = (ImageView) holder.findView(R.id.forum_listview_hot);
        TextView tv2= (TextView) holder.findView(R.id.forum_listview_time);

        ForumList.PostEntity rowsEntity = list.get(position);
        //是否已经点击过
        if (rowsEntity.isHasClicked()){
            tv.setTextColor(context.getResources().getColor(R.color.clicked_title));
        }else {
            tv.setTextColor(context.getResources().getColor(R.color.title));
        }
        //点击量
        TextView forum_list_visit = (TextView) holder.findView(R.id.forum_list_visit);
        forum_list_visit.setText(""+rowsEntity.getClickAmount());
        tv.setText(StringUtils.getEmotionContent(context, tv,
                rowsEntity.getTitle()));

        // A flag counts only when it equals exactly 1; any other value is treated as unset. For
        // example, essential=1, hot=0 and sticky=2 hide the time and show only the essential
        // badge.
        if (rowsEntity.getIsEssential()==1||rowsEntity.getIsSticky()==1||rowsEntity.getIsHot()==1){
            //精华，置顶，热门至少有一个为真 时间隐藏
            tv2.setVisibility(View.GONE);
            //精华
            if (rowsEntity.getIsEssential()==1){
                iv1.setVisibility(View.VISIBLE);
            }else {
                iv1.setVisibility(View.GONE);
            }
            //热门
            if (rowsEntity.getIsHot()==1){
                iv3.setVisibility(View.VISIBLE);
            }else {
                iv3.setVisibility(View.GONE);
            }
            //置顶
            if (rowsEntity.getIsSticky()==1){
                iv2.setVisibility(View.VISIBLE);
            }else {
                iv2.setVisibility(View.GONE);
            }

        }else {
            // With no flag set, all three badges are hidden and the time takes their place.
            iv1.setVisibility(View.GONE);
            iv2.setVisibility(View.GONE);
            iv3.setVisibility(View.GONE);
            //时间
            String date = SetTime.timeOprate(rowsEntity.getLastReplyTime());
            if (TextUtils.isEmpty(date)){

                // INVISIBLE keeps the space of the time view in the row when the formatted date is
                // empty, while GONE would collapse it.
                tv2.setVisibility(View.INVISIBLE);
            }else {
                tv2.setVisibility(View.VISIBLE);
                tv2.setText("回复:" + date);
            }

        }
        //作者
        tv = (TextView) holder.findView(R.id.forum_listview_name);
        tv.setText(rowsEntity.getAuthor());

        ImageView forum_listview_pic = (ImageView) holder.findView(R.id.forum_listview_pic);
        if (rowsEntity.getTitlePicture()!=null&&(rowsEntity.getTitlePicture()
        .length()>1)){//图片
            // Same non-null and longer-than-one-character rule as the other forum lists, but here
            // the picture is resized to 500x500.
            Picasso.with(context).load(rowsEntity.getTitlePicture())
            .resize(500,500).into(forum_listview_pic);
        }else {
            // Clears any pending load on this reused ImageView, so an image for an earlier row
            // cannot replace the placeholder.
            Picasso.with(context).cancelRequest(forum_listview_pic);
            forum_listview_pic.setImageResource(R.drawable.wode_banner_bg);
        }

        //回复量
        tv = (TextView) holder.findView(R.id.forum_listview_rever);
        tv.setText(rowsEntity.getReviewAmount()+"");
    }
}
