/*
 * Holds app-wide constants for C: a package name, cache and preference names, an image folder
 * path, a photo shrink factor, request codes for camera, gallery and crop results, and two status
 * values.
 */
package com;

import android.os.Environment;

public class C {

    public static final String PACKAGE_NAME = "com.elbevel.malls";

    public static final String VOLLY_CACHE = "/cache/volly";

    public static final String CACHE_PATH = "/cache";

    public static final String SHAREPREFREENCE = "sp_pets";


    /**
     * 照相，选择图片相关的常量
     */
    public static final String SOFTBANK_CACHE_PATH = "/mall";
    /**
     * Evaluated once, when C is first loaded: the external storage root plus "/mall" plus "/img",
     * so a root of /sdcard gives /sdcard/mall/img.
     */
    public static final String SDCARD_PATH_CAN_CLEAR = Environment.getExternalStorageDirectory().getPath() + SOFTBANK_CACHE_PATH + "/img";
    public static final String IMAGE_UNSPECIFIED = "image/*";
    public static final int SCALE = 4;// 照片缩小比例
    /**
     * The photo request codes are 0, 2, 3, 5, 6, 16, 17 and 111 to 113, all distinct, so each
     * activity result can be matched by its code alone.
     */
    public static final int TAKE_PICTURE = 0;
    public static final int CROP = 2;
    public static final int CROP_PICTURE = 3;
    public static final int REQUEST_CROP_IMAGE_BIG = 5;
    public static final int CHOOSE_PICTURE = 6;

    public static final int PICK_FROM_GALLERY_WITH_CROP = 16;
    public static final int PICK_FROM_CAPTURE_WITH_CROP = 17;

    public static final int CAMERA_REQUEST_PHOTOHRAPH = 111;//照片
    public static final int CAMERA_REQUEST_PHOTOZOOM = 112;
    public static final int CAMERA_REQUEST_PHOTORESOULT = 113;//结果

    public static final int FAIL = 2;
    public static final int SUCCESS = 1;
}
