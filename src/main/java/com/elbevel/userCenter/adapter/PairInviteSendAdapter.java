/*
 * Binds each PairInviteListBean.PairAplies entry to a row with the invited pet's head picture, sex
 * icon, name and class name. The divider is hidden under the last row.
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
import com.elbevel.userCenter.result.PairInviteListBean;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.List;

/**
 * des:
 *  发出的邀请的adapter
 */

public class PairInviteSendAdapter extends MyBaseAdapter {


    public PairInviteSendAdapter(Context context,List data) {
        super(context , data);
    }

    @Override
    public int itemLayoutRes() {
        return R.layout.item_pairinvite_send;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent, ViewHolder holder) {
        ImageView iv_petHeadImage=holder.obtainView(convertView,R.id.iv_petHeadImage);
        ImageView iv_petSex=holder.obtainView(convertView,R.id.iv_petSex);
        TextView tv_petName=holder.obtainView(convertView,R.id.tv_petName);
        TextView tv_petType=holder.obtainView(convertView,R.id.tv_petType);
        TextView tv_line=holder.obtainView(convertView,R.id.tv_line);
        // VISIBLE is set again for every other row because a recycled last row would otherwise
        // keep its divider hidden.
        if (position==myList.size()-1){
            tv_line.setVisibility(View.GONE);
        }else{
            tv_line.setVisibility(View.VISIBLE);
        }
        PairInviteListBean.PairAplies item= (PairInviteListBean.PairAplies) getItem(position);
        if (item.getToHeadPic().contains("http://") || item.getToHeadPic().contains("https://")){
            Picasso.with(mContext).load(item.getToHeadPic()).resize(600,600)
                    .centerCrop().placeholder(R.drawable.wd_pet_touxiang).error(R.drawable.wd_pet_touxiang)
                    .into(iv_petHeadImage);
        }else{
            Picasso.with(mContext).load(Config.URL_IMAGE_PRE + item.getToHeadPic()).resize(600,600)
                    .centerCrop().placeholder(R.drawable.wd_pet_touxiang).error(R.drawable.wd_pet_touxiang)
                    .into(iv_petHeadImage);
        }
        tv_petName.setText(item.getName());
        // The sex is a string here: only "1" gives the girl icon, and every other value, including
        // "0" or "", gives the boy icon.
        if (item.getSex().equals("1")){
            iv_petSex.setImageResource(R.drawable.sex_girl);
        }else{
            iv_petSex.setImageResource(R.drawable.sex_boy);
        }
        tv_petType.setText(item.getClassName());
        return convertView;
    }



}
