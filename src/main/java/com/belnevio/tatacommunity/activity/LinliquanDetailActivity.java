/*
 * Shows one neighbourhood-circle post with its author header, pictures, attribute rows and a paged
 * comment list, and lets the user like, collect, reply to and share it. The post arrives either as
 * a serialized ChatListResult under the "detailinfo" extra, which is bound at once, or as a
 * "circleId" extra, which starts a detail request. Results come back through onRequestSucess,
 * which branches on the request type and on pendingAction. detailInfo and detailItem hold the
 * shown post and are replaced when a reply returns. On back press, the possibly updated item is
 * handed back with RESULT_OK when something changed.
 */
package com.belnevio.tatacommunity.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.dialog.ShareDialog;

import com.baidu.navisdk.util.common.StringUtils;
import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.adapter.ConvenienceCommentListAdapter;
import com.belnevio.tatacommunity.adapter.ImageAdapter;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.pulltorefresh.widget.XListView;
import com.belnevio.tatacommunity.utils.view.CheckableImageButton;
import com.belnevio.tatacommunity.utils.view.NoScrollGridView;
import com.foxykeep.datadroid.requestmanager.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.RequestFactory;
import unnamed.CommonResponse;
import unnamed.DetailInfo;
import unnamed.ChatListResult;
import unnamed.ImageUtils2;
import unnamed.StringUtils2;
import unnamed.DateUtils;
import unnamed.AppUtils;
import unnamed.TextParser;
import unnamed.EmojiUtils;
import unnamed.LoadStatus;
import unnamed.DebugLog;

public class LinliquanDetailActivity extends RequestActivity {
    private final String sourceType = "2";
    /**
     * Request code used when opening ReplyActivity; onActivityResult only reacts to results
     * carrying this code with RESULT_OK.
     */
    private final int requestCode = 3;
    /**
     * Set to "detail" or "review" just before launching a request; both responses share one
     * request type, so onRequestSucess uses this value to tell them apart and then resets it to
     * "".
     */
    private String pendingAction;
    private String userId;
    private String token;
    private String circleId;

    /**
     * Page number last reported by the server; load-more asks for this value plus one.
     */
    private int currentPage = 1;

    private XListView listView;
    private ConvenienceCommentListAdapter commentAdapter;
    /**
     * Backing list given to the comment adapter when it is first built; each loaded review page is
     * appended here.
     */
    private List<DetailInfo.ReviewItem> reviewList = new ArrayList<DetailInfo.ReviewItem>();

    private ImageView headImage;
    private TextView nickNameView;
    private TextView typeView;
    private TextView postTitleView;
    private TextView contentView;
    private NoScrollGridView picGrid;
    private LinearLayout attrLayout;
    private TextView timeView;
    private TextView replyView;
    private View headView; //listview的头部view

    public ImageView officialIcon;//官方icon
    public ImageView topIcon;//置顶icon
    public ImageView recommendIcon;//推荐icon
    public ImageView essenceIcon;//精华icon

    private TextView titleView;
    private ImageButton backButton;
    private CheckableImageButton collectButton;
    private ImageButton shareButton;
    private ImageView likeNormalIcon;
    private ImageView likePressIcon;

    /**
     * True when opened from the collection list; on back press, an un-collected post then returns
     * RESULT_OK so the caller can react.
     */
    private boolean fromCollection;

    private ChatListResult detailInfo;  //也就是网络返回的detailList的包装类
    private ChatListResult.ChatItem detailItem;   //具体的点，也就是具体的一条记录，与detailInfo一一对应

    /**
     * Set after a successful like, unlike or forward, or after a reply returns; onBackPressed then
     * reports RESULT_OK.
     */
    private boolean resultChanged;


    @Override
    public int getContentViewId() {
        return R.layout.activity_linliquan_detail;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page-start and page-end events are paired across onResume and onPause so the analytics
        // page time covers only the visible period.
        MobclickAgent.onPageStart("邻里圈详情");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("邻里圈详情");
        MobclickAgent.onPause(this);
    }


    @Override
    public void initAllMembers(Bundle bundle) {
        super.initAllMembers(bundle);

        //初始化标题栏
        titleView = (TextView) findViewById(R.id.title_text);
        backButton = (ImageButton) findViewById(R.id.btn_title_left);
        backButton.setOnClickListener(this);

        titleView.setText(getString(R.string.detailinfo));
        collectButton = (CheckableImageButton) findViewById(R.id.img_right);
        collectButton.setImageResource(R.drawable.selector_collection);
        collectButton.setOnClickListener(this);
        collectButton.setVisibility(View.VISIBLE);
        shareButton = (ImageButton) findViewById(R.id.img_share);
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setOnClickListener(this);

        //初始化头部view
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and only added as a list header in bindDetailViews, so the
        // list has no header until a post is bound.
        headView = mInflater.inflate(R.layout.headview_linliquan_detail, null, false);

        listView = (XListView) findViewById(R.id.lv_linliquan_detail);
        // Both pull gestures start off; updatePaging turns load-more on only when the server
        // reports more pages.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // This local shadows the field, so the field is not advanced here; it only moves
                // when the review response calls updatePaging with the server's page.
                int currentPage = LinliquanDetailActivity.this.currentPage + 1;
                requestReviews(currentPage);
            }
        });

        findViewById(R.id.ll_reply_btn).setOnClickListener(this);
        findViewById(R.id.ll_likes_btn).setOnClickListener(this);
        likeNormalIcon = (ImageView) findViewById(R.id.ll_likes_btn_normal);
        likePressIcon = (ImageView) findViewById(R.id.ll_likes_btn_press);

        fromCollection = getIntent().getBooleanExtra("from_collection", false);

        DebugLog.logInfo("Linliquan", "detailinfo = " + getIntent().hasExtra("detailinfo") + " circleId= " + getIntent().hasExtra("circleId"));

        if (getIntent().hasExtra("detailinfo")) {
            detailInfo = (ChatListResult) getIntent().getSerializableExtra("detailinfo");
            List<ChatListResult.ChatItem> detailList = detailInfo.getDetailList();
            // The screen needs exactly one post; a null, empty or multi-item list shows a no-data
            // toast and closes the activity.
            if (detailList == null || detailList.size() != 1) {
                DebugLog.logDebug(TAG, "list is error");
                Toast.makeText(this, R.string.query_no_data, Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            detailItem = detailList.get(0);  //单条记录，真正的内容

            bindDetailViews();
        } else if (getIntent().hasExtra("circleId")) {
            // In this path detailItem stays null until the response arrives, which is why the
            // click handlers check it first.
            requestDetail(getIntent().getStringExtra("circleId"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 把界面初始化成一个界面，主要是填值
     */
    private void bindDetailViews() {
        collectButton.setmChecked(detailItem.isCollection());

        //初始化头部view
        headImage = (ImageView) headView.findViewById(R.id.iv_head);  //头像
        nickNameView = (TextView) headView.findViewById(R.id.tv_nickname);  //昵称
        typeView = (TextView) headView.findViewById(R.id.tv_type);  //类型
        postTitleView = (TextView) headView.findViewById(R.id.tv_title);  //标题
        contentView = (TextView) headView.findViewById(R.id.tv_content);  //内容

        officialIcon = (ImageView) headView.findViewById(R.id.iv_official);  //官方
        topIcon = (ImageView) headView.findViewById(R.id.iv_top);  //置顶
        recommendIcon = (ImageView) headView.findViewById(R.id.iv_recommend);  //推荐
        essenceIcon = (ImageView) headView.findViewById(R.id.iv_essence);  //精华

        picGrid = (NoScrollGridView) headView.findViewById(R.id.gv_img);  //图片配置
        // A tap opens ShowBigPicActivity with the full-size URL at the tapped position, taken from
        // the ';'-separated list; for "a.jpg;b.jpg", position 1 passes "b.jpg". Positions beyond
        // the list open nothing.
        picGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long i) {
                String url = "";
                if (StringUtils2.isNotEmpty(detailItem.getNewPictureUrl())) {

                    String picTemp = detailItem.getNewPictureUrl();
                    if (StringUtils2.isNotEmpty(picTemp)) {
                        String[] arr = picTemp.split(";");
                        if (position < arr.length) {
                            ImageView iv_item = (ImageView) view.findViewById(R.id.iv_item);
                            Intent intent = new Intent(LinliquanDetailActivity.this, ShowBigPicActivity.class);
                            BitmapDrawable drawable = (BitmapDrawable) iv_item.getDrawable();
                            Bundle b = new Bundle();
                            String tempUrl = arr[position];
                            if (tempUrl.contains("http")) {
                                url = tempUrl;
                                b.putString("url", url);

                            } else {
                                url =  tempUrl;
                                b.putString("url", url);
                            }
                            intent.putExtra("bundle", b);
                            startActivity(intent);
                        }
                    }

                }

            }

        });
        attrLayout = (LinearLayout) headView.findViewById(R.id.ll_attr);
        timeView = (TextView) headView.findViewById(R.id.tv_time);
        replyView = (TextView) headView.findViewById(R.id.tv_reply);
        listView.addHeaderView(headView);

        // Only the value "1" counts as liked and shows the pressed icon; any other value shows the
        // normal one.
        if ("1".equals(detailItem.getIsLike())) {
            likePressIcon.setVisibility(View.VISIBLE);
            likeNormalIcon.setVisibility(View.GONE);
        } else {
            likePressIcon.setVisibility(View.GONE);
            likeNormalIcon.setVisibility(View.VISIBLE);
        }
        //初始化当前的列表,从服务端获取回来的是带评论列表的，而且只有一条
        updatePaging(detailInfo.getPage(), detailInfo.getTotal()); //设置当前页
        bindContent();
    }

    /**
     * Fills the header and comment list from detailItem and detailInfo; it is also rerun after a
     * reply returns, so it clears attribute rows and adapter items before refilling them.
     */
    private void bindContent() {

        String picTemp = detailItem.getNewPictureUrl();
        String picTempSmall = detailItem.getNewPictureSmallUrl();
        if (StringUtils2.isNotEmpty(picTemp)) {
            String[] arr = picTemp.split(";");
            // Starts empty, so a missing small list never matches: with "a;b;c" as full URLs and
            // no small URLs, the lengths 3 and 0 differ and the full URLs are shown.
            String[] arrSmall = {};
            if (StringUtils2.isNotEmpty(picTempSmall)) {
                arrSmall = picTempSmall.split(";");
            }


            picGrid.setVisibility(View.VISIBLE);
            List<String> pics = new ArrayList<String>();
            // Matching lists show the small URLs. Otherwise the full-size URLs are shown.
            if (arr.length == arrSmall.length) {
                pics = Arrays.asList(arrSmall);
            } else {
                pics = Arrays.asList(arr);
            }
            ImageAdapter adapter = new ImageAdapter(this, pics, 3);
            picGrid.setAdapter(adapter);

        } else {
            picGrid.setVisibility(View.GONE);
        }

        // Cleared first so that rebinding after a reply does not duplicate the attribute rows.
        attrLayout.removeAllViews();
        for (ChatListResult.ChatItem.PropertyItem property : detailItem.getPropertyList()) {
            // Each property becomes one inflated row reading "key : value".
            TextView tv = (TextView) View.inflate(this, R.layout.textview_linliquan_attr, null);
            tv.setText(property.getPropertyKey() + " : " + property.getPropertyValue());
            attrLayout.addView(tv);
        }

        // The avatar is loaded only when both the author and its heading path are present;
        // otherwise the layout's image stays.
        if (detailItem.getAuthor() != null) {
            String picturePath = detailItem.getAuthor().getNewHeading();
            if (StringUtils2.isNotEmpty(picturePath)) {
                ImageUtils2.displayImageWithStub(headImage, picturePath, R.drawable.icon_head, true, true);
            }
        }

        nickNameView.setText(detailItem.getNickName());//昵称
        // Optional "r,g,b" extra of decimal components, e.g. "255,128,0" gives Color.rgb(255, 128,
        // 0); it needs at least three integer parts or parseInt and the array access will throw.
        String backgroundColor = (String) getIntent().getSerializableExtra("backgroundColor");
        if (!StringUtils.isEmpty(backgroundColor)) {
            String[] split = backgroundColor.split(",");
            int r = Integer.parseInt(split[0]);
            int g = Integer.parseInt(split[1]);
            int b = Integer.parseInt(split[2]);
            nickNameView.setTextColor(Color.rgb(r, g, b));
        }
        if (!StringUtils2.isEmpty(detailItem.getType())) {
            typeView.setText(detailItem.getType()); //类型

            // The optional typeId extra picks the type label's background through AppUtils;
            // without it the layout's background stays.
            String typeId = (String) getIntent().getSerializableExtra("typeId");
            if (!StringUtils.isEmpty(typeId)) {
                int iconRes = AppUtils.getLinliIconRes(typeId);
                typeView.setBackgroundResource(iconRes);
            }

        } else {
            typeView.setVisibility(View.GONE);
        }


        // Content goes through TextParser first and then emoji parsing, so the shown text carries
        // both kinds of spans.
        SpannableString spannableString = EmojiUtils.parseEmojiText(this, TextParser.getInstance(this).parse(detailItem.getContent()));
        contentView.setText(spannableString); //内容

        postTitleView.setText(detailItem.getTitle()); //帖子标题
        timeView.setText(DateUtils.getTimeAgo(detailItem.getCreateTime())); //发帖时间
        replyView.setText("精彩评论(" + detailItem.getReviewCount() + ")"); //评论条数
        // On the first bind, the reviews of the single post are copied into reviewList and a new
        // adapter is set; on later binds the existing adapter's items are replaced with the new
        // post's reviews.
        if (commentAdapter == null) {
            reviewList.addAll(detailInfo.getDetailList().get(0).getReviewList());  //这里添加评论列表
            commentAdapter = new ConvenienceCommentListAdapter(this, reviewList);
            listView.setAdapter(commentAdapter);
        } else {
            commentAdapter.clearItems();
            commentAdapter.addItems(detailInfo.getDetailList().get(0).getReviewList());  //这里添加评论列表
        }

        // Each of the four badge flags shows its icon only for the value "1" and hides it
        // otherwise.
        if ("1".equals(detailItem.getIsTop())) {
            topIcon.setVisibility(View.VISIBLE);
        } else {
            topIcon.setVisibility(View.GONE);
        }

        if ("1".equals(detailItem.getIsRecommend())) {
            recommendIcon.setVisibility(View.VISIBLE);
        } else {
            recommendIcon.setVisibility(View.GONE);
        }

        if ("1".equals(detailItem.getIsEssence())) {
            essenceIcon.setVisibility(View.VISIBLE);
        } else {
            essenceIcon.setVisibility(View.GONE);
        }

        if ("1".equals(detailItem.getIsOfficial())) {
            officialIcon.setVisibility(View.VISIBLE);
        } else {
            officialIcon.setVisibility(View.GONE);
        }
    }


    /**
     * The user id (empty when logged out) and the device IMEI are passed as credentials; they stay
     * local here, unlike in requestReviews.
     */
    private void requestDetail(String circleId) {
        String userId = AppUtils.getUserIdOrEmpty(this);
        String token = AppUtils.getDeviceImei(this);
        pendingAction = "detail";
        launchRequest(RequestFactory.createCircleFirstPageRequest(userId, token, circleId, this));
    }

    /**
     * Fetches one page of reviews for the shown post; detailItem must already be set, and the
     * response is handled in the "review" branch of onRequestSucess.
     */
    private void requestReviews(int page) {
        userId = AppUtils.getUserIdOrEmpty(this);
        token = AppUtils.getDeviceImei(this);
        circleId = detailItem.getCircleId();

        pendingAction = "review";

        launchRequest(RequestFactory.createCircleListRequest(userId, token, circleId, page,
                this));
    }

    /**
     * Flag request in flight: 1 like, 2 unlike, 3 forward. The response handler reads it to know
     * which counter to change; a newer request overwrites it.
     */
    private int likeAction = -1;
    /**
     * Holds the activity so the anonymous share listener can still pass it to the request factory.
     */
    private Context context = this;

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.btn_title_left:
                onBackPressed();
                break;
            case R.id.ll_likes_btn:
                if (detailItem == null) {
                    break;
                }
                DebugLog.logInfo(TAG, "ll_likes_btn  onCLicke() detailListInfo.getIsLike() = " + detailItem.getIsLike());

                // An empty user id means nobody is logged in, so the login screen opens and no
                // request is sent.
                if ("".equals(AppUtils.getUserIdOrEmpty(this))) {
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                }

                // The request sent is chosen from the current like state; the local state only
                // changes once the response reports success.
                if ("1".equals(detailItem.getIsLike())) {//取消点赞
                    likeAction = 2;
                    launchRequest(RequestFactory.createCircleFlagRequest(this, AppUtils.getUserIdOrEmpty(this), detailItem.getCircleId(), "2")); //操作类型,1:点赞,2:取消点赞，3:转发
                } else {//进行点赞
                    likeAction = 1;
                    launchRequest(RequestFactory.createCircleFlagRequest(this, AppUtils.getUserIdOrEmpty(this), detailItem.getCircleId(), "1")); //操作类型,1:点赞,2:取消点赞，3:转发
                }
                break;
            case R.id.ll_reply_btn:
                if (detailItem == null) {
                    break;
                }
                if ("".equals(AppUtils.getUserIdOrEmpty(this))) {
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                }
                intent.setClass(this, ReplyActivity.class);
                intent.putExtra("bid", detailItem.getCircleId());
                intent.putExtra("reviewType", "3");
                // The reply screen's result is handled in onActivityResult, which rebinds the post
                // from the returned data.
                startActivityForResult(intent, requestCode);
                break;
            case R.id.img_right: {
                if (detailItem == null) {
                    break;
                }
                // Marks the base activity's status as submitting; onRequestSucess clears it again.
                statusEnum = LoadStatus.COMMIT_FORM_DATA;
                String userId = AppUtils.getUserIdOrEmpty(this);
                if (userId.equals("")) {
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                }
                Map<String, String> event = new HashMap<>();
                event.put("type", "收藏帖子");
                MobclickAgent.onEvent(this, "click_collect", event);
                // Asks for the opposite of the button's current checked state; the button itself
                // flips only after a successful response.
                launchRequest(RequestFactory.createCollectToggleRequest(userId, AppUtils.getDeviceImei(this),
                        detailItem.getCircleId(), "2", !collectButton.ismChecked(), this));
            }
            break;
            case R.id.img_share:
                DebugLog.logDebug(TAG, "share---------------");

                if (detailItem != null) {
                    Map<String, String> event = new HashMap<>();
                    event.put("type", "帖子分享");
                    MobclickAgent.onEvent(this, "click_share", event);
                    String path = detailItem.getCircleId();
                    String pageType = "1";
                    // The circle id is Base64-encoded without line breaks and used directly as the
                    // share URL's query string.
                    String base64Path = Base64.encodeToString(path.getBytes(), Base64.NO_WRAP);
                    String shareUrl = "https://share.example/app/mobilePages/circleDetail.html?" + base64Path + "&a=" + pageType;
                    // Falls back to a fixed icon URL when the author or the author's heading image
                    // is missing.
                    String picShareUrl = detailItem.getAuthor() != null ? detailItem.getAuthor().getNewHeading() : null;
                    if (!StringUtils2.isNotEmpty(picShareUrl)) {
                        picShareUrl = "http://203.0.113.10:8090/pmcs/masterController/loadimg.json?path=app_icon.png";
                    }
                    DebugLog.logInfo(TAG, "shareUrl :" + shareUrl);
                    AppUtils.showShareDialogWithListener(this, shareUrl, detailItem.getTitle(), detailItem.getContent(), picShareUrl, null, null, false, false, false, new ShareDialog.ShareListener() {
                        @Override
                        public void shareSuccess() {
                            // A forward is only recorded after the share dialog reports success,
                            // so a cancelled share leaves the count unchanged.
                            likeAction = 3;
                            launchRequest(RequestFactory.createCircleFlagRequest(context, AppUtils.getUserIdOrEmpty(context), detailItem.getCircleId(), "3")); //操作类型,1:点赞,2:取消点赞，3:转发

                        }
                    });
                }
                break;
            case R.id.img_reply:
                intent.setClass(this, ReplyActivity.class);
                // Handles clicks from views tagged with a ReviewItem; the tag supplies the reply
                // target, and an untagged view is logged and ignored.
                DetailInfo.ReviewItem reviewInfo = (DetailInfo.ReviewItem) v.getTag();
                if (reviewInfo == null) {
                    DebugLog.logError(TAG, "reviewInfo is null");
                    return;
                }
                intent.putExtra("bid", reviewInfo.getbId());
                intent.putExtra("reviewType", "3");
                String reviewUserId = reviewInfo.getReviewUserId();
                // "-1" is sent as the quoted user when the review carries no user id.
                intent.putExtra("quoteUserId", StringUtils2.isEmpty(reviewUserId) ? "-1" : reviewUserId);
                startActivityForResult(intent, requestCode);
                break;
            default:
                break;
        }
    }


    @Override
    public void onRequestSucess(Request request, Bundle resultData) {
        // Clears the submitting status set in onClick before any result is handled.
        statusEnum = null;
        int requestType = request.getRequestType();
        // 收藏/取消收藏
        if (requestType == 1007) {
            String msg = "";
            // The message is chosen before the button flips: a checked button means the request
            // was a cancel, so "cancel" plus success or failure is shown.
            if (collectButton.ismChecked()) {
                msg = getString(R.string.cancle);
            } else {
                msg = getString(R.string.collection);
            }
            // "0000" is treated as success; only then are the item's collection flag and the
            // button flipped together, keeping them in step.
            if (((CommonResponse) resultData.getSerializable("data")).getResultCode().equals("0000")) {
                Toast.makeText(this, msg + getString(R.string.success), Toast.LENGTH_SHORT).show();
                detailItem.setCollection(!collectButton.ismChecked());
                collectButton.setmChecked(!collectButton.ismChecked());
            } else {
                Toast.makeText(this, msg + getString(R.string.failure), Toast.LENGTH_SHORT).show();
            }
        }

        // 详情或评论列表
        if (requestType == 1023) {
            ChatListResult result = (ChatListResult) resultData.getSerializable("data");
            // Unlike the intent path, a missing result here only shows a toast and keeps the
            // screen open.
            if (result == null) {
                Toast.makeText(this, R.string.query_no_data, Toast.LENGTH_SHORT).show();
            } else {
                List<ChatListResult.ChatItem> detailList = result.getDetailList();
                if (detailList == null || detailList.size() != 1) {
                    DebugLog.logDebug(TAG, "list is error");
                    Toast.makeText(this, R.string.query_no_data, Toast.LENGTH_SHORT).show();
                    return;
                }
                ChatListResult.ChatItem detailListInfo = detailList.get(0);

                // Detail response: the result becomes the shown post and the views are bound for
                // the first time.
                if (pendingAction.equals("detail")) {
                    pendingAction = "";
                    detailInfo = result;
                    detailItem = detailListInfo; //单条记录

                    bindDetailViews();
                } else if (pendingAction.equals("review")) {
                    pendingAction = "";

                    // Review response: the new page is appended to reviewList and given to the
                    // adapter. If no adapter exists yet the page is dropped, but paging is still
                    // updated.
                    List<DetailInfo.ReviewItem> newReviews = detailListInfo.getReviewList();
                    if (commentAdapter != null) {
                        reviewList.addAll(newReviews);
                        commentAdapter.setItems(reviewList);
                    }
                    updatePaging(result.getPage(), result.getTotal());
                }


            }
        }

        // 点赞、取消点赞、转发
        if (requestType == 65411) {
            if (((CommonResponse) resultData.getSerializable("data")).getResultCode().equals("0000")) {
                if (likeAction == 2) {
                    //取消点赞
                    detailItem.setIsLike("0");
                    // Likes are held as strings, so the count is parsed and written back, e.g. "5"
                    // becomes "4"; a non-numeric count makes parseInt throw.
                    detailItem.setLikesCount("" + (Integer.parseInt(detailItem.getLikesCount()) - 1));
                    likeNormalIcon.setVisibility(View.VISIBLE);
                    likePressIcon.setVisibility(View.GONE);
                    setResultChanged(true);
                } else if (likeAction == 1) {
                    //点赞
                    detailItem.setIsLike("1");
                    detailItem.setLikesCount("" + (Integer.parseInt(detailItem.getLikesCount()) + 1));
                    likeNormalIcon.setVisibility(View.GONE);
                    likePressIcon.setVisibility(View.VISIBLE);
                    setResultChanged(true);
                } else if (likeAction == 3) {
                    //转发
                    detailItem.setForwardCount("" + (Integer.parseInt(detailItem.getForwardCount()) + 1));
                    setResultChanged(true);
                }
            } else {
                // Any other result code leaves the item and icons unchanged and shows the no-data
                // toast.
                Toast.makeText(this, R.string.query_no_data, Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Enables load-more only while the reported total is above the current page: page 2 of total 3
     * enables it, page 3 of total 3 disables it.
     */
    private void updatePaging(int currentPage, int totalPage) {
        this.currentPage = currentPage;
        if (totalPage > this.currentPage) {
            listView.setPullLoadEnable(true);
        } else {
            listView.setPullLoadEnable(false);
        }
    }

    public void setResultChanged(boolean changed) {
        resultChanged = changed;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful reply from this screen's request code is handled; every other result
        // goes straight to the superclass.
        if ((resultCode == RESULT_OK) && (requestCode == this.requestCode)) {
            setResultChanged(true);

            // The reply screen returns the refreshed post under "detailinfo"; as on launch it must
            // hold exactly one item, or the activity closes.
            detailInfo = (ChatListResult) data.getSerializableExtra("detailinfo");
            List<ChatListResult.ChatItem> detailList = detailInfo.getDetailList();
            if (detailList == null || detailList.size() != 1) {
                DebugLog.logDebug(TAG, "list is error");
                Toast.makeText(this, R.string.query_no_data, Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            detailItem = detailList.get(0);  //单条记录，真正的内容

            if (detailItem == null) {
                Toast.makeText(this, R.string.query_no_data, Toast.LENGTH_SHORT).show();
                return;
            }

            // Only bindContent is rerun, because the header is already attached to the list.
            bindContent();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The result intent always carries the current item, which is null if the detail request
        // never completed.
        Intent intent = new Intent();
        intent.putExtra("data", detailItem);
        // Either condition sets RESULT_OK: the post was un-collected after being opened from the
        // collection list, or a like, forward or reply changed it.
        if (fromCollection && !collectButton.ismChecked()) {
            setResult(RESULT_OK, intent);
        }
        if (resultChanged) {
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }


}
