/*
 * Lets the user pick a location by panning a Baidu map and returns its coordinates and address.
 * onCreate converts the incoming latitude and longitude from the COMMON coordinate type, centers
 * the map there at zoom 15 and starts a reverse geocode. Each finished pan stores the new map
 * center and geocodes it again. geoCoderListener writes the found address into the field and the
 * label, and the confirm button returns longitude, latitude and address as an OK result.
 */
package com.belnevio.tatacommunity.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.belnevio.tatacommunity.R;
import com.umeng.analytics.MobclickAgent;

import unnamed.ActivityStack;

/**
 * 从地图中选择地址信息
 */
public class ChooseAddressFromMapActivity extends Activity implements View.OnClickListener {
    private TextView titleText;
    private Button confirmButton;
    private MapView mapView;
    private BaiduMap baiduMap;

    /**
     * Start as the intent extras, 0 when absent, and are replaced by the map center after each
     * pan; until the first pan, confirm returns the unconverted input values.
     */
    private double latitude;
    private double longitude;
    /**
     * Null until a reverse geocode succeeds, so confirming before that returns a null address.
     */
    private String address;
    private TextView addressText;

    private GeoCoder geoCoder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.addActivity(this);
        setContentView(R.layout.activity_choose_address_map);
        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText("商户位置");
        confirmButton = (Button) findViewById(R.id.btn_title_right);
        // The title's right button is resized to wrap its text and stripped of its background so
        // it shows as a plain OK label.
        ViewGroup.LayoutParams layoutParams = confirmButton.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        confirmButton.setLayoutParams(layoutParams);
        confirmButton.setBackgroundDrawable(null);
        confirmButton.setText(getString(R.string.OK));
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setOnClickListener(this);

        mapView = (MapView) findViewById(R.id.bmapView);
        longitude = getIntent().getDoubleExtra("longitude", 0);
        latitude = getIntent().getDoubleExtra("latitude", 0);
        addressText = (TextView) findViewById(R.id.tv_address);

        baiduMap = mapView.getMap();
        LatLng sourceLatLng = new LatLng(latitude, longitude);
        // The converted point is used only to center the map and for the first geocode, not stored
        // in the latitude and longitude fields.
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.COMMON);
        converter.coord(sourceLatLng);
        LatLng desLatLng = converter.convert();

        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(geoCoderListener);
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(desLatLng, 15));
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Runs once a pan or zoom settles; the center is stored before the lookup, so
                // confirm returns it even if geocoding fails.
                longitude = mapStatus.target.longitude;
                latitude = mapStatus.target.latitude;
                geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(mapStatus.target));
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }
        });
        // 开始反地理编码
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(desLatLng));
    }

    @Override
    protected void onDestroy() {
        // The map view and geocoder are released after the activity leaves ActivityStack.
        ActivityStack.removeActivity(this);
        super.onDestroy();
        mapView.onDestroy();
        geoCoder.destroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView follows the activity's resume and pause.
        mapView.onResume();
        MobclickAgent.onPageStart("从地图中获取位置");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        MobclickAgent.onPageEnd("从地图中获取位置");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_right:
                Intent intent = new Intent();
                intent.putExtra("longitude", longitude);
                intent.putExtra("latitude", latitude);
                intent.putExtra("address", address);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }

    OnGetGeoCoderResultListener geoCoderListener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
            // A null or failed result keeps the previous address and label.
            if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                // 详细地址获取失败
                return;
            }
            address = reverseGeoCodeResult.getAddress();
            addressText.setText(address);
        }

        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            if (geoCodeResult != null && geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                // 详细地址获取失败
            }

        }
    };
}
