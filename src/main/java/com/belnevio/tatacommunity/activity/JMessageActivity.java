/*
 * Lists the user's push messages in a pull-to-refresh list that loads them page by page through
 * network requests. Each successful response either replaces the list (after a pull refresh, when
 * isRefreshing is true) or appends to it (first load and load-more). It then sets whether more
 * pages may be pulled and posts to the handler. The handler stops the loading indicators,
 * refreshes the adapter and toggles the empty view. Tapping a message passes its message type to
 * AppUtils.handlePushMessage.
 */
package com.belnevio.tatacommunity.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnovia.statisticsservice.AIClickAgent;
import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.pulltorefresh.widget.XListView;
import com.foxykeep.datadroid.requestmanager.Request;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.AppUtils;
import unnamed.DebugLog;
import unnamed.PushMessage;
import unnamed.SerializableList;
import unnamed.RequestFactory;

public class JMessageActivity extends RequestActivity implements XListView.IXListViewListener {

	private XListView listView;
	private FrameLayout emptyLayout;
	private Button emptyButton;
	private ImageView emptyIcon;
	private TextView emptyText;
	private MessageAdapter adapter;
	/**
	 * The one backing list, shared by the adapter and by the paging arithmetic in onLoadMore.
	 */
	private SerializableList<PushMessage> messages = new SerializableList<>();
	private int currentPage = 0;
	/**
	 * Half of this value, 10, is both the threshold for disabling load-more and the page size used
	 * to compute the next page number.
	 */
	private int pageSize = 20;
	/**
	 * True after a pull refresh, so the next response clears the list first. False for the first
	 * load and for load-more, which append.
	 */
	private boolean isRefreshing = false;
	/**
	 * Bound to the looper of the thread that constructs the activity. Because dispatchMessage is
	 * overridden, every message runs this body whatever its what value.
	 */
	private Handler handler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			// With entries, hides the empty view and ends any refresh or load-more animation; with
			// none, shows the empty view.
			if (messages.size() > 0) {
				emptyLayout.setVisibility(View.GONE);
				listView.stopLoadMore();
				listView.stopRefresh();
				listView.setRefreshTime(formatRefreshTime());
				adapter.notifyDataSetChanged();
			} else {
				adapter.notifyDataSetChanged();
				if (messages.isEmpty()) {
					emptyLayout.setVisibility(View.VISIBLE);
				} else {
					Toast.makeText(JMessageActivity.this, "没有更多的消息哦！", Toast.LENGTH_SHORT).show();
				}
			}

		};
	};

	@Override
	public int getContentViewId() {
		return R.layout.activity_jmessage;
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		initViews();
		loadMessages(1);
	}

	@Override
	protected void onResume() {
		// Page start and resume here are paired with page end and pause in onPause.
		AIClickAgent.onPageStart("我的-我的消息");
		AIClickAgent.onResume(this);
		super.onResume();
	};

	@Override
	protected void onPause() {
		AIClickAgent.onPageEnd("我的-我的消息");
		AIClickAgent.onPause(this);
		super.onPause();
	};

	private void initViews() {
		listView = (XListView) findViewById(R.id.list_message);
		listView.setPullRefreshEnable(true);
		// Load-more starts off and is switched on in onRequestSucess once a response brings at
		// least 10 messages.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setRefreshTime(formatRefreshTime());
		adapter = new MessageAdapter(JMessageActivity.this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> listView, View view, int index, long id) {
				PushMessage record = (PushMessage) listView.getItemAtPosition(index);
				if (record != null) {
					AppUtils.handlePushMessage(JMessageActivity.this, record.getMessageType(), false);

				}
			}

		});
		((TextView) findViewById(R.id.title_text)).setText("我的消息");
		emptyLayout = (FrameLayout) findViewById(R.id.fl_emptylayout);
		initEmptyView();
	}

	private String formatRefreshTime() {
		// Month-day and 24-hour hour:minute of the current time, shown as the last refresh time.
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
		return sdf.format(new Date());
	}

	private void initEmptyView() {
		View v = View.inflate(this, R.layout.cart_emptylayout, null);
		emptyButton = (Button) v.findViewById(R.id.btn_cartempty);
		// The shared empty layout's button is disabled and hidden; only its icon and text are used
		// here.
		emptyButton.setEnabled(false);
		emptyButton.setVisibility(View.GONE);
		emptyIcon = (ImageView) v.findViewById(R.id.iv_cartempty);
		emptyIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.message_empty));
		emptyText = (TextView) v.findViewById(R.id.tv_textcontent);
		emptyText.setText("您还没有消息哦!");
		emptyLayout.addView(v);
	}

	private void loadMessages(int pageNo) {
		Request judgeRequest = RequestFactory.createPushMessageRequest(this, pageNo);
		launchRequest(judgeRequest);

	}

	public static class MessageViewHolder {
		private TextView titleView = null;
		private TextView timeView = null;
		private TextView contentView = null;
	}

	class MessageAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public MessageAdapter(Context context) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int i) {
			return getMessage(i);
		}

		@Override
		public long getItemId(int i) {
			// The position doubles as the item id.
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			MessageViewHolder holder;
			PushMessage message = messages.get(i);
			// Holder reuse: a row is inflated and tagged with a new holder only when no recycled
			// view is passed in.
			if (view == null) {
				holder = new MessageViewHolder();
				view = inflater.inflate(R.layout.jmessage_listview_item, null);
				holder.titleView = (TextView) view.findViewById(R.id.tv_listview_item_title);
				holder.timeView = (TextView) view.findViewById(R.id.tv_listview_item_time);
				holder.contentView = (TextView) view.findViewById(R.id.tv_listview_item_content);
				view.setTag(holder);
			} else {
				holder = (MessageViewHolder) view.getTag();
			}
			// Messages with an empty title show a fixed fallback title instead.
			holder.titleView.setText(TextUtils.isEmpty(message.getContentTitle()) ? "示例物业" : message.getContentTitle());
			holder.timeView.setText(message.getDate());
			holder.contentView.setText(message.getContent());
			return view;
		}

		public PushMessage getMessage(int i) {
			return messages.get(i);
		}
	}

	@Override
	public void onRequestSucess(Request request, Bundle resultData) {
		super.onRequestSucess(request, resultData);
		if (request.getRequestType() == 65413) {

			// Indicators stop on every response of this type, including the error branch and a
			// null list.
			listView.stopRefresh();
			listView.stopLoadMore();
			listView.setRefreshTime(formatRefreshTime());

			// A status of 0 leads to reading the push_message list. Any other value shows the
			// response's error message in a toast, and the list is left unchanged.
			int loginStatus = resultData.getInt("bundle_extra_login");
			if (loginStatus == 0) {
				List<PushMessage> messageList = (List<PushMessage>) resultData.getSerializable("push_message");
				DebugLog.logDebug("JMessageActivity", "sysn launch request push message .....");
				if (messageList != null) {
					if (isRefreshing) {
						messages.clear();
					}
					// For example, 7 returned messages is under 10, so load-more turns off; 10 or
					// more turns it on.
					if (messageList.size() < pageSize/2)
						listView.setPullLoadEnable(false);
					else
						listView.setPullLoadEnable(true);
					messages.addAll(messageList);
					// A null list skips all of this, leaving the list and the empty view as they
					// were.
					handler.sendEmptyMessage(1);
				}
			} else {
				String errorMessage = resultData.getString("response_error_message");
				Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		isRefreshing = true;
		loadMessages(1);
	}

	@Override
	public void onLoadMore() {
		isRefreshing = false;
		// The page is messages.size() / 10 + 1: 20 or 25 loaded messages ask for page 3, 9 ask for
		// page 1.
		loadMessages(messages.size() / (pageSize/2) + 1);
	}

}
