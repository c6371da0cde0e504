/*
 * Tests the personal-centre tab. myCenter() saves community 1001, builds MainActivity, switches
 * the TabHost to tab index 4 and pumps the request service so the tab's requests finish. One test
 * saves a login first and checks the profile, the role, the gift-box red point and each entry's
 * target; the other stays logged out and expects LoginActivity from the entries.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TabHost;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.activity.ConvenienceMyBusinessActivity;
import com.belnevio.tatacommunity.activity.CouponsActivity;
import com.belnevio.tatacommunity.activity.EarnIntegralActivity;
import com.belnevio.tatacommunity.activity.GiftBoxActivity;
import com.belnevio.tatacommunity.activity.LoginActivity;
import com.belnevio.tatacommunity.activity.MainActivity;
import com.belnevio.tatacommunity.activity.MyCollectionActivity;
import com.belnevio.tatacommunity.activity.MyGoodsOrdersListActivity;
import com.belnevio.tatacommunity.activity.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import testsupport.AppTest;
import testsupport.RealTabHost;

/** The personal-centre tab (MyCenterFragment), the main screen's last tab. */
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class MyCenterTest extends AppTest {

    private MainActivity myCenter() {
        AppUtils.saveChosenCommunity(app, "东湖花园", "1001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(4);
        // The pump comes after the tab switch, so requests the tab starts when it is shown are run
        // too.
        pump();
        return main;
    }

    // Taps the view with this id and returns the class of the activity started; if nothing
    // started, it throws a NullPointerException.
    private static String opens(MainActivity main, int row) {
        tap(main.findViewById(row));
        return next(main).getComponent().getClassName();
    }

    @Test
    public void anOwnerSeesProfileAndRoleAndEveryEntryOpens() {
        UserInfo u = new UserInfo();
        u.userid = "1";
        u.username = "张业主";
        u.teleno = "13800000001";
        // No role is saved here, so the role asserted below arrives during myCenter()'s pump.
        AppUtils.saveLoginData(u, app);
        AppUtils.saveGiftBoxRedPoint(app, true);
        MainActivity main = myCenter();
        assertEquals("0000010", AppUtils.getUserRole(app));
        assertTrue(texts(main.findViewById(R.id.peroninfocenter)).startsWith("张业主\n13800000001\n业主\n"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.lv_gift_box_redpoint).getVisibility());
        assertEquals(GiftBoxActivity.class.getName(), opens(main, R.id.rl_gift_box));
        // Opening the gift box clears the stored red-point flag that was set true above.
        assertFalse(AppUtils.isGiftBoxRedPoint(app));
        assertEquals(SettingActivity.class.getName(), opens(main, R.id.btn_title_right));
        assertEquals(CouponsActivity.class.getName(), opens(main, R.id.rl_my_coupon));
        assertEquals(EarnIntegralActivity.class.getName(), opens(main, R.id.rl_wodejifen));
        assertEquals(MyCollectionActivity.class.getName(), opens(main, R.id.rl_shoucang));
        assertEquals(MyGoodsOrdersListActivity.class.getName(), opens(main, R.id.rl_my_shopping_orders));
        assertEquals(ConvenienceMyBusinessActivity.class.getName(), opens(main, R.id.rl_shanghu));
        tap(main.findViewById(R.id.rl_wodetiezi));
        // This entry opens nothing and only shows a toast.
        assertEquals("敬请期待", toast());
        tap(main.findViewById(R.id.rl_wodefenxiang));
        // The share entry shows a dialog instead of starting an activity.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withoutLoginTheEntriesAskForIt() {
        MainActivity main = myCenter();
        // Logged out, the profile area shows only the login prompt.
        assertEquals("登录/注册\n", texts(main.findViewById(R.id.peroninfocenter)));
        assertEquals(LoginActivity.class.getName(), opens(main, R.id.rl_my_coupon));
        assertEquals(LoginActivity.class.getName(), opens(main, R.id.rl_shanghu)); // a visitor's user id is ""
        assertEquals(LoginActivity.class.getName(), opens(main, R.id.rl_wodetiezi));
    }
}
