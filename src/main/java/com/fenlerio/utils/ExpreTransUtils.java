/*
 * Turns chat text containing emoji tokens of the form ~[characters]~ into an Editable with inline
 * images. covert maps each token to a "`N.png`" marker by its line in an asset list. The text is
 * then split on backticks, and each marker becomes an image span drawn from the supplied bitmap
 * list and scaled by the screen size relative to 1080×1920. When a Paint is given, autoSplit then
 * inserts line breaks so that no line is wider than the screen.
 */
package com.fenlerio.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExpreTransUtils {


    private Context context;
    private List<Bitmap> expressionList;
    private double imgWidthRate;//宽度转换比例
    private double imgHeightRate;//高度转换比例
    private DisplayMetrics dm = new DisplayMetrics();
    private static final double STANDWIDTH=1080;//变换基准宽度1080P
    private static final double STANDHEIGHT=1920;//变换基准高度1920P
    /**
     * The context must be an Activity, because it is cast to read the display metrics; on a
     * 720×1280 screen both ratios come out as about 0.667.
     */
    public ExpreTransUtils(Context context, List<Bitmap> expressionList) {
        this.context = context;
        this.expressionList = expressionList;
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        imgWidthRate=dm.widthPixels/STANDWIDTH;//根据屏幕像素宽度与固定宽度基准设置比例
        imgHeightRate=dm.heightPixels/STANDHEIGHT;//根据屏幕像素高度与固定高度基准设置比例
    }

    /**
     * Returns the line at the given zero-based position, or null when the file has fewer lines or
     * cannot be read.
     */
    public String getEmojiText(int position) {//遍历文本，获取该表情所对应的名称
        BufferedReader br = null;
        int index = -1;
        String temp = null;
        try {
            InputStream in = context.getResources().getAssets()
                    .open("src/main/assets/emoji.txt");
            br = new BufferedReader(new InputStreamReader(in));
            while ((temp = br.readLine()) != null) {
                index++;
                if (position == index) {
                    br.close();
                    return temp;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    private List<String> getMatcher(String reg, String input) {//正则表达式匹配
        List<String> emojis = new ArrayList<String>();
        // 模式和匹配器
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(input);
        while (matcher.find()) {
            emojis.add(matcher.group());
        }
        return emojis;
    }

    public Editable getEditable(String input) {
        return getEditable(input,null);
    }

    public Editable getEditable(String input, Paint paint) {
        Editable ret = new Editable.Factory().newEditable("");
        input = input.replace("\n", "");

        // 增加了表情的处理
        List<String> emojis = getMatcher("~\\[[\\u4e00-\\u9fa5]+\\]~", input);// 正则表达式匹配：中间至少包含1个汉字
        for (String emoji : emojis) {
            input = input.replace(emoji, covert(emoji));//input是被替换的对象
        }
        String[] str = input.split("`");
        for (int i = 0; i < str.length; i++) {
            StringTokenizer st = new StringTokenizer(str[i], ".");
            try {
                // A piece that does not start with a number throws here and is caught below, so it
                // is appended as plain text. Only pieces shaped like "12.png", whose value less
                // one is below 60, become images.
                final int t = Integer.parseInt(st.nextToken()) - 1;
                if (t<60 && str[i].matches("\\d+\\.png")){
                Spanned cs = Html.fromHtml("<img src ='" + str[i] + "'/>",getImageGetter(t)
                        , null);
                ret.append(cs);
                    // This skips past the image piece, so the piece after it is appended as text
                    // at once without being tested as a marker. Between two adjacent markers the
                    // split leaves an empty piece, which is what lets consecutive images both
                    // render.
                    i++;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            }
            if (i < str.length) {
                ret.append(str[i]);
            }
        }

        // The wrap width is the screen width less 4dp: at density 3 on a 1080-pixel screen that is
        // 1080 − 12 = 1068 pixels.
        float fontSize = 4 * (context.getResources().getDisplayMetrics().density);//间距
        int  mWidth = context.getResources().getDisplayMetrics().widthPixels;// 设置宽度
        if (paint!=null){
            autoSplit(ret, paint,mWidth - fontSize);
        }

        return ret;
    }

    /**
     * Html.fromHtml calls this getter for the img tag. The source string is ignored and bitmap t
     * is used with its bounds scaled by the screen ratios, so a 90-pixel-wide bitmap is drawn 60
     * pixels wide on a 720-pixel screen.
     */
    private Html.ImageGetter getImageGetter(final int t) {
      return   new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                Drawable drawable = null;
                drawable = new BitmapDrawable(context.getResources(), expressionList.get(t));//是接受的list
                drawable.setBounds(0, 0,(int) (drawable.getIntrinsicWidth()*imgWidthRate),(int)(drawable.getIntrinsicHeight()*imgHeightRate));
                return drawable;
            }
        };
    }

    /**
     * Returns "`N.png`", where N is the one-based number of the first line equal to the token.
     * Otherwise it returns an empty string, which makes an unknown token vanish from the text.
     */
    private String covert(String emoji) {
        BufferedReader br = null;
        int index = 0;
        String temp = null;
        try {
            InputStream in = context.getResources().getAssets()
                    .open("src/main/assets/emojimap.txt");
            br = new BufferedReader(new InputStreamReader(in));
            while ((temp = br.readLine()) != null) {
                index++;
                if (emoji.equals(temp)) {
                    br.close();
                    return "`" + index + ".png`";
                }
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Grows a measured window one character at a time from start. Once the window is wider than
     * width, a newline is inserted four characters before its end, and the next window begins at
     * that newline. Text that already fits is returned untouched; otherwise the same Editable is
     * edited in place.
     */
    private Editable autoSplit(Editable content, Paint p,float width) {
        int length = content.length();
        float textWidth = p.measureText(content.toString());
        if (textWidth <= width) {
            return content;
        }
        int start = 0;
        int end = 1;
        int i=(int) Math.ceil(textWidth / width);
        Editable text_insert = null;
        for (; start < length; ) {
            if (p.measureText(content, start, end) > width) {
                end = end-4;
                text_insert = content.insert(end, "\n");
                length = content.length();
                start =  end ;
            }
            if (end == length) {
                break;
            }
            end += 1;
        }
        return text_insert;
    }




}
