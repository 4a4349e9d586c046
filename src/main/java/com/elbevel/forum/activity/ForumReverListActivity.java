/*
 * Shows the replies to one forum post ten per page, with a page picker and a button for writing a
 * new reply. onCreate reads the post id, a zero-based start page and an author id from the intent,
 * then fires two xUtils posts: post details (loadData) and one page of replies (loadRever). Their
 * callbacks are handed the handler with codes 1 and 3, which handleMessage routes to setData (page
 * labels and count) and setReverData (list adapter). The same handler is given to the adapter and
 * stored in MyApp, so codes 4 and 5 open a reply screen or reload the current page. onStop cancels
 * both tracked requests.
 */
package com.elbevel.forum.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.elbevel.NewLoginActivity;
import com.elbevel.adapter.ForumReverListAdapter;
import com.elbevel.application.MyApp;
import com.elbevel.base.BaseActivity;
import com.elbevel.bean.ForumInfor;
import com.elbevel.bean.ForumRever;
import com.elbevel.config.Config;
import com.elbevel.forum.adapter.PageAdapter;
import com.elbevel.pet.R;
import com.fenlerio.logUtils.LogUtil;
import com.fenlerio.myview.MyListView;
import com.fenlerio.myxutils.XutilsBack;
import com.fenlerio.systemBarTintManager.SystemBarTintManager;
import com.fenlerio.utils.PageUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback.Cancelable;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 回帖列表页面
 */
public class ForumReverListActivity extends BaseActivity implements View.OnClickListener {
    private ListView reverList;
    private TextView back, huitie;
    private Button page;
    private Cancelable cancelableRever, cancelable,cancelableGg;
    private String informationId;//当前回帖列表Id
    private ForumInfor forumInfor;//帖子信息
    /**
     * Zero-based page tapped in the picker, held only until the confirm handler reads it and
     * resets it to 0.
     */
    private int pageNum;//显示页码
    private String token;
    private NumberPicker numberPicker;
    /**
     * One label per page, built in setData; it stays null until post details arrive, and
     * popWindows refuses to open until then.
     */
    private String[] names;
    /**
     * Only set when a not-logged-in user taps the reply button, so adapters built before that
     * receive null.
     */
    private AlertDialog dialog;
    private boolean cangFlag;
    private ImageView anim;
    private String authorId;
    /**
     * Zero-based index of the page on screen; its offset is pageNumber*10 and its label shows
     * pageNumber+1.
     */
    private int pageNumber;

    /**
     * Runs on the main thread, so the setData and setReverData calls it makes can touch views
     * directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    setData((ForumInfor) msg.obj);
                    break;
                case 3:
                    setReverData((ForumRever) msg.obj);
                    break;
                // Re-registers this handler in MyApp before opening the reply screen, with the
                // text of msg.obj as parentId and this post's id.
                case 4:
                    ((MyApp) getApplication()).setHandler(handler);
                    Intent intent = new Intent(ForumReverListActivity.this, ForumReverActivity.class);
                    intent.putExtra("parentId", msg.obj.toString());
                    intent.putExtra("postId", "" + informationId);
                    startActivity(intent);
                    break;
                case 5:
                    // Like the other loadRever calls, this multiplies pageNumber by 10 to get the
                    // item offset.
                    loadRever(pageNumber*10);
            }
        }
    };

    /**
     * A "fail" flag only shows the server message, so the list keeps what it showed before;
     * otherwise a new adapter replaces the old one.
     */
    private void setReverData(ForumRever forumRever) {
        if ("fail".equals(forumRever.getFlag())) {
            Toast.makeText(ForumReverListActivity.this, forumRever.getMessage(), Toast.LENGTH_SHORT).show();

        } else {
            LogUtil.logWrite("zyr~~", forumRever.getRows().toString());
            // The adapter also gets the page's item offset, e.g. page 2 gives 20, plus the handler
            // and dialog for its own actions.
            reverList.setAdapter(new ForumReverListAdapter(forumRever.getRows(), ForumReverListActivity.this, token, handler, informationId,pageNumber*10,dialog));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.mainColor);
        }
        setContentView(R.layout.activity_forum_rever_list);
        informationId = getIntent().getStringExtra("informationId");
        // A missing "page" extra falls back to 2, i.e. offset 20 and the label "3/N页".
        pageNumber = getIntent().getIntExtra("page", 2);
        authorId = getIntent().getStringExtra("authorId");
        // init must come before both loads: setData writes to the page button and the callbacks
        // receive anim.
        init();
        // The user id is read before the requests are built, so they carry it when the user is
        // logged in; it is null otherwise.
        token = MyApp.getInstance().getUserId_2();
        // -1 means no offset is sent with the details request.
        loadData(-1);
        loadRever(pageNumber*10);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Offset is an item index, not a page number: the callers pass pageNumber*10.
     */
    private void loadRever(int offset) {//加载回帖列表
        RequestParams params = new RequestParams(Config.FORUM_REVER_URL);
        params.addBodyParameter("postId", informationId);
        params.addBodyParameter("offset", offset+"");
        // A null token (not logged in) leaves the user parameter out.
        if (token!=null){
            params.addBodyParameter(Config.USERNAME, token);
        }
        // authorId is only sent while MyApp's isLouZhu flag is set.
        if (((MyApp) getApplication()).isLouZhu()) {
            params.addBodyParameter("authorId", authorId);
        }
        LogUtil.logWrite("zyr~~","userId="+token);
        LogUtil.logWrite("zyr~~","authorId="+authorId);
        LogUtil.logWrite("zyr~~","informationId="+informationId);
        LogUtil.logWrite("zyr~~","page="+offset);
        cancelableRever = x.http().post(params, new XutilsBack(new ForumRever(), handler, 3,anim,this));
    }


    /**
     * Called with -1 at start and after a reply is written; only a non-negative offset is added to
     * the request.
     */
    public void loadData(final int offset) {//加载整体数据
        RequestParams params = new RequestParams(Config.FORUM_INFOR_URL);
        params.addBodyParameter("postId", informationId);
        if (token!=null){
            params.addBodyParameter(Config.USERNAME, token);
        }
        if (offset>-1){
            params.addBodyParameter("offset", offset+"");
        }
        cancelable = x.http().post(params, new XutilsBack(new ForumInfor(), handler, 1,anim,this));
    }

    /**
     * A null result is ignored, keeping the old page labels and count.
     */
    public void setData(ForumInfor infor) {//设置数据
        if (infor!=null){
            forumInfor = infor;
            // The label count comes from PageUtils.getPage with the review amount and a page size
            // of 10.
            names =new String[PageUtils.getPage(infor.getPost().getReviewAmount(),10)];
            for (int i = 0; i < names.length; i++) {
                names[i] = "第" + (i + 1) + "页";
            }
            LogUtil.logWrite("zyr~~","length="+infor.getPost().getReviewAmount());
            cangFlag = infor.isIsCollection();
            // Shows the current page out of the total, e.g. pageNumber 2 with 5 labels gives
            // "3/5页".
            page.setText(pageNumber+1+"/" + names.length + "页");
        }

    }

    private void init() {
        anim = (ImageView) findViewById(R.id.forum_rever_list_anim);
        anim.setVisibility(View.INVISIBLE);
        back = (TextView) findViewById(R.id.forum_rever_list_back);
        back.setOnClickListener(this);
        huitie = (TextView) findViewById(R.id.forum_rever_list_huitie);
        huitie.setOnClickListener(this);
        page = (Button) findViewById(R.id.forum_rever_list_page);
        page.setOnClickListener(this);
        reverList = (ListView) findViewById(R.id.forum_rever_list_lv);
    }

    /**
     * Opens a bottom popup listing the pages; tapping a page confirms it immediately through the
     * confirm button's handler.
     */
    public void popWindows() {//页码选择
        // Without labels there is no page count yet, so no popup is shown.
        if (names == null) {
            return;
        }
        //获取自定义布局文件的视图
        View popupWindow_view = getLayoutInflater().inflate(R.layout.forum_pop_page_layout, null, false);
        final PopupWindow window = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        window.showAtLocation(page, Gravity.BOTTOM, 0, 0);
        ImageButton back = (ImageButton) popupWindow_view.findViewById(R.id.forum_pop_page_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        final Button send = (Button) popupWindow_view.findViewById(R.id.forum_pop_page_queren);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.logWrite("zyr~~pageNum=",pageNum+"");
                window.dismiss();
                // pageNumber is set before loading so setReverData passes the new page's offset to
                // the adapter.
                pageNumber = pageNum;
                loadRever(pageNum*10);
                page.setText(pageNum+1 + "/" + names.length+"页");
                // Reset so pressing confirm without tapping a page loads the first page.
                pageNum=0;
            }
        });
        MyListView pages = (MyListView) popupWindow_view.findViewById(R.id.page_picker);
        final List<String> pageSrt = new ArrayList<>() ;
        // Items are zero-based index strings "0".."n-1", parsed back to ints on tap.
        for (int i=0;i<names.length;i++){
            String items=""+i;
            pageSrt.add(items);
        }
        Log.i("chen", "popWindows: "+pageSrt.toString());
        PageAdapter pageAdapter = new PageAdapter(this,pageSrt);
        pages.setAdapter(pageAdapter);
        pages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping row 3 sets pageNum 3, loads offset 30 and shows "4/N页".
                pageNum = Integer.parseInt(pageSrt.get(position));
                send.callOnClick();
            }
        });
    }

    private void showShare() {
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle("我是测试标题");
        // titleUrl跳转链接
        oks.setTitleUrl("http://sharesdk.cn");
        // text是分享文本
        oks.setText("我是分享文本");
        // imagePath是图片的本地路径
        oks.setImagePath("/sdcard/test.jpg");//确保SDcard下面存在此张图片
        // url链接
        oks.setUrl("http://sharesdk.cn");
        // comment是我对这条分享的评论
        oks.setComment("我是测试评论文本");
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://sharesdk.cn");

        // 启动分享GUI
        oks.show(this);
    }

    /**
     * Stopping cancels any pending details or reply request so their results are not delivered to
     * a stopped screen.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (cancelable != null) {
            cancelable.cancel();
        }
        if (cancelableRever != null) {
            cancelableRever.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forum_rever_list_back:
                finish();
                break;
            case R.id.forum_rever_list_huitie:
                // Checks login at tap time instead of the token field, which was read once in
                // onCreate.
                if (MyApp.getInstance().getUserId_2()==null){
                    LinearLayout view = (LinearLayout)getLayoutInflater().inflate(R.layout.alertdialog_layout, null);
                    // Stored in the field so the button's listener can dismiss it.
                    dialog = new AlertDialog.Builder(this).setView(view).create();
                    dialog.setView(view, 0, 0, 0, 0);
                    TextView textView = (TextView) view.findViewById(R.id.alert_text);
                    textView.setText("尚未登录，是否去登录");
                    TextView button = (TextView) view.findViewById(R.id.alert_button);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            startActivity(new Intent(ForumReverListActivity.this, NewLoginActivity.class));
                        }
                    });
                    dialog.show();
                }else {
                    Intent intent1 = new Intent(this, ForumReverActivity.class);
                    // A new top-level reply uses the literal string "null" as parentId, while
                    // handler case 4 passes a real id.
                    intent1.putExtra("parentId", "null");
                    intent1.putExtra("postId", informationId);
                    // Request code 100 is matched in onActivityResult; the handler is also
                    // registered in MyApp for the reply screen.
                    startActivityForResult(intent1, 100);
                    ((MyApp) getApplication()).setHandler(handler);
                }


                break;
            case R.id.forum_rever_list_page:
                popWindows();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful reply refreshes post details (page count); the reply list itself is
        // not reloaded here.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            loadData(-1);
        }
    }
}
