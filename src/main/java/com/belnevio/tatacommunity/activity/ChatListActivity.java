/*
 * Shows one category of neighbourhood-circle chat posts in a pull-to-refresh list and lets the
 * user open a post or start a new one. initAllMembers wires the views and listeners, then
 * loadInitialData sends the first list request and a user request. Every reply arrives in
 * onRequestSucess, which branches on request type to fill or page the list, open
 * LinliquanDetailActivity, or show or hide the add button. page, chatList and the adapter are
 * shared by the refresh, load-more and reply paths, and page only moves when a reply arrives.
 * Review counts changed in the detail screen are merged back into chatList and collected in
 * reviewedItems, which onBackPressed hands to the caller.
 */
package com.belnevio.tatacommunity.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.adapter.LinliquanListAdapter;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.pulltorefresh.widget.XListView;
import com.foxykeep.datadroid.requestmanager.Request;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import unnamed.LoadStatus;
import unnamed.AppUtils;
import unnamed.ChatListResult;
import unnamed.ChatReleaseResult;
import unnamed.DateUtils;
import unnamed.RequestFactory;

/**
 * 闲聊列表
 */
public class ChatListActivity extends RequestActivity {

    /**
     * Held so that anonymous listeners can pass the activity to RequestFactory; set in the
     * constructor.
     */
    private Context context;

    private XListView listView;
    /**
     * Items from the most recent list reply; null when that reply's result code was not "0000".
     */
    private List<ChatListResult.ChatItem> details;
    /**
     * Created on the first non-null list reply; while it is null, onRequestSucess treats a list
     * reply as the first load.
     */
    private LinliquanListAdapter adapter;
    private PopupWindow popupMenu;
    private ImageView addButton;
    /**
     * Becomes true only when the open animation ends and false only when the close animation ends,
     * so a tap during an animation still sees the previous state.
     */
    private boolean menuOpen = false;
    private TextView releaseText;
    /**
     * userId, cityId and userToken are filled in loadInitialData from AppUtils and reused by the
     * refresh and load-more requests.
     */
    private String userId;
    private String cityId;
    private String secondLevel;
    private String userToken;
    /**
     * Request code for ReleaseChatActivity; an OK result makes onActivityResult reload page 1.
     */
    private int releaseRequestCode = 5;
    /**
     * Last page number confirmed by a reply, starting at 1; load-more asks for page + 1.
     */
    private int page = 1;
    /**
     * Final so it can serve as a case label in the switch in onActivityResult.
     */
    private final int detailRequestCode = 23;
    /**
     * Backing list for the adapter; clicks index into it directly, so it must stay in the same
     * order as the rows.
     */
    private List<ChatListResult.ChatItem> chatList = new ArrayList<ChatListResult.ChatItem>();
    private String titleName;
    private TextView titleText;
    private ImageButton backButton;

    /**
     * reviewedItems is declared further down but created here, so it is non-null before any result
     * arrives.
     */
    public ChatListActivity() {
        reviewedItems = new HashSet<ChatListResult.ChatItem>();
        context = this;
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_linli_single_type;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("邻里圈的闲聊");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("邻里圈的闲聊");
        MobclickAgent.onPause(this);
    }

    @Override
    public void initAllMembers(Bundle savedInstanceState) {
        super.initAllMembers(savedInstanceState);

        // statusEnum comes from RequestActivity; it is set before requests here and cleared to
        // null on every successful reply.
        statusEnum = LoadStatus.LOADING_DATA;

        listView = (XListView) findViewById(R.id.lv_chat);
        listView.setPullRefreshEnable(true);
        // Load-more stays off until a reply shows a total above the current page.
        listView.setPullLoadEnable(false);
        addButton = (ImageView) findViewById(R.id.iv_add);

        secondLevel = getIntent().getStringExtra("secondLevel");
        titleName = getIntent().getStringExtra("titleName");

        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(titleName);

        backButton = (ImageButton) findViewById(R.id.btn_title_left);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        popupMenu = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(this).inflate(
                R.layout.linliiquan_chat_release_pop_menu, null);
        popupMenu.setContentView(view);
        // A background is set together with setOutsideTouchable so a touch outside the popup can
        // dismiss it; dismissal then runs closePopupMenu to reset the button.
        popupMenu.setBackgroundDrawable(new BitmapDrawable());
        popupMenu.setOutsideTouchable(true);
        popupMenu.setAnimationStyle(R.style.AnimationPopMenu);
        popupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                closePopupMenu();
            }

        });
        releaseText = (TextView) view.findViewById(R.id.tv_release);
        releaseText.setOnClickListener(this);
        // Refresh always asks for page 1 and load-more for page + 1; neither changes page itself,
        // so a failed request leaves the paging state as it was.
        listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				listView.setRefreshTime(DateUtils
						.formatNow(DateUtils.dateTimeFormat));
				Request request = RequestFactory.createClassifyListRequest(
						secondLevel, "", "", userId, cityId, 1, userToken, "",
						context);
				launchRequest(request);
			}

			@Override
			public void onLoadMore() {
				int processingPage = page;
				processingPage += 1;
				Request request = RequestFactory.createClassifyListRequest(
						secondLevel, "", "", userId, cityId, processingPage,
						userToken, "", context);
				launchRequest(request);
			}
		});
        addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!menuOpen) {
                    openPopupMenu();
                } else {
                    closePopupMenu();
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id is used as the index into chatList to pick the circle to load; the
                // reply comes back through onRequestSucess.
                statusEnum = LoadStatus.LOADING_DATA;
                launchRequest(RequestFactory.createCircleFirstPageRequest(AppUtils.getUserIdOrEmpty(ChatListActivity.this),
                        AppUtils.getDeviceImei(ChatListActivity.this), chatList.get((int) id)
                                .getCircleId(), context));
            }

        });

        // Runs last so secondLevel and every listener are in place before the first request goes
        // out.
        loadInitialData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Caches the user, cityId and userToken values from AppUtils, then fires the list request for
     * the current page and the cell-user request; both answers are handled in onRequestSucess.
     */
    private void loadInitialData() {
        userId = AppUtils.getUserIdOrEmpty(this);
        cityId = AppUtils.getDeviceImei(this);
        userToken = AppUtils.getChosenCommunityId(this);
        launchRequest(RequestFactory.createClassifyListRequest(
                secondLevel, "", "", userId, cityId, page, userToken, "", context));
        launchRequest(RequestFactory.createCellUserRequest(this, userId, userToken));
    }

    @Override
    public void onRequestSucess(Request request, Bundle resultData) {
        // Both spinners stop on every reply, whichever request it belongs to.
        listView.stopRefresh();
        listView.stopLoadMore();
        statusEnum = null;
        // Type 1021 carries the list as a JSON string under "data", parsed with Gson; the other
        // two types carry serialized objects.
        if (request.getRequestType() == 1021) {
            String json = resultData.getString("data");
            ChatListResult details = new Gson().fromJson(json, ChatListResult.class);
            // Only a result code of "0000" keeps the list; any other code sets details to null and
            // leaves the rows on screen unchanged.
            if ("0000".equals(details.getResultCode())) {
                this.details = details.getDetailList();
            } else {
                this.details = null;
            }
            if (this.details != null) {
                // First load: copy the items into chatList and build the adapter on it; the
                // detail-click listener launches the same circle request as a row click.
                if (adapter == null) {
                    chatList.addAll(this.details);
                    adapter = new LinliquanListAdapter(ChatListActivity.this, chatList);
                    adapter.setOnDetailClickListener(new LinliquanListAdapter.OnDetailClickListener() {

                        @Override
                        public void onDetailClick(int position) {
                            statusEnum = LoadStatus.LOADING_DATA;
                            launchRequest(RequestFactory.createCircleFirstPageRequest(AppUtils
                                            .getUserIdOrEmpty(ChatListActivity.this),
                                    AppUtils.getDeviceImei(ChatListActivity.this), chatList.get(
                                            position).getCircleId(), context));
                        }
                    });
                    listView.setAdapter(adapter);
                } else {
                    // A reply page above the current page is a load-more and is appended;
                    // otherwise it is a refresh, e.g. page 3 shown and page 1 returned, so the old
                    // rows are dropped first.
                    if (details.getPage() > page) {
                        adapter.addItems(this.details);
                    } else {
                        // 去掉老的数据，换上新的数据。
                        chatList.clear();
                        adapter.addItems(this.details);
                    }
                    page = details.getPage();
                }
                // On later loads page already holds the reply's page here; with a total of 3, page
                // 2 keeps load-more on and page 3 turns it off.
                if (details.getTotal() > page) {
                    listView.setPullLoadEnable(true);
                } else {
                    listView.setPullLoadEnable(false);
                }
                // Also records the page on the first load, where the branch above does not.
                page = details.getPage();
            }
        } else if (request.getRequestType() == 1023) {
            // A null object means no detail data and only shows a toast; otherwise the result goes
            // to LinliquanDetailActivity, whose answer returns under detailRequestCode.
            ChatListResult detailInfo = (ChatListResult) resultData.getSerializable("data");
            if (detailInfo == null) {
                Toast.makeText(ChatListActivity.this, R.string.query_no_data, Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent();
                intent.setClass(this, LinliquanDetailActivity.class);
                intent.putExtra("detailinfo", detailInfo);
                startActivityForResult(intent, detailRequestCode);
            }
        } else if (request.getRequestType() == 65412) {
            ChatReleaseResult r = (ChatReleaseResult) resultData.getSerializable("data");
            // A flag of "1" hides the add button and any other flag shows it; a result code other
            // than "0000" leaves the button as it is.
            if (r.getResultCode().equals("0000")) {
                if ("1".equals(r.getFlag())) {
                    addButton.setVisibility(View.GONE);
                } else {
                    addButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 返回修改结果
     */
    @Override
    public void onBackPressed() {
        // A result is set only when at least one item's review count changed; otherwise the caller
        // gets the default result.
        if (reviewedItems != null && !reviewedItems.isEmpty()) {
            Intent intent = new Intent();
            intent.putExtra("data", reviewedItems);
            setResult(Activity.RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_title_left:
                onBackPressed();
                break;
            case R.id.tv_release:
                // An empty user id opens LoginActivity without a request code, so logging in does
                // not trigger a reload here.
                if ("".equals(AppUtils.getUserIdOrEmpty(this))) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    Intent intent = new Intent(this, ReleaseChatActivity.class);
                    intent.putExtra("secondLevel", secondLevel);
                    startActivityForResult(intent, releaseRequestCode);
                }
                break;
        }
    }

    /**
     * Dismisses the popup and plays the rotate-out animation; the icon and menuOpen are reset only
     * when that animation ends.
     */
    private void closePopupMenu() {
        int[] arrayOfInt = new int[2];
        addButton.getLocationOnScreen(arrayOfInt);
        popupMenu.dismiss();
        Animation localAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_out);
        localAnimation.setFillAfter(false);
        addButton.startAnimation(localAnimation);
        localAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                addButton.clearAnimation();
                addButton.setImageResource(R.drawable.btn_pop_menu);
                menuOpen = false;
            }
        });
    }

    /**
     * Items whose review count changed in the detail screen, matched by ChatItem equality and
     * returned to the caller on back.
     */
    private HashSet<ChatListResult.ChatItem> reviewedItems;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are handled; a release result reloads page 1 with fresh AppUtils values.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == releaseRequestCode) {
                statusEnum = LoadStatus.LOADING_DATA;
                launchRequest(RequestFactory.createClassifyListRequest(
                        secondLevel, "", "",
                        AppUtils.getUserIdOrEmpty(this),
                        AppUtils.getDeviceImei(this), 1,
                        AppUtils.getChosenCommunityId(this), "", context));
            }
            // The detail result needs an adapter to redraw, so it is ignored before the first list
            // load.
            if (data != null && adapter != null) {
                switch (requestCode) {
                    case detailRequestCode:
                        ChatListResult.ChatItem item = (ChatListResult.ChatItem) data
                                .getSerializableExtra("data");
                        if (item != null) {
                            // Finds the matching row by equals, copies only the review count onto
                            // it and redraws the list.
                            for (ChatListResult.ChatItem homeItem : chatList) {
                                if (homeItem.equals(item)) {
                                    homeItem.setReviewCount(item.getReviewCount());
                                    adapter.notifyDataSetChanged();
                                    // HashSet.add keeps an existing equal element, so removing
                                    // first makes the set hold the newest copy with the latest
                                    // count.
                                    reviewedItems.remove(item);
                                    reviewedItems.add(item);
                                    break;
                                }
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * Plays rotate-in and shows the popup at the add button's right edge on screen with no
     * gravity; e.g. a button at x 600 with width 80 places it at x 680, same y.
     */
    private void openPopupMenu() {
        Animation localAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_in);
        localAnimation.setFillAfter(false);
        addButton.startAnimation(localAnimation);
        int[] arrayOfInt = new int[2];
        addButton.getLocationOnScreen(arrayOfInt);
        popupMenu.showAtLocation(addButton, 0, arrayOfInt[0] + addButton.getWidth(),
                arrayOfInt[1]);
        localAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                addButton.clearAnimation();
                // The icon switch and the menuOpen flag wait for the animation to finish.
                addButton.setImageResource(R.drawable.btn_add_end);
                menuOpen = true;
            }
        });
    }
}
