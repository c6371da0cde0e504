/*
 * Collects static helpers for an Android chat app: a network and storage check, a one-line summary
 * for each chat message type, reads and writes of several SharedPreferences files, an MD5 hex
 * digest, and turning "tel" links in a TextView into clickable spans. The methods share no fields;
 * all state lives in the named preference files, so each getter only sees what the matching
 * setter, or code elsewhere writing the same file and key, stored there. The
 * "shared_prefs_chose_community" file holds the community name, community id and city id, while
 * "IMChatUserInfo" holds the Lin user id, phone and head-image values.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.belnevio.easemob.chat.R;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class AppUtils2 {
	
	/**
	 * 检查是否有网络
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context) {
		// A null context yields false rather than failing on getSystemService.
		if (context == null) {
			return false;
		} else {
			ConnectivityManager conMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
			// With no active network, getActiveNetworkInfo gives null, which counts as offline.
			if (netInfo != null) {
				return netInfo.isAvailable();
			} else {
				return false;
			}
		}

	}

	/**
	 * 检测sd文件是否可用
	 * 
	 * @return
	 */
	public static boolean isExternalStorageMounted() {

		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
	
	
	/**
	 * 获取消息的摘要文字
	 * 
	 * @param message
	 * @param context
	 * @return
	 */
	public static String getMessageSummary(EMMessage message,Context context){
		// Each case either fills digest and breaks, or returns at once; received locations and
		// unknown types take the early return.
		String digest = "";
		switch (message.getType()) {
		case LOCATION: // 位置消息
			// A received location formats the sender id into the resource string; a sent one uses
			// only the prefix, with nothing formatted in.
			if (message.direct == EMMessage.Direct.RECEIVE) {
				digest = getResString(context, R.string.location_recv);
				digest = String.format(digest, message.getFrom());
				return digest;
			} else {
				digest = getResString(context, R.string.location_prefix);
			}
			break;
		case IMAGE: // 图片消息
			digest = getResString(context, R.string.picture);
			break;
		case VOICE:// 语音消息
			digest = getResString(context, R.string.voice);
			break;
		case VIDEO: // 视频消息
			digest = getResString(context, R.string.video);
			break;
		case TXT: // 文本消息

			// Text messages flagged with the "is_voice_call" attribute get the voice_call string
			// prepended to their text; without the attribute the default is false, so the plain
			// text is used.
			if (!message.getBooleanAttribute("is_voice_call", false)) {
				TextMessageBody txtBody = (TextMessageBody) message.getBody();
				digest = txtBody.getMessage();
			} else {
				digest = getResString(context, R.string.voice_call)
						+ ((TextMessageBody) message.getBody()).getMessage();
			}
			break;
		case FILE: // 普通文件消息
			digest = getResString(context, R.string.file);
			break;
		default:
			// Unknown types are logged to stderr and summarised as an empty string.
			System.err.println("error, unknow type");
			return "";
		}

		return digest;
	
		
	}
	
	/**
	 * 
	 * @param resId string resource id；get app resource string
	 * @param context
	 * @return
	 */
	static String  getResString(Context context, int resId){
		return context.getResources().getString(resId);
	}
	
	
	/**
	 * 是否需要显示方位向导
	 * 
	 * @param context
	 * @return
	 */
	public static boolean shouldShowGuide(Context context) {
		// The guide flag defaults to true, so the guide shows until markGuideShown writes false.
		SharedPreferences sharedPreferences =context. getSharedPreferences("sharepreference_guide",Context.MODE_PRIVATE);
		boolean shouldShowGuide = true;
		try {
			shouldShowGuide = sharedPreferences.getBoolean("guide_flag", true);
		} catch (Throwable t) {
			shouldShowGuide = true;
		}
		return shouldShowGuide;
	}
	
	
	/**
	 * 将方位向导标记为已显示过
	 * 
	 * @param context
	 */
	public static void markGuideShown(Context context) {
		SharedPreferences sharedPreferences =context. getSharedPreferences("sharepreference_guide", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("guide_flag", false);
		// commit writes synchronously, so a shouldShowGuide call right after this returns false.
		editor.commit();
	}
	
	
	/**
	 * 获取用户选择的小区的名称
	 * @param context
	 * @return
	 */
	public static String getChoseCommunityName(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"shared_prefs_chose_community", Context.MODE_PRIVATE);
		return sharedPreferences.getString("shared_prefs_chose_community_name",
				"");
	}

	/**
	 * 获取用户选择的小区的id
	 * @param context
	 * @return
	 */
	public static String getChoseCommunityId(Context context) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences("shared_prefs_chose_community", Context.MODE_PRIVATE);
		return sharedPreferences.getString("shared_prefs_chose_community_id",
				"");
	}
	
	/**
	 * 获取当前位置
	 * 
	 * @param context
	 * @return
	 */
	public static String getSavedLocation(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"shared_prefs_filename", Context.MODE_PRIVATE);
		// Unlike the other getters here, a missing location returns "default" rather than "".
		return sharedPreferences.getString("shared_prefs_location", "default");
	}
	
	/**
	 * 获取城市id
	 * @param context
	 * @return
	 */
	public static String getChoseCityId(Context context) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences("shared_prefs_chose_community", Context.MODE_PRIVATE);
		return sharedPreferences.getString("shared_prefs_cityid",
				"");
	}
	

	 public static  String md5(String plainText) {
	        byte[] secretBytes = null;
	        try {
	            // The text is hashed as UTF-8 bytes, so the same string always gives the same
	            // 32-character lowercase hex digest.
	            secretBytes = MessageDigest.getInstance("MD5").digest(
	                    plainText.getBytes("UTF-8"));
	        } catch (NoSuchAlgorithmException e) {
	            throw new RuntimeException("Huh, MD5 should be supported?", e);
	        } catch (UnsupportedEncodingException e) {
	            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
	        }
	        // 每个字节转成两位十六进制
	        StringBuilder md5code = new StringBuilder(secretBytes.length * 2);
	        for (byte b : secretBytes) {
	            // toHexString drops leading zeros, so values below 16 get a padding "0": byte 0x0a
	            // gives "0a", not "a".
	            if ((b & 0xff) < 16) {
	                md5code.append("0");
	            }
	            md5code.append(Integer.toHexString(b & 0xff));
	        }
	        return md5code.toString();
	    }
	 
	
	 /**
	  * 将用户lin的id保存到本地
	  * @param context
	  * @param userId
	  */
	 public static  void setLinUserId(Context context,String userId){
		 SharedPreferences sharedPreferences = context.getSharedPreferences("IMChatUserInfo", Context.MODE_PRIVATE);
         // commit writes to disk before returning; its boolean result is ignored.
         sharedPreferences.edit().putString("linUserId", userId).commit();
	 }
	 
	 
	 /**
	  * Returns "" when setLinUserId has never stored a value.
	  */
	 public static  String getLinUserId(Context context){
		 SharedPreferences sharedPreferences = context.getSharedPreferences("IMChatUserInfo", Context.MODE_PRIVATE);
		 return  sharedPreferences.getString("linUserId", "");
	 
	 }
	 
	 
	 /**
	  * 保存Lin用户手机号
	  * @param context
	  * @param userTele
	  */
	 public static  void setLinUserTele(Context context,String userTele){
		 SharedPreferences sharedPreferences = context.getSharedPreferences("IMChatUserInfo", Context.MODE_PRIVATE);
         sharedPreferences.edit().putString("linUserTele", userTele).commit();
	 }
	 
	 
	 public static  String getLinUserTele(Context context){
		 SharedPreferences sharedPreferences = context.getSharedPreferences("IMChatUserInfo", Context.MODE_PRIVATE);
		 return  sharedPreferences.getString("linUserTele", "");
	 
	 }
	 

	 /**
	  * 保存Lin用户的头像的地址
	  * @param context
	  * @param userTele
	  */
	 public static  void setLinUserHead(Context context,String userTele){
		 SharedPreferences sharedPreferences = context.getSharedPreferences("IMChatUserInfo", Context.MODE_PRIVATE);
         // The argument is stored under "linUserHead", the key that getLinUserHead reads.
         sharedPreferences.edit().putString("linUserHead", userTele).commit();
	 }
	 
	 
	 public static  String getLinUserHead(Context context){
		 SharedPreferences sharedPreferences = context.getSharedPreferences("IMChatUserInfo", Context.MODE_PRIVATE);
		 return  sharedPreferences.getString("linUserHead", "");
	 
	 }
	
	 
	 public static  String getServiceImNumber(Context context){
		 SharedPreferences sharedPreferences = context.getSharedPreferences("shared_prefs_userinfo", Context.MODE_PRIVATE);
		 return  sharedPreferences.getString("serviceImNumber", "");
	 
	 }
	 
	 
	 public static  List<TempletInfo> getServiceImList(Context context){
		 List<TempletInfo> list;
		 Gson gson = new Gson();
		 SharedPreferences sharedPreferences = context.getSharedPreferences("shared_prefs_userinfo", Context.MODE_PRIVATE);
		 String json =	 sharedPreferences.getString("serviceImList", "");
		// The JSON string is parsed into a list through a TypeToken, since a plain List class
		// would lose the TempletInfo element type; Gson returns null for the empty default, so
		// callers may get null when nothing was saved.
		list =  gson.fromJson(json, new TypeToken<List<TempletInfo>>() {}.getType());
		return  list;
		 
	 
	 }
	 
	 
	 /**
	  * 对textview中的tel设置点击跳转功能
	  * @param textView2
	  * @param context
	  */
	 public static void applyTelSpans(TextView textView2,Context context) {
	        CharSequence text = textView2.getText();
	        // Plain non-spannable text has no URL spans and is left untouched.
	        if(text instanceof Spannable) {
	            int end = text.length();
	            Spannable sp = (Spannable)textView2.getText();
	            URLSpan[] urlSpans = sp.getSpans(0, end, URLSpan.class);
	            SpannableStringBuilder ssb = new SpannableStringBuilder(text);

	            // The copy is stripped of every span, so only the tel spans re-added below
	            // survive; other links lose their URLSpan.
	            ssb.clearSpans();

	            for (URLSpan urlSpan: urlSpans) {
	            	// Only URLs longer than three characters that start with "tel" are kept:
	            	// "tel:555" qualifies, while "tel" alone and web URLs are dropped.
	            	if(urlSpan.getURL() != null && urlSpan.getURL().length() > 3 && 
	            					urlSpan.getURL().substring(0,3).equals("tel")){
	            		TelClickableSpan telClickableSpan = new TelClickableSpan(urlSpan.getURL(),context);
	                    // Start and end are read from the original spannable, which still holds
	                    // the spans; EXCLUSIVE_INCLUSIVE lets the span grow over text inserted at
	                    // its end.
	                    ssb.setSpan(
	                    		telClickableSpan,
	                            sp.getSpanStart(urlSpan),
	                            sp.getSpanEnd(urlSpan),
	                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
	            	}

	            }
	            textView2.setText(ssb);
	        }
	 }
	
	 
	 
}
