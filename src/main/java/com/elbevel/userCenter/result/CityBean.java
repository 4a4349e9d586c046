/*
 * Describes one city: its name, a postcode and the AreaBean entries beneath it; ProvinceBean holds
 * a list of these, making a province, city, area hierarchy.
 */
package com.elbevel.userCenter.result;

import java.io.Serializable;
import java.util.List;

public class CityBean implements Serializable {
    private String city;
    private int postcode;
    private List<AreaBean> areaBeanList;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setPostcode(int postcode) {
        this.postcode = postcode;
    }

    public List<AreaBean> getAreaBeanList() {
        return areaBeanList;
    }

    public void setAreaBeanList(List<AreaBean> areaBeanList) {
        this.areaBeanList = areaBeanList;
    }

    /**
     * Renders city, postcode and the nested area list in one string; nested entries print through
     * their own toString.
     */
    @Override
    public String toString() {
        return "CityBean{" +
                "city='" + city + '\'' +
                ", postcode=" + postcode +
                ", areaBeanList=" + areaBeanList +
                '}';
    }
}
