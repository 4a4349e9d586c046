/*
 * Shows a full-screen popup at the bottom of the given parent view so the user can pick a photo
 * source. A take or pick tap sends an empty message to the caller's Handler, and the caller acts
 * on it. Every tap on a wired view closes the popup afterwards. The constructor inflates the
 * layout and routes four views to onClick. Nothing appears until show is called.
 */
package com.elbevel.base;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.elbevel.pet.R;

/**
 * 选择图片来源的弹出菜单：拍照发 17、相册发 16 给调用页的 Handler，由调用页打开选图界面
 */
public class NewImgCropPicker extends PopupWindow implements View.OnClickListener {

    // 相册
    private static final int PICK_PHOTO = 16;
    // 拍照
    private static final int TAKE_PHOTO = 17;

    /**
     * Receives TAKE_PHOTO or PICK_PHOTO; it is used without a null check, so it must be non-null
     * before a take or pick button is tapped.
     */
    private Handler myHandler;
    /**
     * Anchor passed to showAtLocation; it must be attached to a window when show runs.
     */
    private View parentView;

    public NewImgCropPicker(Context context, View parentView, Handler myHandler, AttributeSet attrs) {
        super(context, attrs);
        this.parentView = parentView;
        this.myHandler = myHandler;
        // 设置window可触摸，点击外部可关闭
        setTouchable(true);
        setOutsideTouchable(true);
        // Inflated with a null parent, so the XML root's own layout params are dropped; the size
        // comes from setWidth and setHeight below.
        View root = LayoutInflater.from(context).inflate(R.layout.popwindow_photo, null);
        // The outer container is wired too, so a tap on the dimmed area reaches onClick's default
        // branch and only dismisses.
        root.findViewById(R.id.ll_parent).setOnClickListener(this);
        root.findViewById(R.id.btn_take_photo).setOnClickListener(this);
        root.findViewById(R.id.btn_pick_photo).setOnClickListener(this);
        root.findViewById(R.id.btn_cancel).setOnClickListener(this);
        setContentView(root);
        // MATCH_PARENT in both directions makes the popup cover the whole window, so the
        // background set next dims everything behind the menu.
        setHeight(LayoutParams.MATCH_PARENT);
        setWidth(LayoutParams.MATCH_PARENT);
        // 半透明背景
        setBackgroundDrawable(new ColorDrawable(0x7dc0c0c0));
    }

    public void show() {
        // Must be called after construction to display the popup, which is pinned to the bottom of
        // the parent's window with no offset.
        showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_take_photo:
                myHandler.sendEmptyMessage(TAKE_PHOTO);
                break;
            case R.id.btn_pick_photo:
                myHandler.sendEmptyMessage(PICK_PHOTO);
                break;
            // Cancel and the outer container land here and send nothing.
            default:
                break;
        }
        // Runs after every branch, so the menu closes whether or not a message was sent.
        dismiss();
    }
}
