/*
 * Shows the signed-in user's saved delivery addresses in a list and lets the user pick, edit,
 * delete, add or mark one as default. Row taps and server replies all go through one Handler,
 * which switches on msg.what (-1 for failure, 1 otherwise) and then on arg1. arg1 holds either a
 * local action code (6 to 9) posted by the adapter or a request code (772, 774, 775) passed to
 * postString. The address list is loaded when the activity is created and reloaded whenever a
 * child screen returns result 10 or 11. The fields userAddress, id and pendingDefault carry state
 * between a tap, the request it starts and the reply that finishes it.
 */
package com.elbevel.shop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elbevel.application.MyApp;
import com.elbevel.base.BaseActivityBack;
import com.elbevel.base.MyBaseAdapter;
import com.elbevel.config.Config;
import com.elbevel.pet.R;
import com.elbevel.shop.result.AddressListBean;
import com.fenlerio.logUtils.LogUtil;
import com.fenlerio.mynetwork.NetWorkUtils;
import com.fenlerio.mytoast.ToastUtils;
import com.fenlerio.systemBarTintManager.SystemBarTintManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceiptAddressActivity extends BaseActivityBack implements View.OnClickListener {

    private View tv_back;
    private TextView tv_addadds;
    private ListView lv_address;
    /**
     * Backing list shared by the adapter and the handler; it is replaced on every successful 772
     * reply and changed in place by the 774 and 775 branches.
     */
    private List<AddressListBean.UserAddress> userAddress;
    private AddressAdapter adapter;
    /**
     * Position sent with the last set-default request; its flags are applied when 774 succeeds.
     */
    private int pendingDefault;
    /**
     * Local action codes sent as arg1 in what=1 messages; they differ from the 772/774/775 request
     * codes so both kinds can share one switch.
     */
    private static final int DEFAULT = 7;
    private static final int DELETE = 6;
    private static final int EDIT = 8;
    private static final int CHOICE = 9;

    /**
     * Set from the "empty" intent extra and read only when a child screen returns result 11.
     */
    private boolean emptyAddress = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar tint is only applied on API 19 and above, where translucent status bars
        // are available.
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.mainColor);
        }
        emptyAddress = getIntent().getBooleanExtra("empty", false);
        setContentView(R.layout.activity_receipt_address);
        initView();
        // The list stays empty until the 772 reply arrives and showInforMation attaches an
        // adapter.
        getAddress();
    }

    /**
     * Looks up the server id of the address at this row and sends it with the user id; the reply
     * comes back to the handler under request code 774.
     */
    private void setDefaultAddress(int position) {
        showLD(getResources().getString(R.string.showLD));
        Map<String, String> parse = new HashMap<>();
        parse.put("userId", MyApp.getInstance().getUserId_2());
        parse.put("addressId", "" + userAddress.get(position).getId());
        postString(Config.CHANGEDEFAULTADDRESS, parse, handler, 774);
    }

    /**
     * Binds one row per address; every clickable view only posts a message carrying its row
     * position, so all actions run in the activity's handler.
     */
    public class AddressAdapter extends MyBaseAdapter<AddressListBean.UserAddress> {

        public AddressAdapter(Context context, List<AddressListBean.UserAddress> myList) {
            super(context, myList);
        }

        @Override
        public int itemLayoutRes() {
            return R.layout.receipt_item1;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent, ViewHolder holder) {
            TextView tv_name = (TextView) holder.obtainView(convertView, R.id.tv_name);
            TextView tv_phone = (TextView) holder.obtainView(convertView, R.id.tv_phone);
            TextView tv_place = (TextView) holder.obtainView(convertView, R.id.tv_place);
            final CheckBox item_scrol_circle = (CheckBox) holder.obtainView(convertView, R.id.item_scrol_circle);
            TextView tv_checkbox = (TextView) holder.obtainView(convertView, R.id.tv_checkbox);
            TextView tv_edit1 = (TextView) holder.obtainView(convertView, R.id.tv_edit1);
            TextView tv_edit2 = (TextView) holder.obtainView(convertView, R.id.tv_edit2);
            TextView delete1 = (TextView) holder.obtainView(convertView, R.id.tv_delete1);
            TextView tv_delete2 = (TextView) holder.obtainView(convertView, R.id.tv_delete2);
            LinearLayout ll_item= (LinearLayout) holder.obtainView(convertView, R.id.ll_item);
            // position is final and captured by each listener, then sent as a decimal string, e.g.
            // row 3 sends "3", which the handler turns back into an int with Integer.parseInt.
            ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message msg = new Message();
                    msg.what=1;
                    msg.arg1=CHOICE;
                    msg.obj=""+position;
                    handler.sendMessage(msg);
                }
            });
            item_scrol_circle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.arg1 = DEFAULT;
                    msg.obj = "" + position;
                    handler.sendMessage(msg);
                }
            });
            // The box is checked at once for visual feedback, but isDefault in the data only
            // changes in the 774 branch.
            tv_checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item_scrol_circle.setChecked(true);
                    Message msg = new Message();
                    msg.what = 1;
                    msg.arg1 = DEFAULT;
                    msg.obj = "" + position;
                    handler.sendMessage(msg);
                }
            });

            // Both edit views post the same EDIT message, and both delete views below post the
            // same DELETE message.
            tv_edit1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.arg1 = EDIT;
                    msg.obj = "" + position;
                    handler.sendMessage(msg);
                }
            });
            tv_edit2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.arg1 = EDIT;
                    msg.obj = "" + position;
                    handler.sendMessage(msg);
                }
            });

            tv_delete2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.arg1 = DELETE;
                    msg.obj = "" + position;
                    handler.sendMessage(msg);
                }
            });
            delete1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.arg1 = DELETE;
                    msg.obj = "" + position;
                    handler.sendMessage(msg);
                }
            });
            // The checked state is set on both branches because ListView reuses row views, so a
            // recycled row would otherwise keep the previous row's state.
            AddressListBean.UserAddress item = myList.get(position);
            if (item.getIsDefault() == 1) {
                item_scrol_circle.setChecked(true);
            } else {
                item_scrol_circle.setChecked(false);
            }
            tv_name.setText(item.getConsignee());
            tv_phone.setText(item.getPhoneNo());
            tv_place.setText(item.getAddressName());
            return convertView;
        }
    }

    private void showInforMation() {
        // A new adapter is built over the current list after each fetch; the 774 and 775 branches
        // call notifyDataSetChanged on it, so they expect a list to have been loaded first.
        adapter = new AddressAdapter(this, userAddress);
        lv_address.setAdapter(adapter);
    }

    /**
     * 获取用户地址列表
     */
    private void getAddress() {
        // The loading indicator shown here is hidden in the 772 branch or in the -1 failure
        // branch.
        showLD(getResources().getString(R.string.showLD));
        Map<String, String> parse = new HashMap<>();
        parse.put("userId", MyApp.getInstance().getUserId_2());
        postString(Config.GETUSERADDRESS, parse, handler, 772);
    }

    /**
     * Created without a Looper argument while the activity is constructed, so messages are handled
     * on the thread that created it, where views can be touched.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case -1:
                    cancelLD();
                    String res_error = (String) msg.obj;
                    // A timeout is detected only when the error text exactly matches one of the
                    // two SocketTimeoutException strings; any other error on a live connection
                    // shows the server-error toast, and no connection shows the check-network
                    // toast.
                    if (NetWorkUtils.isNetworkConnect(ReceiptAddressActivity.this)) {
                        if (res_error.equals("java.net.SocketTimeoutException: timeout") || res_error.equals("java.net.SocketTimeoutException")) {
                            ToastUtils.disPlayShort(ReceiptAddressActivity.this, "连接超时");
                        } else {
                            ToastUtils.disPlayShort(ReceiptAddressActivity.this, "服务器异常");
                        }
                    } else {
                        ToastUtils.disPlayShort(ReceiptAddressActivity.this, "请检查网络连接");
                    }
                    break;
                case 1:
                    String tag = (String) msg.obj;
                    JSONObject object;
                    switch (msg.arg1) {
                        case 772:// 获取用户预留信息
                            cancelLD();
                            LogUtil.logWrite("chen", tag);
                            // Gson maps the reply onto AddressListBean; only a flag of exactly
                            // "success" replaces the list, and anything else shows the server's
                            // message.
                            AddressListBean bean = new Gson().fromJson(tag, AddressListBean.class);
                            if (bean.getFlag().equals("success")) {
                                userAddress = bean.getUserAddress();
                                showInforMation();
                            } else {
                                ToastUtils.disPlayShort(ReceiptAddressActivity.this, bean.getMessage());
                            }
                            break;
                        // The position is saved in id and a confirmation screen opens with request
                        // 10; the delete request is sent only when that screen returns result 9.
                        case DELETE:
                            id = Integer.parseInt(tag);
                            startActivityForResult(new Intent(ReceiptAddressActivity.this, deteleDailogActivity.class), 10);
                            break;
                        case 775:// 删除地址
                            cancelLD();
                            try {
                                object = new JSONObject(tag);
                                if (object.getString("flag").equals("success")) {
                                    // id is an int, so List.remove(int) removes by position, e.g.
                                    // id 2 drops the third address; the row is removed locally
                                    // without reloading the list.
                                    userAddress.remove(id);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    ToastUtils.disPlayShortCenterWithImage(ReceiptAddressActivity.this, object.getString("message"), false);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        case EDIT:
                            // The chosen address is passed to the edit screen as a Serializable
                            // extra; a result of 10 or 11 from that screen reloads the list.
                            startActivityForResult(new Intent(ReceiptAddressActivity.this, EditAddressActivity.class).putExtra("userAddress", (Serializable) userAddress.get(Integer.parseInt(tag))), 10);
                            break;
                        case DEFAULT:// 默认地址
                            // The default flags are changed locally only once 774 reports
                            // success, and the list is then redrawn.
                            pendingDefault = Integer.parseInt(tag);
                            // The position is kept because the 774 reply only carries a flag and
                            // message, not which row was set.
                            setDefaultAddress(pendingDefault);
                            break;
                        case 774:
                            cancelLD();
                            try {
                                object = new JSONObject(tag);
                                if (object.getString("flag").equals("success")) {
                                    for (int i = 0; i < userAddress.size(); i++) {
                                        // Exactly one entry ends with isDefault 1. For position 2
                                        // in a list of four, items 0, 1 and 3 get 0.
                                        if (i != pendingDefault) {
                                            userAddress.get(i).setIsDefault(0);
                                        } else {
                                            userAddress.get(i).setIsDefault(1);
                                        }
                                    }
                                    adapter.notifyDataSetChanged();
                                } else {
                                    ToastUtils.disPlayShortCenterWithImage(ReceiptAddressActivity.this, object.getString("message"), false);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        // Returns the tapped address to the caller under result code 10 and closes
                        // this screen.
                        case CHOICE:
                            Intent intent=new Intent();
                            intent.putExtra("userAddress",(Serializable)userAddress.get(Integer.parseInt(tag)));
                            setResult(10,intent);
                            finish();
                            break;
                    }
                    break;
            }
        }
    };
    /**
     * Row position of the address waiting to be deleted; set by the DELETE branch and read later
     * by deleteAddress and the 775 branch.
     */
    private int id;

    /**
     * Sends only the address id, not the user id, and is called from onActivityResult once the
     * confirmation screen returns result 9.
     */
    private void deleteAddress() {
        showLD(getResources().getString(R.string.showLD));
        Map<String, String> parse = new HashMap<>();
        parse.put("addressId", "" + userAddress.get(id).getId());
        postString(Config.REMOVEADDRESS, parse, handler, 775);
    }

    private void initView() {
        tv_back = findViewById(R.id.tv_back);
        tv_addadds = (TextView) findViewById(R.id.tv_addadds);
        tv_addadds.setOnClickListener(this);
        tv_back.setOnClickListener(this);
        lv_address = (ListView) findViewById(R.id.lv_address);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_addadds:
                // Opens the add screen with the same request code 10 used for edit and delete, so
                // onActivityResult tells them apart only by result code.
                startActivityForResult(new Intent(this, AddAddressActivity.class), 10);
                break;
        }
    }


    /**
     * 添加成功或者返回时的回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("chen", "onActivityResult: " + resultCode);
        // Result 10 reloads the list, 11 reloads and may also close this screen, 9 confirms a
        // pending delete, and any other result code is ignored.
        if (requestCode == 10) {
            if (resultCode == 10) {
                getAddress();
            } else if (resultCode == 11) {
                getAddress();
                LogUtil.logWrite("chen", "" + emptyAddress);
                if (emptyAddress) {
                    // When this screen was opened with "empty" set, result 10 is passed back with
                    // no data and the screen closes after the reload request is sent.
                    setResult(10);
                    finish();
                }
            } else if (resultCode == 9) {
                deleteAddress();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
