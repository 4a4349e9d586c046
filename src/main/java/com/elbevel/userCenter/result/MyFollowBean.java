/*
 * Holds a follow-list reply: message and flag strings plus a list of ListBean entries, each one
 * user with id, nickname, avatar and a display time. Nothing in an entry says which direction of
 * the relation it belongs to, so the caller has to know which list it asked for.
 */
package com.elbevel.userCenter.result;

import java.util.List;

/**
 * 我的关注 / 我的粉丝列表
 */
public class MyFollowBean {

    private String message;
    private String flag;
    /**
     * Null until setList runs; the list is kept by reference.
     */
    private List<ListBean> list;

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

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        /**
         * An int, so an entry with no id set reads as 0.
         */
        private int userId;
        private String nickname;
        private String headPic;
        private String showTime;//关注时间

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getHeadPic() {
            return headPic;
        }

        public void setHeadPic(String headPic) {
            this.headPic = headPic;
        }

        public String getshowTime() {
            return showTime;
        }

        public void setShowTime(String showTime) {
            this.showTime = showTime;
        }
    }
}
