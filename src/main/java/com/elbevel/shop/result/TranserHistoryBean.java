/*
 * Wraps a list of pet transfer records on top of BaseBean. Each row holds the record id, a head
 * picture, the pet's name, a numeric sex code and a class name. Rows implement Serializable, so a
 * single row can be put into an Intent or Bundle as an extra by itself.
 */
package com.elbevel.shop.result;

import com.elbevel.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 宠物转让记录
 */
public class TranserHistoryBean extends BaseBean {

    /**
     * Stays null until the setter is called, even though the field is named in the singular and
     * holds the whole list of records.
     */
    private List<Row> row;

    public List<Row> getRow() {
        return row;
    }

    public void setRow(List<Row> row) {
        this.row = row;
    }

    @Override
    public String toString() {
        return "TranserHistoryBean{" +
                "row=" + row +
                '}';
    }

    /**
     * No serialVersionUID is declared, so the runtime derives one from the class shape; adding or
     * removing a field changes it, and older serialized rows then fail to deserialize.
     */
    public static class Row implements Serializable {
        // 转让记录id
        private int id;
        private String headPic;
        private String petName;
        private int petSex;
        private String className;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getHeadPic() {
            return headPic;
        }

        public void setHeadPic(String headPic) {
            this.headPic = headPic;
        }

        public String getPetName() {
            return petName;
        }

        public void setPetName(String petName) {
            this.petName = petName;
        }

        public int getPetSex() {
            return petSex;
        }

        public void setPetSex(int petSex) {
            this.petSex = petSex;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        @Override
        public String toString() {
            return "Row{" +
                    "id=" + id +
                    ", headPic='" + headPic + '\'' +
                    ", petName='" + petName + '\'' +
                    ", petSex=" + petSex +
                    ", className='" + className + '\'' +
                    '}';
        }
    }
}
