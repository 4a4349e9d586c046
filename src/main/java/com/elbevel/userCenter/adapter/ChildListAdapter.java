/*
 * Adapter for a list of ChildBean.Data entries that shows one per row. Each row has the name, the
 * class name, a sex icon and a head picture loaded by Picasso. getView casts the item, finds the
 * row views through the holder and fills them. The time text is always hidden, and the divider is
 * hidden on the last row.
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
import com.elbevel.userCenter.result.ChildBean;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.List;

/**
 * 我的宠物列表适配器
 * 
 */

public class ChildListAdapter extends MyBaseAdapter {

	/**
	 * Holds only the entry of the row bound most recently, because getView overwrites it on every
	 * call.
	 */
	private ChildBean.Data datas;

	public ChildListAdapter(Context context, List list) {
		super(context, list);
	}

	public int itemLayoutRes() {
		return R.layout.item_sppair;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent,
			ViewHolder holder) {
		ImageView iv_petHeadImage = holder.obtainView(convertView,
				R.id.iv_petHeadImage);
		ImageView iv_petSex =holder.obtainView(convertView ,R.id.iv_petSex);

		TextView tv_petName = holder.obtainView(convertView, R.id.tv_petName);
		TextView tv_petType = holder.obtainView(convertView, R.id.tv_petType);
		TextView tv_time = holder.obtainView(convertView, R.id.tv_time);
		TextView tv_line = holder.obtainView(convertView, R.id.tv_line);

		tv_time.setVisibility(View.GONE);
		datas = (ChildBean.Data) getItem(position);

		tv_petName.setText(datas.getName());

        // A head picture that starts with http is loaded as given, and any other value is prefixed
        // with Config.URL. Both loads crop to 600x600 and show the default avatar while loading
        // and after a failure.
        if(datas.getheadPic().startsWith("http")){
            Picasso.with(mContext)
                    .load(datas.getheadPic())
                    .resize(600, 600)
                    .centerCrop()
                    .placeholder(R.drawable.wd_pet_touxiang)
                    .error(R.drawable.wd_pet_touxiang)// 加载失败，设置的图片
                    .into(iv_petHeadImage);
        }else {
            Picasso.with(mContext)
                    .load(Config.URL+datas.getheadPic())
                    .resize(600, 600)
                    .centerCrop()
                    .placeholder(R.drawable.wd_pet_touxiang)
                    .error(R.drawable.wd_pet_touxiang)
                    .into(iv_petHeadImage);
        }
        // Sex 0 shows the boy icon, and every other value shows the girl icon.
        if (datas.getSex()==0)
            iv_petSex.setImageResource(R.drawable.sex_boy);
        else
            iv_petSex.setImageResource(R.drawable.sex_girl);

		tv_petType.setText(datas.getClassName());
		// Only the final row hides the divider; with three entries, position 2 hides it. Other
		// rows set it visible again because a recycled view may have it hidden.
		if (position == myList.size()-1)
			tv_line.setVisibility(View.GONE);
		else
			tv_line.setVisibility(View.VISIBLE);

		return convertView;
	}

}
