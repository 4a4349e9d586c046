/*
 * Shows two locally stored browsing histories in one list, switched by two tabs. Tab 0 lists
 * information items read through InforHistoryDao, and tab 1 lists browsed goods read through
 * BrowsingHistoryDao. prePosition holds the current tab and type holds edit mode; together they
 * decide which adapter and list each button acts on. The delete icon enters edit mode, where
 * select-all marks every row, the remove button deletes marked rows from the database and reloads
 * the tab, and cancel clears the marks.
 */
package com.elbevel.userCenter.activity;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elbevel.adapter.HistroyInforAdapter;
import com.elbevel.adapter.HistroyShopAdapter;
import com.elbevel.base.BaseActivityBack;
import com.elbevel.bean.ZixunInformationListCollection;
import com.elbevel.database.BrowsingHistoryDao;
import com.elbevel.database.InforHistoryDao;
import com.elbevel.pet.R;
import com.elbevel.userCenter.result.BrowsingHistoryBean;
import com.fenlerio.mytoast.ToastUtils;
import com.fenlerio.systemBarTintManager.SystemBarTintManager;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.List;

public class HistoryActivity extends BaseActivityBack implements View.OnClickListener {

    private View ll_parent;
    private TextView tv_line;
    private ImageButton delete;
    private Button cancel, quanxuan, shanchu;
    private LinearLayout bottomButton, font, fengexian;
    private TextView back, zixun, forum;
    private ListView listView;
    /**
     * Rows of tab 0; each row's decel flag marks it for deletion.
     */
    private List<ZixunInformationListCollection.RowsEntity> listInfo = new ArrayList<ZixunInformationListCollection.RowsEntity>();
    /**
     * Current tab, 0 or 1; changeStyle reads it as the previous tab before replacing it.
     */
    private int prePosition = 0;
    /**
     * Edit-mode flag handed to both adapters when they are built or updated.
     */
    private boolean type;
    private HistroyInforAdapter adapterInfor;
    private Cursor cursor, Inforcursor;
    private InforHistoryDao Infordao;
    private BrowsingHistoryDao dao;
    private HistroyShopAdapter shopAdapter;
    /**
     * Rows of tab 1; isCheck marks a row for deletion, and its database _id is the key that
     * removal deletes by.
     */
    private List<BrowsingHistoryBean> browsingHistoryBeanList = new ArrayList<>();
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // arg1 is read and obj is unboxed before the switch, so every message sent here must
            // carry a Boolean in obj.
            int postion = msg.arg1;
            boolean status = (boolean) msg.obj;
            switch (msg.what) {
                case 2:
                    // Code 2 marks the goods row at arg1 as checked and rebuilds the adapter so
                    // the list shows the mark.
                    browsingHistoryBeanList.get(postion).setIsCheck(true);
                    shopAdapter = new HistroyShopAdapter(HistoryActivity.this, browsingHistoryBeanList, type, handler, widt);
                    listView.setAdapter(shopAdapter);
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Screen width set in init and handed to every goods adapter.
     */
    private int widt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.mainColor);
        }
        setContentView(R.layout.activity_history);
        dao = new BrowsingHistoryDao(this);
        Infordao = new InforHistoryDao(this);
        init();
        // Starts on tab 0, which matches prePosition's initial value.
        loadInformationCollection();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any video started from the information list when the screen leaves the foreground.
        JCVideoPlayer.releaseAllVideos();
    }

    /**
     * Rebuilds listInfo from the database with every row unmarked, then installs a fresh adapter
     * that carries the current type.
     */
    private void loadInformationCollection() {
        listInfo.clear();
        Inforcursor = Infordao.query();
        if (Inforcursor != null) {
            while (Inforcursor.moveToNext()) {
                ZixunInformationListCollection.RowsEntity bean = new ZixunInformationListCollection.RowsEntity();
                bean.setInformationId(Inforcursor.getString(Inforcursor.getColumnIndex("id")));
                bean.setTitlePic(Inforcursor.getString(Inforcursor.getColumnIndex("imgurl")));
                bean.setTitle(Inforcursor.getString(Inforcursor
                        .getColumnIndex("title")));
                bean.setCreateTime(Inforcursor.getString(Inforcursor
                        .getColumnIndex("time")));
                bean.setClickAmount(Inforcursor.getString(Inforcursor
                        .getColumnIndex("hotNum")));
                bean.setReviewAmount(Inforcursor.getString(Inforcursor
                        .getColumnIndex("reviewAmount")));
                // displayStyle is read as text and parsed, so a non-numeric value throws
                // NumberFormatException.
                bean.setDisplayStyle(Integer.parseInt(Inforcursor
                        .getString(Inforcursor.getColumnIndex("displayStyle"))));
                bean.setStatus(Inforcursor.getString(Inforcursor
                        .getColumnIndex("status")));
                bean.setDisplayPic(Inforcursor.getString(Inforcursor
                        .getColumnIndex("displayPic")));
                bean.setVideo(Inforcursor.getString(Inforcursor
                        .getColumnIndex("video")));
                bean.setIsVideo(Inforcursor.getString(Inforcursor
                        .getColumnIndex("isVideo")));
                bean.setDecel(false);
                listInfo.add(bean);
            }
            Inforcursor.close();
            adapterInfor = new HistroyInforAdapter(this, listInfo, type, handler);
            listView.setAdapter(adapterInfor);
        }
    }

    /**
     * Tab 1 counterpart of loadInformationCollection: clears the list, copies each row with its
     * _id, leaves it unchecked, then installs a new goods adapter.
     */
    public void getBrowsingHistoryDatas() {
        browsingHistoryBeanList.clear();
        cursor = dao.query();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                BrowsingHistoryBean bean = new BrowsingHistoryBean();
                bean.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                bean.setGoodId(cursor.getInt(cursor.getColumnIndex("goodid")));
                bean.setImgUrl(cursor.getString(cursor.getColumnIndex("imgurl")));
                bean.setGoodsContect(cursor.getString(cursor.getColumnIndex("goodscontect")));
                bean.setNowprice(cursor.getDouble(cursor.getColumnIndex("nowprice")));
                bean.setOldprice(cursor.getDouble(cursor.getColumnIndex("oldprice")));
                bean.setSales(cursor.getInt(cursor.getColumnIndex("sales")));
                bean.setCreatedTime(cursor.getString(cursor.getColumnIndex("created")));
                bean.setIsCheck(false);
                browsingHistoryBeanList.add(bean);
            }
            cursor.close();
            shopAdapter = new HistroyShopAdapter(this, browsingHistoryBeanList, type, handler, widt);
            listView.setAdapter(shopAdapter);
        }
    }

    private void init() {
        ll_parent = findViewById(R.id.ll_parent);
        // ll_parent fills the screen and has no width before its first layout: take the screen's.
        widt = getWindowManager().getDefaultDisplay().getWidth();
        tv_line = (TextView) findViewById(R.id.tv_line);
        cancel = (Button) findViewById(R.id.history_cancel);
        cancel.setVisibility(View.INVISIBLE);
        bottomButton = (LinearLayout) findViewById(R.id.history_bottom_button);
        bottomButton.setVisibility(View.GONE);
        quanxuan = (Button) findViewById(R.id.history_quanxuan);
        shanchu = (Button) findViewById(R.id.history_shanchu);
        delete = (ImageButton) findViewById(R.id.history_delete);
        delete.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.history_list_lv);
        font = (LinearLayout) findViewById(R.id.history_list_font);
        fengexian = (LinearLayout) findViewById(R.id.history_list_fengexian);
        zixun = (TextView) findViewById(R.id.history_list_font_zixun);
        zixun.setOnClickListener(this);
        forum = (TextView) findViewById(R.id.history_list_font_forum);
        forum.setOnClickListener(this);
        LinearLayout linearLayoutNull = (LinearLayout) findViewById(R.id.search_null);
        // The empty view appears whenever the installed adapter has no rows, on either tab.
        listView.setEmptyView(linearLayoutNull);
        back = (TextView) findViewById(R.id.history_back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.history_delete:
                // Returns early on an empty tab, so the edit controls never appear without rows;
                // otherwise a new adapter is built so it picks up type true.
                type = true;
                switch (prePosition) {
                    case 0:
                        if (listInfo == null || listInfo.size() == 0) {
                            return;
                        }
                        adapterInfor = new HistroyInforAdapter(this, listInfo, type,
                                handler);
                        listView.setAdapter(adapterInfor);
                        setDelete();
                        break;
                    case 1:
                        if (null == browsingHistoryBeanList || browsingHistoryBeanList.size() == 0) {
                            return;
                        }
                        shopAdapter = new HistroyShopAdapter(this, browsingHistoryBeanList, type, handler, widt);
                        listView.setAdapter(shopAdapter);
                        setDelete();
                        break;
                }
                break;
            case R.id.history_cancel:
                // Leaving edit mode unmarks every row of the current tab before the adapter is
                // given the new type.
                type = false;
                switch (prePosition) {
                    case 0:
                        for (int i = 0; i < listInfo.size(); i++) {
                            listInfo.get(i).setDecel(false);
                        }
                        if (null != adapterInfor) {
                            adapterInfor.setType(type);
                        } else {
                            ToastUtils.disPlayShort(this, "暂无浏览数据");
                        }
                        break;
                    case 1:
                        for (int i = 0; i < browsingHistoryBeanList.size(); i++) {
                            browsingHistoryBeanList.get(i).setIsCheck(false);
                        }
                        shopAdapter.setType(type);
                        break;
                }
                setCancel();
                break;
            case R.id.history_list_font_zixun:
                // Tab clicks only act when the tab changes: they leave edit mode, restyle the tabs
                // and reload the new tab from the database.
                if (prePosition != 0) {
                    type = false;
                    changeStyle(0);
                    setCancel();
                    loadInformationCollection();
                }
                break;
            case R.id.history_list_font_forum:
                if (prePosition != 1) {
                    // Videos from the information list are released before that list is replaced.
                    JCVideoPlayer.releaseAllVideos();
                    type = false;
                    changeStyle(1);
                    setCancel();
                    getBrowsingHistoryDatas();
                }
                break;
            case R.id.history_quanxuan:
                // Select-all marks every row of the current tab; tab 0 updates the existing
                // adapter, while tab 1 rebuilds it from the marked list.
                switch (prePosition) {
                    case 0:
                        for (int i = 0; i < listInfo.size(); i++) {
                            listInfo.get(i).setDecel(true);
                        }
                        adapterInfor.setType(true);
                        break;
                    case 1:
                        for (int i = 0; i < browsingHistoryBeanList.size(); i++) {
                            browsingHistoryBeanList.get(i).setIsCheck(true);
                        }
                        shopAdapter = new HistroyShopAdapter(this, browsingHistoryBeanList, type, handler, widt);
                        listView.setAdapter(shopAdapter);
                        break;
                }
                break;
            case R.id.history_shanchu:
                // Deletes marked rows from the database, then reloads the tab so the list shows
                // what remains. Tab 0 deletes by information id and tab 1 by the row's _id. With
                // three rows and only the second marked, one delete runs and the reload shows two
                // rows.
                type = false;
                String Id;
                switch (prePosition) {
                    case 0:
                        for (int i = 0; i < listInfo.size(); i++) {
                            Id = listInfo.get(i).getInformationId();
                            if (listInfo.get(i).isDecel()) {
                                Infordao.delete("" + Id);
                            }
                        }
                        loadInformationCollection();
                        break;
                    case 1:
                        for (int i = 0; i < browsingHistoryBeanList.size(); i++) {
                            if (browsingHistoryBeanList.get(i).isCheck()) {
                                dao.delete("" + browsingHistoryBeanList.get(i).getId());
                            }
                        }
                        browsingHistoryBeanList.clear();
                        getBrowsingHistoryDatas();
                        break;
                }
                setCancel();
                break;
            default:
                break;
        }
    }

    /**
     * Highlights the tab at position and greys the one at prePosition, for both the label and the
     * underline. prePosition is updated last because both steps read the old value; callers pass
     * only a different tab, since equal values would grey the highlight.
     */
    private void changeStyle(int position) {
        ((TextView) font.getChildAt(position)).setTextColor(Color.rgb(255,
                103, 2));
        ((TextView) font.getChildAt(prePosition)).setTextColor(Color.rgb(100,
                100, 100));
        ((TextView) fengexian.getChildAt(position))
                .setBackgroundColor(Color.rgb(255, 103, 2));
        ((TextView) fengexian.getChildAt(prePosition))
                .setBackgroundColor(Color.rgb(222, 222, 222));
        prePosition = position;
    }

    /**
     * Puts the toolbar into edit mode: hides the delete icon and detaches its listener, shows
     * cancel and the bottom bar with their listeners attached, and stops row clicks.
     */
    public void setDelete() {

        tv_line.setVisibility(View.VISIBLE);
        delete.setOnClickListener(null);
        delete.setVisibility(View.INVISIBLE);
        cancel.setOnClickListener(this);
        cancel.setVisibility(View.VISIBLE);
        bottomButton.setVisibility(View.VISIBLE);
        quanxuan.setOnClickListener(this);
        shanchu.setOnClickListener(this);
        listView.setOnItemClickListener(null);
    }

    /**
     * Reverses setDelete's toolbar changes, detaching the listeners of buttons that become hidden
     * so they cannot fire.
     */
    public void setCancel() {

        tv_line.setVisibility(View.INVISIBLE);
        delete.setOnClickListener(this);
        delete.setVisibility(View.VISIBLE);
        cancel.setOnClickListener(null);
        cancel.setVisibility(View.INVISIBLE);
        bottomButton.setVisibility(View.GONE);
        quanxuan.setOnClickListener(null);
        shanchu.setOnClickListener(null);
    }

}
