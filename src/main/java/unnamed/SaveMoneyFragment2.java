/*
 * Runs a three-tab savings screen: group-buying deals (tab 1) and coupons (tab 2) share one
 * pinned-header list, and community discount goods (tab 3) use a separate layout with classify and
 * sort panels, search and a cart badge. Deal and coupon pages are grouped by publishDate into a
 * map plus an ordered list of dates, which the adapters use as sections. Scrolling to the footer
 * loads the next page, and clicks reach messageHandler, which opens detail screens or launches a
 * cart request. Every response returns through onRequestSucess. It first branches on result keys
 * for the pinned list, then, as a separate check, on request type for the goods tab.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.activity.GroudDetailActivity;
import com.belnevio.tatacommunity.activity.GroupBuyingActivity;
import com.belnevio.tatacommunity.activity.LoginActivity;
import com.belnevio.tatacommunity.activity.PreferentialDetailActivity;
import com.belnevio.tatacommunity.activity.ShoppingCartActivity;
import com.belnevio.tatacommunity.adapter.DisAdapter;
import com.belnevio.tatacommunity.adapter.DiscountAdapter;
import com.belnevio.tatacommunity.adapter.SecondaryAdapter;
import com.belnevio.tatacommunity.adapter.TestGroudAdapter;
import com.belnevio.tatacommunity.adapter.TestPreferentialAdapter;
import com.belnevio.tatacommunity.base.RequestFragment;
import com.belnevio.tatacommunity.pulltorefresh.widget.XListView;
import com.belnevio.tatacommunity.utils.view.BackButton;
import com.foxykeep.datadroid.requestmanager.Request;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

/**
 * 省钱Fragment.<br/>
 */
public class SaveMoneyFragment2 extends RequestFragment implements
		View.OnClickListener, XListView.IXListViewListener {

	

	private BackButton backButton;
	private ImageButton rightTitleButton;
	private LinearLayout emptyLayout;
	/**
	 * Set by applyCategoryFilter and sent again with each scroll-triggered page while
	 * categoryFiltered is true.
	 */
	private List<CategoryItem> categoryList;
	ImageView groudTab;
	/**
	 * Shared by the deal and coupon tabs; switchToGroudBuying and switchToPreferential give it a
	 * fresh adapter each time.
	 */
	PinnedHeaderListView listView;
    TestGroudAdapter groudAdapter;
    TestPreferentialAdapter preferentialAdapter;
    private TextView titleText;

	
	// 滚动到列表底部显示的加载view
	private LinearLayout footerProgress;

	private ImageView xiaoquTab;

	/**
	 * True selects deals, false selects coupons. Item clicks, paging and the title-right button
	 * all branch on it.
	 */
	boolean groupMode = true;
	/**
	 * 1 deals, 2 coupons, 3 goods. It comes from the "Tags" argument, and tab clicks only switch
	 * when the tapped tab differs from it.
	 */
	private int selectedTab = 1;
	
	
	
    ImageView preferentialTab = null;

	
	
	boolean noMoreData = false;
    /**
     * Section index to date: groudDates keeps each publishDate in first-seen order, and the map
     * holds that date's deals in arrival order.
     */
    Map<String, List<DealInfo>> groudDataByDate = new HashMap<String, List<DealInfo>>();
	List<String> groudDates = new ArrayList<String>();
	
	/**
	 * Coupon counterpart of the deal map and list, rebuilt empty by switchToPreferential.
	 */
	Map<String, List<CouponInfo>> preferentialDataByDate = new HashMap<String, List<CouponInfo>>();
	List<String> preferentialDates = new ArrayList<String>();
	
	/**
	 * Gates paging. It is cleared when a page request starts and set again only after a non-empty
	 * page is appended, so a null or empty page leaves paging off.
	 */
	boolean loadingFlag = true;
	/**
	 * Page number for deals and coupons. It is incremented before each scroll load and reset to 1
	 * on tab switch or category filter.
	 */
	int pageIndex = 1;
	
	
	/**
	 * Created lazily and set to null on dismiss, so the next show after a dismiss builds a new
	 * dialog.
	 */
	private ProgressDialog loadingDialog = null;
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the fragment.
	 * Overriding dispatchMessage handles each message directly when it is dispatched.
	 */
	Handler messageHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			// Sent by the pinned list's item click with "section" and "position" in its Bundle.
			case 1:
				if (groupMode) {
                        Map<String,String> map = new HashMap<String,String>();
                        map.put("type", "团购");
                        MobclickAgent.onEvent(getActivity(), "click_save", map);
                        Intent intent = new Intent(getActivity(),GroudDetailActivity.class);
                        if (groudDataByDate != null && groudDataByDate.size() > 0) {
                            // Section picks a date from groudDates and position picks within that
                            // date's list. With dates [A, B], section 1 and position 0 give the
                            // first deal published on B.
                            DealInfo dealInfo = groudDataByDate.get(groudDates.get(msg.getData().getInt("section"))).get(msg.getData().getInt("position"));
                            String businessId = dealInfo.businessId;
                            String dealId = dealInfo.dealId;
                            intent.putExtra("businessId", businessId);
                            intent.putExtra("dealId", dealId);
                            startActivity(intent);  
                        }
					
				}else {
				    Map<String,String> map = new HashMap<String,String>();
                    map.put("type", "优惠");
                    MobclickAgent.onEvent(getActivity(), "click_save", map);
					Intent intent = new Intent(getActivity(),PreferentialDetailActivity.class);
                    CouponInfo couponInfo = preferentialDataByDate.get(preferentialDates.get(msg.getData().getInt("section"))).get(msg.getData().getInt("position"));
                    String businessId = couponInfo.businessId;
                    String couponId = couponInfo.couponId;
                    intent.putExtra("businessId", businessId);
                    intent.putExtra("couponId", couponId);
                    startActivity(intent);  
				}

				break;
			// Carries a serializable "Goods" entry; the goods adapter holds this handler.
			case 4660:
	                Map<String,String> map = new HashMap<String,String>();
	                map.put("type", "小区折扣");
	                MobclickAgent.onEvent(getActivity(), "click_save", map);
	                GoodsSubData goodsSubData = (GoodsSubData)msg.getData().getSerializable("Goods");
	                // An empty user id means no login, so the login screen opens instead of the
	                // request.
	                if(AppUtils.getUserId(getActivity()).equals("")){
	                    Intent intent = new Intent(getActivity(),LoginActivity.class);
	                    startActivity(intent);
	                }else{
    			    // The user id, method "3", the goods' partner and publish ids and "1" go to
    			    // the publish-count request. The loading dialog stays up until a response
    			    // dismisses it.
    			    String method = "3";
    				showLoadingDialog();
    				launchRequest(RequestFactory
    						.createShoppingPublishCountRequest(AppUtils.getUserId(getActivity()),
    								method, goodsSubData.getPartnerId(), goodsSubData.getPublishId(), "1"));
	                }
				break;

			default:
				break;
			}
		}

	};

	@Override
	public int getContentViewId() {
		return R.layout.fragment_shengqian;
	}

	/**
	 * Binds views and listeners for both layouts, then starts the first load. Tab 3 goes through
	 * resetFilters, and any other tab requests the first unfiltered deal page.
	 */
	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
        rightTitleButton = (ImageButton) mRootView
                .findViewById(R.id.shengqiang_btn_title_right);
        rightTitleButton.setOnClickListener(this);
        titleText = (TextView) mRootView
                .findViewById(R.id.shengqian_fragment_title_text);
        // On a fresh instance groupMode is true, so the category button starts visible.
        if (groupMode) {
        	rightTitleButton.setVisibility(View.VISIBLE);
		}else {
			rightTitleButton.setVisibility(View.INVISIBLE);
		}
        
        backButton = (BackButton) mRootView.findViewById(R.id.btn_title_left);
        backButton.setOnClickListener(this);
		
        emptyLayout = (LinearLayout) mRootView.findViewById(R.id.fragment_shengqian_default_layout);
        
		groudTab = (ImageView) mRootView.findViewById(R.id.groud);
		preferentialTab = (ImageView) mRootView.findViewById(R.id.preferential);
		xiaoquTab = (ImageView)mRootView.findViewById(R.id.xiaoquzhekou);
		
		groudTab.setOnClickListener(this);
		preferentialTab.setOnClickListener(this);
		xiaoquTab.setOnClickListener(this);
		
	    footerProgress = (LinearLayout) mRootView
                .findViewById(R.id.footer_progressbars);
        listView = (PinnedHeaderListView) mRootView.findViewById(R.id.pinnedListView);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        
        groudAdapter = new TestGroudAdapter();
        // The footer is added before setAdapter because older ListView versions reject footers
        // added after an adapter is set.
        View bView = LayoutInflater.from(getActivity()).inflate(R.layout.whiteview, null);
        listView.addFooterView(bView);
        listView.setAdapter(groudAdapter);
        
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				switch (arg1) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 说明滑动到底部
					// getCount includes the footer, so this fires when the footer row is in view.
					// With 10 rows plus the footer, count is 11 and last visible position 10
					// triggers the load.
					if (arg0.getLastVisiblePosition() == arg0.getCount() - 1
							&& loadingFlag) {
						loadingFlag = false;
						if (footerProgress != null)
							footerProgress.setVisibility(View.VISIBLE);
						pageIndex++;
						if (groupMode) {
							// A page load must append, so the clearing done for filter responses
							// is turned off.
							isFilterRequest = false;
	                         // "1" with the saved category list repeats the active filter. "0"
	                         // with null asks for the unfiltered list.
	                         if(categoryFiltered){
	                               launchRequest(RequestFactory.createGroupListRequest(AppUtils.getChosenCommunityId(getActivity()), pageIndex, "1",categoryList,getActivity()));
	                         }else{
	                               launchRequest(RequestFactory.createGroupListRequest(AppUtils.getChosenCommunityId(getActivity()), pageIndex, "0",null,getActivity()));
	                         }
						}else
						launchRequest(RequestFactory.createPreferentialListRequest(AppUtils.getChosenCommunityId(getActivity()), pageIndex));
					}
					break;

				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

			}
		});
		
		// 点击列表项：记录选中位置并打开详情
		 listView.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {

			 
	            @Override  
	            public void onItemClick(AdapterView<?> adapterView, View view,int section, int position, long id) {  

	              if(groupMode){

	            	  // Marks the clicked row for highlight; onResume clears it again with -1, -1.
	            	  groudAdapter.setSelected(section, position);  

	                  groudAdapter.notifyDataSetChanged();
	              }else {

	            	  preferentialAdapter.setSelected(section, position);  

	            	  preferentialAdapter.notifyDataSetChanged();
				}
	              
	              
                  // Detail opening goes through messageHandler as what 1 so both list modes share
                  // one path.
                  Message msg = new Message();
                  msg.what = 1;
                  Bundle bundle = new Bundle();
                  bundle.putInt("section", section);
                  bundle.putInt("position", position);
                  msg.setData(bundle);
                  messageHandler.sendMessage(msg);
	            }
				@Override
				public void onSectionClick(AdapterView<?> adapterView, View view,
						int section, long id) {
					
				}  
	        });  
		 
		// 小区折扣: the goods page, which resetFilters shows in place of the pinned list.
		goodsLayout = mRootView.findViewById(R.id.fragment_shengqian_goods_layout);
		searchEditText = (EditText) mRootView.findViewById(R.id.common_title_search_tv);
		mRootView.findViewById(R.id.iv_search).setOnClickListener(this);
		allClassifyLayout = (LinearLayout) mRootView.findViewById(R.id.type_product_all_classify);
		allClassifyLayout.setOnClickListener(this);
		allClassifyIcon = (ImageView) mRootView.findViewById(R.id.type_product_all_classify_iv);
		allClassifyText = (TextView) mRootView.findViewById(R.id.type_product_all_classify_tv);
		mRootView.findViewById(R.id.type_product_sort_type).setOnClickListener(this);
		sortTypeIcon = (ImageView) mRootView.findViewById(R.id.type_product_sort_type_iv);
		sortTypeText = (TextView) mRootView.findViewById(R.id.type_product_sort_type_tv);
		filterPanel = (RelativeLayout) mRootView.findViewById(R.id.fl_content_list);
		classifyPanel = (LinearLayout) mRootView.findViewById(R.id.ll_content_list);
		sortPanel = (LinearLayout) mRootView.findViewById(R.id.ll_ls_03);
		// First-level classify list, filled by classify responses and emptied by resetFilters.
		discountAdapter = new DiscountAdapter(getActivity());
		((ListView) mRootView.findViewById(R.id.ls_01)).setAdapter(discountAdapter);
		secondaryAdapter = new SecondaryAdapter(getActivity());
		((ListView) mRootView.findViewById(R.id.ls_02)).setAdapter(secondaryAdapter);
		refreshListView = (XListView) mRootView.findViewById(R.id.listview_common);
		refreshListView.setXListViewListener(this);
		// Handing messageHandler to the goods adapter lets its rows post messages back into this
		// fragment.
		goodsAdapter = new DisAdapter(getActivity(), messageHandler);
		refreshListView.setAdapter(goodsAdapter);
		cartCountText = (TextView) mRootView.findViewById(R.id.float_cart_num);
		mRootView.findViewById(R.id.cart).setOnClickListener(this);

		Bundle bundle = getArguments();
		if (bundle!=null) {
			// getInt returns 0 for a missing key, and 0 keeps the default tab 1.
			int tempNum = bundle.getInt("Tags");
			if (tempNum != 0) {
				
				selectedTab = tempNum;
				
				
			}
		}
		
  	  Log.v("TAG", "tempNum--------------->"+selectedTab);
		
		// Tab 3 shows the goods page, so it skips the deal request.
		if (selectedTab != 3) {
			
		    launchRequest(RequestFactory.createGroupListRequest(AppUtils.getChosenCommunityId(getActivity()), pageIndex, "0",null,getActivity()));
		}else {
			resetFilters();
			
			
		}

	}
	
    private View goodsLayout;
    private TextView cartCountText;

    private EditText searchEditText;
    private XListView refreshListView;
    private LinearLayout allClassifyLayout;
    private ImageView allClassifyIcon;
    private TextView allClassifyText;
    private ImageView sortTypeIcon;
    private TextView sortTypeText;
    
    /**
     * Enabled when the classify response succeeds. The icon and text follow the enabled state.
     */
    private void setAllClassifyEnabled(Boolean enabled) {
        allClassifyLayout.setEnabled(enabled);
        updateAllClassifyView();
    }
    
    /**
     * A disabled button is drawn gray; an enabled one gets the normal icon and black text.
     */
    private void updateAllClassifyView() {
        if (!allClassifyLayout.isEnabled()) {
            allClassifyIcon.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.gray_buttom));
            allClassifyText.setTextColor(Color.parseColor("#ff666666"));
        } else {
            allClassifyIcon
                    .setBackgroundDrawable(getResources()
                            .getDrawable(
                                    com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_its_horizontal_night));
            allClassifyText.setTextColor(Color.BLACK);
        }
    }


    
    /**
     * Attaches the slide-down animation and clears showAnimation. It plays only on the first open
     * after hideFilterPanels sets the flag back.
     */
    private void showFilterPanel(){
        Animation showAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_in);
        filterPanel.setAnimation(showAnim);

        showAnimation = false;
    }

    /**
     * Closes the container and both panels, and resets both buttons to the unhighlighted look.
     */
    private void hideFilterPanels(){
          filterPanel.setVisibility(View.GONE);
          classifyPanel.setVisibility(View.GONE);
          sortPanel.setVisibility(View.GONE);
          
          updateAllClassifyView();
          highlightSortType(false);
          
          filterClosed = true;
          showAnimation = true;
    }
    /**
     * True gives the red icon and green text; false restores the normal icon and black text.
     */
    private void highlightSortType(boolean highLighted) {
        if (highLighted) {
            sortTypeIcon
                    .setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.red_top));
            sortTypeText.setTextColor(Color.parseColor("#00be3a"));
        } else {
            sortTypeIcon
                    .setBackgroundDrawable(getResources()
                            .getDrawable(
                                    com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_its_horizontal_night));
            sortTypeText.setTextColor(Color.BLACK);
        }
    }
    private void highlightAllClassify(boolean highLighted) {
        if (highLighted) {
            allClassifyIcon
                    .setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.red_top));
            allClassifyText.setTextColor(Color.parseColor("#00be3a"));
        } else {
            allClassifyIcon
                    .setBackgroundDrawable(getResources()
                            .getDrawable(
                                    com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_its_horizontal_night));
            allClassifyText.setTextColor(Color.BLACK);
        }
    }
    /**
     * Unfiltered first deal page ("0", no categories) for the current pageIndex.
     */
    @Override
    public Request getInitialRequest() {
        return RequestFactory.createGroupListRequest(AppUtils.getChosenCommunityId(getActivity()), pageIndex, "0", null, getActivity());
    }
    
    @Override
    public void onStart() {
        super.onStart();

       
    }

    @Override
    public void onStop() {
        super.onStop();

       
    }

    private RelativeLayout filterPanel ;
    private LinearLayout sortPanel ;
    private LinearLayout classifyPanel ;

    private SecondaryAdapter secondaryAdapter;
    private DiscountAdapter discountAdapter;
	@Override
	public void onClick(View v) {
        switch (v.getId()) {
        // resetList makes the response replace rows. The search text, current classify and sort
        // codes and page "1" are sent, and the list is emptied at once.
        case R.id.iv_search:
            resetList = true;
            showLoadingDialog();
            launchRequest(RequestFactory.createGoodsSubmitRequest("", AppUtils.getChosenCommunityId(getActivity()),searchEditText.getText().toString(),classifyCode,sortCode, "1",getActivity()));
            goodsAdapter.clearGoods();
            break;
        case R.id.btn_title_left:
            getActivity().finish();
            break;
        case R.id.type_product_all_classify:
            // Click-count parity toggles the panel: even opens, odd closes. Resetting the sort
            // count means the other button opens on its next tap. Tap classify: open, count 1. Tap
            // sort: its count is 0, so the sort panel opens.
            if (classifyClickCount % 2 == 0) {
                highlightAllClassify(true);
                if (sortPanel.getVisibility() == View.VISIBLE)
                    sortPanel.setVisibility(View.GONE);
                filterPanel.setVisibility(View.VISIBLE);
                classifyPanel.setVisibility(View.VISIBLE);
                if (showAnimation) {
                    showFilterPanel();
                }
                filterClosed = false;
            } else {
                highlightAllClassify(false);
                hideFilterPanels();
            }
            classifyClickCount++;
            sortClickCount = 0;
            highlightSortType(false);
            break;
        case R.id.type_product_sort_type:
            if (sortClickCount % 2 == 0) {
                highlightSortType(true);
                if (classifyPanel.getVisibility() != View.GONE)
                    classifyPanel.setVisibility(View.GONE);
                filterPanel.setVisibility(View.VISIBLE);
                if (showAnimation) {
                    showFilterPanel();
                }
                sortPanel.setVisibility(View.VISIBLE);
                filterClosed = false;
            } else {
                highlightSortType(false);
                hideFilterPanels();
            }
            sortClickCount++;
            classifyClickCount = 0;
            // Only an enabled classify button is redrawn, so a disabled one keeps its gray look.
            if (allClassifyLayout.isEnabled()) {
                highlightAllClassify(false);
            }
            break;
        case R.id.cart:
            if (AppUtils.getUserId(getActivity()).equals("")) {
                Intent intent = new Intent(getActivity(),LoginActivity.class);
                startActivity(intent);
            }else {
                Intent intent = new Intent(getActivity(),ShoppingCartActivity.class);
                startActivity(intent);
            }
            break;
		case R.id.groud:

			// Re-tapping the active tab does nothing, so loaded data is not thrown away.
			if (selectedTab!=1) {

				switchToGroudBuying();
			}
			selectedTab=1;
			break;
		case R.id.preferential:

			if (selectedTab!=2) {

				switchToPreferential();
			}
			selectedTab=2;
			break;
		case R.id.xiaoquzhekou:

			if (selectedTab != 3) {
				resetFilters();

			}
			selectedTab=3;
			
			break;
		case R.id.shengqiang_btn_title_right:
			((GroupBuyingActivity)getActivity()).getSlidingMenu().showMenu();
			break;


		default:
			break;
		}
	}
	
	/**
	 * Clears the goods and both classify adapters, resets both goods pages and the filter codes,
	 * and swaps the pinned list for the goods layout. It then requests goods page 1, the classify
	 * list and, when logged in, the cart count.
	 */
	public void resetFilters(){

		goodsAdapter.clearGoods();
		discountAdapter.clear();
		secondaryAdapter.clearItems();
        goodsPage = 1;
        goodsPageBackup = 1;
        classifyCode = "";
        sortCode = "1";
        
        
		groudTab.setBackgroundResource(R.drawable.t1);
		preferentialTab.setBackgroundResource(R.drawable.y1_1);
		xiaoquTab.setBackgroundResource(R.drawable.z1);
		
		//重置菜单栏分类默认信息
        allClassifyText.setText("全部分类");
        sortTypeText.setText("销量最高");
		
		listView.setVisibility(View.GONE);
		goodsLayout.setVisibility(View.VISIBLE);
		// isFiltering lets each goods response advance the page counters; resetList makes the
		// first response replace the rows.
		isFiltering = true;
		resetList = true;
		showLoadingDialog();
		launchRequest(RequestFactory.createGoodsSubmitRequest("", AppUtils.getChosenCommunityId(getActivity()), "",classifyCode,sortCode, "" + goodsPage,getActivity()));
		launchRequest(RequestFactory.createPartnerClassifyRequest(getActivity(), ""));
		
		//购物车
        if(!AppUtils.getUserId(getActivity()).equals("")){
            launchRequest(RequestFactory.createShoppingCountRequest(AppUtils.getUserId(getActivity()),getActivity()));
        }
	}
	
	/**
	 * New map, date list and adapter keep the previous tab's sections from mixing with the
	 * coupons. The host is told of the mode change.
	 */
	public void switchToPreferential() {
		
		listView.setVisibility(View.VISIBLE);
		goodsLayout.setVisibility(View.GONE);
		rightTitleButton.setVisibility(View.INVISIBLE);
		groupMode = false;
		((GroupBuyingActivity)getActivity()).setGroupMode(groupMode);
		noMoreData = false;
		pageIndex = 1;
		groudTab.setBackgroundResource(R.drawable.t1);
		preferentialTab.setBackgroundResource(R.drawable.y2_1);
		xiaoquTab.setBackgroundResource(R.drawable.z2);
	    preferentialDataByDate = new HashMap<String, List<CouponInfo>>();
		preferentialDates = new ArrayList<String>();
		preferentialAdapter = new TestPreferentialAdapter();
		listView.setAdapter(preferentialAdapter);
		showLoadingDialog();
		launchRequest(RequestFactory.createPreferentialListRequest(AppUtils.getChosenCommunityId(getActivity()), pageIndex));

	}

	/**
	 * isFilterRequest is cleared so the first deal page appends to the fresh map instead of
	 * clearing it.
	 */
	public void switchToGroudBuying() {
	
		listView.setVisibility(View.VISIBLE);
		goodsLayout.setVisibility(View.GONE);
		rightTitleButton.setVisibility(View.VISIBLE);
		isFilterRequest = false;
		groupMode = true;
		((GroupBuyingActivity)getActivity()).setGroupMode(groupMode);
		noMoreData = false;
		pageIndex = 1;
		groudTab.setBackgroundResource(R.drawable.t2);
		preferentialTab.setBackgroundResource(R.drawable.y1_1);
		xiaoquTab.setBackgroundResource(R.drawable.z2);
	    groudDataByDate = new HashMap<String, List<DealInfo>>();
		groudDates = new ArrayList<String>();
        groudAdapter = new TestGroudAdapter();
        listView.setAdapter(groudAdapter);
		showLoadingDialog();
	    launchRequest(RequestFactory.createGroupListRequest(AppUtils.getChosenCommunityId(getActivity()), pageIndex, "0",null,getActivity()));
	
	}
	
	/**
	 * The deal and coupon branches key off result names. The goods checks key off the request type
	 * and run as a separate chain after them.
	 */
	@Override
	public void onRequestSucess(Request request, Bundle resultData) {
		super.onRequestSucess(request, resultData);
        if (resultData.containsKey("response_groud")) {
        	footerProgress.setVisibility(View.GONE);
    		dismissLoadingDialog();
    		List<DealInfo> dealInfoList = new ArrayList<DealInfo>();
    		// Both the deal and coupon branches read their list from the same result key.
    		dealInfoList = resultData.getParcelableArrayList("response_grouddetail_info");
    		// A filter that returns nothing installs a fresh empty map and date list on the
    		// adapter, so the list shows no rows.
    		if (isFilterRequest && (dealInfoList == null || dealInfoList.size() == 0)) {
    			groudDataByDate.clear();
    			groudDates.clear();

                groudDataByDate = new HashMap<String, List<DealInfo>>();
                groudDates = new ArrayList<String>();
                groudAdapter.setData(groudDataByDate, groudDates);
                groudAdapter.notifyDataSetChanged();
    			
    		}else if (isFilterRequest) {
    			
    			groudDataByDate.clear();
    			groudDates.clear();

            }
    		
    		// A null page ends loading and leaves loadingFlag false, so scrolling requests no
    		// further pages.
    		if (dealInfoList == null) {
    			noMoreData = true;
    			Toast.makeText(getActivity(), "已是最新数据", Toast.LENGTH_SHORT).show();
    			footerProgress.setVisibility(View.GONE);
    			dismissLoadingDialog();
            		updateListEmptyState();
    			
    			return;
			}
    		if (dealInfoList.size()==0) {

    			noMoreData = true;
    			Toast.makeText(getActivity(), "已是最新数据", Toast.LENGTH_SHORT).show();
    			dismissLoadingDialog();
    			updateListEmptyState();
    			return;
            }
    		// Grouping by publishDate. Deals dated A, A, B give {A: [d1, d2], B: [d3]} with dates
    		// [A, B]. A next page dated B, C appends d4 to B and adds C as a third section.
    		for (int i = 0; i < dealInfoList.size(); i++) {
				
				
				String dateString = dealInfoList.get(i).publishDate;
				
				if (groudDataByDate.containsKey(dateString)) {
					groudDataByDate.get(dateString).add(dealInfoList.get(i));
				}else {
					List<DealInfo> newData = new ArrayList<DealInfo>();
					newData.add(dealInfoList.get(i));
					groudDataByDate.put(dateString, newData);
			        groudDates.add(dateString);
				}
			
			}

    		updateListEmptyState();
    	
    		groudAdapter.setData(groudDataByDate, groudDates);
    		groudAdapter.notifyDataSetChanged();
    		// Re-enables scroll paging only after a non-empty page was added.
    		loadingFlag = true;
		}else if (resultData.containsKey("response_preferential")) {
			
	        	footerProgress.setVisibility(View.GONE);
	    		dismissLoadingDialog();
	    		List<CouponInfo> couponList = new ArrayList<CouponInfo>();
	    		couponList = resultData.getParcelableArrayList("response_grouddetail_info");
	    		if (couponList == null) {
	    			noMoreData = true;
	    			Toast.makeText(getActivity(), "已是最新数据", Toast.LENGTH_SHORT).show();
	    			footerProgress.setVisibility(View.GONE);
	    			dismissLoadingDialog();
	    			return;
				}

	    		if (couponList.size()==0) {

	    			noMoreData = true;
	    			Toast.makeText(getActivity(), "已是最新数据", Toast.LENGTH_SHORT).show();
	    			return;
	            }
	    		for (int i = 0; i < couponList.size(); i++) {
					
	    			
					String dateString = couponList.get(i).publishDate;
					
					if (preferentialDataByDate.containsKey(dateString)) {
						preferentialDataByDate.get(dateString).add(couponList.get(i));
					}else {
						List<CouponInfo> newData = new ArrayList<CouponInfo>();
						newData.add(couponList.get(i));
						preferentialDataByDate.put(dateString, newData);
						preferentialDates.add(dateString);
					}
					
				}
	    		
		    	preferentialAdapter.setData(preferentialDataByDate, preferentialDates);
		    	preferentialAdapter.notifyDataSetChanged();
	    		loadingFlag = true;

		}

		
		
		
		    // 商品列表
		    if(request.getRequestType() == 65317)
	        {
	            dismissLoadingDialog();
	            // Both counters advance on every goods response while isFiltering is set,
	            // including failures, which the else branch rolls back.
	            if(isFiltering){
	                goodsPage++;
	                goodsPageBackup++;
	            }
	            
                // Closes the pull header and load-more footer and stamps the refresh time.
                if (isRefreshing) {
                    refreshListView.stopRefresh();
                    refreshListView.stopLoadMore();
                    refreshListView.setRefreshTime(currentTimeText());
                }
	            
	            // 0 is the success path; any other value goes to the else branch.
	            int num = resultData.getInt("bundle_extra_login");
	            if (num == 0) {
	               
	                
	                List s = (List) resultData.getSerializable("goodssubData");
	                // initAllMembers creates the goods adapter, bound to messageHandler, before
	                // resetFilters and the search button call clearGoods on it.
	                if(goodsAdapter == null){
        				goodsAdapter = new DisAdapter(getActivity(),messageHandler);
        				refreshListView.setAdapter(goodsAdapter);
        			}
	                if (s!=null) {
	    				
	                	
	                	int goodsSubListCount = s.size();
	    				// On refresh, search or reset the old rows are dropped first. Otherwise
	    				// new rows append, as for load more.
	    				if (resetList) {
	    				    goodsAdapter.clearGoods();
	    				}
	    				for (int i = 0; i < goodsSubListCount; i++) {
	    					// Items whose sub data has a null title are skipped.
	    					if (((GoodsData)s.get(i)).getSubData().getGoodsTitle() != null) {
	    						goodsAdapter.addGoods(((GoodsData)s.get(i)).getSubData());
	    					}
	    				}
	    				resetList = false;
					}
	            }else {

	                if (isRefreshing) {
	                    refreshListView.stopRefresh();
	                    refreshListView.stopLoadMore();
	                    refreshListView.setRefreshTime(currentTimeText());
	                }
	                // Undoes the advance from above so the failed page is asked for again. Page 2
	                // fails: both counters go to 3, backup drops to 2, and goodsPage becomes 2.
	                // The backup never goes below 1.
	                if(goodsPageBackup != 1){
	                    goodsPageBackup--;
	                }
	                goodsPage = goodsPageBackup;
	                String errmsg = resultData.getString("response_error_message");
	                // Code 1 gives the fixed toast; other codes show the server's message.
	                if (resultData.getInt("bundle_extra_login") == 1) {
	                    Toast.makeText(getActivity(), "已是最新数据", Toast.LENGTH_SHORT).show();
	                }else {
	                    Toast.makeText(getActivity(), errmsg, Toast.LENGTH_SHORT).show();
	                }
	            }
	        } else if (request.getRequestType() == 65318) { // 商品分类
	            // Success enables the classify button and adds each classify entry with a non-null
	            // first name.
	            if (resultData.getInt("bundle_extra_login") == 0) {
	                setAllClassifyEnabled(true);
	                List s = (List) resultData.getSerializable("goodsclassifySubData");
	                if(s!=null){
	                    int goodsclassifySubListCount = s.size();
	                    for(int i = 0; i < goodsclassifySubListCount; i++){
	                        if (((ClassifyData)s.get(i)).getSubData().getFirstName() != null) {
	                            discountAdapter.addItem((ClassifyData)s.get(i));
	                        }
	                    }
	                }
	            } else {
	                String errmsg = resultData
	                        .getString("response_error_message");
	                Toast.makeText(getActivity(), errmsg,
	                        Toast.LENGTH_SHORT).show();
	            }
	        }else if(request.getRequestType() == 65319){ // 购物车数量
                dismissLoadingDialog();
	            if(resultData.getInt("bundle_extra_login") == 0){
	                String shoppingCount = resultData.getString("shoppingListcount");
	                if (shoppingCount != null) {
	                    // parseInt throws NumberFormatException on a non-numeric count string.
	                    cartCount = Integer.parseInt(shoppingCount);
	                    cartCountText.setVisibility(View.VISIBLE);
	                    cartCountText.setText(cartCount + "");
	                }
	            }else{
	                String errmsg = resultData.getString("response_error_message");
	            }
	        }else if(request.getRequestType() == 2009){ // 更新购物车
	            
	            // Shows the first entry's update result with every "error" substring removed, then
	            // re-requests the cart count. The dialog is dismissed when that count response
	            // arrives.
	            if(resultData.getInt("response_shoppingupdate") == 0){
	                List s = (List) resultData.getSerializable("shoppingListcount");
	                if(s!=null){
	                    String newString = ((UpdateResponse)s.get(0)).getSubData().getUpdateResult().replace("error", "");
	                    Toast.makeText(getActivity(), newString, Toast.LENGTH_SHORT).show();
	                }
	                launchRequest(RequestFactory.createShoppingCountRequest(AppUtils.getUserId(getActivity()),getActivity()));
	            }else{
                    dismissLoadingDialog();
                    String errmsg = resultData.getString("response_error_message");
                    Toast.makeText(getActivity(), errmsg, Toast.LENGTH_SHORT).show();
	            }
	        } 

       

    }
	
	/**
	 * 无数据 显示无数据
	 */
	private void updateListEmptyState() {
		// Only the deal map is checked; just the deal branch calls this.
		if(groudDataByDate.size() > 0){
			emptyLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
		else {
			listView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		}
}
	 /**
	  * Reuses the dialog while the field is set and refreshes its message on each show.
	  */
	 private void showLoadingDialog() {
	        if (loadingDialog == null) {
	            loadingDialog = new ProgressDialog(getActivity());
	            loadingDialog.setIndeterminate(true);
	            loadingDialog.setCanceledOnTouchOutside(false);
	            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
	                @Override
	                public void onCancel(DialogInterface dialog) {
	                    // Cancelling only dismisses, so the field keeps the dialog and the next
	                    // show reuses it.
	                    loadingDialog.dismiss();
	                }
	            });
	        }
	        loadingDialog.setMessage(getString(R.string.loadingdetail));
	        loadingDialog.show();
	    }

	    private void dismissLoadingDialog() {
	        if (loadingDialog != null) {
	            loadingDialog.dismiss();
	            loadingDialog = null;
	        }
	    }
	
	/**
	 * Starts page analytics, hides the deal and coupon tabs outside four listed cities, and either
	 * clears the row highlight or, on tab 3, refreshes the cart badge.
	 */
	@Override
	public void onResume() {
		super.onResume();	
		MobclickAgent.onPageStart("省钱");
		String city = AppUtils.getCitiesName(getActivity());
		// An empty or null city keeps both tabs.
		if (city != null && !city.equals("")&&!city.contains("北京")&&!city.contains("上海")&&!city.contains("广州")&&!city.contains("深圳")) {

			preferentialTab.setVisibility(View.GONE);
			groudTab.setVisibility(View.GONE);
			titleText.setVisibility(View.VISIBLE);
			
		}
		
		if (selectedTab!=3) {
			if (groupMode) {
				
				// Clears the highlight left by the click that opened a detail screen.
				groudAdapter.setSelected(-1, -1);
				groudAdapter.notifyDataSetChanged();
			} else {

				preferentialAdapter.setSelected(-1, -1);
				preferentialAdapter.notifyDataSetChanged();
			}
		}else {
			// Logged in: fetch the cart count; logged out: hide the badge.
			if(!AppUtils.getUserId(getActivity()).equals("")){
	            launchRequest(RequestFactory.createShoppingCountRequest(AppUtils.getUserId(getActivity()),getActivity()));
	        }else{
	            cartCountText.setVisibility(View.GONE);
	        }
		}

	
	}
	
	@Override
	public void onPause() {
	    super.onPause();
        MobclickAgent.onPageEnd("省钱");
	}
	/**
	 * Month-day hour:minute in the CHINA locale, shown as the list's last refresh time.
	 */
	private String currentTimeText() {
        SimpleDateFormat s = new SimpleDateFormat("MM-dd HH:mm",
                Locale.CHINA);
        Date currentTime = new Date();
        return s.format(currentTime);
    }

	@Override
	public void onDestroy() {
		super.onDestroy();

	}
	 
	    /**
	     * Static, so the classify and sort codes are shared by every instance of this fragment;
	     * resetFilters sets them back to "" and "1".
	     */
	    private static String classifyCode = "";
	    private static String sortCode = "1";
	    //刷新
	    private boolean isRefreshing = false;
	    private DisAdapter goodsAdapter;
	    /**
	     * When true, the next goods response clears the adapter before adding rows; it is reset to
	     * false after that.
	     */
	    private boolean resetList = false;
	    private boolean isFiltering = false;
	    private boolean unusedFlag = true;
	    
	    
	    /**
	     * Pull-to-refresh requests goods page 1 with the current codes and replaces the rows.
	     */
	    @Override
	    public void onRefresh() {
	        isFilterRequest = false;
	        isRefreshing = true;
	        resetList = true;
	        goodsPage = 1;
	        goodsPageBackup = 1;
	        launchRequest(RequestFactory.createGoodsSubmitRequest("", AppUtils.getChosenCommunityId(getActivity()), "",classifyCode,sortCode, "" + goodsPage,getActivity()));
	    }
	    
	    /**
	     * Requests goodsPage as it stands, already advanced by the last successful response, and
	     * appends the rows.
	     */
	    @Override
	    public void onLoadMore() {
	        isFilterRequest = false;
	        isRefreshing = true;
	        resetList = false;
	        isFiltering = true;
	        launchRequest(RequestFactory.createGoodsSubmitRequest("",AppUtils.getChosenCommunityId(getActivity()), "",classifyCode,sortCode, "" + goodsPage,getActivity()));
	    }
	    
	    /**
	     * Next goods page to request; goodsPageBackup tracks it so a failure can roll it back.
	     */
	    private int goodsPage = 1;
	    private int goodsPageBackup = 1;
	    
	    private int cartCount = 0;
	    
	    /**
	     * True only when every selected category has a non-empty code. Paging then repeats the
	     * filtered request.
	     */
	    private boolean categoryFiltered = false;
	
	    // 切换分类
        public void applyCategoryFilter(List<CategoryItem> categoryList) {
            pageIndex = 1;
            isFilterRequest = true;
            this.categoryFiltered = hasAllCategoryCodes(categoryList);
            this.categoryList = categoryList;
            if (categoryFiltered){
            	rightTitleButton.setBackgroundResource(R.drawable.sq_fl_h);
                launchRequest(RequestFactory.createGroupListRequest(AppUtils.getChosenCommunityId(getActivity()), pageIndex, "1",this.categoryList,getActivity()));
            }else{
            	rightTitleButton.setBackgroundResource(R.drawable.sq_fl);
                launchRequest(RequestFactory.createGroupListRequest(AppUtils.getChosenCommunityId(getActivity()), pageIndex, "0",null,getActivity()));
            }
        }
        
        /**
         * An empty list passes because the loop never runs. A null list or a null categoryCode
         * throws NullPointerException.
         */
        private boolean hasAllCategoryCodes(List<CategoryItem> categoryList){
            boolean retflag = true;
            for (CategoryItem cI : categoryList) {
                if (cI.categoryCode.equals("")) {
                    retflag = false;
                    break;
                }
            }
            
            return retflag;
        }
        

	
		    private boolean filterClosed = true;
		     private boolean showAnimation = true;
		     /**
		      * Parity of each count decides whether the next tap opens or closes its panel. Each
		      * button's click resets the other count to 0.
		      */
		     private int classifyClickCount = 0;
		     private int sortClickCount = 0;

		    /**
		     * True while a category filter's response is pending, so the deal branch clears the
		     * old sections first.
		     */
		    private boolean isFilterRequest;
}
