/*
 * Small working replacement for the emoticon keyboard library's EmoticonPageSetEntity (not the
 * real library): a set of emoticons cut into pages of line x row cells (one cell kept for the
 * delete button when it is shown), the listener that makes each page's view, and the set's
 * icon for the keyboard's set bar.
 */
package sj.keyboard.data;

import java.util.ArrayList;
import java.util.List;

import sj.keyboard.interfaces.PageViewInstantiateListener;

public class EmoticonPageSetEntity<T> {
    final List<EmoticonPageEntity<T>> pages = new ArrayList<>();
    final PageViewInstantiateListener listener;
    final int iconUri;

    EmoticonPageSetEntity(Builder<T> b) {
        listener = b.listener;
        iconUri = b.iconUri;
        int perPage = b.line * b.row - (b.delBtnStatus == EmoticonPageEntity.DelBtnStatus.GONE ? 0 : 1);
        for (int i = 0; i < b.emoticonList.size(); i += perPage) {
            List<T> part = b.emoticonList.subList(i, Math.min(i + perPage, b.emoticonList.size()));
            pages.add(new EmoticonPageEntity<>(new ArrayList<>(part), b.line, b.row, b.delBtnStatus));
        }
    }

    public List<EmoticonPageEntity<T>> getPageEntityList() {
        return pages;
    }

    public PageViewInstantiateListener getPageViewInstantiateListener() {
        return listener;
    }

    public int getIconUri() {
        return iconUri;
    }

    public static class Builder<T> {
        int line = 3, row = 7, iconUri;
        List<T> emoticonList = new ArrayList<>();
        PageViewInstantiateListener listener;
        EmoticonPageEntity.DelBtnStatus delBtnStatus = EmoticonPageEntity.DelBtnStatus.GONE;

        public Builder<T> setLine(int line) {
            this.line = line;
            return this;
        }

        public Builder<T> setRow(int row) {
            this.row = row;
            return this;
        }

        public Builder<T> setEmoticonList(List<T> emoticonList) {
            this.emoticonList = emoticonList;
            return this;
        }

        public Builder<T> setIPageViewInstantiateItem(PageViewInstantiateListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder<T> setShowDelBtn(EmoticonPageEntity.DelBtnStatus delBtnStatus) {
            this.delBtnStatus = delBtnStatus;
            return this;
        }

        public Builder<T> setIconUri(int iconUri) {
            this.iconUri = iconUri;
            return this;
        }

        public EmoticonPageSetEntity<T> build() {
            return new EmoticonPageSetEntity<>(this);
        }
    }
}
