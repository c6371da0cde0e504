package com.belnevio.tatacommunity.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;

import unnamed.AppUtils;

/**
 * Launcher. Until the guide has been finished (prefs iFirstInstall.flag "yes", cleared again by an
 * update download) it opens the guide, which goes on to the city choice; later starts go to the
 * cached advertisement page when one is cached for the chosen community, else to MainActivity.
 */
public class SplashActivity extends Activity {

	private static final long DELAY = 1500;
	private final Handler handler = new Handler();
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			startActivity(nextIntent());
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView name = new TextView(this);
		name.setText(R.string.app_name);
		name.setTextSize(24);
		name.setGravity(Gravity.CENTER);
		setContentView(name);
		handler.postDelayed(next, DELAY);
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(next);
		super.onDestroy();
	}

	private Intent nextIntent() {
		if (!"yes".equals(getSharedPreferences("iFirstInstall", MODE_PRIVATE).getString("flag", ""))) {
			Intent intent = new Intent(this, GuideActivity.class);
			intent.putExtra("Activity", "SplashActivity");
			return intent;
		}
		String communityId = AppUtils.getChosenCommunityId(this);
		if (TextUtils.isEmpty(communityId)) {
			return new Intent(this, QueryCitiesActivity.class);
		}
		if (!TextUtils.isEmpty(AppUtils.getAdData(this, "AdvertisementPage" + communityId))) {
			return new Intent(this, AdvertisementPageActivity.class);
		}
		return new Intent(this, MainActivity.class);
	}
}
