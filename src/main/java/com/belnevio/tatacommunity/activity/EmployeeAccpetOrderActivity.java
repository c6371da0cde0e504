/*
 * Shows a work-order detail screen filled with fixed sample values: a table of order information,
 * a row of pictures and a feedback row. initAllMembers finds the views, fills both UITableViews
 * and sets one drawable on each picture child. Resume and pause report the page to the analytics
 * agent. The accept button opens EmployeeListActivity so a staff member can be picked.
 */
package com.belnevio.tatacommunity.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.ui.model.ViewItem;
import com.belnevio.tatacommunity.ui.widget.UITableView;
import com.umeng.analytics.MobclickAgent;

/**
 * 员工接单
 * 
 */
public class EmployeeAccpetOrderActivity extends RequestActivity {

	private UITableView orderInfoTable;
	private LinearLayout picLayout;
	private UITableView feedbackTable;
	private Button acceptButton;

	@Override
	public int getContentViewId() {
		// 员工接单
		return R.layout.employee_accpet_order_layout;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page name given here must match the one in onPause, which ends the page and session
		// timing that start here.
		MobclickAgent.onPageStart("接单"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("接单");
		MobclickAgent.onPause(this);
	}

	@Override
	public void initAllMembers(final Bundle savedInstanceState) {

		super.initAllMembers(savedInstanceState);

		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("工单详情");

		orderInfoTable = (UITableView) findViewById(R.id.orderInfomation);
		picLayout = (LinearLayout) findViewById(R.id.orderPicLayout);
		acceptButton = (Button) findViewById(R.id.mAccpetOrder);
		feedbackTable = (UITableView) findViewById(R.id.feadbackMeg);

		// The views must be looked up before these calls, because the fill methods read the fields
		// directly.
		fillOrderInfo();
		showPictures();
		fillFeedback();

		acceptButton.setOnClickListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

		super.onClick(v);

		// This activity is registered only as the accept button's listener, so any click opens the
		// employee list, with no extras.
		Intent i = new Intent(this, EmployeeListActivity.class);
		startActivity(i);
	}

	private void fillOrderInfo() {

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Each row is a label and value pair taken from fixed sample strings.
		ViewItem item0 = createInfoItem(inflater, "联系人：", "demo");
		orderInfoTable.addViewItem(item0);

		ViewItem item1 = createInfoItem(inflater, "发起时间：", "2014-05-30");
		orderInfoTable.addViewItem(item1);

		ViewItem item2 = createInfoItem(inflater, "类型：", "天然气管道 ");
		orderInfoTable.addViewItem(item2);

		ViewItem item3 = createInfoItem(inflater, "联系电话：", "000-0000-0000");
		orderInfoTable.addViewItem(item3);

		ViewItem item4 = createInfoItem(inflater, "详细地址：", "北京市朝阳区xxx街道xxx小区xxx号楼xxx单元 222室");
		orderInfoTable.addViewItem(item4);

		// commit runs once, after all five rows are added, so the table is built from the complete
		// set.
		orderInfoTable.commit();
	}

	private ViewItem createInfoItem(LayoutInflater inflater, String title,
			String content) {

		// The row is inflated with a null parent, so no parent layout params are applied to its
		// root.
		RelativeLayout item = (RelativeLayout) inflater.inflate(
				R.layout.accpet_order_item, null);
		TextView tv1 = (TextView) item.findViewById(R.id.orderInfoNickDes);
		tv1.setText(title);

		TextView tv2 = (TextView) item.findViewById(R.id.orderInfoNick);
		tv2.setText(content);

		ViewItem mItem = new ViewItem(item);

		return mItem;
	}

	private void fillFeedback() {

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout item = (RelativeLayout) inflater.inflate(
				R.layout.accpet_order_item_feadback, null);

		ViewItem mItem = new ViewItem(item);
		feedbackTable.addViewItem(mItem);
		feedbackTable.commit();

	}

	private void showPictures() {

		// Every child of picLayout is cast to ImageView, so the layout must contain only
		// ImageViews.
		for (int i = 0; i < picLayout.getChildCount(); i++) {
			ImageView imageView = (ImageView) picLayout.getChildAt(i);
			imageView.setBackgroundResource(R.drawable.order_example_test_bg);
		}
	}

}
