/*
 * Tests reach the community's phone-number screens the way a user does. Each test logs in, builds
 * the main screen, lets its work run, and taps the home tab's title-right button to open
 * TelephoneNumActivity. One test then opens an organisation's list and confirms a call, another
 * uses the building master's card, and a third makes the backend's "obtainCommonTel" action fail.
 * Each started screen is read back with next(...) and built from that intent, so every step needs
 * the previous tap to have started exactly that screen.
 */
package com.belnevio.tatacommunity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belnevio.tatacommunity.R;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.backend.Backend;

import testsupport.AppTest;
import testsupport.RealTabHost;

/** The community's phone numbers from the home screen: an organisation's numbers and the building master's card. */
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class TelephoneNumTest extends AppTest {

    /** The home screen's 常用号码 button, shown once the community's numbers have come. */
    private TelephoneNumActivity numbers() {
        // Logs in with this test's pump, so the main screen is built for a logged-in user.
        IdentityTest.login(app, this::pump, "13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        // Lets the main screen's requests answer; the 常用号码 button is only shown after the
        // community's numbers have come, so the visibility check needs this pump first.
        pump();
        View button = main.getTabFragment(0).getView().findViewById(R.id.btn_title_right);
        assertEquals(View.VISIBLE, button.getVisibility());
        tap(button);
        // Builds the numbers screen from the intent the tap started, so it gets that intent's
        // extras.
        TelephoneNumActivity numbers = Robolectric.buildActivity(TelephoneNumActivity.class, next(main)).setup().get();
        // Runs the tasks still posted on the main looper, so the lists and the pager are filled
        // before they are read.
        shadowOf(numbers.getMainLooper()).idle();
        return numbers;
    }

    // Measures and lays out the list at 480x800 so it binds view holders; without a layout,
    // findViewHolderForAdapterPosition finds none and the item lookup fails, so the position must
    // be among the rows that fit.
    private static View item(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void callOneOfAnOrganisationsNumbers() {
        TelephoneNumActivity numbers = numbers();
        RecyclerView others = (RecyclerView) numbers.findViewById(R.id.id_recyclerview);
        // The organisation's row shows its name and then its count of numbers, here 2.
        assertEquals("供电公司\n2条\n", texts(item(others, 0)));
        tap(item(others, 0).findViewById(R.id.other_tel_item_rl));
        OtherTelNumActivity org = Robolectric.buildActivity(OtherTelNumActivity.class, next(numbers)).setup().get();
        assertEquals("供电公司", ((android.widget.TextView) org.findViewById(R.id.title_text)).getText().toString());
        RecyclerView contacts = (RecyclerView) org.findViewById(R.id.id_recyclerview);
        assertEquals("故障报修\n95598\n", texts(item(contacts, 0)));
        // Taps the second contact, index 1, whose number 027-88880001 then appears in the call
        // dialog.
        tap(item(contacts, 1).findViewById(R.id.item_rl));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("电话：027-88880001\n呼叫\n取消\n", texts(dialog.getWindow().getDecorView()));
        tap(dialog.findViewById(R.id.dialog_call_phone_call));
        Intent call = next(org);
        // Confirming the dialog starts an ACTION_CALL intent on a tel: URI of the shown number,
        // not a dialer screen.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:027-88880001", call.getDataString());
    }

    @Test
    public void callTheBuildingMasterOrThinkBetterOfIt() {
        TelephoneNumActivity numbers = numbers();
        ViewPager masters = (ViewPager) numbers.findViewById(R.id.viewpager);
        // The stubbed community has exactly one building master, so the pager's first child is
        // that card.
        assertEquals(1, masters.getAdapter().getCount());
        View card = masters.getChildAt(0);
        assertEquals("赵楼长\n13700000011\n1栋\n", texts(card));
        tap(card.findViewById(R.id.rl_info));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancelling closes the dialog and starts nothing, which the null from next(numbers)
        // shows.
        tap(dialog.findViewById(R.id.dialog_call_phone_cancel));
        assertFalse(dialog.isShowing());
        assertNull(next(numbers));
        // A second tap opens a new dialog, and getLatestDialog returns that one.
        tap(card.findViewById(R.id.rl_info));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_call_phone_call));
        assertEquals("tel:13700000011", next(numbers).getDataString());
    }

    /** The server refuses the community's numbers: the home screen stays, without the 常用号码 button. */
    @Test
    public void refusedNumbersLeaveTheHomeScreenWithoutTheButton() {
        // Swaps the backend's static action for the numbers request with one that throws Fail(1,
        // "暂无号码"); put returns the real action, and the finally block puts it back so later tests
        // get numbers again.
        Map<String, Backend.Action> actions = ReflectionHelpers.getStaticField(Backend.class, "ACTIONS");
        Backend.Action phones = actions.put("obtainCommonTel", (d, b) -> {
            throw new Backend.Fail(1, "暂无号码");
        });
        try {
            IdentityTest.login(app, this::pump, "13800000001", "123456");
            MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
            pump();
            // Checked with assertNotEquals, so either GONE or INVISIBLE passes.
            assertNotEquals(View.VISIBLE, main.getTabFragment(0).getView().findViewById(R.id.btn_title_right).getVisibility());
        } finally {
            actions.put("obtainCommonTel", phones);
        }
    }
}
