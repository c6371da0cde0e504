/*
 * Feeds a ListView whose row 0 is a header and whose other rows each show one AppInfo with a
 * download, install or open button. The header holds a banner ViewPager with dot indicators and
 * two category buttons. Its pager and dots are built when initHandler handles the message that
 * getView posts. startAutoScroll runs a background thread that sends page indexes to
 * pageSwitchHandler, so the page change happens on that handler's thread. Category switches and
 * finished downloads reach the caller through callbackHandler with what codes 1, 2 and 3. Download
 * rows decide what to show from AppUtils.pendingTasks, installed packages, stored apk files and
 * DownloadDao records.
 */
package com.belnevio.tatacommunity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.activity.BoutiqueDetailActivity;
import com.belnevio.tatacommunity.utils.view.MyViewPager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.AppUtils;
import unnamed.AppInfo;
import unnamed.DownloadDao;
import unnamed.DownloadInfo;
import unnamed.DownloadState;
import unnamed.DownloadTask;
import unnamed.ImageLoader2;

/***
 * ListviewAdapter 继承于 BaseAdapter
 */
public class ListviewAdapter extends BaseAdapter {
	private Context context;
	// 游乐或者生活分类；默认是游乐
	boolean isYuleTab = true;
	// ViewPager的轮滚广告条
	private ViewPager viewPager;
	private String progressBarNum = "PROGRESSBAR_NUM";
	// 顶部轮滚条的指示图标的父ViewGroup
	private ViewGroup indicatorGroup;
	/**
	 * Scratch reference reused for every dot and spacer while initHandler builds the indicators;
	 * after that loop it keeps pointing at the last spacer.
	 */
	private ImageView indicatorView;
	// 图标数组
	private ImageView[] indicators;
	// 顶部轮滚的广告条数据
	List<AppInfo> bannerItems = new ArrayList<AppInfo>();
	// 可下载的应用数据列表
	List<AppInfo> listItems;
	// 回调Handler，通知分类切换（游乐/生活）与下载完成
	Handler callbackHandler;
	// 游戏分类字段
	String gameType = "game";
	// banner页面轮播序号
	private AtomicInteger currentPage = new AtomicInteger(0);
	// 当前的轮播线程
	private Thread autoScrollThread;

	/**
	 * Only swaps the references; the list is not redrawn until notifyDataSetChanged is called.
	 */
	public void setListAndGameType(List<AppInfo> items, String gameType) {
		this.listItems = items;
		this.gameType = gameType;
	}

	/**
	 * Starts a thread that runs until it is interrupted, replacing any earlier one. Each pass posts the current page index to
	 * pageSwitchHandler and then advances it. The only sleep is inside advanceBannerPage, so
	 * pacing depends on items being non-empty.
	 */
	public void startAutoScroll(final List<AppInfo> items) {
		this.bannerItems = items;
		stopAutoScroll();
		autoScrollThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!Thread.currentThread().isInterrupted()) {
					if (items.size() > 0) {
						// The page index travels as the message's what value, because this
						// background thread must not touch the ViewPager itself.
						pageSwitchHandler.sendEmptyMessage(currentPage.get());
						advanceBannerPage();
					}
				}
			}
		});
		autoScrollThread.start();

	}

	/**
	 * Stops the auto-scroll thread. Called when the screen is destroyed.
	 */
	public void stopAutoScroll() {
		if (autoScrollThread != null) {
			autoScrollThread.interrupt();
			autoScrollThread = null;
		}
	}

	/**
	 * Advances the shared index, wraps it by the indicator count, then blocks for four seconds.
	 * With three banners the index goes 0, 1, 2, then 3 is reduced by 3 back to 0. indicators must
	 * already have been built by initHandler, since its length sets the wrap.
	 */
	private void advanceBannerPage() {
		currentPage.incrementAndGet();
		if (currentPage.get() > indicators.length - 1) {
			currentPage.getAndAdd(-indicators.length);
		}
		try {
			Thread.sleep(4000);
		} catch (InterruptedException e) {
			// sleep clears the interrupt flag when it throws, so it is set again here; otherwise
			// the while loop in startAutoScroll would never see the interrupt and would keep
			// running.
			Thread.currentThread().interrupt();
		}

	}

	// 初始化Handler
	Handler initHandler = new Handler() {
		// Message 1 installs a fresh ImagePagerAdapter on the current viewPager and fills
		// indicatorGroup with one dot per banner item, the first drawn selected. Each dot is
		// followed by a blank 15x15 spacer, so two banners give the group four children: dot,
		// spacer, dot, spacer.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Log.e("szc", "初始化圆点");
				// 设置适配器
				viewPager
						.setAdapter(pagerAdapter = new ImagePagerAdapter(context));
				viewPager.setOnPageChangeListener(new DotPageChangeListener());
				// 设置广告条上的圆点图标
				indicators = new ImageView[bannerItems.size()];
				for (int i = 0; i < bannerItems.size(); i++) {
					indicatorView = new ImageView(context);

					indicatorView.setLayoutParams(new ViewGroup.LayoutParams(15, 15));
					indicatorView.setPadding(20, 0, 20, 0);
					indicators[i] = indicatorView;
					if (i == 0) {
						indicators[i].setBackgroundResource(R.drawable.current1);
					} else {
						indicators[i]
								.setBackgroundResource(R.drawable.current0);
					}
					indicatorGroup.addView(indicators[i]);
					// 间隔
					indicatorView = new ImageView(context);
					indicatorView.setLayoutParams(new ViewGroup.LayoutParams(15, 15));
					indicatorGroup.addView(indicatorView);
				}
				break;
			}
		}
	};

	/**
	 * Only onPageSelected acts: it draws the selected page's dot with current1 and every other dot
	 * with current0, so swipes and auto-scroll both keep the dots in step.
	 */
	class DotPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int currpos) {
			// 滑动改变圆点位置
			for (int i = 0; i < bannerItems.size(); i++) {
				indicators[currpos].setBackgroundResource(R.drawable.current1);
				if (currpos != i) {
					indicators[i].setBackgroundResource(R.drawable.current0);
				}
			}
		}
	}

	// listview图片翩页器
	class ImagePagerAdapter extends PagerAdapter {
		Context context;

		public ImagePagerAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return bannerItems.size();
		}

		@Override
		public Object instantiateItem(View collection, final int position) {
			LayoutInflater inflater = LayoutInflater.from(context);
			View view = inflater.inflate(R.layout.imagelist_item, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.listimage);
			loadBannerImage(imageView, bannerItems.get(position).adurl);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context,
							BoutiqueDetailActivity.class);
					Bundle b = new Bundle();
					b.putParcelable("info", bannerItems.get(position));
					intent.putExtras(b);
					intent.putExtra("gametype", gameType);
					// Uses the adapter's own context; initHandler passes that same context into
					// this pager adapter.
					ListviewAdapter.this.context.startActivity(intent);
				}
			});
			((ViewPager) collection).addView(view);
			return view;
		}

		@Override
		public void destroyItem(View collection, int position, Object view) {
			((ViewPager) collection).removeView((View) view);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null means the pager keeps no page state of its own across a restore.
			return null;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
	}

	/**
	 * Created with the default constructor, this handler is bound to the looper of the thread that
	 * builds the adapter, so setCurrentItem runs there even though the auto-scroll thread sends
	 * the messages.
	 */
	private final Handler pageSwitchHandler = new Handler() {
		public void handleMessage(Message msg) {
			viewPager.setCurrentItem(msg.what);
			super.handleMessage(msg);
		}
	};

	ImagePagerAdapter pagerAdapter;

	/**
	 * items must be non-null because getCount reads its size. callbackHander receives 1 and 2 from
	 * the category buttons and 3 when a row's download task reports completion.
	 */
	public ListviewAdapter(Context context, List<AppInfo> items,
			Handler callbackHander) {
		this.context = context;
		this.listItems = items;
		this.callbackHandler = callbackHander;
	}

	@Override
	public int getCount() {
		// 上部留出banner位置
		return listItems.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the AppInfo.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Neither branch reuses convertView. Position 0 always inflates a new header and repoints
	 * viewPager and indicatorGroup at it. Any other position p shows listItems index p - 1: with
	 * five items getCount is 6, and position 5 shows index 4.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = LayoutInflater.from(context);
		View rel = null;
		if (position == 0) {
			rel = inflater.inflate(R.layout.boutique_listview_top, null);
			viewPager = (MyViewPager) rel.findViewById(R.id.guidePages);
			indicatorGroup = (ViewGroup) rel.findViewById(R.id.viewGroup);
			// 游乐分类
			Button yuleTypeBtn = (Button) rel.findViewById(R.id.yule);
			// 生活分类
			Button shenghuoTypeBtn = (Button) rel.findViewById(R.id.shenghuo);
			// isYuleTab picks which button is drawn active: the active one gets white text on its
			// _2 or _1 background, and the other gets the theme color.
			if (isYuleTab) {
				yuleTypeBtn.setBackgroundResource(R.drawable.yule_2);
				yuleTypeBtn.setTextColor(Color.rgb(255, 255, 255));
				shenghuoTypeBtn.setBackgroundResource(R.drawable.shenghuo_2);
				shenghuoTypeBtn.setTextColor(context.getResources().getColor(
						R.color.themeColor));
			} else {
				yuleTypeBtn.setBackgroundResource(R.drawable.yule_1);
				yuleTypeBtn.setTextColor(context.getResources().getColor(
						R.color.themeColor));
				shenghuoTypeBtn.setBackgroundResource(R.drawable.shenghuo_1);
				shenghuoTypeBtn.setTextColor(Color.rgb(255, 255, 255));
			}
			yuleTypeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// A click on the tab that is already active does nothing. A real switch flips
					// isYuleTab and sends 1, or 2 from the other button. The button colors change
					// only when getView rebuilds the header.
					if (!isYuleTab) {
						isYuleTab = true;
						// 通知切换
						callbackHandler.sendEmptyMessage(1);
					}
				}
			});
			shenghuoTypeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (isYuleTab) {
						isYuleTab = false;
						callbackHandler.sendEmptyMessage(2);
					}
				}
			});
			// Pager and dot setup is queued instead of done inline, so it runs after getView
			// returns, with whatever bannerItems holds at that moment.
			initHandler.sendEmptyMessage(1);
		} else {
			rel = inflater.inflate(R.layout.boutique_listview_content, null);
			final AppInfo item = listItems.get(position - 1);
			final String downloadurl = item.downloadurl;
			// apk文件名（取下载地址最后一个“=”之后的部分）
			final String apkPath = "/"
					+ downloadurl.substring(downloadurl.lastIndexOf("=") + 1);
			// icon图标，异步加载
			final ImageView itemIcon = (ImageView) rel
					.findViewById(R.id.item_icon);
			// A drawable returned at once is applied immediately. Any later non-null result from
			// the listener is applied to this row's itemIcon, and null results leave the icon
			// unchanged.
			ImageLoader2 loader = new ImageLoader2();
			Drawable drawable = loader.loadImageByPath(item.iconurl,
					new ImageLoader2.ImageLoadListener() {
						@SuppressWarnings("static-access")
						@Override
						public void onImageLoaded(Drawable image, String imgUrl) {
							if (image != null) {
								itemIcon.setBackgroundDrawable(image);
							}
						}
					});
			if (drawable != null) {
				itemIcon.setBackgroundDrawable(drawable);
			}
			TextView itemTitle = (TextView) rel.findViewById(R.id.title);
			itemTitle.setText(item.title);
			ImageView newHot = (ImageView) rel.findViewById(R.id.newhot);
			// item.tag must be non-null, since equals is called on it; only "1" shows the marker.
			if (item.tag.equals("1")) {
				newHot.setVisibility(View.VISIBLE);
			} else {
				newHot.setVisibility(View.GONE);
			}
			TextView text1 = (TextView) rel.findViewById(R.id.text1);
			text1.setText("有" + item.downloadcount + "人玩 | "
					+ item.packagesize + "M");
			TextView text2 = (TextView) rel.findViewById(R.id.text2);
			text2.setText("下载奖励积分" + item.integral);
			// 功能按钮:点击具体功能相应不同：打开app/安装app/下载
			final Button functionButton = (Button) rel
					.findViewById(R.id.function_button);
			// 继续按钮及下载进度区域
			final FrameLayout continueLayout = (FrameLayout) rel
					.findViewById(R.id.continueFL);
			// 进度条
			final ProgressBar progressBar = (ProgressBar) rel
					.findViewById(R.id.progressBar);
			// 进度百分比指示
			final TextView percentageText = (TextView) rel
					.findViewById(R.id.percentage);
			// 任务的主Handler
			final Handler downloadHandler = new Handler() {
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 1:
						// 通知下载完毕
						callbackHandler.sendEmptyMessage(3);
						break;
					default:
						break;
					}
				}
			};
			// 进入列表项界面时相应的显示：
			// 在任务队列
			if (AppUtils.isInTasks(downloadurl)) {
				DownloadTask task = AppUtils.pendingTasks.get(downloadurl);
				// 任务运行
				if (task.downloading) {
					functionButton.setVisibility(View.GONE);
					continueLayout.setVisibility(View.VISIBLE);
					// An existing task is rebound to this row's newly inflated views with -1 as
					// the start value, whereas new tasks below pass 0 or the stored finished size.
					// A paused task is also given its paused look.
					task.bindProgressView(progressBar, percentageText, -1);
				} else {
					functionButton.setVisibility(View.GONE);
					continueLayout.setVisibility(View.VISIBLE);
					task.bindProgressView(progressBar, percentageText, -1);
					task.setPausedView(progressBar, percentageText);
				}

			}
			// app已经安装
			else if (AppUtils.isPackageInstalled(context, item.packagename)) {
				// The tag carries the row state that the function button's click listener switches
				// on.
				functionButton.setTag(DownloadState.OPEN_APL);
				functionButton.setVisibility(View.VISIBLE);
				functionButton.setText("打开");
				continueLayout.setVisibility(View.GONE);
			} else {
				// apk文件存在
				if (AppUtils.isFileInStorage(context, apkPath)) {
					functionButton.setTag(DownloadState.INSTALL_APK);
					functionButton.setVisibility(View.VISIBLE);
					functionButton.setText("安装");
					continueLayout.setVisibility(View.GONE);
				} else {
					// 曾用于下载，但尚未完成
					if (AppUtils.hasCachedName(context, downloadurl)) {
						// 查询已经下载的进度
						int totalSize = 0;
						int finishedSize = 0;
						DownloadDao dao = new DownloadDao(context);
						for (int i = 0; i < AppUtils.firstStage; i++) {
							DownloadInfo info = dao.findInfo(downloadurl, i);
							if (info != null) {
								finishedSize += info.getDone();
							}
						}
						// 获取文件总长度
						totalSize = dao.getFileSize(downloadurl);
						functionButton.setVisibility(View.GONE);
						continueLayout.setVisibility(View.VISIBLE);
						progressBar.setMax(totalSize);
						progressBar.setProgress(finishedSize);
						percentageText.setText("继续");
						// Both sizes are kept on the text view as "finished,total", such as
						// "500,1000", and split back into ints when clicked.
						percentageText
								.setTag(finishedSize + "," + totalSize + "");
						percentageText
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// A resume starts only if AppUtils allows another download
										// and no task for this address is pending; otherwise a
										// toast reports the download limit.
										if (AppUtils.isRetryAllowed()
												&& !AppUtils.pendingTasks
														.containsKey(downloadurl)) {
											TextView view = (TextView) v;
											String tagStr = (String) view
													.getTag();
											String[] strs = tagStr.split(",");
											int finished = Integer
													.parseInt(strs[0]);
											int total = Integer
													.parseInt(strs[1]);
											DownloadTask downloadTask = new DownloadTask(
													context, downloadurl,
													downloadHandler,
													gameType, item.id,
													item.title);
											downloadTask
													.setMainHandler(downloadHandler);
											// Once registered here, later getView calls for this
											// row take the pending-task branch and rebind to this
											// task.
											AppUtils.pendingTasks.put(
													downloadurl, downloadTask);
											downloadTask.bindProgressView(
													progressBar,
													percentageText, finished);
											// The percent is computed in long arithmetic, so 500
											// of 1000 shows 50%, and a finished count above
											// Integer.MAX_VALUE / 100 does not overflow.
											view.setText(new Long(finished)
													* 100 / total + "%");
										} else {
											Toast.makeText(context, "已经达到最大下载数！",
													Toast.LENGTH_LONG).show();
										}
									}
								});

					}
					// 都没有，此应用从未下载
					else {
						functionButton.setTag(DownloadState.DOWNLOAD_APK);
						functionButton.setVisibility(View.VISIBLE);
						functionButton.setText("下载");
						continueLayout.setVisibility(View.GONE);
					}
				}
			}
			// 点击功能按钮包括：开始下载、安装、打开已安装程序
			functionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag set by the branches above selects the action. DOWNLOAD_APK,
					// INSTALL_APK and OPEN_APL are handled; any other state does nothing.
					DownloadState state = (DownloadState) v.getTag();
					switch (state) {
					// 开始下载
					case DOWNLOAD_APK:
						if (AppUtils.isRetryAllowed()
								&& !AppUtils.pendingTasks
										.containsKey(downloadurl)) {
							// Swaps the button for the progress area, shows a connecting text, and
							// registers a new task bound from 0 under the same limit and duplicate
							// checks as a resume.
							functionButton.setVisibility(View.GONE);
							continueLayout.setVisibility(View.VISIBLE);
							percentageText.setText("连接中...");
							DownloadTask downloadTask = new DownloadTask(
									context, downloadurl, downloadHandler,
									gameType, item.id, item.title);
							downloadTask.setMainHandler(downloadHandler);
							downloadTask.bindProgressView(progressBar,
									percentageText, 0);
							AppUtils.pendingTasks.put(downloadurl, downloadTask);
						} else {
							Toast.makeText(context, "已经达到最大下载数！", Toast.LENGTH_LONG).show();
						}

						break;
					// 安装应用
					case INSTALL_APK:
						// The path joins the external storage root, AppUtils.storageFolder and the
						// same apkPath the storage check used.
						File apkFile = new File(
								Environment.getExternalStorageDirectory()
										+ AppUtils.storageFolder + apkPath);
						AppUtils.installApk(context, apkFile);
						break;
					// 打开
					case OPEN_APL:
						// Launches the installed package, passing item.parameter along.
						AppUtils.startComponent(context, item.packagename,
								item.parameter);
						break;
					default:
						break;
					}
				}
			});
			// 列表项整体点击事件
			rel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Tapping the row outside the button opens the detail screen for this item. It
					// also records a MobclickAgent event named "main" with the item title under
					// key "type".
					Intent intent = new Intent(context,
							BoutiqueDetailActivity.class);
					Bundle b = new Bundle();
					b.putParcelable("info", item);
					intent.putExtras(b);
					intent.putExtra("gametype", gameType);
					context.startActivity(intent);
					// 统计每个条目的点击次数
					Map<String, String> map = new HashMap<String, String>();
					map.put("type", item.title);
					MobclickAgent.onEvent(context, "main", map);
				}
			});
		}
		return rel;
	}

	/**
	 * Same immediate-or-callback pattern as the row icon: a drawable returned at once is set now,
	 * and a later non-null result is set on iv by the listener.
	 */
	public void loadBannerImage(final ImageView iv, String url) {
		ImageLoader2 loader = new ImageLoader2();
		Drawable d = loader.loadImageByPath(url, new ImageLoader2.ImageLoadListener() {
			@SuppressWarnings("static-access")
			@Override
			public void onImageLoaded(Drawable image, String imgUrl) {
				if (image != null) {
					iv.setBackgroundDrawable(image);
				}
			}

		});
		if (d != null) {
			iv.setBackgroundDrawable(d);
		}
	}

}
