/*
 * Pairs one AddressListBean.UserAddress with a hasDefault flag; both are set in the constructor,
 * can be changed through setters and are printed by toString.
 */
package com.elbevel.shop.result;

import com.elbevel.base.BaseBean;

/**
 * 用户地址信息
 */
public class AddressBean extends BaseBean {

    private boolean hasDefault;
    /**
     * Held by reference, so changes to the object show through getUserAddress.
     */
    private AddressListBean.UserAddress userAddress;


    public AddressBean(boolean hasDefault, AddressListBean.UserAddress userAddress) {
        this.hasDefault = hasDefault;
        this.userAddress = userAddress;
    }

    public boolean isHasDefault() {
        return hasDefault;
    }

    public void setHasDefault(boolean hasDefault) {
        this.hasDefault = hasDefault;
    }

    public AddressListBean.UserAddress getUserAddress() {
        return userAddress;
    }

    public void setUserAddress(AddressListBean.UserAddress userAddress) {
        this.userAddress = userAddress;
    }

    @Override
    public String toString() {
        return "AddressBean{" +
                "hasDefault=" + hasDefault +
                ", userAddress=" + userAddress +
                '}';
    }
}
