/*
 * Shows one image or a list of images full screen in a ViewPager with a "current / total" label,
 * and saves the current page to a ChongYiJia folder in external storage. The intent gives an
 * "imageUrl" extra and an optional "array" of URLs; the page whose URL equals imageUrl is shown
 * first. Images ending in ".gif" are fetched as a file through Glide on a background thread and
 * copied, and the result is posted to mHandler as a toast. Other images go through Picasso into a
 * bitmap that FileUtil2 writes. mSaveTargets holds Picasso targets until their callbacks run.
 * Tapping a page closes the screen.
 */
package com.elbevel.shop.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.elbevel.base.BaseActivityBack;
import com.elbevel.myutil.CheckHttpUtils;
import com.elbevel.myutil.photoview.PhotoView;
import com.elbevel.pet.R;
import com.fenlerio.fileUtils.FileUtil2;
import com.fenlerio.logUtils.LogUtil;
import com.fenlerio.mytoast.ToastUtils;

import it.sephiroth.android.library.picasso.Picasso;
import it.sephiroth.android.library.picasso.Target;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class DialogShowImageActivity extends BaseActivityBack implements
		View.OnClickListener, ViewPager.OnPageChangeListener {

	/**
	 * Page list; the list index equals the pager position.
	 */
	private List<String> urls;
	private String imgUrl;
	private ViewPager mPager;
	private TextView positionInTotal;
	/**
	 * Starting page index, 0-based until onCreate increments it for the label.
	 */
	private int num = 0;
	/**
	 * Picasso keeps only weak references to a Target, so this list holds each save target until it
	 * succeeds or fails.
	 */
	private final List<Target> mSaveTargets = new ArrayList<>();

	/**
	 * Created on the main thread, so the GIF worker thread can show its result toast through it.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ToastUtils.disPlayShort(DialogShowImageActivity.this, msg.obj
					.toString());
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= 19) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.showpic_dialog_image);
		initView();

		urls = new ArrayList<>();
		if (getIntent().hasExtra("imageUrl")) {
			imgUrl = getIntent().getStringExtra("imageUrl");
		}
		// If imageUrl appears more than once, the last match wins; if it is absent, num stays 0.
		// Example: array [a, b, c] with imageUrl b gives num 1 and the label "2 / 3".
		if (getIntent().getStringArrayExtra("array") != null) {
			String[] urlArr = getIntent().getStringArrayExtra("array");
			for (int i = 0; i < urlArr.length; i++) {
				urls.add(urlArr[i]);
				if (urlArr[i].equals(imgUrl)) {
					num = i;
				}
			}
		} else {
			// Without an array there is a single page, whose URL may be null when no "imageUrl"
			// extra was sent; instantiateItem treats that as empty.
			urls.add(imgUrl);
			num = 0;
		}
		MyPagerAdapter myPagerAdapter = new MyPagerAdapter(this);
		mPager.setAdapter(myPagerAdapter);
		mPager.addOnPageChangeListener(this);
		mPager.setCurrentItem(num);

		// Turns the 0-based index into the 1-based number the label shows, as onPageSelected also
		// does.
		num++;
		positionInTotal.setText(num + " / " + urls.size());
	}

	private void initView() {
		mPager = (ViewPager) findViewById(R.id.show_vp);

		findViewById(R.id.show_down).setOnClickListener(this);
		positionInTotal = (TextView) findViewById(R.id.show_title);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.show_down:
			String imgUrl = urls.get(mPager.getCurrentItem());
			if (TextUtils.isEmpty(imgUrl)) {
				ToastUtils.disPlayShort(this, "暂无当前图片信息");
				break;
			}
			// The suffix check is case-sensitive, so ".GIF" URLs take the bitmap path.
			if (imgUrl.endsWith(".gif")) {
				downloadGif(imgUrl);
			} else {
				downloadImage(imgUrl);
			}
			break;
		}
	}

	private void downloadGif(final String imgUrl) {
		final String path = Environment.getExternalStorageDirectory()
				.getPath() + "/ChongYiJia";
		final File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}

		// Each path through the worker sends this single Message once, either the success text or
		// the retry text.
		final Message message = Message.obtain();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					File img = new File(file, System.currentTimeMillis()
							+ ".gif");
					if (!img.exists()) {
						img.createNewFile();
					}

					// get() blocks until Glide has the file, which is why this runs on its own
					// thread.
					File glideImg = Glide.with(DialogShowImageActivity.this)
							.asFile().load(imgUrl).downloadOnly(100, 100).get();

					// Running byte total, printed after each chunk is copied.
					int bytesum = 0;
					// 文件内容字节数
					int byteread = 0;

					InputStream inStream = new FileInputStream(glideImg);
					try {
						FileOutputStream fs = new FileOutputStream(img);
						try {
							byte[] buffer = new byte[1444];
							while ((byteread = inStream.read(buffer)) != -1) {
								bytesum += byteread; // 字节数 文件大小
								System.out.println(bytesum);
								fs.write(buffer, 0, byteread);
							}
						} finally {
							fs.close();
						}
					} finally {
						inStream.close();
					}

					message.obj = "已保存至ChongYiJia文件夹";
					mHandler.sendMessage(message);
				} catch (InterruptedException e) {
					e.printStackTrace();
					message.obj = "保存失败,请稍后重试";
					mHandler.sendMessage(message);
					LogUtil.logWrite("imagesave", "InterruptedException"
							+ e.getMessage());
				} catch (ExecutionException e) {
					e.printStackTrace();
					message.obj = "保存失败,请稍后重试";
					mHandler.sendMessage(message);
					LogUtil.logWrite("imagesave",
							"ExecutionException" + e.getMessage());
				} catch (FileNotFoundException e) {
					message.obj = "保存失败,请稍后重试";
					mHandler.sendMessage(message);
					LogUtil.logWrite("imagesave",
							"FileNotFoundException" + e.getMessage());
					e.printStackTrace();
				} catch (IOException e) {
					message.obj = "保存失败,请稍后重试";
					mHandler.sendMessage(message);
					LogUtil.logWrite("imagesave", "IOException" + e.getMessage());
					e.printStackTrace();
				}

			}
		}).start();

	}

	private void downloadImage(String imgUrl) {
		final String path = Environment.getExternalStorageDirectory()
				.getPath() + "/ChongYiJia";
		final File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		// The target file is named by the current time and created before the load starts.
		final File img = new File(file, System.currentTimeMillis() + ".jpeg");
		if (!img.exists()) {
			try {
				img.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				LogUtil.logWrite("imagesave", e.getMessage());
			}
		}
		Picasso.with(this).load(CheckHttpUtils.checkUrl(imgUrl))
				.into(keepTarget(new Target() {
					@Override
					public void onBitmapFailed(Drawable drawable) {
						// A failed load is only dropped from the list; no toast is shown.
						mSaveTargets.remove(this);
					}

					@Override
					public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
						mSaveTargets.remove(this);
						// An IOException from saving is only logged, so the user sees no message
						// in that case.
						try {
							FileUtil2.saveBitmap(bitmap, img,
									DialogShowImageActivity.this);

							ToastUtils.disPlayShort(
									DialogShowImageActivity.this, "已保存至ChongYiJia文件夹");

						} catch (IOException e) {
							e.printStackTrace();
							LogUtil.logWrite("imagesave", e.getMessage());
						}
					}

					@Override
					public void onPrepareLoad(Drawable drawable) {

					}
				}));
	}

	/**
	 * Registers the target and returns it, so it can wrap the anonymous Target inline.
	 */
	private Target keepTarget(Target target) {
		mSaveTargets.add(target);
		return target;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int i) {
		i++;
		positionInTotal.setText(i + " / " + urls.size());
		// After the increment, i equals 1 only for the first page, which passes null to
		// setBannerView; other pages pass the pager.
		if (i == 1) {
			setBannerView(null);
		} else {
			setBannerView(mPager);
		}

	}

	/**
	 * Builds one PhotoView per position on demand and removes it in destroyItem; isViewFromObject
	 * can compare by identity because instantiateItem returns the view itself.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		private Context context;

		public MyPagerAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			String path = urls.get(position);
			// A null or empty URL shows a toast and is replaced with a placeholder string; if that
			// load fails, Glide shows the R.drawable.picture error image.
			if (TextUtils.isEmpty(path)) {
				ToastUtils.disPlayShortCenter(context, "暂无当前图片信息");
				path = "noPicture";
			}

			PhotoView photoView = new PhotoView(context);

			// Paths starting with "/storage" are loaded as local files as given; all others go
			// through CheckHttpUtils.checkUrl first.
			if (!path.startsWith("/storage")) {
				Glide.with(context)
						.load(CheckHttpUtils.checkUrl(path))
						.apply(new RequestOptions().fitCenter()
								.error(R.drawable.picture))
						.transition(new DrawableTransitionOptions().crossFade())
						.into(photoView);
			} else {
				Glide.with(context)
						.load(path)
						.apply(new RequestOptions().fitCenter()
								.error(R.drawable.picture))
						.transition(new DrawableTransitionOptions().crossFade())
						.into(photoView);
			}
			photoView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					DialogShowImageActivity.this.finish();
				}
			});
			container.addView(photoView);
			return photoView;
		}
	}

}
