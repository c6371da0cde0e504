package com.belnevio.tatacommunity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import com.belnevio.tatacommunity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import testsupport.AppTest;
import testsupport.RealTabHost;
import unnamed.AppUtils;
import unnamed.ChatListResult;
import unnamed.UserInfo;

/** The neighbours' circle: its tab, boards, posts, comments, likes, collections, search, feed and my posts. */
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class CircleTest extends AppTest {

    private void login() {
        UserInfo u = new UserInfo();
        u.userid = "1";
        u.username = "张业主";
        AppUtils.saveLoginData(u, app);
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        pump();
        return activity;
    }

    /** The circle tab of the main screen, the community chosen. */
    private MainActivity circleTab() {
        AppUtils.saveCommunityId(app, "57");
        AppUtils.saveChosenCommunity(app, "东湖花园", "1001");
        MainActivity main = open(MainActivity.class, new Intent(app, MainActivity.class));
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        pump();
        return main;
    }

    /** Every row of the list (headers included) as its adapter draws it. */
    static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.append(texts(list.getAdapter().getView(i, null, list))).append("|");
        }
        return out.toString();
    }

    static void tapRow(ListView list, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + rows(list));
    }

    @Test
    public void theCircleTabListsTheCommunitysPostsAndOpensOne() {
        login();
        MainActivity main = circleTab();
        ListView list = (ListView) main.findViewById(R.id.linliquan_home_list);
        String rows = rows(list);
        assertTrue(rows, rows.indexOf("小区春节联欢会报名") < rows.indexOf("九成新自行车转让"));
        tapRow(list, "九成新自行车转让");
        pump();
        Intent detail = next(main);
        assertEquals(LinliquanDetailActivity.class.getName(), detail.getComponent().getClassName());
        LinliquanDetailActivity post = open(LinliquanDetailActivity.class, detail);
        String screen = rows((ListView) post.findViewById(R.id.lv_linliquan_detail));
        assertTrue(screen, screen.contains("转二手") && screen.contains("价格 : 200元") && screen.contains("精彩评论(0)"));
    }

    /** The post's screen as the circle tab opens it. */
    private LinliquanDetailActivity post(String circleId) {
        Intent intent = new Intent(app, LinliquanDetailActivity.class).putExtra("circleId", circleId);
        return open(LinliquanDetailActivity.class, intent);
    }

    private static ChatListResult.ChatItem item(Intent result) {
        return (ChatListResult.ChatItem) result.getSerializableExtra("data");
    }

    @Test
    public void aPostIsLikedCollectedSharedAndUnlikedAndTheCountsComeBack() {
        login();
        LinliquanDetailActivity post = post("1");
        post.findViewById(R.id.ll_likes_btn).performClick();
        pump();
        post.findViewById(R.id.img_right).performClick();
        pump();
        assertEquals("收藏成功", toast());
        post.findViewById(R.id.img_share).performClick();
        RecyclerView targets = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.share_dialog_recyclerview);
        targets.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        targets.layout(0, 0, 480, 800);
        targets.getChildAt(0).performClick();
        pump();
        // a fresh screen shows what the stand-in stored
        LinliquanDetailActivity again = post("1");
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_likes_btn_press).getVisibility());
        again.findViewById(R.id.ll_likes_btn).performClick();
        pump();
        again.onBackPressed();
        ChatListResult.ChatItem counted = item(shadowOf(again).getResultIntent());
        assertEquals("0", counted.getLikesCount());
        assertEquals("1", counted.getForwardCount());
        assertTrue(counted.isCollection());
    }

    @Test
    public void aReplyToAPostIsStoredAndShownAndAnEmptyOneIsRefused() {
        login();
        LinliquanDetailActivity post = post("2");
        post.findViewById(R.id.ll_reply_btn).performClick();
        Intent intent = next(post);
        ReplyActivity reply = open(ReplyActivity.class, intent);
        reply.findViewById(R.id.btn_title_right).performClick();
        assertEquals("请输入内容", toast());
        ((EditText) reply.findViewById(R.id.et_reply_content)).setText("还在吗？");
        reply.findViewById(R.id.btn_title_right).performClick();
        pump();
        assertTrue(reply.isFinishing());
        shadowOf(post).receiveResult(intent, Activity.RESULT_OK, shadowOf(reply).getResultIntent());
        String screen = rows((ListView) post.findViewById(R.id.lv_linliquan_detail));
        assertTrue(screen, screen.contains("精彩评论(1)") && screen.contains("张业主") && screen.contains("还在吗？"));
    }
}
