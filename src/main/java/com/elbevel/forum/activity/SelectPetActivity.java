/*
 * Lists pet forum categories fetched from the server and opens the chosen one, either as a forum
 * list or as a pet purchase screen, depending on the ForumSelect extra. Every load goes through
 * getListData, and mHandler's 563 branch parses the reply into petName, which the click and letter
 * callbacks then read. The side letter bar scrolls the list to the first forum whose top code
 * matches the touched letter. It also flashes that letter for two seconds, using a delayed handler
 * message to hide it.
 */
package com.elbevel.forum.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elbevel.base.BaseActivityBack;
import com.elbevel.base.BaseSwipeRefreshLayout;
import com.elbevel.config.Config;
import com.elbevel.forum.adapter.SelectPetAdapter;
import com.elbevel.forum.model.PetName;
import com.elbevel.myutil.TopLayoutManager;
import com.elbevel.myview.FullLetterView;
import com.elbevel.pet.R;
import com.elbevel.shop.activity.PurchasePetsActivity;
import com.fenlerio.mytoast.ToastUtils;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.HashMap;
import java.util.List;

/**
 * 实现功能：
 * 1.获取服务器上的论坛帖子分类；
 * 2.用户选择需要进入的宠物论坛；
 */

public class SelectPetActivity extends BaseActivityBack implements SwipeRefreshLayout.OnRefreshListener, BaseSwipeRefreshLayout.OnLoadListener, SelectPetAdapter.IPetClick, View.OnClickListener {
    private BaseSwipeRefreshLayout bs_refresh;
    private RecyclerView petList;
    /**
     * Last parsed server reply; null until the first 563 reply is handled, which is why the letter
     * callback checks it before use.
     */
    private PetName petName;
    private FullLetterView letters;
    private TopLayoutManager topManager;
    private StickyRecyclerHeadersDecoration decor;
    public static final int SUCCESS = 1;
    public static final int SPLASH_LETTER = 2;
    private TextView splashLetter;
    private SelectPetAdapter adapter;
    /**
     * True unless the starting intent sets ForumSelect to false; chooses both the title text and
     * the screen that Jump opens.
     */
    private boolean whichSelect;

    /**
     * Messages whose what equals SUCCESS are dispatched on arg1; any other what value shows a
     * failure toast.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SUCCESS) {
                switch (msg.arg1) {
                    case 563: //获取论坛的分类数据
                        petName = new Gson().fromJson(msg.obj.toString(), PetName.class);
                        // The adapter and sticky header decoration are built only on the first
                        // reply; later replies reuse them, and the header cache is invalidated so
                        // headers follow the new data.
                        if (adapter == null) {
                            adapter = new SelectPetAdapter(petName, SelectPetActivity.this);
                            decor = new StickyRecyclerHeadersDecoration(adapter);
                            petList.addItemDecoration(decor);
                            petList.setAdapter(adapter);
                        } else {
                            adapter.refreshPet(petName);
                            decor.invalidateHeaders();
                        }
                        break;
                    // Posted by the letter listener two seconds after a touch, to hide the flashed
                    // letter.
                    case SPLASH_LETTER:
                        splashLetter.setVisibility(View.GONE);
                        break;
                }
            } else {
                ToastUtils.disPlayShort(SelectPetActivity.this, "未能成功获取更多信息，请稍后重试！");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_pet);
        whichSelect = getIntent().getBooleanExtra("ForumSelect", true);
        initView();
        getListData(-1);
    }

    /**
     * An id below zero sends no id parameter and loads the default categories; otherwise the id
     * narrows the request, so 5 sends id=5.
     */
    private void getListData(int id) {
        HashMap<String, String> params = new HashMap<String, String>();
        if (id >= 0) {
            params.put("id", "" + id);
        }
        postString(Config.GET_FORUM_INIT, params, mHandler, 563);
    }

    private void initView() {
        bs_refresh = (BaseSwipeRefreshLayout) findViewById(R.id.bs_refresh);
        findViewById(R.id.pet_back).setOnClickListener(this);
        TextView tv_petName = (TextView) findViewById(R.id.pet_name);
        if (whichSelect) {
            tv_petName.setText("选择宠物论坛");
        } else {
            tv_petName.setText("买宠物");
        }
        petList = (RecyclerView) findViewById(R.id.pet_list);
        letters = (FullLetterView) findViewById(R.id.pet_letters);
        letters.setBaseRefreshLayout(bs_refresh);
        splashLetter = (TextView) findViewById(R.id.splash_letter);
        letters.setOnRefreshLetterListener(new FullLetterView.refreshLetterListener() {
            @Override
            public void onRefreshLetter(String letter) {
                splashLetter.setVisibility(View.VISIBLE);
                splashLetter.setText(letter);
                Message msg = Message.obtain();
                msg.what = SUCCESS;
                msg.arg1 = SPLASH_LETTER;
                msg.obj = splashLetter;
                // Drops any pending hide message carrying this same view, so repeated touches
                // restart the two-second timer instead of hiding the letter early.
                mHandler.removeMessages(SUCCESS, splashLetter);
                mHandler.sendMessageDelayed(msg, 2000);
                // 热门 maps to position 0; any other letter takes only the first forum whose top
                // code matches.
                if (letter.equals("热门")) {
                    smoothScrollToPosition(0);
                } else if (petName != null) {
                    List<PetName.AllForumsBean> list = petName.getAllForums();
                    int mSize = list.size();
                    for (int i = 0; i < mSize; i++) {
                        if (letter.equals(list.get(i).getTopCode())) {
                            // Both branches scroll to i + 1, one past the forum's index: a match
                            // at index 0 goes to 1, and a match at index 3 goes to 4.
                            if (i > 0) {
                                smoothScrollToPosition(i + 1);
                            } else {
                                smoothScrollToPosition(1);
                            }
                            break;
                        }
                    }
                }
            }
        });
        topManager = new TopLayoutManager(this);
        petList.setLayoutManager(topManager);
        bs_refresh.setOnRefreshListener(this);
        bs_refresh.setOnLoadListener(this);
    }

    /**
     * 将所选位置平滑地移动到屏幕处
     *
     * @param position
     */
    public void smoothScrollToPosition(int position) {
        RecyclerView.State state = new RecyclerView.State();
        topManager.smoothScrollToPosition(petList, state, position);
    }

    @Override
    public void onRefresh() {
        // The spinner is cleared at once rather than when the reply arrives; the reload sends no
        // id, so it returns to the default categories.
        bs_refresh.setRefreshing(false);
        getListData(-1);
    }

    @Override
    public void onLoad() {
        // Load-more fetches nothing here; it only ends the loading state.
        bs_refresh.setLoading(false);
    }

    /**
     * 以下为汇总界面点击跳转的一致事件
     *
     * @param position
     */
    @Override
    public void setOnItemClick(int position) {
        // Positions index straight into the matching petName list, which is set because the
        // adapter raising these clicks is only built after the first reply is parsed.
        PetName.AllForumsBean bean = petName.getAllForums().get(position);
        Jump(bean.getId(), bean.getName());
    }

    @Override
    public void setOnHotItemClick(int position) {
        PetName.HotForumsBean bean = petName.getHotForums().get(position);
        Jump(bean.getId(), bean.getName());
    }

    @Override
    public void setOnMainItemClick(int position) {
        PetName.MainForumsBean bean = petName.getMainForums().get(position);
        Jump(bean.getId(), bean.getName());
    }


    /**
     * 切换经过最近调用选择帖子的分类，进行更新分组
     *
     * @param position
     */
    @Override
    public void setOnTopClick(int position) {
        // Reloads with the chosen top entry's id; because the adapter already exists, the reply
        // goes through the handler's refresh branch.
        PetName.TopListBean top = petName.getTopList().get(position);
        getListData(top.getId());
    }

    /**
     * 根据选择类型跳转到论坛列表或购买宠物界面
     *
     * @param classId
     * @param titleName
     */
    public void Jump(int classId, String titleName) {
        // The forum list receives classId as a string along with category pet, while the purchase
        // screen receives it as an int; a null name concatenated with an empty string becomes the
        // text null.
        if (whichSelect) {
            Intent intent = new Intent(this, NewForumListActivity.class);
            intent.putExtra("classId", ("" + classId));
            intent.putExtra("category", "pet");
            intent.putExtra("titleName", ("" + titleName));
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, PurchasePetsActivity.class);
            intent.putExtra("classId", classId);
            intent.putExtra("titleName", ("" + titleName));
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pet_back:
                finish();
                break;
        }
    }
}
