/*
 * Tests the neighbours' circle across its screens: the main screen's circle tab, post details with
 * likes, collections, shares and replies, the boards with their filters and posting forms, search
 * with its history, the user's feed and their own posts. Each test saves login and community data
 * through AppUtils, builds a screen with open(), then taps views and reads lists through rows(),
 * which has the adapter draw every row, and position(), which finds a row by its text. Screens a
 * tap starts are opened from the intent next() returns, and results between them are delivered by
 * hand with receiveResult, since Robolectric does not pass them between activities itself.
 * RealTabHost shadows are installed for the main screen's tabs.
 */
package com.belnevio.tatacommunity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.belnevio.tatacommunity.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import testsupport.AppTest;
import testsupport.RealTabHost;
import unnamed.AppUtils;
import unnamed.ChatListResult;
import unnamed.UserInfo;

/** The neighbours' circle: its tab, boards, posts, comments, likes, collections, search, feed and my posts. */
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class CircleTest extends AppTest {

    // Logs user 1 in and gives the shadow TelephonyManager a device id, so a request for one
    // returns this value.
    private void login() {
        UserInfo u = new UserInfo();
        u.userid = "1";
        u.username = "张业主";
        AppUtils.saveLoginData(u, app);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("861234567890123");
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        pump();
        return activity;
    }

    /** The circle tab of the main screen (tab 3, as the type=4 extra opens it), the community chosen. */
    private MainActivity circleTab() {
        // Both a community id and a chosen community are saved before the main screen is built, as
        // its onCreate runs in setup().
        AppUtils.saveCommunityId(app, "57");
        AppUtils.saveChosenCommunity(app, "东湖花园", "1001");
        return open(MainActivity.class, new Intent(app, MainActivity.class).putExtra("type", 4));
    }

    /** Every row of the list (headers included) as its adapter draws it. */
    static String rows(ListView list) {
        // getView with a null convertView builds each row from its data, so rows off screen are
        // read too; each row's text is followed by "|".
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.append(texts(list.getAdapter().getView(i, null, list))).append("|");
        }
        return out.toString();
    }

    /** The position of the list's row that shows the text. */
    static int position(android.widget.AdapterView<?> list, String text) {
        // Idles first so adapter updates posted to the main thread are in place; the first row
        // whose text contains the given text wins.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Scrolls to the list's row that shows the text and taps it. */
    static void tapRow(ListView list, String text) {
        int i = position(list, text);
        // The row is scrolled into view before the tap so there is a child view to click.
        ConvenienceTest.onScreen(list, i);
        tapItem(list, i);
    }

    @Test
    public void theCircleTabListsTheCommunitysPostsAndOpensOne() {
        login();
        MainActivity main = circleTab();
        ListView list = (ListView) main.findViewById(R.id.linliquan_home_list);
        String rows = rows(list);
        // The two titles must appear in this order among the rows.
        assertTrue(rows, rows.indexOf("小区春节联欢会报名") < rows.indexOf("九成新自行车转让"));
        tapRow(list, "九成新自行车转让");
        pump();
        Intent detail = next(main);
        assertEquals(LinliquanDetailActivity.class.getName(), detail.getComponent().getClassName());
        LinliquanDetailActivity post = open(LinliquanDetailActivity.class, detail);
        String screen = rows((ListView) post.findViewById(R.id.lv_linliquan_detail));
        assertTrue(screen, screen.contains("转二手") && screen.contains("价格 : 200元") && screen.contains("精彩评论(0)"));
    }

    @Test
    public void theCircleTabReloadedAfterTwentyMinutesShowsEachPostOnce() {
        login();
        AppUtils.saveCommunityId(app, "57");
        AppUtils.saveChosenCommunity(app, "东湖花园", "1001");
        // Built directly to keep the controller, so the test can pause and resume the screen.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("type", 4)).setup();
        pump();
        ListView list = (ListView) main.get().findViewById(R.id.linliquan_home_list);
        int count = list.getAdapter().getCount();
        // The last load time is set 21 minutes back, past twenty minutes, so resuming reloads the
        // posts.
        AppUtils.saveConvenienceLinliTime(app, "" + (System.currentTimeMillis() - 21 * 60 * 1000L));
        main.pause().resume();
        pump();
        assertEquals(count, list.getAdapter().getCount());
        // split with limit -1 keeps a trailing empty piece, so pieces minus one counts every
        // occurrence, even one at the very end.
        assertEquals(1, rows(list).split("九成新自行车转让", -1).length - 1);
    }

    /** The post's screen as the circle tab opens it. */
    private LinliquanDetailActivity post(String circleId) {
        Intent intent = new Intent(app, LinliquanDetailActivity.class).putExtra("circleId", circleId);
        return open(LinliquanDetailActivity.class, intent);
    }

    private static ChatListResult.ChatItem item(Intent result) {
        // The detail screen returns the post as a serializable extra under "data".
        return (ChatListResult.ChatItem) result.getSerializableExtra("data");
    }

    @Test
    public void aPostIsLikedCollectedSharedAndUnlikedAndTheCountsComeBack() {
        login();
        LinliquanDetailActivity post = post("1");
        tap(post.findViewById(R.id.ll_likes_btn));
        pump();
        tap(post.findViewById(R.id.img_right));
        pump();
        assertEquals("收藏成功", toast());
        tap(post.findViewById(R.id.img_share));
        RecyclerView targets = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.share_dialog_recyclerview);
        shadowOf(Looper.getMainLooper()).idle();
        tap(targets.getChildAt(0));
        pump();
        // a fresh screen shows what the stand-in stored
        LinliquanDetailActivity again = post("1");
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_likes_btn_press).getVisibility());
        tap(again.findViewById(R.id.ll_likes_btn));
        pump();
        // Going back sets the result intent that the assertions below read.
        again.onBackPressed();
        ChatListResult.ChatItem counted = item(shadowOf(again).getResultIntent());
        // Liked and then unliked gives 0 likes; the single share gives 1 forward.
        assertEquals("0", counted.getLikesCount());
        assertEquals("1", counted.getForwardCount());
        assertTrue(counted.isCollection());
    }

    @Test
    public void aGuestIsSentToLoginToLikeOrCollectAndAGonePostShowsNoData() {
        // No login is saved here, so the like and collect buttons send the guest to LoginActivity.
        LinliquanDetailActivity post = post("2");
        tap(post.findViewById(R.id.ll_likes_btn));
        assertEquals(LoginActivity.class.getName(), next(post).getComponent().getClassName());
        tap(post.findViewById(R.id.img_right));
        assertEquals(LoginActivity.class.getName(), next(post).getComponent().getClassName());
        // An id with no post behind it leaves the screen with the no-data toast.
        post("99");
        assertEquals("暂无数据", toast());
    }

    @Test
    public void aReplyToACommentIsStoredAndShownAndAnEmptyOneIsRefused() {
        login();
        LinliquanDetailActivity post = post("1");
        tap(post.findViewById(R.id.ll_reply_btn));
        ReplyActivity empty = open(ReplyActivity.class, next(post));
        // Submitting an empty reply is refused with a toast.
        tap(empty.findViewById(R.id.btn_title_right));
        assertEquals("请输入内容", toast());

        ListView comments = (ListView) post.findViewById(R.id.lv_linliquan_detail);
        tap(ConvenienceTest.onScreen(comments, position(comments, "请到物业登记")).findViewById(R.id.img_reply));
        Intent intent = next(post);
        // Replying to a comment passes its author as quoteUserId.
        assertEquals("2", intent.getStringExtra("quoteUserId"));
        ReplyActivity reply = open(ReplyActivity.class, intent);
        type(reply, R.id.et_reply_content, "好的，谢谢");
        tap(reply.findViewById(R.id.btn_title_right));
        pump();
        assertTrue(reply.isFinishing());
        // The reply screen's result is delivered by hand; the post then shows three comments
        // including the new one.
        shadowOf(post).receiveResult(intent, Activity.RESULT_OK, shadowOf(reply).getResultIntent());
        String screen = rows(comments);
        assertTrue(screen, screen.contains("精彩评论(3)") && screen.contains("好的，谢谢") && screen.contains("李管家"));
    }

    /** The circle as the home page's shortcut opens it, in community 1001. */
    private NeighborhoodringActivity circle() {
        login();
        AppUtils.saveChosenCommunity(app, "东湖花园", "1001");
        return open(NeighborhoodringActivity.class, new Intent(app, NeighborhoodringActivity.class));
    }

    /** Taps a category of the circle's menu grid and returns the screen it starts. */
    private static Intent category(Activity circle, String name) {
        // Taps the grid cell whose text matches name and returns the intent the tap started.
        tapCell((GridView) circle.findViewById(R.id.gv_linliquan), name);
        return next(circle);
    }

    private static void tapCell(GridView grid, String name) {
        tapItem(grid, position(grid, name));
    }

    private static void type(Activity screen, int id, String text) {
        // The field is made the activity's current focus before its text is set, as a user's tap
        // would.
        shadowOf(screen).setCurrentFocus(screen.findViewById(id));
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void aBoardIsFilteredAndASaleIsPostedAfterChoosingItsCategory() {
        Intent board = category(circle(), "二手闲置");
        LinliquanListActivity list = open(LinliquanListActivity.class, board);
        ListView posts = (ListView) list.findViewById(R.id.secondaryListView);
        assertTrue(rows(posts), rows(posts).contains("九成新自行车转让"));
        tap(list.findViewById(R.id.btn_title_right)); // 筛选
        // The filter lives in the fragment placed in fl_sliding_menu; its grids and OK button are
        // reached through its view.
        View filter = list.getSupportFragmentManager().findFragmentById(R.id.fl_sliding_menu).getView();
        tapCell((GridView) filter.findViewById(R.id.gv_first_type), "求二手");
        tap(filter.findViewById(R.id.btn_secondary_filter_ok));
        pump();
        assertTrue(rows(posts), !rows(posts).contains("九成新自行车转让"));

        tap(list.findViewById(R.id.iv_add));
        // The first entry of the add popup opens the sale form, with the board's type passed as
        // typeName.
        tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_linli_popmenu_first));
        Intent post = next(list);
        assertEquals("转二手", post.getStringExtra("typeName"));
        SecondMarketSaleActivity sale = open(SecondMarketSaleActivity.class, post);
        tap(sale.findViewById(R.id.btn_title_right));
        // The form is submitted empty first to check it is refused.
        assertEquals("请将信息填写完整", toast());
        type(sale, R.id.et_title, "八成新书桌");
        type(sale, R.id.et_content, "实木，自提");
        type(sale, R.id.et_topic_param_one, "八成新");
        tap(sale.findViewById(R.id.et_classify));
        Intent choose = next(sale);
        LinLiChooseSortActivity sorts = open(LinLiChooseSortActivity.class, choose);
        tapRow((ListView) sorts.findViewById(R.id.list_sort), "家具");
        // The sort screen's result code and intent are passed back to the form by hand.
        shadowOf(sale).receiveResult(choose, shadowOf(sorts).getResultCode(), shadowOf(sorts).getResultIntent());
        tap(sale.findViewById(R.id.btn_title_right));
        pump();
        assertEquals("提交成功", toast());

        // the board's 家具 filter finds it, with its type and condition
        LinliquanListActivity again = open(LinliquanListActivity.class, board);
        tap(again.findViewById(R.id.btn_title_right));
        View filter2 = again.getSupportFragmentManager().findFragmentById(R.id.fl_sliding_menu).getView();
        tapCell((GridView) filter2.findViewById(R.id.gv_second_type), "家具");
        tap(filter2.findViewById(R.id.btn_secondary_filter_ok));
        pump();
        String rows = rows((ListView) again.findViewById(R.id.secondaryListView));
        assertTrue(rows, rows.contains("张业主") && rows.contains("转二手") && rows.contains("八成新书桌") && !rows.contains("九成新自行车转让"));
    }

    @Test
    public void aNeighbourBarredFromTheCircleGetsNoPostButton() {
        UserInfo u = new UserInfo();
        u.userid = "2";
        AppUtils.saveLoginData(u, app);
        AppUtils.saveChosenCommunity(app, "东湖花园", "1001");
        // User 2 opens the boards directly with their level extras, without going through the
        // circle's menu.
        Intent board = new Intent(app, LinliquanListActivity.class).putExtra("secondLevel", "1101").putExtra("titleName", "二手闲置");
        assertEquals(View.GONE, open(LinliquanListActivity.class, board).findViewById(R.id.iv_add).getVisibility());
        Intent chats = new Intent(app, ChatListActivity.class).putExtra("secondLevel", "1109").putExtra("titleName", "闲聊");
        assertEquals(View.GONE, open(ChatListActivity.class, chats).findViewById(R.id.iv_add).getVisibility());
    }

    @Test
    public void aChatTopicIsPostedWithAnEmoticonAndListed() {
        Intent chats = category(circle(), "闲聊");
        ChatListActivity list = open(ChatListActivity.class, chats);
        assertTrue(rows((ListView) list.findViewById(R.id.lv_chat)).contains("小区春节联欢会报名"));
        tap(list.findViewById(R.id.iv_add));
        tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_release));
        Intent release = next(list);
        ReleaseChatActivity topic = open(ReleaseChatActivity.class, release);
        tap(topic.findViewById(R.id.btn_title_right));
        assertEquals("请将信息填写完整", toast());
        type(topic, R.id.et_title, "周末一起跑步");
        type(topic, R.id.et_content, "早上七点东门]");
        ((EditText) topic.findViewById(R.id.et_content)).setSelection(7); // the cursor after "]"
        // a photo from the album (the phone's storage mounted), cropped by the system's crop screen
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        GridView photos = (GridView) topic.findViewById(R.id.gv_image);
        tap(photos.getChildAt(0).findViewById(R.id.iv_item));
        // The photo dialog's album entry; the screen then starts the gallery.
        tap(CommunityInnTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册中选择"));
        Intent album = next(topic);
        // The gallery answers with a file URI, after which the screen starts the system's crop.
        shadowOf(topic).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg("picked.jpg"))));
        Intent crop = next(topic);
        // The JPEG is written at the crop intent's EXTRA_OUTPUT path before reporting success,
        // because the form reads the picture from there.
        jpeg(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        shadowOf(topic).receiveResult(crop, Activity.RESULT_OK, new Intent());
        tap(topic.findViewById(R.id.iv_emoticons_normal));
        GridView faces = (GridView) ((ViewGroup) topic.findViewById(R.id.add_tool)).getChildAt(0);
        tapItem(faces, faces.getCount() - 1); // the delete key: a "]" with no "[" before it goes alone
        // The first face is inserted at the cursor, which the delete key left at the end.
        tapItem(faces, 0);
        tap(topic.findViewById(R.id.btn_title_right));
        pump();
        assertEquals("提交成功", toast());
        shadowOf(list).receiveResult(release, Activity.RESULT_OK, shadowOf(topic).getResultIntent());
        pump();
        tapRow((ListView) list.findViewById(R.id.lv_chat), "周末一起跑步");
        pump();
        LinliquanDetailActivity post = open(LinliquanDetailActivity.class, next(list));
        String screen = rows((ListView) post.findViewById(R.id.lv_linliquan_detail));
        // The stored content shows the lone "]" removed and the face added after the text.
        assertTrue(screen, screen.contains("早上七点东门[e]") && screen.contains("张业主"));
        assertEquals(1, ((GridView) post.findViewById(R.id.gv_img)).getAdapter().getCount());
    }

    /** A small picture file, as the gallery or the crop screen leaves one. */
    private File jpeg(String path) {
        // Relative names go into the cache directory; absolute paths, such as the crop output, are
        // used as given.
        File file = path.startsWith("/") ? new File(path) : new File(app.getCacheDir(), path);
        file.getParentFile().mkdirs();
        // A 40 by 40 blue picture saved as JPEG at quality 90 is enough for the screens to load
        // it.
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }

    @Test
    public void postsAreSearchedAndTheKeywordIsRemembered() {
        NeighborhoodringActivity circle = circle();
        tap(circle.findViewById(R.id.btn_title_right));
        LinliSearchAcrivity search = open(LinliSearchAcrivity.class, next(circle));
        // An empty keyword is refused with a toast before any search.
        tap(search.findViewById(R.id.btn_title_right_search));
        assertEquals("请输入关键词", toast());
        type(search, R.id.common_title_search_tv, "自行车");
        tap(search.findViewById(R.id.btn_title_right_search));
        pump();
        String found = rows((ListView) search.findViewById(R.id.linliquan_home_list));
        assertTrue(found, found.contains("九成新自行车转让") && !found.contains("联欢会"));
        tap(search.findViewById(R.id.btn_title_right_cancel)); // the found posts show 取消 in place of 搜索
        type(search, R.id.common_title_search_tv, "游泳");
        tap(search.findViewById(R.id.btn_title_right_search));
        pump();
        assertEquals("没有查询到记录", toast());
        // A new search screen shows both keywords searched earlier in its history.
        LinliSearchAcrivity later = open(LinliSearchAcrivity.class, new Intent(app, LinliSearchAcrivity.class));
        shadowOf(Looper.getMainLooper()).idle();
        String history = texts(later.findViewById(R.id.recyclerView));
        assertTrue(history, history.contains("自行车") && history.contains("游泳"));
    }

    /** Turning the phone recreates the search screen with its result fragment, which must come back. */
    @Test
    public void theSearchScreenWithResultsSurvivesARotation() {
        ActivityController<LinliSearchAcrivity> search = Robolectric.buildActivity(LinliSearchAcrivity.class,
                new Intent(app, LinliSearchAcrivity.class)).setup();
        type(search.get(), R.id.common_title_search_tv, "自行车");
        tap(search.get().findViewById(R.id.btn_title_right_search));
        pump();
        // recreate() rebuilds the activity from its saved state, as a rotation does.
        search.recreate();
        assertTrue(search.get().findViewById(R.id.common_title_search_tv).isShown());
    }

    @Test
    public void myFeedListsThePostsIWroteOrCommentedOnAndOpensOne() {
        login();
        LinliquanDynamicListActivity feed = open(LinliquanDynamicListActivity.class, new Intent(app, LinliquanDynamicListActivity.class));
        String rows = rows((ListView) feed.findViewById(R.id.list_view));
        assertTrue(rows, rows.contains("小区春节联欢会报名") && rows.contains("九成新自行车转让"));
        tapRow((ListView) feed.findViewById(R.id.list_view), "小区春节联欢会报名");
        pump();
        assertEquals(LinliquanDetailActivity.class.getName(), next(feed).getComponent().getClassName());
    }

    @Test
    public void myPostIsOpenedAndDeletedAndAnotherOneIsRefused() {
        login();
        AppUtils.saveChosenCommunity(app, "东湖花园", "1001");
        MyPostsActivity mine = open(MyPostsActivity.class, new Intent(app, MyPostsActivity.class));
        ListView list = (ListView) mine.findViewById(R.id.my_posts_list);
        tapRow(list, "九成新自行车转让");
        pump();
        Intent opened = next(mine);
        // The opened post travels as a ChatListResult under "detailinfo", its first detail
        // carrying the post's circleId.
        assertEquals("2", ((ChatListResult) opened.getSerializableExtra("detailinfo")).getDetailList().get(0).getCircleId());
        delete(list, "小区春节联欢会报名");
        pump();
        // Deleting another user's post is refused with a toast and leaves it listed.
        assertEquals("只能删除自己的帖子", toast());
        delete(list, "九成新自行车转让");
        pump();
        String rows = rows(list);
        assertTrue(rows, rows.contains("小区春节联欢会报名") && !rows.contains("九成新自行车转让"));
    }

    private static void delete(ListView list, String title) {
        // Swiping the row reveals its remove button; the confirmation dialog must name the post
        // before it is accepted.
        tap(ConvenienceTest.swipe(list, position(list, title)).findViewById(R.id.remove));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(ask.getWindow().getDecorView()).contains(title));
        tap(ask.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    @Test
    public void theSecondHandMarketOpensItsFilterFromTheRight() {
        login();
        AppUtils.saveChosenCommunity(app, "东湖花园", "1001");
        Intent intent = new Intent(app, SecondaryMarketActivity.class).putExtra("secondLevel", "1101").putExtra("titleName", "二手市场");
        SecondaryMarketActivity market = open(SecondaryMarketActivity.class, intent);
        assertTrue(rows((ListView) market.findViewById(R.id.secondaryListView)).contains("九成新自行车转让"));
        tap(market.findViewById(R.id.btn_title_right));
        // The filter tap slides the market's menu in rather than starting a new screen.
        assertTrue(market.getSlidingMenu().isMenuShowing());
    }

    @Test
    public void theNeighbourGroupScreenAsksForANameAndAnIntroduction() {
        NeighborGroupCreateActivity group = open(NeighborGroupCreateActivity.class, new Intent(app, NeighborGroupCreateActivity.class));
        assertEquals(View.VISIBLE, group.findViewById(R.id.group_name).getVisibility());
        assertEquals(View.VISIBLE, group.findViewById(R.id.group_introduce).getVisibility());
    }
}
