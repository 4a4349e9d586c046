/*
 * Binds each cursor row to the forum list row layout by copying four columns into four text views.
 * The title goes through the emotion formatter, author and review count are copied as they are,
 * and the last reply time is shown only when present.
 */
package com.elbevel.fragment;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elbevel.forum.emotion.StringUtils;
import com.elbevel.pet.R;

public class HistoryAdapter extends  SimpleCursorAdapter {
    private Context m_context;
    private Cursor m_cursor;
    private LayoutInflater miInflater;
    /**
     * Passes every argument to SimpleCursorAdapter unchanged and also keeps the context and
     * starting cursor in fields; bindView uses the context and cursor it is handed, not these
     * fields.
     */
    public HistoryAdapter(Context context, int layout, Cursor c,
                          String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
        m_context = context;
        m_cursor = c;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        if (view == null) {
            view = miInflater.inflate(R.layout.forum_listview_layout, null);
        }

        // Views are looked up by id on every bind, so the row layout must contain all four ids.
        TextView title = (TextView) view.findViewById(R.id.forum_listview_title);
        TextView time = (TextView) view.findViewById(R.id.forum_listview_time);
        TextView name = (TextView) view.findViewById(R.id.forum_listview_name);
        TextView rever = (TextView) view.findViewById(R.id.forum_listview_rever);
        title.setText(StringUtils.getEmotionContent(context,title,cursor.getString(cursor.getColumnIndex("title"))));
        String lastReplyTime = cursor.getString(cursor.getColumnIndex(
                "lastReplyTime"));
        // Null and empty reply times both hide the time view, and GONE also drops its space; a
        // non-empty value such as "12:00" shows as 最近回复：12:00 and makes the view visible again on
        // rows that were hidden before.
        if(lastReplyTime !=null && !lastReplyTime.equals("")){
            time.setVisibility(View.VISIBLE);
            time.setText("最近回复："+lastReplyTime);
        }else{
            time.setVisibility(View.GONE);
        }
        name.setText(cursor.getString(cursor.getColumnIndex(
                "author")));
        rever.setText(cursor.getString(cursor.getColumnIndex(
                "reviewAmount")));
    }
}
