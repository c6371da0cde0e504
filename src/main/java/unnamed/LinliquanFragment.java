/*
 * Shows a neighbourhood-circle screen: a grid of category entries above a paged, pull-to-refresh
 * list of latest topics. initAllMembers builds the title bar, the grid header, a "最新话题" label
 * header and a blank footer, and wires the list and refresh listeners; onViewCreated fills the
 * grid and loads page 1. loadPage stamps the load time and launches a list request, and
 * onRequestSucess either merges the returned rows into items or, for a topic's detail response,
 * opens LinliquanDetailActivity. Child screens started with request codes 21 and 22 hand back
 * changed items, and onActivityResult copies their review, like and forward counts into the
 * matching rows.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnovia.statisticsservice.AIClickAgent;
import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.activity.ChatListActivity;
import com.belnevio.tatacommunity.activity.LinliSearchAcrivity;
import com.belnevio.tatacommunity.activity.LinliquanDetailActivity;
import com.belnevio.tatacommunity.activity.LinliquanListActivity;
import com.belnevio.tatacommunity.adapter.GridAdaper;
import com.belnevio.tatacommunity.adapter.LinliquanListAdapter;
import com.belnevio.tatacommunity.base.RequestFragment;
import com.belnevio.tatacommunity.pulltorefresh.widget.XListView;
import com.belnevio.tatacommunity.utils.view.BackButton;
import com.belnevio.tatacommunity.utils.view.NoScrollGridView;
import com.foxykeep.datadroid.requestmanager.Request;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 邻里圈展示界面
 */

public class LinliquanFragment extends RequestFragment implements View.OnClickListener {

    /**
     * Category grid inside the first list header. Its adapter is only set in onViewCreated, after
     * initAllMembers has attached the click listener that reads menuAdapter.
     */
    private NoScrollGridView menuGrid;
    private GridAdaper menuAdapter;
    private Button searchButton;
    private TextView titleView;

    private XListView listView = null;

    private LinliquanListAdapter adapter = null;

    /**
     * Backing list shared with the adapter: row clicks index into it, a refresh clears it, and
     * each successful page appends to it.
     */
    private List<ChatListResult.ChatItem> items;

    /**
     * Rows of the last "0000" list response; the field keeps that value across later responses.
     */
    private List<ChatListResult.ChatItem> detailList;

    private LinearLayout headerLayout;

    /**
     * typeInfo, typeId and backgroundColor are set from the clicked row before the detail request
     * and read when its response arrives, to be passed to the detail screen.
     */
    private TypeInfo typeInfo;

    private String backgroundColor;

    private String typeId = "";

    /**
     * Next page number to request. It starts at 1, rises by one after each successful list
     * response with rows, and is reset to 1 by a refresh.
     */
    private int page = 1;

    //标识是否正在刷新。如果是，则清空list.
    boolean refreshing = false;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_linliquan;
    }

    @Override
    public void initAllMembers(Bundle savedInstanceState) {
        super.initAllMembers(savedInstanceState);
        titleView = (TextView) mRootView.findViewById(R.id.title_text);
        titleView.setText("邻里圈");
        searchButton = (Button) mRootView.findViewById(R.id.btn_title_right);
        searchButton.setBackgroundResource(R.drawable.search_icon);
        searchButton.setVisibility(View.VISIBLE);
        searchButton.setOnClickListener(this);
        BackButton backButton = (BackButton) mRootView.findViewById(R.id.btn_title_left);
        backButton.setVisibility(View.VISIBLE);
        listView = (XListView) mRootView.findViewById(R.id.linliquan_home_list);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);

        View menuLayout = View.inflate(getActivity(), R.layout.layout_linli_menu, null);
        menuGrid = (NoScrollGridView) menuLayout.findViewById(R.id.gv_linliquan);
        menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen category's name decides both the analytics events and which screen
                // opens.
                String secondLevelName = menuAdapter.getItem(position)
                        .getSecondLevelName();
                // Each of the eight names below sends the same two analytics events, differing
                // only in the name; any other name, 租房 included, sends none.
                if ("二手闲置".equals(secondLevelName)) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("type", "二手闲置");
                    MobclickAgent.onEvent(getActivity(), "click_neighbour", map);
                    Map<String, String> map1 = new HashMap<String, String>();
                    map1.put("圈子名称", "二手闲置");
                    AIClickAgent.onEvent(getActivity(), "邻里圈-主页-点击进入二手闲置", "2", map1);
                }else if ("宠物".equals(secondLevelName)) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("type", "宠物");
                    MobclickAgent.onEvent(getActivity(), "click_neighbour", map);
                    Map<String, String> map1 = new HashMap<String, String>();
                    map1.put("圈子名称", "宠物");
                    AIClickAgent.onEvent(getActivity(), "邻里圈-主页-点击进入宠物", "2", map1);
                }else if ("家政".equals(secondLevelName)) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("type", "家政");
                    MobclickAgent.onEvent(getActivity(), "click_neighbour", map);
                    Map<String, String> map1 = new HashMap<String, String>();
                    map1.put("圈子名称", "家政");
                    AIClickAgent.onEvent(getActivity(), "邻里圈-主页-点击进入家政", "2", map1);
                }else if ("家教".equals(secondLevelName)) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("type", "家教");
                    MobclickAgent.onEvent(getActivity(), "click_neighbour", map);
                    Map<String, String> map1 = new HashMap<String, String>();
                    map1.put("圈子名称", "家教");
                    AIClickAgent.onEvent(getActivity(), "邻里圈-主页-点击进入家教", "2", map1);
                }else if ("拼车".equals(secondLevelName)) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("type", "拼车");
                    MobclickAgent.onEvent(getActivity(), "click_neighbour", map);
                    Map<String, String> map1 = new HashMap<String, String>();
                    map1.put("圈子名称", "拼车");
                    AIClickAgent.onEvent(getActivity(), "邻里圈-主页-点击进入拼车", "2", map1);
                }else if ("辣妈".equals(secondLevelName)) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("type", "辣妈");
                    MobclickAgent.onEvent(getActivity(), "click_neighbour", map);
                    Map<String, String> map1 = new HashMap<String, String>();
                    map1.put("圈子名称", "辣妈");
                    AIClickAgent.onEvent(getActivity(), "邻里圈-主页-点击进入辣妈", "2", map1);
                }else if ("活动".equals(secondLevelName)) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("type", "活动");
                    MobclickAgent.onEvent(getActivity(), "click_neighbour", map);
                    Map<String, String> map1 = new HashMap<String, String>();
                    map1.put("圈子名称", "活动");
                    AIClickAgent.onEvent(getActivity(), "邻里圈-主页-点击进入活动", "2", map1);
                }else if ("闲聊".equals(secondLevelName)) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("type", "闲聊");
                    MobclickAgent.onEvent(getActivity(), "click_neighbour", map);
                    Map<String, String> map1 = new HashMap<String, String>();
                    map1.put("圈子名称", "闲聊");
                    AIClickAgent.onEvent(getActivity(), "邻里圈-主页-点击进入闲聊", "2", map1);
                }
                // These six names open LinliquanListActivity; every other name, including 辣妈, 活动
                // and 闲聊, opens ChatListActivity. Both use request code 21, whose result
                // onActivityResult reads as a HashSet of changed items.
                if ("二手闲置".equals(secondLevelName) || "宠物".equals(secondLevelName) || "家政".equals(secondLevelName)
                        || "家教".equals(secondLevelName) || "拼车".equals(secondLevelName) || "租房".equals(secondLevelName)) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LinliquanListActivity.class);
                    intent.putExtra("secondLevel", menuAdapter.getItem(position)
                            .getSecondLevel());
                    intent.putExtra("titleName", menuAdapter.getItem(position)
                            .getSecondLevelName());
                    startActivityForResult(intent, 21);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ChatListActivity.class);
                    intent.putExtra("secondLevel", menuAdapter.getItem(position)
                            .getSecondLevel());
                    intent.putExtra("titleName", menuAdapter.getItem(position)
                            .getSecondLevelName());
                    startActivityForResult(intent, 21);
                }
            }
        });
        // Added first, so the grid sits above the label header.
        listView.addHeaderView(menuLayout);


        //邻里圈界面headerview底部标题设置
        headerLayout = new LinearLayout(getActivity());
        // Vertical stack of a grey gap 15 dp tall, the label, then a 1-pixel divider;
        // onRequestSucess hides it when a list response brings no rows.
        headerLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        headerLayout.setOrientation(LinearLayout.VERTICAL);

        View topView = new View(getActivity());
        topView.setBackgroundColor(Color.parseColor("#f4f4f0"));
        LinearLayout.LayoutParams topView_param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(this.getActivity(), 15.0F));
        headerLayout.addView(topView, topView_param);


        TextView textview = new TextView(getActivity());
        textview.setText("最新话题");
        textview.setTextSize(13.0F);
        textview.setTextColor(Color.parseColor("#666666"));
        LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // These margins are raw pixels, unlike the dp-based heights of the gap and footer.
        param1.setMargins(30, 20, 20, 20);
        headerLayout.addView(textview, param1);

        View bottomView = new View(getActivity());
        bottomView.setBackgroundColor(Color.parseColor("#dbdbdb"));
        LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        headerLayout.addView(bottomView, param2);
        listView.addHeaderView(headerLayout);


        //增加底部view
        View footerview = new View(getActivity());
        // A blank row 60 dp tall below the last topic.
        footerview.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AppUtils.dpToPx(getActivity(), 60.0F)));
        listView.addFooterView(footerview);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header and footer rows report id -1 through the list's header wrapper, so only
                // topic rows go on; the id is then used directly as an index into items.
                if (id != -1) {
                    statusEnum = LoadStatus.LOADING_DATA;

                    // The clicked row's type data is stored so the detail response, which arrives
                    // later, can pass it on; a row without TypeInfo resets both fields so an
                    // earlier click's values don't carry over.
                    typeInfo = items.get((int) id).getTypeInfo();
                    if (typeInfo != null) {
                        typeId = typeInfo.getTypeId();
                        backgroundColor = typeInfo.getBackgroundColor();
                    } else {
                        typeId = "";
                        backgroundColor = null;
                    }

                    Map<String, String> map = new HashMap<String, String>();
                    map.put("最新话题ID", items.get((int) id).getCircleId());
                    AIClickAgent.onEvent(getActivity(), "点击-最新话题ID", "2", map);

                    // Requests the topic's first page by its circle id; the response comes back
                    // through onRequestSucess.
                    launchRequest(RequestFactory.createCircleFirstPageRequest(AppUtils.getUserIdOrEmpty(getActivity()),
                            AppUtils.getDeviceImei(getActivity()), items.get((int) id).getCircleId(),getActivity()));
                }
            }
        });

        // The adapter gets this list once; later code mutates the same list and then notifies the
        // adapter.
        items = new ArrayList<ChatListResult.ChatItem>();
        adapter = new LinliquanListAdapter(getActivity(), items);
        listView.setAdapter(adapter);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts from page 1 and, with refreshing set, clears the list when
                // the response succeeds.
                refreshing = true;
                page = 1;
                loadPage(page);
            }

            @Override
            public void onLoadMore() {
                DebugLog.logInfo("LinliquanFragment", "onLoadMore() currentPage = " + page);
                // Load-more keeps the rows and requests the current page value, which already
                // points past the last loaded page.
                refreshing = false;
                loadPage(page);
            }
        });
    }

    @Override
    public void onResume() {
        // loadPage stores the last load time as a millisecond string. An empty value or one over
        // 20 minutes old triggers a full refresh. Because onViewCreated's loadPage(1) stamps the
        // time just before the first resume, that resume normally does not reload again.
        final String linliTime = AppUtils.getConvenienceLinliTime(getActivity());
        if (linliTime.equals("") || isExpired(Long.valueOf(linliTime))) {
            refreshing = true;
            page = 1;
            loadPage(page);
        }
        super.onResume();
        DebugLog.logDebug("linliquan", ">>>>>>>>>>>>>>>>>>>onResume");
        MobclickAgent.onPageStart("邻里圈");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("邻里圈");
    }

    /**
     * 检查距上次加载是否已超过20分钟
     */
    private boolean isExpired(long linli_timestamp) {
        // Minutes are cut down by integer division: 20 min 59 s gives delta 20, not expired; 21
        // min 0 s gives 21, expired.
        long now = System.currentTimeMillis();
        long delta = (now - linli_timestamp) / 1000 / 60;
        return 20 < delta;
    }

    private void loadPage(int page) {
        // The time is saved when the request is launched, not when it succeeds, so a load-more or
        // a failed load also restarts the 20-minute window.
        AppUtils.saveConvenienceLinliTime(getActivity(), "" + System.currentTimeMillis());
        // Only page and the chosen community id vary between calls; the other arguments are fixed
        // empty strings or null.
        launchRequest(RequestFactory.createClassifyListRequest(null, "", "", AppUtils.getUserIdOrEmpty(getActivity()),
                AppUtils.getDeviceImei(getActivity()), page, AppUtils.getChosenCommunityId(getActivity()),
                "", getActivity()));
    }

    @Override
    public void onRequestSucess(Request request, Bundle resultData) {
        // Both pull indicators are stopped for every response type, before any branch or early
        // return.
        listView.stopRefresh();
        listView.stopLoadMore();
        // Type 1021 carries JSON text, parsed with Gson into ChatListResult.
        if (request.getRequestType() == 1021) {
            String data = resultData.getString("data");
            Gson gson = new Gson();
            final ChatListResult chatListResult = gson.fromJson(data, ChatListResult.class);
            // Any result code other than "0000" leaves the rows already shown as they are.
            if ("0000".equals(chatListResult.getResultCode())) {
                detailList = chatListResult.getDetailList();
            } else if (!items.isEmpty()) {
                return;
            }
            // With a non-"0000" code and an empty list, detailList still holds whatever the last
            // successful response set, so a failed first load finds it null and hides the header.
            if (detailList != null) {
                // A pull-to-refresh or an expired reload on resume empties the list, so refreshed
                // data replaces it. Load-more and the loadPage(1) call from onViewCreated leave
                // the flag unchanged.
                if (refreshing) {
                    items.clear();
                }
                // page advances only here: after the first page it becomes 2, so the next
                // load-more requests page 2 and leaves it at 3.
                page++;
                listView.setRefreshTime(DateUtils.formatNow(DateUtils.dateTimeFormat));
                listView.setHeaderDividersEnabled(true);
                // Rows are appended after the optional clear, so refreshed data replaces the list
                // while load-more extends it.
                items.addAll(detailList);
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
                // The topic listener is set again on every successful page. It reads items at
                // click time and repeats the row-click steps without the analytics event.
                adapter.setOnTopicClickListener(new LinliquanListAdapter.OnTopicClickListener() {
                    @Override
                    public void onTopicClick(int position) {
                        statusEnum = LoadStatus.LOADING_DATA;

                        typeInfo = items.get(position).getTypeInfo();
                        if (typeInfo != null) {
                            typeId = typeInfo.getTypeId();
                            backgroundColor = typeInfo.getBackgroundColor();
                        } else {
                            typeId = "";
                            backgroundColor = null;
                        }
                        launchRequest(RequestFactory.createCircleFirstPageRequest(AppUtils.getUserIdOrEmpty(getActivity()),
                                AppUtils.getDeviceImei(getActivity()), items.get(position).getCircleId(),getActivity()));
                    }
                });
            } else {
                // A list response without rows hides the latest-topics header.
                headerLayout.setVisibility(View.GONE);
            }
        } else if (request.getRequestType() == 1023) {
            // Type 1023 carries a built ChatListResult as a Serializable instead of JSON; a null
            // result only shows a toast.
            final ChatListResult chatListResult = (ChatListResult) resultData
                    .getSerializable("data");
            if (chatListResult == null) {
                Toast.makeText(getActivity(), R.string.query_no_data,
                        Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent();
            intent.setClass(getActivity(),
                    LinliquanDetailActivity.class);
            intent.putExtra("detailinfo", chatListResult);
            // typeId and backgroundColor come from the last clicked item. If that item had no
            // TypeInfo, they are "" and null.
            intent.putExtra("typeId", typeId);
            intent.putExtra("backgroundColor", backgroundColor);
            // Code 22 tells onActivityResult to expect a single changed item back.
            startActivityForResult(intent, 22);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onRequestError(int errorCode) {
        // Same indicator reset as on success, then the base class handles the error.
        listView.stopRefresh();
        listView.stopLoadMore();
        super.onRequestError(errorCode);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The grid adapter is set here rather than in initAllMembers. The first page then loads
        // with refreshing still false, so its rows are appended to the empty list.
        menuAdapter = new GridAdaper(getActivity(), CategoryProvider.getMenuCategories());
        menuGrid.setAdapter(menuAdapter);
        loadPage(1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {

        // Nothing happens, not even the super call, unless the adapter, the returned intent and
        // the shown list are all present and non-empty.
        if (adapter != null && data != null) {
            List<ChatListResult.ChatItem> l = adapter.getItems();
            if (l != null && !l.isEmpty()) {
                if (resultCode == Activity.RESULT_OK) {
                    if (requestCode == 21) {
                        // Code 21 returns the items changed in the list screen. Each is matched
                        // against the shown rows with equals, and only the three counts are
                        // copied, so the work is set size times list size.
                        HashSet<ChatListResult.ChatItem> h = (HashSet<ChatListResult.ChatItem>) data
                                .getSerializableExtra("data");
                        if (h != null && !h.isEmpty()) {
                            for (ChatListResult.ChatItem chatItem : h) {
                                for (ChatListResult.ChatItem i : l) {
                                    if (i.equals(chatItem)) {

                                        i.setReviewCount(chatItem.getReviewCount());
                                        i.setLikesCount(chatItem.getLikesCount());
                                        i.setForwardCount(chatItem.getForwardCount());

                                    }
                                }
                            }
                            // The adapter is refreshed only when the returned set had entries.
                            adapter.notifyDataSetChanged();
                        }
                    } else if (requestCode == 22) {
                        // Code 22 returns one item from the detail screen, matched against the
                        // rows the same way.
                        ChatListResult.ChatItem chatItem = (ChatListResult.ChatItem) data
                                .getSerializableExtra("data");
                        if (chatItem != null) {
                            for (ChatListResult.ChatItem i : l) {
                                if (i.equals(chatItem)) {

                                    i.setReviewCount(chatItem.getReviewCount());
                                    i.setLikesCount(chatItem.getLikesCount());
                                    i.setForwardCount(chatItem.getForwardCount());
                                }
                            }
                        }
                        // Runs even when no item came back.
                        adapter.notifyDataSetChanged();
                    }
                }
                // Reached for any result code, but only when the shown list is non-empty.
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_right:
                // Only the search button is handled; other view ids fall through without action.
                startActivity(new Intent(getActivity(), LinliSearchAcrivity.class));
                break;
        }
    }
}
