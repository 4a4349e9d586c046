/*
 * Contract that supplies the layout resource used for pinned item rows.
 */
package com.elbevel.forum.inters;

import android.support.annotation.LayoutRes;

public interface IPinnedItemViewType {
    /**
     * @return pinnedview条目的布局文件
     */
    @LayoutRes
    int getPinnedItemViewLayout();
}
