/*
 * Fills one list row per OrderGoods item with its picture, name, optional spec text, price and
 * quantity. The row layout comes from itemLayoutRes, and getView binds the data into the views
 * found through the base adapter's holder.
 */
package com.elbevel.userCenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbevel.base.MyBaseAdapter;
import com.elbevel.pet.R;
import com.elbevel.userCenter.bean.OrderGoods;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.List;

public class OrderInfoInnerAdapter extends MyBaseAdapter {
    public OrderInfoInnerAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public int itemLayoutRes() {
        return R.layout.item_item_listview_order;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent, ViewHolder holder) {
        ImageView order_img = holder.obtainView(convertView, R.id.order_img);
        TextView order_content = (TextView) holder.obtainView(convertView, R.id.order_content);
        TextView order_style = (TextView) holder.obtainView(convertView, R.id.order_style);
        TextView order_price = (TextView) holder.obtainView(convertView, R.id.order_price);
        TextView order_count = (TextView) holder.obtainView(convertView, R.id.order_count);
        TextView view = (TextView) holder.obtainView(convertView, R.id.line);
        // A null item leaves the row as it was, so a recycled view keeps whatever it showed
        // before.
        OrderGoods item = (OrderGoods) getItem(position);
        if(item != null){
            Picasso.with(mContext).load(item.getImgUrl()).resize(270, 240).centerCrop().placeholder(R.drawable.rz_avatar).error(R.drawable.rz_avatar).into(order_img);
            order_content.setText(item.getGoodsName());
            // Whether the spec line shows depends on getProperties, but the text shown comes from
            // getSkuProps. getProperties must not be null here. INVISIBLE keeps the row's height
            // the same.
            if(item.getProperties().equals("")){
                order_style.setVisibility(View.INVISIBLE);
            }else{
                order_style.setVisibility(View.VISIBLE);
                order_style.setText(item.getSkuProps());
            }
            // For example, price 12.5 shows as "￥12.5" and count 3 shows as "X3".
            order_price.setText("￥" + item.getGoodsPrice());
            order_count.setText("X" + item.getGoodsNumber());
        }
        return convertView;
    }
}
