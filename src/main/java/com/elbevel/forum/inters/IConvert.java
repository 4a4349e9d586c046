/*
 * Single-method contract that receives a SelectPetAdapter view holder, its position and its item
 * view type for pinned items.
 */
package com.elbevel.forum.inters;

import com.elbevel.forum.adapter.SelectPetAdapter;

public interface IConvert {
    void convertPinnedHolder(SelectPetAdapter.ViewHolder holder, int position,int itemViewType);
}
