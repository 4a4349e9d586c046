/*
 * Parses an xUtils string response with Gson into the runtime class of the constructor's sample
 * object and posts it to the handler under the given what code, while an optional ImageView shows
 * a loading animation. The constructor starts the animation at once; whichever of error, cancel or
 * finish runs first stops it, hides the view and clears the drawable field.
 */
package com.fenlerio.myxutils;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.elbevel.pet.R;

import org.xutils.common.Callback;

public class XutilsBack implements Callback.CommonCallback<String> {
	private Handler handler;
	private Object object;
	private int what;
	private ImageView view;
	private AnimationDrawable animationUtils;
	private Context context;

	public XutilsBack(Object object, Handler handler, int what, ImageView view,
			Context context) {
		this.object = object;
		this.handler = handler;
		this.what = what;
		this.context = context;
		this.view = view;
		// With a null view no animation starts, animationUtils stays null, and the three cleanup
		// methods do nothing.
		if (view != null) {
			ViewGroup.LayoutParams params = view.getLayoutParams();
			// Forces the view to 400 by 400 pixels while loading.
			params.height = 400;
			params.width = 400;
			view.setLayoutParams(params);
			view.setVisibility(View.VISIBLE);
			view.setImageResource(R.drawable.loading_dialog2_animation);
			// The cast requires the drawable resource to be an animation list.
			animationUtils = (AnimationDrawable) view.getDrawable();
			animationUtils.start();
		}
	}

	@Override
	public void onSuccess(String result) {
		// 异步获取数据
		object = new Gson().fromJson(result, object.getClass());
		Message message = new Message();
		message.what = what;
		message.obj = object;
		handler.sendMessage(message);
	}

	@Override
	public void onError(Throwable arg0, boolean arg1) {
		if (animationUtils != null) {
			animationUtils.stop();
			// view is non-null here, because animationUtils is only set when a view was given.
			view.setVisibility(View.INVISIBLE);
			// Clearing the field makes any later cleanup call skip this block.
			animationUtils = null;
		}
	}

	@Override
	public void onCancelled(Callback.CancelledException arg0) {
		if (animationUtils != null) {
			animationUtils.stop();
			view.setVisibility(View.INVISIBLE);
			animationUtils = null;
		}
	}

	@Override
	public void onFinished() {
		if (animationUtils != null) {
			animationUtils.stop();
			view.setVisibility(View.INVISIBLE);
			animationUtils = null;
		}
	}

}
