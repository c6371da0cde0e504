/*
 * Hosts the property-fee history list: one PropertyFeeHistoryFragment built from the "search"
 * extra, placed in the layout's container. The fragment is added only on first creation; after a
 * state restore the fragment manager brings back the existing one.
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

public class PropertyFeeHistoryActivity extends RequestActivity {
    private String state = "";
    private String search = "";
    @Override
    public int getContentViewId() {
        return R.layout.activity_framelayout;
    }

    /**
     * Stores state as an int extra and starts the screen with a scene-transition animation built
     * from the calling activity.
     */
    public static void start2(final Activity activity,final int state,final String search){
        final Intent intent = new Intent(activity,PropertyFeeHistoryActivity.class);

        intent.putExtra("state",state);
        intent.putExtra("search", search);
        ActivityCompat.startActivity(activity, intent, ActivityOptionsCompat.makeSceneTransitionAnimation(activity).toBundle());
    }
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        state = getIntent().getStringExtra("state");
        search = getIntent().getStringExtra("search");


        // Skipped on restore, so the restored fragment is not replaced by a fresh one.
        if(savedInstanceState==null){
            if(!getIntent().hasExtra("state")){
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, PropertyFeeHistoryFragment.newInstance(search), "PropertyFeeHistoryFragment")
                        .commit();
            }
            else{
                // Every state value, like the case with no state extra at all, adds the same
                // fragment with the search text.
                switch(getIntent().getIntExtra("state",0)){
                    case 0:
                        getSupportFragmentManager()
                                .beginTransaction()
                                .replace(R.id.container, PropertyFeeHistoryFragment.newInstance(search), "PropertyFeeHistoryFragment")
                                .commit();
                        break;
                    default:
                        getSupportFragmentManager()
                                .beginTransaction()
                                .replace(R.id.container, PropertyFeeHistoryFragment.newInstance(search), "PropertyFeeHistoryFragment")
                                .commit();
                    break;
                }

            }

        }
    }

    @Override
    public void onBackPressed() {
        final FragmentManager fm = getSupportFragmentManager();
        // Pops one back-stack entry if there is one; otherwise back closes the screen as usual.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            super.onBackPressed();
        }
    }
}
