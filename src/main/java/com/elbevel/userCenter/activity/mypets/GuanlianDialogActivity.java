/*
 * Dialog that asks for a pet identification code used to link a child. A non-empty code is
 * returned with result code 50 under the "code" extra, the pair ChildsListActivity waits for.
 * Cancel finishes with no result. An outside tap does not dismiss the dialog.
 */
package com.elbevel.userCenter.activity.mypets;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elbevel.base.BaseActivity;
import com.elbevel.pet.R;
import com.fenlerio.mytoast.ToastUtils;

//通过识别码关联生成子女
public class GuanlianDialogActivity extends BaseActivity implements View.OnClickListener{
    private TextView tv_cancle, tv_submit;
    private EditText edt_code;
    private String msg = "";
    private String code;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(false);
        setContentView(R.layout.dialog_guanlian);
        initView();
    }
    private void initView() {
        edt_code= (EditText) findViewById(R.id.edt_code);
        tv_cancle = (TextView) findViewById(R.id.tv_cancle);
        tv_cancle.setOnClickListener(this);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                code=edt_code.getText().toString();
                // An empty field shows a toast and keeps the dialog open, so the caller never
                // receives an empty code.
                if (!TextUtils.isEmpty(code)) {
                    Log.i("tag",code);
                    Intent intent=new Intent();
                    intent.putExtra("code",code);
                    // ChildsListActivity acts only when both its request code and this result code
                    // are 50.
                    setResult(50,intent);
                    finish();
                }else{
                    ToastUtils.disPlayShort(this,"宠物识别码不能为空");
                }
                break;
            case R.id.tv_cancle:
                finish();
                break;
        }
    }
}
