/*
 * onRequestSucess branches on request type: 1024 replies fill the post-type popup, 1021 replies
 * build or page the list, 1023 replies open the detail page, and 65412 replies show or hide the
 * add button. The fields page, filterKey and filterValue are shared by applyFilter,
 * pull-to-refresh and load-more, so each list request carries the current filter. A row tap stores
 * the row's type id and colour, which the 1023 branch passes on to the detail page. Detail pages
 * are started for result, and the counts they return are merged into circleList.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.activity.LinliquanDetailActivity;
import com.belnevio.tatacommunity.activity.LinliquanListActivity;
import com.belnevio.tatacommunity.activity.LoginActivity;
import com.belnevio.tatacommunity.activity.SecondMarketSaleActivity;
import com.belnevio.tatacommunity.adapter.LinliquanListAdapter;
import com.belnevio.tatacommunity.base.RequestFragment;
import com.belnevio.tatacommunity.pulltorefresh.widget.XListView;
import com.foxykeep.datadroid.requestmanager.Request;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Shows the circle list for one secondLevel. It has pull-to-refresh paging, a filter menu opened
 * from the title bar, and a popup menu of post types opened from the add button. Count changes
 * reported back by detail pages are collected and passed to the host activity's result as they
 * arrive.
 */
public class LinliquanListFragment extends RequestFragment implements View.OnClickListener {

    private ImageButton leftButton;
    private Button rightButton;
    private TextView titleText;
    private XListView listView;
    private LinliquanListAdapter listAdapter;

    /**
     * The adapter is built over this list when the first rows arrive, and a refresh clears it
     * before the adapter's addItems adds the new page.
     */
    private List<ChatListResult.ChatItem> circleList = new ArrayList<ChatListResult.ChatItem>();
    /**
     * Holds the rows of the latest "0000" list reply. It keeps its value when a later reply fails,
     * and it stays null until one succeeds, which hides the list.
     */
    private List<ChatListResult.ChatItem> detailList;
    private List<ProductFilterResponse.FilterOption> typeList;
    private List<ProductFilterResponse.FilterOption> classifyList;

    private String communityId;
    private String residenceId;
    private String userToken;

    /**
     * 二级市场页面的请求码
     */
    private int secondMarketRequestCode = 4;

    /**
     * Holds the filter last given to applyFilter, which refresh and load-more reuse. Both start
     * empty, and the first applyFilter call keeps them empty.
     */
    private String filterKey = "";
    private String filterValue = "";
    private String secondLevel;

    TextView firstMenuText;
    TextView secondMenuText;
    TextView thirdMenuText;

    ImageView firstMenuIcon;
    ImageView secondMenuIcon;
    ImageView thirdMenuIcon;

    /**
     * Holds the page number the server last returned once the adapter exists. Refresh asks for
     * page 1 and load-more for page + 1, so with page 2 shown, load-more asks for 3.
     */
    private int page = 1;

    private TypeInfo selectedType;
    /**
     * Set from the tapped row before the detail request and read when a 1023 reply arrives. A row
     * without type info sets both to null.
     */
    private String selectedTypeId;
    private String selectedBackgroundColor;

    private ImageView addImageView;
    /**
     * Becomes true only when the open animation ends and false only when the close animation ends;
     * the add button toggles on it.
     */
    private boolean menuOpen = false;
    private PopupWindow popupMenu;
    /**
     * Differs from secondMarketRequestCode (4) so that onActivityResult can tell a detail page
     * from the sale page.
     */
    private final int detailRequestCode = 23;
    /**
     * Items whose counts changed on a detail page. They are handed to the activity result as each
     * change arrives.
     */
    private HashSet<ChatListResult.ChatItem> changedItems = new HashSet<ChatListResult.ChatItem>();

    @Override
    public void initAllMembers(Bundle savedInstanceState) {
        super.initAllMembers(savedInstanceState);
        // Marked as loading before the first requests; any successful reply sets it back to null.
        statusEnum = LoadStatus.LOADING_DATA;
        secondLevel = getArguments().getString("secondLevel");
        // initViews must run first, because the listeners and the first requests use the views and
        // popup it creates.
        initViews();
        initListeners();
        loadInitialData();
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_linliquan_list;
    }


    private void initViews() {
        titleText = (TextView) mRootView.findViewById(R.id.title_text);
        leftButton = (ImageButton) mRootView.findViewById(R.id.btn_title_left);
        leftButton.setVisibility(View.VISIBLE);

        rightButton = (Button) mRootView.findViewById(R.id.btn_title_right);
        rightButton.setText(R.string.secondary_filter);
        rightButton.setTextColor(getActivity().getResources().getColor(R.color.white));
        // Drops the button's background and sizes it to its text, so it shows as white text in the
        // title bar.
        rightButton.setBackgroundDrawable(null);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rightButton.getLayoutParams();
        params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        rightButton.setLayoutParams(params);
        rightButton.setVisibility(View.VISIBLE);

        // The host must be a LinliquanListActivity. Its title, if not empty, replaces the layout's
        // title, and its sliding menu is opened from the right button.
        LinliquanListActivity activity = (LinliquanListActivity)getActivity();
        if(StringUtils2.isNotEmpty(activity.titleName)){
            titleText.setText(activity.titleName);
        }

        listView = (XListView) mRootView.findViewById(R.id.secondaryListView);
        listView.setPullRefreshEnable(true);
        // Load-more stays off until a list reply reports more pages than the current one.
        listView.setPullLoadEnable(false);
        addImageView = (ImageView) mRootView.findViewById(R.id.iv_add);

        popupMenu = new PopupWindow(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View menuView = inflater.inflate(R.layout.linliiquan_pop_menu, null);
        popupMenu.setContentView(menuView);
        // A non-null background together with setOutsideTouchable lets a touch outside the popup
        // dismiss it.
        popupMenu.setBackgroundDrawable(new BitmapDrawable());
        popupMenu.setOutsideTouchable(true);
        popupMenu.setAnimationStyle(R.style.AnimationPopMenu);

        firstMenuText = (TextView) menuView.findViewById(R.id.tv_linli_popmenu_first);
        secondMenuText = (TextView) menuView.findViewById(R.id.tv_linli_popmenu_second);
        thirdMenuText = (TextView) menuView.findViewById(R.id.tv_linli_popmenu_third);

        firstMenuIcon = (ImageView) menuView.findViewById(R.id.iv_linli_popmenu_first);
        secondMenuIcon = (ImageView) menuView.findViewById(R.id.iv_linli_popmenu_second);
        thirdMenuIcon = (ImageView) menuView.findViewById(R.id.iv_linli_popmenu_third);
    }

    private void initListeners() {
        popupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Any dismissal, including an outside touch, runs the close animation and resets
                // the add icon and menuOpen.
                hidePopupMenu();
            }
        });
        addImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!menuOpen) {
                    showPopupMenu();
                } else {
                    hidePopupMenu();
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                statusEnum = LoadStatus.LOADING_DATA;
                // circleList is indexed by the row id l, so the adapter's item ids must match
                // positions in circleList.
                selectedType = circleList.get((int)l).getTypeInfo();
                // Type id and colour are kept until the detail response arrives and are then
                // passed to the detail page. An item without type info clears them.
                if (selectedType != null) {
                    selectedTypeId = selectedType.getTypeId();
                    selectedBackgroundColor = selectedType.getBackgroundColor();
                } else {
                    selectedTypeId = null;
                    selectedBackgroundColor = null;
                }
                launchRequest(RequestFactory.createCircleFirstPageRequest(AppUtils.getUserIdOrEmpty(getActivity()), AppUtils.getDeviceImei(getActivity()),
                        circleList.get((int)l).getCircleId(), getActivity()));
            }
        });
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh always asks for page 1 with the stored filter, and a reply whose page is
                // not above page replaces the rows.
                listView.setRefreshTime(DateUtils.formatNow(DateUtils.dateTimeFormat));
                Request request = RequestFactory.createClassifyListRequest(secondLevel, filterKey, filterValue, communityId, residenceId, 1, userToken, "", getActivity());
                launchRequest(request);
            }

            @Override
            public void onLoadMore() {
                // page itself advances only when the reply arrives, so a failed load-more asks for
                // the same page next time.
                int curPage = page + 1;
                Request request = RequestFactory.createClassifyListRequest(secondLevel, filterKey, filterValue, communityId, residenceId, curPage, userToken, "", getActivity());
                launchRequest(request);
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LinliquanListActivity)getActivity()).getSlidingMenu().showMenu();
            }
        });
    }

    @Override
    public void onRequestError(int errorCode) {
        // Stops both list indicators on any failed request, before the base class handles the
        // error.
        listView.stopRefresh();
        listView.stopLoadMore();
        super.onRequestError(errorCode);
    }



    private void loadInitialData(){
        // communityId holds getUserIdOrEmpty's value, residenceId holds getDeviceImei's and
        // userToken holds getChosenCommunityId's; the factory receives them by position.
        communityId = AppUtils.getUserIdOrEmpty(getActivity());
        residenceId = AppUtils.getDeviceImei(getActivity());
        userToken = AppUtils.getChosenCommunityId(getActivity());
        // Three requests go out here, the third from applyFilter. Their replies may come in any
        // order, and each is handled by its request type.
        Request request = RequestFactory.createSecondLevelRequest(communityId, residenceId, secondLevel, getActivity());
        launchRequest(request);

        Request request1 = RequestFactory.createCellUserRequest(getActivity(), communityId, userToken);
        launchRequest(request1);

        applyFilter("", "");
    }


    /**
     * 加载过滤后的信息
     *
     * @param type 分类
     * @param orderby 过滤
     */
    public void applyFilter(String type, String orderby) {
        statusEnum = LoadStatus.LOADING_DATA;
        // The ids are read again on each call, so each filter request uses their current values.
        communityId = AppUtils.getUserIdOrEmpty(getActivity());
        residenceId = AppUtils.getDeviceImei(getActivity());
        userToken = AppUtils.getChosenCommunityId(getActivity());
        Request request = RequestFactory.createClassifyListRequest(secondLevel, type, orderby, communityId, residenceId, 1, userToken, "", getActivity());
        launchRequest(request);

        // 如果有过滤条件，则将这个过滤条件保存，在上下拉取数据的时候做带入
        filterKey = type;
        filterValue = orderby;
        // This only redraws the rows already shown; the filtered rows arrive later in a 1021
        // reply.
        if(null!=listAdapter){
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRequestSucess(Request request, Bundle resultData) {
    // Every successful reply, of any type, first stops both indicators and clears the loading
    // status.
    listView.stopRefresh();
    listView.stopLoadMore();
    statusEnum =null;

    if(request.getRequestType()==1024) {
        String dataString = resultData.getString("data");
        ProductFilterResponse response = new Gson().fromJson(dataString, ProductFilterResponse.class);
        String resultCode = response.getResultCode();
        // On any other code, typeList and classifyList keep their earlier values, and the menu is
        // filled from those.
        if ("0000".equals(resultCode)) {

            typeList = response.getTypeList();
            classifyList = response.getClassifyList();
        }

        // Only lists of one to three types fill the popup. Entry n shows typeList.get(n - 1) and
        // sends clicks to onClick, so with two types the first and second entries appear and the
        // third is untouched. A list of four or more fills none.
        if(typeList != null && !typeList.isEmpty()){

            if(1==typeList.size()){
                firstMenuIcon.setVisibility(View.VISIBLE);
                firstMenuText.setText(typeList.get(0).getTypeName());
                firstMenuText.setVisibility(View.VISIBLE);
                firstMenuText.setOnClickListener(this);
            }else if(2==typeList.size()){
                firstMenuIcon.setVisibility(View.VISIBLE);
                firstMenuText.setText(typeList.get(0).getTypeName());
                firstMenuText.setVisibility(View.VISIBLE);
                firstMenuText.setOnClickListener(this);

                secondMenuIcon.setVisibility(View.VISIBLE);
                secondMenuText.setText(typeList.get(1).getTypeName());
                secondMenuText.setVisibility(View.VISIBLE);
                secondMenuText.setOnClickListener(this);
            }else if(3==typeList.size()){
                firstMenuIcon.setVisibility(View.VISIBLE);
                firstMenuText.setText(typeList.get(0).getTypeName());
                firstMenuText.setVisibility(View.VISIBLE);
                firstMenuText.setOnClickListener(this);

                secondMenuIcon.setVisibility(View.VISIBLE);
                secondMenuText.setText(typeList.get(1).getTypeName());
                secondMenuText.setVisibility(View.VISIBLE);
                secondMenuText.setOnClickListener(this);

                thirdMenuIcon.setVisibility(View.VISIBLE);
                thirdMenuText.setText(typeList.get(2).getTypeName());
                thirdMenuText.setVisibility(View.VISIBLE);
                thirdMenuText.setOnClickListener(this);
            }
        }

    } else if (request.getRequestType() == 1021) {
        // 处理列表结果
        String dataString = resultData.getString("data");
        ChatListResult response = new Gson().fromJson(dataString, ChatListResult.class);
        String resultCode = response.getResultCode();
        // A resultCode other than "0000" leaves the rows already shown as they are.
        if ("0000".equals(resultCode)) {
            detailList = response.getDetailList();

        } else if (null != listAdapter) {
            return;
        }
        if(null!=detailList){
            if (null == listAdapter){
                // The first rows are copied into circleList and the adapter is built over it. page
                // is not updated here, so it keeps its current value.
                circleList.addAll(detailList);
                listAdapter = new LinliquanListAdapter(getActivity(), circleList);
                // Does the same as the row click listener, but uses the adapter's position pos as
                // the index.
                listAdapter.setOnCircleClickListener(new LinliquanListAdapter.OnCircleClickListener() {
                    @Override
                    public void onCircleClick(int pos) {
                        statusEnum = LoadStatus.LOADING_DATA;
                        selectedType = circleList.get(pos).getTypeInfo();
                        if (selectedType != null) {
                            selectedTypeId = selectedType.getTypeId();
                            selectedBackgroundColor = selectedType.getBackgroundColor();
                        } else {
                            selectedTypeId = null;
                            selectedBackgroundColor = null;
                        }
                        launchRequest(RequestFactory.createCircleFirstPageRequest(AppUtils.getUserIdOrEmpty(getActivity()), AppUtils.getDeviceImei(getActivity()),
                                circleList.get(pos).getCircleId(), getActivity()));
                    }
                });
                listView.setAdapter(listAdapter);
                listView.setVisibility(View.VISIBLE);
            }else{
                listView.setVisibility(View.VISIBLE);
                // With page 1 shown, a reply for page 2 appends its rows, while a refresh reply
                // for page 1 clears circleList and refills it.
                if(response.getPage()>page){
                    listAdapter.addItems(detailList);
                }else{
                    circleList.clear();
                    listAdapter.addItems(detailList);
                }
                page = response.getPage();
            }

            // Load-more stays on while the reply's total exceeds page: a total of 3 with page 2
            // keeps it on, and a total of 2 turns it off.
            if(response.getTotal()>page){
                listView.setPullLoadEnable(true);
            }else{
                listView.setPullLoadEnable(false);
            }

        }else{
            // With no rows yet, the list view is hidden.
            listView.setVisibility(View.GONE);
        }
    } else if (request.getRequestType() == 1023) {
        //处理详情结果
        ChatListResult result = (ChatListResult) resultData.getSerializable("data");
        if(null==result){
            Toast.makeText(getActivity(), R.string.query_no_data, Toast.LENGTH_SHORT).show();
        }else {
            Intent intent = new Intent();
            intent.setClass(getActivity(), LinliquanDetailActivity.class);
            intent.putExtra("detailinfo", result);
            intent.putExtra("typeId", selectedTypeId);
            intent.putExtra("backgroundColor", selectedBackgroundColor);
            // Started for result so that onActivityResult can copy the review and like counts it
            // returns back into circleList.
            startActivityForResult(intent, detailRequestCode);
        }
    }else if(request.getRequestType() == 65412){
        ChatReleaseResult result = (ChatReleaseResult) resultData.getSerializable("data");
        String resultCode = result.getResultCode();
        if(resultCode.equals("0000")){
            String flag = result.getFlag();
            // With a "0000" reply, flag "1" hides the add button and any other flag shows it;
            // other codes leave the button as it is.
            if("1".equals(flag)){
                addImageView.setVisibility(View.GONE);
            }else{
                addImageView.setVisibility(View.VISIBLE);
            }
        }
    }
}

    /**
     * Each popup entry opens the sale page for the type at its own index. An entry gets this
     * listener only when typeList has that index, so get(0) to get(2) are in range when they run.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_linli_popmenu_first:
                // This reads the user id. An empty one sends the user to the login screen
                // instead of the sale page.
                String userId = AppUtils.getUserIdOrEmpty(getActivity());
                if ("".equals(userId)) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(getActivity(), SecondMarketSaleActivity.class);
                    intent.putExtra("secondLevel", secondLevel);
                    intent.putExtra("type", typeList.get(0).getTypeId());
                    intent.putExtra("typeName", typeList.get(0).getTypeName());
                    // A RESULT_OK return from the sale page reloads page 1 in onActivityResult.
                    startActivityForResult(intent, secondMarketRequestCode);
                }
                break;
            case R.id.tv_linli_popmenu_second:
                String userId1 = AppUtils.getUserIdOrEmpty(getActivity());
                if ("".equals(userId1)) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(getActivity(), SecondMarketSaleActivity.class);
                    intent.putExtra("secondLevel", secondLevel);
                    intent.putExtra("type", typeList.get(1).getTypeId());
                    intent.putExtra("typeName", typeList.get(1).getTypeName());
                    startActivityForResult(intent, secondMarketRequestCode);
                }
                break;
            case R.id.tv_linli_popmenu_third:
                String userId2 = AppUtils.getUserIdOrEmpty(getActivity());
                if ("".equals(userId2)) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(getActivity(), SecondMarketSaleActivity.class);
                    intent.putExtra("secondLevel", secondLevel);
                    intent.putExtra("type", typeList.get(2).getTypeId());
                    intent.putExtra("typeName", typeList.get(2).getTypeName());
                    startActivityForResult(intent, secondMarketRequestCode);
                }
                break;
        }
    }

    /*旋转进入*/
    private void showPopupMenu() {
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_in);
        // With fill-after off, clearAnimation in onAnimationEnd leaves the icon unrotated before
        // its image changes.
        anim.setFillAfter(false);
        addImageView.startAnimation(anim);

        int[] pos = new int[2];
        addImageView.getLocationOnScreen(pos);
        // The popup's left edge is placed at the icon's right edge, level with its top: an icon at
        // (600, 1200) that is 96 wide puts the popup at (696, 1200).
        popupMenu.showAtLocation(addImageView, Gravity.NO_GRAVITY, pos[0] + addImageView.getWidth(), pos[1]);

        // The listener is attached right after startAnimation, and the animation only starts on
        // the next drawn frame, so onAnimationEnd still fires.
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                addImageView.clearAnimation();
                addImageView.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_north2d);
                menuOpen = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    /**
     * 旋转离开
     */
    private void hidePopupMenu() {
        int[] pos = new int[2];
        addImageView.getLocationOnScreen(pos);
        popupMenu.dismiss();
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_out);
        anim.setFillAfter(false);
        addImageView.startAnimation(anim);

        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                addImageView.clearAnimation();
                addImageView.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_dest_s);
                menuOpen = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.logInfo("LinliquanListFragment", "requestCode = "+requestCode + " resultCode = "+resultCode);
        // Only RESULT_OK returns are handled, and the two request codes are checked one after the
        // other.
        if(resultCode == Activity.RESULT_OK){
            // 从二级市场返回并且更新信息
            if (requestCode == secondMarketRequestCode) {
                statusEnum = LoadStatus.LOADING_DATA;
                // This reload asks for page 1 with empty filter values, whatever filterKey and
                // filterValue hold.
                Request request = RequestFactory.createClassifyListRequest(secondLevel, "", "", AppUtils.getUserIdOrEmpty(getActivity()), AppUtils.getDeviceImei(getActivity()), 1, AppUtils.getChosenCommunityId(getActivity()), "", getActivity());
                launchRequest(request);
            }

            // 从详情页返回，评论数更新，点赞数更新
            if (null != data && listAdapter != null) {
                if(requestCode == detailRequestCode){
                    ChatListResult.ChatItem item = (ChatListResult.ChatItem) data.getSerializableExtra("data");
                    if(item != null){
                        for(ChatListResult.ChatItem i : circleList){
                            // Rows are matched by ChatItem.equals, and only the review and like
                            // counts are copied into the shown row.
                            if(i.equals(item)){
                                i.setReviewCount(item.getReviewCount());
                                i.setLikesCount(item.getLikesCount());
                                listAdapter.notifyDataSetChanged();
                                // 收集改变的信息，到Activity 里面用
                                changedItems.remove(item);
                                changedItems.add(item);
                                Intent result = new Intent();
                                result.putExtra("data", changedItems);
                                // The activity result is replaced after every change, and again in
                                // onDestroy, each time with the whole set.
                                getActivity().setResult(Activity.RESULT_OK, result);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Sets the activity result again with the whole set only when at least one item changed;
        // with no changes the result is left as it was.
        if(changedItems!=null && !changedItems.isEmpty()){
            Intent intent=new Intent();
            intent.putExtra("data", changedItems);
            getActivity().setResult(Activity.RESULT_OK, intent);
        }
        super.onDestroy();
    }
}
