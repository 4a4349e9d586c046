/*
 * Static helpers that resize a bitmap to an exact size and write a bitmap as a JPEG file, creating
 * its folder first.
 */
package com.fenlerio.ImgPickerPopupwindows;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片缩放与保存
 */
public class ImageTools {

    /**
     * 把图片缩放到 width × height
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // Width and height scale independently, so the aspect ratio changes unless the target
        // matches it: 400×200 to 100×100 scales x by 0.25 and y by 0.5.
        matrix.postScale((float) width / w, (float) height / h);
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
    }

    /**
     * 以 JPEG 格式保存到 path 目录下的 photoName.jpg
     */
    public static void savePhotoToSDCard(Bitmap photoBitmap, String path, String photoName) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // An existing file with this name is overwritten; quality 100 below is the highest JPEG
        // setting.
        File photoFile = new File(path, photoName + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(photoFile);
            photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            // 保存失败时删掉残缺的文件
            photoFile.delete();
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
