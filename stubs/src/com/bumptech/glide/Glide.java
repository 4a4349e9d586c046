/*
 * Small working replacement for Glide (not the real library), for the calls the image viewer
 * makes: with(context).load(path).apply(options).transition(options).into(imageView) hands on to
 * Picasso (a path starting with "/" is a local file), and with(context).asFile().load(url)
 * .downloadOnly(w, h).get() downloads the url into the cache directory on its own thread and
 * gives back the file.
 */
package com.bumptech.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import it.sephiroth.android.library.picasso.Picasso;
import it.sephiroth.android.library.picasso.RequestCreator;

public class Glide {
    private final Context context;
    private String path;
    private RequestOptions options = new RequestOptions();
    private DrawableTransitionOptions transition = new DrawableTransitionOptions();

    private Glide(Context context) {
        this.context = context;
    }

    public static Glide with(Context context) {
        return new Glide(context);
    }

    /**
     * 之后的 load 只下载文件（见 downloadOnly）
     */
    public Glide asFile() {
        return this;
    }

    public Glide load(String path) {
        this.path = path;
        return this;
    }

    public Glide apply(RequestOptions options) {
        this.options = options;
        return this;
    }

    public Glide transition(DrawableTransitionOptions transition) {
        this.transition = transition;
        return this;
    }

    public void into(ImageView imageView) {
        Picasso picasso = Picasso.with(context);
        RequestCreator request = path.startsWith("/") ? picasso.load(new File(path)) : picasso.load(path);
        if (options.fitCenter) request.fit().centerInside();
        if (options.errorId != 0) request.error(options.errorId);
        if (!transition.crossFade) request.noFade();
        request.into(imageView);
    }

    /**
     * 下载原文件；宽高只为调用形式，文件不缩放
     */
    public Future<File> downloadOnly(int width, int height) {
        final String url = path;
        FutureTask<File> task = new FutureTask<>(new Callable<File>() {
            @Override
            public File call() throws Exception {
                File dir = new File(context.getCacheDir(), "glide");
                dir.mkdirs();
                // Every call downloads the url again and overwrites the file named by its hash
                // code. Glide instead answers from its disk cache when it already holds the file.
                // Two urls with the same hash code share one file.
                File file = new File(dir, Integer.toHexString(url.hashCode()));
                InputStream in = new URL(url).openStream();
                OutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                out.close();
                in.close();
                return file;
            }
        });
        new Thread(task).start();
        return task;
    }
}
