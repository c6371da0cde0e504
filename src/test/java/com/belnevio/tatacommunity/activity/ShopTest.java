/*
 * Robolectric tests of the shop: the save-money tab of the main screen with its category filter, a
 * shop's goods with sorting, categories, search and calling, a product's tabs with favourite, cart
 * and share, and the cart's totals. MainActivity and the product screen host their pages in a
 * TabHost, so the class installs shadows that let Android's own tab code run and a
 * LocalActivityManager shadow that builds each tab's activity with Robolectric. Every test first
 * calls login, opens screens through open, which pumps after setup, and finds list rows by their
 * visible text with row, tapRow and rows.
 */
package com.belnevio.tatacommunity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;
import android.view.Window;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.utils.view.CheckableImageButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import testsupport.AppTest;
import testsupport.RealTabHost;
import unnamed.AppUtils;
import unnamed.UserInfo;

/** The shop: the save-money tab and its filter, a shop's goods, a product, the cart. */
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class, ShopTest.RealActivityGroup.class, ShopTest.RealTabActivity.class, ShopTest.TabActivities.class})
public class ShopTest extends AppTest {

    /** Robolectric's TabActivity and ActivityGroup shadows never set the TabHost up; these empty ones let Android's code run. */
    @Implements(android.app.ActivityGroup.class)
    public static class RealActivityGroup extends ShadowActivity {
    }

    // Extends the empty group shadow so TabActivity's shadow hierarchy follows TabActivity extends
    // ActivityGroup, leaving both with Android's behaviour.
    @Implements(TabActivity.class)
    public static class RealTabActivity extends RealActivityGroup {
    }

    /** Android's LocalActivityManager can't launch activities in Robolectric: this one starts a tab's activity as Robolectric does. */
    @Implements(LocalActivityManager.class)
    public static class TabActivities {
        /**
         * The shadowed manager, read for its private mParent so each tab's activity gets the
         * hosting tab activity as its parent.
         */
        @RealObject
        private LocalActivityManager real;
        /**
         * Tab activities keyed by tab id, so returning to a tab reuses the built instance instead
         * of creating a second one.
         */
        private final Map<String, Activity> started = new HashMap<String, Activity>();
        /**
         * The activity of the last tab shown; null until the first startActivity.
         */
        private Activity current;

        @Implementation
        protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
            // A tab started before is shown again as it stands, keeping its state.
            current = started.get(id);
            if (current == null) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                // Runs create, start, postCreate and resume, stopping before visible, because the
                // tab host attaches the returned window's content itself.
                current = Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume().get();
                // With the parent set, the child's getParent reaches the tab activity, as under
                // Android's real manager.
                shadowOf(current).setParent((Activity) ReflectionHelpers.getField(real, "mParent"));
                started.put(id, current);
            }
            // The TabHost shows this window's decor view as the tab's content.
            return current.getWindow();
        }

        @Implementation
        protected Activity getCurrentActivity() {
            return current;
        }
    }

    // Logs in as user 1 in community 57 with cell 1001 chosen; the product detail URL later
    // carries userid=1 and cellid=1001 from here.
    private void login() {
        UserInfo u = new UserInfo();
        u.userid = "1";
        u.username = "张业主";
        AppUtils.saveLoginData(u, app);
        AppUtils.saveCommunityId(app, "57");
        AppUtils.saveChosenCommunity(app, "东湖花园", "1001");
    }

    // Pumps after setup so the screen's first server answers are already shown.
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        pump();
        return activity;
    }

    /** Taps the row of the list on the screen that shows this text. */
    static void tapRow(AdapterView<?> list, String text) {
        // The row must be laid out on screen; otherwise row throws, listing the whole list's
        // texts.
        tapItem(list, list.getPositionForView(row(list, text)));
    }

    @Test
    public void theSaveMoneyTabListsTheCommunitysShopsAndFiltersThemByCategory() {
        login();
        MainActivity main = open(MainActivity.class, new Intent(app, MainActivity.class));
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        pump();
        String shops = texts(main.findViewById(R.id.fragment_save_money_listview));
        assertTrue(shops, shops.contains("东湖便利店") && shops.contains("湖畔水果"));
        // The filter button is looked up from the list's parent so img_right resolves within the
        // save-money page, not as the first view with that id in the whole activity.
        tap(((android.view.View) main.findViewById(R.id.fragment_save_money_listview).getParent()).findViewById(R.id.img_right));
        AdapterView<?> filter = (AdapterView<?>) main.findViewById(R.id.savemoney_filterfragment_gridview);
        tapRow(filter, "超市");
        tap(main.findViewById(R.id.savemoney_filterfragment_confirm));
        pump();
        shops = texts(main.findViewById(R.id.fragment_save_money_listview));
        // Filtering by 超市 keeps the convenience store and drops the fruit shop.
        assertTrue(shops, shops.contains("东湖便利店") && !shops.contains("湖畔水果"));
        tap(main.findViewById(R.id.save_money_gridview_ll));
        Intent shop = next(main);
        assertEquals(ShopHomePageActivity.class.getName(), shop.getComponent().getClassName());
        // The shop's grid item opens the shop home page for partner 301.
        assertEquals("301", shop.getStringExtra("partnerId"));
    }

    private ShopHomePageActivity shop() {
        return open(ShopHomePageActivity.class, new Intent(app, ShopHomePageActivity.class).putExtra("partnerId", "301"));
    }

    /** The texts of every row of the list, as scrolling through it shows them. */
    static String rows(AdapterView<?> list) {
        // Builds each row anew with getView(i, null, list), so rows scrolled off screen are
        // included; row texts are joined with no separator.
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.append(texts(list.getAdapter().getView(i, null, list)));
        }
        return out.toString();
    }

    /** The row of the list on the screen that shows this text. */
    static android.view.View row(AdapterView<?> list, String text) {
        // Idles first so a pending layout has added its children before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " on the screen; the list holds " + rows(list));
    }

    private static String rows(ShopHomePageActivity shop) {
        return rows((AdapterView<?>) shop.findViewById(R.id.listview_common));
    }

    @Test
    public void aShopShowsItsGoodsBySortCategoryAndKeywordAndCallsTheShop() {
        login();
        ShopHomePageActivity shop = shop();
        String screen = texts(shop.findViewById(android.R.id.content));
        assertTrue(screen, screen.contains("东湖便利店") && screen.contains("满39元免运费"));
        // By default the goods come in the order 农夫山泉, 可口可乐, 金龙鱼.
        assertTrue(rows(shop), rows(shop).matches("(?s).*农夫山泉.*可口可乐.*金龙鱼.*"));
        // Loading more with nothing further on the server shows the up-to-date toast.
        shop.onLoadMore();
        pump();
        assertEquals("已是最新数据", toast());
        tap(shop.findViewById(R.id.type_product_sort_type));
        tapRow((AdapterView<?>) shop.findViewById(R.id.ls_03), "价格最高");
        pump();
        // Sorting by highest price puts 金龙鱼 at 45.00 first.
        assertTrue(rows(shop), rows(shop).matches("(?s).*金龙鱼.*45.00.*可口可乐.*农夫山泉.*"));
        tap(shop.findViewById(R.id.type_product_all_classify));
        // Categories take two levels: 饮料 in the first list, then 碳酸饮料 in the second, which keeps
        // cola and drops the water.
        tapRow((AdapterView<?>) shop.findViewById(R.id.ls_01), "饮料");
        tapRow((AdapterView<?>) shop.findViewById(R.id.ls_02), "碳酸饮料");
        pump();
        assertTrue(rows(shop), rows(shop).contains("可口可乐") && !rows(shop).contains("农夫山泉"));
        tap(shop.findViewById(R.id.type_product_all_classify));
        // Going back to all categories keeps the drinks filter out of the keyword search that
        // follows.
        tapRow((AdapterView<?>) shop.findViewById(R.id.ls_01), "全部分类");
        pump();
        ((android.widget.EditText) shop.findViewById(R.id.common_title_search_tv)).setText("大米");
        tap(shop.findViewById(R.id.iv_search));
        pump();
        assertTrue(rows(shop), rows(shop).contains("金龙鱼") && !rows(shop).contains("可口可乐"));
        tap(shop.findViewById(R.id.shop_homepage_telephone));
        Intent call = next(shop);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:027-87651234", call.getDataString());
    }

    /** The product screen as a tap on the shop's row opens it. */
    private GoodIntroduceActivity product(String title) {
        // Builds the product screen from the intent the shop started on the row's tap, so the
        // extras are the shop's own.
        ShopHomePageActivity shop = shop();
        tapRow((AdapterView<?>) shop.findViewById(R.id.listview_common), title);
        return open(GoodIntroduceActivity.class, next(shop));
    }

    @Test
    public void aProductShowsItsInfoIsCollectedAndAddedToTheCartAndShared() {
        login();
        GoodIntroduceActivity product = product("可口可乐");
        // The first tab's activity is the basic-info page, built by TabActivities.
        GoodBasicInfoActivity basic = (GoodBasicInfoActivity) product.getCurrentActivity();
        String screen = texts(basic.findViewById(android.R.id.content));
        assertTrue(screen, screen.contains("可口可乐330ml") && screen.contains("东湖便利店") && screen.contains("2.5"));
        // The heart in the title bar shows whether the product is collected; each tap toggles it
        // after the server answers.
        CheckableImageButton heart = (CheckableImageButton) product.findViewById(R.id.img_right);
        assertFalse(heart.ismChecked());
        tap(product.findViewById(R.id.img_right));
        pump();
        assertTrue(heart.ismChecked());
        tap(basic.findViewById(R.id.btn_addcar));
        pump();
        // The floating counter reads 1 after the first add.
        assertEquals("1", ((android.widget.TextView) basic.findViewById(R.id.float_cart_num)).getText().toString());
        tap(basic.findViewById(R.id.btn_addcar));
        pump();
        tap(basic.findViewById(R.id.btn_addcar));
        pump();
        assertEquals("每人限购2件", toast()); // the third can exceeds the limit of 2
        // The refused third add leaves the counter at 2.
        assertEquals("2", ((android.widget.TextView) basic.findViewById(R.id.float_cart_num)).getText().toString());
        tap(product.findViewById(R.id.img_right));
        pump();
        assertFalse(heart.ismChecked());
        tap(product.findViewById(R.id.img_share));
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        product.getTabHost().setCurrentTab(1); // the picture detail, a page of the server
        // The detail page's webView field holds the server page loaded for this product and user.
        String page = shadowOf(((GoodDetailActivity) product.getCurrentActivity()).webView).getLastLoadedUrl();
        assertTrue(page, page.contains("id=5002&action=goodsPicdetailHTML&userid=1&cellid=1001"));
    }

    private static String text(Activity a, int id) {
        return ((android.widget.TextView) a.findViewById(id)).getText().toString();
    }

    /** Adds the goods from the shop's list, then opens the cart from the shop's cart button. */
    private ShoppingCartActivity cartWith(String... titles) {
        ShopHomePageActivity shop = shop();
        AdapterView<?> list = (AdapterView<?>) shop.findViewById(R.id.listview_common);
        for (String title : titles) {
            // Each title's own add button in its row; every add must toast success, and the
            // counter must then equal the number of titles, e.g. "2" for two.
            tap(row(list, title).findViewById(R.id.addcart_imageview_1));
            pump();
            assertEquals("加入购物车成功OK", toast());
        }
        assertEquals(String.valueOf(titles.length), text(shop, R.id.float_cart_num));
        tap(shop.findViewById(R.id.cart));
        // The cart opens through the intent that the cart button started.
        return open(ShoppingCartActivity.class, next(shop));
    }

    @Test
    public void theCartTicksCountsDeletesClearsAndTotalsItsGoods() throws InterruptedException {
        login();
        ShoppingCartActivity cart = cartWith("农夫山泉", "金龙鱼");
        AdapterView<?> list = (AdapterView<?>) cart.findViewById(R.id.pinnedListView);
        assertTrue(rows(list), rows(list).matches("(?s)东湖便利店.*农夫山泉.*金龙鱼.*"));
        assertEquals("￥46.50", text(cart, R.id.goodsAmount)); // 1.50 + 45.00, free delivery from 39.00
        assertEquals("￥0.00", text(cart, R.id.freightAmount));
        assertFalse(rows(list), rows(list).contains("确定")); // the rows show their goods, no stray words
        // Unticking 金龙鱼 leaves 1.50, below the 39.00 threshold, so 5.00 delivery is charged.
        tap(((android.widget.CheckBox) row(list, "金龙鱼").findViewById(R.id.checkbox)));
        pump();
        assertEquals("￥1.50", text(cart, R.id.goodsAmount));
        assertEquals("￥5.00", text(cart, R.id.freightAmount));
        // bt02 raises 农夫山泉 to two, making the goods 3.00.
        tap(row(list, "农夫山泉").findViewById(R.id.bt02));
        Thread.sleep(700); // the cart sends a count change half a second after the last tap
        pump();
        assertEquals("￥3.00", text(cart, R.id.goodsAmount));
        // The first tap on clear lets del remove a row; after the second, settlement finds nothing
        // ticked, since 金龙鱼 is unticked and 农夫山泉 gone.
        tap(cart.findViewById(R.id.clear));
        tap(row(list, "农夫山泉").findViewById(R.id.del));
        pump();
        assertFalse(rows(list), rows(list).contains("农夫山泉"));
        tap(cart.findViewById(R.id.clear));
        pump();
        tap(cart.findViewById(R.id.gosettlement));
        assertEquals("当前没有选中商品！", toast());
        // After a third tap on clear, settlement empties the cart and the empty layout shows; a
        // further tap reports an empty cart.
        tap(cart.findViewById(R.id.clear));
        tap(cart.findViewById(R.id.gosettlement));
        pump();
        assertEquals(android.view.View.VISIBLE, cart.findViewById(R.id.fl_emptylayout).getVisibility());
        tap(cart.findViewById(R.id.gosettlement));
        assertEquals("购物车没有货物！", toast());
    }
}
