/*
 * Drives the rental-delegation screens under Robolectric as a logged-in user: the two-tab screen
 * reached from the community-service screen, a listing's three-page detail pager, and the
 * let-my-house form. tabs logs in and taps the service tile, returning null when no screen is
 * started. tab switches the real TabHost and reads the selected fragment's view, and row and rows
 * flatten adapter rows into newline-joined text. choose plays the secondary picker screen that
 * each form row opens, then hands its result back to the form. The tests cover what an owner sees,
 * the refusal of a second account, and form submits that succeed, lose their photo or get a
 * non-JSON answer.
 */
package com.belnevio.tatacommunity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import testsupport.AppTest;
import testsupport.RealTabHost;

/** Rental delegation: my delegations and listings, one listing's details, the delegation form. */
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class RentalTest extends AppTest {

    // A null result means the tile started no screen, as happens for the second account in the
    // first test. Otherwise the tab screen is built from the started intent, and pump lets its
    // first list load finish.
    private RentalCommissionedActivity tabs(String phone, String password) {
        IdentityTest.login(app, this::pump, phone, password);
        CommunityServiceActivity service = Robolectric.buildActivity(CommunityServiceActivity.class).setup().get();
        tap(service.findViewById(R.id.ll_onclick_rental_commissioned));
        // next returns the intent the service screen started, or null when there is none.
        Intent intent = next(service);
        if (intent == null) {
            return null;
        }
        RentalCommissionedActivity tabs = Robolectric.buildActivity(RentalCommissionedActivity.class, intent).setup().get();
        pump();
        return tabs;
    }

    // The idle commits the fragment switch before findFragmentById runs, so the view returned
    // belongs to the tab just selected.
    private static View tab(FragmentActivity a, int index) {
        ((TabHost) a.findViewById(android.R.id.tabhost)).setCurrentTab(index);
        shadowOf(Looper.getMainLooper()).idle();
        return a.getSupportFragmentManager().findFragmentById(R.id.realtabcontent).getView();
    }

    // Asks the adapter for a fresh view with no convertView, so a row can be read even when it is
    // scrolled off screen.
    private static String row(ListView list, int i) {
        return texts(list.getAdapter().getView(i, null, list));
    }

    // Header rows count toward the adapter's size, so their text is included too. Callers search
    // the joined text with contains.
    private static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.append(row(list, i));
        }
        return out.toString();
    }

    /** Picks or types the value on the screen the form's row opens, and hands its answer back to the form. */
    private static void choose(RentalFillInformationActivity form, int row, String value) {
        tap(form.findViewById(row));
        // r.intent is the picker intent the form started for a result. The same intent is used
        // both to build the picker and to route the result back.
        ShadowActivity.IntentForResult r = shadowOf(form).getNextStartedActivityForResult();
        RentalSecondaryActivity pick = Robolectric.buildActivity(RentalSecondaryActivity.class, r.intent).setup().get();
        ListView list = (ListView) pick.findViewById(R.id.listview_rental_secondary);
        // The picker shows one of three modes. The list mode taps the index of value within the
        // mData array, so value must appear there exactly as given, or indexOf returns -1. The sex
        // mode picks a radio button. Otherwise the text is typed and confirmed with the title
        // button.
        if (list.getVisibility() == View.VISIBLE) {
            tapItem(list, Arrays.asList(r.intent.getStringArrayExtra("mData")).indexOf(value));
        } else if (pick.findViewById(R.id.rg_rental_secondary_sex).getVisibility() == View.VISIBLE) {
            ((RadioButton) pick.findViewById("女士".equals(value) ? R.id.rg_rental_secondary_secrecy : R.id.rg_rental_secondary_male)).setChecked(true);
        } else {
            ((EditText) pick.findViewById(R.id.et_rental_secondary_editnickname)).setText(value);
            tap(pick.findViewById(R.id.btn_title_right));
        }
        // Each mode must finish the picker by itself. Its result code and intent are then
        // delivered to the form as if the picker had returned.
        assertTrue(pick.isFinishing());
        shadowOf(form).receiveResult(r.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
    }

    @Test
    public void ownerSeesDelegationsAndListingsOthersAreSentToVerification() {
        RentalCommissionedActivity tabs = tabs("13800000001", "123456");
        // Reading the tab widget as text shows both tab labels, each followed by a newline.
        assertEquals("出租代办\n租售信息\n", texts(tabs.findViewById(android.R.id.tabs)));
        ListView delegations = (ListView) tab(tabs, 0).findViewById(R.id.listview_commissioned);
        assertEquals("东湖花园1栋1单元101\n2026-10-01 09:00:00\n未通过\n", row(delegations, 0));

        View listings = tab(tabs, 1);
        // The second tab's fragment loads its own data, so pump runs again before its list is
        // read.
        pump();
        ListView list = (ListView) listings.findViewById(R.id.fragment_rental_info_listview);
        String shown = rows(list);
        assertTrue(shown, shown.contains("正在租售\n东湖花园1栋1单元101\n2026-09-01\n出租中\n"));
        assertTrue(shown, shown.contains("历史租售\n东湖花园1栋1单元101\n2025-08-01\n已出租\n"));

        // The second account is not a verified owner, so the tile shows a toast instead of
        // starting the tab screen.
        assertEquals(null, tabs("13900000002", "654321"));
        assertEquals("请联系物业管理处进行业主认证", toast());
    }

    @Test
    public void listingShowsHouseInfoViewingsAndContract() {
        RentalCommissionedActivity tabs = tabs("13800000001", "123456");
        View listings = tab(tabs, 1);
        pump();
        ListView list = (ListView) listings.findViewById(R.id.fragment_rental_info_listview);
        int history = 4; // header, 正在租售, its listing, 历史租售, its listing
        list.setSelection(history); // scrolls down to it
        tapItem(list, history);
        Intent intent = next(tabs);
        // The detail intent carries the tapped listing's id under getRentList, here 502.
        assertEquals("502", intent.getStringExtra("getRentList"));
        RentalDetailsActivity detail = Robolectric.buildActivity(RentalDetailsActivity.class, intent).setup().get();
        pump();
        ViewPager pager = (ViewPager) detail.findViewById(R.id.rental_details_viewpager);
        // The pager holds three pages. Moving to index 2 and pumping lets anything that page
        // requests finish before its contract fields are read.
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(texts(pager).contains("13800000001\n张业主\n押一付一\n整租\n已出租\n"));
        ListView looks = (ListView) pager.findViewById(R.id.lv_fragment_housing_record_listview);
        assertTrue(rows(looks), rows(looks).contains("2025-08-03 10:00\n租客看房后签约\n带领人：王经纪\n2025-08-02 16:00\n首次带看\n带领人：李经纪\n"));
        pager.setCurrentItem(2);
        pump();
        assertTrue(texts(pager).contains("HT20250805\n张业主\n无\n2025-08-05\n2026-08-04\n王经纪\n2500元/月\n整套住宅\n"));
    }

    /** The let-my-house form, opened from the first tab of an owner's delegations. */
    private RentalFillInformationActivity letForm() {
        RentalCommissionedActivity tabs = tabs("13800000001", "123456");
        // Tapping the first tab's button starts the form, and next(tabs) returns that intent.
        tap(tab(tabs, 0).findViewById(R.id.ll_commissioned_onclick));
        RentalFillInformationActivity form = Robolectric.buildActivity(RentalFillInformationActivity.class, next(tabs)).setup().get();
        pump();
        return form;
    }

    /** Chooses every field of the form and picks one photo; returns the photo list. */
    private RecyclerView fillAndPickAPhoto(RentalFillInformationActivity form) throws Exception {
        fill(form);
        RecyclerView photos = (RecyclerView) form.findViewById(R.id.activity_rental_information_recycler_view);
        // The item at adapter position 0 is the cell that adds a photo. After one pick the count
        // becomes 2, as the first letting test asserts.
        IdentityTest.pickPhoto(form, photos.findViewHolderForAdapterPosition(0).itemView);
        return photos;
    }

    // Each value must suit its row's picker mode: an entry of the mData list, a sex choice, or
    // typed text. The rows are filled in the form's order.
    private static void fill(RentalFillInformationActivity form) {
        choose(form, R.id.tr_activity_rental_information_model_onclick, "二室一厅");
        choose(form, R.id.tr_activity_rental_information_area_onclick, "89.5");
        choose(form, R.id.tr_activity_rental_information_toward_onclick, "南北");
        choose(form, R.id.tr_activity_rental_information_decorate_onclick, "精装修");
        choose(form, R.id.tr_activity_rental_information_Rentway_onclick, "合租");
        choose(form, R.id.tr_activity_rental_information_contact_onclick, "张先生");
        choose(form, R.id.tr_activity_rental_information_phonenum_onclick, "13800000001");
        choose(form, R.id.tr_activity_rental_information_call_onclick, "女士");
    }

    @Test
    public void letMyHouseWithAPhotoThenSeeTheDelegationWaiting() throws Exception {
        RentalFillInformationActivity form = letForm();
        assertEquals("东湖花园1栋1单元101", ((TextView) form.findViewById(R.id.tr_activity_rental_information_select_house)).getText().toString());
        // Submitting before anything is chosen is refused with the house-type toast. The form
        // stays open for the fill that follows.
        tap(form.findViewById(R.id.tv_activity_rental_information_submit_onclick));
        pump();
        assertEquals("请选择户型！", toast());

        RecyclerView photos = fillAndPickAPhoto(form);
        assertEquals(2, photos.getAdapter().getItemCount());
        tap(form.findViewById(R.id.tv_activity_rental_information_submit_onclick));
        pump();
        assertEquals("提交成功！", toast());
        // A successful submit shows its toast and finishes the form.
        assertTrue(form.isFinishing());

        // A fresh login and tab screen reload the delegations, with the new one at row 0. Its time
        // is set at submit time, so it is matched by pattern only, next to the waiting state.
        ListView delegations = (ListView) tab(tabs("13800000001", "123456"), 0).findViewById(R.id.listview_commissioned);
        assertTrue(row(delegations, 0), row(delegations, 0).matches("东湖花园1栋1单元101\n\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\n待审核\n"));
    }

    @Test
    public void aPhotoGoneBeforeTheSubmitStopsItAndIsNotLeftOut() throws Exception {
        RentalFillInformationActivity form = letForm();
        fillAndPickAPhoto(form);
        // Deletes each file in the portrait folder on external storage, where this flow leaves the
        // picked photo, so the submit finds it gone.
        for (File photo : new File(Environment.getExternalStorageDirectory(), "LinLeHui/Portrait").listFiles()) {
            assertTrue(photo.delete()); // removed from the gallery before the submit
        }
        tap(form.findViewById(R.id.tv_activity_rental_information_submit_onclick));
        pump();
        // The submit must fail with the generic request-failure string, keep the form open and
        // leave no dialog showing.
        assertEquals(form.getString(R.string.get_request_data_faild), toast());
        assertFalse(form.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A submit answered with a page that isn't JSON, as a portal in the way sends, keeps the form open. */
    @Test
    public void aSubmitAnsweredWithoutJsonKeepsTheForm() throws Exception {
        RentalFillInformationActivity form = letForm();
        fill(form);
        // The portal server answers the submit with a non-JSON page. The server is stopped in
        // finally so a failed assertion cannot leave it running for later tests.
        HttpServer portal = portal();
        try {
            tap(form.findViewById(R.id.tv_activity_rental_information_submit_onclick));
            pump();
            // This checks only that success was not reported, not which failure message appears.
            assertNotEquals("提交成功！", toast());
            assertFalse(form.isFinishing());
        } finally {
            portal.stop(0);
        }
    }
}
