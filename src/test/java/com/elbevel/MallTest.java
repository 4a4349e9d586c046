/*
 * Tests the mall end to end against a shared PetServer, driving the app's shop activities under
 * Robolectric. Every screen is opened through open, which records its controller so closeScreens
 * can tear screens down in reverse order after each test. next checks that the intent an activity
 * started targets the expected class and opens that class with exactly that intent, so each
 * navigation step runs as the app launches it. Helpers read lists and pagers as shown text, and
 * several tests change the server's goods data in place (stock, comments), putting stock back in
 * finally blocks because the server is shared between tests.
 */
package com.elbevel;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elbevel.application.MyApp;
import com.elbevel.base.BaseSwipeRefreshLayout;
import com.elbevel.forum.activity.SelectPetActivity;
import com.elbevel.pet.R;
import com.elbevel.shop.activity.CategoryActivity;
import com.elbevel.shop.activity.ComformOrderActivity;
import com.elbevel.shop.activity.CommentActivity;
import com.elbevel.shop.activity.DialogShowImageActivity;
import com.elbevel.shop.activity.FilterActivity;
import com.elbevel.shop.activity.GoodsDetalActivity;
import com.elbevel.shop.activity.ProductDetailsActivity;
import com.elbevel.shop.activity.PurchasePetsActivity;
import com.elbevel.shop.activity.SeletorActivity;
import com.elbevel.shop.activity.ShopInforActivity;
import com.elbevel.shop.activity.ShopSearchActivity;
import com.elbevel.shop.activity.SortActivity;
import com.elbevel.shop.result.ShopCart;
import com.fenlerio.shopcartUtil.ShopCartUtil;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import petserver.MallApi;
import petserver.PetServer;

/** The mall: the mall tab, categories, search, pets for sale, product detail. */
@RunWith(PetRunner.class)
public class MallTest {

    /**
     * Controllers in the order the test opened them; JUnit builds a fresh test instance for each
     * test, so the list starts empty every time.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        // Reversed so screens opened later are destroyed before the screens that opened them.
        Collections.reverse(opened);
        for (ActivityController<?> c : opened) {
            // pause, stop, destroy run in lifecycle order on activities that open had already set
            // up fully.
            c.pause().stop().destroy();
        }
    }

    private <T extends Activity> T open(Class<T> c, Intent i) {
        // setup() runs the activity through create, start and resume before it is recorded.
        ActivityController<T> controller = Robolectric.buildActivity(c, i).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Opens the next screen the activity started, with exactly the intent it sent. */
    private <T extends Activity> T next(Activity from, Class<T> c) {
        // getNextStartedActivity removes the intent from the queue, so a following call sees the
        // next start, or null when there is none.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", i);
        // Class names are compared first, so a wrong target fails here rather than when the
        // activity is built.
        assertEquals(c.getName(), i.getComponent().getClassName());
        return open(c, i);
    }

    static PetServer server() {
        // The IOException is rethrown unchecked, so lambdas and helpers can call server() without
        // throws clauses.
        try {
            return PetServer.shared();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static MallApi mall() {
        try {
            // The mall area is looked up by the name "MallApi" and returned as MallApi for the
            // data edits the tests make.
            return PetServer.shared().area("MallApi");
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The main screen with its mall tab shown and loaded. */
    private FirstActivity mallTab() {
        // FirstActivity is built directly, without the splash, from a plain intent.
        FirstActivity a = open(FirstActivity.class, new Intent(RuntimeEnvironment.getApplication(), FirstActivity.class));
        // Takes the permission-explanation intent off the queue so later calls to next see only
        // the starts made by the mall.
        shadowOf(a).getNextStartedActivity(); // the permission explanation
        Ui.tap(a.findViewById(R.id.index_three));
        // Both the block list's presence (the tab inflated) and its adapter (data arrived) are
        // needed before blocks can be read.
        assertTrue(Ui.waitFor(() -> a.findViewById(R.id.mall_block_list) != null
                && ((ListView) a.findViewById(R.id.mall_block_list)).getAdapter() != null));
        return a;
    }

    /** The page that a pager shows at the position, swiped to as a user swipes. */
    private static View shownPage(ViewPager pager, int position) {
        // The jump is made without animation; the loop then idles the main looper in 100 ms steps,
        // ten times at most, which is one second of simulated time.
        pager.setCurrentItem(position, false);
        for (int i = 0; i < 10; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            for (int k = 0; k < pager.getChildCount(); k++) {
                View page = pager.getChildAt(k);
                // A page counts as shown once it is laid out (width above 0) and its left edge
                // equals the pager's scroll offset; with pages 1080 wide, the page at left 2160 is
                // shown when scrollX is 2160.
                if (page.getWidth() > 0 && page.getLeft() == pager.getScrollX()) {
                    return page;
                }
            }
        }
        throw new AssertionError("the pager does not show page " + position);
    }

    /** The goods names of each of the mall's five blocks. */
    private static List<List<String>> blocks(Activity a) {
        // One row of this list per block, so the outer loop yields one list of names per block.
        ListView list = (ListView) a.findViewById(R.id.mall_block_list);
        List<List<String>> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // the block's row of goods as shown, scrolled along as a user scrolls it
            RecyclerView rv = (RecyclerView) Ui.shownRow(list, i).findViewById(R.id.mall_list);
            List<String> names = new ArrayList<>();
            for (int k = 0; k < rv.getAdapter().getItemCount(); k++) {
                // The first text in each goods cell is taken as the goods' name.
                names.add(Ui.texts(Ui.shownRow(rv, k)).get(0));
            }
            out.add(names);
        }
        return out;
    }

    @Test
    public void mallTabShowsAdvertsBlocksAndRefreshes() {
        FirstActivity a = mallTab();
        List<List<String>> blocks = blocks(a);
        // Blocks come in a fixed order: index 0 is the pets block and index 3 the dog food block.
        assertEquals(5, blocks.size());
        // 宠物 block: pets on sale, best sellers first; 狗粮 block: dog food
        assertEquals("泰迪幼犬", blocks.get(0).get(0));
        assertTrue(blocks.get(0).contains("哈士奇幼犬"));
        assertTrue(blocks.get(3).containsAll(asList("皇家小型犬幼犬粮", "伯纳天纯成犬粮")));

        // the adverts: goods 2001, store 101, goods 2015
        ViewPager pager = (ViewPager) ((ViewGroup) a.findViewById(R.id.mall_banner)).getChildAt(0);
        assertTrue(Ui.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3));
        // Moving to the middle page first makes the pager create both neighbours with the default
        // offscreen limit of one, so all three pages exist as children.
        pager.setCurrentItem(1, false);
        Ui.waitFor(() -> pager.getChildCount() == 3);
        // A set, because the order in which the adverts are tapped does not have to match the
        // expected order.
        Set<String> opens = new HashSet<>();
        for (int k = 0; k < pager.getAdapter().getCount(); k++) {
            Ui.tap(shownPage(pager, k));
            Intent i = shadowOf(a).getNextStartedActivity();
            // Builds a key such as "ProductDetailsActivity 2001 -1": the regex strips the package
            // from the class name, and a missing goodsId or storeId extra reads as -1.
            opens.add(i.getComponent().getClassName().replaceAll(".*\\.", "") + " " + i.getIntExtra("goodsId", -1) + " " + i.getIntExtra("storeId", -1));
        }
        assertEquals(new HashSet<>(asList("ProductDetailsActivity 2001 -1",
                "ShopInforActivity -1 101", "ProductDetailsActivity 2015 -1")), opens);

        // a husky puppy is sold out on the server; tapping the mall tab again refreshes
        Map<String, Object> sku = ((List<Map<String, Object>>) mall().goods("2017").get("skus")).get(0);
        // The old stock is kept so the finally block can put it back whatever the assertions do.
        Object stock = sku.get("stock");
        sku.put("stock", 0);
        try {
            // A second tap on the already shown mall tab reloads the mall and shows the update
            // toast.
            Ui.tap(a.findViewById(R.id.index_three));
            assertTrue(Ui.waitFor(() -> "商城数据已经更新".equals(ShadowToast.getTextOfLatestToast())));
            // Once the sku has no stock, the husky puppy drops out of the pets block while the
            // teddy stays.
            assertFalse(blocks(a).get(0).contains("哈士奇幼犬"));
            assertTrue(blocks(a).get(0).contains("泰迪幼犬"));
        } finally {
            sku.put("stock", stock);
        }
    }

    /** The rows of one page (tab) of a category screen, once its list has loaded. */
    private static List<String> categoryPage(CategoryActivity c, int tab) {
        ViewPager pager = (ViewPager) c.findViewById(R.id.category_lists);
        pager.setCurrentItem(tab, false);
        Fragment f = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
        // A loaded page ends in one of two states, the empty view shown or the recycler holding
        // rows, so the wait accepts either.
        assertTrue(Ui.waitFor(() -> f.getView() != null && (f.getView().findViewById(R.id.empty_view).getVisibility() == View.VISIBLE
                || ((RecyclerView) f.getView().findViewById(R.id.recyclerview)).getAdapter().getItemCount() > 0)));
        // For an empty page the texts of the empty view are returned, which carry the app's
        // explanation.
        if (f.getView().findViewById(R.id.empty_view).getVisibility() == View.VISIBLE) {
            return Ui.texts(f.getView().findViewById(R.id.empty_view));
        }
        RecyclerView rv = (RecyclerView) f.getView().findViewById(R.id.recyclerview);
        // The recycler is laid out before its texts are read, so its rows are bound.
        Ui.layout(rv);
        return Ui.texts(rv);
    }

    private static List<String> tabs(CategoryActivity c) {
        TabLayout tabs = (TabLayout) c.findViewById(R.id.category_tabs);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // String.valueOf turns a tab without text into "null" rather than failing.
            out.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return out;
    }

    @Test
    public void categoryShortcutsListTheClassGoodsNearestFirstAndMedicalCare() {
        FirstActivity a = mallTab();
        // located in 黄岛区, where no store sells medical goods
        Ui.tap(a.findViewById(R.id.ll_medicalCare));
        CategoryActivity medical = next(a, CategoryActivity.class);
        assertTrue(Ui.waitFor(() -> tabs(medical).size() == 2));
        assertEquals(asList("保健品", "驱虫药"), tabs(medical));
        assertEquals(asList("黄岛区地区没有获取到店铺信息"), categoryPage(medical, 0));

        // the district chosen for the mall (as DistrictActivity leaves it): 胶州市
        MyApp.getInstance().setShopDistrict("胶州市");
        Ui.tap(a.findViewById(R.id.ll_medicalCare));
        CategoryActivity medical2 = next(a, CategoryActivity.class);
        assertTrue(Ui.waitFor(() -> tabs(medical2).size() == 2));
        assertTrue(categoryPage(medical2, 0).contains("宠物营养膏"));
        assertTrue(categoryPage(medical2, 1).containsAll(asList("犬用体内驱虫药", "胶州爱宠动物医院")));

        Ui.tap(a.findViewById(R.id.ll_dogFoods));
        CategoryActivity food = next(a, CategoryActivity.class);
        assertEquals("狗粮", text(food, R.id.category_name));
        assertTrue(Ui.waitFor(() -> tabs(food).size() == 2));
        List<String> puppy = categoryPage(food, 0);
        // both puppy foods sold in 胶州, the nearer store first
        assertTrue(puppy.indexOf("皇家小型犬幼犬粮") >= 0 && puppy.indexOf("皇家小型犬幼犬粮") < puppy.indexOf("比瑞吉幼犬粮"));
        assertTrue(puppy.containsAll(asList("¥128.0", "好伙伴宠物生活馆", "月销量120笔")));
        // The recycler of the first tab's fragment, whose first child is the nearest store's
        // goods.
        RecyclerView rv = (RecyclerView) ((android.support.v4.app.FragmentPagerAdapter) ((ViewPager) food.findViewById(R.id.category_lists))
                .getAdapter()).getItem(0).getView().findViewById(R.id.recyclerview);
        Ui.tap(rv.getChildAt(0));
        // Tapping a row starts the product page with the goods id as an int extra.
        assertEquals(2001, shadowOf(food).getNextStartedActivity().getIntExtra("goodsId", -1));
    }

    /** 全部分类 in the mall tab, loaded. */
    private SortActivity allCategories(FirstActivity a) {
        Ui.tap(a.findViewById(R.id.ll_sort));
        SortActivity sort = next(a, SortActivity.class);
        ListView left = (ListView) sort.findViewById(R.id.lsv_left_menu);
        GridView grid = (GridView) sort.findViewById(R.id.grv_content);
        // Both the left menu of top classes and the grid of children must have adapters before a
        // choice is made.
        assertTrue(Ui.waitFor(() -> left.getAdapter() != null && grid.getAdapter() != null));
        return sort;
    }

    /** A top class on the left, then one of its children in the grid: that child's goods. */
    private GoodsDetalActivity goodsOfClass(SortActivity sort, String top, String child) {
        ListView left = (ListView) sort.findViewById(R.id.lsv_left_menu);
        GridView grid = (GridView) sort.findViewById(R.id.grv_content);
        // The index of the top class among the menu rows is used as its row position for the
        // click.
        int t = Ui.rows(left).indexOf(top);
        left.performItemClick(left.getAdapter().getView(t, null, left), t, t);
        // The grid is refilled after the top class changes, so the wait is for the chosen child to
        // appear in it.
        assertTrue(Ui.waitFor(() -> Ui.rows(grid).contains(child)));
        int c = Ui.rows(grid).indexOf(child);
        // Clicking a child in the grid starts the goods list for that child, which next then
        // opens.
        grid.performItemClick(grid.getAdapter().getView(c, null, grid), c, c);
        return next(sort, GoodsDetalActivity.class);
    }

    @Test
    public void allCategoriesShowTopClassesTheirChildrenAndTheGoodsOfAChild() {
        SortActivity sort = allCategories(mallTab());
        assertEquals("全部分类", text(sort, R.id.tv_title));
        assertTrue(Ui.rows((ListView) sort.findViewById(R.id.lsv_left_menu)).containsAll(asList("狗粮", "零食", "医疗", "宠物")));
        GridView grid = (GridView) sort.findViewById(R.id.grv_content);
        // Before any choice the grid shows the children of the first top class, 狗粮.
        assertEquals(asList("幼犬粮", "成犬粮"), Ui.rows(grid));

        GoodsDetalActivity goods = goodsOfClass(sort, "零食", "肉干");
        // After 零食 is chosen the grid still shows that class's children while the goods screen
        // opens.
        assertEquals(asList("肉干", "磨牙棒"), Ui.rows(grid));
        assertEquals("肉干", text(goods, R.id.tv_title));
        ListView list = (ListView) goods.findViewById(R.id.lsv_content);
        assertTrue(Ui.waitFor(() -> list.getAdapter() != null));
        // the app shows the stock as 月销量
        assertEquals(asList("新西兰进口鸡肉干", "￥35.0", "45.0", "月销量" + mall().goods("2003").get("stock") + "笔"), Ui.rows(list));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(2003, shadowOf(goods).getNextStartedActivity().getIntExtra("goodsId", -1));
    }

    private static List<String> goodsNames(ListView list) {
        List<String> out = new ArrayList<>();
        // Rows are built straight from the adapter, so no layout is needed; a null adapter gives
        // an empty list.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.goods_manget_title)).getText().toString());
        }
        return out;
    }

    /** Runs the main looper for a while (answers to requests, if any were sent, come in meanwhile). */
    private static void settle(long millis) {
        // A wall-clock deadline; the condition turns true only after it has passed, so waitFor
        // keeps running the looper until then.
        long end = System.currentTimeMillis() + millis;
        Ui.waitFor(() -> System.currentTimeMillis() > end);
    }

    private static void search(Activity s, String key) {
        ((EditText) s.findViewById(R.id.search_edit)).setText(key);
        Ui.tap(s.findViewById(R.id.search_search));
    }

    @Test
    public void searchFindsGoodsSortsAndFiltersThemAndFindsStores() {
        FirstActivity a = mallTab();
        Ui.tap(a.findViewById(R.id.edt_search));
        ShopSearchActivity s = next(a, ShopSearchActivity.class);
        ListView list = (ListView) s.findViewById(R.id.shop_list);

        // an empty keyword: nothing is asked and no loading notice is left showing
        search(s, "");
        settle(1500);
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, list.getAdapter());

        search(s, "狗狗的飞碟");
        assertTrue(Ui.waitFor(() -> "未找到您要找的宝贝".equals(ShadowToast.getTextOfLatestToast())));

        // 粮 matches three goods, listed in the server's default order.
        search(s, "粮");
        assertTrue(Ui.waitFor(() -> goodsNames(list).size() == 3));
        assertEquals(asList("皇家小型犬幼犬粮", "比瑞吉幼犬粮", "伯纳天纯成犬粮"), goodsNames(list));
        // by price: cheapest first, then dearest first
        Ui.tap(s.findViewById(R.id.rl_search_price));
        assertEquals(asList("比瑞吉幼犬粮", "伯纳天纯成犬粮", "皇家小型犬幼犬粮"), goodsNames(list));
        Ui.tap(s.findViewById(R.id.rl_search_price));
        assertEquals(asList("皇家小型犬幼犬粮", "伯纳天纯成犬粮", "比瑞吉幼犬粮"), goodsNames(list));

        // filter: from 80 yuan, in 青岛市
        Ui.tap(s.findViewById(R.id.rl_search_filter));
        // The filter opens as a popup window, found as the application's latest one.
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) pop.findViewById(R.id.edt_price1)).setText("80");
        // A lower price bound of 80 drops the one food that costs less than 80.
        Ui.tap(pop.findViewById(R.id.tv_sure));
        assertTrue(Ui.waitFor(() -> goodsNames(list).size() == 2));
        assertEquals(asList("皇家小型犬幼犬粮", "伯纳天纯成犬粮"), goodsNames(list));
        Ui.tap(s.findViewById(R.id.rl_search_filter));
        // The popup is reopened, so the price bound is entered again before the address is chosen.
        pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) pop.findViewById(R.id.edt_price1)).setText("80");
        Ui.tap(pop.findViewById(R.id.rl_address));
        GridView provinces = (GridView) pop.findViewById(R.id.grv_province);
        int shandong = Ui.rows(provinces).indexOf("山东省");
        provinces.performItemClick(provinces.getAdapter().getView(shandong, null, provinces), shandong, shandong);
        // a province without its city is refused
        Ui.tap(pop.findViewById(R.id.tv_sure));
        assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());
        GridView cities = (GridView) pop.findViewById(R.id.grv_city);
        int qingdao = Ui.rows(cities).indexOf("青岛市");
        cities.performItemClick(cities.getAdapter().getView(qingdao, null, cities), qingdao, qingdao);
        Ui.tap(pop.findViewById(R.id.tv_sure));
        // With the city set as well, only the goods sold in 青岛市 remain.
        assertTrue(Ui.waitFor(() -> goodsNames(list).size() == 1));
        assertEquals(asList("皇家小型犬幼犬粮"), goodsNames(list));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent detail = shadowOf(s).getNextStartedActivity();
        // The detail screen receives the whole goods row as a serializable extra, and its id is
        // checked.
        assertEquals(2001, ((com.elbevel.shop.result.GoodBean.Row) detail.getSerializableExtra("goods")).getId());

        // stores: switch 宝贝 to 店铺
        Ui.tap(s.findViewById(R.id.search_baby));
        // The type switch opens a popup list whose row 1 is 店铺.
        ListView choices = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list);
        choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);
        assertEquals("店铺", text(s, R.id.search_baby));
        search(s, "宠物");
        // The store search for 宠物 returns two stores.
        assertTrue(Ui.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        List<String> stores = Ui.rows(list);
        assertTrue(stores.containsAll(asList("好伙伴宠物生活馆", "小王的宠物屋", "青岛市胶州市常州路36号")));
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // The store in row 1 has id 104, passed to the store screen as storeId.
        assertEquals(104, shadowOf(s).getNextStartedActivity().getIntExtra("storeId", -1));
    }

    @Test
    public void petsForSaleByKindOfSellerAndByTheCityChosenInTheFilter() {
        FirstActivity a = mallTab();
        Ui.tap(a.findViewById(R.id.ll_buyDog));
        SelectPetActivity select = next(a, SelectPetActivity.class);
        // choosing the pet class 狗 there (its rows call Jump)
        select.Jump(1, "狗");
        PurchasePetsActivity pets = next(select, PurchasePetsActivity.class);
        assertEquals("狗", text(pets, R.id.tv_title));
        ListView list = (ListView) pets.findViewById(R.id.lsv_content);
        // located in 黄岛区: no shop there sells dogs
        assertTrue(Ui.waitFor(() -> "当前地区暂无数据".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, list.getAdapter().getCount());

        // the kennel in 黄岛区 sells a golden retriever puppy (its sold dogs are not listed)
        Ui.tap(pets.findViewById(R.id.ll_famousKennel));
        assertTrue(Ui.waitFor(() -> list.getAdapter().getCount() == 1));
        assertTrue(Ui.rows(list).containsAll(asList("赛级金毛幼犬", "3500.0", "月销售量3笔")));

        // shops in 青岛市, chosen in the filter: dogs only, no cat
        Ui.tap(pets.findViewById(R.id.ll_business));
        Ui.tap(pets.findViewById(R.id.iv_filter));
        // The filter is started for a result; its intent is kept so receiveResult can be matched
        // to the request.
        Intent toFilter = shadowOf(pets).getNextStartedActivityForResult().intent;
        FilterActivity filter = open(FilterActivity.class, toFilter);
        Ui.tap(filter.findViewById(R.id.ll_arrow));
        GridView provinces = (GridView) filter.findViewById(R.id.grv_province);
        int shandong = Ui.rows(provinces).indexOf("山东省");
        provinces.performItemClick(provinces.getAdapter().getView(shandong, null, provinces), shandong, shandong);
        GridView cities = (GridView) filter.findViewById(R.id.grv_city);
        int qingdao = Ui.rows(cities).indexOf("青岛市");
        cities.performItemClick(cities.getAdapter().getView(qingdao, null, cities), qingdao, qingdao);
        Ui.tap(filter.findViewById(R.id.tv_sure));
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        // The filter's result is handed back to the pets screen, standing for what the system does
        // when FilterActivity finishes.
        shadowOf(pets).receiveResult(toFilter, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        assertTrue(Ui.waitFor(() -> list.getAdapter().getCount() == 2));
        List<String> names = Ui.rows(list);
        assertTrue(names.containsAll(asList("泰迪幼犬", "俊介博美幼犬")));
        assertFalse(names.contains("英国短毛猫蓝猫"));
        // Ui.rows gives every text of every row, so a name's index is not a row position; with two
        // rows, the teddy is row 0 if its name comes first and row 1 otherwise.
        int teddy = names.indexOf("泰迪幼犬") < names.indexOf("俊介博美幼犬") ? 0 : 1;
        list.performItemClick(list.getAdapter().getView(teddy, null, list), teddy, teddy);
        assertEquals(2016, shadowOf(pets).getNextStartedActivity().getIntExtra("goodsId", -1));
    }

    /** The product page opened by tapping the goods' picture in its block of the mall tab. */
    private ProductDetailsActivity fromMallTab(String name) {
        FirstActivity a = mallTab();
        ListView list = (ListView) a.findViewById(R.id.mall_block_list);
        // Every block and every goods cell is searched until one shows the name.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            RecyclerView rv = (RecyclerView) Ui.shownRow(list, i).findViewById(R.id.mall_list);
            for (int k = 0; k < rv.getAdapter().getItemCount(); k++) {
                View goods = Ui.shownRow(rv, k);
                if (Ui.texts(goods).contains(name)) {
                    // The goods' picture is tapped rather than the cell, because that is the view
                    // the product link is on.
                    Ui.tap(goods.findViewById(R.id.horizontal_img));
                    ProductDetailsActivity p = next(a, ProductDetailsActivity.class);
                    // The product page is returned only once its introduction text has loaded.
                    assertTrue(Ui.waitFor(() -> ((TextView) p.findViewById(R.id.tv_introduce)).getText().length() > 0));
                    return p;
                }
            }
        }
        throw new AssertionError(name + " is in no block");
    }

    /** The stock of a sku of goods 2001 on the server (orders made by other tests lower it). */
    private static int skuStock(int skuId) {
        // Looks up the sku by id among goods 2001's skus and fails with the id when it is not
        // there.
        for (Map<String, Object> k : (List<Map<String, Object>>) mall().goods("2001").get("skus")) {
            if (((Number) k.get("id")).intValue() == skuId) {
                return ((Number) k.get("stock")).intValue();
            }
        }
        throw new AssertionError(skuId);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** An evaluation as the order area stores it once a buyer has evaluated a received order. */
    private static void evaluated(String goodsId, String userId, String type, String content, String picture) {
        // A LinkedHashMap keeps the fields in insertion order; the type is "1" for the good
        // comments and "2" for the bad ones these tests add.
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("userId", userId);
        c.put("commentsType", type);
        c.put("userCommentsContent", content);
        c.put("userCommentsPic1", picture);
        // Every evaluation is stored against the 2kg sku's label.
        c.put("skuProperties", "规格:2kg装");
        mall().addComment(goodsId, c);
    }

    @Test
    public void productDetailShowsPicturesParametersGraphicCommentsRecommendationsAndStore() {
        // nanoTime suffixes make the texts unique on the shared server, so the checks match this
        // test's own comments only.
        String good = "好评" + System.nanoTime(), bad = "差评" + System.nanoTime();
        // The picture URL is built from the server's own address and points at goods 2001's second
        // picture.
        String picture = server().url() + "/pets/upload/mall/goods_2001_2.png";
        evaluated("2001", "1", "1", good, picture);
        evaluated("2001", "3", "2", bad, "");
        ProductDetailsActivity p = fromMallTab("皇家小型犬幼犬粮");
        assertEquals("皇家小型犬幼犬粮", text(p, R.id.tv_introduce));
        // The price is shown as a range from the cheapest to the dearest sku.
        assertEquals("¥128-¥398", text(p, R.id.tv_nowPrice));
        assertEquals("¥158-¥458", text(p, R.id.tv_oldPrice));
        assertEquals(String.valueOf(mall().goods("2001").get("stock")), text(p, R.id.tv_stockCount));
        assertEquals("满99.0包邮", text(p, R.id.tv_shippingPrice));
        assertEquals("好伙伴宠物生活馆", text(p, R.id.tv_shopName));
        assertEquals("500元", text(p, R.id.tv_credit));
        // the newest evaluation and the count
        assertEquals(bad, text(p, R.id.tv_commentContent));
        // Non-digits are stripped, so "(2)" reads as 2; the count is at least two because other
        // tests may add comments to the same goods.
        assertTrue(Integer.parseInt(text(p, R.id.tv_reviewsCount).replaceAll("\\D", "")) >= 2);
        // graphic detail
        WebView graphic = (WebView) p.findViewById(R.id.ll_graphic);
        // The graphic detail is loaded as HTML data with a base URL, and the last such load is
        // checked for the goods' description.
        assertTrue(shadowOf(graphic).getLastLoadDataWithBaseURL().data.contains("颗粒小易咀嚼"));
        // parameters
        Ui.tap(p.findViewById(R.id.rl_parameters));
        View params = p.findViewById(R.id.ll_parameters);
        assertEquals(View.VISIBLE, params.getVisibility());
        assertTrue(Ui.texts(params).containsAll(asList("品牌", "皇家", "产地", "法国")));

        // pictures: the second opens big, as the second of two
        ViewPager pager = (ViewPager) ((ViewGroup) p.findViewById(R.id.product_banner)).getChildAt(0);
        assertEquals(2, pager.getAdapter().getCount());
        // As with the adverts, moving to page 1 makes both pages exist before each is tapped.
        pager.setCurrentItem(1, false);
        Ui.waitFor(() -> pager.getChildCount() == 2);
        for (int k = 0; k < pager.getAdapter().getCount(); k++) {
            Ui.tap(shownPage(pager, k));
        }
        Intent big = null;
        // Drains every queued start and keeps the one whose imageUrl ends with the second picture;
        // String.valueOf keeps a missing extra from failing.
        for (Intent i; (i = shadowOf(p).getNextStartedActivity()) != null; ) {
            if (String.valueOf(i.getStringExtra("imageUrl")).endsWith("goods_2001_2.png")) {
                big = i;
            }
        }
        // The array extra carries all the goods' pictures, two here, so the big view knows the
        // whole set.
        assertEquals(2, big.getStringArrayExtra("array").length);
        DialogShowImageActivity show = open(DialogShowImageActivity.class, big);
        // The title shows the picture's place in the set as "2 / 2".
        assertEquals("2 / 2", text(show, R.id.show_title));

        // share: the stand-in has no share client
        Ui.tap(p.findViewById(R.id.product_share));
        assertEquals("未安装分享客户端，分享已取消", ShadowToast.getTextOfLatestToast());

        // recommendations: the store's best sellers
        Ui.tap(p.findViewById(R.id.rl_recommendation));
        GridView grid = (GridView) p.findViewById(R.id.grv_content);
        assertTrue(Ui.waitFor(() -> grid.getAdapter() != null));
        List<String> recommended = Ui.rows(grid);
        // Recommendations are the store's best sellers, in order; 比瑞吉 comes from another store and
        // is not recommended.
        assertTrue(recommended.indexOf("新西兰进口鸡肉干") < recommended.indexOf("泰迪幼犬"));
        assertFalse(recommended.contains("比瑞吉幼犬粮"));
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertEquals(2003, ((com.elbevel.shop.result.GoodBean.Row) shadowOf(p).getNextStartedActivity()
                .getSerializableExtra("goods")).getId());

        // the store page
        Ui.tap(p.findViewById(R.id.rl_shopDetail));
        ShopInforActivity shop = next(p, ShopInforActivity.class);
        assertTrue(Ui.waitFor(() -> text(shop, R.id.tv_shop_name).equals("好伙伴宠物生活馆")));
        assertTrue(Ui.waitFor(() -> Ui.rows((ListView) shop.findViewById(R.id.lv_goods)).contains("皇家小型犬幼犬粮")));

        // all comments, the good ones, the bad ones; a comment's picture opens big
        Ui.tap(p.findViewById(R.id.tv_more));
        CommentActivity comments = next(p, CommentActivity.class);
        ListView list = (ListView) comments.findViewById(R.id.lv_list);
        assertTrue(Ui.waitFor(() -> Ui.rows(list).containsAll(asList(good, bad))));
        // The reviewer's nickname is read from the user data that Session holds for user 3.
        assertTrue(Ui.rows(list).containsAll(asList("规格:2kg装", Session.users().user("3").get("nickName").toString())));
        Ui.tap(comments.findViewById(R.id.tab_comment_good));
        assertTrue(Ui.waitFor(() -> Ui.rows(list).contains(good) && !Ui.rows(list).contains(bad)));
        // Finds the row of this test's good comment, since other comments of goods 2001 may come
        // before it.
        int mine = 0;
        while (!Ui.texts(list.getAdapter().getView(mine, null, list)).contains(good)) {
            mine++;
        }
        GridView pictures = (GridView) list.getAdapter().getView(mine, null, list).findViewById(R.id.gv);
        // The good comment was stored with one picture, so its grid has a single cell.
        assertEquals(1, pictures.getAdapter().getCount());
        pictures.performItemClick(pictures.getAdapter().getView(0, null, pictures), 0, 0);
        Intent commentPicture = shadowOf(comments).getNextStartedActivity();
        assertEquals(DialogShowImageActivity.class.getName(), commentPicture.getComponent().getClassName());
        // The comment's picture opens big with its own URL as imageUrl.
        assertEquals(picture, commentPicture.getStringExtra("imageUrl"));
        Ui.tap(comments.findViewById(R.id.tab_comment_bad));
        assertTrue(Ui.waitFor(() -> Ui.rows(list).contains(bad) && !Ui.rows(list).contains(good)));
    }

    @Test
    public void addToCartAndBuyNowAfterChoosingASkuAndCount() {
        ProductDetailsActivity p = fromMallTab("皇家小型犬幼犬粮");
        // not signed in: the app asks to log in first
        Ui.tap(p.findViewById(R.id.tv_joinShoppingCart));
        // Without a sign-in the cart button only asks the user to log in; the dialog is dismissed
        // so the next tap starts fresh.
        assertTrue(Ui.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("尚未登录，是否去登录"));
        ShadowDialog.getLatestDialog().dismiss();

        Session.signIn("1");
        Ui.tap(p.findViewById(R.id.tv_joinShoppingCart));
        // Once signed in, the same button starts the sku picker for a result.
        Intent toSku = shadowOf(p).getNextStartedActivityForResult().intent;
        SeletorActivity sku = open(SeletorActivity.class, toSku);
        ViewGroup tags = (ViewGroup) sku.findViewById(R.id.ns_gridview);
        assertEquals(asList("2kg装", "8kg装"), Ui.texts(tags));
        // The shown stock is that of sku 3001, the first one.
        assertEquals("库存" + skuStock(3001), text(sku, R.id.tv_stock));
        // no sku chosen (the chosen one tapped again): the app's notice
        Ui.tap(tags.getChildAt(0));
        Ui.tap(sku.findViewById(R.id.tv_sure));
        assertEquals("请选择颜色分类", ShadowToast.getTextOfLatestToast());
        Ui.tap(tags.getChildAt(1));
        assertEquals("398.0", text(sku, R.id.tv_nowPrice));
        assertEquals("库存" + skuStock(3002), text(sku, R.id.tv_stock));
        // more than in stock is cut down to the stock
        ((EditText) sku.findViewById(R.id.edt_count)).setText("" + (skuStock(3002) + 5));
        assertEquals("已超出库存量", ShadowToast.getTextOfLatestToast());
        assertEquals("" + skuStock(3002), text(sku, R.id.edt_count));
        ((EditText) sku.findViewById(R.id.edt_count)).setText("1");
        // tv_add raises the count from 1 to 2 before confirming.
        Ui.tap(sku.findViewById(R.id.tv_add));
        Ui.tap(sku.findViewById(R.id.tv_sure));
        // Confirming sets result code 10, which is passed unchanged to receiveResult.
        assertEquals(10, shadowOf(sku).getResultCode());
        shadowOf(p).receiveResult(toSku, 10, shadowOf(sku).getResultIntent());
        // The success toast uses its own view, so its text is read from that view.
        assertEquals("已成功加入购物车", Ui.texts(ShadowToast.getLatestToast().getView()).get(0));
        // once more: the same sku's count grows in the cart
        Ui.tap(p.findViewById(R.id.tv_joinShoppingCart));
        List<ShopCart> cart = ShopCartUtil.ReadShopCartList(p);
        assertEquals(1, cart.size());
        // The cart is grouped by store, with store 101 holding the one sku.
        assertEquals(101, cart.get(0).getStoreId());
        assertEquals(1, cart.get(0).getShoppings().size());
        assertEquals(3002, cart.get(0).getShoppings().get(0).getId());
        assertEquals(4, cart.get(0).getShoppings().get(0).getNum());
        assertEquals("规格:8kg装", cart.get(0).getShoppings().get(0).getGoodsAttr());

        // buy now: the chosen sku alone goes to the order confirmation of its store
        Ui.tap(p.findViewById(R.id.tv_buyNow));
        Intent confirm = shadowOf(p).getNextStartedActivity();
        assertEquals(ComformOrderActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals(101, confirm.getIntExtra("storeId", -1));
        assertEquals("好伙伴宠物生活馆", confirm.getStringExtra("storeName"));
        // Buy now puts only the chosen sku, at the chosen count of 2, into the app's carts for the
        // order screen.
        List<ShopCart> bought = MyApp.getInstance().getShopCarts();
        assertEquals(1, bought.size());
        assertEquals(2, bought.get(0).getShoppings().get(0).getNum());
    }

    @Test
    public void storePageSearchesItsOwnGoodsAndListsItsSoldPets() {
        // The golden retriever puppy belongs to the kennel store.
        ProductDetailsActivity p = fromMallTab("赛级金毛幼犬");
        Ui.tap(p.findViewById(R.id.rl_shopDetail));
        ShopInforActivity shop = next(p, ShopInforActivity.class);
        ListView goods = (ListView) shop.findViewById(R.id.lv_goods);
        assertTrue(Ui.waitFor(() -> goods.getAdapter().getCount() > 0 && text(shop, R.id.tv_shop_name).length() > 0));
        assertEquals("黄岛名犬舍", text(shop, R.id.tv_shop_name));
        assertTrue(Ui.rows(goods).containsAll(asList("赛级金毛幼犬", "基础服从训练", "同城宠物托运")));
        // The adult golden retriever has been sold, so it is left out of the store's goods.
        assertFalse(Ui.rows(goods).contains("金毛成犬"));

        Ui.tap(shop.findViewById(R.id.tv_selled));
        Activity sold = next(shop, com.elbevel.shop.activity.SelledActivity.class);
        ListView soldList = (ListView) sold.findViewById(R.id.lv_selled);
        assertTrue(Ui.waitFor(() -> soldList.getAdapter() != null));
        // Each sold pet shows its name, its price and its old price.
        assertEquals(asList("金毛成犬", "¥ 3000.0", "3500.0", "哈士奇成犬", "¥ 1500.0", "1800.0"), Ui.rows(soldList));
        soldList.performItemClick(soldList.getAdapter().getView(0, null, soldList), 0, 0);
        // Sold pets have no goods page, so tapping one only shows a toast.
        assertEquals("暂无当前商品信息", ShadowToast.getTextOfLatestToast());

        Ui.tap(shop.findViewById(R.id.tv_search));
        Activity inStore = next(shop, com.elbevel.shop.activity.SearchBaobeiActivity.class);
        ListView found = (ListView) inStore.findViewById(R.id.shop_list);
        search(inStore, "金毛");
        assertTrue(Ui.waitFor(() -> found.getAdapter() != null));
        // only this store's goods on sale: not the sold dog, not other stores' goods
        assertEquals(asList("赛级金毛幼犬"), goodsNames(found));
        search(inStore, "幼犬粮");
        assertTrue(Ui.waitFor(() -> "未找到您要找的宝贝".equals(ShadowToast.getTextOfLatestToast())));
    }

    /** A finger pulling the list up at its end, as BaseSwipeRefreshLayout takes a load-more gesture. */
    private static void pullUp(View refresh) {
        android.widget.AbsListView found = null;
        // The last AbsListView child of the refresh layout is the list that the gesture scrolls.
        for (int i = 0; i < ((ViewGroup) refresh).getChildCount(); i++) {
            if (((ViewGroup) refresh).getChildAt(i) instanceof android.widget.AbsListView) {
                found = (android.widget.AbsListView) ((ViewGroup) refresh).getChildAt(i);
            }
        }
        android.widget.AbsListView list = found;
        // A non-empty list is scrolled to its last row, and the wait lasts until it cannot scroll
        // further down, because the load-more gesture counts only at the end.
        if (list.getAdapter() != null && list.getAdapter().getCount() > 0) {
            list.setSelection(list.getAdapter().getCount() - 1);
            assertTrue(Ui.waitFor(() -> !list.canScrollVertically(1)));
        }
        long t = SystemClock.uptimeMillis();
        // A down at y 400 and an up at y 100, 100 ms later, make a 300-pixel upward pull with no
        // move events in between.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    /** Whether the refresh layout's header (shown while refreshing) is up. */
    private static boolean shownRefreshing(View page) {
        ViewGroup twink = (ViewGroup) page.findViewById(R.id.twink_refresh);
        for (int i = 0; i < twink.getChildCount(); i++) {
            // The header counts as up only while a visible ProgressLayout child is present.
            if (twink.getChildAt(i) instanceof com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout
                    && twink.getChildAt(i).getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aGoodsSearchComesTenAPageAndPullingUpAddsTheRest() {
        // the eleven goods named with 犬, each in stock for this test (orders of other tests sell some out)
        List<Object[]> kept = new ArrayList<>();
        // These are the eleven goods the 犬 search finds; each one's first sku is given stock for
        // this test.
        for (String id : asList("2001", "2021", "2002", "2008", "2009", "2015", "2016", "2017", "2022", "2019", "2020")) {
            Map<String, Object> sku = ((List<Map<String, Object>>) mall().goods(id).get("skus")).get(0);
            // put returns the old stock, which is kept beside its map so the finally block can
            // restore it.
            kept.add(new Object[]{sku, sku.put("stock", 5)});
        }
        try {
            FirstActivity a = mallTab();
            Ui.tap(a.findViewById(R.id.edt_search));
            ShopSearchActivity s = next(a, ShopSearchActivity.class);
            ListView found = (ListView) s.findViewById(R.id.shop_list);
            search(s, "犬");
            // The first page holds ten goods.
            assertTrue(Ui.waitFor(() -> goodsNames(found).size() == 10));
            pullUp(s.findViewById(R.id.shop_refresh));
            // Pulling up loads the second page, which holds the eleventh.
            assertTrue(Ui.waitFor(() -> goodsNames(found).size() == 11));
        } finally {
            // Stock is restored even when the test fails, so later tests see the server's own
            // values.
            for (Object[] k : kept) {
                ((Map<String, Object>) k[0]).put("stock", k[1]);
            }
        }
    }

    @Test
    public void aPageThatFailedIsAskedAgainAtTheNextPullUp() throws Exception {
        GoodsDetalActivity goods = goodsOfClass(allCategories(mallTab()), "零食", "肉干");
        ListView list = (ListView) goods.findViewById(R.id.lsv_content);
        assertTrue(Ui.waitFor(() -> list.getAdapter() != null));
        // The first adapter is kept so that a list refilled with a new adapter can be told apart
        // by identity.
        ListAdapter firstPage = list.getAdapter();
        // While the resource is open the named request fails; closing it at the end of the block
        // makes the request work again.
        try (AutoCloseable down = Session.failing("goods/goods-api!getGoodsByClass")) {
            pullUp(goods.findViewById(R.id.bs_refresh));
            assertTrue(Ui.waitFor(() -> "服务器异常".equals(ShadowToast.getTextOfLatestToast())));
        }
        // asked again: the next page (empty) comes back and the list is set again with the one row
        pullUp(goods.findViewById(R.id.bs_refresh));
        // The failed page is asked for again, and the list gets a new adapter once the answer
        // comes back.
        assertTrue(Ui.waitFor(() -> list.getAdapter() != firstPage));
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void listsEndWithTheAppsNoticeAndRefreshDoesNotRepeatRows() {
        // category page: two puppy foods in 胶州; refreshed, still two; no next page
        MyApp.getInstance().setShopDistrict("胶州市");
        FirstActivity a = mallTab();
        Ui.tap(a.findViewById(R.id.ll_dogFoods));
        CategoryActivity food = next(a, CategoryActivity.class);
        assertTrue(Ui.waitFor(() -> tabs(food).size() == 2));
        categoryPage(food, 0);
        View page = ((android.support.v4.app.FragmentPagerAdapter) ((ViewPager) food.findViewById(R.id.category_lists))
                .getAdapter()).getItem(0).getView();
        RecyclerView rv = (RecyclerView) page.findViewById(R.id.recyclerview);
        assertEquals(2, rv.getAdapter().getItemCount());
        ((TwinklingRefreshLayout) page.findViewById(R.id.twink_refresh)).startRefresh();
        assertTrue(shownRefreshing(page));
        assertTrue(Ui.waitFor(() -> page.findViewById(R.id.twink_refresh).findViewById(R.id.recyclerview) != null
                && ((RecyclerView) page.findViewById(R.id.recyclerview)).getAdapter().getItemCount() == 2
                && !shownRefreshing(page)));
        assertEquals(2, rv.getAdapter().getItemCount());
        ((TwinklingRefreshLayout) page.findViewById(R.id.twink_refresh)).startLoadMore();
        assertTrue(Ui.waitFor(() -> "暂无更多数据！".equals(ShadowToast.getTextOfLatestToast())));

        // goods of a class (肉干): one row, a next page that is empty, then the notice
        GoodsDetalActivity goods = goodsOfClass(allCategories(a), "零食", "肉干");
        ListView list = (ListView) goods.findViewById(R.id.lsv_content);
        assertTrue(Ui.waitFor(() -> list.getAdapter() != null));
        ListAdapter firstPage = list.getAdapter();
        pullUp(goods.findViewById(R.id.bs_refresh));
        // the next page (offset 1) comes back empty; the list is set again with the one row
        assertTrue(Ui.waitFor(() -> list.getAdapter() != firstPage));
        assertEquals(1, list.getAdapter().getCount());
        // After the empty page, a further pull only shows the notice.
        pullUp(goods.findViewById(R.id.bs_refresh));
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());

        // goods search: fewer than a page, so no more
        Ui.tap(a.findViewById(R.id.edt_search));
        ShopSearchActivity s = next(a, ShopSearchActivity.class);
        ListView found = (ListView) s.findViewById(R.id.shop_list);
        search(s, "粮");
        assertTrue(Ui.waitFor(() -> goodsNames(found).size() == 3));
        // Three goods are fewer than a page, so pulling up asks for nothing and the count stays
        // three.
        pullUp(s.findViewById(R.id.shop_refresh));
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        assertEquals(3, goodsNames(found).size());
    }

    @Test
    public void commentsComeTenAPageAndSayWhenThereAreNoMore() {
        // Eleven good comments on goods 2012, the newest numbered 10.
        for (int i = 0; i < 11; i++) {
            evaluated("2012", "1", "1", "寄养很放心" + i, "");
        }
        // Opened directly with the goods id; mgUrl is given as an empty string.
        ProductDetailsActivity p = open(ProductDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ProductDetailsActivity.class).putExtra("goodsId", 2012).putExtra("mgUrl", ""));
        // The count is shown in brackets, here "(11)".
        assertTrue(Ui.waitFor(() -> text(p, R.id.tv_reviewsCount).equals("(11)")));
        assertEquals("寄养很放心10", text(p, R.id.tv_commentContent));
        Ui.tap(p.findViewById(R.id.tv_more));
        CommentActivity comments = next(p, CommentActivity.class);
        ListView list = (ListView) comments.findViewById(R.id.lv_list);
        // The comment list loads ten to a page.
        assertTrue(Ui.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10));
        pullUp(comments.findViewById(R.id.shop_refresh));
        assertTrue(Ui.waitFor(() -> list.getAdapter().getCount() == 11));
        assertTrue(Ui.rows(list).contains("寄养很放心0"));
        // A pull after the last page shows the notice and adds no rows.
        pullUp(comments.findViewById(R.id.shop_refresh));
        assertTrue(Ui.waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(11, list.getAdapter().getCount());
        // no bad comments
        Ui.tap(comments.findViewById(R.id.tab_comment_bad));
        // With no bad comments, switching to that tab empties the list and shows a toast.
        assertTrue(Ui.waitFor(() -> "商品评论列表为空".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void soldOutAndMissingGoodsCannotBeBought() {
        // Signed in, so refusals below come from stock and missing goods rather than from the
        // login check.
        Session.signIn("1");
        // a dog that sold after it was browsed
        ProductDetailsActivity sold = open(ProductDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ProductDetailsActivity.class).putExtra("goodsId", 2019).putExtra("mgUrl", ""));
        assertTrue(Ui.waitFor(() -> text(sold, R.id.tv_introduce).equals("金毛成犬")));
        // Goods 2019 has been sold, so its shown stock is 0.
        assertEquals("0", text(sold, R.id.tv_stockCount));
        Ui.tap(sold.findViewById(R.id.tv_buyNow));
        assertEquals("库存不足！", ShadowToast.getTextOfLatestToast());
        // Buying is refused and no screen is started.
        assertEquals(null, shadowOf(sold).getNextStartedActivity());

        ProductDetailsActivity gone = open(ProductDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ProductDetailsActivity.class).putExtra("goodsId", 999999).putExtra("mgUrl", ""));
        // For an id the server does not know, the page shows a toast with its own view saying the
        // goods do not exist.
        assertTrue(Ui.waitFor(() -> ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null
                && Ui.texts(ShadowToast.getLatestToast().getView()).contains("商品不存在或已下架")));
        Ui.tap(gone.findViewById(R.id.tv_buyNow));
        assertEquals("商品暂无！", ShadowToast.getTextOfLatestToast());
        // Reporting missing goods is refused with the same toast as buying them.
        Ui.tap(gone.findViewById(R.id.detail_report));
        assertEquals("商品暂无！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(gone).getNextStartedActivity());
    }
}
