/*
 * BaseBean wrapping a list of GoodBean.Row under row; getRow returns the stored list, which is
 * null until set, and toString prints it.
 */
package com.elbevel.shop.result;

import com.elbevel.base.BaseBean;

import java.util.List;

public class RecommendBean extends BaseBean {

    private List<GoodBean.Row> row;

    public List<GoodBean.Row> getRow() {
        return row;
    }

    public void setRow(List<GoodBean.Row> row) {
        this.row = row;
    }

    @Override
    public String toString() {
        return "RecommendBean{" +
                "row=" + row +
                '}';
    }
}
