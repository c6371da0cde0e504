/*
 * Builds local file paths for downloaded images and thumbnails from their remote URLs under the
 * PathUtil image directory, and passes image loading for an ImageView to ImageLoader3. The path
 * methods keep only the last URL segment as the file name.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;

import com.easemob.util.EMLog;
import com.easemob.util.PathUtil;

public class ImagePathUtils {
	
	/**
	 * 获取图片地址
	 * @param remote
	 * @return
	 */
	public static String getImagePath2(String remote) {
		String remotePath = remote;
		// Keeps the text after the last "/": "a/b/c.jpg" gives "c.jpg"; with no "/", lastIndexOf
		// gives -1 and the whole string is used.
		String filePath = remotePath.substring(remotePath.lastIndexOf("/") + 1, remotePath.length());
		String path = PathUtil.getInstance().getImagePath() + "/"
				+ filePath;
		EMLog.d("msg", "image path:" + path);
		return path;
	}
	
	
	/**
	 * 获取图片缩略图地址
	 * @param thumbRemoteUrl 完整的URL地址
	 * @return
	 */
	public static String getThumbImagePath(String thumbRemoteUrl) {
		String thumbRemoteUrlStr = thumbRemoteUrl;
		String thumbImageName = thumbRemoteUrlStr.substring(thumbRemoteUrlStr.lastIndexOf("/") + 1, thumbRemoteUrlStr.length());
		// The "th" prefix keeps thumbnails apart from full images of the same name: "c.jpg"
		// becomes "thc.jpg".
		String path = PathUtil.getInstance().getImagePath() + "/"+ "th"
				+ thumbImageName;
		EMLog.d("msg", "thum image path:" + path);
		return path;
		
	}
	
	
	/**
	 * 加载网络图片到ImageView
	 * @param context
	 * @param view
	 * @param url
	 */
	public static void displayImage(Context context,ImageView view,String url){
		ImageLoader3.with(context).load(url).centerCrop().diskCacheStrategy(CacheStrategy.ALL).into(view);
	}
	
	public static void displayImageWithPlaceholder(Context context,ImageView view,String url,int placeResId){
		// Same chain as displayImage, apart from the placeholder resource.
		ImageLoader3.with(context).load(url).centerCrop().placeholder(placeResId).diskCacheStrategy(CacheStrategy.ALL).into(view);
	}
}
