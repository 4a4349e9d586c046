/*
 * Plays a short float-and-fade hint above a view. setText or setImage builds the content view,
 * then show puts it in an untouchable PopupWindow over the anchor. It slides the content up by the
 * anchor's height while fading it, and dismisses the window after the same delay. One setter must
 * be called before show, since content starts null.
 */
package com.elbevel.myutil;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 点赞、收藏后的提示动画：在控件上方飘起一段文字（如 "+1"）或一个图标，随后淡出消失
 */
public class PerfectAnimation {
    /**
     * In milliseconds. It is used for both the animation and the dismiss delay, so the window
     * closes as the fade ends.
     */
    private static final int DURATION = 800;
    private Context context;
    private View content;

    public PerfectAnimation(Context context) {
        this.context = context;
    }

    public void setText(String text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(16);
        textView.setTextColor(Color.parseColor("#ff6702"));
        content = textView;
    }

    public void setImage(int resId) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(resId);
        content = imageView;
    }

    /**
     * 在 v 的上方显示并播放动画，结束后关闭
     */
    public void show(View v) {
        final PopupWindow popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent background leaves only the text or icon visible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not touchable, so taps pass through to the views below.
        popupWindow.setTouchable(false);
        // showAsDropDown places the popup below v. An offset of -2×height lifts it so its top sits
        // one anchor height above v's top; height 60px gives -120.
        popupWindow.showAsDropDown(v, 0, -2 * v.getHeight());

        // true makes both child animations share the set's interpolator.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new TranslateAnimation(0, 0, 0, -v.getHeight()));
        set.addAnimation(new AlphaAnimation(1.0f, 0.0f));
        set.setDuration(DURATION);
        // Keeps the faded end state, so the content does not flash back before the window is
        // dismissed.
        set.setFillAfter(true);
        content.startAnimation(set);
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The window may already be gone, for example after its host closed, so dismiss
                // runs only while it is showing.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        }, DURATION);
    }
}
