/*
 * Small working replacement for afinal's FinalHttp (not the real library): download() fetches
 * the url into the target file with HttpURLConnection on its own thread and reports to the
 * AjaxCallBack on the main thread. isResume is not supported: the file is always written anew.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FinalHttp {
    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * Returns nothing in this stub, so a started download cannot be stopped; afinal's download
     * returns an HttpHandler whose stop() ends it.
     */
    public void download(final String url, final String target, boolean isResume, final AjaxCallBack<File> callBack) {
        callBack.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = 0;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    code = conn.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        throw new java.io.IOException("HTTP " + code);
                    }
                    final long total = conn.getContentLength();
                    File file = new File(target);
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    long done = 0, last = 0;
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        long now = System.currentTimeMillis();
                        if (callBack.isProgress() && now - last >= callBack.getRate()) {
                            last = now;
                            final long current = done;
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.onLoading(total, current);
                                }
                            });
                        }
                    }
                    out.close();
                    in.close();
                    conn.disconnect();
                    final File result = file;
                    final long length = done;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack.isProgress()) callBack.onLoading(length, length);
                            callBack.onSuccess(result);
                        }
                    });
                } catch (final Exception e) {
                    final int errorNo = code;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(e, errorNo, e.toString());
                        }
                    });
                }
            }
        }).start();
    }
}
