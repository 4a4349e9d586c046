/*
 * Holds one name, read through getName; nothing in this class assigns it.
 */
package com.elbevel.base;

/**
 * 标题列表的一项
 */
public class TitleBean {

    private String name;//标题名称

    public String getName() {
        return name;
    }
}
