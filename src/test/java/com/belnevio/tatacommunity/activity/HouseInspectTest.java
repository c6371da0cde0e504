/*
 * Tests the house handover inspection screens, reusing staff(), open(), rows() and photo() from
 * PatrolTest. HouceInspectActivity chooses a batch and a building, and HouseRoomActivity shows a
 * unit's rooms on four tabs. RoomProblemListActivity lists a room's problems and opens
 * RoomProblemOperActivity to record or rectify one, or RoomProblemDetailActivity to review it.
 * Robolectric starts no screen by itself, so child() builds the started screen from the list's
 * pending intent and back() hands its result to the list. After the round trip the list reloads,
 * and rows() shows each problem as its texts joined by newlines.
 */
package com.belnevio.tatacommunity.activity;

import static com.belnevio.tatacommunity.activity.PatrolTest.open;
import static com.belnevio.tatacommunity.activity.PatrolTest.photo;
import static com.belnevio.tatacommunity.activity.PatrolTest.rows;
import static com.belnevio.tatacommunity.activity.PatrolTest.staff;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import testsupport.AppTest;

/** House handover inspection: batches and buildings, rooms by unit and state, a room's problems and their states. */
public class HouseInspectTest extends AppTest {

    /** Taps the view that shows the text. */
    static void tap(View root, String text) {
        // Searches depth first and taps every TextView with this exact text, not only the first,
        // since the loop carries on over the siblings.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            tap(root);
            return;
        }
        // A leaf that is not a ViewGroup ends the loop at once, so only ViewGroups are searched.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            tap(((ViewGroup) root).getChildAt(i), text);
        }
    }

    /** Picks the entry in the open radio dialog and confirms. */
    private static void pick(int position) {
        // Choosing a row alone changes nothing; the confirm button applies the choice, and
        // position counts from 0.
        Dialog dialog = ShadowDialog.getLatestDialog();
        tapItem((ListView) dialog.findViewById(R.id.dialog_house_info_listview), position);
        tap(dialog.findViewById(R.id.dialog_house_info_confirm));
    }

    /** The floors of the tab, after choosing it. */
    private ListView tab(HouseRoomActivity rooms, int tab) {
        ((android.support.v4.view.ViewPager) rooms.findViewById(R.id.hi_room_viewpager)).setCurrentItem(tab);
        // The fragment at index tab of getFragments() is taken to be the pager's page tab, so the
        // fragment manager must hold the pages in pager order.
        frames(rooms.findViewById(R.id.hi_room_viewpager));
        pump();
        return (ListView) rooms.getSupportFragmentManager().getFragments().get(tab).getView().findViewById(R.id.hi_room_lv);
    }

    /** The rooms of the tab: "1F:101,102" per floor. */
    private String floors(HouseRoomActivity rooms, int tab) {
        ListView list = tab(rooms, tab);
        // A tab that never loaded has no adapter and gives "". Otherwise rows
        // "1F\n101\n102\n2F\n201\n" become "1F,101,102,2F,201," and then "1F:101,102,2F:201,".
        return list.getAdapter() == null ? "" : rows(list).replace("\n", ",").replace("F,", "F:");
    }

    private RoomProblemListActivity room(String roomNum, String roomState) {
        // roomState is passed as a string; these tests use "1" to "4", and the list screen changes
        // with it.
        Intent intent = new Intent(app, RoomProblemListActivity.class).putExtra("roomNum", roomNum)
                .putExtra("houseName", "1栋").putExtra("unitName", "1单元").putExtra("roomName", "x").putExtra("roomState", roomState);
        RoomProblemListActivity list = Robolectric.buildActivity(RoomProblemListActivity.class, intent).setup().get();
        pump();
        return list;
    }

    /** Starts the screen the list opened and hands its result back to the list. */
    private <T extends Activity> T child(Activity list, Class<T> screen) {
        // peek leaves the started intent in place, so back() can still take the same intent with
        // getNextStartedActivityForResult.
        return Robolectric.buildActivity(screen, shadowOf(list).peekNextStartedActivityForResult().intent).setup().get();
    }

    private void back(Activity list, Activity from) {
        // Passes the child's own result code and intent, so the list reacts as it would on a real
        // return.
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent,
                shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        pump();
    }

    @Test
    public void chooseBatchAndBuilding() {
        staff(app);
        HouceInspectActivity batches = open(R.id.houce_inspect_layout_inn, HouceInspectActivity.class);
        // The tap comes before any pump, while no batch has arrived, which is why the toast is
        // expected.
        tap(batches.findViewById(R.id.hi_batch_rl));
        assertEquals("没有验房信息", toast());
        pump();
        ListView houses = (ListView) batches.findViewById(R.id.hi_floor_listview);
        assertEquals("东湖花园:一期交房", ((TextView) batches.findViewById(R.id.hi_text_batch)).getText().toString());
        assertEquals("1栋\n", rows(houses));
        tap(batches.findViewById(R.id.hi_batch_rl));
        // The second batch replaces the building list, whose one building carries house number 12.
        pick(1);
        assertEquals("2栋\n", rows(houses));
        tapItem(houses, 0);
        Intent next = next(batches);
        assertEquals("12", next.getStringExtra("houseNum"));
        assertEquals("2栋", next.getStringExtra("houseName"));
    }

    @Test
    public void roomsByUnitAndState() {
        staff(app);
        Intent intent = new Intent(app, HouseRoomActivity.class).putExtra("houseNum", "11").putExtra("houseName", "1栋");
        HouseRoomActivity rooms = Robolectric.buildActivity(HouseRoomActivity.class, intent).setup().get();
        // Tapped before the units load, so the screen refuses with a toast.
        tap(rooms.findViewById(R.id.btn_title_right));
        assertEquals("单元信息未初始化!", toast());
        pump();
        assertEquals("1单元", ((TextView) rooms.findViewById(R.id.btn_title_right)).getText().toString());
        // Tab 0 holds every room of the unit, and tabs 1 to 3 split the same rooms by state.
        assertEquals("1F:101,102,2F:201,", floors(rooms, 0));
        assertEquals("1F:101,", floors(rooms, 1));
        assertEquals("2F:201,", floors(rooms, 2));
        assertEquals("1F:102,", floors(rooms, 3));
        ListView toRectify = tab(rooms, 2);
        // The room cell shows 201, but the intent carries 1201 with state 2.
        tap(toRectify.getChildAt(0), "201");
        Intent room = shadowOf(rooms).getNextStartedActivityForResult().intent;
        assertEquals("1201", room.getStringExtra("roomNum"));
        assertEquals("2", room.getStringExtra("roomState"));
        tap(rooms.findViewById(R.id.btn_title_right));
        // The second unit's rooms replace the first unit's on every tab.
        pick(1);
        pump();
        assertEquals("1F:101,", floors(rooms, 3)); // 2单元 101: its one problem passed, the room not yet
    }

    @Test
    public void recordAProblemRectifyItAndSendItBack() throws IOException {
        staff(app);
        HouceInspectActivity batches = open(R.id.houce_inspect_layout_inn, HouceInspectActivity.class);
        pump(); // caches the dictionaries
        // State 1 and no problems yet, so the list shows an empty-result toast.
        RoomProblemListActivity list = room("1101", "1");
        assertEquals("没有符合的数据！", toast());
        // On this list hi_back starts the form for a new problem.
        tap(list.findViewById(R.id.hi_back));
        RoomProblemOperActivity form = child(list, RoomProblemOperActivity.class);
        tap(form.findViewById(R.id.hi_part_layout));
        pick(1); // 卫生间: its check item and description follow
        ((EditText) form.findViewById(R.id.hi_room_pro_oper_remark)).setText("地漏边");
        tap(form.findViewById(R.id.hi_submit));
        pump();
        // The form's result makes the list reload. Each row holds the area, the state, the
        // description followed by the remark, and the check item.
        back(list, form);
        assertEquals("卫生间\n待整改\n渗水地漏边\n防水\n", rows((ListView) list.findViewById(R.id.hi_room_pro_list)));

        tapItem((ListView) list.findViewById(R.id.hi_room_pro_list), 0);
        RoomProblemOperActivity rectify = child(list, RoomProblemOperActivity.class);
        pump();
        assertEquals("渗水", ((TextView) rectify.findViewById(R.id.hi_room_pro_oper_desc_name)).getText().toString());
        // Two photos fill the form, and a third tap is refused with a toast.
        photo(rectify, R.id.hi_room_pro_imagebutton);
        photo(rectify, R.id.hi_room_pro_imagebutton);
        tap(rectify.findViewById(R.id.hi_room_pro_imagebutton));
        assertEquals("最多可拍两张照片", toast());
        // Submitting uploads both photos before the state changes to rectified.
        tap(rectify.findViewById(R.id.hi_submit));
        pump();
        assertEquals("恭喜您，图片上传成功！", toast());
        back(list, rectify);
        assertEquals("卫生间\n已整改\n渗水地漏边\n防水\n", rows((ListView) list.findViewById(R.id.hi_room_pro_list)));
        tapItem((ListView) list.findViewById(R.id.hi_room_pro_list), 0);
        RoomProblemDetailActivity detail = child(list, RoomProblemDetailActivity.class);
        pump();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.hi_room_pro_image2).getVisibility()); // both photos kept
        tap(detail.findViewById(R.id.hi_back)); // 打回整改
        pump();
        back(list, detail);
        assertEquals("卫生间\n被打回\n渗水地漏边\n防水\n", rows((ListView) list.findViewById(R.id.hi_room_pro_list)));
    }

    @Test
    public void acceptOrSendBackARectifiedProblemAndPassARoom() {
        staff(app);
        open(R.id.houce_inspect_layout_inn, HouceInspectActivity.class);
        pump();
        RoomProblemListActivity list = room("1102", "3");
        // Refused while any problem in the room is not yet passed.
        tap(list.findViewById(R.id.hi_tg));
        assertEquals("房间不全是已通过的问题！", toast());
        tapItem((ListView) list.findViewById(R.id.hi_room_pro_list), 0);
        RoomProblemDetailActivity detail = child(list, RoomProblemDetailActivity.class);
        pump();
        String shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("客厅\n墙面\n墙面开裂\n一般\n中建三局\n中建三局\n2026-12-01 09:00\n已整改\n验收通过\n打回整改\n"));
        // hi_submit on the detail screen accepts the rectification.
        tap(detail.findViewById(R.id.hi_submit));
        pump();
        back(list, detail);
        assertEquals("客厅\n已通过\n墙面开裂门边\n墙面\n", rows((ListView) list.findViewById(R.id.hi_room_pro_list)));

        tap(list.findViewById(R.id.hi_tg));
        // The pass needs confirming in a dialog, and the list finishes once the room is passed.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        pump();
        assertTrue(list.isFinishing());
        RoomProblemListActivity passed = room("1102", "4");
        // A room in state 4 shows no pass button.
        assertEquals(View.GONE, passed.findViewById(R.id.hi_tg).getVisibility());

        RoomProblemListActivity other = room("1201", "2");
        tapItem((ListView) other.findViewById(R.id.hi_room_pro_list), 0);
        assertEquals(RoomProblemOperActivity.class.getName(), next(other).getComponent().getClassName()); // to rectify: the form
    }
}
