/*
 * Tests the owner verification screens. login() signs in through LoginActivity, and status()
 * reaches IdentityActivity from the community service screen. pickPhoto() plays the album and crop
 * screens by hand, writing a small JPEG where the crop intent asks. Tests read list rows with
 * getView and check the listed houses and applications, a new application and its detail screen,
 * an address with a quote, and two refused submissions.
 */
package com.belnevio.tatacommunity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.belnevio.tatacommunity.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import testsupport.AppTest;
import unnamed.AppUtils;

/** Owner verification: the status screen, the application with photos, one application's record. */
public class IdentityTest extends AppTest {

    /** Logs in through the login screen, so the role flags are what the stand-in answers for 东湖花园. */
    static void login(Application app, Runnable pump, String phone, String password) {
        // Saved before the login screen is built, so the login runs with this community already
        // chosen.
        AppUtils.saveChosenCommunity(app, "东湖花园", "1001");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edittelno)).setText(phone);
        ((EditText) login.findViewById(R.id.editpw)).setText(password);
        // pump is passed as a Runnable because this helper is static, and callers hand in their
        // own this::pump.
        tap(login.findViewById(R.id.btn_login));
        pump.run();
    }

    /** With an SD card in, picks a picture from the album and plays the crop screen, which writes where the app asked. */
    static void pickPhoto(Activity a, View button) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        tap(button);
        // Entry 1 of the source dialog is the album; the album's result then leads the form to
        // start the crop.
        tapItem(ShadowAlertDialog.getLatestAlertDialog().getListView(), 1);
        ShadowActivity.IntentForResult album = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/DCIM/a.jpg")));
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        // The crop intent names its output file in EXTRA_OUTPUT, and a 20 by 20 JPEG is written
        // there as a real crop screen would.
        FileOutputStream file = new FileOutputStream(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, file);
        file.close();
        // The result intent is empty; the app is left to read the file it named itself.
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
    }

    private IdentityActivity status() {
        login(app, this::pump, "13800000001", "123456");
        CommunityServiceActivity service = Robolectric.buildActivity(CommunityServiceActivity.class).setup().get();
        // The verification tile starts IdentityActivity, which is built from the intent that tap
        // produced.
        tap(service.findViewById(R.id.ll_yzrz));
        IdentityActivity status = Robolectric.buildActivity(IdentityActivity.class, next(service)).setup().get();
        pump();
        return status;
    }

    private static String row(ListView list, int i) {
        // A null convertView makes the adapter inflate a fresh row, so any item can be read
        // whether or not it is on screen.
        return texts(list.getAdapter().getView(i, null, list));
    }

    @Test
    public void statusListsVerifiedHousesAndApplicationsNewestFirst() {
        IdentityActivity status = status();
        ListView houses = (ListView) status.findViewById(R.id.lv_house);
        ListView records = (ListView) status.findViewById(R.id.lv_IdentityRecord);
        assertEquals(1, houses.getAdapter().getCount());
        assertEquals("东湖花园1栋1单元101\n", row(houses, 0));
        assertEquals(2, records.getAdapter().getCount());
        // Newest first: the later, failed application comes before the successful one.
        assertEquals("张业主\n东湖花园2栋1单元301\n认证失败\n2026-04-10 09:30:00\n", row(records, 0));
        assertTrue(row(records, 1).contains("认证成功"));
    }

    @Test
    public void applyWithAPhotoThenOpenTheRecordAndEnlargeIt() throws Exception {
        IdentityActivity status = status();
        tap(status.findViewById(R.id.btn_title_right));
        IdentityApplyActivity form = Robolectric.buildActivity(IdentityApplyActivity.class, next(status)).setup().get();
        // The address field starts out filled with the chosen community name.
        assertEquals("东湖花园", ((EditText) form.findViewById(R.id.Address)).getText().toString());
        ((EditText) form.findViewById(R.id.person)).setText("张三");
        ((EditText) form.findViewById(R.id.Address)).setText("东湖花园1栋1单元102");
        pickPhoto(form, form.findViewById(R.id.imgBtn1));
        tap(form.findViewById(R.id.btn_submit));
        pump();
        assertEquals("申请成功， 您可以在“业主认证”中查看认证情况！", toast());
        assertTrue(form.isFinishing());

        // A fresh status screen, built without an intent, fetches the records again, including the
        // new one.
        status = Robolectric.buildActivity(IdentityActivity.class).setup().get();
        pump();
        ListView records = (ListView) status.findViewById(R.id.lv_IdentityRecord);
        assertTrue(row(records, 0), row(records, 0).startsWith("张三\n东湖花园1栋1单元102\n待认证\n"));
        tapItem(records, 0);
        IdentityDetailActivity detail = Robolectric.buildActivity(IdentityDetailActivity.class, next(status)).setup().get();
        assertTrue(texts(detail.getWindow().getDecorView()).contains("张三\n东湖花园1栋1单元102\n待认证\n"));
        // Only one photo was sent, so only the first image can be tapped to enlarge.
        assertTrue(detail.findViewById(R.id.imageView1).isEnabled());
        assertTrue(!detail.findViewById(R.id.imageView2).isEnabled());
        tap(detail.findViewById(R.id.imageView1));
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.large_image).isShown());
    }

    @Test
    public void anAddressWithAQuoteIsAppliedForAsTyped() {
        IdentityActivity status = status();
        tap(status.findViewById(R.id.btn_title_right));
        IdentityApplyActivity form = Robolectric.buildActivity(IdentityApplyActivity.class, next(status)).setup().get();
        ((EditText) form.findViewById(R.id.person)).setText("张三");
        ((EditText) form.findViewById(R.id.Address)).setText("东湖花园1栋\"B\"单元102");
        tap(form.findViewById(R.id.btn_submit));
        pump();
        assertEquals("申请成功， 您可以在“业主认证”中查看认证情况！", toast());
        status = Robolectric.buildActivity(IdentityActivity.class).setup().get();
        pump();
        ListView records = (ListView) status.findViewById(R.id.lv_IdentityRecord);
        assertTrue(row(records, 0), row(records, 0).startsWith("张三\n东湖花园1栋\"B\"单元102\n待认证\n"));
    }

    @Test
    public void applicationWithoutANameOrForAVerifiedHouseIsRefused() {
        IdentityActivity status = status();
        tap(status.findViewById(R.id.btn_title_right));
        IdentityApplyActivity form = Robolectric.buildActivity(IdentityApplyActivity.class, next(status)).setup().get();
        // With no name the form shows an alert dialog and sends nothing.
        tap(form.findViewById(R.id.btn_submit));
        assertEquals("请输入姓名", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        ((EditText) form.findViewById(R.id.person)).setText("张业主");
        ((EditText) form.findViewById(R.id.Address)).setText("东湖花园1栋1单元101");
        tap(form.findViewById(R.id.btn_submit));
        pump();
        // The server refuses a house that is already verified, and the form stays open.
        assertEquals("业主认证单提交失败,失败原因:该房产已认证成功", toast());
        assertTrue(!form.isFinishing());
    }
}
