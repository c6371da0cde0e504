/*
 * Sets up the app-wide third-party services once at process start: maps, usage statistics, image
 * loading, location, push notifications, speech and instant messaging. It also holds the last
 * known location. LocationReceiver writes the latitude and longitude on each fix. If
 * addressCallback is set, the fix goes there. Otherwise it is logged, and the city is posted to
 * the static cityListener one second later. requestLocation and stopLocation drive the location
 * client that onCreate creates. As CallSettings' unread listener, the class records a preference
 * flag for new chat messages.
 */
package com.belnevio.tatacommunity;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.jalnovia.statisticsservice.AIClickAgent;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.mapapi.SDKInitializer;
import com.easemob.chat.EMChat;
import com.iflytek.cloud.SpeechUtility;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.AppUtils;
import unnamed.CallSettings;
import unnamed.ApiUrls;
import unnamed.CitySelectCallback;
import unnamed.ImInitializer;
import unnamed.LocationCallback;

/**
 * Implementing UnreadListener lets CallSettings call onUnread on this object; onCreate registers
 * it.
 */
public class TCApplication extends MultiDexApplication implements CallSettings.UnreadListener {
	protected static final String tag = TCApplication.class.getSimpleName();

	/**
	 * Static, so any screen can set it through setCityListener. CityReportTask reads it when it
	 * runs, not when it is posted, so the listener in place one second after a fix is the one that
	 * gets the city.
	 */
	public static CitySelectCallback cityListener;
	
    public String city;
    
    /**
     * Created at the start of onCreate; nothing in this class adds to it or reads it.
     */
    public List<Activity> activities;
    public LocationClient locationClient;
    public LocationReceiver locationReceiver;
    /**
     * When non-null, each location fix goes to this callback instead of the log-and-city-report
     * path; setting it to null switches back.
     */
    private LocationCallback addressCallback;
    
    /**
     * Stay 0 until the first fix; LocationReceiver overwrites both on every fix, whichever path it
     * takes.
     */
    private double latitude = 0;
    private double longitude = 0;
    /**
     * Only setAddress writes this; location fixes do not update it.
     */
    private String address;
    
    public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
    /**
     * Both instance fields are set to this in onCreate, and mainInstance is the object registered
     * with CallSettings.
     */
    private TCApplication mainInstance;
    
    private TCApplication backupInstance;
    
 	public static String currentUserNick = "";
    public final String PREF_USERNAME = "username";
   
    public static void setCityListener(CitySelectCallback l) {
		cityListener = l;
	}
    
    /**
     * Captures the city name when it is created and checks for a listener only when run, so a
     * listener cleared during the delay receives nothing.
     */
    class CityReportTask implements Runnable {
    	private String cityName;
    	
    	public CityReportTask(String city) {
    		cityName = city;
    	}
		@Override
		public void run() {
			if (cityListener != null) {
				cityListener.onCitySelected(cityName);
			}
		}
	}
    
    /**
     * Registered once on locationClient in onCreate; the client calls it for every fix after
     * requestLocation starts it.
     */
    public class LocationReceiver implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// The text built here is only logged on the branch without an address callback; on the
			// callback branch it is discarded.
			StringBuffer sb = new StringBuffer(256);
			sb.append("time : ");
			sb.append(location.getTime());
			sb.append("\nerror code : ");
			sb.append(location.getLocType());
			sb.append("\nlatitude : ");
			// Coordinates are stored before the branch, so getLatitude and getLongitude reflect
			// the latest fix on both paths.
			setLatitude(location.getLatitude());
			setLongitude(location.getLongitude());
			sb.append(location.getLatitude());
			sb.append("\nlontitude : ");
			sb.append(location.getLongitude());
			sb.append("\nradius : ");
			sb.append(location.getRadius());
			if (addressCallback != null) {
				// The callback gets longitude first, then latitude, then the address string, and
				// this path skips the log and the city report.
				addressCallback.onLocationSelected(location.getLongitude(), location.getLatitude(), location.getAddrStr());
			} else {
				// Only GPS and network fixes add extra fields; any other location type logs just
				// time, type code, coordinates and radius.
				if (location.getLocType() == BDLocation.TypeGpsLocation) {
					sb.append("\nspeed : ");
					sb.append(location.getSpeed());
					sb.append("\nsatellite : ");
					sb.append(location.getSatelliteNumber());
					sb.append("\ndirection : ");
					sb.append(location.getDirection());
				} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
					sb.append("\naddr : ");
					sb.append(location.getCity());
					sb.append("\noperationers : ");
					sb.append(location.getOperators());
				}
				Log.i(tag, sb.toString());

				// new Handler() binds to the Looper of the thread running this callback, so that
				// thread must have one; the city is delivered 1000 ms later on it.
				Handler mHandler = new Handler();
				mHandler.postDelayed(new CityReportTask(location.getCity()), 1000);
			}
			
		}
		
	}

	@Override
	public void onCreate() {
		// Paired with the log at the end of onCreate, so the gap between the two timestamps shows
		// startup time.
		Log.d(tag, " start application at " + Calendar.getInstance().getTimeInMillis());
		
		activities = new ArrayList<Activity>();
		
		super.onCreate();
        //百度地图
		 SDKInitializer.initialize(this);  

		 
        // The statistics agent is given its request URL before init, then told whether to run in
        // debug mode.
        AIClickAgent.setRequestURL("http://jk.community.example/pmcs/masterController/ctrl.json");
        AIClickAgent.init(this);
        AIClickAgent.setDebugMode(ApiUrls.debugMode);
        
        initImageLoader(this);

        
		// The client is built with the application context and its listener is registered here,
		// but it is not started until requestLocation.
		locationClient = new LocationClient(this.getApplicationContext());
		locationReceiver = new LocationReceiver();
		locationClient.registerLocationListener(locationReceiver);
		AppUtils.clearLocation(this);
		
		// Debug mode is set before init so that it applies from the first push connection; both
		// custom and default notification builders are then registered.
		JPushInterface.setDebugMode(ApiUrls.debugMode);
		JPushInterface.init(this);
		initCustomPushNotification();
		initDefaultPushNotification();
		
		//讯飞语音
		SpeechUtility.createUtility(this,"appid=YOUR_IFLYTEK_APPID");
		// Measured before the instant-messaging setup below, so that setup time is not included in
		// the logged span.
		Log.d(tag, " end application at " + Calendar.getInstance().getTimeInMillis());
		
		mainInstance = this;
		backupInstance = this;
		// From here on, CallSettings reports unread chat messages to onUnread.
		CallSettings.getInstance().setUnreadListener(mainInstance);
		
		// Messaging debug mode follows the same flag as the other SDKs and is set before
		// ImInitializer.init runs.
		EMChat.getInstance().setDebugMode(ApiUrls.debugMode);
		ImInitializer.init(this);
	}

	/**
	 * Registers builder id 2. Push messages that name builder 2 are drawn with the custom layout
	 * and fill the icon, title and text views with the given ids.
	 */
	private void initCustomPushNotification() {
		// 自定义的通知栏样式
		CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(this,
				R.layout.notification_custom_builder, R.id.notification_icon,
				R.id.notification_title, R.id.notification_text);
		builder.statusBarDrawable = R.drawable.app_icon_02;
		// statusBarDrawable is the small status-bar icon; layoutIconDrawable fills the icon view
		// inside the custom layout.
		builder.layoutIconDrawable = R.drawable.app_icon;
		JPushInterface.setPushNotificationBuilder(2, builder);
	}
	
	/**
	 * Used for any push message that does not name a registered builder id.
	 */
	private void initDefaultPushNotification() {
		// 默认通知栏样式
		BasicPushNotificationBuilder builder2 = new BasicPushNotificationBuilder(this);
		builder2.statusBarDrawable = R.drawable.app_icon;
		builder2.notificationFlags = Notification.FLAG_AUTO_CANCEL;
		// FLAG_AUTO_CANCEL removes the notification when tapped; the defaults bitwise-OR together
		// sound, vibration and lights.
		builder2.notificationDefaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
		JPushInterface.setDefaultPushNotificationBuilder(builder2);
	}
	
	
    /**
     * Reapplies the options on every call, starts the client only if it is not already running,
     * then asks for a fix. With a 1000 ms scan span, fixes keep coming about once a second until
     * stopLocation.
     */
    public void requestLocation() {
    	configureLocationOption();
    	if (!locationClient.isStarted()) {
    		locationClient.start();
    	}
		locationClient.requestLocation();	
	}
    
    /**
     * Does nothing when the client is not running, so it may be called more than once.
     */
    public void stopLocation() {
    	if (locationClient.isStarted()) {
        	locationClient.stop();
        }
	}
    
    private void configureLocationOption() {
    	// Any exception is only printed, so a failed option setup leaves the client with its
    	// previous options and requestLocation still continues.
    	try {
	    	LocationClientOption option = new LocationClientOption();
			option.setLocationMode(LocationMode.Hight_Accuracy);//设置定位模式
			option.setCoorType("bd09ll");//返回的定位结果是百度经纬度，默认值gcj02
			option.setScanSpan(1000);//设置发起定位请求的间隔时间为1000ms
			option.setNeedDeviceDirect(true);
			// Asking for the address makes fixes carry address and city text, which the receiver
			// passes to the callback or the city listener.
			option.setIsNeedAddress(true);
			locationClient.setLocOption(option);
    	}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
    
	public void setAddressCallback(LocationCallback addressCallback) {
    	this.addressCallback = addressCallback;
    }
	
	/**
	 * Must run before any ImageLoader display call; onCreate does this. Worker threads run at
	 * priority NORM_PRIORITY - 2 = 3, and LIFO order loads the newest request first. The disk
	 * cache holds 10 * 1024 * 1024 = 10,485,760 bytes under MD5-hashed file names, and images are
	 * decoded at no more than 500x500 for both caches.
	 */
	public void initImageLoader(Context context) {  
		  
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)   
	        .threadPriority(Thread.NORM_PRIORITY - 2)  
	        .denyCacheImageMultipleSizesInMemory()  
	        .discCacheFileNameGenerator(new Md5FileNameGenerator())  
	        .tasksProcessingOrder(QueueProcessingType.LIFO)  
	        .discCacheSize(10 * 1024 *1024)  
	        .memoryCacheExtraOptions(500,500)  
	        .discCacheExtraOptions( 500, 500, null )  
	        .build();  
        ImageLoader.getInstance().init(config);  
    } 

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	/** 新的客服聊天消息：记下来，首页据此显示红点 */
	@Override
	public void onUnread() {
		// Sets isHXMessage to true in a private preferences file; apply writes in the background,
		// and nothing in this class sets it back to false.
		getSharedPreferences("notifaction_massge", MODE_PRIVATE).edit().putBoolean("isHXMessage", true).apply();
	}

	

}
