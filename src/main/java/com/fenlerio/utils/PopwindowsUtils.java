/*
 * Shows a bottom-anchored popup with a paged grid of emoticon images read from assets, and inserts
 * each tapped emoticon's text into an attached EditText at the cursor. The constructor inflates
 * the layout, builds the file-name list and the bitmap list in the same order, then passes the
 * bitmaps to ExpreTransUtils, which later supplies the inserted text. setEditText must be called
 * before show, the delete button or any grid tap, since all of them use mEditText. isShow records
 * visibility and lets dispaly toggle the popup.
 */
package com.fenlerio.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elbevel.pet.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PopwindowsUtils {
	private Context context;
	private List<Bitmap> expressionList = new ArrayList<Bitmap>();
	private List<String> paths = new ArrayList<String>();
	private PopupWindow mPopupWindow;
	/**
	 * Value in dp. dip2px turns it into pixels for the popup height, e.g. 520 px at density 2.0.
	 */
	private static final int KEYBOARD_HEIGHT = 260;// 默认键盘的高
	/**
	 * With 20 per page these 60 images fill exactly 3 pages.
	 */
	private static final int EXPRESSION_NUMBER = 60;// 表情的总个数
	private static final int NOE_PAGE_EXPRESSION_NUMBER = 20;

	private boolean isDelete = false;
	private boolean isShow = false;

	private ExpreTransUtils expreTransUtils;
	/** 将要显示表情的EditText */
	private EditText mEditText;

	public PopwindowsUtils(Context context) {
		this.context = context;
		intiliazation();
	}

	private void intiliazation() {
		View popupWindow_view = LayoutInflater.from(context).inflate(
				R.layout.popwindow_layout, null, false);
		// Full width, with a fixed keyboard-sized height so the panel sits where the soft keyboard
		// would.
		mPopupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, dip2px(KEYBOARD_HEIGHT));
		mPopupWindow.setOutsideTouchable(true);
		// A background is set next to setOutsideTouchable so that outside taps reach the window
		// and dismiss it. Older platform versions ignore outside touches on a popup that has no
		// background.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Keeps isShow in step when the popup closes by an outside tap or the back key
				// rather than through dismiss().
				isShow = false;
			}
		});
		TextView delete = (TextView) popupWindow_view.findViewById(R.id.delete);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Action 0 is a key-down with KEYCODE_DEL, so the EditText deletes as if backspace
				// were pressed at its cursor.
				KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0,
						0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
				mEditText.dispatchKeyEvent(event);
			}
		});
		ViewPager mVp = (ViewPager) popupWindow_view
				.findViewById(R.id.emoticons_pager);
		// A limit of 3 keeps every one of the 3 pages alive, so pages are not rebuilt while
		// swiping.
		mVp.setOffscreenPageLimit(3);
		// Produces "1.png" to "60.png", so list index i names the same image as expressionList
		// index i.
		for (short i = 1; i <= EXPRESSION_NUMBER; i++) {
			paths.add(String.valueOf(i) +".png");
		}
		// Must run before the adapter is set, because the pager's getCount reads
		// expressionList.size().
		readEmojiIcons();
		mVp.setAdapter(new ExpressionPagerAdapter());
		expreTransUtils = new ExpreTransUtils(context, expressionList);
	}

	public void setEditText(EditText editText) {
		mEditText = editText;
		// Touching the field closes the panel. Returning false lets the EditText still handle the
		// touch and place the cursor.
		mEditText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return false;
			}
		});
	}
	
	/**
	 * 显示popwindows
	 * 
	 * @param view
	 */
	public void dispaly(View view) {
		try {
			// Toggles: a second call while showing closes the panel.
			if (isShow) {
				dismiss();
			} else {
				show(view);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 显示popwindows
	 * 
	 * @param view
	 */
	public void show(View view) {
		// isShow is set here and cleared whenever the popup is dismissed.
		isShow = true;
		mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		InputMethodManager inputMethodManager = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard so the emoticon panel takes its place. This needs mEditText to
		// be attached to a window.
		inputMethodManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
	}

	/**
	 * popwindow消失
	 */
	public void dismiss() {
		isShow = false;
		mPopupWindow.dismiss();
	}

	public boolean isShowing() {
		return isShow;
	}

	private int dip2px(int dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel, e.g. 260 × 1.5 = 390.0 → 390.5 → 390.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 读取全部表情图片
	 */
	private void readEmojiIcons() {
		for (int i = 0; i < EXPRESSION_NUMBER; i++) {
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
		// Decoding happens whether or not open succeeded. The stream is then closed if it was
		// opened.
		Bitmap temp = BitmapFactory.decodeStream(in, null, null);
		if (in != null) {
			try {
				in.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return temp;
	}

	private class ExpressionPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// 总页数，总共的表情数除以一页所装载的数目
			return (int) Math.ceil(expressionList.size()
					/ (double) NOE_PAGE_EXPRESSION_NUMBER);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so identity is the right match.
			return view == object;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// 初始化GridView
			View children = LayoutInflater.from(context).inflate(
					R.layout.gridview_layout, null);
			GridView emoticonsGridView = (GridView) children
					.findViewById(R.id.emoticons_grid);
			// Each page gets its own adapter keyed by its page index.
			emoticonsGridView.setAdapter(new ExpressionGridViewAdapter(position));

			((ViewPager) container).addView(children);
			return children;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

	}

	private class ExpressionGridViewAdapter extends BaseAdapter {
		private int pageNumber;// 页数，标记第几页
		private int index;
		private ArrayList<String> emoticonsInAPage;
		private int initialPosition;

		public ExpressionGridViewAdapter(int pageNumber) {
			this.pageNumber = pageNumber;
			// 计算一页的初始位置
			initialPosition = this.pageNumber * NOE_PAGE_EXPRESSION_NUMBER;
			emoticonsInAPage = new ArrayList<String>();
			for (int i = initialPosition; i < initialPosition
					+ NOE_PAGE_EXPRESSION_NUMBER && i < paths.size(); i++) {
				emoticonsInAPage.add(paths.get(i));
			}
		}

		@Override
		public int getCount() {
			// A fixed 20 cells. With 60 images each page's list holds exactly 20, so getItem and
			// getView stay in range.
			return NOE_PAGE_EXPRESSION_NUMBER;
		}

		@Override
		public Object getItem(int position) {
			return emoticonsInAPage.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Holder pattern: a recycled cell reuses its looked-up ImageView instead of calling
			// findViewById again.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.gridview_item_layout, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Decodes the image from assets again each time a cell is bound, separately from
			// expressionList.
			holder.imageView.setImageBitmap(getImage(emoticonsInAPage.get(position)));

			// The listener is rebound on every bind so a recycled cell uses its current position.
			holder.imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Global emoticon index, e.g. page 1, cell 5 → 25, which matches
					// expressionList index 25.
					index = initialPosition + position;
					// 当前光标位置
					int cursorPosition = mEditText.getSelectionStart();
					// 获取编辑框的内容，插入表情
					Editable edit = mEditText.getText();
					// The text is inserted at the selection start, so it goes at the cursor
					// without replacing any selection.
					edit.insert(cursorPosition,
							expreTransUtils.getEmojiText(index));
					Log.d("-------",
							"表情" + expreTransUtils.getEmojiText(index));

				}
			});

			return convertView;
		}
	}

	private class ViewHolder {
		ImageView imageView;
	}
	
	public Editable strToImg(String str) {
		// Relies on expreTransUtils, which the constructor has already created.
		return expreTransUtils.getEditable(str);
	}
}
