/*
 * Turns emotion markers in text into inline images. Each regex match is looked up by exact text in
 * the name list read from emojimap.txt, and its index there picks the image file. A marker with no
 * list entry or no readable image stays as plain text.
 */
package com.elbevel.forum.emotion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文字中的表情标记（~[汉字]~，与发帖时插入的相同）换成表情图片
 */
public class StringUtils {

    /**
     * 表情图片按 emojimap.txt 中的行号取 emoticons/N.png，大小与TextView的字号相同；
     * 找不到的标记保留原文字
     */
    public static SpannableString getEmotionContent(Context context, TextView tv, String source) {
        // The spannable keeps the original text; image spans are laid over the matched ranges.
        SpannableString spannableString = new SpannableString(source);
        // Matches ~[ then one or more CJK unified ideographs then ]~; any other character between
        // the brackets prevents a match.
        Matcher matcher = Pattern.compile("~\\[[\\u4e00-\\u9fa5]+\\]~").matcher(source);
        List<String> names = null;
        int size = (int) tv.getTextSize();
        while (matcher.find()) {
            // The name list is read only once the first marker is found, so text without markers
            // never opens the assets.
            if (names == null) {
                names = readEmojiMap(context);
            }
            // The whole match, including ~[ and ]~, is compared, so each line of the file must
            // hold the marker in that form.
            int index = names.indexOf(matcher.group());
            if (index < 0) {
                continue;
            }
            // Lines count from 0 but files from 1, so the third line (index 2) loads "3.png".
            Bitmap bitmap = readIcon(context, (index + 1) + ".png");
            if (bitmap == null) {
                continue;
            }
            // Square image sized to the TextView text size in pixels; 42px text gives a 42×42
            // image.
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, size, size, true);
            spannableString.setSpan(new ImageSpan(context, scaled), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    // 表情名称表，每行一个
    private static List<String> readEmojiMap(Context context) {
        // On an IOException the lines read so far are kept, and an empty list leaves every marker
        // as text.
        List<String> names = new ArrayList<String>();
        try {
            InputStream in = context.getAssets().open("src/main/assets/emojimap.txt");
            BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            while ((line = br.readLine()) != null) {
                names.add(line);
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return names;
    }

    private static Bitmap readIcon(Context context, String name) {
        try {
            InputStream in = context.getAssets().open("src/main/assets/emoticons/" + name);
            // decodeStream returns null for data that is not an image; the caller skips that case
            // just like the IOException case.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }
}
