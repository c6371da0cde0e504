package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.activity.IdentityActivity;
import com.belnevio.tatacommunity.activity.MainActivity;
import com.belnevio.tatacommunity.activity.MessageHtmlDetail;
import com.belnevio.tatacommunity.activity.PropertyFeeTypeActivity;
import com.belnevio.tatacommunity.ui.widget.ConfirmDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import testsupport.AppTest;
import testsupport.RealTabHost;

/** The home tab (HomeFragment2) as MainActivity shows it. */
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class HomeTest extends AppTest {

    /** Logged in as the seed's user in community 1001 of city 57, with the roles the login screen saves. */
    private MainActivity home(String userid, String role) {
        UserInfo u = new UserInfo();
        u.userid = userid;
        AppUtils.saveLoginData(u, app);
        AppUtils.saveUserRole(role, app);
        AppUtils.saveCommunityId(app, "57");
        AppUtils.saveChosenCommunity(app, "东湖花园", "1001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        pump();
        return main;
    }

    private static void tapMenu(MainActivity main, String name) {
        RecyclerView menu = (RecyclerView) main.findViewById(R.id.menu_recyclerview);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (AppTest.texts(menu.getChildAt(i)).equals(name + "\n")) {
                menu.getChildAt(i).findViewById(R.id.linearlayout).performClick();
                return;
            }
        }
        throw new AssertionError("no menu entry " + name + " in " + AppTest.texts(menu));
    }

    @Test
    public void homeShowsTheCommunitysContentAndOpensTheOwnersServices() {
        MainActivity main = home("1", "0000010");
        String screen = texts(main.findViewById(R.id.realtabcontent));
        assertTrue(screen, screen.contains("小区公告\n停水通知\n12月16日9点至17点停水\n"));
        assertTrue(screen, screen.contains("东湖花园人气榜\n社区生活\n"));
        assertEquals("物业服务\n物业缴费\n房屋报修\n出租委托\n身份认证\n小区驿站\n投诉建议\n更多\n",
                texts(main.findViewById(R.id.menu_recyclerview)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_title_right).getVisibility());
        assertEquals("2026-12-01 00:00:00", AppUtils.getAdTime(app, "AdvertisementPage1001"));
        tapMenu(main, "物业缴费");
        assertEquals(PropertyFeeTypeActivity.class.getName(), next(main).getComponent().getClassName());
        main.findViewById(R.id.ll_onclick_xqgg).performClick();
        Intent notice = next(main);
        assertEquals(MessageHtmlDetail.class.getName(), notice.getComponent().getClassName());
        assertEquals("3", notice.getStringExtra("id"));
    }

    @Test
    public void aResidentWhoIsNoOwnerIsAskedToVerifyAndRefusedTheFees() {
        MainActivity main = home("2", "1111001");
        ConfirmDialog reminder = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(reminder.getWindow().getDecorView()).contains("去认证"));
        tapMenu(main, "物业缴费");
        assertEquals("请联系物业管理处进行业主认证", toast());
        clickText(reminder.getWindow().getDecorView(), "去认证");
        shadowOf(Looper.getMainLooper()).idle();
        Intent verify = next(main);
        assertEquals(IdentityActivity.class.getName(), verify.getComponent().getClassName());
    }

    private static boolean clickText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (clickText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
