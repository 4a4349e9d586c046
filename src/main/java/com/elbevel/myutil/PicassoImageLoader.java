/*
 * Lets the image picker load local files through Picasso. The path is a file path turned into a
 * file Uri, and one drawable serves as both placeholder and error image.
 */
package com.elbevel.myutil;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.elbevel.pet.R;
import com.lzy.imagepicker.loader.ImageLoader;

import it.sephiroth.android.library.picasso.Picasso;

import java.io.File;

/**
 * 图片选择器用 Picasso 加载本地图片
 */
public class PicassoImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        Picasso.with(activity)
                .load(Uri.fromFile(new File(path)))
                .placeholder(R.drawable.picture)
                .error(R.drawable.picture)
                .resize(width, height)
                .centerInside()
                .into(imageView);
    }
}
