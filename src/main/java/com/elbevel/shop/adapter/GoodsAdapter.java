/*
 * Fills one product row of the item_good layout from an AllGoodsPartitionBean.Rows and returns the
 * view passed in. Each child view is fetched through the holder's obtainView. The divider is
 * hidden only on the last row, and a binding error is printed, which leaves the row partly filled.
 */
package com.elbevel.shop.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbevel.base.MyBaseAdapter;
import com.elbevel.pet.R;
import com.elbevel.shop.result.AllGoodsPartitionBean;

import it.sephiroth.android.library.picasso.MemoryPolicy;
import it.sephiroth.android.library.picasso.Picasso;

import java.util.List;

public class GoodsAdapter extends MyBaseAdapter {

    public GoodsAdapter(Context mContext, List dataList) {
        super(mContext, dataList);
    }

    @Override
    public int itemLayoutRes() {
        return R.layout.item_good;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent, ViewHolder holder) {

        ImageView iv_goodsImg= holder.obtainView(convertView, R.id.iv_goodsImg);
        TextView tv_goods_instroduce= holder.obtainView(convertView, R.id.tv_goods_instroduce);
        TextView tv_newPrice= holder.obtainView(convertView, R.id.tv_newPrice);
        TextView tv_oldPrice= holder.obtainView(convertView, R.id.tv_oldPrice);
        TextView tv_sale= holder.obtainView(convertView, R.id.tv_sale);
        TextView line= holder.obtainView(convertView, R.id.line);
        // Both branches set visibility, so a view that last showed the final row gets its divider
        // back.
        if (position==myList.size()-1)
        {
            line.setVisibility(View.GONE);
        }
        else
        {
            line.setVisibility(View.VISIBLE);
        }
        try
        {
            // The cast assumes the list holds Rows. Any other type throws and lands in the catch
            // below.
            AllGoodsPartitionBean.Rows
                    rows = (AllGoodsPartitionBean.Rows) getItem(position);

            if (rows!=null)
            {
                // A null name shows as empty text rather than leaving the view's earlier text.
                tv_goods_instroduce.setText(rows.getName()== null ? "" : rows.getName());
                tv_newPrice.setText("\uffe5"+rows.getGoodsPrice());
                tv_oldPrice.setText(""+rows.getMarketPrice());
                // Strike-through is added to the existing paint flags.
                tv_oldPrice.getPaint().setFlags(tv_oldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                String pathpicture = rows.getImgUrl();
                // RGB_565 uses two bytes per pixel, and NO_CACHE with NO_STORE skips reading and
                // writing Picasso's memory cache, so each bind loads the image again. resize with
                // centerCrop fills exactly 270x225.
                Picasso.with(mContext).load(pathpicture)
                        .config(Bitmap.Config.RGB_565)
                        .memoryPolicy(MemoryPolicy.NO_CACHE,MemoryPolicy.NO_STORE)
                        .resize(270, 225).centerCrop()
                        .placeholder(R.drawable.bj_piic)
                        .error(R.drawable.bj_piic).into(iv_goodsImg);
                tv_sale.setText("月销量"+rows.getSaleNum()+"笔");
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return convertView;
    }


}
