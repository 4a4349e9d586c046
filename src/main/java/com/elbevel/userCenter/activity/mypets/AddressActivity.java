/*
 * Lets the user pick a province and then a city. getdate parses the bundled city.xml asset with
 * ParseXmlUtils into ProvinceBean entries and lists their province names. Tapping one opens
 * SecondAddressActivity with that province's city list, under request code 31. When that screen
 * returns result code 31 with a "city" extra, the province and city names are joined and returned
 * to the caller with result code 30, and this screen closes.
 */
package com.elbevel.userCenter.activity.mypets;

import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elbevel.base.BaseActivity;
import com.elbevel.pet.R;
import com.elbevel.userCenter.adapter.AddressAdapter;
import com.elbevel.userCenter.result.ProvinceBean;
import com.fenlerio.parseXmlUtils.ParseXmlUtils;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddressActivity extends BaseActivity {

    private View tv_back;
    private XmlResourceParser date;
    private List<String> list;
    private AddressAdapter adapter;
    private ListView lv_address;
    /**
     * Holds the tapped province until the city result comes back, and is then used as the prefix
     * of the returned text.
     */
    private String address = "";//选中的省份
    List<ProvinceBean> mProvinceBeanList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.activity_address);
        setView();
        getdate();
    }

    private void getdate() {
        InputStream is = null;
        try{
            is = getAssets().open("city.xml");
            ParseXmlUtils parseXml = new ParseXmlUtils();
            mProvinceBeanList = parseXml.parse(is);
            list = new ArrayList<String>();
            for(int i = 0;i<mProvinceBeanList.size();i++){
                list.add(mProvinceBeanList.get(i).getProvince());
            }
            if (adapter == null) {
                adapter = new AddressAdapter(list, this, true);
                lv_address.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignored) {
                }
            }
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
        lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener()  {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position indexes both list and mProvinceBeanList, which are built in the same
                // order, so the chosen name matches its city list.
                address = list.get(position);
                Intent intent = new Intent(AddressActivity.this, SecondAddressActivity.class);
                // The cast is needed because putExtra takes a Serializable; the list returned at
                // runtime must actually be serializable.
                intent.putExtra("CityBeanList", (Serializable)mProvinceBeanList.get(position).getCityBeanList());
                startActivityForResult(intent, 31);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 31 && resultCode == 31) {

            String city = data.getExtras().getString("city");
            Intent intent = new Intent();
            // The names are joined with no separator, so province "A" and city "B" return "AB".
            intent.putExtra("city", address+city);
            setResult(30, intent);
            finish();

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
