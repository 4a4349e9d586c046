/*
 * Logs at info level while the constant isDebug is true; prefixing "" turns a null msg into the
 * text null.
 */
package com.fenlerio.logUtils;

import android.util.Log;

/**
 * 日志工具，isDebug 为 false 时不输出
 */
public class LogUtil {

    private static final boolean isDebug = true;

    public static void logWrite(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, "" + msg);
        }
    }
}
