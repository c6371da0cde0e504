/*
 * Shows a splash advertisement for the chosen community, read from local storage and parsed with
 * Gson, during a three-second countdown, then opens the main screen. Tapping the picture records
 * an analytics event and opens a target chosen by the ad type instead; most targets are started as
 * a two-screen stack with the main screen underneath. The adClicked flag is shared by the click
 * handlers and the background CountdownTask so the timer does not open the main screen after the
 * user has already acted. goToMainActivity and the overridden startActivities both finish this
 * page once they have started something.
 */
package com.belnevio.tatacommunity.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnovia.statisticsservice.AIClickAgent;
import com.belnevio.easemob.chat.ChatActivity;
import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AdInfo;
import unnamed.AppUtils;
import unnamed.CallSettings;
import unnamed.ImageUtils2;
import unnamed.TempletInfo;

public class AdvertisementPageActivity extends RequestActivity implements View.OnClickListener {
	//主线程handler
	private static final Handler mainHandler = new Handler();

	private ImageView skipButton;
	private ImageView adImage;
	private TextView countdownText;
	private AdInfo adInfo;

	private String cityId;
	private String communityId;
	private String cachedAd;

	/**
	 * Set by either click before navigating. The countdown checks it at the end so it does not
	 * open the main screen a second time.
	 */
	private boolean adClicked = false;
	/**
	 * Refers to this same activity. The inner CountdownTask uses it for its analytics event.
	 */
	private Context context = this;

	@Override
	public int getContentViewId() {
		return R.layout.activity_advertisement_layout;
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		skipButton = (ImageView) findViewById(R.id.skip_btn);
		skipButton.setOnClickListener(this);
		adImage = (ImageView) findViewById(R.id.ad_picture);
		adImage.setOnClickListener(this);
		countdownText = (TextView) findViewById(R.id.duration_tv);
		communityId = AppUtils.getChosenCommunityId(this);
		cityId = AppUtils.getCityId(this);
		cachedAd = AppUtils.getAdTime(this, "AdvertisementPage" + AppUtils.getChosenCommunityId(this));
		loadAd();
	}

	/**
	 * Reads the stored ad JSON for the current community. Null or empty data goes straight to the
	 * main screen. A parsed ad that passes the show check displays its picture and starts the
	 * countdown; otherwise the main screen opens. If parsing yields null, or anything throws, the
	 * exception is only printed and no navigation happens here.
	 */
	public void loadAd() {
		try {
			String data = AppUtils.getAdData(this, "AdvertisementPage" + AppUtils.getChosenCommunityId(this));
			if (data == null || "".equals(data)) {
				//还没有数据，进入主页
				goToMainActivity();
			} else {

				adInfo = new Gson().fromJson(data, AdInfo.class);
				if (adInfo != null) {
					// The ad is shown only when isShow equals "0" and a picture URL exists.
					// getIsShow() must be non-null here, or the catch block is reached.
					if (adInfo.getIsShow().equals("0") && adInfo.getAdPicture() != null) {
						ImageUtils2.displayImage2(adImage, adInfo.getAdPicture(), true, true);
						// The 3 here matches the 3 used to compute the stay time on skip and the
						// "3" reported when the timer runs out.
						new CountdownTask(countdownText, 3).execute();
					} else {
						goToMainActivity();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
			case R.id.skip_btn:
				Map<String, String> map = new HashMap<>();
				map.put("用户id", AppUtils.getUserIdOrEmpty(this));
				AIClickAgent.onEvent(this, "点击广告跳过按钮", "2", map);
				HashMap<String, String> maps = new HashMap<>();
				// The stay time is 3 minus the number on the label. For example, a label showing
				// "2" reports 1 second. This relies on the label holding an integer at the moment
				// of the tap.
				maps.put("时间", (3 - Integer.valueOf(countdownText.getText().toString())) + "");
				AIClickAgent.onEvent(context, "广告页面停留时间", "2", maps);
				// Set before navigating so the countdown's final check skips its own jump to the
				// main screen.
				adClicked = true;
				goToMainActivity();
				break;
			case R.id.ad_picture:
				adClicked = true;
				onAdClicked();
				break;
		}
	}

	/** Each ad target opens over the main screen, and this page is done then: back leads to the main screen. */
	@Override
	public void startActivities(Intent[] intents) {
		super.startActivities(intents);
		finish();
	}

	/**
	 * Finishing here means back from the main screen does not return to the ad.
	 */
	public void goToMainActivity() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Logs the click with the ad, city, community and user ids, then picks a target by ad type.
	 * Most targets are launched as {main, target}, so back from the target lands on the main
	 * screen. Types "5" to "8" open LoginActivity over the main screen when no user id is stored.
	 * An unknown type opens only the main screen.
	 */
	public void onAdClicked() {
		if (adInfo != null) {
			Map<String, String> map = new HashMap<>();
			map.put("广告页id", adInfo.getAdId());
			map.put("广告类型", adInfo.getAdType());
			map.put("城市id", AppUtils.getCityId(this));
			map.put("小区id", AppUtils.getChosenCommunityId(this));
			map.put("用户id", AppUtils.getUserIdOrEmpty(this));
			AIClickAgent.onEvent(this, "点击广告页", "2", map);
			Intent mainActivityIntent = new Intent(this, MainActivity.class);
			switch (adInfo.getAdType()) {
				//根据type进入activity
				case "1": {
					Intent intent = new Intent(this, LoadingWebViewURLActivity.class);
					intent.putExtra("url", adInfo.getUrl());
					startActivities(new Intent[]{mainActivityIntent, intent});
					break;
				}
				//小区商铺
				case "2": {
					Intent intent = new Intent(this, ShopHomePageActivity.class);
					intent.putExtra("partnerId", adInfo.getPartnerId());
					startActivities(new Intent[]{mainActivityIntent, intent});
					break;
				}
				//智慧驿站
				case "3": {
					Intent intent = new Intent(this, CommunityInnActivity.class);
					intent.putExtra("stationType", adInfo.getStationType());
					startActivities(new Intent[]{mainActivityIntent, intent});
					break;
				}
				//邻圈
				case "4":
					startActivities(new Intent[]{
							mainActivityIntent,
							new Intent(this, NeighborhoodringActivity.class)});
					break;
				//小区管家
				case "5":
					if ("".equals(AppUtils.getUserIdOrEmpty(this))) {
						startActivities(new Intent[]{mainActivityIntent, new Intent(this, LoginActivity.class)});
					} else {
						if (CallSettings.getInstance().isLoggedIn()) {
							Intent intent = new Intent(this, ChatActivity.class);
							String serviceNumber = AppUtils.getServiceImNumber(this);
							List<TempletInfo> serviceImList = AppUtils.getServiceImList(this);
							intent.putExtra("serviceImNumber", serviceNumber);
							// The cast requires getServiceImList to return an ArrayList; any other
							// List type throws ClassCastException here.
							intent.putParcelableArrayListExtra("appointmentData", (ArrayList<? extends Parcelable>) serviceImList);
							intent.putExtra("linUserId", AppUtils.getUserId(this));
							intent.putExtra("teleNo", AppUtils.getLoginData(this).teleno);
							intent.putExtra("userHead", AppUtils.getLoginData(this).newHeadimg);
							intent.putExtra("templetId", adInfo.getTempletId());
							startActivities(new Intent[]{mainActivityIntent, intent});

						} else {
							// This branch starts no activity and does not finish this page. What
							// follows depends on AppUtils.loginIm.
							AppUtils.loginIm(this, adInfo.getTempletId());
						}
					}
					break;
				//精品推荐
				case "6":
					if ("".equals(AppUtils.getUserIdOrEmpty(this))) {
						startActivities(new Intent[]{mainActivityIntent, new Intent(this, LoginActivity.class)});
					} else {
						Intent intent = new Intent(this, GoodIntroduceActivity.class);
						intent.putExtra("goodsId", adInfo.getGoodsId());
						intent.putExtra("publishId", adInfo.getPublishId());
						startActivities(new Intent[]{mainActivityIntent, intent});
					}
					break;
				//积分商城
				case "7":
					if ("".equals(AppUtils.getUserIdOrEmpty(this))) {
						startActivities(new Intent[]{mainActivityIntent, new Intent(this, LoginActivity.class)});
					} else {
						startActivities(new Intent[]{mainActivityIntent, new Intent(this, IntegralMallActivity.class)});
					}
					break;
				//拍卖/积分兑换
				case "8": {
					if ("".equals(AppUtils.getUserIdOrEmpty(this))) {
						startActivities(new Intent[]{mainActivityIntent, new Intent(this, LoginActivity.class)});
					} else {
						// Only type "0" (auction) and "1" (exchange) start a screen. Any other
						// value starts nothing and leaves this page open.
						if (adInfo.getType().equals("0")) {//拍卖
							Intent intent = new Intent(this, IntegralAuctionDetailActivity.class);
							intent.putExtra("activityId", adInfo.getActivityId());
							intent.putExtra("giftId", adInfo.getGiftId());
							startActivities(new Intent[]{mainActivityIntent, intent});
						} else if (adInfo.getType().equals("1")) {//积分兑换
							Intent intent = new Intent(this, ExchangesDetailsActivity.class);
							intent.putExtra("activityId", adInfo.getActivityId());
							intent.putExtra("giftId", adInfo.getGiftId());
							startActivities(new Intent[]{mainActivityIntent, intent});
						}
					}
					break;
				}
				//消息中心
				case "9":
					startActivities(new Intent[]{mainActivityIntent, new Intent(this, MessageListActivity.class)});
					break;
				//物业缴费
				case "10":
					startActivities(new Intent[]{mainActivityIntent, new Intent(this, CommunityServiceActivity.class)});
					break;
				//无链接
				default:
					goToMainActivity();
					break;
			}
			// The transition applies to whichever start ran above, including goToMainActivity in
			// the default case.
			overridePendingTransition(android.R.anim.fade_in, R.anim.zoomout);
		} else {
			goToMainActivity();
		}
	}

	//异步倒计时
	class CountdownTask extends AsyncTask<Void, Void, Boolean> {
		TextView textView;
		int remainingSeconds = 0;

		CountdownTask(TextView textView, int seconds) {
			this.textView = textView;
			this.remainingSeconds = seconds;
		}

		@Override
		protected Boolean doInBackground(Void... voids) {
			while (remainingSeconds > 0) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						textView.setText(remainingSeconds + "");
					}
				});
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				remainingSeconds--;
			}
			//三秒以后自动进入邻居社区主页
			// A page the user has already left with back opens nothing.
			if (!adClicked && !isFinishing() && remainingSeconds <= 0) {
				Map<String, String> map = new HashMap<>();
				// A countdown that ran out always reports the full 3 seconds.
				map.put("时间", "3");
				AIClickAgent.onEvent(context, "广告页面停留时间", "2", map);
				goToMainActivity();
			}
			return null;
		}
	}
}
