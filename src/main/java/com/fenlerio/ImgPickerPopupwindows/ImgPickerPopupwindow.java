/*
 * Full-screen popup that offers taking a photo or picking one from the gallery and hands the
 * choice to the host Activity through startActivityForResult. The constructor inflates the menu
 * layout and wires every button, plus ll_parent, to onClick; show must then be called to display
 * it over parentView. Every click, whichever view it came from, ends by dismissing the popup.
 */
package com.fenlerio.ImgPickerPopupwindows;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.C;
import com.elbevel.pet.R;

import java.io.File;

/**
 * 选择图片来源（拍照 / 相册）的弹出菜单。context 必须是 Activity，结果回到它的 onActivityResult：
 * 拍照为 C.TAKE_PICTURE，照片写在存储根目录的 image.jpg；相册为 C.CHOOSE_PICTURE，data 带图片地址。
 */
public class ImgPickerPopupwindow extends PopupWindow implements OnClickListener {

    private Context context;
    private TextView btn_take_photo, btn_pick_photo, btn_cancel;
    private View ll_parent;
    private View root;
    private View parentView;

    public ImgPickerPopupwindow(Context context, View parentView, Handler myHandler, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.parentView = parentView;
        // 设置window可触摸，点击外部可关闭
        setTouchable(true);
        setOutsideTouchable(true);
        // Inflated with a null parent since a popup has no container view; the root becomes the
        // content view below.
        root = LayoutInflater.from(context).inflate(R.layout.popwindow_photo, null);
        setUpViews();
        this.setContentView(root);
        // MATCH_PARENT in both directions makes the translucent background cover the whole window
        // behind the menu.
        this.setHeight(LayoutParams.MATCH_PARENT);
        this.setWidth(LayoutParams.MATCH_PARENT);
        // 半透明背景
        this.setBackgroundDrawable(new ColorDrawable(0x7dc0c0c0));
        this.setClippingEnabled(true);
    }

    public void show() {
        // parentView only supplies the window to attach to; the popup is centered with no offset.
        this.showAtLocation(this.parentView, Gravity.CENTER, 0, 0);
    }

    private void setUpViews() {
        ll_parent = root.findViewById(R.id.ll_parent);
        btn_take_photo = (TextView) root.findViewById(R.id.btn_take_photo);
        btn_pick_photo = (TextView) root.findViewById(R.id.btn_pick_photo);
        btn_cancel = (TextView) root.findViewById(R.id.btn_cancel);
        btn_take_photo.setOnClickListener(this);
        btn_pick_photo.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        ll_parent.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_take_photo:
                // 拍照，照片保存为存储根目录下的 image.jpg
                Intent jumpCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                jumpCamera.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "image.jpg")));
                ((Activity) context).startActivityForResult(jumpCamera, C.TAKE_PICTURE);
                break;
            case R.id.btn_pick_photo:
                // 从相册选择
                Intent jumpPhoto = new Intent(Intent.ACTION_PICK, null);
                jumpPhoto.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, C.IMAGE_UNSPECIFIED);
                ((Activity) context).startActivityForResult(jumpPhoto, C.CHOOSE_PICTURE);
                break;
            // btn_cancel and ll_parent land here and only close the popup.
            default:
                break;
        }
        this.dismiss();
    }
}
