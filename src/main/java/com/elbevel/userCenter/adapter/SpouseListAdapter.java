/*
 * Binds each PairBean.Pair to a row with head picture, sex icon, name, class name and end time.
 * The divider is hidden only under the last row.
 */
package com.elbevel.userCenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbevel.base.MyBaseAdapter;
import com.elbevel.config.Config;
import com.elbevel.pet.R;
import com.elbevel.userCenter.result.PairBean;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.List;

public class SpouseListAdapter extends MyBaseAdapter {

    public SpouseListAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public int itemLayoutRes() {
        return R.layout.item_sppair;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent, ViewHolder holder) {
        ImageView iv_petHeadImage=holder.obtainView(convertView,R.id.iv_petHeadImage);
        ImageView iv_petSex=holder.obtainView(convertView,R.id.iv_petSex);
        TextView tv_petName=holder.obtainView(convertView,R.id.tv_petName);
        TextView tv_petType=holder.obtainView(convertView,R.id.tv_petType);
        TextView tv_time=holder.obtainView(convertView,R.id.tv_time);
        TextView tv_line=holder.obtainView(convertView,R.id.tv_line);
        PairBean.Pair pair= (PairBean.Pair) getItem(position);
        tv_petName.setText(pair.getName());
        // startsWith("http") covers both http and https addresses. Other paths are prefixed with
        // Config.URL, not URL_IMAGE_PRE as in the invite adapter. getHeadPic must not be null.
        if (pair.getHeadPic().startsWith("http")){
            Picasso.with(mContext).load(pair.getHeadPic()).resize(600,600)
                    .centerCrop().placeholder(R.drawable.wd_pet_touxiang).error(R.drawable.wd_pet_touxiang)
                    .into(iv_petHeadImage);
        }else{
            Picasso.with(mContext).load(Config.URL+pair.getHeadPic()).resize(600,600)
                    .centerCrop().placeholder(R.drawable.wd_pet_touxiang).error(R.drawable.wd_pet_touxiang)
                    .into(iv_petHeadImage);
        }
        // The sex is an int here: 0 gives the boy icon and any other value gives the girl icon.
        if (pair.getSex()==0) {
            iv_petSex.setImageResource(R.drawable.sex_boy);
        }else{
            iv_petSex.setImageResource(R.drawable.sex_girl);
        }
        tv_petType.setText(pair.getClassName());
        tv_time.setText(pair.getEndTime());
        // The divider is set in both branches because views are recycled; a list of one row shows
        // no divider.
        if (position==myList.size()-1){
            tv_line.setVisibility(View.GONE);
        }else{
            tv_line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

}
