/*
 * Lets the user report a post, whose id and type arrive as intent extras. Fixed reasons in a list
 * toggle on tap and show a check mark; an "other" entry reveals a text box whose text is added to
 * the reasons. Submitting joins the checked reasons and the text into one cause string and posts
 * it through BaseActivity.postString with the request code POST_REPORT. The handler then hides the
 * loading dialog and, on SUCCESS with that request code, parses the JSON reply: a success flag
 * shows a dialog that closes the screen, while any other flag or a FAIL message shows a
 * network-error toast.
 */
package com.elbevel.userCenter.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elbevel.adapter.base.List1Adapter;
import com.elbevel.application.MyApp;
import com.elbevel.base.BaseActivity;
import com.elbevel.bean.IsTure;
import com.elbevel.config.Config;
import com.elbevel.pet.R;
import com.fenlerio.mytoast.ToastUtils;
import com.fenlerio.myview.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReportActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Request code passed to postString; the handler matches msg.arg1 against it to know which
     * reply arrived.
     */
    private static final int POST_REPORT = 1000;

    /**
     * FAIL and SUCCESS are the msg.what values the handler switches on.
     */
    public static final int FAIL = -1;

    public static final int SUCCESS = 1;

    /**
     * 是否选择了 自定义选项
     */
    private boolean hasOther = false;


    private MyListView reasonList;


    /**
     * 被举报内容的id
     */
    private String postId = "";


    /**
     * 被举报内容的类型
     */
    private String type = "";


    private View confirm;

    private EditText editReason;

    /**
     * Stays null until the "other" entry is tapped, hence the null check in onPause.
     */
    private InputMethodManager imm;

    private ScrollView mScroll;

    private ReportAdapter reportAdapter;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    cancelLD();
                    switch (msg.arg1) {
                        case POST_REPORT:
                            // msg.obj is the raw JSON reply; only a flag equal to "success" counts
                            // as success, and any other flag gets the same network-error toast as
                            // FAIL.
                            IsTure resultBean = new Gson().fromJson(msg.obj.toString(), IsTure.class);
                            if (resultBean.getFlag().equals("success")) {
                                LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.alertdialog_layout, null);
                                final AlertDialog dialog = new AlertDialog.Builder(ReportActivity.this).setView(layout).create();
                                TextView text = (TextView) layout.findViewById(R.id.alert_text);
                                text.setText("举报成功！");
                                TextView button = (TextView) layout.findViewById(R.id.alert_button);
                                button.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        // The screen closes only after the user dismisses the
                                        // success dialog.
                                        finish();
                                    }
                                });
                                dialog.show();
                            } else {
                                ToastUtils.disPlayShort(ReportActivity.this, "网络错误，举报失败！");
                            }
                            break;
                    }
                    break;
                case FAIL:
                    cancelLD();
                    ToastUtils.disPlayShort(ReportActivity.this, "网络错误，举报失败！");
                    Log.i("chen", "handleMessage: "+msg.obj);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_layout);

        postId = getIntent().getStringExtra("postId");
        type = getIntent().getStringExtra("type");

        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(editReason.getWindowToken(), 500);
        }

    }
    /**初始化*/
    private void initView() {
        findViewById(R.id.report_back).setOnClickListener(this);

        reasonList = (MyListView) findViewById(R.id.report_list);
        findViewById(R.id.report_other).setOnClickListener(this);
        findViewById(R.id.report_report).setOnClickListener(this);

        mScroll = (ScrollView) findViewById(R.id.report_scroll);

        confirm = findViewById(R.id.report_confirm);
        confirm.setOnClickListener(this);

        editReason = (EditText) findViewById(R.id.report_edit);
        editReason.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the enclosing scroll container from taking over drag gestures that start
                // in the text box; returning false leaves normal editing to the EditText.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });


        // Rebuilt on each initView call; each reason starts unchecked.
        reasons = new ArrayList<>();
        reasons.add(new ReportReason("政治"));
        reasons.add(new ReportReason("色情"));
        reasons.add(new ReportReason("广告"));
        reasons.add(new ReportReason("谣言"));
        reasons.add(new ReportReason("侵权"));
        reasons.add(new ReportReason("售假"));
        reasons.add(new ReportReason("同行恶意诽谤"));

        reportAdapter = new ReportAdapter(this, reasons, R.layout.item_report_list_layout);
        reasonList.setAdapter(reportAdapter);
        reasonList.setOnItemClickListener(this);

    }
    /**监听*/
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.report_back:
                finish();
                break;
            case R.id.report_report:
            // The report button, the confirm view and the keyboard's send action all lead to the
            // same submission.
            case R.id.report_confirm:
                commitMyReport();
                break;
            case R.id.report_other:
                /*自定义栏点击事件*/
                if (!hasOther) {
                    hasOther = true;
                    editReason.setVisibility(View.VISIBLE);
                    editReason.requestFocus();
                    imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(editReason, InputMethodManager.SHOW_FORCED);
                    editReason.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            // The send key triggers confirm's click listener, so it submits the
                            // same way as tapping confirm; returning false leaves the keyboard's
                            // own handling in place.
                            if ( actionId == EditorInfo.IME_ACTION_SEND ){
                                confirm.callOnClick();
                            }
                            return false;
                        }
                    });
                }
                break;
        }
    }
    /**提交举报*/
    private void commitMyReport() {
        // Checked reasons are joined in list order, each followed by " ; ", then any typed text.
        // For example, checking the first and third reasons and typing "abc" gives "政治 ; 广告 ;
        // abc".
        StringBuilder builder = new StringBuilder();
        for (int i=0; i<reasons.size(); i++){
            if (reasons.get(i).isChecked){
                builder.append(reasons.get(i).getReasons()+" ; ");
            }
        }

        // The text box counts only if it holds characters; it stays empty while hidden, since the
        // user cannot type into it.
        if (editReason.length() > 0) builder.append(editReason.getText().toString());

        // An empty result means nothing is checked and no text was typed, so nothing is sent.
        if (builder.length() < 1){
            ToastUtils.disPlayShort(this, "请选择举报原因！");
        }else{
            HashMap<String, String> reasonMap = new HashMap<>();
            reasonMap.put("cause", builder.toString());
            reasonMap.put("postId", postId);
            reasonMap.put("type", type);
            reasonMap.put("userId", MyApp.getInstance().getUserId_2());

            Log.i("chen", "commitMyReport: "+reasonMap.toString());

            // The loading dialog shown here is hidden by cancelLD in both handler branches.
            showLD("正在提交，请稍后。。。");
            postString(Config.REPORT_BY_USER, reasonMap, handler, POST_REPORT);
        }

    }

    /**举报原因*/
    List<ReportReason> reasons;


    /**
     * 监听器：点击事件
     * */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each tap flips the reason's flag; notifyDataSetChanged then makes the adapter rebind the
        // rows so the check marks follow the flags.
        if (reasons.get(position).isChecked){
            reasons.get(position).setChecked(false);
        }else{
            reasons.get(position).setChecked(true);
        }

        reportAdapter.notifyDataSetChanged();
    }

    private class ReportAdapter extends List1Adapter<ReportReason>{

        public ReportAdapter(Context context, List<ReportReason> data, int layoutID) {
            super(context, data, layoutID);
        }

        @Override
        protected void bindData(List1Adapter.ViewHolder holder, ReportReason item) {
            ((TextView)holder.getView(R.id.report_item_resson)).setText(item.getReasons());
            // INVISIBLE rather than GONE keeps the check mark's space, so the row layout does not
            // shift when it is toggled.
            if (item.isChecked){
                holder.getView(R.id.report_item_check).setVisibility(View.VISIBLE);
            }else{
                holder.getView(R.id.report_item_check).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Holds one reason's text and its selected state, read by commitMyReport and the adapter.
     */
    public class ReportReason{
        /**是否被选中*/
        boolean isChecked;
        /**原因*/
        String reasons;

        public ReportReason(String reasons){
            this.reasons = reasons;
            this.isChecked = false;
        }

        public String getReasons() {
            return reasons;
        }

        public void setReasons(String reasons) {
            this.reasons = reasons;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }
    }
}
