/*
 * Fills a ten_item row with a CategoryBean's name and image. The image is loaded either from its
 * own address or from one built on Config.URL.
 */
package com.elbevel.shop.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbevel.base.MyBaseAdapter;
import com.elbevel.config.Config;
import com.elbevel.pet.R;
import com.elbevel.shop.result.CategoryBean;

import it.sephiroth.android.library.picasso.MemoryPolicy;
import it.sephiroth.android.library.picasso.Picasso;

import java.util.List;

public class TenAdapter extends MyBaseAdapter {
    public TenAdapter(Context mContext, List dataList) {
        super(mContext, dataList);
    }

    @Override
    public int itemLayoutRes() {
        return R.layout.ten_item;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent, ViewHolder holder) {

        TextView tv_name = holder.obtainView(convertView, R.id.tv_name);
        ImageView iv_pic = holder.obtainView(convertView, R.id.iv_pic);
        // getImg must be non-null, because contains is called on it directly.
        CategoryBean categoryBean = (CategoryBean) getItem(position);

        tv_name.setText(categoryBean.getName());

        // A path containing "http" anywhere is loaded as it is. Other paths are appended to
        // Config.URL; for example, "a.png" becomes Config.URL + "a.png".
        if (categoryBean.getImg().contains("http"))
        {
            // resize without centerCrop stretches the image to exactly 270x225, and the memory
            // cache is neither read nor written.
            Picasso.with(mContext).load(categoryBean.getImg())
                    .config(Bitmap.Config.RGB_565)
                    .memoryPolicy(MemoryPolicy.NO_CACHE,MemoryPolicy.NO_STORE)
                    .resize(270, 225)
                    .into(iv_pic);
        }else
        {
            Picasso.with(mContext).load(Config.URL+categoryBean.getImg())
                    .config(Bitmap.Config.RGB_565)
                    .memoryPolicy(MemoryPolicy.NO_CACHE,MemoryPolicy.NO_STORE)
                    .resize(270, 225)
                    .into(iv_pic);
        }
        return convertView;
    }
}
