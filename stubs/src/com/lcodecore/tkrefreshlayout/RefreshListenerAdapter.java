/*
 * Small working replacement for the refresh layout library's listener adapter (not the real
 * library): TwinklingRefreshLayout calls onRefresh on a pull down or startRefresh, and onLoadMore
 * on a pull up or startLoadMore.
 */
package com.lcodecore.tkrefreshlayout;

public abstract class RefreshListenerAdapter {
    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }
}
