/*
 * A local uri takes precedence over the remote path: its file path goes to PhotoLoadTask together
 * with the view, the progress bar and the screen size in pixels, while a remote image goes through
 * ImageLoader, with the progress bar tracking that load.
 */
package com.belnevio.easemob.chat;

import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ProgressBar;

import com.belnevio.easemob.chat.widget.photoview.PhotoView;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import unnamed.PhotoLoadTask;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * A chat picture full size: the local file of extra "uri", else the image at extra "remotepath".
 * A tap closes it.
 */
public class ShowBigImage extends RequestActivity {

	@Override
	public int getContentViewId() {
		return R.layout.activity_show_big_image;
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		final PhotoView image = (PhotoView) findViewById(R.id.image);
		final ProgressBar progressBar = (ProgressBar) findViewById(R.id.pb_load_local);
		// Any tap on the picture closes the activity, whether or not loading has finished.
		image.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				finish();
			}
		});
		Uri uri = getIntent().getParcelableExtra("uri");
		// A uri with no path falls back to the remote path, just as a missing uri does.
		if (uri != null && uri.getPath() != null) {
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			new PhotoLoadTask(this, uri.getPath(), image, progressBar, metrics.widthPixels, metrics.heightPixels).execute();
		} else {
			String remotePath = getIntent().getStringExtra("remotepath");
			ImageLoader.getInstance().displayImage(remotePath, image, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					// The bar shows while loading and is set INVISIBLE after success or failure,
					// so it keeps its space in the layout.
					progressBar.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, android.graphics.Bitmap loadedImage) {
					progressBar.setVisibility(View.INVISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					progressBar.setVisibility(View.INVISIBLE);
				}
			});
		}
	}
}
