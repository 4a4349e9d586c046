/*
 * Shows one video item with its comment list, loaded by the id passed in the intent extra
 * "informationId". onCreate calls loadData, whose reply reaches mHandler and setData; setData sets
 * up and starts the player, then calls loadRever(0) for the first comment page. Paging state lives
 * in the shared fields offset, revers, canLoad and commitComment: the scroll listener requests
 * later pages, and a posted comment reloads page one. The bottom bar jumps through the list,
 * toggles the collection state (cangFlag) and opens a share sheet. Logged-out users get a login
 * dialog before commenting or collecting, and the player is released on pause, stop and destroy.
 */
package com.elbevel.information.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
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
import com.elbevel.userCenter.activity.AuthorActivity;
import com.fenlerio.logUtils.LogUtil;
import com.fenlerio.mytoast.ToastUtils;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.HashMap;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * INews is the adapter's callback interface; this activity only implements setWeb, and leaves it
 * empty.
 */
public class NewVideoActivity extends BaseActivityBack implements View.OnClickListener, InformationCommentsAdapter.INews {

    /**
     * Row count of comments loaded so far; loadRever sends it as the offset of the next page, and
     * zero also means "no comments" for the bottom comment button.
     */
    private int offset = 0;
    /**
     * Set just before the first page is reloaded after a post, so mHandler replaces the list
     * instead of appending the reply.
     */
    private boolean commitComment = false;

    private InformationCommentsAdapter adapter;

    private JCVideoPlayerStandard jcPlayer;
    private RecyclerView reverList;
    private TopLayoutManager linearLayoutManager;
    private TextView makeComment;
    private ImageView comment;
    private TextView commentNum;
    private ImageView bottomCollection;
    private ImageView bottomShare;

    /**
     * Whether the server reports this item as collected by the user; it picks which request
     * collectNews sends and is flipped only when that request succeeds.
     */
    private boolean cangFlag;
    private String informationId;

    /**
     * LOAD_DATA doubles as the message 'what' for network replies and as the arg1 tag of the
     * detail request, and LOAD_REVER tags the comment-list request. LOAD_AD is only used as a
     * 'what' value.
     */
    private static final int LOAD_DATA = 1;
    private static final int LOAD_AD = 2;
    private static final int LOAD_REVER = 3;
    private static final int LIST_SELECT = 4;

    /**
     * Latest parsed comment page; the scroll listener reads its rows and total to decide whether
     * to page further.
     */
    private ReverList revers;
    private Callback.Cancelable cancelableRever;
    private AlertDialog dialog;

    private ZixunXiangqing zixun;
    private ZixunXiangqing.InformationBean information;

    /**
     * True from a share tap until one second after the share sheet opens, so onPause leaves the
     * video alone while the sheet covers the screen.
     */
    private boolean isShowShare;

    /**
     * Network results come back here. For LOAD_DATA, arg1 picks the payload: LOAD_DATA is the
     * detail JSON and LOAD_REVER a comment page, the tags loadData and loadRever pass to postString. LOAD_AD
     * opens the author page with msg.obj as the id, and any other message is shown as a toast.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == LOAD_DATA) {
                switch (msg.arg1) {
                    case LOAD_DATA:
                        setData(msg.obj.toString());
                        break;
                    case LOAD_REVER:
                        // The first comment reply builds the adapter; it gets zixun as well, so
                        // setData must have run first, which holds because setData is what calls
                        // loadRever(0).
                        if (adapter == null) {
                            revers = new Gson().fromJson(msg.obj.toString(), ReverList.class);
                            offset = revers.getRows().size();
                            adapter = new InformationCommentsAdapter(NewVideoActivity.this, revers.getRows(), zixun);
                            reverList.setAdapter(adapter);

                        } else {
                            // A reply that follows a posted comment is a fresh first page, so it
                            // replaces the rows, resets offset to their count, scrolls to position
                            // 1 and re-enables paging.
                            if (commitComment) {
                                commitComment = false;
                                revers = new Gson().fromJson(msg.obj.toString(), ReverList.class);
                                offset = revers.getRows().size();
                                adapter.setList(revers.getRows());
                                smoothScrollToPosition(1);
                                canLoad = true;
                            } else {
                                // Any other reply is a following page, appended to the adapter;
                                // offset is then read again from the row list of revers.
                                ReverList moreRevers = new Gson().fromJson(msg.obj.toString(), ReverList.class);
                                adapter.addList(moreRevers.getRows());
                                offset = revers.getRows().size();
                                // Only a full page keeps paging on. For example, 40 rows gives 40
                                // % 20 == 0, so canLoad stays true; 47 rows means a short last
                                // page, so canLoad becomes false.
                                if (offset % 20 == 0 && offset != 0) {
                                    canLoad = true;
                                } else {
                                    canLoad = false;
                                }
                            }
                        }

                        break;
                    default:
                        break;
                }
            } else if (msg.what == LOAD_AD) {
                Intent intent = new Intent(NewVideoActivity.this,
                        AuthorActivity.class);
                intent.putExtra("authorId", (String) msg.obj);
                startActivity(intent);
            } else {
                ToastUtils.disPlayShort(NewVideoActivity.this, msg.obj.toString());
            }
        }

        ;
    };

    @Override
    public void setWeb(WebView webView) {

    }


    /**
     * Parses the detail reply. An empty body or a missing information object only shows a toast,
     * so the player and the comment list stay unset.
     */
    private void setData(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            ToastUtils.disPlayShort(this, "当前资讯为空，请稍后重试");
            return;
        }
        zixun = new Gson().fromJson(jsonStr, ZixunXiangqing.class);

        information = zixun.getInformation();
        if (information == null) {
            ToastUtils.disPlayShort(this, "当前资讯为空，请稍后重试");
            return;
        }
        // The video URL and title go to the player, and Picasso loads the title picture as its
        // thumbnail. Clicking the start button in code makes the video play at once.
        jcPlayer.setUp(information.getVideo(), 0, information.getTitle());
        Picasso.with(this).load(zixun.getTitlePic()).into(jcPlayer.thumbImageView);
        jcPlayer.startButton.performClick(); //自动播放
        commentNum.setText(information.getReviewAmount()+"");
        // The first comment page is requested only now, after zixun exists, because the adapter
        // built from that reply needs it.
        loadRever(0);
        // Only the collected state changes the icon. cangFlag ends up equal to isIsCollection() on
        // both branches, and the final assignment sets the same value again.
        if (zixun.isIsCollection()) {
            bottomCollection.setImageResource(R.drawable.new_collection2);
            cangFlag = true;
        } else {
            cangFlag = false;
        }
        cangFlag = zixun.isIsCollection();
    }


    /**
     * A new intent finishes this instance and starts a fresh one with it, so a different
     * informationId gets a clean load instead of reusing the current state.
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
        setContentView(R.layout.new_video_detail_layout);
        Intent intent = getIntent();
        informationId = intent.getStringExtra("informationId");
        initView();
        loadData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }


    /**
     * Asks for up to 20 comments. The user id is added only when logged in.
     */
    private void loadRever(int offset) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("id", informationId);
        if (MyApp.getInstance().getUserId_2() != null) {
            map.put(Config.USERNAME, MyApp.getInstance().getUserId_2());
        }
        // An offset of 0 leaves the parameter out, which asks for the first page.
        if (offset != 0) {
            map.put("offset", offset + "");
        }
        map.put("limit", 20 + "");
        postString(Config.REVER_LIST_URL, map, mHandler, LOAD_REVER);

    }

    /**
     * Requests the item detail, sending the same id under both "informationId" and "id" and
     * marking it as video with isVideo "1"; the reply reaches setData through the LOAD_DATA tag.
     */
    private void loadData() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("informationId", informationId);
        hashMap.put("id", informationId);
        hashMap.put("isVideo", "1");
        if (MyApp.getInstance().getUserId_2() != null) {
            hashMap.put(Config.USERNAME, MyApp.getInstance().getUserId_2());
        }
        LogUtil.logWrite("alex", "loadData: " + hashMap.toString());
        postString(Config.ZIXUN_INFOR_URL, hashMap, mHandler, LOAD_DATA);
    }

    private void initView() {
        jcPlayer = (JCVideoPlayerStandard) findViewById(R.id.news_jcPlayer);
        jcPlayer.tinyBackImageView.setVisibility(View.GONE);
        setBannerView(jcPlayer);
        reverList = (RecyclerView) findViewById(R.id.news_comments_list);
        linearLayoutManager = new TopLayoutManager(this);
        reverList.setLayoutManager(linearLayoutManager);
        makeComment = (TextView) findViewById(R.id.news_make_comment);
        makeComment.setOnClickListener(this);
        comment = (ImageView) findViewById(R.id.news_bottom_comment);
        comment.setOnClickListener(this);
        commentNum = (TextView) findViewById(R.id.news_comment_num);
        bottomCollection = (ImageView) findViewById(R.id.news_bottom_collection);
        bottomCollection.setOnClickListener(this);
        bottomShare = (ImageView) findViewById(R.id.news_bottom_share);
        bottomShare.setOnClickListener(this);
        // Paging trigger. It fires when the last visible position comes within about three rows of
        // the loaded row count. For example, with 20 rows and last visible position 17, 20 < 21
        // holds. It also needs canLoad and fewer rows loaded than the server total.
        reverList.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (revers.getRows().size() < linearLayoutManager.findLastVisibleItemPosition() + 4 && canLoad && offset != revers.getTotal()) {
                    // canLoad is cleared before the request so further scroll events don't send
                    // the same page again; mHandler sets it again when the reply arrives.
                    canLoad = false;
                    loadRever(offset);
                }
            }
        });
    }

    /**
     * 滑动到指定位置
     */
    public void smoothScrollToPosition(int index) {
        // Delegates to TopLayoutManager's smooth scroll with a fresh State.
        RecyclerView.State state = new RecyclerView.State();
        linearLayoutManager.smoothScrollToPosition(reverList, state, index);
        // Re-attaches the bottom comment button's listener, which onClick detaches before
        // scrolling.
        comment.setOnClickListener(this);
    }

    /**
     * firstItem and lastItem hold the visible range at the last comment-button tap. preItem is the
     * position saved before jumping to 0, with -1 meaning none saved yet.
     */
    private int firstItem = -1;
    private int lastItem;
    private int preItem = -1;
    /**
     * Gate for the scroll-driven paging: cleared while a page or a reload is in flight and after a
     * short page.
     */
    private boolean canLoad = true;


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.news_make_comment://发表评论
                if (MyApp.getInstance().getUserId_2() == null) {
                    alert();
                    break;
                }
                popWindows();
                break;
            case R.id.news_bottom_comment://查看评论
                // offset 0 means no comment rows have been loaded, so there is nowhere to jump to.
                if (offset == 0) {
                    ToastUtils.disPlayShort(this, "当前暂无评论");
                    break;
                }
                // The listener stays off until smoothScrollToPosition puts it back.
                comment.setOnClickListener(null);
                firstItem = linearLayoutManager.findFirstVisibleItemPosition();
                lastItem = linearLayoutManager.findLastVisibleItemPosition();
                // The button toggles. If position 0 is visible and the list shows more below it,
                // it jumps back to the saved preItem, or to 1 if none is saved. Otherwise it saves
                // the current first position and jumps to 0. For example, reading at position 5
                // saves 5 and goes to 0, and the next tap returns to 5.
                if (firstItem < 1 && lastItem >= 1) {
                    if (preItem < 0) {
                        smoothScrollToPosition(1);
                        break;
                    }
                    smoothScrollToPosition(preItem);
                    break;
                }
                preItem = firstItem;
                smoothScrollToPosition(0);
                break;
            case R.id.news_bottom_collection://收藏
                collectNews();
                break;
            case R.id.news_bottom_share://分享
                // The share button is detached here and re-attached at the top of showShare.
                bottomShare.setOnClickListener(null);
                isShowShare = true;
                showShare();
                break;
            default:
                break;
        }
    }

    /**
     * Toggles the collection state on the server. Removing sends "informationIds" to the remove
     * URL, and adding sends "informationId" to the add URL. The icon, the floating animation and
     * cangFlag change only on a "success" flag. Any other flag shows the server message, and
     * network errors show nothing.
     */
    private void collectNews() {
        if (MyApp.getInstance().getUserId_2() != null) {//已登录
            if (cangFlag) {
                RequestParams params = new RequestParams(Config.INFORMATION_CANG_REMOVE);
                params.addBodyParameter(Config.USERNAME, MyApp.getInstance().getUserId_2());
                params.addBodyParameter("informationIds", informationId);
                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        IsTure isTure = new Gson().fromJson(s, IsTure.class);
                        if ("success".equals(isTure.getFlag())) {
                            bottomCollection.setImageResource(R.drawable.new_collection);
                            PerfectAnimation zanAnimation = new PerfectAnimation(NewVideoActivity.this);
                            zanAnimation.setText("取消收藏");
                            zanAnimation.show(bottomCollection);
                            ImageView ima = new ImageView(getApplicationContext());
                            ima.setImageResource(R.drawable.zixun_btn_star2);
                            cangFlag = false;
                        } else {
                            Toast.makeText(NewVideoActivity.this, isTure.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, boolean b) {

                    }

                    @Override
                    public void onCancelled(CancelledException e) {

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
                            PerfectAnimation zanAnimation = new PerfectAnimation(NewVideoActivity.this);
                            zanAnimation.setText("收藏成功");
                            zanAnimation.show(bottomCollection);
                            final ImageView ima = new ImageView(getApplicationContext());
                            ima.setImageResource(R.drawable.zixun_icon_star);
                            cangFlag = true;
                        } else {
                            Toast.makeText(NewVideoActivity.this, isTure.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, boolean b) {

                    }

                    @Override
                    public void onCancelled(CancelledException e) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }

        } else {
            // Logged-out users get the login prompt instead.
            alert();
        }
    }

    /**
     * Builds and shows a login prompt. Its button closes the dialog, refreshes adapter row 0 when
     * the list exists, and opens the login screen with request code 111.
     */
    private void alert() {
        LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.alertdialog_layout, null);
        dialog = new AlertDialog.Builder(this)
                .setView(view)
                .create();

        TextView alertText = (TextView) view.findViewById(R.id.alert_text);
        alertText.setText("尚未登录，是否去登录");
        TextView alertButton = (TextView) view.findViewById(R.id.alert_button);
        alertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (adapter != null) {
                    adapter.notifyItemChanged(0);
                }
                Intent intent = new Intent(NewVideoActivity.this, NewLoginActivity.class);
                startActivityForResult(intent, 111);
            }
        });
        dialog.show();
    }


    private InputMethodManager imm;
    private View etContent;
    private EditText editTextRever;
    private String content;
    private String oldcontent = "";
    private Button sendButton;

    /**
     * Opens the bottom comment editor as a focusable PopupWindow anchored to the comment bar. Each
     * call inflates a new view and fills the shared fields imm, editTextRever and sendButton that
     * its listeners use.
     */
    public void popWindows() {
        View popupWindow_view = getLayoutInflater().inflate(R.layout.popwindout_layout, null, false);
        etContent = popupWindow_view.findViewById(R.id.et_content);
        final PopupWindow window = new PopupWindow(popupWindow_view,
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(1000, InputMethodManager.HIDE_NOT_ALWAYS);
        window.setOutsideTouchable(false);
        // Focusable so the EditText inside the popup can take keyboard input and key events.
        window.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        window.setBackgroundDrawable(dw);
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        window.showAtLocation(makeComment, Gravity.BOTTOM, 0, 0);
        final Button backButton = (Button) popupWindow_view.findViewById(R.id.btn_cancel);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                window.dismiss();
            }
        });
        editTextRever = (EditText) popupWindow_view.findViewById(R.id.et_content);
        sendButton = (Button) popupWindow_view.findViewById(R.id.btn_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                content = editTextRever.getText().toString();
                // Empty text is refused. Text equal to the last sent text is dropped. oldcontent
                // is cleared when any response or error arrives, so after a cancel the same text
                // stays blocked.
                if (!content.equals("")) {
                    // 防止重复提交相同内容
                    if (oldcontent.equals(content)) {
                        return;
                    }
                    oldcontent = content;
                } else {
                    Toast.makeText(NewVideoActivity.this, "请填写发送内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                RequestParams params = new RequestParams(Config.REVER_PING_URL);
                params.addBodyParameter("informationId", informationId);
                params.addBodyParameter(Config.USERNAME, MyApp.getInstance().getUserId_2());
                params.addBodyParameter("content", content);
                // The post runs asynchronously. On success it closes the popup and reloads the
                // list, and an error only shows a toast, leaving the popup open with its text.
                cancelableRever = x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        oldcontent = "";
                        IsTure isTure = new Gson().fromJson(s, IsTure.class);
                        if ("success".equals(isTure.getFlag())) {
                            Toast.makeText(NewVideoActivity.this, "发表成功", Toast.LENGTH_SHORT).show();
                            // The shown count goes up by one for each posted comment.
                            commentNum.setText((Long.parseLong(commentNum.getText().toString().trim()) + 1) + "");
                            commitComment = true; //提交数据  带入最终评论数据
                            // Paging is held off so the scroll listener can't append an old page
                            // while the first-page reload runs. The commitComment branch in
                            // mHandler turns canLoad back on.
                            canLoad = false;
                            loadRever(0);
                            window.dismiss();
                        } else {
                            Toast.makeText(NewVideoActivity.this, "" + isTure.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, boolean b) {
                        oldcontent = "";
                        Toast.makeText(NewVideoActivity.this, "发表失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancelled(CancelledException e) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }
        });


        // Touching the close area acts like the cancel button, which dismisses the popup.
        // Returning false leaves the touch to the view's normal handling.
        popupWindow_view.findViewById(R.id.popup_close).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                backButton.callOnClick();
                return false;
            }
        });

        editTextRever.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The send button text takes the main colour only when there is text to send.
                if (editTextRever.getText().length() < 1) {
                    sendButton.setTextColor(getResources().getColor(R.color.dialog_canncel_button_color));
                } else {
                    sendButton.setTextColor(getResources().getColor(R.color.main_color));
                }
            }
        });
        editTextRever.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Action id 4 is EditorInfo.IME_ACTION_SEND, so the keyboard's send key submits
                // like the button.
                if (actionId == 4) {
                    sendButton.callOnClick();
                }
                return false;
            }
        });

        editTextRever.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent event) {
                // Back in the editor hides the keyboard if it is up and closes the popup;
                // returning false still lets the key event go on.
                if (i == event.KEYCODE_BACK) {
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(editTextRever.getWindowToken(), 0);
                    }
                    window.dismiss();
                }

                return false;
            }
        });
        controlKeyboardLayout(popupWindow_view, editTextRever);
    }

    /**
     * 解决输入法问题
     */
    private void controlKeyboardLayout(final View root, final View scrollToView) {
        // Keeps the edit box above the keyboard. On each layout pass it measures how much of the
        // root view the visible frame hides, and scrolls the popup content up by that amount.
        root.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        Rect rect = new Rect();
                        root.getWindowVisibleDisplayFrame(rect);
                        int rootInvisibleHeight = root.getRootView()
                                .getHeight()
                                - rect.bottom;
                        // More than 100 px hidden counts as the keyboard being open. For example,
                        // with a 1920 root, a visible bottom of 1100, and an edit box at y 1500
                        // that is 120 high, the content scrolls by 1620 - 1100 = 520. Otherwise
                        // the scroll is reset to 0.
                        if (rootInvisibleHeight > 100) {
                            int[] location = new int[2];
                            scrollToView.getLocationInWindow(location);
                            int srollHeight = (location[1] + scrollToView.getHeight())
                                    - rect.bottom;
                            root.scrollTo(0, srollHeight);
                        } else {
                            root.scrollTo(0, 0);
                        }
                    }
                });
    }


    /**
     * Builds the share sheet with title, description, the item's share link, and the picture. A
     * picture path not starting with "http" is prefixed with Config.URL, so "/a.jpg" becomes
     * Config.URL + "/a.jpg".
     */
    private void showShare() {
        bottomShare.setOnClickListener(this);
        ShareSDK.initSDK(this);
        // Without loaded details there is nothing to share, so the method returns after
        // re-attaching the button.
        if (information == null || zixun == null) {
            return;
        }
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle(information.getTitle() == null ? "" : information.getTitle());
        // titleUrl是标题的网络链接
        oks.setTitleUrl(Config.ZIXUN_SHARE + informationId);
        // text是分享文本
        oks.setText(zixun.getContentDesc());
        // imageUrl是图片的网络路径
        oks.setImageUrl(information.getTitlePic().startsWith("http") ? information.getTitlePic() : Config.URL + information.getTitlePic());
        // url是分享链接
        oks.setUrl(Config.ZIXUN_SHARE + informationId);
        // site是分享此内容的网站名称
        oks.setSite(Config.ZIXUN_SHARE + informationId);
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(Config.ZIXUN_SHARE + informationId);

        // 启动分享GUI
        oks.show(this);
        // isShowShare is cleared one second after the sheet opens, on a background thread; after
        // that, a pause releases the video again.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                isShowShare = false;
            }
        }).start();


    }


    @Override
    protected void onPause() {
        super.onPause();

        // Pausing because the share sheet just opened keeps the video; any other pause releases
        // all players.
        if(!isShowShare){
            JCVideoPlayer.releaseAllVideos();
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Stopping always releases the player, including while the share sheet is up.
        JCVideoPlayer.releaseAllVideos();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        JCVideoPlayer.releaseAllVideos();

    }


    @Override
    public void onBackPressed() {
        // When the player consumes the back press, the activity stays open; otherwise the normal
        // back handling runs.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar home button closes this screen.
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
