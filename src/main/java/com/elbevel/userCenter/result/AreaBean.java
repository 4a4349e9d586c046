/*
 * Serializable value holding an area name and an integer postcode, with plain accessors and a
 * toString that prints both fields.
 */
package com.elbevel.userCenter.result;

import java.io.Serializable;

public class AreaBean implements Serializable {
    private String area;
    private int postcode;

    public String getArea() {
        return area;
    }

    public int getPostcode() {
        return postcode;
    }

    public void setPostcode(int postcode) {
        this.postcode = postcode;
    }

    public void setArea(String area) {
        this.area = area;
    }

    @Override
    public String toString() {
        return "AreaBean{" +
                "area='" + area + '\'' +
                ", postcode=" + postcode +
                '}';
    }
}
