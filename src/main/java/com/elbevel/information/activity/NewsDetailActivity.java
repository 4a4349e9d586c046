/*
 * Shows one news item: it fetches the item's detail by the "informationId" extra, then its
 * comments in pages of 20, and lists the comments in a RecyclerView. Network replies arrive on
 * mHandler, which parses the detail into zixun and information and the comments into revers and
 * the adapter. The scroll listener and the handler share paging state through offset and canLoad.
 * Collecting, sharing and posting comments check for a user id from MyApp, and show a login prompt
 * when it is missing. setWeb renders the article HTML into a WebView it is handed, and two
 * JavaScript bridges let a tapped image open a viewer with every image URL on the page.
 */
package com.elbevel.information.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.Gson;
import com.elbevel.NewLoginActivity;
import com.elbevel.application.MyApp;
import com.elbevel.base.BaseActivityBack;
import com.elbevel.bean.IsTure;
import com.elbevel.bean.ReverList;
import com.elbevel.bean.ZixunXiangqing;
import com.elbevel.config.Config;
import com.elbevel.information.adapter.InformationCommentsAdapter;
import com.elbevel.myutil.PerfectAnimation;
import com.elbevel.myutil.TopLayoutManager;
import com.elbevel.pet.R;
import com.elbevel.shop.activity.DialogShowImageActivity;
import com.elbevel.userCenter.activity.AuthorActivity;
import com.fenlerio.logUtils.LogUtil;
import com.fenlerio.mytoast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Implements INews so the comments adapter can call back into setWeb; onClick serves every view
 * that registers this activity as its listener.
 */
public class NewsDetailActivity extends BaseActivityBack implements View.OnClickListener, InformationCommentsAdapter.INews {

    public static final int FAIL = -1;
    /**
     * mHandler compares SUCCESS with msg.arg1 to recognise a detail reply.
     */
    public static final int SUCCESS = 1;

    private WebView webView;

    /*************** 以上是控件 ******************/

    private AlertDialog dialog;
    private TopLayoutManager linearLayoutManager;
    private int lastItem;
    private ImageView bottomCollection;
    private ImageView topCollection;
    private List<String> pics;
    private ImageView bottomShare;
    /**
     * Request codes passed to postString; mHandler tests LOAD_DATA and LOAD_AD against msg.what,
     * and LOAD_REVER against msg.arg1.
     */
    private final int LOAD_DATA = 1;
    private final int LOAD_AD = 2;
    private final int LOAD_REVER = 3;
    private final int LIST_SELECT = 4;
    private RecyclerView reverList;
    private String informationId;
    private ImageView comment;

    private EditText editTextRever;
    private Button sendButton;
    /**
     * True while the shown item is in the user's collection; it picks remove or add in collectNews
     * and is only flipped after a "success" reply.
     */
    private boolean cangFlag;
    private ImageView topShare;
    private TextView newsBack;
    private TextView makeComment;
    private TextView commentNum;
    private View etContent;
    /**
     * firstItem and preItem start at -1, so the first jump from the top, where preItem < 1, lands
     * on position 1.
     */
    private  int firstItem=-1;
    private  int preItem=-1;
    /**
     * Set after a posted comment succeeds, so that mHandler replaces the list with the next
     * comment reply instead of appending it.
     */
    private boolean commitComment;
    private String content="";
    /**
     * Text of the last send still in flight; a send with identical text is ignored until the reply
     * or the error clears it back to "".
     */
    private String oldcontent="";
    private InputMethodManager imm;
    private Callback.Cancelable cancelableRever;

    /**
     * A new intent is not merged into this instance: the screen closes and restarts, so onCreate
     * reads the new informationId and loads everything again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        finish();
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before loadData, because setData and mHandler write into the views it
        // looks up.
        setContentView(R.layout.activity_news_detail_layout);
        informationId = getIntent().getStringExtra("informationId");
        initView();
        pics = new ArrayList<>();
        loadData();
    }


    /**
     * Reads zixun, so it can only run after setData has parsed a detail reply.
     */
    private void loadGuanggao() {
        HashMap<String, String> map = new HashMap<>();
        map.put("classId", "" + zixun.getInformation().getClassId());
        postString(Config.FOUR_PICTURE_URL, map, mHandler, LOAD_AD);
    }

    /**
     * Sends the item id under both "informationId" and "id", and adds the user name only when a
     * user id exists, so anonymous reads still work.
     */
    private void loadData() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("informationId", informationId);
        hashMap.put("id", informationId);
        hashMap.put("isVideo", "0");
        if (MyApp.getInstance().getUserId_2() != null) hashMap.put(Config.USERNAME, MyApp.getInstance().getUserId_2());
        LogUtil.logWrite("chen", "loadData: "+hashMap.toString());
        postString(Config.ZIXUN_INFOR_URL, hashMap, mHandler, LOAD_DATA);
    }

    private ZixunXiangqing zixun;
    private ZixunXiangqing.InformationBean information;

    /**
     * Handles the detail reply: a null reply or a reply without an information object only shows a
     * toast. Otherwise it fills the comment count and both collection icons, and then starts the
     * first comment page.
     */
    private void setData(String s) {

        if (s == null) {

            ToastUtils.disPlayShort(this, "当前资讯为空，请稍后重试");
        } else {

            // A non-null reply is parsed straight into ZixunXiangqing; zixun is kept because the
            // adapter and showShare need it as well as information.
            zixun = new Gson().fromJson(s, ZixunXiangqing.class);
            information = zixun.getInformation();
            if (information == null) {
                ToastUtils.disPlayShort(this, "当前资讯为空，请稍后重试");
            } else {
                commentNum.setText(information.getReviewAmount() + "");
                if (zixun.isIsCollection()) {
                    bottomCollection.setImageResource(R.drawable.new_collection2);
                    topCollection.setImageResource(R.drawable.zixun_btn_star2);
                    cangFlag = true;
                } else {
                    topCollection.setImageResource(R.drawable.zixun_btn_star);
                    bottomCollection.setImageResource(R.drawable.new_collection);
                    cangFlag = false;
                }
                // 获取评论
                loadRever(0);
            }
        }
    }

    /**
     * Requests one comment page of at most 20 rows; the page size of 20 matches the offset checks
     * in the scroll listener and in mHandler.
     */
    private void loadRever(int i) {

        HashMap<String, String> map = new HashMap<>();
        map.put("id", informationId);
        if (MyApp.getInstance().getUserId_2() != null)
            map.put(Config.USERNAME, MyApp.getInstance().getUserId_2());
        // 设置加载评论偏移量
        if (i != 0) {
            // Offset is omitted for 0, so the first page and the reload after posting send the
            // same request.
            map.put("offset", i + "");
        }
        map.put("limit", "20");
        LogUtil.logWrite("chen", "loadRever: "+map.toString());
        postString(Config.REVER_LIST_URL, map, mHandler, LOAD_REVER);
    }

    /**
     * Holds the rows of the first page or of the reload after posting; load-more replies are
     * handed to the adapter and are not stored here.
     */
    private ReverList revers;
    private InformationCommentsAdapter adapter;

    /**
     * Looks up the views and sets click listeners on the comment icon, the write-comment box, the
     * back button and the top collection and share icons. It also installs the scroll listener
     * that pages in more comments.
     */
    private void initView() {

        bottomShare = (ImageView) findViewById(R.id.news_bottom_share);
        commentNum = (TextView) findViewById(R.id.news_bottom_comment_num);
        reverList = (RecyclerView) findViewById(R.id.news_Content);
        linearLayoutManager = new TopLayoutManager(this);
        reverList.setLayoutManager(linearLayoutManager);
        bottomCollection = (ImageView) findViewById(R.id.news_bottom_collection);
        comment = (ImageView) findViewById(R.id.news_bottom_comment);
        comment.setOnClickListener(this);
        makeComment = (TextView) findViewById(R.id.news_make_comment);
        makeComment.setOnClickListener(this);
        bottomShare = (ImageView) findViewById(R.id.news_bottom_share);
        newsBack = (TextView) findViewById(R.id.news_back);
        newsBack.setOnClickListener(this);
        topCollection = (ImageView) findViewById(R.id.news_top_collection);
        topCollection.setOnClickListener(this);
        topShare = (ImageView) findViewById(R.id.news_top_share);
        topShare.setOnClickListener(this);
        reverList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Loads the next page when fewer than 4 rows lie past the last visible position,
                // at least one full page exists, and offset is not yet the server total. Example:
                // with 20 rows and position 17 last visible, 20 < 21, so offset 20 is requested.
                if (revers.getRows().size() < (linearLayoutManager.findLastVisibleItemPosition() + 4)) {
                    if (canLoad) {
                        if (offset >= 20) {
                            if (offset != revers.getTotal()) {
                                // Cleared before the request so that further scroll events cannot
                                // send the same page again; mHandler decides when it is set back.
                                canLoad = false;
                                loadRever(offset);
                            }
                        }
                    }
                }
            }
        });
    }
    /**
     * Scrolls the comment list with the custom TopLayoutManager. It also re-arms the comment icon,
     * which onClick disarms for the duration of a jump.
     */
    public void smoothScrollToPosition(int i){
        RecyclerView.State state =new RecyclerView.State();
        linearLayoutManager.smoothScrollToPosition(reverList,state,i);
        comment.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.news_back:
                finish();
                break;
            case R.id.news_top_collection:
            case R.id.news_bottom_collection:
                // 收藏,
                collectNews();
                break;
            case R.id.news_top_share:
            case R.id.news_bottom_share:
                // 分享
                bottomShare.setOnClickListener(null);
                showShare();
                break;
            case R.id.news_make_comment:
                // 弹框写评论
                if (MyApp.getInstance().getUserId_2() == null) {
                    alert();
                } else {
                    popWindows();
                }
                break;
            case R.id.news_bottom_comment:
                // 跳到评论的子项
                if (revers == null ||revers.getRows().size()==0) {
                    ToastUtils.disPlayShort(this,"当前暂无评论");
                } else {
                    // Disarmed so that repeated taps cannot start overlapping scrolls;
                    // smoothScrollToPosition sets the listener again.
                    comment.setOnClickListener(null);

                     // Toggles between position 0 and the comments. Example: with rows 5 to 8
                     // visible, a tap stores preItem = 5 and goes to 0. The next tap sees first
                     // and last visible below 1 and returns to 5, or to 1 if preItem was never
                     // above 0.
                     firstItem = linearLayoutManager.findFirstVisibleItemPosition();
                     lastItem = linearLayoutManager.findLastVisibleItemPosition();
                    // 当前可见item为0 1 偏移量为 1
                    if (firstItem < 1 && lastItem < 1) {
                        if(preItem<1) {
                            smoothScrollToPosition(1);
                        }else {
                            smoothScrollToPosition(preItem);
                        }
                    } else {
                        preItem=firstItem;
                        smoothScrollToPosition(0);
                    }
                }
                break;
        }

    }

    // 收藏
    private void collectNews() {
        // Without a user id nothing is sent and the login prompt is shown; otherwise cangFlag
        // chooses between the remove and the add request.
        if (MyApp.getInstance().getUserId_2() != null) {
            if (cangFlag) {
                // The remove request names the item under "informationIds", while the add request
                // uses "informationId".
                RequestParams params = new RequestParams(Config.INFORMATION_CANG_REMOVE);
                params.addBodyParameter(Config.USERNAME, MyApp.getInstance().getUserId_2());
                params.addBodyParameter("informationIds", informationId);
                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        // Icons and cangFlag change only when the reply flag equals "success"; any
                        // other flag shows the server message and leaves the state as it was.
                        IsTure isTure = new Gson().fromJson(s, IsTure.class);
                        if ("success".equals(isTure.getFlag())) {
                            bottomCollection.setImageResource(R.drawable.new_collection);
                            topCollection.setImageResource(R.drawable.zixun_btn_star);
                            PerfectAnimation zanAnimation = new PerfectAnimation(NewsDetailActivity.this);
                            zanAnimation.setText("取消收藏");
                            zanAnimation.show(bottomCollection);
                            ImageView imageView=new ImageView(getApplicationContext());
                            imageView.setImageResource(R.drawable.zixun_btn_star2);
                            cangFlag = false;
                        } else {
                            Toast.makeText(NewsDetailActivity.this, isTure.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, boolean b) {
                        Toast.makeText(NewsDetailActivity.this, "操作失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException e) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            } else {
                RequestParams params = new RequestParams(Config.INFORMATION_CANG_URL);
                params.addBodyParameter("informationId", informationId);
                params.addBodyParameter(Config.USERNAME, MyApp.getInstance().getUserId_2());
                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        IsTure isTure = new Gson().fromJson(s, IsTure.class);
                        if ("success".equals(isTure.getFlag())) {
                            bottomCollection.setImageResource(R.drawable.new_collection2);
                            topCollection.setImageResource(R.drawable.zixun_btn_star2);
                            PerfectAnimation zanAnimation = new PerfectAnimation(NewsDetailActivity.this);
                            zanAnimation.setText("收藏成功");
                            zanAnimation.show(bottomCollection);
                            ImageView imageView=new ImageView(getApplicationContext());
                            imageView.setImageResource(R.drawable.zixun_icon_star);
                            cangFlag = true;
                        } else {
                            Toast.makeText(NewsDetailActivity.this, isTure.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, boolean b) {
                        Toast.makeText(NewsDetailActivity.this, "操作失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException e) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }
        } else {
            alert();
        }
    }

    // 分享

    private void showShare() {
        bottomShare.setOnClickListener(this);
        bottomShare.setOnClickListener(this);
        ShareSDK.initSDK(this);
        if (information != null) {
            if (zixun != null) {
                OnekeyShare oks = new OnekeyShare();
                oks.disableSSOWhenAuthorize();
                // title标题，在印象笔记、邮箱、信息、微信（包括好友、朋友圈和收藏）、
                // 人人网、QQ空间和新浪微博使用，否则可以不提供
                oks.setTitle(information.getTitle() == null ? "" : information.getTitle());
                // titleUrl是标题的网络链接，仅在人人网和QQ空间使用，否则可以不提供
                oks.setTitleUrl(Config.ZIXUN_SHARE + informationId);
                // text是分享文本，所有平台都需要这个字段
                oks.setText(zixun.getContentDesc());
                // A title picture that already starts with "http" is used as is; otherwise it is
                // treated as a path under Config.URL. For example, "/upload/a.jpg" becomes
                // Config.URL + "/upload/a.jpg".
                oks.setImageUrl(information.getTitlePic().startsWith("http") ? information.getTitlePic() : Config.URL + information.getTitlePic());
                // url仅在微信（包括好友和朋友圈）中使用
                oks.setUrl(Config.ZIXUN_SHARE + informationId);
                // site是分享此内容的网站名称，仅在QQ空间使用，否则可以不提供
                oks.setSite(Config.ZIXUN_SHARE + informationId);
                // siteUrl是分享此内容的网站地址，仅在QQ空间使用，否则可以不提供
                oks.setSiteUrl(Config.ZIXUN_SHARE + informationId);
                // 启动分享GUI
                oks.show(this);
            }
        }

    }


    // 弹框登录判断是否登录
    private void alert() {
        LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.alertdialog_layout, null);
        dialog = new AlertDialog.Builder(this).setView(view).create();
        TextView title = (TextView) view.findViewById(R.id.alert_text);
        title.setText("尚未登录，是否去登录");
        TextView button = (TextView) view.findViewById(R.id.alert_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (webView != null) {
                    // webView is set only once setWeb has run, so the reload is skipped before the
                    // article has been rendered.
                    webView.reload();
                }
                // The login screen is started for a result with request code 111.
                startActivityForResult(new Intent(NewsDetailActivity.this, NewLoginActivity.class), 111);
            }
        });
        dialog.show();
    }

    // 弹框写评论
    public void popWindows() {
        View popupWindow_view = getLayoutInflater().inflate(R.layout.popwindout_layout, null, false);
        etContent = popupWindow_view.findViewById(R.id.et_content);
        final PopupWindow window = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        // 软键盘不会挡着popupwindow
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        imm = (InputMethodManager) getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard as the popup opens, so that the user can type at once.
        imm.toggleSoftInput(1000,
                InputMethodManager.HIDE_NOT_ALWAYS);
        window.setOutsideTouchable(false);
        window.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        window.setBackgroundDrawable(dw);
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        // Anchored to makeComment at the bottom of the screen, full width and content height, over
        // a translucent dark background.
        window.showAtLocation(makeComment, Gravity.BOTTOM, 0, 0);
        // popupwindow上 点击关闭按钮
        final Button backButton = (Button) popupWindow_view.findViewById(R.id.btn_cancel);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        editTextRever = (EditText) popupWindow_view.findViewById(R.id.et_content);
        sendButton = (Button) popupWindow_view.findViewById(R.id.btn_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 發送評論

                content = editTextRever.getText().toString();
                // Empty text shows a toast. Text equal to oldcontent returns quietly, which blocks
                // a double send of the same comment while its request is still pending.
                if (!content.equals("")) {
                    if (oldcontent.equals(content)) {
                        return;
                    } else {
                        oldcontent = content;
                    }
                } else {
                    Toast.makeText(NewsDetailActivity.this, "请填写发送内容", Toast.LENGTH_SHORT).show();
                    return;
                }

                RequestParams params = new RequestParams(Config.REVER_PING_URL);
                params.addBodyParameter("informationId", informationId);
                params.addBodyParameter(Config.USERNAME, MyApp.getInstance().getUserId_2());
                params.addBodyParameter("content", content);
                // The returned handle is kept in cancelableRever.
                cancelableRever = x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String s) {

                        // oldcontent is cleared on every reply and on every error, so the same
                        // text can be sent again once the request has ended.
                        oldcontent = "";
                        // 解析数据
                        IsTure isTure = new Gson().fromJson(s, IsTure.class);
                        if ("success".equals(isTure.getFlag())) {
                            // Paging is paused and offset reset, so that the reload of page 0
                            // replaces the list; mHandler sets canLoad again when that reload
                            // arrives.
                            canLoad = false;
                            Toast.makeText(NewsDetailActivity.this, "发表成功", Toast.LENGTH_SHORT).show();
                            // Bumps the shown count locally instead of refetching the detail.
                            // Example: "12" becomes "13". The text is parsed as an integer, so it
                            // must hold a plain number, as setData writes.
                            commentNum.setText(""+(Integer.parseInt(commentNum.getText().toString())+1));
                            offset=0;
                            commitComment=true;
                            loadRever(0);
                            window.dismiss();
                        } else {
                            Toast.makeText(NewsDetailActivity.this, "" + isTure.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, boolean b) {
                        oldcontent = "";
                        Toast.makeText(NewsDetailActivity.this, "发表失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException e) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }
        });

        popupWindow_view.findViewById(R.id.popup_close).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the close area acts like the cancel button; returning false leaves the
                // touch for other handlers.
                backButton.callOnClick();
                return false;
            }
        });
        editTextRever.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send button looks disabled (cancel colour) while the box is empty, and takes
                // the main colour once it holds any text.
                if (editTextRever.getText().length() < 1) {
                    sendButton.setTextColor(getResources().getColor(R.color.dialog_canncel_button_color));
                } else {
                    sendButton.setTextColor(getResources().getColor(R.color.main_color));
                }
            }
        });
        editTextRever.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's send action goes through the same click handler, so the empty and
                // duplicate checks also apply to it.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendButton.callOnClick();
                }
                return false;
            }
        });
        editTextRever.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back hides the keyboard first if it is active and then closes the popup; false
                // lets the key continue to other handlers.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(editTextRever.getWindowToken(), 0);
                    }
                    window.dismiss();
                }

                return false;
            }
        });

        // Keeps the input box above the keyboard while the popup is shown.
        controlKeyboardLayout(popupWindow_view, editTextRever);
    }

    /**
     * On every layout pass it compares the window's visible frame with the root's height to decide
     * whether the keyboard is up. If it is, it scrolls root so that the bottom of scrollToView
     * meets the visible bottom.
     */
    private  void  controlKeyboardLayout(final View root, final View scrollToView){
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                //获取root在窗体的可视区域
                root.getWindowVisibleDisplayFrame(rect);
                //获取root在窗体的不可视区域高度(被其他view遮挡的区域高度)
                int rootInvisibleHeight = root.getRootView().getHeight() - rect.bottom;
                //若不可视区域高度大于100，则键盘显示
                if (rootInvisibleHeight > 100) {
                    int[] location = new int[2];
                    //获取scrollToView在窗体的坐标
                    scrollToView.getLocationInWindow(location);
                    //计算root滚动高度，使scrollToView在可见区域
                    int srollHeight = (location[1] + scrollToView.getHeight()) - rect.bottom;
                    root.scrollTo(0, srollHeight);
                } else {
                    //键盘隐藏
                    root.scrollTo(0, 0);
                }
            }
        });
    }



    /**
     * Gate for paging: it is cleared before each request and set by mHandler only when a reply
     * suggests more rows may follow.
     */
    private boolean canLoad = true;
    /**
     * Runs on the main thread, so it can touch the views. The branch on what decides between a
     * detail or comment reply, opening the author screen with msg.obj as the author id, or a toast
     * with msg.obj.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == LOAD_DATA) {
                switch (msg.arg1) {
                    case SUCCESS:
                        setData(msg.obj.toString());
                        break;
                    // Comment replies are handled in three ways: the first page creates the
                    // adapter, the reload after posting replaces the rows, and any other reply
                    // appends a page.
                    case LOAD_REVER: // 加载评论回调
                        if(adapter==null){

                            revers = new Gson().fromJson(msg.obj.toString(), ReverList.class);
                            offset = revers.getRows().size();
                            // The adapter is built only here, after setData has set zixun, because
                            // the detail must exist before the comment list.
                            adapter = new InformationCommentsAdapter(NewsDetailActivity.this, revers.getRows(), zixun);
                            reverList.setAdapter(adapter);
                        }else if(commitComment){ // 提交评论加载完成
                            commitComment=false;
                            revers = new Gson().fromJson(msg.obj.toString(), ReverList.class);
                            offset = revers.getRows().size();
                            adapter.setList(revers.getRows());
                            // After a post the list returns to the top of the comments, so that
                            // the new comment is in view.
                            smoothScrollToPosition(1);
                            canLoad=true;
                        }else{ // 加载更多加载完成
                            // Appended rows go only into the adapter; offset is then recomputed
                            // from revers.getRows().
                            ReverList ver = new Gson().fromJson(msg.obj.toString(), ReverList.class);
                            adapter.addList(ver.getRows());
                            offset=revers.getRows().size();
                            // Paging stays on only for a non-zero multiple of 20. Example: 40 rows
                            // re-enable it, while 45 or 0 rows stop it.
                            if (offset % 20 == 0) {
                                if (offset != 0) {
                                    canLoad=true;
                                }else {
                                    canLoad=false;
                                }
                            }else{
                                canLoad=false;
                            }
                        }
                        break;
                    default:
                        break;
                }
            } else if (msg.what == LOAD_AD) {
                // 跳转作者界面
                Intent intent = new Intent(NewsDetailActivity.this, AuthorActivity.class);
                intent.putExtra("authorId", (String)msg.obj);
                startActivity(intent);
            } else {
                ToastUtils.disPlayShort(NewsDetailActivity.this, msg.obj.toString());
            }
        }


    };
    /**
     * Count of comment rows already received, used as the offset of the next page request and
     * compared with the server total.
     */
    private int offset=0;



    // 加载网页
    @Override
    public void setWeb(WebView webView) {
        // Kept so that alert can reload the page and the injected scripts have a target.
        this.webView = webView;
        String styleSheet= "<link rel=\"stylesheet\" href=\"file:///android_asset/www/webstyle.css\" type=\"text/css\" />";
        // Prepends a link to the bundled asset stylesheet to the article HTML; with a null base
        // URL the page loads from the string itself.
        String htmlDate = styleSheet+information.getContent();
        webView.loadDataWithBaseURL(null,htmlDate,"text/html","utf-8",null);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= 21) {
            // 0 is the platform constant MIXED_CONTENT_ALWAYS_ALLOW, so http images also load
            // inside the page.
            settings.setMixedContentMode(0);//API Level 21 webview加载混合模式:默认的是MIXED_CONTENT_NEVER_ALLOW不允许混合加载，
            // 如果设置成MIXED_CONTENT_ALWAYS_ALLOW，那么https和http混合页面将会加载
        }
        webView.setWebChromeClient(new WebChromeClient());
        // Registers the two bridges: "imagelistner" receives a tapped image, and "imagelistner1"
        // receives the full list of image sources.
        webView.addJavascriptInterface(new JavascriptInterface(this), "imagelistner");
        webView.addJavascriptInterface(new JsInterface(this), "imagelistner1");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                view.getSettings().setJavaScriptEnabled(true);
                super.onPageFinished(view, url);
                // Both scripts run only after the page has finished, when every img element
                // exists; click handlers come first, then pics is filled.
                addImageClickListner();
                getAllImage();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                view.getSettings().setJavaScriptEnabled(true);
                super.onPageStarted(view, url, favicon);
            }

        });
    }


    // 注入js函数监听，用于点击图片
    private void addImageClickListner() {
        // 这段js函数的功能就是，遍历所有的img，并添加onclick函数，在还是执行的时候调用本地接口传递url过去
        webView.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"img\"); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{" +
                " objs[i].onclick=function()  " +
                "    {  " +
                "        window.imagelistner.openImage(this.src);  " +
                "    }  " +
                "}" +
                "})()");
    }
    /**
     * Sends the src of every img on the page, in document order, to JsInterface.getImage, which
     * replaces pics.
     */
    private void  getAllImage(){
    // 利用js代码，获取所有照片地址并保存到数组中
    webView.loadUrl("javascript:(function(){ " +
            "var objs = document.getElementsByTagName(\"img\"); " +
            "var array=new Array(); " +
            " for(var j=0;j<objs.length;j++){ " +
            "array[j]=objs[j].src; " +
            "} " +
            " window.imagelistner1.getImage(array);   " +
            "})()");
}
    // 供js在点击图片时回调openImage函数
    public class JavascriptInterface {

        private Context context;

        public JavascriptInterface(Context context) {
            this.context = context;
        }

        /**
         * Called from the page's click handler with the tapped image's src; it opens the image
         * viewer.
         */
        @android.webkit.JavascriptInterface
        public void openImage(String img) {
            Intent intent = new Intent(NewsDetailActivity.this, DialogShowImageActivity.class);
            intent.putExtra("imageUrl", img);
            // The full list is attached only when getImage has already filled pics; otherwise the
            // viewer gets just the tapped image.
            if(pics.size()>0) {
                intent.putExtra("array",pics.toArray(new String[pics.size()]));
            }
             startActivity(intent);
        }
    }
    /**
     * Bridge that receives the image sources collected by getAllImage.
     */
    private  class JsInterface{

        private Context context;

        public JsInterface(Context context) {
            this.context = context;
        }

        @android.webkit.JavascriptInterface
        public void getImage(String[] imgArray) {
           // Replaces pics with a new list on every call, so images from an earlier page load do
           // not pile up; a null or empty array leaves pics empty.
           pics=new ArrayList<String >();
            if (imgArray != null&& imgArray.length>0) {
                for (int i = 0; i < imgArray.length; i++) {
                    pics.add(imgArray[i]);
                }
            }
        }
    }
}
