/*
 * Backs a guide ViewPager with a fixed list of prebuilt page views, adding them to the container
 * and removing them as the pager asks. The last page's start button ends the guide. It reads flags
 * in the "iFirstInstall" preferences and the launching intent's "Activity" extra to choose the
 * next screen. saveState and restoreState do nothing, so no pager state survives recreation.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.activity.MainActivity;
import com.belnevio.tatacommunity.activity.QueryCitiesActivity;
import com.belnevio.tatacommunity.activity.SettingActivity;

import java.util.List;

public class GuidePagerAdapter extends PagerAdapter {

	private List<View> pages;
	private Activity activity;

	public GuidePagerAdapter(List<View> pages, Activity activity) {
		this.pages = pages;
		this.activity = activity;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {

		((ViewPager) container).removeView(pages.get(position));

	}

	@Override
	public void finishUpdate(View container) {

	}

	@Override
	public int getCount() {

		// A null list counts as zero pages.
		return pages != null ? pages.size() : 0;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(pages.get(position), 0);
		// Only the last page wires up the start button, looked up in the container after that page
		// has been added to it.
		if (position == pages.size() - 1) {
			Button btnStart = (Button) container.findViewById(R.id.btn_start);
			btnStart.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// downloadflag 为 true 时进入 MainActivity
					SharedPreferences sharedPreferences = activity
							.getSharedPreferences("iFirstInstall", Context.MODE_PRIVATE);
					boolean flag = sharedPreferences.getBoolean("downloadflag",
							false);
					// If downloadflag is set, it is cleared and MainActivity opens. Otherwise
					// "flag" is stored as "yes" and the next screen depends on what launched the
					// guide.
					if (flag) {
						sharedPreferences.edit().putBoolean("downloadflag", false)
								.commit();
						activity.startActivity(new Intent(activity,
								MainActivity.class));
					} else {
						// 否则记录首次安装标记，并按来源页面跳转
						activity.getSharedPreferences("iFirstInstall", Context.MODE_PRIVATE).edit()
								.putString("flag", "yes").commit();
						// The launching intent must carry an "Activity" extra: a missing extra
						// returns null and the equals call throws.
						if(activity.getIntent().getStringExtra("Activity").equals("SplashActivity")){
							activity.startActivity(new Intent(activity, QueryCitiesActivity.class));
						}else{
							activity.startActivity(new Intent(activity, SettingActivity.class));
						}
					}
					// The guide activity finishes on every branch, so it is not left behind the
					// screen it opened.
					activity.finish();
				}
			});
		}
		return pages.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {

		// instantiateItem returns each page view as its own key, so comparing identity matches a
		// view to its key.
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {

	}

}
