/*
 * Walks the meter-reading screens against the seeded backend, reusing the staff login, tile intent
 * and row-dump helpers from PatrolTest. The first test picks a task in the title-bar dialog, opens
 * one building's units, commits a reading, and then restarts the task screen to see that
 * building's percentage rise. The other two tests start the units screen directly, passing the
 * task, meter type and building as extras. Rows are compared as newline-joined texts, so every
 * expected string also fixes the row order.
 */
package com.belnevio.tatacommunity.activity;

import static com.belnevio.tatacommunity.activity.PatrolTest.rows;
import static com.belnevio.tatacommunity.activity.PatrolTest.staff;
import static com.belnevio.tatacommunity.activity.PatrolTest.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.belnevio.tatacommunity.R;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

/** Meter reading: pick a task, see its buildings with progress, enter readings per unit. */
public class MeterReadTest extends testsupport.AppTest {

    @Test
    public void pickATaskAndEnterAReading() {
        staff(app);
        // The controller is kept so that this same task screen can later be cycled through
        // restart, which is when the building progress is shown again.
        ActivityController<MeterReadTaskActivity> screen = Robolectric.buildActivity(MeterReadTaskActivity.class, tile(R.id.ll_wycb)).setup();
        MeterReadTaskActivity tasks = screen.get();
        pump();
        ListView buildings = (ListView) tasks.findViewById(R.id.meterread_tast_list);
        assertEquals("100%\n1栋\n0%\n2栋\n", rows(buildings)); // November: 2栋's new meter had no reading yet

        tap(tasks.findViewById(R.id.btn_title_right));
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView taskList = (ListView) picker.findViewById(R.id.dialog_meterreadtask_listview);
        assertEquals("2026年11月水表\n2026年12月水表\n", rows(taskList));
        tapItem(taskList, 1);
        tap(picker.findViewById(R.id.dialog_meterreadtask_confirm));
        pump();
        // 1栋 drops from 100% to 20% once the second task is confirmed, so the building list is
        // reloaded for the chosen task rather than keeping the first task's counts.
        assertEquals("20%\n1栋\n0%\n2栋\n", rows(buildings)); // December: 102 read

        tapItem(buildings, 3); // below the three header rows
        // next(tasks) is the intent the building tap started, so the units screen opens with
        // whatever extras the task screen gave 1栋.
        MeterReadItemActivity units = Robolectric.buildActivity(MeterReadItemActivity.class, next(tasks)).setup().get();
        pump();
        PinnedHeaderListView meters = (PinnedHeaderListView) units.findViewById(R.id.fragment_meterread_item_detail_listview);
        String unit1 = rows(meters);
        assertTrue(unit1, unit1.startsWith("未抄\n101\n1-1-1-101\n本期读数:  未录入\n上期读数:  120.5\n201\n"));
        assertTrue(unit1, unit1.contains("已抄\n102\n1-1-1-102\n本期读数:  88"));

        tapItem(meters, 2); // the section header, then 101
        pump();
        Dialog entry = ShadowDialog.getLatestDialog();
        // Confirming with the box still empty is refused with a toast and the dialog stays open,
        // so the same dialog is then filled in and confirmed again.
        tap(entry.findViewById(R.id.dialog_meterread_commit_confirm));
        assertEquals("输入读数为空", toast());
        ((EditText) entry.findViewById(R.id.dialog_meterread_commit_edittext)).setText("130.5");
        tap(entry.findViewById(R.id.dialog_meterread_commit_confirm));
        pump();
        String after = rows(meters);
        // 101 now follows 102 under 已抄: committing moves the unit out of the 未抄 group, and its
        // current reading replaces 未录入 while the previous 120.5 stays.
        assertTrue(after, after.contains("已抄\n102\n1-1-1-102\n本期读数:  88\n上期读数:  80\n101\n1-1-1-101\n本期读数:  130.5\n上期读数:  120.5"));

        screen.pause().stop().restart().start().resume(); // back from the units
        pump();
        // 40% is one more read meter than the 20% before, with each reading adding 20 points here,
        // which shows the list was refreshed on return.
        assertEquals("40%\n1栋\n0%\n2栋\n", rows(buildings));
    }

    /** A meter with no earlier reading shows 未录入, and its first reading is taken. */
    @Test
    public void theFirstReadingOfAMeterIsTaken() {
        staff(app);
        Intent intent = new Intent(app, MeterReadItemActivity.class).putExtra("taskId", "2").putExtra("meterTypeName", "水表")
                .putExtra("buildingCode", "2").putExtra("buildingName", "2栋");
        MeterReadItemActivity units = Robolectric.buildActivity(MeterReadItemActivity.class, intent).setup().get();
        pump();
        PinnedHeaderListView meters = (PinnedHeaderListView) units.findViewById(R.id.fragment_meterread_item_detail_listview);
        // With no earlier reading, both the current and the previous line show 未录入, and the entry
        // of 12 below is accepted without any lower-reading prompt.
        assertTrue(rows(meters), rows(meters).startsWith("未抄\n301\n1-2-1-301\n本期读数:  未录入\n上期读数:  未录入\n"));
        tapItem(meters, 2); // the section header, then 301
        pump();
        Dialog entry = ShadowDialog.getLatestDialog();
        ((EditText) entry.findViewById(R.id.dialog_meterread_commit_edittext)).setText("12");
        tap(entry.findViewById(R.id.dialog_meterread_commit_confirm));
        pump();
        assertTrue(rows(meters), rows(meters).contains("已抄\n301\n1-2-1-301\n本期读数:  12\n"));
    }

    /** A reading below the last one asks first; one another reader entered meanwhile is reported. */
    @Test
    public void aLowerReadingAnotherReaderEnteredMeanwhile() throws IOException {
        staff(app);
        Intent intent = new Intent(app, MeterReadItemActivity.class).putExtra("taskId", "2").putExtra("meterTypeName", "水表")
                .putExtra("buildingCode", "1").putExtra("buildingName", "1栋");
        MeterReadItemActivity units = Robolectric.buildActivity(MeterReadItemActivity.class, intent).setup().get();
        pump();
        // Commits 125 for 101 after the list has already loaded, so the row still shows it unread
        // and the dialog opens empty.
        PatrolTest.post("commitMeterRecord", "{\"taskId\":\"2\",\"meterId\":\"1-1-1-101\",\"currentRecordData\":\"125\",\"optionCode\":\"0\"}", "9");

        PinnedHeaderListView meters = (PinnedHeaderListView) units.findViewById(R.id.fragment_meterread_item_detail_listview);
        tapItem(meters, 2); // 101, still shown unread
        pump(); // the dialog shows, empty
        Dialog entry = ShadowDialog.getLatestDialog();
        ((EditText) entry.findViewById(R.id.dialog_meterread_commit_edittext)).setText("100");
        // 100 is below the previous 120.5, so confirming switches the dialog to its warning layout
        // instead of sending; only the error confirm sends the reading.
        tap(entry.findViewById(R.id.dialog_meterread_commit_confirm));
        pump();
        assertEquals(View.GONE, entry.findViewById(R.id.dialog_meterread_commit_layout_1).getVisibility()); // asks, nothing sent yet
        tap(entry.findViewById(R.id.dialog_meterread_commit_error_confirm));
        pump();
        // The send then meets the 125 committed above and the screen toasts that another reader
        // entered it, yet the row keeps the 100 that was typed.
        assertEquals("此表已由他人完成本期读数录入", toast());
        assertTrue(rows(meters).contains("101\n1-1-1-101\n本期读数:  100\n"));
    }
}
