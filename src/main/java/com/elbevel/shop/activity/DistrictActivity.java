/*
 * Lets the user pick a shop district from a letter-indexed list of cities read from an XML asset.
 * A header above the list offers the located district, up to three recent picks and a fold-out
 * grid of the current city's other districts, and a search box filters the rows by substring.
 * onCreate reads the current district and calls initView, which parses the asset, builds and sorts
 * the DistrictBean rows, and adds the header before setting the list adapter. The side letter bar
 * and the scroll listener both show the overlay letter, and a Handler hides it one second after
 * the last change. Each selection path calls setDistrict, which updates the recent-visit
 * preferences and the app-wide shop district, sets result 1 and finishes.
 */
package com.elbevel.shop.activity;

import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elbevel.application.MyApp;
import com.elbevel.base.BaseActivity;
import com.elbevel.myview.FirstLetterUtil;
import com.elbevel.myview.LetterView;
import com.elbevel.pet.R;
import com.elbevel.shop.result.DistrictBean;
import com.fenlerio.mysharepre.SharePreUtils;
import com.fenlerio.mytoast.ToastUtils;
import com.fenlerio.myview.NoScrollGridView;
import com.fenlerio.utils.LocationCity;
import com.fenlerio.utils.LocationProvince;
import com.fenlerio.utils.XmlPullParserUtils;

import java.io.IOException;
import java.io.InputStream;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * 线下店的地址选择
 */
public class DistrictActivity extends BaseActivity implements
        LetterView.refreshLetterListener, AbsListView.OnScrollListener,
        View.OnClickListener, AdapterView.OnItemClickListener, TextWatcher {
    /**
     * Position 0 of this list is the header view added in initHeadView, so list position p maps to
     * districtList index p - 1 throughout the listeners below.
     */
    private ListView districts;
    /**
     * City rows built in initView; the list adapter, the scroll overlay, the letter bar and the
     * search all read from it.
     */
    private List<DistrictBean> districtList;
    private TextView splashLetter;//显示滑动到的行的首字母
    private List<LocationProvince> locationProvinces;//所有省份的数据
    private char currentChar;
    /**
     * Message code used both to schedule and to cancel hiding the overlay letter.
     */
    private final int SPLASH = 101;
    /**
     * Shop district read from MyApp in onCreate; it is shown in the header and used to find the
     * city whose other districts fill the grid.
     */
    private String district;//当前的区域
    private Button mVisit1;//最近访问的第一个区域
    private Button mVisit2;//最近访问的第二个区域
    private Button mVisit3;//最近访问的第三个区域
    private TextView currentDistrict;//头布局中的当前位置
    private EditText searchText;
    private ListView resultList;
    private View noResult;
    /**
     * Rebuilt on every non-empty search text; ResultAdapter and the result click listener read
     * this field at call time.
     */
    private List<String> searchResult;
    /**
     * First visible list row as last seen by onScroll; it starts at 0, the header, so the overlay
     * changes only when scrolling reaches another row.
     */
    private int currentItem=0;//当前位置
    private NoScrollGridView otherDistrict;//当前城市其他区域
    /**
     * Filled in initView from the matching city minus its "其他" entry; it is shown in the grid when
     * the header is expanded.
     */
    private List<String> otherDistrictList;//该数据的数据源
    private TextView arrow;//可以展开的箭头
    /**
     * True while the other-district grid is shown; toggled by the arrow and the more button.
     */
    private boolean isExpand=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_district);
        // Created before initView, which appends to it while scanning cities.
        otherDistrictList=new ArrayList<>();
        district = MyApp.getInstance().getShopDistrict();
        initView();
        // Location is started after initHeadView has already read MyApp's location, so the header
        // shows whatever location was known at that moment.
        MyApp.getInstance().startLocation();
    }

    private void initView() {
        searchText = (EditText) findViewById(R.id.district_search);//查询
        districts = (ListView) findViewById(R.id.district_list);
        splashLetter = (TextView) findViewById(R.id.splash_letter);
        LetterView letters = (LetterView) findViewById(R.id.letters);
        resultList = (ListView) findViewById(R.id.district_result);
        noResult = findViewById(R.id.district_noresult);
        districts.setOnScrollListener(this);
        districts.setOnItemClickListener(this);
        searchText.addTextChangedListener(this);
        // An empty list comes back if the asset cannot be read or parsed, leaving the list with
        // only its header.
        locationProvinces = fetchDistricts();//从assets读取省市区数据
        // Must run after districts is assigned, since it adds the header to that list, and before
        // setAdapter at the end of this method.
        initHeadView();//头布局的初始化
        letters.setOnRefreshLetterListener(this);
        districtList = new ArrayList<>();
        //将城市数据取出，构成区域对象
        for (int i = 0; i < locationProvinces.size(); i++) {
            List<LocationCity> cityList = locationProvinces.get(i).getCityList();
            for (int j = 0; j < cityList.size(); j++) {
                DistrictBean districtBean = new DistrictBean();
                String name = cityList.get(j).getName();
                // Cities named "其他" get no row; only their loop index is logged.
                if (name.equals("其他")) {
                    Log.i("district", "initView: " + j);
                } else {
                    // A city that either is the current district or lists it among its districts
                    // supplies the grid data; if several cities match, all their lists are
                    // appended.
                    if (name.equals(district)||cityList.get(j).getDistractList().contains(district)){
                        otherDistrictList.addAll(cityList.get(j).getDistractList());
                        // remove takes out only the first "其他" entry.
                        otherDistrictList.remove("其他");
                    }
                    districtBean.setName(name);
                    String letter=extractLetter(name);
                    districtBean.setLetter(letter);
                    districtList.add(districtBean);
                }
            }
        }
        // Sorts by Chinese collation of the full name, not by the extracted letter.
        Collections.sort(districtList, new ChineseComparator());
        // Compares each row with the one above after sorting. A letter is kept only when it is
        // exactly one above the previous row's letter or forms one of the pairs H→J, N→P, T→W; any
        // other letter, an equal one included, is replaced by the previous row's letter. Because
        // the previous letter read is the already-updated one, a replacement carries on down the
        // list. Example: A, A, B stays A, A, B; B, D, D becomes B, B, B. Each letter must be
        // non-empty for charAt(0).
        for (int i = 1; i < districtList.size(); i++) {
            char ch=districtList.get(i-1).getLetter().charAt(0);
            char c2=districtList.get(i).getLetter().charAt(0);
            // Between booleans, & gives the same result as && here, only without short-circuiting.
            if((c2=='J'&&ch=='H')||(c2=='P'&&ch=='N')||(c2=='W'&ch=='T')||c2-ch==1){

            }else{
                districtList.get(i).setLetter(""+ch);
            }
        }
        // Set after addHeaderView so the list places the header row in front of this adapter's
        // rows.
        districts.setAdapter(new DistrictAdapter());
    }

    /**
     * 添加头部视图
     */
    private void initHeadView() {
        View headView = LayoutInflater.from(this).inflate(R.layout.district_headview, null);
        currentDistrict = (TextView) headView.findViewById(R.id.head_current_distric);
        Button locationDistrict = (Button) headView.findViewById(R.id.head_loction_dostrict);
        // Uses the field read in onCreate; the local declared below shadows it for the rest of the
        // method.
        currentDistrict.setText("当前:" + district);//当前位置
        // Location reported by MyApp at this moment, not the stored shop district.
        String district = MyApp.getInstance().getMyLocation().getDistrict();//定位位置
        // With no location the button shows a notice and gets no click listener, so onClick never
        // sees head_loction_dostrict with an empty name.
        if (TextUtils.isEmpty(district)) {
            locationDistrict.setText("无法获取定位信息！");
            locationDistrict.setOnClickListener(null);
        } else {
            locationDistrict.setText(district);
            locationDistrict.setOnClickListener(this);
        }
        mVisit1 = (Button) headView.findViewById(R.id.head_visit1);//最近访问
        mVisit2 = (Button) headView.findViewById(R.id.head_visit2);
        mVisit3 = (Button) headView.findViewById(R.id.head_visit3);
        mVisit1.setOnClickListener(this);
        mVisit2.setOnClickListener(this);
        mVisit3.setOnClickListener(this);
        arrow = (TextView) headView.findViewById(R.id.head_arrow);
        arrow.setOnClickListener(this);
        // Must run after the three recent buttons are found, since it writes into them.
        refreshVisitHistory();
        otherDistrict = (NoScrollGridView) headView.findViewById(R.id.current_other);
        headView.findViewById(R.id.head_more).setOnClickListener(this);
        // Becomes row 0 of the list.
        districts.addHeaderView(headView);
    }

    /**
     * 返回区域名的首字母的大写形式
     */
    private String extractLetter(String s) {
        // Only the first character of the name is passed to FirstLetterUtil, so the name must be
        // non-empty.
        String pinyin = FirstLetterUtil.getFirstLetter(s.substring(0, 1).substring(0, 1));
        return pinyin;
    }

    /**
     * 从assets读取所有省市区数据
     */
    private List<LocationProvince> fetchDistricts() {
        AssetManager assets = getAssets();
        try {
            // Parsed with SAX, using XmlPullParserUtils as the handler that collects the
            // provinces.
            InputStream is = assets.open("province_data.xml");
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser parser = spf.newSAXParser();
            XmlPullParserUtils parserHandler = new XmlPullParserUtils();
            parser.parse(is, parserHandler);
            is.close();
            return parserHandler.getDataList();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }
        // Reached only after a caught I/O, parser-setup or parse error; callers get an empty
        // province list rather than null.
        return new ArrayList<>();
    }

    /**
     * 刷新首字母
     */
    @Override
    public void onRefreshLetter(String s) {
        // Shows the touched letter and reschedules its hiding: removeMessages drops any pending
        // hide, so rapid touches keep the overlay visible until one second after the last one.
        Message msg = Message.obtain();
        msg.what = SPLASH;
        mHandler.removeMessages(SPLASH);
        splashLetter.setVisibility(View.VISIBLE);
        splashLetter.setText(s);
        mHandler.sendMessageDelayed(msg, 1000);
        // "定位" is the bar's entry for the header. Any other letter jumps to the first row with
        // that letter, offset by one for the header; if no row has it, the list does not move.
        if (!s.equals("定位")) {
            for (int i = 0; i < districtList.size(); i++) {
                if (districtList.get(i).getLetter().equals(s)) {
                    districts.setSelection(i + 1);
                    return;
                }
            }
        } else {//滑到“定位”，listview滑到第一行
            // currentItem comes from onScroll; the jump is skipped when the header is already the
            // first visible row.
            if (currentItem != 0) {
                districts.setSelection(0);
            }

        }
    }

    /**
     * Created with the activity on the main thread, so its messages run on the UI thread where
     * splashLetter may be changed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SPLASH:
                    // SPLASH is the only message sent to this handler, and it hides the overlay.
                    splashLetter.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int i1, int i2) {
        // onScroll is called repeatedly while the list moves; the overlay is updated only when the
        // first visible row changes.
        if (firstVisibleItem != currentItem) {
            Message msg = Message.obtain();
            msg.what = SPLASH;
            mHandler.removeMessages(SPLASH);
            currentItem = firstVisibleItem;
            // Row 0 is the header and shows "定位"; row p shows the letter of districtList index p -
            // 1, so firstVisibleItem 3 shows index 2's letter.
            if (firstVisibleItem == 0) {
                splashLetter.setVisibility(View.VISIBLE);
                splashLetter.setText("定位");
            } else {
                splashLetter.setVisibility(View.VISIBLE);
                // Once firstVisibleItem reaches districtList.size(), the overlay shows "#" instead
                // of a letter.
                if (firstVisibleItem < districtList.size()) {
                    splashLetter.setText(districtList.get(firstVisibleItem - 1).getLetter());
                } else {
                    splashLetter.setText("#");
                }
            }
            // Hides one second after the last change, the same delay as onRefreshLetter.
            mHandler.sendMessageDelayed(msg, 1000);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both the more button and the arrow toggle the grid.
            case R.id.head_more:
            case R.id.head_arrow:
                //变换箭头
                if (isExpand){
                    isExpand=false;
                    Drawable drawable = getResources().getDrawable(
                            R.drawable.arrow_down);
                    // setCompoundDrawables draws with the drawable's own bounds, so they are first
                    // set to its minimum size.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    arrow.setCompoundDrawables(null,null,drawable,null);
                    // Dropping the adapter on collapse means the grid is rebuilt on each expand.
                    otherDistrict.setAdapter(null);
                    otherDistrict.setVisibility(View.GONE);
                }else{//展开
                    isExpand=true;
                    Drawable drawable =getResources().getDrawable(R.drawable.arrow_up);
                    drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                    arrow.setCompoundDrawables(null,null,drawable,null);
                    otherDistrict.setVisibility(View.VISIBLE);
                    // A new GridDisAdapter on every expand, so its empty-list toast appears each
                    // time the grid opens with no data.
                    otherDistrict.setAdapter(new GridDisAdapter());
                }
                break;
            case R.id.head_loction_dostrict:
                // This button has a listener only when the location was non-empty in initHeadView.
                setDistrict(MyApp.getInstance().getMyLocation().getDistrict());
                finish();
                break;
            case R.id.head_visit1:
            case R.id.head_visit2:
            case R.id.head_visit3:
                // Recent buttons carry their district as their text.
                String mDistrict = (String) ((Button) view).getText();
                setDistrict(mDistrict);
                break;
            // Fixed city buttons map to these names.
            case R.id.head_beijing:
                setDistrict("北京市");
                break;
            case R.id.head_chengdu:
                setDistrict("成都市");
                break;
            case R.id.head_chongqing:
                setDistrict("重庆市");
                break;
            case R.id.head_guangzhou:
                setDistrict("广州市");
                break;
            case R.id.head_hangzhou:
                setDistrict("杭州市");
                break;
            case R.id.head_nanjing:
                setDistrict("南京市");
                break;
            case R.id.head_shanghai:
                setDistrict("上海市");
                break;
            case R.id.head_shenzhen:
                setDistrict("深圳市");
                break;
            case R.id.head_tianjin:
                setDistrict("天津市");
                break;
            case R.id.head_wuhan:
                setDistrict("武汉市");
                break;
            case R.id.head_xian:
                setDistrict("西安市");
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        //第0行是头布局
        if (i < 1) {
            return;
        }
        String name = districtList.get(i - 1).getName();
        setDistrict(name);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String s = searchText.getText().toString();
        if (s.length() > 0) {
            resultList.setVisibility(View.VISIBLE);
            // Case-sensitive substring match over all row names; a new list and a new adapter are
            // made on every change.
            searchResult = new ArrayList<>();
            for (int i = 0; i < districtList.size(); i++) {
                if (districtList.get(i).getName().contains(s)) {
                    searchResult.add(districtList.get(i).getName());
                }
            }
            resultList.setAdapter(new ResultAdapter());
            // With no matches, the empty-result view is shown over an empty result list.
            if (searchResult.size() == 0) {
                noResult.setVisibility(View.VISIBLE);
            } else {
                noResult.setVisibility(View.GONE);
                // The result list has no header, so the clicked position indexes searchResult
                // directly.
                resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        setDistrict(searchResult.get(i));
                    }
                });
            }
        } else {
            // Clearing the text hides both views and detaches the click listener.
            resultList.setVisibility(View.GONE);
            noResult.setVisibility(View.GONE);
            resultList.setOnItemClickListener(null);
        }
    }


    /**
     * 按中文排序规则比较区域名
     */
    public class ChineseComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            // Raw Comparator: both arguments are cast to DistrictBean, so only lists of that type
            // may be sorted with it.
            String name1 = ((DistrictBean) o1).getName();
            String name2 = ((DistrictBean) o2).getName();
            // A new Collator for Locale.CHINA is made on each comparison, and its result is
            // reduced to -1, 0 or 1.
            Collator myCollator = Collator.getInstance(Locale.CHINA);
            if (myCollator.compare(name1, name2) < 0) {
                return -1;
            } else if (myCollator.compare(name1, name2) > 0) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * 当前城市的剩余区域的适配器
     */
    private class GridDisAdapter extends BaseAdapter{
        private LayoutInflater inflater;

        public GridDisAdapter() {
            inflater=LayoutInflater.from(DistrictActivity.this);
            // Shows a toast when the current city gave no other districts; the grid then stays
            // empty.
            if (otherDistrictList.size()==0){
                ToastUtils.disPlayShort(DistrictActivity.this,"未找到更多数据");
            }
        }

        @Override
        public int getCount() {
            return otherDistrictList.size();
        }

        @Override
        public String getItem(int i) {
            return otherDistrictList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Inflates a fresh item each time instead of reusing the passed-in view.
            view=inflater.inflate(R.layout.item_district_grid_item,viewGroup,false);
            final Button button= (Button) view.findViewById(R.id.grid_item);
            button.setText(getItem(i));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Picking a grid button goes through setDistrict, which finishes the activity.
                    setDistrict(button.getText().toString());
                }
            });
            return view;
        }
    }
    /**
     * 判断是否是首次进入该区域
     * 如果已存在该区域，直接设为当前区域
     * 如果不存在，添加到最前，删除最后一个
     * @param mDistrict
     */
    public void setDistrict(String mDistrict) {
        // Three recent districts are stored in preferences under visit1 (newest) to visit3, with
        // "" meaning an empty slot; the casts expect String values.
        String visit2= (String) SharePreUtils.getData(DistrictActivity.this,"visit2","");
        String visit1= (String) SharePreUtils.getData(DistrictActivity.this,"visit1","");
        String visit3= (String) SharePreUtils.getData(DistrictActivity.this,"visit3","");
        // A district already among the recent ones only becomes current and the order stays; with
        // visits A, B, C, choosing B keeps A, B, C.
        if (mDistrict.equals(visit1)||mDistrict.equals(visit2)||mDistrict.equals(visit3)){
            // Both paths set result code 1 and store the district in MyApp before finishing.
            setResult(1);
            MyApp.getInstance().setShopDistrict(mDistrict);
            finish();
        }else{
            // A new district pushes the others down and the old visit3 is dropped; with A, B, C,
            // choosing D gives D, A, B.
            SharePreUtils.setData(DistrictActivity.this,"visit3",visit2);
            SharePreUtils.setData(DistrictActivity.this,"visit2",visit1);
            SharePreUtils.setData(DistrictActivity.this,"visit1",mDistrict);
            refreshVisitHistory();
            MyApp.getInstance().setShopDistrict(mDistrict);
            setResult(1);
            finish();
        }
    }
    /**
     * 刷新最近访问的区域
     */
    private void refreshVisitHistory() {
        String visit3=(String) SharePreUtils.getData(DistrictActivity.this,"visit3","");
        String visit2=(String) SharePreUtils.getData(DistrictActivity.this,"visit2","");
        String visit1=(String) SharePreUtils.getData(DistrictActivity.this,"visit1","");
        // Slots holding "" are left as they are; only non-empty slots get text and become visible.
        if (!visit3.equals("")){
            mVisit3.setText(visit3);
            mVisit3.setVisibility(View.VISIBLE);
        }
        if (!visit2.equals("")){
            mVisit2.setText(visit2);
            mVisit2.setVisibility(View.VISIBLE);
        }
        if (!visit1.equals("")){
            mVisit1.setText(visit1);
            mVisit1.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 搜索后数据
     */
    public class ResultAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public ResultAdapter() {
            inflater = LayoutInflater.from(DistrictActivity.this);
        }

        @Override
        public int getCount() {
            return searchResult.size();
        }

        @Override
        public String getItem(int i) {
            return searchResult.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A row is inflated only when no recycled view is passed in, and its holder is kept as
            // the view's tag to skip repeated lookups.
            if (view == null) {
                view = inflater.inflate(R.layout.item_districts, viewGroup, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Search results share the row layout but never show a letter heading.
            holder.letter.setVisibility(View.GONE);
                holder.districtName.setText(getItem(i));
            return view;
        }

        public class ViewHolder {
            public TextView letter;
            public TextView districtName;

            public ViewHolder(View convertview) {
                letter = (TextView) convertview.findViewById(R.id.district_letter);
                districtName = (TextView) convertview.findViewById(R.id.district_city);
            }
        }
    }

    /**
     * 区域
     */
    public class DistrictAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public DistrictAdapter() {
            inflater = LayoutInflater.from(DistrictActivity.this);
        }

        @Override
        public int getCount() {
            // The list puts the header in front of this adapter, so position i here indexes
            // districtList directly, without the offset used by the list's listeners.
            return districtList.size();
        }

        @Override
        public DistrictBean getItem(int i) {
            return districtList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.item_districts, viewGroup, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // A heading shows on row 0 and wherever the letter differs from the row above; each
            // branch sets visibility, so recycled rows never keep a stale heading. Letters A, A, B
            // show headings on rows 0 and 2.
            if (i > 0) {
                if (getItem(i).getLetter().equals(getItem(i - 1).getLetter())) {
                    holder.letter.setVisibility(View.GONE);
                } else {
                    holder.letter.setText(getItem(i).getLetter());
                    holder.letter.setVisibility(View.VISIBLE);
                }
            } else if (i == 0) {
                holder.letter.setText(getItem(i).getLetter());
                holder.letter.setVisibility(View.VISIBLE);
            }
            holder.districtName.setText(getItem(i).getName());
            return view;
        }

        public class ViewHolder {
            public TextView letter;
            public TextView districtName;

            public ViewHolder(View convertview) {
                letter = (TextView) convertview.findViewById(R.id.district_letter);
                districtName = (TextView) convertview.findViewById(R.id.district_city);
            }
        }
    }

}
