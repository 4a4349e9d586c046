/*
 * Stores an id and a name as two strings, set either through the two-argument constructor or one
 * at a time through setters.
 */
package com.elbevel.userCenter.result;

import java.io.Serializable;

/**
 * 宠物分类（各级通用）
 */
public class Classes implements Serializable {

    private String id;
    private String name;

    /**
     * Leaves both fields null so they can be filled afterwards through setters.
     */
    public Classes() {
    }

    public Classes(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "Classes{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
