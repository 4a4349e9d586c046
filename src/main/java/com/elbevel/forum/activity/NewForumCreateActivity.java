/*
 * Lets a user compose a forum post with a title, a body and an ordered list of image entries, each
 * of which can carry a caption, and then publish it or keep it as a draft. Each picked image is
 * decoded, Base64-encoded and uploaded, and the URL the server returns becomes a new entry in
 * parmseList, which drives the ListView. Every network call goes through postString, which posts
 * form fields and reports back to the main-thread handler with a numeric flag in arg1: 553 for an
 * upload, 560 for publishing, 561 for deleting a draft and 562 for saving one. The handler is also
 * given to ForumAdapter and NewImgCropPicker. Leaving with a non-empty title opens DialogActivity
 * under request code 10, and a result code of 10 saves the draft.
 */
package com.elbevel.forum.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.elbevel.NewLoginActivity;
import com.elbevel.application.MyApp;
import com.elbevel.base.BaseActivityBack;
import com.elbevel.base.CustomProgress;
import com.elbevel.base.NewImgCropPicker;
import com.elbevel.bean.ForumInfoDraft;
import com.elbevel.config.Config;
import com.elbevel.forum.adapter.ForumAdapter;
import com.elbevel.forum.result.ForumParseBean;
import com.elbevel.myutil.ImagePick;
import com.elbevel.myview.MyLinearLayout;
import com.elbevel.pet.R;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.fenlerio.fileUtils.FileUtil2;
import com.fenlerio.logUtils.LogUtil;
import com.fenlerio.mynetwork.NetWorkUtils;
import com.fenlerio.mytoast.ToastUtils;
import com.fenlerio.netUtils.RequestManager;
import com.fenlerio.systemBarTintManager.SystemBarTintManager;
import com.fenlerio.utils.PopwindowsUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewForumCreateActivity extends BaseActivityBack implements View.OnClickListener {
    private TextView cancel, send;
    private ImageView local, camera, biaoqing;
    private String path = Environment.getExternalStorageDirectory()
            .getAbsolutePath()
            + File.separator
            + System.currentTimeMillis()
            + ".jpg";
    private File file;
    private int no = -1;
    private ProgressDialog progressDialog;
    /**
     * Request code for the camera picker; onActivityResult matches it as the literal 100.
     */
    public final int REQUEST_CODE_SELECT = 100;
    private final int IMAGE_PICKER = 101;
    /**
     * SUCCESS and FAIL are the msg.what values postString sets; the request flag travels
     * separately in arg1.
     */
    public static final int SUCCESS = 1;
    public static final int FAIL = -1;
    private EditText title;
    private EditText content;
    private String headerPath;
    private ForumAdapter adapter;
    private View rl_pta_parent;
    private BDLocation location;
    private NewImgCropPicker newimgCropPicker;
    private Dialog progress;
    private LinearLayout content_for_emoticons;
    private ListView lv_create_list;
    /**
     * Ordered image entries, each holding an uploaded image URL and its caption. A message's index
     * refers to a position in this list, and the entry at position 0 supplies titlePicture and the
     * draft summary.
     */
    private List<ForumParseBean> parmseList = new ArrayList<ForumParseBean>();
    private PopwindowsUtils popUtils;
    private View sv_view;
    /**
     * District from the stored location; it is sent as cityName only when the intent gave no city.
     */
    private String palce = "";
    private String classId;
    private String cityName;
    /**
     * Draft id from the intent. When present, saving sends it so the server updates that draft
     * instead of adding a new one, and a successful publish deletes it.
     */
    private String id;
    private AlertDialog dialog;
    /**
     * JSON form of a ForumInfoDraft passed in when an existing draft is reopened; setDate restores
     * the screen from it.
     */
    private String contentInfoDraft;
    private StringBuffer webContent;
    private ScrollView mScroll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of steps matters: init must find the views before setDate fills them from the
        // draft, and popUtils must exist before setDate hands it to the adapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_create1);
        // A translucent status bar with a tint view behind it is applied only from API 19 on;
        // older versions keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            // 使用颜色资源
            tintManager.setStatusBarTintResource(R.color.mainColor);

        }
        cityName = getIntent().getStringExtra("city");
        getAddress();
        classId = getIntent().getStringExtra("classId");
        id = getIntent().getStringExtra("id");
        contentInfoDraft = getIntent().getStringExtra("contentInfo");
        popUtils = new PopwindowsUtils(this);

        init();
        setDate();


    }

    /**
     * Rebuilds the editor from contentInfoDraft. An empty or null string leaves a blank form and
     * keeps the list hidden.
     */
    private void setDate() {
        if (!TextUtils.isEmpty(contentInfoDraft)){
            ForumInfoDraft draft = new ForumInfoDraft();
            // The throwaway instance only supplies the target class for Gson; draft1 is the parsed
            // draft.
            ForumInfoDraft draft1 = new Gson().fromJson(contentInfoDraft, draft.getClass());
            lv_create_list.setVisibility(View.VISIBLE);
            // Each saved entry is copied into a new ForumParseBean, so parmseList holds beans of
            // the type the adapter and sendPost work with.
            for (int i = 0; i < draft1.getList().size(); i++) {
                ForumParseBean bean = new ForumParseBean();
                bean.setImgUrl(draft1.getList().get(i).getImgUrl());
                bean.setContent(draft1.getList().get(i).getContent());
                parmseList.add(bean);
            }
            adapter = new ForumAdapter(NewForumCreateActivity.this, parmseList, handler, popUtils);
            lv_create_list.setAdapter(adapter);
            setHeight();
            title.setText(draft1.getTitle());
            content.setText(draft1.getContent());
        }
    }

    private void getAddress() {
        location = MyApp.getInstance().getMyLocation();
        palce = location.getDistrict();
    }

    private void init() {
        rl_pta_parent = findViewById(R.id.rl_pta_parent);
        // The crop picker receives the same handler, so any result it posts goes through the same
        // message switch.
        newimgCropPicker = new NewImgCropPicker(NewForumCreateActivity.this, rl_pta_parent, handler, null);

        View default_v = findViewById(R.id.forum_create_default);
        default_v.setOnClickListener(this);
        sv_view = findViewById(R.id.sv_view);
        sv_view.setOnClickListener(this);
        cancel = (TextView) findViewById(R.id.forum_create_back);
        cancel.setOnClickListener(this);
        send = (TextView) findViewById(R.id.forum_create_send);
        send.setOnClickListener(this);
        local = (ImageView) findViewById(R.id.forum_create_picture);
        local.setOnClickListener(this);
        camera = (ImageView) findViewById(R.id.forum_create_camera);
        camera.setOnClickListener(this);
        content_for_emoticons = (LinearLayout) findViewById(R.id.content_for_emoticons);
        biaoqing = (ImageView) findViewById(R.id.forum_create_biaoqing);
        biaoqing.setOnClickListener(this);
        title = (EditText) findViewById(R.id.create_forum_ed_title);
        title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a length of exactly 30 shows the warning, for example when the 30th
                // character is typed. The watcher does not trim the text, so this code never
                // shortens it.
                if (title.length() == 30) {
                    ToastUtils.disPlayShort(NewForumCreateActivity.this, "抱歉，标题不能超过30字！");
                }
            }
        });
        MyLinearLayout myLinear = (MyLinearLayout) findViewById(R.id.creat_mylinear);
        title.requestFocus();
        content = (EditText) findViewById(R.id.create_forum_ed_content);
        mScroll = (ScrollView) findViewById(R.id.create_scroll);
        myLinear.setEditeText(content);
        myLinear.setParentScrollview(mScroll);
        lv_create_list = (ListView) findViewById(R.id.lv_create_list);
        // While the body has focus the emoji popup targets it. When focus leaves, the text is
        // replaced with its plain String copy, which drops any spans that were attached to it.
        content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    popUtils.setEditText(content);
                } else {
                    String text = content.getText().toString();
                    content.setText(text);

                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both the back control here and the hardware back key in onKeyDown ask about a draft only
        // when the title is non-empty; with an empty title the screen closes even if there is body
        // text or there are images.
        switch (v.getId()) {
            case R.id.forum_create_back:
                if (TextUtils.isEmpty(title.getText().toString())) {
                    finish();
                } else {
                    startActivityForResult(new Intent(NewForumCreateActivity.this, DialogActivity.class).putExtra("content", "尚未发送,是否保存到草稿箱"), 10);
                }
                break;
            case R.id.forum_create_send:
                // Publishing needs a non-empty title and a non-empty user id; with no id it falls
                // through to checkLogin.
                if (!TextUtils.isEmpty(title.getText().toString())) {
                    if (!TextUtils.isEmpty(MyApp.getInstance().getUserId_2())) {
                        sendPost();
                        // The listener is detached right after a send with a network connection so
                        // a second tap cannot post twice. It is reattached on FAIL, on a fail flag
                        // and when the create response cannot be parsed.
                        if (NetWorkUtils.isNetworkConnect(NewForumCreateActivity.this)) {
                            send.setOnClickListener(null);
                        }
                    } else {
                        checkLogin();
                    }
                } else {
                    Toast.makeText(NewForumCreateActivity.this, "标题不能为空", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.forum_create_default:
            // The default area and the album button both open the multi-select picker under
            // IMAGE_PICKER, and every image chosen there is uploaded separately.
            case R.id.forum_create_picture:
                ImagePick.pickFromAlbumMulti();
                Intent intentPic = new Intent(this, ImageGridActivity.class);
                startActivityForResult(intentPic, IMAGE_PICKER);
                break;
            case R.id.forum_create_camera:
                // The camera path opens the same grid activity with the TAKE flag under request
                // code 100, and only the first returned item is used.
                ImagePick.pickFromCamera();
                Intent intent = new Intent(NewForumCreateActivity.this, ImageGridActivity.class);
                intent.putExtra("TAKE", true);
                startActivityForResult(intent, REQUEST_CODE_SELECT);
                break;
            case R.id.forum_create_biaoqing:
                // The emoji popup writes into the body field that popUtils received on focus, so
                // it is offered only while the body is focused.
                if (content.hasFocus()) {
                    popUtils.dispaly(biaoqing);
                } else {
                    ToastUtils.disPlayShort(NewForumCreateActivity.this, "请在帖子正文中添加表情！");
                }
                break;
            case R.id.sv_view:
                closeInput();
                break;
        }
    }

    /**
     * Sizes the list to the total height of its rows so the surrounding scroll view shows every
     * entry without a nested scroll. Each row is built through the adapter and measured with
     * unspecified specs (0, 0); for example, rows of 200, 180 and 220 px give a height of 600.
     * Dividers are not added, and an empty list gets a height of 0. It must run after each new
     * adapter is set.
     */
    public void setHeight() {
        int listViewHeight = 0;
        int adaptCount = parmseList.size();
        for (int i = 0; i < adaptCount; i++) {
            View temp = adapter.getView(i, null, lv_create_list);
            temp.measure(0, 0);
            listViewHeight = listViewHeight + temp.getMeasuredHeight();
        }
        ViewGroup.LayoutParams layoutParams = lv_create_list.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = listViewHeight;
        lv_create_list.setLayoutParams(layoutParams);
    }

    /**
     * Created on the UI thread, so every Volley result is handled on the main thread, where the
     * list and views can be touched.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    String res = (String) msg.obj;
                    switch (msg.arg1) {
                        // Image upload reply. On success the URL is made absolute when it does not
                        // start with http; for example "/up/a.jpg" becomes Config.URL +
                        // "/up/a.jpg". The entry is added with an empty caption. The adapter is
                        // rebuilt and resized even after a fail flag.
                        case 553:
                            cancelLD();
                            try {
                                lv_create_list.setVisibility(View.VISIBLE);
                                JSONObject json = new JSONObject(res);
                                if (json.getString("flag").equals("success")) {
                                    ForumParseBean parseBean = new ForumParseBean();
                                    parseBean.setImgUrl(json.getString("url").startsWith("http") ? json.getString("url") : Config.URL + json.getString("url"));
                                    parseBean.setContent("");
                                    parmseList.add(parseBean);
                                } else if (json.getString("flag").equals("fail")) {
                                    ToastUtils.disPlayShortCenter(NewForumCreateActivity.this, "" + json.getString("message"));
                                }
                                adapter = new ForumAdapter(NewForumCreateActivity.this, parmseList, handler, popUtils);
                                lv_create_list.setAdapter(adapter);
                                setHeight();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        case 10:
                            // Integer.parseInt yields an int, so this calls remove by index rather
                            // than remove by object; a payload of "2" removes the third entry.
                            parmseList.remove(Integer.parseInt(res));
                            adapter = new ForumAdapter(NewForumCreateActivity.this, parmseList, handler, popUtils);
                            lv_create_list.setAdapter(adapter);
                            setHeight();
                            break;
                        case 11:
                            // Stores the caption for the entry at index arg2 without rebuilding
                            // the adapter, so the row being edited keeps its view.
                            parmseList.get(msg.arg2).setContent(res);
                            break;
                        // Publish reply. On success the draft is deleted if there is one, result
                        // code 10 is set for the caller and the screen closes. A fail flag or an
                        // unparseable reply reattaches the send listener so the user can try
                        // again.
                        case 560:
                            cancelLD();
                            try {
                                JSONObject object = new JSONObject(res);
                                if (object.getString("flag").equals("success")) {
                                    cacelTie();
                                    ToastUtils.disPlayShortCenterWithImage(NewForumCreateActivity.this, "发帖成功", true);
                                    setResult(10);
                                    finish();
                                } else if (object.getString("flag").equals("fail")) {
                                    send.setOnClickListener(NewForumCreateActivity.this);
                                    ToastUtils.disPlayShortCenter(NewForumCreateActivity.this, "" + object.getString("message"));
                                }
                            } catch (JSONException e) {
                                send.setOnClickListener(NewForumCreateActivity.this);
                                e.printStackTrace();
                            }
                            break;
                        // Draft-delete reply. It only closes the screen on success, and the
                        // publish path has already called finish by then.
                        case 561:
                            try {
                                JSONObject object = new JSONObject(res);
                                if (object.getString("flag").equals("success")) {
                                    finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        // Draft-save reply. The screen closes only on success; otherwise the
                        // server message is shown and editing can continue.
                        case 562:
                            try {
                                JSONObject object = new JSONObject(res);
                                if (object.getString("flag").equals("success")) {
                                    ToastUtils.disPlayShortCenterWithImage(NewForumCreateActivity.this, "已成功加入草稿箱", true);
                                    finish();
                                } else {
                                    ToastUtils.disPlayShortCenterWithImage(NewForumCreateActivity.this, object.getString("message"), false);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                    break;
                // Error messages carry no arg1 flag, so every failed request reattaches the send
                // listener and clears the loading dialog, including failed uploads and draft
                // saves.
                case FAIL:
                    cancelLD();
                    send.setOnClickListener(NewForumCreateActivity.this);
                    String res_error = (String) msg.obj;
                    LogUtil.logWrite("chen", res_error);
                    if (NetWorkUtils.isNetworkConnect(NewForumCreateActivity.this)) {
                        // Only these two exact error strings and the library's timeout error count
                        // as a timeout. Any other error with a network present gets the general
                        // posting-failure message.
                        if (res_error.equals("java.net.SocketTimeoutException: timeout") || res_error.equals("java.net.SocketTimeoutException") || res_error.startsWith(TimeoutError.class.getName())) {
                            ToastUtils.disPlayShort(NewForumCreateActivity.this, "连接超时");
                        } else {
                            ToastUtils.disPlayShort(NewForumCreateActivity.this, "发帖失败,请检查是否输入表情或者特殊格式的文字");
                        }
                    } else {
                        ToastUtils.disPlayShort(NewForumCreateActivity.this, "请检查网络连接");
                    }
                    break;
            }
        }
    };
    /**
     * Saves the current screen as a draft. The title, body and every entry are serialized as
     * contentInfo JSON, which setDate can later read back. The summary field comes from the first
     * entry: "[图片]" when it has an image URL, otherwise its caption. When there are no entries,
     * the body text is used instead.
     */
    private void addOrUpdateDraft(){
        cancelLD();
        String titleDraft ="";
        if (TextUtils.isEmpty(title.getText().toString())){
            titleDraft= "";
        }else {
            titleDraft = title.getText().toString();
        }
        ForumInfoDraft draft = new ForumInfoDraft();
        draft.setTitle(titleDraft);
        if (content.getText().toString()!=null){
            draft.setContent(content.getText().toString());
        }else {
            draft.setContent("");
        }
        for (int i = 0; i < parmseList.size(); i++) {
            ForumInfoDraft.DraftInfo draftInfo = new ForumInfoDraft.DraftInfo();
            draftInfo.setImgUrl(parmseList.get(i).getImgUrl());
            draftInfo.setContent(parmseList.get(i).getContent());
            draft.getList().add(draftInfo);
        }

        Gson gson = new Gson();
        String json = gson.toJson(draft);

        String contentInfo = json;
        String contentDraft;
        if (parmseList.size() >0){
            if (!parmseList.get(0).getImgUrl().equals("")){
                contentDraft = "[图片]";
            }else {
                contentDraft = parmseList.get(0).getContent();
            }
        }else {
            contentDraft = content.getText().toString();
        }
        Map<String,String> map = new HashMap<String,String>();
        map.put("title",titleDraft);
        map.put("userId", MyApp.getInstance().getUserId_2());
        map.put("content",contentDraft);
        map.put("contentInfo",contentInfo);
        // The first entry's image becomes the draft's cover picture; with no entries an empty
        // string is sent.
        map.put("titlePicture",parmseList.size() >=1?parmseList.get(0).getImgUrl():"");
        if (!TextUtils.isEmpty(id)){
            map.put("id",id);
        }
        // classId and cityName are always sent, as empty strings when absent, unlike sendPost,
        // which leaves out an empty classId.
        map.put("classId",TextUtils.isEmpty(classId)?"":classId);
        map.put("cityName",TextUtils.isEmpty(cityName)?"":cityName);
        postString(Config.DRAFT_SAVE,map,handler,562);

    }


    /**
     * 删除草稿箱中的草稿
     */
    private void cacelTie() {
        // Only a post opened from a draft has an id, so a fresh post sends no delete request.
        if (!TextUtils.isEmpty(id)){
            Map<String,String> params = new HashMap<String,String>();
            params.put("ids",id);
            postString(Config.DRAFT_DELETE,params,handler,561);
        }

    }

    /**
     * Builds the post body as HTML: each entry becomes an HTML-escaped img tag followed by <br>,
     * plus its escaped caption and <br> when the caption is non-empty, and then the escaped body
     * text with a trailing space. For example, one entry with URL u and caption hi, and body ok,
     * gives <body><img … src="u"/><br>hi<br>ok </body>.
     */
    private void sendPost() {
        webContent = new StringBuffer();
        //拼装字符串
        webContent.append("<body>");
        for (int i = 0; i < parmseList.size(); i++) {
            webContent.append("<img style=\"margin-bottom:6px;margin-top:6px; max-width:100%\" src=\"" + TextUtils.htmlEncode(String.valueOf(parmseList.get(i).getImgUrl())) + "\"/>" + "<br>");
            // This local String shadows the EditText field only inside the loop; the check after
            // the loop reads the field again.
            String content = parmseList.get(i).getContent();
            if (!TextUtils.isEmpty(content)){
                webContent.append(TextUtils.htmlEncode(content)+"<br>");
            }

        }
        if (!TextUtils.isEmpty(content.getText().toString())){
            webContent.append(TextUtils.htmlEncode(content.getText().toString())+" ");
        }

        webContent.append("</body>");
        Map<String, String> params = new HashMap<String, String>();
        params.put("title", title.getText().toString());

        params.put(Config.USERNAME, MyApp.getInstance().getUserId_2());
        params.put("content", webContent + "");
        if (!TextUtils.isEmpty(classId)){
            params.put("classId", classId);
        }

        // Uses the city from the intent when given, otherwise the district read from the stored
        // location.
        if (!TextUtils.isEmpty(cityName)) {
            params.put("cityName", cityName);
        } else {
            params.put("cityName", palce);
        }
        params.put("titlePicture", parmseList.size() > 0 ? parmseList.get(0).getImgUrl() : "");
        postString(Config.CREATE_TIE_URL, params, handler, 560);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                // The camera result uses only the first returned item; a null intent, for example
                // when the picker is cancelled, just shows a toast.
                if (data != null) {
                    ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                    showImg(images.get(0).path);
                } else {
                    Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
                }
                break;
            case IMAGE_PICKER:
                if (data != null && 101 == requestCode) {
                    ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                    // Each selected image is decoded and uploaded in turn. Replies append entries
                    // in the order they arrive, and each new upload replaces the loading dialog.
                    for (ImageItem img : images) {
                        showImg(img.path);
                    }
                } else {
                    Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
                }

                break;
            // Reply from the save-to-draft prompt: result code 10 saves the draft, and any other
            // result, cancelling included, closes the screen without saving.
            case 10:
                if (resultCode==10){
                    addOrUpdateDraft();
                }else {
                    finish();
                }

                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Only the first back-key event is handled, so a held key does not open several prompts.
        // Every other key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (TextUtils.isEmpty(title.getText().toString())) {
                finish();
            } else {
                startActivityForResult(new Intent(NewForumCreateActivity.this, DialogActivity.class).putExtra("content", "尚未发送,是否保存到草稿箱"), 10);
            }
            ret = true;
        }
        else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * Decodes the file at full size and Base64-encodes it into headerPath, which is overwritten
     * for each image. Running out of memory while decoding shows a toast and skips the upload, and
     * an empty encoding skips it as well.
     */
    private void showImg(String imagePath)

    {

        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(imagePath);
            headerPath = FileUtil2.Bitmap2StrByBase64(bitmap);
        } catch (OutOfMemoryError e) {
            ToastUtils.disPlayShortCenter(NewForumCreateActivity.this, "图片上传失败,请重试!");
            return;
        }

        if (!TextUtils.isEmpty(headerPath)) {
            upImage(headerPath);
        } else {
            ToastUtils.disPlayShort(NewForumCreateActivity.this, "上传图片失败！请检查图片再上传");
        }

    }

    /**
     * Shows a blocking loading dialog, which the 553 reply or any failure dismisses.
     */
    private void upImage(final String imageStr) {
        showLD("图片上传中，请稍等...");
        Map<String, String> params = new HashMap<String, String>();
        params.put("image", imageStr);
        params.put("userId", MyApp.getInstance().getUserId_2());
        postString(Config.UPLOADPICTURESBASE, params, handler, 553);
    }

    @Override
    protected void showLD(String msg) {

        // Skipped while finishing so no dialog is attached to a closing window. Any earlier dialog
        // is dismissed first so only one is referenced in progress.
        if (!this.isFinishing()) {
            cancelLD();
            progress = CustomProgress.show(this, msg, true, null);
        }
    }

    @Override
    protected void cancelLD() {
        // Dismisses the current dialog but keeps the reference, so calling it again just dismisses
        // the same dialog.
        if (progress != null) {
            progress.dismiss();
        }
    }

    /**
     * 隐藏输入法
     */
    @Override
    public void closeInput() {
        // Uses the decor view's window token, so the keyboard is hidden whichever field has focus;
        // before the decor exists nothing happens.
        View viewFocus = this.getWindow().peekDecorView();
        if (viewFocus != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(viewFocus.getWindowToken(), 0);
        }
    }

    @Override
    @TargetApi(19)
    protected void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // Sets or clears only the translucent-status bit and leaves the other window flags as they
        // are.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Requests added under this activity are cancelled when it stops while finishing, so a post or
     * upload still in flight keeps its callback when the app only goes to the background.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (isFinishing()) {
            RequestManager.cancelAll(NewForumCreateActivity.this);
        }
    }

    @Override
    protected void postString(String url, final Map<String, String> params, final Handler handler, final int flag) {
        // Without a connection only a toast is shown, no request is made and no message reaches
        // the handler.
        if (!NetWorkUtils.isNetworkConnect(this)) {
            ToastUtils.disPlayShort(this, "请检查网络连接");
        } else {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The reply text travels in obj and the caller's flag in arg1, which
                            // is what the handler's inner switch selects on.
                            Message msg = handler.obtainMessage();
                            msg.what = SUCCESS;
                            msg.arg1 = flag;
                            msg.obj = response;
                            handler.sendMessage(msg);

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Message msg = handler.obtainMessage();
                    msg.what = FAIL;
                    // The error's toString text is what the FAIL branch compares against to
                    // recognise a timeout.
                    msg.obj = error.toString();
                    if (null != handler) {
                        handler.sendMessage(msg);
                    }

                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // Volley reads the caller's map as the form body, so fields added to it before
                    // the request is sent are included.
                    return params;
                }
            };
            // A 50 s timeout with one retry and a multiplier of 1.0. Volley grows the timeout by
            // itself times the multiplier, so the retry waits 100 s and one request can take about
            // 150 s before FAIL.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(50 * 1000, 1, 1.0f));
            // The activity is the request tag, which onStop uses to cancel these requests.
            RequestManager.addRequest(stringRequest, this);

        }

    }

    @Override
    protected void checkLogin() {
        // The prompt appears only when the id is null; its button closes the dialog and opens the
        // login screen.
        if (MyApp.getInstance().getUserId_2() == null) {
            LinearLayout view1 = (LinearLayout) getLayoutInflater().inflate(R.layout.alertdialog_layout, null);
            dialog = new AlertDialog.Builder(this).setView(view1).create();
            dialog.setView(view1, 0, 0, 0, 0);
            TextView contentText = (TextView) view1.findViewById(R.id.alert_text);
            contentText.setText("尚未登录，是否去登录");
            TextView button = (TextView) view1.findViewById(R.id.alert_button);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    startActivity(new Intent(NewForumCreateActivity.this, NewLoginActivity.class));
                }
            });
            dialog.show();

        }
    }
}
