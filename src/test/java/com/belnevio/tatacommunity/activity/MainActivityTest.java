/*
 * Drives the main tabbed screen under Robolectric with a tab-host shadow. main() saves a chosen
 * community and builds the activity with an optional "type" extra, and each test then checks one
 * of three things: which tab fragment that extra opens, the save-money tab's sliding filter menu,
 * or the double-back exit. The exit test swaps in a SecurityManager to catch System.exit, and
 * restores the previous one in finally so later tests keep a working JVM.
 */
package com.belnevio.tatacommunity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.GridView;

import com.belnevio.tatacommunity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import standin.backend.Home;
import testsupport.AppTest;
import testsupport.RealTabHost;
import unnamed.AppUtils;
import unnamed.LinliquanFragment;
import unnamed.SaveMoneyFragment;

@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class MainActivityTest extends AppTest {

    // Saves the chosen community before the activity is built; a type of 0 or less puts no extra
    // on the intent, so main(0) starts wherever the activity defaults.
    private MainActivity main(int type) {
        AppUtils.saveChosenCommunity(app, "东湖花园", "1001");
        Intent intent = new Intent(app, MainActivity.class);
        if (type > 0) {
            intent.putExtra("type", type);
        }
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void tabsOpenFromTheExtraAndTheStartIsReported() throws Exception {
        MainActivity shop = main(3);
        pump();
        // startsWith only fixes the first five tab labels and their order, so the tab strip may
        // hold more text after them.
        assertTrue(texts(shop.findViewById(android.R.id.tabs)).startsWith("首页\n便民\n省钱\n邻里圈\n我的"));
        assertTrue(shop.getTabFragment(2) instanceof SaveMoneyFragment);
        assertTrue(main(4).getTabFragment(3) instanceof LinliquanFragment);
        // Polls up to 200 times at 10 ms, about two seconds, for the two launches above to be
        // counted, because the count can still rise after setup has returned.
        for (int i = 0; i < 200 && Home.count("starts") < 2; i++) {
            Thread.sleep(10);
        }
        assertEquals(2, Home.count("starts"));
    }

    @Test
    public void theSaveMoneyTabFiltersByTheCategoriesInItsSlidingMenu() {
        MainActivity main = main(3);
        pump();
        tap(main.findViewById(R.id.img_right));
        assertTrue(main.getSlidingMenu().isMenuShowing());
        GridView grid = (GridView) main.findViewById(R.id.savemoney_filterfragment_gridview);
        // Idles the main looper so the grid's posted work has run and its category rows exist
        // before texts() reads them.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("全部\n美食\n超市\n洗衣\n", texts(grid));
        tapItem(grid, 2);
        tap(main.findViewById(R.id.savemoney_filterfragment_confirm));
        assertFalse(main.getSlidingMenu().isMenuShowing());
    }

    @Test
    @SuppressWarnings("removal")
    public void backTwiceWithinTwoSecondsExits() {
        MainActivity main = main(0);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出", toast());
        SecurityManager before = System.getSecurityManager();
        // checkPermission is overridden to allow everything, so installing the manager does not
        // block the rest of the run; only checkExit throws, turning System.exit into a
        // SecurityException that carries the status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            fail("the app did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
    }
}
