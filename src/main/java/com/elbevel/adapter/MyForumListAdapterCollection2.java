/*
 * Fills collected-post rows from ForumListCollection.RowsEntity items with the same layout as the
 * main forum list. setData shows either the essential, hot and sticky badges or the formatted
 * last-reply time, and binds the author name, the reply and click counts and a 300x210 title
 * picture. There is no clicked-title colouring here.
 */
package com.elbevel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbevel.bean.ForumListCollection;
import com.elbevel.pet.R;
import com.fenlerio.myadapter.MyBaseAdapter;
import com.fenlerio.myadapter.ViewHolder;
import com.fenlerio.utils.SetTime;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.List;

public class MyForumListAdapterCollection2 extends MyBaseAdapter<ForumListCollection.RowsEntity> {

    private List<ForumListCollection.RowsEntity> list;
    private Context context;

    public MyForumListAdapterCollection2(List list, Context context, int layoutId) {
        super(list, context, layoutId);
        this.list =list;
        this.context = context;
    }

    @Override
    public void setData(ViewHolder holder, int position) {
        TextView tv = (TextView) holder.findView(R.id.forum_listview_title);
        ForumListCollection.RowsEntity rowsEntity = list.get(position);

        tv.setText(rowsEntity.getTitle());
        ImageView iv1 = (ImageView) holder.findView(R.id.forum_listview_essential);//精华
        ImageView iv2 = (ImageView) holder.findView(R.id.forum_listview_sticky);//置顶
        ImageView iv3 = (ImageView) holder.findView(R.id.forum_listview_hot);//热门
        TextView tv2= (TextView) holder.findView(R.id.forum_listview_time);//回复时间

        // The date is formatted before branching but is used only when no flag is set.
        String date = SetTime.timeOprate(rowsEntity.getLastReplyTime());
        // Flags count only when equal to 1. For example, sticky=1 with the other two at 0 hides
        // the time and shows only the sticky badge; each badge is set both ways because rows are
        // reused.
        if (rowsEntity.getIsEssential()==1||rowsEntity.getIsSticky()==1
                ||rowsEntity.getIsHot()==1){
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
            // With no flag set, all badges are hidden so that a reused row cannot keep a badge
            // from an earlier post.
            iv1.setVisibility(View.GONE);
            iv2.setVisibility(View.GONE);
            iv3.setVisibility(View.GONE);
            // An empty formatted date hides the time with GONE, which collapses its space, unlike
            // the INVISIBLE used in the main forum list.
            if (TextUtils.isEmpty(date)){
                //时间
                tv2.setVisibility(View.GONE);
            }else {
                tv2.setVisibility(View.VISIBLE);
                tv2.setText("回复:" + date);
            }
        }
        //作者
        tv = (TextView) holder.findView(R.id.forum_listview_name);
        tv.setText(rowsEntity.getAuthorName());
        //回复量
        tv = (TextView) holder.findView(R.id.forum_listview_rever);
        tv.setText(rowsEntity.getReviewAmount()+"");
        //图片
        ImageView forum_listview_pic = (ImageView) holder.findView(R.id.forum_listview_pic);
        // A picture string is loaded only when it is non-null and longer than one character;
        // otherwise the placeholder is shown.
        if (rowsEntity.getTitlePicture()!=null&&(rowsEntity.getTitlePicture()
        .length()>1)){//图片
            Picasso.with(context).load(rowsEntity.getTitlePicture())
                    .resize(300,210).into(forum_listview_pic);
        }else {
            // Cancelling first stops any load still pending for this reused ImageView from
            // replacing the placeholder.
            Picasso.with(context).cancelRequest(forum_listview_pic);
            forum_listview_pic.setImageResource(R.drawable.wode_banner_bg);
        }
        //点击量
        TextView forum_list_visit = (TextView) holder.findView(R.id.forum_list_visit);
        forum_list_visit.setText(""+rowsEntity.getClickAmount());

    }
}
