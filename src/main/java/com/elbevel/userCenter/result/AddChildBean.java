/*
 * Response for looking up a pet by its identification code, used when linking offspring. It holds
 * BaseBean's flag and message plus a Data object with the pet's fields, all as Strings. Data is
 * Serializable, so the found pet can be put into an Intent or Bundle as a single extra. Both
 * classes override toString to print every field for logging.
 */
package com.elbevel.userCenter.result;

import com.elbevel.base.BaseBean;

import java.io.Serializable;

/**
 * 按识别码查到的宠物（关联子代时使用）
 */
public class AddChildBean extends BaseBean {

    /**
     * Null when the reply has no pet; callers must check it before reading fields, and toString
     * then prints data=null.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Reads flag and message through BaseBean's getters, since they are not fields of this class.
     * data prints through Data's own toString.
     */
    @Override
    public String toString() {
        return "AddChildBean{" +
                "flag='" + getFlag() + '\'' +
                ", message='" + getMessage() + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * 宠物信息；sex "0" 为公，"1" 为母
     */
    public static class Data implements Serializable {
        /**
         * The id is a String here, unlike the int ids in the order beans, so it must be compared
         * with equals.
         */
        private String id;
        private String name;
        private String headPic;
        /**
         * Holds "0" for male and "1" for female as text, so callers compare it with equals against
         * those strings rather than parsing it.
         */
        private String sex;
        /**
         * The birth date is kept as raw text; nothing here parses or checks its format.
         */
        private String birth;
        /**
         * code and idCard are separate string fields, and this class ties neither to the lookup in
         * any way.
         */
        private String code;
        private String idCard;
        private String colour;
        /**
         * fromAreaName and liveAreaName hold area names as display text, not area ids.
         */
        private String fromAreaName;
        private String liveAreaName;
        private String phoneNo;
        /**
         * The price is a String, so callers must parse it before doing any arithmetic, and a
         * non-numeric value fails only at that point.
         */
        private String price;
        private String somatotype;
        /**
         * type is free text here; no set of values is defined in this class.
         */
        private String type;
        private String userName;
        /**
         * createTime is raw text, so ordering pets by it depends on its text format.
         */
        private String createTime;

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

        public String getBirth() {
            return birth;
        }

        public void setBirth(String birth) {
            this.birth = birth;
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

        public String getLiveAreaName() {
            return liveAreaName;
        }

        public void setLiveAreaName(String liveAreaName) {
            this.liveAreaName = liveAreaName;
        }

        public String getPhoneNo() {
            return phoneNo;
        }

        public void setPhoneNo(String phoneNo) {
            this.phoneNo = phoneNo;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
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

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        /**
         * Every field is printed inside quotes, so a null field shows as 'null' and an empty one
         * as ''.
         */
        @Override
        public String toString() {
            return "Data{" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", headPic='" + headPic + '\'' +
                    ", sex='" + sex + '\'' +
                    ", birth='" + birth + '\'' +
                    ", code='" + code + '\'' +
                    ", idCard='" + idCard + '\'' +
                    ", colour='" + colour + '\'' +
                    ", fromAreaName='" + fromAreaName + '\'' +
                    ", liveAreaName='" + liveAreaName + '\'' +
                    ", phoneNo='" + phoneNo + '\'' +
                    ", price='" + price + '\'' +
                    ", somatotype='" + somatotype + '\'' +
                    ", type='" + type + '\'' +
                    ", userName='" + userName + '\'' +
                    ", createTime='" + createTime + '\'' +
                    '}';
        }
    }
}
