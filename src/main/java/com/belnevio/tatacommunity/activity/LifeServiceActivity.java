/*
 * Shows the life services as a grid. The list comes from a request started when the screen
 * initialises. Each reply carrying life info is appended to services and the adapter is refreshed.
 * Each cell shows a service's name and its newPic icon. Tapping a cell opens
 * LifeServiceHTMLActivity with that service's url and name and records a click event.
 */
package com.belnevio.tatacommunity.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnovia.statisticsservice.AIClickAgent;
import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.foxykeep.datadroid.requestmanager.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.LoadStatus;
import unnamed.DebugLog;
import unnamed.ImageLoader2;
import unnamed.ImageUtils2;
import unnamed.RequestFactory;
import unnamed.ServiceBanner;

public class LifeServiceActivity extends RequestActivity {

	GridView gridView;

	private String[] serviceNames = { "公告", "邻居", "美食", "超市专场", "二手闲置", "拼车", "团购", "生活服务" };
	private int[] serviceIcons = { R.drawable.item_gonggao, R.drawable.item_linju, R.drawable.item_meishi,
			R.drawable.item_gouw, R.drawable.item_haliao, R.drawable.item_pinche, R.drawable.item_tuangou,
			R.drawable.item_xiaoqufuwu };

	GridViewAdapter adapter;
	/**
	 * Entries are only appended here and never cleared, with one grid cell per entry.
	 */
	private List<ServiceBanner> services = new ArrayList<ServiceBanner>();
	ImageLoader2 imageLoader;

	@Override
	public int getContentViewId() {
		return R.layout.lifeservice_layout;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("生活服务主界面");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("生活服务主界面");
		MobclickAgent.onPause(this);
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);

		TextView tv = (TextView) findViewById(R.id.title_text);
		tv.setText("生活服务");

		imageLoader = new ImageLoader2();
		adapter = new GridViewAdapter();
		gridView = (GridView) findViewById(R.id.gv_main);
		gridView.setAdapter(adapter);

		// The reply arrives in onRequestSucess, which fills services.
		launchRequest(RequestFactory.createEmptyOrderRequest());
	}

	@Override
	public void onRequestSucess(Request request, Bundle data) {
		super.onRequestSucess(request, data);
		// Only replies carrying response_life_info change the grid. Entries are appended, then the
		// adapter is notified so getCount picks up the new size.
		if (data.containsKey("response_life_info")) {
			ArrayList<ServiceBanner> lifeList = data.getParcelableArrayList("response_life_info");
			services.addAll(lifeList);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onLoadingIndicatorShow(LoadStatus actionStatus) {
		// Whatever status is passed in, the indicator is always shown as INIT_DATA.
		super.onLoadingIndicatorShow(LoadStatus.INIT_DATA);
	}

	public class GridViewAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public GridViewAdapter() {
			inflater = LayoutInflater.from(LifeServiceActivity.this);
		}

		@Override
		public int getCount() {
			return services.size();
		}

		@Override
		public Object getItem(int position) {
			return serviceNames[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		// 设置grid影像的加载
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new cell is inflated on every call. convertView is ignored and the holder is not
			// stored on the view.
			View view = inflater.inflate(R.layout.life_grid_item, null);
			final ViewHolder holder = new ViewHolder();
			holder.textView = (TextView) view.findViewById(R.id.item_text);
			holder.imageView = (ImageView) view.findViewById(R.id.item_image);
			holder.buttonLayout = (LinearLayout) view.findViewById(R.id.button);

			// Starts the page first, then logs the click with the service name as the only event
			// attribute.
			holder.buttonLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(LifeServiceActivity.this, LifeServiceHTMLActivity.class);
					intent.putExtra("lifeurl", services.get(position).url);
					intent.putExtra("serviceName", services.get(position).serviceName);

					startActivity(intent);
					// 生活服务
					HashMap map = new HashMap<String, String>();
					map.put("生活服务编码", services.get(position).serviceName);
					AIClickAgent.onEvent(LifeServiceActivity.this, "首页-生活服务页-点击一项生活服务", "2", map);
				}
			});

			// pic is split only when it is present and contains a '.'.
			// For example, "a/b.png" gives "a/b" and ".png".
			String pic = services.get(position).pic;
			if (pic != null && pic.lastIndexOf(".") >= 0) {
				String temp = pic.substring(0, pic.lastIndexOf("."));
				String geShi = pic.substring(pic.lastIndexOf("."), pic.length());
			}
			// The icon comes from newPic, not from pic.
			String picIcon = services.get(position).newPic;

			DebugLog.logVerbose(TAG, "pic---->" + picIcon);
			// The icon is set twice. ImageUtils2 displays it into the view, and ImageLoader2 sets
			// it as the background, either at once when cached or later through the listener.
			ImageUtils2.displayImage2(holder.imageView, picIcon, true, true);
			// 图像显示
			Drawable cachedImage = imageLoader.loadImageByPath(picIcon,
					new ImageLoader2.ImageLoadListener() {
						@Override
						public void onImageLoaded(Drawable imageDrawable, String imageUrl) {
							if (imageDrawable != null) {
								holder.imageView.setBackgroundDrawable(imageDrawable);
							}
						}
					});
			// A non-null return means the image was already available, so it is applied now rather
			// than waiting for the callback.
			if (cachedImage != null) {
				holder.imageView.setBackgroundDrawable(cachedImage);
			}
			holder.textView.setText(services.get(position).serviceName);
			return view;
		}

		class ViewHolder {
			TextView textView;
			ImageView imageView;
			LinearLayout buttonLayout;
		}
	}
}
