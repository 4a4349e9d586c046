/*
 * Holds the mall home-page payload: the list of category entries and one block object, next to the
 * BaseBean response fields. The class is declared Serializable so the whole payload can be stored
 * or passed on.
 */
package com.elbevel.shop.result;

import com.elbevel.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 商城首页初始化数据：十个分类入口和五个商品板块
 */
public class InitMallIndexBean extends BaseBean implements Serializable {

    /**
     * Null until set.
     */
    private List<CategoryBean> category;
    /**
     * A single object rather than a list; null until set.
     */
    private BlockBean block;

    public List<CategoryBean> getCategory() {
        return category;
    }

    public void setCategory(List<CategoryBean> category) {
        this.category = category;
    }

    public BlockBean getBlock() {
        return block;
    }

    public void setBlock(BlockBean block) {
        this.block = block;
    }
}
