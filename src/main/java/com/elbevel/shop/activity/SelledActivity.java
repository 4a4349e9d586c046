/*
 * Lists the items a store has sold. onCreate reads "storeId" from the Intent (default -1), shows a
 * loading dialog and posts it to Config.PETS_SOLD with request tag 1652. mHandler receives the
 * reply: what 1 with arg1 1652 parses the JSON with Gson into SelledPetsBean and, when its flag is
 * "success", binds the rows to CommentAdapter. what -1 maps the error to a toast. Both branches
 * dismiss the loading dialog first.
 */
package com.elbevel.shop.activity;

import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elbevel.base.BaseActivity;
import com.elbevel.base.MyBaseAdapter;
import com.elbevel.base.VolleyErrorHelper;
import com.elbevel.config.Config;
import com.elbevel.pet.R;
import com.elbevel.shop.result.Goods;
import com.elbevel.shop.result.SelledPetsBean;
import com.fenlerio.logUtils.LogUtil;
import com.fenlerio.mytoast.ToastUtils;
import com.fenlerio.systemBarTintManager.SystemBarTintManager;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelledActivity extends BaseActivity {
    private View tv_back;
    private ListView lv_selled;
    private CommentAdapter adapter;
    private SelledPetsBean selledPetsBean;
    private int storeId = -1;
    private List<Goods> goods;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 19 the status bar is made translucent and tinted with mainColor.
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.mainColor);
        }
        setContentView(R.layout.activity_selled);
        // A missing extra leaves -1, which is still sent as the storeId parameter.
        storeId = getIntent().getIntExtra("storeId", -1);
        initView();
        getPetsSold(storeId);
        LogUtil.logWrite("zyr~~storeId=", "" + storeId);
    }

    private void initView() {
        tv_back = findViewById(R.id.tv_back);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lv_selled = (ListView) findViewById(R.id.lv_selled);
    }

    /**
     * 已出售询求接口网络请求方法
     */
    private void getPetsSold(int storeId) {
        showLD("数据加载中，请稍等...");
        String url = Config.PETS_SOLD;
        Map<String, String> params = new HashMap<>();
        params.put("storeId", "" + storeId);
        // The handler matches this tag in msg.arg1; a reply carrying any other value is ignored
        // after the loading dialog closes.
        postString(url, params, mHandler, 1652);
    }

    /**
     * Built without a Looper argument during activity construction, so it runs on the main thread,
     * where touching the list and showing toasts is allowed.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    cancelLD();
                    //请求成功，后台有返回给用户
                    String res = (String) msg.obj;
                    Log.i("chen", "handleMessage: " + res.toString());
                    switch (msg.arg1) {
                        case 1652:
                            try {
                                LogUtil.logWrite("chen", res);
                                Gson gson = new Gson();
                                selledPetsBean = gson.fromJson(res, SelledPetsBean.class);
                                // A missing flag throws a NullPointerException here; the catch
                                // below turns it, like malformed JSON, into the "数据加载失败" toast.
                                if (selledPetsBean.getFlag().equals("success")) {
                                    adapter = new CommentAdapter(SelledActivity.this, selledPetsBean.getRow());
                                    lv_selled.setAdapter(adapter);
                                    lv_selled.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            // Rows are read from selledPetsBean, the same list the
                                            // adapter was built from, so click positions line up
                                            // with the displayed rows.
                                            SelledPetsBean.Row row = selledPetsBean.getRow().get(position);
                                            if (row.getId() == 0) {
                                                ToastUtils.disPlayShortCenter(SelledActivity.this, "暂无当前商品信息");
                                            } else {
                                                ToastUtils.disPlayShortCenter(SelledActivity.this, "暂无当前商品信息");
                                            }
                                        }
                                    });
                                } else {
                                    ToastUtils.disPlayShortCenter(SelledActivity.this, selledPetsBean.getMessage());
                                }
                            } catch (Exception e) {
                                Log.e("chen", e.toString());
                                ToastUtils.disPlayShortCenter(SelledActivity.this, "数据加载失败");
                            }
                            break;
                    }
                    break;
                //请求失败
                case -1:
                    cancelLD();
                    String error_msg = VolleyErrorHelper.getMessage(msg.obj, SelledActivity.this);
                    //链接超时
                    if (msg.obj.toString().equals("com.android.volley.TimeoutError")) {
                        ToastUtils.disPlayLongCenter(SelledActivity.this, "连接超时，请重新登陆");
                    } else if (msg.obj.toString().contains("Connection refused")) {
                        ToastUtils.disPlayLongCenter(SelledActivity.this, "连接被拒绝，请重新登陆");
                    } else if (!error_msg.equals("")) {
                        ToastUtils.disPlayLongCenter(SelledActivity.this, error_msg);
                    }
                    LogUtil.logWrite("chen", msg.obj.toString());
                    LogUtil.logWrite("chen", error_msg);
                    break;
            }
        }
    };

    /**
     * Supplies item_view_comment to MyBaseAdapter and fills each row's image, name, market price
     * and current price from a SelledPetsBean.Row.
     */
    class CommentAdapter extends MyBaseAdapter<SelledPetsBean.Row> {
        public CommentAdapter(Context context, List<SelledPetsBean.Row> data) {
            super(context, data);
        }

        @Override
        public int itemLayoutRes() {
            return R.layout.item_view_comment;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent, ViewHolder holder) {

            ImageView iv_imgUrl = holder.obtainView(convertView, R.id.iv_imgUrl);
            // The background is set before the try block, so a row still shows it if binding fails
            // partway.
            iv_imgUrl.setBackground(getResources().getDrawable(R.drawable.spbj_thum));
            TextView tv_goodsPrice = holder.obtainView(convertView, R.id.tv_goodsPrice);
            TextView tv_marketPrice = holder.obtainView(convertView, R.id.tv_marketPrice);
            TextView tv_name = holder.obtainView(convertView, R.id.tv_name);

            try {
                final SelledPetsBean.Row good = getItem(position);
                // Images are resized to 540×480 and center-cropped; the "picture" drawable appears
                // while loading and on failure.
                Picasso.with(mContext).load(good.getImgUrl()).resize(540, 480).centerCrop().placeholder(R.drawable.picture).error(R.drawable.picture).into(iv_imgUrl);
                tv_name.setText(good.getName());
                tv_marketPrice.setText("" + good.getMarketPrice());
                // OR-ing in the flag keeps the paint's existing flags and strikes through the
                // market price to mark it as the old price.
                tv_marketPrice.getPaint().setFlags(tv_marketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                tv_goodsPrice.setText("¥ " + good.getGoodsPrice());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }
}
