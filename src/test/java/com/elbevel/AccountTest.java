/*
 * Robolectric tests that drive the sign-up, login and password-reset screens by typing into views
 * and tapping buttons. They then check toasts, started intents, the stored login preferences and
 * the user records read through Session.users(). Verification codes are read back with lastCode,
 * so a test types the code the app just asked for. Each flow uses a fresh number from newPhone so
 * that records from other tests can't interfere. Several tests clear MyApp's user id to sign out
 * in memory before the next step.
 */
package com.elbevel;

import static com.elbevel.Session.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elbevel.application.MyApp;
import com.elbevel.fragment.UserCenterFragment;
import com.elbevel.pet.R;
import com.elbevel.userCenter.activity.Forget2Activity;
import com.elbevel.userCenter.activity.ForgetActivity;
import com.elbevel.userCenter.activity.LoginActivity;
import com.elbevel.userCenter.activity.RegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;



/** The account: register with a code, log in on both login screens, third-party stand-ins, forgotten password. */
@RunWith(PetRunner.class)
public class AccountTest {

    /**
     * Added to the time so that two numbers asked for within the same millisecond still differ.
     */
    private static int serial;

    /** A phone number no test has used yet (the app wants 1[3578] and nine digits). */
    static String newPhone() {
        // The time times ten plus the counter, kept to eight digits, follows 137: time
        // 1234567890123 with counter 0 gives 78901230, so the number is 13778901230.
        return String.format("137%08d", (System.currentTimeMillis() * 10 + serial++) % 100000000L);
    }

    /**
     * Writes the text straight into the view, with no key events.
     */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        Ui.tap(a.findViewById(id));
    }

    static String toastAfter(Runnable action) {
        // Resetting first means an older toast can't be returned; the action's toast may follow
        // background work, so the helper waits for one to appear.
        ShadowToast.reset();
        action.run();
        Ui.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    static SharedPreferences loginInfo() {
        // The preferences file the new login screen uses for token, username and password, as the
        // tests below check.
        return RuntimeEnvironment.getApplication().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
    }

    /** The main screen on the user tab, with the permission dialog it opens first taken off. */
    static ActivityController<FirstActivity> userCentre() {
        ActivityController<FirstActivity> c = Robolectric.buildActivity(FirstActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FirstActivity.class)).setup();
        // Takes the activity the main screen starts at launch off the queue, so that a later
        // getNextStartedActivity returns the login intent.
        shadowOf(c.get()).getNextStartedActivity();
        click(c.get(), R.id.index_four);
        // The fragment's view is read through UserCenterFragment.newInstance(), so these tests
        // depend on it giving back the fragment shown in the tab.
        Ui.waitFor(() -> UserCenterFragment.newInstance().getView() != null);
        return c;
    }

    /** Registers a user through the new login screen's register page (code read from the replacement). */
    static NewLoginActivity registerOnNewLoginScreen(Intent toLogin, String phone, String password) {
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class, toLogin).setup().get();
        // Switches the login screen to its register page before the register fields are used.
        click(login, R.id.tv_register);
        type(login, R.id.register_phone, phone);
        // The code has to be requested before lastCode can return it, so the code is read only
        // after the sent toast.
        assertEquals("验证码已发送", toastAfter(() -> click(login, R.id.register_check)));
        type(login, R.id.register_password, password);
        type(login, R.id.register_yzm, Session.users().lastCode(phone));
        assertEquals("注册成功", toastAfter(() -> click(login, R.id.register_register_button)));
        return login;
    }

    @Test
    public void registerWithCodeLogsInAndTheUserCentreShowsTheUser() {
        ActivityController<FirstActivity> main = userCentre();
        View centre = UserCenterFragment.newInstance().getView();
        assertEquals(View.VISIBLE, centre.findViewById(R.id.usercenter_login).getVisibility());
        Ui.tap(centre.findViewById(R.id.usercenter_login));
        // Tapping login in the user centre must start the new login screen, which is then built
        // from that same intent.
        Intent toLogin = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(NewLoginActivity.class.getName(), toLogin.getComponent().getClassName());

        String phone = newPhone();
        NewLoginActivity login = registerOnNewLoginScreen(toLogin, phone, "abc12345");
        // registering signs in at once and closes the login screen
        assertTrue(Ui.waitFor(login::isFinishing));
        Map<String, Object> user = Session.users().userByPhone(phone);
        // After registering, the user's id is both the in-memory user id and the stored token.
        assertEquals(String.valueOf(user.get("id")), MyApp.getInstance().getUserId_2());
        assertEquals(String.valueOf(user.get("id")), loginInfo().getString("token", ""));
        assertEquals(phone, loginInfo().getString("username", ""));

        // Pausing and resuming gives the fragment its chance to refresh before its views are
        // checked.
        main.pause().resume();
        assertEquals(View.GONE, centre.findViewById(R.id.usercenter_login).getVisibility());
        assertEquals(user.get("nickName"), ((TextView) centre.findViewById(R.id.usercenter_nickname)).getText().toString());
        // The default nickname ends with the phone's last four digits, which is substring(7) of
        // the eleven.
        assertTrue(((String) user.get("nickName")).endsWith(phone.substring(7)));

        // the next start of the app signs the user in from the stored login
        MyApp.getInstance().setUserId(null);
        // A new main screen must sign the user in again from the stored login, since the in-memory
        // id was cleared.
        userCentre();
        View again = UserCenterFragment.newInstance().getView();
        assertEquals(user.get("nickName"), ((TextView) again.findViewById(R.id.usercenter_nickname)).getText().toString());
        assertEquals(String.valueOf(user.get("id")), MyApp.getInstance().getUserId_2());
    }

    @Test
    public void loginChecksPhoneAndPasswordAndIsStored() {
        String phone = newPhone();
        NewLoginActivity first = registerOnNewLoginScreen(new Intent(), phone, "pass1234");
        Ui.waitFor(first::isFinishing);
        // This signs out in memory only; the stored login stays, which is why the next screen
        // fills in the phone.
        MyApp.getInstance().setUserId(null);

        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        // the phone of the last login is filled in
        assertEquals(phone, ((TextView) login.findViewById(R.id.login_username)).getText().toString());
        // Clearing the username must bring up its own message.
        type(login, R.id.login_username, "");
        assertEquals("用户名不能为空", toastAfter(() -> click(login, R.id.login_login_button)));
        type(login, R.id.login_username, phone);
        type(login, R.id.login_password, "wrong999");
        assertEquals("用户名或密码错误", toastAfter(() -> click(login, R.id.login_login_button)));
        // A wrong password keeps the screen open and signs no one in.
        assertFalse(login.isFinishing());
        assertNull(MyApp.getInstance().getUserId_2());

        type(login, R.id.login_password, "pass1234");
        click(login, R.id.login_login_button);
        assertTrue(Ui.waitFor(login::isFinishing));
        assertEquals(String.valueOf(Session.users().userByPhone(phone).get("id")), MyApp.getInstance().getUserId_2());
        // the remember box is not ticked, so the password is not kept
        assertEquals("", loginInfo().getString("password", ""));
    }

    @Test
    public void registeringAfterTheLoginScreenIsRecreatedSignsIn() {
        // Recreating before any input checks that the register page still works on a rebuilt
        // activity, as after a rotation.
        ActivityController<NewLoginActivity> c = Robolectric.buildActivity(NewLoginActivity.class).setup();
        c.recreate();
        NewLoginActivity login = c.get();
        String phone = newPhone();
        click(login, R.id.tv_register);
        type(login, R.id.register_phone, phone);
        assertEquals("验证码已发送", toastAfter(() -> click(login, R.id.register_check)));
        type(login, R.id.register_password, "abc12345");
        type(login, R.id.register_yzm, Session.users().lastCode(phone));
        click(login, R.id.register_register_button);
        assertTrue(Ui.waitFor(login::isFinishing));
        assertEquals(String.valueOf(Session.users().userByPhone(phone).get("id")), MyApp.getInstance().getUserId_2());
    }

    @Test
    public void thirdPartyLoginStandInsDoNotSignIn() {
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        // Each tap is followed by idling the main looper, so whatever the button posts runs before
        // the next tap.
        for (int id : new int[]{R.id.ll_QQlongin, R.id.ll_weixin, R.id.ll_Sinalongin}) {
            click(login, id);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // None of the three buttons may sign anyone in, finish the screen or store a token.
        assertNull(MyApp.getInstance().getUserId_2());
        assertFalse(login.isFinishing());
        assertEquals("", loginInfo().getString("token", ""));
        // WeChat and Weibo give their buttons back after the cancelled sign-in
        assertTrue(login.findViewById(R.id.ll_weixin).hasOnClickListeners());
        assertTrue(login.findViewById(R.id.ll_Sinalongin).hasOnClickListeners());
    }

    @Test
    public void oldLoginAndRegisterScreensRegisterAndSignIn() {
        // The older login and register screens: the register button starts RegisterActivity, which
        // is built here from that intent.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.login_register);
        Intent toRegister = shadowOf(login).getNextStartedActivity();
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();
        String phone = newPhone();
        type(reg, R.id.register_phone, phone);
        assertEquals("验证短信已发送，请注意接收", toastAfter(() -> click(reg, R.id.register_check)));
        type(reg, R.id.register_username, "wangwu01");
        type(reg, R.id.register_password, "abc123456");
        type(reg, R.id.register_password_second, "abc123456");
        type(reg, R.id.register_paypassword, "654321");
        type(reg, R.id.register_paypassword_second, "654321");
        type(reg, R.id.register_address, "南京市");
        // Every other field is filled, so the missing code is the only thing refused.
        assertEquals("请输入验证码", toastAfter(() -> click(reg, R.id.register_register_button)));
        type(reg, R.id.register_yzm, Session.users().lastCode(phone));
        click(reg, R.id.register_register_button);
        assertTrue(Ui.waitFor(reg::isFinishing));
        String id = String.valueOf(Session.users().userByPhone(phone).get("id"));
        // This screen stores the token in usersInfo, not in the loginInfo file the new login
        // screen uses.
        assertEquals(id, reg.getSharedPreferences("usersInfo", Context.MODE_PRIVATE).getString("token", ""));
        // The pay password, typed twice, is saved against the new user's id.
        assertTrue(Session.users().checkPayKeyword(id, "654321"));

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(again, R.id.login_username, phone);
        type(again, R.id.login_password, "abc123456");
        click(again, R.id.login_login_button);
        assertTrue(Ui.waitFor(again::isFinishing));
        // On success the old login screen finishes with result code 10.
        assertEquals(10, shadowOf(again).getResultCode());
        assertEquals(id, MyApp.getInstance().getUserId_2());
    }

    @Test
    public void forgottenPasswordIsResetWithACodeAndTheNewOneLogsIn() {
        String phone = newPhone();
        // The registration screen is needed only until it finishes, hence the inline wait.
        Ui.waitFor(registerOnNewLoginScreen(new Intent(), phone, "old12345")::isFinishing);
        MyApp.getInstance().setUserId(null);

        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        click(login, R.id.login_forget_password);
        Intent toForget = shadowOf(login).getNextStartedActivity();
        ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class, toForget).setup().get();
        // A number with no account is refused as soon as a code is requested; newPhone numbers
        // start with 137, so they never match it.
        type(forget, R.id.forget_phone, "13999999999");
        assertEquals("该手机号尚未注册", toastAfter(() -> click(forget, R.id.forget_button_yzm)));
        type(forget, R.id.forget_phone, phone);
        click(forget, R.id.forget_button_yzm);
        // The code request can finish in the background, so the test waits until a code exists
        // before typing it.
        assertTrue(Ui.waitFor(() -> Session.users().lastCode(phone) != null));
        type(forget, R.id.forget_yzm, Session.users().lastCode(phone));
        click(forget, R.id.forget_next);
        assertTrue(Ui.waitFor(forget::isFinishing));
        // The second reset screen is started by the finishing ForgetActivity and built from that
        // intent.
        Intent toForget2 = shadowOf(forget).getNextStartedActivity();
        assertEquals(Forget2Activity.class.getName(), toForget2.getComponent().getClassName());

        Forget2Activity forget2 = Robolectric.buildActivity(Forget2Activity.class, toForget2).setup().get();
        type(forget2, R.id.forget2_password, "new12345");
        type(forget2, R.id.forget2_repwd, "new12399");
        // Mismatched entries must bring up their own message.
        assertEquals("两次密码不一致", toastAfter(() -> click(forget2, R.id.forget2_next)));
        type(forget2, R.id.forget2_repwd, "new12345");
        click(forget2, R.id.forget2_next);
        // Success shows a dialog rather than a toast, and its button leads back to the new login
        // screen.
        assertTrue(Ui.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(Ui.texts(dialog).contains("重置密码成功"));
        Ui.tap(dialog.findViewById(R.id.alert_button));
        Intent backToLogin = shadowOf(forget2).getNextStartedActivity();
        assertEquals(NewLoginActivity.class.getName(), backToLogin.getComponent().getClassName());

        NewLoginActivity relogin = Robolectric.buildActivity(NewLoginActivity.class, backToLogin).setup().get();
        type(relogin, R.id.login_username, phone);
        // After the reset the old password must fail and the new one succeed.
        type(relogin, R.id.login_password, "old12345");
        assertEquals("用户名或密码错误", toastAfter(() -> click(relogin, R.id.login_login_button)));
        type(relogin, R.id.login_password, "new12345");
        click(relogin, R.id.login_login_button);
        assertTrue(Ui.waitFor(relogin::isFinishing));
        assertEquals(String.valueOf(Session.users().userByPhone(phone).get("id")), MyApp.getInstance().getUserId_2());
    }

    @Test
    public void registerRefusesABadPhoneATakenPhoneAndAWrongCode() {
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        click(login, R.id.tv_register);
        // Ten digits fail the phone check, and the field is cleared.
        type(login, R.id.register_phone, "1380000000");
        assertEquals("请输入正确的手机号码", toastAfter(() -> click(login, R.id.register_check)));
        assertEquals("", ((TextView) login.findViewById(R.id.register_phone)).getText().toString());

        NewLoginActivity again = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        click(again, R.id.tv_register);
        // This number is expected to be registered already in the user records, so no code is
        // sent.
        type(again, R.id.register_phone, "13800000001");
        assertEquals("该手机号已注册", toastAfter(() -> click(again, R.id.register_check)));

        NewLoginActivity third = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        click(third, R.id.tv_register);
        String phone = newPhone();
        type(third, R.id.register_phone, phone);
        assertEquals("验证码已发送", toastAfter(() -> click(third, R.id.register_check)));
        type(third, R.id.register_password, "abc12345");
        String code = Session.users().lastCode(phone);
        // Picks a code that must differ from the real one: 654321 if the real code is 123456,
        // otherwise 123456.
        type(third, R.id.register_yzm, code.equals("123456") ? "654321" : "123456");
        assertEquals("验证码错误", toastAfter(() -> click(third, R.id.register_register_button)));
        // A wrong code creates no user and keeps the screen open.
        assertNull(Session.users().userByPhone(phone));
        assertFalse(third.isFinishing());
    }

    @Test
    public void passwordResetNeedsTheRightCodeFirst() {
        String phone = newPhone();
        Ui.waitFor(registerOnNewLoginScreen(new Intent(), phone, "old12345")::isFinishing);
        // ForgetActivity is built here without an intent, straight after registering.
        ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class).setup().get();
        type(forget, R.id.forget_phone, phone);
        click(forget, R.id.forget_button_yzm);
        assertTrue(Ui.waitFor(() -> Session.users().lastCode(phone) != null));
        String code = Session.users().lastCode(phone);
        type(forget, R.id.forget_yzm, code.equals("123456") ? "654321" : "123456");
        assertEquals("验证码错误", toastAfter(() -> click(forget, R.id.forget_next)));
        assertFalse(forget.isFinishing());

        // the second screen without the code checked: the password stays
        Forget2Activity forget2 = Robolectric.buildActivity(Forget2Activity.class,
                new Intent().putExtra("phone", phone)).setup().get();
        // This screen was given the phone but no code was ever verified, so it must refuse to
        // reset.
        type(forget2, R.id.forget2_password, "new12345");
        type(forget2, R.id.forget2_repwd, "new12345");
        assertEquals("请先验证手机号", toastAfter(() -> click(forget2, R.id.forget2_next)));
        // A direct login call with the old password still reports success, which shows that the
        // password didn't change.
        assertEquals("success", call("user/user-api!login", "userName", phone, "password", "old12345")
                .get("flag").getAsString());
    }
}
