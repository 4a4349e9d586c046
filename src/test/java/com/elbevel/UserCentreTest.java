/*
 * End-to-end Robolectric tests of the user-centre screens: profile editing, account safety,
 * settings, advice, messages, posts, collections, follows, history and update checks. Each test
 * first prepares server-side state, either with Session.call against the app's API or with sign-in
 * helpers from AccountTest. It then walks the screens: next turns the last started intent into a
 * built activity, and dialogAfter returns the newest shown dialog's view. Results are checked on
 * both sides: on screen through toasts and Ui.texts, and on the server through Session.users()
 * records. Network answers arrive on the main looper, so reads of server-fed views or records are
 * wrapped in Ui.waitFor.
 */
package com.elbevel;

import static com.elbevel.Session.call;
import static com.elbevel.AccountTest.click;
import static com.elbevel.AccountTest.loginInfo;
import static com.elbevel.AccountTest.newPhone;
import static com.elbevel.AccountTest.toastAfter;
import static com.elbevel.AccountTest.type;
import static com.elbevel.AccountTest.userCentre;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import com.elbevel.bean.ZixunInformationListCollection;
import com.elbevel.shop.activity.NewsActivity;
import com.elbevel.userCenter.activity.CollectionActivity;
import com.elbevel.userCenter.activity.HistoryActivity;
import com.elbevel.shop.activity.ProductDetailsActivity;
import org.robolectric.RuntimeEnvironment;
import com.elbevel.userCenter.activity.MessageActivity;
import com.elbevel.userCenter.activity.MyTieActivity;
import com.elbevel.userCenter.fragment.AttentionFragment;
import com.elbevel.userCenter.fragment.DynamicFragment;
import com.elbevel.userCenter.fragment.FansFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elbevel.application.MyApp;
import com.elbevel.database.BrowsingHistoryDao;
import com.elbevel.fragment.UserCenterFragment;
import com.elbevel.pet.R;
import com.elbevel.userCenter.activity.AboutUsActivity;
import com.elbevel.userCenter.activity.AdviceActivity;
import com.elbevel.userCenter.activity.ChangePasswordActivity;
import com.elbevel.userCenter.activity.ChangePhone2Activity;
import com.elbevel.userCenter.activity.ChangePhoneActivity;
import com.elbevel.userCenter.activity.MyInfoActivity;
import com.elbevel.userCenter.activity.SafetyActivity;
import com.elbevel.userCenter.activity.SettingActivity;
import com.elbevel.userCenter.activity.XieyiActivity;
import com.fenlerio.mysharepre.SharePreUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.igexin.sdk.PushManager;
import com.lzy.imagepicker.bean.ImageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

import petserver.PetServer;

/** The user centre: profile, account safety, settings, advice; messages, history, collections, my posts, follows. */
@RunWith(PetRunner.class)
public class UserCentreTest {

    /** Registers and signs in a new user on the login screen; returns its id. */
    static String signedInNewUser(String phone, String password) {
        // Waiting for the login screen to finish makes sure the sign-in answer has been handled
        // before the user id is read from MyApp.
        NewLoginActivity login = AccountTest.registerOnNewLoginScreen(new Intent(), phone, password);
        assertTrue(Ui.waitFor(login::isFinishing));
        return MyApp.getInstance().getUserId_2();
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the intent, so consecutive calls step through started
        // activities in order. If none was started, the null intent makes the next line throw.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        // The activity is built from the very intent the app sent, so its extras reach the new
        // screen.
        return Robolectric.buildActivity(type, i).setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The content of the dialog that the action shows. */
    static View dialogAfter(Runnable action) {
        // Remembering the previous latest dialog stops an older dialog that is still showing from
        // being taken as the new one.
        Dialog before = ShadowDialog.getLatestDialog();
        action.run();
        assertTrue(Ui.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()));
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    static View centre() {
        // Callers read views from the result, so newInstance must yield a fragment that already
        // has a view. The history test waits for a non-null result after switching tabs.
        return UserCenterFragment.newInstance().getView();
    }

    @Test
    public void profileShowsTheUserAndSavesNickNameAreaAndHeadPicture() throws IOException {
        String id = signedInNewUser(newPhone(), "abc12345");
        ActivityController<FirstActivity> main = userCentre();
        Ui.tap(centre().findViewById(R.id.usercenter_headpic));
        MyInfoActivity info = next(main.get(), MyInfoActivity.class);
        // The expected nickname is read from the server's record of the new user, not assumed.
        String nick = (String) Session.users().user(id).get("nickName");
        assertTrue(Ui.waitFor(() -> nick.equals(text(info, R.id.my_info_nickname))));
        assertEquals("Lv1", text(info, R.id.my_info_level));

        // A whitespace-only nickname must be rejected just as an empty one would be.
        type(info, R.id.my_info_nickname, " ");
        assertEquals("昵称不能为空", toastAfter(() -> click(info, R.id.my_info_save)));
        type(info, R.id.my_info_nickname, "豆豆妈妈");
        type(info, R.id.my_info_area, "苏州市");
        assertEquals("资料已保存", toastAfter(() -> click(info, R.id.my_info_save)));
        assertEquals("豆豆妈妈", Session.users().user(id).get("nickName"));
        assertEquals("苏州市", Session.users().user(id).get("areaName"));

        click(info, R.id.my_info_head);
        Intent pick = shadowOf(info).getNextStartedActivity();
        // A real 40×40 JPEG is written to the cache directory so the upload has a readable file.
        File photo = new File(info.getCacheDir(), "head.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<ImageItem> picked = new ArrayList<>();
        picked.add(new ImageItem(photo.getPath()));
        // This hands the picker result back under request code 1004, with the chosen images under
        // the extra_result_items key.
        shadowOf(info).receiveResult(pick, 1004, new Intent().putExtra("extra_result_items", picked));
        // The upload is asynchronous, so the test waits until the server record's headPic is no
        // longer empty.
        assertTrue(Ui.waitFor(() -> !"".equals(Session.users().user(id).get("headPic"))));
        String head = (String) Session.users().user(id).get("headPic");
        // After the upload, the new head path must reach the app state and the saved login info as
        // well as the server.
        assertTrue(Ui.waitFor(() -> head.equals(MyApp.getInstance().getHeadPic())));
        assertEquals(head, loginInfo().getString("headPic", ""));

        // Pausing and resuming the main screen makes the user centre show the saved nickname.
        main.pause().resume();
        assertEquals("豆豆妈妈", ((TextView) centre().findViewById(R.id.usercenter_nickname)).getText().toString());
    }

    @Test
    public void safetyScreenChangesLoginPasswordPayPasswordAndPhone() {
        String phone = newPhone();
        String id = signedInNewUser(phone, "abc12345");
        ActivityController<FirstActivity> main = userCentre();
        Ui.tap(centre().findViewById(R.id.usercenter_setting));
        SettingActivity settings = next(main.get(), SettingActivity.class);
        ListView menu = (ListView) settings.findViewById(R.id.settting_lv);
        // Settings row 0 opens the safety screen.
        shadowOf(menu).performItemClick(0);
        SafetyActivity safety = next(settings, SafetyActivity.class);

        click(safety, R.id.safety_login_password);
        ChangePasswordActivity login = next(safety, ChangePasswordActivity.class);
        assertEquals("修改登录密码", text(login, R.id.change_password_title));
        type(login, R.id.change_password_old_password, "abc12345");
        type(login, R.id.change_password_repwd, "xyz12345");
        // Mismatched confirmation is checked first, so no request is sent and the old password
        // still applies for the later change.
        type(login, R.id.change_password_sure_repwd, "xyz12399");
        assertEquals("两次密码不一致", toastAfter(() -> click(login, R.id.change_password_next)));
        type(login, R.id.change_password_sure_repwd, "xyz12345");
        assertTrue(Ui.texts(dialogAfter(() -> click(login, R.id.change_password_next))).contains("登录密码修改成功"));
        // The real login call proves the server took the change: the new password now succeeds and
        // the old one fails.
        assertEquals("success", call("user/user-api!login", "userName", phone, "password", "xyz12345").get("flag").getAsString());
        assertEquals("fail", call("user/user-api!login", "userName", phone, "password", "abc12345").get("flag").getAsString());

        // a user registered without one sets the pay password here
        click(safety, R.id.safety_pay_password);
        ChangePasswordActivity pay = next(safety, ChangePasswordActivity.class);
        assertEquals("修改交易密码", text(pay, R.id.change_password_title));
        type(pay, R.id.change_password_old_password, "111111");
        type(pay, R.id.change_password_repwd, "246810");
        type(pay, R.id.change_password_sure_repwd, "246810");
        assertTrue(Ui.texts(dialogAfter(() -> click(pay, R.id.change_password_next))).contains("交易密码修改成功"));
        // Success is confirmed on the server by checking the stored pay password.
        assertTrue(Session.users().checkPayKeyword(id, "246810"));

        click(safety, R.id.safety_phone);
        ChangePhoneActivity oldPhone = next(safety, ChangePhoneActivity.class);
        type(oldPhone, R.id.change_phone_phone, phone);
        click(oldPhone, R.id.change_phone_button_yzm);
        // The verification code is read from the server's last code for that phone, which also
        // shows that the code was sent.
        assertTrue(Ui.waitFor(() -> Session.users().lastCode(phone) != null));
        // The result is ignored on purpose: this only gives the next button time to get its
        // listener before the click.
        Ui.waitFor(() -> oldPhone.findViewById(R.id.change_phone_next).hasOnClickListeners());
        type(oldPhone, R.id.change_phone_yzm, Session.users().lastCode(phone));
        click(oldPhone, R.id.change_phone_next);
        // The first step must finish before the second screen's intent is read.
        assertTrue(Ui.waitFor(oldPhone::isFinishing));
        ChangePhone2Activity newPhone = next(oldPhone, ChangePhone2Activity.class);
        String phone2 = newPhone();
        type(newPhone, R.id.change_phone2_phone, phone2);
        click(newPhone, R.id.change_phone2_button_yzm);
        assertTrue(Ui.waitFor(() -> Session.users().lastCode(phone2) != null));
        Ui.waitFor(() -> newPhone.findViewById(R.id.change_phone2_next).hasOnClickListeners());
        type(newPhone, R.id.change_phone2_yzm, Session.users().lastCode(phone2));
        assertTrue(Ui.texts(dialogAfter(() -> click(newPhone, R.id.change_phone2_next))).contains("手机验证修改成功"));
        // The account's userName becomes the new phone number.
        assertEquals(phone2, Session.users().user(id).get("userName"));
    }

    @Test
    public void settingsSwitchPushClearCacheCheckUpdateAndLogOut() {
        // Signs in as seed user 3 without registering.
        Session.signIn("3");
        ActivityController<FirstActivity> main = userCentre();
        Ui.tap(centre().findViewById(R.id.usercenter_setting));
        SettingActivity settings = next(main.get(), SettingActivity.class);

        // The switch toggles: the first click turns push off, and the second turns it back on.
        assertEquals("已关闭通知栏推送", toastAfter(() -> click(settings, R.id.setting_push_switcher)));
        assertFalse(PushManager.getInstance().isPushTurnedOn(settings));
        assertEquals(false, SharePreUtils.getData(settings, "pushSwitcher", true));
        assertEquals("已打开通知栏推送", toastAfter(() -> click(settings, R.id.setting_push_switcher)));
        assertTrue(PushManager.getInstance().isPushTurnedOn(settings));

        // two viewed goods and the remembered phone go with the cache
        BrowsingHistoryDao history = new BrowsingHistoryDao(settings);
        // Two browsing-history rows are inserted so that clearing the cache has something to
        // remove.
        for (String goods : new String[]{"2001", "2021"}) {
            ContentValues v = new ContentValues();
            history.saveDetil1(v, goods, "", "狗粮" + goods, "128.0", "158.0", "3", 0);
            history.insert(v);
        }
        loginInfo().edit().putString("username", "13800000003").commit();
        ListView menu = (ListView) settings.findViewById(R.id.settting_lv);
        // Settings row 1 clears the cache.
        assertTrue(Ui.texts(dialogAfter(() -> shadowOf(menu).performItemClick(1))).contains("已成功清除缓存"));
        assertEquals(0, history.query().getCount());
        // The remembered username is blanked to "" rather than removed; the default null would
        // otherwise show.
        assertEquals("", loginInfo().getString("username", null));

        // Settings row 2 runs the update check. With no newer release published it reports the
        // current version.
        assertTrue(Ui.texts(dialogAfter(() -> shadowOf(menu).performItemClick(2))).contains("已是最新版本"));

        View confirm = dialogAfter(() -> click(settings, R.id.setting_exist));
        assertTrue(Ui.texts(confirm).contains("确认退出当前账号？"));
        Ui.tap(confirm.findViewById(R.id.alert_caogao_sure));
        // Confirming logout finishes settings and clears the user id and token from both the app
        // and the login info.
        assertTrue(settings.isFinishing());
        assertNull(MyApp.getInstance().getUserId_2());
        assertNull(loginInfo().getString("token", null));
        main.pause().resume();
        // After resume, the logged-out centre shows the login entry and hides the nickname.
        assertEquals(View.VISIBLE, centre().findViewById(R.id.usercenter_login).getVisibility());
        assertEquals(View.GONE, centre().findViewById(R.id.usercenter_nickname).getVisibility());
    }

    @Test
    public void aboutUsAndTheAgreementShowTheirText() {
        ActivityController<FirstActivity> main = userCentre();
        Ui.tap(centre().findViewById(R.id.usercenter_about));
        AboutUsActivity about = next(main.get(), AboutUsActivity.class);
        assertTrue(Ui.texts(about.getWindow().getDecorView()).contains(about.getString(R.string.about_us_text)));

        // The login screen is built directly. Its register view holds the agreement link.
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        click(login, R.id.tv_register);
        click(login, R.id.register_user_xieyi);
        XieyiActivity agreement = next(login, XieyiActivity.class);
        assertTrue(Ui.texts(agreement.getWindow().getDecorView()).contains(agreement.getString(R.string.xieyi_text)));
    }

    @Test
    public void adviceIsSentAndStored() {
        String id = signedInNewUser(newPhone(), "abc12345");
        // SettingActivity is built directly; the user signed in just before is still current.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ListView menu = (ListView) settings.findViewById(R.id.settting_lv);
        // Settings row 3 opens the advice screen.
        shadowOf(menu).performItemClick(3);
        AdviceActivity advice = next(settings, AdviceActivity.class);
        // An empty submission only toasts and sends nothing.
        assertEquals("请留下您的宝贵意见", toastAfter(() -> click(advice, R.id.advice_submit)));
        type(advice, R.id.advice_edt, "希望增加宠物疫苗提醒功能");
        assertEquals("感谢您的宝贵意见", toastAfter(() -> click(advice, R.id.advice_submit)));
        // A successful submission closes the advice screen.
        assertTrue(advice.isFinishing());
        shadowOf(menu).performItemClick(3);
        AdviceActivity again = next(settings, AdviceActivity.class);
        type(again, R.id.advice_edt, "商城能否支持货到付款");
        click(again, R.id.advice_submit);
        // The second submission's toast is not checked. Waiting for two stored entries confirms
        // both arrived, in the order sent.
        assertTrue(Ui.waitFor(() -> Session.users().feedback(id).size() == 2));
        assertEquals("希望增加宠物疫苗提醒功能", Session.users().feedback(id).get(0).get("message"));
        assertEquals("商城能否支持货到付款", Session.users().feedback(id).get(1).get("message"));
    }

    /** Posts by that user through the forum's address (as the new-post screen sends it); returns the post id. */
    static String post(String userId, String title) {
        // The post goes straight to the server with classId 0 and a fixed city, and its content is
        // the title plus a suffix.
        JsonObject r = call("postUser/post-user-api!setPost", "userId", userId, "title", title,
                "content", title + "，大家来看看", "classId", "0", "cityName", "北京市");
        return r.get("postId").getAsString();
    }

    static List<String> rows(RecyclerView list) {
        // The view is laid out at 720×4000 first, so its shown children are read. A view with no
        // children would make Ui.texts bind every row itself.
        Ui.layout(list);
        return Ui.texts(list);
    }

    @Test
    public void messagesListOthersRepliesToMyPosts() {
        String me = signedInNewUser(newPhone(), "abc12345");
        String postId = post(me, "我家狗狗会握手了");
        // Replies from seed users 3 and 1 on the new user's post give an unread count of 2.
        call("postUser/post-user-api!replies", "userId", "3", "postId", postId, "content", "真聪明！", "parentId", "0");
        call("postUser/post-user-api!replies", "userId", "1", "postId", postId, "content", "教教我怎么训练", "parentId", "0");
        ActivityController<FirstActivity> main = userCentre();
        TextView remind = (TextView) centre().findViewById(R.id.usercenter_remind);
        assertTrue(Ui.waitFor(() -> "2".equals(remind.getText().toString())));

        Ui.tap(centre().findViewById(R.id.usercenter_message));
        // Tapping the messages entry hides the badge at once.
        assertEquals(View.GONE, remind.getVisibility());
        MessageActivity messages = next(main.get(), MessageActivity.class);
        ListView list = (ListView) messages.findViewById(R.id.activity_info_lv);
        assertTrue(Ui.waitFor(() -> list.getAdapter() != null));
        List<String> texts = Ui.texts(list);
        assertTrue(texts.containsAll(Arrays.asList("教教我怎么训练", "爱宠小王", "真聪明！", "喵星人小李", "我家狗狗会握手了")));
        // The later reply is listed above the earlier one.
        assertTrue(texts.indexOf("教教我怎么训练") < texts.indexOf("真聪明！"));

        // read now: back on the user centre the badge stays off once the counts are in
        TextView follows = (TextView) centre().findViewById(R.id.usercenter_attention_num);
        // Blanking the follow count lets the wait below detect that the counts were reloaded after
        // resume.
        follows.setText("");
        main.pause().resume();
        assertTrue(Ui.waitFor(() -> follows.getText().length() > 0));
        assertEquals(View.GONE, remind.getVisibility());
    }

    @Test
    public void myPostsListsThemAndDeletesTheChosenOne() {
        String me = signedInNewUser(newPhone(), "abc12345");
        String first = post(me, "求推荐靠谱的宠物医院");
        post(me, "周末带柯基去公园");
        ActivityController<FirstActivity> main = userCentre();
        Ui.tap(centre().findViewById(R.id.usercenter_post));
        MyTieActivity mine = next(main.get(), MyTieActivity.class);
        ListView list = (ListView) mine.findViewById(R.id.my_tie_list_lv);
        // Both posts must load before rows are read.
        assertTrue(Ui.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        List<String> texts = Ui.texts(list);
        // The newer post is listed first, so the older one is row 1.
        assertTrue(texts.indexOf("周末带柯基去公园") < texts.indexOf("求推荐靠谱的宠物医院"));

        // The delete button switches the list into selection mode, where each row shows a tick
        // box.
        click(mine, R.id.my_tie_delete);
        // tick the older post (second row) and delete it
        Ui.tap(Ui.shownRow(list, 1).findViewById(R.id.forum_collection_duigou));
        click(mine, R.id.my_tie_shanchu);
        assertTrue(Ui.waitFor(() -> list.getAdapter().getCount() == 1));
        assertTrue(Ui.texts(list).contains("周末带柯基去公园"));
        assertFalse(Ui.texts(list).contains("求推荐靠谱的宠物医院"));
        // The server no longer finds the deleted post.
        assertEquals("fail", call("post/post-api!getPostIndex", "postId", first, "userId", me).get("flag").getAsString());
    }

    @Test
    public void collectionsListCollectedNewsAndRemoveTheChosenOne() {
        String me = signedInNewUser(newPhone(), "abc12345");
        call("infoCollection/info-collection-api!collectInfo", "userId", me, "informationId", "102");
        call("infoCollection/info-collection-api!collectInfo", "userId", me, "informationId", "104");
        ActivityController<FirstActivity> main = userCentre();
        Ui.tap(centre().findViewById(R.id.usercenter_collection));
        CollectionActivity collections = next(main.get(), CollectionActivity.class);
        // The pull-to-refresh wrapper's inner ListView is the view that holds the adapter.
        ListView list = ((PullToRefreshListView) collections.findViewById(R.id.collection_list_lv)).getRefreshableView();
        assertTrue(Ui.waitFor(() -> count(list) == 2));
        // The latest collected item (104) comes before the earlier one (102).
        assertEquals(Arrays.asList("猫瘟的早期症状与预防", "幼犬到家第一周，这五件事一定要做"), titles(list));

        click(collections, R.id.collection_delete);
        // mark the first row (the latest collected) and delete
        Ui.tap(Ui.shownRow(list, list.getHeaderViewsCount()));
        click(collections, R.id.collection_shanchu);
        assertTrue(Ui.waitFor(() -> count(list) == 1));
        assertEquals(Arrays.asList("幼犬到家第一周，这五件事一定要做"), titles(list));
        // The server's collection total falls to 1.
        assertEquals(1, call("infoUser/info-user-api!getMyCollectInfo", "userId", me).get("total").getAsInt());
    }

    /** The list's own adapter (without the pull-to-refresh label rows). */
    static ListAdapter adapter(ListView list) {
        // getAdapter returns the header-wrapping adapter here, and unwrapping it leaves positions
        // that count data rows only.
        return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    static int count(ListView list) {
        // -1 stands for no adapter yet, so a wait on a count such as 2 stays false until data
        // arrives.
        return adapter(list) == null ? -1 : adapter(list).getCount();
    }

    static List<String> titles(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < count(list); i++) {
            out.add(((ZixunInformationListCollection.RowsEntity) adapter(list).getItem(i)).getTitle());
        }
        return out;
    }

    @Test
    public void followsFansAndDynamicsTabsListThem() {
        String me = signedInNewUser(newPhone(), "abc12345");
        // The new user follows seed users 1 and 3, and user 2 follows them, so the counts are 2
        // follows and 1 fan.
        call("follow/follow-api!followSomeOne", "userId", me, "beFollowedUserId", "1");
        call("follow/follow-api!followSomeOne", "userId", me, "beFollowedUserId", "3");
        call("follow/follow-api!followSomeOne", "userId", "2", "beFollowedUserId", me);
        // The followed users' posts feed the dynamics tab.
        post("3", "我家布偶猫今天一岁啦");
        post("1", "金毛掉毛严重怎么办");
        ActivityController<FirstActivity> main = userCentre();
        View centre = centre();
        assertTrue(Ui.waitFor(() -> "2".equals(((TextView) centre.findViewById(R.id.usercenter_attention_num)).getText().toString())));
        assertEquals("1", ((TextView) centre.findViewById(R.id.usercenter_fans_num)).getText().toString());

        Ui.tap(centre.findViewById(R.id.usercenter_attention));
        NewsActivity tabs = next(main.get(), NewsActivity.class);
        // The follows entry opens the tabbed screen on its first page.
        assertEquals(0, ((ViewPager) tabs.findViewById(R.id.news_pager)).getCurrentItem());
        RecyclerView follows = (RecyclerView) AttentionFragment.newInstance().getView().findViewById(R.id.attetion_list);
        assertTrue(Ui.waitFor(() -> follows.getAdapter().getItemCount() == 2));
        List<String> followed = rows(follows);
        // The follows list orders user 3 before user 1.
        assertTrue(followed.indexOf("喵星人小李") < followed.indexOf("爱宠小王"));

        RecyclerView fans = (RecyclerView) FansFragment.newInstance().getView().findViewById(R.id.attetion_list);
        assertTrue(Ui.waitFor(() -> fans.getAdapter().getItemCount() == 1));
        assertTrue(rows(fans).contains("宠物之家客服"));

        RecyclerView dynamics = (RecyclerView) DynamicFragment.newInstance().getView().findViewById(R.id.dynamic_list);
        // The check is at least 2, so other rows may also appear; only the two posts are required.
        assertTrue(Ui.waitFor(() -> dynamics.getAdapter().getItemCount() >= 2));
        assertTrue(rows(dynamics).containsAll(Arrays.asList("金毛掉毛严重怎么办", "我家布偶猫今天一岁啦")));
    }

    @Test
    public void historyListsReadNewsAndViewedGoodsAndDeletesThem() {
        // Signs in as seed user 1.
        Session.signIn("1");
        // two news read on the news tab
        ActivityController<FirstActivity> main = Robolectric.buildActivity(FirstActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FirstActivity.class)).setup();
        // Drops an activity that the main screen starts on its own, so the next intent read
        // belongs to a tapped news row.
        shadowOf(main.get()).getNextStartedActivity();
        RecyclerView news = (RecyclerView) main.get().findViewById(R.id.Infrormationlist);
        // More than three items must load, so child rows 1 and 2 exist after layout.
        assertTrue(Ui.waitFor(() -> news.getAdapter() != null && news.getAdapter().getItemCount() > 3));
        Ui.layout(news);
        List<String> read = new ArrayList<>();
        // Child rows 1 and 2 are tapped, and each opened article's id is mapped to its seed title
        // to give the expected history.
        for (int row = 1; row <= 2; row++) {
            Ui.tap(news.getChildAt(row));
            String id = shadowOf(main.get()).getNextStartedActivity().getStringExtra("informationId");
            for (JsonElement a : PetServer.seed("news").getAsJsonObject().getAsJsonArray("articles")) {
                if (a.getAsJsonObject().get("id").getAsString().equals(id)) {
                    read.add(a.getAsJsonObject().get("title").getAsString());
                }
            }
        }
        // two goods viewed in the mall
        for (int goods : new int[]{2001, 2021}) {
            // Opening a product detail records a browsing-history row, which the wait confirms.
            ProductDetailsActivity detail = Robolectric.buildActivity(ProductDetailsActivity.class,
                    new Intent().putExtra("goodsId", goods).putExtra("mgUrl", "")).setup().get();
            assertTrue(Ui.waitFor(() -> new BrowsingHistoryDao(detail).queryById(goods).getCount() == 1));
        }

        // This switches the main screen to its user-centre tab.
        click(main.get(), R.id.index_four);
        Ui.waitFor(() -> centre() != null);
        Ui.tap(centre().findViewById(R.id.usercenter_history));
        HistoryActivity history = next(main.get(), HistoryActivity.class);
        ListView list = (ListView) history.findViewById(R.id.history_list_lv);
        // Titles are compared as sets, so order does not matter.
        assertEquals(new HashSet<>(read), new HashSet<>(newsTitles(list)));

        // The goods tab lists the two viewed products.
        click(history, R.id.history_list_font_forum);
        assertTrue(Ui.texts(list).containsAll(Arrays.asList("皇家小型犬幼犬粮", "比瑞吉幼犬粮")));
        // The steps must go in this order: selection mode, select all, then delete. Afterwards the
        // goods list is empty.
        click(history, R.id.history_delete);
        click(history, R.id.history_quanxuan);
        click(history, R.id.history_shanchu);
        assertEquals(0, list.getAdapter().getCount());

        // News history survives deleting goods history.
        click(history, R.id.history_list_font_zixun);
        assertEquals(new HashSet<>(read), new HashSet<>(newsTitles(list)));
    }

    static List<String> newsTitles(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(((ZixunInformationListCollection.RowsEntity) list.getAdapter().getItem(i)).getTitle());
        }
        return out;
    }

    @Test
    public void passwordAndPhoneChangesCheckTheOldOnes() {
        String phone = newPhone();
        String id = signedInNewUser(phone, "abc12345");
        // The flag extra picks the form: "1" changes the login password, and "2" the pay password.
        ChangePasswordActivity login = Robolectric.buildActivity(ChangePasswordActivity.class,
                new Intent().putExtra("flag", "1")).setup().get();
        type(login, R.id.change_password_old_password, "abc12345");
        type(login, R.id.change_password_repwd, "abc12345");
        type(login, R.id.change_password_sure_repwd, "abc12345");
        // A new password equal to the old one is refused before any server check.
        assertEquals("原密码与新密码相同，不用修改", toastAfter(() -> click(login, R.id.change_password_next)));
        type(login, R.id.change_password_old_password, "abc99999");
        type(login, R.id.change_password_repwd, "xyz12345");
        type(login, R.id.change_password_sure_repwd, "xyz12345");
        assertEquals("原密码错误", toastAfter(() -> click(login, R.id.change_password_next)));

        // The pay password is set to 135790 straight through the server, so the screen's old value
        // 111111 is wrong.
        call("user/user-api!changePayKeyword", "userId", id, "payKeyword", "000000",
                "newPayKeyword", "135790", "confirmNewPayKeyword", "135790");
        ChangePasswordActivity pay = Robolectric.buildActivity(ChangePasswordActivity.class,
                new Intent().putExtra("flag", "2")).setup().get();
        type(pay, R.id.change_password_old_password, "111111");
        type(pay, R.id.change_password_repwd, "2468");
        type(pay, R.id.change_password_sure_repwd, "2468");
        // A 4-digit pay password fails the 6-digit rule before the old one is checked.
        assertEquals("密码由6位数字组成", toastAfter(() -> click(pay, R.id.change_password_next)));
        type(pay, R.id.change_password_repwd, "246810");
        type(pay, R.id.change_password_sure_repwd, "246810");
        assertEquals("原交易密码错误", toastAfter(() -> click(pay, R.id.change_password_next)));
        // The failed attempts leave the pay password unchanged.
        assertTrue(Session.users().checkPayKeyword(id, "135790"));

        ChangePhoneActivity oldPhone = Robolectric.buildActivity(ChangePhoneActivity.class).setup().get();
        type(oldPhone, R.id.change_phone_phone, "13800000003");
        // A phone other than the bound one gets an error toast, and no code is issued for it.
        assertEquals("获取失败:手机号与绑定手机号不一致", toastAfter(() -> click(oldPhone, R.id.change_phone_button_yzm)));
        assertNull(Session.users().lastCode("13800000003"));
        type(oldPhone, R.id.change_phone_phone, phone);
        click(oldPhone, R.id.change_phone_button_yzm);
        assertTrue(Ui.waitFor(() -> Session.users().lastCode(phone) != null));
        Ui.waitFor(() -> oldPhone.findViewById(R.id.change_phone_next).hasOnClickListeners());
        type(oldPhone, R.id.change_phone_yzm, Session.users().lastCode(phone));
        click(oldPhone, R.id.change_phone_next);
        assertTrue(Ui.waitFor(oldPhone::isFinishing));
        ChangePhone2Activity newPhone = next(oldPhone, ChangePhone2Activity.class);
        type(newPhone, R.id.change_phone2_phone, "13800000001");
        // An already registered number is refused at the code request, so the account keeps its
        // phone.
        assertEquals("该手机号已注册", toastAfter(() -> click(newPhone, R.id.change_phone2_button_yzm)));
        assertEquals(phone, Session.users().user(id).get("userName"));
    }

    @Test
    public void loggedOutUserCentreAsksToLogInBeforeItsLists() {
        ActivityController<FirstActivity> main = userCentre();
        // Logged out, the follow count shows 0.
        assertEquals("0", ((TextView) centre().findViewById(R.id.usercenter_attention_num)).getText().toString());
        // This drains any intents started during setup, so the checks below see only what the taps
        // start.
        while (shadowOf(main.get()).getNextStartedActivity() != null) {
            // the main screen's own start-up requests
        }
        for (int entry : new int[]{R.id.usercenter_collection, R.id.usercenter_history, R.id.usercenter_post, R.id.usercenter_message}) {
            View prompt = dialogAfter(() -> Ui.tap(centre().findViewById(entry)));
            assertTrue(Ui.texts(prompt).contains("尚未登录，是否去登录"));
            // Each entry shows a login prompt and starts nothing until the prompt's button is
            // tapped, which then opens the login screen.
            assertNull(shadowOf(main.get()).getNextStartedActivity());
            Ui.tap(prompt.findViewById(R.id.alert_button));
            assertEquals(NewLoginActivity.class.getName(),
                    shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void updateCheckOffersANewerReleaseAndDownloadsIt() throws IOException {
        byte[] apk = new byte[3000];
        Arrays.fill(apk, (byte) 7);
        // This publishes version code 2, named 1.1, with a 3000-byte file. The notes are split at
        // "-" into two numbered lines.
        Session.users().publishRelease(2, "1.1", "宠物档案可传多张照片-修复购物车数量显示", "pets-1.1.apk", apk);
        try {
            ActivityController<FirstActivity> main = userCentre();
            Ui.tap(centre().findViewById(R.id.usercenter_setting));
            SettingActivity settings = next(main.get(), SettingActivity.class);
            ListView menu = (ListView) settings.findViewById(R.id.settting_lv);
            View offer = dialogAfter(() -> shadowOf(menu).performItemClick(2));
            // subList(1, 5) skips the dialog's first text. 3000 bytes is 3000/1024 ≈ 2.93, shown
            // as 2.9KB.
            assertEquals(Arrays.asList("软件版本：1.1", "文件大小：2.9KB", "1、宠物档案可传多张照片", "2、修复购物车数量显示"),
                    Ui.texts(offer).subList(1, 5));

            // the package manager reads the downloaded installer as this app, signed by the same key
            Signature key = new Signature("0a0b0c");
            // The installed app and the downloaded archive are given the same signature, so the
            // download can be accepted as this app.
            shadowOf(settings.getPackageManager()).getInternalMutablePackageInfo(settings.getPackageName()).signatures = new Signature[]{key};
            PackageInfo archive = new PackageInfo();
            archive.packageName = settings.getPackageName();
            archive.signatures = new Signature[]{key};
            // This is the path the download is expected to land at, so the fake archive info is
            // registered for it.
            String path = new File(Environment.getExternalStorageDirectory(), "宠物之家.apk").getAbsolutePath();
            shadowOf(settings.getPackageManager()).setPackageArchiveInfo(path, archive);
            Ui.tap(offer.findViewById(R.id.alert_update_sure));
            assertTrue(Ui.waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null));
            Intent install = shadowOf(settings).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The install intent must point at a file holding exactly the published bytes.
            assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        } finally {
            // The release is withdrawn even on failure, so other tests still see no newer version.
            Session.users().withdrawRelease("1.1");
        }
    }
}
