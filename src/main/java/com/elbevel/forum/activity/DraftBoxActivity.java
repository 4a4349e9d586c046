/*
 * Shows the user's saved forum drafts, reopens one in the editor when tapped, and deletes selected
 * drafts. loadInformationCollection requests the list, and mhandler parses the reply into listInfo
 * and sets the adapter that matches flag. setDelete and setCancel switch between delete mode and
 * normal mode by swapping listeners, visibility and adapters. In delete mode, listPositionInfo
 * holds the selected row indices, which the delete button turns into a comma-separated id list.
 * handler, which is also given to DraftBoxAdapterCollection, takes a posting result on what 1,
 * which deletes the posted draft, and a delete result on what 3, which reloads the list.
 */
package com.elbevel.forum.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.elbevel.adapter.DraftBoxAdapterCollection;
import com.elbevel.adapter.DraftBoxAdapterDelete;
import com.elbevel.application.MyApp;
import com.elbevel.base.BaseActivity;
import com.elbevel.bean.Draft;
import com.elbevel.bean.IsTure;
import com.elbevel.config.Config;
import com.elbevel.pet.R;
import com.fenlerio.logUtils.LogUtil;
import com.fenlerio.mynetwork.NetWorkUtils;
import com.fenlerio.mytoast.ToastUtils;
import com.fenlerio.myxutils.MyXutilsCallBack;
import com.fenlerio.myxutils.XutilsBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.Cancelable;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 草稿箱
 */
public class DraftBoxActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView back;
    private Button cancel, quanxuan, shanchu;
    private ListView listView;
    private LinearLayout bottomButton;
    private ImageButton delete;
    /**
     * True while delete mode is on; mhandler reads it after a reload to choose between the delete
     * and collection adapters.
     */
    private boolean flag; //判断是否展开状态
    /**
     * Row indices are kept as strings, e.g. "0" and "2"; the delete button parses them back to
     * look up drafts in listInfo.
     */
    private List<String> listPositionInfo = new ArrayList<String>();   //获取cheEt--tag集合
    /**
     * Passed to DraftBoxAdapterCollection; isTure takes element 0 as the id of the draft to delete
     * after a successful post.
     */
    private List<String> listId = new ArrayList<>();
    /**
     * Stays null until the first successful list reply arrives in mhandler.
     */
    private List<Draft.DraftsEntity> listInfo;   //list集合
    private String token;
    private ImageView anim;  //圆形进度条
    private String id,cityName,classId;   //参数传递
    private Cancelable cancelable;  //用于中断网络请求
    /**
     * Routes what 1 to isTure and what 3 to isDelete; any other code is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    isTure((IsTure) msg.obj);
                    break;
                case 3:
                    isDelete((IsTure) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * On success delete mode is left, the list is reloaded and the delete button is reattached,
     * after the batch delete detached it.
     */
    private void isDelete(IsTure obj) {
        if ("success".equals(obj.getFlag())){
            if (flag) {
                setCancel();
            }
            loadInformationCollection();
            delete.setOnClickListener(this);
        }else {
            Toast.makeText(this,obj.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * Requires listId to hold at least one id, since get(0) throws IndexOutOfBoundsException on an
     * empty list. The delete reply comes back on what 3, so isDelete reloads the list.
     */
    private void isTure(IsTure obj) {
        if ("success".equals(obj.getFlag())){
            Toast.makeText(this,"发帖成功",Toast.LENGTH_SHORT).show();
            id = listId.get(0);
            RequestParams params = new RequestParams(Config.DRAFT_DELETE);
            params.addBodyParameter("ids",id);
            x.http().post(params, new MyXutilsCallBack(new IsTure(),handler,3));
        }else {
            Toast.makeText(this,obj.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//设置透明栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_draft_box);
        // This user id is sent both as the Config.USERNAME parameter and as "userId".
        token = MyApp.getInstance().getUserId_2();
        init();
        loadInformationCollection();
    }

    private void loadInformationCollection() {
        RequestParams params = new RequestParams(Config.DRAFT_LIST);
        params.addBodyParameter(Config.USERNAME, token);
        cancelable = x.http().post(params, new XutilsBack(new Draft(), handler, 2, anim, this));
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId",token);
        // mhandler and 2 are handed over together; mhandler's case 1 matches the 2 on arg1, and
        // the list shown on screen comes from that reply.
        postString(Config.DRAFT_LIST, map, mhandler, 2);
    }

    private void init() {
        anim = (ImageView) findViewById(R.id.draft_anim);
        cancel = (Button) findViewById(R.id.draft_box_cancel);
        cancel.setVisibility(View.INVISIBLE);
        bottomButton = (LinearLayout) findViewById(R.id.draft_box_bottom_button);
        bottomButton.setVisibility(View.INVISIBLE);
        quanxuan = (Button) findViewById(R.id.draft_box_quanxuan);
        shanchu = (Button) findViewById(R.id.draft_box_shanchu);

        delete = (ImageButton) findViewById(R.id.draft_box_delete);
        delete.setOnClickListener(this);

        back = (TextView) findViewById(R.id.draft_box_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = (ListView) findViewById(R.id.draft_box_lv);
        listView.setOnItemClickListener(this);

        LinearLayout linearLayoutNull = (LinearLayout) findViewById(R.id.search_null);
        // The empty view appears whenever the adapter has no rows, including before the first
        // load.
        listView.setEmptyView(linearLayoutNull);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.draft_box_delete:
                setDelete();
                break;
            case R.id.draft_box_cancel:
                setCancel();
                break;
            case R.id.draft_box_quanxuan:    //全选
                // The selection is cleared, then every index from 0 to size-1 is added. Rebuilding
                // the adapter with the list redraws all rows.
                if (listInfo == null) break;
                listPositionInfo.clear();
                for (int i = 0; i < listInfo.size(); i++) {
                    listPositionInfo.add("" + i);
                }
                listView.setAdapter(new DraftBoxAdapterDelete(listInfo, this, R.layout.draft_box_delete_layout, listPositionInfo));
                break;
            case R.id.draft_box_shanchu:
                try {
                    // Example: with selection "0" and "2" and draft ids 11 and 15, the loop builds
                    // "11,15," and the substring drops the last comma, leaving "11,15".
                    String str = "";
                    for (int i = 0; i < listPositionInfo.size(); i++) {
                        str += listInfo.get(Integer.parseInt(listPositionInfo.get(i))).getId() + ",";
                    }
                    // With nothing selected, str is "" and substring(0, -1) throws, which the
                    // catch below absorbs, so no request is sent.
                    str = str.substring(0, str.length() - 1);
                    // The selection is cleared before the reply arrives, so the indices cannot
                    // point at rows of the reloaded list.
                    listPositionInfo.clear();
                    RequestParams params = new RequestParams(Config.DRAFT_DELETE);
                    params.addBodyParameter("ids",str);
                    x.http().post(params, new MyXutilsCallBack(new IsTure(),handler,3));
                    // The delete button stays detached until isDelete sees a success and
                    // reattaches it.
                    delete.setOnClickListener(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Row taps are disabled so that tapping a row does not open the editor in delete mode. The
     * adapter receives the same listPositionInfo object that select-all and delete read.
     */
    public void setDelete() {
        flag = true;
        listView.setOnItemClickListener(null);
        delete.setOnClickListener(null);
        delete.setVisibility(View.INVISIBLE);
        cancel.setOnClickListener(this);
        cancel.setVisibility(View.VISIBLE);
        bottomButton.setVisibility(View.VISIBLE);
        quanxuan.setOnClickListener(this);
        shanchu.setOnClickListener(this);
        listView.setAdapter(new DraftBoxAdapterDelete(listInfo, this, R.layout.draft_box_delete_layout, listPositionInfo));
    }


    /**
     * Clears the selection and restores the normal adapter, the row taps and the delete button.
     */
    public void setCancel() {
        flag = false;
        listView.setOnItemClickListener(this);
        delete.setOnClickListener(this);
        delete.setVisibility(View.VISIBLE);
        cancel.setOnClickListener(null);
        cancel.setVisibility(View.INVISIBLE);
        bottomButton.setVisibility(View.INVISIBLE);
        quanxuan.setOnClickListener(null);
        shanchu.setOnClickListener(null);
        listPositionInfo.clear();
        listView.setAdapter(new DraftBoxAdapterCollection(listInfo, this, R.layout.draft_box_layout, handler, token, listId));
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, NewForumCreateActivity.class);
        intent.putExtra("city",listInfo.get(position).getCityName());
        // A classId of 0 is sent as an empty string, and any other value as its digits, e.g. 7
        // becomes "7".
        intent.putExtra("classId",listInfo.get(position).getClassId() == 0 ? "" : listInfo.get(position).getClassId() + "");
        intent.putExtra("id",listInfo.get(position).getId() + "");
        intent.putExtra("contentInfo",listInfo.get(position).getContentInfo());
        // Request code 100 is matched in onActivityResult to decide whether to reload.
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 100:
                // Only result code 10 from the editor triggers a reload, after a 500 ms sleep on
                // the main thread.
                if (resultCode == 10){
                    try {
                        Thread.sleep(500);
                        loadInformationCollection();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    //请求数据
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // msg.obj holds the error text. A timeout is recognised in either of two exact
                // forms, and the network check decides between the server message and the
                // connection message.
                case -1:
                    String res_error = (String) msg.obj;// 返回的错误信息
                    if (NetWorkUtils.isNetworkConnect(DraftBoxActivity.this)) {
                        if (res_error.equals("java.net.SocketTimeoutException: timeout") || res_error.equals("java.net.SocketTimeoutException")) {
                            ToastUtils.disPlayShort(DraftBoxActivity.this, "连接超时");
                        } else {
                            ToastUtils.disPlayShort(DraftBoxActivity.this, "服务器异常");
                        }
                    } else {
                        ToastUtils.disPlayShort(DraftBoxActivity.this, "请检查网络连接");
                    }
                    break;
                case 1:
                    String res = (String) msg.obj;
                    LogUtil.logWrite("tag", res.toString());
                    // arg1 identifies which request replied; 2 is the draft list.
                    switch (msg.arg1){
                        case 2:
                            try{
                                JSONObject jsonObject = new JSONObject(res);
                                // This local flag hides the delete-mode field, which is read below
                                // as DraftBoxActivity.this.flag.
                                String flag = jsonObject.getString("flag");
                                if (flag.equals("success")){
                                    // A reply whose flag is not "success" leaves listInfo and the
                                    // adapter unchanged.
                                    Draft draft  = new Gson().fromJson(res,Draft.class);
                                    listInfo = draft.getDrafts();
                                    if (DraftBoxActivity.this.flag) {
                                        listView.setAdapter(new DraftBoxAdapterDelete(listInfo, DraftBoxActivity.this, R.layout.draft_box_delete_layout, listPositionInfo));
                                    } else {
                                        listView.setAdapter(new DraftBoxAdapterCollection(listInfo, DraftBoxActivity.this, R.layout.draft_box_layout, handler, token, listId));
                                    }
                                    }
                                }catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                    }
            }
            super.handleMessage(msg);
        }
    };

}
