/*
 * Lets the signed-in user view and edit their profile. On start it posts the user id to fetch the
 * profile; the save button and the head picture each send a further request. All three replies
 * come back through one handler: msg.what 1 carries a reply body, with arg1 holding the request
 * code given to postString, and -1 shows a server error toast. Successful edits are copied into
 * the MyApp singleton and the loginInfo preferences, so the rest of the app sees the new nickname
 * or picture without reloading.
 */
package com.elbevel.userCenter.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elbevel.application.MyApp;
import com.elbevel.base.BaseActivity;
import com.elbevel.bean.UserInfo;
import com.elbevel.config.Config;
import com.elbevel.myutil.CheckHttpUtils;
import com.elbevel.myutil.ImagePick;
import com.elbevel.pet.R;
import com.fenlerio.fileUtils.FileUtil2;
import com.fenlerio.mytoast.ToastUtils;
import com.fenlerio.myview.CircleImageView;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import it.sephiroth.android.library.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的资料：查看并修改头像、昵称、所在地区
 */
public class MyInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes passed to postString and read back from msg.arg1. They must differ from each
     * other so the handler can tell the replies apart.
     */
    private static final int LOAD_INFO = 1;
    private static final int CHANGE_INFO = 1655;
    private static final int HEAD_PIC = 264;
    /**
     * Request code for the image picker screen, matched in onActivityResult; it is separate from
     * the network codes above.
     */
    private static final int IMAGE_PICKER = 100;
    private CircleImageView headPic;
    private EditText nickName;
    private EditText area;
    private TextView level;
    private TextView createTime;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread, so the view updates below run on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The loading dialog is dismissed for every message, success or failure, before the
            // reply is examined.
            cancelLD();
            switch (msg.what) {
                case 1:
                    switch (msg.arg1) {
                        case LOAD_INFO:
                            UserInfo info = new Gson().fromJson(msg.obj.toString(), UserInfo.class);
                            nickName.setText(info.getNickName());
                            area.setText(info.getAreaName());
                            // The level gets a Lv prefix, so a level of 3 is shown as Lv3.
                            level.setText("Lv" + info.getLevel());
                            createTime.setText(info.getCreateTime());
                            loadHead(info.getHeadPicture());
                            break;
                        case CHANGE_INFO:
                            try {
                                JSONObject json = new JSONObject(msg.obj.toString());
                                if ("success".equals(json.getString("flag"))) {
                                    // The name is read back from the edit field, trimmed as it was
                                    // when sent, and then copied to the app singleton and the
                                    // login preferences.
                                    String name = nickName.getText().toString().trim();
                                    MyApp.getInstance().setNickname(name);
                                    saveLogin("nickName", name);
                                    ToastUtils.disPlayShort(MyInfoActivity.this, "资料已保存");
                                } else {
                                    // On failure the server's message text is shown unchanged.
                                    ToastUtils.disPlayShort(MyInfoActivity.this, json.getString("message"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        case HEAD_PIC:
                            try {
                                JSONObject json = new JSONObject(msg.obj.toString());
                                if ("success".equals(json.getString("flag"))) {
                                    // The new picture path comes from the reply, so the singleton,
                                    // the preferences and the on-screen image all use the server's
                                    // value.
                                    String pic = json.getString("headPic");
                                    MyApp.getInstance().setHeadPic(pic);
                                    saveLogin("headPic", pic);
                                    loadHead(pic);
                                    ToastUtils.disPlayShort(MyInfoActivity.this, "头像已更换");
                                } else {
                                    ToastUtils.disPlayShort(MyInfoActivity.this, json.getString("message"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                    break;
                case -1:
                    ToastUtils.disPlayShort(MyInfoActivity.this, "服务器异常");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);
        headPic = (CircleImageView) findViewById(R.id.my_info_head);
        nickName = (EditText) findViewById(R.id.my_info_nickname);
        area = (EditText) findViewById(R.id.my_info_area);
        level = (TextView) findViewById(R.id.my_info_level);
        createTime = (TextView) findViewById(R.id.my_info_time);
        headPic.setOnClickListener(this);
        findViewById(R.id.my_info_back).setOnClickListener(this);
        findViewById(R.id.my_info_save).setOnClickListener(this);
        // The profile request runs once per creation; the fields stay empty until the LOAD_INFO
        // reply arrives.
        loadInfo();
    }

    private void loadInfo() {
        showLD(getResources().getString(R.string.showLD));
        Map<String, String> params = new HashMap<>();
        // The user id is sent under the Config.USERNAME key, the same key every request on this
        // screen uses.
        params.put(Config.USERNAME, MyApp.getInstance().getUserId_2());
        postString(Config.GET_USERINFO_URL, params, handler, LOAD_INFO);
    }

    private void loadHead(String pic) {
        // A null or empty path leaves the current image unchanged. Any other path goes through
        // CheckHttpUtils.checkUrl before Picasso loads it, and a failed load shows the photp
        // drawable.
        if (!TextUtils.isEmpty(pic)) {
            Picasso.with(this).load(CheckHttpUtils.checkUrl(pic)).error(R.drawable.photp).into(headPic);
        }
    }

    /**
     * 同步修改登录信息中保存的昵称、头像
     */
    private void saveLogin(String key, String value) {
        SharedPreferences sp = getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        // commit writes synchronously on the calling thread, which here is the UI thread.
        sp.edit().putString(key, value).commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_info_back:
                finish();
                break;
            case R.id.my_info_head://从相册选取头像
                // ImagePick is set up first, then the picker grid opens; its result comes back to
                // onActivityResult under IMAGE_PICKER.
                ImagePick.pickFromAlbumWithCrop();
                startActivityForResult(new Intent(this, ImageGridActivity.class), IMAGE_PICKER);
                break;
            case R.id.my_info_save:
                // A blank or whitespace-only nickname is rejected locally. The area may be empty,
                // in which case it is sent as an empty string.
                if (TextUtils.isEmpty(nickName.getText().toString().trim())) {
                    ToastUtils.disPlayShort(this, "昵称不能为空");
                } else {
                    showLD(getResources().getString(R.string.showLD));
                    Map<String, String> params = new HashMap<>();
                    params.put(Config.USERNAME, MyApp.getInstance().getUserId_2());
                    params.put("nickName", nickName.getText().toString().trim());
                    params.put("areaName", area.getText().toString().trim());
                    postString(Config.CHANGEMYINFO, params, handler, CHANGE_INFO);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any picker reply that carries data is handled, and only the first selected image is
        // uploaded.
        if (data != null && requestCode == IMAGE_PICKER) {
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
            showLD(getResources().getString(R.string.showLD));
            Map<String, String> params = new HashMap<>();
            // The file is decoded to a Bitmap and sent as Base64 text in the image field. Base64
            // is about four thirds the size of the bytes it encodes, so 300 KB of encoded image
            // becomes roughly 400 KB of text.
            params.put("image", FileUtil2.Bitmap2StrByBase64(BitmapFactory.decodeFile(images.get(0).path)));
            params.put(Config.USERNAME, MyApp.getInstance().getUserId_2());
            postString(Config.RECEIVE_IMG_BASE64, params, handler, HEAD_PIC);
        }
        // The superclass call runs for every request code, including those not handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
