/*
 * A bottom popup with three linked pickers for province, city and district, filled from the
 * city.xml asset. The first showWindow call inflates the layout, loads the data and wires the
 * listeners; later calls reuse the same window. Picking a province reloads the city picker, which
 * in turn reloads the district picker. The confirm button passes the three chosen names to the
 * hosting address activity and closes the popup. Although the class extends PopupWindow, the
 * window actually shown is the separate one held in popupWindow.
 */
package com.fenlerio.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elbevel.pet.R;
import com.elbevel.shop.activity.AddAddressActivity;
import com.elbevel.shop.activity.EditAddressActivity;
import com.elbevel.userCenter.result.AreaBean;
import com.elbevel.userCenter.result.CityBean;
import com.elbevel.userCenter.result.ProvinceBean;
import com.fenlerio.logUtils.LogUtil;
import com.fenlerio.parseXmlUtils.ParseXmlUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 省市区选择弹窗
 */
public class MAdrressView extends PopupWindow {
    private View parent;
    private Context context;
    /**
     * Created on the first showWindow call and reused after that.
     */
    private PopupWindow popupWindow;

    private PickerView id_province;
    private PickerView id_city;
    private PickerView id_area;
    //省市区联动部分
    private List<ProvinceBean> mProvinceBeanList;
    private ArrayList<String> pravince;
    private ArrayList<String> city;
    private ArrayList<String> area;
    /**
     * Default province index, matching the province whose cities loadProvince shows first; the
     * province listener changes it.
     */
    private int provinceChecked = 3;
    private int cityChecked = 0;
    private int areaChecked = 0;
    private List<CityBean> cityList = new ArrayList<CityBean>();
    private List<AreaBean> areaList = new ArrayList<AreaBean>();
    private int num;//记录是否首次加载

    private TextView tv_sure;
    public String[] date;
    private TextView tv_cancle;
    private String addr;

    /**
     * Returns null until showWindow has built the window.
     */
    public PopupWindow getwindow(){
        if (popupWindow!=null){
            return popupWindow;
        }else
            return null;

    }
    public void showWindow(final Context mContext, View mParent) {
        context=mContext;
        parent=mParent;
        // The popup is as wide as the anchor view, but this width is applied only when the window
        // is first built.
        widt=parent.getWidth();
        if (popupWindow== null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(
                    R.layout.dialog_address, null);
            id_province= (PickerView) view.findViewById(R.id.id_province);
            id_city= (PickerView) view.findViewById(R.id.id_city);
            id_area= (PickerView) view.findViewById(R.id.id_district);
            loadProvince();
            id_province.setOnSelectListener(new PickerView.onSelectListener() {
                @Override
                public void onSelect(String text) {
                    provinceStr=text;
                    // Scans every province and keeps the last name match; if nothing matches,
                    // provinceChecked keeps its previous value.
                    for (int i=0;i<mProvinceBeanList.size();i++){
                        if (text.equals(mProvinceBeanList.get(i).getProvince())){
                            provinceChecked=i;
                        }
                    }
                    // Reloading the cities also reloads the districts, so the city and district
                    // flags are cleared. Until those pickers are scrolled again, confirm reads
                    // their names from the current indices.
                    updateCities(provinceChecked);
                    isSelected1=true;
                    isSelected2=false;
                    isSelected3=false;
                }
            });
            id_city.setOnSelectListener(new PickerView.onSelectListener() {
                @Override
                public void onSelect(String text) {
                    cityStr=text;
                    for (int i=0;i<cityList.size();i++){
                        if (text.equals(cityList.get(i).getCity())){
                            cityChecked=i;
                        }
                    }
                    updateAreas(cityChecked);
                    isSelected2=true;
                    isSelected3=false;
                }
            });
            id_area.setOnSelectListener(new PickerView.onSelectListener() {
                @Override
                public void onSelect(String text) {
                    areaStr=text;
                    for (int i=0;i<areaList.size();i++){
                        if (text.equals(""+areaList.get(i).getPostcode())){
                            areaChecked=i;
                        }
                    }
                    isSelected3=true;
                }
            });
            tv_sure= (TextView) view.findViewById(R.id.tv_sure);
            tv_cancle= (TextView) view.findViewById(R.id.tv_cancle);
            tv_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For each level, confirm uses the listener's text if that picker was scrolled
                    // since the last confirm, and resets that flag. Otherwise it looks the name up
                    // by the stored index, or by the picker's index for districts.
                    if (isSelected1){
                        provinceStr_new=provinceStr;
                        isSelected1=false;
                    }else {
                        provinceStr_new = mProvinceBeanList.get(provinceChecked).getProvince();}

                    if (isSelected2){
                        cityStr_new=cityStr;
                        isSelected2=false;
                    }else {
                        cityStr_new = cityList.get(cityChecked).getCity();
                    }
                    if (isSelected3){
                        areaStr_new=areaStr;
                        isSelected3=false;
                    }else {
                        areaStr_new = areaList.get(id_area.getSelected()).getArea();
                    }

                    // Only these two activity types receive the result; with any other context the
                    // popup simply closes.
                    if (context instanceof EditAddressActivity){
                        ((EditAddressActivity)context).getAdderss(provinceStr_new, cityStr_new, areaStr_new);
                    }else if (context instanceof AddAddressActivity){
                        ((AddAddressActivity)context).getAdderss(provinceStr_new, cityStr_new, areaStr_new);
                    }
                    popupWindow.dismiss();
                }
            });
            tv_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            // A transparent background is set here, and it is replaced below by an empty
            // BitmapDrawable on every show.
            popupWindow = new PopupWindow(view,widt, ViewGroup.LayoutParams.WRAP_CONTENT);
            ColorDrawable dw = new ColorDrawable(0);
            popupWindow.setBackgroundDrawable(dw);

        }
        // These settings are reapplied on every show, including when an existing window is reused.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true); //设置除foucusable之外的区域可触摸，为false时事件被拦截
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 在底部显示
        popupWindow.showAtLocation(parent, Gravity.BOTTOM,0,0);
    }

    /**
     * 根据当前的省，更新市PickerView的信息
     */
    private void updateCities(int position) {
        // Position must be a valid index into the province list. After the city picker is
        // refilled, the row it reports as selected decides which districts load.
        cityList=mProvinceBeanList.get(position).getCityBeanList();
        city=new ArrayList<>();
        for (int i = 0; i < cityList.size(); i++) {
            city.add(cityList.get(i).getCity());
        }
        id_city.setData(city);
        cityChecked=id_city.getSelected();//初始位置
        updateAreas(cityChecked);
    }

    /**
     * 根据当前的市，更新区PickerView的信息
     */
    private void updateAreas(int position) {
            // Replaces areaList, which both confirm and the district listener index into.
            areaList = cityList.get(position).getAreaBeanList();
            area=new ArrayList<>();
            for (int i = 0; i < areaList.size(); i++) {
                area.add(areaList.get(i).getArea());
        }
        id_area.setData(area);
    }
    /**
     * 加载省市区数据
     */
    private void loadProvince() {
        try {
            // Any failure, from a missing asset to a parse error or an index past a list's end, is
            // caught below and only printed. The pickers that were already filled keep their data.
            InputStream is = context.getAssets().open("city.xml");
                   ParseXmlUtils parseXml = new ParseXmlUtils();
            mProvinceBeanList = parseXml.parse(is);
            pravince=new ArrayList<>();
            for (int i=0;i<mProvinceBeanList.size();i++){
                pravince.add(mProvinceBeanList.get(i).getProvince());
            }
            id_province.setData(pravince);
            LogUtil.logWrite("tag",pravince.toString());
            // The first screen shows the cities of province 3 and the areas of the city selected
            // in the picker, so those entries must exist.
            cityList = mProvinceBeanList.get(3).getCityBeanList();
            city=new ArrayList<>();
            for (int i = 0; i < cityList.size(); i++) {
                city.add(cityList.get(i).getCity());
            }
            id_city.setData(city);
            LogUtil.logWrite("tag",city.toString());
            // The picker decides the starting city, and its selected index chooses the districts
            // shown.
            cityChecked=id_city.getSelected();
                    areaList = cityList.get(cityChecked).getAreaBeanList();
                    area=new ArrayList<>();
                    for (int i = 0; i < areaList.size(); i++) {
                        area.add(areaList.get(i).getArea());
                    }
                    id_area.setData(area);
            LogUtil.logWrite("tag",area.toString());
            // Moves the province picker to provinceChecked, so the visible province agrees with
            // the cities loaded above.
            if (num==0){//首次加载时选中默认省份
                id_province.setSelected(provinceChecked);
                num++;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private String provinceStr_new;//最终地址（省）
    private String cityStr_new;//最终地址（市）
    private String areaStr_new;//最终地址（区）
    /**
     * Set by the province, city and district listeners respectively and cleared by confirm; each
     * tells confirm whether to use the text picked at that level.
     */
    private boolean isSelected1;
    private boolean isSelected2;
    private boolean isSelected3;
    private int widt;
    /**
     * Last text reported by the district picker's listener.
     */
    private String areaStr;
    private String provinceStr;
    private String cityStr;
}
