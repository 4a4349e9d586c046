/*
 * Small working replacement for the emoticon keyboard library's EmoticonFilter (not the real
 * library): EmoticonsEditText calls filter on each text change, to turn emoticon text into
 * spans; getDrawable finds an emoticon's drawable by its resource name.
 */
package sj.keyboard.interfaces;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.EditText;

public abstract class EmoticonFilter {
    public abstract void filter(EditText editText, CharSequence text, int start, int lengthBefore, int lengthAfter);

    /**
     * 按名字取应用的 drawable，没有时返回 null
     */
    public static Drawable getDrawable(Context context, String emojiName) {
        int id = context.getResources().getIdentifier(emojiName, "drawable", context.getPackageName());
        return id == 0 ? null : context.getResources().getDrawable(id);
    }
}
