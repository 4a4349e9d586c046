/*
 * Groups one row's time, title, author and review-count text views.
 */
package com.elbevel.adapter;

import android.widget.TextView;

 class ViewForumHolder {
    TextView time,title,author,reviewAmount;
}
