/*
 * Lists community phone numbers as one row per organization, showing the group name and number of
 * that organization's first contact. Tapping a row opens a call dialog with that number and sends
 * one event to each of two analytics agents. When there is exactly one organization an alternate
 * row layout is inflated; otherwise the default layout is used.
 */
package com.belnevio.tatacommunity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnovia.statisticsservice.AIClickAgent;
import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.utils.view.CallPhoneDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ContactInfo2;
import unnamed.Organization;

/**
 * 小区常用号码联系人适配器
 * 
 */
public class CellTelNumAdapter extends BaseAdapter {
	/**
	 * A second reference to the context, used by the call dialog and the analytics calls in the
	 * click listener.
	 */
	private Context context3;
	private LayoutInflater inflater;
	// 传入组织机构列表
	private List<Organization> groups;

	public CellTelNumAdapter(Context context, List<Organization> groups) {
		super(context, groups);
		this.context3 = context;
		this.inflater = LayoutInflater.from(context);
		this.groups = groups;
	}

	@Override
	public int getCount() {
		// The count comes from groups, the same list that is passed to the base class.
		return groups.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A single organization gets the alternate layout, and more than one gets the default; a
		// recycled convertView is used as given.
		if (groups.size() == 1) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.cell_tel_num_item2,
						null);
			}
		} else if (groups.size() > 1) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.cell_tel_num_item,
						null);
			}
		}
		// 联系人
		final ContactInfo2 contact = groups.get(position).getContactList()
				.get(0);

		// Fallback for when neither branch above inflated a view.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.cell_tel_num_item, null);
		}
		TextView tv_name = (TextView) convertView.findViewById(R.id.name);
		TextView tv_phone = (TextView) convertView.findViewById(R.id.phone);
		RelativeLayout rl_item = (RelativeLayout) convertView
				.findViewById(R.id.item_rl);

		tv_name.setText(contact.getGroupName());
		tv_phone.setText(contact.getContactNumber());

		// 点击拨打电话
		rl_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				CallPhoneDialog dialog = new CallPhoneDialog(context3, 0);
				dialog.show();
				dialog.setPhoneText(contact.getContactNumber());
				// 友盟和统计sdk加入事件统计
				Map<String, String> map = new HashMap<String, String>();
				// The event carries a single entry naming the number category, and the same map is
				// sent to both agents.
				map.put("常用号码", "小区");
				MobclickAgent.onEvent(context3, "telephone", map);
				AIClickAgent.onEvent(context3, "常用号码-小区", "2", map);
			}
		});

		return convertView;
	}

}
