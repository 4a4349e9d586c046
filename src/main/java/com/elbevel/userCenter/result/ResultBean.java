/*
 * Adds no fields to BaseBean; its only member is a toString that prints the inherited flag and
 * message under the ResultBean name.
 */
package com.elbevel.userCenter.result;

import com.elbevel.base.BaseBean;

/**
 * 只有 flag 和 message 的返回结果
 */
public class ResultBean extends BaseBean {

    @Override
    public String toString() {
        return "ResultBean{" +
                "flag='" + getFlag() + '\'' +
                ", message='" + getMessage() + '\'' +
                '}';
    }
}
