/*
 * Carries a pet-list reply: flag and message from BaseBean plus a list of SimpleInfo entries, each
 * a short pet record. toString prints the inherited status and each entry through its own
 * toString.
 */
package com.elbevel.userCenter.result;

import com.elbevel.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 我的宠物列表
 */
public class PetListBean extends BaseBean {

    /**
     * Null until setPetsList runs; the given list is stored without a copy.
     */
    private List<SimpleInfo> petsList;

    public List<SimpleInfo> getPetsList() {
        return petsList;
    }

    public void setPetsList(List<SimpleInfo> petsList) {
        this.petsList = petsList;
    }

    @Override
    public String toString() {
        return "PetListBean{" +
                "flag='" + getFlag() + '\'' +
                ", message='" + getMessage() + '\'' +
                ", petsList=" + petsList +
                '}';
    }

    /**
     * 列表中的宠物；sex "0" 为公，"1" 为母
     */
    public static class SimpleInfo implements Serializable {
        /**
         * Static and Serializable, so one entry can be serialized apart from the list reply.
         */
        private int id;
        private String name;
        private String headPic;
        /**
         * Held as a String, unlike the int sex in the other pet entries: compare with
         * "0".equals(sex), since == checks identity and sex.equals("0") throws
         * NullPointerException when sex is null.
         */
        private String sex;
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

        public String getHeadPic() {
            return headPic;
        }

        public void setHeadPic(String headPic) {
            this.headPic = headPic;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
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
            return "SimpleInfo{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    ", headPic='" + headPic + '\'' +
                    ", sex='" + sex + '\'' +
                    ", className='" + className + '\'' +
                    '}';
        }
    }
}
