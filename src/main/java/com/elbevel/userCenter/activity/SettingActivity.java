/*
 * Drives a settings screen: a four-row list (account, cache clearing, update check, feedback), a
 * push-notification toggle, a back button and a sign-out button. The update check posts the
 * installed version name through xUtils; the response comes back to `handler` as message 1 and
 * `isTure` either reports that the app is current or offers an update. Confirming the update
 * downloads an APK with FinalHttp and opens the installer only if `isSignedLikeThisApp` matches it
 * against this app's package and signing certificates. Sign-out and cache clearing wipe local
 * databases, preferences and browsing history. A single `dialog` field holds whichever alert was
 * created last, and each alert's buttons dismiss through that field.
 */
package com.elbevel.userCenter.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.elbevel.application.MyApp;
import com.elbevel.base.BaseActivity;
import com.elbevel.bean.Update;
import com.elbevel.config.Config;
import com.elbevel.database.BrowsingHistoryDao;
import com.elbevel.pet.R;
import com.fenlerio.configCacheUtils.ACache;
import com.fenlerio.logUtils.LogUtil;
import com.fenlerio.mynetwork.NetWorkUtils;
import com.fenlerio.mysharepre.SharePreUtils;
import com.fenlerio.mytoast.ToastUtils;
import com.fenlerio.myxutils.XutilsBack;
import com.fenlerio.utils.MySql;
import com.fenlerio.utils.SqlUtil;
import com.yuntongxun.ecsdk.ECDevice;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SettingActivity extends BaseActivity {
    private TextView back;
    private TextView exist;
    private ImageView anim;
    private ListView listView;
    private ProgressDialog dialogProgress;
    private Callback.Cancelable cancelable;
    private ImageView mPushSwitcher;
    private String token;
    private boolean pushSwitcher;
    /**
     * Backing rows for the SimpleAdapter, one map per entry of `names`, each with the single key
     * "text".
     */
    private List<Map<String, String>> list;
    /**
     * Installed version name, set just before each update request and compared in `isTure` with
     * the server's latest version.
     */
    private String version;
    /**
     * Reassigned every time an alert is built, so click handlers that call `dialog.dismiss()`
     * close the alert the field holds at click time.
     */
    private AlertDialog dialog;
    /**
     * Set true when the download progress dialog is cancelled; `onSuccess` then skips checking and
     * installing the downloaded file.
     */
    private boolean stop;
    private SharedPreferences sp;
    /**
     * Fixed download target at the root of external storage; every update download writes to this
     * same file.
     */
    private String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "宠物之家.apk";
    /**
     * List row labels; their order fixes the positions 0–3 that the item-click switch relies on.
     */
    private String[] names = {"账户与安全", "清除缓存", "检测更新", "意见反馈"};
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Matches the `what` value 1 passed to XutilsBack for the update request, so
                // `msg.obj` is cast to the Update bean.
                case 1:
                    isTure((Update) msg.obj);
                    break;
            }
        }
    };

    /**
     * Chooses one of three outcomes from the server reply: a toast when the flag is "fail", an
     * "already latest" alert when the server's latest version equals `version`, otherwise an
     * update alert.
     */
    private void isTure(final Update obj) {
        if ("fail".equals(obj.getFlag())) {
            Toast.makeText(this, obj.getMessage(), Toast.LENGTH_SHORT).show();
        } else if (obj.getLatest().equals(version)) {
            LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.alertdialog_layout, null);
            dialog = new AlertDialog.Builder(SettingActivity.this).setView(view).create();
            TextView text = (TextView) view.findViewById(R.id.alert_text);
            text.setText("已是最新版本");
            TextView button = (TextView) view.findViewById(R.id.alert_button);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.alert_update_layout, null);
            dialog = new AlertDialog.Builder(SettingActivity.this).setView(view).create();
            // This local TextView shadows the `version` field for the rest of this branch.
            TextView version = (TextView) view.findViewById(R.id.alert_update_version);
            version.setText("软件版本：" + obj.getLatest());
            TextView size = (TextView) view.findViewById(R.id.alert_update_size);
            size.setText("文件大小：" + obj.getSize());
            // The release notes arrive as one string with items separated by "-"; for example "fix
            // login-new theme" becomes rows "1、fix login" and "2、new theme".
            String[] contentArr = obj.getMessage().split("-");
            LogUtil.logWrite("tag", obj.getMessage());
            LinearLayout content = (LinearLayout) view.findViewById(R.id.alert_update_content);
            for (int i = 0; i < contentArr.length; i++) {
                TextView textView = (TextView) getLayoutInflater().inflate(R.layout.text_font,null);
                textView.setText((i + 1) + "、" + contentArr[i]);
                content.addView(textView);
            }
            Button cancel = (Button) view.findViewById(R.id.alert_update_cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            Button sure = (Button) view.findViewById(R.id.alert_update_sure);
            sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    LogUtil.logWrite("tag", obj.getUrl());
                    FinalHttp fh = new FinalHttp();
                    // The server returns a relative path, which is joined to Config.URL; the APK
                    // is written to `path`.
                    fh.download(Config.URL + obj.getUrl(), path, false, new AjaxCallBack<File>() {
                        @Override
                        public boolean isProgress() {
                            return super.isProgress();
                        }


                        @Override
                        public int getRate() {
                            return super.getRate();
                        }


                        @Override
                        public AjaxCallBack<File> progress(boolean progress, int rate) {
                            return super.progress(progress, rate);
                        }


                        @Override
                        public void onStart() {
                            super.onStart();
                            // Resets the cancel flag, which is needed because a cancel from an
                            // earlier download would otherwise persist.
                            stop = false;
                            dialogProgress = new ProgressDialog(SettingActivity.this);
                            dialogProgress.setProgress(0);
                            dialogProgress.setMessage("下载进度");
                            dialogProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                            dialogProgress.show();
                            // Touches outside the dialog cannot close it, so the cancel listener
                            // below fires only through other cancel paths such as the back key.
                            dialogProgress.setCanceledOnTouchOutside(false);
                            dialogProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    stop = true;
                                }
                            });
                        }

                        @Override
                        public void onLoading(long count, long current) {
                            super.onLoading(count, current);
                            int progress;
                            // A total equal to the current count means the download has finished,
                            // and a zero current value is also shown as full.
                            if (current == count || current == 0) {
                                progress = 100;
                            } else {
                                // The float cast avoids integer division; for example 500 of 2000
                                // bytes gives 0.25 × 100 = 25.
                                progress = (int) (((float) current / count) * 100);
                            }
                            dialogProgress.setProgress(progress);
                        }

                        @Override
                        public void onSuccess(File file) {
                            super.onSuccess(file);
                            // A download the user cancelled is neither checked nor installed, but
                            // the progress dialog is still dismissed below.
                            if (!stop) {
                                // A package whose signature does not match is deleted from storage
                                // instead of being handed to the installer.
                                if (isSignedLikeThisApp(file)) {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                                    startActivity(intent);
                                } else {
                                    file.delete();
                                    Toast.makeText(SettingActivity.this, "安装包校验失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                            dialogProgress.dismiss();
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                            // Closes the progress dialog before showing the library's error
                            // message as a toast.
                            dialogProgress.dismiss();
                            Toast.makeText(SettingActivity.this, strMsg, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
            dialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_TRANSLUCENT_STATUS exists from API 19 on, hence the guard.
        if(Build.VERSION.SDK_INT >= 19){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_setting);

        // Initial value from the app singleton; the sign-out click later replaces it with the
        // token saved in the "loginInfo" preferences.
        token = MyApp.getInstance().getUserId_2();
        /*定义List集合显示listView*/
        list = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            Map<String, String> map = new HashMap<>();
            map.put("text", names[i]);
            list.add(map);
        }
        anim = (ImageView) findViewById(R.id.setting_anim);
        anim.setVisibility(View.INVISIBLE);
        mPushSwitcher = (ImageView) findViewById(R.id.setting_push_switcher);

        // Defaults to true, so the switch shows as on until the user has toggled it once.
        pushSwitcher = (boolean) SharePreUtils.getData(this,"pushSwitcher",true);
        // Logs the push SDK's own on/off state, which can differ from the saved preference read
        // above.
        LogUtil.logWrite("mira",PushManager.getInstance().isPushTurnedOn(this)+"");
        if (pushSwitcher) {//如果开启推送
            mPushSwitcher.setImageResource(R.drawable.wode_switch_open);
        }else{
            mPushSwitcher.setImageResource(R.drawable.wode_switch_close);
        }
        mPushSwitcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPush();
            }
        });

        /*通过list集合显示listView*/
        listView = (ListView) findViewById(R.id.settting_lv);
        listView.setDivider(new ColorDrawable(Color.rgb(222,222,222)));//设置分割线颜色
        listView.setDividerHeight(1);//设置分割线高度
        // Binds each map's "text" value to R.id.setting_text in R.layout.setting_lv_layout.
        listView.setAdapter(new SimpleAdapter(SettingActivity.this, list, R.layout.setting_lv_layout, new String[]{"text"}, new int[]{R.id.setting_text}));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                /*判断网络是否连接*/
                if (!NetWorkUtils.isNetworkConnect(SettingActivity.this)) {
                    ToastUtils.disPlayShort(SettingActivity.this, "服务器异常");
                } else {
                    switch (position) {
                        case 0://账户与安全
                            // A null user id means nobody is signed in, so `checkLogin()` runs
                            // instead of opening the account screen.
                            if(MyApp.getInstance().getUserId_2() == null){
                                checkLogin();
                            }else{
                                startActivity(new Intent(SettingActivity.this, SafetyActivity.class));
                            }
                            break;
                        case 1://清除缓存
                            // Deletes the MySql database, then blanks the saved login fields,
                            // clears ACache and removes browsing-history rows one by id.
                            MySql.getInstence(SettingActivity.this).deleteDatabase(SettingActivity.this);
                            SharedPreferences sp = getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            // Unlike sign-out, which clears the whole "loginInfo" file, only these
                            // three keys are reset here; other keys such as "token" remain.
                            editor.putString("username", "");
                            editor.putString("password", "");
                            editor.putBoolean("isChecked", false);
                            editor.commit();
                            ACache mACache = ACache.get(SettingActivity.this);
                            mACache.clear();
                            BrowsingHistoryDao dao = new BrowsingHistoryDao(SettingActivity.this);
                            Cursor cursor = dao.query();
                            if (cursor != null) {
                                while (cursor.moveToNext()) {
                                    dao.delete(cursor.getString(cursor.getColumnIndex("_id")));
                                }
                                cursor.close();
                                // The success alert is shown only when the history query returned
                                // a cursor.
                                LinearLayout view1 = (LinearLayout) getLayoutInflater().inflate(R.layout.alertdialog_layout, null);
                                dialog = new AlertDialog.Builder(SettingActivity.this).setView(view1).create();
                                TextView text = (TextView) view1.findViewById(R.id.alert_text);
                                text.setText("已成功清除缓存");
                                TextView button = (TextView) view1.findViewById(R.id.alert_button);
                                button.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                            }
                            break;
                        case 2:
                            /*判断网络是否连接*/
                            if (!NetWorkUtils.isNetworkConnect(SettingActivity.this)) {
                                ToastUtils.disPlayShort(SettingActivity.this, "服务器异常");
                            } else {
                                // Sends an empty string as the version if the version name cannot
                                // be read.
                                version = getAppVersionName(SettingActivity.this);
                                RequestParams params = new RequestParams(Config.UPDATE_URL);
                                params.addBodyParameter("version", version);
                                params.addBodyParameter("type", "0");
                                // The request handle is kept so `onStop` can cancel it; XutilsBack
                                // receives `anim`, which starts out invisible.
                                cancelable = x.http().post(params, new XutilsBack(new Update(), handler, 1, anim, SettingActivity.this));
                            }
                            break;
                        case 3:
                            startActivity(new Intent(SettingActivity.this, AdviceActivity.class));
                            break;
                    }
                }
            }
        });
        back = (TextView) findViewById(R.id.setting_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        exist = (TextView) findViewById(R.id.setting_exist);
        exist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sp = getSharedPreferences("loginInfo", MODE_PRIVATE);
                // Falls back to Config.TOKENID when no token is saved; the confirmation dialog
                // appears only if the resulting value is non-empty.
                token = sp.getString("token", Config.TOKENID);
                Log.i("mira", "onClick: " + token);
                if (!TextUtils.isEmpty(token)) {//有token
                    LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.alert_caogao_layout, null);
                    dialog = new AlertDialog.Builder(SettingActivity.this).setView(view).create();
                    TextView title = (TextView) view.findViewById(R.id.alert_caogao_title);
                    title.setText("确认退出当前账号？");
                    Button cancel = (Button) view.findViewById(R.id.alert_caogao_cancel);
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    Button sure = (Button) view.findViewById(R.id.alert_caogao_sure);
                    sure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            /*删除之前保存的登陆信息*/
                            MySql.getInstence(SettingActivity.this).deleteDatabase(SettingActivity.this);
                            SharedPreferences sp = getSharedPreferences("loginInfo", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.clear();
                            editor.commit();
                            MyApp.getInstance().setUserId(null);
                            MyApp.getInstance().setUserName(null);
                            /*清除缓存*/
                            BrowsingHistoryDao dao = new BrowsingHistoryDao(SettingActivity.this);
                            Cursor cursor = dao.query();
                            if (cursor != null) {
                                while (cursor.moveToNext()) {
                                    dao.delete(cursor.getString(cursor.getColumnIndex("_id")));
                                }
                                cursor.close();
                                SqlUtil sqlUtils = new SqlUtil(SettingActivity.this);
                                // Selects only the "_id" column; each row is then deleted
                                // separately with an "_id=?" clause.
                                Cursor cursor1 = sqlUtils.select2(true, new String[]{"_id"}, null, null, null, null, null, null);
                                if (cursor1 != null) {
                                    while (cursor1.moveToNext()) {
                                        sqlUtils.delete("_id=?", new String[]{cursor1.getString(cursor1.getColumnIndex("_id"))});
                                    }
                                    cursor1.close();
                                    // Starts the SDK logout and uninitialises again inside its
                                    // callback; the immediate call below runs without waiting for
                                    // that callback.
                                    ECDevice.logout(new ECDevice.OnLogoutListener() {
                                        @Override
                                        public void onLogout() {
                                            LogUtil.logWrite("kvt~~out","ECDevice exit");
                                            ECDevice.unInitial();
                                        }
                                    });
                                    ECDevice.unInitial();
                                    dialog.dismiss();
                                    // Dismissing the dialog and closing the screen happen only
                                    // when both cursors were non-null.
                                    finish();
                                }
                            }
                        }
                    });
                    dialog.show();
                }
            }
        });
    }

    private void checkPush() {
        // Locks on the activity while the flag, icon, push SDK state, app singleton flag and saved
        // preference are updated together.
        synchronized (this) {
            if (pushSwitcher) {//已开启接受推送

                pushSwitcher = false;
                mPushSwitcher.setImageResource(R.drawable.wode_switch_close);
                PushManager.getInstance().turnOffPush(this);
                MyApp.getInstance().setShouldPush(false);
                ToastUtils.disPlayShort(this, "已关闭通知栏推送");
            } else {//未开启接收推送
                pushSwitcher = true;
                mPushSwitcher.setImageResource(R.drawable.wode_switch_open);
                PushManager.getInstance().turnOnPush(this);
                MyApp.getInstance().setShouldPush(true);
                ToastUtils.disPlayShort(this, "已打开通知栏推送");
            }
            // Persists the new state under the same key and with the same meaning that `onCreate`
            // reads.
            SharePreUtils.setData(this,"pushSwitcher",pushSwitcher);
        }
    }

    /**
     * Returns true only when the APK declares this app's package name and has a non-empty
     * signature array equal, element by element and in order, to the installed app's signatures.
     * Any exception counts as a mismatch.
     */
    private boolean isSignedLikeThisApp(File file) {
        try {
            PackageManager pm = getPackageManager();
            // Returns null when the file cannot be parsed as a package, and that case is rejected
            // below.
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || !getPackageName().equals(archive.packageName)
                    || archive.signatures == null || archive.signatures.length == 0) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(installed.signatures, archive.signatures);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Yields the installed versionName, or "" when it is null, empty, or the package lookup
     * throws.
     */
    public String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
        }
        return versionName;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only cancels the pending update-check request; a download started with FinalHttp is not
        // tied to this handle.
        if (cancelable != null) {
            cancelable.cancel();
        }
    }
}
