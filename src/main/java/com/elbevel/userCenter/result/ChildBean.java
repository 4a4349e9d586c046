/*
 * Carries a reply whose status flag and message come from BaseBean and whose body is a list of
 * Data entries, one per child animal. toString joins the inherited flag and message with the list,
 * and a standard list prints each entry through Data.toString.
 */
package com.elbevel.userCenter.result;

import com.elbevel.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 某一对父母的子女列表
 */
public class ChildBean extends BaseBean {

    /**
     * Null until setData is called; the setter stores the caller's list rather than a copy.
     */
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ChildBean{" +
                "flag='" + getFlag() + '\'' +
                ", message='" + getMessage() + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * 子女；sex 0 为公，1 为母
     */
    public static class Data implements Serializable {
        /**
         * Static and Serializable, so one entry can be serialized on its own without pulling in an
         * enclosing ChildBean.
         */
        private int id;
        private String name;
        private String headPic;
        private int sex;
        private String className;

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

        public String getheadPic() {
            return headPic;
        }

        public void setheadPic(String headPic) {
            this.headPic = headPic;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        @Override
        public String toString() {
            return "Data{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    ", headPic='" + headPic + '\'' +
                    ", sex=" + sex +
                    ", className='" + className + '\'' +
                    '}';
        }
    }
}
