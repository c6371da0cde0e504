/*
 * Walks the community inn as a logged-in user, from its two lists into detail pages. It checks a
 * daily pick's web page, the comment box the page asks for, collecting, and reporting with a
 * reason. It checks that a fresh inn shows the pick as collected and reported, also after a pause
 * and resume. For activity notices it checks that the page's share interface opens a dialog of
 * four targets. The static helpers find views by their text, climb to the view that handles taps,
 * and dig the RecyclerView out of a wrapper view; tapItem chains them so a row is tapped the way a
 * user would.
 */
package com.belnevio.tatacommunity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.belnevio.tatacommunity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import testsupport.AppTest;
import unnamed.AppUtils;
import unnamed.UserInfo;

/** The community inn: its daily picks and activity notices, a pick's collection and report, sharing. */
public class CommunityInnTest extends AppTest {

    /**
     * setup takes the activity through create, start and resume before pump, so its first loads
     * have run by the time it is returned.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        pump();
        return activity;
    }

    /** Lays the view out on a phone-sized screen, so that lists create their rows. */
    static <V extends View> V laidOut(V v) {
        // Idling first lets posted adapter updates land before measuring, so the laid-out list has
        // its data.
        shadowOf(Looper.getMainLooper()).idle();
        // Exact specs of 480 by 1600 pixels give the view a fixed phone size, whatever its layout
        // parameters ask for.
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 1600);
        return v;
    }

    /** The first view under v that shows exactly this text. */
    static View find(View v, String text) {
        // The search is depth-first and checks a view before its children, so an outer match wins
        // over one nested deeper; the text must be equal as a whole, not contained.
        if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Each call saves the same login and community again and opens a new inn, so a second call in
     * a test sees what the first part changed on the server side.
     */
    private CommunityInnActivity inn() {
        UserInfo u = new UserInfo();
        u.userid = "1";
        AppUtils.saveLoginData(u, app);
        AppUtils.saveChosenCommunity(app, "东湖花园", "1001");
        return open(CommunityInnActivity.class, new Intent(app, CommunityInnActivity.class));
    }

    /** Taps the item's row, as a user would, and returns the screen it starts. */
    private static Intent tapItem(Activity from, RecyclerView list, String title) {
        shadowOf(Looper.getMainLooper()).idle();
        // The matched view is usually a text view inside the row; clickable climbs to the row that
        // carries the listener.
        tap(clickable(find(list, title)));
        return next(from);
    }

    @Test
    public void aDailyPickIsReadCollectedAndReported() {
        CommunityInnActivity inn = inn();
        RecyclerView picks = findRecycler(inn.findViewById(R.id.fragment_dailyselection_pullLoadMoreRecyclerView));
        Intent read = tapItem(inn, picks, "社区图书角开放");
        assertEquals("102", read.getStringExtra("contentId"));
        DailySelectionDetailHtml pick = open(DailySelectionDetailHtml.class, read);
        WebView page = (WebView) pick.findViewById(R.id.dailyselection_detail_webview);
        // The URL is passed as the failure message, so a failing run shows what was loaded; only
        // the start is checked because the user id follows.
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().startsWith("http://community.example/station/102.html?user_id="));

        // the page asks for the comment box; the comment goes back to the page's callback
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "js-call:{\"device\":\"keyboard\",\"callback\":\"cb\"}");
        assertEquals(View.VISIBLE, pick.findViewById(R.id.dailyselection_detail_send_layout).getVisibility());
        ((EditText) pick.findViewById(R.id.dailyselection_detail_edit)).setText("写得好");
        tap(pick.findViewById(R.id.dailyselection_detail_send));
        // The send hands the typed text back to the page by loading a javascript URL that calls cb
        // with it.
        assertEquals("javascript:cb('写得好')", shadowOf(page).getLastLoadedUrl());

        tap(pick.findViewById(R.id.btn_title_right));
        // The title's right button opens the share dialog, and the same dialog serves first for 收藏
        // and then for 举报.
        Dialog share = ShadowDialog.getLatestDialog();
        tap(labelled(share.getWindow().getDecorView(), "收藏"));
        pump();
        tap(labelled(share.getWindow().getDecorView(), "举报"));
        Intent report = next(pick);
        ReportActivity reasons = open(ReportActivity.class, report);
        tap(reasons.findViewById(R.id.btn_title_right));
        // Submitting before any reason is chosen is refused with this toast.
        assertEquals("举报内容为空", toast());
        RecyclerView list = (RecyclerView) reasons.findViewById(R.id.activity_report_recyclerview);
        tap(clickable(find(list, "垃圾广告")));
        tap(reasons.findViewById(R.id.btn_title_right));
        pump();
        assertEquals("举报成功", toast());
        // A successful report finishes with result code 100.
        assertEquals(100, shadowOf(reasons).getResultCode());

        // the list now tells the pick is collected ("0") and reported
        CommunityInnActivity again = inn();
        Intent reread = tapItem(again, findRecycler(again.findViewById(R.id.fragment_dailyselection_pullLoadMoreRecyclerView)), "社区图书角开放");
        // A new inn reloads the list, and the pick's intent now carries collectFlag "0", meaning
        // collected, and complaintFlag "1" for the report.
        assertEquals("0", reread.getStringExtra("collectFlag"));
        assertEquals("1", reread.getStringExtra("complaintFlag"));
    }

    @Test
    public void aCollectedFirstPickStaysCollectedWhenTheInnIsLeftAndResumed() {
        CommunityInnActivity inn = inn();
        DailySelectionDetailHtml pick = open(DailySelectionDetailHtml.class,
                tapItem(inn, findRecycler(inn.findViewById(R.id.fragment_dailyselection_pullLoadMoreRecyclerView)), "冬季养生小贴士"));
        tap(pick.findViewById(R.id.btn_title_right));
        tap(labelled(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "收藏"));
        pump();
        // a fresh inn, left for another screen and come back to before any pick is tapped
        ActivityController<CommunityInnActivity> again = Robolectric.buildActivity(CommunityInnActivity.class, new Intent(app, CommunityInnActivity.class)).setup();
        pump();
        again.pause().resume();
        Intent reread = tapItem(again.get(), findRecycler(again.get().findViewById(R.id.fragment_dailyselection_pullLoadMoreRecyclerView)), "冬季养生小贴士");
        // After the resume the first pick still opens with collectFlag "0".
        assertEquals("0", reread.getStringExtra("collectFlag"));
    }

    @Test
    public void anActivityNoticeIsReadAndShared() throws Exception {
        CommunityInnActivity inn = inn();
        // The notice tab is found by its label inside the tab bar and tapped.
        tap(find(inn.findViewById(R.id.community_inn_tab), "活动通知"));
        frames(inn.findViewById(R.id.community_inn_tab)); // the tab's page slides in
        pump();
        Intent read = tapItem(inn, findRecycler(inn.findViewById(R.id.fragment_activenotice_pullLoadMoreRecyclerView)), "12月20日义诊活动通知");
        ActiveNoticeDetailHtml notice = open(ActiveNoticeDetailHtml.class, read);
        // the notice's page has its own share button, which calls the app's "share" object
        Object page = shadowOf((WebView) notice.findViewById(R.id.activenotice_detail_webview)).getJavascriptInterface("share");
        java.lang.reflect.Method share = page.getClass().getMethod("share");
        // setAccessible lets the reflective call go through even when the interface's class is not
        // public.
        share.setAccessible(true);
        share.invoke(page);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView targets = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.share_dialog_recyclerview);
        // A second idle lets work posted while the dialog shows run, so the target list has its
        // rows before their texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("微信好友\n微信朋友圈\nQQ\n新浪微博\n", texts(targets));
        // Child 2 is QQ; tapping a target is expected to dismiss the dialog.
        tap(targets.getChildAt(2));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    /** The view, or the nearest parent, that reacts to a tap. */
    static View clickable(View v) {
        // The loop has no stop of its own, so callers pass a view that has a clickable view
        // somewhere above it.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        return v;
    }

    static RecyclerView findRecycler(View v) {
        // The view itself is returned when it is a RecyclerView, so this works both on the list
        // and on a layout that wraps it.
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        // The ViewGroup check in the condition ends the loop at once for leaf views, which then
        // yield null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView found = findRecycler(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
