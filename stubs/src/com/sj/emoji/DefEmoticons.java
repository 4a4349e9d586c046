/*
 * Small working replacement for the emoji library's DefEmoticons (not the real library): the
 * default emoji set. The icons are the app's drawables emoji_0x + code point in hex; EmojiBean
 * icon is 0 until the keyboard's EmoticonsAdapter looks it up by that name.
 */
package com.sj.emoji;

public class DefEmoticons {
    private static final int[] CODES = {
            0x1f600, 0x1f601, 0x1f602, 0x1f603, 0x1f604, 0x1f605, 0x1f606, 0x1f609, 0x1f60a, 0x1f60b,
            0x1f60c, 0x1f60d, 0x1f60e, 0x1f60f, 0x1f612, 0x1f613, 0x1f614, 0x1f618, 0x1f61a, 0x1f61c,
            0x1f61d, 0x1f61e, 0x1f620, 0x1f621, 0x1f622, 0x1f623, 0x1f625, 0x1f628, 0x1f62a, 0x1f62d,
            0x1f630, 0x1f631, 0x1f632, 0x1f633, 0x1f637, 0x1f44d, 0x1f44e, 0x1f44f, 0x1f64f, 0x1f4aa,
            0x2764
    };

    public static EmojiBean[] getDefEmojiArray() {
        EmojiBean[] beans = new EmojiBean[CODES.length];
        for (int i = 0; i < CODES.length; i++) {
            beans[i] = new EmojiBean(0, new String(Character.toChars(CODES[i])));
        }
        return beans;
    }
}
