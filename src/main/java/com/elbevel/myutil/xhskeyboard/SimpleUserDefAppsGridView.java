/*
 * Inflates view_apps into itself and fills its grid from a fixed two-label array. The click
 * handler casts the constructor's context, so a context that does not implement ISelectPic throws
 * ClassCastException on the first tap.
 */
package com.elbevel.myutil.xhskeyboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.elbevel.pet.R;

/**
 * 聊天键盘“加号”面板：图片、拍照。点击后交给所在界面（须实现 ISelectPic）处理，
 * position 0 为相册，1 为拍照。
 */
public class SimpleUserDefAppsGridView extends RelativeLayout {

    public SimpleUserDefAppsGridView(final Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.view_apps, this);
        GridView gv_apps = (GridView) view.findViewById(R.id.gv_apps);
        // Array order fixes the positions passed to select, so adding or reordering labels changes
        // what each position means.
        gv_apps.setAdapter(new ArrayAdapter<>(context, R.layout.item_app, R.id.tv_app_name, new String[]{"图片", "拍照"}));
        gv_apps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((ISelectPic) context).select(position);
            }
        });
    }

    public interface ISelectPic {
        void select(int position);
    }
}
