/*
 * Loads an image with Picasso into an ImageView, prefixing Config.URL onto any address not
 * starting with "http" (so "https" addresses pass unchanged) and showing R.drawable.picture if
 * loading fails.
 */
package com.elbevel.myutil;

import android.content.Context;
import android.widget.ImageView;

import com.elbevel.config.Config;
import com.elbevel.pet.R;

import it.sephiroth.android.library.picasso.Picasso;

public class ImageLoader {
    /**
     * 加载app服务器上的图片，imageUrl不是完整地址时，
     * 这个方法帮你拼接成完整的地址。
     *
     * 如果传入的url地址为完整地址则会直接加载
     *
     * 使用 Picasso 加载图片
     */
    public static void with(Context context, String imageUrl, ImageView imageView) {

        if (!imageUrl.startsWith("http")) {
            imageUrl = Config.URL + imageUrl;
        }
        Picasso.with(context).load(imageUrl).error(R.drawable.picture).into(imageView);
    }

    /**
     * Same loading as the three-argument form, but Picasso resizes the image to width by height
     * pixels before showing it.
     */
    public static void with(Context context, String imageUrl, ImageView imageView, int width, int height) {
        if (!imageUrl.startsWith("http")) {
            imageUrl = Config.URL + imageUrl;
        }
        Picasso.with(context).load(imageUrl).error(R.drawable.picture).resize(width, height).into(imageView);


    }
}
