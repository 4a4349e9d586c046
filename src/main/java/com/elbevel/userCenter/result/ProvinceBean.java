/*
 * Describes one province: its name, a postcode and its list of CityBean entries, each holding its
 * own area list, forming the top of a province, city, area tree.
 */
package com.elbevel.userCenter.result;

import java.io.Serializable;
import java.util.List;

public class ProvinceBean implements Serializable {
    private String province;
    private int postcode;
    private List<CityBean> cityBeanList;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setPostcode(int postcode) {
        this.postcode = postcode;
    }

    public List<CityBean> getCityBeanList() {
        return cityBeanList;
    }

    public void setCityBeanList(List<CityBean> cityBeanList) {
        this.cityBeanList = cityBeanList;
    }

    /**
     * Prints the whole subtree, since each nested CityBean prints its areas in turn.
     */
    @Override
    public String toString() {
        return "ProvinceBean{" +
                "province='" + province + '\'' +
                ", postcode=" + postcode +
                ", cityBeanList=" + cityBeanList +
                '}';
    }
}
