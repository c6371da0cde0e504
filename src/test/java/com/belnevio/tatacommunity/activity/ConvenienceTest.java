/*
 * Runs the business directory as a user would, under Robolectric. Each test logs in as one fixed
 * user in one fixed community, then goes from the main screen's 便民 tab to a category list, and
 * from there to a business page and the screens that page starts. A started child is taken from
 * its parent's last started intent, checked and opened, and `back` hands its result to the parent
 * as the system would after `startActivityForResult`. The field `hot` keeps the hot-business rows
 * that `category` reads on its way, so the first test can compare them with a category's order.
 * Business rows are read only from their front view, and each row must still be covered by it, so
 * the hidden 删除 never shows up in the read text.
 */
package com.belnevio.tatacommunity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TabWidget;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.belnevio.tatacommunity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileOutputStream;

import testsupport.AppTest;
import testsupport.RealTabHost;
import unnamed.AppUtils;
import unnamed.UserInfo;

/** The business directory: the convenience tab, a category's list, a business's page and what a user does there. */
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class ConvenienceTest extends AppTest {

    /** Logged in as the seed's owner (userid 1) in community 1001 (东湖花园) of city 57. */
    private void login() {
        UserInfo u = new UserInfo();
        u.userid = "1";
        u.username = "张业主";
        // The user is saved first, then the city id, then the chosen community's name and id; the
        // distances the lists show are measured from community 1001.
        AppUtils.saveLoginData(u, app);
        AppUtils.saveCommunityId(app, "57");
        AppUtils.saveChosenCommunity(app, "东湖花园", "1001");
        // Gives the telephony shadow a fixed device id, so any code here that reads the device id
        // sees the same value in every test.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
    }

    // `setup()` takes the activity through create, start, post-create, resume and visible.
    // `pump()` follows, so the caller reads the screen only after it.
    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        pump();
        return a;
    }

    /** Every row's text, the list's headers left out. */
    private static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        // Loops from the header count up to the count minus the footers. With one header, three
        // businesses and no footer, the count is 4, so i runs 1 to 3.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            // `getView(i, null, list)` builds a fresh row each time with no view to recycle, so
            // the text comes from the adapter's data and not from what the list last drew.
            out.append(texts(list.getAdapter().getView(i, null, list))).append("|");
        }
        return out.toString();
    }

    /** Every business row as a user sees it: a row's 删除 lies under its front, which only a swipe moves aside. */
    private static String businesses(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            // The row is laid out first, so `covered` compares real positions and widths instead
            // of zeros.
            View row = CommunityInnTest.laidOut(list.getAdapter().getView(i, null, list));
            // Fails the read if any row was left swiped open.
            assertTrue(covered(row));
            // Only the front's text is kept; the back holds 删除, which is not part of what the user
            // sees.
            out.append(texts(row.findViewById(R.id.front))).append("|");
        }
        return out.toString();
    }

    /** The row's front, drawn over its back, hides the back's 删除. */
    private static boolean covered(View row) {
        View front = row.findViewById(R.id.front);
        View back = row.findViewById(R.id.back);
        // True when the front spans at least the back's full width. With both views at x=0 and 720
        // wide, the front ends at 720 and covers the back. After a swipe moves the front to
        // x=-200, it ends at 520, which is less than 720, so the back shows.
        return front.getX() <= back.getX() && front.getX() + front.getWidth() >= back.getX() + back.getWidth();
    }

    /** Taps the row'th row under the list's headers. */
    private void tapRow(ListView list, int row) {
        // Adds the header count so that row 0 means the first business and not a header, then
        // pumps so the tap's work has run.
        tapItem(list, list.getHeaderViewsCount() + row);
        pump();
    }

    /** The row at position, scrolled onto the screen as a user scrolls to it. */
    static View onScreen(ListView list, int position) {
        // `setSelection` scrolls the position into the list's attached children, and `shownRow`
        // then returns the view drawn there.
        list.setSelection(position);
        return shownRow(list, position);
    }

    // Overwritten on every `category` call, so it holds the tab as it was on the most recent
    // visit.
    private String hot;

    /** The convenience tab's 美食 tile opens the category's list, nearest business first, from community 1001. */
    private ConvenienceListActivity foodList() {
        return category(0);
    }

    /** The list behind the tile'th tile of the main screen's 便民 tab. */
    private ConvenienceListActivity category(int tile) {
        // A fresh main screen for each call. The tab at index 1 is 便民; its fragment's view holds
        // both the hot list and the menu grid.
        MainActivity main = open(MainActivity.class, new Intent(app, MainActivity.class));
        tap(((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(1));
        pump();
        View tab = main.getTabFragment(1).getView();
        // Reads the hot list before the tile tap leaves the tab.
        hot = businesses((ListView) tab.findViewById(R.id.list_hot_business));
        tapItem((GridView) tab.findViewById(R.id.grid_menu), tile);
        // The tile tap only starts an intent, so the list screen is built from that intent here.
        return open(ConvenienceListActivity.class, next(main));
    }

    // The hot list keeps its own order (2.6km before 111m) and mixes categories, while the 美食 list
    // is sorted nearest first and drops 洁净干洗. An empty category answers with a toast, and a
    // `keyword` extra turns the list into a search titled 搜索结果.
    @Test
    public void theTabListsHotBusinessesAndACategoryNearestFirst() {
        login();
        ConvenienceListActivity list = foodList();
        assertEquals("2.6km\n江城面馆\n(0条评论)\n8次拨打\n|111m\n湖畔小厨\n(1条评论)\n3次拨打\n|"
                + "53m\n洁净干洗\n(0条评论)\n1次拨打\n|", hot);
        assertEquals("111m\n湖畔小厨\n(1条评论)\n3次拨打\n|2.6km\n江城面馆\n(0条评论)\n8次拨打\n|",
                businesses((ListView) list.findViewById(R.id.list_search)));
        category(2); // 汽车: none in city 57
        assertEquals("暂无数据", toast());
        ConvenienceListActivity found = open(ConvenienceListActivity.class,
                new Intent(app, ConvenienceListActivity.class).putExtra("keyword", "面"));
        assertEquals("搜索结果", ((TextView) found.findViewById(R.id.title_text)).getText().toString());
        assertEquals("2.6km\n江城面馆\n(0条评论)\n8次拨打\n|", businesses((ListView) found.findViewById(R.id.list_search)));
    }

    /** 湖畔小厨's page, opened from the 美食 list. */
    private ConvenientDetailInfoActivity detail(ConvenienceListActivity list) {
        // Row 0 of the 美食 list is the nearest business, 湖畔小厨.
        tapRow((ListView) list.findViewById(R.id.list_search), 0);
        return open(ConvenientDetailInfoActivity.class, next(list));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start runs: the rows' pictures take their drawn sizes
    public void aBusinessShowsItsInfoReviewsDealsMapAndCallsIt() {
        login();
        ConvenienceListActivity list = foodList();
        ConvenientDetailInfoActivity page = detail(list);
        ListView comments = (ListView) page.findViewById(R.id.list_comment);
        // Position 1 is read on its own because `rows` starts after the headers. Joining the two
        // puts the info block, the deals and the reviews into one string.
        String screen = texts(comments.getAdapter().getView(1, null, comments)) + rows(comments);
        assertTrue(screen, screen.contains("湖畔小厨\n(1条评论)\n商户位置\n武汉市武昌区东湖路20号\n111m\n9:00-21:00\n家常菜\n"));
        assertTrue(screen, screen.contains("双人套餐"));
        assertTrue(screen, screen.contains("味道好") && screen.contains("菜量足，很实在"));
        // Tapping the first deal starts a screen whose intent carries that deal's id, 11.
        tap(((ViewGroup) page.findViewById(R.id.ll_group_favorable)).getChildAt(0)); // 双人套餐, a group deal
        assertEquals("11", next(page).getStringExtra("dealId"));
        tap(page.findViewById(R.id.rl_business_address));
        Intent map = next(page);
        assertEquals(ShowAddressMapActivity.class.getName(), map.getComponent().getClassName());
        // The map screen receives the business's coordinates as double extras, compared here to
        // within 1e-9.
        assertEquals(30.5535, map.getDoubleExtra("latitude", 0), 1e-9);
        ShowAddressMapActivity place = open(ShowAddressMapActivity.class, map);
        tap(place.findViewById(R.id.btn_title_right)); // 导航, with no map app on this device
        assertEquals("请先安装地图软件", toast());
        tap(page.findViewById(R.id.imgbtn_call));
        // The call button starts an intent whose data is the business's number as a `tel:` URI.
        assertEquals("tel:027-87001111", next(page).getDataString());
        pump();
        // Leaving the page sets its result, and `receiveResult` hands that result to the list,
        // which raises the shown count from 3 to 4.
        page.onBackPressed();
        shadowOf(list).receiveResult(page.getIntent(),
                shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        // the list shows the call, and the stand-in counted it: a fresh list says the same
        String shown = businesses((ListView) list.findViewById(R.id.list_search));
        assertTrue(shown, shown.contains("4次拨打"));
        // A newly opened 美食 list shows 4 as well, so the call was counted beyond the open screen.
        assertTrue(businesses((ListView) foodList().findViewById(R.id.list_search)).contains("4次拨打"));
    }

    // The same button on the page collects, then uncollects. The collected business appears in
    // 我的收藏's 商户 tab and opens the page again. After logout, the button starts the login screen
    // instead of toggling.
    @Test
    public void collectingABusinessTogglesAndNeedsALogin() {
        login();
        ConvenientDetailInfoActivity page = detail(foodList());
        tap(page.findViewById(R.id.img_right));
        pump();
        assertEquals("收藏成功", toast());
        MainActivity main = open(MainActivity.class, new Intent(app, MainActivity.class));
        tap(((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(4)); // 我的
        pump();
        tap(main.findViewById(R.id.rl_shoucang)); // 我的收藏
        MyCollectionActivity mine = open(MyCollectionActivity.class, next(main));
        ListView collected = (ListView) mine.findViewById(R.id.SHListView); // 商户, the first tab
        assertTrue(texts(collected), texts(collected).contains("湖畔小厨\n(1条评论)")); // counted as the business list counts
        tapRow(collected, 0);
        assertEquals(ConvenientDetailInfoActivity.class.getName(), next(mine).getComponent().getClassName());
        tap(page.findViewById(R.id.img_right));
        pump();
        assertEquals("取消成功", toast());
        // Saving an empty `UserInfo` is how the tests log out.
        AppUtils.saveLoginData(new UserInfo(), app);
        tap(page.findViewById(R.id.img_right));
        assertEquals(LoginActivity.class.getName(), next(page).getComponent().getClassName());
    }

    /** Starts the screen the page started last, for the result the page waits for. */
    private <T extends Activity> T child(Class<T> screen, Activity from) {
        // Checks the target class before opening, so a tap that went to the wrong screen fails
        // here rather than later on a missing view.
        Intent intent = next(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    /** Hands the finished child's result back to the screen that started it. */
    private static void back(Activity from, Activity child) {
        // Call only after the child has set its result. The code and intent read from the child's
        // shadow are what the parent's `onActivityResult` receives.
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Taps the first view under root that shows the text. */
    private static boolean click(View root, String text) {
        // `labelled` returns null when no view shows the text. Nothing is tapped then, and the
        // false return lets callers assert the tap happened.
        View shown = labelled(root, text);
        if (shown != null) {
            tap(shown);
        }
        return shown != null;
    }

    // Content of spaces alone is refused with 请输入内容. A valid review then raises the count from 1
    // to 2, adds the chosen impression with a count of 1, and changes the page's rating. A reply
    // posted on an older review shows under that review.
    @Test
    public void aCommentWithImpressionAndRatingShowsOnThePage() {
        login();
        ConvenientDetailInfoActivity page = detail(foodList());
        tap(page.findViewById(R.id.ll_comments_btn));
        ConvenienceCommentActivity form = child(ConvenienceCommentActivity.class, page);
        ((EditText) form.findViewById(R.id.et_comment_content)).setText("   ");
        // The rating and impression are still unset here, so only the empty-content rule can
        // produce this toast.
        tap(form.findViewById(R.id.btn_title_right));
        assertEquals("请输入内容", toast());
        ((RatingBar) form.findViewById(R.id.ratingbar)).setRating(2);
        click(form.findViewById(R.id.impression_view), "服务热情");
        ((EditText) form.findViewById(R.id.et_comment_content)).setText("老板很热情");
        tap(form.findViewById(R.id.btn_title_right));
        pump();
        // After a successful post the form finishes itself, so `back` can hand its result to the
        // page.
        assertTrue(form.isFinishing());
        back(page, form);
        ListView comments = (ListView) page.findViewById(R.id.list_comment);
        String screen = texts(comments.getAdapter().getView(1, null, comments)) + rows(comments);
        assertTrue(screen, screen.contains("(2条评论)") && screen.contains("服务热情 1") && screen.contains("老板很热情"));
        // The page's rating bar, read after the result arrives, must be 3.0 to within 0.01.
        assertEquals(3.0f, ((RatingBar) page.findViewById(R.id.ratingbar)).getRating(), 0.01f);

        // a reply to 李管家's review (the older one, second row)
        tap(onScreen(comments, 3).findViewById(R.id.img_reply));
        // Position 3 is scrolled onto the screen before its reply button is tapped, because only a
        // drawn row has that button to tap. The reply form is started from the page, for a result.
        ReplyActivity reply = child(ReplyActivity.class, page);
        ((EditText) reply.findViewById(R.id.et_reply_content)).setText("同意");
        tap(reply.findViewById(R.id.btn_title_right));
        pump();
        back(page, reply);
        // After the reply comes back, position 2 shows 李管家's review together with the reply text.
        String first = texts(comments.getAdapter().getView(2, null, comments));
        assertTrue(first, first.contains("李管家") && first.contains("同意"));
    }

    // Text alone is not enough: the form first asks for an error type with 请选择错误类型. Choosing the
    // second type lets the same submit succeed and close the form.
    @Test
    public void wrongInformationIsReportedWithItsTypes() {
        login();
        ConvenientDetailInfoActivity page = detail(foodList());
        tap(page.findViewById(R.id.ll_error_btn));
        ConvenienceCommitError form = child(ConvenienceCommitError.class, page);
        ListView types = (ListView) form.findViewById(R.id.lv_error);
        ((EditText) form.findViewById(R.id.et_error_content)).setText("电话已停机");
        tap(form.findViewById(R.id.btn_title_right));
        assertEquals("请选择错误类型", toast());
        tapItem(types, 1);
        tap(form.findViewById(R.id.btn_title_right));
        pump();
        assertEquals("提交成功", toast());
        assertTrue(form.isFinishing());
    }

    /** Plays the album and the crop screen that the photo picker starts: the crop writes a picture where the app asked. */
    private static void pickPhoto(Activity a) throws Exception {
        // Marks external storage as mounted so the picker sees storage as available before it
        // offers the album.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册中选择"));
        ShadowActivity.IntentForResult album = shadowOf(a).getNextStartedActivityForResult();
        // Answers the album pick with a file URI, as a gallery would.
        shadowOf(a).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/DCIM/a.jpg")));
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        // The crop intent's `EXTRA_OUTPUT` is the path the app will read the cropped picture from.
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        FileOutputStream file = new FileOutputStream(out.getPath());
        // Writes a real 20×20 JPEG at quality 90 to that path, so the app finds a readable file
        // there.
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, file);
        file.close();
        // The crop answers with an empty intent; the picture is only in the file written above.
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
    }

    // Before any upload, the album answers 暂无数据. Submitting without a picture gives 请选择图片. After
    // one upload, the album holds exactly one picture, and tapping it opens the big-picture screen
    // with that picture's load URL.
    @Test
    public void photosUploadedToABusinessShowInItsAlbum() throws Exception {
        login();
        ConvenientDetailInfoActivity page = detail(foodList());
        tap(page.findViewById(R.id.rl_business_photos));
        child(ConvenienceShowPicListActivity.class, page);
        assertEquals("暂无数据", toast());
        tap(page.findViewById(R.id.ll_upload_btn));
        ConvenienceUploadPic form = child(ConvenienceUploadPic.class, page);
        tap(form.findViewById(R.id.btn_title_right));
        assertEquals("请选择图片", toast());
        GridView grid = (GridView) form.findViewById(R.id.gv_image);
        // The first grid cell's image starts the photo picker's dialog.
        tap(grid.getChildAt(0).findViewById(R.id.iv_item));
        pickPhoto(form);
        tap(form.findViewById(R.id.btn_title_right));
        pump();
        assertEquals("上传成功", toast());
        tap(page.findViewById(R.id.rl_business_photos));
        ConvenienceShowPicListActivity album = child(ConvenienceShowPicListActivity.class, page);
        GridView pictures = (GridView) album.findViewById(R.id.gird_pic);
        assertEquals(1, pictures.getAdapter().getCount());
        tapItem(pictures, 0);
        Intent big = next(album);
        assertEquals(ShowBigPicActivity.class.getName(), big.getComponent().getClassName());
        assertTrue(big.getBundleExtra("bundle").getString("url").endsWith("loadimg.json?path=img1.jpg"));
    }

    @Test
    public void aBusinessIsSharedFromItsPage() {
        login();
        ConvenientDetailInfoActivity page = detail(foodList());
        tap(page.findViewById(R.id.img_share));
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        // Runs what the dialog posted to the main looper before its option is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(click(share.getWindow().getDecorView(), "微信好友"));
        // Choosing 微信好友 also dismisses the dialog.
        assertTrue(!share.isShowing());
    }

    // A new listing's address comes first from the current location and then from the map's
    // centre. Its category comes from the catalogue tree. The finished listing appears under 干洗店
    // at its distance from 东湖花园.
    @Test
    public void aNewListingTakesItsCategoryFromTheCatalogueAndItsAddressFromTheMap() throws Exception {
        login();
        // The form fills its address field from this position, as the next assert checks.
        LocationClient.setPosition(30.5540, 114.3660, "武汉市", "武汉市武昌区东湖路22号");
        ConvenienceListActivity list = foodList();
        tap(list.findViewById(R.id.img_right));
        ConvenienceAddBusinessActivity form = child(ConvenienceAddBusinessActivity.class, list);
        EditText address = (EditText) form.findViewById(R.id.et_address);
        assertEquals("武汉市武昌区东湖路22号", address.getText().toString());
        tap(form.findViewById(R.id.btn_title_right));
        // With name, phone, category and the rest still empty, submit answers 请填写完整信息.
        assertEquals("请填写完整信息", toast());

        tap(form.findViewById(R.id.et_classify));
        ConvenienceSelectClassActivity classes = child(ConvenienceSelectClassActivity.class, form);
        ExpandableListView tree = (ExpandableListView) classes.findViewById(R.id.expandlistview);
        // Group 1, child 4 is packed into one long, and `getFlatListPosition` turns it into a list
        // position, which depends on which groups are expanded.
        int cleaner = tree.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 4)); // 生活服务 > 干洗店
        // Scrolls the child onto the screen before tapping, since `tapItem` taps a visible row.
        onScreen(tree, cleaner);
        tapItem(tree, cleaner);
        back(form, classes);
        assertEquals("干洗店", ((EditText) form.findViewById(R.id.et_classify)).getText().toString());

        tap(form.findViewById(R.id.img_address));
        ChooseAddressFromMapActivity map = child(ChooseAddressFromMapActivity.class, form);
        ((MapView) map.findViewById(R.id.bmapView)).getMap().setMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(30.56, 114.37), 15));
        // Runs the map's pending work after the centre moves, so the confirm button reads the new
        // centre.
        shadowOf(Looper.getMainLooper()).idle();
        tap(map.findViewById(R.id.btn_title_right));
        back(form, map);
        // The confirmed address is the centre written to six decimals: 30.56 becomes 30.560000.
        assertEquals("30.560000,114.370000", address.getText().toString());

        ((EditText) form.findViewById(R.id.et_name)).setText("东湖洗衣");
        ((EditText) form.findViewById(R.id.et_phone_num)).setText("027-87004444");
        ((EditText) form.findViewById(R.id.et_openScope)).setText("洗衣");
        tap(form.findViewById(R.id.et_opentime));
        // Accepting the time dialog's defaults fills 9:00-18:00.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("9:00-18:00", ((EditText) form.findViewById(R.id.et_opentime)).getText().toString());
        tap(form.findViewById(R.id.img_pic));
        pickPhoto(form);
        tap(form.findViewById(R.id.btn_title_right));
        pump();
        assertEquals("商家添加成功", toast());
        assertTrue(form.isFinishing());

        // 干洗店 now lists it, 890 m from 东湖花园
        ConvenienceListActivity cleaners = category(1);
        String shown = businesses((ListView) cleaners.findViewById(R.id.list_search));
        assertTrue(shown, shown.contains("890m\n东湖洗衣\n(0条评论)\n0次拨打"));
    }

    // Editing a business with no change just closes the form, while a rename answers 商家添加成功. A
    // screen opened before a delete still shows the row, and deleting it there answers 商户不存在. The
    // 美食 list then holds only 江城面馆.
    @Test
    public void myBusinessesAreEditedAndDeleted() {
        login();
        ConvenienceMyBusinessActivity mine = open(ConvenienceMyBusinessActivity.class,
                new Intent(app, ConvenienceMyBusinessActivity.class));
        ListView list = (ListView) mine.findViewById(R.id.list);
        // Position 1 is read directly; the name sits in `tv_merchants_name`.
        assertEquals("湖畔小厨", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_merchants_name)).getText());
        tapRow(list, 0);
        ConvenientDetailInfoActivity page = child(ConvenientDetailInfoActivity.class, mine);
        tap(page.findViewById(R.id.btn_edit));
        ConvenienceAddBusinessActivity form = child(ConvenienceAddBusinessActivity.class, page);
        tap(form.findViewById(R.id.btn_title_right)); // nothing changed: just closes
        assertTrue(form.isFinishing());
        tap(page.findViewById(R.id.btn_edit));
        form = child(ConvenienceAddBusinessActivity.class, page);
        ((EditText) form.findViewById(R.id.et_name)).setText("湖畔小厨东湖店");
        tap(form.findViewById(R.id.btn_title_right));
        pump();
        assertEquals("商家添加成功", toast());

        // Opened before the delete below, so its list keeps the business after it is gone.
        ConvenienceMyBusinessActivity stale = open(ConvenienceMyBusinessActivity.class, new Intent(app, ConvenienceMyBusinessActivity.class));
        mine = open(ConvenienceMyBusinessActivity.class, new Intent(app, ConvenienceMyBusinessActivity.class));
        list = (ListView) mine.findViewById(R.id.list);
        assertTrue(texts(list.getAdapter().getView(1, null, list)).contains("湖畔小厨东湖店"));
        delete(list, 0);
        // Counts the businesses left: the adapter's count minus its headers and footers.
        assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        delete((ListView) stale.findViewById(R.id.list), 0); // a screen opened before: the server has it no more
        assertEquals("商户不存在", toast());
        assertEquals("2.6km\n江城面馆\n(0条评论)\n8次拨打\n|", businesses((ListView) foodList().findViewById(R.id.list_search)));
    }

    /** Swipes the row'th business open, as a user does to uncover its 删除, taps it and confirms. */
    private void delete(ListView list, int row) {
        // Works only on a row that is on the screen, which `swipe` makes sure of through
        // `onScreen`.
        View shown = swipe(list, list.getHeaderViewsCount() + row);
        assertTrue(!covered(shown));
        tap(shown.findViewById(R.id.remove));
        // Deleting asks for confirmation; the positive button confirms it.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        // Runs the dialog's posted work, then pumps so the list reloads before the caller reads
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        pump();
    }

    /** Swipes the row at position to the left, and returns the row. */
    static View swipe(ListView list, int position) {
        View row = onScreen(list, position);
        View first = ((ViewGroup) row.findViewById(R.id.front)).getChildAt(0);
        // The swipe runs along the vertical middle of the front's first child, in list
        // coordinates. With the row at top 120, the child at 10 inside it and 60 high, that is 120
        // + 10 + 30 = 160.
        swipeLeft(list, row.getTop() + first.getTop() + first.getHeight() / 2f);
        return row;
    }
}
