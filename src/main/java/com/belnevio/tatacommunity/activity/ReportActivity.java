/*
 * Shows a fixed list of report reasons the user can tick, then sends the ticked ones as a
 * complaint about the content whose id came with the launching intent. initAllMembers reads that
 * id, makes the right title button the submit action and fills the adapter. Tapping a row flips
 * the flag on its StatusEntry, which lives in the list the adapter holds. Submit joins the flagged
 * texts and launches a request built by RequestFactory. On success the activity returns result
 * code 100 and closes; on failure it shows the server's message.
 */
package com.belnevio.tatacommunity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.foxykeep.datadroid.requestmanager.Request;

import java.util.ArrayList;
import java.util.List;

import unnamed.RequestFactory;
import unnamed.AppUtils;
import unnamed.StatusEntry;

public class ReportActivity extends RequestActivity implements View.OnClickListener {

	private RecyclerView recyclerView;
	private Button titleRightButton;
	private ReportAdapter adapter;
	/**
	 * Id of the reported content, read from the "contentId" extra and passed unchanged into the
	 * complaint request.
	 */
	private String contentId;

	@Override
	public int getContentViewId() {
		return R.layout.activity_report;
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);

		contentId = getIntent().getStringExtra("contentId");

		// The right title button is the submit action; this activity is its listener, handled in
		// onClick.
		titleRightButton = (Button) findViewById(R.id.btn_title_right);
		titleRightButton.setVisibility(View.VISIBLE);
		titleRightButton.setOnClickListener(this);

		TextView title = (TextView) findViewById(R.id.title_text);
		title.setText("举报");

		recyclerView = (RecyclerView) findViewById(R.id.activity_report_recyclerview);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new ReportAdapter();
		recyclerView.setAdapter(adapter);
		// The adapter keeps this very list, so flags toggled in rows are the ones
		// getSelectedReasons later reads.
		adapter.setItems(getReportReasons());
	}

	/**
	 * Builds a new list of six entries on each call, setting only their text; selection state is
	 * kept in each entry's flag.
	 */
	public List<StatusEntry> getReportReasons() {
		List<StatusEntry> dataList = new ArrayList<StatusEntry>();
		StatusEntry info = new StatusEntry();
		info.text = "淫秽色情";
		dataList.add(info);
		StatusEntry info1 = new StatusEntry();
		info1.text = "涉及国家安全";
		dataList.add(info1);
		StatusEntry info2 = new StatusEntry();
		info2.text = "垃圾广告";
		dataList.add(info2);
		StatusEntry info3 = new StatusEntry();
		info3.text = "政治敏感";
		dataList.add(info3);
		StatusEntry info4 = new StatusEntry();
		info4.text = "人身攻击";
		dataList.add(info4);
		StatusEntry info5 = new StatusEntry();
		info5.text = "虚假信息";
		dataList.add(info5);
		return dataList;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_title_right:
			// An empty string means no row is flagged; otherwise the reasons are joined again for
			// the request.
			if (!getSelectedReasons().equals("")) {
				Request request = RequestFactory.createDailyComplaintRequest(AppUtils.getChosenCommunityId(this),AppUtils.getUserIdOrEmpty(this), getSelectedReasons(),contentId,this);
				launchRequest(request);
			}else {
				Toast.makeText(ReportActivity.this, "举报内容为空", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * Appends the text of each flagged entry in list order, each followed by a comma. For example,
	 * flagging the second and fifth reasons gives "涉及国家安全,人身攻击,", and flagging none gives "".
	 */
	public String getSelectedReasons() {
		StringBuilder builder = new StringBuilder();
		for (StatusEntry reason : adapter.getItems()) {
			if (reason.flag) {
				builder.append(reason.text+",");
			}
		}
		return builder.toString();
	}

	/**
	 * Renders the reason rows and holds the list whose entry flags record the selection.
	 */
	class ReportAdapter extends RecyclerView.Adapter {
		private List<StatusEntry> items = new ArrayList<StatusEntry>();

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindItemHolder((ReportViewHolder) holder, position);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createItemHolder(parent, viewType);
		}

		@Override
		public int getItemCount() {
			return items.size();
		}

		public ReportAdapter() {

		}

		/**
		 * Stores the given list reference rather than a copy, then redraws all rows.
		 */
		public void setItems(List<StatusEntry> items) {
			this.items = items;
			notifyDataSetChanged();
		}

		public List<StatusEntry> getItems() {
			return items;
		}

		public ReportViewHolder createItemHolder(ViewGroup parent, int viewType) {
			// Inflated without a parent view, so the XML root's layout params are not applied.
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.report_item, null);
			return new ReportViewHolder(view);
		}

		/**
		 * Shows the pressed check image for a flagged entry and the plain one otherwise. The click
		 * listener on the whole row flips that entry's flag and redraws every row, and the redraw
		 * rebinds this icon.
		 */
		public void bindItemHolder(final ReportViewHolder holder, final int position) {
			if (items.get(position).flag) {
				holder.checkImage.setImageResource(R.drawable.jb_btn_pre);
			} else {
				holder.checkImage.setImageResource(R.drawable.jb_btn);
			}
			holder.reasonText.setText(items.get(position).text);
			holder.itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (items.get(position).flag) {
						items.get(position).flag = false;
					} else {
						items.get(position).flag = true;
					}
					notifyDataSetChanged();
				}
			});
		}

		public class ReportViewHolder extends RecyclerView.ViewHolder {

			public ImageView checkImage;
			public TextView reasonText;
			public RelativeLayout itemLayout;

			public ReportViewHolder(View itemView) {
				super(itemView);
				checkImage = (ImageView) itemView.findViewById(R.id.report_item_image);
				reasonText = (TextView) itemView.findViewById(R.id.report_item_text);
				itemLayout = (RelativeLayout) itemView.findViewById(R.id.report_item_layout);
			}
		}
	}

	@Override
	public void onRequestSucess(Request request, Bundle resultData) {
		super.onRequestSucess(request, resultData);
		// Only request type 2067 is handled; a zero "response_report_selection" value counts as
		// success.
		if (request.getRequestType() == 2067) {
			int code = resultData.getInt("response_report_selection");
			if (code == 0) {
				Intent intent = new Intent();
				intent.putExtra("result", true);
				// Result code 100 with the extra "result" set to true tells the caller the report
				// went through.
				setResult(100, intent);
				finish();
				// The toast is raised after finish(); it still appears because a toast is not part
				// of the activity's window.
				Toast.makeText(ReportActivity.this, "举报成功", Toast.LENGTH_SHORT).show();
			}else {
				String message = resultData.getString("response_error_message");
				Toast.makeText(ReportActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
