/*
 * Static storage helpers: checks whether external storage is mounted, returns an app cache folder
 * on it, and Base64-encodes a bitmap the same way as FileUtil2.
 */
package com.fenlerio.fileUtils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 文件工具：SD 卡、缓存目录、Base64
 */
public class FileUtils {

    /**
     * 是否有 SD 卡
     */
    public static boolean existSDcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 图片缓存目录，以 "/" 结尾
     */
    public static String getCachePath() {
        File dir = new File(Environment.getExternalStorageDirectory(), "ChongYiJia/cache");
        // Called on every request; the returned path ends in / so a file name can be appended
        // directly.
        dir.mkdirs();
        return dir.getPath() + "/";
    }

    /**
     * 图片转 Base64 字符串（JPEG）
     */
    public static String Bitmap2StrByBase64(Bitmap bit) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bit.compress(Bitmap.CompressFormat.JPEG, 40, bos);
        return Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
    }
}
