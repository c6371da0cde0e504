/*
 * Shows the user's posts in a swipeable list with pull-to-refresh, and lets the user open a post
 * or delete it. Each network call goes through launchRequest, and each reply lands in
 * onRequestSucess, which branches on the request type: 1021 fills or pages the list, 1023 opens
 * the post detail screen, and 1025 removes a deleted post. initAllMembers builds the views and
 * listeners before it fires the first list request. postList is handed to the adapter when the
 * adapter is created, and is later cleared or trimmed in place before the adapter is refreshed.
 * currentPage holds the last page merged into the list.
 */
package com.belnevio.tatacommunity.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.adapter.LinliquanLatestTopsListAdapter;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.utils.view.XSwipeListView;
import com.foxykeep.datadroid.requestmanager.Request;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import unnamed.LoadStatus;
import unnamed.ChatListResult;
import unnamed.CommonResponse;
import unnamed.DateUtils;
import unnamed.AppUtils;
import unnamed.RequestFactory;
import unnamed.SwipeListListener;
import unnamed.TypeInfo;

/**
 * 功能描述：    我的帖子页面
 */

public class MyPostsActivity extends RequestActivity
{

    private XSwipeListView postsListView = null;

    private LinliquanLatestTopsListAdapter postsAdapter = null;
    private TextView titleText;

    private String communityId = null;

    private String sortOrder = "";

    private String filterType = "";

    /**
     * Set to -100 when no swiped row is open; onOpened stores the opened row's listener position
     * minus one.
     */
    private int openedItemPosition = -100;

    /**
     * Last page number merged into the list. It starts at 1 and only later list replies advance
     * it, so onLoadMore asks for currentPage + 1.
     */
    private int currentPage = 1;

    private int pageSize = 1;

    private String userId;

    private String userToken;

    private String userName;

    /**
     * Rows behind the adapter. Delete positions from the adapter index it directly, while
     * swipe-listener positions are one higher.
     */
    private List<ChatListResult.ChatItem> postList;

    /**
     * Latest page from a reply whose result code is 0000; a reply with any other code leaves the
     * earlier value.
     */
    private List<ChatListResult.ChatItem> circleList;

    private Context activityContext = MyPostsActivity.this;

    private TypeInfo typeInfo;

    /**
     * Taken from the tapped post just before the detail request and passed to the detail screen
     * when the reply arrives, so a later tap overwrites them.
     */
    private String typeId;

    private String backgroundColor;

    /**
     * 方法描述：主界面
     */
    @Override
    public int getContentViewId()
    {
        return R.layout.linliquan_latest_topics_list;
    }

    /**
     * 功能描述：初始化数据
     *
     * @param savedInstanceState
     */
    @Override
    public void initAllMembers(Bundle savedInstanceState)
    {
        super.initAllMembers(savedInstanceState);

        postList = new ArrayList<ChatListResult.ChatItem>();

        // Marks a load in progress before the first request; both request callbacks reset it to
        // null.
        statusEnum = LoadStatus.LOADING_DATA;

        initViews();

        initListeners();

        // Runs last so postsListView and its listeners exist before the reply handler uses them.
        loadInitialData();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Umeng page tracking: this onPageStart pairs with the onPageEnd in onPause under the same
        // page name.
        MobclickAgent.onPageStart("管理我的帖子");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("管理我的帖子");
        MobclickAgent.onPause(this);
    }

    /**
     * 功能描述：请求成功的回调处理
     *
     * @param request
     * @param resultData
     */
    @Override
    public void onRequestSucess(Request request, Bundle resultData)
    {
        // Whichever request finished, any refresh or load-more spinner is stopped and the loading
        // state is cleared.
        postsListView.stopRefresh();
        postsListView.stopLoadMore();
        statusEnum = null;
        if (request.getRequestType() == 1021)
        {   //请求类型是查询圈子列表
            String resultDataStr = resultData.getString("data");

            Gson gson = new Gson();
            ChatListResult detailInfo = gson.fromJson(resultDataStr, ChatListResult.class);

            // If the result code fails while the list is already shown, the early return keeps the
            // current rows. Before the first page is shown the code falls through instead, and
            // with circleList still null it hides the list.
            if ("0000".equals(detailInfo.getResultCode()))
            {
                circleList = detailInfo.getDetailList();
            }
            else if (postsAdapter != null)
            {
                return;
            }

            if (circleList != null)
            {
                if (postsAdapter == null)
                {
                    // First successful page: its rows go into postList, and a new adapter is built
                    // over postList with deletes routed to the confirmation dialog.
                    postList.addAll(circleList);
                    postsAdapter = new LinliquanLatestTopsListAdapter(this, postList);
                    postsAdapter.setOnDeleteListener(new LinliquanLatestTopsListAdapter.OnDeleteListener()
                    {
                        @Override
                        public void onDeleteRequested(int position)
                        {
                            showDeleteDialog(position);
                        }
                    });
                    postsListView.setAdapter(postsAdapter);
                    postsListView.setVisibility(View.VISIBLE);
                }
                else
                {
                    postsListView.setVisibility(View.VISIBLE);

                    // A page above currentPage is a load-more reply and is appended; any other
                    // page replaces the rows. Example: with currentPage 2, a reply for page 3
                    // appends, while a reply for page 1 clears the list first.
                    if (detailInfo.getPage() > currentPage)
                    {
                        postsAdapter.addData(circleList);
                    }
                    else
                    {
                        postList.clear();
                        postsAdapter.addData(circleList);
                    }
                    // Only this branch updates currentPage, so the first page leaves it at its
                    // starting 1.
                    currentPage = detailInfo.getPage();
                }

                // getTotal is compared with the page number. With total 3 and currentPage 1,
                // pull-to-load is enabled; once page 3 has been merged it is switched off.
                if (detailInfo.getTotal() > currentPage)
                {
                    postsListView.setPullLoadEnable(true);
                }
                else
                {
                    postsListView.setPullLoadEnable(false);
                }
            }
            else
            {
                //数据为空
                postsListView.setVisibility(View.GONE);
            }
        }
        else if (request.getRequestType() == 1023)
        {
            //查询圈子详情
            ChatListResult chatItem = (ChatListResult) resultData.getSerializable("data");
            if (chatItem == null)
            {
                // A null detail reply only shows a toast, and no screen opens.
                Toast.makeText(this, R.string.query_no_data, Toast.LENGTH_SHORT).show();
            }
            else
            {
                Intent intent = new Intent();
                // typeId and backgroundColor come from the row tapped in onClickFrontView.
                intent.setClass(this, LinliquanDetailActivity.class);
                intent.putExtra("detailinfo", chatItem);
                intent.putExtra("typeId", typeId);
                intent.putExtra("backgroundColor", backgroundColor);
                startActivity(intent);
            }
        }
        else if (request.getRequestType() == 1025)
        {
            //删除帖子
            CommonResponse response = (CommonResponse) resultData.getSerializable("data");
            if (response == null)
            {
                Toast.makeText(this, R.string.remove_failure, Toast.LENGTH_SHORT).show();
            }
            else
            {
                if (response.getResultCode().equals("0000"))
                {
                    // The id is read back from the request's circleId parameter, so the row is
                    // found by id rather than by the position the dialog was opened for.
                    String circleId = request.getString("circleId");
                    //  删除帖子成功
                    //  根据ID删除列表中的数据
                    //目前是一次只能删除一条
                    int position = -1;
                    // The linear search stops at the first match. An id that is not in the list
                    // leaves the rows untouched but is still logged as deleted.
                    for (int i = 0; i < postList.size(); i++)
                    {
                        if (postList.get(i).getCircleId().equals(circleId))
                        {
                            position = i;
                            break;
                        }
                    }

                    if (position != -1)
                    {
                        postList.remove(position);
                        postsAdapter.notifyDataSetChanged();//通知适配器数据已经更新

                        // Closes any row that is still swiped open after the list has shrunk.
                        postsListView.closeOpenedItems();
                    }
                    Log.i(TAG, "Id为：" + circleId + "的帖子删除成功");
                }
                else
                {
                    // The server refused the delete, and its description is shown as it came.
                    Toast.makeText(this, response.getResultDesc(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * 功能描述：请求失败的回调处理
     *
     * @param resultCode
     */
    @Override
    public void onRequestError(int resultCode)
    {
        statusEnum = null;
        postsListView.stopRefresh();
        postsListView.stopLoadMore();
        // The spinners are stopped here before the base class handles the error code.
        super.onRequestError(resultCode);
    }

    private void initViews()
    {
        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(getString(R.string.my_posts));
        postsListView = (XSwipeListView) findViewById(R.id.my_posts_list);

        //允许下拉刷新
        postsListView.setPullRefreshEnable(true);
        //不允许上拉加载更多
        postsListView.setPullLoadEnable(false);
    }

    private void initListeners()
    {


        //ListView子项的监听器
        postsListView.setSwipeListViewListener(new SwipeListListener()
        {
            @Override
            public void onOpened(int position, boolean toRight)
            {
                Log.d(TAG, "onOpened:" + position + "," + toRight);
                // Listener positions run one above postList indexes, so position 3 maps to
                // postList.get(2).
                openedItemPosition = position - 1;
            }

            @Override
            public void onClickFrontView(int position)
            {
                // Marks a load in progress until onRequestSucess or onRequestError clears it.
                statusEnum = LoadStatus.LOADING_DATA;
                // A post without type info nulls typeId and backgroundColor, so values from an
                // earlier tap are not passed on.
                typeInfo = postList.get(position - 1).getTypeInfo();
                if (typeInfo != null)
                {
                    typeId = typeInfo.getTypeId();
                    backgroundColor = typeInfo.getBackgroundColor();
                }
                else
                {
                    typeId = null;
                    backgroundColor = null;
                }
                Request request = RequestFactory.createCircleFirstPageRequest(userId, userToken, postList.get(position - 1).getCircleId(), activityContext);
                launchRequest(request);
            }

            @Override
            public void onClickBackView(int position)
            {
                Log.d(TAG, "onClickBackView:" + position);

                // Tapping the back view only closes swiped rows; deletion goes through the
                // adapter's delete listener instead.
                postsListView.closeOpenedItems();

            }


            @Override
            public void onClosed(int position, boolean fromRight)
            {
                // Back to the marker for no open row.
                openedItemPosition = -100;
                Log.d(TAG, "onClosed:" + position + "," + fromRight);
            }
        });


        //下拉刷新、上拉加载监听
        postsListView.setXListViewListener(new XSwipeListView.IXListViewListener()
        {

            @Override
            public void onRefresh()
            {
                postsListView.setRefreshTime(DateUtils.formatNow(DateUtils.dateTimeFormat));
                // Pull-to-refresh always asks for page 1. Because page 1 is never above
                // currentPage, the reply replaces the rows.
                Request request = RequestFactory.createClassifyListRequest(communityId, sortOrder, filterType, userId, userToken, 1, userName, "", activityContext);
                launchRequest(request);
            }

            @Override
            public void onLoadMore()
            {
                // Asks for the page after the last merged one; the reply is appended because its
                // page exceeds currentPage.
                int page = currentPage + 1;
                Request request = RequestFactory.createClassifyListRequest(communityId, sortOrder, filterType, userId, userToken, page, userName, "", activityContext);
                launchRequest(request);
            }

        });
    }


    /**
     * 方法描述：加载数据
     */
    private void loadInitialData()
    {
        // Replaces the list made in initAllMembers with a fresh empty one before the first
        // request.
        postList = new ArrayList<ChatListResult.ChatItem>();
        userId = AppUtils.getUserIdOrEmpty(this);
        // The device IMEI is sent as the token argument, and the chosen community id is sent as
        // the userName argument.
        userToken = AppUtils.getDeviceImei(this);
        userName = AppUtils.getChosenCommunityId(this);

        // currentPage is still 1 here, so the first request asks for page one.
        Request request = RequestFactory.createClassifyListRequest(communityId, sortOrder, filterType, userId, userToken, currentPage, userName, "", activityContext);
        launchRequest(request);


    }

    /**
     * 方法描述：删除我的帖子
     */
    private void showDeleteDialog(final int position)
    {
        // Here position is a direct postList index from the adapter, unlike the swipe-listener
        // positions, which are one higher.
        final ChatListResult.ChatItem item = postList.get(position);
        String message = "是否确定删除　" + item.getTitle();
        // 标题部分高亮并放大显示
        SpannableString spannableMessage = new SpannableString(message);
        // Both spans cover index 6 to the end, which is the full-width space after the
        // six-character prompt plus the title. That part is colored and sized to 48 pixels.
        spannableMessage.setSpan(new ForegroundColorSpan(Color.parseColor("#4fb5d6")), 6, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableMessage.setSpan(new AbsoluteSizeSpan(48), 6, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        new AlertDialog.Builder(this)
                .setTitle("警告")
                .setMessage(spannableMessage)
                .setNegativeButton("取消", new DialogInterface.OnClickListener()
                {
                    // Cancel does nothing beyond the dialog's own dismissal.
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {

                        // The user id is read again at confirm time instead of taken from the
                        // field.
                        String userId = AppUtils.getUserIdOrEmpty(MyPostsActivity.this);
                        String circleId = item.getCircleId();
                        // The request takes a list of ids, but this dialog always sends exactly
                        // one.
                        List<String> circleIds = new ArrayList<>();
                        circleIds.add(circleId);
                        // Form-commit state lasts until the delete reply or an error clears it.
                        statusEnum = LoadStatus.COMMIT_FORM_DATA;
                        Request request = RequestFactory.createCircleIdsRequest(userId, circleIds, activityContext);
                        launchRequest(request);
                        Log.i(TAG, "请求删除circleId为:" + circleId + "的帖子");
                    }
                })
                .create()
                .show();

    }
}
