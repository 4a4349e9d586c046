/*
 * Configures a shared image picker for the app's camera and album picking modes. Each pick method
 * first builds imagePicker through initPicker() when it is still null, then sets mode, limit and
 * crop flags on it; the methods only configure and launch nothing. Every setting stays on the
 * stored object, so a method that skips a setting keeps the value from an earlier call.
 * initPicker(Activity) also sizes the crop frame from the screen, so calling it before a crop
 * method gives a screen-relative frame instead of 800 by 800.
 */
package com.elbevel.myutil;

import android.app.Activity;
import android.view.Display;
import android.view.WindowManager;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.view.CropImageView;

public class ImagePick {

    /**
     * Crop frame side in pixels: 800 unless initPicker(Activity) has overwritten it, and
     * initPicker() leaves it unchanged.
     */
    public static int focusWidth = 800;
    public static int focusHeight = 800;


    public static ImagePicker imagePicker;

    /**
     * 从照相中选取，单张，带剪裁
     */
    public static void pickFromCameraWithCrop() {
        if (imagePicker == null) {
            initPicker();
        }
        imagePicker.setMultiMode(false);
        imagePicker.setSelectLimit(1);
        imagePicker.setCrop(true);
        imagePicker.setSaveRectangle(true);
        // Circular crop frame, sized by the two focus fields.
        imagePicker.setStyle(CropImageView.Style.CIRCLE);
        imagePicker.setFocusWidth(focusWidth);
        imagePicker.setFocusHeight(focusHeight);
    }

    /**
     * 从照相中选取，单张，不带剪裁
     */
    public static void pickFromCamera() {
        if (imagePicker == null) {
            initPicker();
        }
        imagePicker.setMultiMode(false);
        imagePicker.setSelectLimit(1);
        imagePicker.setCrop(false);
    }


    /**
     * 从相册中选取，多张
     */
    public static void pickFromAlbumMulti() {
        if (imagePicker == null) {
            initPicker();
        }
        imagePicker.setMultiMode(true);
        // Multi mode allows up to nine images in one pick.
        imagePicker.setSelectLimit(9);
        imagePicker.setCrop(false);
    }

    /**
     * 从相册中选取，并裁剪
     */
    public static void pickFromAlbumWithCrop() {
        if (imagePicker == null) {
            initPicker();
        }
        imagePicker.setMultiMode(false);
        //开启裁剪功能
        imagePicker.setCrop(true);
        imagePicker.setSaveRectangle(true);
        imagePicker.setStyle(CropImageView.Style.CIRCLE);
        imagePicker.setFocusWidth(focusWidth);
        imagePicker.setFocusHeight(focusHeight);
    }

    /**
     * 从相册中选取，单张，不带剪裁
     */
    public static void pickFromAlbum() {
        if (imagePicker == null) {
            initPicker();
        }
        imagePicker.setMultiMode(false);
        imagePicker.setCrop(false);
    }

    /**
     * 初始化图片选择器
     */
    public static void initPicker() {
        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new PicassoImageLoader());   //设置图片加载器
        imagePicker.setOutPutX(1028);//保存文件的宽度。单位像素
        imagePicker.setOutPutY(1920);//保存文件的高度。单位像素

    }

    /**
     * 初始化自定义的剪裁框
     */
    public static void initPicker(Activity activity) {
        WindowManager wm = activity.getWindowManager();
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        // Uses the shorter screen side so the square frame fits in either orientation; for 1080 by
        // 1920 this gives 1080, and 0.8 of it makes an 864-pixel frame.
        width = width > height ? height : width;
        double v = width * 0.8;
        focusWidth = (int) v;
        focusHeight = (int) v;

        imagePicker = ImagePicker.getInstance();

        imagePicker.setImageLoader(new PicassoImageLoader());   //设置图片加载器

        imagePicker.setOutPutX(1028);//保存文件的宽度。单位像素
        imagePicker.setOutPutY(1920);//保存文件的高度。单位像素

    }
}
