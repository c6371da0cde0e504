/*
 * Exercises the repair and work-order screens under Robolectric against a backend whose data is
 * held as a static db JSON object in a Store class. Tests switch between a resident account and a
 * staff account by writing the login, community, role and office-phone preferences directly. They
 * open screens with setup and then pump, so each screen's requests finish before views are read.
 * Shared helpers play the photo picker's album and crop round trip, open an order list from a
 * service tile and tap a row, and build a detail intent for an order id. Several tests change that
 * data through submits, or by writing to db directly, and then read the result back through a
 * different screen.
 */
package com.belnevio.tatacommunity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import com.iflytek.cloud.SpeechRecognizer;
import com.zbar.lib.CaptureActivity;

import testsupport.AppTest;
import unnamed.AppUtils;
import unnamed.UserInfo;

/** Repairs and work orders: the resident files and rates them, the staff work them off. */
public class RepairTest extends AppTest {

    /** What the login screen stores for a seeded user of community 1001 (东湖花园, office 027-87650001). */
    private void login(String userid, String name, String phone, String roles) {
        // A test may call login again to switch accounts. Each call overwrites the same keys, so
        // the last call wins.
        UserInfo u = new UserInfo();
        u.userid = userid;
        u.username = name;
        u.teleno = phone;
        u.cellid = 1001;
        AppUtils.saveLoginData(u, app);
        AppUtils.saveChosenCommunity(app, "东湖花园", "1001");
        AppUtils.saveUserRole(roles, app);
        AppUtils.saveTelNumber("1001", "027-87650001", app);
        // commit writes synchronously, so the flag is stored before the next screen is built.
        app.getSharedPreferences("comm_usercount", 0).edit().putString("bound", "1").commit();
    }

    private void owner() {
        // The two accounts differ in user id, name, phone and role string. Checks of what an owner
        // or staff member may do depend on these role strings as given.
        login("1", "张业主", "13800000001", "0000010");
    }

    private void staff() {
        login("2", "李管家", "13900000002", "1111001");
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup runs create, start and resume. pump then lets the requests the screen started
        // finish before the caller reads its views.
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        pump();
        return a;
    }

    private static String row(ListView list, int i) {
        ListAdapter a = list.getAdapter();
        // A fresh view is built from the adapter, so rows outside the visible area can be read
        // too. In these lists index 0 is a header, which is why tests read orders from 1.
        return texts(a.getView(i, null, list));
    }

    /** Plays the album and the crop screen that the photo picker starts: the crop writes a picture where the app asked. */
    private static void pickPhoto(Activity a, View button) throws Exception {
        // Set before the tap so the picker runs with external storage mounted, because the crop
        // output is written to a file path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        tap(button);
        // Item 1 of the chooser dialog starts the album. Item 0 is the camera, as the last photo
        // test in this file uses it.
        tapItem(ShadowAlertDialog.getLatestAlertDialog().getListView(), 1);
        ShadowActivity.IntentForResult album = shadowOf(a).getNextStartedActivityForResult();
        // The album answers with a file URI, and the activity responds by starting a crop request
        // for it.
        shadowOf(a).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/DCIM/a.jpg")));
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        // The crop intent gives its output location in EXTRA_OUTPUT. Writing a 20 by 20 JPEG at
        // that path stands in for the crop's work, and the empty OK result that follows lets the
        // activity read it.
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        FileOutputStream file = new FileOutputStream(out.getPath());
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, file);
        file.close();
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
    }

    /** Opens the order list behind a tile of the property-services screen and taps its row'th order. */
    private Intent tapOrder(int tile, int row) {
        // A fresh service screen is built on each call. Because the list has a header at index 0,
        // row 1 is the first order.
        CommunityServiceActivity service = Robolectric.buildActivity(CommunityServiceActivity.class).setup().get();
        tap(service.findViewById(tile));
        XListViewActivity orders = open(XListViewActivity.class, next(service));
        tapItem((ListView) orders.findViewById(R.id.list_view), row);
        return next(orders);
    }

    private Intent order(int id, String type, String role) {
        // repairid is an int extra while type and Userrole are strings. assistflag is always 0
        // from this helper.
        return new Intent(app, OrderDetailNewActivity.class).putExtra("repairid", id).putExtra("type", type)
                .putExtra("assistflag", "0").putExtra("Userrole", role);
    }

    @Test
    public void chooseRepairTypeAndCallTheOffice() {
        owner();
        CommunityServiceActivity service = Robolectric.buildActivity(CommunityServiceActivity.class).setup().get();
        tap(service.findViewById(R.id.ll_wybx));
        RepairTypeActivity types = open(RepairTypeActivity.class, next(service));
        ListView list = (ListView) types.findViewById(R.id.repair_type_listview);
        // The type list shows five entries. The row at index 1 starts with the wire type, and
        // tapping it starts the fill-in form with repairCode 1.
        assertEquals(5, list.getAdapter().getCount());
        assertTrue(row(list, 1), row(list, 1).startsWith("电线\n"));
        tapItem(list, 1);
        Intent fill = next(types);
        assertEquals(InitiateRepairActivity.class.getName(), fill.getComponent().getClassName());
        assertEquals("1", fill.getStringExtra("repairCode"));

        // The title's right button opens a call dialog. Its call button dials the office number
        // that login stored for community 1001.
        tap(types.findViewById(R.id.btn_title_right));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_call_phone_call));
        assertEquals("tel:027-87650001", next(types).getDataString());
    }

    @Test
    public void fileARepairWithPhotoAndVoiceThenSeeItWithItsPhoto() throws Exception {
        owner();
        InitiateRepairActivity form = open(InitiateRepairActivity.class, new Intent(app, InitiateRepairActivity.class)
                .putExtra("repairCode", "2").putExtra("repairName", "煤气"));
        assertEquals("东湖花园1栋1单元101", ((TextView) form.findViewById(R.id.initiate_repair_address)).getText().toString());
        // Attaches a photo through the album and crop round trip before the other fields are
        // filled.
        pickPhoto(form, form.findViewById(R.id.initiate_repair_camera_btn));

        // setNextCode queues the text the scanner will return, a JSON equipment record. The
        // scanner screen is built from the form's request, and its result is delivered back so the
        // form shows the equipment name.
        CaptureActivity.setNextCode("{\"id\":\"EQ-1001-01\",\"name\":\"1栋1号电梯\",\"address\":\"东湖花园1栋1单元\"}");
        tap(form.findViewById(R.id.initiate_repair_scanning_btn));
        ShadowActivity.IntentForResult scan = shadowOf(form).getNextStartedActivityForResult();
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        shadowOf(form).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals("1栋1号电梯", ((TextView) form.findViewById(R.id.initiate_repair_equipment_name)).getText().toString());

        // Every media source gets a 10 ms duration and no preparation delay, so any sound the
        // voice button plays can complete. The recognizer is primed with the text to return, and
        // it is cleared afterwards so later tests do not inherit it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10, 0));
        SpeechRecognizer.setTextForTests("燃气灶打不着火");
        tap(form.findViewById(R.id.initiate_repair_voice_btn));
        // Advancing the main looper by one second runs delayed callbacks, which lets the
        // recognized text reach the field before it is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        SpeechRecognizer.setTextForTests(null);
        assertEquals("燃气灶打不着火", ((TextView) form.findViewById(R.id.initiate_repair_edit)).getText().toString());

        tap(form.findViewById(R.id.initiate_repair_commit_btn));
        pump();
        assertEquals("报修成功， 您可以在“我的报修记录”中查看维修情况！", toast());
        // After success the form starts the resident's record list with type 1.
        Intent records = next(form);
        assertEquals("1", records.getStringExtra("type"));
        XListViewActivity mine = open(XListViewActivity.class, records);
        ListView list = (ListView) mine.findViewById(R.id.list_view);
        assertTrue(row(list, 1), row(list, 1).startsWith("煤气\n东湖花园1栋1单元101\n"));
        assertTrue(row(list, 1), row(list, 1).contains("已派单"));

        // Repair id 3 is read as the one just filed. Its accept screen must show the photo and the
        // voice text, and the newer detail screen must show the scanned equipment name and
        // address.
        AcceptOrdersActivity old = open(AcceptOrdersActivity.class, new Intent(app, AcceptOrdersActivity.class).putExtra("repairid", 3));
        ImageView photo = (ImageView) old.findViewById(R.id.imgBtn1);
        assertEquals(View.VISIBLE, photo.getVisibility());
        assertNotNull(photo.getDrawable());
        assertTrue(texts(old.getWindow().getDecorView()), texts(old.getWindow().getDecorView()).contains("燃气灶打不着火"));
        String detail = texts(open(OrderDetailNewActivity.class, order(3, "1", "")).getWindow().getDecorView());
        assertTrue(detail, detail.contains("1栋1号电梯\n东湖花园1栋1单元"));
    }

    @Test
    public void aPhoneWithLettersIsRefused() {
        owner();
        InitiateRepairActivity form = open(InitiateRepairActivity.class, new Intent(app, InitiateRepairActivity.class)
                .putExtra("repairCode", "0").putExtra("repairName", "水管"));
        ((EditText) form.findViewById(R.id.initiate_repair_phone_number)).setText("1380000000a");
        // A phone number containing a letter fails the check on the form itself: a toast is shown
        // and no screen is started.
        tap(form.findViewById(R.id.initiate_repair_commit_btn));
        assertEquals("请输入正确的手机号！", toast());
        assertEquals(null, next(form));
    }

    @Test
    public void propertyStaffListAllOrdersFilterByStateAndOpenOne() {
        staff();
        CommunityServiceActivity service = Robolectric.buildActivity(CommunityServiceActivity.class).setup().get();
        tap(service.findViewById(R.id.ll_wygd));
        XListViewActivity orders = open(XListViewActivity.class, next(service));
        ListView list = (ListView) orders.findViewById(R.id.list_view);
        assertTrue(row(list, 1), row(list, 1).startsWith("电线\n东湖花园1栋1单元101\n已派单"));
        assertTrue(row(list, 2), row(list, 2).startsWith("水管\n东湖花园1栋1单元101\n完工"));

        // button finds a view in the window by its visible text, here the filter label.
        tap(button(orders.getWindow().getDecorView(), app.getString(R.string.secondary_filter)));
        GridView states = (GridView) orders.findViewById(R.id.wdgd_filterfragment_gridview);
        tapItem(states, 4); // 完工
        tap(orders.findViewById(R.id.wdgd_filterfragment_confirm));
        pump();
        assertTrue(row(list, 1), row(list, 1).startsWith("水管\n"));
        // The adapter count includes header and footer views, so subtracting both leaves the data
        // rows: exactly one order after filtering by the finished state.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        tapItem(list, 1);
        Intent detail = next(orders);
        assertEquals(OrderDetailNewActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("repairid", 0));
        // This staff list passes type 3 and the repair id as an int, while the resident detail
        // intents in these tests pass type 1.
        assertEquals("3", detail.getStringExtra("type"));
    }

    @Test
    public void staffSeeAnOrderWithItsProgressAndCallTheReporter() {
        staff();
        OrderDetailNewActivity detail = open(OrderDetailNewActivity.class, order(1, "3", "1111001"));
        String shown = texts(detail.getWindow().getDecorView());
        // Each string must appear somewhere in the screen's text, which covers the order fields,
        // the reporter, the worker and the progress notes.
        for (String s : new String[]{"水管", "厨房水管漏水", "张业主", "13800000001", "李管家", "完成", "已更换水管接头"}) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }
        // For staff, the right title button places a call straight to the reporter's phone with
        // ACTION_CALL, without a dialog in between.
        tap(detail.findViewById(R.id.btn_title_right));
        Intent call = next(detail);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000001", call.getDataString());
    }

    @Test
    public void workerReportsRepairingWithAPhotoAndTheResidentSeesIt() throws Exception {
        staff();
        OrderDetailNewActivity work = open(OrderDetailNewActivity.class, tapOrder(R.id.ll_wdgd, 1));
        // Choosing the repairing state and submitting with no description is refused with a toast.
        tap(work.findViewById(R.id.order_detail_step_2_edit_state_repairing));
        tap(work.findViewById(R.id.order_detail_step_2_edit_submit));
        assertEquals("请填写维修说明。", toast());

        ((EditText) work.findViewById(R.id.order_detail_step_2_edit_description)).setText("正在更换插座");
        pickPhoto(work, work.findViewById(R.id.order_detail_step_2_edit_picture_btn));
        tap(work.findViewById(R.id.order_detail_step_2_edit_submit));
        pump();
        assertEquals(app.getString(R.string.commit_success), toast());
        // Success starts a list with type 2.
        assertEquals("2", next(work).getStringExtra("type"));

        // Switching to the owner and opening order 2 as the resident shows the state, description
        // and photo slot the worker sent.
        owner();
        OrderDetailNewActivity seen = open(OrderDetailNewActivity.class, order(2, "1", ""));
        String shown = texts(seen.getWindow().getDecorView());
        assertTrue(shown, shown.contains("维修中") && shown.contains("正在更换插座"));
        assertEquals(View.VISIBLE, seen.findViewById(R.id.order_detail_step_2_repair_picture1).getVisibility());
    }

    @Test
    public void workerPutsAnOrderOnHoldUntilAnEstimatedTime() {
        staff();
        OrderDetailNewActivity work = open(OrderDetailNewActivity.class, tapOrder(R.id.ll_wdgd, 1));
        ((EditText) work.findViewById(R.id.order_detail_step_2_edit_description)).setText("等待配件");
        tap(work.findViewById(R.id.order_detail_step_2_edit_estimeate_layout));
        // DatePicker months start at zero, so month 11 is shown as 12 in the detail. The number
        // picker's value 9 appears right after the date.
        Dialog pick = ShadowDialog.getLatestDialog();
        ((DatePicker) pick.findViewById(R.id.dialog_estimate_datepicker)).updateDate(2026, 11, 20);
        ((NumberPicker) pick.findViewById(R.id.dialog_estimate_picker)).setValue(9);
        tap(pick.findViewById(R.id.dialog_estimate_confirm));
        tap(work.findViewById(R.id.order_detail_step_2_edit_submit));
        pump();
        assertEquals(app.getString(R.string.commit_success), toast());

        owner();
        String shown = texts(open(OrderDetailNewActivity.class, order(2, "1", "")).getWindow().getDecorView());
        // The held state must be followed directly by the worker's note, and the estimate must
        // appear in the shown text.
        assertTrue(shown, shown.contains("挂起\n等待配件") && shown.contains("2026-12-20 9"));
    }

    @Test
    public void anEmptyPhonePassesTheFormButTheServerRefusesIt() {
        owner();
        InitiateRepairActivity form = open(InitiateRepairActivity.class, new Intent(app, InitiateRepairActivity.class)
                .putExtra("repairCode", "0").putExtra("repairName", "水管"));
        ((EditText) form.findViewById(R.id.initiate_repair_phone_number)).setText("");
        // The form sends an empty phone and the server refuses it. The server's reason appears in
        // the failure toast, and the submit button is enabled again for another try.
        tap(form.findViewById(R.id.initiate_repair_commit_btn));
        pump();
        assertEquals("报修单提交失败,失败原因:联系电话不正确", toast());
        assertTrue(form.findViewById(R.id.initiate_repair_commit_btn).isEnabled());
    }

    @Test
    public void residentRatesAFinishedRepair() {
        owner();
        // Row 2 of the resident's record list is the finished order that is rated here, reopened
        // below as order 1.
        OrderDetailNewActivity done = open(OrderDetailNewActivity.class, tapOrder(R.id.ll_wdbxjl, 2));
        // Submitting without a score is refused with a toast before anything is sent.
        tap(done.findViewById(R.id.order_detail_step_3_edit_submit));
        assertEquals("对不起，请先打分", toast());

        ((RatingBar) done.findViewById(R.id.order_detail_step_3_edit_ratingBar)).setRating(4);
        ((EditText) done.findViewById(R.id.order_detail_step_3_edit_evaluation)).setText("修得很快");
        tap(done.findViewById(R.id.order_detail_step_3_edit_submit));
        pump();
        assertEquals(app.getString(R.string.commit_success), toast());

        OrderDetailNewActivity rated = open(OrderDetailNewActivity.class, order(1, "1", "0000010"));
        // A delta of 0 requires the stored rating to come back as exactly 4.
        assertEquals(4f, ((RatingBar) rated.findViewById(R.id.order_detail_step_3_ratingBar1)).getRating(), 0);
        assertTrue(texts(rated.getWindow().getDecorView()).contains("修得很快"));
    }

    @Test
    public void theOrdersCallButtonDoesNothingBeforeTheOrderArrives() {
        owner();
        Intent intent = new Intent(app, OrderDetailActivity.class).putExtra("repairid", 2).putExtra("type", "2");
        OrderDetailActivity shown = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        tap(shown.findViewById(R.id.btn_title_right)); // the detail request has not run yet
        // No detail has arrived yet, so there is no number to call and the tap starts nothing.
        // After pump the same tap starts ACTION_CALL.
        assertNull(next(shown));
        pump();
        tap(shown.findViewById(R.id.btn_title_right));
        assertEquals(Intent.ACTION_CALL, next(shown).getAction());
    }

    /** The enlarged photo closed with back, not with a tap on it, opens again from its thumbnail. */
    @Test
    public void anEnlargedPhotoClosedWithBackOpensAgain() throws Exception {
        owner();
        // Adds a picture name to the second seeded repair in the backend's static db, so the
        // screen opened next shows a thumbnail in its first slot.
        JsonArray repairs = ((JsonObject) ReflectionHelpers.getStaticField(Class.forName("standin.backend.Store"), "db")).getAsJsonArray("repairs");
        repairs.get(1).getAsJsonObject().getAsJsonArray("pictures").add("socket.jpg");
        OrderDetailActivity shown = open(OrderDetailActivity.class, new Intent(app, OrderDetailActivity.class).putExtra("repairid", 2).putExtra("type", "1"));
        tap(shown.findViewById(R.id.imgBtn1));
        Dialog photo = ShadowDialog.getLatestDialog();
        // Back dismisses the dialog without going through its tap handler. The second tap must
        // still create and show a new dialog rather than depend on the dismissed one.
        photo.onBackPressed();
        assertFalse(photo.isShowing());
        tap(shown.findViewById(R.id.imgBtn1));
        assertTrue(ShadowDialog.getLatestDialog() != photo && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void olderScreensCompleteAnOrderWithTheSpinnerThenShowAndRateIt() {
        staff();
        OrderDetailWxActivity wx = open(OrderDetailWxActivity.class, new Intent(app, OrderDetailWxActivity.class).putExtra("repairid", 2));
        ((EditText) wx.findViewById(R.id.edittext_wxsm)).setText("");
        tap(wx.findViewById(R.id.btn_submit));
        assertEquals("请填写维修说明。", toast());
        ((Spinner) wx.findViewById(R.id.spinner1)).setSelection(3); // 完工
        ((EditText) wx.findViewById(R.id.edittext_wxsm)).setText("插座已更换");
        tap(wx.findViewById(R.id.btn_submit));
        pump();
        // This older screen reports with the update-success string, not the commit-success string
        // used by the newer screens.
        assertEquals(app.getString(R.string.update_success), toast());

        owner();
        OrderDetailActivity shown = open(OrderDetailActivity.class, new Intent(app, OrderDetailActivity.class).putExtra("repairid", 2).putExtra("type", "1"));
        // The older detail for order 2 shows the state, description and type that staff just
        // wrote.
        assertEquals("完工", ((TextView) shown.findViewById(R.id.textView_zhuangtai)).getText().toString());
        assertEquals("插座已更换", ((TextView) shown.findViewById(R.id.textView_wxsm)).getText().toString());
        assertEquals("电线", ((TextView) shown.findViewById(R.id.textView_leixing)).getText().toString());

        // A rating alone is refused: this screen also requires a comment before it sends.
        OrderDetailYzActivity yz = open(OrderDetailYzActivity.class, new Intent(app, OrderDetailYzActivity.class).putExtra("repairid", 2).putExtra("type", "1"));
        ((RatingBar) yz.findViewById(R.id.ratingBar1)).setRating(5);
        tap(yz.findViewById(R.id.btn_submit));
        assertEquals("对不起，请先留言", toast());
        ((EditText) yz.findViewById(R.id.edittext_pingjia)).setText("满意");
        tap(yz.findViewById(R.id.btn_submit));
        pump();
        assertEquals(app.getString(R.string.commit_success), toast());
    }

    @Test
    public void olderRepairFormIsForOwnersChecksTheReporterAndFilesWithoutAPhoto() throws Exception {
        owner();
        LaunchRepairActivity form = open(LaunchRepairActivity.class, new Intent(app, LaunchRepairActivity.class));
        // The address is prefilled from the owner's first house.
        assertEquals("东湖花园1栋1单元101", ((EditText) form.findViewById(R.id.launchrepair_repairaddress)).getText().toString());
        EditText reporter = (EditText) form.findViewById(R.id.launchrepair_editrepairperson);
        reporter.setText("");
        tap(form.findViewById(R.id.launchrepair_btn_submit));
        // This form reports the empty reporter in an alert dialog, not a toast. The dialog is
        // dismissed so the later dialog lookups find the right one.
        assertEquals("请输入报修人", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // 电话 (code 3) for the second house, with no photo: the repair is sent at once
        reporter.setText("张业主");
        tap(form.findViewById(R.id.launchrepair_spinner1));
        // Item 4 of the type chooser and item 1 of the house chooser produce the type code and
        // house id read back below.
        tapItem(ShadowAlertDialog.getLatestAlertDialog().getListView(), 4);
        tap(form.findViewById(R.id.btn_selhouse)); // 选择
        tapItem(ShadowAlertDialog.getLatestAlertDialog().getListView(), 1);
        ((EditText) form.findViewById(R.id.launchrepair_repairreason)).setText("电话没有拨号音");
        tap(form.findViewById(R.id.launchrepair_btn_submit));
        pump();
        assertEquals("报修成功， 您可以在“我的报修记录”中查看维修情况！", toast());
        // The last repair in the backend db is the one just sent, so its stored type code and
        // house id can be checked directly, not only through the list.
        JsonArray stored = ((JsonObject) ReflectionHelpers.getStaticField(Class.forName("standin.backend.Store"), "db")).getAsJsonArray("repairs");
        JsonObject repair = stored.get(stored.size() - 1).getAsJsonObject();
        assertEquals(3, repair.get("repairtype").getAsInt());
        assertEquals("1001-2-1-301", repair.get("houseId").getAsString());
        ListView list = (ListView) open(XListViewActivity.class, next(form)).findViewById(R.id.list_view);
        assertTrue(row(list, 1), row(list, 1).startsWith("电话\n东湖花园2栋1单元301\n"));

        // The staff account is not a verified owner, so the form shows a toast and finishes at
        // once.
        staff();
        LaunchRepairActivity refused = open(LaunchRepairActivity.class, new Intent(app, LaunchRepairActivity.class));
        assertEquals("请联系物业管理处进行业主认证", toast());
        assertTrue(refused.isFinishing());
    }

    /** A photo taken for the older form shows in its slot, and the second slot opens for another. */
    @Test
    public void olderRepairFormShowsThePhotoTaken() throws Exception {
        owner();
        LaunchRepairActivity form = open(LaunchRepairActivity.class, new Intent(app, LaunchRepairActivity.class));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers the media provider class from PatrolTest under the MediaStore authority, so
        // the camera path has a provider to use.
        Robolectric.setupContentProvider(PatrolTest.Media.class, MediaStore.AUTHORITY);
        tap(form.findViewById(R.id.imgBtn1));
        tapItem(ShadowAlertDialog.getLatestAlertDialog().getListView(), 0); // 拍照
        ShadowActivity.IntentForResult camera = shadowOf(form).getNextStartedActivityForResult();
        // The camera intent names its output file. Its parent folders are created and a JPEG
        // written there, then an empty OK result plays the camera's return.
        java.io.File out = new java.io.File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        out.getParentFile().mkdirs();
        try (FileOutputStream file = new FileOutputStream(out)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, file);
        }
        shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        // The no-picture toast must not be the last one shown, which means the written file was
        // found.
        assertTrue(toast(), !app.getString(R.string.siteinpection_no_pic).equals(toast()));
        View shadow = form.findViewById(R.id.imgBtn1).findViewById(R.id.shadow);
        // Polls at most 100 times every 50 ms, about five seconds, until the slot's shadow overlay
        // is hidden, which happens once the photo is drawn.
        for (int i = 0; i < 100 && shadow.getVisibility() == View.VISIBLE; i++) { // the image loader's thread
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.INVISIBLE, shadow.getVisibility());
        // Tapping the second slot, which is now open, brings up the chooser again. Its negative
        // button cancels it, leaving one photo on the form.
        tap(form.findViewById(R.id.imgBtn2));
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE)); // 取消

        // submitted: the photo is uploaded, then the repair is sent with it
        ((EditText) form.findViewById(R.id.launchrepair_repairreason)).setText("门锁坏了");
        tap(form.findViewById(R.id.launchrepair_btn_submit));
        pump();
        assertEquals("报修成功， 您可以在“我的报修记录”中查看维修情况！", toast());
        ListView list = (ListView) open(XListViewActivity.class, next(form)).findViewById(R.id.list_view);
        assertTrue(row(list, 1), row(list, 1).startsWith("其他\n东湖花园1栋1单元101\n"));
        // Repair id 3 is read as this new repair. Its accept screen must show the uploaded photo.
        ImageView photo = (ImageView) open(AcceptOrdersActivity.class, new Intent(app, AcceptOrdersActivity.class).putExtra("repairid", 3)).findViewById(R.id.imgBtn1);
        assertNotNull(photo.getDrawable());
    }

    @Test
    public void demoListsShowTheirFixedRecords() {
        // These screens are built without a login and show fixed records: eight work orders, and
        // an accept screen whose button starts the employee list.
        WorkOrdersActivity demo = Robolectric.buildActivity(WorkOrdersActivity.class).setup().get();
        ListView list = (ListView) demo.findViewById(R.id.mWorkOrdersList);
        assertEquals(8, list.getAdapter().getCount());
        assertTrue(row(list, 2), row(list, 2).contains("固话宽带维修工单"));

        EmployeeAccpetOrderActivity accept = Robolectric.buildActivity(EmployeeAccpetOrderActivity.class).setup().get();
        assertTrue(texts(accept.getWindow().getDecorView()).contains("天然气管道"));
        tap(accept.findViewById(R.id.mAccpetOrder));
        assertEquals(EmployeeListActivity.class.getName(), next(accept).getComponent().getClassName());
    }
}
