package com.belnevio.tatacommunity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.baidu.location.LocationClient;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import testsupport.AppTest;
import testsupport.RealTabHost;

/**
 * The start: launches the manifest's launcher activity as Android does and goes through the first run
 * as a user (guide pages swiped, a city and a community chosen) to the main screen, then starts the app
 * again. Each screen's visible texts are printed and its picture saved under the build directory
 * (screens/). Run: mvn -B test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class StartApp extends AppTest {

	private final List<String> path = new ArrayList<String>();

	@Test
	public void firstRunThenLaterRun() throws Exception {
		// the device's position, as the location stand-in reports it: Wuhan, by the East Lake
		LocationClient.setPosition(30.5520, 114.3600, "武汉市", "武汉市武昌区东湖路");
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
		launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		Activity splash = show(launcher);
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		Activity guide = show(next(splash));
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		for (int page = 1; page < pager.getAdapter().getCount(); page++) {
			swipeLeft(pager, pager.getHeight() / 2f);
			shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
			assertEquals(page, pager.getCurrentItem());
			save(guide, "page" + (page + 1));
		}
		tap(guide.findViewById(R.id.btn_start));
		Activity cities = show(next(guide));
		ListView cityList = (ListView) cities.findViewById(R.id.lv_city_list);
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS); // the city is reported a second after the fix
		tapItem(cityList, 0); // the GPS row: the located city
		Activity communities = show(next(cities));
		ListView communityList = (ListView) communities.findViewById(R.id.lvCommunities);
		tapItem(communityList, 0); // the nearest community
		pump();
		show(next(communities));

		// a later start: the community's advertisement when the main screen has cached one (3 s), then the main screen
		Activity later = show(launcher);
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		Activity shown = show(next(later));
		if (path.contains("AdvertisementPageActivity")) {
			Intent main = null;
			for (int i = 0; i < 50 && main == null; i++) { // its countdown runs on a thread of its own
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idle();
				main = next(shown);
			}
			show(main);
			path.remove("AdvertisementPageActivity");
		}
		assertEquals(Arrays.asList("SplashActivity", "GuideActivity", "QueryCitiesActivity",
				"QueryCommunitiesByNameOrByCoordinateActivity", "MainActivity", "SplashActivity", "MainActivity"), path);
	}

	/** Starts the activity the intent names, as Android would, lets it load, prints and saves the screen. */
	private Activity show(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		pump();
		path.add(type.getSimpleName());
		save(activity, "");
		return activity;
	}

	/** Prints the visible texts and writes a PNG of the window into <build dir>/screens/. */
	private void save(Activity activity, String part) throws Exception {
		View decor = activity.getWindow().getDecorView();
		String name = String.format("%02d-%s%s", path.size(), activity.getClass().getSimpleName(), part.isEmpty() ? "" : "-" + part);
		System.out.println("=== " + name + "\n" + texts(decor));
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File dir = new File(new File(StartApp.class.getResource("/robolectric.properties").toURI()).getParentFile().getParentFile(), "screens");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
