/*
 * Fills a collection list in selection mode, where each row has a tick image the user taps to mark
 * it. Selected rows are kept in listPosition, a list the caller supplies, as position numbers
 * turned into strings such as "3". setData reads that list to restore each row's tick. A tap
 * listener, set again on every bind, then adds or removes the row's entry. A hidden check box in
 * each row holds the checked state that the tap toggles.
 */
package com.elbevel.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbevel.bean.ZixunInformationListCollection;
import com.elbevel.config.Config;
import com.elbevel.pet.R;
import com.fenlerio.myadapter.MyBaseAdapter;
import com.fenlerio.myadapter.ViewHolder;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.List;

public class MyInformationListAdapterCollectionDelete extends MyBaseAdapter<ZixunInformationListCollection.RowsEntity> {
    private List<ZixunInformationListCollection.RowsEntity> list;
    /**
     * Supplied by the caller and changed in place here, so the selected positions are visible
     * outside the adapter without a getter.
     */
    private List<String> listPosition;

    private Context context;

    public MyInformationListAdapterCollectionDelete(List<ZixunInformationListCollection.RowsEntity> datas, Context context, int layoutId, List<String> listPosition) {
        super(datas, context, layoutId);
        this.context = context;
        this.list = datas;
        this.listPosition = listPosition;
    }


    @Override
    public void setData(final ViewHolder helper, final int position) {
        final ZixunInformationListCollection.RowsEntity rowsEntity = list.get(position);
        ImageView iv = (ImageView) helper.findView(R.id.information_search_lv_iv);
        TextView title = (TextView) helper.findView(R.id.tv_title);
        TextView time = (TextView) helper.findView(R.id.information_search_lv_time);
        TextView reviewAmount = (TextView) helper.findView(R.id.information_search_lv_reviewAmount);
        final ImageView imageView = (ImageView) helper.findView(R.id.infor_collection_duigou);
        String titlePic = rowsEntity.getTitlePic();
        Log.i("devlog", "setData: " + titlePic);
        Picasso.with(context).load(titlePic.contains("http") ? titlePic : Config.URL + titlePic).into(iv);
        final CheckBox checkBox = (CheckBox) helper.findView(R.id.checkbox_infor_collection);
        // The check box stays invisible and only stores the state, while the tick image is what
        // the user sees and taps.
        checkBox.setVisibility(View.INVISIBLE);
        // The tick is rebuilt from listPosition on each bind, so a reused row view does not show
        // the state of another position.
        if (listPosition.contains(position + "")) {
            checkBox.setChecked(true);
            imageView.setImageResource(R.drawable.wode_duigou1);
        } else {
            checkBox.setChecked(false);
            imageView.setImageResource(R.drawable.wode_duigou2);
        }
        // The listener is replaced on each bind and captures this call's position and check box,
        // so a tap updates the entry for the row currently shown.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox.isChecked()) {
                    checkBox.setChecked(false);
                    // Because the argument is a String, this calls remove(Object) and deletes the
                    // matching entry, not the element at index position.
                    listPosition.remove(position + "");
                    imageView.setImageResource(R.drawable.wode_duigou2);
                } else {
                    checkBox.setChecked(true);
                    // The entry is added only when the box was unchecked, which keeps one entry
                    // per position as long as the box and the list agree.
                    listPosition.add(position + "");
                    imageView.setImageResource(R.drawable.wode_duigou1);
                }
            }
        });
        title.setText(rowsEntity.getTitle());
        String createTime = rowsEntity.getCreateTime().split(" ")[0];
        time.setText(createTime);
        reviewAmount.setText(rowsEntity.getClickAmount() + "热度");
    }
}
