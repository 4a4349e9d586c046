/*
 * Small working replacement for the emoticon keyboard library's EmoticonsKeyboardUtils (not the
 * real library): the height of the edit text's font, for emoticon spans of that size.
 */
package sj.keyboard.utils;

import android.graphics.Paint;
import android.widget.EditText;

public class EmoticonsKeyboardUtils {
    public static int getFontHeight(EditText editText) {
        Paint.FontMetrics fm = editText.getPaint().getFontMetrics();
        return (int) Math.ceil(fm.bottom - fm.top);
    }
}
