/*
 * Static toast helpers: short and long text toasts at the default or center position, plus a short
 * centered toast with an icon above the text, built from a custom vertical layout.
 */
package com.fenlerio.mytoast;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toast 工具
 */
public class ToastUtils {

    public static void disPlayShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void disPlayLong(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void disPlayShortCenter(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void disPlayLongCenter(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 居中显示带图片的提示
     */
    public static void disPlayShortCenter(Context context, String msg, int imageRes) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // Padding is in pixels, so its visible size varies with screen density.
        layout.setPadding(40, 30, 40, 30);
        layout.setBackgroundColor(0xcc000000);
        ImageView image = new ImageView(context);
        image.setImageResource(imageRes);
        layout.addView(image);
        TextView text = new TextView(context);
        text.setTextColor(0xffffffff);
        text.setText(msg);
        layout.addView(text);
        // A Toast built with new needs setView before show; this layout supplies it.
        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 居中显示带图标的提示，success 决定对勾或叉号
     */
    public static void disPlayShortCenterWithImage(Context context, String msg, boolean success) {
        // Uses framework drawables, a checked box for success and a delete icon otherwise.
        disPlayShortCenter(context, msg, success ? android.R.drawable.checkbox_on_background
                : android.R.drawable.ic_delete);
    }
}
