/*
 * One city row in the offline-store area list, holding the city name and its initial letter for
 * grouping.
 */
package com.elbevel.shop.result;

/**
 * 线下店区域列表的一行：城市名及其首字母
 */
public class DistrictBean {

    private String name;
    /**
     * Used to group and index rows; a single letter is expected, but nothing here enforces it.
     */
    private String letter;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }
}
