/*
 * Exercises the complaint flow of a logged-in owner. The flow reaches the complaint screen from
 * community service, picks a type, fills the text through a voice input hook, and attaches a photo
 * by answering the album picker's and the cropper's result intents. It then submits and reads the
 * complaint history and details. The other tests cover a cropped photo with no file, empty and
 * blank text, and rating a handled complaint, where any rating below five needs a comment.
 * complaints and handledComplaint each log in again, so every test starts from the same user.
 */
package com.belnevio.tatacommunity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;

import com.belnevio.tatacommunity.R;
import com.iflytek.cloud.SpeechRecognizer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowEnvironment;

import testsupport.AppTest;

/** Submit a complaint, its history, rating how it was handled. */
public class ComplaintTest extends AppTest {

    private ComplaintsActivity complaints() {
        // Logs in user 1 with this phone number and role string, then enters the complaint screen
        // through the service screen's button, so the intent is the one the app builds.
        NoticeTest.login(app, "1", "13800000001", "0000010");
        CommunityServiceActivity service = Robolectric.buildActivity(CommunityServiceActivity.class).setup().get();
        tap(service.findViewById(R.id.ll_wyts));
        ComplaintsActivity complaints = Robolectric.buildActivity(ComplaintsActivity.class, next(service)).setup().get();
        pump();
        return complaints;
    }

    /** Picks a photo from the album and crops it, answering the picker's and the cropper's intents. */
    private void addPhoto(ComplaintsActivity complaints) throws Exception {
        addPhoto(complaints, true);
    }

    /** As addPhoto; without saved, the cropper answers OK but leaves no file. */
    private void addPhoto(ComplaintsActivity complaints, boolean saved) throws Exception {
        // The storage state has to be set before the image button is tapped, since the choice
        // dialog is shown from that tap.
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED); // a phone with an SD card
        tap(complaints.findViewById(R.id.complaint_imagebutton));
        tapItem(ShadowAlertDialog.getLatestAlertDialog().getListView(), 1); // 相册
        ShadowActivity screen = shadowOf(complaints);
        Intent pick = screen.getNextStartedActivityForResult().intent;
        // The album picker is answered with a content URI, which makes the screen start the
        // cropper.
        screen.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        Intent crop = screen.getNextStartedActivityForResult().intent;
        // The cropper's intent names its output file through EXTRA_OUTPUT, and the test writes an
        // 8 by 8 JPEG at quality 90 to that path as the cropped image.
        File out = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream f = new FileOutputStream(out)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, f);
        }
        if (!saved) {
            // When saved is false, the file is written and then deleted, so the cropper still
            // answers OK but the path holds nothing.
            out.delete();
        }
        // The crop result carries an empty intent, so the screen has only the output path to go
        // by.
        screen.receiveResult(crop, Activity.RESULT_OK, new Intent());
    }

    @Test
    public void submitAComplaintWithAPhotoAndSeeItInTheHistory() throws Exception {
        ComplaintsActivity complaints = complaints();
        // Before any choice the type shows 环境卫生.
        assertEquals("环境卫生", ((android.widget.TextView) complaints.findViewById(R.id.complaint_type_text)).getText().toString());
        tap(complaints.findViewById(R.id.complaint_type));
        PopupWindow types = shadowOf(app).getLatestPopupWindow();
        ListView typeList = (ListView) types.getContentView().findViewById(R.id.complaint_type_listview);
        // Row 1 of the type popup is the type that the history later shows for this complaint,
        // 噪音扰民.
        tapItem(typeList, 1);
        // MediaInfo gives the tone a duration of 10 ms and no preparation delay, so it finishes
        // well within the three seconds idled below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10, 0)); // the prompt tone
        SpeechRecognizer.setTextForTests("楼下烧烤油烟");
        // The test text is cleared in finally, so a failing assertion cannot leave it set for
        // later tests.
        try {
            tap(complaints.findViewById(R.id.complaint_invoice)); // voice input
            shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        } finally {
            SpeechRecognizer.setTextForTests(null);
        }
        assertEquals("楼下烧烤油烟", ((EditText) complaints.findViewById(R.id.edittext)).getText().toString());
        addPhoto(complaints);
        tap(complaints.findViewById(R.id.tijiao));
        pump();
        // After a successful submit the screen shows this toast and opens the history.
        assertEquals("您的投诉已提交到物业，将尽快联系，并处理您的投诉。", toast());
        Intent history = next(complaints);
        assertEquals(HistoryComplaintActivity.class.getName(), history.getComponent().getClassName());

        HistoryComplaintActivity list = Robolectric.buildActivity(HistoryComplaintActivity.class, history).setup().get();
        pump();
        ListView rows = (ListView) list.findViewById(R.id.list_view);
        String shown = NoticeTest.rows(rows);
        // The new complaint, still 待受理 with type 噪音扰民, is listed above the older handled one.
        assertTrue(shown, shown.indexOf("楼下烧烤油烟\n待受理\n噪音扰民") < shown.indexOf("楼上夜间装修\n已处理"));
        assertEquals(4, rows.getAdapter().getCount()); // header, 2 complaints, footer
        // Row 1 is the first complaint after the header, here the one just sent, whose details
        // show the uploaded photo.
        tapItem(rows, 1);
        ComplaintDetailsActivity details = Robolectric.buildActivity(ComplaintDetailsActivity.class, next(list)).setup().get();
        assertEquals(android.view.View.VISIBLE, details.findViewById(R.id.complaint_detail_image1).getVisibility());
    }

    /** A second photo whose file is missing is refused, not shown and sent as the first one again. */
    @Test
    public void aPhotoWithoutItsFileIsRefused() throws Exception {
        ComplaintsActivity complaints = complaints();
        addPhoto(complaints);
        // The second photo's cropped file was removed, which is what triggers the toast below.
        addPhoto(complaints, false);
        assertEquals("选取图片失败！", toast());
    }

    @Test
    public void anEmptyComplaintIsNotSent() {
        ComplaintsActivity complaints = complaints();
        // Nothing has been typed, so the screen refuses before anything is sent.
        tap(complaints.findViewById(R.id.tijiao));
        assertEquals("内容不能为空！", toast());
    }

    /** Blanks pass the screen's check; the server refuses them and the screen stays with its answer. */
    @Test
    public void aComplaintTheServerRefusesIsShownAsRefused() {
        ComplaintsActivity complaints = complaints();
        ((EditText) complaints.findViewById(R.id.edittext)).setText("   ");
        tap(complaints.findViewById(R.id.tijiao));
        pump();
        // The toast comes after pump, from the server's answer, and no further screen is opened.
        assertEquals("内容不能为空！", toast());
        assertEquals(null, next(complaints));
    }

    private ComplaintDetailsActivity handledComplaint() {
        NoticeTest.login(app, "1", "13800000001", "0000010");
        // The history is opened without an intent; row 1 in the account's existing data is a
        // complaint already handled.
        HistoryComplaintActivity history = Robolectric.buildActivity(HistoryComplaintActivity.class).setup().get();
        pump();
        tapItem((ListView) history.findViewById(R.id.list_view), 1);
        return Robolectric.buildActivity(ComplaintDetailsActivity.class, next(history)).setup().get();
    }

    @Test
    public void rateHowAComplaintWasHandled() {
        ComplaintDetailsActivity details = handledComplaint();
        // The details screen shows the property's handling reply somewhere in its window.
        assertTrue(texts(details.getWindow().getDecorView()).contains("已通知施工方停止夜间施工"));
        ((RatingBar) details.findViewById(R.id.rb_complaint_st)).setRating(4);
        ((EditText) details.findViewById(R.id.edit_complaint_pj)).setText("处理及时");
        tap(details.findViewById(R.id.btn_commit));
        pump();
        assertEquals("评价成功", toast());
        // A successful rating opens the history, where that complaint now shows 已评价.
        HistoryComplaintActivity history = Robolectric.buildActivity(HistoryComplaintActivity.class, next(details)).setup().get();
        pump();
        assertTrue(NoticeTest.rows((ListView) history.findViewById(R.id.list_view)).contains("楼上夜间装修\n已评价"));
    }

    @Test
    public void aRatingBelowFiveNeedsAComment() {
        ComplaintDetailsActivity details = handledComplaint();
        ((RatingBar) details.findViewById(R.id.rb_complaint_st)).setRating(3);
        tap(details.findViewById(R.id.btn_commit));
        assertEquals("您还没有填写评价内容", toast());
    }
}
