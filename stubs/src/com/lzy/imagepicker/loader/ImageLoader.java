/*
 * Small working replacement for the image picker library's ImageLoader (not the real library):
 * the picker's grid shows each image file path through it, at the given size in pixels.
 */
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);
}
