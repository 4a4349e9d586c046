/*
 * Fills collected-post rows in a selection mode. Each row has a tick image whose state lives in
 * listPosition, a list owned by the caller that holds the selected row positions as decimal
 * strings. setData restores the tick from that list, then installs a click listener that toggles
 * both the hidden checkbox and the list entry. It also binds the title, the formatted last-reply
 * time, the author name and the reply count followed by "回".
 */
package com.elbevel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbevel.bean.ForumListCollection;
import com.elbevel.config.Config;
import com.elbevel.pet.R;
import com.fenlerio.myadapter.MyBaseAdapter;
import com.fenlerio.myadapter.ViewHolder;
import com.fenlerio.utils.SetTime;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.List;

public class MyForumListAdapterCollectionDelete extends MyBaseAdapter<ForumListCollection.RowsEntity> {

    private List<ForumListCollection.RowsEntity> list;
    private Context context;
    /**
     * Caller-supplied selection list, kept by reference: row 2 is recorded as "2", so the caller
     * can read the selection after the user taps.
     */
    private List<String> listPosition;


    public MyForumListAdapterCollectionDelete(List list, Context context, int layoutId
            , List<String> listPosition) {
        super(list, context, layoutId);
        this.list =list;
        this.context = context;
        this.listPosition = listPosition;


    }

    @Override
    public void setData(final ViewHolder holder, final int position) {
        //删除对勾
        final ImageView imageView= (ImageView) holder.findView(R.id.forum_collection_duigou);

        if (list.get(position).getTitlePicture()!=null){//图片
            Picasso.with(context).load(list.get(position).getTitlePicture()
                    .startsWith("http")?list.get(position).getTitlePicture() : Config.URL
                    +list.get(position).getTitlePicture());
        }
        TextView textView= (TextView) holder.findView(R.id.tv_line);
        final CheckBox forum_collection = (CheckBox) holder.findView(R.id
                .checkbox_forum_collection);
        // The checkbox is never visible; it only holds the checked state that the click listener
        // reads, while the tick image is what the user sees.
        forum_collection.setVisibility(View.INVISIBLE);
        // The state is restored from listPosition on every bind because row views are reused;
        // without this step, a recycled row would show the tick of the row it held before.
        if (listPosition.contains(""+position)){
            forum_collection.setChecked(true);
            imageView.setImageResource(R.drawable.wode_duigou1);
        }else {
            forum_collection.setChecked(false);
            imageView.setImageResource(R.drawable.wode_duigou2);
        }
        // A new listener is set on each bind so that it captures this bind's position and views.
        // Tapping unselected row 3 adds "3", and tapping it again removes it. Because an add
        // happens only while the checkbox is unchecked, and the checkbox was unchecked on bind
        // only if "3" was absent, taps alone do not add a position twice.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //CheckBox的状态发生改变
                if(forum_collection.isChecked()){
                    //CheckBox原来是选中的状态，则更改为未选中的状态
                    forum_collection.setChecked(false);
                    // Passing a String calls remove(Object), which removes the first equal entry
                    // rather than the element at an index.
                    listPosition.remove(""+position);//提交删除position
                    imageView.setImageResource(R.drawable.wode_duigou2);
                } else{
                    //CheckBox原来是未选中的状态，则更改为选中的状态
                    forum_collection.setChecked(true);
                    listPosition.add(""+position);
                    imageView.setImageResource(R.drawable.wode_duigou1);

                }
            }
        });
        TextView tv = (TextView) holder.findView(R.id.forum_listview_collection_title);
        tv.setText(list.get(position).getTitle());

        tv = (TextView) holder.findView(R.id.forum_listview_collection_time);
        String date = SetTime.timeOprate(list.get(position).getLastReplyTime());
        tv.setText("回复:" + date);

        tv = (TextView) holder.findView(R.id.forum_listview_collection_name);
        tv.setText(list.get(position).getAuthorName());

        tv = (TextView) holder.findView(R.id.forum_listview_collection_rever);
        tv.setText(list.get(position).getReviewAmount()+"回");
    }
}
