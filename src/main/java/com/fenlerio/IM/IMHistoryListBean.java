/*
 * Serializable wrapper around a list of IMHistoryBean records, with an accessor pair and a
 * toString that prints the list.
 */
package com.fenlerio.IM;

import java.io.Serializable;
import java.util.List;

/**
 * 历史咨询数据结构
 */

public class IMHistoryListBean implements Serializable {
    /**
     * Null until set; the setter stores the caller's list reference, so later changes to that list
     * show through the getter.
     */
    private List<IMHistoryBean> imHistoryBeans;

    public List<IMHistoryBean> getImHistoryBeans() {
        return imHistoryBeans;
    }

    public void setImHistoryBeans(List<IMHistoryBean> imHistoryBeans) {
        this.imHistoryBeans = imHistoryBeans;
    }

    @Override
    public String toString() {
        return "IMHistoryListBean{" +
                "imHistoryBeans=" + imHistoryBeans +
                '}';
    }
}
