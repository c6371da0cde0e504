/*
 * Static helpers for a community-service Android app. Most methods save or read single values in
 * named SharedPreferences files: the serialized login object, the chosen community, flags, ad
 * cache entries and settings. The others format prices, dates and status codes, process bitmaps,
 * query network and device identity, build request headers and signatures, start share flows, and
 * route home-block clicks and push messages to activities. Shared state lives in static fields
 * (cached device id, image options, retry counters, pending download tasks, an IM login marker)
 * and in preference files, so every getter returns its default until the matching save method has
 * committed. The login object written by saveLoginData feeds getLoginData, getUserId and the
 * header builders, which in turn feed loginIm, registerEmchartUser and handleJumpAction.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.dialog.ShareDialog;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.jalnovia.statisticsservice.AIClickAgent;
import unnamed.UserInfo;
import com.belnevio.easemob.chat.ChatActivity;
import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.activity.CommunityInnActivity;
import com.belnevio.tatacommunity.activity.CommunityServiceActivity;
import com.belnevio.tatacommunity.activity.ComplaintsActivity;
import com.belnevio.tatacommunity.activity.CouponsActivity;
import com.belnevio.tatacommunity.activity.CreditActivity;
import com.belnevio.tatacommunity.activity.ExchangesDetailsActivity;
import com.belnevio.tatacommunity.activity.GiftBoxActivity;
import com.belnevio.tatacommunity.activity.GoodIntroduceActivity;
import com.belnevio.tatacommunity.activity.GroudDetailActivity;
import com.belnevio.tatacommunity.activity.HistoryComplaintActivity;
import com.belnevio.tatacommunity.activity.IMAppointmentDetailsActivity;
import com.belnevio.tatacommunity.activity.IntegralAuctionDetailActivity;
import com.belnevio.tatacommunity.activity.IntegralMallActivity;
import com.belnevio.tatacommunity.activity.LinliquanDetailActivity;
import com.belnevio.tatacommunity.activity.LoadingWebViewURLActivity;
import com.belnevio.tatacommunity.activity.LoginActivity;
import com.belnevio.tatacommunity.activity.MainActivity;
import com.belnevio.tatacommunity.activity.MessageHtmlDetail;
import com.belnevio.tatacommunity.activity.MyGoodsOrderDetailActivity;
import com.belnevio.tatacommunity.activity.OpenDoorActivity;
import com.belnevio.tatacommunity.activity.OrderDetailNewActivity;
import com.belnevio.tatacommunity.activity.PropertyFeeActivity;
import com.belnevio.tatacommunity.activity.PropertyFeeTypeActivity;
import com.belnevio.tatacommunity.activity.PropertyNoticeActivity;
import com.belnevio.tatacommunity.activity.RentalCommissionedActivity;
import com.belnevio.tatacommunity.activity.RentalDetailsActivity;
import com.belnevio.tatacommunity.activity.ShopHomePageActivity;
import com.belnevio.tatacommunity.activity.SplashActivity;
import com.belnevio.tatacommunity.activity.SurpriseHtmlDetail;
import com.belnevio.tatacommunity.chat.ChatLoginActivity;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.foxykeep.datadroid.network.NetworkConnection;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class-level suppression covers the SimpleDateFormat instances below that are built without
 * an explicit Locale, as in formatYearMonth and formatYearMonthCompact.
 */
@SuppressLint("SimpleDateFormat")
public class AppUtils {
    /**
     * Default tag for this class's log output; some calls pass their own literal tag instead.
     */
    public static final String   TAG         = AppUtils.class.getSimpleName();

    /** 用户 */
    public static UserInfo  loginData              = new UserInfo();
    /**
     * Starts as an empty string, and nothing in this class assigns or reads it.
     */
    public static String           selectedUserId         = "";
    /**
     * Options cached by displayImageWithFallback for the case with no failure drawable; it is
     * built on the first such call and reused by every later call with failResId 0.
     */
    private static DisplayImageOptions displayOptions;
    /**
     * Library singleton obtained once when the class loads and shared by all display calls.
     */
    private static ImageLoader imageLoader = ImageLoader.getInstance();
    private static DisplayImageOptions cachedDisplayOptions;
    /** 设备标识 */
    private static String           imei           = "";

    /** 取房屋信息数组，列表为空时返回只含空串的数组 */
    public static String[] getHouseInfoArray(List<HouseUser> list) {
        // The array is sized from the list before the emptiness check, so a null list throws
        // NullPointerException here. Example: two entries give a two-element array holding their
        // houseinfo strings in list order.
        String[] infos = new String[list.size()];
        // An empty list replaces the zero-length array with a one-element array holding "", so
        // callers always receive at least one element to index or show.
        if (list.size() <= 0) {
            infos = new String[]{""};
        } else {
            for (int i = 0; i < list.size(); i++) {
                infos[i] = list.get(i).houseinfo;
            }
        }
        return infos;
    }

    /** 取区域名称数组，列表为空时返回只含空串的数组 */
    public static String[] getAreaNameArray(List<AreaResult> list) {
        // Same shape as getHouseInfoArray; each element reads subData.areaName, so any entry whose
        // subData is null throws NullPointerException.
        String[] names = new String[list.size()];
        // An empty list yields a single "" entry instead of a zero-length array.
        if (list.size() <= 0) {
            names = new String[]{""};
        } else {
            for (int i = 0; i < list.size(); i++) {
                names[i] = list.get(i).subData.areaName;
            }
        }
        return names;
    }

    /**
     * Uses the China locale so the digits and layout stay fixed regardless of the device's default
     * locale; the result has a four-digit year, a hyphen and a two-digit month.
     */
    public static String getCurrentMonth() {
        return new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(new Date());
    }

    /**
     * Same value as getCurrentMonth but without the separator, six digits in all.
     */
    public static String getCurrentMonthCompact() {
        return new SimpleDateFormat("yyyyMM", Locale.CHINA).format(new Date());
    }

    /**
     * Same value with the Chinese year and month characters after each part.
     */
    public static String getCurrentMonthText() {
        return new SimpleDateFormat("yyyy年MM月", Locale.CHINA).format(new Date());
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatYearMonth(int year, int month) {
        // Round-trips through a Date so a one-digit month gets zero-padded: month 3 is parsed from
        // the text year-3 and formatted back with MM as 03. If parsing fails, only the stack trace
        // is printed, date stays null and the final format call throws NullPointerException.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        Date date = null;
        try {
            date = format.parse(year + "-" + month);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new SimpleDateFormat("yyyy-MM").format(date);
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatYearMonthCompact(int year, int month) {
        // Year and month are concatenated with no separator before parsing; with a two-digit month
        // such as 12 the six digits split cleanly into year and month and pass through unchanged.
        // A parse failure leaves date null as in formatYearMonth.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMM");
        Date date = null;
        try {
            date = format.parse("" + year + month);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new SimpleDateFormat("yyyyMM").format(date);
    }

    /**
     * 判断标签是否选中(有效位为1代表选中，无效位为1代表没有选中)
     * 
     * @param flagString
     * @param index
     * @return
     */
    public static Boolean isFlagSet(String flagString, int index) {
        // Reads the single character at index and reports true only for "1". An empty string
        // returns false without touching index, but a non-empty string shorter than index + 1
        // throws StringIndexOutOfBoundsException, and null throws NullPointerException. Example:
        // "0110" with index 1 gives true, with index 3 gives false.
        if (flagString.length() > 0) {
            String flag = flagString.substring(index, index + 1);
            if ("1".equals(flag)) {
                return true;
            } else {
                return false;
            }
        }
        return false;

    }

    /**
     * 登录信息存取
     * 
     * @param loginData
     * @param mContext void
     */
    public static void saveLoginData(Parcelable loginData, Context mContext) {
        // Stores the login object by Java serialization: writeObject, then Base64 of the bytes,
        // then a string under response_login_data. getLoginData reverses exactly these steps and
        // casts to UserInfo, so whatever is saved must be Serializable and a UserInfo for reading
        // back to work.
        SharedPreferences mPrefs =
                mContext.getSharedPreferences("shared_prefs_userinfo", Context.MODE_PRIVATE);
        Editor ditor = mPrefs.edit();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos;
        try {
            // If the object's class is not Serializable, writeObject throws
            // NotSerializableException, an IOException; the catch only prints it and nothing is
            // committed, so the previously stored login stays in place.
            oos = new ObjectOutputStream(baos);
            oos.writeObject(loginData);
            String productBase64 = new String(Base64.encode(baos.toByteArray(),Base64.DEFAULT));
            ditor.putString("response_login_data", productBase64);
            // commit writes synchronously, so the new login is on disk before this method returns
            // and an immediate getLoginData sees it.
            ditor.commit();
            oos.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing in finally runs on both the success and failure paths; closing a
                // ByteArrayOutputStream has no effect on its contents.
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The role, per-user phone numbers and city name all live in shared_prefs_userrole; each save
     * overwrites the previous value and commits synchronously.
     */
    public static void saveUserRole(String role, Context mContext) {
        SharedPreferences mPrefs =
                mContext.getSharedPreferences("shared_prefs_userrole", Context.MODE_PRIVATE);
        Editor ditor = mPrefs.edit();
        ditor.putString("role", role);
        ditor.commit();

    }

    /**
     * Phone numbers are keyed per user by appending the id to "telnumber": user 42 is stored under
     * telnumber42, and a null id produces the key telnumbernull.
     */
    public static void saveTelNumber(String userid, String telnumber, Context mContext) {
        SharedPreferences mPrefs =
                mContext.getSharedPreferences("shared_prefs_userrole", Context.MODE_PRIVATE);
        Editor ditor = mPrefs.edit();
        ditor.putString("telnumber" + userid, telnumber);
        ditor.commit();
    }

    /**
     * Builds the key the same way as saveTelNumber and returns "" when nothing was saved for that
     * id.
     */
    public static String getTelNumber(Context mContext, String userid) {
        SharedPreferences mPrefs =
                mContext.getSharedPreferences("shared_prefs_userrole", Context.MODE_PRIVATE);
        return mPrefs.getString("telnumber" + userid, "");
    }

    /**
     * Single city-name string in the role file; getCitiesName reads it back.
     */
    public static void saveCitiesName(Context mContext, String citiesName) {
        SharedPreferences mPrefs =
                mContext.getSharedPreferences("shared_prefs_userrole", Context.MODE_PRIVATE);
        Editor ditor = mPrefs.edit();
        ditor.putString("citiesname", citiesName);
        ditor.commit();
    }

    /**
     * Returns "" until saveCitiesName has committed a value.
     */
    public static String getCitiesName(Context mContext) {
        SharedPreferences mPrefs =
                mContext.getSharedPreferences("shared_prefs_userrole", Context.MODE_PRIVATE);
        return mPrefs.getString("citiesname", "");
    }

    /**
     * Returns "" until saveUserRole has run, so callers can't tell an unset role from an empty
     * one.
     */
    public static String getUserRole(Context mContext) {
        SharedPreferences mPrefs =
                mContext.getSharedPreferences("shared_prefs_userrole", Context.MODE_PRIVATE);
        return mPrefs.getString("role", "");
    }

    /**
     * 判断当前网络是否连接; 需要权限:android.permission.ACCESS_NETWORK_STATE
     * 
     */
    public static boolean isNetworkAvailable(Context context) {
        // Only the active network is examined; getActiveNetworkInfo returns null when there is
        // none, which gives false. isAvailable reports whether connectivity is possible on that
        // network, not that data is flowing.
        ConnectivityManager connectivity =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netWorkInfo = connectivity.getActiveNetworkInfo();
        if (netWorkInfo != null) {
            return netWorkInfo.isAvailable();
        }
        return false;
    }

    /** 是否连上无限宽带(Wi-Fi) */
    public static boolean isWifiConnected(Context context) {
        // Relies on getNetworkState putting the literal "Wi-Fi" into slot 0; that slot always
        // holds a non-null string, so equals cannot throw here.
        String[] network = getNetworkState(context);
        if (network[0].equals("Wi-Fi")) {
            return true;
        }

        return false;
    }

    /**
     * 获取当前网络状态; 需要权限:android.permission.ACCESS_NETWORK_STATE
     * 
     * @param context
     * @return String[0]:NetworkType; String[1]:SubTypeName; 网络类型：空串，Wi-Fi，
     *         2G/3G
     */
    public static String[] getNetworkState(Context context) {
        // Both slots start as "" so callers get empty type and subtype when nothing is connected
        // or an exception is caught.
        String[] states = {"", ""};
        try {
            ConnectivityManager connMgr =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connMgr == null) {
                states[0] = "";
            } else {
                // Wi-Fi is checked first, so if both Wi-Fi and mobile report CONNECTED the result
                // is "Wi-Fi" with an empty subtype. getNetworkInfo can return null for a network
                // type the device lacks; the NullPointerException that follows is caught below and
                // the defaults are returned.
                NetworkInfo.State wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
                if (wifi == NetworkInfo.State.CONNECTED) {
                    states[0] = "Wi-Fi";
                } else {
                    NetworkInfo networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    NetworkInfo.State mobile = networkInfo.getState();
                    if (mobile == NetworkInfo.State.CONNECTED) {
                        // Every connected mobile network is labeled "2G/3G" whatever its
                        // generation; the subtype name reported by NetworkInfo, such as LTE or
                        // HSPA, carries the actual technology in slot 1.
                        states[0] = "2G/3G";
                        states[1] = networkInfo.getSubtypeName();
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return states;
    }

    /**
     * getLoginData returns a fresh UserInfo whose userid is "" when nothing is stored, so the
     * usual logged-out result is "", not null; null comes back only if the stored object or its
     * userid is null.
     */
    public static String getUserId(Context mContext) {
        UserInfo loginData = getLoginData(mContext);
        if (loginData != null) {
            return loginData.userid;
        }
        return null;
    }

    /**
     * 保存用户选择的城市id
     * 
     * @param mContext
     * @param cityid void
     */
    public static void saveCommunityId(Context mContext, String cityid) {
        // The value goes under shared_prefs_cityid in the chose-community file, and getCityId
        // reads that same key; the community name and id saved by saveChosenCommunity sit in the
        // same file under other keys.
        SharedPreferences mPrefs =
                mContext.getSharedPreferences("shared_prefs_chose_community", Context.MODE_PRIVATE);
        Editor ditor = mPrefs.edit();
        ditor.putString("shared_prefs_cityid", cityid);
        ditor.commit();
    }
    /**
     * 保存推送标签标识
     * 
     * @param mContext
     * @param flag void
     */
	public static void saveJPushTag(Context mContext, boolean flag) {
		// Shares the chose-community file but uses its own JPushTag boolean key, committed
		// synchronously.
		SharedPreferences mPrefs = mContext.getSharedPreferences(
				"shared_prefs_chose_community", Context.MODE_PRIVATE);
		Editor ditor = mPrefs.edit();
		ditor.putBoolean("JPushTag", flag);
		ditor.commit();
	}

    /**
     * 获取用户选择的城市id
     * 
     * @param mContext
     * @return String
     */
    public static String getCityId(Context mContext) {
        // Returns "" until saveCommunityId has committed a value.
        SharedPreferences mPrefs =
                mContext.getSharedPreferences("shared_prefs_chose_community", Context.MODE_PRIVATE);
        return mPrefs.getString("shared_prefs_cityid", "");
    }

    /**
     * 保存邻里号更新时间
     * 
     * @param mContext
     * @param convenienceCode void
     */
    public static void saveConvenienceTime(Context mContext, String convenienceCode) {
        // Both update-time strings share shared_prefs_update_time under separate keys; each save
        // replaces its own key only.
        SharedPreferences mPrefs =
                mContext.getSharedPreferences("shared_prefs_update_time", Context.MODE_PRIVATE);
        Editor ditor = mPrefs.edit();
        ditor.putString("convenience_time", convenienceCode);
        ditor.commit();
    }

    /**
     * 获取邻里号更新时间
     * 
     * @param mContext
     * @return String
     */
    public static String getConvenienceTime(Context mContext) {
        // Returns "" when no time has been saved, which callers can treat as never updated.
        SharedPreferences mPrefs =
                mContext.getSharedPreferences("shared_prefs_update_time", Context.MODE_PRIVATE);
        return mPrefs.getString("convenience_time", "");
    }

    /**
     * 保存邻里圈更新时间
     * 
     * @param mContext
     * @param convenienceCode void
     */
    public static void saveConvenienceLinliTime(Context mContext, String convenienceCode) {
        // Stored under convenience_linli_time, independent of the convenience_time entry above.
        SharedPreferences mPrefs =
                mContext.getSharedPreferences("shared_prefs_update_time", Context.MODE_PRIVATE);
        Editor ditor = mPrefs.edit();
        ditor.putString("convenience_linli_time", convenienceCode);
        ditor.commit();
    }

    /**
     * 获取邻里圈更新时间
     * 
     * @param mContext
     * @return String
     */
    public static String getConvenienceLinliTime(Context mContext) {
        SharedPreferences mPrefs =
                mContext.getSharedPreferences("shared_prefs_update_time", Context.MODE_PRIVATE);
        return mPrefs.getString("convenience_linli_time", "");
    }

    /**
     * 获取用户id，如果为空则返回空字串
     * 
     * @param mContext
     * @return
     */
    public static String getUserIdOrEmpty(Context mContext) {
        // Appending "" to a non-null id leaves it unchanged, so beyond getUserId the only effect
        // is mapping a null id to "". Callers such as handleJumpAction compare this result with ""
        // to decide whether to send the user to the login screen.
        String userId = getUserId(mContext);
        if (userId != null) {
            userId = userId + "";
        }
        return userId != null ? userId : "";
    }

    /**
     * The location is the only key written to shared_prefs_filename, so clearLocation, which wipes
     * that whole file, acts as its reset.
     */
    public static void saveLocation(Context mContext, String location) {
        SharedPreferences mPrefs =
                mContext.getSharedPreferences("shared_prefs_filename", Context.MODE_PRIVATE);
        Editor ditor = mPrefs.edit();
        ditor.putString("shared_prefs_location", location);
        ditor.commit();
    }


    /**
     * The fallback is the literal "default", not "", so a caller testing for an empty string will
     * treat an unsaved location as set.
     */
    public static String getLocation(Context mContext) {
        SharedPreferences mPrefs =
                mContext.getSharedPreferences("shared_prefs_filename", Context.MODE_PRIVATE);
        return mPrefs.getString("shared_prefs_location", "default");
    }

    /**
     * clear() drops every key in shared_prefs_filename; with commit the file is empty once this
     * returns.
     */
    public static void clearLocation(Context mContext) {
        SharedPreferences mPrefs =
                mContext.getSharedPreferences("shared_prefs_filename", Context.MODE_PRIVATE);

        Editor ditor = mPrefs.edit();
        ditor.clear();
        ditor.commit();
    }

    /**
     * Passing 0 as the failure drawable selects the shared cached options in
     * displayImageWithFallback.
     */
    public static void displayImage(String iconUrl, ImageView image,
            ImageLoadingListener imageLoadingListener) {
        displayImageWithFallback(iconUrl, image, imageLoadingListener, 0);
    }

    public static void displayImageWithFallback(String iconUrl, ImageView image,
            ImageLoadingListener imageLoadingListener, int failResId) {
        // A non-zero failResId forces a new options object on every call so that drawable is used;
        // only the 0 case reuses displayOptions, whose fail and empty-URI images are therefore
        // both 0, meaning none.
        DisplayImageOptions options = failResId != 0 ? null : displayOptions;
        if (options == null) {
            // Options: reset the view before loading so a recycled ImageView doesn't show its
            // previous image, no disk or memory caching, EXACTLY scaling to the view bounds,
            // RGB_565 at two bytes per pixel, and a 300 ms fade-in.
            options =
                    new DisplayImageOptions.Builder()
                            .resetViewBeforeLoading(true)
                            .cacheOnDisc(false)
                            .cacheInMemory(false)
                            .showImageOnFail(failResId)// 设置图片加载或解码过程中发生错误显示的图片
                            .showImageForEmptyUri(failResId)// 设置图片Uri为空或是错误的时候显示的图片
                            .imageScaleType(ImageScaleType.EXACTLY)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .displayer(new FadeInBitmapDisplayer(300))// 图片加载好后渐入的动画时间
                            .build();// 构建完成
            // Caching only when failResId is 0 keeps the shared instance free of any one caller's
            // failure drawable.
            if (failResId == 0) {
                displayOptions = options;
            }
        }
        // Loading is asynchronous; this returns at once and the listener, which may be null, gets
        // the start, failure and completion callbacks.
        imageLoader.displayImage(iconUrl, image, options, imageLoadingListener);
    }

    /**
     * 把图片变成圆形
     * 
     * @param bitmap 需要修改的图片
     * @return 圆形图片
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        // Crops the centered square whose side is the shorter dimension and masks it with a
        // rounded rectangle whose corner radius is half that side, which draws a circle. The input
        // bitmap is only read, so the caller still owns and may recycle it.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float roundPx;
        float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
        if (width <= height) {
            // Portrait or square input keeps the top square: a 100x160 bitmap gives src
            // (0,0,100,100), dst of the same size and radius 50. The radius uses integer division,
            // so an odd width of 101 gives 50.
            roundPx = width / 2;
            top = 0;
            bottom = width;
            left = 0;
            right = width;
            height = width;
            dst_left = 0;
            dst_top = 0;
            dst_right = width;
            dst_bottom = width;
        } else {
            // Landscape input trims equal margins on the left and right: for 160x100, clip = (160
            // - 100) / 2 = 30, src spans x 30 to 130 and the output is 100x100 with radius 50.
            roundPx = height / 2;
            float clip = (width - height) / 2;
            left = clip;
            right = width - clip;
            top = 0;
            bottom = height;
            width = height;
            dst_left = 0;
            dst_top = 0;
            dst_right = height;
            dst_bottom = height;
        }


        // ARGB_8888 is needed so the pixels outside the circle can keep alpha 0.
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);


        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
        final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
        final RectF rectF = new RectF(dst);


        paint.setAntiAlias(true);// 设置画笔无锯齿

        // Clears the canvas to fully transparent so everything outside the mask stays invisible in
        // the result.
        canvas.drawARGB(0, 0, 0, 0); // 填充整个Canvas


        // 画圆角
        paint.setColor(color);
        // The gray shape is only a mask; its color never appears, because the SRC_IN step below
        // keeps source pixels only where this shape has alpha.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);


        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));// 设置两张图片相交时的模式
        // Draws the src square of the input scaled into dst; with SRC_IN the result is the input's
        // pixels clipped to the circle drawn above.
        canvas.drawBitmap(bitmap, src, dst, paint); // 以Mode.SRC_IN模式合并bitmap和已经draw了的Circle


        return output;
    }

    /**
     * synchronized on the class, so this and compressImage960 never run at the same time, which
     * also limits how many decoded bitmaps are held at once.
     */
    public static synchronized File compressImage720(String path, File destDir) {
        // name keeps the leading slash, for example /IMG_1.jpg, so it joins directly onto the
        // destination directory path. A path with no slash makes lastIndexOf return -1 and
        // substring(-1) throws StringIndexOutOfBoundsException.
        String name = path.substring(path.lastIndexOf("/"));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;// 只获取图片的大小信息，而不是将整张图片载入在内存中，避免内存溢出
        // With inJustDecodeBounds set this decode only fills outWidth and outHeight; it returns
        // null and allocates no pixel memory.
        BitmapFactory.decodeFile(path, options);
        final int ww = 720;
        final int hh = 1280;
        // The division is integer before ceil, so each ratio rounds down: a 3000x4000 image gives
        // 3000 / 720 = 4 and 4000 / 1280 = 3, the larger value 4 wins, and inSampleSize 4 decodes
        // to 750x1000.
        double manswidth = Math.ceil(options.outWidth / ww);
        double manssheight = Math.ceil(options.outHeight / hh);
        // 计算获取图片的缩放倍数
        double be = 1.0;
        if (manswidth > manssheight) {
            be = manswidth;
        } else {
            be = manssheight;
        }
        // A factor of 0 or 1 leaves inSampleSize at its default, so images within the 720x1280
        // bounds decode at full size.
        if (be > 1.0) {
            options.inSampleSize = (int) be;
        }
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // Second decode with real pixels; RGB_565 halves the memory of ARGB_8888 and drops alpha,
        // which JPEG output doesn't store anyway.
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        File destFile = null;
        if (destDir != null) {
            destFile = new File(destDir.getAbsolutePath() + name);
        } else {
            destFile = new File(name);
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(destFile);
            // JPEG quality 15 favors small files over fidelity; the stream is flushed and closed
            // only when compress reports success.
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 15, fos)) {
                fos.flush();
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any exception, including the NullPointerException from a null bitmap when the
            // source can't be decoded, the original file is returned instead of the destination.
            return new File(path);
        } finally {
            // The finally block recycles the decoded bitmap on every path; by then the encoded
            // bytes are in the file, so the pixels are no longer needed.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return destFile;
    }

    /**
     * Same two-pass decode as compressImage720 with a 960x540 bound and quality 100. The caller
     * supplies the file name, which is concatenated directly onto destDir's absolute path, so it
     * needs its own leading separator.
     */
    public static synchronized File compressImage960(String path, File destDir, String name) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;// 只获取图片的大小信息，而不是将整张图片载入在内存中，避免内存溢出
        BitmapFactory.decodeFile(path, options);
        final int ww = 960;
        final int hh = 540;
        // Example: 1920x1080 gives 1920 / 960 = 2 and 1080 / 540 = 2, so inSampleSize 2 and a
        // 960x540 result; 1280x720 gives 1 and 1, so no subsampling.
        double manswidth = Math.ceil(options.outWidth / ww);
        double manssheight = Math.ceil(options.outHeight / hh);
        // 计算获取图片的缩放倍数
        double be = 1.0;
        if (manswidth > manssheight) {
            be = manswidth;
        } else {
            be = manssheight;
        }
        if (be > 1.0) {
            options.inSampleSize = (int) be;
        }
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        File destFile = null;
        if (destDir != null) {
            destFile = new File(destDir.getAbsolutePath() + name);
        } else {
            destFile = new File(name);
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(destFile);
            // Quality 100 keeps the downsampled pixels with the least JPEG loss, so files are much
            // larger than those from compressImage720.
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                fos.flush();
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new File(path);
        } finally {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return destFile;
    }

    /**
     * Writes the bitmap as imageCacheDir/uid.jpeg, creating the folder if needed and replacing any
     * earlier file for that uid; a null bitmap does nothing.
     */
    public static void saveBitmapToCache(Bitmap bitmapimg, String uid) {
        FileOutputStream fileOutputStream = null;
        if (bitmapimg != null) {
            File bitmapcacheFolder = new File(PathConfig.imageCacheDir);
            if (!bitmapcacheFolder.exists()) {
                bitmapcacheFolder.mkdirs();
            }
            File cachedDevUserBitmapFile =
                    new File(bitmapcacheFolder + "/" + uid + ".jpeg");
            // 文件存在,删除旧文件
            if (cachedDevUserBitmapFile.exists()) {
                cachedDevUserBitmapFile.delete();
            }
            try {
                fileOutputStream = new FileOutputStream(cachedDevUserBitmapFile);// 文件不存在则自动创建
                // The bytes are PNG despite the .jpeg extension; PNG is lossless and ignores the
                // quality 90, and BitmapFactory detects the format from the content when
                // loadCachedBitmap reads it back.
                if (bitmapimg.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream)) {
                    fileOutputStream.flush();
                    fileOutputStream.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static Bitmap loadCachedBitmap(final String uid) {
        // Joins directory and uid with no separator, while saveBitmapToCache inserts a slash; both
        // point at the same file only when PathConfig.imageCacheDir ends with a separator. A
        // missing file returns null, and an undecodable one returns null from decodeFile.
        File devbitmap = new File(PathConfig.imageCacheDir + uid + ".jpeg");
        Log.v(TAG, "path------->" + PathConfig.imageCacheDir + uid + ".jpeg"
                + "--isexist--->" + devbitmap.exists());
        if (devbitmap.exists()) {
            return BitmapFactory.decodeFile(PathConfig.imageCacheDir + uid
                    + ".jpeg");
        }
        return null;
    }

    /**
     * 保存用户选择的小区
     * 
     * @param mContext
     * @param communityName
     * @param communityId void
     */
    public static void saveChosenCommunity(Context mContext, String communityName, String communityId) {
        // Name and id go into one editor and one commit, so both are replaced together on disk.
        SharedPreferences mPrefs =
                mContext.getSharedPreferences("shared_prefs_chose_community", Context.MODE_PRIVATE);
        Editor ditor = mPrefs.edit();
        ditor.putString("shared_prefs_chose_community_name", communityName);
        ditor.putString("shared_prefs_chose_community_id", communityId);
        ditor.commit();
    }

    /** 获取用户选择的小区名称 */
    public static String getChosenCommunityName(Context mContext) {
        SharedPreferences mPrefs =
                mContext.getSharedPreferences("shared_prefs_chose_community", Context.MODE_PRIVATE);
        return mPrefs.getString("shared_prefs_chose_community_name", "");
    }

    /** 获取用户选择的小区id */
    public static String getChosenCommunityId(Context mContext) {
        SharedPreferences mPrefs =
                mContext.getSharedPreferences("shared_prefs_chose_community", Context.MODE_PRIVATE);
        return mPrefs.getString("shared_prefs_chose_community_id", "");
    }

    /**
     * Reads the bound state from comm_usercount, a file no method in this class writes; returns ""
     * when absent.
     */
    public static String getBoundState(Context mContext) {
        SharedPreferences mPrefs =
                mContext.getSharedPreferences("comm_usercount", Context.MODE_PRIVATE);
        return mPrefs.getString("bound", "");
    }

    /** 报修类型编号转名称 */
    public static String getRepairTypeName(int type) {
        String name;
        // Codes 0 to 4 map to water pipe, wiring, gas, phone and other; any other code gives "".
        switch (type) {
            case 0:
                name = "水管";
                break;
            case 1:
                name = "电线";
                break;
            case 2:
                name = "煤气";
                break;
            case 3:
                name = "电话";
                break;
            case 4:
                name = "其他";
                break;
            default:
                name = "";
                break;
        }
        return name;
    }

    /** 报修状态编码转显示文字 */
    public static String getRepairStateText(String state, String type) {
        // States 1 to 5 map to fixed labels. State 6 depends on type: type "3" gives the
        // return-visit-completed label and any other type gives the same completed label as state
        // 5. A null type throws only for state 6, because earlier branches return before type is
        // read; unknown states give "".
        if ("1".equals(state)) {
            return "已提交";
        } else if ("2".equals(state)) {
            return "已派单";
        } else if ("3".equals(state)) {
            return "挂起";
        } else if ("4".equals(state)) {
            return "维修中";
        } else if ("5".equals(state)) {
            return "完工";
        } else if ("6".equals(state) && !type.equals("3")) {
            return "完工";
        } else if ("6".equals(state) && type.equals("3")) {
            return "回访完成";
        }
        return "";
    }

    /** 报修状态文字转编码 */
    public static String getRepairStateCode(String stateText) {
        // Maps the display labels back to codes: the "reporting" label to 1, dispatched 2,
        // suspended 3, repairing 4, completed 5 and completed-with-visit 6. It is not the exact
        // inverse of getRepairStateText, whose state 1 label is the "submitted" text, and that
        // text maps to "" here, as does null or any unmatched label.
        if ("报修中".equals(stateText)) {
            return "1";
        } else if ("已派单".equals(stateText)) {
            return "2";
        } else if ("挂起".equals(stateText)) {
            return "3";
        } else if ("维修中".equals(stateText)) {
            return "4";
        } else if ("完工".equals(stateText)) {
            return "5";
        } else if ("完工回访".equals(stateText)) {
            return "6";
        }
        return "";
    }

    /**
     * Each call opens the preferences file and deserializes afresh, so the header builders that
     * call both this and getUserId decode the stored login twice. Without stored data, or when
     * stream, IO or class errors occur, the result is a new UserInfo with userid "", which callers
     * treat as logged out.
     */
    public static UserInfo getLoginData(Context mContext) {
        // 读出登录信息
        UserInfo loginData = new UserInfo();
        loginData.userid = ""; // 未登录
        SharedPreferences mPrefs =
                mContext.getSharedPreferences("shared_prefs_userinfo", Context.MODE_PRIVATE);
        String loginUser = mPrefs.getString("response_login_data", "");
        if (!"".equals(loginUser)) {
            // Decodes with the same Base64.DEFAULT flags that saveLoginData used; Base64.decode
            // throws IllegalArgumentException on malformed input, and that exception is not among
            // those caught below, so it reaches the caller.
            ByteArrayInputStream bais = new ByteArrayInputStream(Base64.decode(loginUser.getBytes(),Base64.DEFAULT));
            ObjectInputStream bis;
            try {
                bis = new ObjectInputStream(bais);
                loginData = (UserInfo) bis.readObject();
                bis.close();
            } catch (StreamCorruptedException e) {
                Log.v(TAG, "StreamCorruptedException================" + e.getMessage());
                e.printStackTrace();
            } catch (IOException e) {
                Log.v(TAG, "IOException================" + e.getMessage());
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                Log.v(TAG, "ClassNotFoundException================" + e.getMessage());
                e.printStackTrace();
            } finally {
                try {
                    bais.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return loginData;
    }

    /**
     * Creates SaveConfig.imageDir if needed and writes imageDir + fileName at JPEG quality 100, so
     * the directory string must end with a separator. Every failure, including a null bitmap, is
     * only printed.
     */
    public static void saveJpegToFolder(Bitmap bitmap, String fileName) {
        try {
            File file = new File(SaveConfig.imageDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            String fName = SaveConfig.imageDir + fileName;
            file = new File(fName);
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a missing file, an undecodable file or any caught exception; the image
     * decodes at full size with no subsampling, so very large files cost their full pixel memory.
     */
    public static Bitmap decodeBitmapSafe(String filePath) {
        Bitmap result = null;
        try {
            File file = new File(filePath);
            if (file.exists()) {
                result = BitmapFactory.decodeFile(filePath);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Scales both axes by newWidth / width, which keeps the aspect ratio: a 200x100 source with
     * newWidth 100 becomes 100x50. createBitmap applies the matrix with filtering on; when the
     * factor is 1 it may return the source object itself, so check identity before recycling
     * either one.
     */
    public static Bitmap scaleBitmap(Bitmap bmp, int newWidth, int newHeight) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        // 计算缩放比例
        Matrix matrix = new Matrix();
        float scaleX = (float) newWidth / width;
        float scaleY = (float) newHeight / height;
        matrix.postScale(scaleX, scaleX);
        // 得到新的图片
        Bitmap newbm = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);
        return newbm;
    }

    /**
     * Reports installed unless getPackageInfo throws NameNotFoundException; any other outcome
     * leaves the flag true.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pManager = context.getPackageManager();
        boolean flag = true;
        try {
            pManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            flag = false;
        }
        return flag;

    }

    /**
     * Starts an explicit component in another package with ACTION_VIEW; FLAG_ACTIVITY_NEW_TASK
     * lets a non-Activity context start it. If no such component exists, startActivity throws
     * ActivityNotFoundException to the caller.
     */
    public static void startComponent(Context context, String packageName, String classname) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 设置ComponentName参数1:packagename参数2:MainActivity路径
        ComponentName cn = new ComponentName(packageName, classname);
        intent.setComponent(cn);
        intent.setAction(Intent.ACTION_VIEW);
        context.startActivity(intent);
    }

    public static void installApk(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * Folder path below the external storage root; the leading slash lets it append directly to
     * that root's path string.
     */
    public static String   storageFolder  = "/boutique";

    /**
     * Checks only that root + storageFolder + fileName exists, so a directory of that name also
     * returns true.
     */
    public static boolean isFileInStorage(Context mContext,String fileName) {
        File folder =
                new File(Environment.getExternalStorageDirectory() + storageFolder);
        File file = new File(folder, fileName);
        if (file.exists()) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Builds a new DownloadDao each call and scans every stored APK name for an exact match; a
     * null apkName throws NullPointerException on the first comparison.
     */
    public static boolean hasCachedName(Context mContext, String apkName) {
        DownloadDao dao = new DownloadDao(mContext);
        for (String name : dao.getApkNames()) {
            if (apkName.equals(name)) {
                return true;
            }
        }
        return false;
    }

    public static int firstStage = 1;

    /**
     * Compares the two static counters declared below: with maxRetryCount 3, counts 0, 1 and 2
     * allow a retry and 3 stops. This method only reads them; callers increment and reset
     * retryCount.
     */
    public static boolean isRetryAllowed() {
        return retryCount < maxRetryCount;
    }

    /**
     * Download tasks keyed by their URL; isInTasks tests membership by exact string match, so URLs
     * that differ only in case or a trailing slash count as different tasks.
     */
    public static Map<String, DownloadTask> pendingTasks = new HashMap<String, DownloadTask>();

    public static boolean isInTasks(String taskUrl) {
        if (pendingTasks.containsKey(taskUrl)) {
            return true;
        } else {
            return false;
        }
    }

    public static int maxRetryCount = 3;
    public static int retryCount = 0;

    /**
     * 弹出分享dialog
     */
    public static ShareDialog showShareDialog(Context context,String shareUrl,String shareTitle,String shareContent,String shareImage,String contentId,ShareDialog.OnLabClickListener onLabClickListener, boolean isShowCollection, boolean collectFlag, boolean complaintFlag) {
		// Sets every field of a bottom-styled ShareDialog before show(), so the dialog already has
		// its url, texts, image, content id and collection or complaint flags when it first
		// renders. The instance is returned so callers can dismiss or update it later.
		ShareDialog shareDialog = new ShareDialog(context,
				R.style.dialog_bottom);
		shareDialog.setUrl(shareUrl);
		shareDialog.setTitle(shareTitle);
		shareDialog.setContent(shareContent);
		shareDialog.setImageurl(shareImage);
		shareDialog.setIsShowCollection(isShowCollection);
		shareDialog.setOnLabClickListener(onLabClickListener);
		shareDialog.setContentId(contentId);
		shareDialog.setCollectFlag(collectFlag);
		shareDialog.setComplaintFlag(complaintFlag);
		shareDialog.show();
        return shareDialog;
    }
    /**
     * 弹出分享dialog，并设置分享回调
     */
    public static ShareDialog showShareDialogWithListener(Context context,String shareUrl,String shareTitle,String shareContent,String shareImage,String contentId,ShareDialog.OnLabClickListener onLabClickListener, boolean isShowCollection, boolean collectFlag, boolean complaintFlag, ShareDialog.ShareListener shareListener) {
    	// Same setup as showShareDialog plus a ShareListener, which the dialog receives before it
    	// is shown.
    	ShareDialog shareDialog = new ShareDialog(context,
    			R.style.dialog_bottom);
    	shareDialog.setUrl(shareUrl);
    	shareDialog.setTitle(shareTitle);
    	shareDialog.setContent(shareContent);
    	shareDialog.setImageurl(shareImage);
    	shareDialog.setIsShowCollection(isShowCollection);
		shareDialog.setOnLabClickListener(onLabClickListener);
		shareDialog.setContentId(contentId);
		shareDialog.setCollectFlag(collectFlag);
		shareDialog.setComplaintFlag(complaintFlag);
		shareDialog.setShareListener(shareListener);
    	shareDialog.show();
    	return shareDialog;
    }
    /**
     * 分享qq
     * @param title
     * @param text
     * @param imageUrl
     * @param url
     * @param shareListener void
     */
    public static void shareQQ(Context context, String title,String text, String imageUrl, String url, final ShareDialog.ShareListener shareListener){
		// Builds QQ share parameters: title, text, image URL and a title link.
		cn.sharesdk.framework.Platform.ShareParams sp = new cn.sharesdk.framework.Platform.ShareParams();
		cn.sharesdk.framework.Platform.ShareParams sp2 =  new cn.sharesdk.framework.Platform.ShareParams();
	    sp.setTitle(title);//分享标题
	    sp.setText(text);
	    sp.setImageUrl(imageUrl);
	    // A null or empty url falls back to a fixed landing page, so the shared card always
	    // carries a link.
	    if(url !=null && !url.equals("")){
		    sp.setTitleUrl(url); //标题的超链接
	    }else{
	    	sp.setTitleUrl("http://203.0.113.1:8080/woxq/m.html"); //标题的超链接
	    }
	    // Looks up the QQ platform registered with ShareSDK; the listener must be attached before
	    // share() so its callbacks are delivered.
	    cn.sharesdk.framework.Platform qzone = ShareSDK.getPlatform(QQ.NAME);
	  //监听回调  
	    qzone.setPlatformActionListener(new PlatformActionListener() {
	       // Only completion reaches the caller's ShareListener, and only when one was passed;
	       // errors and cancellation are logged and go no further.
	       @Override  
	       public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
	    	   Log.v(TAG, "onComplete.............");  
	    	   if(shareListener!=null){
	    		   shareListener.shareSuccess();
	    	   }
	       }  
	       @Override  
	       public void onError(Platform platform, int i, Throwable throwable) {
	    	   Log.v(TAG, "onError.............");  
	    	   Log.v(TAG, "throwable.getMessage()------>"+throwable.getMessage()+"-----throwable.getCause()------>"+throwable.getCause());
	       }  
	       @Override  
	       public void onCancel(Platform platform, int i) {
	    	   Log.v(TAG, "onCancel.............");
	       }  
       });  
	    // share() returns at once; the outcome arrives later through the listener above.
	    qzone.share(sp);
    }
    public static void shareWechatMoments(Context context, String title,String text, String imageUrl, String url, final ShareDialog.ShareListener shareListener){
    	Log.v(TAG, "showShareWeixinFriend............");  
    	cn.sharesdk.framework.Platform.ShareParams sp = new cn.sharesdk.framework.Platform.ShareParams();
	    // With the web-page share type the link travels in setUrl, whereas the QQ method above
	    // uses setTitleUrl.
	    sp.setShareType(4);// 网页分享
	    sp.setTitle(title);//分享标题  
	    sp.setImageUrl(imageUrl); //网络图片的url  
	    sp.setText(text);
	    // Same fallback as shareQQ: a null or empty url is replaced by the fixed landing page.
	    if(url !=null && !url.equals("")){
	    	sp.setUrl(url); //网友点进链接后，可以看到分享的详情
	    }else{
	    	sp.setUrl("http://203.0.113.1:8080/woxq/m.html"); //网友点进链接后，可以看到分享的详情
	    }
	    // Posts to the moments timeline; shareWechat below sends identical parameters to the chat
	    // platform under Wechat.NAME instead.
	    Platform wechat = ShareSDK.getPlatform(WechatMoments.NAME);
	  //监听回调  
	    wechat.setPlatformActionListener(new PlatformActionListener() {
	       @Override  
	       public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
	    	   Log.v(TAG, "onComplete.............");  
	    	   if(shareListener!=null){
	    		   shareListener.shareSuccess();
	    	   }
	       }  
	       @Override  
	       public void onError(Platform platform, int i, Throwable throwable) {
	    	   Log.v(TAG, "onError.............");  
	    	   Log.v(TAG, "throwable.getMessage()------>"+throwable.getMessage()+"-----throwable.getCause()------>"+throwable.getCause());
	       }  
	       @Override  
	       public void onCancel(Platform platform, int i) {
	       }  
	    });  
	    wechat.share(sp);
    }
    public static void shareWechat(Context context, String title,String text, String imageUrl, String url, final ShareDialog.ShareListener shareListener){
    	Log.v(TAG, "showShareWeixin............");  
    	cn.sharesdk.framework.Platform.ShareParams sp = new cn.sharesdk.framework.Platform.ShareParams();
	    sp.setShareType(4);// 网页分享
	    sp.setTitle(title);//分享标题  
	    sp.setImageUrl(imageUrl); //网络图片的url  
	    sp.setText(text);
	    if(url !=null && !url.equals("")){
	    	sp.setUrl(url); //网友点进链接后，可以看到分享的详情
	    }else{
	    	sp.setUrl("http://203.0.113.1:8080/woxq/m.html"); //网友点进链接后，可以看到分享的详情
	    }
	    // Identical to shareWechatMoments apart from the target platform name.
	    Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
	  //监听回调  
	    wechat.setPlatformActionListener(new PlatformActionListener() {
	       @Override  
	       public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
	    	   Log.v(TAG, "onComplete.............");  
	    	   if(shareListener!=null){
	    		   shareListener.shareSuccess();
	    	   }
	       }  
	       @Override  
	       public void onError(Platform platform, int i, Throwable throwable) {
	    	   Log.v(TAG, "onError.............");  
	    	   Log.v(TAG, "throwable.getMessage()------>"+throwable.getMessage()+"-----throwable.getCause()------>"+throwable.getCause());
	       }  
	       @Override  
	       public void onCancel(Platform platform, int i) {
	       }  
	    });  
	    wechat.share(sp);
    }
	/**
	 * Sends only the text and image URL, with no title or link field; as with the other share
	 * methods, only success is passed to the listener.
	 */
	public static void shareSinaWeibo(Context context,String text,String imageUrl,double latitude,double longKitude,final ShareDialog.ShareListener shareListener){
    	Log.v(TAG, "showShareSinaWeibo............");  
        cn.sharesdk.framework.Platform.ShareParams sp = new cn.sharesdk.framework.Platform.ShareParams();
        sp.setText(text);
        sp.setImageUrl(imageUrl); 
        Platform sinaweibo = ShareSDK.getPlatform(SinaWeibo.NAME);
      //监听回调  
        sinaweibo.setPlatformActionListener(new PlatformActionListener() {
           @Override  
           public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        	   Log.v(TAG, "onComplete.............");  
        	   if(shareListener!=null){
        		   shareListener.shareSuccess();
        	   }
           }  
           @Override  
           public void onError(Platform platform, int i, Throwable throwable) {
        	   Log.v(TAG, "onError.............");  
        	   Log.v(TAG, "throwable.getMessage()------>"+throwable.getMessage()+"-----throwable.getCause()------>"+throwable.getCause());
           }  
           @Override  
           public void onCancel(Platform platform, int i) {
           }  
        });  
        sinaweibo.share(sp); 
    }



    /**dp 转换成像素*/
    public static int dpToPx(Context mContext, float dp) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10dp at
        // density 1.5 is 15.0 + 0.5, cast to 15, and 3dp at 1.5 is 4.5 + 0.5, cast to 5.
        float density = mContext.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }


	/**版本名*/
    public static String getAppVersionName(Context context) {
        // Reads versionName of this app's own package; if the lookup throws, null is returned and
        // the headers built below then carry the text android-null.
        String versionName = null;
        try {
            PackageInfo packInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            Log.d(TAG, "packInfo.versionName-->>" + packInfo.versionName);
            versionName = packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**获取邻里券类型图标, 类型不是数字时取默认图标*/
    public static int getLinliIconRes(String type) {
        // linli_zr is the result for numeric types outside the list handled by the switch below.
        int res_id = R.drawable.linli_zr;

        Pattern pattern = Pattern.compile("[0-9]+");
        Matcher isNum = pattern.matcher(type);
        if (isNum.matches()) {
            // Digit-only types 2, 7, 9, 11 and 13 get linli_qg, and any other number keeps the
            // default. Anything with a non-digit, including "" since the pattern needs at least
            // one digit, gets shape_type_concer1. A digit string beyond int range makes parseInt
            // throw NumberFormatException, and a null type throws in matcher.
            switch (Integer.parseInt(type)) {
                case 2:
                case 7:
                case 9:
                case 11:
                case 13:
                    res_id = R.drawable.linli_qg;
                    break;
            }
        } else {
            res_id = R.drawable.shape_type_concer1;
        }
        return res_id;
    }

    /**
     * 单位为分转换为单位为元的字符串
     * 
     * @param price
     * @return String
     */
    public static String formatPrice(String price) {
        // Converts an amount in fen to a yuan string. Null becomes "", and any input already
        // containing a dot is returned unchanged.
        if (price == null) {
            price = "";
        } else {
            if ((price == null) || (price.contains("."))) {
                return price;
            }

            // Inserts a decimal point two places from the right: "5" becomes "0.05", "50" becomes
            // "0.50" and "1234" becomes "12.34".
            if (price.length() == 1) {
                price = "0.0" + price;
            } else if (price.length() == 2) {
                price = "0." + price;
            } else {
                price =
                        price.substring(0, price.length() - 2) + "."
                                + price.substring(price.length() - 2, price.length());
            }
        }

        return price;
    }

    public static String formatPriceNoDecimal(String price) {

        if (price == null) {
            price = "";
        } else {
            if ((price == null) || (price.contains("."))) {
                return price;
            }

            if (price.length() == 1) {
                price = "0.0" + price;
            } else if (price.length() == 2) {
                price = "0." + price;
            } else {
                // Inputs of three or more digits drop the last two digits, so "1234" becomes "12"
                // and "199" becomes "1" by truncation, not rounding; one- and two-digit inputs
                // still get the fractional forms "0.05" and "0.50".
                price = price.substring(0, price.length() - 2);
            }

        }

        return price;
    }

	/**
	 * Mutable defaults copied into every statistics record built below; changing them affects all
	 * headers built afterwards.
	 */
	public static String fromType = "0";
	public static String clientType = "0";
    /**
     * 拼装请求头
     * 
     * @param context
     * @return
     */
	public static String buildRequestHeader(Context context) {
		// Gathers identity and environment fields into a StatisticsData wrapped in a DataHolder.
		// Each getter reopens its preferences file, so one header costs several disk reads and two
		// login deserializations.
		DataHolder statisticsWrapper = new DataHolder();
		StatisticsData statisticsData = new StatisticsData();
		statisticsData.setTel(AppUtils.getLoginData(context).teleno);
		// Concatenating "" with a null user id gives the text "null", not an empty value.
		statisticsData.setUserId("" + AppUtils.getUserId(context));
		statisticsData.setImei(AppUtils.getDeviceImei(context));
		statisticsData.setType(AppUtils.clientType);
		statisticsData.setCellId(getChosenCommunityId(context));
		statisticsData.setFromType(AppUtils.fromType);
		// IP comes from getIpAddress2: the Wi-Fi address when Wi-Fi is enabled, otherwise the
		// first non-loopback IPv4 on any interface, or "".
		statisticsData.setIp(getIpAddress2(context));
		statisticsData.setAppVersion("android-" + AppUtils.getAppVersionName(context));

		statisticsData.setSysVersion("android" + Build.VERSION.RELEASE);
		statisticsData.setVersionInfo(getVersionInfo(context));

		statisticsWrapper.setDatastatic(statisticsData);
		// Gson leaves out null fields by default, so unset values such as enterType don't appear
		// in the JSON.
		String json = new Gson().toJson(statisticsWrapper);
		// Cutting the first and last characters removes the wrapper object's outer braces, leaving
		// a bare "key":{...} member that callers splice into a larger JSON body, as
		// registerEmchartUser does after its data member.
		String head = json.substring(1, json.length() - 1);
		Log.d("请求头：", head);
		return head;
	}

	/**
     * 拼装请求头
     * 
     * @param context
     * @param enterType
     *            入口类型
     * @return
     */
	public static String buildRequestHeaderWithEnter(Context context,
			String enterType) {
		DataHolder statisticsWrapper = new DataHolder();
		StatisticsData statisticsData = new StatisticsData();
		statisticsData.setTel(AppUtils.getLoginData(context).teleno);
		statisticsData.setUserId(AppUtils.getUserId(context) + "");
		statisticsData.setImei(AppUtils.getDeviceImei(context));
		statisticsData.setType(AppUtils.clientType);
		statisticsData.setCellId(getChosenCommunityId(context));
		statisticsData.setFromType(AppUtils.fromType);
		statisticsData.setIp(getIpAddress2(context));

		// The entry type is the only field this builder sets that buildRequestHeader leaves unset.
		statisticsData.setEnterType(enterType);
		statisticsData.setAppVersion("android-" + AppUtils.getAppVersionName(context));

		statisticsData.setSysVersion("android" + Build.VERSION.RELEASE);
		statisticsData.setVersionInfo(getVersionInfo(context));
		statisticsWrapper.setDatastatic(statisticsData);

		String json = new Gson().toJson(statisticsWrapper);
		String head = json.substring(1, json.length() - 1);
		Log.d("请求头：", head);
		return head;
	}

    /**
     * 拼装统计功能点请求数据对象
     * 
     * @param context
     *            上下文对象
     * @return 统计功能点请求数据对象
     */
	public static StatisticsData buildStatisticsData(Context context) {
		// Same identity fields as the header builders, without IP, app version or OS version,
		// returned as an object instead of JSON text.
		StatisticsData statisticsData = new StatisticsData();
		statisticsData.setTel(AppUtils.getLoginData(context).teleno);
		statisticsData.setUserId(AppUtils.getUserId(context) + "");
		statisticsData.setImei(AppUtils.getDeviceImei(context));
		statisticsData.setType(AppUtils.clientType);
		statisticsData.setCellId(getChosenCommunityId(context));
		statisticsData.setFromType(AppUtils.fromType);
		statisticsData.setVersionInfo(getVersionInfo(context));

		return statisticsData;
	}

    /** 按键名字典序拼接所有参数后加盐做md5签名 */
    public static String signParams(Map<String, String> params) {
        // A null map gives "" rather than a hash, so callers can't tell it apart from a failed
        // signature.
        if (params == null) {
            return "";
        }

        StringBuilder buf = new StringBuilder();

        // A TreeSet sorts keys in natural String order, so the signature does not depend on the
        // map's iteration order; example: {b=2, a=1} always yields a=1&b=2.
        Set<String> table = new TreeSet<String>();
        Iterator<String> iterator = params.keySet().iterator();
        while (iterator.hasNext()) {
            table.add(iterator.next());
        }

        iterator = table.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = params.get(key);
            // Values are appended raw with no URL encoding; a null value prints as the text null.
            buf.append(key).append("=").append(value).append("&");
        }

        // Drops the trailing ampersand. For an empty but non-null map buf is empty and
        // substring(0, -1) throws StringIndexOutOfBoundsException, so callers must pass at least
        // one entry.
        String result = buf.toString().substring(0, buf.length() - 1);
        // 签名盐值
        result = result + "SIGN_SALT_PLACEHOLDER";

        result = md5(result);
        return result;
    }

    /** md5加密 */
    public static String md5(String string) {
        // Encoding as UTF-8 before hashing gives the same digest for the same text on every device
        // whatever its default charset; both checked exceptions are rethrown unchecked since the
        // platform supplies MD5 and UTF-8.
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }

        StringBuilder hex = new StringBuilder(hash.length * 2);

        // Each byte becomes two lowercase hex digits: masking with 0xFF turns a negative byte such
        // as -1 into 255, shown as ff, and values below 16 get a leading 0, so 0x0a prints as 0a.
        // The result is always 32 characters for MD5's 16 bytes.
        for (byte b : hash) {
            if ((b & 0xFF) < 0x10) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }

    /**
     * 获取设备标识
     * 
     * @param context
     * @return String
     */
	public static String getDeviceImei(Context context) {
		// Reading the device id through TelephonyManager requires the READ_PHONE_STATE permission.
		TelephonyManager tmanager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Queries TelephonyManager only while the cached static value is empty according to
		// StringUtils2.isEmpty, so after the first non-empty result every later call returns the
		// cache.
		if (StringUtils2.isEmpty(imei)) {
			imei = tmanager.getDeviceId();
			// Longer ids are cut to their first 15 characters.
			if (imei != null && imei.length() > 15) {
				imei = imei.substring(0, 15);
			}
		}
		return imei;
	}

	/** 获取本机IPv4地址，Wi-Fi开启时取Wi-Fi地址，否则取第一个非回环地址 */
	public static String getIpAddress2(Context context) {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager.isWifiEnabled()) {
			int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
			// WifiInfo holds the IPv4 address as an int whose low byte is the first octet, so the
			// shifts read octets from least to most significant byte.
			return String.format("%d.%d.%d.%d", ipAddress & 0xff,
					ipAddress >> 8 & 0xff, ipAddress >> 16 & 0xff,
					ipAddress >> 24 & 0xff);
		}
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface
					.getNetworkInterfaces();
			// Falls back to scanning every interface in enumeration order and returns the first
			// IPv4 address that isn't loopback; an exception or no match gives "".
			while (interfaces.hasMoreElements()) {
				Enumeration<InetAddress> addresses = interfaces.nextElement()
						.getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					if (!address.isLoopbackAddress()
							&& address instanceof Inet4Address) {
						return address.getHostAddress().toString();
					}
				}
			}
		} catch (Exception e) {
		}
		return "";
	}

	/** 获取已缓存的设备标识 */
	public static String getImei() {
		// Returns the cached id without querying the system, so it stays "" until getDeviceImei
		// has run once.
		return imei;
	}

	/** 上报拨号记录后拨打电话 */
	public static void callPhoneWithRecord(Context context, String tel, String target) {
		// trim removes surrounding spaces from the number; a null tel throws NullPointerException
		// before the report is sent. ACTION_CALL dials at once and needs the CALL_PHONE
		// permission.
		Uri uri = Uri.parse("tel:" + tel.trim());
		String userId = getUserIdOrEmpty(context);
		String deviceImei = getDeviceImei(context);
		String cityId = getCityId(context);
		// Reports the call target, user, device and city to the server first; the null listener
		// makes this fire-and-forget, so the call starts whatever the report's result.
		AppRequestManager.from(context).execute(
				RequestFactory.createBidRequest(userId, deviceImei, target, cityId, context), null);
		context.startActivity(new Intent(Intent.ACTION_CALL, uri));
	}

	/** 拨打电话 */
	public static void callPhone(Context context, String tel) {
		// Dials immediately without the report that callPhoneWithRecord sends.
		Uri uri = Uri.parse("tel:" + tel.trim());
		context.startActivity(new Intent(Intent.ACTION_CALL, uri));
	}

	public static String getImagePath(Context con, Uri uri){
		String imgPath =  null;
		String[] filePathColumn = {MediaStore.Images.Media.DATA};
		// Queries only the MediaStore DATA column for this Uri; the result is null if no row comes
		// back, and the cursor is closed before returning.
		Cursor cursor = con.getContentResolver().query(uri, filePathColumn, null, null, null);
		if(cursor.moveToFirst()){
			int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);    
			imgPath = cursor.getString(columnIndex);
		}
		cursor.close();
		return imgPath;
	}

	/**
	 * This flag is written by saveConsultingFlag and defaults to false when unset.
	 */
	public static boolean getConsultingFlag(Context mContext) {
		SharedPreferences mPrefs = mContext.getSharedPreferences(
				"shared_prefs_consulting_new_message", Context.MODE_PRIVATE);

		boolean res_nm = false;
		try {
			// getBoolean throws ClassCastException if the key holds another type; catching
			// Throwable returns the default false in that case.
			res_nm = mPrefs.getBoolean("response_get_consulting_list", false);
		} catch (Throwable t) {
		}
		return res_nm;
	}

    /* 获取消费记录标题 */
    public static String formatMonthTitle(String timeString) {
        String monthString = "";
        if ("总金额".equals(timeString)) {
            monthString = "总金额";
        } else {
            // Any value other than the total label must have at least 7 characters laid out as
            // yyyy?MM: characters 0 to 3 become the year and 5 to 6 the month. Shorter input
            // throws StringIndexOutOfBoundsException.
            monthString = timeString.substring(0, 4) + "年" + timeString.substring(5, 7) + "月";
        }
        return monthString;
    }

	/**
     * 咨询信息标志消息存取
     * 
     * @param mContext
     * @return
     */
	public static void saveConsultingFlag(String cellId, Context mContext) {
		// The flag becomes true only when the message's cell id equals the currently chosen
		// community; a message for any other community sets it false.
		SharedPreferences mPrefs = mContext.getSharedPreferences(
				"shared_prefs_consulting_new_message", Context.MODE_PRIVATE);
		Editor ditor = mPrefs.edit();
		try {
			// A null cellId throws NullPointerException, which the catch absorbs; the editor then
			// commits with no change, leaving the previous flag.
			if (cellId.equals(getChosenCommunityId(mContext))) {
				ditor.putBoolean("response_get_consulting_list", true);
				Log.v(TAG, "saveMessageFlag  收到新消息标志..............");
			} else {
				ditor.putBoolean("response_get_consulting_list", false);
				Log.v(TAG, "移除新消息标志..............");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		ditor.commit();
	}

	/** 跳转至 */
	public static void handleJumpAction(Context context, BlockList ele) {
		String metaType = ele.paramData.scType;
		// scType picks the destination. A null or non-numeric value makes parseInt throw
		// NumberFormatException before any branch runs, and numbers outside 1 to 10 do nothing.
		switch (Integer.parseInt(metaType)) {
		case 1:
			// Collects params into a map by paramCode, so a later duplicate code overwrites an
			// earlier one.
			Map<String, String> sparamMap1 = new HashMap<String, String>();
			for (int i = 0; i < ele.getParamList().size(); i++) {
				sparamMap1.put(ele.getParamList().get(i).paramCode,
						ele.getParamList().get(i).paramValue);
			}
			String sparams1 = sparamMap1.get("url");
			String couponFlag = sparamMap1.get("couponFlag");
			// With couponFlag "1" the user and community ids are appended with a leading
			// ampersand, which only forms a valid query when the url already contains a question
			// mark.
			if (couponFlag != null && couponFlag.equals("1")) {
				sparams1 += "&userId=" + AppUtils.getUserId(context) + "&cellId="
						+ AppUtils.getChosenCommunityId(context);
			}
			Intent serHtmlIntent = new Intent(context,
					LoadingWebViewURLActivity.class);
			serHtmlIntent.putExtra("url", sparams1);
			context.startActivity(serHtmlIntent);
			break;
		case 2:
			String goodsId = "";
			String publishId = "";
			// goodsId and publishId are read only from the first two params, in either order; with
			// fewer than two params both stay "" and the detail screen opens with empty ids.
			if (ele.paramList.size()>=2) {
			    if("goodsId".equals(ele.paramList.get(0).paramCode)){
			        goodsId = ele.paramList.get(0).paramValue;
			    }else if("publishId".equals(ele.paramList.get(0).paramCode)){
			        publishId = ele.paramList.get(0).paramValue;
			    }
			    if("goodsId".equals(ele.paramList.get(1).paramCode)){
                    goodsId = ele.paramList.get(1).paramValue;
                }else if("publishId".equals(ele.paramList.get(1).paramCode)){
                    publishId = ele.paramList.get(1).paramValue;
                }
			}
			Intent intent = new Intent(context, GoodIntroduceActivity.class);
			intent.putExtra("goodsId", goodsId);
			intent.putExtra("publishId", publishId);
			context.startActivity(intent);
			break;
		case 3:
			// Case 3 expects the partner id as the first param; an empty list throws
			// IndexOutOfBoundsException.
			String partnerIdString = ele.paramList.get(0).paramValue;
			Log.d("跳转》》》》》", partnerIdString);
			Intent intent3 = new Intent();
			intent3.setClass(context, ShopHomePageActivity.class);
			intent3.putExtra("partnerId", partnerIdString);
			context.startActivity(intent3);
			break;
		case 4:
			// Logged-out check: getUserId normally returns "" when no login is stored, and the
			// null test covers a stored null id.
			if ("".equals(AppUtils.getUserId(context))
					|| AppUtils.getUserId(context) == null) {
				Intent intent4 = new Intent(context, LoginActivity.class);
				context.startActivity(intent4);
			} else {
				Intent intent4 = new Intent(context, SurpriseHtmlDetail.class);
				context.startActivity(intent4);
			}
			break;
		case 5:
			String busString = "";
			String dealIdString = "";
			// Needs at least two params; codes and values are trimmed, and a code absent from the
			// map yields a null extra.
			if (ele.paramList.size()>=2) {
				Map<String, String> sparamMap = new HashMap<String, String>();
				for (int j = 0; j < ele.paramList.size(); j++) {
					sparamMap.put(ele.paramList.get(j).paramCode.trim(),
							ele.paramList.get(j).paramValue.trim());
				}
				busString = sparamMap.get("businessId");
				dealIdString = sparamMap.get("dealId");
			}
			Log.d(">>>>>>>>>>>>>>", busString + "X" + dealIdString);
			Intent intent5 = new Intent(context, GroudDetailActivity.class);
			intent5.putExtra("businessId", busString);
			intent5.putExtra("dealId", dealIdString);
			context.startActivity(intent5);
			break;
		case 6:
			// Requires login. Chat opens directly when the IM session is active; otherwise loginIm
			// logs in first and opens the same chat screen with the same extras on success.
			if ("".equals(AppUtils.getUserIdOrEmpty(context))) {
				Intent intent2 = new Intent(context, LoginActivity.class);
				context.startActivity(intent2);
			} else {
				String templetId = "";
				Map<String, String> sparamMap = new HashMap<String, String>();
				for (int j = 0; j < ele.paramList.size(); j++) {
					sparamMap.put(ele.paramList.get(j).paramCode.trim(),
							ele.paramList.get(j).paramValue.trim());
				}
				templetId = sparamMap.get("templetId");
				if (UserSession2.getInstance().isChatLoggedIn()) {
					Intent imIntent = new Intent(context, ChatActivity.class);
					String serviceImNumber = AppUtils
							.getServiceImNumber(context);
					// The cast needs an ArrayList: Gson builds an ArrayList for a List target, and
					// a never-saved list comes back as null, which putParcelableArrayListExtra
					// accepts.
					List<TempletInfo> appointmentData = AppUtils
							.getServiceImList(context);
					imIntent.putExtra("serviceImNumber", serviceImNumber);
					imIntent.putParcelableArrayListExtra("appointmentData",
							(ArrayList<? extends Parcelable>) appointmentData);
					imIntent.putExtra("linUserId", AppUtils.getUserId(context));
					imIntent.putExtra("teleNo",
							AppUtils.getLoginData(context).teleno);
					imIntent.putExtra("userHead",
							AppUtils.getLoginData(context).newHeadimg);
					imIntent.putExtra("templetId", templetId);
					context.startActivity(imIntent);
				} else {
					AppUtils.loginIm(context, templetId);
				}
			}
			break;
		case 7:
			if ("".equals(AppUtils.getUserIdOrEmpty(context))) {
				context.startActivity(new Intent(context, LoginActivity.class));
			} else {
				// The first param's value is passed as the mall's type extra; an empty param list
				// throws IndexOutOfBoundsException.
				String linUserId = ele.getParamList().get(0).paramValue;
				Intent intent7 = new Intent(context,IntegralMallActivity.class);
				intent7.putExtra("type",linUserId);
				context.startActivity(intent7);
			}
			break;
        case 8:
        	if ("".equals(AppUtils.getUserIdOrEmpty(context))) {
    			context.startActivity(new Intent(context, LoginActivity.class));
    		} else {
    			Intent intent8 = null;
	            String activityId = "";
	            String giftId = "";
	            String type = "";
	            // Needs at least three params; with fewer, type stays "" and the exchange detail
	            // opens with empty activity and gift ids.
	            if (ele.paramList.size()>=3) {
	            	Map<String, String> sparamMap = new HashMap<String, String>();
					for (int j = 0; j < ele.paramList.size(); j++) {
						sparamMap.put(ele.paramList.get(j).paramCode.trim(),
								ele.paramList.get(j).paramValue.trim());
					}
		            activityId = sparamMap.get("activityId");
		            giftId = sparamMap.get("giftId");
		            type = sparamMap.get("type");
				}
	            // Type "0" opens the auction detail; any other value, including a missing one,
	            // opens the exchange detail with the same two extras.
	            if("0".equals(type)){
	            	intent8 = new Intent(context,IntegralAuctionDetailActivity.class);
	                intent8.putExtra("activityId", activityId);
	                intent8.putExtra("giftId",giftId);
	                context.startActivity(intent8);
	            }else{
	                intent8 = new Intent(context,ExchangesDetailsActivity.class);
	                intent8.putExtra("activityId", activityId);
	                intent8.putExtra("giftId",giftId);
	                context.startActivity(intent8);
	            }
    		}
            break;
        case 9:
        	Intent intent9 = new Intent(context, CommunityInnActivity.class);
            String stationType = "";
            // Only the first param is examined; if its code isn't stationType the extra stays "",
            // and an empty list throws IndexOutOfBoundsException.
            if("stationType".equals(ele.paramList.get(0).paramCode)){
                stationType = ele.paramList.get(0).paramValue;
            }
            intent9.putExtra("stationType",stationType);
            context.startActivity(intent9);
            break;
        case 10:
        	Map<String, String> sparamMap = new HashMap<String, String>();
		    for(int j = 0;j < ele.getParamList().size();j++){
		    	sparamMap.put(ele.getParamList().get(j).paramCode,ele.getParamList().get(j).paramValue);
		    }
		    String url = sparamMap.get("url");
		    // Always appends with an ampersand, then hands the full url to openCreditPage, which
		    // also installs the credit listener.
		    String params = url + "&userId="+AppUtils.getUserId(context)+"&cellId="+AppUtils.getChosenCommunityId(context);
		    openCreditPage(context, params);
		    break;
		default:
			break;
		}
	}

	/**
	 * Reads the service account number stored by saveImUserInfo; "" if it was never saved.
	 */
	public static String getServiceImNumber(Context context) {
        SharedPreferences mPrefs =
                context.getSharedPreferences("shared_prefs_userinfo", Context.MODE_PRIVATE);
        return mPrefs.getString("serviceImNumber", "");
    }

	public static List<TempletInfo> getServiceImList(Context context) {
        SharedPreferences mPrefs =
                context.getSharedPreferences("shared_prefs_userinfo", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        // Gson returns null for the empty-string default, so before saveImUserInfo has stored a
        // list callers receive null, not an empty list.
        List<TempletInfo> data =
                gson.fromJson(mPrefs.getString("serviceImList", ""),
                        new TypeToken<List<TempletInfo>>() {
                        }.getType());

        return data;
    }

    /**
     * The NewApi suppression covers startActivities. The push JSON's data field selects the target
     * screen; when isRunning is true most branches launch MainActivity beneath the target with
     * startActivities so Back returns into the app, and when it is false only the target opens, in
     * many cases after a click event is logged.
     */
    @SuppressLint("NewApi")
	public static void handlePushMessage(final Context context,String tmpmessage,boolean isRunning){
	    // A null message goes to the final else branch, which relaunches the splash screen only
	    // when the app is running.
	    if(tmpmessage != null){
              String data = "";
              JSONObject json = null;
            try {
                json = new JSONObject(tmpmessage);
                // A message without a data key returns at once with no navigation at all.
                if(json.has("data")){
                    data = json.getString("data");
                }else{
                    return;
                }
            } catch (JSONException e) {
                // Malformed JSON leaves json null and data "", so control falls into the
                // format-error branch below; later branches test json for null for the same
                // reason.
                e.printStackTrace();
            }
            // Empty data is treated as a format error; only a running app is sent back to the
            // splash screen.
            if("".equals(data)){
                Log.d(TAG, "格式错误");
                if(isRunning){
                    Intent intent = new Intent(context, SplashActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }
                return;
            }
            int dataType;
            try {
                // Non-numeric data ends handling silently, without the splash fallback.
                dataType = Integer.parseInt(data);
            } catch (NumberFormatException e) {
                return;
            }
            switch (dataType) {
            case 1:
                // Type 1 needs an id key; without one nothing opens. A failed read leaves id as
                // "".
                if (json.has("id")) {
                    String id = "";
                    try {
                        id = json.getString("id");
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                    if(isRunning){
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        Intent intent2 = new Intent(context, MessageHtmlDetail.class);
                        intent2.putExtra("id", id);
                        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // startActivities creates MainActivity underneath the message detail, so
                        // Back from the detail lands on the main screen rather than leaving the
                        // app.
                        context.startActivities(new Intent[] { intent, intent2 });
                    }else{
                        // When not running, a click event tagged with jump code 1 is recorded
                        // before the detail opens on its own.
                        Map<String,String> map = new HashMap<String,String>();
                        map.put("跳转编码", "1");
                        AIClickAgent.onEvent(context, "我的-我的消息-点击一条消息", "2", map);
                        Intent intent = new Intent(context, MessageHtmlDetail.class);
                        intent.putExtra("id", id);
                        context.startActivity(intent);
                    }
                }
                break;
            case 2:
                Log.d(TAG, "2");
                if (json != null) {
                    try {
                        // repairId and repairState are required: a missing key throws
                        // JSONException, which the empty catch absorbs so nothing opens. A
                        // non-numeric repairId throws NumberFormatException from parseInt, which
                        // these catches don't handle.
                        String repairId = json.getString("repairId");
                        String repairState = json.getString("repairState");
                        // Types 2, 3 and 4 open the same order detail with the same extras,
                        // differing only in the type extra: "1", "3" and "2". Here and in type 3
                        // flag defaults to "0" when absent.
                        String flag="0";
                        if (json.has("flag")) {
                            flag = json.getString("flag");
                        }
                        if(isRunning){
                            Intent intent = new Intent(context, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            Intent intent2 = new Intent(context, OrderDetailNewActivity.class);
                            intent2.putExtra("repairid", Integer.parseInt(repairId));
                            intent2.putExtra("repairstate", repairState);
                            intent2.putExtra("type", "1");
                            intent2.putExtra("assistflag", flag);
                            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivities(new Intent[] { intent, intent2 });
                        }else{
                            Map<String,String> map = new HashMap<String,String>();
                            map.put("跳转编码", "2");
                            map.put("repairid", repairId);
                            map.put("repairstate", repairState);
                            AIClickAgent.onEvent(context, "我的-我的消息-点击一条消息", "2", map);
                            Intent intent = new Intent(context, OrderDetailNewActivity.class);
                            intent.putExtra("repairid", Integer.parseInt(repairId));
                            intent.putExtra("repairstate", repairState);
                            intent.putExtra("type", "1");
                            intent.putExtra("assistflag", flag);
                            context.startActivity(intent);
                        }
                    } catch (JSONException e1) {
                    }
                }
                break;
            case 3:
                if (json != null) {
                    try {
                        String repairId = json.getString("repairId");
                        String repairState = json.getString("repairState");
                        String flag="0";
                        if(json.has("flag")){
                            flag= json.getString("flag");
                        }
                        if(isRunning){
                            Intent intent = new Intent(context, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            Intent intent2 = new Intent(context, OrderDetailNewActivity.class);
                            intent2.putExtra("repairid", Integer.parseInt(repairId));
                            intent2.putExtra("repairstate", repairState);
                            intent2.putExtra("type", "3");
                            intent2.putExtra("assistflag", flag);
                            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivities(new Intent[] { intent, intent2 });
                        }else{
                            Map<String,String> map = new HashMap<String,String>();
                            map.put("跳转编码", "3");
                            map.put("repairid", repairId);
                            map.put("repairstate", repairState);
                            AIClickAgent.onEvent(context, "我的-我的消息-点击一条消息", "2", map);
                            Intent intent = new Intent(context, OrderDetailNewActivity.class);
                            intent.putExtra("repairid", Integer.parseInt(repairId));
                            intent.putExtra("repairstate", repairState);
                            intent.putExtra("type", "3");
                            intent.putExtra("assistflag", flag);
                            context.startActivity(intent);
                        }
                    } catch (JSONException e1) {
                    }
                }
                break;
            case 4:
                if (json != null) {
                    try {
                        String repairId = json.getString("repairId");
                        String repairState = json.getString("repairState");
                        // Type 4 reads flag with getString, so it is required; a missing flag
                        // aborts the branch through the JSONException catch.
                        String flag = json.getString("flag");
                        if(isRunning){
                            Intent intent = new Intent(context, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            Intent intent2 = new Intent(context, OrderDetailNewActivity.class);
                            intent2.putExtra("repairid", Integer.parseInt(repairId));
                            intent2.putExtra("repairstate", repairState);
                            intent2.putExtra("type", "2");
                            intent2.putExtra("assistflag", flag);
                            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivities(new Intent[] { intent, intent2 });
                        }else{
                            Map<String,String> map = new HashMap<String,String>();
                            map.put("跳转编码", "4");
                            map.put("repairid", repairId);
                            map.put("repairstate", repairState);
                            AIClickAgent.onEvent(context, "我的-我的消息-点击一条消息", "2", map);
                            Intent intent = new Intent(context, OrderDetailNewActivity.class);
                            intent.putExtra("repairid", Integer.parseInt(repairId));
                            intent.putExtra("repairstate", repairState);
                            intent.putExtra("type", "2");
                            intent.putExtra("assistflag", flag);
                            context.startActivity(intent);
                        }
                    } catch (JSONException e1) {
                    }
                }
                break;
            case 5:
                if(isRunning){
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Intent intent2 = new Intent(context,CommunityServiceActivity.class);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivities(new Intent[]{intent,intent2});
                }else{
                    Map<String,String> map = new HashMap<String,String>();
                    map.put("跳转编码", "5");
                    AIClickAgent.onEvent(context, "我的-我的消息-点击一条消息", "2", map);
                    context.startActivity(new Intent(context, CommunityServiceActivity.class));
                }
                break;
            case 6:
                if(!isRunning){
                    Map<String,String> map = new HashMap<String,String>();
                    map.put("跳转编码", "6");
                    AIClickAgent.onEvent(context, "我的-我的消息-点击一条消息", "2", map);
                }
                // Type 6 opens MainActivity with the int extra data set to 3 in both modes; a
                // click event is logged only when not running.
                Intent mainIntent = new Intent(context, MainActivity.class);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mainIntent.putExtra("data", 3);
                context.startActivity(mainIntent);
                break;
            case 7:
                if (json != null) {
                    try {
                        String userId = json.getString("userId");
                        String orderId = json.getString("orderId");
                        if(isRunning){
                            Intent intent = new Intent(context, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // The main screen underneath also gets data 3 here, as in type 10,
                            // while the order detail on top receives the user and order ids.
                            intent.putExtra("data", 3);
                            Intent intent2 = new Intent(context, MyGoodsOrderDetailActivity.class);
                            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent2.putExtra("userId", userId);
                            intent2.putExtra("numberinfo", orderId);
                            context.startActivities(new Intent[] { intent,intent2 });
                        }else{
                            Map<String,String> map = new HashMap<String,String>();
                            map.put("跳转编码", "7");
                            map.put("userId", userId);
                            map.put("orderId", orderId);
                            AIClickAgent.onEvent(context, "我的-我的消息-点击一条消息", "2", map);
                            Intent intent7 = new Intent(context, MyGoodsOrderDetailActivity.class);
                            intent7.putExtra("userId", userId);
                            intent7.putExtra("numberinfo", orderId);
                            context.startActivity(intent7);
                        }
                    } catch (JSONException e) {
                    }
                }
                break;
            case 8:
                if(isRunning){
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Intent intent2 = new Intent(context, SurpriseHtmlDetail.class);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivities(new Intent[] { intent, intent2 });
                }else{
                    Map<String,String> map = new HashMap<String,String>();
                    map.put("跳转编码", "8");
                    AIClickAgent.onEvent(context, "我的-我的消息-点击一条消息", "2", map);
                    context.startActivity(new Intent(context, SurpriseHtmlDetail.class));
                }
                break;
            case 9:
                if (json != null) {
                    try {
                        String url = json.getString("url");
                        if(isRunning){
                            Intent intent = new Intent(context, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            Intent intent7 = new Intent(context, LoadingWebViewURLActivity.class);
                            intent7.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent7.putExtra("url", url);
                            context.startActivities(new Intent[]{intent,intent7});
                        }else{
                            Map<String,String> map = new HashMap<String,String>();
                            map.put("跳转编码", "9");
                            map.put("url", url);
                            AIClickAgent.onEvent(context, "我的-我的消息-点击一条消息", "2", map);
                            Intent intent7 = new Intent(context, LoadingWebViewURLActivity.class);
                            intent7.putExtra("url", url);
                            context.startActivity(intent7);
                        }
                    } catch (JSONException e) {
                    }
                }
                break;
            case 10:
                if (json != null) {
                    try {
                        String goodsId = json.getString("goodsId");
                        String publishId = json.getString("publishId");
                        if(isRunning){
                            Intent intent = new Intent(context, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("data", 3);
                            Intent intent7 = new Intent(context, GoodIntroduceActivity.class);
                            intent7.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent7.putExtra("goodsId", goodsId);
                            intent7.putExtra("publishId", publishId);
                            context.startActivities(new Intent[] { intent,intent7 });
                        }else{
                            Map<String,String> map = new HashMap<String,String>();
                            map.put("跳转编码", "10");
                            map.put("goodsId", goodsId);
                            map.put("publishId", publishId);
                            AIClickAgent.onEvent(context, "我的-我的消息-点击一条消息", "2", map);
                            Intent intent7 = new Intent(context, GoodIntroduceActivity.class);
                            intent7.putExtra("goodsId", goodsId);
                            intent7.putExtra("publishId", publishId);
                            context.startActivity(intent7);
                        }
                    } catch (JSONException e) {
                    }
                }
                break;
            case 11:
                if(isRunning){
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Intent intent2 = new Intent(context, CommunityServiceActivity.class);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Intent intent3 = new Intent(context, ComplaintsActivity.class);
                    intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Intent intent4 = new Intent(context, HistoryComplaintActivity.class);
                    intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Type 11 rebuilds a four-level stack, so Back walks from the complaint
                    // history through complaints and community service to the main screen; when
                    // not running only the history opens.
                    context.startActivities(new Intent[] { intent,intent2,intent3,intent4 });
                }else{
                    Map<String,String> map = new HashMap<String,String>();
                    map.put("跳转编码", "11");
                    AIClickAgent.onEvent(context, "我的-我的消息-点击一条消息", "2", map);
                    context.startActivity(new Intent(context, HistoryComplaintActivity.class));
                }
                break;
            case 13:
                if (json != null) {
                    try {
                        String houseId = json.getString("houseId");
                        if (isRunning) {
                            Intent intent = new Intent(context, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            Intent intent2 = new Intent(context,
                                    CommunityServiceActivity.class);
                            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // When running, type 13 opens PropertyFeeTypeActivity above community
                            // service; when not running it opens PropertyFeeActivity instead. Both
                            // get the houseId extra.
                            Intent intent4 = new Intent(context,
                                    PropertyFeeTypeActivity.class);
                            intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent4.putExtra("houseId", houseId);
                            context.startActivities(new Intent[] { intent,
                                    intent2, intent4 });
                        } else {
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("跳转编码", "13");
                            map.put("houseId", houseId);
                            AIClickAgent.onEvent(context, "我的-我的消息-点击一条消息", "2", map);
                            Intent intent = new Intent(context,
                                    PropertyFeeActivity.class);
                            intent.putExtra("houseId", houseId);
                            context.startActivity(intent);
                        }
                    } catch (JSONException e) {
                    }
                }
                break;
            case 14:
                // From type 14 onward only type 99 records a click event; the others open their
                // screens without logging.
                if(isRunning){
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Intent intent2 = new Intent(context, CouponsActivity.class);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivities(new Intent[] { intent, intent2 });
                }else{
                    context.startActivity(new Intent(context, CouponsActivity.class));
                }
                break;
            case 17:
                if (isRunning) {
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Intent intent2 = new Intent(context,
                            PropertyNoticeActivity.class);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivities(new Intent[] { intent, intent2 });
                } else {
                    context.startActivity(new Intent(context,
                            PropertyNoticeActivity.class));
                }
                break;
            case 18:
                if (json != null) {
                    try {
                        String houseRentId = "";
                        // Type 18 requires a type key: "0" opens the rental commission list and
                        // "1" opens rental details with the id, or "" when absent; any other value
                        // opens nothing.
                        String type = json.getString("type");
                        if (json.has("id")) {
                            houseRentId = json.getString("id");
                        }

                        // In both type 18 sub-branches the not-running path also sets NEW_TASK and
                        // CLEAR_TOP, unlike most other types.
                        if (type.equals("0")) {
                            if (isRunning) {
                                Intent intent = new Intent(context,
                                        MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                Intent intent2 = new Intent(context,
                                        RentalCommissionedActivity.class);
                                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivities(new Intent[] { intent,
                                        intent2 });
                            } else {
                                Intent intent = new Intent(context,
                                        RentalCommissionedActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(intent);
                            }
                        } else if (type.equals("1")) {
                            if (isRunning) {
                                Intent intent = new Intent(context,
                                        MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                Intent intent2 = new Intent(context,
                                        RentalCommissionedActivity.class);
                                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                Intent intent3 = new Intent(context,
                                        RentalDetailsActivity.class);
                                intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent3.putExtra("getRentList", houseRentId);
                                context.startActivities(new Intent[] { intent,
                                        intent2, intent3 });
                            } else {
                                Intent intent = new Intent(context,
                                        RentalDetailsActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("getRentList", houseRentId);
                                context.startActivity(intent);
                            }
                        }
                    } catch (JSONException e) {
                    }
                }
                break;
            case 19:
                if (isRunning) {
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Intent intent2 = new Intent(context,
                            GiftBoxActivity.class);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivities(new Intent[] { intent, intent2 });
                } else {
                    context.startActivity(new Intent(context,
                            GiftBoxActivity.class));
                }
                break;
            case 21:
                // Type 21 reads the service number and template list up front for both chat
                // branches; if the IM session isn't active, ChatLoginActivity receives only the
                // template id.
                String serviceImNumber = AppUtils
                        .getServiceImNumber(context);
                List<TempletInfo> appointmentData = AppUtils
                        .getServiceImList(context);
                if (json != null) {
                    try {
                        String templetId = "";
                        if (json.has("templetId")) {
                            templetId = json.getString("templetId");
                        }
                        if (isRunning) {
                            Intent intent = new Intent(context, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // Running and logged in: MainActivity under the chat screen. Running
                            // but not logged in: MainActivity under the chat login screen.
                            if (UserSession2.getInstance().isChatLoggedIn()) {
                                Intent imIntent = new Intent(context, ChatActivity.class);
                                imIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                imIntent.putExtra("serviceImNumber",
                                        serviceImNumber);
                                imIntent.putParcelableArrayListExtra(
                                        "appointmentData",
                                        (ArrayList<? extends Parcelable>) appointmentData);
                                imIntent.putExtra("linUserId",
                                        AppUtils.getUserId(context));
                                imIntent.putExtra("teleNo",
                                        AppUtils.getLoginData(context).teleno);
                                imIntent.putExtra("userHead",
                                        AppUtils.getLoginData(context).newHeadimg);
                                imIntent.putExtra("templetId", templetId);
                                context.startActivities(new Intent[] { intent,
                                        imIntent });
                            } else {
                                Intent splashIntent = new Intent(context,ChatLoginActivity.class);
                                splashIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                splashIntent.putExtra("templetId", templetId);
                                context.startActivities(new Intent[] { intent,
                                        splashIntent });
                            }
                        }else{
                            if(UserSession2.getInstance().isChatLoggedIn()){
                                Intent imIntent = new Intent(context, ChatActivity.class);
                                imIntent.putExtra("serviceImNumber",
                                        serviceImNumber);
                                imIntent.putParcelableArrayListExtra(
                                        "appointmentData",
                                        (ArrayList<? extends Parcelable>) appointmentData);
                                imIntent.putExtra("linUserId",
                                        AppUtils.getUserId(context));
                                imIntent.putExtra("teleNo",
                                        AppUtils.getLoginData(context).teleno);
                                imIntent.putExtra("userHead",
                                        AppUtils.getLoginData(context).newHeadimg);
                                imIntent.putExtra("templetId", templetId);
                                context.startActivity(imIntent);
                            }else{
                                Intent intent =  new Intent(context,
                                        ChatLoginActivity.class);
                                intent.putExtra("templetId", templetId);
                                context.startActivity(intent);
                            }
                        }
                    } catch (JSONException e) {
                    }
                }
                break;
            case 22://预约单单详情
                if(json != null){
                    String orderId = "";
                    try {
                        if(json.has("orderId")){
                            orderId = json.getString("orderId");
                        }
                        if(isRunning){
                            Intent intent = new Intent(context, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            Intent intent2 = new Intent(context, IMAppointmentDetailsActivity.class);
                            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent2.putExtra("orderId", orderId);
                            context.startActivities(new Intent[]{intent, intent2});
                        }else{
                            Intent intent =  new Intent(context, IMAppointmentDetailsActivity.class);
                            intent.putExtra("orderId", orderId);
                            context.startActivity(intent);
                        }
                    } catch (JSONException e) {
                    }
                }
                break;
            case 24:
                // Types 24 and 27 open the gift box at tab position 0; types 25 and 28 use
                // position 1.
                if(isRunning){
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Intent intent2 = new Intent(context, GiftBoxActivity.class);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent2.putExtra("position", 0);
                    context.startActivities(new Intent[] { intent, intent2 });
                }else{
                    Intent intent = new Intent(context, GiftBoxActivity.class);
                    intent.putExtra("position", 0);
                    context.startActivity(intent);
                }
                break;
            case 25:
                if(isRunning){
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Intent intent2 = new Intent(context, GiftBoxActivity.class);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent2.putExtra("position", 1);
                    context.startActivities(new Intent[] { intent, intent2 });
                }else{
                    Intent intent = new Intent(context, GiftBoxActivity.class);
                    intent.putExtra("position", 1);
                    context.startActivity(intent);
                }
                break;
            case 26:
                if(json != null){
                    String activityId = "";
                    String giftId = "";
                    String availableIntegral = "";
                    try {
                        // All three type 26 keys are optional and default to "" when absent.
                        if(json.has("activityId")){
                            activityId = json.getString("activityId");
                        }
                        if(json.has("giftId")){
                            giftId = json.getString("giftId");
                        }
                        if(json.has("availableIntegral")){
                            availableIntegral = json.getString("availableIntegral");
                        }
                        if(isRunning){
                            Intent intent = new Intent(context,MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            Intent intent2 = new Intent(context,IntegralAuctionDetailActivity.class);
                            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent2.putExtra("activityId", activityId);
                            intent2.putExtra("giftId", giftId);
                            intent2.putExtra("availableIntegral", availableIntegral);
                            context.startActivities(new Intent[] { intent,intent2 });
                        }else{
                            Intent intent2 = new Intent(context,IntegralAuctionDetailActivity.class);
                            intent2.putExtra("activityId", activityId);
                            intent2.putExtra("giftId", giftId);
                            intent2.putExtra("availableIntegral", availableIntegral);
                            context.startActivity(intent2);
                        }
                    } catch (JSONException e) {
                    }
                }
                break;
            case 27:
                if(isRunning){
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Intent intent2 = new Intent(context, GiftBoxActivity.class);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent2.putExtra("position", 0);
                    context.startActivities(new Intent[] { intent, intent2 });
                }else{
                    Intent intent = new Intent(context, GiftBoxActivity.class);
                    intent.putExtra("position", 0);
                    context.startActivity(intent);
                }
                break;
            case 28:
                if(isRunning){
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Intent intent2 = new Intent(context, GiftBoxActivity.class);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent2.putExtra("position", 1);
                    context.startActivities(new Intent[] { intent, intent2 });
                }else{
                    Intent intent = new Intent(context, GiftBoxActivity.class);
                    intent.putExtra("position", 1);
                    context.startActivity(intent);
                }
                break;
            case 29://门禁开门指令
                if(isRunning){
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Intent intent2 = new Intent(context, OpenDoorActivity.class);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivities(new Intent[] { intent, intent2 });
                }else{
                    Intent intent2 = new Intent(context, OpenDoorActivity.class);
                    context.startActivity(intent2);
                }
                break;
            case 30:
                if(json != null){
                    String cellType ="";
                    try {
                        if(json.has("cellType")){
                            cellType = json.getString("cellType");
                        }
                        // Type 30 opens the inn screen with the same flags whether or not the app
                        // is running, and never builds a back stack.
                        Intent intent6 = new Intent(context, CommunityInnActivity.class);
                        intent6.putExtra("cellType", cellType);
                        intent6.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent6);
                    } catch (JSONException e) {
                    }
                }
                break;
            // Types 31 and 32 share one branch and open the circle detail with an optional
            // circleId.
            case 31:
            case 32:
                if(json != null){
                    String circleId = "";
                    try {
                        if(json.has("circleId")){
                            circleId = json.getString("circleId");
                        }
                        if(isRunning){
                            Intent intent = new Intent(context, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            Intent intent2 = new Intent(context, LinliquanDetailActivity.class);
                            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent2.putExtra("circleId", circleId);
                            context.startActivities(new Intent[] { intent, intent2 });
                        }else{
                            Intent intent2 = new Intent(context, LinliquanDetailActivity.class);
                            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent2.putExtra("circleId", circleId);
                            context.startActivity(intent2);
                        }
                    } catch (JSONException e) {
                    }
                }
                break;
            // Types 22 and 33 to 36 all open the appointment detail with an optional orderId
            // defaulting to "".
            case 33:
                if(json != null){
                    String orderId = "";
                    try {
                        if(json.has("orderId")){
                            orderId = json.getString("orderId");
                        }
                        if(isRunning){
                            Intent intent = new Intent(context, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            Intent intent2 = new Intent(context, IMAppointmentDetailsActivity.class);
                            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent2.putExtra("orderId", orderId);
                            context.startActivities(new Intent[]{intent, intent2});
                        }else{
                            Intent intent =  new Intent(context, IMAppointmentDetailsActivity.class);
                            intent.putExtra("orderId", orderId);
                            context.startActivity(intent);
                        }
                    } catch (JSONException e) {
                    }
                }
                break;
            case 34:
                if(json != null){
                    String orderId = "";
                    try {
                        if(json.has("orderId")){
                            orderId = json.getString("orderId");
                        }
                        if(isRunning){
                            Intent intent = new Intent(context, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            Intent intent2 = new Intent(context, IMAppointmentDetailsActivity.class);
                            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent2.putExtra("orderId", orderId);
                            context.startActivities(new Intent[]{intent, intent2});
                        }else{
                            Intent intent =  new Intent(context, IMAppointmentDetailsActivity.class);
                            intent.putExtra("orderId", orderId);
                            context.startActivity(intent);
                        }
                    } catch (JSONException e) {
                    }
                }
                break;
            case 35:
                if(json != null){
                    String orderId = "";
                    try {
                        if(json.has("orderId")){
                            orderId = json.getString("orderId");
                        }
                        if(isRunning){
                            Intent intent = new Intent(context, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            Intent intent2 = new Intent(context, IMAppointmentDetailsActivity.class);
                            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent2.putExtra("orderId", orderId);
                            context.startActivities(new Intent[]{intent, intent2});
                        }else{
                            Intent intent =  new Intent(context, IMAppointmentDetailsActivity.class);
                            intent.putExtra("orderId", orderId);
                            context.startActivity(intent);
                        }
                    } catch (JSONException e) {
                    }
                }
                break;
            case 36:
                if(json != null){
                    String orderId = "";
                    try {
                        if(json.has("orderId")){
                            orderId = json.getString("orderId");
                        }
                        if(isRunning){
                            Intent intent = new Intent(context, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            Intent intent2 = new Intent(context, IMAppointmentDetailsActivity.class);
                            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent2.putExtra("orderId", orderId);
                            context.startActivities(new Intent[]{intent, intent2});
                        }else{
                            Intent intent =  new Intent(context, IMAppointmentDetailsActivity.class);
                            intent.putExtra("orderId", orderId);
                            context.startActivity(intent);
                        }
                    } catch (JSONException e) {
                    }
                }
                break;
            case 99:
                if (json != null) {
                    try {
                        String url = json.getString("url");
                        // Appends the user and community ids according to how the url ends: a
                        // trailing question mark gets userId=... directly, a trailing slash is
                        // removed and replaced by ?userId=..., and anything else gets &userId=...
                        // on the assumption a query already exists. Example: .../page/ becomes
                        // .../page?userId=7&cellId=12.
                        if(url!=null){
                            if(url.endsWith("?")){
                                url += "userId="
                                        + AppUtils.getUserIdOrEmpty(context)
                                        + "&cellId="
                                        + AppUtils.getChosenCommunityId(context);
                            }else{
                                if(url.endsWith("/")){
                                    url = url.substring(0, url.length() - 1);
                                    url += "?userId="
                                            + AppUtils.getUserIdOrEmpty(context)
                                            + "&cellId="
                                            + AppUtils.getChosenCommunityId(context);
                                }else{
                                    url += "&userId="
                                            + AppUtils.getUserIdOrEmpty(context)
                                            + "&cellId="
                                            + AppUtils.getChosenCommunityId(context);
                                }
                            }
                            if(isRunning){
                                Intent intent = new Intent(context, MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                Intent intent2 = new Intent(context, LoadingWebViewURLActivity.class);
                                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent2.putExtra("url", url);
                                context.startActivities(new Intent[]{intent,intent2});
                            }else{
                                Map<String,String> map = new HashMap<String,String>();
                                map.put("跳转编码", "99");
                                map.put("url", url);
                                AIClickAgent.onEvent(context, "我的-我的消息-点击一条消息", "2", map);
                                Intent intent3 = new Intent(context, LoadingWebViewURLActivity.class);
                                intent3.putExtra("url", url);
                                context.startActivity(intent3);
                            }
                        }
                    } catch (JSONException e) {
                    }
                }
                break;
            // Unknown codes, such as 12, 15, 16, 20 and 23, relaunch the splash screen only when
            // the app is running.
            default:
                if(isRunning){
                    Intent intent = new Intent(context, SplashActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }
                break;
            }
        }else{
            // Null message: same splash fallback as a malformed one.
            Log.d(TAG, "默认");
            if(isRunning){
                Intent intent = new Intent(context, SplashActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
            return;
        }
    }

    /**
     * Density read once on the first adjustTextSize call; 0 means not yet read, and the value
     * isn't refreshed afterwards.
     */
    public static int screenDensityDpi = 0;

    /**
     * Shrinks text on lower-density screens: 160 dpi subtracts 6, 240 subtracts 4, 320 subtracts
     * 2, other densities at or above 160 keep the size, and below 160 the view is left untouched.
     * Example: 18 at 240 dpi becomes 14. setTextSize with one argument takes scaled pixels.
     */
    public static void adjustTextSize(Context context,TextView textView,int oldSizeValue){
        int newSize = oldSizeValue;
        if (screenDensityDpi==0) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics(); 
            screenDensityDpi = metrics.densityDpi;   
        }
        {
            if(screenDensityDpi>=160){
                switch (screenDensityDpi) {
                case 160:
                    newSize = oldSizeValue - 6;
                    textView.setTextSize(newSize);
                    break;
                case 240:
                	newSize = oldSizeValue - 4;
                    textView.setTextSize(newSize);
                    break;
                case 320:
                	newSize = oldSizeValue - 2;
                    textView.setTextSize(newSize);
                    break;
                default:
                	textView.setTextSize(oldSizeValue);
                    break;
                }
            }
        }
    }

    /** 删除媒体库照片 */
    public static void deleteMediaImage(Context mContext,String imagePath) {
        // Looks up the MediaStore row whose DATA path equals imagePath and deletes it through the
        // content resolver; if no row matches, the file is deleted directly with File.delete.
        System.out.println(imagePath);
        Cursor cursor = MediaStore.Images.Media.query(mContext.getContentResolver(),
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=?",
                new String[] {
                    imagePath
        }, null);
        if (cursor.moveToFirst()) {
            long id = cursor.getLong(0);
            Uri contentUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id); 
            int result = mContext.getContentResolver().delete(contentUri, null, null);
        } else {
            File imageFile = new File(imagePath);
            imageFile.delete();
        }
        cursor.close();
    }

    /** 是否开启补光灯 */
    public static void saveLedEnabled(Context mContext, boolean enable) {
        // The LED flag and video volume share the video_setting file; each save commits
        // synchronously.
        SharedPreferences mPrefs =
                mContext.getSharedPreferences("video_setting", Context.MODE_PRIVATE);
        Editor ditor = mPrefs.edit();
        try {
            ditor.putBoolean("video_ledenable_state", enable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ditor.commit();
    }

	/** 获取补光灯是否开启*/
	public static boolean isLedEnabled(Context mContext) {
		SharedPreferences mPrefs =
				mContext.getSharedPreferences("video_setting", Context.MODE_PRIVATE);
		boolean state = false;
		try {
			// A wrong stored type makes getBoolean throw ClassCastException; catching Throwable
			// falls back to false.
			state = mPrefs.getBoolean("video_ledenable_state", false);
		} catch (Throwable t) { }
		return state;
	}

    /*保存视频调节设置*/
    public static void saveVideoVolume(Context context,int value ) {
        SharedPreferences mPrefs =
                context.getSharedPreferences("video_setting", Context.MODE_PRIVATE);
        Editor ditor = mPrefs.edit();
        try {
            ditor.putInt("video_volume", value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ditor.commit();
    }
    
    /*获取视频调节设置*/
    public static int getVideoVolume(Context context) {
        // Returns 0 when no volume was saved or the stored value has another type.
        SharedPreferences mPrefs =
                context.getSharedPreferences("video_setting", Context.MODE_PRIVATE);
        int value = 0;
        try {
            value = mPrefs.getInt("video_volume", 0);
        } catch (Throwable t) {
        }
        return value;
	}

	/** isSet = true ：有更新; false:木有 */
    public static boolean isUpdateFlagSet(Context mContext) {
        // False until saveUpdateFlag(true) has run; read errors also give false.
        SharedPreferences mPrefs = mContext.getSharedPreferences("shared_prefs_setting_update",
                Context.MODE_PRIVATE);

        boolean isSet = false;
        try {
            isSet = mPrefs.getBoolean("shared_prefs_setting_updateFlag", false);
        } catch (Throwable t) {
        }

        return isSet;
    }

    /** 保存版本更新标识 */
    public static void saveUpdateFlag(Context context, boolean flag) {
        SharedPreferences mPrefs =
                context.getSharedPreferences("shared_prefs_setting_update", Context.MODE_PRIVATE);
        Editor ditor = mPrefs.edit();
        try {
            ditor.putBoolean("shared_prefs_setting_updateFlag", flag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ditor.commit();
	}

	/** 获取版本渠道信息 */
	public static String getVersionInfo(Context context) {
		// Defaults to "dragon" when unset; the value fills the versionInfo field of every header
		// and statistics record built above.
		SharedPreferences mPrefs = context.getSharedPreferences(
				"versionInfo", Context.MODE_PRIVATE);
		String versionInfo = "dragon";
		try {
			versionInfo = mPrefs.getString("versionInfo", "dragon");
		} catch (Throwable t) {
		}
		return versionInfo;
	}

	/**用户的公告信息标识的存取*
	 * isSet = true ：有更新; false:木有 
	 * @param mContext
	 * @return
	 */
	public static boolean isNoticeFlagSet(Context mContext){
		// The notice flag shares shared_prefs_notice with the notify-message and gift-box
		// red-point flags, each under its own key.
		SharedPreferences mPrefs =mContext.getSharedPreferences("shared_prefs_notice", Context.MODE_PRIVATE);

		boolean isSet = false;
		try {
			isSet = mPrefs.getBoolean("shared_prefs_noticeFlag", false);
		} catch (Throwable t) {

		}

		return isSet;
	}

	/** 保存公告更新标识 */
	public static void saveNoticeFlag(Context context, boolean flag) {
		SharedPreferences mPrefs = context.getSharedPreferences(
				"shared_prefs_notice", Context.MODE_PRIVATE);
		Editor ditor = mPrefs.edit();
		try {
			ditor.putBoolean("shared_prefs_noticeFlag", flag);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ditor.commit();
	}

	/** 保存xqyz标识 */
	/** 预约模板是否需要刷新，首次为true */
	public static boolean isAppointmentRefreshNeeded(Context context) {
		// Defaults to true, so the first check after install reports that a refresh is needed
		// until setAppointmentRefreshNeeded(false) commits.
		return context.getSharedPreferences("shared_prefs_appointment", Context.MODE_PRIVATE)
				.getBoolean("shared_prefs_appointmentFlag", true);
	}

	public static void setAppointmentRefreshNeeded(Context context, boolean flag) {
		context.getSharedPreferences("shared_prefs_appointment", Context.MODE_PRIVATE).edit()
				.putBoolean("shared_prefs_appointmentFlag", flag).commit();
	}

	/**
	 * Stored in its own shared_prefs_xqyz file and read back by isXqyzFlagSet, which defaults to
	 * false.
	 */
	public static void saveXqyzFlag(Context context, boolean flag) {
		SharedPreferences mPrefs = context.getSharedPreferences(
				"shared_prefs_xqyz", Context.MODE_PRIVATE);
		Editor ditor = mPrefs.edit();
		try {
			ditor.putBoolean("shared_prefs_xqyzFlag", flag);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ditor.commit();
	}

	/** 获取xqyz标识 */
	public static boolean isXqyzFlagSet(Context mContext) {
		SharedPreferences mPrefs = mContext.getSharedPreferences(
				"shared_prefs_xqyz", Context.MODE_PRIVATE);

		boolean isSet = false;
		try {
			isSet = mPrefs.getBoolean("shared_prefs_xqyzFlag", false);
		} catch (Throwable t) {
		}
		return isSet;
	}

    /**
     * 保存通知消息标识
     * 
     * @param context
     * @param isopen
     */
    public static void saveNotifyMessageFlag(Context context, boolean isopen) {
        // Saved under notifaction_massge; isNotifyMessageFlagSet reads the same key, so both must
        // keep that exact spelling.
        SharedPreferences mPrefs =
                context.getSharedPreferences("shared_prefs_notice", Context.MODE_PRIVATE);
        Editor ditor = mPrefs.edit();
        try {
            ditor.putBoolean("notifaction_massge", isopen);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ditor.commit();
    }

    /**
     * 设置我的礼盒是否有小红点
     * 
     * @param context
     * @param isopen
     */
    public static void saveGiftBoxRedPoint(Context context, boolean isopen) {
        // Red-point state under giftbox_redpoint in the notice file; isGiftBoxRedPoint reads it
        // back with a false default.
        SharedPreferences mPrefs =
                context.getSharedPreferences("shared_prefs_notice", Context.MODE_PRIVATE);
        Editor ditor = mPrefs.edit();
        try {
            ditor.putBoolean("giftbox_redpoint", isopen);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ditor.commit();
    }

    /**
     * 获取我的礼盒是否有小红点
     * 
     * @param mContext
     * @return
     */
    public static boolean isGiftBoxRedPoint(Context mContext) {
        SharedPreferences mPrefs =
                mContext.getSharedPreferences("shared_prefs_notice", Context.MODE_PRIVATE);

        boolean isSet = false;
        try {
            isSet = mPrefs.getBoolean("giftbox_redpoint", false);
        } catch (Throwable t) {

        }

        return isSet;
    }

	/**
	 * 获取通知消息标识
	 * 
	 * @param mContext
	 * @return
	 */
	public static boolean isNotifyMessageFlagSet(Context mContext) {
		SharedPreferences mPrefs = mContext.getSharedPreferences(
				"shared_prefs_notice", Context.MODE_PRIVATE);

		boolean isSet = false;
		try {
			isSet = mPrefs.getBoolean("notifaction_massge", false);
		} catch (Throwable t) {

		}

		return isSet;
	}

	/**保存勿扰时间*/
	public static void saveNoticeTime(Context context,int starttime,int endtime){
		SharedPreferences mPrefs = context.getSharedPreferences(
				"notice_time", Context.MODE_PRIVATE);
		Editor ditor = mPrefs.edit();
		try {
			ditor.putInt("starttime", starttime);
			ditor.putInt("endtime", endtime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ditor.commit();
	}
	/**获取勿扰时间*/
	public static int[] getNoticeTime(Context context){
		// Slot 0 holds starttime and slot 1 endtime, defaulting to 23 and 7 until saveNoticeTime
		// commits.
		int[] time = new int[2];
		SharedPreferences mPrefs = context.getSharedPreferences("notice_time", Context.MODE_PRIVATE);
		time[0] = mPrefs.getInt("starttime", 23);
		time[1] = mPrefs.getInt("endtime", 7);
		return time;
	}
	/**保存用户设置的勿扰时间的生效时间点*/
	public static void saveNoticeCreateTime(Context context,String createTime){
		// The creation time is a free-form string; getNoticeCreateTime returns "" when it was
		// never saved.
		SharedPreferences mPrefs = context.getSharedPreferences("notice_time", Context.MODE_PRIVATE);
		Editor ditor = mPrefs.edit();
		try {
			ditor.putString("createTime", createTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ditor.commit();
	}
	/**获取用户设置的勿扰时间的生效时间点*/
	public static String getNoticeCreateTime(Context context){
		SharedPreferences mPrefs = context.getSharedPreferences("notice_time", Context.MODE_PRIVATE);
		return mPrefs.getString("createTime", "");
	}
	/**保存广告缓存*/
	public static void saveAdCache(Context context,String adKey,String adValue,String time,String isShow){
		// Each ad key names its own preferences file holding data, adTime and isShow; the three
		// getters below take the same key to find that file.
		SharedPreferences mPrefs = context.getSharedPreferences(adKey, Context.MODE_PRIVATE);
		Editor ditor = mPrefs.edit();
		try {
			ditor.putString("data", adValue);
			ditor.putString("adTime", time);
			ditor.putString("isShow", isShow);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ditor.commit();
	}
	/**获取广告时间*/
	public static String getAdTime(Context context,String adTime){
		// The parameter is the ad key that names the file, as in saveAdCache.
		SharedPreferences mPrefs = context.getSharedPreferences(adTime, Context.MODE_PRIVATE);
		return mPrefs.getString("adTime", "");
	}
	/**获取广告的data*/
	public static String getAdData(Context context,String adKey){
		SharedPreferences mPrefs = context.getSharedPreferences(adKey, Context.MODE_PRIVATE);
		return mPrefs.getString("data", "");
	}
	/**获取广告的显示状态*/
	public static String getAdShowFlag(Context context,String adKey){
		SharedPreferences mPrefs = context.getSharedPreferences(adKey, Context.MODE_PRIVATE);
		// isShow defaults to "0" when the ad was never cached.
		return mPrefs.getString("isShow", "0");
	}
	/**
	 * 保存更新版本的状态
	 * @param context
	 * @param update
	 * @param state
	 */
	public static void saveUpdateState(Context context,String update,String state){
		// The first string names the preferences file; the state is always stored under the key
		// update within it.
		SharedPreferences mPrefs = context.getSharedPreferences(update, Context.MODE_PRIVATE);
		Editor ditor = mPrefs.edit();
		try {
			ditor.putString("update", state);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ditor.commit();
	}
	/**
	 * 获取更新版本的状态，默认为"2"
	 * @param context
	 * @return
	 */
	public static String getUpdateState(Context context,String update){
		SharedPreferences mPrefs = context.getSharedPreferences(update, Context.MODE_PRIVATE);
		// Defaults to "2" when no state was saved for that file.
		return mPrefs.getString("update", "2");
	}
	/**
	 * Codes 1 to 4 map to not started, in auction, ended and participated; any other code gives
	 * "".
	 */
	public static String getAuctionStatusText(String status){
		String statusText = "";
		if("1".equals(status)){
			statusText = "未开始";
		}else if("2".equals(status)){
			statusText = "拍卖中";
		}else if("3".equals(status)){
			statusText = "已结束";
		}else if("4".equals(status)){
			statusText = "我参与";
		}
		return statusText;
	}

	/**
	 * 保存用户IM信息
	 * String
	 * @param
	 */
	public static void saveImUserInfo(Context context,String isSupport,String serviceImNumber,String serviceImList) {
		// Stores the IM support flag, service account number and template list JSON in the login
		// preferences file, where getServiceImNumber and getServiceImList read them.
		SharedPreferences mPrefs =
                context.getSharedPreferences("shared_prefs_userinfo", Context.MODE_PRIVATE);
		Editor ditor = mPrefs.edit();
		ditor.putString("isSupport", isSupport);
		ditor.putString("serviceImNumber", serviceImNumber);
		ditor.putString("serviceImList", serviceImList);
		ditor.commit();
	}
	/**
	 * 保存用户同IM支持信息
	 * String
	 * @param
	 */
	public static void saveImSupport(Context context,String cityid,String issupport) {
		// Keyed directly by city id in its own file; getImSupport returns "" for cities never
		// saved.
		SharedPreferences mPrefs =
                context.getSharedPreferences("shared_prefs_issupport_im", Context.MODE_PRIVATE);
		Editor ditor = mPrefs.edit();
		ditor.putString(cityid, issupport);
		ditor.commit();
	}
	/**
	 * 获取用户同IM支持信息
	 * String
	 * @param
	 */
	public static String getImSupport(Context context,String cityid) {
		SharedPreferences mPrefs =
                context.getSharedPreferences("shared_prefs_issupport_im", Context.MODE_PRIVATE);
		return mPrefs.getString(cityid, "");
	}
	
	/**
	 * True while a login attempt is live and its callbacks should act; the dialog's cancel
	 * listener sets it false so results arriving later are ignored.
	 */
	private static boolean loginCancelled = false;

	/**登录IM成功后带数据进入聊天界面*/
	public static void loginIm(final Context context,final String templetId) {
		// 等待LoadingDialog
		loginCancelled = true;
		// Touching outside doesn't dismiss the dialog, but Back cancels it, which clears
		// loginCancelled and finishes ChatLoginActivity when that is the host.
		final ProgressDialog progressDialog = new ProgressDialog(context);

		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface di) {
				loginCancelled = false;
				if (context instanceof ChatLoginActivity) {
					((ChatLoginActivity) context).finish();
				}
			}
		});

		progressDialog.setMessage("正在登录...");

		progressDialog.show();
		final long start = System.currentTimeMillis();

		// 调用sdk登陆方法登陆聊天服务器
		EMChatManager.getInstance().login(getLoginData(context).userid,
				md5(getLoginData(context).userid), new EMCallBack() {
					// The IM password is the MD5 hex of the user id, both taken from the stored
					// login. On success, groups, conversations and the local database are loaded
					// before the chat screen starts with the same extras that handleJumpAction
					// passes.
					@Override
					public void onSuccess() {
						// Skips all work if the user cancelled the dialog while login was in
						// flight.
						if (loginCancelled) {
							try {
								EMGroupManager.getInstance().loadAllGroups();
								EMChatManager.getInstance()
										.loadAllConversations();
								DemoDatabaseHelper.getInstance(context).getWritableDatabase();
								// 查询IM登录信息
								Intent intent = new Intent(context,
										ChatActivity.class);
								List<TempletInfo> appointmentData = AppUtils
										.getServiceImList(context);
								String serviceImNumber = AppUtils
										.getServiceImNumber(context);
								intent.putParcelableArrayListExtra(
										"appointmentData",
										(ArrayList<? extends Parcelable>) appointmentData);
								intent.putExtra("serviceImNumber",
										serviceImNumber);
								intent.putExtra("linUserId",
										AppUtils.getUserId(context));
								intent.putExtra("teleNo",
										AppUtils.getLoginData(context).teleno);
								intent.putExtra("userHead",
										AppUtils.getLoginData(context).newHeadimg);
								intent.putExtra("templetId", templetId);
								context.startActivity(intent);
								if (context instanceof ChatLoginActivity) {
									((ChatLoginActivity) context).finish();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// The cast assumes an Activity context; dismissing is skipped when
							// that activity is already finishing.
							if (!((Activity) context).isFinishing())
								progressDialog.dismiss();
						}
					}

					@Override
					public void onProgress(int progress, String status) {

					}

					@Override
					public void onError(final int code, final String message) {
						// Errors after a cancel are ignored, as are errors when the context is not
						// an Activity.
						if (!loginCancelled)
							return;
						if (context instanceof Activity) {
							switch (code) {
							// -1005 shows the wrong-credentials toast and also starts server-side
							// registration of the IM user; -1004 and -1003 show the timeout and
							// no-connection toasts; any other code shows the SDK message. Each
							// runs on the UI thread through runOnUiThread.
							case -1005:
								((Activity) context).runOnUiThread(new Runnable() {
									public void run() {
										progressDialog.dismiss();
										registerEmchartUser(context);
										Toast.makeText(context, "用户名或密码错误！",
												Toast.LENGTH_SHORT).show();
									}
								});
								break;
							case -1004:
								((Activity) context).runOnUiThread(new Runnable() {
									public void run() {
										progressDialog.dismiss();
										Toast.makeText(context, "连接服务器超时！",
												Toast.LENGTH_SHORT).show();
									}
								});
								break;
							case -1003:
								((Activity) context).runOnUiThread(new Runnable() {
									public void run() {
										progressDialog.dismiss();
										Toast.makeText(context, "无法连接到服务器！",
												Toast.LENGTH_SHORT).show();
									}
								});
								break;
							default:
								((Activity) context).runOnUiThread(new Runnable() {
									public void run() {
										progressDialog.dismiss();
										Toast.makeText(context,
												"登录失败！" + message, Toast.LENGTH_SHORT)
												.show();
									}
								});
								break;
							}
						}
					}
				});
	}
	private static void registerEmchartUser(final Context context) {
		// Runs on a new thread because NetworkConnection.execute performs blocking network I/O,
		// which Android forbids on the main thread.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				NetworkConnection networkConnection = new NetworkConnection(context,
						"http://api.example/pmcs/masterController/ctrl.json");
				// Builds {"head":{...},"body":{"data":{"userId":...},<header member>}} by hand;
				// buildRequestHeader returns a bare member with no braces, which is why it can
				// follow data directly. The user id is inserted unescaped.
				StringBuilder json = new StringBuilder();
				json.append("{");
				json.append("\"head\":");
				json.append("{\"action\":\"regisitEmchartUser\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},");
				json.append("\"body\":");
				json.append("{");
				json.append("\"data\":{\"userId\":\"" + AppUtils.getUserId(context) + "\"},");
				json.append(AppUtils.buildRequestHeader(context) + "}");
				json.append("}");
				networkConnection.setPostText(json.toString());
				// The logged text is rebuilt separately, so getUserId and buildRequestHeader run a
				// second time.
				Log.v(TAG,
						"{\"head\":"
								+ "{\"action\":\"regisitEmchartUser\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\""
								+ "},\"body\":" + "{" + "\"data\":{\"userId\":\"" + AppUtils.getUserId(context)
								+ "\"}," + AppUtils.buildRequestHeader(context) + "}" + "}");
				networkConnection.setSslValidationEnabled(true);
				try {

					// Executes the POST synchronously on this worker thread and reads the response
					// body text.
					String returnValue = networkConnection.execute().body;
					Log.v(TAG, "body------------------------>" + returnValue.toString());

					// Parses only the head section into ApiResult to read its result code.
					JSONObject jsonObject = new JSONObject(returnValue);
					if (jsonObject.has("head")) {
						String headJsonString = jsonObject.getString("head");
						Gson gson = new Gson();
						ApiResult responseHead = gson.fromJson(headJsonString, ApiResult.class);
						if (responseHead.getResultcode().intValue() != 0) {
							responseHead.getErrormsg();
						}
					}

				} catch (Exception e) {
					// Network and parse failures are only printed; nothing reports back to
					// loginIm.
					e.printStackTrace();
				}
			}
		});
		thread.start();

	}
	public static boolean isZeroString(String str){
		// True only for exactly "0"; null, "", " 0" and "00" all give false.
		if(str!=null && !str.equals("")){
			if(str.equals("0")){
				return true;
			}
		}
		return false;
	}

	// 保存巡检批次与房屋信息
	public static void saveHiBatchInfo(String batch_value, String house_value,
			Context mContext) {

		// Batch and house values are committed together in hi_house_inspect_info.
		SharedPreferences mPrefs = mContext.getSharedPreferences(
				"hi_house_inspect_info", Context.MODE_PRIVATE);

		Editor ditor = mPrefs.edit();

		ditor.putString("hi_batch_info", batch_value);

		// The house key is spelled HI_house_info with capitals, so readers must use that exact
		// case.
		ditor.putString("HI_house_info", house_value);

		ditor.commit();

	}

// 保存巡检单网络基础数据信息
	public static void saveHiBasicInfo(Bundle data, Context mContext) {

		SharedPreferences mPrefs = mContext.getSharedPreferences(
				"hi_house_basic_info", Context.MODE_PRIVATE);

		Editor ditor = mPrefs.edit();
		// Copies six string entries from the Bundle into same-named keys; a missing entry yields
		// null, and putString with null removes that key.
		String builderInfo = data.getString("hi_builder_list_info");
		String levelList = data.getString("level_list_info");
		String positionList = data.getString("position_list_info");
		String posItemMap = data.getString("pos_item_map_info");
		String itemDescMap = data.getString("item_desc_map_info");
		String prefix = data.getString("prefix");

		ditor.putString("hi_builder_list_info", builderInfo);

		ditor.putString("level_list_info", levelList);

		ditor.putString("position_list_info", positionList);

		ditor.putString("pos_item_map_info", posItemMap);

		ditor.putString("item_desc_map_info", itemDescMap);

		ditor.putString("prefix", prefix);

		ditor.commit();

	}

	/**保存邻里券搜索历史*/
	public static void saveLinliSearchHistory(Context context , String searchHistory){
    
    	// The whole history is one string, and each save replaces the previous one entirely.
    	SharedPreferences mPrefs =
        context.getSharedPreferences("linli_search_history", Context.MODE_PRIVATE);
    	Editor editor = mPrefs.edit();
    	
		editor.putString("LinliSearchHistory", searchHistory);
		editor.commit();
		
	}
	/**取邻里券搜索历史*/
	public static String getLinliSearchHistory(Context context){
	    SharedPreferences mPrefs =
        context.getSharedPreferences("linli_search_history", Context.MODE_PRIVATE);
		return mPrefs.getString("LinliSearchHistory", "");
	}
	/**
	 * 打开积分页面
	 * @param context
	 * @param url
	 */
    public static void openCreditPage(Context context, String url) {
    	// Starts CreditActivity with nav color, title color and url, then installs a static
    	// listener on CreditActivity.
    	Intent i = new Intent();
    	i.setClass(context, CreditActivity.class);
    	/*
    	 * ********************
    	 * 初始化常用参数
    	 * ********************
    	 */
    	// 初始化导航按钮颜色，例："#008000"
    	i.putExtra("navColor", "#0acbc1");
    	// 初始化导航标题字体颜色，例："#ffffff"
    	i.putExtra("titleColor", "#ffffff");
    	// 初始化网页导航url地址
    	i.putExtra("url",url);
    	// startActivity only queues the launch, so when called on the main thread the listener
    	// assigned next is in place before the new activity is created.
    	context.startActivity(i);
    	
    	// The static listener is replaced on every call and keeps a reference to the context
    	// captured here until the next call replaces it.
    	CreditActivity.creditsListener = new CreditActivity.CreditsListener() {
    	    @Override
    	    public void onShareClick(WebView webview, String shareUrl, String shareThumb, String shareTitle, String shareTitleSub) {
    	        // H5页面通知当前页面已经启动分享信息
    	        // shareUrl 标题链接
    	        // shareThumb 缩略图地址
    	        // shareTitle 标题
    	        // shareTitleSub 副标题
    	        new AlertDialog.Builder(webview.getContext())
    	        .setTitle("分享信息")
    	        .setItems(new String[]{"标题：" + shareTitle, "副标题：" + shareTitleSub, "缩略图地址：" + shareThumb, "链接：" + shareUrl}, null)
    	        .setNegativeButton("确定", null)
    	        .show();
    	    }
    	    @Override
    	    public void onLoginClick(WebView webView, String reloadUrl) {
    	    	new AlertDialog.Builder(webView.getContext()).setTitle("跳转登录")
    	        	.setMessage("跳转到登录页面？").setPositiveButton("是", null)
    	        	.setNegativeButton("否", null).show();
    	    }
    	    @Override
    	    public void onCopyCode(WebView webView, String copyText) {
    	        // 当前页面已经复制了券码
    	        new AlertDialog.Builder(webView.getContext())
    	        .setTitle("复制券码")
    	        .setMessage("已复制，券码为：" + copyText)
    	        .setPositiveButton("是", null)
    	        .setNegativeButton("否", null)
    	        .show();
    	    }
    	    // The refresh point from the page is shown in a toast using the captured context.
    	    @Override
    	    public void onLocalRefresh(WebView webView, String refreshPoint) {
    	        // 通知当前界面刷新积分信息
    	        Toast.makeText(context, "触发本地刷新积分：" + refreshPoint, Toast.LENGTH_SHORT).show();
    	    }
    	};
    }
    /**
	 * 保存当前上送的菜单编码
	 * @param context
	 * @param menuKey
	 * @param menuCode
	 */
	public static void saveHomepageMenuCode(Context context, String menuKey, String menuCode) {
	    // Each menu key gets its own entry prefixed homepage_tata_menu_code_, so codes for
	    // different menus never overwrite each other.
	    SharedPreferences mPrefs = context.getSharedPreferences("homepage_tata_menu", Context.MODE_PRIVATE);
		Editor ditor = mPrefs.edit();
		try {
			ditor.putString("homepage_tata_menu_code_"+menuKey, menuCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ditor.commit();
	}
	
	/**
	 * 获取当前上送的菜单编码
	 * @param context
	 * @param menuKey
	 * @return
	 */
	public static String getHomepageMenuCode(Context context,String menuKey){
		// Returns "" for menu keys never saved.
		SharedPreferences mPrefs = context.getSharedPreferences("homepage_tata_menu", Context.MODE_PRIVATE);
		return mPrefs.getString("homepage_tata_menu_code_"+menuKey, "");
	}
}
