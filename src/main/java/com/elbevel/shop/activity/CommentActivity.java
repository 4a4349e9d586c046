/*
 * Shows the reviews of one goods item as a paged list that can be filtered to all, good or bad
 * reviews. onCreate reads the goods id and display type from the intent, binds the views and asks
 * for page 0. Tab clicks, pull-to-refresh and load-more each reset or advance page and
 * commentsType, then call getDate, which posts a request tagged 537. mHandler receives the reply,
 * appends the page to reslist, rebuilds the CommentAdapter and re-attaches the refresh and load
 * listeners. Each row shows avatar, text, follow-up review, merchant reply and up to three
 * pictures in a grid; tapping a picture opens an image viewer.
 */
package com.elbevel.shop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elbevel.application.MyApp;
import com.elbevel.base.BaseActivity;
import com.elbevel.base.BaseSwipeRefreshLayout;
import com.elbevel.base.MyBaseAdapter;
import com.elbevel.config.Config;
import com.elbevel.myview.MyGridView;
import com.elbevel.pet.R;
import com.elbevel.shop.result.EvaluateBean;
import com.fenlerio.logUtils.LogUtil;
import com.fenlerio.mynetwork.NetWorkUtils;
import com.fenlerio.mytoast.ToastUtils;
import com.fenlerio.systemBarTintManager.SystemBarTintManager;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
        BaseSwipeRefreshLayout.OnLoadListener, AdapterView.OnItemClickListener {
    /**
     * Sent with every list request; stays null when the intent carries no goodsId extra.
     */
    private String goodsId;
    /**
     * Zero-based page index, sent as text. onLoad increments it, the tabs and refresh reset it to
     * 0, and the handler decrements it when a reply has no data or cannot be parsed, so the next
     * load asks for the same index again.
     */
    private int page=0;
    private View tv_line1;
    private View tv_line2;
    private View tv_line3;
    private TextView comment_back;
    private ListView lv_list;
    private RadioButton tab_comment_all;
    private RadioButton tab_comment_good;
    private RadioButton tab_comment_bad;
    private BaseSwipeRefreshLayout bs_refresh;
    /**
     * The page most recently parsed; its size is used to scroll to the first new row.
     */
    private List<EvaluateBean.Result> results;
    private CommentAdapter adapter;
    private int type; //为 1 时不显示商品属性
    private String commentsType="";//默认传空，1代表好评，2代表差评
    /**
     * Accumulates every page loaded for the current filter and backs each new CommentAdapter, so
     * it must be cleared before page 0 is requested or rows from the previous filter would stay in
     * the list.
     */
    private List<EvaluateBean.Result> reslist = new ArrayList<>();
    /**
     * Raw body of the last successful reply, kept for logging and parsing.
     */
    private String result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        // Status bar tinting is only applied from KitKat up, where a translucent status bar is
        // available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.mainColor);//通知栏所需颜色
        }

        if (getIntent().hasExtra("goodsId")) {
            goodsId = getIntent().getStringExtra("goodsId");
            // Defaults to -1 when the extra is missing; without a goodsId extra the field keeps
            // its default 0. Either value shows the attribute line, because only 1 hides it.
            type = getIntent().getIntExtra("type", -1);
        }
        initlistview();
        // First request: page 0 with an empty commentsType, which means all reviews.
        getDate();
    }


    private void initlistview() {
        bs_refresh = (BaseSwipeRefreshLayout) findViewById(R.id.shop_refresh);
        bs_refresh.setOnRefreshListener(this);
        bs_refresh.setOnLoadListener(this);
        lv_list = (ListView) findViewById(R.id.lv_list);
        tab_comment_all= (RadioButton) findViewById(R.id.tab_comment_all);
        tab_comment_good = (RadioButton) findViewById(R.id.tab_comment_good);
        tab_comment_bad = (RadioButton) findViewById(R.id.tab_comment_bad);
        comment_back = (TextView) findViewById(R.id.comment_back);
        tab_comment_all.setOnClickListener(this);
        tab_comment_good.setOnClickListener(this);
        tab_comment_bad.setOnClickListener(this);
        comment_back.setOnClickListener(this);
        tv_line1 = findViewById(R.id.tv_line1);
        tv_line2 = findViewById(R.id.tv_line2);
        tv_line3 = findViewById(R.id.tv_line3);
    }

    @Override
    public void onClick(View v) {
        // Each tab resets page to 0 and clears reslist before requesting, so the handler's addAll
        // starts from an empty list. The loading dialog shown here is closed by cancelLD in the
        // handler.
        switch (v.getId()){
            case R.id.comment_back:
                finish();
                break;
            case R.id.tab_comment_all:
                ChangeLineColor(tv_line1);
                showLD(getResources().getString(R.string.showLD));
                commentsType="";
                page=0;
                reslist.clear();
                getDate();
                break;
            case R.id.tab_comment_good:
                ChangeLineColor(tv_line2);
                showLD(getResources().getString(R.string.showLD));
                page=0;
                reslist.clear();
                commentsType="1";

                reslist.clear();
                getDate();
                break;
            case R.id.tab_comment_bad:
                ChangeLineColor(tv_line3);
                showLD(getResources().getString(R.string.showLD));
                page=0;
                reslist.clear();
                commentsType="2";
                getDate();
                break;
            default:
                break;
        }
    }

    /**
     * Colours the underline whose id matches the given view with main_color and greys the other
     * two; a view that is none of the three greys all of them.
     */
    private void ChangeLineColor(View view) {
        if (view.getId()==R.id.tv_line1){
            tv_line1.setBackgroundColor(getResources().getColor(R.color.main_color));
        }else{
            tv_line1.setBackgroundColor(getResources().getColor(R.color.hint_color1));
        }
        if (view.getId()==R.id.tv_line2) {
            tv_line2.setBackgroundColor(getResources().getColor(R.color.main_color));
        }else{
            tv_line2.setBackgroundColor(getResources().getColor(R.color.hint_color1));
        }
        if (view.getId()==R.id.tv_line3) {
            tv_line3.setBackgroundColor(getResources().getColor(R.color.main_color));
        }else{
            tv_line3.setBackgroundColor(getResources().getColor(R.color.hint_color1));
        }
    }

    private void getDate() {
        Map<String, String> params = new HashMap<>();
        params.put("goodsId", goodsId);
        params.put("page", page + "");
        // An empty type means no filter, so the key is left out instead of being sent empty. For
        // example, the all tab sends goodsId and page=0, while the bad tab also sends
        // commentsType=2.
        if (!commentsType.equals("")){
            params.put("commentsType", commentsType);
        }
        Log.i("dev", "getDate: " + params.toString());
        // 537 is the tag the handler matches in msg.arg1 to route the reply to the list code.
        postString(Config.GETEVALUATE, params, mHandler, 537);
    }

    /**
     * The load listener is detached before the request so a second load cannot start while this
     * page is in flight. It is re-attached when the reply arrives.
     */
    @Override
    public void onLoad() {
        // The page is advanced before the request; if the reply brings no data, the handler steps
        // it back.
        page++;
        bs_refresh.setOnLoadListener(null);
        getDate();
    }

    @Override
    public void onRefresh() {
        // Detaches its own listener until the reply re-attaches it, then restarts at page 0 while
        // keeping the current commentsType filter.
        bs_refresh.setOnRefreshListener(null);
        reslist.clear();
        page = 0;
        getDate();
    }

    /**
     * Binds one review per list row and also acts as the item click listener for each row's
     * picture grid.
     */
    class CommentAdapter extends MyBaseAdapter implements AdapterView.OnItemClickListener {

        /**
         * Overwritten on every getView call with the item of the row being bound.
         */
        private EvaluateBean.Result goods;

        public CommentAdapter(Context context, List list) {
            super(context, list);
        }

        @Override
        public int itemLayoutRes() {
            return R.layout.activity_comment_item;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent, MyBaseAdapter.ViewHolder holder) {
            ImageView iv_head = (ImageView) holder.obtainView(convertView, R.id.iv__head);
            TextView tv_userName = (TextView) holder.obtainView(convertView, R.id.tv_userName);
            TextView tv_createTime = (TextView) holder.obtainView(convertView, R.id.tv_createTime);
            TextView tv_content = (TextView) holder.obtainView(convertView, R.id.tv_content);
            TextView tv_attribute = (TextView) holder.obtainView(convertView, R.id.comment_attribute);
            TextView tv_sellerReplyTime = (TextView) holder.obtainView(convertView, R.id.tv_sellerReplyTime);
            LinearLayout ll_comment1 = (LinearLayout) holder.obtainView(convertView, R.id.ll__comment1);
            TextView tv_comment = (TextView) holder.obtainView(convertView, R.id.tv_comment);
            TextView tv_sellerReply = (TextView) holder.obtainView(convertView, R.id.tv_sellerReply);

            MyGridView mGv  = (MyGridView) holder.obtainView(convertView, R.id.gv);


            // Stores the row position on the grid, because the grid's own click position is only
            // the picture index; onItemClick reads it back to find the review.
            mGv.setTag(position);

            goods = (EvaluateBean.Result) getItem(position);


            // Type 1 always hides the attribute line; otherwise it is shown only when the review
            // has SKU properties.
            if (type == 1) {
                tv_attribute.setVisibility(View.GONE);
            } else {//显示属性
                //如果类型为空，则隐藏，不然显示为“null”
                if (goods.getSkuProperties()!=null){
                    tv_attribute.setVisibility(View.VISIBLE);
                    tv_attribute.setText(goods.getSkuProperties());
                }else {
                    tv_attribute.setVisibility(View.GONE);
                }
            }
            View tv_reply = holder.obtainView(convertView, R.id.tv_reply);
            View iv_reply = holder.obtainView(convertView, R.id.iv_reply);
            // The reply button and its icon are hidden on every row.
            tv_reply.setVisibility(View.GONE);
            iv_reply.setVisibility(View.GONE);




            // Collects up to three picture URLs in order, skipping empty values and the fixed
            // address string. For example, if pic1 and pic3 are set and pic2 is empty, the list is
            // [pic1, pic3], so grid index 1 maps to pic3.
            ArrayList<String> urlList = new ArrayList<>();
            Log.i("dev", "onClick: "+goods.toString());
            if (!TextUtils.isEmpty(goods.getUserCommentsPic1())&&!goods.getUserCommentsPic1().equals("http://www.shop.example")) {
                urlList.add(goods.getUserCommentsPic1());
            }
            if (!TextUtils.isEmpty(goods.getUserCommentsPic2())&&!goods.getUserCommentsPic2().equals("http://www.shop.example")) {
                urlList.add(goods.getUserCommentsPic2());
            }
            if (!TextUtils.isEmpty(goods.getUserCommentsPic3())&&!goods.getUserCommentsPic3().equals("http://www.shop.example")) {
                urlList.add(goods.getUserCommentsPic3());
            }

            // A new grid adapter is created on every bind, so a recycled row never keeps the
            // pictures of its previous row.
            mGv.setAdapter(new MyGvAdapter(urlList));
            mGv.setOnItemClickListener(this);

            //用户头像
            if (goods.getHeadPic() != null) {
                // URLs starting with http are used as they are; any other path is prefixed with
                // Config.URL. When headPic is null, no load is started.
                Picasso.with(CommentActivity.this)
                        .load(goods.getHeadPic().startsWith("http")? goods.getHeadPic():Config.URL+goods.getHeadPic())
                        .resize(120, 120)
                        .centerCrop()
                        .placeholder(R.drawable.rz_avatar)
                        .error(R.drawable.rz_avatar)
                        .into(iv_head);
            }
            //用户昵称
            tv_userName.setText(goods.getNickname());
            //用户评论的时间
            tv_createTime.setText(goods.getUserCommentsTime());
            //用户评论的内容
            tv_content.setText(goods.getUserCommentsContent());
            //追评的内容
            if (goods.getAdditionalEvaluationContent()!=null&&goods.getAdditionalEvaluationContent().length()>0){
                // The follow-up block is shown only for non-empty content, and its time gets a
                // label suffix.
                tv_sellerReplyTime.setVisibility(View.VISIBLE);
                tv_comment.setVisibility(View.VISIBLE);
                tv_sellerReplyTime.setText(goods.getAdditionalEvaluationTime() + " 追评：");
                tv_comment.setText(goods.getAdditionalEvaluationContent());
            }else{
                tv_sellerReplyTime.setVisibility(View.GONE);
                tv_comment.setVisibility(View.GONE);
            }
            //商家回复的内容
            if (goods.getMerchantsCommentsContent()!=null&&goods.getMerchantsCommentsContent().length()>0) {//有商家回复
                // The merchant reply container is hidden when the reply is null or empty.
                tv_sellerReply.setText(goods.getMerchantsCommentsContent());
                ll_comment1.setVisibility(View.VISIBLE);
            } else {//无商家回复
                ll_comment1.setVisibility(View.GONE);
            }
            //点击跳转到评论界面
            tv_reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CommentActivity.this, CommentReplyActivity.class);
                    intent.putExtra("name", goods.getNickname());
                    // Request code 30 is matched in onActivityResult together with result code 30.
                    startActivityForResult(intent, 30);//30 代表发表评论
                }
            });
            return convertView;
        }

        //评论的图片的点击事件
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int imgPosition, long l) {
            // The row position comes from the tag set in getView; imgPosition is an index into the
            // filtered picture list, not into the three slots.
            int tag = (Integer) adapterView.getTag();
            EvaluateBean.Result item = (EvaluateBean.Result) getItem(tag);
            Intent intent = new Intent(CommentActivity.this,DialogShowImageActivity.class);
            ArrayList<String> urlList = new ArrayList<>();
            Log.i("dev", "onClick: "+item.toString());
            // Rebuilds the list with the same filter used in getView, so imgPosition points at the
            // same picture the grid showed.
            if (!TextUtils.isEmpty(item.getUserCommentsPic1())&&!item.getUserCommentsPic1().equals("http://www.shop.example")) {
                urlList.add(item.getUserCommentsPic1());
            }
            if (!TextUtils.isEmpty(item.getUserCommentsPic2())&&!item.getUserCommentsPic2().equals("http://www.shop.example")) {
                urlList.add(item.getUserCommentsPic2());
            }
            if (!TextUtils.isEmpty(item.getUserCommentsPic3())&&!item.getUserCommentsPic3().equals("http://www.shop.example")) {
                urlList.add(item.getUserCommentsPic3());
            }
            // The viewer gets the whole array so it can page through the pictures, plus the URL of
            // the tapped one to start from.
            intent.putExtra("array",urlList.toArray(new String[urlList.size()]));
            intent.putExtra("imageUrl",urlList.get(imgPosition));
            startActivity(intent);
        }
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }
    /**
     * what -1 carries a failure message in obj; what 1 carries the reply body in obj and the
     * request tag in arg1.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // On failure, both listeners are re-attached so the user can retry. Only the two
                // exact timeout strings give the timeout toast; any other error while connected is
                // reported as a server error.
                case -1:
                    cancelLD();
                    bs_refresh.setRefreshing(false);
                    bs_refresh.setOnRefreshListener(CommentActivity.this);
                    bs_refresh.setOnLoadListener(CommentActivity.this);
                    String res_error = (String) msg.obj;
                    if (NetWorkUtils.isNetworkConnect(CommentActivity.this)) {
                        if (res_error.equals("java.net.SocketTimeoutException: timeout") || res_error.equals("java.net.SocketTimeoutException")) {
                            ToastUtils.disPlayShort(CommentActivity.this, "连接超时");
                        } else
                            ToastUtils.disPlayShort(CommentActivity.this, "服务器异常");
                    } else {
                        ToastUtils.disPlayShort(CommentActivity.this, "请检查网络连接");
                    }
                    break;
                case 1:
                    result = (String) msg.obj;
                    LogUtil.logWrite("dev", result);
                    switch (msg.arg1) {
                        case 537://商品评论列表请求
                            bs_refresh.setRefreshing(false);
                            cancelLD();
                            try {
                                JSONObject object = new JSONObject(result);
                                // Only a flag of success is parsed into EvaluateBean; any other
                                // flag is treated as no more data.
                                if (object.getString("flag").equals("success")) {
                                    EvaluateBean bean = new Gson().fromJson(result, EvaluateBean.class);
                                    results = bean.getResult();

                                    // The page is appended and the adapter rebuilt, then the list
                                    // scrolls to the first new row. For example, with 20 rows held
                                    // after a page of 10, the selection is 10; for a first page of
                                    // 10, it is 0.
                                    reslist.addAll(results);
                                    adapter = new CommentAdapter(CommentActivity.this, reslist);
                                    lv_list.setAdapter(adapter);
                                    if (reslist.size()>0) {
                                        lv_list.setSelection(reslist.size()-results.size());
                                    }
                                    bs_refresh.setOnRefreshListener(CommentActivity.this);
                                    bs_refresh.setOnLoadListener(CommentActivity.this);
                                } else {
                                    // The toast depends on whether earlier pages exist. The page
                                    // is stepped back so the next load repeats the index: an empty
                                    // page 0 leaves page at -1, and the next onLoad asks for 0
                                    // again.
                                    if (reslist != null && reslist.size() != 0) {//结果不为空，说明是真的没有了数据
                                        ToastUtils.disPlayLong(CommentActivity.this, "没有更多数据了");
                                    } else {
                                        ToastUtils.disPlayLong(CommentActivity.this, "商品评论列表为空");
                                    }
                                    page--;
                                    adapter = new CommentAdapter(CommentActivity.this, reslist);
                                    lv_list.setAdapter(adapter);
                                    bs_refresh.setOnRefreshListener(CommentActivity.this);
                                    bs_refresh.setOnLoadListener(CommentActivity.this);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtils.disPlayShort(CommentActivity.this, "服务器异常");
                                // An unparsable reply rolls back the page and re-attaches the
                                // listeners like an empty one, but leaves the current adapter in
                                // place.
                                page--;
                                bs_refresh.setOnRefreshListener(CommentActivity.this);
                                bs_refresh.setOnLoadListener(CommentActivity.this);
                            }
                            break;
                    }
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the request code and the result code must be 30; the text returned by the reply
        // screen is then posted.
        if (requestCode==30&&resultCode==30){
            content = data.getStringExtra("content");
            sendcomment();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Text received from the reply screen, read by sendcomment.
     */
    private String content;
    //发表评论请求
    private void sendcomment() {
        showLD(getResources().getString(R.string.showLD));
        Map<String ,String> params = new HashMap<>();
        params.put("content",content);
        params.put("userId", MyApp.getInstance().getUserId_2());
        // Posted with tag 530 and the current user id; the loading dialog is shown first.
        postString(Config.ADDEVALUATE, params, mHandler, 530);
    }

    /**
     * Caches the image view of one picture grid cell so it is looked up only once per inflated
     * view.
     */
    private static class ViewHolder {
        ImageView mImageView;

        public ViewHolder(View itemView) {
            mImageView = (ImageView) itemView.findViewById(R.id.item_iv);
        }
    }
    private class MyGvAdapter extends BaseAdapter{
        private List<String> data;

        public MyGvAdapter(List<String> data) {
            this.data=data;
        }

        @Override
        public int getCount() {
            // A null list counts as zero pictures.
            return data!=null ? data.size() : 0;
        }

        @Override
        public String getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates only when there is no recycled view; otherwise reuses the holder stored in
            // the view's tag.
            if (convertView==null) {
                convertView=LayoutInflater.from(CommentActivity.this).inflate(R.layout.item_gv,parent,false);
                holder=new ViewHolder(convertView);
                convertView.setTag(holder);
            }else{
                holder=(ViewHolder) convertView.getTag();
            }
            // Each cell shows its picture URL, with the same drawable used while loading and on
            // error.
            Picasso.with(CommentActivity.this)
                    .load(getItem(position))
                    .placeholder(R.drawable.img_comment_content_img)
                    .error(R.drawable.img_comment_content_img)
                    .into(holder.mImageView);
            return convertView;
        }
    }

}
