/*
 * Parses an xUtils string response with Gson into the runtime class of the constructor's sample
 * object and posts the result to the handler under the caller's what code. Errors, cancellation
 * and completion are only logged.
 */
package com.fenlerio.myxutils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;

import org.xutils.common.Callback;

public class MyXutilsCallBack implements Callback.CommonCallback<String> {
	private Handler handler;
	private int what;
	private Object object;

	public MyXutilsCallBack(Object object, Handler handler, int what) {
		this.object = object;
		this.handler = handler;
		this.what = what;
	}

	@Override
	public void onSuccess(String result) {
		// 异步获取数据
		object = new Gson().fromJson(result, object.getClass());
		// The parsed instance replaces the sample object and goes out as msg.obj.
		Message message = new Message();
		message.what = what;
		message.obj = object;
		handler.sendMessage(message);
	}

	@Override
	public void onError(Throwable throwable, boolean arg1) {
		// No message is sent on error, so the handler never hears of the failure.
		Log.i("MyXutilsCallBack", "网络加载错误信息" + throwable.getMessage());
	}

	@Override
	public void onCancelled(Callback.CancelledException arg0) {
		Log.i("MyXutilsCallBack", "网络加载已取消");
	}

	@Override
	public void onFinished() {
		Log.i("MyXutilsCallBack", "网络加载已完成");

	}

}
