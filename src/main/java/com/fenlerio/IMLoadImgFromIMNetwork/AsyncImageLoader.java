/*
 * Loads chat images off the main thread and delivers them through ImageCallback on the main
 * looper. downloadImage first checks a static in-memory cache shared by every instance. On a miss
 * it starts a thread that calls load, which tries a cache file named by the MD5 of the URL, then a
 * local path for non-http URLs, then an HTTP download. setCache2File and setCachedDir take effect
 * only for loads that run after they are called.
 */
package com.fenlerio.IMLoadImgFromIMNetwork;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.util.MD5;

/**
 * 在子线程下载聊天图片，下载完在主线程回调。可缓存在内存里，也可存成缓存目录下的文件；
 * 不是 http 地址时按本地文件读取。
 */
public class AsyncImageLoader {

    /**
     * Static and synchronized because the background threads of every loader write to it;
     * SoftReference lets the garbage collector drop bitmaps under memory pressure, after which the
     * entry reads as a miss.
     */
    private static final Map<String, SoftReference<Bitmap>> memoryCache =
            Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
    /**
     * Bound to the main looper so callbacks from worker threads run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean cache2File;
    private String cachedDir;

    public AsyncImageLoader(Context context) {
        cachedDir = context.getCacheDir().getAbsolutePath();
    }

    public void setCache2File(boolean cache2File) {
        this.cache2File = cache2File;
    }

    public void setCachedDir(String cachedDir) {
        this.cachedDir = cachedDir;
    }

    /**
     * @param cache2Memory 是否放进内存缓存
     */
    public void downloadImage(final String url, final boolean cache2Memory, final ImageCallback callback) {
        // On a hit the callback runs at once on the calling thread, not through the handler.
        SoftReference<Bitmap> ref = memoryCache.get(url);
        if (ref != null && ref.get() != null) {
            callback.onImageLoaded(ref.get(), url);
            return;
        }
        // Each miss starts its own thread, so two requests for the same URL made before either
        // finishes both load it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(url);
                if (bitmap != null && cache2Memory) {
                    memoryCache.put(url, new SoftReference<>(bitmap));
                }
                // The callback is posted even when bitmap is null, so callers must handle a failed
                // load.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onImageLoaded(bitmap, url);
                    }
                });
            }
        }).start();
    }

    private Bitmap load(String url) {
        // The cache file is checked even when cache2File is false, so files saved earlier are
        // reused.
        File cached = new File(cachedDir, MD5.md5(url));
        if (cached.exists()) {
            return BitmapFactory.decodeFile(cached.getAbsolutePath());
        }
        // Also true for https URLs; anything else is read as a file path, with file: URIs reduced
        // to their path part.
        if (!url.startsWith("http")) {
            return BitmapFactory.decodeFile(url.startsWith("file:") ? Uri.parse(url).getPath() : url);
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = conn.getInputStream();
            byte[] data;
            try {
                data = readAll(in);
            } finally {
                in.close();
            }
            if (cache2File) {
                FileOutputStream out = new FileOutputStream(cached);
                out.write(data);
                out.close();
            }
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public interface ImageCallback {
        void onImageLoaded(Bitmap bitmap, String imageUrl);
    }
}
