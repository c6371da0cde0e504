/*
 * Shows one image at full screen width, loaded from the "url" string inside the intent's "bundle"
 * extra, with a progress bar until loading ends. ImageLoader fetches the image into picView and
 * reports to a listener. On success, the listener resizes the view to the screen width with the
 * image's aspect ratio. Tapping the image finishes the activity at any point.
 */
package com.belnevio.tatacommunity.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.belnevio.tatacommunity.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import unnamed.ActivityStack;

public class ShowBigPicActivity extends Activity implements View.OnClickListener{

	ImageView picView;
	private ProgressBar progressBar;
	private RelativeLayout rootLayout;
	private int screenWidth,screenHeight;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStack.addActivity(this);
		setContentView(R.layout.activity_show_pic);
		picView = (ImageView) findViewById(R.id.pic);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		rootLayout = (RelativeLayout) findViewById(R.id.rel);
		// Requires the launching intent to carry a Bundle extra named "bundle".
		String url = getIntent().getBundleExtra("bundle").getString("url");
	
		
		@SuppressWarnings("deprecation")
		Display display = getWindowManager().getDefaultDisplay();
		// Both screen dimensions are read once here, and the width sets the displayed image width.
		screenWidth = display.getWidth()- 0;
		screenHeight = display.getHeight()- 0;
		
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)//内存缓存  
        .cacheOnDisc(true)    //SD卡缓存
		.build();
		ImageLoader loader = ImageLoader.getInstance();
		
		// The progress bar is hidden in each of the failure, completion and cancel callbacks.
		progressBar.setVisibility(View.VISIBLE);
		loader.displayImage(url, picView,new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
		
			}
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				progressBar.setVisibility(View.GONE);
				picView.setOnClickListener(ShowBigPicActivity.this);
			}
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				progressBar.setVisibility(View.GONE);
				int width = loadedImage.getWidth();
				int height = loadedImage.getHeight();
				// The scale maps the image width onto the screen width. For example, a 1080×1620
				// image on a 720-wide screen gives a scale of 1.5, so the view becomes 720×1080.
				float scale = ((float)width)/((float)screenWidth);
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) picView.getLayoutParams();
				layoutParams.height = (int) (height/scale);
				layoutParams.width = screenWidth;
				picView.setLayoutParams(layoutParams);
				picView.setImageBitmap(loadedImage);
				// This replaces the finishing listener set below with the activity itself, whose
				// onClick also finishes.
				picView.setOnClickListener(ShowBigPicActivity.this);
			}
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				progressBar.setVisibility(View.GONE);
				picView.setOnClickListener(ShowBigPicActivity.this);
	           
			}
		});
		// Attached right after loading starts, so a tap closes the screen even before the image
		// arrives.
		picView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
	}


	@Override
	protected void onDestroy() {
		ActivityStack.removeActivity(this);
		super.onDestroy();
	}



	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("展示大图");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("展示大图");
		MobclickAgent.onResume(this);
	}

}
