/*
 * Fills one row of the item_goods_manger layout from an AllGoodsofGoodsBean.Row: its title,
 * picture, current price, struck-through old price and 30-day sales. tv_line and ll_ll are always
 * hidden, and the divider is hidden only on the last row. Each view is fetched through the
 * holder's obtainView, and the same view is returned.
 */
package com.elbevel.shop.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbevel.base.MyBaseAdapter;
import com.elbevel.pet.R;
import com.elbevel.shop.result.AllGoodsofGoodsBean;

import it.sephiroth.android.library.picasso.MemoryPolicy;
import it.sephiroth.android.library.picasso.Picasso;

import java.util.List;

public class NewGoodsAdapter extends MyBaseAdapter {

    /**
     * Overwritten on each getView call, so it holds only the row bound last.
     */
    AllGoodsofGoodsBean.Row item;

    public NewGoodsAdapter(Context mContext, List dataList) {
        super(mContext, dataList);
    }

    @Override
    public int itemLayoutRes() {
        return R.layout.item_goods_manger;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent, ViewHolder holder) {
        TextView goods_manget_title = holder.obtainView(convertView, R.id.goods_manget_title);
        ImageView goods_manger_img = holder.obtainView(convertView, R.id.goods_manger_img);
        TextView goods_manget_nowprice = holder.obtainView(convertView, R.id.goods_manget_nowprice);
        TextView goods_manget_oldprice = holder.obtainView(convertView, R.id.goods_manget_oldprice);
        // Strike-through is added to the existing paint flags.
        goods_manget_oldprice.getPaint().setFlags(goods_manget_oldprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        TextView goods_manget_sales = holder.obtainView(convertView, R.id.goods_manget_sales);
        LinearLayout ll_ll = holder.obtainView(convertView,R.id.ll_ll);
        TextView tv_line=holder.obtainView(convertView, R.id.tv_line);
        View viewline = holder.obtainView(convertView,R.id.viewline);

        tv_line.setVisibility(View.GONE);
        ll_ll.setVisibility(View.GONE);
        // Both branches set visibility, so a view that last showed the final row gets its divider
        // back.
        if (position == myList.size()-1) {
            viewline.setVisibility(View.GONE);
        } else {
            viewline.setVisibility(View.VISIBLE);
        }
        // There is no null check or catch here: a null item or a different type throws out of
        // getView.
        item = (AllGoodsofGoodsBean.Row) getItem(position);
        goods_manget_title.setText(item.getName());
        // No placeholder or error image is set. The memory cache is neither read nor written, and
        // centerCrop fills exactly 270x225.
        Picasso.with(mContext).load(item.getImgUrl())
                .config(Bitmap.Config.RGB_565)
                .memoryPolicy(MemoryPolicy.NO_CACHE,MemoryPolicy.NO_STORE)
                .resize(270, 225)
                .centerCrop().into(goods_manger_img);
        goods_manget_nowprice.setText("\uffe5" + item.getGoodsPrice());
        goods_manget_oldprice.setText(item.getMarketPrice() + "");
        goods_manget_sales.setText("月销量" + item.getLast30DaysSaleNum() + "笔");
        return convertView;
    }
}
