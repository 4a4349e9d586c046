/*
 * Reply model for one pair invitation: flag and message come from BaseBean, and the invitation
 * itself is held in pairApply, set and read through setPairApply and getPairApply. PairApply
 * carries the from and to head pictures and pet ids, an id, an integer status and the names of
 * both pets. toString prints flag, message and pairApply, whose own toString lists all eight of
 * its fields.
 */
package com.elbevel.userCenter.result;

import com.elbevel.base.BaseBean;

import java.io.Serializable;

public class PairInviteListDetailBean extends BaseBean {
    private PairApply pairApply;
    private String fromHeadPic;
    private int fromPetId;
    private int id;
    private int status;
    private String toHeadPic;
    private int toPetId;

    /**
     * Returns the held object itself, so changes made through it show up in this bean.
     */
    public PairApply getPairApply() {
        return pairApply;
    }

    public void setPairApply(PairApply pairApply) {
        this.pairApply = pairApply;
    }

    @Override
    public String toString() {
        return "PairInviteListDetailBean{" +
                "flag='" + super.getFlag() + '\'' +
                ", message='" + super.getMessage() + '\'' +
                ", pairApply=" + pairApply +
                '}';
    }

    /**
     * A non-static inner class, so each PairApply belongs to an enclosing
     * PairInviteListDetailBean, and code outside the class must create one as outer.new
     * PairApply().
     */
    public class PairApply implements Serializable {
        private String fromHeadPic;
        private int fromPetId;
        private int id;
        private int status;
        private String toHeadPic;
        private int toPetId;
        /**
         * The pet names sit beside the matching from and to ids and pictures.
         */
        private String fromPetName;
        private String toPetName;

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

        public String getFromPetName() {
            return fromPetName;
        }

        public void setFromPetName(String fromPetName) {
            this.fromPetName = fromPetName;
        }

        public String getToPetName() {
            return toPetName;
        }

        public void setToPetName(String toPetName) {
            this.toPetName = toPetName;
        }

        @Override
        public String toString() {
            return "PairApply{" +
                    "fromHeadPic='" + fromHeadPic + '\'' +
                    ", fromPetId=" + fromPetId +
                    ", id=" + id +
                    ", status=" + status +
                    ", toHeadPic='" + toHeadPic + '\'' +
                    ", toPetId=" + toPetId +
                    ", fromPetName='" + fromPetName + '\'' +
                    ", toPetName='" + toPetName + '\'' +
                    '}';
        }
    }
}
