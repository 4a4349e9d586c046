/*
 * Adds nothing to BaseBean but a toString that labels the inherited flag and message as
 * InvitePairBean.
 */
package com.elbevel.userCenter.result;

import com.elbevel.base.BaseBean;

/**
 * 邀请配对的返回结果
 */
public class InvitePairBean extends BaseBean {

    @Override
    public String toString() {
        return "InvitePairBean{" +
                "flag='" + getFlag() + '\'' +
                ", message='" + getMessage() + '\'' +
                '}';
    }
}
