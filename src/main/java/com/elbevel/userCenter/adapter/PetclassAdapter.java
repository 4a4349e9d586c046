/*
 * Lists Classes entries by name, using one of two row layouts picked by a flag given to the
 * constructor.
 */
package com.elbevel.userCenter.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elbevel.base.MyBaseAdapter;
import com.elbevel.pet.R;
import com.elbevel.userCenter.result.Classes;

import java.util.List;

public class PetclassAdapter extends MyBaseAdapter {
    /**
     * Set once in the constructor: true selects petclass_item and false selects petclass3_item.
     * Both layouts need a tv_pet view for getView.
     */
    private boolean has;

    public PetclassAdapter(Context context, List<Classes> list, boolean has) {
        super(context, list);
        this.has=has;
        Log.i("tag",""+has);
    }

    @Override
    public int itemLayoutRes() {
        Log.i("tag",""+has);
        return has?R.layout.petclass_item:R.layout.petclass3_item;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent, ViewHolder holder) {
        TextView tv_pet =  holder.obtainView(convertView, R.id.tv_pet);
        Classes item= (Classes) getItem(position);
        tv_pet.setText(item.getName());
        return convertView;
    }



}
