/*
 * Tests the owner consulting screen, reached from community service after login with the account
 * marked as bound. It checks sending a question, where the new question is listed after earlier
 * answers, and a JPush message-received broadcast that makes the screen announce a new reply. It
 * also checks that empty input is refused and that the common questions list can be browsed and
 * narrowed by keyword.
 */
package com.belnevio.tatacommunity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.belnevio.tatacommunity.R;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.Robolectric;

import testsupport.AppTest;

/** Owner consulting, its push refresh, and the common questions. */
public class ConsultingTest extends AppTest {

    private ConsultingActivity consulting() {
        NoticeTest.login(app, "1", "13800000001", "0000010");
        // The consulting screen is opened only after the "bound" flag in the comm_usercount
        // preferences is set to "1".
        app.getSharedPreferences("comm_usercount", 0).edit().putString("bound", "1").commit();
        CommunityServiceActivity service = Robolectric.buildActivity(CommunityServiceActivity.class).setup().get();
        tap(service.findViewById(R.id.rl_yzzx));
        ConsultingActivity consulting = Robolectric.buildActivity(ConsultingActivity.class, next(service)).setup().get();
        pump();
        return consulting;
    }

    @Test
    public void askAQuestionAndRefreshWhenAReplyIsPushed() {
        ConsultingActivity consulting = consulting();
        ListView list = (ListView) consulting.findViewById(R.id.consulting_listview);
        assertTrue(NoticeTest.rows(list).contains("车位怎么办理？"));
        // Each test taps the input layout before typing or sending.
        tap(consulting.findViewById(R.id.consulting_edit_layout1));
        ((EditText) consulting.findViewById(R.id.consulting_edit)).setText("快递柜在哪里？");
        tap(consulting.findViewById(R.id.consulting_send));
        pump();
        String shown = NoticeTest.rows(list);
        // The new question appears after the existing answer, that is, lower in the list.
        assertTrue(shown, shown.indexOf("请带房产证到物业中心办理。") < shown.indexOf("快递柜在哪里？"));

        // The broadcast is limited to the app's package and carries message "12" and an extra
        // naming cell 1001; the screen answers it with the new-reply toast.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_MESSAGE, "12").putExtra(JPushInterface.EXTRA_EXTRA, "{\"cellId\":\"1001\"}"));
        pump();
        assertEquals("收到新回复", toast());
    }

    @Test
    public void anEmptyQuestionIsNotSent() {
        ConsultingActivity consulting = consulting();
        tap(consulting.findViewById(R.id.consulting_edit_layout1));
        // Sending without typing is refused with the toast below.
        tap(consulting.findViewById(R.id.consulting_send));
        assertEquals("输入不能为空", toast());
    }

    @Test
    public void browseAndSearchTheCommonQuestions() {
        ConsultingActivity consulting = consulting();
        // The title's right button opens the common questions.
        tap(consulting.findViewById(R.id.btn_title_right));
        CommonProblemsActivity questions = Robolectric.buildActivity(CommonProblemsActivity.class, next(consulting)).setup().get();
        pump();
        ListView list = (ListView) questions.findViewById(R.id.common_problems_listview);
        String shown = NoticeTest.rows(list);
        assertTrue(shown, shown.contains("物业费怎么缴纳？") && shown.contains("门禁卡丢了怎么办？"));
        ((EditText) questions.findViewById(R.id.common_title_search_tv)).setText("发票");
        tap(questions.findViewById(R.id.iv_search));
        pump();
        shown = NoticeTest.rows(list);
        // Searching for 发票 keeps the invoice question and drops the fee question that was listed
        // before.
        assertTrue(shown, shown.contains("物业费发票在哪里领？") && !shown.contains("物业费怎么缴纳？"));
    }
}
