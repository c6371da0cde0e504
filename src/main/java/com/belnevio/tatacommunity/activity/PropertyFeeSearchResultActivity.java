/*
 * Shows property fee history search results in a single fragment, below a search box that can
 * still be edited. launch passes "state" and "search". onCreate puts the text in the box and, on
 * first creation, adds PropertyFeeHistorySearchFragment under the tag
 * "PropertyFeeHistorySearchFragment"; every state value leads to that same fragment. Pressing
 * search on the keyboard hides the keyboard, finds the fragment by that tag and calls its search
 * method with the new text, so the tag must match in both places.
 */
package com.belnevio.tatacommunity.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.utils.view.EditTextWithDelete;

import unnamed.DebugLog;
import unnamed.PropertyFeeHistorySearchFragment;

public class PropertyFeeSearchResultActivity extends RequestActivity {
    private EditTextWithDelete searchEdit;

    /**
     * Read from the intent but only used for the branch in onCreate, and every branch adds the
     * same fragment.
     */
    private int state = 0;

    private String searchText = "";

    public static void launch(Activity activity, int state, String searchText) {
        Intent intent = new Intent(activity, PropertyFeeSearchResultActivity.class);
        intent.putExtra("state", state);
        intent.putExtra("search", searchText);
        ActivityCompat.startActivity(activity, intent, ActivityOptionsCompat.makeSceneTransitionAnimation(activity)
                .toBundle());
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_propertyfee_search_result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        state = getIntent().getIntExtra("state", 0);
        searchText = getIntent().getStringExtra("search");
        searchEdit = (EditTextWithDelete) findViewById(R.id.activity_propertyfee_search_retult_edit);
        searchEdit.setText(searchText);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView view, int id, KeyEvent arg2) {
                // 搜索按钮被按下
                boolean handleSucess = false;
                if (id == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard();
                    DebugLog.logVerbose(TAG, "searchtext-------->" + searchEdit.getText().toString());
                    // If no fragment has this tag, the lookup gives null and instanceof fails, so
                    // the search is silently skipped.
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag(
                            "PropertyFeeHistorySearchFragment");
                    if (fragment instanceof PropertyFeeHistorySearchFragment) {
                        ((PropertyFeeHistorySearchFragment) fragment).search(searchEdit.getText().toString());
                    }
                    handleSucess = true;
                }
                return handleSucess;
            }
        });
        // On recreation the FragmentManager restores the tagged fragment, so it is only added the
        // first time.
        if (savedInstanceState == null) {
            if (!getIntent().hasExtra("state")) {
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, PropertyFeeHistorySearchFragment.newInstance(searchText),
                                "PropertyFeeHistorySearchFragment").commit();
            } else {
                switch (getIntent().getIntExtra("state", 0)) {
                    // Each branch passes the initial search text, so the fragment can run the
                    // first search itself.
                    case 0: {
                        getSupportFragmentManager()
                                .beginTransaction()
                                .replace(R.id.container, PropertyFeeHistorySearchFragment.newInstance(searchText),
                                        "PropertyFeeHistorySearchFragment").commit();
                        break;
                    }
                    default: {
                        getSupportFragmentManager()
                                .beginTransaction()
                                .replace(R.id.container, PropertyFeeHistorySearchFragment.newInstance(searchText),
                                        "PropertyFeeHistorySearchFragment").commit();
                        break;
                    }
                }
            }
        }
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        ((InputMethodManager) searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        // Pops fragment back-stack entries before the activity itself is closed.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            super.onBackPressed();
        }
    }

}
