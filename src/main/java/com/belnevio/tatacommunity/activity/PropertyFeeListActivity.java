/*
 * Hosts one of two fee fragments in a single container, chosen by the "state" extra. launch packs
 * the house, item and user values into an intent and starts with a scene transition. onCreate
 * reads those values back and, on first creation only, shows the month fragment for state 0, an
 * unknown state or no state, and the history fragment for state 1. Back presses pop the fragment
 * back stack before leaving the activity.
 */
package com.belnevio.tatacommunity.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.FragmentManager;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;

import unnamed.PropertyFeeHistoryFragment;
import unnamed.PropertyFeeMonthFragment;

public class PropertyFeeListActivity extends RequestActivity {

    private String houseId;

    private String houseName;

    private String itemCode;

    private String itemName;

    private String userName;

    /**
     * The state chooses the fragment: 1 shows history, any other value shows the month list. The
     * extra keys here must match the ones onCreate reads.
     */
    public static void launch(Activity activity, int state, String houseId, String houseName, String itemCode,
            String itemname, String userName) {
        Intent intent = new Intent(activity, PropertyFeeListActivity.class);
        intent.putExtra("state", state);
        intent.putExtra("houseid", houseId);
        intent.putExtra("housename", houseName);
        intent.putExtra("itemcode", itemCode);
        intent.putExtra("itemname", itemname);
        intent.putExtra("username", userName);
        ActivityCompat.startActivity(activity, intent, ActivityOptionsCompat.makeSceneTransitionAnimation(activity)
                .toBundle());
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_framelayout;
    }

    private String roleOperate = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from an extra that launch does not put, so when started through launch it is null.
        roleOperate = getIntent().getStringExtra("roleOperate");
        houseId = getIntent().getStringExtra("houseid");
        houseName = getIntent().getStringExtra("housename");
        itemCode = getIntent().getStringExtra("itemcode");
        userName = getIntent().getStringExtra("username");
        itemName = getIntent().getStringExtra("itemname");
        // On recreation the FragmentManager restores the fragment it had, so adding it again here
        // would put a second copy in the container.
        if (savedInstanceState == null) {
            if (!getIntent().hasExtra("state")) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, PropertyFeeMonthFragment.newInstance(houseId, houseName, itemCode, itemName, userName), "PropertyFeeMonthListFragment")
                        .commit();
            } else {
                switch (getIntent().getIntExtra("state", 0)) {
                    case 0: {
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.container, PropertyFeeMonthFragment.newInstance(houseId, houseName, itemCode, itemName, userName), "PropertyFeeMonthListFragment")
                                .commit();
                        break;
                    }
                    // The history fragment gets only an empty string, none of the house or item
                    // values.
                    case 1: {
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.container, PropertyFeeHistoryFragment.newInstance(""), "PropertyFeeByTypeListFragment")
                                .commit();
                        break;
                    }
                    default: {
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.container, PropertyFeeMonthFragment.newInstance(houseId, houseName, itemCode, itemName, userName), "PropertyFeeMonthListFragment")
                                .commit();
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        // Pops the top back-stack entry first; the activity closes only once the stack is empty.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            super.onBackPressed();
        }
    }
}
