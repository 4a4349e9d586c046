/*
 * Banner image loader that passes each path on to com.elbevel.myutil.ImageLoader.with.
 */
package com.elbevel.myview;

import android.content.Context;
import android.widget.ImageView;

/**
 * 轮播图(Banner)的图片加载器：交给 myutil.ImageLoader 用 Picasso 加载，不完整的地址拼上服务器地址
 */
public class ImageLoader extends com.youth.banner.loader.ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // The cast requires each banner path to be a String; any other object throws
        // ClassCastException.
        com.elbevel.myutil.ImageLoader.with(context, (String) path, imageView);
    }
}
