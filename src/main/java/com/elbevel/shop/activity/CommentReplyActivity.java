/*
 * Reply box for a comment. The hint names the person being replied to, and cancel closes with no
 * result. Send returns the trimmed text under "content" with result code 30, which the caller's
 * onActivityResult must match.
 */
package com.elbevel.shop.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elbevel.pet.R;
import com.fenlerio.mytoast.ToastUtils;

/**
 * 回复评论的输入框：extra "name" 是被回复人的昵称，发送时以结果码 30 把 "content" 交回评论页
 */
public class CommentReplyActivity extends Activity implements View.OnClickListener {

    private EditText edt_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_reply);
        edt_content = (EditText) findViewById(R.id.edt_content);
        String name = getIntent().getStringExtra("name");
        // A missing name gives the hint "回复：" rather than "回复null：".
        edt_content.setHint("回复" + (name == null ? "" : name) + "：");
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_send).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_send:
                String content = edt_content.getText().toString().trim();
                // Whitespace-only input trims to empty, so it is rejected here and the activity
                // stays open for another try.
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.disPlayShortCenter(this, "请输入回复内容");
                    return;
                }
                setResult(30, new Intent().putExtra("content", content));
                finish();
                break;
        }
    }
}
