/*
 * BaseBean subclass wrapping a list of Classes, read and written through getList and setList. Its
 * only constructor takes that list, so an instance cannot be made without one, and toString prints
 * only the list.
 */
package com.elbevel.userCenter.result;

import com.elbevel.base.BaseBean;

import java.util.List;

public class PetOneName extends BaseBean {

        private List<Classes> classes;

        public PetOneName(List<Classes> list) {
            super();
            this.classes = list;
        }

        public List<Classes> getList() {
            return classes;
        }

    @Override
    public String toString() {
        return "PetOneName{" +
                "list=" + classes +
                '}';
    }

    public void setList(List<Classes> list) {
            this.classes = list;
        }
}
