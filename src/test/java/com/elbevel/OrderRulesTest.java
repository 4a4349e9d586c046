/*
 * Robolectric tests drive the shop screens end to end and check each UI rule against what the
 * backend records afterwards. Each test makes a fresh user with newUser, seeds carts, addresses or
 * orders through the static OrderTest helpers, then opens activities from the intents the previous
 * screen started. The rules covered are per-store postage, stock reservation and return, cart
 * count bounds, the least count, one receipt extension per order, and refund limits. Backend state
 * (stock, orders, status, balance) is read back after each UI action, so the assertions depend on
 * the order of these calls.
 */
package com.elbevel;

import static com.elbevel.OrderTest.addAddress;
import static com.elbevel.OrderTest.addToCart;
import static com.elbevel.OrderTest.click;
import static com.elbevel.OrderTest.confirmDialog;
import static com.elbevel.OrderTest.mallSku;
import static com.elbevel.OrderTest.newUser;
import static com.elbevel.OrderTest.next;
import static com.elbevel.OrderTest.nextWhenStarted;
import static com.elbevel.OrderTest.open;
import static com.elbevel.OrderTest.openCart;
import static com.elbevel.OrderTest.openMyOrders;
import static com.elbevel.OrderTest.openOrderRow;
import static com.elbevel.OrderTest.orderButton;
import static com.elbevel.OrderTest.orders;
import static com.elbevel.OrderTest.row;
import static com.elbevel.OrderTest.settleAll;
import static com.elbevel.OrderTest.status;
import static com.elbevel.OrderTest.tab;
import static com.elbevel.OrderTest.text;
import static com.elbevel.OrderTest.toast;
import static com.elbevel.OrderTest.toastIs;
import static com.elbevel.OrderTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.elbevel.pet.R;
import com.elbevel.shop.activity.ComformOrderActivity;
import com.elbevel.shop.activity.PayDetailActivity;
import com.elbevel.shop.activity.ProductDetailsActivity;
import com.elbevel.shop.activity.SeletorActivity;
import com.elbevel.shop.activity.ShopCartActivity;
import com.elbevel.userCenter.activity.ApplyRefundActivity;
import com.elbevel.userCenter.activity.MyOrderActivity;
import com.elbevel.userCenter.activity.OrderBackDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The rules under cart, order and pay: postage, stock, counts, receipt and refund limits. */
@RunWith(PetRunner.class)
public class OrderRulesTest {

    @Test
    public void eachStorePaysItsPostageBelowItsFreeShippingAndTheBackendChargesTheSame() throws IOException {
        String id = newUser();
        addAddress(id, "蒋九");
        // Each store is charged postage on its own subtotal, so three stores give three separate
        // charges.
        addToCart(2006, 0, 2);   // 北京萌宠之家: 78, below its 88: postage 12
        addToCart(2003, 0, 3);   // 好伙伴: 105, free from 99 on
        addToCart(2014, 0, 1);   // 黄岛名犬舍: 80, no free shipping: postage 15
        // settleAll takes the whole cart, so the confirm screen lists one row per store in cart
        // order.
        ComformOrderActivity confirm = open(ComformOrderActivity.class, settleAll(openCart()));
        ListView stores = (ListView) confirm.findViewById(R.id.order_list);
        List<String> postage = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            postage.add(((android.widget.TextView) row(stores, i).findViewById(R.id.order_shipment)).getText().toString());
        }
        // Postage is shown as the raw number, so a free store shows "0" and the others show "12.0"
        // and "15.0".
        assertEquals(List.of("12.0", "0", "15.0"), postage);
        // The total is 78+12 + 105+0 + 80+15 = 290.
        assertEquals("￥290.00", text(confirm, R.id.order_money));
        // Submitting before the address has loaded would not exercise the order path, so the test
        // waits for the receiver name first.
        assertTrue(Ui.waitFor(() -> text(confirm, R.id.order_username).equals("蒋九")));
        click(confirm, R.id.order_sure);
        PayDetailActivity detail = open(PayDetailActivity.class, nextWhenStarted(confirm));
        assertEquals("290元", text(detail, R.id.pay_money));
        List<Object> paid = new ArrayList<>();
        for (Map<String, Object> o : orders().orders(id)) {
            paid.add(o.get("moneyPaid"));
        }
        // One order is made per store, each paying goods plus postage: 80+15=95, 105, and
        // 78+12=90, in the order orders(id) returns them.
        assertEquals(List.of(95.0, 105.0, 90.0), paid);
    }

    @Test
    public void anOrderTakesTheStockItSellsMoreThanIsLeftIsRefusedAndCancellingGivesItBack() throws IOException {
        String other = newUser();
        addAddress(other, "韩十");
        String id = newUser();
        addAddress(id, "杨十一");
        // The cart takes 3 while the stock is still full, so the shortage only appears when the
        // order is submitted.
        addToCart(2012, 0, 3);
        int stock = ((Number) mallSku(2012, 0).get("stock")).intValue();
        // The returned value is used later as the orderId to cancel.
        int taken = orders().addOrder(other, "101", 1, 2012, 3014, stock - 2);   // someone orders all but 2
        ComformOrderActivity confirm = open(ComformOrderActivity.class, settleAll(openCart()));
        assertTrue(Ui.waitFor(() -> text(confirm, R.id.order_username).equals("杨十一")));
        click(confirm, R.id.order_sure);
        assertTrue(toastIs("库存不足"));
        // The refused order reserved nothing, so exactly the 2 left by the other order remain.
        assertEquals(2, ((Number) mallSku(2012, 0).get("stock")).intValue());
        assertEquals(List.of(), orders().orders(id));
        // The submit button keeps its listener after a refusal, so the user is not locked out.
        assertTrue(confirm.findViewById(R.id.order_sure).hasOnClickListeners());   // may try again
        OrderTest.post("order/order-api!cancelOrder", "orderId=" + taken);
        // Cancelling puts back the stock-2 units, so the stock returns to its starting value.
        assertEquals(stock, ((Number) mallSku(2012, 0).get("stock")).intValue());
    }

    @Test
    public void cartCountStaysBetweenOneAndTheStockItWasAddedWith() throws IOException {
        newUser();
        int stock = ((Number) mallSku(2016, 0).get("stock")).intValue();
        // The line starts at the full stock, so the very first plus tap hits the upper bound.
        addToCart(2016, 0, stock);
        ShopCartActivity cart = openCart();
        View line = OrderTest.shownGoods((ListView) cart.findViewById(R.id.shop_cart_list), 0, 0);
        Ui.tap(line.findViewById(R.id.item_scrol_plus));
        assertEquals("已超出商品库存量", toast());
        assertEquals("" + stock, ((android.widget.TextView) line.findViewById(R.id.item_scrol_quantity)).getText());
        // From stock, stock-1 minus taps reach 1, and the last tap checks that the count stays at
        // 1 rather than reaching 0.
        for (int i = 0; i < stock; i++) {
            Ui.tap(line.findViewById(R.id.item_scrol_minus));
        }
        assertEquals("1", ((android.widget.TextView) line.findViewById(R.id.item_scrol_quantity)).getText());
    }

    @Test
    public void aClearedCountIsRefusedWithTheNoticeOfTheLeastCount() throws IOException {
        newUser();
        // The detail screen needs both the goods id and its image URL in the intent.
        ProductDetailsActivity detail = open(ProductDetailsActivity.class, new Intent()
                .putExtra("goodsId", 2003).putExtra("mgUrl", OrderTest.imgUrl(2003)));
        // The introduction text shows that the goods have loaded before the cart button is used.
        assertTrue(Ui.waitFor(() -> text(detail, R.id.tv_introduce).length() > 0));
        click(detail, R.id.tv_joinShoppingCart);
        SeletorActivity seletor = open(SeletorActivity.class, next(detail));
        // An empty field counts as below the least count, not as an invalid number.
        type(seletor, R.id.edt_count, "");
        click(seletor, R.id.tv_sure);
        assertEquals("数量最小为1", toast());
        // The selector stays open after the refusal, so the user can correct the count.
        assertFalse(seletor.isFinishing());
    }

    @Test
    public void receiptIsDelayedOnlyOnce() throws IOException {
        String id = newUser();
        addAddress(id, "朱十二");
        // The order is put straight into the backend so it appears under the shipped tab.
        orders().addOrder(id, "102", 3, 2010, 3012, 1);
        MyOrderActivity my = openMyOrders();
        tab(my, R.id.tv_order_noAccepted, "卖家已发货");
        orderButton(my, 0, R.id.tv_extendedReceipt);
        // Both attempts get the same dialog, so the app does not check the once-only rule itself.
        confirmDialog(my, "延长收货只能操作一次，\n确认延长收货？");
        assertTrue(toastIs("已确认延长收货"));
        tab(my, 0, "卖家已发货");
        orderButton(my, 0, R.id.tv_extendedReceipt);
        confirmDialog(my, "延长收货只能操作一次，\n确认延长收货？");
        // The second refusal comes as the backend's message after the dialog is confirmed.
        assertTrue(toastIs("每笔订单只能延长一次收货"));
    }

    @Test
    public void refundOfAShippedOrderAsksHowTheGoodsGoBackNoMoreThanPaidAndWaitsForTheStore() throws IOException {
        String id = newUser();
        addAddress(id, "秦十三");
        // The refundable sum is 39 + 12 = 51, so postage counts toward the paid amount.
        int order = orders().addOrder(id, "105", 3, 2006, 3008, 1);   // 39 and the postage 12
        MyOrderActivity my = openMyOrders();
        tab(my, R.id.tv_order_noAccepted, "卖家已发货");
        orderButton(my, 0, R.id.tv_drawback);
        Intent applyIntent = next(my);
        ApplyRefundActivity apply = open(ApplyRefundActivity.class, applyIntent);
        assertTrue(Ui.waitFor(() -> text(apply, R.id.tv_backAmount_apply).equals("51.0")));
        // ll_refund only shows for an order that has shipped, where the return method and tracking
        // are needed.
        assertEquals(View.VISIBLE, apply.findViewById(R.id.ll_refund).getVisibility());
        type(apply, R.id.edt_back_reason, "尺码不对");
        click(apply, R.id.tv_submit);
        View how = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Ui.tap(how.findViewById(R.id.paizhao));   // 快递退货
        // Choosing express return makes the courier field required, and the empty field is refused
        // first.
        assertEquals("快递公司不能为空", toast());
        type(apply, R.id.edt_express, "中通快递");
        type(apply, R.id.edt_expressSn, "ZT123456");
        type(apply, R.id.tv_backAmount_apply, "60");
        click(apply, R.id.tv_submit);
        // 60 exceeds the 51 paid, so the amount is refused even though the courier data is now
        // filled in.
        assertTrue(toastIs("退款金额不能大于实付金额"));
        type(apply, R.id.tv_backAmount_apply, "51");
        click(apply, R.id.tv_submit);
        assertTrue(Ui.waitFor(apply::isFinishing));
        // Finishing the form moves no money, and the order only goes to status "7".
        assertEquals(0.0, Session.users().balance(id), 0.001);   // shipped: the store decides first
        assertEquals("7", status(id, order));

        // Passing the apply screen's result back to the order list, as the framework would, lets
        // it refresh before the refund tab is opened.
        shadowOf(my).receiveResult(applyIntent, shadowOf(apply).getResultCode(), null);
        click(my, R.id.tv_order_chargeback);
        tab(my, 0, "等待卖家处理");   // as a user, 未处理 is tapped once the refund list is in
        // The unhandled filter lists exactly one row, the request just made.
        assertEquals(List.of("等待卖家处理"), tab(my, R.id.tv_noHandle, "等待卖家处理"));
        OrderBackDetailActivity back = open(OrderBackDetailActivity.class, openOrderRow(my, 0));
        assertTrue(Ui.waitFor(() -> text(back, R.id.tv_backAmount_apply).equals("51.0")));
        // rl_noHandler shows while the store has not yet acted on the request.
        assertEquals(View.VISIBLE, back.findViewById(R.id.rl_noHandler).getVisibility());
    }
}
