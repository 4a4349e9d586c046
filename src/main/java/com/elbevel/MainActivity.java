/*
 * Acts as the app's startup screen: it goes fullscreen, starts the push SDK according to the
 * stored switch, and posts three requests whose results come back to the handler as messages 1
 * (tabs), 2 (pet classes) and 3 (forum themes). Each handled result is joined into
 * hyphen-separated name and id strings, written to preferences, and recorded in a has-flag. Only
 * the theme result calls prepareEntry, which waits 1000 or 1500 ms on a worker thread, then opens
 * FirstActivity and finishes. On each resume it makes sure a ChongYiJia folder exists on external
 * storage and initializes Baidu navigation until that init succeeds.
 */
package com.elbevel;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.igexin.sdk.PushManager;
import com.elbevel.application.MyApp;
import com.elbevel.base.BaseActivityWithoutSlidingBack;
import com.elbevel.bean.ForumTheme;
import com.elbevel.bean.SldingMenuList;
import com.elbevel.bean.Tab;
import com.elbevel.config.Config;
import com.elbevel.pet.R;
import com.elbevel.service.DemoIntentService;
import com.elbevel.service.DemoPushService;
import com.fenlerio.logUtils.LogUtil;
import com.fenlerio.mysharepre.SharePreUtils;
import com.fenlerio.mytoast.ToastUtils;
import com.fenlerio.myxutils.MyXutilsCallBack;
import com.fenlerio.myxutils.XutilsBack;
import com.fenlerio.utils.NetworkUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class MainActivity extends BaseActivityWithoutSlidingBack {

	private String mSDCardPath;
	private boolean hasPet;
	private boolean hasTheme;
	private boolean hasTab;
	private boolean pushSwitcher;
	/**
	 * Created on the UI thread, so responses are handled there; the what codes 1, 2 and 3 match
	 * the ones passed to the callbacks in netLoad, and any other code shows a server-closed toast.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Tab classes = (Tab) msg.obj;
				saveTabData(classes);
				break;
			case 2:
				SldingMenuList sml = (SldingMenuList) msg.obj;
				getPetList(sml);
				break;
			case 3:
				ForumTheme theme=(ForumTheme)msg.obj;
				getThemeList(theme);
				break;
			default:
				Log.i("debug", "handleMessage: "+msg.obj.toString());
				ToastUtils.disPlayShortCenter(MainActivity.this, "服务器已关闭，请稍后！");
				break;
			}
		}
	};
	/**
	 * Never cleared, so every successful response appends to the entries already held before the
	 * list is joined again.
	 */
	private List<SldingMenuList.ClassesEntity> listPet = new ArrayList<SldingMenuList.ClassesEntity>();
	private List<ForumTheme.ClassEntity> listTheme = new ArrayList<ForumTheme.ClassEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 全屏并去除标题
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		// 初始化推送服务
		PushManager.getInstance().initialize(this.getApplicationContext(),
				DemoPushService.class);
		PushManager.getInstance().registerPushIntentService(
				this.getApplicationContext(), DemoIntentService.class);
		// 获取在设置中开启的状态
		pushSwitcher = (boolean) SharePreUtils.getData(this, "pushSwitcher",
				true);
		if (pushSwitcher) {
			// 开启推送
			PushManager.getInstance().turnOnPush(this);
			MyApp.getInstance().setShouldPush(true);
		} else {
			// 关闭推送
			PushManager.getInstance().turnOffPush(this);
			MyApp.getInstance().setShouldPush(false);
		}

		// Requests go out after the push setup, and the screen stays up until prepareEntry or the
		// no-network path starts FirstActivity.
		netLoad();
		MyApp.getInstance().setHasPermissonPopup(false);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// When storage is not mounted, initDirs returns false and navigation init is skipped for
		// this resume.
		if (initDirs()) {
			initBaiduGuide();
		}
	}

	private boolean initDirs() {
		mSDCardPath = getSdcardDir();
		if (mSDCardPath == null) {
			return false;
		}
		// This is the same folder path that initBaiduGuide hands to the navigation engine.
		File f = new File(mSDCardPath, "ChongYiJia");
		if (!f.exists()) {
			try {
				f.mkdir();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	private String getSdcardDir() {
		if (Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}

	private void initBaiduGuide() {
		// The flag is set only in initSuccess, so after a failed or failed-auth init the engine is
		// tried again on the next onResume.
		if (!MyApp.getInstance().ishasGuide()) {
			BaiduNaviManager.getInstance().init(MainActivity.this,
					new File(Environment.getExternalStorageDirectory()
							.toString(), "ChongYiJia").toString(),
					"ChongYiJia", new BaiduNaviManager.NaviInitListener() {
						public String authinfo;

						@Override
						public void onAuthResult(int status, String msg) {
							if (0 == status) {
								authinfo = "key校验成功!";
							} else {
								authinfo = "key校验失败, " + msg;
							}
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									LogUtil.logWrite("debug", authinfo);
								}
							});
						}

						@Override
						public void initSuccess() {
							LogUtil.logWrite("debug", "百度导航引擎初始化成功");
							MyApp.getInstance().sethasGuide(true);
						}

						@Override
						public void initStart() {
							LogUtil.logWrite("debug", "百度导航引擎初始化开始");
						}

						@Override
						public void initFailed() {
							LogUtil.logWrite("debug", "百度导航引擎初始化失败");
						}
					}, null);
		}
	}

	/**
	 * checkFirstLogin runs first so the first-entry flag is set before FirstActivity starts; the
	 * sleep runs on a new thread so the UI keeps drawing, and an interrupt skips navigation.
	 */
	private void DelayTime(final int time) {
		checkFirstLogin();
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(time);
					startActivity(new Intent(MainActivity.this,
							FirstActivity.class));
					finish();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 检验本地存储app版本号判断是否首次进入app
	 */
	private void checkFirstLogin() {
		PackageInfo packageInfo;
		try {
			packageInfo = getPackageManager().getPackageInfo(getPackageName(),
					0);
			// 本地存储的version
			int versionCode = (int) SharePreUtils.getData(MainActivity.this,
					"versionCode", 0);
			// Example: nothing stored yields 0, the installed versionCode 5 differs, so first
			// entry is true and 5 is saved; the next launch reads 5 and sets it false.
			if (versionCode != packageInfo.versionCode) {
				MyApp.getInstance().setFirstEntry(true);
				SharePreUtils.setData(MainActivity.this, "versionCode",
						packageInfo.versionCode);
			} else {
				MyApp.getInstance().setFirstEntry(false);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 根据数据加载结果决定进入前的等待时间
	 */
	private void prepareEntry() {
		// Example: all three loads succeeded gives 1000 ms; any load that failed or had not yet
		// arrived gives 1500 ms.
		if (hasPet && hasTheme && hasTab) {
			DelayTime(1000);
		} else {
			DelayTime(1500);
		}
	}

	private void netLoad() {
		// 判断是否有网络
		if (!NetworkUtil.isNetworkConnect(MyApp.getContext())) {
			DelayTime(2000);
			ToastUtils.disPlayShortCenter(MainActivity.this, "暂无网络连接！");
		}
		RequestParams paramsTab = new RequestParams(Config.TAB_URL);
		// The tab request uses XutilsBack, while the other two use MyXutilsCallBack; all three
		// report to the same handler.
		x.http().post(paramsTab, new XutilsBack(new Tab(), handler, 1, null, null));

		RequestParams paramsPet = new RequestParams(Config.RIGHT_SLDINGMENT_URL);
		x.http().post(paramsPet,
				new MyXutilsCallBack(new SldingMenuList(), handler, 2));
		
		RequestParams paramsTheme = new RequestParams(Config.FORUM_LIST_URL);
        // The body parameter selects the theme category of the forum list.
        paramsTheme.addBodyParameter("category", "theme");
		x.http().post(paramsTheme,new MyXutilsCallBack(new ForumTheme(),
				handler,3));
		
	}
	
	private void saveTabData(Tab obj){
		// Any flag other than "success" shows the server message and leaves the stored tab strings
		// unchanged.
		if ("success".equals(obj.getFlag())) {
			String tabName = "";
			String tabId = "";
			//判断是首次进入 还是 升级版本后
			if(SharePreUtils.getData(MainActivity.this,"tabName", "").equals("")){
				for (int i = 0; i < obj.getChannels().size(); i++) {
					tabName += obj.getChannels().get(i).getChannelName() + "-";
					tabId += obj.getChannels().get(i).getId() + "-";
				}
				SharePreUtils.setData(MainActivity.this, "tabName", tabName);
				SharePreUtils.setData(MainActivity.this, "tabId", tabId);
				SharePreUtils.setData(MainActivity.this, "NewtabName", tabName);
				SharePreUtils.setData(MainActivity.this, "NewtabId", tabId);
			}else{
				for (int i = 0; i < obj.getChannels().size(); i++) {
					tabName += obj.getChannels().get(i).getChannelName() + "-";
					tabId += obj.getChannels().get(i).getId() + "-";
				}
				SharePreUtils.setData(MainActivity.this, "tabName", tabName);
				SharePreUtils.setData(MainActivity.this, "tabId", tabId);
			}
			hasTab = true;
		} else {
			ToastUtils.disPlayShort(MainActivity.this, obj.getMessage());
			hasTab = false;
		}
	}

	public void getPetList(SldingMenuList sml) {
		if ("success".equals(sml.getFlag())) {
			if (sml != null) {
				listPet.addAll(sml.getClasses());
				String pet = "";
				String classId = "";
				for (int i = 0; i < listPet.size(); i++) {
					pet = pet + listPet.get(i).getName() + "-";
					classId = classId + listPet.get(i).getId() + "-";
				}
				// Names and ids go to the "petList" file under the keys name and classId; commit
				// writes synchronously before the flag is set.
				SharedPreferences sp = getSharedPreferences("petList",
						MODE_PRIVATE);
				SharedPreferences.Editor ed = sp.edit();
				ed.putString("name", pet);
				ed.putString("classId", classId);
				ed.commit();
				hasPet = true;
			}
		} else {
			ToastUtils.disPlayShort(MainActivity.this, sml.getMessage());
			hasPet = false;
		}
	}

	@Override
	public void overridePendingTransition(int enterAnim, int exitAnim) {
		// Every transition started from this activity enters with anim_marquee_in, whatever enter
		// animation was requested; the exit animation passes through.
		super.overridePendingTransition(R.anim.anim_marquee_in, exitAnim);
	}
	
	public void getThemeList(ForumTheme sml) {
		if ("success".equals(sml.getFlag())) {
			if (sml != null) {
				listTheme.addAll(sml.getClassX());
				String theme = "";
				String classId = "";
				for (int i = 0; i < listTheme.size(); i++) {
					theme = theme + listTheme.get(i).getName() + "-";
					classId = classId + listTheme.get(i).getId() + "-";
				}
				SharedPreferences sp = getSharedPreferences("themeList",
						MODE_PRIVATE);
				SharedPreferences.Editor ed = sp.edit();
				ed.putString("name", theme);
				ed.putString("classId", classId);
				ed.commit();
				hasTheme = true;
			}
		} else {
			ToastUtils.disPlayShort(MainActivity.this, sml.getMessage());
			hasTheme = false;
		}
		// Runs whether the theme load succeeded or not, so the wait before entry starts when the
		// theme response arrives.
		prepareEntry();
	}

}
