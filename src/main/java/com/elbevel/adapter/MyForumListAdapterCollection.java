/*
 * Fills rows of a collected-posts list from ForumListCollection.RowsEntity items. Each row shows
 * the title, the formatted last-reply time, the author name and the reply count followed by "回".
 * Only the row at the last position shows the tv_line view.
 */
package com.elbevel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elbevel.bean.ForumListCollection;
import com.elbevel.pet.R;
import com.fenlerio.myadapter.MyBaseAdapter;
import com.fenlerio.myadapter.ViewHolder;
import com.fenlerio.utils.SetTime;

import java.util.List;

public class MyForumListAdapterCollection extends MyBaseAdapter<ForumListCollection.RowsEntity> {

    private List<ForumListCollection.RowsEntity> list;
    private Context context;

    public MyForumListAdapterCollection(List list, Context context, int layoutId) {
        super(list, context, layoutId);
        this.list =list;
        this.context = context;
    }

    @Override
    public void setData(ViewHolder holder, int position) {
        TextView tv = (TextView) holder.findView(R.id.forum_listview_title);
        TextView textView= (TextView) holder.findView(R.id.tv_line);

        tv.setText(list.get(position).getTitle());
        // With 5 rows, only position 4 shows tv_line and positions 0 to 3 hide it; the else branch
        // is needed because a reused row may have been the last one before.
        if (position==list.size()-1){
            textView.setVisibility(View.VISIBLE);

        }else{
            textView.setVisibility(View.GONE);
        }

        tv = (TextView) holder.findView(R.id.forum_listview_time);
        String date = SetTime.timeOprate(list.get(position).getLastReplyTime());
        tv.setText("回复:" + date);

        tv = (TextView) holder.findView(R.id.forum_listview_name);
        tv.setText(list.get(position).getAuthorName());

        tv = (TextView) holder.findView(R.id.forum_listview_rever);
        tv.setText(list.get(position).getReviewAmount()+"回");
    }
}
