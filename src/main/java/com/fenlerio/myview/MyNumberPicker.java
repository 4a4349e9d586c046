/*
 * NumberPicker subclass with a helper that recolors the selection divider of whichever picker is
 * passed in, by replacing its private mSelectionDivider drawable through reflection.
 */
package com.fenlerio.myview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.lang.reflect.Field;

/**
 * 可以修改分割线颜色的 NumberPicker
 */
public class MyNumberPicker extends NumberPicker {

    public MyNumberPicker(Context context) {
        super(context);
    }

    public MyNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置分割线颜色（NumberPicker 没有公开方法，只能反射 mSelectionDivider）
     */
    public void setNumberPickerDividerColor(NumberPicker numberPicker) {
        try {
            Field field = NumberPicker.class.getDeclaredField("mSelectionDivider");
            field.setAccessible(true);
            field.set(numberPicker, new ColorDrawable(Color.parseColor("#ff6702")));
        } catch (Exception e) {
            // If the field is missing or inaccessible the error is only printed and the divider
            // stays unchanged.
            e.printStackTrace();
        }
    }
}
