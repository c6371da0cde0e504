/*
 * Shows a list of recommended apps through ListviewAdapter, loading a "game" list and an "ad"
 * banner list when the page starts. The handler is handed to the adapter. Messages 1 and 2 on it
 * reload the list as "game" or "apply", and message 3 redraws the list and shows a download error
 * toast. Results come back in onRequestSucess, which tells the two kinds apart by "boutiquetype":
 * ad results feed the adapter's auto-scroll, and other results replace the list.
 */
package com.belnevio.tatacommunity.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.adapter.ListviewAdapter;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.foxykeep.datadroid.requestmanager.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.LoadStatus;
import unnamed.AppInfo;
import unnamed.RequestFactory;

public class BoutiqueActivity extends RequestActivity{
    ListView listView;
    ListviewAdapter adapter;
    boolean loaded=true;
    List<AppInfo> boutiqueItems = new ArrayList<>();
    /**
     * Holds the type of the list requested last, and is passed to the adapter with each list
     * result. A late response is therefore labelled with whatever type was requested most
     * recently.
     */
    String currentType = "game";


    @Override
    public int getContentViewId() {
        return R.layout.boutique_layout;
    }

    @Override
    public void initAllMembers(Bundle savedInstanceState) {
        super.initAllMembers(savedInstanceState);
        initView();
    }

    private void initView(){
        Map<String, String> map = new HashMap<>();
        map.put("szc", "popular");
        MobclickAgent.onEvent(this, "downapk", map);

        listView = (ListView)findViewById(R.id.listview);
        // The handler field is initialized at construction, so it is already non-null when passed
        // here.
        listView.setAdapter(adapter = new ListviewAdapter(this, boutiqueItems, handler));
        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText("精品应用");
    }

    @Override
    protected void onDestroy() {
        if (adapter != null) {
            // Stops the adapter's banner scrolling once the page is destroyed.
            adapter.stopAutoScroll();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("精品应用");
        MobclickAgent.onResume(this);
        if (adapter != null) {
            // Redraws the rows each time the page comes back to the front.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("精品应用");
        MobclickAgent.onPause(this);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    currentType = "game";
                    launchRequest(RequestFactory.createBoutiqueRequest("game"));
                    break;
                case 2:
                    currentType = "apply";
                    launchRequest(RequestFactory.createBoutiqueRequest("apply"));
                    break;
                case 3:
                    adapter.notifyDataSetChanged();
                    Toast.makeText(BoutiqueActivity.this, "下载异常！", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    @Override
    public Request getInitialRequest() {
        // Launches both requests itself, "game" first and then "ad", and returns whatever the base
        // class supplies. The responses may arrive in either order, which onRequestSucess handles
        // by checking their type.
        launchRequest(RequestFactory.createBoutiqueRequest("game"));
        launchRequest(RequestFactory.createBoutiqueRequest("ad"));
        return super.getInitialRequest();
    }

    @Override
    public void onLoadingIndicatorShow(LoadStatus actionStatus) {
        // The caller's status is ignored; GROUDDETAIL is always passed up instead.
        super.onLoadingIndicatorShow(LoadStatus.GROUDDETAIL);
    }

    @Override
    public void onRequestSucess(Request request, Bundle resultData) {
        super.onRequestSucess(request, resultData);
        // Every result bundle must carry "boutiquetype", or getString returns null and equals
        // throws.
        if (resultData.getString("boutiquetype").equals("ad")) {
            List<AppInfo> noticeItems = new ArrayList<>();
            noticeItems = resultData.getParcelableArrayList("boutiqueinfotop");
            // A null banner list leaves the current banner unchanged.
            if (noticeItems != null) {
                adapter.startAutoScroll(noticeItems);
                adapter.notifyDataSetChanged();
            }
        } else {
            List<AppInfo> appInfos = new ArrayList<>();
            appInfos = resultData.getParcelableArrayList("boutiqueinfo");
            if (appInfos != null) {
                // Replaces the shown list and tags it with the type requested last.
                boutiqueItems = appInfos;
                adapter.setListAndGameType(boutiqueItems, currentType);
                adapter.notifyDataSetChanged();
                loaded = true;
            }
        }
    }

}
