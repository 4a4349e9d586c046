/*
 * Shows an author's profile page: the header (avatar, nickname, area, registration date, followed
 * classes), the author's posts, and buttons to follow or unfollow, chat, report and go back.
 * onCreate reads authorId from the intent, binds views in init and calls load. The reply reaches
 * handler, whose setData fills the header, stores authorInfo and builds the post adapter. Follow
 * and unfollow go through BaseActivity's postString and come back to mHandler, which flips
 * hasFollow and the button label. onStop cancels the pending list request, and onRestart requests
 * again if no profile was stored.
 */
package com.elbevel.userCenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.elbevel.adapter.MyForumAuthorListAdapter;
import com.elbevel.application.MyApp;
import com.elbevel.base.BaseActivity;
import com.elbevel.bean.AuthorInfo;
import com.elbevel.bean.IsTure;
import com.elbevel.config.Config;
import com.elbevel.forum.activity.ForumInforActivity;
import com.elbevel.pet.R;
import com.elbevel.shop.activity.ConnectServiceActivity;
import com.lzy.widget.ExpandListView;
import com.fenlerio.mystring.StrUtils;
import com.fenlerio.mytoast.ToastUtils;
import com.fenlerio.myview.CircleImageView;
import com.fenlerio.myxutils.XutilsBack;
import com.fenlerio.utils.CircleTransform;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback.Cancelable;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 作者资料
 */
public class AuthorActivity extends BaseActivity implements View.OnClickListener {
    private CircleImageView headImg;
    private TextView name, from, attion, time, followTv;
    private ExpandListView listView;
    private MyForumAuthorListAdapter adapter;
    private View mChat;
    private Cancelable cancelable;
    /**
     * Backing list for the adapter; setData appends each fetched post to it and hands it to a new
     * adapter.
     */
    private List<AuthorInfo.PostEntity> list = new ArrayList<>();
    private String authorId;
    /**
     * True when the viewer already follows this author. It is set from isFollow in setData and
     * flipped by mHandler after a successful follow or unfollow, and it picks which request the
     * follow button sends.
     */
    private boolean hasFollow;
    /**
     * Last successful profile reply. It stays null until setData sees a non-fail flag, and
     * onRestart uses that null to decide whether to request again.
     */
    private AuthorInfo authorInfo;
    /**
     * Page index and page size for the list request; the server receives offset = page * number.
     */
    private int page = 0, number = 10;
    /**
     * Receives the parsed AuthorInfo from XutilsBack. load passes code 1, which fills the whole
     * page, and loadAdd passes code 3, which only appends posts to the existing adapter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 1:
                    AuthorInfo info = (AuthorInfo) msg.obj;
                    setData(info);
                    break;
                case 3:
                    AuthorInfo info3 = (AuthorInfo) msg.obj;
                    // Needs the adapter that an earlier code-1 reply created in setData.
                    adapter.addData(info3.getPost());
                    break;
                default:
                    break;
            }
        }
    };

    private void setData(AuthorInfo info) {
        // A fail flag leaves authorInfo and the views untouched and only shows the server message.
        if ("fail".equals(info.getFlag())) {
            Toast.makeText(this, info.getMessage(), Toast.LENGTH_SHORT).show();
        } else {
            this.authorInfo = info;
            // An empty path shows the bundled placeholder, a value starting with http is loaded as
            // given, and anything else is taken as a server-relative path and prefixed with
            // Config.URL. Both remote cases are scaled to 65x65 and cropped round.
            if (StrUtils.isEmpty(info.getUser().getHeadPic())) {
                headImg.setImageResource(R.drawable.photp);
            } else if (info.getUser().getHeadPic().startsWith("http")) {
                Picasso.with(AuthorActivity.this).load(info.getUser().getHeadPic()).resize(65, 65).transform(new CircleTransform()).into(headImg);
            } else {
                Picasso.with(AuthorActivity.this).load(Config.URL + info.getUser().getHeadPic()).resize(65, 65).transform(new CircleTransform()).into(headImg);
            }
            attion.setText("关注:" + info.getHostAttentionClassName());
            // Only the value "1" marks a follow; any other value leaves hasFollow and the label as
            // they already were.
            if (info.getIsFollow().equals("1")) {
                hasFollow = true;
                followTv.setText("取消关注");
            }
            name.setText(info.getUser().getNickname());
            // Keeps only the first ten characters of the creation time, so the string must be at
            // least that long or substring throws.
            time.setText("注册时间:" + info.getUser().getCreateTime().substring(0, 10));
            // A null area and the literal text "null" both show the not-filled placeholder.
            from.setText("来自：" + (info.getUser().getAreaName() == null || info.getUser().getAreaName().equals("null") ? "暂未填写" : info.getUser().getAreaName()));
            // Posts are appended to list rather than replacing it, and a new adapter is built over
            // the whole list each time.
            for (int i = 0; i < info.getPost().size(); i++) {
                list.add(info.getPost().get(i));
            }
            adapter = new MyForumAuthorListAdapter(list, AuthorActivity.this, R.layout.forum_listview_layout);
            listView.setAdapter(adapter);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Views and click listeners are looked up and attached again before the reload check.
        init();
        // onStop cancels the request, so coming back before the first reply arrived leaves
        // authorInfo null and triggers a fresh load.
        if (authorInfo == null)
            load(page, number);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen flag is set before setContentView, so the layout is shown without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_author);
        // The author to show; every request and both self checks compare against this id.
        authorId = getIntent().getStringExtra("authorId");
        // init must run before load because the reply handler writes into the views it binds.
        init();
        load(page, number);

    }

    /**
     * Requests one page of the profile. With page 0 and limit 10 the offset is 0; with page 2 it
     * would be 20.
     */
    private void load(int page, int limit) {
        RequestParams params = new RequestParams(Config.AUTHOR_INFO_RUL);
        params.addBodyParameter("authorId", authorId);
        params.addBodyParameter("offset", page * limit + "");
        params.addBodyParameter("limit", limit + "");
        // The viewer's id is sent only when one is stored, under the key Config.USERNAME.
        if (MyApp.getInstance().getUserId_2() != null)
            params.addBodyParameter(Config.USERNAME, MyApp.getInstance().getUserId_2());
        // The handle replaces any earlier one, so onStop cancels only this latest request.
        cancelable = x.http().post(params, new XutilsBack(new AuthorInfo(), handler, 1, null, AuthorActivity.this));
    }

    private void init() {
        listView = (ExpandListView) findViewById(R.id.author_lv);
        headImg = (CircleImageView) findViewById(R.id.author_headimg);
        name = (TextView) findViewById(R.id.author_author);
        from = (TextView) findViewById(R.id.author_from);
        attion = (TextView) findViewById(R.id.author_gz);
        time = (TextView) findViewById(R.id.author_time);
        // Opens the clicked post by position, reading its id from authorInfo's post list, which
        // must already be loaded.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AuthorActivity.this, ForumInforActivity.class);
                intent.putExtra("informationId", authorInfo.getPost().get(position).getId() + "");
                startActivity(intent);
            }
        });
        mChat = findViewById(R.id.author_chat);
        findViewById(R.id.author_follow).setOnClickListener(this);
        followTv = (TextView) findViewById(R.id.author_follow_tv);
        findViewById(R.id.author_back).setOnClickListener(this);
        View report = findViewById(R.id.author_report);

        report.setOnClickListener(this);
        // On one's own profile the report button is hidden and chat only shows a toast.
        String userId = MyApp.getInstance().getUserId_2();
        if (userId != null && userId.equals(authorId)) {
            report.setVisibility(View.GONE);
            mChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.disPlayShortCenter(AuthorActivity.this, "不能和自己聊天哦！", R.drawable.wd_dd_sad);
                }
            });
        } else {
            mChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Login is checked at click time, so logging in later enables chat without
                    // running init again.
                    if (TextUtils.isEmpty(MyApp.getInstance().getUserId_2())) {
                        checkLogin();
                    } else {
                        Intent intent = new Intent(AuthorActivity.this, ConnectServiceActivity.class);
                        intent.putExtra("userId", authorId);
                        intent.putExtra("storeName", name.getText());
                        startActivity(intent);
                    }
                }
            });
        }

    }

    /**
     * Same request as load, but without the viewer id and with reply code 3. Its posts are
     * therefore appended through adapter.addData instead of rebuilding the page.
     */
    private void loadAdd(int page, int limit) {
        RequestParams params = new RequestParams(Config.AUTHOR_INFO_RUL);
        params.addBodyParameter("authorId", authorId);
        params.addBodyParameter("offset", page * limit + "");
        params.addBodyParameter("limit", limit + "");
        cancelable = x.http().post(params, new XutilsBack(new AuthorInfo(), handler, 3, null, AuthorActivity.this));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels the request kept in cancelable; follow requests sent through postString are not
        // held here.
        if (cancelable != null)
            cancelable.cancel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.author_back:
                finish();
                break;
            case R.id.author_report:
                // Report and follow both send the user to checkLogin when no user id is stored.
                if (MyApp.getInstance().getUserId_2() == null) {
                    checkLogin();
                } else {
                    Intent intent = new Intent(this, ReportActivity.class);
                    // The author id is sent as postId with type "3". If no profile has loaded,
                    // string concatenation turns the head URL into the text "null".
                    intent.putExtra("postId", authorId + "");
                    intent.putExtra("type", "3");
                    intent.putExtra("storeHeadUrl", (authorInfo != null ? authorInfo.getUser().getHeadPic() : null) + "");
                    startActivity(intent);
                }
                break;
            case R.id.author_follow:
                if (MyApp.getInstance().getUserId_2() == null) {
                    checkLogin();
                } else {
                    // Self-follow is blocked locally; otherwise hasFollow decides between unfollow
                    // and follow.
                    if (authorId.equals(MyApp.getInstance().getUserId_2())) {
                        ToastUtils.disPlayShort(this, "不能关注自己哦!");
                    } else if (hasFollow) {
                        cancleFollow();
                    } else {
                        postFollow();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the loading dialog, which mHandler closes on either reply; the code 567 comes back in
     * msg.arg1.
     */
    private void cancleFollow() {
        showLD("请稍后...");
        Map<String, String> map = new HashMap<>();
        map.put("userId", MyApp.getInstance().getUserId_2());
        map.put("beFollowedUserId", authorId);
        postString(Config.DEL_MY_FOLLOW, map, mHandler, 567);
    }

    /**
     * Same body as cancleFollow, but sent to Config.FOLLOW_SOMEONE with code 566.
     */
    private void postFollow() {
        showLD("请稍后...");
        Map<String, String> map = new HashMap<>();
        map.put("userId", MyApp.getInstance().getUserId_2());
        map.put("beFollowedUserId", authorId);
        postString(Config.FOLLOW_SOMEONE, map, mHandler, 566);
    }

    /**
     * Handles replies from postString. what 1 carries the raw JSON in obj and the request code in
     * arg1, and what -1 carries an error text; both close the loading dialog.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    cancelLD();
                    IsTure isTureFollow = null;
                    IsTure isTureDel = null;
                    switch (msg.arg1) {

                        case 566://关注用户
                            isTureFollow = new Gson().fromJson(msg.obj.toString(), IsTure.class);
                            // Only a success flag changes hasFollow and the label. A failure whose
                            // message is "已关注" shows that text, and any other failure shows a
                            // generic one.
                            if (isTureFollow.getFlag().equals("success")) {
                                ToastUtils.disPlayShortCenter(AuthorActivity.this, "关注成功");
                                hasFollow = true;
                                followTv.setText("取消关注");
                            } else {
                                if (isTureFollow.getMessage().equals("已关注")) {
                                    ToastUtils.disPlayShortCenter(AuthorActivity.this, "已关注");
                                } else
                                    ToastUtils.disPlayShortCenter(AuthorActivity.this, "关注失败");
                            }

                            break;
                        case 567://取消关注
                            isTureDel = new Gson().fromJson(msg.obj.toString(), IsTure.class);
                            // On success, state and label go back to not following; a failure
                            // leaves them unchanged.
                            if (isTureDel.getFlag().equals("success")) {
                                ToastUtils.disPlayShortCenter(AuthorActivity.this, "取消关注");
                                hasFollow = false;
                                followTv.setText("关注");
                            } else
                                ToastUtils.disPlayShortCenter(AuthorActivity.this, "取消关注失败");
                            break;
                        default:
                            break;
                    }

                    break;
                case -1:
                    cancelLD();

                    ToastUtils.disPlayShort(AuthorActivity.this, msg.obj.toString());

                    break;
                default:
                    break;
            }

        }
    };
}
