/*
 * Small working replacement for the emoji library's EmojiSpan (not the real library): shows an
 * emoji's drawable in place of its text.
 */
package com.sj.emoji;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class EmojiSpan extends ImageSpan {
    public EmojiSpan(Drawable drawable) {
        super(drawable);
    }
}
