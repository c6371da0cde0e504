/*
 * Shows common questions grouped by their sort code in an expandable list, with paging through
 * pull-to-refresh, load-more and a title search. Every list action launches the same kind of
 * request with a page number and search text. The two flags record whether the reply should
 * replace or extend the groups, and onRequestSucess reads them to either reset the groups and page
 * counter or append and advance. sortCodes keeps the group order, problemsBySortCode holds each
 * group's questions, and both are handed to the adapter after every reply.
 */
package com.belnevio.tatacommunity.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.pulltorefresh.widget.XExpandListView;
import com.foxykeep.datadroid.requestmanager.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CommonProblemAdapter;
import unnamed.Question;
import unnamed.RequestFactory;

public class CommonProblemsActivity extends RequestActivity implements View.OnClickListener{
	private TextView titleText;
	private ImageView searchIcon;
	private EditText searchEdit;
	private XExpandListView problemsListView;
	private CommonProblemAdapter problemsAdapter;
	private List<String> sortCodes = new ArrayList<String>();
	private Map<String,List<Question>> problemsBySortCode = new HashMap<String,List<Question>>();
	
	/**
	 * Next page to ask for on load-more. Page 1 comes from the first load, a refresh or a search,
	 * so after any of those this is reset to 2, and each appended reply moves it on by one (2,
	 * then 3, then 4).
	 */
	private int page = 2;
	private boolean isRefresh = true;
	private boolean isLoadingMore = false;
	@Override
	public int getContentViewId() {
		return R.layout.activity_common_problems;
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("常见问题");
		((Button)findViewById(R.id.btn_title_right)).setVisibility(View.GONE);
		searchEdit = (EditText)findViewById(R.id.common_title_search_tv);
		searchEdit.setHint("请输入问题标题");
		searchIcon = (ImageView)findViewById(R.id.iv_search);
		searchIcon.setOnClickListener(this);
		problemsListView = (XExpandListView)findViewById(R.id.common_problems_listview);
		problemsListView.setPullLoadEnable(true);
		problemsListView.setGroupIndicator(null);
		problemsAdapter = new CommonProblemAdapter(this);
		problemsListView.setAdapter(problemsAdapter);
		problemsListView.setXListViewListener(new XExpandListView.IXListViewListener(){

			@Override
			public void onRefresh() {
				isRefresh = true;
				isLoadingMore = false;
				// Pull-to-refresh always reloads page 1 with empty search text, whatever is typed
				// in the search box.
				launchRequest(RequestFactory.createCommonProblemRequest("1",""));
			}

			@Override
			public void onLoadMore() {
				isRefresh = false;
				isLoadingMore = true;
				launchRequest(RequestFactory.createCommonProblemRequest(String.valueOf(page),searchEdit.getText().toString()));
			}
		});
		
		launchRequest(RequestFactory.createCommonProblemRequest("1",""));
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.iv_search:
			isRefresh = true;
			isLoadingMore = false;
			launchRequest(RequestFactory.createCommonProblemRequest(String.valueOf(1),searchEdit.getText().toString()));
			break;
		default:break;
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onRequestSucess(Request request, Bundle resultData) {
		super.onRequestSucess(request, resultData);
		// Both list footers are stopped before the key check, so a reply without the list key
		// still ends the spinner but leaves the groups unchanged.
		problemsListView.stopRefresh();
		problemsListView.stopLoadMore();
		if(resultData.containsKey("response_commonproblem_list")){
			Log.v("CommonProblemsActivity", "response_commonproblem_list_data");
			// A refresh or search reply replaces everything. A load-more reply appends and
			// advances page even when the returned list is null or empty.
			if(isRefresh&&!isLoadingMore){
				sortCodes.clear();
				problemsBySortCode.clear();
				
				page = 2;
			}else{
				page++;
			}
			List<Question> listTemp = new ArrayList<Question>();
			listTemp = resultData.getParcelableArrayList("response_commonproblem_list_data");
			if(listTemp!=null){
				// 按分类编码分组
				for(Question q : listTemp){
					String sC = q.sortCode;
					// Groups follow first-seen order: a new sort code is added once to sortCodes,
					// and later questions with the same code join its existing list. For example,
					// codes A, B, A give the groups [A: q1, q3] and [B: q2].
					if(problemsBySortCode.containsKey(sC)){
						problemsBySortCode.get(sC).add(q);
					}else{
						List<Question> list = new ArrayList<Question>();
						list.add(q);
						problemsBySortCode.put(sC, list);
						sortCodes.add(sC);
					}
				}
			}
			
			problemsAdapter.setData(sortCodes, problemsBySortCode);
		}
	}

}
