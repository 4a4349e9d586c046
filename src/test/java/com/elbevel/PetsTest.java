/*
 * Drives the app's pet screens end to end under PetRunner. Each test signs a user in through
 * Session, seeds pets on the in-JVM backend replacement with call or addPet, then builds
 * activities with Robolectric and taps through them as a user would. Navigation goes through next,
 * which takes the intent the current screen started and builds that activity from it, and back,
 * which hands a finished screen's result to its caller; nested screens are handed back innermost
 * first. Lists are read through their adapters and toasts through toastAfter, and checks on
 * network-loaded content wait with Ui.waitFor. Screens are then compared with what pets() reads
 * from the one backend all tests share.
 */
package com.elbevel;

import static com.elbevel.Session.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elbevel.fragment.UserCenterFragment;
import com.elbevel.pet.R;
import com.elbevel.shop.activity.AddAddressActivity;
import com.elbevel.shop.activity.pedigreeInfo.NewChildsListActivity;
import com.elbevel.shop.activity.pedigreeInfo.NewPedigreeActivity;
import com.elbevel.shop.activity.pedigreeInfo.NewPedigreeParentActivity;
import com.elbevel.shop.activity.pedigreeInfo.NewReadChildInforActivity;
import com.elbevel.shop.activity.pedigreeInfo.NewReadSpouseInforActivity;
import com.elbevel.shop.activity.pedigreeInfo.NewSpouseListActivity;
import com.elbevel.userCenter.activity.AuthorActivity;
import com.elbevel.userCenter.activity.MypetActivity;
import com.elbevel.userCenter.activity.mypets.AddPetChildActivity;
import com.elbevel.userCenter.activity.mypets.AddpetActivity;
import com.elbevel.userCenter.activity.mypets.AddressActivity;
import com.elbevel.userCenter.activity.mypets.AssignmentActivity;
import com.elbevel.userCenter.activity.mypets.AssignmentDialogActivity;
import com.elbevel.userCenter.activity.mypets.CanchangeDialogActivity;
import com.elbevel.userCenter.activity.mypets.ChildsListActivity;
import com.elbevel.userCenter.activity.mypets.GuanlianDialogActivity;
import com.elbevel.userCenter.activity.mypets.InvitePairActivity;
import com.elbevel.userCenter.activity.mypets.InvitePairDetailActivity;
import com.elbevel.userCenter.activity.mypets.PairInviteAcceptActivity;
import com.elbevel.userCenter.activity.mypets.PairInviteAcceptDetailActivity;
import com.elbevel.userCenter.activity.mypets.PairInviteActivity;
import com.elbevel.userCenter.activity.mypets.PairInviteSendActivity;
import com.elbevel.userCenter.activity.mypets.PairInviteSendDetailActivity;
import com.elbevel.userCenter.activity.mypets.PedigreeActivity;
import com.elbevel.userCenter.activity.mypets.PedigreeEditActivity;
import com.elbevel.userCenter.activity.mypets.PedigreeParentActivity;
import com.elbevel.userCenter.activity.mypets.PetlistActivity;
import com.elbevel.userCenter.activity.mypets.ReadChildInforActivity;
import com.elbevel.userCenter.activity.mypets.ReadSpouseInforActivity;
import com.elbevel.userCenter.activity.mypets.SecondAddressActivity;
import com.elbevel.userCenter.activity.mypets.SecondPetClassActivity;
import com.elbevel.userCenter.activity.mypets.SendPairFailDialogActivity;
import com.elbevel.userCenter.activity.mypets.SpouseListActivity;
import com.elbevel.userCenter.activity.mypets.SureGuanlianDialogActivity;
import com.elbevel.userCenter.activity.mypets.ThirdAddressActivity;
import com.elbevel.userCenter.activity.mypets.ThreePetNameActivity;
import com.elbevel.userCenter.activity.mypets.TranserDetailActivity;
import com.elbevel.userCenter.activity.mypets.TranserHistoryActivity;
import com.elbevel.userCenter.result.ChildBean;
import com.elbevel.userCenter.result.PetListBean;
import com.elbevel.userCenter.result.Pets;
import com.google.gson.JsonObject;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import petserver.PetServer;
import petserver.PetsApi;

/** Pets: add a pet, pedigree, spouses and children, pairing, transfer. */
@RunWith(PetRunner.class)
public class PetsTest {

    /**
     * Advances on every newChip call and is appended to pet names. Because the server outlives
     * each test, a later test builds its names from a larger serial, so its pets do not match rows
     * left by earlier tests.
     */
    private static int serial;

    /**
     * Reaches the pets area of the shared server that PetRunner started. The IOException is
     * declared by PetServer.shared but is wrapped here, so tests need not declare it.
     */
    static PetsApi pets() {
        try {
            return PetServer.shared().area("PetsApi");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A chip number no pet has yet. */
    static String newChip() {
        // Built from "9001", the low eight digits of the clock and the counter, in that order. For
        // example, a clock ending in 12345678 with serial 3 gives "9001123456783". Taking serial++
        // means two calls within the same millisecond still differ.
        return "9001" + (System.currentTimeMillis() % 100000000L) + (serial++);
    }

    static void click(Activity a, int id) {
        Ui.tap(a.findViewById(id));
    }

    /**
     * The id must name a TextView or a subclass such as an EditText; setText stands in for typing,
     * so no key events are sent.
     */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The text of the toast the action shows (plain or with an icon). */
    static String toastAfter(Runnable action) {
        // Clearing first makes sure a toast from an earlier step is not mistaken for this action's
        // toast.
        ShadowToast.reset();
        action.run();
        Ui.waitFor(() -> ShadowToast.getLatestToast() != null);
        // The wait can end without a toast, as when a cancelled dialog shows nothing, and then
        // null is returned instead of text.
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        // A toast made with a custom view, such as one with an icon, has no plain text, so the
        // texts of all views inside it are joined with no separator.
        String plain = ShadowToast.getTextOfLatestToast();
        return plain != null ? plain : String.join("", Ui.texts(ShadowToast.getLatestToast().getView()));
    }

    /** The screen the activity started (waiting for it when a network answer starts it). */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // The component check rejects the wrong screen before it is built. Building from the same
        // intent passes its extras on, as a real start would.
        Intent i = started(from);
        assertNotNull("nothing started from " + from, i);
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup().get();
    }

    /** The next intent started (waiting for it), skipping permission requests (they start no screen). */
    static Intent started(Activity from) {
        // Loops while an intent keeps arriving. An intent with no component whose action ends in
        // REQUEST_PERMISSIONS is dropped and the next one is awaited. Any other intent, including
        // one with no action, is returned, so implicit intents such as ACTION_PICK still come
        // back. Null means nothing arrived before the wait gave up.
        while (Ui.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null)) {
            Intent i = shadowOf(from).getNextStartedActivity();
            if (i.getComponent() != null || i.getAction() == null
                    || !i.getAction().endsWith("REQUEST_PERMISSIONS")) {
                return i;
            }
        }
        return null;
    }

    /** Hands the finished screen's result to the screen that started it for a result. */
    static void back(Activity caller, Activity called) {
        // The called screen must already have finished itself. Its own starting intent is passed
        // as the request, so the caller's onActivityResult sees the result code and data that the
        // screen set.
        assertTrue(called.isFinishing());
        shadowOf(caller).receiveResult(called.getIntent(), shadowOf(called).getResultCode(),
                shadowOf(called).getResultIntent());
    }

    /**
     * Builds each row fresh through getView with no recycled view, so rows that are not on screen
     * are checked too. A row matches only when one of its texts equals the given text exactly. A
     * missing adapter or an absent text gives -1.
     */
    static int rowOf(ListView list, String text) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (Ui.texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the row that shows the text (waiting for the list to hold it). */
    static void clickRow(ListView list, String text) {
        // The result of the wait is ignored here. If the row never appears, the assertion below
        // fails and lists the rows that were there.
        Ui.waitFor(() -> rowOf(list, text) >= 0);
        int i = rowOf(list, text);
        assertTrue(text + " not in " + rows(list), i >= 0);
        // Position i is passed both as the position and as the row id, so a listener that reads
        // either one gets the same index.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    /**
     * Unlike rowOf, this matches substrings of each joined row, so a name found inside a longer
     * row line still counts.
     */
    static int count(ListView list, String text) {
        int n = 0;
        for (String row : rows(list)) {
            n += row.contains(text) ? 1 : 0;
        }
        return n;
    }

    /**
     * Each row's texts are joined with single spaces. For example, a pet row reads "name breed
     * 转让", which is the form the first test checks.
     */
    static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.add(String.join(" ", Ui.texts(list.getAdapter().getView(i, null, list))));
        }
        return out;
    }

    /**
     * The latest pop-up that any screen of the application showed, so it must be read right after
     * the tap that opened it.
     */
    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Picks the row of the pop-up list (Mypoplist or a screen's 更多 menu). */
    static void popupRow(int listId, String text) {
        // The id is looked up inside the pop-up's content view, because these lists are not part
        // of any activity's layout.
        clickRow((ListView) popup().getContentView().findViewById(listId), text);
    }

    /** The pet of the signed-in user's list (PetlistActivity) of that name. */
    static PetListBean.SimpleInfo petInList(ListView list, String name) {
        // The row index comes from the adapter, and the adapter's item at that index is the bean
        // behind the row, which carries the server id.
        Ui.waitFor(() -> rowOf(list, name) >= 0);
        return (PetListBean.SimpleInfo) list.getAdapter().getItem(rowOf(list, name));
    }

    /** A pet of the user registered through the replacement (as the add-pet screen sends it); returns its id. */
    static int addPet(String userId, String name, int sex, int classId, int fatherId, int motherId) {
        // Arguments are key and value pairs. Every field is filled as the form would send it, and
        // a fresh chip is drawn because the server refuses a chip it has already registered. A
        // parent id of 0 leaves that parent unset.
        JsonObject r = call("pets/pets-api!addPetsInfo", "userId", userId, "name", name, "sex", "" + sex,
                "classId", "" + classId, "birth", "2016-3-8", "code", newChip(), "colour", "黑白色",
                "fromAreaName", "山东省青岛市", "liveAreaName", "山东省青岛市黄岛区", "phoneNo", "13800000001",
                "price", "1500", "somatotype", "中型", "type", "工作犬", "userName", "小王", "headPic", "/img/none.png",
                "fatherId", "" + fatherId, "motherId", "" + motherId);
        // The whole answer goes into the failure message, so a refusal shows the server's reason.
        assertEquals(r.toString(), "success", r.get("flag").getAsString());
        return r.get("petsId").getAsInt();
    }

    /** The signed-in user's pet list, reached from my pets. */
    static PetlistActivity petList() {
        // My pets is built directly instead of being reached from the main screen; the signed-in
        // user comes from Session.
        MypetActivity mine = Robolectric.buildActivity(MypetActivity.class).setup().get();
        click(mine, R.id.petlist);
        return next(mine, PetlistActivity.class);
    }

    /** From the pedigree of dad, through his spouse mum's page, to their children list. */
    static ChildsListActivity childrenOf(String dad, String mum) {
        // The route takes several screens: pedigree, then the 查看配偶 menu entry, the spouse list,
        // the mother's page, and finally its 查看子代 menu entry. The spouse list shows the mother
        // only after the two pets are paired.
        PedigreeActivity p = pedigree(dad);
        menu(p, "查看配偶");
        SpouseListActivity spouses = next(p, SpouseListActivity.class);
        clickRow((ListView) spouses.findViewById(R.id.lv_content), mum);
        ReadSpouseInforActivity spouse = next(spouses, ReadSpouseInforActivity.class);
        // The spouse page loads its pet asynchronously, so its menu is used only once the name has
        // arrived.
        assertTrue(Ui.waitFor(() -> mum.equals(text(spouse, R.id.tv_petnickname))));
        menu(spouse, "查看子代");
        return next(spouse, ChildsListActivity.class);
    }

    /** The pedigree of the user's pet of that name, opened from the pet list. */
    static PedigreeActivity pedigree(String name) {
        PetlistActivity list = petList();
        clickRow((ListView) list.findViewById(R.id.lv_content), name);
        PedigreeActivity p = next(list, PedigreeActivity.class);
        // Waiting for the name makes sure the pedigree has loaded before callers read its fields
        // or open its menu.
        assertTrue(Ui.waitFor(() -> name.equals(text(p, R.id.tv_petnickname))));
        return p;
    }

    /** Opens the 更多 menu of a pedigree screen and picks the entry. */
    static void menu(Activity a, String entry) {
        click(a, R.id.pedigree_more);
        popupRow(R.id.lv_content, entry);
    }

    /** A small picture file of the device. */
    static File photo(Activity a, String name) throws IOException {
        // The picture is written under the activity's cache directory and named after the chip, so
        // each form gets its own file.
        File photo = new File(a.getCacheDir(), name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return photo;
    }

    /**
     * Fills the add-pet form (AddpetActivity, or AddPetChildActivity on the same layout) the way a
     * user does: date picker, class and address screens, picture, pop-up lists.
     */
    static void fillPet(Activity add, String name, String chip, String sex, String breed) throws IOException {
        // The date pop-up is confirmed without touching it; the first test expects this to leave
        // 1990-1-1 in the field.
        click(add, R.id.birthday);
        Ui.tap(popup().getContentView().findViewById(R.id.tv_false));

        click(add, R.id.petclass);
        SecondPetClassActivity second = next(add, SecondPetClassActivity.class);
        // The second level lists size groups: 泰迪 sits under 小型犬 and every other breed here under
        // 大型犬.
        clickRow((ListView) second.findViewById(R.id.lv_petclass), breed.equals("泰迪") ? "小型犬" : "大型犬");
        ThreePetNameActivity third = next(second, ThreePetNameActivity.class);
        clickRow((ListView) third.findViewById(R.id.lv_petclass), breed);
        // Results go back innermost first. The breed screen answers the size screen, which then
        // answers the form; handing them back in the other order would give the form no breed.
        back(second, third);
        back(add, second);

        // The region is chosen in three levels: province, city, then district. The form receives
        // the joined name, 山东省青岛市黄岛区.
        click(add, R.id.address);
        AddressActivity province = next(add, AddressActivity.class);
        clickRow((ListView) province.findViewById(R.id.lv_address), "山东省");
        SecondAddressActivity city = next(province, SecondAddressActivity.class);
        clickRow((ListView) city.findViewById(R.id.lv_address), "青岛市");
        ThirdAddressActivity area = next(city, ThirdAddressActivity.class);
        clickRow((ListView) area.findViewById(R.id.lv_address), "黄岛区");
        back(city, area);
        back(province, city);
        back(add, province);

        // the picture: the image picker (AddpetActivity) or the system gallery (AddPetChildActivity) hands back a file
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(add, R.id.ci_userImage);
        Ui.tap(popup().getContentView().findViewById(R.id.btn_pick_photo));
        Intent pick = started(add);
        File photo = photo(add, chip);
        // The two forms take the picture back in different shapes. AddpetActivity reads a list of
        // ImageItem under extra_result_items with result code 1004, while AddPetChildActivity
        // reads the data Uri of an ACTION_PICK result sent with RESULT_OK.
        if (add instanceof AddpetActivity) {
            ArrayList<ImageItem> picked = new ArrayList<>();
            picked.add(new ImageItem(photo.getPath()));
            shadowOf(add).receiveResult(pick, 1004, new Intent().putExtra("extra_result_items", picked));
        } else {
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        }
        // Handling the picture shows a dialog, and the form is filled further only after that
        // dialog has closed.
        assertTrue(Ui.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));

        // Sex, build and type come from pop-up lists with the id list, while the text fields are
        // set directly.
        click(add, R.id.sexchose);
        popupRow(R.id.list, sex);
        click(add, R.id.buildchose);
        popupRow(R.id.list, "中型");
        click(add, R.id.typechose);
        popupRow(R.id.list, "工作犬");
        type(add, R.id.edt_Chipnum, chip);
        type(add, R.id.edt_color, "黑白色");
        type(add, R.id.edt_petfrom, "山东省青岛市");
        type(add, R.id.edt_petnickname, name);
        type(add, R.id.edt_phone, "13800000001");
        type(add, R.id.edt_price, "1200");
        type(add, R.id.edt_user_nickname, "小王");
    }

    /** Saves the filled form through its confirmation dialog; returns the toast. */
    static String save(AddpetActivity add) {
        // Saving goes through a confirmation screen. Its submit button only finishes it, and the
        // form sends the pet when the confirmation's result is handed back, which is why the toast
        // is awaited around back.
        click(add, R.id.tv_preserved);
        CanchangeDialogActivity sure = next(add, CanchangeDialogActivity.class);
        click(sure, R.id.tv_submit);
        return toastAfter(() -> back(add, sure));
    }

    @Test
    public void addPetWithClassAddressAndPictureShowsInMyPets() throws IOException {
        // The screens read the signed-in user through Session, so signing in comes first.
        Session.signIn("1");
        // the Me tab of the main screen opens my pets
        FirstActivity main = Robolectric.buildActivity(FirstActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FirstActivity.class)).setup().get();
        // Drops whatever the main screen started while being set up, so the next call returns the
        // screen opened from the Me tab.
        shadowOf(main).getNextStartedActivity();
        click(main, R.id.index_four);
        // newInstance is read here as the tab's own fragment: the wait passes only once that
        // fragment has a view. PetRunner clears its instance field before each test, so the
        // fragment is not one left from an earlier test.
        assertTrue(Ui.waitFor(() -> UserCenterFragment.newInstance().getView() != null));
        Ui.tap(UserCenterFragment.newInstance().getView().findViewById(R.id.usercenter_pet));
        MypetActivity mine = next(main, MypetActivity.class);
        click(mine, R.id.addpet);
        AddpetActivity add = next(mine, AddpetActivity.class);
        // Saving an empty form is refused first for the missing birth date.
        assertEquals("请选择出生日期", toastAfter(() -> click(add, R.id.tv_preserved)));

        String husky = "雪橇" + serial;
        fillPet(add, husky, newChip(), "公", "哈士奇");
        assertEquals("1990-1-1", text(add, R.id.birthday));
        assertEquals("哈士奇", text(add, R.id.petclass));
        assertEquals("山东省青岛市黄岛区", text(add, R.id.address));
        type(add, R.id.edt_user_nickname, "");
        // With everything else filled, a blank owner nickname is still refused, and then the
        // nickname is put back.
        assertEquals("请填写主人昵称", toastAfter(() -> click(add, R.id.tv_preserved)));
        type(add, R.id.edt_user_nickname, "小王");
        assertEquals("你已经成功的添加此宠物", save(add));
        assertTrue(add.isFinishing());

        // The same my pets screen opens a second form, so its list must hold both pets afterwards.
        click(mine, R.id.addpet);
        AddpetActivity add2 = next(mine, AddpetActivity.class);
        String teddy = "豆豆" + serial;
        fillPet(add2, teddy, newChip(), "母", "泰迪");
        assertEquals("你已经成功的添加此宠物", save(add2));

        click(mine, R.id.petlist);
        PetlistActivity list = next(mine, PetlistActivity.class);
        ListView rows = (ListView) list.findViewById(R.id.lv_content);
        PetListBean.SimpleInfo first = petInList(rows, husky);
        PetListBean.SimpleInfo second = petInList(rows, teddy);
        assertTrue(rows(rows).toString(), rows(rows).contains(husky + " 哈士奇 转让"));
        assertTrue(rows(rows).toString(), rows(rows).contains(teddy + " 泰迪 转让"));
        // The server keeps sex as 0 for 公 and 1 for 母, and the birth date zero-padded as
        // 1990-01-01 where the form shows 1990-1-1. The picture path shows the picture was
        // uploaded, and 泰迪 is expected under class id 121.
        Map<String, Object> saved = pets().pet(first.getId());
        assertEquals("1", saved.get("userId"));
        assertEquals(0, saved.get("sex"));
        assertEquals("1990-01-01", saved.get("birth"));
        assertEquals("山东省青岛市黄岛区", saved.get("liveAreaName"));
        assertTrue((String) saved.get("headPic"), ((String) saved.get("headPic")).contains("/pets/upload/img/"));
        assertEquals(1, pets().pet(second.getId()).get("sex"));
        assertEquals(121, pets().pet(second.getId()).get("classId"));
    }

    @Test
    public void pedigreeShowsThePetItsParentsAndSavesAnEdit() {
        Session.signIn("1");
        // The pup is registered with the ids of both parents, so its pedigree shows them as father
        // and mother.
        String dad = "大黑" + serial, mum = "小白" + serial, pup = "点点" + serial;
        int dadId = addPet("1", dad, 0, 112, 0, 0);
        int mumId = addPet("1", mum, 1, 112, 0, 0);
        addPet("1", pup, 0, 112, dadId, mumId);

        PedigreeActivity p = pedigree(pup);
        assertEquals("哈士奇", text(p, R.id.tv_petType));
        assertEquals("公", text(p, R.id.tv_petSex));
        assertEquals("2016-03-08", text(p, R.id.tv_petBirthday));
        // The owner and phone are masked: 小王 shows as 小*, and 13800000001 keeps its first three
        // and last four digits, giving 138****0001.
        assertEquals("小*", text(p, R.id.tv_petOwner));
        assertEquals("138****0001", text(p, R.id.tv_petPhone));
        assertEquals(dad, text(p, R.id.tv_pet_father));
        assertEquals(mum, text(p, R.id.tv_pet_mother));

        // Tapping the mother's picture opens her page, and her name arrives asynchronously.
        click(p, R.id.iv_pet_mother);
        PedigreeParentActivity mother = next(p, PedigreeParentActivity.class);
        assertTrue(Ui.waitFor(() -> mum.equals(text(mother, R.id.tv_petnickname))));
        assertEquals("母", text(mother, R.id.tv_petSex));

        menu(p, "编辑");
        PedigreeEditActivity edit = next(p, PedigreeEditActivity.class);
        // The edit screen refuses a missing price first, then a phone of the wrong length, and
        // saves only once both are valid.
        assertEquals("请输入价格", toastAfter(() -> click(edit, R.id.tv_save)));
        type(edit, R.id.edt_price, "2600");
        type(edit, R.id.edt_owner, "李大壮");
        type(edit, R.id.edt_phone, "1391234");
        assertEquals("手机号码格式不正确", toastAfter(() -> click(edit, R.id.tv_save)));
        type(edit, R.id.edt_phone, "13912345678");
        assertEquals("保存成功", toastAfter(() -> click(edit, R.id.tv_save)));
        // The edit screen finishes after saving, and its result makes the pedigree reload; the
        // wait covers that reload. 李大壮 is masked as 李** and 13912345678 as 139****5678.
        back(p, edit);
        assertTrue(Ui.waitFor(() -> "2600".equals(text(p, R.id.tv_petPrice))));
        assertEquals("李**", text(p, R.id.tv_petOwner));
        assertEquals("139****5678", text(p, R.id.tv_petPhone));
    }

    @Test
    public void mallPedigreeOfAPetForSaleShowsParentsSpouseAndChildren() {
        // This test relies on the server already holding pet 2015, named 小金, with father 冠军 and
        // mother 金妞, owned by the user whose author id is expected below.
        Session.signIn("3");
        // ProductDetailsActivity opens it with the goods id, which is the pet's id
        NewPedigreeActivity p = Robolectric.buildActivity(NewPedigreeActivity.class,
                new Intent().putExtra("Id", 2015)).setup().get();
        assertTrue(Ui.waitFor(() -> "小金".equals(text(p, R.id.tv_petnickname))));
        assertEquals("冠军", text(p, R.id.tv_pet_father));
        assertEquals("金妞", text(p, R.id.tv_pet_mother));
        assertEquals("金毛", text(p, R.id.tv_petType));
        // Each pedigree screen of the mall opens the owner's author page with the same author id,
        // which is checked on every level below.
        assertEquals("13900000103", ownerPage(p));

        click(p, R.id.iv_pet_father);
        NewPedigreeParentActivity father = next(p, NewPedigreeParentActivity.class);
        assertTrue(Ui.waitFor(() -> "冠军".equals(text(father, R.id.tv_petnickname))));
        assertEquals("13900000103", ownerPage(father));
        click(father, R.id.rl_pedigree_more);
        NewSpouseListActivity spouses = next(father, NewSpouseListActivity.class);
        clickRow((ListView) spouses.findViewById(R.id.lv_content), "金妞");
        NewReadSpouseInforActivity spouse = next(spouses, NewReadSpouseInforActivity.class);
        assertTrue(Ui.waitFor(() -> "金妞".equals(text(spouse, R.id.tv_petnickname))));
        assertEquals("13900000103", ownerPage(spouse));
        click(spouse, R.id.rl_pedigree_more);
        NewChildsListActivity children = next(spouse, NewChildsListActivity.class);
        // The mall's children list hides its bottom bar, which on the my pets list holds the link
        // and add buttons.
        assertEquals(View.GONE, children.findViewById(R.id.ll_bottom).getVisibility());
        clickRow((ListView) children.findViewById(R.id.lv_content), "小金");
        NewReadChildInforActivity child = next(children, NewReadChildInforActivity.class);
        assertTrue(Ui.waitFor(() -> "小金".equals(text(child, R.id.tv_petnickname))));
        assertEquals("冠军", text(child, R.id.tv_pet_father));
        assertEquals("13900000103", ownerPage(child));
    }

    /** Taps the owner's name on a loaded pedigree screen: the author page it opens is of that user id. */
    static String ownerPage(Activity pedigree) {
        // The tap is made only on a loaded screen, because the author id is taken from the loaded
        // pet.
        click(pedigree, R.id.tv_petOwner);
        Intent i = started(pedigree);
        assertEquals(AuthorActivity.class.getName(), i.getComponent().getClassName());
        return i.getStringExtra("authorId");
    }

    /** Pairs the two pets through the replacement (sent and agreed, as the owners' phones would). */
    static void pair(int fromId, int toId) {
        // Sends the invite as the first pet's owner would. The receiver's pending invites are then
        // fetched with the query values shown, and only the one from fromId is agreed.
        assertEquals("success", call("pets/pets-api!sendPair", "fromPetsId", "" + fromId, "toPetsId", "" + toId)
                .get("flag").getAsString());
        // The receiver is the owner of toId as the server records it, so pets owned by either user
        // can be paired.
        JsonObject list = call("pets/pets-api!getPairAplies", "userId", (String) pets().pet(toId).get("userId"),
                "type", "2", "status", "0");
        for (com.google.gson.JsonElement e : list.getAsJsonArray("pairAplies")) {
            if (e.getAsJsonObject().get("fromPetId").getAsInt() == fromId) {
                call("pets/pets-api!operatePairApply", "operate", "agree", "pairApplyId",
                        e.getAsJsonObject().get("id").getAsString());
            }
        }
    }

    @Test
    public void spouseAndChildrenListsLinkAChildByItsCodeAndAddAChild() throws IOException {
        // Only pets of a pair appear as spouses, so dad and mum are paired. The stray belongs to
        // user 3 and has no parents, which is what allows it to be linked as a child.
        Session.signIn("1");
        String dad = "阿福" + serial, mum = "阿美" + serial, pup = "阿宝" + serial, stray = "流浪" + serial;
        int dadId = addPet("1", dad, 0, 112, 0, 0);
        int mumId = addPet("1", mum, 1, 112, 0, 0);
        addPet("1", pup, 1, 112, dadId, mumId);
        int strayId = addPet("3", stray, 0, 112, 0, 0);
        pair(dadId, mumId);

        ChildsListActivity children = childrenOf(dad, mum);
        clickRow((ListView) children.findViewById(R.id.lv_content), pup);
        ReadChildInforActivity child = next(children, ReadChildInforActivity.class);
        assertTrue(Ui.waitFor(() -> pup.equals(text(child, R.id.tv_petnickname))));
        assertEquals(dad, text(child, R.id.tv_pet_father));
        assertEquals(mum, text(child, R.id.tv_pet_mother));

        // link another user's pet by its 识别码
        click(children, R.id.tv_guanlian);
        // An empty code is refused. With the stray's idCard, the code dialog finishes and its
        // result makes the children list open the add-pet form with the stray and both parents
        // filled in.
        GuanlianDialogActivity code = next(children, GuanlianDialogActivity.class);
        assertEquals("宠物识别码不能为空", toastAfter(() -> click(code, R.id.tv_submit)));
        type(code, R.id.edt_code, (String) pets().pet(strayId).get("idCard"));
        click(code, R.id.tv_submit);
        back(children, code);
        AddpetActivity link = next(children, AddpetActivity.class);
        assertTrue(Ui.waitFor(() -> stray.equals(text(link, R.id.edt_petnickname))));
        assertEquals(dad, text(link, R.id.tv_pet_father));
        assertEquals(mum, text(link, R.id.tv_pet_mother));
        click(link, R.id.tv_preserved);
        // Confirming the link goes through a second dialog, and the link is sent when that
        // dialog's result reaches the form.
        SureGuanlianDialogActivity sure = next(link, SureGuanlianDialogActivity.class);
        click(sure, R.id.tv_submit);
        assertEquals("你已经成功关联子代", toastAfter(() -> back(link, sure)));
        // The server now records the linked pet with the pair as its parents.
        assertEquals(dadId, pets().pet(strayId).get("fatherId"));
        assertEquals(mumId, pets().pet(strayId).get("motherId"));

        // add a new child of the pair
        click(children, R.id.tv_addchilds);
        AddPetChildActivity add = next(children, AddPetChildActivity.class);
        // The child form reuses the add-pet layout, shows its own title, and refuses an empty
        // birth date in the same way.
        assertEquals("添加子代", text(add, R.id.tv_title));
        assertEquals("请选择出生日期", toastAfter(() -> click(add, R.id.tv_preserved)));
        String born = "小福" + serial;
        fillPet(add, born, newChip(), "母", "哈士奇");
        click(add, R.id.tv_preserved);
        AssignmentDialogActivity ok = next(add, AssignmentDialogActivity.class);
        click(ok, R.id.tv_submit);
        assertEquals("您已成功添加子代", toastAfter(() -> back(add, ok)));

        // A new screen built from the original intent loads the list afresh, so it must hold the
        // pup, the linked stray and the new child together.
        ChildsListActivity again = Robolectric.buildActivity(ChildsListActivity.class, children.getIntent()).setup().get();
        ListView rows = (ListView) again.findViewById(R.id.lv_content);
        assertTrue(Ui.waitFor(() -> rowOf(rows, born) >= 0));
        assertTrue(rows(rows).toString(), rowOf(rows, pup) >= 0 && rowOf(rows, stray) >= 0);
        ChildBean.Data made = (ChildBean.Data) rows.getAdapter().getItem(rowOf(rows, born));
        // The new child's picture went through the system gallery path of fillPet and was
        // uploaded.
        assertTrue(((String) pets().pet(made.getId()).get("headPic")).contains("/pets/upload/img/"));
    }

    /** The invites screen of my pets (PairInviteActivity) and its sent (rl_send) or received (rl_accept) list. */
    static <T extends Activity> T invites(int entry, Class<T> type) {
        // Invites are reached from my pets through the invite menu; entry picks either the sent
        // list or the received list.
        MypetActivity mine = Robolectric.buildActivity(MypetActivity.class).setup().get();
        click(mine, R.id.invite);
        PairInviteActivity menu = next(mine, PairInviteActivity.class);
        click(menu, entry);
        return next(menu, type);
    }

    /** Searches the pet on the invite screen and opens its detail. */
    static InvitePairDetailActivity found(InvitePairActivity search, String name) {
        // Searching by name fills the result list, and the found pet's detail screen loads
        // asynchronously.
        type(search, R.id.edt_search, name);
        click(search, R.id.tv_search);
        clickRow((ListView) search.findViewById(R.id.lv_content), name);
        InvitePairDetailActivity d = next(search, InvitePairDetailActivity.class);
        assertTrue(Ui.waitFor(() -> name.equals(text(d, R.id.tv_petnickname))));
        return d;
    }

    @Test
    public void pairingInviteIsSentAcceptedOrRefusedAndBothSidesSeeIt() {
        // User 1 owns one male, mine. User 3 owns two females, hers and other, and one male, him.
        String mine = "球球" + serial, hers = "妞妞" + serial, other = "花花" + serial, him = "豆豆" + serial;
        addPet("1", mine, 0, 112, 0, 0);
        addPet("3", hers, 1, 112, 0, 0);
        addPet("3", other, 1, 112, 0, 0);
        addPet("3", him, 0, 112, 0, 0);

        Session.signIn("1");
        PedigreeActivity p = pedigree(mine);
        menu(p, "发出邀请");
        InvitePairActivity search = next(p, InvitePairActivity.class);
        InvitePairDetailActivity male = found(search, him);
        // Inviting a pet of the same sex opens the failure screen instead of sending an invite.
        menu(male, "邀请配对");
        next(male, SendPairFailDialogActivity.class);
        InvitePairDetailActivity female = found(search, hers);
        assertEquals("您已成功发出配对邀请，请耐心等待回复", toastAfter(() -> menu(female, "邀请配对")));
        InvitePairDetailActivity second = found(search, other);
        assertEquals("您已成功发出配对邀请，请耐心等待回复", toastAfter(() -> menu(second, "邀请配对")));

        PairInviteSendActivity sent = invites(R.id.rl_send, PairInviteSendActivity.class);
        // The tv_noHandle tab shows unanswered invites, and both invites sent just now must be in
        // it.
        click(sent, R.id.tv_noHandle);
        ListView sentRows = (ListView) sent.findViewById(R.id.lv_content);
        assertTrue(Ui.waitFor(() -> rowOf(sentRows, hers) >= 0 && rowOf(sentRows, other) >= 0));

        // the other side answers: agrees to one, refuses the other
        Session.signIn("3");
        PairInviteAcceptActivity got = invites(R.id.rl_accept, PairInviteAcceptActivity.class);
        click(got, R.id.tv_noHandle);
        ListView gotRows = (ListView) got.findViewById(R.id.lv_content);
        // Both invites come from mine, so two rows carry its name. Each answer removes one: the
        // first pass agrees and leaves 1, and the second refuses and leaves 0.
        assertTrue(Ui.waitFor(() -> count(gotRows, mine) == 2));
        for (int left = 1; left >= 0; left--) {
            boolean agree = left == 1;
            clickRow(gotRows, mine);
            PairInviteAcceptDetailActivity d = next(got, PairInviteAcceptDetailActivity.class);
            assertTrue(Ui.waitFor(() -> mine.equals(text(d, R.id.tv_petName1))));
            assertEquals(agree ? "您已同意配对邀请" : "您已拒绝配对邀请",
                    toastAfter(() -> click(d, agree ? R.id.tv_agree_btn : R.id.tv_refuse_btn)));
            // The detail screen's back button finishes it, and its result is handed to the list so
            // that the list refreshes.
            click(d, R.id.tv_back);
            back(got, d);
            int rest = left;
            assertTrue(Ui.waitFor(() -> count(gotRows, mine) == rest));
        }

        // the sender sees the answers and confirms the agreed pairing
        Session.signIn("1");
        PairInviteSendActivity answered = invites(R.id.rl_send, PairInviteSendActivity.class);
        ListView agreed = (ListView) answered.findViewById(R.id.lv_content);
        // The rows open in an order the test does not fix, so it cannot know in advance which
        // female was agreed. The default list of the sent screen shows the agreed invite, and the
        // other one is the refused invite.
        String accepted = Ui.waitFor(() -> rowOf(agreed, hers) >= 0) ? hers : other;
        String refused = accepted.equals(hers) ? other : hers;
        assertTrue(rowOf(agreed, refused) < 0);
        clickRow(agreed, accepted);
        PairInviteSendDetailActivity d = next(answered, PairInviteSendDetailActivity.class);
        assertEquals("对方同意邀请", text(d, R.id.tv_text_flag));
        assertTrue(Ui.waitFor(() -> accepted.equals(text(d, R.id.tv_petName2))));
        // Confirming the agreed pairing shows the submitted mark, and the tv_refuse tab then lists
        // the refused invite.
        assertEquals("确认交配成功", toastAfter(() -> click(d, R.id.tv_btn)));
        assertEquals(View.VISIBLE, d.findViewById(R.id.tv_btn_submited).getVisibility());
        click(answered, R.id.tv_refuse);
        assertTrue(Ui.waitFor(() -> rowOf(agreed, refused) >= 0));
    }

    /** Taps 转让 on the pet's row of the list, fills the form and confirms; returns the toast. */
    static String transfer(PetlistActivity list, String name, String to, String phone, String idCard) {
        // The form is reached through the 转让 button inside the row as it is shown on screen, which
        // is why shownRow is used here.
        ListView rows = (ListView) list.findViewById(R.id.lv_content);
        Ui.waitFor(() -> rowOf(rows, name) >= 0);
        Ui.tap(Ui.shownRow(rows, rowOf(rows, name)).findViewById(R.id.tv_transfer));
        AssignmentActivity form = next(list, AssignmentActivity.class);
        type(form, R.id.edt_username, to);
        type(form, R.id.edt_phone, phone);
        type(form, R.id.edt_idcard, idCard);
        click(form, R.id.assignment_sure);
        AssignmentDialogActivity sure = next(form, AssignmentDialogActivity.class);
        click(sure, R.id.tv_submit);
        String toast = toastAfter(() -> back(form, sure));
        // The form finishes only when the server accepts the transfer. On a refusal, such as an
        // unregistered phone, it stays open and no result is handed back.
        if (form.isFinishing()) {
            back(list, form);
        }
        return toast;
    }

    @Test
    public void transferGivesThePetToAnotherUserWithHistoryAndDetail() {
        // The second pet is given class 121, so it differs in breed from the first, which has
        // class 112.
        String first = "旺财" + serial, second = "来福" + serial;
        int firstId = addPet("1", first, 0, 112, 0, 0);
        int secondId = addPet("1", second, 1, 121, 0, 0);
        Session.signIn("1");
        PetlistActivity list = petList();
        ListView rows = (ListView) list.findViewById(R.id.lv_content);
        assertTrue(Ui.waitFor(() -> rowOf(rows, first) >= 0));
        Ui.tap(Ui.shownRow(rows, rowOf(rows, first)).findViewById(R.id.tv_transfer));
        AssignmentActivity form = next(list, AssignmentActivity.class);
        // The form refuses a missing user name first and then an invalid ID card number. The test
        // finishes the form itself because a refused form stays open.
        assertEquals("请填写用户名", toastAfter(() -> click(form, R.id.assignment_sure)));
        type(form, R.id.edt_username, "李四");
        type(form, R.id.edt_phone, "13800000003");
        type(form, R.id.edt_idcard, "110105194912310021");
        assertEquals("身份证无效，不是合法的身份证号码", toastAfter(() -> click(form, R.id.assignment_sure)));
        form.finish();

        // A phone that no user has registered is refused. The same phone registered to user 3
        // passes, and the pet then drops out of user 1's list.
        assertEquals("该手机号还没有注册", transfer(list, first, "李四", "13912340000", "11010519491231002X"));
        assertEquals("您已成功转让此宠物", transfer(list, first, "李四", "13800000003", "11010519491231002X"));
        assertTrue(Ui.waitFor(() -> rowOf(rows, first) < 0));
        assertEquals("您已成功转让此宠物", transfer(list, second, "王五", "13800000003", "11010519491231002X"));
        assertTrue(Ui.waitFor(() -> rowOf(rows, second) < 0));
        // The new owner is the user the phone belongs to, while the stored user name is the one
        // typed in the form, even when it differs from the earlier transfer to that same user.
        assertEquals("3", pets().pet(firstId).get("userId"));
        assertEquals("王五", pets().pet(secondId).get("userName"));

        click(list, R.id.tv_transferInfo);
        TranserHistoryActivity history = next(list, TranserHistoryActivity.class);
        ListView done = (ListView) history.findViewById(R.id.lv_content);
        assertTrue(Ui.waitFor(() -> rowOf(done, first) >= 0 && rowOf(done, second) >= 0));
        // The history lists the later transfer above the earlier one.
        assertTrue(rowOf(done, second) < rowOf(done, first));
        clickRow(done, first);
        TranserDetailActivity detail = next(history, TranserDetailActivity.class);
        assertTrue(Ui.waitFor(() -> "李四".equals(text(detail, R.id.edt_username))));
        assertEquals("13800000003", text(detail, R.id.edt_phone));
        assertEquals("11010519491231002X", text(detail, R.id.edt_idcard));

        // Signing in as the receiver shows both pets in that user's own list.
        Session.signIn("3");
        ListView theirs = (ListView) petList().findViewById(R.id.lv_content);
        assertTrue(Ui.waitFor(() -> rowOf(theirs, first) >= 0 && rowOf(theirs, second) >= 0));
    }

    /**
     * Refused answers carry their reason in the message field.
     */
    static String message(JsonObject answer) {
        return answer.get("message").getAsString();
    }

    @Test
    public void addingRefusesNoLoginBadBirthBadPhoneAndAUsedChip() {
        String chip = newChip();
        String[] form = {"name", "黑豆", "sex", "0", "classId", "112", "birth", "2016-3-8", "code", chip,
                "phoneNo", "13800000001"};
        // The first form has no userId and is refused before any other field is checked.
        assertEquals("请先登录", message(call("pets/pets-api!addPetsInfo", form)));
        // In this form, index 9 holds the birth value and index 13 the phone value, so single
        // fields can be swapped for bad values and then restored.
        form = new String[]{"userId", "1", "name", "黑豆", "sex", "0", "classId", "112", "birth", "2016-3-8",
                "code", chip, "phoneNo", "13800000001"};
        form[9] = "3月8日";
        assertEquals("出生日期格式不正确", message(call("pets/pets-api!addPetsInfo", form)));
        form[9] = "2016-3-8";
        form[13] = "1380000";
        assertEquals("请填写正确的手机号码", message(call("pets/pets-api!addPetsInfo", form)));
        form[13] = "13800000001";
        assertEquals("success", call("pets/pets-api!addPetsInfo", form).get("flag").getAsString());
        // The identical form sent a second time is refused because its chip is already registered.
        assertEquals("该芯片编号已登记", message(call("pets/pets-api!addPetsInfo", form)));
    }

    @Test
    public void linkingAChildRefusesAnUnknownCodeAndAPetThatHasParents() {
        Session.signIn("1");
        int dadId = addPet("1", "老黑" + serial, 0, 112, 0, 0);
        int mumId = addPet("1", "老白" + serial, 1, 112, 0, 0);
        String pup = "小灰" + serial;
        // The pup already has a father but no mother, and that is still enough for a link to be
        // refused.
        int pupId = addPet("1", pup, 0, 112, dadId, 0);
        // The parents travel as string ids in a Pets bean, which is the extra that
        // ChildsListActivity puts in the intent.
        Pets parents = new Pets();
        parents.setFatherId("" + dadId);
        parents.setMotherId("" + mumId);

        // as ChildsListActivity opens it after the code dialog
        ShadowToast.reset();
        AddpetActivity unknown = Robolectric.buildActivity(AddpetActivity.class,
                new Intent().putExtra("pets", parents).putExtra("key", "00000000")).setup().get();
        // A code no pet has makes the form finish on its own, with a toast.
        assertTrue(Ui.waitFor(unknown::isFinishing));
        assertEquals("没有找到该识别码对应的宠物", ShadowToast.getTextOfLatestToast());

        AddpetActivity taken = Robolectric.buildActivity(AddpetActivity.class, new Intent().putExtra("pets", parents)
                .putExtra("key", (String) pets().pet(pupId).get("idCard"))).setup().get();
        assertTrue(Ui.waitFor(() -> pup.equals(text(taken, R.id.edt_petnickname))));
        click(taken, R.id.tv_preserved);
        SureGuanlianDialogActivity sure = next(taken, SureGuanlianDialogActivity.class);
        click(sure, R.id.tv_submit);
        // The refusal comes only on submit, after the pet was found and shown. The form then
        // finishes and the pup's mother stays unset.
        assertEquals("该宠物已有父母信息，不能再关联", toastAfter(() -> back(taken, sure)));
        assertTrue(taken.isFinishing());
        assertEquals(0, pets().pet(pupId).get("motherId"));
    }

    @Test
    public void pairingRefusesSameSexRepeatsAndAnswersOutOfTurn() {
        int he = addPet("1", "阿虎" + serial, 0, 112, 0, 0);
        int she = addPet("3", "阿花" + serial, 1, 112, 0, 0);
        int alsoHe = addPet("3", "阿豹" + serial, 0, 112, 0, 0);
        // The same-sex invite is refused. After he invites she, an invite from she back to he is
        // refused as a repeat of the existing pair.
        assertEquals("同性别的宠物不能配对", message(call("pets/pets-api!sendPair", "fromPetsId", "" + he, "toPetsId", "" + alsoHe)));
        assertEquals("success", call("pets/pets-api!sendPair", "fromPetsId", "" + he, "toPetsId", "" + she).get("flag").getAsString());
        assertEquals("已经向它发出过配对邀请", message(call("pets/pets-api!sendPair", "fromPetsId", "" + she, "toPetsId", "" + he)));
        String id = call("pets/pets-api!getPairAplies", "userId", "1", "type", "1", "status", "0")
                .getAsJsonArray("pairAplies").get(0).getAsJsonObject().get("id").getAsString();
        // The sender's confirmation is refused while the invite is still unanswered. A refusal is
        // then accepted, and any further answer is refused as already handled.
        assertEquals("对方还没有同意邀请", message(call("pets/pets-api!operatePairApply", "operate", "success", "pairApplyId", id)));
        assertEquals("success", call("pets/pets-api!operatePairApply", "operate", "disagree", "pairApplyId", id).get("flag").getAsString());
        assertEquals("该邀请已处理", message(call("pets/pets-api!operatePairApply", "operate", "agree", "pairApplyId", id)));
        // after a refusal a new invite may be sent
        assertEquals("success", call("pets/pets-api!sendPair", "fromPetsId", "" + he, "toPetsId", "" + she).get("flag").getAsString());
    }

    @Test
    public void onlyTheOwnerTransfersAndNotToHimself() {
        int pet = addPet("1", "元宝" + serial, 0, 112, 0, 0);
        // A transfer sent in the name of user 3, who does not own the pet, is refused, and so is a
        // transfer to the owner's own phone. The owner stays user 1.
        assertEquals("只能转让自己的宠物", message(call("pets/pets-api!transfer", "petsId", "" + pet, "userId", "3",
                "phone", "13800000003", "userName", "李四", "idcard", "11010519491231002X")));
        assertEquals("不能转让给自己", message(call("pets/pets-api!transfer", "petsId", "" + pet, "userId", "1",
                "phone", "13800000001", "userName", "小王", "idcard", "11010519491231002X")));
        assertEquals("1", pets().pet(pet).get("userId"));
    }

    @Test
    public void aPetWithoutSpousesAndASearchWithoutMatchesShowTheirNotices() {
        Session.signIn("1");
        String alone = "孤单" + serial;
        addPet("1", alone, 0, 112, 0, 0);
        PedigreeActivity p = pedigree(alone);
        menu(p, "查看配偶");
        // Reset right before the spouse list opens, because that list shows its notice while it
        // loads.
        ShadowToast.reset();
        SpouseListActivity spouses = next(p, SpouseListActivity.class);
        assertTrue(Ui.waitFor(() -> "未查找到相关信息".equals(ShadowToast.getTextOfLatestToast())));
        // With no spouses the list never gets an adapter. The search, by contrast, sets an empty
        // adapter and shows its no-result view.
        assertEquals(null, ((ListView) spouses.findViewById(R.id.lv_content)).getAdapter());

        menu(p, "发出邀请");
        InvitePairActivity search = next(p, InvitePairActivity.class);
        type(search, R.id.edt_search, "没有这只宠物" + serial);
        click(search, R.id.tv_search);
        assertTrue(Ui.waitFor(() -> search.findViewById(R.id.ll_search_null).getVisibility() == View.VISIBLE));
        assertEquals(0, ((ListView) search.findViewById(R.id.lv_content)).getAdapter().getCount());
    }

    @Test
    public void cancellingTheAddChildQuestionAddsNoChild() throws IOException {
        Session.signIn("1");
        String dad = "阿强" + serial, mum = "阿丽" + serial;
        pair(addPet("1", dad, 0, 112, 0, 0), addPet("1", mum, 1, 112, 0, 0));
        ChildsListActivity children = childrenOf(dad, mum);
        click(children, R.id.tv_addchilds);
        AddPetChildActivity add = next(children, AddPetChildActivity.class);
        fillPet(add, "小雨" + serial, newChip(), "母", "哈士奇");
        click(add, R.id.tv_preserved);
        AssignmentDialogActivity ask = next(add, AssignmentDialogActivity.class);
        // Cancelling the question finishes the dialog without sending, so handing it back shows no
        // toast and the form stays open.
        click(ask, R.id.tv_cancle);
        assertEquals(null, toastAfter(() -> back(add, ask)));
        assertFalse(add.isFinishing());
    }

    @Test
    public void theAgeOfABirthdayEarlierThisYearCountsTheDays() throws Exception {
        Session.signIn("1");
        MypetActivity mine = Robolectric.buildActivity(MypetActivity.class).setup().get();
        click(mine, R.id.addpet);
        // The screen reads today's date when it opens, so the private fields are overwritten
        // afterwards to pin the date at 15 August of the current year.
        AddpetActivity add = next(mine, AddpetActivity.class);
        // today is 15 August of this year (the screen reads the date when it opens)
        for (String[] f : new String[][]{{"nowmonth", "8"}, {"nowday", "15"}}) {
            Field today = AddpetActivity.class.getDeclaredField(f[0]);
            today.setAccessible(true);
            today.setInt(add, Integer.parseInt(f[1]));
        }
        click(add, R.id.birthday);
        View picker = popup().getContentView();
        // The birth date is 20 March of the current year, fed in through each picker's change
        // listener. The expected age counts 4 months from 20 March to 20 July, then 26 days to 15
        // August: 11 days left in July plus 15.
        int[][] born = {{R.id.year, Calendar.getInstance().get(Calendar.YEAR)}, {R.id.month, 3}, {R.id.day, 20}};
        for (int[] b : born) {
            NumberPicker n = (NumberPicker) picker.findViewById(b[0]);
            shadowOf(n).getOnValueChangeListener().onValueChange(n, n.getValue(), b[1]);
        }
        Ui.tap(picker.findViewById(R.id.tv_false));
        assertEquals("4个月26天", text(add, R.id.age));
    }

    /** A pull down on the list: the refresh layout calls its listener (as when its spinner settles). */
    static void pullDown(View refresh) throws ReflectiveOperationException {
        // The listener is read from the layout's private field and called directly, which takes
        // the place of a swipe gesture and its animation.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
    }

    @Test
    public void pullingTheChildrenListDownShowsAndOpensAChildAddedMeanwhile() throws Exception {
        Session.signIn("1");
        String dad = "大山" + serial, mum = "小溪" + serial, pup = "石头" + serial, late = "小草" + serial;
        int dadId = addPet("1", dad, 0, 112, 0, 0);
        int mumId = addPet("1", mum, 1, 112, 0, 0);
        addPet("1", pup, 1, 112, dadId, mumId);
        pair(dadId, mumId);
        ChildsListActivity children = childrenOf(dad, mum);
        ListView rows = (ListView) children.findViewById(R.id.lv_content);
        assertTrue(Ui.waitFor(() -> rowOf(rows, pup) >= 0));
        // This child is added on the server after the list has loaded, so it can only appear once
        // the list reloads on the pull.
        addPet("1", late, 0, 112, dadId, mumId);
        pullDown(children.findViewById(R.id.bs_refresh));
        clickRow(rows, late);
        ReadChildInforActivity child = next(children, ReadChildInforActivity.class);
        assertTrue(Ui.waitFor(() -> late.equals(text(child, R.id.tv_petnickname))));
    }

    @Test
    public void backFromAParentOfAChildReturnsToTheChild() {
        Session.signIn("1");
        String dad = "阿山" + serial, mum = "阿水" + serial, pup = "阿石" + serial;
        int dadId = addPet("1", dad, 0, 112, 0, 0);
        int mumId = addPet("1", mum, 1, 112, 0, 0);
        addPet("1", pup, 0, 112, dadId, mumId);
        pair(dadId, mumId);
        ChildsListActivity children = childrenOf(dad, mum);
        clickRow((ListView) children.findViewById(R.id.lv_content), pup);
        ReadChildInforActivity child = next(children, ReadChildInforActivity.class);
        assertTrue(Ui.waitFor(() -> pup.equals(text(child, R.id.tv_petnickname))));
        click(child, R.id.iv_pet_father);
        PedigreeParentActivity father = next(child, PedigreeParentActivity.class);
        assertTrue(Ui.waitFor(() -> dad.equals(text(father, R.id.tv_petnickname))));
        // The parent page's back button finishes it. Handing its result to the child screen must
        // leave that screen open instead of closing it as well.
        click(father, R.id.pedigree_back);
        back(child, father);
        assertFalse(child.isFinishing());
    }

    @Test
    public void closeOnTheMallChildrenListClosesIt() {
        // Built with no intent extras, because closing must work even before anything has loaded.
        NewChildsListActivity children = Robolectric.buildActivity(NewChildsListActivity.class).setup().get();
        click(children, R.id.tv_close);
        assertTrue(children.isFinishing());
    }

    @Test
    public void theRegionPickerConfirmedUntouchedGivesAnAreaOfTheShownCity() {
        Session.signIn("1");
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
        click(add, R.id.tv_address);
        // The region picker is confirmed without being touched, and the address field is expected
        // to show 广东省广州市越秀区.
        Ui.tap(popup().getContentView().findViewById(R.id.tv_sure));
        assertEquals("广东省广州市越秀区", text(add, R.id.tv_address));
    }
}
