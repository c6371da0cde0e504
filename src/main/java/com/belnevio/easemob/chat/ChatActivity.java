/*
 * The conversation with toChatUsername is fetched once, and every display update goes through
 * refresh(), which marks the conversation read and copies all its messages into the list the
 * adapter draws. refresh() runs at setup, on each resume, when the SDK reports a message from that
 * account, and after each send succeeds or fails. The SDK listener is registered only between
 * onResume and onPause. The send button and a booked menu service both end in sendText, which
 * sends one text message and clears the input box.
 */
package com.belnevio.easemob.chat;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.easemob.chat.adapter.GuideMenuAdapter;
import com.belnevio.easemob.chat.widget.photoview.IMServiceItemView;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMEventListener;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import unnamed.ServiceItem;
import unnamed.TempletInfo;
import unnamed.TempletService;

/**
 * Text chat of the logged-in chat user with the community's service account (extra
 * "serviceImNumber"); the user's own messages show the head image of extra "userHead".
 * Incoming messages appear as they arrive and count as read once shown. Above the chat, the
 * community's booking templates (extra "appointmentData") form the service menu; a template, or the
 * one of extra "templetId", shows its services, and booking one ("预约") sends it to the service.
 */
public class ChatActivity extends RequestActivity {

	/**
	 * A missing extra becomes the empty string, which keeps the equals call in eventListener from
	 * being made on null.
	 */
	private String toChatUsername;
	private String userHead;
	private EMConversation conversation;
	/**
	 * Snapshot of the conversation taken by refresh(); the adapter reads only this list.
	 */
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private MessageAdapter adapter;
	private ListView listView;
	private EditText sendEdit;
	private List<TempletInfo> templets;
	private LinearLayout servicesLayout;

	/** what 1: a service booked in the menu (ServiceItem "bookServicesItem", "serviceName") */
	private final Handler bookHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				ServiceItem item = msg.getData().getParcelable("bookServicesItem");
				// Example: serviceName "Cleaning", item name "Hourly", price "30" and unit "/h"
				// give "预约：Cleaning Hourly 30/h"; price and unit are joined without a space.
				sendText("预约：" + msg.getData().getString("serviceName") + " " + item.serviceItemName + " "
						+ item.serviceItemPrice + item.serviceItemUnit);
			}
		}
	};

	private final EMEventListener eventListener = new EMEventListener() {
		@Override
		public void onEvent(EMMessage message) {
			// Messages from any other sender are ignored; runOnUiThread lets refresh touch the
			// list and views whatever thread delivers the event.
			if (toChatUsername.equals(message.getFrom())) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refresh();
					}
				});
			}
		}
	};

	@Override
	public int getContentViewId() {
		return R.layout.activity_chat;
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		toChatUsername = getIntent().getStringExtra("serviceImNumber");
		if (toChatUsername == null) {
			toChatUsername = "";
		}
		userHead = getIntent().getStringExtra("userHead");
		((TextView) findViewById(R.id.title)).setText("在线客服");
		findViewById(R.id.imchat_title_left_btn).setOnClickListener(this);
		findViewById(R.id.btn_send).setOnClickListener(this);
		sendEdit = (EditText) findViewById(R.id.et_sendmessage);
		listView = (ListView) findViewById(R.id.list);
		adapter = new MessageAdapter();
		listView.setAdapter(adapter);
		// The conversation must exist before refresh() reads it, and the adapter must already be
		// set, as refresh notifies it.
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		refresh();
		templets = getIntent().getParcelableArrayListExtra("appointmentData");
		servicesLayout = (LinearLayout) findViewById(R.id.guide_type_item_layout);
		if (templets != null) {
			GuideMenuAdapter menuAdapter = new GuideMenuAdapter(this);
			menuAdapter.addItems(templets);
			GridView menu = (GridView) findViewById(R.id.gridview);
			menu.setAdapter(menuAdapter);
			menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					showServices(templets.get(position));
				}
			});
			// Every template whose id equals extra "templetId" is shown in turn; since
			// showServices clears the layout first, the last match is what stays. A missing extra
			// matches none.
			for (TempletInfo templet : templets) {
				if (templet.templetId != null && templet.templetId.equals(getIntent().getStringExtra("templetId"))) {
					showServices(templet);
				}
			}
		}
	}

	/** One IMServiceItemView per service of the template. */
	private void showServices(TempletInfo templet) {
		// Clearing first makes picking another template replace the service views instead of
		// appending to them.
		servicesLayout.removeAllViews();
		if (templet.bookServices == null) {
			return;
		}
		for (TempletService service : templet.bookServices) {
			IMServiceItemView view = new IMServiceItemView(this);
			view.setHandler(bookHandler);
			view.setServiceName(service.serviceName);
			// All views share bookHandler, so a booking from any of them reaches the same send
			// path.
			view.setDataList(service.bookServiceItems);
			servicesLayout.addView(view);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registering here and unregistering in onPause limits live updates to the foreground; the
		// refresh picks up messages that arrived while paused.
		EMChatManager.getInstance().registerEventListener(eventListener);
		refresh();
	}

	@Override
	public void onPause() {
		EMChatManager.getInstance().unregisterEventListener(eventListener);
		super.onPause();
	}

	private void refresh() {
		conversation.markAllMessagesAsRead();
		messages.clear();
		messages.addAll(conversation.getAllMessages());
		adapter.notifyDataSetChanged();
		// Scrolls to the newest row: 5 messages select index 4, and an empty list selects 0 rather
		// than -1.
		listView.setSelection(Math.max(messages.size() - 1, 0));
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (view.getId() == R.id.imchat_title_left_btn) {
			finish();
		} else if (view.getId() == R.id.btn_send) {
			String content = sendEdit.getText().toString();
			// Text made only of whitespace is not sent, while text with surrounding spaces is sent
			// unchanged.
			if (TextUtils.isEmpty(content.trim())) {
				return;
			}
			sendText(content);
		}
	}

	private void sendText(String content) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(content));
		message.setReceipt(toChatUsername);
		// The box is cleared before sendMessage is called, so before the result is known.
		sendEdit.setText("");
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				// Both callbacks reload the list on the UI thread so the row shows its new status;
				// a message with status FAIL gets msg_status made visible in getView.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refresh();
					}
				});
			}

			@Override
			public void onError(int code, final String error) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refresh();
						Toast.makeText(ChatActivity.this, "发送失败：" + error, Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	private class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Two view types keep sent and received rows in separate recycle pools, so a convertView
		 * always comes from the matching layout; without them a received message could be drawn in
		 * a sent row.
		 */
		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return messages.get(position).direct == EMMessage.Direct.SEND ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EMMessage message = messages.get(position);
			boolean sent = message.direct == EMMessage.Direct.SEND;
			if (convertView == null) {
				convertView = LayoutInflater.from(ChatActivity.this).inflate(
						sent ? R.layout.row_sent_message : R.layout.row_received_message, parent, false);
			}
			((TextView) convertView.findViewById(R.id.timestamp)).setText(
					DateFormat.format("yyyy-MM-dd HH:mm", message.getMsgTime()));
			// Non-text bodies show an empty string instead of failing the cast.
			Object body = message.getBody();
			((TextView) convertView.findViewById(R.id.tv_chatcontent)).setText(
					body instanceof TextMessageBody ? ((TextMessageBody) body).getMessage() : "");
			if (sent) {
				View status = convertView.findViewById(R.id.msg_status);
				status.setVisibility(message.status == EMMessage.Status.FAIL ? View.VISIBLE : View.GONE);
				ImageView head = (ImageView) convertView.findViewById(R.id.iv_userhead);
				// The head image loads only when a URL was given and the image loader has been
				// initialized; otherwise the image view is left untouched.
				if (!TextUtils.isEmpty(userHead) && ImageLoader.getInstance().isInited()) {
					ImageLoader.getInstance().displayImage(userHead, head);
				}
			}
			return convertView;
		}
	}
}
