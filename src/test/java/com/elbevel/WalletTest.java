/*
 * Runs the app's wallet screens under Robolectric against the backend at PetServer.shared().url().
 * Each test registers and signs in a fresh user with newUser, then seeds bills, balance or an
 * Alipay account through Session.users() and checks the result there afterwards. Robolectric only
 * records the screens an activity starts, so a test takes the recorded Intent with next, builds
 * that screen itself with open, and passes any result back by hand with receiveResult. Data from
 * the backend arrives after a screen is set up, so the checks wait with Ui.waitFor before reading
 * views or toasts.
 */
package com.elbevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elbevel.pet.R;
import com.elbevel.shop.activity.DialogPwdEditActivity;
import com.elbevel.userCenter.activity.BindDialogActivity;
import com.elbevel.userCenter.activity.BindZfActivity;
import com.elbevel.userCenter.activity.ChangeAligpayActivity;
import com.elbevel.userCenter.activity.MyAccountActivity;
import com.elbevel.userCenter.activity.MyAlipayActivity;
import com.elbevel.userCenter.activity.MyBillActivity;
import com.elbevel.userCenter.activity.MyBillDetailActvity;
import com.elbevel.userCenter.activity.WithdrawalsActivity;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import petserver.PetServer;

/**
 * The wallet: bills from the user centre, Alipay account bind/show/change and withdrawal
 * from the account screen (MyAccountActivity, which the app itself does not open).
 */
@RunWith(PetRunner.class)
public class WalletTest {

    /** A new user registered through the backend (login and pay password 123456), signed in. */
    static String newUser() throws IOException {
        // Builds an 11-digit number "139" plus 8 digits: the modulo gives 0..89999999, and adding
        // 10000000 keeps the result between 10000000 and 99999999. For example, nanoTime/1000 =
        // 123456789012 gives 66789012 + 10000000, so the phone is "13976789012". The number
        // changes with the clock, so each call registers a new phone.
        String phone = "139" + (10000000 + (System.nanoTime() / 1000) % 90000000);
        // The register call below needs the code that the backend issued for this phone.
        String code = Session.users().sendCode(phone);
        HttpURLConnection c = (HttpURLConnection) new URL(PetServer.shared().url()
                + "/pets/api/user/user-api!register").openConnection();
        // Needed before getOutputStream, which turns the request into a POST that carries the form
        // body.
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            // The pay password 123456 sent here is the one the withdrawal tests later type into
            // the pay password dialog.
            o.write(("phoneNumber=" + phone + "&valiKey=" + code + "&password=123456&payKeyword=123456")
                    .getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            // The registration answer is JSON, and userId is the only field this method reads.
            String id = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject().get("userId").getAsString();
            // Signs in as the new user, so the screens the test opens act for this user.
            Session.signIn(id);
            return id;
        }
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume before returning it. The
        // tests pass a null intent where they open a screen directly instead of following a click.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String text(Activity a, int id) {
        // Throws ClassCastException if the view with that id is not a TextView, and a
        // NullPointerException if the id is not in the layout.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void click(Activity a, int id) {
        Ui.tap(a.findViewById(id));
    }

    /** The screen the activity started last, taken off both of Robolectric's started lists. */
    static Intent next(Activity a) {
        // Only discards the plain entry, so that a later peekNextStartedActivity in the same test
        // does not see this screen again.
        shadowOf(a).getNextStartedActivity();
        // Works only for screens started for a result. For a plain startActivity this returns null
        // and reading .intent throws.
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    /** Text of the latest toast, plain or with an image. */
    static String toast() {
        String t = ShadowToast.getTextOfLatestToast();
        // A toast built with its own view has no plain text, so the first text inside that view is
        // used instead.
        if (t == null && ShadowToast.getLatestToast() != null) {
            List<String> texts = Ui.texts(ShadowToast.getLatestToast().getView());
            t = texts.isEmpty() ? null : texts.get(0);
        }
        return t;
    }

    /** Scrolls the list to its last row, then swipes up on its refresh layout (load more). */
    static void loadMore(ListView list) {
        // The drag below has to start with the list already scrolled to its last row.
        list.setSelection(list.getCount() - 1);
        // A fixed 720×1200 measure and layout give the list a real size, so the scrolled position
        // is applied before the touch events arrive.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1200);
        View v = (View) list.getParent();
        long t = SystemClock.uptimeMillis();
        // The touch goes down at y=600 and comes up at y=100 within 50 ms, which is a 500 px
        // upward drag on the list's parent.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 600, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    @Test
    public void billsPageFromTheUserCentreAndOpenTheirDetail() throws IOException {
        String id = newUser();
        // Seeds 22 bills in all (21 incomes of 1..21, then one payment), so the first page of 20
        // leaves 2 rows for a second page.
        for (int i = 1; i <= 21; i++) {
            Session.users().addBill(id, "income", i, "充值" + i);
        }
        Session.users().addBill(id, "pay", 5.5, "宠物之家旗舰店");
        FirstActivity first = open(FirstActivity.class, null);
        // The bill entry is in the user-centre tab, and it exists only after that tab has been
        // shown.
        click(first, R.id.index_four);
        assertTrue(Ui.waitFor(() -> first.findViewById(R.id.usercenter_bill) != null));
        click(first, R.id.usercenter_bill);
        // The Intent recorded by the user centre is used to build the bill list screen.
        MyBillActivity bills = open(MyBillActivity.class, next(first));
        ListView list = (ListView) bills.findViewById(R.id.bill_list);
        assertTrue(Ui.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 20));
        List<String> firstRow = Ui.texts(list.getAdapter().getView(0, null, list));
        // The payment, seeded last, comes first: the list runs newest first and shows a payment
        // with a minus sign.
        assertEquals("-5.5", firstRow.get(0));
        assertEquals("宠物之家旗舰店（转账）", firstRow.get(1));

        // Tapping the end date before any start date is refused with a toast.
        click(bills, R.id.bill_endtime);
        assertEquals("请选择起始日期", toast());

        loadMore(list);
        // The second page adds the last 2 bills, 20 + 2 = 22. Row 21 is the oldest bill, the
        // income of 1, shown as "+1.0".
        assertTrue(Ui.waitFor(() -> list.getAdapter().getCount() == 22));
        assertEquals("+1.0", Ui.texts(list.getAdapter().getView(21, null, list)).get(0));
        loadMore(list);
        // A third request finds nothing left, and the screen says so in a toast.
        assertTrue(Ui.waitFor(() -> "没有更多数据".equals(toast())));

        // Row 0 is the payment, so its detail is compared with Session.users().bills(id).get(0).
        // That list, too, puts the newest bill first.
        list.performItemClick(null, 0, 0);
        MyBillDetailActvity detail = open(MyBillDetailActvity.class, next(bills));
        assertTrue(Ui.waitFor(() -> text(detail, R.id.tv_amount).equals("-5.5")));
        Map<String, Object> bill = Session.users().bills(id).get(0);
        assertEquals("宠物之家旗舰店", text(detail, R.id.tv_name));
        assertEquals(bill.get("billNo"), text(detail, R.id.tv_orderId));
        assertEquals(bill.get("createTime"), text(detail, R.id.tv_time));
    }

    /** Fills the account, asks for a code, types it and confirms; returns the result dialog's intent. */
    static Intent bindWithCode(Activity screen, String account) {
        ((EditText) screen.findViewById(R.id.edt_zf)).setText(account);
        // Asking for a code shows a dialog while the request runs. Once it closes, the backend has
        // issued the code that lastCode reads.
        click(screen, R.id.bt_getCode);
        assertTrue(Ui.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        ((EditText) screen.findViewById(R.id.edt_code)).setText(Session.users().lastCode(account));
        click(screen, R.id.bt_sure);
        // Confirming starts the result dialog only after the backend has answered, so the test
        // waits for a started screen.
        assertTrue(Ui.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null));
        return next(screen);
    }

    /** Shows the binding dialog for that intent, checks its text and confirms it. */
    static void confirmDialog(Activity caller, Intent dialogIntent, String shown) {
        BindDialogActivity dialog = open(BindDialogActivity.class, dialogIntent);
        // The dialog shows the message it was started with, such as "绑定成功" or "验证码错误".
        assertEquals(shown, text(dialog, R.id.tv_infor));
        click(dialog, R.id.tv_sure);
        // Confirming the dialog finishes it with result code 11.
        assertEquals(11, shadowOf(dialog).getResultCode());
        // Robolectric does not deliver results by itself, so code 11 is handed to the screen that
        // opened the dialog. That screen then sets its own result of 10, which the callers check.
        shadowOf(caller).receiveResult(dialogIntent, 11, null);
    }

    @Test
    public void alipayAccountIsBoundWithACodeShownAndChanged() throws IOException {
        String id = newUser();
        MyAccountActivity account = open(MyAccountActivity.class, null);
        // With no account bound, the row offers to bind one.
        assertEquals("绑定支付宝", text(account, R.id.tv_bindAlipay));
        // The same row opens the binding screen here and, once an account is bound, the account
        // display screen.
        click(account, R.id.tv_alipay);
        Intent bindIntent = next(account);
        BindZfActivity bind = open(BindZfActivity.class, bindIntent);
        click(bind, R.id.bt_sure);
        // Confirming with an empty account is refused locally, so no dialog is started.
        assertEquals("支付宝账号不能为空", ShadowToast.getTextOfLatestToast());

        confirmDialog(bind, bindWithCode(bind, "15912345678"), "绑定成功");
        assertEquals(10, shadowOf(bind).getResultCode());
        // The bind screen's result intent goes back to the account screen. That screen then shows
        // the account masked, first and last three digits kept: 15912345678 becomes "159***678".
        shadowOf(account).receiveResult(bindIntent, 10, shadowOf(bind).getResultIntent());
        assertTrue(Ui.waitFor(() -> text(account, R.id.tv_bindAlipay).equals("159***678")));

        click(account, R.id.tv_alipay);
        MyAlipayActivity alipay = open(MyAlipayActivity.class, next(account));
        assertTrue(Ui.waitFor(() -> text(alipay, R.id.tv_zfbNumber).equals("15912345678")));
        click(alipay, R.id.bt_change);
        Intent changeIntent = next(alipay);
        ChangeAligpayActivity change = open(ChangeAligpayActivity.class, changeIntent);
        confirmDialog(change, bindWithCode(change, "13812345678"), "修改绑定成功");
        assertEquals(10, shadowOf(change).getResultCode());
        // After the change succeeds, the display screen reloads and shows the new number, and the
        // backend user record holds it too.
        shadowOf(alipay).receiveResult(changeIntent, 10, null);
        assertTrue(Ui.waitFor(() -> text(alipay, R.id.tv_zfbNumber).equals("13812345678")));
        assertEquals("13812345678", Session.users().user(id).get("alipayAccount"));
    }

    @Test
    public void withdrawalShowsTheBalanceChecksTheAmountAndLowersTheBalance() throws IOException {
        String id = newUser();
        // The balance comes from an income bill of 300, which the screen shows as "300.0元".
        Session.users().addBill(id, "income", 300, "账户充值");
        Session.users().setAlipayAccount(id, "15912345678");
        MyAccountActivity account = open(MyAccountActivity.class, null);
        click(account, R.id.ll_withdrawals);
        Intent intent = next(account);
        WithdrawalsActivity w = open(WithdrawalsActivity.class, intent);
        assertTrue(Ui.waitFor(() -> text(w, R.id.tv_userableMoney).equals("300.0元")));
        assertEquals("15912345678", text(w, R.id.tv_alipayAccount));

        click(w, R.id.tv_sure);
        assertEquals("请输入转出金额", ShadowToast.getTextOfLatestToast());
        EditText amount = (EditText) w.findViewById(R.id.edt_withdrawCash);
        // 300.5 is more than 300, so the screen refuses it before asking for the pay password, and
        // no screen is started.
        amount.setText("300.5");
        click(w, R.id.tv_sure);
        assertEquals("可转出余额不足", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(w).peekNextStartedActivity());

        amount.setText("120.5");
        click(w, R.id.tv_sure);
        // A valid amount opens the pay password dialog, started for a result.
        Intent pwdIntent = next(w);
        DialogPwdEditActivity pwd = open(DialogPwdEditActivity.class, pwdIntent);
        ((EditText) pwd.findViewById(R.id.edt_pwd)).setText("123456");
        // No button is tapped here: typing the full six-digit password is enough for the dialog to
        // finish with result 10.
        assertTrue(Ui.waitFor(() -> shadowOf(pwd).getResultCode() == 10));
        shadowOf(w).receiveResult(pwdIntent, 10, shadowOf(pwd).getResultIntent());
        assertTrue(Ui.waitFor(() -> "余额转出成功".equals(toast())));
        // 300 − 120.5 = 179.5. The withdrawal is also recorded as the newest bill, holding the
        // amount and the bound account.
        assertEquals(179.5, Session.users().balance(id), 0.001);
        Map<String, Object> bill = Session.users().bills(id).get(0);
        assertEquals(120.5, (Double) bill.get("amount"), 0.001);
        assertEquals("15912345678", bill.get("alipayAccount"));

        // A new screen built from the same intent reloads the lowered balance.
        WithdrawalsActivity again = open(WithdrawalsActivity.class, intent);
        assertTrue(Ui.waitFor(() -> text(again, R.id.tv_userableMoney).equals("179.5元")));
    }

    /** Picks a date in the shown date dialog. */
    static void pickDate(int year, int month, int day) {
        DatePickerDialog d = null;
        // If several date dialogs have been shown, the last one still showing wins. If none is
        // showing, d stays null and updateDate throws.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof DatePickerDialog && shown.isShowing()) {
                d = (DatePickerDialog) shown;
            }
        }
        // DatePicker months start at 0, so the 1-based month is lowered by one (May, 5, becomes
        // 4).
        d.updateDate(year, month - 1, day);
        Ui.tap(d.getButton(DialogInterface.BUTTON_POSITIVE));
        // Runs the work that the positive button posted to the main looper, so the picked date
        // reaches the screen before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void billsAreFilteredByTheChosenDaysWithTheEndDayIncluded() {
        // Uses the existing user "1" instead of registering one; the test expects this user's
        // bills to include the ones dated in May 2017.
        Session.signIn("1");
        MyBillActivity bills = open(MyBillActivity.class, null);
        ListView list = (ListView) bills.findViewById(R.id.bill_list);
        assertTrue(Ui.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2));
        click(bills, R.id.bill_starttime);
        pickDate(2017, 5, 2);
        // the picked start day alone reloads the list
        assertTrue(Ui.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertEquals(1, list.getAdapter().getCount());
        click(bills, R.id.bill_endtime);
        // The end day is 2017-05-03, and a bill at 15:30 on that day still appears, so the whole
        // end day is counted.
        pickDate(2017, 5, 3);
        assertTrue(Ui.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertTrue(Ui.waitFor(() -> list.getAdapter().getCount() == 1));
        assertEquals(List.of("-100.0", "宠物之家旗舰店（转账）", "2017-05-03 15:30:00"),
                Ui.texts(list.getAdapter().getView(0, null, list)));
    }

    @Test
    public void alipayBindingRefusesABadAccountAMissingCodeAndAWrongCode() throws IOException {
        String id = newUser();
        BindZfActivity bind = open(BindZfActivity.class, null);
        ((EditText) bind.findViewById(R.id.edt_zf)).setText("12012345678");
        // An account beginning 120 fails the format check before any code is requested.
        click(bind, R.id.bt_getCode);
        assertEquals("支付宝账号格式不正确", ShadowToast.getTextOfLatestToast());
        ((EditText) bind.findViewById(R.id.edt_zf)).setText("15912345678");
        ((EditText) bind.findViewById(R.id.edt_code)).setText("000000");
        // A code typed without requesting one is sent anyway. The backend rejects it, the dialog
        // reports "验证码错误", and the user keeps no account.
        click(bind, R.id.bt_sure);
        assertTrue(Ui.waitFor(() -> shadowOf(bind).peekNextStartedActivity() != null));
        BindDialogActivity dialog = open(BindDialogActivity.class, next(bind));
        assertEquals("验证码错误", text(dialog, R.id.tv_infor));
        assertNull(Session.users().user(id).get("alipayAccount"));

        ChangeAligpayActivity change = open(ChangeAligpayActivity.class, null);
        ((EditText) change.findViewById(R.id.edt_zf)).setText("13812345678");
        ((EditText) change.findViewById(R.id.edt_code)).setText("123456");
        // The change screen refuses locally when no code was requested, with a toast instead of a
        // dialog.
        click(change, R.id.bt_sure);
        assertEquals("请获取验证码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alipayAccountsStartingWith19Or16AreBoundAndChanged() throws IOException {
        String id = newUser();
        BindZfActivity bind = open(BindZfActivity.class, null);
        // Numbers beginning 199 and 166 pass the format check that rejected 120.
        confirmDialog(bind, bindWithCode(bind, "19912345678"), "绑定成功");
        ChangeAligpayActivity change = open(ChangeAligpayActivity.class, null);
        confirmDialog(change, bindWithCode(change, "16612345678"), "修改绑定成功");
        assertEquals("16612345678", Session.users().user(id).get("alipayAccount"));
    }

    @Test
    public void withdrawalOfABareDotAsksForTheAmount() throws IOException {
        String id = newUser();
        Session.users().addBill(id, "income", 300, "账户充值");
        Session.users().setAlipayAccount(id, "15912345678");
        WithdrawalsActivity w = open(WithdrawalsActivity.class, null);
        assertTrue(Ui.waitFor(() -> text(w, R.id.tv_alipayAccount).equals("15912345678")));
        ((EditText) w.findViewById(R.id.edt_withdrawCash)).setText(".");
        click(w, R.id.tv_sure);
        assertEquals("请确认转出金额", toast());
        assertNull(shadowOf(w).peekNextStartedActivity());
    }

    @Test
    public void withdrawalIsRefusedWithoutAccountWithThreeDecimalsAWrongPayPasswordOrTooLittleLeft()
            throws IOException {
        String id = newUser();
        Session.users().addBill(id, "income", 300, "账户充值");
        WithdrawalsActivity w = open(WithdrawalsActivity.class, null);
        assertTrue(Ui.waitFor(() -> text(w, R.id.tv_userableMoney).equals("300.0元")));
        ((EditText) w.findViewById(R.id.edt_withdrawCash)).setText("100");
        // Without a bound account, any amount is refused with a request to bind one first.
        click(w, R.id.tv_sure);
        assertEquals("请先去绑定支付宝账号", ShadowToast.getTextOfLatestToast());

        Session.users().setAlipayAccount(id, "15912345678");
        WithdrawalsActivity bound = open(WithdrawalsActivity.class, null);
        assertTrue(Ui.waitFor(() -> text(bound, R.id.tv_alipayAccount).equals("15912345678")));
        EditText amount = (EditText) bound.findViewById(R.id.edt_withdrawCash);
        // Three decimal places are refused before the pay password is asked for.
        amount.setText("12.345");
        click(bound, R.id.tv_sure);
        assertEquals("请保留3位以内小数", ShadowToast.getTextOfLatestToast());

        amount.setText("100");
        click(bound, R.id.tv_sure);
        Intent pwdIntent0 = next(bound);
        DialogPwdEditActivity wrong = open(DialogPwdEditActivity.class, pwdIntent0);
        ((EditText) wrong.findViewById(R.id.edt_pwd)).setText("654321");
        // A wrong pay password makes the dialog finish with RESULT_CANCELED and not 10, so no
        // withdrawal is sent.
        assertTrue(Ui.waitFor(wrong::isFinishing));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(wrong).getResultCode());
        // Passing the cancel back leaves the screen ready for another attempt, with the amount
        // still set to 100.
        shadowOf(bound).receiveResult(pwdIntent0, Activity.RESULT_CANCELED, null);

        // paid elsewhere after the screen showed 300: the backend refuses what the screen allows
        Session.users().addBill(id, "pay", 250, "宠物之家旗舰店");
        // The screen still shows the 300 it loaded, so 100 passes its check. The backend has only
        // 300 − 250 = 50 left, refuses the withdrawal, and adds no third bill.
        click(bound, R.id.tv_sure);
        Intent pwdIntent = next(bound);
        DialogPwdEditActivity pwd = open(DialogPwdEditActivity.class, pwdIntent);
        ((EditText) pwd.findViewById(R.id.edt_pwd)).setText("123456");
        assertTrue(Ui.waitFor(() -> shadowOf(pwd).getResultCode() == 10));
        shadowOf(bound).receiveResult(pwdIntent, 10, shadowOf(pwd).getResultIntent());
        assertTrue(Ui.waitFor(() -> "可转出余额不足".equals(toast())));
        assertEquals(50.0, Session.users().balance(id), 0.001);
        assertEquals(2, Session.users().bills(id).size());
    }
}
