/*
 * Small working replacement for the image picker library's ImagePicker (not the real library):
 * the one set of picking settings that ImageGridActivity reads (image loader, single or multi
 * choice and its limit, crop with box size, style and output size), and the crop itself.
 */
package com.lzy.imagepicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.lzy.imagepicker.loader.ImageLoader;
import com.lzy.imagepicker.view.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImagePicker {
    private static ImagePicker instance;

    ImageLoader imageLoader;
    boolean multiMode = true;
    int selectLimit = 9;
    boolean crop = true;
    boolean saveRectangle;
    CropImageView.Style style = CropImageView.Style.RECTANGLE;
    int focusWidth = 280, focusHeight = 280;
    int outPutX = 800, outPutY = 800;

    public static ImagePicker getInstance() {
        if (instance == null) {
            instance = new ImagePicker();
        }
        return instance;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    public void setSaveRectangle(boolean saveRectangle) {
        this.saveRectangle = saveRectangle;
    }

    public void setStyle(CropImageView.Style style) {
        this.style = style;
    }

    public void setFocusWidth(int focusWidth) {
        this.focusWidth = focusWidth;
    }

    public void setFocusHeight(int focusHeight) {
        this.focusHeight = focusHeight;
    }

    public void setOutPutX(int outPutX) {
        this.outPutX = outPutX;
    }

    public void setOutPutY(int outPutY) {
        this.outPutY = outPutY;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public boolean isMultiMode() {
        return multiMode;
    }

    public int getSelectLimit() {
        return selectLimit;
    }

    /**
     * 单选且开启裁剪时裁剪：取图片中央与裁剪框同比例的最大区域，缩放成 outPutX x outPutY 存入缓存目录，
     * 圆形裁剪且不保存矩形时圆外透明（存 png）。返回裁剪后的路径，不裁剪或图片读不出时返回原路径。
     */
    public String cropIfSet(Context context, String path) throws IOException {
        Bitmap src = BitmapFactory.decodeFile(path);
        if (multiMode || !crop || src == null) {
            return path;
        }
        // The crop area is fixed at the image centre and the user cannot adjust it, unlike the
        // library's crop screen, where the user moves and scales the picture under the box.
        // Example: a 1000x600 image with a 280x280 box gives ratio 1, cw = min(1000, 600) = 600
        // and ch = 600, so the source rectangle is (200,0)-(800,600).
        float ratio = (float) focusWidth / focusHeight;
        int w = src.getWidth(), h = src.getHeight();
        int cw = Math.min(w, Math.round(h * ratio));
        int ch = Math.min(h, Math.round(cw / ratio));
        Rect from = new Rect((w - cw) / 2, (h - ch) / 2, (w - cw) / 2 + cw, (h - ch) / 2 + ch);
        Bitmap out = Bitmap.createBitmap(outPutX, outPutY, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        boolean circle = style == CropImageView.Style.CIRCLE && !saveRectangle;
        if (circle) {
            Path oval = new Path();
            oval.addOval(new RectF(0, 0, outPutX, outPutY), Path.Direction.CW);
            canvas.clipPath(oval);
        }
        canvas.drawBitmap(src, from, new Rect(0, 0, outPutX, outPutY), new Paint(Paint.FILTER_BITMAP_FLAG));
        File dir = new File(context.getCacheDir(), "crop");
        dir.mkdirs();
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + (circle ? ".png" : ".jpg"));
        FileOutputStream os = new FileOutputStream(file);
        out.compress(circle ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, os);
        os.close();
        return file.getAbsolutePath();
    }
}
