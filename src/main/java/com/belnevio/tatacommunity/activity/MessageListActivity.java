/*
 * Lists the notices of the chosen community in a pull-to-refresh XListView. It shows cached rows
 * from CellNoticeDao first, then pages fetched through RequestActivity's requests. Refresh
 * restarts at page 1 and replaces both list and cache. Load-more sends the last item's id with
 * pageIndex and appends the result. isRefreshing and isLoadingMore tell onRequestSucess which
 * gesture a response belongs to. Tapping a row marks it read in SQLite and opens
 * MessageHtmlDetail.
 */
package com.belnevio.tatacommunity.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnovia.statisticsservice.AIClickAgent;
import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.pulltorefresh.widget.XListView;
import com.belnevio.tatacommunity.pulltorefresh.widget.XListView.IXListViewListener;
import com.foxykeep.datadroid.requestmanager.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.LoadStatus;
import unnamed.AppUtils;
import unnamed.CellNoticeDao;
import unnamed.CityDatabaseHelper;
import unnamed.Notice;
import unnamed.RequestFactory;

@SuppressLint("SimpleDateFormat")
public class MessageListActivity extends RequestActivity implements
		IXListViewListener {
	@Override
	public void onDestroy() {
		// Closes the database opened in initAllMembers before the base class tears down.
		if (database != null) {
			database.close();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("公告列表"); 
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("公告列表"); 
		MobclickAgent.onPause(this);
	}

	private XListView listView;
	private NoticeAdapter adapter;
	private Context context = this;
	/**
	 * The adapter reads this field directly, not its own copy. Reassigning or mutating the field
	 * changes the rows shown, and each change needs notifyDataSetChanged.
	 */
	List<Notice> noticeItems = new ArrayList<Notice>();
	private CellNoticeDao noticeDao;
	SQLiteDatabase database;
	String cellId;
	@Override
	public int getContentViewId() {
		return R.layout.message_list_layout;
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		cellId = AppUtils.getChosenCommunityId(context);
		((TextView) findViewById(R.id.title_text)).setText(AppUtils
				.getChosenCommunityName(this) + "公告");
		CityDatabaseHelper dbDatabaseHelper = new CityDatabaseHelper(context);
		try {
			// An IOException is only printed; getWritableDatabase still runs afterwards.
			dbDatabaseHelper.initDatabase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		database = dbDatabaseHelper.getWritableDatabase();
		noticeDao = new CellNoticeDao(this, "oarecord");
		listView = (XListView) findViewById(R.id.inspectionList);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setRefreshTime(formatRefreshTime());
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is resolved through the list view itself; a null result is ignored.
				Notice item = (Notice) listView.getItemAtPosition(position);
				if (item != null) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("公告id", item.id);
					AIClickAgent.onEvent(context, "小区公告列表点击", "2", map);
					markNoticeRead(database, cellId, item.id);
					adapter.notifyDataSetChanged();
					Intent intent = new Intent(MessageListActivity.this,
							MessageHtmlDetail.class);
					intent.putExtra("id", item.id);
					intent.putExtra("noticename", item.noticename);
					intent.putExtra("content", item.content);
					// The notice's addtime goes out under the key "endtime".
					intent.putExtra("endtime", item.addtime);
					intent.putExtra("sign", item.sign);
					startActivity(intent);
				}
			}
		});
		// Cached notices appear at once, before any network response.
		noticeItems = noticeDao.queryByCell(cellId);
		adapter = new NoticeAdapter(this, noticeItems);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	public Request getInitialRequest() {
		// Asks for the first page with an empty lastSign.
		return RequestFactory.createMessageListRequest(
				AppUtils.getChosenCommunityId(this), "", "1", "2");
	}

	private int pageIndex = 1;
	boolean isRefreshing = false;
	boolean isLoadingMore = false;

	@Override
	public void onRefresh() {
		// Without a network nothing happens. With one, the list empties at once and pageIndex
		// resets to 1 before the request.
		if (AppUtils.isNetworkAvailable(this)) {
			isRefreshing = true;
			pageIndex = 1;
			noticeItems.clear();
			adapter.notifyDataSetChanged();
			launchRequest(RequestFactory.createMessageListRequest(
					AppUtils.getChosenCommunityId(context), "", pageIndex
							+ "", "1"));
		}

	}

	@Override
	public void onLoadMore() {
		if (AppUtils.isNetworkAvailable(this)) {

			// With an empty list there is no last id to page from, so the footer is simply
			// stopped.
			if (noticeItems != null && noticeItems.size() > 0) {
				isLoadingMore = true;
				// The last notice's id is the paging cursor for the next request.
				String lastSign = noticeItems.get(noticeItems.size() - 1).id;
				launchRequest(RequestFactory.createMessageListRequest(
						AppUtils.getChosenCommunityId(context), lastSign,
						pageIndex + "", "1"));
			} else {
				listView.stopLoadMore();
			}
		}
	}

	// 判断是否是首次加载数据
	private Boolean isFirstLoad = true;

	@SuppressLint("SimpleDateFormat")
	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			// Any message stops both list indicators and stamps the refresh time; returning false
			// leaves the message to further handling.
			adapter.notifyDataSetChanged();
			listView.stopRefresh();
			listView.stopLoadMore();
			listView.setRefreshTime(formatRefreshTime());
			return false;
		}
	});

	private String formatRefreshTime() {
		// Time text such as month-day hour:minute shown in the list header.
		SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm",
				Locale.CHINA);
		return df.format(new Date());
	}

	@Override
	public void onLoadingIndicatorShow(LoadStatus actionStatus) {
		// During a pull gesture the list header or footer shows progress, so the base indicator is
		// suppressed. Otherwise it always shows UPDATE_NOTICE, whatever actionStatus was.
		if (!isRefreshing && !isLoadingMore) {
			super.onLoadingIndicatorShow(LoadStatus.UPDATE_NOTICE);
		}
	}

	@Override
	public void onRequestSucess(Request request, Bundle resultData) {
		super.onRequestSucess(request, resultData);
		// A response without this key counts as an error: show the server's message and clear both
		// gesture flags.
		if (!resultData.containsKey("bundle_extra_order_list")) {
			// 报错信息
			String errorInfo = resultData
					.getString("response_error_message");
			Toast.makeText(context, errorInfo, Toast.LENGTH_LONG).show();
			listView.stopRefresh();
			listView.stopLoadMore();
			isRefreshing = false;
			isLoadingMore = false;
		} else {
			AppUtils.saveNoticeFlag(this, false);
			int sizeOfOrder = resultData
					.getInt("bundle_extra_order_list");
			List<Notice> vec = new ArrayList<Notice>();
			vec = resultData.getParcelableArrayList("response_patro_list");
			// A null list means no page came back. A refresh then empties both list and cache,
			// while a load-more keeps the current rows.
			if (vec == null) {
				// 如果到了最后一页，并且是在滑动加载的时候，提示已经是最后一页了
				if (isRefreshing || isLoadingMore) {
					listView.stopRefresh();
					listView.stopLoadMore();
					listView.setRefreshTime(formatRefreshTime());
					Toast.makeText(context, "当前是最后一页！", Toast.LENGTH_LONG)
							.show();
				}
				if (isRefreshing) {
					noticeItems.clear();
					noticeDao.deleteByCell(cellId);
					adapter.notifyDataSetChanged();
				}
				isRefreshing = false;
				isLoadingMore = false;
			} else {
				if (vec.size() > 0) {
					if (isRefreshing || isLoadingMore) {
						listView.stopRefresh();
						listView.stopLoadMore();
						listView.setRefreshTime(formatRefreshTime());
					}
					// pageIndex advances only on a non-empty page. For example, a refresh
					// returning 10 rows moves it from 1 to 2, and a later load-more sends page "2"
					// and moves it to 3.
					pageIndex++;
					// 加载更多时追加到列表和缓存，否则替换列表和缓存
					if (isLoadingMore) {
						noticeItems.addAll(vec);
						noticeDao.saveCells(vec, cellId);
					} else {
						noticeItems.clear();
						noticeItems.addAll(vec);

						noticeDao.deleteByCell(cellId);
						noticeDao.saveCells(vec, cellId);
					}
					adapter.notifyDataSetChanged();
				} else {
					// An empty but non-null page clears list and cache even during load-more,
					// unlike the null case.
					noticeItems.clear();
					noticeDao.deleteByCell(cellId);
					adapter.notifyDataSetChanged();
				}
				// Shows the empty placeholder and hides the list when no rows remain.
				if (noticeItems.size() <= 0) {
					((RelativeLayout) findViewById(R.id.rlnone))
							.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
				if (isRefreshing) {
					isRefreshing = false;
				}
				if (isLoadingMore) {
					isLoadingMore = false;
				}
			}
		}
	}

	/**
	 * Stores the list it is given, but its counts and rows come from the activity's noticeItems.
	 */
	class NoticeAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater inflater;
		private List<Notice> items;

		public NoticeAdapter(Context context, List<Notice> items) {
			this.context = context;
			this.items = items;
			inflater = LayoutInflater.from(this.context);
		}

		@Override
		public int getCount() {
			return noticeItems.size();
		}

		@Override
		public Object getItem(int position) {
			return noticeItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when one is given; otherwise it inflates
			// cell_dynamic_list_item.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.cell_dynamic_list_item,
						null);
			}
			TextView title = (TextView) convertView
					.findViewById(R.id.tv_cell_dynamic_title);
			TextView abstrat = (TextView) convertView
					.findViewById(R.id.tv_cell_dynamic_abstract);
			TextView time = (TextView) convertView
					.findViewById(R.id.tv_cell_dynamic_time);
			TextView readcount = (TextView) convertView
					.findViewById(R.id.tv_cell_dynamic_read_count);
			Notice result = noticeItems.get(position);
			String isread = result.id;
			title.setText(result.noticename);
			abstrat.setText(result.noticeabstract);
			readcount.setText(result.readcount);
			// Shows relative or absolute day text from formatNoticeDate.
			time.setText(formatNoticeDate(result.addtime));
			return convertView;
		}
	}

	@SuppressLint("SimpleDateFormat")
	private String formatNoticeDate(String noticString) {
		String result = "";
		SimpleDateFormat sf1 = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sf2 = new SimpleDateFormat("MM月dd日");
		SimpleDateFormat sf3 = new SimpleDateFormat("yyyy年MM月dd日");
		SimpleDateFormat sf4 = new SimpleDateFormat("yyyy");
		Date currentDate = new Date(System.currentTimeMillis());
		try {
			Date noticeDate = sf1.parse(noticString);
			int days = MessageListActivity.daysBetween(noticeDate, currentDate);
			if (days <= 0) {
				result = "今天";
			} else if (days == 1) {
				result = "昨天";
			} else if (days == 2) {
				result = "前天";
			} else {
				if (sf4.format(noticeDate).equals(sf4.format(currentDate))) {
					result = sf2.format(noticeDate);
				} else {
					result = sf3.format(noticeDate);
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static int daysBetween(Date smdate, Date bdate) {
		// Truncates both dates to local midnight and divides the gap by 86,400,000 ms, truncating
		// toward zero. For example, 23:50 yesterday against 00:10 today gives 1 although only 20
		// minutes apart. The result is positive when bdate is later.
		Calendar cal = Calendar.getInstance();
		cal.setTime(smdate);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		long time1 = cal.getTime().getTime();
		cal.setTime(bdate);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		long time2 = cal.getTime().getTime();
		long between_days = (time2 - time1) / (1000 * 3600 * 24);
		return (int) between_days;
	}

	private void markNoticeRead(SQLiteDatabase db, String cellId,
			String noticeid) {
		// Sets noticevalue to "1". The placeholders are bound in order, first noticeid to the id
		// column and then cellId to the noticeid column.
		db.execSQL("update noticeitem"
				+ " set noticevalue=? where id=? and noticeid=?", new Object[] {
				"1", noticeid, cellId });
	}
}
