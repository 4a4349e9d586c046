/*
 * Drives the shop's cart, order, payment, address and my-orders screens under Robolectric against
 * a shared test backend, checking what each screen shows and what the backend then stores. Each
 * test first makes a fresh user through `post` and `Session`, seeds data over HTTP or through
 * `OrderApi`, then opens activities one at a time with `open`. Robolectric does not pass results
 * between activities built separately, so the tests carry each screen's intent and result code
 * back to its caller with `receiveResult` themselves. Screen answers come from the network, so
 * checks wait with `Ui.waitFor` rather than reading at once.
 */
package com.elbevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elbevel.application.MyApp;
import com.elbevel.pet.R;
import com.elbevel.shop.activity.AddAddressActivity;
import com.elbevel.shop.activity.ComformOrderActivity;
import com.elbevel.shop.activity.DialogPwdEditActivity;
import com.elbevel.shop.activity.DistrictActivity;
import com.elbevel.shop.activity.EditAddressActivity;
import com.elbevel.shop.activity.OrderPayActivity;
import com.elbevel.shop.activity.PayDetailActivity;
import com.elbevel.shop.activity.PaySuccessActivity;
import com.elbevel.shop.activity.ProductDetailsActivity;
import com.elbevel.shop.activity.ReceiptAddressActivity;
import com.elbevel.shop.activity.SeletorActivity;
import com.elbevel.shop.activity.ShopCartActivity;
import com.elbevel.shop.activity.deteleDailogActivity;
import com.elbevel.userCenter.activity.ApplyRefundActivity;
import com.elbevel.userCenter.activity.EvaluationActivity;
import com.elbevel.userCenter.activity.MyOrderActivity;
import com.elbevel.userCenter.activity.OrderBackDetailActivity;
import com.elbevel.userCenter.activity.OrderDetailActivity;
import com.elbevel.userCenter.activity.OrderDetailofEvaluationActivity;
import com.elbevel.userCenter.activity.mypets.AssignmentDialogActivity;
import com.elbevel.userCenter.activity.mypets.DialogShopSettleApplyActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import petserver.MallApi;
import petserver.OrderApi;
import petserver.PetServer;

/**
 * Cart, order and pay: goods added on the product detail go to the cart (reached from
 * the user centre), are settled, confirmed with an address and paid; addresses with the region
 * picker; my orders by state with their actions, refunds and evaluations.
 */
@RunWith(PetRunner.class)
public class OrderTest {

    // ------------------------------------------------------------------ helpers

    static JsonObject post(String action, String form) throws IOException {
        // Sends the form as a request body to the backend's API path built from the action, then
        // parses the whole reply as one JSON object. `setDoOutput(true)` turns the call into a
        // POST. Values in `form` must already be URL-encoded (see `enc`). A reply that is not a
        // JSON object makes `getAsJsonObject` throw, and an HTTP error status makes
        // `getInputStream` throw an IOException.
        HttpURLConnection c = (HttpURLConnection) new URL(PetServer.shared().url() + "/pets/api/" + action)
                .openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /**
     * Percent-encodes with UTF-8 so that non-ASCII values such as Chinese names survive the form
     * body of `post`.
     */
    static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    /** A new user registered through the backend (login and pay password 123456), signed in. */
    static String newUser() throws IOException {
        // Builds an eleven-digit phone number that differs from run to run: the modulo keeps the
        // tail below 90000000, and adding 10000000 keeps it at eight digits. For example, a
        // remainder of 5 gives "13710000005". The backend hands out the verification code, which
        // the register call then echoes back.
        String phone = "137" + (10000000 + (System.nanoTime() / 1000) % 90000000);
        String code = Session.users().sendCode(phone);
        String id = post("user/user-api!register", "phoneNumber=" + phone + "&valiKey=" + code
                + "&password=123456&payKeyword=123456").get("userId").getAsString();
        // Signs the new user in, so that screens opened later in the test act for this user.
        Session.signIn(id);
        return id;
    }

    /** Gives the user a (first, so default) address the way AddAddressActivity saves one. */
    static void addAddress(String userId, String consignee) throws IOException {
        // Every value is passed through `enc` except the digits, which need no escaping. Because
        // the backend makes a user's first address the default, calling this twice leaves the
        // first one as default, which the last test relies on.
        post("userAddress/user-address-api!addAddress", "userId=" + userId + "&consignee=" + enc(consignee)
                + "&phoneNo=13612345678&zipcode=266300&province=" + enc("山东省") + "&city=" + enc("青岛市")
                + "&district=" + enc("胶州市") + "&address=" + enc("福州南路18号"));
    }

    /**
     * Gives typed access to the backend's order area, used both to seed orders and to read back
     * their states.
     */
    static OrderApi orders() throws IOException {
        return PetServer.shared().area("OrderApi");
    }

    /**
     * `setup()` runs the activity through create, start and resume, so its views and first
     * requests already exist when this returns.
     */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Taps through `Ui.tap` rather than `performClick`, so the view goes through the same path the
     * other helpers use.
     */
    static void click(Activity a, int id) {
        Ui.tap(a.findViewById(id));
    }

    /**
     * Casts to TextView, so the id must belong to a TextView or one of its subclasses such as
     * EditText.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly instead of typing key by key, so text watchers fire once with the
     * full value. The password dialog relies on this to check a six-digit entry.
     */
    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** The screen started next (Robolectric keeps one list for all activities). */
    static Intent next(Activity a) {
        // Consumes the entry, so a second call returns the screen started after that one, or null
        // if there is none.
        return shadowOf(a).getNextStartedActivity();
    }

    /** The main screen, with the location permission given (so no explanation dialog is started). */
    static FirstActivity openFirst() {
        // The permission is granted on the application's shadow before the activity is built, so
        // it is already in place when the activity checks it during setup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return open(FirstActivity.class, null);
    }

    /** Text of the latest toast, plain or with an image. */
    static String toast() {
        // Prefers the toast's plain text. For a toast built on a custom view, it falls back to the
        // first text found in that view. It returns null when no toast has been shown since the
        // last reset.
        String t = ShadowToast.getTextOfLatestToast();
        if (t == null && ShadowToast.getLatestToast() != null) {
            List<String> texts = Ui.texts(ShadowToast.getLatestToast().getView());
            t = texts.isEmpty() ? null : texts.get(0);
        }
        return t;
    }

    static boolean toastIs(String s) {
        // Polls until the latest toast matches exactly. This is for toasts raised after a network
        // answer, which may not exist yet when the call starts.
        return Ui.waitFor(() -> s.equals(toast()));
    }

    /** The row view of a list's adapter (lists in rows have no laid-out children here). */
    static View row(ListView list, int i) {
        // Passing a null convertView makes the adapter build a new row each time, so the result
        // reflects the adapter's current data. In this file it is used only for reading texts and
        // child views. Taps go through `Ui.shownRow`.
        return list.getAdapter().getView(i, null, list);
    }

    /**
     * Rethrows IOException as an unchecked exception, so helpers such as `addToCart`, which
     * declares no IOException, can read mall data.
     */
    static Map<String, Object> mallGoods(int goodsId) {
        try {
            return ((MallApi) PetServer.shared().area("MallApi")).goods("" + goodsId);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Assumes the goods map's "skus" entry is a list of maps. The index follows the order in which
     * the mall returns them, which is the same order the selector grid shows.
     */
    @SuppressWarnings("unchecked")
    static Map<String, Object> mallSku(int goodsId, int skuIndex) {
        return ((List<Map<String, Object>>) mallGoods(goodsId).get("skus")).get(skuIndex);
    }

    /** The goods' picture as the mall's lists send it to the product detail. */
    static String imgUrl(int goodsId) {
        // Yields the text "null" if the goods have no image entry, because `String.valueOf` is
        // applied to the raw map value.
        return String.valueOf(mallGoods(goodsId).get("imgUrl"));
    }

    /** On the product detail: add to cart, choose the sku at skuIndex (of the goods' skus) and the number, confirm. */
    static void addToCart(int goodsId, int skuIndex, int number) {
        // Passes the same extras a mall list would pass. The extra key "mgUrl" is kept exactly as
        // the screen reads it.
        ProductDetailsActivity detail = open(ProductDetailsActivity.class, new Intent()
                .putExtra("goodsId", goodsId).putExtra("mgUrl", imgUrl(goodsId)));
        // The introduction text is filled in only after the goods' details arrive, so the
        // add-to-cart button is used only once the page is loaded.
        assertTrue(Ui.waitFor(() -> text(detail, R.id.tv_introduce).length() > 0));
        click(detail, R.id.tv_joinShoppingCart);
        Intent choose = next(detail);
        SeletorActivity seletor = open(SeletorActivity.class, choose);
        // Index 0 needs no tap. Any higher index taps the grid's child at that position.
        if (skuIndex > 0) {   // the first is chosen already
            Ui.tap(((ViewGroup) seletor.findViewById(R.id.ns_gridview)).getChildAt(skuIndex));
        }
        type(seletor, R.id.edt_count, String.valueOf(number));
        click(seletor, R.id.tv_sure);
        // Clears earlier toasts, so the assertion below sees the toast raised by handling the
        // selector's result and not one left over from a previous add.
        ShadowToast.reset();
        // The result is handed back by hand, because the detail screen only adds to the cart when
        // it handles the selector's result.
        shadowOf(detail).receiveResult(choose, shadowOf(seletor).getResultCode(), shadowOf(seletor).getResultIntent());
        assertEquals("已成功加入购物车", toast());
    }

    /** The cart from the user centre's cart entry. */
    static ShopCartActivity openCart() {
        // The cart is reached the way a user reaches it: main screen, then the fourth tab (the
        // user centre), then its cart entry.
        FirstActivity first = openFirst();
        click(first, R.id.index_four);
        // The user-centre content appears only after its tab is shown, so the cart entry is waited
        // for before it is clicked.
        assertTrue(Ui.waitFor(() -> first.findViewById(R.id.usercenter_shop_cart) != null));
        click(first, R.id.usercenter_shop_cart);
        return open(ShopCartActivity.class, next(first));
    }

    /** The goods rows (inner list) of the cart's store row. */
    static ListView goodsOf(ListView stores, int store) {
        // Each store row holds its own inner ListView of goods. This reads the inner adapter of a
        // newly built store row.
        return (ListView) row(stores, store).findViewById(R.id.item_shop_cart_scroll);
    }

    /** The shown goods row (of the inner list) of the cart's shown store row, as a user scrolls to it. */
    static View shownGoods(ListView stores, int store, int goods) {
        // Unlike `goodsOf`, it walks the shown rows, so taps on the returned view reach the cart's
        // own listeners and change its totals.
        return Ui.shownRow(Ui.shownRow(stores, store).findViewById(R.id.item_shop_cart_scroll), goods);
    }

    /** Selects the whole cart and settles it: the order confirmation's intent. */
    static Intent settleAll(ShopCartActivity cart) {
        // This toggle selects every store. The wait on the money label makes sure the selection
        // has taken effect before settling, because settling with nothing chosen only raises a
        // toast.
        click(cart, R.id.iv_shopTotal);
        assertTrue(Ui.waitFor(() -> !text(cart, R.id.shop_cart_money).equals("￥0.0")));
        click(cart, R.id.shop_cart_bill);
        return next(cart);
    }

    /** Waits for the screen's network answer to start the next screen and returns its intent. */
    static Intent nextWhenStarted(Activity a) {
        // Peeks first so that polling does not consume the intent, then takes it with `next`.
        assertTrue(Ui.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));
        return next(a);
    }

    /** Drags a picker column up by that many rows (down when negative) and lets go, as a finger
     * does (PickerView's rows are 36dp high). */
    static void pick(View picker, int rows) {
        // The finger goes down at y=300 and moves to y, a distance of rows × 36dp converted to
        // pixels. With density 1 and rows = 5, y = 300 − 180 = 120, a drag up of five rows. With
        // rows = −2, y = 372, a drag down of two rows. The down, move and up events are 10 ms
        // apart.
        float y = 300 - rows * picker.getResources().getDisplayMetrics().density * 36;
        long t = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, y, 0));
    }

    /** The region picker AddAddressActivity and EditAddressActivity show: rows moved in each column. */
    static void pickRegion(Activity a, int province, int city, int district) {
        click(a, R.id.tv_address);
        // The picker is shown as a popup window, not as an activity, so it is found as the
        // application's latest popup.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // A column with 0 is left untouched and keeps the row it shows. Columns are moved province
        // first, so the city and district lists already match the parent chosen above them.
        if (province != 0) {
            pick(popup.findViewById(R.id.id_province), province);
        }
        if (city != 0) {
            pick(popup.findViewById(R.id.id_city), city);
        }
        if (district != 0) {
            pick(popup.findViewById(R.id.id_district), district);
        }
        // Confirming writes the joined region into the screen's address label.
        Ui.tap(popup.findViewById(R.id.tv_sure));
    }

    /** My orders from the user centre's order entry. */
    static MyOrderActivity openMyOrders() {
        // The same route as `openCart`, but through the order entry of the user centre.
        FirstActivity first = openFirst();
        click(first, R.id.index_four);
        assertTrue(Ui.waitFor(() -> first.findViewById(R.id.usercenter_order) != null));
        click(first, R.id.usercenter_order);
        MyOrderActivity my = open(MyOrderActivity.class, next(first));
        // as a user does, the first list is seen before a tab is chosen: a tab chosen while it loads
        // gets both answers appended
        assertTrue(Ui.waitFor(() -> ((ListView) my.findViewById(R.id.lv_outside)).getAdapter() != null));
        return my;
    }

    /** Chooses a tab of my orders and waits for its rows: their headings. */
    static List<String> tab(MyOrderActivity my, int tab, String... heads) {
        // Tab 0 means no click: the rows of whatever tab is currently selected are read. After a
        // detail screen returns, this shows that tab reloaded in place.
        ListView list = (ListView) my.findViewById(R.id.lv_outside);
        if (tab != 0) {
            click(my, tab);
        }
        // The outcome of the wait is ignored on purpose. The current headings are returned either
        // way, so a mismatch shows up in the caller's assertEquals with the actual values.
        Ui.waitFor(() -> heads(list).equals(List.of(heads)));
        return heads(list);
    }

    /**
     * Reads the heading of each order row through the adapter. The null check inside the loop
     * condition yields an empty list while no adapter is set yet.
     */
    static List<String> heads(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.add(((TextView) row(list, i).findViewById(R.id.tv_head)).getText().toString());
        }
        return out;
    }

    /** Clicks a button of an order row of my orders. */
    static void orderButton(MyOrderActivity my, int rowIndex, int button) {
        // Uses the shown row, so the button's listener belongs to the live list and can start the
        // confirmation screen.
        Ui.tap(Ui.shownRow(my.findViewById(R.id.lv_outside), rowIndex).findViewById(button));
    }

    /** Clicks the goods of an order row (which opens the order's detail screen) and returns its intent. */
    static Intent openOrderRow(MyOrderActivity my, int rowIndex) {
        // The order row's goods are an inner ListView. Clicking its first item by position needs
        // no view, and the screen answers with the detail intent once its request returns.
        ListView goods = (ListView) row((ListView) my.findViewById(R.id.lv_outside), rowIndex)
                .findViewById(R.id.ns_lv_inside);
        goods.performItemClick(null, 0, 0);
        return nextWhenStarted(my);
    }

    /** Confirms a DialogShopSettleApplyActivity the screen opened (showing that question) and hands
     * its result back. */
    static void confirmDialog(Activity caller, String question) {
        // The question dialog is itself an activity started by the caller. Its text is checked
        // before it is confirmed, so the wrong dialog cannot be confirmed by mistake.
        Intent intent = nextWhenStarted(caller);
        DialogShopSettleApplyActivity dialog = open(DialogShopSettleApplyActivity.class, intent);
        assertEquals(question, text(dialog, R.id.tv_content));
        click(dialog, R.id.tv_openVip);
        // Only the result code is returned. The caller remembers on its own which action it asked
        // about.
        shadowOf(caller).receiveResult(intent, shadowOf(dialog).getResultCode(), null);
    }

    /**
     * Looks the order up among the user's orders by its numeric id and returns its `orderStatus`
     * as text. It returns "deleted" when the order is no longer listed, a value made up by this
     * helper and never sent by the backend.
     */
    static String status(String userId, int orderId) throws IOException {
        for (Map<String, Object> o : orders().orders(userId)) {
            if (((Number) o.get("id")).intValue() == orderId) {
                return String.valueOf(o.get("orderStatus"));
            }
        }
        return "deleted";
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void cartListsGoodsFromProductDetailByStoreCountsDeletesAndSettles() throws IOException {
        // Four adds across two stores. The second add of goods 2003 raises its count rather than
        // adding a row, so the first store shows two goods with a count of 2 each.
        newUser();
        addToCart(2001, 1, 2);   // 好伙伴: 皇家幼犬粮 8kg 398 x2
        addToCart(2003, 0, 1);   // 好伙伴: 鸡肉干 35
        addToCart(2004, 0, 1);   // 北京萌宠之家: 磨牙棒 19.9
        addToCart(2003, 0, 1);   // the same goods again: 2 in the cart
        ShopCartActivity cart = openCart();
        ListView stores = (ListView) cart.findViewById(R.id.shop_cart_list);
        assertEquals(2, stores.getAdapter().getCount());
        assertEquals(List.of("好伙伴宠物生活馆", "8kg装", "￥398.0", "－", "2", "＋", "200g", "￥35.0", "－", "2", "＋"),
                Ui.texts(row(stores, 0)));
        assertEquals(List.of("北京萌宠之家", "10支装", "￥19.9", "－", "1", "＋"), Ui.texts(row(stores, 1)));

        // Selecting all gives 398 × 2 + 35 × 2 + 19.9 = 885.9. One more of the 19.9 goods gives
        // 905.8, and minus takes it back to 885.9.
        click(cart, R.id.iv_shopTotal);
        assertTrue(Ui.waitFor(() -> text(cart, R.id.shop_cart_money).equals("￥885.9")));
        Ui.tap(shownGoods(stores, 1, 0).findViewById(R.id.item_scrol_plus));
        assertTrue(Ui.waitFor(() -> text(cart, R.id.shop_cart_money).equals("￥905.8")));
        Ui.tap(shownGoods(stores, 1, 0).findViewById(R.id.item_scrol_minus));
        assertTrue(Ui.waitFor(() -> text(cart, R.id.shop_cart_money).equals("￥885.9")));

        // delete the chicken jerky: edit, only it chosen, delete, confirm
        click(cart, R.id.iv_shopTotal);
        // Pressing select-all again before editing clears the selection, so only the goods tapped
        // next are chosen for deletion. In edit mode the bill button turns into delete.
        click(cart, R.id.shop_cart_edit);
        assertEquals("删除", text(cart, R.id.shop_cart_bill));
        Ui.tap(shownGoods(stores, 0, 1).findViewById(R.id.item_scrol_circle));
        click(cart, R.id.shop_cart_bill);
        // The delete confirmation is its own activity. Its result code is passed back so that the
        // cart carries out the delete and refreshes its inner list.
        Intent confirm = next(cart);
        AssignmentDialogActivity dialog = open(AssignmentDialogActivity.class, confirm);
        click(dialog, R.id.tv_submit);
        shadowOf(cart).receiveResult(confirm, shadowOf(dialog).getResultCode(), null);
        assertEquals("商品删除成功", toast());
        assertEquals(1, goodsOf(stores, 0).getAdapter().getCount());
        // Leaves edit mode. Nothing is chosen now, so settling is refused with a toast.
        click(cart, R.id.shop_cart_edit);

        click(cart, R.id.shop_cart_bill);
        assertEquals("请选择商品", toast());
        // Tapping the store's circle selects every goods row of that store, here one item at 19.9.
        Ui.tap(Ui.shownRow(stores, 1).findViewById(R.id.shop_cart_circle));
        assertTrue(Ui.waitFor(() -> text(cart, R.id.shop_cart_money).equals("￥19.9")));
        click(cart, R.id.shop_cart_bill);
        // The confirmation screen adds the store's postage below its free-shipping amount: 19.9 +
        // 12 = 31.90. The total is shown with two decimals.
        ComformOrderActivity order = open(ComformOrderActivity.class, next(cart));
        // below the store's free shipping (88) its postage (12) is added
        assertEquals(List.of("北京萌宠之家", "10支装", "￥19.9", "－", "1", "＋", "运费", "12.0"),
                Ui.texts(order.findViewById(R.id.order_list)));
        assertEquals("￥31.90", text(order, R.id.order_money));
    }

    @Test
    public void orderIsConfirmedAndPaidByBalanceWithThePayPassword() throws IOException {
        String id = newUser();
        addAddress(id, "赵一");
        // Credits 200 to the balance, enough for the 149.8 paid below.
        Session.users().addBill(id, "income", 200, "充值");
        addToCart(2008, 0, 2);   // 90 and the postage 8 (free from 150 on)
        addToCart(2004, 0, 2);   // 39.8 and the postage 12
        addToCart(2014, 0, 1);   // a third store, left in the cart
        ShopCartActivity cart = openCart();
        ListView stores = (ListView) cart.findViewById(R.id.shop_cart_list);
        // Only the first two stores are selected: 90 + 39.8 = 129.8 in goods. The confirmation
        // then adds both postages, 8 + 12, for 149.80.
        Ui.tap(Ui.shownRow(stores, 0).findViewById(R.id.shop_cart_circle));
        Ui.tap(Ui.shownRow(stores, 1).findViewById(R.id.shop_cart_circle));
        assertTrue(Ui.waitFor(() -> text(cart, R.id.shop_cart_money).equals("￥129.8")));
        click(cart, R.id.shop_cart_bill);
        Intent confirmIntent = next(cart);
        ComformOrderActivity confirm = open(ComformOrderActivity.class, confirmIntent);
        assertTrue(Ui.waitFor(() -> text(confirm, R.id.order_username).equals("赵一")));
        assertEquals("山东省青岛市胶州市福州南路18号", text(confirm, R.id.order_address));
        assertEquals("￥149.80", text(confirm, R.id.order_money));

        // One order per store is made on submit. The pay detail shows their combined amount and
        // the pay number that the first order carries.
        click(confirm, R.id.order_sure);
        Intent detailIntent = nextWhenStarted(confirm);
        PayDetailActivity detail = open(PayDetailActivity.class, detailIntent);
        assertEquals("149.8元", text(detail, R.id.pay_money));
        List<Map<String, Object>> made = orders().orders(id);
        assertEquals(2, made.size());
        assertEquals(text(detail, R.id.pay_order), made.get(0).get("payNo"));

        click(detail, R.id.pay_sure);
        Intent payIntent = next(detail);
        // The controller is kept, so the pay screen can later be paused and resumed as if the
        // success page had covered it.
        ActivityController<OrderPayActivity> payScreen = Robolectric.buildActivity(OrderPayActivity.class, payIntent)
                .setup();
        OrderPayActivity pay = payScreen.get();
        assertTrue(Ui.waitFor(() -> text(pay, R.id.tv_balance).equals("200.0元")));
        click(pay, R.id.rl_balance);
        Intent pwdIntent = next(pay);
        DialogPwdEditActivity wrong = open(DialogPwdEditActivity.class, pwdIntent);
        // A wrong six-digit password is rejected by the backend. The dialog closes with
        // RESULT_CANCELED and the balance stays 200.
        type(wrong, R.id.edt_pwd, "654321");
        assertTrue(toastIs("支付密码错误"));
        assertTrue(wrong.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(wrong).getResultCode());
        assertEquals(200.0, Session.users().balance(id), 0.001);

        click(pay, R.id.rl_balance);
        pwdIntent = next(pay);
        DialogPwdEditActivity right = open(DialogPwdEditActivity.class, pwdIntent);
        type(right, R.id.edt_pwd, "123456");
        // The right password makes the dialog finish with a result. Handing it to the pay screen
        // makes that screen pay from the balance and start the success page: 200 − 149.8 = 50.2
        // remains, and both orders move to status "2".
        assertTrue(Ui.waitFor(right::isFinishing));
        shadowOf(pay).receiveResult(pwdIntent, shadowOf(right).getResultCode(), shadowOf(right).getResultIntent());
        PaySuccessActivity success = open(PaySuccessActivity.class, nextWhenStarted(pay));
        assertEquals(50.2, Session.users().balance(id), 0.001);
        assertEquals("2", status(id, ((Number) made.get(0).get("id")).intValue()));
        assertEquals("2", status(id, ((Number) made.get(1).get("id")).intValue()));

        // leaving the success page closes payment, pay detail and confirmation; the cart keeps what was not paid
        click(success, R.id.tv_sure);
        // Coming back to the front after the success page makes the pay screen set result code 10.
        // The test then passes 10 up the chain, pay detail to confirmation to cart, and each
        // screen answers its caller in turn.
        payScreen.pause().stop().restart().resume();
        assertEquals(10, shadowOf(pay).getResultCode());
        shadowOf(detail).receiveResult(payIntent, 10, null);
        shadowOf(confirm).receiveResult(detailIntent, shadowOf(detail).getResultCode(), null);
        shadowOf(cart).receiveResult(confirmIntent, shadowOf(confirm).getResultCode(), null);
        // The paid goods leave the cart. Only the store that was not selected remains.
        assertEquals(1, stores.getAdapter().getCount());
        assertEquals("黄岛名犬舍", Ui.texts(row(stores, 0)).get(0));
    }

    @Test
    public void paidGoodsLeaveTheCartWhenItComesBackToTheFront() throws IOException {
        String id = newUser();
        addAddress(id, "韦十三");
        addToCart(2003, 0, 1);   // 好伙伴: bought
        addToCart(2004, 0, 1);   // 北京萌宠之家: left in the cart
        FirstActivity first = openFirst();
        click(first, R.id.index_four);
        assertTrue(Ui.waitFor(() -> first.findViewById(R.id.usercenter_shop_cart) != null));
        click(first, R.id.usercenter_shop_cart);
        // Built through a controller, so the cart's lifecycle can be driven by hand while other
        // screens cover it.
        ActivityController<ShopCartActivity> cartScreen = Robolectric.buildActivity(ShopCartActivity.class, next(first))
                .setup();
        ShopCartActivity cart = cartScreen.get();
        ListView stores = (ListView) cart.findViewById(R.id.shop_cart_list);
        Ui.tap(Ui.shownRow(stores, 0).findViewById(R.id.shop_cart_circle));
        assertTrue(Ui.waitFor(() -> text(cart, R.id.shop_cart_money).equals("￥35.0")));
        click(cart, R.id.shop_cart_bill);
        Intent confirmIntent = next(cart);
        cartScreen.pause().stop();   // the order confirmation covers the cart
        ComformOrderActivity confirm = open(ComformOrderActivity.class, confirmIntent);
        assertTrue(Ui.waitFor(() -> text(confirm, R.id.order_username).equals("韦十三")));
        click(confirm, R.id.order_sure);
        Intent detailIntent = nextWhenStarted(confirm);
        // paid (the pay detail answers 10): the confirmation closes and the cart comes back to the front
        shadowOf(confirm).receiveResult(detailIntent, 10, null);
        // Restart comes before the result is handed back and resume after it. This follows
        // Android's order, which delivers onActivityResult before onResume, so the cart reloads
        // with the paid goods already gone.
        cartScreen.restart();
        shadowOf(cart).receiveResult(confirmIntent, shadowOf(confirm).getResultCode(), null);
        cartScreen.resume();
        assertEquals(1, stores.getAdapter().getCount());
        assertEquals("北京萌宠之家", Ui.texts(row(stores, 0)).get(0));
    }

    @Test
    public void unpaidOrderIsPaidFromMyOrdersWhereAlipayAndWechatLeaveItUnpaid() throws IOException {
        String id = newUser();
        addAddress(id, "吴五");
        // Seeds one unpaid order for two of goods 2006. Two items at 39 make 78, plus postage 12,
        // for the 90.0 checked on the pay detail.
        int order = orders().addOrder(id, "105", 1, 2006, 3008, 2);   // 78 and the postage 12
        MyOrderActivity my = openMyOrders();
        assertEquals(List.of("等待买家付款"), tab(my, 0, "等待买家付款"));
        orderButton(my, 0, R.id.tv_pay);
        confirmDialog(my, "确认付款？");
        PayDetailActivity detail = open(PayDetailActivity.class, nextWhenStarted(my));
        assertEquals("90.0元", text(detail, R.id.pay_money));
        click(detail, R.id.pay_sure);
        OrderPayActivity pay = open(OrderPayActivity.class, next(detail));
        // A new user's balance is 0.0, so paying from the balance is refused further down.
        assertTrue(Ui.waitFor(() -> text(pay, R.id.tv_balance).equals("0.0元")));

        // The Alipay route fails and reports it with a toast.
        click(pay, R.id.rl_alipay);
        assertTrue(toastIs("支付失败"));
        click(pay, R.id.rl_weixin);
        // the WeChat stand-in sends no request: once the pay parameters are in, the button is back
        assertTrue(Ui.waitFor(() -> pay.findViewById(R.id.rl_weixin).hasOnClickListeners()));
        click(pay, R.id.rl_balance);
        assertEquals("余额不足", toast());
        // None of the three routes changed the order: its status is still "1".
        assertEquals("1", status(id, order));
    }

    @Test
    public void addressIsAddedWithTheRegionPickerThenEditedMadeDefaultAndDeleted() throws IOException {
        newUser();
        addToCart(2003, 0, 1);
        // The cart holds one goods item and the user has no address yet, so submitting is refused
        // with a toast until an address is added.
        ComformOrderActivity confirm = open(ComformOrderActivity.class, settleAll(openCart()));
        click(confirm, R.id.order_sure);
        assertEquals("请添加收货人地址", toast());

        // Without an address the confirmation shows a prompt view instead of the address block.
        // Clicking it opens the address list, which is empty.
        click(confirm, R.id.order_text_nor);
        Intent listIntent = next(confirm);
        ReceiptAddressActivity list = open(ReceiptAddressActivity.class, listIntent);
        ListView rows = (ListView) list.findViewById(R.id.lv_address);
        assertTrue(Ui.waitFor(() -> rows.getAdapter() != null));
        assertEquals(0, rows.getAdapter().getCount());
        click(list, R.id.tv_addadds);
        Intent addIntent = next(list);
        AddAddressActivity add = open(AddAddressActivity.class, addIntent);
        // Saving with empty fields is refused, and the consignee name is checked first.
        click(add, R.id.tv_preservation);
        assertEquals("请填写收货人姓名", toast());
        type(add, R.id.edt_name, "钱二");
        type(add, R.id.edt_phone, "13698765432");
        type(add, R.id.edt_code, "528300");
        type(add, R.id.edt_addressdetils, "大良街道1号");
        // The province column stays on the first province it shows. The city column moves five
        // rows and the district column two, which gives the region asserted below.
        pickRegion(add, 0, 5, 2);   // 广东省 is shown first; 佛山市, 顺德区
        assertEquals("广东省佛山市顺德区", text(add, R.id.tv_address));
        click(add, R.id.tv_preservation);
        assertTrue(Ui.waitFor(add::isFinishing));
        // the order had no address: the list hands the new one straight back to it
        shadowOf(list).receiveResult(addIntent, shadowOf(add).getResultCode(), null);
        // The list finishes by itself once the first address is saved, so the confirmation
        // receives the new address without a further tap.
        assertTrue(list.isFinishing());
        shadowOf(confirm).receiveResult(listIntent, shadowOf(list).getResultCode(), null);
        assertTrue(Ui.waitFor(() -> text(confirm, R.id.order_username).equals("钱二")));
        assertEquals("广东省佛山市顺德区大良街道1号", text(confirm, R.id.order_address));

        click(confirm, R.id.ll_address);
        Intent list2Intent = next(confirm);
        ReceiptAddressActivity list2 = open(ReceiptAddressActivity.class, list2Intent);
        ListView rows2 = (ListView) list2.findViewById(R.id.lv_address);
        assertTrue(Ui.waitFor(() -> rows2.getAdapter() != null && rows2.getAdapter().getCount() == 1));
        click(list2, R.id.tv_addadds);
        addIntent = next(list2);
        AddAddressActivity add2 = open(AddAddressActivity.class, addIntent);
        type(add2, R.id.edt_name, "孙三");
        type(add2, R.id.edt_phone, "13655556666");
        type(add2, R.id.edt_code, "266500");
        type(add2, R.id.edt_addressdetils, "长江路5号");
        // A negative count drags the province column down two rows. The city stays on the first
        // city, and the district moves two rows.
        pickRegion(add2, -2, 0, 2);   // 山东省, 青岛市, 黄岛区
        click(add2, R.id.tv_preservation);
        assertTrue(Ui.waitFor(add2::isFinishing));
        shadowOf(list2).receiveResult(addIntent, shadowOf(add2).getResultCode(), null);
        assertTrue(Ui.waitFor(() -> rows2.getAdapter().getCount() == 2));
        // The new second address is not the default: its row offers "设为默认" (set as default)
        // together with edit and delete.
        assertEquals(List.of("孙三", "13655556666", "山东省青岛市黄岛区长江路5号", "设为默认", "✎", "编辑", "✕", "删除"),
                Ui.texts(row(rows2, 1)));

        // the second made default, the first edited, the second deleted: the first is default again
        Ui.tap(Ui.shownRow(rows2, 1).findViewById(R.id.tv_checkbox));
        // Making the second address default clears the check on the first, so at most one row is
        // checked.
        assertTrue(Ui.waitFor(() -> ((CheckBox) row(rows2, 1).findViewById(R.id.item_scrol_circle)).isChecked()
                && !((CheckBox) row(rows2, 0).findViewById(R.id.item_scrol_circle)).isChecked()));
        Ui.tap(Ui.shownRow(rows2, 0).findViewById(R.id.tv_edit2));
        Intent editIntent = nextWhenStarted(list2);
        EditAddressActivity edit = open(EditAddressActivity.class, editIntent);
        // The edit screen opens with the saved region, so only the phone number is changed here.
        assertEquals("广东省佛山市顺德区", text(edit, R.id.tv_address));
        type(edit, R.id.edt_phone, "13611112222");
        click(edit, R.id.tv_preservation);
        assertTrue(Ui.waitFor(edit::isFinishing));
        assertEquals("修改成功", toast());
        shadowOf(list2).receiveResult(editIntent, shadowOf(edit).getResultCode(), null);
        assertTrue(Ui.waitFor(() -> Ui.texts(row(rows2, 0)).contains("13611112222")));
        // Deleting the default second address leaves the first as the only row. Tapping that row
        // returns it to the confirmation with the edited phone number.
        Ui.tap(Ui.shownRow(rows2, 1).findViewById(R.id.tv_delete2));
        Intent deleteIntent = nextWhenStarted(list2);
        deteleDailogActivity sure = open(deteleDailogActivity.class, deleteIntent);
        click(sure, R.id.tv_sure);
        shadowOf(list2).receiveResult(deleteIntent, shadowOf(sure).getResultCode(), null);
        assertTrue(Ui.waitFor(() -> rows2.getAdapter().getCount() == 1));
        Ui.tap(Ui.shownRow(rows2, 0).findViewById(R.id.ll_item));
        assertTrue(Ui.waitFor(list2::isFinishing));
        shadowOf(confirm).receiveResult(list2Intent, shadowOf(list2).getResultCode(), shadowOf(list2).getResultIntent());
        assertTrue(Ui.waitFor(() -> text(confirm, R.id.order_usertel).equals("13611112222")));
    }

    @Test
    public void mallDistrictIsChosenFromTheListOrBySearchAndRemembered() {
        // MallFragment's district label opens it with a plain intent
        DistrictActivity district = open(DistrictActivity.class, new Intent());
        // Searching by a character lists every city containing it. A term with no match shows the
        // no-result view instead of the list.
        type(district, R.id.district_search, "州");
        ListView found = (ListView) district.findViewById(R.id.district_result);
        List<String> names = Ui.texts(found);
        assertTrue(names.contains("苏州市") && names.contains("广州市") && !names.contains("佛山市"));
        type(district, R.id.district_search, "上海");
        assertEquals(View.VISIBLE, district.findViewById(R.id.district_noresult).getVisibility());
        type(district, R.id.district_search, "佛");
        assertEquals(List.of("佛山市"), Ui.texts(found));
        // Choosing a search result finishes with result code 1 and stores the city on the
        // application, which the mall reads.
        found.performItemClick(null, 0, 0);
        assertEquals(1, shadowOf(district).getResultCode());
        assertEquals("佛山市", MyApp.getInstance().getShopDistrict());

        DistrictActivity again = open(DistrictActivity.class, new Intent());
        ListView cities = (ListView) again.findViewById(R.id.district_list);
        // Row 0 of the city list is a header showing the current city and the recently visited
        // ones. City rows therefore start at index 1.
        View head = row(cities, 0);
        assertEquals("当前:佛山市", ((TextView) head.findViewById(R.id.head_current_distric)).getText().toString());
        assertEquals("佛山市", ((TextView) head.findViewById(R.id.head_visit1)).getText().toString());
        int qingdao = 1;
        // Scans the city rows from index 1 until one contains the wanted city, so the test does
        // not depend on the list's exact order.
        while (!Ui.texts(row(cities, qingdao)).contains("青岛市")) {
            qingdao++;
        }
        cities.performItemClick(null, qingdao, 0);
        assertEquals("青岛市", MyApp.getInstance().getShopDistrict());
        // A third opening shows the visit history with the most recent first, the city just chosen
        // ahead of the earlier one.
        View head3 = row((ListView) open(DistrictActivity.class, new Intent()).findViewById(R.id.district_list), 0);
        assertEquals(List.of("青岛市", "佛山市"), List.of(
                ((TextView) head3.findViewById(R.id.head_visit1)).getText().toString(),
                ((TextView) head3.findViewById(R.id.head_visit2)).getText().toString()));
    }

    @Test
    public void theMoreButtonOfTheMallDistrictListShowsTheOtherDistrictsOfTheCity() {
        // The current city is set directly, so the header's more button lists that city's other
        // districts.
        MyApp.getInstance().setShopDistrict("青岛市");
        DistrictActivity district = open(DistrictActivity.class, new Intent());
        ListView cities = (ListView) district.findViewById(R.id.district_list);
        Ui.tap(Ui.shownRow(cities, 0).findViewById(R.id.head_more));
        // The grid starts hidden and becomes visible after the tap. Its items are read straight
        // from the adapter.
        GridView others = (GridView) district.findViewById(R.id.current_other);
        assertEquals(View.VISIBLE, others.getVisibility());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < others.getAdapter().getCount(); i++) {
            names.add(String.valueOf(others.getAdapter().getItem(i)));
        }
        assertTrue(names.contains("黄岛区"));
    }

    @Test
    public void myOrdersAreListedByStateWithTheirDetailAndReceiptIsDelayedAndConfirmed() throws IOException {
        String id = newUser();
        addAddress(id, "周四");
        OrderApi api = orders();
        // Four orders, one in each state from 1 to 4. The all tab lists them newest first, as the
        // asserted heading order shows.
        api.addOrder(id, "102", 1, 2007, 3009, 1);
        api.addOrder(id, "101", 2, 2003, 3004, 2);
        // The shipped order has two goods, 19.9 and 39, below the store's free shipping, so
        // postage 12 gives the total of 70.9. Its tracking number is "SF" followed by the order
        // id.
        int shipped = api.addOrder(id, "105", 3, 2004, 3005, 1, 2006, 3008, 1);
        api.addOrder(id, "105", 4, 2002, 3003, 1);
        MyOrderActivity my = openMyOrders();
        assertEquals(List.of("交易成功", "卖家已发货", "等待卖家发货", "等待买家付款"),
                tab(my, 0, "交易成功", "卖家已发货", "等待卖家发货", "等待买家付款"));
        assertEquals(List.of("等待买家付款"), tab(my, R.id.tv_order_nopay, "等待买家付款"));
        assertEquals(List.of("等待卖家发货"), tab(my, R.id.tv_order_nodeliver, "等待卖家发货"));
        assertEquals(List.of("交易成功"), tab(my, R.id.tv_order_noEvaluation, "交易成功"));
        assertEquals(List.of("卖家已发货"), tab(my, R.id.tv_order_noAccepted, "卖家已发货"));
        // After the shipped tab is chosen, row 0 is the shipped order, which offers refund, delay
        // receipt and confirm receipt.
        List<String> row = Ui.texts(row((ListView) my.findViewById(R.id.lv_outside), 0));
        assertTrue(row.containsAll(List.of("北京萌宠之家", "牛皮洁齿磨牙棒", "宠物透明雨衣", "共2件", "￥70.9", "申请退款",
                "延长收货", "确认收货")));

        Intent detailIntent = openOrderRow(my, 0);
        OrderDetailActivity detail = open(OrderDetailActivity.class, detailIntent);
        assertTrue(Ui.waitFor(() -> text(detail, R.id.tv_acceptPeople).equals("周四")));
        assertEquals("卖家已发货", text(detail, R.id.tv_status));
        assertEquals("共2件商品", text(detail, R.id.tv_count));
        assertEquals("￥70.9", text(detail, R.id.tv_total));
        assertEquals("顺丰速运", text(detail, R.id.tv_shippingCompany));
        assertEquals("SF" + shipped, text(detail, R.id.tv_shippingNo));

        click(detail, R.id.tv_extendedRreceipt);
        // The delay is confirmed through the same dialog activity that my orders uses.
        confirmDialog(detail, "延长收货只能操作一次，\n确认延长收货？");
        assertTrue(toastIs("已确认延长收货"));
        click(detail, R.id.tv_commit);
        // Confirming receipt uses an AlertDialog, not a dialog activity, so its positive button is
        // pressed directly.
        Ui.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(Ui.waitFor(detail::isFinishing));
        assertEquals("已确认收货", toast());
        shadowOf(my).receiveResult(detailIntent, shadowOf(detail).getResultCode(), null);
        // The shipped tab is still selected and reloads empty after the result. The order has
        // moved to the success tab, which now lists two orders.
        assertEquals(List.of(), tab(my, 0));
        assertEquals(List.of("交易成功", "交易成功"), tab(my, R.id.tv_order_noEvaluation, "交易成功", "交易成功"));
    }

    @Test
    public void unpaidOrderIsCancelledAndThenDeletedFromMyOrders() throws IOException {
        String id = newUser();
        addAddress(id, "郑六");
        // Reads the sku's stock before the order takes two items, so the test can check that
        // cancelling puts them back.
        int stock = ((Number) mallSku(2009, 0).get("stock")).intValue();
        int order = orders().addOrder(id, "101", 1, 2009, 3011, 2);
        MyOrderActivity my = openMyOrders();
        tab(my, R.id.tv_order_nopay, "等待买家付款");
        orderButton(my, 0, R.id.tv_cancle);
        confirmDialog(my, "确认取消订单？");
        assertTrue(toastIs("已成功取消"));
        assertEquals(List.of(), tab(my, 0));
        // A cancelled order gets status "8" and shows as closed under the all tab. Deleting it
        // removes it from the user's orders, which `status` reports as "deleted".
        assertEquals("8", status(id, order));
        assertEquals(stock, ((Number) mallSku(2009, 0).get("stock")).intValue());   // the stock is back

        assertEquals(List.of("交易关闭"), tab(my, R.id.tv_order_all, "交易关闭"));
        orderButton(my, 0, R.id.tv_delete);
        confirmDialog(my, "确认删除订单？");
        assertTrue(toastIs("删除订单"));
        assertEquals(List.of(), tab(my, 0));
        assertEquals("deleted", status(id, order));
    }

    @Test
    public void aCancelTheUserTookBackIsNotDoneWhenAnotherOrdersDetailReturns() throws IOException {
        String id = newUser();
        addAddress(id, "沈十四");
        int unpaid = orders().addOrder(id, "101", 1, 2009, 3011, 1);
        orders().addOrder(id, "105", 3, 2004, 3005, 1);
        MyOrderActivity my = openMyOrders();
        tab(my, 0, "卖家已发货", "等待买家付款");
        // Row 1 is the unpaid order. Its cancel is asked and then withdrawn with the dialog's
        // cancel button.
        orderButton(my, 1, R.id.tv_cancle);
        Intent ask = nextWhenStarted(my);
        DialogShopSettleApplyActivity dialog = open(DialogShopSettleApplyActivity.class, ask);
        click(dialog, R.id.tv_cancle);   // the user takes the cancel back
        shadowOf(my).receiveResult(ask, shadowOf(dialog).getResultCode(), null);
        // the shipped order's receipt is confirmed on its detail screen, which answers OK
        Intent detailIntent = openOrderRow(my, 0);
        OrderDetailActivity detail = open(OrderDetailActivity.class, detailIntent);
        assertTrue(Ui.waitFor(() -> text(detail, R.id.tv_acceptPeople).equals("沈十四")));
        click(detail, R.id.tv_commit);
        Ui.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(Ui.waitFor(detail::isFinishing));
        // The detail screen's OK result for the other order must only refresh the list. The
        // withdrawn cancel must not run, so the unpaid order keeps status "1".
        shadowOf(my).receiveResult(detailIntent, shadowOf(detail).getResultCode(), null);
        assertEquals(List.of("交易成功", "等待买家付款"), tab(my, 0, "交易成功", "等待买家付款"));
        assertEquals("1", status(id, unpaid));
    }

    @Test
    public void refundOfAnUnshippedOrderIsAppliedForPaidBackAndShownInItsDetail() throws IOException {
        String id = newUser();
        addAddress(id, "冯七");
        // A paid order for 70 in goods plus postage 10. The refund asked for is the full 80, while
        // the order amount shown is 70.
        int order = orders().addOrder(id, "101", 2, 2003, 3004, 2);   // 70 and the postage 10
        MyOrderActivity my = openMyOrders();
        tab(my, R.id.tv_order_nodeliver, "等待卖家发货");
        orderButton(my, 0, R.id.tv_drawback);
        Intent applyIntent = next(my);
        ApplyRefundActivity apply = open(ApplyRefundActivity.class, applyIntent);
        assertTrue(Ui.waitFor(() -> text(apply, R.id.tv_backAmount_apply).equals("80.0")));
        assertEquals("70.0", text(apply, R.id.tv_orderAmount));
        click(apply, R.id.tv_submit);
        // Submitting without a reason is refused with a toast.
        assertEquals("申请退款原因不能为空", toast());
        type(apply, R.id.edt_back_reason, "买多了");
        click(apply, R.id.tv_submit);
        assertTrue(Ui.waitFor(apply::isFinishing));
        assertEquals("申请退款订单已提交，请耐心等待...", toast());
        // A new user starts with no balance, so the whole 80 refunded shows up as the balance.
        assertEquals(80.0, Session.users().balance(id), 0.001);   // not shipped: paid back at once
        shadowOf(my).receiveResult(applyIntent, shadowOf(apply).getResultCode(), null);
        assertEquals(List.of(), tab(my, 0));

        // The refunds tab has sub-tabs of its own. The handled one lists the refunded order, whose
        // detail shows the amounts, the order number and the success block. The order's status is
        // "6".
        click(my, R.id.tv_order_chargeback);
        assertEquals(List.of("退款成功"), tab(my, R.id.tv_handled, "退款成功"));
        OrderBackDetailActivity back = open(OrderBackDetailActivity.class, openOrderRow(my, 0));
        assertTrue(Ui.waitFor(() -> text(back, R.id.tv_backAmount_apply).equals("80.0")));
        assertEquals("70.0", text(back, R.id.tv_orderAmount));
        assertEquals(orders().orders(id).get(0).get("orderSn"), text(back, R.id.tv_orderId));
        assertEquals(View.VISIBLE, back.findViewById(R.id.rl_success).getVisibility());
        assertEquals("6", status(id, order));
    }

    @Test
    public void goodsAreEvaluatedAndAppendedAndTheEvaluationShowsInTheProductsComments() throws IOException {
        String id = newUser();
        addAddress(id, "陈八");
        // A finished order with two goods lists two rows on the evaluation screen, each with its
        // own evaluate button.
        orders().addOrder(id, "105", 4, 2004, 3005, 1, 2006, 3008, 1);
        MyOrderActivity my = openMyOrders();
        tab(my, R.id.tv_order_noEvaluation, "交易成功");
        orderButton(my, 0, R.id.tv_comment);
        OrderDetailofEvaluationActivity goods = open(OrderDetailofEvaluationActivity.class, next(my));
        ListView rows = (ListView) goods.findViewById(R.id.lv_orderDetail);
        assertTrue(Ui.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2));
        assertEquals("交易成功", text(goods, R.id.tv_status));

        Ui.tap(Ui.shownRow(rows, 1).findViewById(R.id.tv_evaluation1));
        Intent evaluateIntent = next(goods);
        EvaluationActivity evaluate = open(EvaluationActivity.class, evaluateIntent);
        // Sending an empty evaluation is refused with a toast.
        click(evaluate, R.id.tv_sendBtn);
        assertEquals("评价不能为空", toast());
        // The user id is appended, so the text is unique among evaluations on the shared backend
        // and can be told apart on the product page.
        String said = "雨衣很合身，下雨天出门不怕了" + id;
        type(evaluate, R.id.edt_evaluation, said);
        click(evaluate, R.id.tv_sendBtn);
        assertTrue(Ui.waitFor(evaluate::isFinishing));
        assertEquals("添加评论成功", toast());
        shadowOf(goods).receiveResult(evaluateIntent, shadowOf(evaluate).getResultCode(), null);
        // After the evaluation the row offers an append button instead. The other row still offers
        // evaluation.
        assertTrue(Ui.waitFor(() -> row(rows, 1).findViewById(R.id.tv_appendevaluation1).getVisibility() == View.VISIBLE));
        assertEquals(View.VISIBLE, row(rows, 0).findViewById(R.id.tv_evaluation1).getVisibility());

        Ui.tap(Ui.shownRow(rows, 1).findViewById(R.id.tv_appendevaluation1));
        Intent appendIntent = next(goods);
        EvaluationActivity append = open(EvaluationActivity.class, appendIntent);
        assertEquals("发表追评", text(append, R.id.tv_title));
        type(append, R.id.edt_evaluation, "穿了一个月也没坏");
        click(append, R.id.tv_sendBtn);
        assertTrue(Ui.waitFor(append::isFinishing));
        assertEquals("添加追加评论成功", toast());

        // Tapping the goods row itself opens its product detail, whose comment block shows the
        // evaluation just sent.
        Ui.tap(Ui.shownRow(rows, 1));
        ProductDetailsActivity product = open(ProductDetailsActivity.class, next(goods));
        assertTrue(Ui.waitFor(() -> text(product, R.id.tv_commentContent).equals(said)));
    }

    @Test
    public void theAddressPickedFromTheListIsShownAndTheOrderGoesThere() throws IOException {
        String id = newUser();
        // The first address added is the default, so the confirmation opens showing it.
        addAddress(id, "赵一");   // the default
        addAddress(id, "钱二");
        addToCart(2003, 0, 1);
        ComformOrderActivity confirm = open(ComformOrderActivity.class, settleAll(openCart()));
        assertTrue(Ui.waitFor(() -> text(confirm, R.id.order_username).equals("赵一")));
        click(confirm, R.id.ll_address);
        Intent listIntent = next(confirm);
        ReceiptAddressActivity list = open(ReceiptAddressActivity.class, listIntent);
        ListView rows = (ListView) list.findViewById(R.id.lv_address);
        assertTrue(Ui.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2));
        // Picking the second row finishes the list with a result that carries that address, and
        // the confirmation switches to it.
        Ui.tap(Ui.shownRow(rows, 1).findViewById(R.id.ll_item));
        assertTrue(Ui.waitFor(list::isFinishing));
        shadowOf(confirm).receiveResult(listIntent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertTrue(Ui.waitFor(() -> text(confirm, R.id.order_username).equals("钱二")));
        click(confirm, R.id.order_sure);
        nextWhenStarted(confirm);
        // The address is read back from the stored order: the order made on submit must carry the
        // consignee of the address that was picked.
        JsonObject made = Session.call("order/order-api!getOrderByUser", "orderId", "" + orders().orders(id).get(0).get("id"));
        assertEquals("钱二", made.getAsJsonArray("adress").get(0).getAsJsonObject().get("consignee").getAsString());
    }
}
