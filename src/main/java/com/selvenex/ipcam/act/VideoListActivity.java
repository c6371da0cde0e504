/*
 * Loads a list of camera entries from a server address built from the saved config and the stored
 * "PhoneSerial" value, then shows them in a list with each row styled by the camera's status. The
 * "type" intent extra is read once in onCreate. It picks the header image in refreshTitle and, in
 * choose, decides which screen a tapped row opens. If the list is empty or null, the activity
 * shows a notice and closes.
 */
package com.selvenex.ipcam.act;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navisdk.R;
import com.selvenex.ipcam.Util;
import com.selvenex.ipcam.VideoInfo;
import com.selvenex.ipcam.act.util.CC;
import com.selvenex.ipcam.act.util.ServiceForAccount;

import java.util.List;
import java.util.Map;

public class VideoListActivity extends Activity {

	private ListView m_ListView = null;
	/**
	 * Each map carries a "title" string bound to the row text and a "vi" VideoInfo read back by
	 * getView and choose; assigned once in onCreate.
	 */
	private List<Map<String, Object>> list = null;
	/**
	 * Defaults to 0 when the extra is absent; values 0, 1 and anything else each select a
	 * different header image and tap target.
	 */
	private int type = 0;
	private String serial, ip_port;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nsdk_layout_rg_route_desc_window);
		// Must be read before refreshTitle, which branches on type.
		type = getIntent().getIntExtra("type", 0);
		refreshTitle();

		ServiceForAccount sa = new ServiceForAccount(this);
		serial = sa.getValueByKey("PhoneSerial");
		ip_port = new StringBuilder(String.valueOf(CC.config.getIp())).append(":").append(CC.config.getPort()).append(CC.config.getApp()).toString();
		list = Util.getVideoList(ip_port, serial, "");
		// A null or empty result shows a short toast and finishes without ever creating the
		// adapter.
		if (list != null && list.size() > 0) {
			m_ListView = (ListView) findViewById(R.anim.nsdk_anim_rg_down_in);
			m_ListView.setDividerHeight(0);// 除去ListView的分割线
			m_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					choose(position);
				}
			});
			SimpleAdapter sad = new SimpleAdapter(this, list, R.layout.nsdk_layout_network_dialog, new String[] { "title" }, new int[] { R.anim.nsdk_anim_fade_out }) {
				// Lets the base adapter bind the title, then restyles the row from its entry's
				// status: 0 gives grey text and one icon pair, any other value white text and the
				// other pair. Both branches set all three views, so recycled rows never keep a
				// previous row's styling.
				public View getView(int position, View convertView, ViewGroup parent) {
					View rowView = super.getView(position, convertView, parent);
					VideoInfo vi = (VideoInfo) list.get(position).get("vi");
					TextView textView = (TextView) rowView.findViewById(R.anim.nsdk_anim_fade_out);
					ImageView imgViewSSID = (ImageView) rowView.findViewById(android.support.design.R.layout.abc_list_menu_item_radio);
					ImageView imgViewSignal = (ImageView) rowView.findViewById(android.support.design.R.layout.abc_popup_menu_item_layout);
					if (vi.getStatus() == 0) {
						textView.setTextColor(Color.GRAY);
						imgViewSSID.setBackgroundResource(R.drawable.nsdk_drawable_rg_assist_blindbend_left);
						imgViewSignal.setBackgroundResource(R.drawable.nsdk_drawable_rg_assist_blindslope);
					} else {
						textView.setTextColor(Color.WHITE);
						imgViewSSID.setBackgroundResource(R.drawable.nsdk_drawable_rg_assist_blindbend_right);
						imgViewSignal.setBackgroundResource(R.drawable.nsdk_drawable_rg_assist_blindslope_down);
					}
					return rowView;
				}
			};
			m_ListView.setAdapter(sad);
		} else {
			Toast.makeText(this, "当前没有可用资源，请稍后重试...", Toast.LENGTH_SHORT).show();
			this.finish();
		}
	}

	private void refreshTitle() {
		ImageView textView = (ImageView) findViewById(com.belnevio.tatacommunity.R.layout.activity_linliquan_dynamic_list_view);
		if (type == 0) {
			textView.setImageResource(R.drawable.nsdk_drawable_rg_bg_ar);
		} else if (type == 1) {
			textView.setImageResource(R.drawable.nsdk_drawable_rg_assist_turn_outferry);
		} else {
			textView.setImageResource(R.drawable.nsdk_drawable_common_bg_card_projection_press);
		}
	}

	/**
	 * Type==1: watch live if the camera is online, otherwise show a notice; Type==0: alarm list; otherwise: alarm information
	 * 
	 * @param position
	 */
	private void choose(int position) {
		// Position indexes list directly because the adapter was built from the same list in the
		// same order.
		VideoInfo vi = (VideoInfo) list.get(position).get("vi");
		if (type == 1) {
			// Status 0 counts as offline, so only a toast is shown and nothing is opened.
			if (vi.getStatus() == 0) {
				String msg = "当前摄像头不在线...请稍后退出重试";
				vi.getId();
				vi.getHomeinfo();
				Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent();
				intent.setClass(this, VideoActivity.class);
				intent.putExtra("vi", vi);
				startActivity(intent);
			}
		} else if (type == 0) {
			Intent intent = new Intent();
			intent.setClass(this, AlarmListActivity.class);
			// The alarm list receives only the ddns name and title, not the whole VideoInfo.
			intent.putExtra("ddns", vi.getDdnsname());
			intent.putExtra("title", vi.getTitle());
			startActivity(intent);
		} else {
			Intent intent = new Intent();
			intent.setClass(this, AlarmActivity.class);
			intent.putExtra("vi", vi);
			startActivity(intent);
		}
	}
}
