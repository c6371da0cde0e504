/*
 * Loads a business's photo album and shows it as a thumbnail grid. Tapping a cell opens
 * ShowBigPicActivity with that cell's current bitmap and the full-size url. getInitialRequest
 * builds the album request from the "bid" extra, and onRequestSucess replaces the grid's adapter
 * with the returned pictures. Each cell prefers the small url and, through PictureLoadListener,
 * falls back to the full-size url if that load fails. With no small url, the full-size url is
 * loaded directly.
 */
package com.belnevio.tatacommunity.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.adapter.BaseAdapter;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.foxykeep.datadroid.requestmanager.Request;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import unnamed.LoadStatus;
import unnamed.AppUtils;
import unnamed.DebugLog;
import unnamed.ImageUtils2;
import unnamed.PictureListResult;
import unnamed.PictureListResult.PictureInfo;
import unnamed.RequestFactory;
import unnamed.StringUtils2;

public class ConvenienceShowPicListActivity extends RequestActivity {

	private GridView gridView;
	private List<PictureInfo> pictures;
	private PictureAdapter adapter;
	private TextView titleText;

	@Override
	public int getContentViewId() {
		return R.layout.activity_convenience_list_pic;
	}

	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onPageStart("展示商户相册集");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd("展示商户相册集");
		MobclickAgent.onPause(this);
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {

		// statusEnum is set before the base initialisation runs.
		statusEnum = LoadStatus.LOADING_DATA;

		super.initAllMembers(savedInstanceState);
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(getString(R.string.business_photos));
		gridView = (GridView) findViewById(R.id.gird_pic);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int location, long id) {

				ImageView imageView = (ImageView) view.findViewById(R.id.iv_item);
				Intent intent = new Intent(ConvenienceShowPicListActivity.this, ShowBigPicActivity.class);
				// The bitmap passed on is whatever the cell's ImageView holds at tap time, not a
				// freshly loaded full-size image.
				BitmapDrawable bitmapDrawable = (BitmapDrawable) imageView.getDrawable();
				Bundle bundle = new Bundle();
				bundle.putParcelable("image", bitmapDrawable.getBitmap());
				// location indexes pictures, the same list the adapter was built on.
				PictureInfo pictureInfo = pictures.get(location);
				String newPictureUrl = pictureInfo.getNewPictureUrl();
				// Both branches store the same newPictureUrl under "url", including null.
				if (newPictureUrl != null && newPictureUrl.contains("http")) {
					bundle.putString("url", newPictureUrl);
				} else {
					bundle.putString("url", newPictureUrl);
				}
				// The picture and url travel inside one nested Bundle under the extra "bundle".
				intent.putExtra("bundle", bundle);
				startActivity(intent);
			}
		});
	}

	@Override
	public Request getInitialRequest() {
		String userId = AppUtils.getUserIdOrEmpty(this);
		String deviceId = AppUtils.getDeviceImei(this);
		String bId = getIntent().getStringExtra("bid");
		if (StringUtils2.isNotEmpty(bId)) {
			Request request = RequestFactory.createCompanyRequest(userId, deviceId, bId, this);
			return request;
		} else {
			return null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	class PictureAdapter extends BaseAdapter<PictureInfo> {

		public PictureAdapter(Context context, List<PictureInfo> data) {
			super(context, data);
		}

		@Override
		public View getView(int location, View convertView, ViewGroup parent) {
			// Recycled cells are reused, and only their image is replaced below.
			if (convertView == null) {
				convertView = inflateView(R.layout.grid_item_image);
			}
			ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_item);
			PictureInfo pictureInfo = getItems().get(location);
			// A null entry leaves the recycled cell showing whatever it showed before.
			if (pictureInfo == null)
				return convertView;
			String newPictureSmallUrl = pictureInfo.getNewPictureSmallUrl();
			DebugLog.logVerbose(ConvenienceShowPicListActivity.this.TAG, "pictureProperty.getNewPictureSmallUrl()------》" + pictureInfo.getNewPictureSmallUrl());
			String newPictureUrl = pictureInfo.getNewPictureUrl();
			DebugLog.logVerbose(ConvenienceShowPicListActivity.this.TAG, "pictureProperty.getNewPictureUrl()------》" + pictureInfo.getNewPictureUrl());
			// A non-empty small url is loaded with a listener holding the full-size url as
			// fallback. The inner branches make the same call whether or not the url contains
			// "http".
			if (StringUtils2.isNotEmpty(newPictureSmallUrl)) {
				if (newPictureSmallUrl.contains("http")) {
					ImageUtils2.displayImageWithListener(imageView, newPictureSmallUrl, R.drawable.pic, true, true, new PictureLoadListener(pictureInfo.getNewPictureUrl()));
				} else {
					ImageUtils2.displayImageWithListener(imageView, newPictureSmallUrl, R.drawable.pic, true, true, new PictureLoadListener(pictureInfo.getNewPictureUrl()));
				}
			} else if (newPictureUrl != null && newPictureUrl.contains("http")) {
				ImageUtils2.displayImageWithStub(imageView, newPictureUrl, R.drawable.pic, true, true);
			} else {
				ImageUtils2.displayImageWithStub(imageView, newPictureUrl, R.drawable.pic, true, true);
			}
			return convertView;
		}
	}

	/**
	 * Falls back to the full-size picture when the thumbnail fails to load.
	 */
	class PictureLoadListener implements ImageLoadingListener {

		/**
		 * Full-size url to retry with; the retry only happens when StringUtils2.isNotEmpty accepts
		 * it.
		 */
		String url = "";

		public PictureLoadListener(String url) {
			this.url = url;
		}

		@Override
		public void onLoadingStarted(String arg0, View arg1) {

		}

		@Override
		public void onLoadingCancelled(String arg0, View arg1) {

		}

		@Override
		public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {

		}

		@Override
		public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
			// The failed view is the cell's ImageView, so the full-size picture replaces it in
			// place; the other callbacks do nothing.
			if (StringUtils2.isNotEmpty(url)) {
				ImageUtils2.displayImage2((ImageView) arg1, url, true, true);
			}
		}

	}

	@Override
	public void onRequestSucess(Request request, Bundle resultData) {

		// A null result, a null list or an empty list each show the no-data toast. Otherwise the
		// adapter is rebuilt from scratch, so a repeated reply replaces the grid rather than
		// appending to it.
		PictureListResult pictureResult = (PictureListResult) resultData.get("data");
		if ((pictureResult != null)) {
			if (pictureResult.getPictureList() == null || pictureResult.getPictureList().isEmpty()) {
				Toast.makeText(this, getString(R.string.query_no_data), Toast.LENGTH_SHORT).show();
				return;
			} else {
				pictures = pictureResult.getPictureList();
				adapter = new PictureAdapter(this, pictures);
				gridView.setAdapter(adapter);
			}
		} else {

			Toast.makeText(this, getString(R.string.query_no_data), Toast.LENGTH_SHORT).show();
		}
	}

}
