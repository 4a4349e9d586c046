/*
 * Wraps a list of forums with a message and flag. Each forum carries a category, a class id, a
 * title and an icon. It has plain getters and setters only.
 */
package com.elbevel.bean;

import java.util.List;

/**
 * 论坛(收藏的论坛、访问过的论坛)
 */
public class Forum {

    private String message;
    private String flag;
    /**
     * No empty list is created, so this is null until setRows is called or the field is filled.
     */
    private List<RowsBean> rows;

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

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * 一个论坛：类别(pet/theme/city)、分类id、名称、图标
     */
    public static class RowsBean {

        /**
         * A free string; no value is checked here.
         */
        private String category;
        /**
         * A String here, while Draft.DraftsEntity and ForumTheme.ClassEntity use int ids.
         */
        private String classId;
        private String title;
        private String classPic;

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public String getClassId() {
            return classId;
        }

        public void setClassId(String classId) {
            this.classId = classId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getClassPic() {
            return classPic;
        }

        public void setClassPic(String classPic) {
            this.classPic = classPic;
        }
    }
}
