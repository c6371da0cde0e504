/*
 * Shows a shop's position as a marker on an embedded Baidu map and hands navigation off to an
 * installed external map app. onCreate reads "longitude", "latitude", "bname" and "address" from
 * the launching intent. It checks once which of two map packages exist, then centres the map at
 * zoom 15 on a marker. The title-bar button opens the only installed app directly, or shows a
 * chooser dialog when both are present. The dialog's rows are routed back through the same
 * onClick. The MapView's lifecycle calls are forwarded from onResume, onPause and onDestroy.
 */
package com.belnevio.tatacommunity.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.belnevio.tatacommunity.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.net.URISyntaxException;

import unnamed.ActivityStack;

public class ShowAddressMapActivity extends Activity implements
		View.OnClickListener {

	private static final String TAG = ShowAddressMapActivity.class
			.getSimpleName();

	private TextView titleView;
	private Button rightButton;
	private MapView mapView;

	/**
	 * Missing extras leave these at 0.
	 */
	private double longitude, latitude;
	private String shopName;
	private String address;
	private TextView cancelView;
	private Dialog chooserDialog;
	private LinearLayout baiduItem;
	private LinearLayout gaodeItem;

	private boolean hasBaiduMap;
	private boolean hasGaodeMap;

	private double bdPi = 52.35987755982988;

	/**
	 * These are written by convertCoordinates and read by openGaodeMap, so the conversion must run
	 * before the URI is built.
	 */
	private double destLatitude;
	private double destLongitude;

	/**
	 * Both launchers share this field and overwrite it on each launch.
	 */
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStack.addActivity(this);
		setContentView(R.layout.activity_address_map);
		titleView = (TextView) findViewById(R.id.title_text);
		titleView.setText("商户位置");
		mapView = (MapView) findViewById(R.id.bmapView);
		rightButton = (Button) findViewById(R.id.btn_title_right);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rightButton
				.getLayoutParams();
		layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
		layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		rightButton.setLayoutParams(layoutParams);
		rightButton.setVisibility(View.VISIBLE);
		rightButton
				.setTextColor(getResources().getColor(R.color.themeColor));
		rightButton.setText("导航");
		rightButton.setBackgroundDrawable(null);
		rightButton.setOnClickListener(this);

		// The checks run only in onCreate, so installing or removing an app while this screen is
		// open is not reflected.
		hasBaiduMap = isAppInstalled("com.baidu.BaiduMap");
		hasGaodeMap = isAppInstalled("com.autonavi.minimap");

		longitude = getIntent()
				.getDoubleExtra("longitude", (double) 0);
		latitude = getIntent()
				.getDoubleExtra("latitude", (double) 0);
		shopName = getIntent().getStringExtra("bname");
		address = getIntent().getStringExtra("address");

		BaiduMap baiduMap = mapView.getMap();
		LatLng ll = new LatLng(latitude, longitude);
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.map_location);
		MarkerOptions option = new MarkerOptions().position(ll).icon(bitmap);
		baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(ll, 15.0f));
		baiduMap.addOverlay(option);

	}

	@Override
	protected void onDestroy() {
		ActivityStack.removeActivity(this);
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		MobclickAgent.onPageStart("展示商户坐标在地图的位置");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		MobclickAgent.onPageEnd("展示商户坐标在地图的位置");
		MobclickAgent.onPause(this);
		// Dismisses the chooser when the activity leaves the foreground, so it is not still
		// showing on return.
		if (null != chooserDialog && chooserDialog.isShowing()) {
			chooserDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_right:
			// The first tap builds the chooser.
			if (null == chooserDialog) {
				showMapChooser();
			}

			// The chooser is built on the first tap even when it is not shown, and it is shown
			// only when both apps were found. Otherwise the single installed app is launched
			// directly, or a toast asks the user to install a map app.
			if (hasBaiduMap && hasGaodeMap) {
				chooserDialog.show();
			} else {
				if (hasBaiduMap) {
					openBaiduMap();
				} else if (hasGaodeMap) {
					openGaodeMap();
				} else {
					Toast.makeText(this, "请先安装地图软件", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.dialog_choose_map_cancle:
			if (chooserDialog.isShowing())
				chooserDialog.dismiss();
			break;
		case R.id.dialog_map_baidu:
			openBaiduMap();
			break;
		case R.id.dialog_map_gaode:
			openGaodeMap();
			break;

		default:
			break;
		}
	}

	/**
	 * Coordinates are passed as received, with no conversion; the shop name and address are
	 * percent-encoded into the URI.
	 */
	private void openBaiduMap() {
		try {
			intent = Intent
					.getIntent("intent://map/geocoder?location="
							+ latitude
							+ ","
							+ longitude
							+ "&address="
							+ Uri.encode(address)
							+ "&src="
							+ Uri.encode(shopName)
							+ "|"
							+ getResources().getString(R.string.app_name)
							+ "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		startActivity(intent);
	}

	private void openGaodeMap() {
		convertCoordinates(latitude, longitude);
		// Requests a route to the converted coordinates, with the percent-encoded shop name as the
		// destination label. setPackage limits the intent to the com.autonavi.minimap package.
		intent = new Intent(
				"android.intent.action.VIEW",
				Uri.parse("androidamap://route?sourceApplication=softname&dlat="
						+ destLatitude + "&dlon=" + destLongitude + "&dname="
						+ Uri.encode(shopName) + "&dev=0&m=0&t=1&showType=1"));
		intent.setPackage("com.autonavi.minimap");
		startActivity(intent);
	}

	// Converts Baidu (BD-09) coordinates to the GCJ-02 system used by Gaode
	private void convertCoordinates(double bdLat, double bdLng) {
		// Shifts the point by fixed offsets, converts it to a radius and an angle, and perturbs
		// each with a small sine or cosine term. It then converts back to longitude and latitude,
		// storing the results in the dest fields rather than returning them.
		double x = bdLng - 0.0065, y = bdLat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * bdPi);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * bdPi);
		destLongitude = z * Math.cos(theta);
		destLatitude = z * Math.sin(theta);
	}

	private boolean isAppInstalled(String appPackage) {
		// Returns true exactly when a directory at /data/data/ followed by the package name
		// exists.
		String packagePath = "/data/data/" + appPackage;
		File file = new File(packagePath);
		if (!file.exists()) {
			return false;
		} else {
			return true;
		}
	}

	private void showMapChooser() {
		chooserDialog = new Dialog(this, R.style.FullScreenDialog);
		View root = LayoutInflater.from(this).inflate(R.layout.dialog_map,
				null);
		baiduItem = (LinearLayout) root.findViewById(R.id.dialog_map_baidu);
		baiduItem.setOnClickListener(this);
		// Each app row is made visible only when its app was found. Otherwise it keeps the
		// visibility set in the layout.
		if (hasBaiduMap) {
			baiduItem.setVisibility(View.VISIBLE);
		}
		gaodeItem = (LinearLayout) root.findViewById(R.id.dialog_map_gaode);
		gaodeItem.setOnClickListener(this);
		if (hasGaodeMap) {
			gaodeItem.setVisibility(View.VISIBLE);
		}
		cancelView = (TextView) root
				.findViewById(R.id.dialog_choose_map_cancle);
		cancelView.setOnClickListener(this);
		chooserDialog.setContentView(root);
		chooserDialog.getWindow().setWindowAnimations(R.style.dialog_show_style);
	}
}
