/*
 * Lists the signed-in user's forum posts and lets them delete several at once. onCreate builds the
 * views and calls loadMyPost. The handler hands the list reply (what 1) to setListData, and a
 * delete reply (what 4) to setting, which calls loadMyPost again on success. The flag field
 * records delete mode: setDelete turns it on, setCancel turns it off, and setListData reads it to
 * pick the adapter. listPositionForum holds the selected rows as position strings and is shared
 * with the delete-mode adapters, so it must match the current listForum when a delete is sent.
 */
package com.elbevel.userCenter.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elbevel.adapter.MyForumListAdapterCollection2;
import com.elbevel.adapter.MyForumListAdapterCollectionDelete;
import com.elbevel.adapter.MyForumListAdapterCollectionDelete2;
import com.elbevel.application.MyApp;
import com.elbevel.base.BaseActivity;
import com.elbevel.bean.ForumListCollection;
import com.elbevel.bean.IsTure;
import com.elbevel.config.Config;
import com.elbevel.forum.activity.ForumInforActivity;
import com.elbevel.pet.R;
import com.fenlerio.myxutils.XutilsBack;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class MyTieActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

    private ListView listView;
    private MyForumListAdapterCollection2 adapteForum;
    private LinearLayout linearLayoutNull;
    private boolean flag;
    private ImageView anim;
    /**
     * Rows of the last loaded reply; null until the first load arrives, which is why the delete
     * button checks it first.
     */
    private List<ForumListCollection.RowsEntity> listForum;
    private List<String> listPositionForum = new ArrayList<>();
    private Button cancel;
    private LinearLayout bottomButton;
    private Button quanxuan;
    private Button shanchu;
    private TextView back;
    private TextView tv_line;
    private ImageButton delete;
    private org.xutils.common.Callback.Cancelable cancelableForum;
    private org.xutils.common.Callback.Cancelable cancelable;
    private boolean ischeck;
    /**
     * Created during field initialisation, so it runs on the thread that built the activity; cases
     * 1 and 4 cast msg.obj to the bean types that loadMyPost and the delete branch give XutilsBack
     * with the same codes.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    setListData((ForumListCollection)msg.obj);
                    break;
                case 4:
                    setting((IsTure)msg.obj);
                    break;
            }
        }
    };

    private void setting(IsTure obj) {
        // Only the exact flag "success" counts; any other flag, null included, shows the server
        // message instead.
        if ("success".equals(obj.getFlag())){
            // Reloading refreshes the list after a delete; flag stays true, so setListData
            // rebuilds a delete-mode adapter with the emptied selection.
            loadMyPost();
        }else {
            Toast.makeText(this, obj.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_my_tie);
        init();
        loadMyPost();
    }

    private void init() {
        tv_line = ((TextView) findViewById(R.id.tv_line));
        anim = ((ImageView) findViewById(R.id.my_tie_anim));
        // The loading image, cancel button, bottom bar and empty view start hidden; setDelete and
        // setCancel toggle the delete controls, and setListData shows the empty view.
        anim.setVisibility(View.INVISIBLE);
        cancel = ((Button) findViewById(R.id.my_tie_cancel));
        cancel.setVisibility(View.INVISIBLE);
        bottomButton = ((LinearLayout) findViewById(R.id.my_tie_bottom_button));
        bottomButton.setVisibility(View.INVISIBLE);
        quanxuan = ((Button) findViewById(R.id.my_tie_quanxuan));
        shanchu = ((Button) findViewById(R.id.my_tie_shanchu));
        delete = ((ImageButton) findViewById(R.id.my_tie_delete));
        delete.setOnClickListener(this);
        listView = ((ListView) findViewById(R.id.my_tie_list_lv));
        listView.setOnItemClickListener(this);
        linearLayoutNull = ((LinearLayout) findViewById(R.id.search_null));
        linearLayoutNull.setVisibility(View.INVISIBLE);
        back = ((TextView)findViewById(R.id.my_tie_back));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    finish();
            }
        });
    }

    private void setListData(ForumListCollection fl){
        // A null reply changes nothing, leaving the previous rows and adapter in place.
        if (fl != null){
            listForum = fl.getRows();
            // In delete mode the new rows get a delete-mode adapter bound to the same selection
            // list, so a reload keeps the screen in delete mode.
            if (flag){
                listView.setAdapter(new MyForumListAdapterCollectionDelete2(listForum,this,R.layout.forum_listview_collection_layout,listPositionForum));
            }else {
                adapteForum = new MyForumListAdapterCollection2(listForum, this, R.layout.forum_listview_layout);
                listView.setAdapter(adapteForum);
            }
            if (listForum.size() == 0){
                linearLayoutNull.setVisibility(View.VISIBLE);
            }
        }
    }

    private void loadMyPost(){
        RequestParams params = new RequestParams(Config.MY_TIE_URL);
        // Without a stored user id no request is sent and only a not-logged-in toast appears, so
        // the list keeps what it showed before.
        if (MyApp.getInstance().getUserId_2() == null){
            Toast.makeText(this, "尚未登录", Toast.LENGTH_SHORT).show();
        }else {
            params.addBodyParameter(Config.USERNAME, MyApp.getInstance().getUserId_2());
            cancelableForum = x.http().post(params,new XutilsBack(new ForumListCollection(),handler,1,anim,this));
            linearLayoutNull.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.my_tie_delete:
                // Delete mode is entered only when there is at least one row.
                if (listForum != null && listForum.size() != 0){
                    setDelete();
                }
                break;
            case R.id.my_tie_cancel:
                setCancel();
                break;
            case R.id.my_tie_quanxuan:
                // the selection holds list positions, not post ids
                listPositionForum.clear();
                // For three rows the selection becomes "0", "1", "2", and the list is rebound with
                // an adapter given that filled selection.
                for (int i = 0;i<listForum.size();i++){
                    listPositionForum.add(i+"");
                }
                listView.setAdapter(new MyForumListAdapterCollectionDelete(listForum, this, R.layout.forum_listview_collection_layout, listPositionForum));
                break;
            case R.id.my_tie_shanchu:
                String str = "";
                // With nothing selected this button sends no request.
                if (listPositionForum.size() > 0){
                    for (int i = 0;i<listPositionForum.size();i++){
                        // Each stored position indexes listForum, so positions "0" and "2" over
                        // rows whose ids are 12 and 15 build "12,15,".
                        str += listForum.get(Integer.parseInt(listPositionForum.get(i))).getId()+",";
                    }
                    // The loop ran at least once, so there is always a trailing comma to drop,
                    // giving "12,15".
                    str = str.substring(0,str.length()-1);
                    // Cleared before sending because the ids are already in str; a failed delete
                    // leaves the rows on screen but none selected.
                    listPositionForum.clear();
                    RequestParams params = new RequestParams(Config.MY_TIE_DELETE_URL);
                    params.addBodyParameter(Config.USERNAME, MyApp.getInstance().getUserId_2());
                    params.addBodyParameter("postId", str);
                    cancelable = x.http().post(params,new XutilsBack(new IsTure(), handler, 4, anim, MyTieActivity.this));
                }
                break;
        }
    }
    public void setDelete(){
        tv_line.setVisibility(View.VISIBLE);
        flag = true;
        // Detaching the delete button and the row click listener keeps taps in delete mode from
        // re-entering setDelete or opening a post.
        delete.setOnClickListener(null);
        delete.setVisibility(View.INVISIBLE);
        cancel.setOnClickListener(this);
        cancel.setVisibility(View.VISIBLE);
        bottomButton.setVisibility(View.VISIBLE);
        quanxuan.setOnClickListener(this);
        shanchu.setOnClickListener(this);
        listView.setOnItemClickListener(null);
        listView.setAdapter(new MyForumListAdapterCollectionDelete2(listForum, this, R.layout.forum_listview_collection_layout, listPositionForum));
    }

    public void setCancel(){
        tv_line.setVisibility(View.INVISIBLE);
        flag = false;
        delete.setOnClickListener(this);
        delete.setVisibility(View.VISIBLE);
        cancel.setOnClickListener(null);
        cancel.setVisibility(View.INVISIBLE);
        bottomButton.setVisibility(View.INVISIBLE);
        quanxuan.setOnClickListener(null);
        shanchu.setOnClickListener(null);
        listView.setOnItemClickListener(this);
        // Leaving delete mode discards any picks.
        listPositionForum.clear();
        adapteForum = new MyForumListAdapterCollection2(listForum, this, R.layout.forum_listview_layout);
        listView.setAdapter(adapteForum);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ForumInforActivity.class);
        // Passes the post id as a string under informationId; row clicks only reach here outside
        // delete mode.
        intent.putExtra("informationId",listForum.get(position).getId()+"");
        startActivity(intent);
    }

    /**
     * Cancels any pending delete request; a pending list request is cancelled in onDestroy. The
     * list is loaded only in onCreate and after a successful delete, not on return.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (cancelable != null){
            cancelable.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cancelableForum != null){
            cancelableForum.cancel();
        }
    }
}
