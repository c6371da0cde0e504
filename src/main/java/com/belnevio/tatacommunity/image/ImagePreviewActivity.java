/*
 * start packs a start index and an array of urls into the intent. initAllMembers reads them back,
 * gives the urls to a pager adapter and jumps to the index. A missing url array becomes an empty
 * one. A tap on a page, reported through the adapter's callback, finishes the screen.
 */
package com.belnevio.tatacommunity.image;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;

import unnamed.ImagePreviewAdapter;

/**
 * Shows the images at the given urls full screen, one page each, starting at position; a tap
 * closes it.
 */
public class ImagePreviewActivity extends RequestActivity {

	/**
	 * Both keys are private, so callers build the intent through start.
	 */
	private static final String EXTRA_POSITION = "position";
	private static final String EXTRA_URLS = "urls";

	public static void start(Activity activity, int position, String[] urls) {
		Intent intent = new Intent(activity, ImagePreviewActivity.class);
		intent.putExtra(EXTRA_POSITION, position);
		intent.putExtra(EXTRA_URLS, urls);
		activity.startActivity(intent);
	}

	@Override
	public int getContentViewId() {
		return R.layout.activity_image_preview;
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		String[] urls = getIntent().getStringArrayExtra(EXTRA_URLS);
		ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
		pager.setAdapter(new ImagePreviewAdapter(urls == null ? new String[0] : urls,
				new ImagePreviewAdapter.OnPreviewClickListener() {
					@Override
					public void onPreviewClick() {
						finish();
					}
				}));
		// The index defaults to 0 when absent. It is set after setAdapter because a ViewPager
		// ignores setCurrentItem while it has no adapter.
		pager.setCurrentItem(getIntent().getIntExtra(EXTRA_POSITION, 0));
	}
}
