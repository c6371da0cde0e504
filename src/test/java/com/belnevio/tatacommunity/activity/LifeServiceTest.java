/*
 * Tests the life services grid and the screens built on a WebView, judging each by the URL its
 * WebView last loaded. login() stores a user, a role and the community, and grid() opens the main
 * screen, taps 更多 and builds LifeServiceActivity from the intent that tap started. service() taps
 * a grid cell and builds the page it starts. The taxi test sets and then clears the position
 * reported by LocationClient, because that state outlives a test. The merchant portal test drives
 * the WebViewClient directly with tel: and js-call: links and plays the photo picker.
 */
package com.belnevio.tatacommunity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.GridView;

import com.baidu.location.LocationClient;
import com.belnevio.tatacommunity.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import testsupport.AppTest;
import testsupport.RealTabHost;
import unnamed.AppUtils;
import unnamed.UserInfo;

/** Life services and the web pages: the grid behind the home screen's 更多, pushed and advert links, the merchant portal. */
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class LifeServiceTest extends AppTest {

    // Sets only what these screens read; no name or phone is saved.
    private void login() {
        UserInfo u = new UserInfo();
        u.userid = "1";
        AppUtils.saveLoginData(u, app);
        AppUtils.saveUserRole("0000010", app);
        AppUtils.saveCommunityId(app, "57");
        AppUtils.saveChosenCommunity(app, "东湖花园", "1001");
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        pump();
        return a;
    }

    private static String loaded(Activity a, int webView) {
        // getLastLoadedUrl is null when the page loaded nothing.
        return shadowOf((WebView) a.findViewById(webView)).getLastLoadedUrl();
    }

    /** The life-services grid, as the home screen's 更多 opens it. */
    private LifeServiceActivity grid() {
        login();
        MainActivity main = open(MainActivity.class, new Intent(app, MainActivity.class));
        RecyclerView menu = (RecyclerView) main.findViewById(R.id.menu_recyclerview);
        // Scans the menu items on screen for the one whose whole text is 更多, and taps its inner
        // layout, not the item itself.
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (texts(menu.getChildAt(i)).equals("更多\n")) {
                tap(menu.getChildAt(i).findViewById(R.id.linearlayout));
            }
        }
        return open(LifeServiceActivity.class, next(main));
    }

    /** Taps the grid's position'th service and opens its page. */
    private LifeServiceHTMLActivity service(LifeServiceActivity grid, int position) {
        GridView services = (GridView) grid.findViewById(R.id.gv_main);
        // Cells exist only after layout, and getChildAt(position) works only for a cell on screen.
        shadowOf(Looper.getMainLooper()).idle();
        tap(services.getChildAt(position).findViewById(R.id.button));
        return open(LifeServiceHTMLActivity.class, next(grid));
    }

    @Test
    public void theGridOpensAServicesPage() {
        LifeServiceActivity grid = grid();
        GridView services = (GridView) grid.findViewById(R.id.gv_main);
        // getView with a null convertView reads a cell straight from the adapter, in grid order.
        assertEquals("水电煤缴费\n", texts(services.getAdapter().getView(0, null, services)));
        assertEquals("滴滴打车\n", texts(services.getAdapter().getView(1, null, services)));
        assertEquals("http://life.example/utilities.html", loaded(service(grid, 0), R.id.webview));
    }

    @Test
    public void theTaxiPageWaitsForAFixAndGetsThePosition() {
        // Clears the fix, so the taxi page opens with no position.
        LocationClient.setPosition(null, null, null, null);
        LifeServiceActivity grid = grid();
        LifeServiceHTMLActivity taxi = service(grid, 1);
        assertNull(loaded(taxi, R.id.webview)); // no fix: nothing loads
        LocationClient.setPosition(30.553, 114.3655, "武汉市", "东湖路18号");
        // The page is opened again after the fix is set, since the first one did not reload.
        taxi = service(grid, 1);
        String url = loaded(taxi, R.id.webview);
        // The fix's latitude and longitude are copied into the query as given.
        assertTrue(url, url.startsWith("http://webapp.diditaxi.com.cn/?channel=") && url.contains("&fromlat=30.553&fromlng=114.3655&"));
        LocationClient.setPosition(null, null, null, null);
    }

    @Test
    public void pushedAndAdvertLinksOpenInTheWebPage() {
        LoadingWebViewURLActivity page = open(LoadingWebViewURLActivity.class,
                new Intent(app, LoadingWebViewURLActivity.class).putExtra("url", "mall.example/sale"));
        assertEquals("http://mall.example/sale", loaded(page, R.id.wv_url_loading));
        page = open(LoadingWebViewURLActivity.class, new Intent(app, LoadingWebViewURLActivity.class));
        assertNull(loaded(page, R.id.wv_url_loading)); // no link: nothing loads
    }

    @Test
    public void theMeituanAndServiceDetailPagesLoadTheirLinks() {
        assertTrue(loaded(open(MeituanHtml.class, new Intent(app, MeituanHtml.class)), R.id.webview)
                .contains("r.union.meituan.com"));
        assertEquals("http://service.example/detail/7.html", loaded(open(IMServiceDetailHtml.class,
                new Intent(app, IMServiceDetailHtml.class).putExtra("url", "http://service.example/detail/7.html")),
                R.id.im_service_detail_webview));
    }

    @Test
    public void theMerchantPortalGetsAPictureForItsScriptAndPlacesCalls() throws Exception {
        login();
        CommercialTenantActivity portal = open(CommercialTenantActivity.class, new Intent(app, CommercialTenantActivity.class));
        // The portal's WebView has no id and is reached as the first child of the content view.
        WebView web = (WebView) ((android.view.ViewGroup) portal.findViewById(android.R.id.content)).getChildAt(0);
        // The user id in the query is the 1 saved by login().
        assertEquals("http://portal.example/ZDW_MOBILE/merchant/merchant!login.htm?user_id=1", shadowOf(web).getLastLoadedUrl());
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        // A tel: link starts an activity whose data is that same link.
        client.shouldOverrideUrlLoading(web, "tel:027-87001111");
        assertEquals("tel:027-87001111", next(portal).getDataString());

        // The js-call JSON asks for a cut picture at 100 by 100 pixels and names the callback to
        // run.
        client.shouldOverrideUrlLoading(web, "js-call:{\"callback\":\"alert(1)\",\"cut\":\"true\",\"scalex\":1,\"scaley\":1,\"pixelx\":100,\"pixely\":100}");
        pickPhoto(portal);
        // With the alert(1) callback nothing new loads, and the URL stays the login page.
        assertEquals("http://portal.example/ZDW_MOBILE/merchant/merchant!login.htm?user_id=1", shadowOf(web).getLastLoadedUrl());
        client.shouldOverrideUrlLoading(web, "js-call:{\"callback\":\"shop.setLogo\",\"cut\":\"true\",\"scalex\":1,\"scaley\":1,\"pixelx\":100,\"pixely\":100}");
        pickPhoto(portal);
        // With shop.setLogo the picture comes back to the page as a javascript: call to that
        // function.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:shop.setLogo('"));
    }

    /** Plays the album and the crop screen that the photo picker starts: the crop writes a picture where the app asked. */
    private static void pickPhoto(Activity a) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Unlike IdentityTest's version, no button is tapped here, because the js-call link has
        // already opened the source dialog.
        tapItem(ShadowAlertDialog.getLatestAlertDialog().getListView(), 1);
        ShadowActivity.IntentForResult album = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/DCIM/a.jpg")));
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        // The crop intent names the file it expects in EXTRA_OUTPUT, and the picture must be
        // written there before the result is handed back.
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        FileOutputStream file = new FileOutputStream(out.getPath());
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, file);
        file.close();
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
    }
}
