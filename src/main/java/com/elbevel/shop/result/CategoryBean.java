/*
 * One home-page category entry: id, display name and a relative icon path. It is Serializable so
 * it can travel as an Intent extra.
 */
package com.elbevel.shop.result;

import java.io.Serializable;

/**
 * 商城首页的分类入口（美容、寄养、狗粮……）
 */
public class CategoryBean implements Serializable {

    private int id;
    private String name;
    // 分类图标，相对地址
    private String img;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    @Override
    public String toString() {
        // Lists all three fields, for logging.
        return "CategoryBean{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", img='" + img + '\'' +
                '}';
    }
}
