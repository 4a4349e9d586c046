/*
 * Binds browsing-history goods to list rows built from item_goods2, with the base adapter
 * supplying the data list and a holder that looks up child views. Each row shows the title, the
 * current price, the old price struck through, the monthly sales and a picture. The type flag
 * switches rows between a selection mode, where a visible checkbox and row taps toggle the bean's
 * check mark, and a browse mode, where a tap opens the product details screen. setType changes the
 * mode and refreshes.
 */
package com.elbevel.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbevel.base.MyBaseAdapter;
import com.elbevel.config.Config;
import com.elbevel.pet.R;
import com.elbevel.shop.activity.ProductDetailsActivity;
import com.elbevel.userCenter.result.BrowsingHistoryBean;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.List;

public class HistroyShopAdapter extends MyBaseAdapter {
    private boolean type;
    private Handler handler;
    private int widt;

    public HistroyShopAdapter(Context context, List list, boolean type,
                              Handler handler, int widt) {
        super(context, list);
        this.type = type;
        this.handler = handler;
        this.widt = widt;
        this.mContext = context;
    }

    public void setType(boolean type) {
        this.type = type;
        notifyDataSetChanged();
    }

    @Override
    public int itemLayoutRes() {
        return R.layout.item_goods2;
    }

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent, ViewHolder holder) {
        final BrowsingHistoryBean bean = (BrowsingHistoryBean) this
                .getItem(position);
        holder.obtainView(convertView, R.id.ll_parent);
        ImageView img = (ImageView) holder.obtainView(convertView,
                R.id.goods_manger_img);
        TextView title = (TextView) holder.obtainView(convertView,
                R.id.goods_manget_title);
        TextView nowprice = (TextView) holder.obtainView(convertView,
                R.id.goods_manget_nowprice);
        TextView oldprice = (TextView) holder.obtainView(convertView,
                R.id.goods_manget_oldprice);
        TextView sales = (TextView) holder.obtainView(convertView,
                R.id.goods_manget_sales);

        final CheckBox checkboxHistory = (CheckBox) holder.obtainView(
                convertView, R.id.checkboxHistory);
        // In selection mode a row tap flips bean.isCheck and sets the box to match. The mark is
        // kept on the bean, so it survives row recycling.
        if (type) {
            checkboxHistory.setVisibility(View.VISIBLE);
            convertView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (bean.isCheck()) {
                        bean.setIsCheck(false);
                        checkboxHistory.setChecked(false);
                    } else {
                        bean.setIsCheck(true);
                        checkboxHistory.setChecked(true);
                    }

                }
            });
        } else {
            checkboxHistory.setVisibility(View.GONE);

            convertView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Passes the goods id, the image URL and the bean's own id, the last under the
                    // extra name "type".
                    Intent intent = new Intent(mContext,
                            ProductDetailsActivity.class);
                    intent.setClass(mContext, ProductDetailsActivity.class);
                    intent.putExtra("goodsId", bean.getGoodId());
                    intent.putExtra("mgUrl", bean.getImgUrl());
                    intent.putExtra("type", bean.getId());
                    mContext.startActivity(intent);
                }
            });
        }

        if (type) {
            checkboxHistory.setVisibility(View.VISIBLE);

        } else {
            checkboxHistory.setVisibility(View.GONE);
        }

        // A recycled checkbox still carries the listener bound to the previous bean. Clearing it
        // first stops setChecked from writing this bean's state into that bean; the new listener
        // is attached at the end.
        checkboxHistory.setOnCheckedChangeListener(null);
        checkboxHistory.setChecked(bean.isCheck());
        oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
        title.setText(bean.getGoodsContect());
        nowprice.setText("￥ " + bean.getNowprice());
        oldprice.setText("￥ " + bean.getOldprice());
        sales.setText("月销量" + bean.getSales() + "笔");
        // Rows without an image URL skip loading, and a relative path gets Config.URL prefixed.
        // resize(130, 80) with centerCrop scales the picture to cover 130 by 80 pixels and trims
        // the overflow.
        if (bean.getImgUrl() != null) {
            if(bean.getImgUrl().startsWith("http")){
                Picasso.with(mContext).load(bean.getImgUrl()).resize(130, 80).centerCrop()
                        .into(img);
            }else{
                Picasso.with(mContext).load(Config.URL+bean.getImgUrl()).resize(130, 80).centerCrop()
                        .into(img);
            }

        }
        // Attached only after the box shows this bean's state, so from here on a tap on the box
        // itself updates the bean.
        checkboxHistory
                .setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked == true) {
                            bean.setIsCheck(true);
                        } else {
                            bean.setIsCheck(false);
                        }

                    }
                });
        return convertView;
    }
}
