/*
 * Lazily creates one shared helper and a static ImageFetcher on the first getInstance call. It
 * then loads images through that fetcher and puts each result into an ImageView on the UI thread.
 */
package unnamed;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

public class ImageDisplayHelper {

	private static ImageDisplayHelper instance;

	public static synchronized ImageDisplayHelper getInstance() {
		if (instance == null) {
		    Log.d("CommonUtils", "CommonUtils init");
			instance = new ImageDisplayHelper();
			loader = new ImageFetcher();
		}
		return instance;
	}

	/**
	 * Set only inside getInstance, so displayImage works only on an instance obtained there.
	 */
	private static ImageFetcher loader;

	public void displayImage(final View view, String url, final ImageView imageView,
	        boolean isAdvertise) {
		// The view's context must be an Activity, because the callback casts it to post the
		// drawable and make the image visible on the main thread.
		loader.loadDrawable(url, isAdvertise, new ImageFetcher.FetchCallback() {

			@Override
			public void onLoaded(final Drawable bmp) {
				((Activity) (view.getContext())).runOnUiThread(new Runnable() {
					public void run() {
					    imageView.setImageDrawable(bmp);
					    imageView.setVisibility(View.VISIBLE);
					}
					
				});
			}

		});
	}
}
