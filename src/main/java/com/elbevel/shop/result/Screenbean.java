/*
 * Holds the list filter the user entered: a minimum and maximum price and a city, all kept as
 * strings.
 */
package com.elbevel.shop.result;

/**
 * 筛选条件：价格区间和城市
 */
public class Screenbean {

    // 最低价、最高价，未填时为 null
    private String price1;
    /**
     * Text, so a non-numeric entry is not caught here; values such as "50" and "200" stay strings
     * until a caller parses them and checks that the minimum is not above the maximum.
     */
    private String price2;
    /**
     * City filter as free text; null when unset.
     */
    private String city;

    public String getPrice1() {
        return price1;
    }

    public void setPrice1(String price1) {
        this.price1 = price1;
    }

    public String getPrice2() {
        return price2;
    }

    public void setPrice2(String price2) {
        this.price2 = price2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Null fields print as the text null inside quotes, e.g. price1='null'.
     */
    @Override
    public String toString() {
        return "Screenbean{" +
                "price1='" + price1 + '\'' +
                ", price2='" + price2 + '\'' +
                ", city='" + city + '\'' +
                '}';
    }
}
