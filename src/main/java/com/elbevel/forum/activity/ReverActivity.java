/*
 * Lists the comments on one item whose id comes from the "id" extra, and lets a logged-in user
 * post a new comment from a bottom popup. loadData shows a loading indicator and posts to the list
 * URL; the xUtils callback is given the handler with code 1, which hides the indicator and fills
 * or empties the list in getData. Handler code 2, given to the adapter with the handler, opens an
 * author page. Sending goes through rever, which checks login, then popWindows, whose send button
 * posts the text, blocks repeats via oldcontent and reloads the list on success. onStop cancels
 * both tracked requests.
 */
package com.elbevel.forum.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.elbevel.NewLoginActivity;
import com.elbevel.adapter.ReverAdapter;
import com.elbevel.application.MyApp;
import com.elbevel.base.BaseActivity;
import com.elbevel.bean.IsTure;
import com.elbevel.bean.ReverList;
import com.elbevel.config.Config;
import com.elbevel.pet.R;
import com.elbevel.userCenter.activity.AuthorActivity;
import com.fenlerio.logUtils.LogUtil;
import com.fenlerio.myxutils.XutilsBack;

import org.xutils.common.Callback;
import org.xutils.common.Callback.Cancelable;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ReverActivity extends BaseActivity {
    private ListView  listView;
    private Cancelable cancelable;//请求xutils3
    private Cancelable cancelableRever;//请求xutils3
    private ReverList reverList;//用来保存获取的数据
    private ReverAdapter adapter;//用来给listView设置适配器
    private String informationId;//帖子id
    private LinearLayout linearLayoutNull;//无评论数据时显示
    private EditText button;//用来点击出现popwindow的button
    private EditText editTextRever;//从popwindow中获取的编辑框
    private String content="";//用来保存要回复的内容
    /**
     * Holds the last text sent; the send handler compares against it to drop repeats and clears it
     * on failure.
     */
    private String oldcontent="";//用来保存要回复的内容
    private TextView back;//用来返回上一个页面
    private AlertDialog dialog;  //提示dialog
    /**
     * Set in popWindows and used by the back-key handler to hide the keyboard.
     */
    private InputMethodManager imm ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT>=19){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_rever);
        listView = (ListView) findViewById(R.id.rever_lv);
        linearLayoutNull = (LinearLayout) findViewById(R.id.search_null);
        linearLayoutNull.setVisibility(View.GONE);
        button = (EditText)findViewById(R.id.rever_rever);
        // The item id used both for loading the list and for posting a comment.
        informationId = getIntent().getStringExtra("id");
        back = (TextView) findViewById(R.id.rever_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Loading starts once the views are found, because getData writes to listView and
        // linearLayoutNull.
        loadData();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Also called after each successful send, so the new comment shows up.
     */
    public void loadData() {
        showLD(getResources().getString(R.string.showLD));
        RequestParams params = new RequestParams(Config.REVER_LIST_URL);
        LogUtil.logWrite("tag",informationId);
        params.addBodyParameter("id",informationId);
        if (MyApp.getInstance().getUserId_2()!=null){
            params.addBodyParameter(Config.USERNAME, MyApp.getInstance().getUserId_2());
        }
        // Keeps the request so onStop can cancel it.
        cancelable = x.http().post(params, new XutilsBack(new ReverList(), handler, 1,null,this));
    }

    /**
     * Handles results on the main thread, so getData can change views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://请求数据成功
                    cancelLD();
                    getData((ReverList) msg.obj);
                    break;
                // msg.obj must be a String author id; it is cast without checking.
                case 2:
                    Intent intent = new Intent(ReverActivity.this,AuthorActivity.class);
                    intent.putExtra("authorId",(String)msg.obj);
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * A null result changes nothing except that the loading indicator was already hidden by the
     * handler.
     */
    public void getData(ReverList obj) {
        LogUtil.logWrite("tag",String.valueOf(obj));
        reverList = obj;
        if (obj!=null){
            if (obj.getRows().size()!=0){
                // The adapter gets the current user id, the handler and the dialog field, which is
                // still null unless rever showed the login prompt earlier.
                adapter = new ReverAdapter(obj.getRows(),this,R.layout.rever_lv_layout,MyApp.getInstance().getUserId_2(),handler,informationId,dialog);
                listView.setAdapter(adapter);
            }else {
                listView.setVisibility(View.GONE);
                linearLayoutNull.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows a login prompt when no user id is stored, otherwise opens the comment popup.
     */
    public void rever(View view) {
        if (MyApp.getInstance().getUserId_2()==null){
            LinearLayout view1 = (LinearLayout)getLayoutInflater().inflate(R.layout.alertdialog_layout, null);
            // Stored in the field so the prompt's button can dismiss it.
            dialog = new AlertDialog.Builder(this).create();
            dialog.setView(view1, 0, 0, 0, 0);
            TextView textView = (TextView) view1.findViewById(R.id.alert_text);
            textView.setText("尚未登录，是否去登录");
            TextView button = (TextView) view1.findViewById(R.id.alert_button);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    startActivity(new Intent(ReverActivity.this, NewLoginActivity.class));
                }
            });
            dialog.show();
        }else {
            popWindows();
        }

    }


    /**
     * Builds a fresh popup on each call, so its listeners, including the layout listener, are tied
     * to that new view only.
     */
    public  void popWindows() {
        //获取自定义布局文件的视图
        View popupWindow_view = getLayoutInflater().inflate(R.layout.popwindout_layout,null, false);
        final PopupWindow window = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(1000, InputMethodManager.HIDE_NOT_ALWAYS);
        window.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xB0000000);//给popwindow设置一个半透明的黑色背景
        window.setBackgroundDrawable(dw);
        // With focus on and outside touches off, the popup keeps input for the edit text until
        // back, cancel or a successful send.
        window.setOutsideTouchable(false);
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        // Anchored to the bottom of the window through the edit text on the page.
        window.showAtLocation(button, Gravity.BOTTOM, 0, 0);
        Button backButton = (Button)popupWindow_view.findViewById(R.id.btn_cancel);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        // Final so the editor-action handler can fire the same send logic with callOnClick.
        final Button sendButton = (Button) popupWindow_view.findViewById(R.id.btn_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content = editTextRever.getText().toString();
                // Empty text is rejected with a toast. Non-empty text identical to the last one
                // sent is dropped without any message, unless that send failed.
                if (!content.equals("")){
                    if (oldcontent.equals(content)){
                        return;
                    }else {
                        // oldcontent is updated before the request is sent. Sending the same text
                        // again does nothing while it is on its way or once it was posted; a
                        // refusal, a request that fails to reach the server or one cancelled
                        // clears oldcontent.
                        oldcontent = content;
                    }
                }else {
                    Toast.makeText(ReverActivity.this,"请填写发送内容",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The post carries the item id, the current user id and the text.
                RequestParams params = new RequestParams(Config.REVER_PING_URL);
                params.addBodyParameter("informationId",informationId);
                params.addBodyParameter(Config.USERNAME, MyApp.getInstance().getUserId_2());
                params.addBodyParameter("content", content);
                cancelableRever = x.http().post(params,new Callback.CommonCallback<String>(){

                    @Override
                    public void onSuccess(String s) {
                        // The reply is parsed with Gson into IsTure and only its flag is checked.
                        IsTure obj = new Gson().fromJson(s, IsTure.class);
                        if ("success".equals(obj.getFlag())){
                            Toast.makeText(ReverActivity.this,"发表成功",Toast.LENGTH_SHORT).show();
                            window.dismiss();
                            loadData();
                            // Marks the result as OK so an activity that started this one for a
                            // result can refresh.
                            setResult(RESULT_OK);
                        }else {
                            oldcontent = "";
                            Toast.makeText(ReverActivity.this,"发送失败，请检查发送内容，重新发送",Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, boolean b) {
                        oldcontent = "";
                        Toast.makeText(ReverActivity.this,"发送失败，请检查网络后重试",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancelled(CancelledException e) {
                        oldcontent = "";
                    }

                    @Override
                    public void onFinished() {

                    }
                });

            }
        });
        // Looked up after the send listener is set, which works because no click can run before
        // popWindows returns.
        editTextRever = (EditText)popupWindow_view.findViewById(R.id.et_content);
        editTextRever.requestFocus();

        //根据输入内容改变发送按钮颜色
        editTextRever.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send button is grey while the field is empty and takes the main color once
                // it has text.
                if (editTextRever.getText().length()<1){
                    sendButton.setTextColor(getResources().getColor(R.color.dialog_canncel_button_color));
                }else {
                    sendButton.setTextColor(getResources().getColor(R.color.main_color));
                }
            }
        });

        editTextRever.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's send key goes through the button handler, so the same empty and
                // repeat checks apply.
                if (actionId==EditorInfo.IME_ACTION_SEND){
                    sendButton.callOnClick();
                }
                // Returning false lets the keyboard also run its default handling of the action.
                return false;
            }
        });
        editTextRever.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back hides the keyboard first, then closes the popup; false lets the key event
                // continue.
                if(keyCode==KeyEvent.KEYCODE_BACK){
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(editTextRever.getWindowToken(), 0);

                    }
                    window.dismiss();
                }
                return false;
            }
        });
        // Keeps the edit text above the keyboard while the popup is shown.
        controlKeyboardLayout(popupWindow_view,editTextRever);
    }

    /**
     * On every layout pass, compares the full root height with the visible frame; a gap over 100
     * pixels counts as the keyboard being open.
     */
    private void controlKeyboardLayout(final View root, final View scrollToView) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(new
                ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect rect = new Rect();
                        root.getWindowVisibleDisplayFrame(rect);
                        // E.g. a root 1920 high with a visible bottom of 1100 gives 820, so the
                        // keyboard counts as shown.
                        int rootInvisibleHeight = root.getRootView().getHeight() - rect.bottom;
                        if (rootInvisibleHeight > 100) {
                            int[] location = new int[2];
                            scrollToView.getLocationInWindow(location);
                            // With the view at y 1500 and 100 high and a visible bottom of 1100,
                            // the root scrolls up by 500 so the field's bottom meets the
                            // keyboard's top.
                            int srollHeight = (location[1] + scrollToView.getHeight()) - rect.bottom;
                            root.scrollTo(0, srollHeight);
                        } else {
                            root.scrollTo(0, 0);
                        }
                    }
                });

    }
    /**
     * Cancels any pending list load and send when the screen stops; a cancelled send goes through
     * onCancelled.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (cancelable!=null){
            cancelable.cancel();
        }
        if (cancelableRever!=null){
            cancelableRever.cancel();
        }
    }
}
