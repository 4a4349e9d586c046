/*
 * Binds draft rows for a multi-select delete mode. Each row's tick image toggles a hidden checkbox
 * and adds or removes the row's position, as a string, in listPosition. That list is supplied by
 * the caller and holds the current selection. When a row is bound, tick and checkbox are restored
 * from listPosition, and title and content pass through PopwindowsUtils.strToImg.
 */
package com.elbevel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbevel.bean.Draft;
import com.elbevel.pet.R;
import com.fenlerio.myadapter.MyBaseAdapter;
import com.fenlerio.utils.PopwindowsUtils;

import java.util.List;

public class DraftBoxAdapterDelete extends MyBaseAdapter<Draft.DraftsEntity>{
    private Context context;
    private List<Draft.DraftsEntity> list;
    /**
     * Selected rows are stored as their positions turned into strings, such as "3", so contains
     * and remove compare by string value.
     */
    private List<String> listPosition;
    private PopwindowsUtils popUtils;

    public DraftBoxAdapterDelete(List<Draft.DraftsEntity> list, Context context, int layoutId,List<String> listPosition) {
        super(list, context, layoutId);
        this.context = context;
        this.list = list;
        this.listPosition = listPosition;
        // One PopwindowsUtils per adapter, used only to convert title and content text before
        // display.
        popUtils = new PopwindowsUtils(context);
    }

    @Override
    public void setData(com.fenlerio.myadapter.ViewHolder holder, final int position) {
        final Draft.DraftsEntity rowsEntity = list.get(position);

        final ImageView imageView = (ImageView) holder.findView(R.id.draft_box_duigou);
        final CheckBox checkBox = (CheckBox) holder.findView(R.id.draft_box_collection);
        // The checkbox is never shown; it only holds the checked state that the tick image
        // displays.
        checkBox.setVisibility(View.INVISIBLE);
        // Rows are recycled, so each bind restores checked state from listPosition instead of
        // trusting the previous row's view.
        if (listPosition.contains(""+position)) {
            checkBox.setChecked(true);
            imageView.setImageResource(R.drawable.wode_duigou1);
        }else{
            checkBox.setChecked(false);
            imageView.setImageResource(R.drawable.wode_duigou2);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox.isChecked()) {
                    checkBox.setChecked(false);
                    // The argument is a String, so this is List.remove(Object) and removes the
                    // matching entry rather than an index.
                    listPosition.remove(""+position);
                    imageView.setImageResource(R.drawable.wode_duigou2);
                }else{
                    checkBox.setChecked(true);
                    listPosition.add(""+position);
                    imageView.setImageResource(R.drawable.wode_duigou1);
                }
            }
        });
        TextView title = (TextView) holder.findView(R.id.draft_box_lv_delete_layout_title);
        TextView content = (TextView) holder.findView(R.id.draft_box_lv_delete_layout_content);
        TextView send = (TextView) holder.findView(R.id.draft_box_lv_delete_layout_send);
        // The send control is hidden in delete mode.
        send.setVisibility(View.INVISIBLE);
        title.setText("帖子:" + popUtils.strToImg(rowsEntity.getTitle()));
        content.setText(popUtils.strToImg(rowsEntity.getContent()));
    }
}
