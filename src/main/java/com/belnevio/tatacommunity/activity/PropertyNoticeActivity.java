/*
 * Shows the current user's property notices, first from a local store and then refreshed against
 * the server. Setup reads the stored list and posts message 1 to handler. The handler displays
 * that cache, records the first notice's create time and launches the notice request with that
 * time. A successful result saves any new notices together with their URL, reloads the list from
 * the store, updates the unread count and switches between list and empty view. Tapping a row
 * marks that notice read and opens its page in the detail activity. A mark-all-read control
 * appears once ten or more notices are unread. The notices field is replaced on every store query,
 * and the adapter reads it directly.
 */
package com.belnevio.tatacommunity.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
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

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.pulltorefresh.widget.XListView;
import com.foxykeep.datadroid.requestmanager.Request;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.AppUtils;
import unnamed.DateUtils;
import unnamed.PropertyNoticeDao;
import unnamed.RequestFactory;
import unnamed.SerializableList;
import unnamed.Announcement;

/**
 * 物业通知
 */
public class PropertyNoticeActivity extends RequestActivity implements XListView.IXListViewListener {

    private XListView listView;

    /**
     * Holds the view inflated by initEmptyView and is shown only when a successful result leaves
     * no stored notices.
     */
    private FrameLayout emptyLayout; // 无新消息的空视图
    private TextView emptyText;
    private Button emptyButton;
    private ImageView emptyImage;

    private PropertyNoticeDao noticeStore;
    /**
     * Despite its name, this acts as the mark-all-read control; updateUnreadCount shows it at ten
     * or more unread notices.
     */
    private TextView localLoadText; // 全部标记已读的按钮

    /**
     * Replaced wholesale by each queryByUser call; because NoticeAdapter reads this field
     * directly, the notifyDataSetChanged after each replacement is what updates the list.
     */
    private SerializableList<Announcement> notices = new SerializableList<Announcement>();
    private NoticeAdapter noticeAdapter;
    private int unreadCount = 0;

    private String userId;
    private String communityId;
    /**
     * Keeps its initial value until the store returns at least one notice, and is sent as the time
     * argument of every notice request.
     */
    private String lastCreateTime = "";

    /**
     * Holds back the "no new notices" toasts on the automatic first request; set to false by the
     * first pull-to-refresh.
     */
    private boolean initialLoad = true; // 首次加载

    @Override
    public int getContentViewId() {
        return R.layout.activity_propertynotice;
    }

    @Override
    public void initAllMembers(Bundle savedInstanceState) {
        super.initAllMembers(savedInstanceState);
        userId = AppUtils.getUserIdOrEmpty(this);
        communityId = AppUtils.getChosenCommunityId(this);

        listView = (XListView) findViewById(R.id.list_message);
        listView.setPullRefreshEnable(true);
        // Load-more is off, matching the empty onLoadMore; only pull-to-refresh triggers a new
        // request.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        // The refresh label is stamped now and again after each successful refresh, but not after
        // a failed one.
        listView.setRefreshTime(getRefreshTime());

        ((TextView) findViewById(R.id.title_text)).setText("物业通知");

        emptyLayout = (FrameLayout) findViewById(R.id.fl_emptylayout); // 空视图
        // 全部标记已读
        localLoadText = (TextView) findViewById(R.id.tv_onclick_bj);
        localLoadText.setVisibility(View.GONE);
        localLoadText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (noticeStore == null) {
                    noticeStore = new PropertyNoticeDao(PropertyNoticeActivity.this, "oarecord");
                }
                // Marks all read, reloads and hides the control directly rather than recomputing
                // unreadCount through updateUnreadCount.
                noticeStore.markAllRead();
                notices = noticeStore.queryByUser(userId);
                noticeAdapter.notifyDataSetChanged();
                localLoadText.setVisibility(View.GONE);
            }
        });

        noticeAdapter = new NoticeAdapter(this);
        listView.setAdapter(noticeAdapter);

        // 第一次查询本地数据
        noticeStore = new PropertyNoticeDao(this, "oarecord");
        // runOnUiThread runs the query at once if already on the main thread and otherwise posts
        // it; either way, the store is read on the main thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                notices = noticeStore.queryByUser(userId);
                // Message 1 makes the handler show the cached list and then launch the server
                // request.
                handler.sendEmptyMessage(1);

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (noticeStore == null) {
                    noticeStore = new PropertyNoticeDao(PropertyNoticeActivity.this, "oarecord");
                }
                // parent.getItemAtPosition is used instead of notices.get(position), so any header
                // rows the list view adds do not shift the index.
                Announcement item = (Announcement) parent.getItemAtPosition(position);
                // Marked read before the reload, so the row's unread dot and the count both drop
                // before the detail page opens.
                noticeStore.markRead(item);
                notices = noticeStore.queryByUser(userId);
                noticeAdapter.notifyDataSetChanged();
                updateUnreadCount(); // 更新未读数
                Intent intent = new Intent(PropertyNoticeActivity.this, PropertyNoticeHtmlUsActivity.class);
                // The detail URL is the stored URL followed by "&announcementId=" and the id, so
                // it presumes the stored URL already has a query part.
                String url = item.getAnnouncementUrl() + "&announcementId=" + item.getAnnouncementId();
                System.out.println(url);
                intent.putExtra("url", url);
                startActivity(intent);
            }

        });
        initEmptyView();
    }

    /**
     * Recomputes from zero on each call, counting notices whose state is "0". Example: 12 unread
     * shows the mark-all-read control, and 9 hides it. getState().equals requires every stored
     * notice to have a non-null state.
     */
    private void updateUnreadCount() {
        unreadCount = 0;
        for (Announcement notice : notices) {
            if (notice.getState().equals("0")) {
                ++unreadCount;
            }
        }

        if (unreadCount >= 10) {
            localLoadText.setVisibility(View.VISIBLE);
        } else {
            localLoadText.setVisibility(View.GONE);
        }

    }

    /**
     * 初始化空图
     */
    private void initEmptyView() {
        View emptyView = View.inflate(this, R.layout.cart_emptylayout, null);
        emptyButton = (Button) emptyView.findViewById(R.id.btn_cartempty);
        // The shared empty layout's button is disabled and hidden, so only the image and the
        // message show.
        emptyButton.setEnabled(false);
        emptyButton.setVisibility(View.GONE);
        emptyImage = (ImageView) emptyView.findViewById(R.id.iv_cartempty);
        emptyImage.setImageDrawable(this.getResources().getDrawable(R.drawable.wy_no_message));
        emptyText = (TextView) emptyView.findViewById(R.id.tv_textcontent);
        emptyText.setText("您还没有来自物业公司的通知!");
        emptyLayout.addView(emptyView);
        // Hidden until a successful result finds the store empty.
        emptyLayout.setVisibility(View.GONE);
    }

    /**
     * 请求返回结果处理
     */
    @Override
    public void onRequestSucess(Request request, Bundle resultData) {
        super.onRequestSucess(request, resultData);
        // Only results of this request type are handled here; other results reach only the
        // superclass.
        if ((request.getRequestType() == 65335)) {
            if (resultData.getInt("bundle_extra_login") == 0) {
                listView.stopRefresh();
                listView.setRefreshTime(getRefreshTime());
                String announcementUrl = resultData.getString("announcementUrl"); // 新消息ammounceUrl
                @SuppressWarnings("unchecked")
                List<Announcement> innerAnnouncement = (List<Announcement>) resultData
                        .get("innerAnnouncement");
                // New notices are saved only when the URL is non-empty and the list has at least
                // one item. Example: 3 items are stored with the URL and the toast reads
                // "您有3条新通知".
                if (!"".equals(announcementUrl)) {
                    if (innerAnnouncement != null) {
                        if (innerAnnouncement.size() >= 1) {
                            if (noticeStore == null) {
                                noticeStore = new PropertyNoticeDao(this, "oarecord");
                            }
                            noticeStore.saveNotices(innerAnnouncement, userId, announcementUrl);

                            Toast toast = Toast.makeText(PropertyNoticeActivity.this,
                                    String.format("您有%d条新通知", innerAnnouncement.size()), Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.BOTTOM, 0, 0);
                            toast.show();

                        } else {
                            // An empty URL, a missing list and an empty list all lead to the same
                            // "no new notices" toast, and only after a user refresh.
                            if (!initialLoad) {
                                Toast toast = Toast.makeText(PropertyNoticeActivity.this, "没有新通知",
                                        Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.BOTTOM, 0, 0);
                                toast.getView().setLayoutParams(
                                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                toast.show();
                            }
                        }

                    } else {
                        if (!initialLoad) {
                            Toast toast = Toast.makeText(PropertyNoticeActivity.this, "没有新通知",
                                    Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.BOTTOM, 0, 0);
                            toast.getView().setLayoutParams(
                                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            toast.show();
                        }

                    }
                } else {
                    if (!initialLoad) {
                        Toast toast = Toast.makeText(PropertyNoticeActivity.this, "没有新通知",
                                Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.BOTTOM, 0, 0);
                        toast.getView().setLayoutParams(
                                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        toast.show();
                    }
                }

                if (noticeStore == null) {
                    noticeStore = new PropertyNoticeDao(this, "oarecord");
                }
                // Always re-read after the save, so the screen shows the store's merged contents
                // whichever branch ran above.
                notices = noticeStore.queryByUser(userId);
                if (notices.size() > 0) {
                    // Element 0's create time becomes lastCreateTime and is also saved through
                    // AppUtils; the handler sends it with the next request.
                    lastCreateTime = notices.get(0).getCreateTime();
                    AppUtils.saveNoticeCreateTime(PropertyNoticeActivity.this, lastCreateTime);
                }

                updateUnreadCount();
                // With no notices only the empty layout is made visible; the list view's
                // visibility is left unchanged.
                if (notices.size() >= 1) {
                    emptyLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    noticeAdapter.notifyDataSetChanged();
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                }

            } else {
                // On failure the indicator stops, but the stored list and the refresh label stay
                // as they were.
                listView.stopRefresh();
                Toast.makeText(PropertyNoticeActivity.this, resultData.getString("response_error_message"),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onRefresh() {
        // The request is launched only when the handler later processes this message, so
        // initialLoad is already false by the time its result is handled.
        handler.sendEmptyMessage(1);
        initialLoad = false;
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Created with the activity, so it dispatches on the main thread's looper; message 1 is the
     * only case acted on.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // 显示本地表缓存数据
                    if (notices.size() >= 1) {
                        listView.setVisibility(View.VISIBLE);
                        noticeAdapter.notifyDataSetChanged();
                        lastCreateTime = notices.get(0).getCreateTime();
                        AppUtils.saveNoticeCreateTime(PropertyNoticeActivity.this, lastCreateTime);
                        System.out.println("=========createtime============\n" + lastCreateTime);
                    }
                    launchRequest(RequestFactory.createUserCellTimeRequest(userId, communityId, lastCreateTime));
                    break;

                default:
                    break;
            }

        }
    };

    /**
     * 适配器
     */
    class NoticeAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        /**
         * The adapter holds no data of its own; count, items and views all come from the outer
         * notices field.
         */
        public NoticeAdapter(Context context) {
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public Object getItem(int position) {
            return getNotice(position);
        }

        @Override
        public int getCount() {
            return notices.size();
        }

        public Announcement getNotice(int position) {
            return notices.get(position);
        }

        /**
         * Row ids are positions, so an id does not identify a notice once the list is reloaded.
         */
        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            Announcement notice = getNotice(position);
            NoticeViewHolder holder;
            if (convertView == null) {
                holder = new NoticeViewHolder();
                convertView = inflater.inflate(R.layout.propertynotice_listview_item, null);
                holder.dateText = (TextView) convertView.findViewById(R.id.tv_listview_item_date);
                holder.timeText = (TextView) convertView.findViewById(R.id.tv_listview_item_time);
                holder.titleText = (TextView) convertView.findViewById(R.id.tv_listview_item_title);
                holder.unreadDot = (ImageView) convertView.findViewById(R.id.iv_left_point);

                convertView.setTag(holder);
            } else {
                holder = (NoticeViewHolder) convertView.getTag();
            }
            holder.titleText.setText(notice.getAnnouncementTitle());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss");

            try {
                // Parses the full "yyyy-MM-dd HH:mm:ss" create time and keeps the text before the
                // last colon. Example: a time part of 08:05:30 displays as "08:05". If parsing
                // fails, the error is only logged and a recycled row keeps its previous time text.
                String formateTime = sdf2.format(sdf.parse(notice.getCreateTime()));
                holder.timeText.setText(formateTime.substring(0, formateTime.lastIndexOf(":")));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            holder.dateText.setText(DateUtils.getRelativeDateLabel(notice.getCreateTime()));
            // State "0" shows the unread dot; INVISIBLE instead of GONE keeps the title's position
            // the same on read and unread rows.
            if (notice.getState().equals("0")) // 0未读
            {
                holder.unreadDot.setVisibility(View.VISIBLE);
            } else {
                holder.unreadDot.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

    }

    // ViewHolder静态类
    public static class NoticeViewHolder {
        private TextView dateText = null;
        private TextView timeText = null;
        private TextView titleText = null;
        private ImageView unreadDot = null;

    }

    /**
     * 下拉刷新时的显示时间
     */
    private String getRefreshTime() {
        // Formats the current moment as month-day and hour-minute in the Locale.CHINA format, for
        // the pull-to-refresh label.
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

}
