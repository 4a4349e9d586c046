/*
 * Holds a draft list with a message and flag. Each entry keeps a title, plain content, the editor
 * state as a JSON string, a forum class id and a city name. All accessors are plain, with no
 * checks.
 */
package com.elbevel.bean;

import java.util.List;

/**
 * 草稿箱
 */
public class Draft {

    private String message;
    private String flag;
    /**
     * Not initialised here, so it is null until setDrafts is called or the field is filled some
     * other way.
     */
    private List<DraftsEntity> drafts;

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

    public List<DraftsEntity> getDrafts() {
        return drafts;
    }

    public void setDrafts(List<DraftsEntity> drafts) {
        this.drafts = drafts;
    }

    /**
     * 一条草稿；contentInfo 是编辑页保存的 ForumInfoDraft 的 JSON
     */
    public static class DraftsEntity {

        /**
         * The id is an int, so it reads 0 when never set.
         */
        private int id;
        private String title;
        private String content;
        /**
         * Kept as a raw string; turning it back into a ForumInfoDraft is left to the caller.
         */
        private String contentInfo;
        /**
         * An int here, while Forum.RowsBean keeps classId as a String, so comparing the two needs
         * a conversion.
         */
        private int classId;
        private String cityName;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getContentInfo() {
            return contentInfo;
        }

        public void setContentInfo(String contentInfo) {
            this.contentInfo = contentInfo;
        }

        public int getClassId() {
            return classId;
        }

        public void setClassId(int classId) {
            this.classId = classId;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }
    }
}
