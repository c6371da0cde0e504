/*
 * Searches posts by keyword, and the container fl_folat_view shows either a search-history
 * fragment or a results fragment. A search can start from the keyboard's search action, the search
 * button or a tapped history entry, and each one launches the classify-list request with the
 * keyword. A response of type 1021 is parsed as ChatListResult. A non-empty result swaps in the
 * results fragment and replaces the search button with cancel. Cancel clears the text and rebuilds
 * the history view. History is stored as one comma-joined string that grows with each search and
 * has its duplicates removed only when shown.
 */
package com.belnevio.tatacommunity.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.utils.view.EditTextWithDelete;
import com.foxykeep.datadroid.requestmanager.Request;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.ChatListResult;
import unnamed.DebugLog;
import unnamed.AppUtils;
import unnamed.LinliquanSearchFragment;
import unnamed.LinliquanSearchResultFragment;
import unnamed.RequestFactory;

/**
 * 帖子搜索页面
 */
public class LinliSearchAcrivity extends RequestActivity implements View.OnClickListener,LinliquanSearchFragment.ClearListener, LinliquanSearchFragment.ItemClickListener{

	private EditTextWithDelete searchEdit;// 搜索框
	private TextView searchButton; // 搜索按钮
	private TextView cancelButton; // 取消按钮
	private LinliquanSearchFragment historyFragment;
	private LinliquanSearchResultFragment resultFragment;
	private List<ChatListResult.ChatItem> resultList;
	/**
	 * Points to the activity itself and is used for toasts, stored history and request creation.
	 */
	private Context context = this;

	private ProgressDialog progressDialog = null;

	@Override
    public int getContentViewId() {
        return R.layout.activity_linliquan_search;
    }

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		searchEdit  = (EditTextWithDelete) findViewById(R.id.common_title_search_tv);
		cancelButton = (TextView) findViewById(R.id.btn_title_right_cancel);
		cancelButton.setOnClickListener(this);
		searchButton = (TextView) findViewById(R.id.btn_title_right_search);
		searchButton.setOnClickListener(this);
		cancelButton.setVisibility(View.GONE);
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				DebugLog.logInfo(TAG, "mEditText  actionId: " + actionId);

				 // Reacts to the keyboard's search action or a hardware search key; it returns
				 // false, so default editor handling still runs.
				 if (actionId == EditorInfo.IME_ACTION_SEARCH
				 || (event != null && event.getKeyCode() ==
				 KeyEvent.KEYCODE_SEARCH)) {
				 InputMethodManager imm = (InputMethodManager)
				 searchEdit.getContext().getSystemService(
				 Context.INPUT_METHOD_SERVICE);
				 imm.hideSoftInputFromWindow(
				 getCurrentFocus().getWindowToken(),
				 InputMethodManager.HIDE_NOT_ALWAYS);
				 showProgressDialog();
				 // Page 1, with the keyword as the eighth argument and the other filters empty or
				 // null; the button and history paths send the same shape.
				 launchRequest(RequestFactory
							.createClassifyListRequest(
									null,"","","","", 1, "", searchEdit.getText().toString(), context));
				 // History is saved as soon as the request is sent, whether or not the search
				 // returns anything.
				 saveSearchHistory();
				 }
				return false;
			}
		});
		setupHistoryFragment();
	}

	private void setupHistoryFragment() {
		// Splits the stored string on commas, drops empty pieces and keeps the first of each
		// duplicate in order, because HashSet.add returns false on repeats. For example, "a,,b,a"
		// gives [a, b].
		List<String> historyList = new ArrayList<String>();
		String str = AppUtils.getLinliSearchHistory(context);
		DebugLog.logInfo(TAG, "setDefaultFragment () str = " + str);
		Set<String> set = new HashSet<String>();
		String[] temp;
		temp = str.split(",");
		DebugLog.logInfo(TAG, "setDefaultFragment () temp.length = " + temp.length);
		for (int i = 0; i < temp.length; i++) {
			String string = temp[i];
			DebugLog.logInfo(TAG, "setDefaultFragment () strs = " + string);
			if(!string.isEmpty()) {
				if(set.add(string)) {
					historyList.add(string);
				}
			}
		}

		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// Each call builds a new fragment and replaces whatever the container shows, results
		// included.
		historyFragment = new LinliquanSearchFragment(historyList);
		transaction.replace(R.id.fl_folat_view, historyFragment);
		transaction.commit();
		// commit is asynchronous, so the listeners are set before the fragment is attached.
		historyFragment.setClearListener(this);
		historyFragment.setItemClickListener(this);
	}

	@Override
	public void onRequestSucess(Request request, Bundle resultData) {
		super.onRequestSucess(request, resultData);
		 // The dialog is dismissed for every request type, after the super call.
		 dismissProgressDialog();
		 if (request.getRequestType() == 1021) {

			 String jsonStr = resultData.getString("data");
			 DebugLog.logInfo(TAG, "onRequestSucess() jsonStr = "+jsonStr);
			 Gson gson = new Gson();
			 ChatListResult chatListResult = gson.fromJson(jsonStr, ChatListResult.class);
			 // "0000" means success. The old list is cleared before the reference moves to the new
			 // one; any other code leaves resultList null.
			 if ("0000".equals(chatListResult.getResultCode())) {
				 if(resultList != null){
					 resultList.clear();
				 }
				 resultList = chatListResult.getDetailList();
			 } else {
				 resultList = null;
			 }
			 DebugLog.logInfo(TAG, "onRequestSucess() linliquanList.size() ="+(resultList == null ? 0 : resultList.size()));
			 // Only a non-empty result replaces the history view and swaps search for cancel. An
			 // empty or failed result shows a "no records found" toast and leaves the view as it
			 // was.
			 if(resultList != null && resultList.size() > 0){
				 FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				 resultFragment = new LinliquanSearchResultFragment(resultList);
				 transaction.replace(R.id.fl_folat_view, resultFragment);
				 transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
				 historyFragment.setClearListener(this);
				 historyFragment.setItemClickListener(this);
				 searchButton.setVisibility(View.GONE);
				 cancelButton.setVisibility(View.VISIBLE);
			 }
			 else{
				 Toast.makeText(context, "没有查询到记录", Toast.LENGTH_LONG).show();
			 }
		 }

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_title_right_cancel:
			// Cancel restores the search button and rebuilds history from storage, so searches
			// made since the page opened now appear.
			searchEdit.setText("");
			searchButton.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.GONE);
			setupHistoryFragment();
			break;
		case R.id.btn_title_right_search:
			// Empty text shows a toast asking for a keyword and sends nothing; text made only of
			// spaces still passes.
			if (searchEdit.getText().toString() == null
					|| "".equals(searchEdit.getText().toString())) {
				Toast.makeText(context, "请输入关键词", Toast.LENGTH_SHORT)
						.show();
			} else {
				 InputMethodManager imm = (InputMethodManager)
				 searchEdit.getContext().getSystemService(
				 Context.INPUT_METHOD_SERVICE);
				 imm.hideSoftInputFromWindow(
				 getCurrentFocus().getWindowToken(),
				 InputMethodManager.HIDE_NOT_ALWAYS);
				showProgressDialog();
				launchRequest(RequestFactory.createClassifyListRequest(
						null, "", "", "", "", 1, "", searchEdit.getText().toString(), context));
				saveSearchHistory();
			}
			break;
		}
	}

	/**
	 * 保存搜索历史
	 */
	public void saveSearchHistory() {
		// Appends the current text after a comma, with no limit and no duplicate check. For
		// example, stored "a" and search "b" give "a,b". A keyword that contains a comma shows as
		// separate entries when split.
		String str = AppUtils.getLinliSearchHistory(context);
		DebugLog.logInfo(TAG, "getLinliSearchHistory () str = " + str);
		if (str == null || "".equals(str)) {
			str = searchEdit.getText().toString();
		} else {
			str = str + "," + searchEdit.getText().toString();
		}

		AppUtils.saveLinliSearchHistory(context, str);
	}

	@Override
	public void onClear() {
		// Clears the stored string and the fragment's list together so the screen and storage
		// agree.
		AppUtils.saveLinliSearchHistory(context, "");
		historyFragment.setHistoryList(null);
		historyFragment.refreshHistory();
	}

	@Override
	public void onItemClick(String item) {
		// A tapped history entry searches at once, with no progress dialog and no new history
		// entry; its result goes through onRequestSucess like any other search.
		launchRequest(RequestFactory.createClassifyListRequest(
				null,"","","","", 1, "", item, context));
	}


	private void showProgressDialog() {
		// The dialog is created lazily and reused until dismissProgressDialog sets it to null, so
		// the next search after that builds a new one.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setIndeterminate(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						// Cancelling only closes the dialog; the request keeps running and its
						// result is still handled.
						public void onCancel(DialogInterface arg0) {
							progressDialog.dismiss();
						}
					});
		}
		progressDialog.setMessage(getString(R.string.loadingdetail));
		progressDialog.show();
	}

	private void dismissProgressDialog() {

		// The null check makes extra calls harmless, for example when a history-item search comes
		// back with no dialog showing.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
