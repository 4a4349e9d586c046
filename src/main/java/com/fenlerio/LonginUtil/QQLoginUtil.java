/*
 * Starts a Tencent QQ login with scope "all" and reports through the given listener; context is
 * cast, so it must be a NewLoginActivity.
 */
package com.fenlerio.LonginUtil;

import android.content.Context;

import com.elbevel.NewLoginActivity;
import com.tencent.tauth.Tencent;

public class QQLoginUtil {
	public static void LoginQQ(Context context, BaseUiListener listener) {
		String mAppid="YOUR_QQ_APP_ID";
		Tencent mTencent = Tencent.createInstance(mAppid,context.getApplicationContext());
		mTencent.login((NewLoginActivity)context,"all", listener);
	}
	
	
}
