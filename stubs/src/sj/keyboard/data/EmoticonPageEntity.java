/*
 * Small working replacement for the emoticon keyboard library's EmoticonPageEntity (not the real
 * library): one page of emoticons (line rows of row cells), where its delete cell goes, and the
 * page view once it is made.
 */
package sj.keyboard.data;

import android.view.View;

import java.util.List;

public class EmoticonPageEntity<T> {

    public enum DelBtnStatus {GONE, FOLLOW, LAST}

    final List<T> emoticonList;
    final int line, row;
    final DelBtnStatus delBtnStatus;
    private View rootView;

    EmoticonPageEntity(List<T> emoticonList, int line, int row, DelBtnStatus delBtnStatus) {
        this.emoticonList = emoticonList;
        this.line = line;
        this.row = row;
        this.delBtnStatus = delBtnStatus;
    }

    public List<T> getEmoticonList() {
        return emoticonList;
    }

    public int getLine() {
        return line;
    }

    public int getRow() {
        return row;
    }

    public DelBtnStatus getDelBtnStatus() {
        return delBtnStatus;
    }

    public View getRootView() {
        return rootView;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }
}
