/*
 * Tests the coupons, group-buy deals, merchant offers, community discounts and the collections
 * screen, one flow per test. Each test first saves a fixed user in community 1001 of city 57, then
 * builds each screen with `setup()` and `pump()`. Screens started by a tap are opened from their
 * parent's last started intent. Rows are read and tapped through `ShopTest`'s static helpers,
 * which find a row by its text, so the asserts check which names show or are missing rather than
 * their positions. The deal and offer tests end by logging out, after which collecting answers
 * 请登录！.
 */
package com.belnevio.tatacommunity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import testsupport.AppTest;
import testsupport.RealTabHost;
import unnamed.AppUtils;
import unnamed.UserInfo;

/** My coupons and their activation, merchant offers, group-buy deals and my collections. */
public class DealTest extends AppTest {

    /**
     * The same login as the directory tests, without setting a device id.
     */
    private void login() {
        UserInfo u = new UserInfo();
        u.userid = "1";
        u.username = "张业主";
        AppUtils.saveLoginData(u, app);
        AppUtils.saveCommunityId(app, "57");
        AppUtils.saveChosenCommunity(app, "东湖花园", "1001");
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        pump();
        return activity;
    }

    @Test
    public void myCouponsAreListedByStateAndACodeActivatesOne() {
        login();
        CouponsActivity coupons = open(CouponsActivity.class, new Intent(app, CouponsActivity.class));
        AdapterView<?> list = (AdapterView<?>) coupons.findViewById(R.id.lv_coupon_listview);
        // The first tab lists the two usable coupons but not 新人5元券; each title tap below switches
        // the list to another group.
        String rows = ShopTest.rows(list);
        assertTrue(rows, rows.contains("满20减5元券") && rows.contains("便利店10元券") && !rows.contains("新人5元券"));
        tap(coupons.findViewById(R.id.tv_coupon_title_middle));
        pump();
        rows = ShopTest.rows(list);
        assertTrue(rows, rows.contains("新人5元券") && !rows.contains("满20减5元券"));
        tap(coupons.findViewById(R.id.tv_coupon_title_last));
        pump();
        rows = ShopTest.rows(list);
        assertTrue(rows, rows.contains("元旦3元券") && !rows.contains("新人5元券"));
        // Returns to the first tab before activating, since that is where the new coupon is
        // expected.
        tap(coupons.findViewById(R.id.tv_coupon_title_first));
        pump();
        tap(coupons.findViewById(R.id.bt_coupon_activation));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(R.id.bt_coupon_dialog_onclick));
        // An empty code is refused with a toast before anything is activated.
        assertEquals("请输入激活码", toast());
        ((EditText) dialog.findViewById(R.id.et_coupon_activation)).setText("TATA2027");
        tap(dialog.findViewById(R.id.bt_coupon_dialog_onclick));
        pump();
        assertEquals("激活成功，获得激活10元券", toast());
        assertTrue(ShopTest.rows(list), ShopTest.rows(list).contains("激活10元券"));
    }

    /**
     * The filter narrows the deals to the 洗衣 category. The chosen deal's page shows its price,
     * original price and buyer count, collects, and opens its buy page in the web view. Its call
     * needs a confirmation, and it shares through a dialog.
     */
    @Test
    public void groupBuyDealsAreFilteredOpenedCollectedBoughtAndCalled() {
        login();
        // The `titleName` extra gives this screen its 团购 title; the other tests here open it
        // without one.
        GroupBuyingActivity deals = open(GroupBuyingActivity.class, new Intent(app, GroupBuyingActivity.class).putExtra("titleName", "团购"));
        AdapterView<?> list = (AdapterView<?>) deals.findViewById(R.id.pinnedListView);
        String rows = ShopTest.rows(list);
        assertTrue(rows, rows.contains("双人火锅套餐") && rows.contains("精洗一次"));
        // The title's right button opens the filter panel, whose grid takes the category and whose
        // confirm button applies it.
        tap(deals.findViewById(R.id.shengqiang_btn_title_right));
        ShopTest.tapRow((AdapterView<?>) deals.findViewById(R.id.groupbuying_filterfragment_gridview), "洗衣");
        tap(deals.findViewById(R.id.groupbuying_filterfragment_confirm));
        pump();
        rows = ShopTest.rows(list);
        assertTrue(rows, rows.contains("精洗一次") && !rows.contains("双人火锅套餐"));
        ShopTest.tapRow(list, "精洗一次");
        pump();
        GroudDetailActivity deal = open(GroudDetailActivity.class, next(deals));
        String screen = texts(deal.findViewById(android.R.id.content));
        assertTrue(screen, screen.contains("￥19") && screen.contains("原价30") && screen.contains("已购12人"));
        tap(deal.findViewById(R.id.collection));
        pump();
        assertEquals("收藏成功！", toast());
        tap(deal.findViewById(R.id.buybutton));
        pump();
        assertEquals("http://service.example/deal/7002/buy.html", next(deal).getStringExtra("webview"));
        tap(deal.findViewById(R.id.telphone));
        // Calling asks first; only the positive button starts the dial intent.
        tap(((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        pump();
        assertEquals("tel:027-87658888", next(deal).getDataString());
        tap(deal.findViewById(R.id.fenxiang));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        AppUtils.saveLoginData(new UserInfo(), app); // logged out
        tap(deal.findViewById(R.id.collection));
        assertEquals("请登录！", toast());
    }

    /** The community-discount tab lists every shop's goods, finds them by name and puts one in the cart. */
    @Test
    public void theCommunityDiscountTabListsFindsAndAddsGoods() {
        login();
        GroupBuyingActivity deals = open(GroupBuyingActivity.class, new Intent(app, GroupBuyingActivity.class));
        tap(deals.findViewById(R.id.xiaoquzhekou));
        pump();
        AdapterView<?> goods = (AdapterView<?>) deals.findViewById(R.id.listview_common);
        String rows = ShopTest.rows(goods);
        assertTrue(rows, rows.contains("农夫山泉550ml") && rows.contains("红富士苹果1kg"));
        ((EditText) deals.findViewById(R.id.common_title_search_tv)).setText("苹果");
        tap(deals.findViewById(R.id.iv_search));
        pump();
        rows = ShopTest.rows(goods);
        assertTrue(rows, rows.contains("红富士苹果1kg") && !rows.contains("农夫山泉550ml"));
        // `ShopTest.row` finds the row by its text, so the cart button tapped belongs to the apple
        // row.
        tap(ShopTest.row(goods, "红富士苹果1kg").findViewById(R.id.addcart_imageview_1));
        pump();
        assertEquals("加入购物车成功OK", toast());
        // The floating cart badge counts the one item just added.
        assertEquals("1", ((TextView) deals.findViewById(R.id.float_cart_num)).getText().toString());
    }

    @Test
    public void aMerchantOfferIsOpenedCollectedSharedCalledAndReadOnTheWeb() {
        login();
        GroupBuyingActivity deals = open(GroupBuyingActivity.class, new Intent(app, GroupBuyingActivity.class));
        tap(deals.findViewById(R.id.preferential));
        pump();
        ShopTest.tapRow((AdapterView<?>) deals.findViewById(R.id.pinnedListView), "进店享9折");
        pump();
        PreferentialDetailActivity offer = open(PreferentialDetailActivity.class, next(deals));
        String screen = texts(offer.findViewById(android.R.id.content));
        assertTrue(screen, screen.contains("东湖火锅") && screen.contains("全单9折，酒水除外") && screen.contains("2027-02-28"));
        // The second tap on the same button undoes the first, as the two toasts show.
        tap(offer.findViewById(R.id.collection));
        pump();
        assertEquals("优惠收藏成功！", toast());
        tap(offer.findViewById(R.id.collection));
        pump();
        assertEquals("优惠取消收藏成功！", toast());
        tap(offer.findViewById(R.id.fenxiang));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        tap(offer.findViewById(R.id.telphone));
        tap(((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        pump();
        assertEquals("tel:027-87659999", next(offer).getDataString());
        tap(offer.findViewById(R.id.imagedetail));
        // The detail image opens the offer's page in the web view, passed as the `webview` extra.
        assertEquals("http://service.example/offer/8001.html", next(offer).getStringExtra("webview"));
        AppUtils.saveLoginData(new UserInfo(), app); // logged out
        tap(offer.findViewById(R.id.collection));
        assertEquals("请登录！", toast());
    }

    /**
     * Besides the tab-host shadows, this test alone adds the activity-group and tab-activity
     * shadows from `ShopTest`.
     */
    @Test
    @Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class, ShopTest.RealActivityGroup.class,
            ShopTest.RealTabActivity.class, ShopTest.TabActivities.class})
    public void myCollectionsListTheCollectedDealsOffersAndGoodsAndOpenThem() {
        login();
        // Before anything is collected, the 团购 tab answers with the app's no-data string.
        MyCollectionActivity empty = open(MyCollectionActivity.class, new Intent(app, MyCollectionActivity.class));
        tap(empty.findViewById(R.id.frame_btn_collection_tg));
        pump();
        assertEquals(app.getString(R.string.query_no_data), toast());
        // Collects a deal, an offer and a good by opening each detail screen directly with its
        // ids. One pump after the three taps lets them finish.
        tap(open(GroudDetailActivity.class, new Intent(app, GroudDetailActivity.class).putExtra("businessId", "602")
                .putExtra("dealId", "7002")).findViewById(R.id.collection));
        tap(open(PreferentialDetailActivity.class, new Intent(app, PreferentialDetailActivity.class).putExtra("businessId", "601")
                .putExtra("couponId", "8001")).findViewById(R.id.collection));
        tap(open(GoodIntroduceActivity.class, new Intent(app, GoodIntroduceActivity.class).putExtra("goodsId", "5004")
                .putExtra("publishId", "4004")).findViewById(R.id.img_right));
        pump();
        // A new collections screen, so its lists load after the three collects.
        MyCollectionActivity mine = open(MyCollectionActivity.class, new Intent(app, MyCollectionActivity.class));
        tap(button(mine.getWindow().getDecorView(), "团购"));
        pump();
        ShopTest.tapRow((AdapterView<?>) mine.findViewById(R.id.TGListView), "精洗一次");
        // Each tab's row opens its detail with the id that was collected: `dealId` here,
        // `couponId` below.
        assertEquals("7002", next(mine).getStringExtra("dealId"));
        tap(button(mine.getWindow().getDecorView(), "优惠"));
        pump();
        ShopTest.tapRow((AdapterView<?>) mine.findViewById(R.id.YHListView), "进店享9折");
        assertEquals("8001", next(mine).getStringExtra("couponId"));
        tap(button(mine.getWindow().getDecorView(), "商品"));
        pump();
        ShopTest.tapRow((AdapterView<?>) mine.findViewById(R.id.SPListView), "红富士苹果1kg");
        Intent product = next(mine);
        assertEquals(GoodIntroduceActivity.class.getName(), product.getComponent().getClassName());
        // The product opens with the `publishId` it was collected under, 4004.
        assertEquals("4004", product.getStringExtra("publishId"));
    }
}
