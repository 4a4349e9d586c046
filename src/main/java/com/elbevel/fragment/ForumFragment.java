/*
 * Shows the forum home tab: a shortcut to the user's district forum, the locally stored visit
 * history, the server-side collected forums and, when history and collections are both empty, a
 * three-row category menu. onCreateView inflates the layout, wires the buttons in initView and
 * parses the province asset. onResume then rebuilds the history from the "visitHistory" preference
 * and, for a logged-in user, posts for the collection list; checkEmpty decides which sections show
 * after either path. Category picks open a right-hand PopupWindow whose single ListView is
 * refilled level by level by setAreaData, loadPopOneData, or a network reply routed through the
 * handler into setPopData. The fields level, category, classId, sml, proPosition and isDog carry
 * the drill-down state between those refills and onItemClick, which finally starts
 * NewForumListActivity.
 */
package com.elbevel.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elbevel.SearchActivity;
import com.elbevel.application.MyApp;
import com.elbevel.bean.Forum;
import com.elbevel.bean.SldingMenuList;
import com.elbevel.config.Config;
import com.elbevel.database.ForumHistoryDao;
import com.elbevel.forum.activity.HotForumActivity;
import com.elbevel.forum.activity.NewForumListActivity;
import com.elbevel.forum.activity.SelectPetActivity;
import com.elbevel.myutil.TransformationUtil;
import com.elbevel.pet.R;
import com.elbevel.shop.activity.DialogShowImageActivity;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.fenlerio.logUtils.LogUtil;
import com.fenlerio.mysharepre.SharePreUtils;
import com.fenlerio.mytoast.ToastUtils;
import com.fenlerio.myview.NoScrollListview;
import com.fenlerio.myxutils.MyXutilsCallBack;
import com.fenlerio.utils.LocationProvince;
import com.fenlerio.utils.NetworkUtil;
import com.fenlerio.utils.XmlPullParserUtils;

import it.sephiroth.android.library.picasso.Picasso;
import it.sephiroth.android.library.picasso.Transformation;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The fragment is the listener for its own buttons and for the popup list. onClick dispatches on
 * the view id, and onItemClick dispatches on the current category and level.
 */
public class ForumFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * 论坛库
     */
    private ForumHistoryDao dao;
    /**
     * Holds the object handed out by newInstance.
     */
    @Nullable
    private static ForumFragment instance;
    /**
     * 搜索
     */
    private ImageButton searchButton;
    /**
     * 历史论坛
     */
    private View forumHistory;
    /**
     * Shows the three fixed category rows, and is visible only in the empty state.
     */
    private NoScrollListview forum_lv;
    /**
     * Recently visited forums, with the most recently stored entry at the top.
     */
    private NoScrollListview history_list;
    /**
     * Forums collected by the logged-in user, filled from the server reply.
     */
    private NoScrollListview collect_list;
    private List<Map<String, String>> historyList;
    /**
     * 分割线
     */
    private TextView divide;
    /**
     * 论坛
     */
    private View forum_button, forum_ad;
    /**
     * 悬浮窗
     */
    private PopupWindow popupWindow;
    /**
     * popListView is the list inside the popup, and is reassigned each time popWindows builds a
     * new window.
     */
    private ListView listView, popListView, listViewHistory;
    /**
     * Rows of the empty-state menu, rebuilt on every setEmptyView(true) call.
     */
    private List<Map<String, Object>> list;
    /**
     * popwindow
     */
    private List<Map<String, String>> listForum;
    /** 标题,以及对应图片 */
    private int[] images = { R.drawable.forum_pet, R.drawable.forum_district,
            R.drawable.forum_theme };

    /**
     * 当前层级
     */
    private int level = 1;
    /**
     * Parallel to images and text: index i of each array forms row i of the empty-state menu. That
     * row index is passed to popWindows as its position, so the order must stay pet, area, theme
     * (0, 1, 2).
     */
    private String[] titles = { "宠物论坛", "地区论坛", "主题论坛" };
    private String[] text = { "为你的爱宠找队伍", "老乡见老乡，两眼泪汪汪", "兴趣爱好的聚集地" };
    /**
     * Parsed from the province XML asset in onCreateView, and holds null when the asset can't be
     * read or parsed.
     */
    private List<LocationProvince> provinceList;
    /**
     * 进入情况判断
     */
    private String category;
    /**
     * Split from the same preference file as the names in loadPopOneData, so classId[i] belongs to
     * popup row i.
     */
    private String[] classId;

    private Button petButton, areaButton, themeButton;
    private SimpleAdapter adapter;
    /**
     * Indexes of the chosen province and city in the area popup, reused when the back button
     * rebuilds a level.
     */
    private int cityPosition, proPosition;
    /**
     * Preference file of the last loadPopOneData category; pet and theme names and ids live in
     * separate files.
     */
    private SharedPreferences sp;
    /**
     * Set at pet level 2 when the chosen top-level id is "1". At level 3 it decides whether to
     * load one more level or to open the forum list.
     */
    private boolean isDog;
    /**
     * Assigned in onCreateView after initView, and used as the Picasso context by
     * ForumListAdapter.
     */
    private FragmentActivity context;
    private View view;
    private TextView mLocation;
    /**收藏*/
    private TextView forumCollectTitle;
    private View topDivider;
    /**
     * Applied to every forum icon; it is loaded in onCreateView, before onResume creates any
     * adapter.
     */
    private Transformation transformation;

    /**
     * The fragment is created on the first call, and every later call returns that same object
     * until it is destroyed.
     */
    public static ForumFragment newInstance() {
        if (instance == null)
            instance = new ForumFragment();
        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The identity check leaves a newer instance in place when an older fragment is destroyed
        // after it.
        if (instance == this)
            instance = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run after the inflate because it looks everything up in view; the province
        // asset is parsed synchronously each time the view is created.
        view = inflater.inflate(R.layout.fragment_forum, container, false);
        initView();
        transformation = TransformationUtil.loadTransformation();
        context = getActivity();
        provinceList = getParserData();
        return view;
    }

    private void initView() {
    	
        // Pure scroll mode is switched on and no refresh listener is attached, so the layout only
        // adds overscroll.
        TwinklingRefreshLayout refreshLayout = (TwinklingRefreshLayout)view. findViewById(R.id.forum_swiprefresh);
        refreshLayout.setPureScrollModeOn();
        searchButton = (ImageButton) view.findViewById(R.id.forum_search);
        searchButton.setOnClickListener(this);
        forumHistory = view.findViewById(R.id.forum_history);
        
        history_list = (NoScrollListview) view.findViewById(R.id.forum_history_list);
        collect_list = (NoScrollListview) view.findViewById(R.id.forum_collect_list);
        forum_lv = (NoScrollListview) view.findViewById(R.id.forum_lv);
        forum_button = view.findViewById(R.id.forum_button);
        petButton = (Button) view.findViewById(R.id.forum_history_pet);
        areaButton = (Button) view.findViewById(R.id.forum_history_area);
        themeButton = (Button) view.findViewById(R.id.forum_history_theme);
        view.findViewById(R.id.forum_history_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the stored history, then reruns onResume so the history, collection and
                // empty-state views are rebuilt by the same logic used on returning to the screen.
                SharePreUtils.setData(getActivity(), "visitHistory", "");
                onResume();
            }
        });
        divide = (TextView) view.findViewById(R.id.forum_divide);
        topDivider = view.findViewById(R.id.forum_top_divider);
        forumCollectTitle = (TextView) view.findViewById(R.id.forum_collect_tv);
        petButton.setOnClickListener(this);
        areaButton.setOnClickListener(this);
        themeButton.setOnClickListener(this);
        forum_ad = view.findViewById(R.id.forum_ad);
        forum_ad.setVisibility(View.GONE);
        mLocation = (TextView) view.findViewById(R.id.forum_location);
        View locationView = view.findViewById(R.id.forum_location_view);
        View todayHot = view.findViewById(R.id.forum_today_hot);
        todayHot.setOnClickListener(this);
        // The district is read once, when the view is created. If it is null or empty, the row
        // shows a retry hint and gets no click handler.
        final String district = MyApp.getInstance().getMyLocation().getDistrict();
        if (district != null && !district.equals("")) {
            mLocation.setTextSize(15);
            mLocation.setText("  " + district + "论坛");
            locationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the district forum with category "city" and no classId, the same
                    // extras the area popup sends at its last level.
                    Intent intent = new Intent(getActivity(), NewForumListActivity.class);
                    intent.putExtra("titleName", district);
                    intent.putExtra("category", "city");
                    startActivity(intent);
                }
            });
        } else {
            mLocation.setText("暂时无法获取您的位置，请稍后重试！");
            mLocation.setTextSize(14);
        }

    }

    private void initCollectionList() {
        // Posts the user id. The reply is parsed as a Forum, whose rows become the collected list.
        RequestParams params = new RequestParams(Config.FORUM_COLLECTION_LIST_URL);
        params.addBodyParameter(Config.USERNAME, MyApp.getInstance().getUserId_2());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Forum forum = new Gson().fromJson(s, Forum.class);
                final List<Forum.RowsBean> rows = forum.getRows();
                // Zero rows hide both the title and the list, and checkEmpty later reads that
                // hidden title as meaning there are no collections.
                if (rows.size() == 0) {
                    collect_list.setAdapter(null);
                    forumCollectTitle.setVisibility(View.GONE);
                    collect_list.setVisibility(View.GONE);
                } else {
                    collect_list.setVisibility(View.VISIBLE);
                    forumCollectTitle.setVisibility(View.VISIBLE);
                    collect_list.setAdapter(new ForumListAdapter(rows));
                    // Each click reads the row from the captured rows list at the clicked
                    // position, and passes its category, title and classId on.
                    collect_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(getActivity(), NewForumListActivity.class);
                            intent.putExtra("category", rows.get(position).getCategory());
                            intent.putExtra("titleName", rows.get(position).getTitle());
                            intent.putExtra("classId", rows.get(position).getClassId());
                            startActivity(intent);
                        }
                    });
                }
                // Runs after the reply, so the empty state combines the history result stored
                // earlier by onResume with the collection title's visibility.
                checkEmpty();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // On failure the collection title keeps the visibility it had from the previous
                // pass, so the decision uses that state.
                checkEmpty();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 空状态视图
     * 
     */
    private void setEmptyView(boolean isEmpty) {
        // Each call builds a new row list and a new adapter, so repeated resumes replace the three
        // rows rather than append to them.
        if (isEmpty) {
            topDivider.setVisibility(View.GONE);
            divide.setVisibility(View.GONE);
            forum_button.setVisibility(View.GONE);
            forum_lv.setVisibility(View.VISIBLE);

            list = new ArrayList<Map<String, Object>>();
            for (int i = 0; i < images.length; i++) {

                Map<String, Object> map = new HashMap<String, Object>();
                map.put("image", images[i]);
                map.put("title", titles[i]);
                map.put("text", text[i]);
                list.add(map);
            }
            SimpleAdapter adapter = new SimpleAdapter(getActivity(), list,
                    R.layout.forum_lv_layout, new String[] { "image", "title",
                            "text" }, new int[] { R.id.forum_lv_iv,
                            R.id.forum_lv_title, R.id.forum_lv_tv });
            forum_lv.setAdapter(adapter);
            forum_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View itemView,
                        int position, long id) {
                    // Row position 0, 1 or 2 maps straight to the pet, area or theme branch of
                    // popWindows, with the tapped row as anchor.
                    popWindows(position, itemView);

                }
            });

        } else {
            topDivider.setVisibility(View.VISIBLE);
            forum_button.setVisibility(View.VISIBLE);
            forum_lv.setVisibility(View.GONE);
            divide.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Written by onResume and read by checkEmpty, which can run later from the asynchronous
     * collection callback.
     */
    private boolean isEmpty = false;
    @Override
    public void onResume() {
        super.onResume();

        // The history is read first so that isEmpty is set before either branch below reaches
        // checkEmpty.
        isEmpty = initVisitHistory();
        // Without a user id, no request is made and the collection section is hidden directly.
        if (MyApp.getInstance().getUserId_2() != null) {
            initCollectionList();
        } else {
            collect_list.setAdapter(null);
            forumCollectTitle.setVisibility(View.GONE);
            checkEmpty();
        }

    }

    private void checkEmpty() {
        // The empty menu shows only when there is no history and the collection title is hidden.
        // For example, an empty history with two collected forums leaves the title visible, so the
        // normal sections appear.
        if (isEmpty && forumCollectTitle.getVisibility() == View.GONE) {
            setEmptyView(true);
        } else {
            setEmptyView(false);
        }
    }

    /**
     * The preference holds a JSON array of RowsBean. Reversing it puts the last array element at
     * the top of the list, and an empty string means no history and returns true.
     */
    private boolean initVisitHistory() {
        boolean isEmpty = false;
        List<Forum.RowsBean> historyList2 = new ArrayList<>();
        String s = (String) SharePreUtils.getData(getActivity(), "visitHistory", "");
        if (s.equals("")) {
            // An empty adapter is still set so rows from an earlier pass disappear, even though
            // the section is also hidden.
            history_list.setAdapter(new ForumListAdapter(new ArrayList<Forum.RowsBean>()));
            forumHistory.setVisibility(View.GONE);
            isEmpty = true;
        } else {
            forumHistory.setVisibility(View.VISIBLE);
            historyList2 = new Gson().fromJson(s, new TypeToken<List<Forum.RowsBean>>() {
            }.getType());
            Collections.reverse(historyList2);
            history_list.setAdapter(new ForumListAdapter(historyList2));
            // The effectively final copy lets the click listener read the same list the adapter
            // shows.
            final List<Forum.RowsBean> finalRowsBeen = historyList2;
            history_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(getActivity(), NewForumListActivity.class);
                    intent.putExtra("category", finalRowsBeen.get(position).getCategory());
                    intent.putExtra("titleName", finalRowsBeen.get(position).getTitle());
                    intent.putExtra("classId", finalRowsBeen.get(position).getClassId());
                    startActivity(intent);
                }
            });
        }

        return isEmpty;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing on pause and dropping the reference means a later popWindows call always
        // builds a fresh window.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent=new Intent();
        switch (v.getId()) {
        case R.id.forum_search:
            intent.setClass(getActivity(), SearchActivity.class);
            intent.putExtra("flag", "forum");
            startActivity(intent);
            break;
        case R.id.forum_history_pet:
            // The pet button doesn't use the popup; it opens the pet selection screen with the
            // ForumSelect flag set.
            startActivity(new Intent(getActivity(), SelectPetActivity.class).putExtra("ForumSelect", true));
            break;
        case R.id.forum_history_area:
            // Area and theme reuse popWindows with positions 1 and 2, anchored at the tapped
            // button.
            popWindows(1, areaButton);
            break;
        case R.id.forum_history_theme:
            popWindows(2, themeButton);
            break;
        case R.id.forum_today_hot:
            startActivity(new Intent(getActivity(), HotForumActivity.class));
            break;
        }
    }

    /**
     * 右侧弹出的论坛分类窗口
     * 
     * @param position 0 宠物, 1 地区, 2 主题
     */
    private void popWindows(int position, View view) {

        // A new full-screen window is built on every call. Tapping its blank region or its stop
        // button dismisses it, and so does the back button at level 1.
        View popupWindow_view = getActivity().getLayoutInflater().inflate(
                R.layout.popwindows_right_layout, null, false);
        popupWindow = new PopupWindow(popupWindow_view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setAnimationStyle(R.style.activity_anim_style);

        popupWindow.setFocusable(true);
        popupWindow_view.findViewById(R.id.right_pop_blank).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });

        // The colour string is ARGB, giving black at alpha 0xB0 (176 of 255), about 69% opaque,
        // behind the panel.
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#B0000000"));
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.showAtLocation(view, Gravity.RIGHT, 0, 0);
        // level is reset before any list loads, because every loader and both back handlers branch
        // on it.
        level = 1;
        TextView title = (TextView) popupWindow_view
                .findViewById(R.id.right_pop_title);
        popListView = (ListView) popupWindow_view
                .findViewById(R.id.right_pop_lv);
        // Position 0 forwards to the pet button, which starts the pet selection screen. category
        // is not changed here, so the back-button wiring below follows whatever category was set
        // last.
        if (position == 0) {
            petButton.performClick();

        } else if (position == 2) {
            // The theme list comes from the "themeList" preference file, and the whole theme
            // drill-down has a single level.
            loadPopOneData("theme");
            category = "theme";
            title.setText("主题论坛");
        } else if (position == 1) {
            category = "area";
            // Area starts at the province list; both indexes are ignored while level is 1.
            setAreaData(0, 0);
            title.setText("地区论坛");
        }

        // The back button is hidden at the top level and made visible by onItemClick once the user
        // goes deeper.
        ib = (ImageButton) popupWindow_view.findViewById(R.id.right_pop_back);
        ib.setVisibility(View.GONE);
        if ("pet".equals(category)) {
            ib.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // From level 3, the level is decremented first, so the request sends level 2
                    // with the fixed classId "1". From level 2, the top list is rebuilt from
                    // preferences and the button is hidden again.
                    if (level == 3) {
                        level--;
                        loadPopData("1");
                    } else if (level == 2) {
                        loadPopOneData("pet");
                        level--;
                        ib.setVisibility(View.GONE);

                    } else if (level == 1) {
                        popupWindow.dismiss();
                    }

                }
            });

        } else if ("theme".equals(category)) {
            ib.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
        } else if ("area".equals(category)) {
            ib.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // From level 3, the view returns to the cities of proPosition; from level 2,
                    // it returns to the provinces. level is decremented before setAreaData so the
                    // rebuilt list matches the new level.
                    if (level == 3) {
                        level--;
                        setAreaData(proPosition, 0);

                    } else if (level == 2) {
                        ib.setVisibility(View.GONE);
                        level--;
                        setAreaData(0, 0);

                    } else if (level == 1) {
                        popupWindow.dismiss();
                    }

                }
            });

        }

        Button stop = (Button) popupWindow_view
                .findViewById(R.id.right_pop_stop);
        stop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

            }
        });

    }

    /**
     * 加载一级数据
     * 
     */
    private void loadPopOneData(String category) {
        // Names and ids are stored as '-'-joined strings under two keys of one preference file,
        // and splitting gives aligned arrays. For example, name "A-B" with classId "7-9" gives
        // rows A and B with ids 7 and 9. An empty stored name splits to one empty element, which
        // yields one blank row.
        listForum = new ArrayList<Map<String, String>>();

        if ("pet".equals(category)) {
            sp = getActivity().getSharedPreferences("petList", getActivity().MODE_PRIVATE);
        } else if ("theme".equals(category)) {
            sp = getActivity().getSharedPreferences("themeList", getActivity().MODE_PRIVATE);
        }
        String name = sp.getString("name", "");
        String[] nameArray = name.split("-");
        String id = sp.getString("classId", "");
        classId = id.split("-");
        if (nameArray.length != 0) {
            for (int i = 0; i < nameArray.length; i++) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("name", nameArray[i]);
                listForum.add(map);
                LogUtil.logWrite("zyr~~name  ", listForum.toString());
            }
        }

        adapter = new SimpleAdapter(getActivity(), listForum,
                R.layout.pop_lv_layout, new String[] { "name" },
                new int[] { R.id.pop_tv });
        popListView.setAdapter(adapter);

        // Row clicks go to the fragment's onItemClick, which interprets them by category and
        // level.
        popListView.setOnItemClickListener(this);

    }

    /**
     * 设置地区分页需设置provinceList
     * 
     * @return
     */
    private List<LocationProvince> getParserData() {
        // 获取assets句柄
        AssetManager assetManager = getActivity().getAssets();
        // The SAX handler collects the provinces with their cities and districts. On an I/O or
        // parser error, the trace is printed and null is returned.
        try {
            InputStream inputStream = assetManager.open("province_data.xml");
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            XmlPullParserUtils pullParserUtils = new XmlPullParserUtils();
            parser.parse(inputStream, pullParserUtils);
            inputStream.close();
            return pullParserUtils.getDataList();

        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * The last server reply for the pet drill-down. onItemClick reads ids from it by row position,
     * so it must match the list on screen.
     */
    private SldingMenuList sml;
    private Callback.Cancelable cancelable;

    /**
     * 
     * 加载数据
     */
    private void loadPopData(String classId) {
        // Row clicks are detached until the reply arrives, so a tap can't index into an older sml;
        // setPopData attaches the listener again. The request carries the current level and the
        // parent classId, and the callback is given the handler and the code 1 that handleMessage
        // dispatches on.
        popListView.setOnItemClickListener(null);
        RequestParams params = new RequestParams(Config.RIGHT_SLDINGMENT_URL);
        params.addBodyParameter("level", level + "");
        params.addBodyParameter("classId", classId);
        cancelable = x.http().post(params,
                new MyXutilsCallBack(new SldingMenuList(), handler, 1));

    }

    /**
     * 地区加载数据
     * 
     */
    private void setAreaData(int pro, int city) {
        // level selects the depth: 1 lists provinces, 2 the cities of province pro, and 3 the
        // districts of city city within province pro. For example, pro=2, city=0 at level 3 shows
        // the districts of the first city of the third province. Any other level gives an empty
        // list.
        listForum = new ArrayList<Map<String, String>>();
        if (level == 1) {
            for (int i = 0; i < provinceList.size(); i++) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("name", provinceList.get(i).getName());
                listForum.add(map);
            }
        } else if (level == 2) {
            for (int i = 0; i < provinceList.get(pro).getCityList().size(); i++) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("name", provinceList.get(pro).getCityList().get(i)
                        .getName());
                listForum.add(map);
            }
        } else if (level == 3) {
            for (int i = 0; i < provinceList.get(pro).getCityList().get(city)
                    .getDistractList().size(); i++) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("name", provinceList.get(pro).getCityList().get(city)
                        .getDistractList().get(i));
                listForum.add(map);
            }
        }

        adapter = new SimpleAdapter(getActivity(), listForum,
                R.layout.pop_lv_layout, new String[] { "name" },
                new int[] { R.id.pop_tv });
        popListView.setAdapter(adapter);

        popListView.setOnItemClickListener(this);

    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * handleMessage reacts only to what == 1.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

            case 1:
                setPopData((SldingMenuList) msg.obj);
                break;
            }
        }
    };

    /**
     * 设置dog/cat和其他数据
     *
     */
    private void setPopData(Object object) {
        // Class names are copied in reply order, so row i matches sml.getClasses().get(i) when
        // onItemClick reads the id.
        listForum = new ArrayList<Map<String, String>>();
        sml = (SldingMenuList) object;
        if (sml.getClasses().size() != 0) {
            for (int i = 0; i < sml.getClasses().size(); i++) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("name", sml.getClasses().get(i).getName());
                listForum.add(map);
            }
        }
        adapter = new SimpleAdapter(getActivity(), listForum,
                R.layout.pop_lv_layout, new String[] { "name" },
                new int[] { R.id.pop_tv });
        popListView.setAdapter(adapter);

        popListView.setOnItemClickListener(this);

    }

    private ImageButton ib;
    /**
     * popwindow点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // With no connection, the tap only shows a toast and level stays unchanged.
        if (!NetworkUtil.isNetworkConnect(getActivity())) {
            ToastUtils.disPlayShortCenter(getActivity(), "请检查网络连接");
        } else {
            if (ib != null)
                ib.setVisibility(View.VISIBLE);

            TextView textView = (TextView)view.findViewById(R.id.pop_tv);
            String titleName = textView.getText().toString();
            // level is raised before branching, so each branch sees the level the user is moving
            // to. For example, a province tap at level 1 makes it 2 and shows that province's
            // cities.
            level++;
            if ("pet".equals(category)) {
                if (level == 2) {
                    // The chosen top-level id loads its children, and id "1" marks the branch that
                    // has one extra level.
                    loadPopData(classId[position]);
                    if ("1".equals(classId[position])) {
                        isDog = true;
                    } else {
                        isDog = false;
                    }
                } else if (level == 3) {
                    // Outside that branch, level 3 is the last level and opens the forum list with
                    // the tapped class id. Inside it, the tapped class's children are loaded.
                    if (!isDog) {
                        Intent intent = new Intent(getActivity(), NewForumListActivity.class);
                        intent.putExtra("titleName", titleName);
                        intent.putExtra("category", "pet");
                        intent.putExtra("classId", sml.getClasses()
                                .get(position).getId() + "");
                        startActivity(intent);

                    } else {
                        loadPopData(sml.getClasses().get(position).getId() + "");
                    }

                } else if (level == 4) {
                    // Only the branch with the extra level reaches 4, where the tapped class id
                    // opens the forum list.
                    Intent intent = new Intent(getActivity(), NewForumListActivity.class);
                    intent.putExtra("titleName", titleName);
                    intent.putExtra("category", "pet");
                    intent.putExtra("classId", sml.getClasses().get(position)
                            .getId() + "");
                    startActivity(intent);
                }

            } else if ("theme".equals(category)) {
                // Any theme row opens its forum list directly, with the id aligned to that row in
                // classId.
                Intent intent = new Intent(getActivity(), NewForumListActivity.class);
                intent.putExtra("titleName", titleName);
                intent.putExtra("category", "theme");
                intent.putExtra("classId", classId[position]);
                startActivity(intent);
            } else if ("area".equals(category)) {

                // A district at level 4 opens a city forum by its displayed name only, without a
                // classId.
                if (level == 4) {
                    Intent intent = new Intent(getActivity(), NewForumListActivity.class);
                    intent.putExtra("titleName", titleName);
                    intent.putExtra("category", "city");
                    startActivity(intent);
                } else if (level == 3) {
                    // The chosen city's index and the stored province index together select the
                    // district list.
                    cityPosition = position;

                    setAreaData(proPosition, cityPosition);
                } else if (level == 2) {
                    // The province index is kept so that a later city tap and the back button can
                    // find this province's cities again.
                    proPosition = position;
                    setAreaData(proPosition, 0);
                }
            }

        }

    }

    /**
     * Shared by the history and collection lists. A null list becomes an empty one, so getCount
     * then returns 0.
     */
    private class ForumListAdapter extends BaseAdapter {

        private List<Forum.RowsBean> forums;
        private LayoutInflater inflater;

        public ForumListAdapter(List<Forum.RowsBean> forums) {
            if (forums != null)
                this.forums = forums;
            else
                this.forums = new ArrayList<>();
            inflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            return forums.size();
        }

        @Override
        public Forum.RowsBean getItem(int position) {
            return forums.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated only when there is no recycled view; otherwise the ViewHolder
            // stored in the tag is reused.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_forum_list_layout, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Forum.RowsBean item = getItem(position);

            holder.forumName.setText(item.getTitle() + "");
            String classPic = item.getClassPic();
            // Clears any click handler left on a recycled row, so only rows with a picture URL
            // open the image screen.
            holder.forumIcon.setOnClickListener(null);
            holder.forumIcon.setClickable(false);
            // City forums always use local drawables. A title starting with one particular prefix
            // gets a second drawable loaded into the same view in place of the generic district
            // icon.
            if (item.getCategory().equals("city")) {
                // 地方论坛图标
                Picasso.with(context)
                        .load(R.drawable.district_logo)
                        .resize(300, 200)
                        .transform(transformation)
                        .into(holder.forumIcon);
                if (item.getTitle().startsWith("胶州")) {
                    Picasso.with(context)
                            .load(R.drawable.jiaozhou_logo)
                            .resize(300, 200)
                            .transform(transformation)
                            .into(holder.forumIcon);
                }
            } else {
                // Other forums load their remote picture at 300 by 200, falling back to the
                // district drawable on error. Tapping the icon passes that URL to
                // DialogShowImageActivity.
                if (classPic != null && classPic.length() > 0) {
                    Picasso.with(context)
                            .load(classPic)
                            .error(R.drawable.district_logo)
                            .resize(300, 200)
                            .transform(transformation)
                            .into(holder.forumIcon);
                    final String finalClassPic = classPic;
                    holder.forumIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(getActivity(), DialogShowImageActivity.class).putExtra("imageUrl", finalClassPic));
                        }
                    });
                } else {
                    // Forums with no picture URL get the district drawable and no click handler.
                    Picasso.with(context)
                            .load(R.drawable.district_logo)
                            .resize(300, 200)
                            .transform(transformation)
                            .into(holder.forumIcon);
                }
            }
            return convertView;
        }

        /**
         * Caches the two child views so recycled rows skip findViewById.
         */
        private class ViewHolder {
            TextView forumName;
            ImageView forumIcon;

            public ViewHolder(View converView) {
                forumName = (TextView) converView.findViewById(R.id.forum_name);
                forumIcon = (ImageView) converView.findViewById(R.id.forum_icon);
            }
        }
    }

}
