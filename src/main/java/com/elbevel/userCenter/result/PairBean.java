/*
 * Carries a reply whose flag and message come from BaseBean and whose body is a list of Pair
 * entries, one mate record each. toString prints the inherited status together with every Pair
 * through its own toString.
 */
package com.elbevel.userCenter.result;

import com.elbevel.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 某只宠物的配偶列表
 */
public class PairBean extends BaseBean {

    /**
     * Null until setPairs is called; the setter stores the given list without copying.
     */
    private List<Pair> pairs;

    public List<Pair> getPairs() {
        return pairs;
    }

    public void setPairs(List<Pair> pairs) {
        this.pairs = pairs;
    }

    @Override
    public String toString() {
        return "PairBean{" +
                "flag='" + getFlag() + '\'' +
                ", message='" + getMessage() + '\'' +
                ", pairs=" + pairs +
                '}';
    }

    /**
     * 配偶；id 为配偶宠物的id，endTime 为配对时间
     */
    public static class Pair implements Serializable {
        /**
         * Static and Serializable, so a single entry can be serialized apart from the outer bean.
         */
        private int id;
        private String name;
        private String headPic;
        /**
         * An int here, while the pet list entry holds sex as a string, so values from the two
         * cannot be compared without conversion.
         */
        private int sex;
        private String className;
        /**
         * Stored as text with no parsing here.
         */
        private String endTime;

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

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        @Override
        public String toString() {
            return "Pair{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    ", headPic='" + headPic + '\'' +
                    ", sex=" + sex +
                    ", className='" + className + '\'' +
                    ", endTime='" + endTime + '\'' +
                    '}';
        }
    }
}
