/*
 * Composes and sends a reply to a forum post, and can attach it under an earlier reply. The post
 * and parent ids arrive in the starting Intent. The send listener checks the text and the login,
 * detaches itself so it cannot fire twice, and posts the request. The result reaches handler on
 * what 1, and backTie either reattaches the listener or sets the result and closes. onStop cancels
 * any pending request and reattaches the listener, so sending works again when the screen returns.
 */
package com.elbevel.forum.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elbevel.application.MyApp;
import com.elbevel.base.HorizontalActivity;
import com.elbevel.bean.IsTure;
import com.elbevel.config.Config;
import com.elbevel.pet.R;
import com.fenlerio.logUtils.LogUtil;
import com.fenlerio.myxutils.XutilsBack;

import org.xutils.common.Callback.Cancelable;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 此CLASS为社区页面的评论页面，
 */

public class ForumReverActivity extends HorizontalActivity {

    private TextView back,send;  //返回,发送
    private EditText editText;  //输入框
    private ImageView anim;   //进度条
    private Cancelable cancelable;  //用于中断网络连接
    /**
     * Kept in a field so it can be reattached after the send handler detaches it.
     */
    private View.OnClickListener sendListener;  //发送按钮的点击事件
    private RelativeLayout mRoot;
    /**
     * parentId may arrive as the literal string "null", which means the reply has no parent.
     */
    private String postId,parentId;  //帖子ID

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    backTie((IsTure)msg.obj);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//设置透明栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_forum_rever);

        parentId = getIntent().getStringExtra("parentId");
        postId = getIntent().getStringExtra("postId");

        anim = (ImageView) findViewById(R.id.forum_rever_anim);
        anim.setVisibility(View.INVISIBLE);

        editText = (EditText) findViewById(R.id.forum_rever_ed);
        editText.requestFocus();
        // Multi-line input with single-line mode off and horizontal scrolling off lets long
        // replies wrap onto new lines.
        editText.setInputType(InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
        editText.setSingleLine(false);
        editText.setHorizontallyScrolling(false);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's send action goes through the same listener; while the listener is
                // detached, callOnClick does nothing. Returning false leaves the editor's default
                // handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEND){
                    send.callOnClick();
                }
                return false;
            }
        });

        back = (TextView) findViewById(R.id.forum_rever_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        send = (TextView) findViewById(R.id.forum_rever_send);
        send.setOnClickListener(sendListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String content = editText.getText().toString();
                if (TextUtils.isEmpty(content)){
                    Toast.makeText(ForumReverActivity.this,"尚未进行评论",Toast.LENGTH_SHORT).show();
                    return;
                }else if (MyApp.getInstance().getUserId_2() == null) {
                    Toast.makeText(ForumReverActivity.this, "尚未登录", Toast.LENGTH_SHORT).show();
                    return;
                }else {
                    // The listener is removed to block repeat sends and is reattached when the reply
                    // fails or the request is cancelled.
                    send.setOnClickListener(null);  //把点击事件注销让其不可用
                    //post请求
                    final RequestParams params = new RequestParams(Config.FORUM_BACK_URL);  //获取路径
                    params.addBodyParameter("postId",postId);  //帖子id
                    params.addBodyParameter("content",content);  //内容
                    params.addBodyParameter(Config.USERNAME,MyApp.getInstance().getUserId_2());  //userid

                    LogUtil.logWrite("chen",content);

                    // The parentId parameter is sent whenever parentId is not the string "null".
                    if (!"null".equals(parentId)){
                        params.addBodyParameter("parentId",parentId);
                    }
                    // XutilsBack delivers the parsed IsTure to handler on what 1, which is why
                    // handler checks for 1.
                    cancelable = x.http().post(params, new XutilsBack(new IsTure(), handler, 1, anim, ForumReverActivity.this));
                }
            }
        });
    }


    private void backTie(IsTure result) {  //解析  回复帖子返回
        // Only the flag "fail" counts as failure; any other flag, null included, is taken as
        // success.
        if ("fail".equals(result.getFlag())){
            Toast.makeText(this,result.getMessage(),Toast.LENGTH_SHORT).show();
            send.setOnClickListener(sendListener);
        }else {
            Toast.makeText(this,"回复成功",Toast.LENGTH_SHORT).show();
            // -1 is the value of Activity.RESULT_OK, which tells the starting screen that a reply
            // was posted.
            setResult(-1);
            finish();
        }
    }



    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling on stop means a reply that is still in flight never reaches backTie.
        if (cancelable != null){
            cancelable.cancel();
        }
        send.setOnClickListener(sendListener);
    }
}
