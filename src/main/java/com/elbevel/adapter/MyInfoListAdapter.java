/*
 * Fills news list rows from ZixunInformationList.RowsEntity items through the project's own base
 * adapter. itemLayoutRes names the row layout, and getView uses the holder it is given to look up
 * the four views by id. It then binds a picture, the title, the creation time as given and the
 * click amount followed by "热度".
 */
package com.elbevel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbevel.base.MyBaseAdapter;
import com.elbevel.bean.ZixunInformationList;
import com.elbevel.config.Config;
import com.elbevel.pet.R;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.List;

/**
 * DEC:资讯列表adapter
 */
public class MyInfoListAdapter extends MyBaseAdapter{

    public MyInfoListAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public int itemLayoutRes() {
        return R.layout.fragment_info_list_layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent, ViewHolder holder) {
        ImageView iv = (ImageView) holder.obtainView(convertView, R.id.fragment_info_lv_iv);
        TextView tvTitle = (TextView) holder.obtainView(convertView, R.id.fragment_info_lv_title);
        TextView tvTime = (TextView) holder.obtainView(convertView, R.id.fragment_info_lv_time);
        TextView tvRevieAmount = (TextView) holder.obtainView(convertView,
                R.id.fragment_info_lv_reviewAmount);
        // Any exception while binding, such as an item that is not a RowsEntity, is printed, and
        // the row is still returned, possibly showing content left from a reused row.
        try {
            ZixunInformationList.RowsEntity rowsEntity = (ZixunInformationList.RowsEntity)
                    getItem(position);
            //标题图片
            Picasso.with(mContext).load(Config.URL+rowsEntity.getTitlePic()).resize(540, 360)
                    .centerCrop().into(iv);
            tvTitle.setText(rowsEntity.getTitle());
            // Unlike the forum lists, the creation time is shown unchanged rather than formatted
            // through SetTime.
            tvTime.setText(rowsEntity.getCreateTime());
            tvRevieAmount.setText(rowsEntity.getClickAmount()+"热度");
        }catch (Exception e){
            e.printStackTrace();
        }
        return convertView;
    }
}
