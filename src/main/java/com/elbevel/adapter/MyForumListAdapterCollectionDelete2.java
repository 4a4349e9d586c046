/*
 * Fills collected-post rows in a selection mode without a picture. Each row's tick image reflects
 * whether its position, as a decimal string, is in the caller-owned listPosition. A click listener
 * toggles a hidden checkbox and adds or removes that string, and the title, formatted last-reply
 * time, author name and reply count followed by "回" are bound as text.
 */
package com.elbevel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbevel.bean.ForumListCollection;
import com.elbevel.pet.R;
import com.fenlerio.myadapter.MyBaseAdapter;
import com.fenlerio.myadapter.ViewHolder;
import com.fenlerio.utils.SetTime;

import java.util.List;

public class MyForumListAdapterCollectionDelete2
        extends MyBaseAdapter<ForumListCollection.RowsEntity> {

    private List<ForumListCollection.RowsEntity> list;
    private Context context;
    /**
     * Shared with the caller by reference and holds the selected positions as strings, such as "0"
     * and "4", for the caller to act on.
     */
    private List<String> listPosition;


    public MyForumListAdapterCollectionDelete2(List list, Context context, int layoutId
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
        final CheckBox forum_collection = (CheckBox) holder.findView(R.id
                .checkbox_forum_collection);
        // Kept invisible; it stores the row's checked state for the listener, while the tick image
        // shows that state.
        forum_collection.setVisibility(View.INVISIBLE);
        // Reset from listPosition on every bind, since a reused row view would otherwise keep the
        // tick of another position.
        if (listPosition.contains(""+position)){
            forum_collection.setChecked(true);
            imageView.setImageResource(R.drawable.wode_duigou1);
        }else {
            forum_collection.setChecked(false);
            imageView.setImageResource(R.drawable.wode_duigou2);
        }
        // Replaced on each bind so it acts on this bind's position. For example, a first tap on
        // row 1 adds "1" and shows wode_duigou1, and a second tap removes "1" and shows
        // wode_duigou2.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //CheckBox的状态发生改变
                if(forum_collection.isChecked()){
                    //CheckBox原来是选中的状态，则更改为未选中的状态
                    forum_collection.setChecked(false);
                    // The String argument selects remove(Object), which drops the first matching
                    // entry, not the element at index position.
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
