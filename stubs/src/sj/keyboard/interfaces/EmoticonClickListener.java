/*
 * Small working replacement for the emoticon keyboard library's click listener (not the real
 * library): an emoticon cell or the delete cell was tapped.
 */
package sj.keyboard.interfaces;

public interface EmoticonClickListener {
    void onEmoticonClick(Object o, int actionType, boolean isDelBtn);
}
