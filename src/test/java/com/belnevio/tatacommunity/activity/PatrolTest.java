/*
 * Drives the patrol screens end to end under Robolectric. A staff login is written into the app's
 * stored data, a 小区服务 tile is tapped, and the screen it opens is built from the intent it started.
 * A scan or a photo is played by answering the request the screen has just made, so each helper
 * must run right after the tap that starts it. Records can also be posted straight to the server
 * URL with post. List contents are read through rows, which leaves out header and footer views.
 */
package com.belnevio.tatacommunity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.belnevio.tatacommunity.R;
import com.zbar.lib.CaptureActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import testsupport.AppTest;
import unnamed.AppUtils;
import unnamed.UserInfo;

/** Staff patrols: record a site inspection, browse the records by date and guard, view one. */
public class PatrolTest extends AppTest {

    /** What the login screen stores for the seeded staff member 李管家 of 东湖花园 (all staff roles). */
    static void staff(android.content.Context app) {
        // Screens read these fields back from AppUtils; cellid 1001 is the same community id that
        // is saved below as the string "1001".
        UserInfo u = new UserInfo();
        u.userid = "2";
        u.username = "李管家";
        u.teleno = "13900000002";
        u.cellid = 1001;
        AppUtils.saveLoginData(u, app);
        AppUtils.saveChosenCommunity(app, "东湖花园", "1001");
        AppUtils.saveUserRole("1111001", app);
    }

    /** Taps the 小区服务 tile; the intent it starts. */
    static Intent tile(int tile) {
        // setup creates, starts and resumes the hub before its tile is tapped, and the intent
        // returned is the one next reports the hub started.
        CommunityServiceActivity service = Robolectric.buildActivity(CommunityServiceActivity.class).setup().get();
        tap(service.findViewById(tile));
        return next(service);
    }

    /** Taps the 小区服务 tile and starts the screen it opens. */
    static <T extends Activity> T open(int tile, Class<T> screen) {
        Intent intent = tile(tile);
        // Fails with both class names if the tile opens another screen, before anything is built
        // from the intent.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Sends one action to the server stand-in as the app would, as the given user. */
    static void post(String action, String data, String userid) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://server.example/pmcs/masterController/ctrl.json").openConnection();
        c.setDoOutput(true);
        // The body is the JSON envelope the app sends: head.action names the action, data is
        // spliced in unquoted so it must already be valid JSON, and datastatic.userId carries the
        // user.
        c.getOutputStream().write(("{\"head\":{\"action\":\"" + action + "\"},\"body\":{\"data\":" + data
                + ",\"datastatic\":{\"userId\":\"" + userid + "\"}}}").getBytes("UTF-8"));
        // Scanner.next reads only up to the first whitespace, so the check passes only if
        // "resultcode":0 appears in the reply's first token.
        assertTrue(new Scanner(c.getInputStream(), "UTF-8").next().contains("\"resultcode\":0"));
    }

    /** The texts of the list's rows, without its header and footer views. */
    static String rows(AdapterView<?> list) {
        Adapter a = list.getAdapter();
        // Unwraps a HeaderViewListAdapter so the pull-to-refresh header adds no text and index 0
        // is the first record; a plain adapter is used as it is.
        a = a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < a.getCount(); i++) {
            // A null convertView makes every row a fresh view, so no recycled row's text is read;
            // rows are appended with nothing between them.
            out.append(texts(a.getView(i, null, list)));
        }
        return out.toString();
    }

    /** The device's media store, as far as the camera intent of an app targeting SDK 22 needs it: a scanned file keeps its address. */
    public static class Media extends ContentProvider {
        /**
         * Answers every call by wrapping arg as a file Uri under EXTRA_STREAM; method and extras
         * are ignored, so any call resolves the path it was given.
         */
        @Override public Bundle call(String authority, String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
        /**
         * The other operations do nothing, so no row is ever stored or returned.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Takes a photo with the button: the camera and then the crop screen each write a small JPEG where they are told. */
    static void photo(Activity from, int button) throws IOException {
        // Mounted storage and a provider at MediaStore.AUTHORITY are set before the tap, so they
        // are in place when the screen builds its output file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        tap(from.findViewById(button));
        AlertDialog source = ShadowAlertDialog.getLatestAlertDialog(); // 图片来源: 拍照
        // The source picker may not appear; when it does, item 0 is chosen, and when it doesn't,
        // the camera request must already have started.
        if (source != null && source.isShowing()) {
            tapItem(source.getListView(), 0);
        }
        // Two rounds: the camera request first, then the crop request, which starts only once the
        // camera's result has been delivered; each round takes the next pending request for a
        // result.
        for (int step = 0; step < 2; step++) {
            ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
            // The path comes from the request's EXTRA_OUTPUT; mkdirs comes first because ImageIO
            // cannot write into a missing directory.
            File out = new File(((Uri) started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
            out.getParentFile().mkdirs();
            // An 8 by 8 all-black RGB image is enough to make a readable JPEG.
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", out);
            // The result carries an empty intent, so any picture the screen gets must come from
            // the file just written.
            shadowOf(from).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        }
    }

    /** Runs the scanner the screen started and hands its answer back. */
    private static void scan(Activity from, String code) {
        // The code is queued before the tap so the CaptureActivity built below answers with it at
        // once.
        CaptureActivity.setNextCode(code);
        tap(from.findViewById(R.id.goScanQR));
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        // The scanner is built from the exact intent the screen started, and its result code and
        // data go back to the screen as the reply to that request.
        Activity capture = Robolectric.buildActivity(CaptureActivity.class, started.intent).setup().get();
        shadowOf(from).receiveResult(started.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }

    @Test
    public void recordASiteInspectionWithAPhoto() throws IOException {
        staff(app);
        PatrolActivity patrol = open(R.id.ll_xjewm, PatrolActivity.class);
        // Submitting before any scan is refused with a toast.
        tap(patrol.findViewById(R.id.goSubmit));
        assertEquals("未识别到二维码", toast());

        // The scanned code is a JSON post with an id, name and address; the screen shows the name
        // and address joined by a hyphen.
        scan(patrol, "{\"id\":\"7\",\"name\":\"北门岗亭\",\"address\":\"东湖花园北门\"}");
        assertTrue(texts(patrol.getWindow().getDecorView()).contains("北门岗亭-东湖花园北门"));
        photo(patrol, R.id.imgBtn1);
        tap(patrol.findViewById(R.id.goSubmit));
        // pump lets the submit request finish before its toast is read.
        pump();
        assertEquals("提交成功", toast());
        assertTrue(patrol.isFinishing());

        PatrolInfoListActivity history = open(R.id.ll_xjls, PatrolInfoListActivity.class);
        pump();
        ListView rows = (ListView) history.findViewById(R.id.inspectionList);
        // The row shows the record's date, so the expected text uses today's date in the same
        // yyyy-MM-dd form.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertTrue(rows(rows).startsWith("北门岗亭-东湖花园北门\n" + today));
        tapItem(rows, 1); // below the pull-to-refresh header
        PatrolDetailActivity detail = Robolectric.buildActivity(PatrolDetailActivity.class, next(history)).setup().get();
        pump();
        assertTrue(texts(detail.getWindow().getDecorView()).contains("北门岗亭-东湖花园北门\n李管家"));
        // Only one photo was taken, so the first picture slot is shown and the second stays
        // hidden.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.imgBtn1).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.imgBtn2).getVisibility());
    }

    @Test
    public void browseTheRecordsOfOneDayAndGuard() {
        staff(app);
        PatrolInfoListActivity history = open(R.id.ll_xjls, PatrolInfoListActivity.class);
        pump();
        tap(history.findViewById(R.id.dateBtn));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 11 is December, which matches the 2026-12-01
        // record expected at the end.
        picker.updateDate(2026, 11, 1);
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        pump();
        tap(history.findViewById(R.id.personBtn));
        EmployeeListActivity guards = Robolectric.buildActivity(EmployeeListActivity.class, next(history)).setup().get();
        pump();
        // Confirming with no guard chosen is refused.
        tap(guards.findViewById(R.id.mConfirmAccpetOrder));
        assertEquals("请选择员工在进行操作", toast());
        ListView staff = (ListView) guards.findViewById(R.id.employeeList);
        // The community has exactly one staff member to list.
        assertEquals("李管家\n", rows(staff));
        tapItem(staff, 0);
        tap(guards.findViewById(R.id.mConfirmAccpetOrder));
        Intent intent = next(guards);
        // The chosen guard's id leaves as the userid extra, and the record list built from this
        // intent is read for that guard.
        assertEquals("2", intent.getStringExtra("userid"));
        PatrolInfoListActivity records = Robolectric.buildActivity(PatrolInfoListActivity.class, intent).setup().get();
        pump();
        // Together, the date and the guard leave exactly one seeded record.
        assertEquals("东门岗亭-东湖花园东门\n2026-12-01 08:30:00\n", rows((ListView) records.findViewById(R.id.inspectionList)));
    }

    /** Ten records a page; pulling up asks for those older than the last one shown. */
    @Test
    public void historyPagesByTheLastRecordShown() throws IOException {
        staff(app);
        // Eleven records for user 2 is one more than a page of ten, so the oldest record has to
        // wait for the second page.
        for (int i = 1; i <= 11; i++) {
            post("patrolcommite", "{\"address\":\"岗亭" + i + "\",\"userid\":\"2\",\"cellid\":\"1001\"}", "2");
        }
        PatrolInfoListActivity history = open(R.id.ll_xjls, PatrolInfoListActivity.class);
        pump();
        ListView list = (ListView) history.findViewById(R.id.inspectionList);
        // Newest first: the last one posted, 岗亭11, heads the list.
        assertTrue(rows(list).startsWith("岗亭11\n"));
        // Splitting on the prefix gives one piece more than the number of times it occurs, so
        // length minus one counts the rows.
        assertEquals(10, rows(list).split("岗亭").length - 1);
        // onLoadMore is called directly rather than through a pull-up gesture; the main looper is
        // then moved on two seconds so any delayed work runs, and pump finishes the request.
        history.onLoadMore();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        pump();
        assertEquals(11, rows(list).split("岗亭").length - 1);
        // The trailing newline keeps 岗亭1 from matching 岗亭10 or 岗亭11.
        assertTrue(rows(list).indexOf("岗亭1\n") > rows(list).indexOf("岗亭2\n")); // the oldest comes last
    }
}
