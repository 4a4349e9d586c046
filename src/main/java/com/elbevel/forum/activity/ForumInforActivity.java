/*
 * Shows one forum post and its replies, paging the replies from the server twenty at a time and
 * letting the user keep only the post author's replies, favourite or share the post, write a reply
 * and open the post's pictures. onCreate calls loadData, whose answer reaches the handler as
 * message 1; setData then starts loadRever, and setReverData either builds a new ForumInforAdapter
 * or appends to the current one. A WebView handed in through setWeb renders the post's HTML and,
 * once the page finishes, hooks picture taps and collects picture URLs into pics. Fields offset,
 * revers, lou and canLoad carry the paging state, and setting adapter to null before loadRever is
 * how every caller asks for the next answer to be taken as a fresh first page.
 */
package com.elbevel.forum.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.Gson;
import com.elbevel.NewLoginActivity;
import com.elbevel.application.MyApp;
import com.elbevel.base.BaseActivity;
import com.elbevel.bean.ForumInfor;
import com.elbevel.bean.ForumRever;
import com.elbevel.bean.IsTure;
import com.elbevel.config.Config;
import com.elbevel.forum.adapter.ForumInforAdapter;
import com.elbevel.information.adapter.InformationCommentsAdapter;
import com.elbevel.myutil.TopLayoutManager;
import com.elbevel.pet.R;
import com.elbevel.shop.activity.DialogShowImageActivity;
import com.elbevel.userCenter.activity.AuthorActivity;
import com.fenlerio.logUtils.LogUtil;
import com.fenlerio.mytoast.ToastUtils;
import com.fenlerio.myxutils.MyXutilsCallBack;
import com.fenlerio.myxutils.XutilsBack;
import com.fenlerio.systemBarTintManager.SystemBarTintManager;
import com.fenlerio.utils.EmojiWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Serves as the click listener for its own buttons, and through InformationCommentsAdapter.INews
 * its setWeb method receives the WebView that shows the post body.
 */
public class ForumInforActivity extends BaseActivity implements View.OnClickListener,
        InformationCommentsAdapter.INews {

    private TextView back;
    private ImageButton louzhu, collection, share;
    private RecyclerView reverList;
    private ForumInfor forum;
    private IsTure isTure;
    private ForumInforAdapter adapter;
    private TopLayoutManager topManager;
    private EditText huitie;
    private String informationId;
    private boolean isLouzhu = false;
    private ImageView anim;
    /**
     * Created with no Looper argument, so it runs on the thread that builds the activity, the main
     * thread, and every case may touch views. msg.what picks the case: 1 carries the loaded
     * ForumInfor, 3 a ForumRever page, 4 the parent id of a reply to answer, 5 asks for the
     * replies again from the start, and 6 carries an Integer author id. Any exception, such as a
     * wrong type in msg.obj, is printed and dropped, so one bad message does not crash the app.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    case 1:
                        cancelLD();
                        forum = (ForumInfor) msg.obj;
                        // offset is set here to the number of replies the post answer brings, but
                        // setData, called next, sets it back to 0 before loading the first page.
                        offset = forum.getPostReplies().size();
                        setData(forum);
                        break;
                    case 3:
                        ForumRever reverData = (ForumRever) msg.obj;
                        setReverData(reverData);
                        break;
                    case 4:
                        ((MyApp)getApplication()).setHandler(handler);
                        Intent intent1 = new Intent(ForumInforActivity.this, ForumReverActivity.class);
                        // Concatenating with an empty string turns whatever the message carries
                        // into text; a null obj becomes the text "null", the same value the huitie
                        // button sends for a reply to the post itself.
                        intent1.putExtra("parentId", "" + msg.obj);
                        intent1.putExtra("postId", informationId);
                        startActivityForResult(intent1, 1000);
                        break;
                    case 5:
                        // Clearing adapter makes setReverData build a new adapter from the first
                        // page instead of appending to the old list.
                        offset = 0;
                        adapter = null;
                        loadRever();
                        break;
                    case 6:
                        Intent intent2 = new Intent(ForumInforActivity.this, AuthorActivity.class);
                        // msg.obj must be an Integer here; anything else throws
                        // ClassCastException, which the catch below swallows, and no screen opens.
                        intent2.putExtra("authorId", "" + ((Integer) msg.obj).intValue());
                        startActivity(intent2);
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private TextView commentsCount;
    private ImageView guanggao;
    private Callback.Cancelable cancelable;
    private List<ForumRever.RowsEntity> revers;
    private int lou = 1;
    private int firstItem = -1;
    private int lastItem = -1;
    private AlertDialog dialog;
    private int offset = 0;
    private Callback.Cancelable cancelableRever;
    private boolean isLoading = false;
    private boolean canLoad;

    /**
     * Applies one page of replies. A "fail" flag only shows the server's message and leaves every
     * paging field as it was. With adapter null the page is a first page: revers is emptied, a new
     * adapter gets the rows, and if a reply was just sent the list scrolls to position 1 after 300
     * ms. Otherwise the rows are appended and canLoad is set true again. Either way offset becomes
     * the number of rows held, so after a first page of 20 and a second of 20 the next request
     * asks for offset 40.
     */
    private void setReverData(ForumRever obj) {
        if ("fail".equals(obj.getFlag())) {
            Toast.makeText(this, obj.getMessage(), Toast.LENGTH_SHORT).show();
        } else {
            if (adapter == null) {
                revers.clear();
                adapter = new ForumInforAdapter(ForumInforActivity.this, obj.getRows(), forum, handler);
                reverList.setAdapter(adapter);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isSend) {
                            isSend = false;
                            smoothScrollToPosition(1);
                        }
                    }
                }, 300);
            } else {
                adapter.addList(obj.getRows());
                canLoad = true;
            }
            // revers mirrors every row shown, in order; the scroll listener compares its size with
            // the last visible position to decide when to fetch more.
            revers.addAll(obj.getRows());
            // The count label shows the server's total, not the number of rows loaded so far.
            commentsCount.setText("" + obj.getTotal());
            offset = revers.size();
            isLoading = false;
        }
    }

    private ImageView bCollection;
    private ImageView bShare;
    private ImageView comment;
    private Callback.Cancelable cancelableGg;
    private WebView webView;
    private EmojiWindow readEmojiWindow;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to this instance finishes the current screen and starts a fresh
        // one with that intent, so onCreate reads the new informationId and loads that post from
        // the beginning.
        finish();
        startActivity(intent);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 19 and above the status bar is made translucent and tinted with the main colour.
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.mainColor);
        }
        setContentView(R.layout.activity_forum_infor);
        if (getIntent().hasExtra("informationId")) {
            informationId = getIntent().getStringExtra("informationId").toString();
        }
        // pics must exist before any picture tap, because openImage reads its size; getImage later
        // replaces it with the post's picture URLs.
        pics = new ArrayList<>();
        init();
        // revers is created after init; the scroll listener that init registers reads it only once
        // a scroll happens.
        revers = new ArrayList<>();

        // -1 leaves the offset parameter out of the post request.
        loadData(-1);
        // The louzhu icon starts in its active state, matching lou = 1, which keeps every reply.
        louzhu.setImageResource(R.drawable.luntan_louzhu_act);
        ((MyApp) (getApplication())).setIsLouZhu(false);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to this screen reloads the post only for a signed-in user, so a login finished
        // elsewhere brings the favourite state and reloads the replies with the user name
        // attached.
        if (MyApp.getInstance().getUserId_2() != null) {
            loadData(-1);
        }
    }

    /**
     * Requests one page of replies starting at offset, adding the user name when signed in and the
     * author id when lou is 0. The answer is parsed in the overridden onSuccess and applied
     * directly with setReverData.
     */
    private void loadRever() {
        RequestParams params = new RequestParams(Config.FORUM_REVER_URL);
        params.addBodyParameter("postId", informationId);
        params.addBodyParameter("offset", "" + offset);
        // Page size of 20; offset counts the rows already held, so pages follow on without gaps.
        params.addBodyParameter("limit", "20");
        if (MyApp.getInstance().getUserId_2() != null) {
            params.addBodyParameter(Config.USERNAME, MyApp.getInstance().getUserId_2());
        }
        // only the original poster's replies
        if (lou == 0) {
            // authorId is filled in by setData from the loaded post; before that it is the empty
            // string.
            params.addBodyParameter("authorId", authorId);
        }
        // only the answer to the newest load is shown, at once: the reload on return and the one
        // after a reply may cross, and both would be taken as the first page
        final int load = ++reverLoads;
        // Worked case: loads numbered 3 and 4 are both in flight; if 3 answers after 4 was
        // started, 3 no longer equals reverLoads (4) and its rows are dropped.
        cancelableRever = x.http().post(params, new MyXutilsCallBack(new ForumRever(), handler, 3) {
            @Override
            public void onSuccess(String result) {
                if (load == reverLoads) {
                    setReverData(new Gson().fromJson(result, ForumRever.class));
                }
            }
        });
    }

    /**
     * Counts loadRever calls and is read only by its callback to recognise the latest request; it
     * starts at 0, so the first load is numbered 1.
     */
    private int reverLoads;

    /**
     * Requests the post itself behind a loading indicator; the answer arrives at the handler as
     * message 1, the code given to XutilsBack here, where cancelLD hides the indicator. The
     * parameter shadows the offset field: -1 leaves the offset out, and every call here passes -1.
     * The request is kept in cancelable so onStop can cancel it.
     */
    public void loadData(int offset) {
        RequestParams params = new RequestParams(Config.FORUM_INFOR_URL);
        params.addBodyParameter("postId", informationId);
        LogUtil.logWrite("chen", "loadData: " + informationId);
        if (MyApp.getInstance().getUserId_2() != null) {
            params.addBodyParameter(Config.USERNAME, MyApp.getInstance().getUserId_2());
        }
        if (offset > -1) {
            params.addBodyParameter("offset", "" + offset);
        }
        showLD("\u6b63\u5728\u52a0\u8f7d");
        cancelable = x.http().post(params, new XutilsBack(new ForumInfor(), handler, 1, null, this));
    }

    /**
     * @param forum
     */
    public void setData(ForumInfor forum) {
        // Fills in the header state from a loaded post; a null post changes nothing. Resetting
        // offset and adapter before loadRever makes the replies start again from the first page,
        // so a reload after onRestart replaces the list rather than extending it. The favourite
        // icons on the top bar and the bottom bar are both set from isIsCollection, and cangFlag
        // keeps that state for the favourite button.
        if (forum != null) {
            offset = 0;
            adapter = null;
            authorId = "" + forum.getPost().getAuthorId();
            loadRever();
            cangFlag = forum.isIsCollection();
            if (cangFlag) {
                collection.setImageResource(R.drawable.zixun_btn_star2);
                bCollection.setImageResource(R.drawable.zixun_icon_star);
            } else {
                collection.setImageResource(R.drawable.zixun_btn_star);
                bCollection.setImageResource(R.drawable.new_collection);
            }
        }
    }

    /**
     * True while the post is favourited for this user; it picks the remove or add request in
     * onClick and changes only on a server success, or on one particular failure message in the
     * add path.
     */
    private boolean cangFlag;

    // The post is another user's HTML: its page runs no script and is given no Java object. A
    // tapped picture is found by the WebView's own hit test and the post's pictures by their img
    // tags; JavascriptInterface and JsInterface are called from here.
    private void addImageClickListner() {
        // The listener is set again after each page load, replacing the previous one. Returning
        // false lets the WebView still receive every touch, so it keeps scrolling and zooming.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On ACTION_UP with an image hit, getExtra holds that image's URL, which becomes
                // the picture to open.
                WebView.HitTestResult result = ((WebView) v).getHitTestResult();
                if (event.getAction() == MotionEvent.ACTION_UP && result != null
                        && result.getType() == WebView.HitTestResult.IMAGE_TYPE) {
                    new JavascriptInterface(ForumInforActivity.this).openImage(result.getExtra());
                }
                return false;
            }
        });
    }

    /**
     * Scans the post's raw HTML, not the rendered page, for img tags with a quoted src; the
     * attribute must follow whitespace, and an unquoted src is not matched. Html.fromHtml decodes
     * entities, so src="a.jpg?x=1&amp;y=2" yields a.jpg?x=1&y=2. The list, possibly empty,
     * replaces pics through JsInterface, and openImage sends it on as the array extra.
     */
    private void getAllImage() {
        Matcher img = Pattern.compile("<img[^>]*\\ssrc=[\"']([^\"']*)").matcher(forum.getPost().getContent());
        List<String> array = new ArrayList<>();
        while (img.find()) {
            array.add(Html.fromHtml(img.group(1)).toString());
        }
        new JsInterface(this).getImage(array.toArray(new String[array.size()]));
    }

    /**
     * Downloads urlString into fileName unless that file already exists, in which case the file's
     * Uri is returned without touching the network. It blocks on the network, and its only caller,
     * DownloadImageTask, runs it off the main thread. A MalformedURLException or IOException is
     * printed and gives null. A Uri is also returned for a non-200 status, and then this call
     * writes no file.
     */
    public Uri getNetWorkBitmap(String urlString, String fileName) {
        try {
            File file = new File(fileName);
            if (file.exists()) {
                return Uri.fromFile(file);
            }
            URL imgUrl = new URL(urlString);
            HttpURLConnection urlConn = (HttpURLConnection) imgUrl.openConnection();
            urlConn.setRequestMethod("GET");
            // Only the connect has a 5 second limit; no read timeout is set here.
            urlConn.setConnectTimeout(5 * 1000);
            urlConn.setDoInput(true);
            urlConn.connect();

            try {
                if (urlConn.getResponseCode() == 200) {
                    InputStream is = urlConn.getInputStream();
                    FileOutputStream fos = null;
                    // fos is nulled after a successful close so the finally block does not close
                    // it twice; saved stays false if writing throws, and the partly written file
                    // is then deleted so a later call does not take it for a finished cache entry.
                    boolean saved = false;
                    try {
                        fos = new FileOutputStream(fileName);
                        // Copies in 1 KB chunks until read returns -1 at end of stream.
                        byte[] buffer = new byte[1024];
                        int len = 0;
                        while ((len = is.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                        }
                        fos.close();
                        fos = null;
                        saved = true;
                    } finally {
                        try {
                            is.close();
                        } catch (IOException ignored) {
                        }
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException ignored) {
                            }
                        }
                        if (!saved) {
                            file.delete();
                        }
                    }
                }
                return Uri.fromFile(file);
            } finally {
                // The connection is released whether the body was saved, skipped or failed.
                urlConn.disconnect();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void setWeb(WebView web) {
        this.webView = web;
        String htmlDate = "<link rel=\"stylesheet\" href=\"file:///android_asset/www/webstyle.css\" type=\"text/css\" />"+
                readEmojiWindow.getEditable(forum.getPost().getContent()).toString();
        // With a null base URL the page gets no site origin, so only absolute URLs in the post
        // resolve; the stylesheet link is absolute.
        webView.loadDataWithBaseURL(null,htmlDate,"text/html", "utf-8", null);
        webView.getSettings().setJavaScriptEnabled(false);
        webView.setWebChromeClient(new WebChromeClient());

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Returning the default lets the WebView load a tapped link itself, inside this
                // view.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // onPageFinished can fire more than once, for example after a link is followed;
                // each time the touch listener is reset and pics is rebuilt from the post's
                // content, not from the page now shown.
                addImageClickListner();
                getAllImage();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });

    }

    private void init() {
        // Emoji icons are read before any post text is shown, since setWeb renders the content
        // through readEmojiWindow.
        readEmojiWindow = new EmojiWindow(this);
        readEmojiWindow.readEmojiIcons();
        anim = (ImageView) findViewById(R.id.forum_infor_anim);
        anim.setVisibility(View.INVISIBLE);
        bCollection = (ImageView) findViewById(R.id.forum_bottom_collection);
        bShare = (ImageView) findViewById(R.id.forum_bottom_share);
        back = (TextView) findViewById(R.id.forum_infor_back);
        louzhu = (ImageButton) findViewById(R.id.forum_infor_louzhu);
        collection = (ImageButton) findViewById(R.id.forum_infor_collection);
        back.setOnClickListener(this);
        louzhu.setOnClickListener(this);
        collection.setOnClickListener(this);
        share = (ImageButton) findViewById(R.id.forum_infor_share);
        share.setOnClickListener(this);
        huitie = (EditText) findViewById(R.id.forum_infor_huitie);
        // Clicks on huitie go to onClick, which opens the reply screen or the login prompt.
        huitie.setOnClickListener(this);
        reverList = (RecyclerView) findViewById(R.id.forum_infor_lv);
        // TopLayoutManager serves both the scroll listener's visible-position checks and
        // smoothScrollToPosition.
        topManager = new TopLayoutManager(this);
        reverList.setLayoutManager(topManager);
        comment = (ImageView) findViewById(R.id.forum_info_comment);
        comment.setOnClickListener(this);
        commentsCount = (TextView) findViewById(R.id.forum_info_count);
        // set before the post is loaded (forum is still null here); it reads forum only on scrolls
            reverList.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // More replies are fetched when fewer than four rows lie past the last visible
                    // position: with 20 rows held and position 17 last visible, 20 < 21 starts a
                    // load, while at 16 it does not (20 < 20 is false). Nothing is fetched once
                    // offset equals the post's review amount. After the check canLoad is set true
                    // whenever offset differs from that amount, so the first scroll state change
                    // after the post loads is what first sets it.
                    if (revers.size() < topManager.findLastVisibleItemPosition()+4
                            && canLoad) {
                        if (offset == forum.getPost().getReviewAmount()) {
                            return;
                        }
                        canLoad = false;
                        loadRever();
                    }
                    if (offset == forum.getPost().getReviewAmount()) {
                        return;
                    } else {
                        canLoad = true;
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
    }

    /**
     * Set when a reply has just been sent; the next first page scrolls to position 1 and clears
     * it.
     */
    private boolean isSend = false;

    /**
     * Opens the ShareSDK one-key share panel for this post. Title, text and image come from the
     * loaded post, with empty or fixed fallback values while forum is still null; every link is
     * FORUM_SHARE followed by informationId. SSO is turned off during authorisation.
     */
    private void showShare() {
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();

        oks.setTitle(forum != null ? "" + forum.getPost().getTitle() : "");
        oks.setTitleUrl(Config.FORUM_SHARE + informationId);
        oks.setText(forum != null ? forum.getContentDesc() : "\u5ba0\u6613\u5bb6--\u60a8\u8eab\u8fb9\u7684\u5ba0\u7269\u4e13\u5bb6");
        oks.setImageUrl(forum != null ? forum.getPost().getTitlePicture() : "");
        oks.setUrl(Config.FORUM_SHARE + informationId);
        oks.setSite(Config.FORUM_SHARE + informationId);
        oks.setSiteUrl(Config.FORUM_SHARE + informationId);

        oks.show(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels the post request and the cancelableGg request when the screen leaves view.
        if (cancelable != null) {
            cancelable.cancel();
        }
        if (cancelableGg !=null){
            cancelableGg.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forum_infor_back:
                finish();
                break;
            case R.id.forum_infor_louzhu:
                // Toggles lou between 1 (every reply) and 0 (the author's replies only), swaps the
                // icon and reloads from offset 0 with adapter cleared, so the list is replaced by
                // the first page of the new view. The toast is centred on screen.
                if (lou == 0) {
                    adapter = null;
                    Toast toastCollection = Toast.makeText(getApplicationContext(), "\u53d6\u6d88\u53ea\u770b\u697c\u4e3b", Toast.LENGTH_SHORT);
                    toastCollection.setGravity(Gravity.CENTER, 0, 0);
                    toastCollection.show();
                    louzhu.setImageResource(R.drawable.luntan_louzhu_act);
                    offset = 0;
                    lou = 1;
                    loadRever();
                } else {
                    adapter = null;
                    Toast toastCollection = Toast.makeText(getApplicationContext(), "\u53ea\u770b\u697c\u4e3b", Toast.LENGTH_SHORT);
                    toastCollection.setGravity(Gravity.CENTER, 0, 0);
                    toastCollection.show();
                    louzhu.setImageResource(R.drawable.luntan_louzhu_dis);
                    offset = 0;
                    lou = 0;
                    loadRever();

                }
                break;
            case R.id.forum_infor_collection:
            case R.id.forum_bottom_collection:
                // Favouriting needs a signed-in user; otherwise a login prompt is shown. cangFlag
                // picks the request, remove when already favourited and add otherwise, and both
                // send the post id from forum, so the post must be loaded.
                if (MyApp.getInstance().getUserId_2() != null) {
                    if (cangFlag) {
                        RequestParams params = new RequestParams(Config.FORUM_REMOVE_COLLECTION_URL);
                        params.addBodyParameter("postId", "" + forum.getPost().getId());
                        params.addBodyParameter(Config.USERNAME, MyApp.getInstance().getUserId_2());

                        x.http().post(params, new Callback.CommonCallback<String>() {
                            @Override
                            public void onSuccess(String s) {
                                // On success the icons and cangFlag switch to not favourited; any
                                // other flag shows the server's message, and one particular
                                // message only resets the top-bar icon.
                                isTure = new Gson().fromJson(s, IsTure.class);
                                if ("success".equals(isTure.getFlag())) {
                                    ToastUtils.disPlayShortCenter(ForumInforActivity.this, "\u53d6\u6d88\u6536\u85cf");
                                    collection.setImageResource(R.drawable.zixun_btn_star);
                                    bCollection.setImageResource(R.drawable.new_collection);
                                    cangFlag = false;
                                } else {
                                    ToastUtils.disPlayShort(ForumInforActivity.this, isTure.getMessage());
                                    if (isTure.getMessage().equals("\u5df2\u6536\u85cf")) {
                                        collection.setImageResource(R.drawable.zixun_btn_star);
                                    }
                                }

                            }

                            // A network error leaves the icons and cangFlag as they were.
                            @Override
                            public void onError(Throwable throwable, boolean b) {

                            }

                            @Override
                            public void onCancelled(Callback.CancelledException e) {
                                LogUtil.logWrite("chen", "cancle");
                            }

                            @Override
                            public void onFinished() {

                            }
                        });

                    } else {
                        // The try catches failures while building or sending the add request, such
                        // as forum still being null, and prints them.
                        try {
                            RequestParams params = new RequestParams(Config.FORUM_INFOR_COLLECTION_URL);
                            params.addBodyParameter("postId", "" + forum.getPost().getId());
                            params.addBodyParameter(Config.USERNAME, MyApp.getInstance().getUserId_2());

                            x.http().post(params, new Callback.CommonCallback<String>() {
                                @Override
                                public void onSuccess(String s) {
                                    isTure = new Gson().fromJson(s, IsTure.class);
                                    // On success, or on the particular failure message checked
                                    // below, both icons and cangFlag switch to favourited.
                                    if ("success".equals(isTure.getFlag())) {
                                        ToastUtils.disPlayShortCenter(ForumInforActivity.this, "\u6536\u85cf\u6210\u529f");
                                        collection.setImageResource(R.drawable.zixun_btn_star2);
                                        bCollection.setImageResource(R.drawable.zixun_icon_star);
                                        cangFlag = true;
                                    } else {
                                        ToastUtils.disPlayShort(ForumInforActivity.this, isTure.getMessage());
                                        if (isTure.getMessage().equals("\u5df2\u6536\u85cf")) {
                                            collection.setImageResource(R.drawable.zixun_btn_star2);
                                            bCollection.setImageResource(R.drawable.zixun_icon_star);
                                            cangFlag = true;
                                        }
                                    }

                                }

                                @Override
                                public void onError(Throwable throwable, boolean b) {
                                    LogUtil.logWrite("chen", "error2");
                                }

                                @Override
                                public void onCancelled(Callback.CancelledException e) {
                                    LogUtil.logWrite("chen", "cancle2");
                                }

                                @Override
                                public void onFinished() {

                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                } else {
                    // The prompt uses a custom layout, and setView with zero spacing fills the
                    // dialog without the default padding. dialog is a field so the button's
                    // listener can dismiss it.
                    LinearLayout view = (LinearLayout) this.getLayoutInflater().inflate(R.layout.alertdialog_layout, null);
                    dialog = new AlertDialog.Builder(this).setView(view).create();
                    dialog.setView(view, 0, 0, 0, 0);
                    TextView text = (TextView) view.findViewById(R.id.alert_text);
                    text.setText("\u5c1a\u672a\u767b\u5f55\uff0c\u662f\u5426\u53bb\u767b\u5f55");
                    TextView button = (TextView) view.findViewById(R.id.alert_button);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            ForumInforActivity.this.startActivity(new Intent(ForumInforActivity.this, NewLoginActivity.class));
                        }
                    });
                    dialog.show();
                }
                break;
            case R.id.forum_infor_share:
            case R.id.forum_bottom_share:
                showShare();
                break;
            case R.id.forum_infor_huitie:
                // Replying needs a signed-in user; the same login prompt is shown otherwise.
                if (MyApp.getInstance().getUserId_2() == null) {
                    LinearLayout view = (LinearLayout) this.getLayoutInflater().inflate(R.layout.alertdialog_layout, null);
                    dialog = new AlertDialog.Builder(this).setView(view).create();
                    dialog.setView(view, 0, 0, 0, 0);
                    TextView text = (TextView) view.findViewById(R.id.alert_text);
                    text.setText("\u5c1a\u672a\u767b\u5f55\uff0c\u662f\u5426\u53bb\u767b\u5f55");
                    TextView button = (TextView) view.findViewById(R.id.alert_button);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ForumInforActivity.this.startActivity(new Intent(ForumInforActivity.this, NewLoginActivity.class));
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    // parentId is the text "null" for a reply to the post itself, and request code
                    // 1000 lets onActivityResult reload the replies once the reply screen returns
                    // RESULT_OK.
                    Intent intent = new Intent(this, ForumReverActivity.class);
                    intent.putExtra("parentId", "null");
                    intent.putExtra("postId", informationId);
                    startActivityForResult(intent, 1000);
                    ((MyApp)getApplication()).setHandler(handler);
                }
                break;
            case R.id.forum_info_comment:
                // The comment button jumps between the post at position 0 and the replies. Its
                // listener is removed until smoothScrollToPosition sets it again, which happens as
                // soon as the scroll starts, not when it ends. With no replies a toast is shown
                // instead.
                if (revers !=null&&revers.size()!=0) {
                    comment.setOnClickListener(null);
                    firstItem = topManager.findFirstVisibleItemPosition();
                    lastItem = topManager.findLastVisibleItemPosition();
                    // Both visible positions below 1 means only row 0 is showing. Example: first
                    // and last at 0 with preItem -1 scrolls to 1; with rows 5 to 9 visible,
                    // preItem becomes 5 and the list goes to 0, and the next tap returns to 5.
                    if (firstItem < 1 && lastItem < 1) {// at the top: jump to the replies
                        if (preItem < 1) {
                            smoothScrollToPosition(1);
                        } else {
                            smoothScrollToPosition(preItem);
                        }
                    } else {// in the replies: remember the position and go back to the top
                        preItem = firstItem;
                        smoothScrollToPosition(0);
                    }
                }else {
                    ToastUtils.disPlayShort(this,"\u5f53\u524d\u6682\u65e0\u8bc4\u8bba");
                }
                break;
        }
    }

    /**
     * First visible position saved before the last jump to the top; -1 until one is saved.
     */
    private int preItem = -1;

    /**
     * The post author's id as text, set by setData and sent by loadRever when lou is 0.
     */
    private String authorId = "";

    private int clickNum = 0;

    /**
     * Scrolls the reply list to the given position and re-enables the comment button.
     *
     * @param n target position
     */
    public void smoothScrollToPosition(int n) {
        // A new RecyclerView.State is made for each call because the layout manager's method takes
        // one; how the scroll runs is up to TopLayoutManager.
        RecyclerView.State state = new RecyclerView.State();
        topManager.smoothScrollToPosition(reverList, state, n);
        comment.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return for request 1000 reloads; isSend makes setReverData scroll to
        // the first reply once the new first page arrives, and clearing adapter and offset makes
        // that page replace the list.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1000) {
                isSend = true;
                adapter = null;
                offset = 0;
                loadRever();
            }
        }
    }

    public class JavascriptInterface {
        private Context context;

        public JavascriptInterface(Context context) {
            this.context = context;
        }

        @android.webkit.JavascriptInterface
        public void openImage(String img) {
            // The tapped URL goes under imageUrl and, when pics holds any, the post's whole list
            // goes as a String array under "array"; with pics empty only imageUrl is sent.
            Intent intent = new Intent(ForumInforActivity.this, DialogShowImageActivity.class);
            intent.putExtra("imageUrl", img);
            if (pics.size() > 0) {
                intent.putExtra("array", pics.toArray(new String[pics.size()]));
            }
            startActivity(intent);
        }

    }

    /**
     * URLs of the post's pictures in page order, replaced as a whole by JsInterface.getImage after
     * each page load.
     */
    private List<String> pics;
    /**
     * Html.ImageGetter backed by a file cache in the external storage root. The file name is the
     * source string's hashCode plus ".jpg", so a source whose hashCode is 123 maps to 123.jpg and
     * a negative hash keeps its minus sign. A cached file becomes a Drawable with bounds from (2,
     * 2) to twice its size: a 100 by 50 image gets (2, 2, 200, 100). A missing file starts a
     * background download and returns null for now; any exception also gives null.
     */
    final Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            Drawable drawable = null;
            try {
                String fileName = String.valueOf(source.hashCode()) + ".jpg";
                File file = new File(Environment.getExternalStorageDirectory(), fileName);
                String fileString = file.getAbsolutePath();
                if (new File(fileString).exists()) {
                    File bmFile = new File(fileString);
                    // If the file cannot be decoded, createFromPath gives null and drawable stays
                    // null.
                    if (Drawable.createFromPath(bmFile.getAbsolutePath()) != null) {
                        drawable = Drawable.createFromPath(bmFile.getAbsolutePath());
                        drawable.setBounds(2, 2, drawable.getIntrinsicWidth() * 2, drawable.getIntrinsicHeight() * 2);
                    }
                } else {// not cached yet: download it in the background
                    DownloadImageTask task = new DownloadImageTask();
                    task.execute(source, fileString);
                }


            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return drawable;
        }
    };


    /**
     * Runs getNetWorkBitmap off the main thread with params[0] as the URL and params[1] as the
     * target path. It returns true whatever the download did, and onPostExecute and
     * onProgressUpdate only call their parents.
     */
    class DownloadImageTask extends AsyncTask<String, Integer, Boolean> {  //<Params, Progress, Result>

        @Override
        protected Boolean doInBackground(String... params) {
            getNetWorkBitmap(params[0], params[1]);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

    }

    /**
     * Takes in the picture URLs that getAllImage finds in the post.
     */
    private class JsInterface {
        private Context context;

        public JsInterface(Context context) {
            this.context = context;
        }

        @android.webkit.JavascriptInterface
        public void getImage(String[] imgs) {
            // pics is always replaced by a new list, so a null or empty array leaves it empty and
            // openImage then sends no array.
            pics = new ArrayList<>();
            if (imgs != null && imgs.length > 0) {
                for (int i = 0; i < imgs.length; i++) {
                    pics.add(imgs[i]);
                }
            }
        }

    }
}
