/*
 * Shows the stored shopping cart grouped by store, lets the user tick goods one at a time, per
 * store or all at once, change quantities, delete ticked goods, and send the ticked goods on to
 * order confirmation. getdate reads the cart through ShopCartUtil and builds orderBean, which
 * holds one Order per store, each with its OrderDetail rows. orderBean is the shared state that
 * the outer CommentAdapter, the per-store ScroltAdapter rows and the activity's click handlers all
 * read and change. Every tick or count change posts a message with arg1 5 to handler, which
 * recomputes the total. Deletion and checkout both start another activity with request code 100,
 * and onActivityResult then runs Uplist.
 */
package com.elbevel.shop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elbevel.application.MyApp;
import com.elbevel.base.BaseActivity;
import com.elbevel.base.MyBaseAdapter;
import com.elbevel.base.OnItemBtnClickListener;
import com.elbevel.pet.R;
import com.elbevel.shop.result.Order;
import com.elbevel.shop.result.OrderBean;
import com.elbevel.shop.result.OrderDetail;
import com.elbevel.shop.result.ShopCart;
import com.elbevel.shop.result.Shopping;
import com.elbevel.userCenter.activity.mypets.AssignmentDialogActivity;
import com.fenlerio.mytoast.ToastUtils;
import com.fenlerio.myview.NoScrollListview;
import com.fenlerio.shopcartUtil.ShopCartUtil;
import com.fenlerio.systemBarTintManager.SystemBarTintManager;

import it.sephiroth.android.library.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own click listener for the back, edit, select-all and bill views, and onClick
 * dispatches on the view id.
 */
public class ShopCartActivity extends BaseActivity implements View.OnClickListener {
    // 返回
    private TextView tv_back;
    // 编辑
    private TextView tv_edit;
    // 全选
    private ListView mylist;
    /**
     * The select-all box: besides its own clicks, the store-header callback and
     * ScroltAdapter.changeBox also force its checked state and its label.
     */
    private CheckBox iv_shopTotal;
    // 结算按钮
    private TextView tv_bill, shop_cart_in_all, tv_heji, tv_money;
    private CommentAdapter commentAdapter;
    /**
     * Reassigned every time CommentAdapter binds a store row, so it only refers to the adapter of
     * the store row bound most recently.
     */
    private ScroltAdapter scroltAdapter;
    /**
     * Scratch value: holds the count of the last ticked item that getAllMoney read.
     */
    private int num;
    /**
     * Total of the ticked goods, rounded in getAllMoney; checkout is refused while it is 0 or
     * less.
     */
    private double money = 0;
    private List<ShopCart> shopCarts;//购物车数据
    /**
     * In-memory model of the cart. Ticks (Order.isCheck, OrderDetail.hasCheck) and edited counts
     * live only here until a checkout or delete writes them out, and each getdate call replaces
     * the whole object.
     */
    private OrderBean orderBean;
    /**
     * Pruned cart built at checkout and handed to MyApp for the confirmation screen.
     */
    private List<ShopCart> newShopCart;
    /**
     * Overwritten by each store row that CommentAdapter binds, so it holds the nested list of the
     * last row bound.
     */
    private NoScrollListview inListView;
    private LinearLayout ll_shop_total;

    @Override
    protected void onCreate(Bundle arg0) {

        super.onCreate(arg0);
        setContentView(R.layout.activity_shop_cart);
        // The status-bar tint is only applied from KitKat on, the level this branch checks for the
        // translucent status call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.mainColor);//通知栏所需颜色
        }
        // initView must run first, because getdate sets the adapter on mylist and getAllMoney
        // writes into tv_money.
        initView();
        getdate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // hasChanged is a shared flag. The cart reloads only when some screen has marked the
        // stored cart as changed; the flag is then cleared, so later resumes keep the current
        // selection. This runs after onActivityResult, so results are handled first.
        if (ShopCartUtil.hasChanged) {
            getdate();
            // The shown total is set to 0 here, whatever getAllMoney computed inside getdate, and
            // the select-all box is cleared to match.
            money = 0;
            tv_money.setText("￥" + money);
            iv_shopTotal.setChecked(false);
            ShopCartUtil.hasChanged = false;
        }
    }

    /**
     * Every quantity and tick change posts here, and only arg1 equal to 5 triggers a
     * recalculation, while what is not examined. It is created on the main thread, so the
     * recalculation runs after the click handler that posted it returns, and so after its
     * notifyDataSetChanged call.
     */
    Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            String value = (String) msg.obj;
            switch (msg.arg1) {
                case 5:
                    //计算金额,更新数据都在这里
                    getAllMoney();
                    break;
                default:
                    break;
            }
        }

        ;

    };

    /**
     * 统计所有选中商品的总价
     */
    private void getAllMoney() {
        // Sums price times count over every ticked OrderDetail, whether or not its store is
        // ticked. Example: ticked items at 12.5 x 2 and 3.3 x 1 give 28.3; the format step makes
        // "28.30", and Double.valueOf turns it back into 28.3, so the label shows "￥28.3".
        double price = 0;
        SystemClock.sleep(100);
        for (int i = 0; i < orderBean.getOrder().size(); i++) {

            for (int j = 0; j < orderBean.getOrder().get(i).getOrderDetail().size(); j++) {
                boolean isCheck = orderBean.getOrder().get(i).getOrderDetail().get(j).getHasCheck();
                if (isCheck) {//如果是对应商品是选中状态,则统计所有价格
                    num = orderBean.getOrder().get(i).getOrderDetail().get(j).getCount();
                    price += orderBean.getOrder().get(i).getOrderDetail().get(j).getPrice() * num;
                }
            }
        }
        money = price;
        // Locale.US makes the decimal separator a dot, so Double.valueOf can parse the formatted
        // text on devices whose locale uses a comma.
        DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
        money = Double.valueOf(df.format(price));
        tv_money.setText("￥" + money);
    }

    /**
     * 读取购物车,组装订单数据并填充列表
     */
    private void getdate() {
        // Each call reads the stored cart fresh, so counts edited only in orderBean are replaced
        // by the stored ones.
        shopCarts = ShopCartUtil.ReadShopCartList(this);

        orderBean = new OrderBean();
        Order order;
        OrderDetail orderDetail;
        List<Order> orders = new ArrayList<Order>();
        //每个店铺
        for (int i = 0; i < shopCarts.size(); i++) {

            order = new Order();
            order.setStoreId(shopCarts.get(i).getStoreId());
            order.setStorePic(shopCarts.get(i).getStorePic());
            order.setStoreName(shopCarts.get(i).getStoreName());
            //遍历出订单里的每个商品列表
            List<OrderDetail> OrderDetails = new ArrayList<OrderDetail>();
            List<Shopping> shoppings = shopCarts.get(i).getShoppings();
            //每个店铺里的每个商品
            for (int k = 0; k < shoppings.size(); k++) {
                orderDetail = new OrderDetail();
                orderDetail.setCount(shoppings.get(k).getNum());//商品数量
                // The goods id is kept as a string in the cart; parseInt throws
                // NumberFormatException if it is not a plain integer.
                orderDetail.setId(Integer.parseInt(shoppings.get(k).getGoodsId()));//商品id
                orderDetail.setPrice(shoppings.get(k).getGoodsPrice());//商品当前价
                orderDetail.setGoodName(shoppings.get(k).getName());//商品名
                orderDetail.setGoodpic(shoppings.get(k).getGoodPic());//图片
                orderDetail.setType(shoppings.get(k).getType());//商品类型
                orderDetail.setStock(shoppings.get(k).getStock());//商品库存量
                OrderDetails.add(orderDetail);

            }
            order.setOrderDetail(OrderDetails);

            orders.add(order);

        }
        orderBean.setOrder(orders);

        //先计算价格,在填充列表
        getAllMoney();

        // A new adapter is created on each rebuild, so the header listener below is attached again
        // each time.
        commentAdapter = new CommentAdapter(this, orderBean.getOrder());
        mylist.setAdapter(commentAdapter);

        commentAdapter.setOnItemBtnClickListener(new OnItemBtnClickListener() {
            @Override
            public void onItemBtnClick(View view, int position) {
                //全选按钮点击之后,先把其价格,以及内部cell的状态都进行变更
                boolean isChecked = orderBean.getOrder().get(position).getisCheck();
                orderBean.getOrder().get(position).setIsCheck(!isChecked);
                for (int i = 0; i < orderBean.getOrder().get(position).getOrderDetail().size(); i++) {
                    orderBean.getOrder().get(position).getOrderDetail().get(i).setHasCheck(!isChecked);
                }
                // Runs only when the store goes from ticked to unticked; the conditional
                // expression then yields false, which clears select-all.
                if (isChecked) {
                    iv_shopTotal.setChecked(isChecked ? false : true);
                    iv_shopTotal.setText(getResources().getString(R.string.shop_cart_null));
                }
                // Select-all is set only when every store is ticked; otherwise it is left as it
                // was.
                boolean isOutCheck = true;

                for (int i = 0; i < orderBean.getOrder().size(); i++) {
                    boolean isCheck = orderBean.getOrder().get(i).getisCheck();
                    if (!isCheck) {
                        isOutCheck = false;
                    }
                }
                if (isOutCheck) {
                    iv_shopTotal.setChecked(true);
                }
                // The total is recomputed by the message the header's click handler posts after
                // this callback returns.
                commentAdapter.notifyDataSetChanged();


            }
        });

    }

    /**
     * 结算时,生成新的要传走的订单
     */
    private void getList() {

        // newShopCart is a new list that holds the same ShopCart elements this read returned, so
        // the removals and setNum calls below change those elements.
        shopCarts = ShopCartUtil.ReadShopCartList(this);
        newShopCart = new ArrayList<ShopCart>();

        newShopCart.addAll(shopCarts);
        //删除没有被选中的商品
        for (int i = orderBean.getOrder().size() - 1; i >= 0; i--) {
            if (!orderBean.getOrder().get(i).getisCheck()) {
                for (int j = orderBean.getOrder().get(i).getOrderDetail().size() - 1; j >= 0; j--) {
                    boolean isCheck = orderBean.getOrder().get(i).getOrderDetail().get(j).getHasCheck();
                    if (!isCheck) {
                        //删除没有被选中的
                        newShopCart.get(i).getShoppings().remove(j);
                    } else {
                        newShopCart.get(i).getShoppings().get(j).setNum(orderBean.getOrder().get(i).getOrderDetail().get(j).getCount());
                    }
                }
            } else {
                for (int j = orderBean.getOrder().get(i).getOrderDetail().size() - 1; j >= 0; j--) {
                    newShopCart.get(i).getShoppings().get(j).setNum(orderBean.getOrder().get(i).getOrderDetail().get(j).getCount());
                }
            }
        }
       /*在循环删除了所有选中的商品后,可能出现整个商店都没有商品,此时要把该订单整个删除 */
        for (int i = newShopCart.size() - 1; i >= 0; i--) {
            if (newShopCart.get(i).getShoppings().size() == 0) {
                newShopCart.remove(i);
            }
        }
        // Set before leaving, so that onResume reloads the cart and resets the total when the
        // user comes back.
        ShopCartUtil.hasChanged = true;
        // The pruned cart is passed through the app instance; request code 100 is the same one the
        // delete dialog uses.
        MyApp.getInstance().setShopCarts(newShopCart);
        startActivityForResult(new Intent(ShopCartActivity.this, ComformOrderActivity.class), 100);

    }

    private void initView() {
        tv_back = (TextView) findViewById(R.id.shop_cart_back);
        tv_edit = (TextView) findViewById(R.id.shop_cart_edit);
        mylist = (ListView) findViewById(R.id.shop_cart_list);
        tv_bill = (TextView) findViewById(R.id.shop_cart_bill);
        shop_cart_in_all = (TextView) findViewById(R.id.shop_cart_in_all);
        tv_heji = (TextView) findViewById(R.id.shop_cart_heji);
        tv_money = (TextView) findViewById(R.id.shop_cart_money);
        ll_shop_total = (LinearLayout) findViewById(R.id.ll_shop_total);
        iv_shopTotal = (CheckBox) findViewById(R.id.iv_shopTotal);
        tv_edit.setOnClickListener(this);
        tv_back.setOnClickListener(this);
        tv_bill.setOnClickListener(this);
        iv_shopTotal.setOnClickListener(this);
        iv_shopTotal.setOnClickListener(this);
    }


    /**
     * 上面的全选按钮
     * 如果是全选,则把所有状态值设为true,
     * 如果非全选,则把所有状态值设为false,
     * 如果是编辑模式,则可以删除选中的订单
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_cart_back:
                setResult(RESULT_OK);
                finish();
                break;

            case R.id.shop_cart_edit:
                // The mode is read from the label itself: edit mode starts only while the label
                // equals this literal, so the shop_cart_edit resource must render exactly this
                // text.
                if (tv_edit.getText().toString().equals("编辑")) {
                    tv_edit.setText(R.string.shop_cart_finish);
                    tv_bill.setText(R.string.shop_cart_del);
                    tv_heji.setVisibility(View.GONE);
                    tv_money.setVisibility(View.GONE);
                } else {
                    tv_edit.setText(R.string.shop_cart_edit);
                    tv_bill.setText(R.string.shop_cart_bill);
                    tv_heji.setVisibility(View.VISIBLE);
                    tv_money.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_shopTotal:
                //全选
                boolean isChecked = iv_shopTotal.isChecked();
                if (!isChecked) {
                    iv_shopTotal.setText(getResources().getString(R.string.shop_cart_null));
                    //将所有数据里的商品都设置为false
                    for (int i = 0; i < orderBean.getOrder().size(); i++) {
                        orderBean.getOrder().get(i).setIsCheck(false);
                        for (int j = 0; j < orderBean.getOrder().get(i).getOrderDetail().size(); j++) {
                            orderBean.getOrder().get(i).getOrderDetail().get(j).setHasCheck(false);
                        }

                    }
                } else {
                    iv_shopTotal.setText(getResources().getString(R.string.shop_cart_selectall));
                    //将所有数据里的商品都设置为ture
                    for (int i = 0; i < orderBean.getOrder().size(); i++) {
                        orderBean.getOrder().get(i).setIsCheck(true);
                        for (int j = 0; j < orderBean.getOrder().get(i).getOrderDetail().size(); j++) {
                            orderBean.getOrder().get(i).getOrderDetail().get(j).setHasCheck(true);
                            orderBean.getOrder().get(i).getOrderDetail().get(j).getPrice();
                        }

                    }
                }


                // The total is recomputed through handler, and the adapter refresh redraws the
                // store and item boxes from the new flags.
                Message msg = handler.obtainMessage();
                msg.what = 1;
                msg.arg1 = 5;
                handler.sendMessage(msg);
                commentAdapter.notifyDataSetChanged();
                break;
            case R.id.shop_cart_bill:
                // 结算生成订单
                if (tv_bill.getText().toString().equals("删除")) {
                    if (orderBean.getOrder().size() > 0) {
                        // Only checks whether any store or item is ticked before asking for
                        // confirmation; nothing is removed here.
                        boolean haschange = false;
                        for (int i = orderBean.getOrder().size() - 1; i >= 0; i--) {
                            if (orderBean.getOrder().get(i).getisCheck()) {
                                haschange = true;
                            } else {
                                //查找被选中的商品
                                for (int j = orderBean.getOrder().get(i).getOrderDetail().size() - 1; j >= 0; j--) {
                                    boolean isCheck = orderBean.getOrder().get(i).getOrderDetail().get(j).getHasCheck();
                                    if (isCheck) {
                                        haschange = true;
                                    }
                                }

                            }
                        }
                        if (haschange) {
                            // Opens the confirmation activity with request code 100; the actual
                            // removal happens in Uplist after it returns.
                            startActivityForResult(new Intent(this, AssignmentDialogActivity.class).putExtra("shopcart","确认要删除选择的商品吗？"),100);
                        } else {
                            ToastUtils.disPlayShort(ShopCartActivity.this, "请选择商品");
                        }

                    } else {
                        ToastUtils.disPlayShort(ShopCartActivity.this, "请选择商品");
                        return;
                    }

                } else {
                    // Checkout needs a user id; without one, checkLogin from the base class is
                    // called and nothing else happens.
                    if (MyApp.getInstance().getUserId_2() == null) {
                        checkLogin();
                        return;
                    }
                    // A total of 0 or less means nothing priced is ticked, so checkout stops with
                    // a toast.
                    if (money <= 0) {
                        ToastUtils.disPlayShort(ShopCartActivity.this, "请选择商品");
                        return;
                    }
                    getList();
                }
                break;

            default:
                break;
        }

    }


    /**
     * 在对话框选择要删除商品之后进行删除
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the delete dialog and the order screen use request code 100, and result codes 1 and
        // 10 both run the same removal of ticked goods.
        if (requestCode == 100) {
            switch (resultCode) {
                case 1:

                    Uplist();

                    break;
                case 10:

                    Uplist();

                    break;
                default:
                    break;
            }
        }
    }

    private void Uplist() {
        //删除商品,不是将所有商品都删除啊,是哪个商品被选中了才删除
        boolean haschange = false;
                    // Walks backward so stored indices and orderBean indices stay aligned as both
                    // lists shrink. A ticked store is removed whole (passing true with item 0);
                    // otherwise each ticked item is removed one at a time (passing false).
                    for (int i = orderBean.getOrder().size() - 1; i >= 0; i--) {
                        if (orderBean.getOrder().get(i).getisCheck()) {
                            ShopCartUtil.EditShopCartList(ShopCartActivity.this, i, 0, true);
                            orderBean.getOrder().remove(i);
                            haschange = true;
                        } else {
                            //删除被选中的商品
                            for (int j = orderBean.getOrder().get(i).getOrderDetail().size() - 1; j >= 0; j--) {
                                boolean isCheck = orderBean.getOrder().get(i).getOrderDetail().get(j).getHasCheck();
                                if (isCheck) {
                                    ShopCartUtil.EditShopCartList(ShopCartActivity.this, i, j, false);
                                    haschange = true;
                                    orderBean.getOrder().get(i).getOrderDetail().remove(j);
                                }
                            }

                        }
                    }
                    //从新装配数据
                    getdate();

        // The success toast is shown only when at least one store or item was removed.
        if(haschange){
            ToastUtils.disPlayShortCenter(ShopCartActivity.this, "商品删除成功");
        }
    }

    /**
     * Adapter for the goods rows of one store. orderPosition is that store's index in orderBean,
     * and the click handlers use it to write count and tick changes back to the shared model.
     */
    private class ScroltAdapter extends MyBaseAdapter implements View.OnClickListener {
        /**
         * Holds the item bound most recently; the click handlers below use getItem(position) or
         * view tags instead, because this field changes with every row bound.
         */
        private OrderDetail details;
        private int orderPosition;
        /**
         * Starts true for each new adapter, and changeBox only ever sets it to false; once this
         * instance has seen a store with an unticked item, it no longer ticks select-all.
         */
        public  boolean isOutCheck = true;




        public ScroltAdapter(Context context, List list, int orderPosition) {
            super(context, list);
            this.orderPosition = orderPosition;
        }

        @Override
        public int itemLayoutRes() {
            return R.layout.item_scrol;
        }

        /**
         * Opens product details using the tags set on the picture in getView; the boxed id and
         * type are turned back into ints through their text.
         */
        @Override
        public void onClick(View v) {
            startActivity(new Intent(ShopCartActivity.this, ProductDetailsActivity.class)
                    .putExtra("goodsId", Integer.parseInt(v.getTag(R.id.tag_int_one).toString()))
                    .putExtra("type", Integer.parseInt(v.getTag(R.id.tag_int_two).toString()))
                    .putExtra("mgUrl", v.getTag(R.id.tag_string_one).toString()));
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent, ViewHolder holder) {
            CheckBox goodsCheckBox = holder.obtainView(convertView, R.id.item_scrol_circle);
            View view = holder.obtainView(convertView, R.id.view);
            ImageView goodsPic = holder.obtainView(convertView, R.id.item_scrol_pic);
            TextView goodsContent = holder.obtainView(convertView, R.id.item_scrol_googs_title);
            TextView goodsPrice = holder.obtainView(convertView, R.id.item_scrol_price);

            details = (OrderDetail) getItem(position);
            Picasso.with(ShopCartActivity.this).load(details.getGoodpic()).resize(250, 250).centerCrop().into(goodsPic);
            // The tags carry id, type and image URL, so the click handler does not depend on the
            // shared details field.
            goodsPic.setTag(R.id.tag_int_one, details.getId());
            goodsPic.setTag(R.id.tag_int_two, details.getType());
            goodsPic.setTag(R.id.tag_string_one, details.getGoodpic());
            goodsPic.setOnClickListener(this);
            TextView minus = holder.obtainView(convertView, R.id.item_scrol_minus);
            TextView plus = holder.obtainView(convertView, R.id.item_scrol_plus);
            final TextView count = holder.obtainView(convertView, R.id.item_scrol_quantity);
            // Goods of type 1 hide the quantity controls, so their count cannot be changed here.
            if (details.getType() == 1) {
                minus.setVisibility(View.GONE);
                plus.setVisibility(View.GONE);
                count.setVisibility(View.GONE);
            }
            goodsPrice.setText("￥" + details.getPrice());
            count.setText("" + details.getCount());
            goodsContent.setText(details.getGoodName());

            if (details.getHasCheck()) {
                goodsCheckBox.setChecked(true);
            } else {
                goodsCheckBox.setChecked(false);
            }

            // Tapping the row area and tapping the checkbox both toggle the item through
            // changeBox.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeBox(position);
                }
            });
            goodsCheckBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    changeBox(position);
                }
            });

            minus.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Reads the count from the TextView and stops at 1. Example: 2 becomes 1 and
                    // the total is recomputed; at 1 nothing happens.
                    String quan = count.getText().toString();
                    if (Integer.parseInt(quan) > 1) {
                        int setquan = Integer.parseInt(quan) - 1;
                        count.setText("" + setquan);
                        orderBean.getOrder().get(orderPosition).getOrderDetail().get(position).setCount(setquan);

                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        msg.arg1 = 5;
                        handler.sendMessage(msg);
                    }
                }
            });
            plus.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Checks the new count against stock. Example: with stock 3 and a shown count
                    // of 3, setquan 4 is above 3, so a toast appears and the count stays
                    // unchanged.
                    String quan = count.getText().toString();
                    int setquan = Integer.parseInt(quan) + 1;

                    if (setquan > ((OrderDetail) getItem(position)).getStock()) {
                        ToastUtils.disPlayShortCenter(ShopCartActivity.this, "已超出商品库存量");
                    } else {
                        count.setText("" + setquan);
                        orderBean.getOrder().get(orderPosition).getOrderDetail().get(position).setCount(setquan);
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        msg.arg1 = 5;
                        handler.sendMessage(msg);
                    }
                }
            });


            return convertView;
        }

        /**
         * Flips the item's tick. Unticking also clears its store tick and select-all. Then any
         * store whose items are all ticked gets its store tick set; a store tick is cleared only
         * in the unticking case above. Example: store items A ticked and B unticked, ticking B
         * ticks the store.
         */
        private void changeBox(int position) {
            boolean isChecked = orderBean.getOrder().get(orderPosition).getOrderDetail().get(position).getHasCheck();
            orderBean.getOrder().get(orderPosition).getOrderDetail().get(position).setHasCheck(!isChecked);

            if (isChecked) {//如果原先是true,变成false
                //取消选中该商品后,该商品的店铺全选也取消
                orderBean.getOrder().get(orderPosition).setIsCheck(!isChecked);
                // In this branch isChecked is true, so this clears the select-all box.
                iv_shopTotal.setChecked(!isChecked);
                iv_shopTotal.setText(getResources().getString(R.string.shop_cart_null));
            }
            for (int i = 0; i < orderBean.getOrder().size(); i++) {
                //全选按钮
                boolean isAllCheck = true;

                // A store with no items counts as fully ticked, because this loop never runs for
                // it.
                for (int j = 0; j < orderBean.getOrder().get(i).getOrderDetail().size(); j++) {
                    boolean isCheck = orderBean.getOrder().get(i).getOrderDetail().get(j).getHasCheck();
                    if (!isCheck) {//只要该店铺下有一个没有被选中,店铺也不选中,全选也取消
                        isAllCheck = false;
                    }
                }
                if (isAllCheck) {
                    orderBean.getOrder().get(i).setIsCheck(true);
                } else {
                    isOutCheck = false;
                }
            }
            if (isOutCheck) {
                iv_shopTotal.setChecked(true);
            }
            // Redrawing the outer list rebinds every store row, so every nested adapter is rebuilt
            // from orderBean; the total follows through handler.
            commentAdapter.notifyDataSetChanged();
            Message msg = handler.obtainMessage();
            msg.what = 1;
            msg.arg1 = 5;
            handler.sendMessage(msg);

        }
    }


    /**
     * Adapter for store rows. Each row binds the header checkbox, logo and name, plus a nested
     * non-scrolling list with its own ScroltAdapter.
     */
    private class CommentAdapter extends MyBaseAdapter {
        /**
         * Holds the store bound most recently; the click handlers read getItem(position) again
         * instead of using this field.
         */
        private Order orderItem;
        public OnItemBtnClickListener onItemBtnClickListener;


        public CommentAdapter(Context context, List list) {
            super(context, list);

        }

        @Override
        public int itemLayoutRes() {
            return R.layout.item_shop_cart;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent, ViewHolder holder) {
            CheckBox headCheckBox = holder.obtainView(convertView, R.id.shop_cart_circle);
            ImageView shopLogo = holder.obtainView(convertView, R.id.shop_cart_shop_logo);
            TextView shopName = holder.obtainView(convertView, R.id.shop_cart_shop_title);
            inListView = holder.obtainView(convertView, R.id.item_shop_cart_scroll);
            orderItem = (Order) getItem(position);

            shopName.setText(orderItem.getStoreName());
            shopName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(ShopCartActivity.this, ShopInforActivity.class)
                            .putExtra("storeId", ((Order) getItem(position)).getStoreId()));
                }
            });
            shopLogo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(ShopCartActivity.this, ShopInforActivity.class)
                            .putExtra("storeId", ((Order) getItem(position)).getStoreId()));
                }
            });
            Picasso.with(ShopCartActivity.this).load(orderItem.getStorePic()).resize(240, 240).centerCrop().into(shopLogo);
            headCheckBox.setChecked(orderItem.getisCheck());

            //先把listview填充好,后面再更新细节
            scroltAdapter = new ScroltAdapter(ShopCartActivity.this, orderItem.getOrderDetail(), position);
            inListView.setAdapter(scroltAdapter);

            headCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener set in getdate flips the store and its items; the message
                    // posted after it recomputes the total from those new flags.
                    if (onItemBtnClickListener != null) {
                        onItemBtnClickListener.onItemBtnClick(v, position);
                    }
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    msg.arg1 = 5;
                    handler.sendMessage(msg);
                }
            });


            return convertView;
        }

        /**
         * Holds one listener, which getdate sets once for each new adapter.
         */
        public void setOnItemBtnClickListener(OnItemBtnClickListener onItemBtnClickListener) {
            this.onItemBtnClickListener = onItemBtnClickListener;
        }
    }

}
