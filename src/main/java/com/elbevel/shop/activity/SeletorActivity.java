/*
 * Shows the variants (SKUs) of one product as selectable tags in a full-width panel docked to the
 * bottom of the screen, and returns the chosen variant and quantity to the caller. setData reads
 * the SKU list and an image URL from the launching Intent, builds a TagAdapter of SKU names and
 * preselects the first tag. The selection listener and the quantity TextWatcher share
 * selectPosition, so the quantity is always checked against the selected SKU's stock. The confirm
 * button returns the SKU as "good" and the count as "num" with result code 10; the cancel button
 * closes with nothing returned.
 */
package com.elbevel.shop.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbevel.pet.R;
import com.elbevel.shop.result.ProductDetailBean;
import com.fenlerio.mytoast.ToastUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SeletorActivity extends Activity implements View.OnClickListener {

    private ImageView iv_img;
    private RelativeLayout rl_cancle;
    private TextView tv_nowPrice;
    private TextView tv_stock;
    private TextView tv_skuproperty;
    private TextView tv_add;
    private TextView tv_minus;
    private EditText edt_count;
    private TextView tv_sure;

    private TagFlowLayout itemGrid;
    private LayoutInflater inflater;
    /**
     * Set only in setData when the "goodsSku" extra exists; otherwise it stays null, and the text
     * watcher would throw on its first non-empty edit.
     */
    private List<ProductDetailBean.GoodsSku> goodsSku;
    private String mgUrl;
    /**
     * Index into goodsSku of the selected tag; it starts at 0 to match the tag preselected in
     * setData, and the text watcher reads it to find the stock limit.
     */
    private int selectPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_size_color_selection);
        // Docking the window at the bottom and stretching it to the display width makes the
        // activity appear as a bottom panel.
        getWindow().setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay(); // 为获取屏幕宽、高
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes(); // 获取对话框当前的参数值
        layoutParams.width = display.getWidth(); // 宽度设置为屏幕
        getWindow().setAttributes(layoutParams);
        // initViews must run before setData, which uses itemGrid and the text views; inflater must
        // also be set first because the tag adapter's getView inflates with it.
        initViews();
        inflater = LayoutInflater.from(SeletorActivity.this);
        // Any failure in setData, such as get(0) on an empty list, is only printed; the panel then
        // stays partly filled.
        try {
            setData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setData() throws Exception {
        if (getIntent().hasExtra("goodsSku")) {
            goodsSku = (List<ProductDetailBean.GoodsSku>) getIntent().getSerializableExtra("goodsSku");
            mgUrl = getIntent().getStringExtra("mgUrl");
            final List<String> items = new ArrayList<>();
            for (int i = 0; i < goodsSku.size(); i++) {
                items.add(goodsSku.get(i).getName());
            }
            // Each tag is inflated from layout_item with attachToRoot false, so the flow layout
            // adds it itself.
            TagAdapter<String> adapter = new TagAdapter<String>(items) {
                @Override
                public View getView(FlowLayout parent, int position, String t) {
                    TextView tv = (TextView) inflater.inflate(R.layout.layout_item,
                            itemGrid, false);
                    tv.setText(items.get(position));
                    return tv;
                }
            };
            itemGrid.setOnSelectListener(new TagFlowLayout.OnSelectListener() {

                @Override
                public void onSelected(Set<Integer> selectPosSet) {
                    Iterator<Integer> iterator = selectPosSet.iterator();
                    // Only the first index in the set is used, so at most one SKU drives the
                    // displayed fields.
                    if (iterator.hasNext()) {
                        selectPosition = iterator.next();
                        tv_nowPrice.setText("" + goodsSku.get(selectPosition).getGoodsPrice());
                        tv_stock.setText("库存" + goodsSku.get(selectPosition).getStock());
                        tv_skuproperty.setText(slitToString(goodsSku.get(selectPosition).getSkuProperties()));
                        // Setting the same text again fires afterTextChanged, which rechecks the
                        // count against the new SKU's stock. For example, a count of 8 switched to
                        // a SKU with stock 5 becomes 5 and shows a toast.
                        edt_count.setText(edt_count.getText().toString());
                    }
                }
            });
            itemGrid.setAdapter(adapter);
            // Tag 0 is preselected and its price, stock and properties are written directly below,
            // consistent with selectPosition starting at 0.
            adapter.setSelectedList(0);
            tv_nowPrice.setText("" + goodsSku.get(0).getGoodsPrice());
            tv_stock.setText("库存" + goodsSku.get(0).getStock());
            tv_skuproperty.setText(slitToString(goodsSku.get(0).getSkuProperties()));
            Picasso.with(this).load(mgUrl).into(iv_img);
        }
    }

    /**
     * Keeps the text before the first colon of each semicolon-separated pair and joins them with
     * two spaces each. For example, "color:red;size:L" gives "color  size  " (with a trailing
     * gap), and an empty string gives just the gap. A null argument throws.
     */
    private String slitToString(String str) {
        String[] split = str.split(";");
        StringBuilder s = new StringBuilder();
        for (String s1 : split) {
            String[] split1 = s1.split(":");
            s.append(split1[0] + "  ");
        }
        return s.toString();
    }

    private void initViews() {
        rl_cancle = (RelativeLayout) findViewById(R.id.rl_cancle);
        rl_cancle.setOnClickListener(this);
        /**
         * 图片
         */
        iv_img = (ImageView) findViewById(R.id.iv_img);
        tv_nowPrice = (TextView) findViewById(R.id.tv_nowPrice);
        tv_stock = (TextView) findViewById(R.id.tv_stock);
        tv_skuproperty = (TextView) findViewById(R.id.tv_skuproperty);
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_add.setOnClickListener(this);
        tv_minus = (TextView) findViewById(R.id.tv_minus);
        tv_minus.setOnClickListener(this);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(this);
        edt_count = (EditText) findViewById(R.id.edt_count);
        edt_count.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // parseInt throws on text that is not a whole number within int range. Resetting
                // the text to the stock value re-enters this watcher, but the value then equals
                // the stock, so the reset does not repeat.
                if (!TextUtils.isEmpty(edt_count.getText().toString())) {
                    String num = edt_count.getText().toString();
                    int setNum = Integer.parseInt(num);
                    int stock = goodsSku.get(selectPosition).getStock();
                    if (setNum > stock) {
                        ToastUtils.disPlayShortCenter(SeletorActivity.this, "已超出库存量");
                        edt_count.setText("" + stock);
                    }
                }
            }
        });
        itemGrid = (TagFlowLayout) findViewById(R.id.ns_gridview);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sure:
                // The first selected index is returned. If no tag is selected, the loop body never
                // runs and the toast after the loop asks the user to choose one.
                Set<Integer> selectedList = itemGrid.getSelectedList();
                Iterator<Integer> iterator = selectedList.iterator();
                while (iterator.hasNext()) {
                    int next = iterator.next();
                    String num = edt_count.getText().toString();
                    // An empty quantity keeps the panel open with a toast instead of returning.
                    if (TextUtils.isEmpty(num)) {
                        ToastUtils.disPlayShortCenter(this, "数量最小为1");
                        return;
                    }
                    Intent intent1 = new Intent();
                    ProductDetailBean.GoodsSku good = goodsSku.get(next);
                    intent1.putExtra("good", good);
                    intent1.putExtra("num", Integer.parseInt(num));
                    // The result code is 10, not RESULT_OK.
                    setResult(10, intent1);
                    finish();
                    return;
                }
                ToastUtils.disPlayShort(SeletorActivity.this, "请选择颜色分类");
                break;
            case R.id.rl_cancle:
                SeletorActivity.this.finish();
                SeletorActivity.this.overridePendingTransition(R.anim.activity_theme_in, R.anim.activity_theme_out);
                break;
            case R.id.tv_add:
                add();
                break;
            case R.id.tv_minus:
                minus();
                break;
        }
    }

    private void minus() {
        String text = edt_count.getText().toString();
        // An empty field counts as 0. Any result below 1 is forced to "1" with a toast; for
        // example, 1 → 0 → "1".
        int Num = TextUtils.isEmpty(text) ? 0 : Integer.parseInt(text);
        Num--;
        if (Num < 1) {
            ToastUtils.disPlayShortCenter(this, "数量最小为1");
            edt_count.setText("1");
        } else {
            edt_count.setText("" + Num);
        }
    }

    private void add() {
        String text = edt_count.getText().toString();
        // No upper bound is applied here; the text watcher clamps the count afterwards. For
        // example, at stock 3, a count of 3 becomes 4, then is reset to 3 with a toast.
        int Num = TextUtils.isEmpty(text) ? 0 : Integer.parseInt(text);
        Num++;
        edt_count.setText("" + Num);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
        overridePendingTransition(R.anim.activity_theme_in, R.anim.activity_theme_out);

    }
}
