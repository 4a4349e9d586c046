/*
 * Binds forum list rows directly from a database Cursor. newView inflates forum_listview_layout
 * for each new row view and caches its four text views in a ViewForumHolder stored as the view's
 * tag. bindView reads that holder back and fills the title, the author, the formatted createTime
 * and the reviewAmount followed by "回" from the cursor's current row.
 */
package com.elbevel.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.elbevel.pet.R;
import com.fenlerio.utils.SetTime;

public class MyForumListCursorAdapter extends CursorAdapter {


    public MyForumListCursorAdapter(Context context, Cursor c) {
        super(context, c);
    }

    /**
     * 初始化newview
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        ViewForumHolder holder = new ViewForumHolder();
        //获取子view的布局
        View view = LayoutInflater.from(context).inflate(R.layout.forum_listview_layout,parent,false);
        //找控件
        holder.title = (TextView) view.findViewById(R.id.forum_listview_title);
        holder.time = (TextView) view.findViewById(R.id.forum_listview_time);
        holder.reviewAmount = (TextView) view.findViewById(R.id.forum_listview_rever);
        holder.author = (TextView) view.findViewById(R.id.forum_listview_name);
        // The tag lets bindView reuse these lookups for every later bind instead of calling
        // findViewById again.
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewForumHolder holder = (ViewForumHolder) view.getTag();

        // Columns are looked up by name, so the cursor must include "title", "author",
        // "createTime" and "reviewAmount"; values come from whichever row the cursor is positioned
        // on.
        holder.title.setText(cursor.getString(cursor.getColumnIndex("title")));
        holder.author.setText(cursor.getString(cursor.getColumnIndex("author")));
        // 回复时间
        holder.time.setText("回复:"+ SetTime.timeOprate(cursor.getString
                (cursor.getColumnIndex("createTime"))));

        holder.reviewAmount.setText(cursor.getString(cursor.getColumnIndex("reviewAmount"))+"回");
    }


}
