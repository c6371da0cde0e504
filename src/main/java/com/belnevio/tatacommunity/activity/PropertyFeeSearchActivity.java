/*
 * Search page for property fee payment history that keeps the past search terms in
 * SharedPreferences, one list per user and community. initViews finds the views, loads the saved
 * history into the adapter and sets the handlers. Tapping a history entry, or pressing search on
 * the keyboard, opens PropertyFeeSearchResultActivity with the text and closes this screen. A
 * keyboard search also appends the term to the adapter's items and writes the whole list back as
 * JSON. The clear button stores an empty value and empties the adapter. The pull callbacks and the
 * request reply do nothing beyond the base class.
 */
package com.belnevio.tatacommunity.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.ui.pullloadrecyclerview.PullLoadMoreRecyclerView;
import com.belnevio.tatacommunity.utils.view.EditTextWithDelete;
import com.foxykeep.datadroid.requestmanager.Request;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import unnamed.AppUtils;
import unnamed.DebugLog;
import unnamed.PropertyFeeSearchAdapter;
import unnamed.SearchHistoryItem;

public class PropertyFeeSearchActivity extends RequestActivity implements PullLoadMoreRecyclerView.OnPullLoadMoreListener {
    /**
     * Tag for the verbose DebugLog lines below.
     */
    private static final String logTag = PropertyFeeSearchActivity.class.getSimpleName();

    private TextView clearButton;

    private TextView cancelButton;

    private PullLoadMoreRecyclerView recyclerView;

    private EditTextWithDelete searchEdit;

    private PropertyFeeSearchAdapter historyAdapter;

    @Override
    public int getContentViewId() {
        return R.layout.activity_propertyfee_search;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("我的物业费缴费历史查询"); // 统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我的物业费缴费历史查询");
        MobclickAgent.onPause(this);
    }

    @Override
    public void initAllMembers(Bundle savedInstanceState) {
        super.initAllMembers(savedInstanceState);
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        clearButton = (TextView) findViewById(R.id.activity_propertyfee_search_clearbtn);
        cancelButton = (TextView) findViewById(R.id.activity_propertyfee_search_cancel);
        searchEdit = (EditTextWithDelete) findViewById(R.id.activity_propertyfee_search_edit);
        recyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.activity_propertyfee_search_recyclerview);
        historyAdapter = new PropertyFeeSearchAdapter(this);
        // Tapping an entry searches for its stored name without saving anything. finish() takes
        // this page out of the back stack.
        historyAdapter.setListener(new PropertyFeeSearchAdapter.OnSearchItemClickListener() {

            @Override
            public void onItemClick(SearchHistoryItem item) {
                PropertyFeeSearchResultActivity.launch(PropertyFeeSearchActivity.this,
                        0, item.getName());
                finish();
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView view, int id, KeyEvent arg2) {
                // 搜索按钮被按下
                boolean handleSucess = false;
                // Only the keyboard's search action is handled. Other actions return false, so the
                // widget's default handling still runs.
                if (id == EditorInfo.IME_ACTION_SEARCH) {
                    ((InputMethodManager) searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                    DebugLog.logVerbose(logTag, "searchtext-------->" + searchEdit.getText().toString());
                    SearchHistoryItem item = new SearchHistoryItem();
                    item.setName(searchEdit.getText().toString());
                    // The term is added to the list from getItems(), then that whole list is
                    // saved, so searching the same text twice stores it twice.
                    historyAdapter.getItems().add(item);
                    saveHistory(historyAdapter.getItems());
                    PropertyFeeSearchResultActivity.launch(PropertyFeeSearchActivity.this,
                            0, searchEdit.getText().toString());
                    finish();
                    handleSucess = true;
                }
                return handleSucess;
            }
        });
        recyclerView.setAdapter(historyAdapter);
        recyclerView.setPullRefreshEnable(true);
        // Both pull directions are on, but onRefresh and onLoadMore below are empty, so a pull
        // loads nothing.
        recyclerView.setPushRefreshEnable(true);
        recyclerView.setPullLoadMoreListener(this);
        clearButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        loadHistory();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.activity_propertyfee_search_cancel:
                finish();
                break;

            case R.id.activity_propertyfee_search_clearbtn:
                // A null list makes saveHistory store an empty string, which loadHistory treats as
                // no history.
                saveHistory(null);
                historyAdapter.getItems().clear();
                historyAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * Stores the list as JSON in the "propertyfee_search_history" file, under the key user id plus
     * chosen community id, so each pair keeps its own history. A null list stores "", and commit()
     * writes before returning.
     */
    private void saveHistory(List<SearchHistoryItem> retList) {
        String jsondata = "";
        if (retList != null) {
            Gson gson = new Gson();
            jsondata = gson.toJson(retList);
            DebugLog.logVerbose(logTag, jsondata);
        }

        SharedPreferences preferences = getSharedPreferences("propertyfee_search_history",
                Activity.MODE_PRIVATE);
        // 步骤2：实例化SharedPreferences.Editor对象
        SharedPreferences.Editor editor = preferences.edit();
        // 步骤3：将获取过来的值放入文件
        editor.putString(AppUtils.getUserIdOrEmpty(this) + AppUtils.getChosenCommunityId(this), jsondata);
        // 步骤4：提交
        editor.commit();
        System.out.println("保存数据成功！");
    }

    public void loadHistory() {
        // 步骤1：创建一个SharedPreferences对象
        SharedPreferences sharedPreferences = getSharedPreferences("propertyfee_search_history",
                Activity.MODE_PRIVATE);
        // 步骤2：获取文件中的值
        String value = sharedPreferences.getString(AppUtils.getUserIdOrEmpty(this)
                + AppUtils.getChosenCommunityId(this), "");
        DebugLog.logVerbose(logTag, "jsondata----->" + value);
        // An empty or missing value skips parsing. A parsed empty list leaves the adapter's items
        // as they were.
        if (!TextUtils.isEmpty(value)) {
            Gson gson = new Gson();
            // TypeToken keeps the List<SearchHistoryItem> element type, which Gson could not learn
            // from a plain List class.
            List<SearchHistoryItem> retList = gson.fromJson(value, new TypeToken<List<SearchHistoryItem>>() {
            }.getType());
            if (retList != null && retList.size() > 0) {
                DebugLog.logVerbose(logTag, "retList.size()---->" + retList.size());
                historyAdapter.setItems(retList);
            }
        }
    }

    @Override
    public void onRequestSucess(Request request, Bundle resultData) {
        super.onRequestSucess(request, resultData);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
    }

}
