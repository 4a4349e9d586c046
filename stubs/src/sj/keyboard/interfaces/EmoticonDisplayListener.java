/*
 * Small working replacement for the emoticon keyboard library's display listener (not the real
 * library): fills one cell of an emoticon page; object is null for padding and delete cells.
 */
package sj.keyboard.interfaces;

import android.view.ViewGroup;

import sj.keyboard.adpater.EmoticonsAdapter;

public interface EmoticonDisplayListener {
    void onBindView(int position, ViewGroup parent, EmoticonsAdapter.ViewHolder viewHolder, Object object, boolean isDelBtn);
}
