/*
 * Shows a yes/no prompt whose text comes from the "content" extra and reports the choice through
 * the result code. The caller has to start it for a result to read that code.
 */
package com.elbevel.forum.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elbevel.pet.R;

/**
 * 询问对话框：显示传入的 content，点"是"返回结果码 10，点"否"或返回键为 RESULT_CANCELED
 * (发帖页用它询问是否保存到草稿箱)
 */
public class DialogActivity extends Activity implements View.OnClickListener {

    /** 确认时的结果码，发帖页据此保存草稿 */
    public static final int RESULT_CONFIRM = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taps outside the window do not close it, so only the two buttons or the back key end it.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.activity_forum_dialog);
        TextView content = (TextView) findViewById(R.id.forum_dialog_content);
        content.setText(getIntent().getStringExtra("content"));
        findViewById(R.id.forum_dialog_cancel).setOnClickListener(this);
        findViewById(R.id.forum_dialog_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forum_dialog_confirm:
                // RESULT_CONFIRM is 10, which differs from both RESULT_OK and RESULT_CANCELED, so
                // the caller must compare against this constant.
                setResult(RESULT_CONFIRM);
                finish();
                break;
            case R.id.forum_dialog_cancel:
                // The back key leaves the activity's default result, which is also
                // RESULT_CANCELED, so the caller sees "no" and back the same way.
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }
}
