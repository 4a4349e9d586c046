/*
 * Theme forum categories with a message and flag. The list comes from a JSON key named "class",
 * which Java cannot use as a field name, so the field is classX and Gson's SerializedName maps the
 * key onto it.
 */
package com.elbevel.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 主题论坛分类
 */
public class ForumTheme {

    private String message;
    private String flag;
    /**
     * Renaming classX does not change the JSON key, but changing this annotation value does.
     */
    @SerializedName("class")
    private List<ClassEntity> classX;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public List<ClassEntity> getClassX() {
        return classX;
    }

    public void setClassX(List<ClassEntity> classX) {
        this.classX = classX;
    }

    public static class ClassEntity {

        /**
         * An int id, unlike Forum.RowsBean.classId, which is a String.
         */
        private int id;
        private String name;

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
    }
}
