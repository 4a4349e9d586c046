/*
 * Reply model for a list of pair invitations: flag and message come from BaseBean, and pairAplies
 * holds one PairAplies per entry. Each entry records a from side and a to side by head picture and
 * pet id, plus an id, an integer status, a create time, and name, className and sex texts.
 * toString prints flag, message and the list, which in turn prints each entry.
 */
package com.elbevel.userCenter.result;

import com.elbevel.base.BaseBean;

import java.io.Serializable;
import java.util.List;

public class PairInviteListBean extends BaseBean {
    /**
     * Null until setPairAplies or a parser fills it; getPairAplies returns this list itself, not a
     * copy.
     */
    private List<PairAplies> pairAplies;

    public List<PairAplies> getPairAplies() {
        return pairAplies;
    }

    public void setPairAplies(List<PairAplies> pairAplies) {
        this.pairAplies = pairAplies;
    }

    @Override
    public String toString() {
        return "PairInviteListBean{" +
                "flag='" + super.getFlag() + '\'' +
                ", message='" + super.getMessage() + '\'' +
                ", pairAplies=" + pairAplies +
                '}';
    }

    /**
     * A non-static inner class, so every instance is tied to an enclosing PairInviteListBean, and
     * code outside the class must create one as outer.new PairAplies().
     */
    public class PairAplies implements Serializable {
        /**
         * The from and to fields come in matching pairs: a head picture as text and a pet id as an
         * int.
         */
        private String fromHeadPic;
        private int fromPetId;
        private int id;
        private int status;
        private String toHeadPic;
        private int toPetId;
        private String createTime;
        /**
         * These three text fields have no from or to prefix, and nothing in the code ties them to
         * either side.
         */
        private String name;
        private String className;
        private String sex;

        public String getFromHeadPic() {
            return fromHeadPic;
        }

        public void setFromHeadPic(String fromHeadPic) {
            this.fromHeadPic = fromHeadPic;
        }

        public int getFromPetId() {
            return fromPetId;
        }

        public void setFromPetId(int fromPetId) {
            this.fromPetId = fromPetId;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getToHeadPic() {
            return toHeadPic;
        }

        public void setToHeadPic(String toHeadPic) {
            this.toHeadPic = toHeadPic;
        }

        public int getToPetId() {
            return toPetId;
        }

        public void setToPetId(int toPetId) {
            this.toPetId = toPetId;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        @Override
        public String toString() {
            return "PairAplies{" +
                    "fromHeadPic='" + fromHeadPic + '\'' +
                    ", fromPetId=" + fromPetId +
                    ", id=" + id +
                    ", status=" + status +
                    ", toHeadPic='" + toHeadPic + '\'' +
                    ", toPetId=" + toPetId +
                    ", createTime='" + createTime + '\'' +
                    ", name='" + name + '\'' +
                    ", className='" + className + '\'' +
                    ", sex='" + sex + '\'' +
                    '}';
        }
    }

}
