/*
 * Shared request codes, storage paths and the image MIME type used by the photo picker and cache
 * code.
 */
package com.fenlerio.constant;

import android.os.Environment;

public class C {

	// 从相册中选择图像
	public static final int SELECT_PIC_RESULT = 120;

	public static final int PICK_FROM_GALLERY_WITH_CROP = 0x8;

	public static final int PICK_FROM_CAPTURE_WITH_CROP = 0x9;
	
	// 可清理的图片缓存路径
	public static final String SDCARD_PATH_CAN_CLEAR = Environment
			.getExternalStorageDirectory().getPath() + "/SoftBank/img";

	// 照相
	public static final int CAMERA_REQUEST_PHOTOHRAPH = 111;
	/**
	 * Request code that ImgPickerPopupwindow uses to start the gallery-pick intent; 111 is used
	 * for the camera.
	 */
	public static final int CAMERA_REQUEST_PHOTOZOOM = 112;
	public static final int CAMERA_REQUEST_PHOTORESOULT = 113;
	public static final String IMAGE_UNSPECIFIED = "image/*";

	public static final String SOFTBANK_CACHE_PATH = "/SoftBank";


}
