/*
 * Shows a chat-style list of consulting messages, lets the user type and send a new one, and keeps
 * the list current. Each list request goes through launchRequest and comes back in
 * onRequestSucess. There the reloadAll flag decides whether the result replaces the list or is put
 * in front of it. That flag is set by the pull listeners, the send path, the broadcast handler and
 * onResume. While the screen is resumed, a registered receiver feeds messageHandler, whose message
 * 1 also triggers a full reload.
 */
package com.belnevio.tatacommunity.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.adapter.ConsultingAdapter;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.pulltorefresh.widget.XListView;
import com.belnevio.tatacommunity.utils.view.EditTextWithDelete;
import com.foxykeep.datadroid.requestmanager.Request;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.CellComment;
import unnamed.DateUtils;
import unnamed.RequestFactory;

public class ConsultingActivity extends RequestActivity implements View.OnClickListener{
	private TextView titleText;
	private Button titleRightButton;
	private XListView consultingListView;
	private List<CellComment> consultingItems = new ArrayList<CellComment>();
	private ImageView sendView;
	private ImageView cancelView;
	private LinearLayout inputHintLayout;
	private LinearLayout inputEditLayout;
	private EditTextWithDelete editText;
	private View transparentOverlay;
	private ConsultingAdapter consultingAdapter;
	private TimelyUpdateReceive updateReceiver;
	/**
	 * Next page asked for by pull-to-refresh; page 1 comes from a full reload, so each reload sets
	 * this back to 2, and it grows only when a refresh brings back items.
	 */
	private int currentPage = 2;
	/**
	 * indbTime of the first shown item, sent with refresh requests; while it is empty, onRefresh
	 * sends nothing.
	 */
	private String latestTime = "";
	/**
	 * True when the next list result should replace the shown items instead of being put in front
	 * of them.
	 */
	private boolean reloadAll = true;
	/**
	 * Whether the edit row is open; onBackPressed uses it to close the row instead of leaving the
	 * screen.
	 */
	private boolean inputShowing = false;
	/**
	 * Lets onResume skip its flag check on the first resume, since initAllMembers already asks for
	 * page 1.
	 */
	private boolean firstResume = true;
    InputMethodManager inputMethodManager = null;
	@Override
	public int getContentViewId() {
		return R.layout.activity_consulting;
	}
	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("业主咨询");
		titleRightButton = (Button) findViewById(R.id.btn_title_right);
		titleRightButton.setVisibility(View.VISIBLE);
		titleRightButton.setText("常见问题");
		titleRightButton.setOnClickListener(this);
		sendView = (ImageView) findViewById(R.id.consulting_send);
		sendView.setOnClickListener(this);
		cancelView = (ImageView) findViewById(R.id.consulting_cancle);
		cancelView.setOnClickListener(this);
		inputHintLayout = (LinearLayout) findViewById(R.id.consulting_edit_layout1);
		inputHintLayout.setOnClickListener(this);
		inputEditLayout = (LinearLayout) findViewById(R.id.consulting_edit_layout2);
		inputEditLayout.setOnClickListener(this);
		editText = (EditTextWithDelete) findViewById(R.id.consulting_edit);
		editText.setOnClickListener(this);
		editText.setContsSize(250);
		
		consultingListView = (XListView) findViewById(R.id.consulting_listview);
		consultingListView.setPullLoadEnable(true);
		transparentOverlay = findViewById(R.id.consulting_transparent_view);
		consultingAdapter = new ConsultingAdapter(this);
		consultingListView.setAdapter(consultingAdapter);
		consultingListView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// Without a known latest time there is no paging key, so no request is sent.
				if(latestTime != null && !"".equals(latestTime)){
					launchRequest(RequestFactory.createConsultingListRequest(latestTime,String.valueOf(currentPage)));
					reloadAll = false;
				}
			}
			
			@Override
			public void onLoadMore() {
				// Pulling up starts over from page 1 and replaces the whole list rather than
				// appending to it.
				reloadAll = true;
				launchRequest(RequestFactory.createConsultingListRequest("","1"));
			}
		});
		launchRequest(RequestFactory.createConsultingListRequest("","1"));
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.consulting_edit_layout1:
			showInput();
			break;
		case R.id.consulting_send:
			// Blank text is refused with a toast; otherwise the text is sent and the edit row
			// closed, and the list reloads once the submit succeeds.
			if(editText.getText().toString() != null && !"".equals(editText.getText().toString())){
				launchRequest(RequestFactory.createConsultingContentRequest(editText.getText().toString()));
				resetInput();
			}else{
				Toast.makeText(this, "输入不能为空", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.consulting_cancle:
			resetInput();
			break;
		case R.id.btn_title_right:
			Intent intent = new Intent();
			intent.setClass(ConsultingActivity.this, CommonProblemsActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
		
	}
	
	@Override   
	public boolean onTouchEvent(MotionEvent event) {
		// A touch down that no child view consumed hides the soft keyboard for whichever view has
		// focus.
		if (event.getAction() == MotionEvent.ACTION_DOWN && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
			inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return super.onTouchEvent(event);   
	}
	/**
	 * Closes the edit row, the reverse of showInput: it hides the keyboard, clears the text,
	 * brings back the hint row, hides the overlay and enables the title button again.
	 */
	private void resetInput(){
		editText.clearFocus();
		if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
			if(inputMethodManager == null){
				inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);	
			}
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		editText.setText(null);
		inputEditLayout.setVisibility(View.GONE);
		inputHintLayout.setVisibility(View.VISIBLE);
		transparentOverlay.setVisibility(View.INVISIBLE);
		inputShowing = false;
		titleRightButton.setEnabled(true);
	}
	
	/**
	 * Opens the edit row over the list; the title button is disabled so the common-problems screen
	 * cannot be opened while typing.
	 */
	private void showInput(){
		if(inputMethodManager == null){
			inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);	
		}
		// toggleSoftInput flips the keyboard's current state rather than forcing it on.
		inputMethodManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
		inputEditLayout.setVisibility(View.VISIBLE);
		editText.requestFocus();
		inputHintLayout.setVisibility(View.GONE);
		transparentOverlay.setVisibility(View.VISIBLE);
		inputShowing = true;
		titleRightButton.setEnabled(false);
	}
	@Override
	public void onRequestSucess(Request request, Bundle resultData) {
		super.onRequestSucess(request, resultData);
		// Both pull states are ended for any successful request, whichever gesture started it.
		consultingListView.stopRefresh();
		consultingListView.stopLoadMore();
		if(resultData.containsKey("response_get_consulting_list")){
			Log.v("ConsultingActivity", "response_get_consulting_list_data");
			// A missing list is treated as empty so the merge below still runs.
			List<CellComment> postItems = resultData.getParcelableArrayList("response_get_consulting_list_data");
			int size = 0;
			if(postItems != null){
				size = postItems.size();
			}else{
				postItems = new ArrayList<CellComment>();
			}
			// A full reload drops the old items, resets paging to 2 and saves an empty consulting
			// flag through AppUtils.
			if(reloadAll){
				consultingItems.clear();
				reloadAll = false;
				currentPage = 2;
				AppUtils.saveConsultingFlag("", this);
			}else{
				// A refresh stamps the refresh time and moves to the next page only if it returned
				// items.
				consultingListView.setRefreshTime(DateUtils.formatNow(DateUtils.dateTimeFormat));
				if(size > 0){
					currentPage++;
				}
			}
			// older entries already shown go after the newly loaded ones
			postItems.addAll(consultingItems);
			if(postItems != null && postItems.size() > 0){
				// The first row of the merged list supplies the indbTime used as the key for the
				// next refresh.
				latestTime = postItems.get(0).indbTime;
			}
			consultingAdapter.setItems(postItems);
			if(reloadAll){
				consultingListView.setSelection(postItems.size());
			}else{
				// Keeps the first previously shown item in view: with 10 new items before 20 old
				// ones the list has 30 rows and the selection goes to index 10.
				consultingListView.setSelection(size);
			}
			// The merged list becomes the base that the next refresh result is put in front of.
			consultingItems = postItems;
		}else if(resultData.containsKey("response_submit_consulting")){
			Log.v("ConsultingActivity", "submit consulting success--------------->response_submit_consulting_data");
			// After a successful submit the whole list is fetched again from page 1.
			reloadAll = true;
			launchRequest(RequestFactory.createConsultingListRequest("","1"));
		}
	}
	
	/**
	 * Created with the no-argument constructor, so it runs on the thread that built the activity;
	 * message 1 shows a toast and reloads the list from page 1.
	 */
	private Handler messageHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(ConsultingActivity.this, "收到新回复", Toast.LENGTH_LONG).show();
				Log.v("ConsultingActivity", "是否--------------》" + AppUtils.getConsultingFlag(ConsultingActivity.this));
				launchRequest(RequestFactory.createConsultingListRequest("","1"));
				reloadAll = true;
				break;
			}
		};
	};
	/**
	 * Builds the receiver once and registers it for the consulting message action on every call.
	 */
	private void listenForNewMessages(){
		if(updateReceiver == null){
			updateReceiver = new TimelyUpdateReceive(messageHandler);
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.belnevio.tatacommunity.CONSUTING_MESSAGE");
		registerReceiver(updateReceiver,intentFilter);
	}
	/**
	 * A null receiver means listenForNewMessages never ran, so there is nothing to unregister.
	 */
	private void stopListeningForMessages(){
		if(updateReceiver != null){
			unregisterReceiver(updateReceiver);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On later resumes, a consulting flag set in AppUtils triggers a full reload.
		if(!firstResume){
			if(AppUtils.getConsultingFlag(this)){
				launchRequest(RequestFactory.createConsultingListRequest("","1"));
				reloadAll = true;
			}
		}
		firstResume = false;
		// Registration happens on each resume and is undone in onStop.
		listenForNewMessages();
	}
	@Override
	protected void onStop() {
		super.onStop();
		stopListeningForMessages();
	}
	@Override
	public void onBackPressed() {
		// Back closes an open edit row first; only a second press leaves the screen.
		if(inputShowing){
			resetInput();
		}else{
			super.onBackPressed();
		}
	}
}
