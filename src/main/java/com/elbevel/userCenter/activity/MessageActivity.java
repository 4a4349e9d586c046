/*
 * Lists the user's messages. getDate sends the saved token to the info endpoint while a loading
 * dialog shows, and handler turns the JSON reply into rows for MessageAdapter. Tapping a row opens
 * that entry in ForumInforActivity. Each row's reply button carries its position as a tag, which
 * onClick uses to open ForumReverActivity for a result. The adapter and both click paths read rows
 * by list position, so it is set before any click can arrive.
 */
package com.elbevel.userCenter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elbevel.base.BaseActivity;
import com.elbevel.base.MyBaseAdapter;
import com.elbevel.config.Config;
import com.elbevel.forum.activity.ForumInforActivity;
import com.elbevel.forum.activity.ForumReverActivity;
import com.elbevel.myutil.CheckHttpUtils;
import com.elbevel.pet.R;
import com.elbevel.shop.result.MessageBean;
import com.elbevel.shop.result.MessageBean.Rows;
import com.fenlerio.logUtils.LogUtil;
import com.fenlerio.mytoast.ToastUtils;
import com.fenlerio.utils.SetTime;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView listView;
    private LinearLayout linearLayoutNull;
    /**
     * Holds the raw JSON text of the last reply, which is logged and then parsed.
     */
    private String result;
    private TextView back;
    private String token;
    private List<Rows> rows;
    private MessageAdapter adapter;

    private TextView tv_ignoreMsg;//忽略未读信息
    private RelativeLayout rl_parent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_infomation);
        invitView();
        getDate();
    }

    private void getDate() {
        SharedPreferences sp = getSharedPreferences("loginInfo",
                Activity.MODE_PRIVATE);
        // Without a saved login the fallback Config.TOKENID is used; the value is posted under the
        // Config.USERNAME key.
        token = sp.getString("token", Config.TOKENID);
        showLD(getResources().getString(R.string.showLD));
        Map<String, String> map = new HashMap<String, String>();
        map.put(Config.USERNAME, token);
        // Request code 263 comes back in msg.arg1 and selects the parsing branch in handler.
        postString(Config.INFO_URL, map, handler, 263);
    }

    private void invitView() {
        listView = (ListView) findViewById(R.id.activity_info_lv);
        linearLayoutNull = (LinearLayout) findViewById(R.id.search_null);
        // The empty-result view starts hidden and is shown only when parsing the reply throws.
        linearLayoutNull.setVisibility(View.INVISIBLE);
        back = (TextView) findViewById(R.id.information_back);
        tv_ignoreMsg = (TextView) findViewById(R.id.tv_ignoreMsg);
        back.setOnClickListener(this);
        tv_ignoreMsg.setOnClickListener(this);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1000 is the reply screen; result code 1 is only logged, and the list is not
        // reloaded.
        if ((requestCode == 1000) && (resultCode == 1)) {
            LogUtil.logWrite("chen", "success");
        }
    }

    /**
     * msg.what is 1 for a reply, with the JSON text in obj, and -1 for a failure; msg.arg1 carries
     * the request code.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:

                    result = (String) msg.obj;
                    LogUtil.logWrite("chen", result);
                    switch (msg.arg1) {
                        case 263:
                            cancelLD();
                            // Any exception while parsing, including a null rows list reaching
                            // rows.toString(), lands in the catch and shows the empty view instead
                            // of the list.
                            try {
                                MessageBean bean = new Gson().fromJson(result, MessageBean.class);
                                rows = bean.getRows();
                                LogUtil.logWrite("chen", rows.toString());
                                // The adapter and the item click listener are attached on the
                                // first reply only; later replies just call notifyDataSetChanged.
                                if (adapter == null) {
                                    adapter = new MessageAdapter(MessageActivity.this, rows);
                                    listView.setAdapter(adapter);
                                    listView.setOnItemClickListener(MessageActivity.this);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                linearLayoutNull.setVisibility(View.VISIBLE);
                            }
                            break;
                    }
                case -1:
                    cancelLD();
                    break;
            }

        }

    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.information_activity_back:
                // The tag is the position set in getView, so the reply screen gets that row's id
                // as postId and its repId as parentId.
                int position = (Integer) v.getTag();
                Intent intent = new Intent(this, ForumReverActivity.class);
                intent.putExtra("postId", "" + rows.get(position).getId());
                intent.putExtra("parentId", "" + rows.get(position).getRepId());
                startActivityForResult(intent, 1000);
                break;
            case R.id.information_back:
                MessageActivity.this.finish();
                break;
            case R.id.tv_ignoreMsg://忽略未读
              // Ignoring unread messages only shows a toast here; no request is sent.
              ToastUtils.disPlayShortCenter(this,"忽略未读信息");
                break;
        }
    }

    /**
     * Binds each Rows item into views of activity_info_lv_layout, which are fetched through the
     * holder's obtainView.
     */
    private class MessageAdapter extends MyBaseAdapter {

        public MessageAdapter(Context context, List list) {
            super(context, list);
        }

        @Override
        public int itemLayoutRes() {
            return R.layout.activity_info_lv_layout;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent, ViewHolder holder) {
            TextView revercontent = (TextView) holder.obtainView(convertView, R.id.information_activity_revercontent);
            TextView revername = (TextView) holder.obtainView(convertView, R.id.information_activity_revername);
            TextView content = (TextView) holder.obtainView(convertView, R.id.information_activity_content);
            TextView time = (TextView) holder.obtainView(convertView, R.id.information_activity_time);
            TextView back = (TextView) holder.obtainView(convertView, R.id.information_activity_back);
            ImageView headPic = (ImageView) holder.obtainView(convertView, R.id.information_activity_userPic);
            // The listener and tag are set on every bind because a recycled convertView still
            // carries the tag of the row it showed before.
            back.setOnClickListener(MessageActivity.this);
            back.setTag(position);
            Rows item = (Rows) getItem(position);
            // The avatar is scaled to 90x90 and falls back to wd_user_nor when loading fails.
            Picasso.with(MessageActivity.this).load(CheckHttpUtils.checkUrl(item.getUserPic())).resize(90, 90).error(R.drawable.wd_user_nor).into(headPic);
            time.setText(SetTime.timeOprate(item.getCreateTime()));
            revercontent.setText(item.getContent());
            revername.setText(item.getUserName());
            content.setText(item.getTitle());
            return convertView;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ForumInforActivity.class);
        intent.putExtra("informationId", "" + rows.get(position).getId());
        startActivity(intent);
    }

}
