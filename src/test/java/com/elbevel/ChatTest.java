/*
 * Robolectric tests that drive the app's chat screen (ConnectServiceActivity), the chats tab of
 * NewsActivity and its push notifications, playing both the user and the store's service account
 * on the same ECDevice. startApp resets ECDevice, signs the user in through Session and builds
 * FirstActivity from the intent the splash starts. imLogin only switches the account ECDevice
 * treats as current, so sellerSends logs in as the seller, sends, and logs back in as the user
 * before the app acts again. sellerSignsIn installs a proxy receive listener that appends every
 * message reaching the seller to sellerGot, which JUnit creates afresh for each test instance.
 * Assertions read the chat list's saved JSON for unread counts and the notification posted under
 * id 0 for what the user was shown.
 */
package com.elbevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elbevel.pet.R;
import com.elbevel.shop.activity.ConnectServiceActivity;
import com.elbevel.shop.activity.NewsActivity;
import com.elbevel.shop.activity.ProductDetailsActivity;
import com.elbevel.shop.activity.ShopInforActivity;
import com.elbevel.userCenter.activity.MyOrderActivity;
import com.elbevel.userCenter.activity.SettingActivity;
import com.fenlerio.IM.PersonInfoBean;
import com.fenlerio.IM.PersonInfos;
import com.fenlerio.mysharepre.SharePreUtils;
import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECInitParams;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.OnChatReceiveListener;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sj.keyboard.XhsEmoticonsKeyBoard;
import sj.keyboard.widget.EmoticonPageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Chat with a seller through the IM replacement (the test plays the store's service
 * account), the chats tab with its history, and push messages through the Getui stand-in.
 */
@RunWith(PetRunner.class)
public class ChatTest {

    /** Messages that reached the seller's account. */
    private final List<ECMessage> sellerGot = new ArrayList<>();

    /**
     * The Robolectric application, shared by every helper as the context for preferences, files,
     * permissions and system services.
     */
    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * A new app process for the signed-in user: the splash (which sets push up), then the main
     * screen it opens, which starts the IM replacement and signs the user in.
     */
    private static void startApp(String user) {
        // Clears any IM state left by an earlier startApp or login, so the main screen initialises
        // ECDevice again the way a restarted process would.
        ECDevice.unInitial();
        Session.signIn(user);
        // setup() runs create, start and resume; the splash starts the next screen later, so the
        // wait polls until an intent is queued.
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Ui.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null));
        // getNextStartedActivity consumes the queued intent, so FirstActivity is built with
        // exactly what the splash sent.
        open(FirstActivity.class, shadowOf(splash).getNextStartedActivity());
    }

    /** The unread count the chat list keeps for an account. */
    private static int unread(String account) {
        // The chat list stores its state as JSON under "personInfosBean"; the empty default means
        // nothing is saved yet, and that case returns 0 before Gson parses anything.
        String saved = (String) SharePreUtils.getData(app(), "personInfosBean", "");
        if (saved.isEmpty()) {
            return 0;
        }
        // Linear search by userId; an account with no entry also reports 0, so a 0 here cannot
        // tell "not listed" from "all read".
        for (PersonInfos p : new Gson().fromJson(saved, PersonInfoBean.class).getPersonInfos()) {
            if (p.getUserId().equals(account)) {
                return p.getUnReadMsg();
            }
        }
        return 0;
    }

    private static Notification notification() {
        // Every notification checked in these tests is read under id 0, so a newer one replaces
        // the older and only the latest can be seen.
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(0);
    }

    private static String shown(Notification n) {
        // Joins title and text with the full-width colon the assertions compare against; a missing
        // notification stays null so waitFor can keep polling until one is posted.
        return n == null ? null : shadowOf(n).getContentTitle() + "：" + shadowOf(n).getContentText();
    }

    private static void imLogin(String account) {
        // Every login uses the same fixed key and token with FORCE_LOGIN; only the userid differs,
        // so calling this again just switches the current account.
        ECInitParams p = ECInitParams.createParams();
        p.setUserid(account);
        p.setAppKey("key");
        p.setToken("token");
        p.setAuthType(ECInitParams.LoginAuthType.NORMAL_AUTH);
        p.setMode(ECInitParams.LoginMode.FORCE_LOGIN);
        ECDevice.login(p);
    }

    /** The store's service account signs in on the IM replacement; what it receives goes to sellerGot. */
    @SuppressWarnings("unchecked")
    private void sellerSignsIn(String seller, String user) {
        // A dynamic proxy implements the whole listener interface, handling two callbacks by
        // method name and answering every other call with a default.
        ECDevice.setOnChatReceiveListener((OnChatReceiveListener) Proxy.newProxyInstance(
                OnChatReceiveListener.class.getClassLoader(), new Class<?>[]{OnChatReceiveListener.class},
                (p, m, a) -> {
                    // A single live message and a batch of offline ones are both appended in
                    // arrival order, so indices in sellerGot follow the order of sends.
                    if (m.getName().equals("OnReceivedMessage")) {
                        sellerGot.add((ECMessage) a[0]);
                    } else if (m.getName().equals("onReceiveOfflineMessage")) {
                        sellerGot.addAll((List<ECMessage>) a[0]);
                    }
                    // Callbacks declared to return int get -1; everything else gets null, which
                    // would throw on unboxing if returned for a primitive int.
                    return m.getReturnType() == int.class ? -1 : null;
                }));
        // The seller logs in first and the user last, leaving the user as the current account so
        // the app's own sends come from the user.
        imLogin(seller);
        imLogin(user);
    }

    /** The seller sends a message to the user, then the user's account is the current one again. */
    private static void sellerSends(String seller, String user, ECMessage m) {
        // The listener is empty because the tests wait on the screen or on sellerGot instead of on
        // send completion.
        imLogin(seller);
        m.setTo(user);
        ECDevice.getECChatManager().sendMessage(m, new ECChatManager.OnSendMessageListener() {
            @Override
            public void onSendMessageComplete(ECError error, ECMessage message) {
            }

            @Override
            public void onProgress(String msgId, int totalByte, int progressByte) {
            }
        });
        // Switching back matters: anything the app sends afterwards would otherwise go out under
        // the seller's account.
        imLogin(user);
    }

    private static ECMessage text(String s) {
        ECMessage m = ECMessage.createECMessage(ECMessage.Type.TXT);
        m.setBody(new ECTextMessageBody(s));
        return m;
    }

    private static ECMessage picture(File f) {
        ECMessage m = ECMessage.createECMessage(ECMessage.Type.IMAGE);
        ECImageMessageBody body = new ECImageMessageBody();
        // Only the local path is set on the body; the file must exist, which png() ensures.
        body.setLocalUrl(f.getPath());
        m.setBody(body);
        return m;
    }

    /**
     * Writes a small 60x40 image into the cache directory; PNG is lossless, so the quality
     * argument of 100 has no effect.
     */
    private static File png(String name) throws IOException {
        File f = new File(app().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    private static <T extends Activity> ActivityController<T> open(Class<T> c, Intent i) {
        // Returns the controller, not the activity, so callers can later pause, stop and destroy
        // the screen.
        return Robolectric.buildActivity(c, i).setup();
    }

    /** Store page -> a product of the store -> 联系客服: the chat screen opened with the intent the product page sends. */
    private static ActivityController<ConnectServiceActivity> chatFromStore(int storeId) {
        // Follows the store page, product and 联系客服 screens in turn, each opened with the intent
        // the previous one started.
        ShopInforActivity shop = open(ShopInforActivity.class,
                new Intent(app(), ShopInforActivity.class).putExtra("storeId", storeId)).get();
        ListView goods = (ListView) shop.findViewById(R.id.lv_goods);
        // Goods load asynchronously; performItemClick with a null view and position 0 picks the
        // first product once at least one row exists.
        assertTrue(Ui.waitFor(() -> goods.getAdapter().getCount() > 0));
        goods.performItemClick(null, 0, 0);
        ProductDetailsActivity product = open(ProductDetailsActivity.class, shadowOf(shop).getNextStartedActivity()).get();
        TextView shopName = (TextView) product.findViewById(R.id.tv_shopName);
        // A non-empty shop name shows the product's store data has arrived, which the 联系客服 intent
        // carries.
        assertTrue(Ui.waitFor(() -> shopName.getText().length() > 0));
        Ui.tap(product.findViewById(R.id.ll_kefu));
        Intent toChat = shadowOf(product).getNextStartedActivity();
        // Checks the target class before building it, so a wrong navigation fails here rather than
        // inside the chat screen.
        assertEquals(ConnectServiceActivity.class.getName(), toChat.getComponent().getClassName());
        return open(ConnectServiceActivity.class, toChat);
    }

    /** The chats tab of the user centre (NewsActivity at position 3, as UserCenterFragment opens it). */
    private static NewsActivity chatsTab() {
        // Position 3 is the chats tab; laying the RecyclerView out creates the child rows that
        // tests read with getChildAt.
        NewsActivity news = open(NewsActivity.class, new Intent(app(), NewsActivity.class).putExtra("position", 3)).get();
        RecyclerView list = (RecyclerView) news.findViewById(R.id.chat_list);
        Ui.layout(list);
        return news;
    }

    /** The button of the chat bar that shows this word. */
    private static View barButton(View bar, String word) {
        // Matches the first touchable TextView whose text equals the word, and fails the test with
        // AssertionError if none does.
        for (View v : bar.getTouchables()) {
            if (v instanceof TextView && word.contentEquals(((TextView) v).getText())) {
                return v;
            }
        }
        throw new AssertionError("no " + word + " in the chat bar");
    }

    private static void touch(View v, int action) {
        // Down time and event time are both 0 and the point (10,10) lies inside the view, which is
        // enough for press and release to register.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
    }

    @Test
    public void contactSellerFromStoreSendsTextEmojiPictureVoiceAndShowsReplies() throws Exception {
        // Granted before the chat screen opens, so no permission dialog comes up and the voice
        // button records at once.
        shadowOf(app()).grantPermissions("android.permission.RECORD_AUDIO");
        String seller = "13900000101";
        startApp("1");
        sellerSignsIn(seller, "1");
        // Store 101's first product leads to the chat with the seller account signed in above.
        ActivityController<ConnectServiceActivity> c = chatFromStore(101);
        ConnectServiceActivity chat = c.get();
        TextView title = (TextView) chat.findViewById(R.id.connect_name);
        // The title is filled in after the screen opens; the wait ends when the store name with
        // the online suffix appears.
        assertTrue(Ui.waitFor(() -> title.getText().toString().equals("好伙伴宠物生活馆（在线）")));
        ListView list = (ListView) chat.findViewById(R.id.lsv_content);

        // an empty message is not sent: with no text the bar shows + where 发送 goes, so a user cannot
        // tap 发送 (the screen's own 内容不能为空 notice is not reachable by a tap)
        assertEquals(View.GONE, chat.findViewById(R.id.btn_send).getVisibility());
        // A new conversation: no history rows yet.
        assertEquals(0, list.getAdapter().getCount());

        // text and an emoticon from the keyboard's first page
        XhsEmoticonsKeyBoard bar = (XhsEmoticonsKeyBoard) chat.findViewById(R.id.ek_bar);
        // The cursor is moved to the end so the emoticon is inserted after the typed text, which
        // the startsWith check below relies on.
        bar.getEtChat().setText("请问狗粮还有货吗");
        bar.getEtChat().setSelection(bar.getEtChat().length());
        ViewPager pager = bar.getEmoticonsFuncView();
        Ui.tap(barButton(bar, "表情"));   // opens the emoticon panel
        // instantiateItem hands back the view of the first emoticon page, from which its grid is
        // taken.
        GridView grid = ((EmoticonPageView) pager.getAdapter().instantiateItem(pager, 0)).getEmoticonsGridView();
        Ui.tap(Ui.shownRow(grid, 0));
        // Whatever emoticon text was inserted becomes part of the expected message, so the test
        // does not depend on its exact characters.
        String sent = bar.getEtChat().getText().toString();
        assertTrue(sent.startsWith("请问狗粮还有货吗") && sent.length() > "请问狗粮还有货吗".length());
        Ui.tap(chat.findViewById(R.id.btn_send));
        // The send reaches the seller through the receive listener set up in sellerSignsIn.
        assertTrue(Ui.waitFor(() -> sellerGot.size() == 1));
        assertEquals(sent, ((ECTextMessageBody) sellerGot.get(0).getBody()).getMessage());
        // The session id on the received message is the sender's account, here the user "1".
        assertEquals("1", sellerGot.get(0).getSessionId());
        // The input is cleared after a successful send.
        assertEquals("", bar.getEtChat().getText().toString());

        // a picture from the album (the plus panel's first item)
        GridView apps = (GridView) chat.findViewById(R.id.gv_apps);
        // Item 0 of the plus panel starts the image picker for a result.
        apps.performItemClick(null, 0, 0);
        assertTrue(Ui.waitFor(() -> shadowOf(chat).peekNextStartedActivityForResult() != null));
        Intent toAlbum = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(ImageGridActivity.class.getName(), toAlbum.getComponent().getClassName());
        ArrayList<ImageItem> picked = new ArrayList<>();
        picked.add(new ImageItem(png("dog.png").getPath()));
        // The picked files come back under "extra_result_items" as a list of ImageItem, the form
        // the picker returns.
        shadowOf(chat).receiveResult(toAlbum, Activity.RESULT_OK, new Intent().putExtra("extra_result_items", picked));
        assertTrue(Ui.waitFor(() -> sellerGot.size() == 2));
        String pictureUrl = ((ECImageMessageBody) sellerGot.get(1).getBody()).getRemoteUrl();
        // The seller's copy carries a file URL; its path must point to a non-empty file, showing
        // the picture's bytes were delivered.
        assertTrue(new File(android.net.Uri.parse(pictureUrl).getPath()).length() > 0);

        // a voice message: hold the talk button and let go
        touch(bar.getBtnVoice(), MotionEvent.ACTION_DOWN);
        touch(bar.getBtnVoice(), MotionEvent.ACTION_UP);
        assertTrue(Ui.waitFor(() -> sellerGot.size() == 3));
        assertEquals(ECMessage.Type.VOICE, sellerGot.get(2).getType());
        // The recording is delivered as a file: URL.
        assertTrue(((ECVoiceMessageBody) sellerGot.get(2).getBody()).getRemoteUrl().startsWith("file:"));
        // Text, picture and voice: the user's three messages are all rows of the list.
        assertEquals(3, list.getAdapter().getCount());

        // the seller answers with a picture, a recording and a text
        sellerSends(seller, "1", picture(png("shop.png")));
        assertTrue(Ui.waitFor(() -> list.getAdapter().getCount() == 4));
        ECMessage voice = ECMessage.createECMessage(ECMessage.Type.VOICE);
        voice.setBody(new ECVoiceMessageBody(png("voice.amr"), 1)); // any bytes stand for the recording
        sellerSends(seller, "1", voice);
        assertTrue(Ui.waitFor(() -> list.getAdapter().getCount() == 5));
        sellerSends(seller, "1", text("有货，今天就能发"));
        assertTrue(Ui.waitFor(() -> Ui.rows(list).contains("有货，今天就能发")));
        List<String> shown = Ui.rows(list);
        // A voice message of length 1 shows as 1''.
        assertTrue(shown.toString(), shown.contains(sent) && shown.contains("1''"));

        // back, then the chats tab lists the seller with the last message, and its history opens
        Ui.tap(chat.findViewById(R.id.connect_back));
        // The chat screen is torn down before the chats tab opens, as when the user leaves it.
        c.pause().stop().destroy();
        NewsActivity news = chatsTab();
        RecyclerView chats = (RecyclerView) news.findViewById(R.id.chat_list);
        // Child 0 is the newest conversation, which shows the store's name and the last message
        // text.
        List<String> row = Ui.texts(chats.getChildAt(0));
        assertTrue(row.toString(), row.contains("好伙伴宠物生活馆") && row.contains("有货，今天就能发"));
        Ui.tap(Ui.shownRow(chats, 0));
        // The row starts the chat for a result; the same intent opens the history.
        ConnectServiceActivity again = open(ConnectServiceActivity.class,
                shadowOf(news).getNextStartedActivityForResult().intent).get();
        List<String> history = Ui.rows((ListView) again.findViewById(R.id.lsv_content));
        assertTrue(history.toString(), history.contains(sent) && history.contains("有货，今天就能发")
                && history.contains("1''"));
        // the load-more header and the six messages
        assertEquals(7, ((ListView) again.findViewById(R.id.lsv_content)).getAdapter().getCount());
    }

    @Test
    public void sellerMessagesWhileChatIsClosedAreNotifiedCountedAndKeptPerSeller() throws Exception {
        // A second store account, writing while no chat screen is open.
        String clinic = "13900000102";
        startApp("3");
        // With no chat open, the message is shown as a notification titled with the store's name.
        sellerSends(clinic, "3", text("疫苗到了，可以预约"));
        assertTrue(Ui.waitFor(() -> "胶州爱宠动物医院：疫苗到了，可以预约".equals(shown(notification()))));
        sellerSends(clinic, "3", picture(png("vaccine.png")));
        // A picture is notified with a fixed text instead of its content.
        assertTrue(Ui.waitFor(() -> "胶州爱宠动物医院：用户给您发送一张图片".equals(shown(notification()))));

        // the app is closed while two more come; they arrive as offline messages at the next start
        ECDevice.unInitial();
        sellerSends(clinic, "3", text("周六上午有空"));
        sellerSends(clinic, "3", text("记得带上疫苗本"));
        // The new start delivers both held messages as one batch, notified as a single summary
        // with their count.
        startApp("3");
        assertTrue(Ui.waitFor(() -> "宠易家的离线消息：您收到2条消息！".equals(shown(notification()))));
        // Unread 4 = 2 live messages + 2 offline ones, all from the same store.
        assertTrue(Ui.waitFor(() -> unread(clinic) == 4));
        // another store writes once
        String kennel = "13900000103";
        // A third account, so the list holds two conversations.
        sellerSends(kennel, "3", text("新到一窝金毛"));
        assertTrue(Ui.waitFor(() -> "黄岛名犬舍：新到一窝金毛".equals(shown(notification()))));

        NewsActivity news = chatsTab();
        RecyclerView chats = (RecyclerView) news.findViewById(R.id.chat_list);
        // The newest conversation sorts first: the kennel at 0 with one unread, the clinic at 1
        // with four.
        assertTrue(Ui.texts(chats.getChildAt(1)).contains("4"));
        assertTrue(Ui.texts(chats.getChildAt(0)).containsAll(Arrays.asList("黄岛名犬舍", "1", "新到一窝金毛")));
        assertTrue(Ui.texts(chats.getChildAt(1)).contains("胶州爱宠动物医院"));

        // each store's chat holds its own messages only
        Ui.tap(Ui.shownRow(chats, 1));
        List<String> clinicChat = Ui.rows((ListView) open(ConnectServiceActivity.class,
                shadowOf(news).getNextStartedActivityForResult().intent).get().findViewById(R.id.lsv_content));
        assertTrue(clinicChat.toString(), clinicChat.containsAll(Arrays.asList("疫苗到了，可以预约", "周六上午有空", "记得带上疫苗本")));
        assertFalse(clinicChat.contains("新到一窝金毛"));
        Ui.tap(Ui.shownRow(chats, 0));
        List<String> kennelChat = Ui.rows((ListView) open(ConnectServiceActivity.class,
                shadowOf(news).getNextStartedActivityForResult().intent).get().findViewById(R.id.lsv_content));
        assertTrue(kennelChat.toString(), kennelChat.contains("新到一窝金毛"));
        assertFalse(kennelChat.toString(), kennelChat.contains("疫苗到了，可以预约"));
    }

    /** The intent ProductDetailsActivity's 联系客服 sends for store 105. */
    private static Intent toStore105() {
        // Carries the store name, seller account, store id and store picture path the chat screen
        // reads.
        return new Intent(app(), ConnectServiceActivity.class).putExtra("storeName", "北京萌宠之家")
                .putExtra("userId", "13900000105").putExtra("storeId", 105).putExtra("storeHeadUrl", "/mall/store_105.png");
    }

    @Test
    public void chatHistoryOpensOnItsNewestMessagesAndLoadsTenOlderAtATime() {
        startApp("3");
        ActivityController<ConnectServiceActivity> c = open(ConnectServiceActivity.class, toStore105());
        XhsEmoticonsKeyBoard bar = (XhsEmoticonsKeyBoard) c.get().findViewById(R.id.ek_bar);
        // Twelve messages sent in one sitting, each typed into the chat bar and sent.
        for (int i = 1; i <= 12; i++) {
            // Running the main looper first lets the previous send finish before the text is
            // replaced.
            shadowOf(android.os.Looper.getMainLooper()).idle();   // the last message is out before the next is typed
            bar.getEtChat().setText("第" + i + "条");
            Ui.tap(c.get().findViewById(R.id.btn_send));
        }
        // Closing the screen means the reopened one must rebuild its list from history.
        c.pause().stop().destroy();

        ListView list = (ListView) open(ConnectServiceActivity.class, toStore105()).get().findViewById(R.id.lsv_content);
        // Twelve stored messages open as the header plus the newest two; the next tap loads the
        // other ten, giving 13 rows.
        assertEquals(Arrays.asList("查看更多消息", "第11条", "第12条"), Ui.rows(list));
        Ui.tap(Ui.shownRow(list, 0).findViewById(R.id.tv_loadMore));
        assertEquals(13, Ui.rows(list).size());
        assertEquals(Arrays.asList("查看更多消息", "第1条", "第2条"), Ui.rows(list).subList(0, 3));
        ShadowToast.reset();
        // With all twelve shown, another tap only shows the no-more toast and adds nothing.
        Ui.tap(Ui.shownRow(list, 0).findViewById(R.id.tv_loadMore));
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
        assertEquals(13, Ui.rows(list).size());
    }

    @Test
    public void storeChatSendsItsStoreIdAndItsShopButtonOpensTheStore() {
        startApp("3");
        sellerSignsIn("13900000105", "3");
        ConnectServiceActivity chat = open(ConnectServiceActivity.class, toStore105()).get();
        ((XhsEmoticonsKeyBoard) chat.findViewById(R.id.ek_bar)).getEtChat().setText("在吗");
        Ui.tap(chat.findViewById(R.id.btn_send));
        assertTrue(Ui.waitFor(() -> sellerGot.size() == 1));
        // The sent message's user data ends with ";105", the store id from the intent.
        assertTrue(sellerGot.get(0).getUserData(), sellerGot.get(0).getUserData().endsWith(";105"));
        // The shop button opens the store page for the same store id.
        Ui.tap(chat.findViewById(R.id.connect_shop));
        Intent toShop = shadowOf(chat).getNextStartedActivity();
        assertEquals(ShopInforActivity.class.getName(), toShop.getComponent().getClassName());
        assertEquals(105, toShop.getIntExtra("storeId", -1));
    }

    @Test
    public void loadingOlderMessagesKeepsTheOnesSentSinceTheChatOpened() {
        startApp("3");
        ActivityController<ConnectServiceActivity> c = open(ConnectServiceActivity.class, toStore105());
        for (int i = 1; i <= 12; i++) {
            // At the twelfth message the screen is reopened, so eleven are history and the twelfth
            // is sent in the new screen.
            if (i == 12) {
                c.pause().stop().destroy();
                c = open(ConnectServiceActivity.class, toStore105());
            }
            shadowOf(Looper.getMainLooper()).idle();
            ((XhsEmoticonsKeyBoard) c.get().findViewById(R.id.ek_bar)).getEtChat().setText("第" + i + "条");
            Ui.tap(c.get().findViewById(R.id.btn_send));
        }
        ListView list = (ListView) c.get().findViewById(R.id.lsv_content);
        // Loading older messages must insert the eleven from history above the one already on
        // screen.
        Ui.tap(Ui.shownRow(list, 0).findViewById(R.id.tv_loadMore));
        List<String> rows = Ui.rows(list);
        assertEquals(rows.toString(), 13, rows.size());
        // Header at 0, messages 1 to 12 at 1 to 12: the last two rows are 第11条 and 第12条, so the
        // newer message is neither lost nor duplicated.
        assertEquals(Arrays.asList("第11条", "第12条"), rows.subList(11, 13));
    }

    @Test
    public void sellerMessageWithAClockTimeIsNotifiedWhole() throws Exception {
        startApp("3");
        // The text contains an ASCII colon, and the notification must keep all of it after the
        // store name.
        sellerSends("13900000102", "3", text("明天10:30到店"));
        assertTrue(Ui.waitFor(() -> "胶州爱宠动物医院：明天10:30到店".equals(shown(notification()))));
    }

    @Test
    public void voiceNeedsTheRecordPermissionAndSlidingUpCancelsIt() {
        startApp("3");
        sellerSignsIn("13900000105", "3");
        ActivityController<ConnectServiceActivity> c = open(ConnectServiceActivity.class, toStore105());
        ConnectServiceActivity chat = c.get();
        View talk = ((XhsEmoticonsKeyBoard) chat.findViewById(R.id.ek_bar)).getBtnVoice();
        ListView list = (ListView) chat.findViewById(R.id.lsv_content);
        // without the permission the screen asks for it, and holding the button records nothing
        assertTrue(Ui.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("请在设置-应用-宠易家-权限中开启录音权限，以正常使用语音消息功能！"));
        // Holding and releasing without the permission must add no row, checked below with the
        // count 0.
        touch(talk, MotionEvent.ACTION_DOWN);
        touch(talk, MotionEvent.ACTION_UP);
        // allowed in the system settings the dialog opens
        shadowOf(app()).grantPermissions("android.permission.RECORD_AUDIO");
        // check_set starts the system settings for a result; receiving that result lets the screen
        // check the permission again.
        Ui.tap(ShadowDialog.getLatestDialog().findViewById(R.id.check_set));
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        // sliding up while holding cancels
        touch(talk, MotionEvent.ACTION_DOWN);
        ShadowToast.reset();
        // Moving 250 pixels above the press point while still holding shows the cancel toast.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, -250, 0));
        assertEquals("取消发送语音消息", ShadowToast.getTextOfLatestToast());
        touch(talk, MotionEvent.ACTION_UP);
        // Running queued work before the checks makes sure a cancelled recording added no row and
        // sent nothing.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(sellerGot.isEmpty());
        // held and let go, it is sent
        touch(talk, MotionEvent.ACTION_DOWN);
        touch(talk, MotionEvent.ACTION_UP);
        assertTrue(Ui.waitFor(() -> sellerGot.size() == 1));
        assertEquals(ECMessage.Type.VOICE, sellerGot.get(0).getType());
        // One full press and release is one voice message, both on screen and at the seller.
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void pushMessageNotifiesUntilTurnedOffInSettings() throws Exception {
        // the splash registers DemoIntentService and turns push on (the stored switch is on by default)
        startApp("1");
        // The test expects delivery to report true while push is on, and the payload's title and
        // content to become the notification.
        assertTrue(PushManager.deliver("{\"title\":\"订单已发货\",\"content\":\"您的订单1001已发货\"}"
                .getBytes(StandardCharsets.UTF_8)));
        assertEquals("订单已发货：您的订单1001已发货", shown(notification()));
        // Tapping the notification opens MyOrderActivity.
        assertEquals(MyOrderActivity.class.getName(),
                shadowOf(notification().contentIntent).getSavedIntent().getComponent().getClassName());
        // A second push replaces the first under the same notification id.
        assertTrue(PushManager.deliver("{\"title\":\"帖子有新回复\",\"content\":\"有人回复了你的帖子\"}"
                .getBytes(StandardCharsets.UTF_8)));
        assertEquals("帖子有新回复：有人回复了你的帖子", shown(notification()));

        // the switch in settings turns push off: nothing more reaches the receiver, chats are not notified
        SettingActivity settings = open(SettingActivity.class, new Intent(app(), SettingActivity.class)).get();
        ShadowToast.reset();
        // One tap on the push switch turns it off and confirms with a toast.
        Ui.tap(settings.findViewById(R.id.setting_push_switcher));
        assertEquals("已关闭通知栏推送", ShadowToast.getTextOfLatestToast());
        // With push off, delivery is expected to report false.
        assertFalse(PushManager.deliver("{\"title\":\"订单已签收\",\"content\":\"x\"}".getBytes(StandardCharsets.UTF_8)));
        sellerSends("13900000104", "1", text("宝贝已经发出"));
        // The chat message is still saved to the chat list, so waiting for it shows it has
        // arrived.
        assertTrue(Ui.waitFor(() -> ((String) SharePreUtils.getData(app(), "personInfosBean", "")).contains("宝贝已经发出")));
        // The notification is unchanged: the chat message posted nothing new.
        assertEquals("帖子有新回复：有人回复了你的帖子", shown(notification()));
    }
}
