/*
 * Pet categories for the side menu: a message, a flag and a list of id and name pairs. Both levels
 * have setters, getters and toString, so printing the outer object also prints each entry.
 */
package com.elbevel.bean;

import java.util.List;

/**
 * 侧滑菜单的宠物分类
 */
public class SldingMenuList {

    private String message;
    private String flag;
    /**
     * Null until set, in which case toString prints classes=null.
     */
    private List<ClassesEntity> classes;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setClasses(List<ClassesEntity> classes) {
        this.classes = classes;
    }

    public String getMessage() {
        return message;
    }

    public String getFlag() {
        return flag;
    }

    public List<ClassesEntity> getClasses() {
        return classes;
    }

    @Override
    public String toString() {
        // The concatenation calls the list's toString, which calls ClassesEntity.toString for each
        // entry, e.g. classes=[ClassesEntity{id=1, name='x'}].
        return "SldingMenuList{" +
                "message='" + message + '\'' +
                ", flag='" + flag + '\'' +
                ", classes=" + classes +
                '}';
    }

    public static class ClassesEntity {

        /**
         * Reads 0 when never set.
         */
        private int id;
        private String name;

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return "ClassesEntity{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    '}';
        }
    }
}
