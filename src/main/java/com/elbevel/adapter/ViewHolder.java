/*
 * Groups one row's time, title and click-count views with its image.
 */
package com.elbevel.adapter;

import android.widget.ImageView;
import android.widget.TextView;

 class ViewHolder {
    TextView time,title,clickAmount;
    ImageView iv;

}
