/*
 * Forwards Tencent login callbacks to the given Handler as Messages. A completed login posts
 * what=1 and arg1=5 with the SDK response in obj. An error posts what=-1 with the error text in
 * obj. A cancel is only logged, so the Handler receives nothing.
 */
package com.fenlerio.LonginUtil;

import android.os.Handler;
import android.os.Message;

import com.fenlerio.logUtils.LogUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class BaseUiListener implements IUiListener{
		private Handler mHandler;
		
		public BaseUiListener(Handler mHandler) {
			this.mHandler=mHandler;
		}
		
        @Override
        public void onComplete(Object response) {
        	LogUtil.logWrite("tag", "onComplete");
        	Message msg=new Message();
			msg.what=1;
			msg.arg1 = 5;
			msg.obj = response;
			mHandler.sendMessage(msg);
        }

        @Override
        public void onError(UiError uiError) {
        	LogUtil.logWrite("tag", uiError.errorMessage);
			Message msg=new Message();
			msg.obj=uiError.errorMessage;
			msg.what=-1;
			mHandler.sendMessage(msg);
        }

        @Override
        public void onCancel() {
			LogUtil.logWrite("tag", "onCancel");
        }

}
