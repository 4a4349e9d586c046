/*
 * Lists area names taken from the AreaBean list in the intent extra "AreaBeanList" and returns the
 * tapped name to the caller. setView must run before getdate, because getdate hands the adapter to
 * lv_address. The tapped name is returned under the extra "city" with result code 32.
 */
package com.elbevel.userCenter.activity.mypets;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elbevel.base.BaseActivity;
import com.elbevel.pet.R;
import com.elbevel.userCenter.adapter.AddressAdapter;
import com.elbevel.userCenter.result.AreaBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 宠物地址选择的第三级（区、县）。选中的名称以 "city" 带回，结果码 32。
 */
public class ThirdAddressActivity extends BaseActivity {
    private View tv_back;
    private ListView lv_address;
    private AddressAdapter adapter;
    private List<String> list;
    private List<AreaBean> areaBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //沉浸式代码
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_third_address);
        setView();
        getdate();
    }

    /**
     * Builds the name list in the same order as areaBeans, so row j in the list view shows
     * areaBeans.get(j).getArea(). When the extra is absent, no adapter is set, list stays null and
     * the list view stays empty.
     */
    private void getdate() {
        Intent i = getIntent();
        if (i.hasExtra("AreaBeanList")) {
            // The cast is unchecked: the extra must really hold a List of AreaBean, or the failure
            // only shows up when elements are read.
            areaBeans = (List<AreaBean>) i.getSerializableExtra("AreaBeanList");
            list = new ArrayList<String>();
            for (int j = 0; j < areaBeans.size(); j++) {
                list.add(areaBeans.get(j).getArea());
            }
            adapter = new AddressAdapter(list, this, false);
            lv_address.setAdapter(adapter);
        }
    }

    private void setView() {
        tv_back = findViewById(R.id.tv_back);
        tv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lv_address = (ListView) findViewById(R.id.lv_address);
        lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes list directly, because getdate put exactly one name per row.
                Intent i = new Intent();
                i.putExtra("city", list.get(position));
                // The result code is 32, not RESULT_OK, so the caller's onActivityResult has to
                // test for 32 to read "city".
                setResult(32, i);
                finish();
            }
        });
    }
}
