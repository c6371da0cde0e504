/*
 * Lets the user report what is wrong with a business by ticking one or more fixed error types and
 * typing a description, then sending both from the title bar's right button. initAllMembers builds
 * the five ErrorItem entries and binds them to the list and to the row-click toggling. onClick
 * checks the input and builds a CorrectionInfo upload request, and onRequestSucess closes the
 * screen or keeps it open depending on the server's result code. The checked flags in errorItems
 * are the one state shared by the adapter, the click listener and the submission.
 */
package com.belnevio.tatacommunity.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.adapter.BaseAdapter;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.foxykeep.datadroid.requestmanager.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import unnamed.LoadStatus;
import unnamed.AppUtils;
import unnamed.CommonResponse;
import unnamed.RequestFactory;
import unnamed.StringUtils2;
import unnamed.CorrectionInfo;

public class ConvenienceCommitError extends RequestActivity {

	private String businessId;
	/**
	 * One selectable error type, whose checked flag drives both the row checkbox and whether its
	 * code is sent. The name comes from getString at construction, so items can only be built once
	 * the activity's resources are available, as in initAllMembers.
	 */
	class ErrorItem {
		String errorName;
		boolean checked;
		String errorCode;

		public ErrorItem(int nameResId, String errorCode) {
			this.errorName = getString(nameResId);
			this.errorCode = errorCode;
		}
	}

	class ErrorTypeAdapter extends BaseAdapter<ErrorItem> {

		public ErrorTypeAdapter(Context context, List<ErrorItem> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row is redrawn from its ErrorItem, so a recycled convertView never keeps
			// another position's check mark.
			final ErrorItem error = getItems().get(position);

			View view = convertView;
			if (convertView == null) {
				view = inflateView(R.layout.list_item_convenience_error);
			}
			TextView errorName = (TextView) view.findViewById(R.id.tv_error_name);
			CheckBox checkbox = (CheckBox) view.findViewById(R.id.ck_error);
			errorName.setText(error.errorName);
			checkbox.setChecked(error.checked);
			return view;
		}

	}

	/**
	 * The same list instance is handed to the adapter, so the click listener can index it directly
	 * by row position.
	 */
	private List<ErrorItem> errorItems = new ArrayList<ConvenienceCommitError.ErrorItem>();

	private ListView errorList;

	private TextView titleView;

	private Button submitButton;

	private EditText contentInput;

	@Override
	public int getContentViewId() {
		return R.layout.activity_covenience_error_correction;
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("商户纠错");
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("商户纠错");
		MobclickAgent.onPause(this);
	}


	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		// These codes are what the server receives for checked rows, and this order is also the
		// display order.
		errorItems.add(new ErrorItem(R.string.business_error_closeed, "01"));
		errorItems.add(new ErrorItem(R.string.business_error_phonenum, "02"));
		errorItems.add(new ErrorItem(R.string.business_error_address, "03"));
		errorItems.add(new ErrorItem(R.string.business_error_info, "04"));
		errorItems.add(new ErrorItem(R.string.business_error_repeat, "05"));
		titleView = (TextView) findViewById(R.id.title_text);
		titleView.setText(getString(R.string.error_recovery));
		submitButton = (Button) findViewById(R.id.btn_title_right);
		// The title's right button is resized to wrap its text and stripped of its background, so
		// it reads as a plain "submit" label.
		android.view.ViewGroup.LayoutParams layoutParams = submitButton.getLayoutParams();
		layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		submitButton.setLayoutParams(layoutParams);
		submitButton.setText(getString(R.string.submit));
		submitButton.setOnClickListener(this);
		submitButton.setBackgroundDrawable(null);
		submitButton.setVisibility(View.VISIBLE);

		// If the "bid" extra is missing, this stays null and is sent unchanged as the correction's
		// bId.
		businessId = getIntent().getStringExtra("bid");

		super.initAllMembers(savedInstanceState);
		statusEnum = LoadStatus.COMMIT_FORM_DATA;

		errorList = (ListView) findViewById(R.id.lv_error);
		ErrorTypeAdapter adapter = new ErrorTypeAdapter(this, errorItems);
		errorList.setAdapter(adapter);
		contentInput = (EditText) findViewById(R.id.et_error_content);
		errorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// toggle the error type and mirror it on the row's checkbox
				ErrorItem errorItem = errorItems.get(position);
				errorItem.checked = ! errorItem.checked;
				CheckBox checkbox = (CheckBox) view.findViewById(R.id.ck_error);
				checkbox.setChecked(errorItem.checked);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_right:
			String content = contentInput.getText().toString();
			// The type check runs first, so with nothing ticked and no text the user only sees the
			// "select an error type" toast.
			if (!hasCheckedError(content)) {
				Toast.makeText(this,"请选择错误类型", Toast.LENGTH_SHORT).show();
			}
			else if (!StringUtils2.isNotEmpty(content)) {
				Toast.makeText(this, R.string.please_complete_info, Toast.LENGTH_SHORT).show();
			} else {
				CorrectionInfo payload = new CorrectionInfo();
				CorrectionInfo.TfFCorrection correction = new CorrectionInfo.TfFCorrection();
				correction.setbId(businessId);
				correction.setUserId(AppUtils.getUserId(this));
				correction.setDescription(content);
				payload.setTfFCorrection(correction);
				List<CorrectionInfo.CorrectionDetail> error = new ArrayList<CorrectionInfo.CorrectionDetail>();
				// For example, with the address and repeat rows ticked, the detail list holds two
				// entries, "03" then "05", in list order.
				for (ErrorItem item : errorItems) {
					if (item.checked) {
						error.add(new CorrectionInfo.CorrectionDetail(item.errorCode));
					}
				}
				payload.setDetailList(error);
				payload.setVersionInfo(AppUtils.getVersionInfo(this));
				// The screen stays open until the response reaches onRequestSucess.
				launchRequest(RequestFactory.createUploadPayloadRequest(payload));
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onRequestSucess(Request request, Bundle responseData) {
		CommonResponse rep = (CommonResponse) responseData.getSerializable("data");
		// A null response or any code other than "0000" shows the error toast and keeps the screen
		// with its selections, so the user can submit again.
		if (rep != null && rep.getResultCode().equals("0000")) {
			Toast.makeText(this, R.string.commit_success, Toast.LENGTH_SHORT).show();
			finish();
		} else {
			Toast.makeText(this, R.string.commit_error, Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Returns on the first checked item; only the checked flags decide the result.
	 */
	private boolean hasCheckedError(String content) {
		for (ErrorItem item : errorItems) {
			if (item.checked) {
				return true;
			}
		}
		return false;
	}
}
