/*
 * Shows a pull-to-refresh list of notices backed by messageList, which is filled with 20 default
 * Notice objects at setup. A pull calls onRefresh, which waits 5 seconds on a worker thread and
 * then signals handler. The handler runs on the activity's thread, refills the list and updates
 * the view. MessageAdapter reads messageList directly, so clearing and refilling it in place
 * before notifyDataSetChanged is enough. Tapping a row that holds a notice opens the message
 * detail screen.
 */
package com.belnevio.tatacommunity.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.pulltorefresh.widget.XListView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.Notice;

public class MyMessageListActivity extends RequestActivity implements XListView.IXListViewListener {

    private MessageAdapter adapter;
    private XListView listView;
    /**
     * Shared by the handler, the adapter and the click listener. It is cleared and refilled in
     * place, never replaced.
     */
    List<Notice> messageList = new ArrayList<Notice>();
    /**
     * Runs on the activity's thread after a refresh. It rebuilds and updates the rows, closes both
     * the refresh header and the load-more footer, and stamps the time. Returning false lets
     * Handler.handleMessage run as well.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Clears before adding, so each refresh leaves exactly 20 rows instead of growing by
            // 20.
            messageList.clear();
            addPlaceholderItems();
            adapter.notifyDataSetChanged();
            listView.stopRefresh();
            listView.stopLoadMore();
            listView.setRefreshTime(formatCurrentTime());
            return false;
        }
    });


    @Override
    public int getContentViewId() {
        return R.layout.message_list_layout;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("我的消息列表");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我的消息列表");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initAllMembers(Bundle savedInstanceState) {
        super.initAllMembers(savedInstanceState);

        TextView titleText  = (TextView)findViewById(R.id.title_text);
        titleText.setText("我的消息");

        // 初始化XListView控件
        listView = (XListView) findViewById(R.id.inspectionList);
        // 设置刷新
        listView.setPullRefreshEnable(true);
        // 设置加载
        listView.setPullLoadEnable(false);
        // 设置监听器
        listView.setXListViewListener(this);
        // 设置刷新时间
        listView.setRefreshTime(formatCurrentTime());

        // Fills the list before the adapter is built, so the first layout already has 20 rows.
        addPlaceholderItems();
        // 设置适配器
        adapter = new MessageAdapter(this, messageList);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                Notice notice = (Notice) listView.getItemAtPosition(position);

                // A null item opens nothing; otherwise the detail screen starts with an intent
                // that carries no extras.
                if (notice != null) {
                    Intent intent = new Intent(MyMessageListActivity.this, MessagesDetailActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Waits 5 s on a worker thread before the handler rebuilds the list, refreshes the view and
        // closes the header.
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(0);// 执行耗时的方法之后发送消给handler
            }

            ;

        }.start();
    }


    /**
     * Appends 20 Notice objects built with the no-argument constructor. Callers that want exactly
     * 20 rows must clear the list first.
     */
    private void addPlaceholderItems() {
        for(int i=0;i<20;i++){
            Notice notice = new Notice();
            messageList.add(notice);
        }
    }
    /**
     * Left empty; pull-load is switched off at setup.
     */
    @Override
    public void onLoadMore() {
    }


    /**
     * Builds a new formatter on each call and returns the current time as month-day hour:minute.
     * The list header shows it as the last refresh time.
     */
    private String formatCurrentTime() {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm",
                Locale.CHINA);
        String time = format.format(new Date());
        return time;
    }


    class MessageAdapter extends BaseAdapter {
        private Context context;
        private List<Notice> messages;
        private LayoutInflater inflater;


        public MessageAdapter(Context context, List<Notice> messages) {
            this.context = context;
            this.messages = messages;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Counts the activity's messageList, not the messages field. Both refer to the same
            // list, passed in from initAllMembers.
            return MyMessageListActivity.this.messageList.size();
        }

        @Override
        public Object getItem(int position) {
            return MyMessageListActivity.this.messageList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when no recycled view is passed in; the two text views are
            // looked up on every call.
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.site_inspection_list_item, null);
            }
            TextView siteInspectionAddress = (TextView) convertView.findViewById(R.id.site_inspection_address);
            TextView siteInspectionDate = (TextView) convertView.findViewById(R.id.site_inspection_date);



            Notice notice = MyMessageListActivity.this.messageList.get(position);
            return convertView;
        }
    }

}
