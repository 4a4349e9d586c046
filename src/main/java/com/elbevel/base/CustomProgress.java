/*
 * Builds and shows a loading dialog entirely in code: a vertical box holding a spinner and, when a
 * message is given, white text beneath it. show() is the only place the content is set up, so a
 * dialog made with the plain constructor stays empty.
 */
package com.elbevel.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框：转圈加提示文字
 */
public class CustomProgress extends Dialog {

    public CustomProgress(Context context) {
        super(context);
    }

    /**
     * 显示对话框
     *
     * @param message        提示信息
     * @param cancelable     是否按返回键取消
     * @param cancelListener 取消时的监听
     */
    public static CustomProgress show(Context context, CharSequence message, boolean cancelable,
                                      OnCancelListener cancelListener) {
        CustomProgress dialog = new CustomProgress(context);
        // Must come before setContentView, which can no longer add window features.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(40, 30, 40, 30);
        // The colour is ARGB, giving a partly transparent black box.
        layout.setBackgroundColor(0xcc000000);
        layout.addView(new ProgressBar(context));
        // A null or empty message leaves out the text view, so only the spinner shows.
        if (message != null && message.length() > 0) {
            TextView text = new TextView(context);
            text.setTextColor(0xffffffff);
            text.setText(message);
            layout.addView(text);
        }
        dialog.setContentView(layout);
        // A transparent window background means only the dark box is drawn, not the dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setCancelable(cancelable);
        // Touches outside never close it; only the back key can, and only when cancelable is true.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }
}
