/*
 * Fills each list row from the list passed to the constructor: the item's title, the date part of
 * its creation time, its click count and a thumbnail image loaded from the server.
 */
package com.elbevel.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbevel.bean.ZixunInformationList;
import com.elbevel.config.Config;
import com.elbevel.pet.R;
import com.fenlerio.myadapter.MyBaseAdapter;
import com.fenlerio.myadapter.ViewHolder;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.List;

public class MyInformationListAdapter extends MyBaseAdapter<ZixunInformationList.RowsEntity> {
    private List<ZixunInformationList.RowsEntity> list;
    private Context context;

    public MyInformationListAdapter(List<ZixunInformationList.RowsEntity> datas, Context context, int layoutId) {
        super(datas, context, layoutId);
        this.context = context;
        this.list = datas;

    }

    @Override
    public void setData(ViewHolder helper, int position) {
        // Reads from the same list object that was handed to the superclass, so a change made to
        // that list is seen here too.
        ZixunInformationList.RowsEntity rowsEntity = list.get(position);
        ImageView iv = (ImageView) helper.findView(R.id.information_search_lv_iv);
        TextView title = (TextView) helper.findView(R.id.information_search_lv_title);
        TextView time = (TextView) helper.findView(R.id.information_search_lv_time);
        TextView reviewAmount = (TextView) helper.findView(R.id.information_search_lv_reviewAmount);

        title.setText(rowsEntity.getTitle());
        // Keeps only the text before the first space, so "A B" becomes "A"; a value with no space
        // is shown whole.
        String createTime = rowsEntity.getCreateTime().split(" ")[0];
        time.setText(createTime);
        // Appending an empty string turns the click amount into text before it is passed to
        // setText.
        reviewAmount.setText(rowsEntity.getClickAmount() + "");
        // The stored path is appended to Config.URL, and the bitmap is resized to 130 by 80 pixels
        // and center-cropped into the row's image view.
        Picasso.with(context).load(Config.URL+rowsEntity.getTitlePic()).resize(130,80).centerCrop().into(iv);
    }
}
