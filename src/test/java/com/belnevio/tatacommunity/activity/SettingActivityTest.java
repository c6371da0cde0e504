/*
 * Robolectric tests of the settings screen and the screens it leads to: its rows opening feedback,
 * guide, about and agreement, the update check, the image-cache dialog, the push switch and quiet
 * hours, then the feedback form, the about pages, the web page and the full-screen picture. Each
 * test builds its activities through the inherited helpers tap, next, toast and pump. Work that
 * runs on other threads is awaited by sleeping and idling the main looper in bounded loops.
 */
package com.belnevio.tatacommunity.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.Home;
import testsupport.AppTest;
import unnamed.AppUtils;
import unnamed.UserInfo;

public class SettingActivityTest extends AppTest {

    /**
     * Builds a new settings activity through setup() each call, so the quiet-hours test can build
     * a second one and check that the chosen hours were stored rather than only shown.
     */
    private SettingActivity settings() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /**
     * Answers the class name of the next intent the screen started after the tap; if the tap
     * started nothing, next gives no intent and the call on it fails.
     */
    private String opens(SettingActivity settings, int row) {
        tap(settings.findViewById(row));
        return next(settings).getComponent().getClassName();
    }

    @Test
    public void rowsOpenFeedbackGuideAboutAndAgreement() {
        SettingActivity settings = settings();
        assertEquals(FeedBackActivity.class.getName(), opens(settings, R.id.rl_gaijinyijian));
        // The guide row is checked step by step because its intent must also name the caller in
        // the "Activity" extra.
        tap(settings.findViewById(R.id.rl_goongnengjieshao));
        Intent guide = next(settings);
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals("SettingActivity", guide.getStringExtra("Activity"));
        assertEquals(AboutUsActivity.class.getName(), opens(settings, R.id.rl_guanyuwomen));
        assertEquals(ProtocolActivity.class.getName(), opens(settings, R.id.rl_yonghuxieyi));
    }

    @Test
    public void checkingForAnUpdateAsksTheServer() throws Exception {
        SettingActivity settings = settings();
        tap(settings.findViewById(R.id.rl_jianchagengxin));
        Intent update = null;
        // The server answers on another thread, so this polls for at most 300 rounds of 10 ms
        // (about three seconds), idling the main looper each round so posted results run, and
        // stops at the first toast or started screen.
        for (int i = 0; i < 300 && toast() == null && update == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            update = next(settings);
        }
        // Either outcome passes: an update screen opened, or the toast saying the version is
        // current.
        assertTrue(update != null || "当前已是最新版本无须更新!".equals(toast()));
    }

    @Test
    public void clearingTheImageCacheAsksThenReports() throws Exception {
        SettingActivity settings = settings();
        tap(settings.findViewById(R.id.rl_clear_image_storage));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirm is later tapped on this same reference, so the second tap on the row must show
        // the same dialog object again.
        tap(dialog.findViewById(R.id.dialog_clear_image_storage_cancle));
        assertFalse(dialog.isShowing());
        tap(settings.findViewById(R.id.rl_clear_image_storage));
        tap(dialog.findViewById(R.id.dialog_clear_image_storage_confirm));
        // The cache is cleared off the main thread; this waits up to about three seconds for the
        // dialog to close before reading the toast.
        for (int i = 0; i < 300 && dialog.isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("清空图片缓存完成", toast());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void pushCanBeStoppedAndQuietHoursChosen() {
        UserInfo u = new UserInfo();
        u.userid = "1";
        AppUtils.saveLoginData(u, app); // a resident's settings also show 退出登录, which moves the quiet hours down
        SettingActivity settings = settings();
        View push = settings.findViewById(R.id.setting_notice_switch_btn);
        // Push starts switched on and the quiet hours start at 23:00 - 7:00.
        assertTrue(push.isSelected());
        TextView quiet = (TextView) settings.findViewById(R.id.setting_novoice_time);
        assertEquals("23:00 - 7:00", quiet.getText().toString());
        tap(settings.findViewById(R.id.rl_novoice_time_layout));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The pickers carry no ids, so find takes the first NumberPicker and its parent is
        // expected to hold the start hour at child 0 and the end hour at child 1.
        ViewGroup pickers = (ViewGroup) ((NumberPicker) find(dialog.getWindow().getDecorView())).getParent();
        ((NumberPicker) pickers.getChildAt(0)).setValue(21);
        ((NumberPicker) pickers.getChildAt(1)).setValue(6);
        tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("21:00 - 6:00", quiet.getText().toString());
        assertArrayEquals(new int[] {21, 0, 6, 0}, JPushInterface.getSilenceTime()); // handed to push
        // A freshly built settings screen shows 21:00 - 6:00, proving the hours were saved.
        assertEquals("21:00 - 6:00", ((TextView) settings().findViewById(R.id.setting_novoice_time)).getText().toString());

        // A tap on the selected switch stops push and clears its selected state.
        tap(push);
        assertTrue(JPushInterface.isPushStopped(settings));
        assertFalse(push.isSelected());
    }

    /**
     * Depth-first search in child order for the first NumberPicker; answers null when the tree
     * holds none.
     */
    private static View find(View v) {
        if (v instanceof NumberPicker) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void feedbackNeedsBothFieldsAndIsSent() {
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.etYj)).setText("希望增加夜间报修");
        // With only the suggestion filled, submitting must be refused with a toast.
        tap(feedback.findViewById(R.id.btn_title_right));
        pump();
        assertEquals("请输入改进意见和联系电话后再提交", toast());
        ((EditText) feedback.findViewById(R.id.etContact)).setText("13800000001");
        tap(feedback.findViewById(R.id.btn_title_right));
        pump();
        assertEquals("发送成功!", toast());
        assertTrue(feedback.isFinishing());
        // Exactly one feedback record exists, so the refused first submit sent nothing.
        assertEquals(1, Home.count("feedback"));
    }

    @Test
    public void aboutUsShowsThePageAndCallsTheHotline() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("http://pic.community.example/images/htmls/apph5/community/aboutUs.html",
                shadowOf((WebView) about.findViewById(R.id.webview)).getLastLoadedUrl());
        // The second about screen has a phone icon that starts a direct call intent rather than a
        // dial screen.
        AboutUsActivity2 about2 = Robolectric.buildActivity(AboutUsActivity2.class).setup().get();
        tap(about2.findViewById(R.id.iv_tel));
        Intent call = next(about2);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4008001234", call.getDataString());
    }

    @Test
    public void webPageAndFullScreenPicture() {
        // The web screen loads the URL passed in the "webview" extra; its back text finishes the
        // activity.
        Intent page = new Intent(app, WebViewActivity.class).putExtra("webview", "http://service.example/help.html");
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertEquals("http://service.example/help.html", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        tap(web.findViewById(R.id.textback));
        assertTrue(web.isFinishing());

        // The picture viewer reads its URL from a Bundle under the "bundle" extra, key "url", and
        // a tap on the picture closes it.
        Bundle bundle = new Bundle();
        bundle.putString("url", "http://service.example/pmcs/masterController/loadimg.json?path=none.png");
        Intent picture = new Intent(app, ShowBigPicActivity.class).putExtra("bundle", bundle);
        ShowBigPicActivity viewer = Robolectric.buildActivity(ShowBigPicActivity.class, picture).setup().get();
        tap(viewer.findViewById(R.id.pic));
        assertTrue(viewer.isFinishing());
    }
}
