/*
 * Small working replacement for the banner library's image loader base (not the real library):
 * Banner makes one ImageView per image and asks the loader to show the image path in it.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
