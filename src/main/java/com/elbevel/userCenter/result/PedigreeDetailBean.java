/*
 * Carries a pedigree reply: the flag and message from BaseBean plus a single Pets object with one
 * pet's full record. Pets holds the pet's own attributes, its owner's name and phone, area names
 * and times, and the id, name and picture of both parents flattened into the same object. Only one
 * generation of ancestry is carried, so grandparents are not in this object; reaching them starts
 * from the parents' ids. Every field is set and read through plain accessors with no checks.
 */
package com.elbevel.userCenter.result;

import com.elbevel.base.BaseBean;

import java.io.Serializable;

/**
 * 宠物血统（族谱）详情
 */
public class PedigreeDetailBean extends BaseBean {

    /**
     * A single object, not a list; null until setPets is called.
     */
    private Pets pets;

    public Pets getPets() {
        return pets;
    }

    public void setPets(Pets pets) {
        this.pets = pets;
    }

    /**
     * Prints the inherited flag and message and then the pet through Pets.toString.
     */
    @Override
    public String toString() {
        return "PedigreeDetailBean{" +
                "flag='" + getFlag() + '\'' +
                ", message='" + getMessage() + '\'' +
                ", pets=" + pets +
                '}';
    }

    /**
     * 宠物信息；sex 0 为公，1 为母；fatherId/motherId 为 0 表示没有
     */
    public static class Pets implements Serializable {
        /**
         * Static and Serializable, so a Pets object can be serialized on its own without the
         * enclosing reply.
         */
        private int id;
        /**
         * The owner id is a string while the pet id is an int, so the two cannot be compared
         * directly.
         */
        private String userId;
        private String name;
        private String className;
        /**
         * An int code; PetListBean.SimpleInfo keeps sex as a string, so matching the two needs a
         * conversion such as String.valueOf(sex).
         */
        private int sex;
        private String somatotype;
        private String type;
        /**
         * Descriptive attributes from here through price are all plain strings; nothing in this
         * class checks or parses them.
         */
        private String colour;
        private String fromAreaName;
        private String code;
        private String idCard;
        /**
         * Birth date stays text, so any age or date arithmetic needs parsing first.
         */
        private String birth;
        /**
         * Price is a string, not a number; arithmetic on it needs parsing, which throws for text
         * that is not a number.
         */
        private String price;
        private String userName;
        /**
         * Owner contact data sits in the same object as the pet data and is printed by toString.
         */
        private String phoneNo;
        private String liveAreaName;
        private String createTime;
        private String headPic;
        /**
         * Being an int, an unset fatherId reads as 0, the same value that marks no father, so a
         * record where it was never set looks like a pet without a father.
         */
        private int fatherId;
        /**
         * Name and picture accompany fatherId; nothing here keeps the three consistent, so they
         * can disagree if set separately.
         */
        private String fatherName;
        private String fatherPic;
        /**
         * Mirrors the father fields; an unset motherId also reads as 0.
         */
        private int motherId;
        private String motherName;
        private String motherPic;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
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

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public String getSomatotype() {
            return somatotype;
        }

        public void setSomatotype(String somatotype) {
            this.somatotype = somatotype;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getColour() {
            return colour;
        }

        public void setColour(String colour) {
            this.colour = colour;
        }

        public String getFromAreaName() {
            return fromAreaName;
        }

        public void setFromAreaName(String fromAreaName) {
            this.fromAreaName = fromAreaName;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getIdCard() {
            return idCard;
        }

        public void setIdCard(String idCard) {
            this.idCard = idCard;
        }

        public String getBirth() {
            return birth;
        }

        public void setBirth(String birth) {
            this.birth = birth;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getPhoneNo() {
            return phoneNo;
        }

        public void setPhoneNo(String phoneNo) {
            this.phoneNo = phoneNo;
        }

        public String getLiveAreaName() {
            return liveAreaName;
        }

        public void setLiveAreaName(String liveAreaName) {
            this.liveAreaName = liveAreaName;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getHeadPic() {
            return headPic;
        }

        public void setHeadPic(String headPic) {
            this.headPic = headPic;
        }

        public int getFatherId() {
            return fatherId;
        }

        public void setFatherId(int fatherId) {
            this.fatherId = fatherId;
        }

        public String getFatherName() {
            return fatherName;
        }

        public void setFatherName(String fatherName) {
            this.fatherName = fatherName;
        }

        public String getFatherPic() {
            return fatherPic;
        }

        public void setFatherPic(String fatherPic) {
            this.fatherPic = fatherPic;
        }

        public int getmotherId() {
            return motherId;
        }

        public void setmotherId(int motherId) {
            this.motherId = motherId;
        }

        public String getmotherName() {
            return motherName;
        }

        public void setmotherName(String motherName) {
            this.motherName = motherName;
        }

        public String getmotherPic() {
            return motherPic;
        }

        public void setmotherPic(String motherPic) {
            this.motherPic = motherPic;
        }

        /**
         * Lists all 24 fields in declaration order, including phoneNo and idCard; strings are
         * quoted, ints are not, and null strings print as 'null'.
         */
        @Override
        public String toString() {
            return "Pets{" +
                    "id=" + id +
                    ", userId='" + userId + '\'' +
                    ", name='" + name + '\'' +
                    ", className='" + className + '\'' +
                    ", sex=" + sex +
                    ", somatotype='" + somatotype + '\'' +
                    ", type='" + type + '\'' +
                    ", colour='" + colour + '\'' +
                    ", fromAreaName='" + fromAreaName + '\'' +
                    ", code='" + code + '\'' +
                    ", idCard='" + idCard + '\'' +
                    ", birth='" + birth + '\'' +
                    ", price='" + price + '\'' +
                    ", userName='" + userName + '\'' +
                    ", phoneNo='" + phoneNo + '\'' +
                    ", liveAreaName='" + liveAreaName + '\'' +
                    ", createTime='" + createTime + '\'' +
                    ", headPic='" + headPic + '\'' +
                    ", fatherId=" + fatherId +
                    ", fatherName='" + fatherName + '\'' +
                    ", fatherPic='" + fatherPic + '\'' +
                    ", motherId=" + motherId +
                    ", motherName='" + motherName + '\'' +
                    ", motherPic='" + motherPic + '\'' +
                    '}';
        }
    }
}
