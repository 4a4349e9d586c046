/*
 * Fills the rows of a collection list with the title, the date part of the creation time, the
 * click count followed by 热度, and a thumbnail. A divider view is shown under the last row and
 * hidden on every other row. A thumbnail path that contains "http" is loaded as it is, and any
 * other path is prefixed with Config.URL.
 */
package com.elbevel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbevel.bean.ZixunInformationListCollection;
import com.elbevel.config.Config;
import com.elbevel.pet.R;
import com.fenlerio.myadapter.MyBaseAdapter;
import com.fenlerio.myadapter.ViewHolder;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.List;

public class MyInformationListAdapterCollection extends MyBaseAdapter<ZixunInformationListCollection.RowsEntity> {
    private List<ZixunInformationListCollection.RowsEntity> list;

    private Context context;

    public MyInformationListAdapterCollection(List<ZixunInformationListCollection.RowsEntity> datas, Context context, int layoutId) {
        super(datas, context, layoutId);
        this.context = context;
        this.list = datas;
    }

    @Override
    public void setData(final ViewHolder helper, int position) {
        ZixunInformationListCollection.RowsEntity rowsEntity = list.get(position);
        ImageView iv = (ImageView) helper.findView(R.id.information_search_lv_iv);
        TextView title = (TextView) helper.findView(R.id.information_search_lv_title);
        TextView time = (TextView) helper.findView(R.id.information_search_lv_time);
        TextView reviewAmount = (TextView) helper.findView(R.id.information_search_lv_reviewAmount);
        TextView tv_line = (TextView) helper.findView(R.id.tv_line);
        // The else branch has to set GONE explicitly. If row views are reused, a view that once
        // held the last row would otherwise keep its divider in another position.
        if (position == list.size() - 1) {
            tv_line.setVisibility(View.VISIBLE);
        } else {
            tv_line.setVisibility(View.GONE);
        }
        title.setText(rowsEntity.getTitle());
        // Keeps the text before the first space, so "A B" becomes "A".
        String createTime = rowsEntity.getCreateTime().split(" ")[0];
        time.setText(createTime);
        reviewAmount.setText(rowsEntity.getClickAmount() + "热度");
        // contains tests for a substring, so a path with "http" anywhere in it is taken as a full
        // address. A path without it, such as "/img/x.jpg", is loaded from Config.URL +
        // "/img/x.jpg".
        Picasso.with(context).load(rowsEntity.getTitlePic().contains("http") ? rowsEntity.getTitlePic() : Config.URL + rowsEntity.getTitlePic()).resize(130, 80).centerCrop().into(iv);
    }
}
