/*
 * Binds a list of category goods rows to RecyclerView cards and opens ProductDetailsActivity when
 * a card is tapped. Each card shows the image, goods name, store name, distance, prices and
 * monthly sales. The adapter keeps the list reference it was given and changes it in place through
 * addList and removeAll, each followed by a full refresh. Every card shares the adapter itself as
 * its click listener. Each bind stores the row position as the card's tag so that onClick can find
 * its row.
 */
package com.elbevel.shop.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbevel.pet.R;
import com.elbevel.shop.activity.ProductDetailsActivity;
import com.elbevel.shop.result.CategoryGoodsBean;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.ViewHolder> implements View.OnClickListener {
    private Context context;
    /**
     * Holds the caller's list itself, so addList and removeAll also change the caller's list; a
     * null argument is replaced by an empty list.
     */
    private List<CategoryGoodsBean.RowBean> row;
    //RecyclerView中没有OnItemClickListener回调接口，所以需要自己在适配器中实现
    private LayoutInflater inflater;

    public CategoryListAdapter(List<CategoryGoodsBean.RowBean> row, Context context) {
        if (row != null) {
            this.row = row;

        } else {
            this.row = new ArrayList<>();
        }
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public CategoryListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_category_goods_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CategoryGoodsBean.RowBean rowBean = row.get(position);
        // Images are scaled to 360 by 264 pixels, and the picture drawable is shown if loading
        // fails.
        Picasso.with(context).load(rowBean.getImgUrl()).resize(360, 264).error(R.drawable.picture).into(holder.goodImg);
        holder.goodName.setText(rowBean.getName());
        holder.shopName.setText(rowBean.getStoreName());
        holder.distance.setText(rowBean.getDistance());
        holder.marketPrice.setText(rowBean.getMarketPrice() + "");
        holder.goodPrice.setText("¥" + rowBean.getGoodsPrice());
        holder.saleNum.setText("月销量" + rowBean.getSaleNum() + "笔");
        // The position tag is refreshed on every bind, so after notifyDataSetChanged it still
        // points at the right row.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return row.size();
    }

    /**
     * Appends rows to the end of the list and redraws every row.
     */
    public void addList(List<CategoryGoodsBean.RowBean> rows) {
        if (row != null) {
            row.addAll(rows);
            notifyDataSetChanged();
        }
    }

    /**
     * Clears the list in place and redraws, leaving getItemCount at 0.
     */
    public void removeAll() {
        row.clear();
        notifyDataSetChanged();//刷新
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView goodImg;
        private TextView goodName, shopName, distance, goodPrice, marketPrice, saleNum;

        public ViewHolder(View itemView) {
            super(itemView);
            goodImg = (ImageView) itemView.findViewById(R.id.category_img);
            goodName = (TextView) itemView.findViewById(R.id.category_good_name);
            shopName = (TextView) itemView.findViewById(R.id.category_shop_name);
            distance = (TextView) itemView.findViewById(R.id.category_distance);
            goodPrice = (TextView) itemView.findViewById(R.id.category_sale_price);
            marketPrice = (TextView) itemView.findViewById(R.id.category_market_price);
            // Strike-through is set once per holder and stays on the view when the holder is
            // recycled.
            marketPrice.setPaintFlags(marketPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            saleNum = (TextView) itemView.findViewById(R.id.category_sale_num);
        }
    }

    @Override
    public void onClick(View v) {
        // Reads the position stored in onBindViewHolder and passes that row's id and image URL to
        // the detail screen under the keys goodsId and mgUrl.
        int position = (int) v.getTag();
        context.startActivity(new Intent(context, ProductDetailsActivity.class)
                .putExtra("goodsId", row.get(position).getId())
                .putExtra("mgUrl", row.get(position).getImgUrl()));
    }
}
