/*
 * Small working replacement for the emoji library's EmojiBean (not the real library): one emoji,
 * its text and the id of its drawable (named emoji_0x + the code point in hex).
 */
package com.sj.emoji;

public class EmojiBean {
    public int icon;
    public String emoji;

    public EmojiBean(int icon, String emoji) {
        this.icon = icon;
        this.emoji = emoji;
    }
}
