/*
 * Loads sixty emoji bitmaps from assets into a list and turns marked-up text into an Editable
 * through an ExpreTransUtils. That helper is given the same list object in the constructor, and
 * readEmojiIcons refills that object in place rather than replacing it. The list stays empty until
 * readEmojiIcons runs.
 */
package com.fenlerio.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 阅读时用的表情：读出全部表情图片，把文字中的 ~[名称]~ 表情标记换成图片(与发帖的 PopwindowsUtils 用同一套表情)
 */
public class EmojiWindow {
	private static final int EXPRESSION_NUMBER = 60;// 表情的总个数
	private Context context;
	private List<Bitmap> expressionList = new ArrayList<Bitmap>();
	private ExpreTransUtils expreTransUtils;

	/**
	 * context 须为 Activity，ExpreTransUtils 用它取屏幕尺寸
	 */
	public EmojiWindow(Context context) {
		this.context = context;
		expreTransUtils = new ExpreTransUtils(context, expressionList);
	}

	/**
	 * 读取全部表情图片
	 */
	public void readEmojiIcons() {
		expressionList.clear();
		for (int i = 0; i < EXPRESSION_NUMBER; i++) {
			// Entry i holds file (i + 1).png, so 1.png sits at index 0; a file that fails to load
			// adds null and keeps the later images at their positions.
			expressionList.add(getImage((i + 1) + ".png"));
		}
	}

	private Bitmap getImage(String path) {
		AssetManager mngr = context.getAssets();
		InputStream in = null;
		try {
			in = mngr.open("src/main/assets/emoticons/" + path);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// A failed open is printed and turned into a null result rather than thrown.
		if (in == null) {
			return null;
		}
		try {
			return BitmapFactory.decodeStream(in, null, null);
		} finally {
			try {
				in.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}

	/**
	 * 把文字中的表情标记换成表情图片
	 */
	public Editable getEditable(String str) {
		return expreTransUtils.getEditable(str);
	}
}
