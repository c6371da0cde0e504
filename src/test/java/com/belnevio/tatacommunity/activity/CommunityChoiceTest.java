/*
 * Drives the city list and the community chooser under Robolectric with a fake location client
 * whose position each test sets. The first test shows that the GPS row locates again while there
 * is no fix and only opens the next screen once a city is known. It also checks that the letter
 * bar scrolls the list. The second test follows the whole path from a hot city to the main screen
 * and checks the community id and role that AppUtils then holds. The @After method clears the
 * position so neither test sees the other's fix.
 */
package com.belnevio.tatacommunity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.location.LocationClient;
import com.belnevio.tatacommunity.R;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import testsupport.AppTest;
import unnamed.AppUtils;
import unnamed.City;

/** Choosing the city (located or from the list) and the community (nearby or by name). */
public class CommunityChoiceTest extends AppTest {

	@After
	public void noFix() {
		// Passing all nulls removes the fix, so the next test starts in the state where
		// chooseTheLocatedCity expects its first tap to open nothing.
		LocationClient.setPosition(null, null, null, null);
	}

	@Test
	public void chooseTheLocatedCity() {
		QueryCitiesActivity cities = Robolectric.buildActivity(QueryCitiesActivity.class).setup().get();
		ListView list = (ListView) cities.findViewById(R.id.lv_city_list);
		// no fix yet: the GPS row locates again instead of opening
		tapItem(list, 0);
		// With no fix, the tap on row 0 starts no activity, so next returns null.
		assertNull(next(cities));
		LocationClient.setPosition(30.5520, 114.3600, "武汉市", "武汉市武昌区东湖路");
		tapItem(list, 0);
		// idleFor moves the main looper clock one second ahead, so tasks posted up to that delay
		// run before the list is read.
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		// Row order is GPS header, located city, hot-city header, then 北京 as the first hot city.
		assertTrue(texts(list).startsWith("GPS定位\n武汉市\n热门城市\n北京\n"));
		// the letter bar: touching H brings the cities under H up
		View letters = cities.findViewById(R.id.MyLetterListView01);
		// The touch is at 8.5/27 of the bar's height, the middle of the ninth of 27 equal slots,
		// and the next assertion expects that slot to be H.
		letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, letters.getHeight() * 8.5f / 27, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// The first visible row is checked through the first letter of its pinyin, upper-cased, so
		// a lower-case pinyin still matches.
		assertEquals("H", ((City) list.getItemAtPosition(list.getFirstVisiblePosition())).getPinyi().substring(0, 1).toUpperCase());
		list.setSelection(0); // back up to the located city
		tapItem(list, 0);
		// Tapping the located city row now starts the community chooser, carrying the city's id.
		Intent next = next(cities);
		assertEquals(QueryCommunitiesByNameOrByCoordinateActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("57", next.getStringExtra("city_id"));
		// The chosen city's name is saved, not only passed in the intent.
		assertEquals("武汉市", AppUtils.getCitiesName(app));
	}

	@Test
	public void chooseCommunityNearbyThenByName() {
		// The position is set before the activity is built, so the fix is already there when the
		// city list starts.
		LocationClient.setPosition(30.4800, 114.4100, "武汉市", "武汉市洪山区光谷大道");
		QueryCitiesActivity cities = Robolectric.buildActivity(QueryCitiesActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// Rows 0 to 3 are the GPS header, located city, hot-city header and 北京, so row 5 is the
		// third hot city.
		tapItem((ListView) cities.findViewById(R.id.lv_city_list), 5); // hot city 武汉
		QueryCommunitiesByNameOrByCoordinateActivity choose = Robolectric
				.buildActivity(QueryCommunitiesByNameOrByCoordinateActivity.class, next(cities)).setup().get();
		pump();
		ListView rows = (ListView) choose.findViewById(R.id.lvCommunities);
		// The fix lies in 洪山区 光谷, and the list is expected to put the community nearest to it at
		// the top.
		assertTrue(texts(rows).startsWith("光谷新城\n")); // the nearest first

		// A search with an empty box sends nothing and only shows the keyword-required toast.
		tap(choose.findViewById(R.id.search_img));
		assertEquals(app.getString(R.string.community_keyword_no_empty), toast());
		((EditText) choose.findViewById(R.id.search_edit)).setText("名苑");
		tap(choose.findViewById(R.id.search_img));
		pump();
		// The name search returns exactly one community, shown as its name then its address.
		assertEquals("江汉名苑\n武汉市江汉区解放大道200号\n", texts(rows));
		tapItem(rows, 0);
		pump();
		// Choosing a community goes straight to MainActivity and saves the community id and a role
		// string.
		assertEquals(MainActivity.class.getName(), next(choose).getComponent().getClassName());
		assertEquals("1002", AppUtils.getChosenCommunityId(app));
		assertEquals("0000000", AppUtils.getUserRole(app));
	}
}
