/*
 * Runs a chat screen between the user and a store's service account, handling text with emoji,
 * images picked from the album or camera, and press-to-talk voice messages. onCreate reads the
 * intent extras, clears the static lists left from any earlier instance, builds the emoji
 * keyboard, and then initView fills the list from the ACache history stored under userId, ten
 * entries per tap of a "load more" header. Each send or receive appends a ChatBean to the static
 * toChatList that ChatAdapter displays. It then reloads the cached IMHistoryListBean, appends one
 * IMHistoryBean and writes the list back. The list, adapter, ListView and context are static so
 * that the static receive and upload methods can reach the live screen, which means onCreate must
 * have run before they are called.
 */
package com.elbevel.shop.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.content.PermissionChecker;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elbevel.application.MyApp;
import com.elbevel.base.BaseActivityBack;
import com.elbevel.base.CustomProgress;
import com.elbevel.config.Config;
import com.elbevel.myutil.ImagePick;
import com.elbevel.myutil.xhskeyboard.SimpleUserDefAppsGridView;
import com.elbevel.pet.R;
import com.elbevel.shop.adapter.ChatAdapter;
import com.elbevel.shop.result.ChatBean;
import com.elbevel.shop.result.ChatFromImgBean;
import com.elbevel.shop.result.ChatFromTextBean;
import com.elbevel.shop.result.ChatFromVoiceBean;
import com.elbevel.shop.result.ChatToImgBean;
import com.elbevel.shop.result.ChatToTextBean;
import com.elbevel.shop.result.ChatToVoiceBean;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.fenlerio.IM.IMChattingHelper;
import com.fenlerio.IM.IMHistoryBean;
import com.fenlerio.IM.IMHistoryListBean;
import com.fenlerio.IM.IMUtils;
import com.fenlerio.IM.PersonInfoBean;
import com.fenlerio.configCacheUtils.ACache;
import com.fenlerio.fileUtils.FileUtil2;
import com.fenlerio.mynetwork.NetWorkUtils;
import com.fenlerio.mytoast.ToastUtils;
import com.sj.emoji.DefEmoticons;
import com.sj.emoji.EmojiBean;
import com.sj.emoji.EmojiDisplay;
import com.sj.emoji.EmojiSpan;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.PersonInfo;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;

import org.xutils.common.Callback;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.x;

import sj.keyboard.XhsEmoticonsKeyBoard;
import sj.keyboard.adpater.EmoticonsAdapter;
import sj.keyboard.adpater.PageSetAdapter;
import sj.keyboard.data.EmoticonPageEntity;
import sj.keyboard.data.EmoticonPageSetEntity;
import sj.keyboard.interfaces.EmoticonClickListener;
import sj.keyboard.interfaces.EmoticonDisplayListener;
import sj.keyboard.interfaces.EmoticonFilter;
import sj.keyboard.interfaces.PageViewInstantiateListener;
import sj.keyboard.utils.EmoticonsKeyboardUtils;
import sj.keyboard.widget.AutoHeightLayout;
import sj.keyboard.widget.EmoticonPageView;
import sj.keyboard.widget.EmoticonsEditText;
import sj.keyboard.widget.FuncLayout;

/**
 * 连接客服的 View
 */

public class ConnectServiceActivity extends BaseActivityBack implements View.OnClickListener, View.OnTouchListener,
        AutoHeightLayout.OnMaxParentHeightChangeListener, FuncLayout.OnFuncKeyBoardListener, SimpleUserDefAppsGridView.ISelectPic {

    /**
     * Title bar views; tv_name shows the store name, and mHandler later adds the online status to
     * it.
     */
    private TextView tv_back, tv_name;
    private ImageView iv_shop;
    /**
     * Keyboard bar that owns the input box, the send and voice buttons, the emoji pages and the
     * plus panel; the views below are taken from it rather than from the layout.
     */
    private XhsEmoticonsKeyBoard ek_bar;
    /**
     * Static so that the static sendMessageSuccess can clear the input after a send.
     */
    private static EmoticonsEditText et_content;
    private TextView vContent;
    private TextView tv_send;
    private LinearLayout ll_parent;
    private TextView tv_loadMore;
    /**
     * Voice level bars inside voiceLevels, shown or hidden by the recording amplitude thresholds
     * in onTouch.
     */
    private View levelTwo, levelThree, levelFour, levelFive, levelSix;
    private Dialog progress;
    /**
     * Becomes true only when RECORD_AUDIO is found granted, in checkRecordPermission or after
     * returning from settings; while false, onTouch blocks recording and shows the permission
     * dialog again.
     */
    private boolean hasRecord;
    /**
     * Set by onTouch before it re-runs the permission check and cleared again when the dialog is
     * shown, so every press while permission is missing brings the dialog back.
     */
    private boolean checkingNow;
    /**
     * Voice message that lives from ACTION_DOWN until it is sent or cancelled; between those
     * points its user data holds the local recording path.
     */
    private ECMessage message;
    private PersonInfo personInfo;
    private ECVoiceMessageBody messageBody;
    /**
     * Chat manager taken from ECDevice on each ACTION_DOWN; the MOVE, UP and CANCEL branches use
     * it to stop or cancel recording.
     */
    private ECChatManager manager;
    /**
     * Overlay shown while recording and hidden on cancel or when the voice message is sent.
     */
    private View voiceLevels;
    /**
     * Compressed copy of the picked image that showImg writes to external storage; fileName is its
     * timestamp-based name.
     */
    private java.io.File file;
    private String fileName;

    /**
     * The user's own avatar as an absolute URL, built in onCreate by adding Config.URL in front
     * when the stored value does not start with "http".
     */
    private String headUrl;
    /**
     * Working copy of the cached history; every append first reloads it from ACache so that
     * entries written by the static receive methods are kept.
     */
    private static List<IMHistoryBean> imHistoryList = new ArrayList<>();
    /**
     * Peer account ID from the intent. It is also the ACache key for this conversation's history
     * and the address of outgoing voice messages.
     */
    private static String userId = "";
    private static ACache mACache;
    private static ListView lsv_content;
    /**
     * Request code for the app settings screen opened from the permission dialog; onActivityResult
     * checks the permission again when it sees this code.
     */
    private static int REQUEST_RECORD = 1000;
    private static ChatAdapter chatAdapter;
    /**
     * Backing list handed to ChatAdapter. Reloads must change it in place, because the adapter
     * keeps this same list object.
     */
    private static List<ChatBean> toChatList = new ArrayList<>();
    private static Context mContext;
    /**
     * Set when a recording is cancelled, by a swipe or by ACTION_CANCEL, so that ACTION_UP does
     * not stop and send it; cleared on each ACTION_DOWN.
     */
    private boolean cancleMessage;
    /**
     * History rows built so far by "load more", newest first; its size marks where the history
     * part of toChatList ends.
     */
    private static List<ChatBean> toChatListOfHistory = new ArrayList<>();
    private String storeHeadUrl;
    private PersonInfoBean personInfosBean;
    /**
     * Snapshot of the rows after the history part of toChatList, meaning the messages sent or
     * received on this screen, which are put back after each newly loaded page.
     */
    private List<ChatBean> toChatingList;
    /**
     * arg1 value that, together with what == 1, makes handler open the received URL in
     * DialogShowImageActivity.
     */
    private final int READERPICTURE = 5;
    /**
     * Snapshot of the cached history taken when the screen opens; paging reads only from it, so
     * messages added later are not paged in again.
     */
    private List<IMHistoryBean> imHistoryListOfOld = new ArrayList<>();
    /**
     * Request codes for the album picker and the camera; both results go to showImg in
     * onActivityResult.
     */
    private final int IMAGE_PICKER = 100;
    private final int REQUEST_CODE_SELECT = 101;
    private String toAccountID;
    private String storeName = "";
    /**
     * Stays -1 when the intent carries no storeId; initView then hides the shop icon, and -1 is
     * still appended to the user-data strings.
     */
    private int storeId = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The static context is set first, because startVibrtor and the static receive methods
        // depend on it.
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_connect_service);
        checkRecordPermission();
        headUrl = MyApp.getInstance().getHeadPic();
        // A relative or empty head path gets the server base URL put in front; a full URL is used
        // as it is.
        if (TextUtils.isEmpty(headUrl) || !headUrl.startsWith("http")) {
            headUrl = Config.URL + headUrl;
        }
        // The static lists outlive earlier instances of this screen, so they are emptied before
        // the new conversation is loaded.
        toChatList.clear();
        userId = getIntent().getStringExtra("userId");
        storeName = getIntent().getStringExtra("storeName");
        storeHeadUrl = getIntent().getStringExtra("storeHeadUrl");
        if (getIntent().hasExtra("storeId")) {
            storeId = getIntent().getIntExtra("storeId", -1);
        }
        // Outgoing messages are addressed to the same account whose history key is userId.
        toAccountID = userId;
        mACache = ACache.get(this);
        imHistoryListOfOld.clear();
        imHistoryList.clear();
        toChatList.clear();//上个界面清空；
        toChatListOfHistory.clear();
        // Must run before initView, which takes the input box, the send button and the voice
        // button from ek_bar.
        initXhsemoticonskeyboard();
        initView();
        try {
            // Starts an online check for the peer; the result arrives in mHandler and is appended
            // to the title.
            IMUtils.checkOnline(toAccountID, mHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Profile of the current user, filled from the app-wide user ID, nickname and head
        // picture.
        personInfo = new PersonInfo();
        personInfo.setUserId(MyApp.getInstance().getUserId_2());
        personInfo.setNickName(MyApp.getInstance().getNickname());
        personInfo.setSign(MyApp.getInstance().getHeadPic());
    }

    /**
     * EditView的过滤器
     */
    class EmojiFilter extends EmoticonFilter {
        /**
         * Lazily cached emoji size in pixels; -1 means the font height has not been measured yet.
         */
        private int emojiSize = -1;

        @Override
        public void filter(EditText editText, CharSequence text, int start, int lengthBefore, int lengthAfter) {
            // The font height is measured on the first call only and then reused for every later
            // edit.
            emojiSize = emojiSize == -1 ? EmoticonsKeyboardUtils.getFontHeight(editText) : emojiSize;
            // Old emoji spans from start to the end of the text are removed first, so that edited
            // text is not left with stale or doubled image spans.
            clearSpan(editText.getText(), start, text.toString().length());
            // Only the text from start onward is matched, so match offsets are relative to start
            // and have start added back when the span is set.
            Matcher m = EmojiDisplay.getMatcher(text.toString().substring(start, text.toString().length()));
            if (m != null) {
                while (m.find()) {
                    // The first code point of the match, in lowercase hex, names the drawable; for
                    // example U+1F600 gives "1f600" and the resource name "emoji_0x1f600".
                    String emojiHex = Integer.toHexString(Character.codePointAt(m.group(), 0));
                    Drawable drawable = getDrawable(editText.getContext(), "emoji_0x" + emojiHex);
                    // Emoji with no matching drawable are left as plain text.
                    if (drawable != null) {
                        int itemHeight, itemWidth;
                        // Intrinsic size is used only if the measured font height itself came back
                        // as -1; otherwise every emoji is a square the size of the text.
                        if (emojiSize == -1) {
                            itemHeight = drawable.getIntrinsicHeight();
                            itemWidth = drawable.getIntrinsicWidth();
                        } else {
                            itemHeight = itemWidth = emojiSize;
                        }
                        drawable.setBounds(0, 0, itemHeight, itemWidth);
                        EmojiSpan imageSpan = new EmojiSpan(drawable);
                        // INCLUSIVE_EXCLUSIVE attaches text typed at the start of the emoji to the
                        // span but not text typed after its end.
                        editText.getText().setSpan(imageSpan, m.start() + start, m.end() + start, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
            }

        }

        private void clearSpan(Spannable spannable, int start, int end) {
            // An empty range has no spans to remove.
            if (start == end) {
                return;
            }
            EmojiSpan[] oldSpans = spannable.getSpans(start, end, EmojiSpan.class);
            for (int i = 0; i < oldSpans.length; i++) {
                spannable.removeSpan(oldSpans[i]);
            }
        }
    }

    /**
     * 初始化键盘
     */
    private void initXhsemoticonskeyboard() {
        // Found before anything else here, because every later step attaches data or listeners to
        // this bar.
        ek_bar = (XhsEmoticonsKeyBoard) findViewById(R.id.ek_bar);
        // 底部栏展示
        setBannerView(ek_bar.getEmoticonsFuncView());
        // 表情盘数据源处理
        ArrayList<EmojiBean> emojiArray = new ArrayList<>();
        // The default emoji set is the only data source; all of it goes into one page set below.
        Collections.addAll(emojiArray, DefEmoticons.getDefEmojiArray());
        // 表情盘 点击监听
        final EmoticonClickListener emoticonClickListener = new EmoticonClickListener() {
            @Override
            public void onEmoticonClick(Object o, int actionType, boolean isDelBtn) {
                // The delete cell sends a real DEL key press to the input box, so the box removes
                // one character or emoji with its own delete handling.
                if (isDelBtn) {
                    KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                    ek_bar.getEtChat().onKeyDown(KeyEvent.KEYCODE_DEL, event);
                } else {
                    // Blank grid cells pass null and do nothing.
                    if (o == null) {
                        return;
                    }
                    String content = null;
                    if (o instanceof EmojiBean) {
                        content = ((EmojiBean) o).emoji;
                    }
                    // The emoji text goes in at the cursor; EmojiFilter then turns it into an
                    // image span as the text changes.
                    int index = ek_bar.getEtChat().getSelectionStart();
                    Editable editable = ek_bar.getEtChat().getText();
                    editable.insert(index, content);
                }
            }
        };
        // 表情盘 适配器监听
        final EmoticonDisplayListener emoticonDisplayListener = new EmoticonDisplayListener() {
            @Override
            public void onBindView(int position, ViewGroup viewGroup, EmoticonsAdapter.ViewHolder viewHolder, Object object, final boolean isDelBtn) {
                // Cells beyond the emoji list come in as null and are left unbound, except the
                // delete cell, which gets the delete icon.
                final EmojiBean emojiBean = (EmojiBean) object;
                if (emojiBean == null && !isDelBtn) {
                    return;
                }
                viewHolder.ly_root.setBackgroundResource(R.drawable.bg_emoticon);
                if (isDelBtn) {
                    viewHolder.iv_emoticon.setImageResource(R.drawable.wode_delete);
                } else viewHolder.iv_emoticon.setImageResource(emojiBean.icon);
                // Every cell click goes back into the same click listener with actionType 0,
                // carrying this cell's bean and delete flag.
                viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        emoticonClickListener.onEmoticonClick(emojiBean, 0, isDelBtn);
                    }
                });
            }
        };
        // 单个表情盘 设置适配器
        PageViewInstantiateListener<EmoticonPageEntity> pageViewInstantiateListener = new PageViewInstantiateListener<EmoticonPageEntity>() {
            @Override
            public View instantiateItem(ViewGroup viewGroup, int position, EmoticonPageEntity pageEntity) {
                // Each page view is built once and stored on its page entity; later calls for the
                // same page return the stored view.
                if (pageEntity.getRootView() == null) {
                    EmoticonPageView pageView = new EmoticonPageView(viewGroup.getContext());
                    // The builder below sets rows to 7, so each emoji page is a grid 7 columns
                    // wide and 3 lines high, with the delete button in the last cell.
                    pageView.setNumColumns(pageEntity.getRow());
                    pageEntity.setRootView(pageView);
                    try {
                        // A failure while building the adapter is only printed; the page view is
                        // returned without an adapter.
                        EmoticonsAdapter adapter = new EmoticonsAdapter<EmojiBean>(viewGroup.getContext(), pageEntity, null);
                        adapter.setOnDisPlayListener(emoticonDisplayListener);
                        pageView.getEmoticonsGridView().setAdapter(adapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return pageEntity.getRootView();
            }
        };
        // 表情盘 配置数据
        EmoticonPageSetEntity xhsPageSetEntity = new EmoticonPageSetEntity.Builder()
                //设置行数 列数

                .setLine(3)
                .setRow(7)
                //设置所有表情Emoji集合
                .setEmoticonList(emojiArray)
                //单个表情盘设置适配器监听
                .setIPageViewInstantiateItem(pageViewInstantiateListener)
                //删除按钮显示在最后
                .setShowDelBtn(EmoticonPageEntity.DelBtnStatus.LAST)
                //设置底部按钮图标
                .setIconUri(R.drawable.logo)
                .build();

        // 创建indicator adpter数据源
        PageSetAdapter pageSetAdapter = new PageSetAdapter();
        // 添加表情盘
        pageSetAdapter.add(xhsPageSetEntity);
        // The indicator adapter holds the single emoji page set built above.
        ek_bar.setAdapter(pageSetAdapter);
        // 加号按钮
        SimpleUserDefAppsGridView addView = new SimpleUserDefAppsGridView(this);
        // Plus panel offering album and camera; this activity implements its ISelectPic callback
        // through select().
        ek_bar.addFuncView(addView);
        // 输入框添加过滤器
        ek_bar.getEtChat().addEmoticonFilter(new EmojiFilter());
    }

    /**
     * 检查录音权限
     */
    private void checkRecordPermission() {
        // DENIED and DENIED_APP_OP are both treated as no permission; any other result counts as
        // granted.
        int permission = PermissionChecker.checkSelfPermission(this, "android.permission.RECORD_AUDIO");
        if (permission == PermissionChecker.PERMISSION_DENIED || permission == PermissionChecker.PERMISSION_DENIED_APP_OP) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_permisson_checker, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(this).setView(view);
            final AlertDialog dialog = builder.create();
            view.findViewById(R.id.check_cancle).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            TextView textView = (TextView) view.findViewById(R.id.check_content);
            textView.setText("请在设置-应用-宠易家-权限中开启录音权限，以正常使用语音消息功能！");
            view.findViewById(R.id.check_set).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the system list of application settings; on return, onActivityResult
                    // with REQUEST_RECORD checks the permission again and updates hasRecord.
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_SETTINGS);
                    startActivityForResult(intent, REQUEST_RECORD);
                    dialog.dismiss();
                }
            });
            // The dialog is created fresh on each call, so this check is true the first time;
            // tapping outside does not close it.
            if (!dialog.isShowing()) {
                dialog.show();
                dialog.setCanceledOnTouchOutside(false);
            }
            // Lets the next press on the voice button run the check again, since the permission is
            // still missing.
            checkingNow = false;
        } else hasRecord = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the chat screen as open and publishes which peer is in view; onPause clears both,
        // setting the peer to an empty string.
        MyApp.getInstance().setConnectServiceActivityIsOpen(true);
        IMUtils.currentUserId = userId;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyApp.getInstance().setConnectServiceActivityIsOpen(false);
        IMUtils.currentUserId = "";
    }

    /**
     * 初始化控件
     */
    private void initView() {
        voiceLevels = findViewById(R.id.connect_voice_levels);
        levelTwo = findViewById(R.id.voice_level_two);
        levelThree = findViewById(R.id.voice_level_three);
        levelFour = findViewById(R.id.voice_level_four);
        levelFive = findViewById(R.id.voice_level_five);
        levelSix = findViewById(R.id.voice_level_six);
        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
        tv_back = (TextView) findViewById(R.id.connect_back);
        tv_name = (TextView) findViewById(R.id.connect_name);

        tv_name.setText(storeName);
        // vContent and et_content refer to the same input box that the keyboard bar owns.
        vContent = ek_bar.getEtChat();
        et_content = ek_bar.getEtChat();
        tv_send = ek_bar.getBtnSend();
        // Presses on the voice button are handled by onTouch, which records while the button is
        // held.
        ek_bar.getBtnVoice().setOnTouchListener(this);
        ek_bar.setOnMaxParentHeightChangeListener(this);
        ek_bar.addOnFuncKeyBoardListener(this);
        iv_shop = (ImageView) findViewById(R.id.connect_shop);
        // Without a storeId there is no shop page to open, so the shop icon is hidden.
        if (storeId == -1) {
            iv_shop.setVisibility(View.GONE);
        }
        lsv_content = (ListView) findViewById(R.id.lsv_content);
        // 避免表情盘过大挡住，消息列表
        lsv_content.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // When the user starts dragging the message list, the keyboard bar resets,
                    // collapsing an open emoji panel so it does not cover the messages.
                    case SCROLL_STATE_TOUCH_SCROLL:
                        ek_bar.reset();
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // The adapter gets the shared toChatList plus handler, whose what == 1 case with
        // READERPICTURE opens an image viewer.
        chatAdapter = new ChatAdapter(ConnectServiceActivity.this, toChatList,
                lsv_content, handler);
        // The paging header is added only when this peer has cached history; otherwise the list
        // starts empty.
        if (mACache.getAsObject(userId) != null) {
            IMHistoryListBean listBean = (IMHistoryListBean) mACache.getAsObject(userId);
            imHistoryList.clear();
            imHistoryListOfOld.clear();
            imHistoryList.addAll(listBean.getImHistoryBeans());
            imHistoryListOfOld.addAll(imHistoryList);
            // Paging example: with 23 cached entries, numPage = ceil(2.3) = 3, remainingPages = 3
            // and historyCursor = 23.
            historyCursor = imHistoryListOfOld.size();
            numPage = (int) Math.ceil(imHistoryListOfOld.size() / 10.0);
            remainingPages = numPage;
            View vHead = View.inflate(this, R.layout.layout_load_more, null);
            tv_loadMore = (TextView) vHead.findViewById(R.id.tv_loadMore);
            tv_loadMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // toChatList holds the history rows first and this session's rows after them,
                    // so the sublist from the history size onward keeps the session rows to put
                    // back after the new page.
                    toChatingList = new ArrayList<>(toChatList.subList(toChatListOfHistory.size(), toChatList.size()));
                    // clickCount and remainingPages change together, so clickCount is greater than
                    // numPage exactly when no page is left; an empty cached list gives numPage 0
                    // and shows "no more" on the first click.
                    if (clickCount > numPage) {
                        ToastUtils.disPlayShortCenter(ConnectServiceActivity.this, "没有更多了");
                    } else {
                        int eachOfMax = 10;
                        if (remainingPages >= 1) {
                            if (remainingPages == numPage) {
                                // The first page takes the leftover that is not a full ten; with
                                // 23 entries it is 23 - 2*10 = 3 (indices 22 to 20), and later
                                // pages take 10 (19 to 10, then 9 to 0).
                                eachOfMax = imHistoryListOfOld.size() - (numPage - 1) * 10;
                            } else {
                                eachOfMax = 10;
                            }
                        }
                        // Walks from newest to oldest below the cursor, so toChatListOfHistory
                        // stays ordered newest first across all pages.
                        for (int i = historyCursor - 1; i >= historyCursor - eachOfMax; i--) {
                            IMHistoryBean imHistory = imHistoryListOfOld.get(i);
                            ChatBean chat = new ChatBean();
                            // Flag 0 marks an entry the user sent and any other value one that was
                            // received; within each, an image URL wins over a voice file name, and
                            // text is the fallback.
                            if (imHistory.getFlag() == 0) {//自己发送的消息
                                if (imHistory.getImgUrl() != null) {//发送的图片
                                    ChatToImgBean toImgBean = new ChatToImgBean();
                                    toImgBean.setHeadImg(imHistory.getHeadUrl());
                                    toImgBean.setContentImg(imHistory.getImgUrl());
                                    chat.setToImg(toImgBean);
                                    chat.setChatWhat("img");
                                    chat.setChatWhere("to");
                                } else if (imHistory.getFileName() != null) {//语音消息；
                                    ChatToVoiceBean toVoiceBean = new ChatToVoiceBean();
                                    toVoiceBean.setHeadImg(imHistory.getHeadUrl());
                                    toVoiceBean.setFileName(imHistory.getFileName());
                                    chat.setToVoice(toVoiceBean);
                                    chat.setChatWhere("to");
                                    chat.setChatWhat("voice");
                                } else {//一般文字消息
                                    ChatToTextBean toTextBean = new ChatToTextBean();
                                    toTextBean.setContentText(imHistory.getText());
                                    toTextBean.setHeadImg(imHistory.getHeadUrl());
                                    chat.setToText(toTextBean);
                                    chat.setChatWhat("text");
                                    chat.setChatWhere("to");
                                }
                            } else {//接收的消息
                                if (imHistory.getImgUrl() != null) {//接收图片
                                    ChatFromImgBean fromImgBean = new ChatFromImgBean();
                                    fromImgBean.setHeadImg(imHistory.getHeadUrl());
                                    fromImgBean.setContentImg(imHistory.getImgUrl());
                                    chat.setFromImg(fromImgBean);
                                    chat.setChatWhat("img");
                                    chat.setChatWhere("from");
                                } else if (imHistory.getFileName() != null) {//语音消息；
                                    ChatFromVoiceBean fromVoiceBean = new ChatFromVoiceBean();
                                    fromVoiceBean.setHeadImg(imHistory.getHeadUrl());
                                    fromVoiceBean.setfileName(imHistory.getFileName());
                                    chat.setFromVoice(fromVoiceBean);
                                    chat.setChatWhat("voice");
                                    chat.setChatWhere("from");
                                } else {//一般文字消息
                                    ChatFromTextBean fromTextBean = new ChatFromTextBean();
                                    fromTextBean.setContentText(imHistory.getText());
                                    fromTextBean.setHeadImg(imHistory.getHeadUrl());
                                    chat.setFromText(fromTextBean);
                                    chat.setChatWhat("text");
                                    chat.setChatWhere("from");
                                }
                            }
                            toChatListOfHistory.add(chat);
                        }
                        // This local list hides the static field of the same name; it is built as
                        // all history oldest first, followed by the session rows.
                        List<ChatBean> toChatList = new ArrayList<>();
                        for (int i = toChatListOfHistory.size() - 1; i >= 0; i--) {
                            toChatList.add(toChatListOfHistory.get(i));
                        }//倒置过来
                        for (int i = 0; i < toChatingList.size(); i++) {
                            toChatList.add(toChatingList.get(i));
                        }
                        // The static list is cleared and refilled in place, because the adapter
                        // holds a reference to that same object.
                        ConnectServiceActivity.toChatList.clear();
                        ConnectServiceActivity.toChatList.addAll(toChatList);
                        chatAdapter.notifyDataSetChanged();
                        // Scrolling to the size of the page just loaded keeps the view near the
                        // point where the older messages end.
                        lsv_content.smoothScrollToPosition(eachOfMax);
                        clickCount++;
                        remainingPages--;
                        historyCursor -= eachOfMax;
                    }
                }
            });
            // The header is added before setAdapter at the end of this method, and the click below
            // loads the newest page right away.
            lsv_content.addHeaderView(vHead);
            tv_loadMore.performClick();
        }
        // Set after the optional header so the ListView wraps the adapter with that header.
        lsv_content.setAdapter(chatAdapter);
        lsv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                closeInput();
            }
        });
        // Any touch on the list hides the soft keyboard; returning false lets the list still
        // scroll.
        lsv_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                closeInput();
                return false;
            }
        });
        tv_back.setOnClickListener(this);
        tv_send.setOnClickListener(this);
        iv_shop.setOnClickListener(this);
        et_content.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_parent:
                // 隐藏软键盘
                closeInput();

                break;
            case R.id.connect_back:
                // -1 is RESULT_OK; the caller gets back the peer ID of the conversation that was
                // open.
                setResult(-1, new Intent().putExtra("userId", userId));
                this.finish();
                break;
            case R.id.connect_shop:
                closeInput();
                startActivity(new Intent(this, ShopInforActivity.class).putExtra("storeId", storeId));
                break;
            case R.id.btn_send:
                String sendMessage = et_content.getText().toString();
                // Only a completely empty input is rejected; text made only of spaces is sent.
                if (sendMessage.equals("")) {
                    ToastUtils.disPlayShortCenter(this, "内容不能为空");
                    return;
                }
                String headUrl;
                // Here the head URL counts as absolute if it contains "http" anywhere, while
                // onCreate requires it to start with "http".
                if (MyApp.getInstance().getHeadPic().contains("http"))
                    headUrl = MyApp.getInstance().getHeadPic();
                else
                    headUrl = Config.URL + MyApp.getInstance().getHeadPic();
                //1、发送持久化消息
                IMChattingHelper.getInstance();
                // The message carries the sender profile as one string,
                // "headUrl;nickname;userId;storeId"; the image and voice sends build the same
                // string.
                IMChattingHelper.sendMessage(this, toAccountID, sendMessage, null,
                        null, headUrl + ";" + MyApp.getInstance().getNickname() + ";" + MyApp.getInstance().getUserId_2()
                                + ";" + storeId);
                //2、本地添加会话记录
                IMUtils.getInstance().getFromPersonInfo(toAccountID, storeName, storeHeadUrl, "" + storeId, sendMessage,0L);
                et_content.setText("");
                ChatBean chatBean = new ChatBean();
                ChatToTextBean chatToTextBean = new ChatToTextBean();
                chatToTextBean.setHeadImg(headUrl);
                chatToTextBean.setContentText(sendMessage);
                chatBean.setToText(chatToTextBean);
                chatBean.setChatWhere("to");
                chatBean.setChatWhat("text");
                // The row is added without notifying the adapter; sendMessageSuccess refreshes the
                // list, scrolls and clears the input.
                toChatList.add(chatBean);
                // Reloading the cached history before appending keeps entries stored since the
                // screen opened, such as received messages; the whole list is then written back
                // under userId.
                if (mACache.getAsObject(userId) != null) {
                    IMHistoryListBean listBean = (IMHistoryListBean) mACache.getAsObject(userId);
                    imHistoryList.clear();
                    imHistoryList.addAll(listBean.getImHistoryBeans());
                }
                IMHistoryListBean imHistoryListBean = new IMHistoryListBean();
                ChatBean bean = toChatList.get(toChatList.size() - 1);
                IMHistoryBean imHistoryBean = new IMHistoryBean();
                imHistoryBean.setCreateTime(System.currentTimeMillis());
                // Flag 0 means sent by the user, which is how the paging code in initView tells
                // sides apart.
                imHistoryBean.setFlag(0);
                imHistoryBean.setHeadUrl(headUrl);
                imHistoryBean.setText(sendMessage);
                imHistoryList.add(imHistoryBean);
                imHistoryListBean.setImHistoryBeans(imHistoryList);
                mACache.put(userId, imHistoryListBean);
                break;

        }
    }

    /**
     * Static entry point for incoming messages. It vibrates, then adds the message to the list and
     * the cached history; a voice message is added only after its audio has downloaded.
     */
    public static void receiveMessage(final ChatBean chatBean) {
        startVibrtor();
        try {
            if (chatBean.getChatWhat().equals("voice")) {
                // Downloads go into a fixed folder under external storage, which is created if it
                // is missing.
                java.io.File file = new java.io.File(Environment.getExternalStorageDirectory()
                        .getPath() + "/ChongYiJia");//创建语音目录；
                if (!file.exists()) {
                    file.mkdirs();
                }
                // The local name is the MD5 hex of the current time in milliseconds followed by
                // ".amr", so the stored file itself has no extension.
                java.io.File voiceFile = new java.io.File(file, MD5.md5(System.currentTimeMillis
                        () + ".amr"));//创建语音文件；
                if (!voiceFile.exists()) {
                    try {
                        voiceFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Until the download finishes, the voice bean's file name holds the remote URL; on
                // success it is replaced with the local path.
                RequestParams params = new RequestParams(chatBean.getFromVoice().getfileName());
                params.setSaveFilePath(voiceFile.getAbsolutePath());
                x.http().get(params, new Callback.CommonCallback<java.io.File>() {
                    @Override
                    public void onSuccess(java.io.File result) {
                        chatBean.getFromVoice().setfileName(result.getAbsolutePath());
                        toChatList.add(chatBean);
                        chatAdapter.notifyDataSetChanged();
                        if (mACache.getAsObject(userId) != null) {
                            IMHistoryListBean listBean = (IMHistoryListBean) mACache.getAsObject(userId);
                            imHistoryList.clear();
                            imHistoryList.addAll(listBean.getImHistoryBeans());
                        }
                        IMHistoryListBean imHistoryListBean = new IMHistoryListBean();
                        ChatBean bean = toChatList.get(toChatList.size() - 1);
                        IMHistoryBean imHistoryBean = new IMHistoryBean();
                        imHistoryBean.setCreateTime(System.currentTimeMillis());
                        imHistoryBean.setFlag(1);
                        imHistoryBean.setFileName(chatBean.getFromVoice().getfileName());
                        imHistoryBean.setHeadUrl(chatBean.getFromVoice().getHeadImg());
                        imHistoryList.add(imHistoryBean);
                        imHistoryListBean.setImHistoryBeans(imHistoryList);
                        mACache.put(userId, imHistoryListBean);
                        lsv_content.smoothScrollToPosition(lsv_content.getCount() - 1);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // On a failed download the file name becomes "error", and the message is
                        // neither shown nor saved.
                        chatBean.getFromVoice().setfileName("error");
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                    }

                    @Override
                    public void onFinished() {
                    }
                });
            } else {
                // Every non-voice bean is treated as text; a bean with no text part throws inside
                // this try, after it has already been added to the list, and the exception is only
                // logged.
                toChatList.add(chatBean);
                chatAdapter.notifyDataSetChanged();
                if (mACache.getAsObject(userId) != null) {
                    IMHistoryListBean listBean = (IMHistoryListBean) mACache.getAsObject(userId);
                    imHistoryList.clear();
                    imHistoryList.addAll(listBean.getImHistoryBeans());
                }
                IMHistoryListBean imHistoryListBean = new IMHistoryListBean();
                ChatBean bean = toChatList.get(toChatList.size() - 1);
                IMHistoryBean imHistoryBean = new IMHistoryBean();
                imHistoryBean.setCreateTime(System.currentTimeMillis());
                imHistoryBean.setFlag(1);
                // Received text stores flag 1 with the sender's head and text, so it reloads as a
                // "from" text row.
                imHistoryBean.setHeadUrl(bean.getFromText().getHeadImg());
                imHistoryBean.setText(bean.getFromText().getContentText());
                imHistoryList.add(imHistoryBean);
                imHistoryListBean.setImHistoryBeans(imHistoryList);
                mACache.put(userId, imHistoryListBean);
                lsv_content.smoothScrollToPosition(lsv_content.getCount() - 1);
            }
        } catch (Exception e) {
            Log.e("chen", "receiveMessage: " + e.getMessage());
        }
    }

    /**
     * 开启震动
     */
    private static void startVibrtor() {
        // Uses the static context from the latest onCreate and vibrates for 200 ms.
        Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    /**
     * Called after a text message is sent, to show the row added in onClick, scroll to it and
     * clear the input.
     */
    public static void sendMessageSuccess() {

        chatAdapter.notifyDataSetChanged();
        lsv_content.smoothScrollToPosition(lsv_content.getCount() - 1);
        et_content.setText("");

    }

    /**
     * Static entry point for received images: it vibrates, shows the row and saves an entry whose
     * image URL and head come from the bean.
     */
    public static void receiveMessageImg(final ChatBean chatBean) {
        startVibrtor();
        try {
            toChatList.add(chatBean);
            chatAdapter.notifyDataSetChanged();
            if (mACache.getAsObject(userId) != null) {
                IMHistoryListBean listBean = (IMHistoryListBean) mACache.getAsObject(userId);
                imHistoryList.clear();
                imHistoryList.addAll(listBean.getImHistoryBeans());
            }
            IMHistoryListBean imHistoryListBean = new IMHistoryListBean();
            ChatBean bean = toChatList.get(toChatList.size() - 1);
            IMHistoryBean imHistoryBean = new IMHistoryBean();
            imHistoryBean.setCreateTime(System.currentTimeMillis());
            // Received images are stored with flag 1 and their image URL, so on reload they page
            // in as "from" image rows.
            imHistoryBean.setFlag(1);
            imHistoryBean.setHeadUrl(bean.getFromImg().getHeadImg());
            imHistoryBean.setImgUrl(bean.getFromImg().getContentImg());
            imHistoryList.add(imHistoryBean);
            imHistoryListBean.setImHistoryBeans(imHistoryList);
            mACache.put(userId, imHistoryListBean);
            lsv_content.smoothScrollToPosition(lsv_content.getCount() - 1);
        } catch (Exception e) {
            Log.e("chen", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Passes upload progress to the adapter and scrolls to the newest row so the progress stays
     * visible.
     */
    public static void upLoading(int totalByte, int progressByte, int progress) {
        chatAdapter.upLoadingPercent(totalByte, progressByte, progress);
        chatAdapter.notifyDataSetChanged();
        lsv_content.smoothScrollToPosition(lsv_content.getCount() - 1);
    }

    /**
     * Tells the adapter the upload is done and refreshes it, scrolling to the newest row.
     */
    public static void upLoadSuccess() {
        chatAdapter.upLoadSuccess(true);
        chatAdapter.notifyDataSetChanged();
        lsv_content.smoothScrollToPosition(lsv_content.getCount() - 1);
    }

    private void showImg(String imagePath) {
        BitmapFactory.Options option = new BitmapFactory.Options();
        // 压缩图片宽和高以及大小
        option.inSampleSize = 2;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, option);
        // The compressed copy is named after the current time in milliseconds, in the same folder
        // used for voice files.
        fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
        file = new java.io.File(Environment.getExternalStorageDirectory().getPath() + "/ChongYiJia",
                fileName);
        try {
            // If saving throws, the error is only printed, and the path is still passed on for
            // sending.
            FileUtil2.saveBitmap(bitmap, file, this);
        } catch (IOException e) {
            e.printStackTrace();
        }
        sendImgHandler(file.getPath(), imagePath);
}

    /**
     * 发送图片并添加会话记录
     * @param path 压缩后的图片路径
     * @param imagePath 相册中的原图路径
     */
    public void sendImgHandler(String path, String imagePath) {

        String headUrl;
        if (MyApp.getInstance().getHeadPic().contains("http"))
            headUrl = MyApp.getInstance().getHeadPic();
        else
            headUrl = Config.URL + MyApp.getInstance().getHeadPic();
        IMChattingHelper.getInstance();
        // The name sent with the image comes from a new timestamp, separate from the one in the
        // saved file's name.
        IMChattingHelper.sendMessageImg(this, toAccountID, headUrl + ";" + MyApp.getInstance().getNickname()
                + ";" + MyApp.getInstance().getUserId_2() + ";" + storeId, System.currentTimeMillis() + ".jpg",
                "jpg", path);

        //2 本地添加会话记录
        IMUtils.getInstance().getFromPersonInfo(toAccountID, storeName, storeHeadUrl, "" + storeId, "图片",0L);
        ChatBean chatBean = new ChatBean();
        ChatToImgBean chatToImgBean = new ChatToImgBean();
        chatToImgBean.setHeadImg(headUrl);
        chatToImgBean.setContentImg(path);
        // Marks this row as a new outgoing image, unlike rows rebuilt from history, which are
        // created without this flag.
        chatToImgBean.setIsNew(true);
        chatBean.setToImg(chatToImgBean);
        chatBean.setChatWhere("to");
        chatBean.setChatWhat("img");
        toChatList.add(chatBean);
            // Same reload, append and store-back pattern as for text; the cached entry keeps the
            // local compressed path as its image URL.
            if (mACache.getAsObject(userId) != null) {
                IMHistoryListBean listBean = (IMHistoryListBean) mACache.getAsObject(userId);
                imHistoryList.clear();
                imHistoryList.addAll(listBean.getImHistoryBeans());
            }
            IMHistoryListBean imHistoryListBean = new IMHistoryListBean();
            ChatBean bean = toChatList.get(toChatList.size() - 1);
            IMHistoryBean imHistoryBean = new IMHistoryBean();
            imHistoryBean.setCreateTime(System.currentTimeMillis());
            imHistoryBean.setFlag(0);
            imHistoryBean.setHeadUrl(headUrl);
            imHistoryBean.setImgUrl(path);
            imHistoryList.add(imHistoryBean);
            imHistoryListBean.setImHistoryBeans(imHistoryList);
            mACache.put(userId, imHistoryListBean);
}

    @Override
    protected void onStop() {
        super.onStop();
        // When the screen stops, this peer's entry in the cached conversation list is no longer
        // marked new; the list is written back each time a matching entry is found.
        if (mACache.getAsObject("personInfosBean") != null) {
            personInfosBean = (PersonInfoBean) mACache.getAsObject("personInfosBean");
            for (int i = 0; i < personInfosBean.getPersonInfos().size(); i++) {
                if (personInfosBean.getPersonInfos().get(i).getUserId().equals(userId)) {
                    personInfosBean.getPersonInfos().get(i).setIsNew(false);
                    mACache.put("personInfosBean", personInfosBean);
                }
            }
        }
    }


    private int numPage = 0;//所有历史的页数；
    private int clickCount = 1;//当前点击的次数；是否大于numPage就没有更多了。
    private int remainingPages = 0;//还未加载的页数
    private int historyCursor = 0;//尚未加载的历史记录条数，每次加载后递减

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            int result = msg.what;
            switch (result) {
                // what == -1 carries an error string in obj; exactly two SocketTimeoutException
                // texts show "timeout", and any other error shows "server error" while the network
                // is up.
                case -1:
                    cancelLD();//消除进度条；
                    String res_error = (String) msg.obj;
                    if (NetWorkUtils.isNetworkConnect(ConnectServiceActivity.this)) {// 网络已连接
                        if (res_error.equals("java.net.SocketTimeoutException: timeout") || res_error.equals
                                ("java.net.SocketTimeoutException")) {
                            ToastUtils.disPlayShort(ConnectServiceActivity.this, "连接超时");
                        } else {
                            ToastUtils.disPlayShort(ConnectServiceActivity.this, "服务器异常");
                        }
                    } else {
                        ToastUtils.disPlayShort(ConnectServiceActivity.this, "请检查网络连接");
                    }
                    break;
                // what == 1 carries a URL string; with arg1 READERPICTURE it opens the full-screen
                // image viewer.
                case 1:
                    String res = (String) msg.obj;
                    switch (msg.arg1) {
                        case READERPICTURE:
                            Intent i = new Intent(ConnectServiceActivity.this, DialogShowImageActivity.class);
                            i.putExtra("imageUrl", res);
                            startActivity(i);
                            break;
                    }
                    break;

                // Requests 16 and 17 come from select(); album results come back under
                // IMAGE_PICKER, and camera results, launched with the "TAKE" extra, under
                // REQUEST_CODE_SELECT.
                case 16://相册
                    ImagePick.pickFromAlbum();
                    Intent intentPic = new Intent(ConnectServiceActivity.this, ImageGridActivity.class);
                    startActivityForResult(intentPic, IMAGE_PICKER);
                    break;

                case 17://摄像
                    ImagePick.pickFromCamera();
                    Intent intent = new Intent(ConnectServiceActivity.this, ImageGridActivity.class);
                    intent.putExtra("TAKE", true);
                    startActivityForResult(intent, REQUEST_CODE_SELECT);
                    break;
            }
        }
    };

    /**
     * 显示进度
     *
     * @param msg 进度显示描述
     */
    @Override
    protected void showLD(String msg) {
        // No progress dialog is shown once the activity is finishing, since its window is going
        // away.
        if (!isFinishing()) {
            progress = CustomProgress.show(this, msg, true, null);
        }
    }

    /**
     * 取消进度
     */
    @Override
    protected void cancelLD() {
        // Only a dialog that was actually shown can be dismissed; before any showLD call there is
        // none.
        if (progress != null) {
            progress.dismiss();
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Sets or clears just the translucent status bar flag and leaves the other window flags
        // unchanged.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }


    @Override
    public void closeInput() {//关闭键盘
        // peekDecorView does not create the decor view, so it can return null before the window is
        // set up; then there is nothing to hide.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While the record permission is missing, the first event of a press shows the permission
        // dialog and is consumed, and no recording starts.
        if (!hasRecord && !checkingNow) {
            checkingNow = true;
            checkRecordPermission();
            return true;
        }
        double touchY = 0;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops the parent from taking over the gesture, so the button keeps getting MOVE
                // and UP while held.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                cancleMessage = false;
                touchY = event.getY();
                voiceLevels.setVisibility(View.VISIBLE);
                // A new voice message is created on each press, addressed to the peer and carrying
                // the sender profile string.
                message = ECMessage.createECMessage(ECMessage.Type.VOICE);
                message.setTo(userId);
                message.setUserData(headUrl + ";" + MyApp.getInstance().getNickname() + ";" + MyApp.getInstance()
                        .getUserId_2() + ";" + storeId);
                //1、创建录音目录；amr文件
                File file = new File(Environment.getExternalStorageDirectory()
                        .getPath() + "/ChongYiJia");//创建语音目录；
                if (!file.exists()) {
                    file.mkdirs();
                }
                java.io.File voiceFile = new java.io.File(file, MD5.md5(System
                        .currentTimeMillis() + ".amr"));//创建语音文件；
                String voiceFileName = voiceFile.getAbsolutePath();
                try {
                    voiceFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The user data is overwritten with the local recording path; sendVoiceMessage
                // reads the path back and then restores the profile string.
                message.setUserData(voiceFileName);
                // The body points at the new empty file with a length of 0; the recording then
                // fills the file.
                messageBody = new ECVoiceMessageBody(voiceFile, 0);
                message.setBody(messageBody);
                manager = ECDevice.getECChatManager();
                manager.startVoiceRecording(messageBody, new ECChatManager.OnRecordTimeoutListener() {
                    @Override
                    public void onRecordingTimeOut(long duration) {
                        // When the SDK's recording time limit is reached, the message is sent
                        // without waiting for ACTION_UP.
                        sendVoiceMessage(manager, message);
                    }

                    @Override
                    public void onRecordingAmplitude(double amplitude) {
                        // Each threshold shows one more bar; an amplitude of 65, for example,
                        // shows levels two to four and hides five and six.
                        if (amplitude > 20.0) {
                            levelTwo.setVisibility(View.VISIBLE);
                        } else levelTwo.setVisibility(View.GONE);
                        if (amplitude > 40.0) {
                            levelThree.setVisibility(View.VISIBLE);
                        } else levelThree.setVisibility(View.GONE);
                        if (amplitude > 60.0) {
                            levelFour.setVisibility(View.VISIBLE);
                        } else levelFour.setVisibility(View.GONE);
                        if (amplitude > 75.0) {
                            levelFive.setVisibility(View.VISIBLE);
                        } else levelFive.setVisibility(View.GONE);
                        if (amplitude > 90.0) {
                            levelSix.setVisibility(View.VISIBLE);
                        } else levelSix.setVisibility(View.GONE);
                    }
                });
                break;

            case MotionEvent.ACTION_MOVE:
                double moveY = event.getY();
                if ((touchY - moveY) > 200 && !cancleMessage) {
                    // The flag makes the cancel branch run at most once per press, and it keeps
                    // ACTION_UP from sending afterwards.
                    cancleMessage = true;
                    manager.cancelSendMessage(message);
                    manager.stopVoiceRecording(null);
                    ToastUtils.disPlayShort(this, "取消发送语音消息");
                    voiceLevels.setVisibility(View.GONE);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A message that was not cancelled is sent only once the SDK reports the recording
                // complete.
                if (!cancleMessage) {
                    manager.stopVoiceRecording(new ECChatManager.OnStopVoiceRecordingListener() {
                        @Override
                        public void onRecordingComplete() {
                            sendVoiceMessage(manager, message);
                        }
                    });
                }
                break;
            // A cancelled gesture stops recording without sending and hides the level overlay.
            case MotionEvent.ACTION_CANCEL:
                manager.stopVoiceRecording(null);
                voiceLevels.setVisibility(View.GONE);
                cancleMessage = true;
                break;
        }
        // Every event is consumed so the voice button gets the whole press sequence.
        return true;
    }

    public void sendVoiceMessage(ECChatManager manager, ECMessage message) {
        voiceLevels.setVisibility(View.GONE);
        // The local path stored in the user data during recording is read first, and then the user
        // data is set back to the profile string before sending.
        String voiceFileName = message.getUserData();
        message.setUserData(headUrl + ";" + MyApp.getInstance().getNickname() + ";" + MyApp.getInstance().getUserId_2
                () + ";" + storeId);
        // Updates the conversation entry with a fixed "voice message" preview, then sends through
        // the helper.
        IMUtils.getInstance().getFromPersonInfo(toAccountID, storeName, storeHeadUrl, "" + storeId, "语音消息",0L);
        IMChattingHelper.sendVoiceMessage(ConnectServiceActivity.this, manager, message);
        ChatToVoiceBean chatToVoiceBean = new ChatToVoiceBean();
        chatToVoiceBean.setFileName(voiceFileName);
        chatToVoiceBean.setHeadImg(headUrl);
        ChatBean chatBean = new ChatBean();
        chatBean.setToVoice(chatToVoiceBean);
        chatBean.setChatWhat("voice");
        chatBean.setChatWhere("to");
        // The outgoing voice row and its history entry both point at the local recording path,
        // saved with flag 0.
        toChatList.add(chatBean);
        if (mACache.getAsObject(userId) != null) {
            IMHistoryListBean listBean = (IMHistoryListBean) mACache.getAsObject(userId);
            imHistoryList.clear();
            imHistoryList.addAll(listBean.getImHistoryBeans());
        }
        IMHistoryListBean imHistoryListBean = new IMHistoryListBean();
        IMHistoryBean imHistoryBean = new IMHistoryBean();
        imHistoryBean.setCreateTime(System.currentTimeMillis());
        imHistoryBean.setFlag(0);
        imHistoryBean.setHeadUrl(headUrl);
        imHistoryBean.setFileName(voiceFileName);
        imHistoryList.add(imHistoryBean);
        imHistoryListBean.setImHistoryBeans(imHistoryList);
        mACache.put(userId, imHistoryListBean);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs after the settings screen opened from the permission dialog, and updates hasRecord
        // from the current permission state.
        if (requestCode == REQUEST_RECORD) {
            int permission = PermissionChecker.checkSelfPermission(this, "android.permission.RECORD_AUDIO");
            if (permission == PermissionChecker.PERMISSION_DENIED || permission == PermissionChecker.PERMISSION_DENIED_APP_OP) {
                hasRecord = false;
            } else {
                hasRecord = true;
            }
        }
        // Both picker results hold a list under "extra_result_items", and only the first item is
        // sent; no returned data shows a "no data" toast.
        if (data != null && requestCode == REQUEST_CODE_SELECT) {
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
            String imagePath = images.get(0).path;
            showImg(imagePath);
        } else if (data == null && requestCode == REQUEST_CODE_SELECT) {
            Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
        }
        if (data != null && requestCode == IMAGE_PICKER) {
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
            String imagePath = images.get(0).path;
            showImg(imagePath);
        } else if (data == null && requestCode == IMAGE_PICKER) {
            Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onMaxParentHeightChange(int height) {
        // When the keyboard bar's height changes, the list jumps to its end so the newest messages
        // stay visible.
        scrollToBottom();
    }

    private void scrollToBottom() {
        // Posted to the list's queue so the jump runs after the layout that the height change
        // causes.
        lsv_content.post(new Runnable() {
            @Override
            public void run() {
                lsv_content.setSelection(lsv_content.getBottom());
            }
        });
    }

    @Override
    public void OnFuncPop(int height) {
        scrollToBottom();
    }

    @Override
    public void OnFuncClose() {
        scrollToBottom();
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String content = (String) msg.obj;
            // The status string from the online check is added to the store name inside full-width
            // parentheses.
            tv_name.setText(storeName + "（" + content + "）");
        }
    };

    @Override
    public void select(int position) {
        // Plus-panel position 0 opens the album and position 1 the camera; any other position is
        // ignored. Both go through handler as messages 16 and 17.
        switch (position) {
            case 0:
                handler.sendEmptyMessage(16);
                break;
            case 1:
                handler.sendEmptyMessage(17);
                break;
        }
    }
}
