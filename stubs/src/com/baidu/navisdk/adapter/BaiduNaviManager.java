/*
 * Plain stand-in for the Baidu navigation SDK's BaiduNaviManager (not the real SDK): there is no
 * navigation engine here and nothing navigates; init() only tells the listener initStart and
 * then initSuccess, so the app records the guide as set up once.
 */
package com.baidu.navisdk.adapter;

import android.app.Activity;

public class BaiduNaviManager {
    private static final BaiduNaviManager instance = new BaiduNaviManager();

    public interface NaviInitListener {
        void onAuthResult(int status, String msg);

        void initStart();

        void initSuccess();

        void initFailed();
    }

    public static BaiduNaviManager getInstance() {
        return instance;
    }

    /**
     * ttsCallback 只为调用形式（应用传 null）
     */
    public void init(Activity activity, String sdcardRootPath, String appFolderName, NaviInitListener listener, Object ttsCallback) {
        listener.initStart();
        listener.initSuccess();
    }
}
