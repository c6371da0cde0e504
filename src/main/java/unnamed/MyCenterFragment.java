/*
 * Drives the personal-center screen by binding the profile, order, cart, message and gift-box rows
 * and sending role, cart-count, profile and post-list requests. It redraws the view from the
 * replies to those requests. Login state is read from AppUtils on every resume: a non-empty user
 * id selects the profile block and enables pull-to-refresh, and an empty one selects the login
 * prompt. The role string arrives in the roles reply and is saved through AppUtils. updateRoleView
 * and the broadcast handler then read it back to decide which role buttons appear. A broadcast
 * receiver is registered in onResume and unregistered in onPause, and most click targets send a
 * logged-out user to LoginActivity instead of the feature screen.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import unnamed.UserInfo;
import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.TCApplication;
import com.belnevio.tatacommunity.activity.CommercialTenantActivity;
import com.belnevio.tatacommunity.activity.ConvenienceMyBusinessActivity;
import com.belnevio.tatacommunity.activity.CouponsActivity;
import com.belnevio.tatacommunity.activity.EarnIntegralActivity;
import com.belnevio.tatacommunity.activity.GiftBoxActivity;
import com.belnevio.tatacommunity.activity.IMAppointmentListActivity;
import com.belnevio.tatacommunity.activity.JMessageActivity;
import com.belnevio.tatacommunity.activity.LinliquanDynamicListActivity;
import com.belnevio.tatacommunity.activity.LoginActivity;
import com.belnevio.tatacommunity.activity.MainActivity;
import com.belnevio.tatacommunity.activity.MyCollectionActivity;
import com.belnevio.tatacommunity.activity.MyGoodsOrdersListActivity;
import com.belnevio.tatacommunity.activity.PersonInfoActivity;
import com.belnevio.tatacommunity.activity.RegistActivity;
import com.belnevio.tatacommunity.activity.SettingActivity;
import com.belnevio.tatacommunity.activity.ShoppingCartActivity;
import com.belnevio.tatacommunity.activity.TimelyUpdateReceive;
import com.belnevio.tatacommunity.base.RequestFragment;
import com.belnevio.tatacommunity.utils.view.CircularImage;
import com.foxykeep.datadroid.requestmanager.Request;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class MyCenterFragment extends RequestFragment implements View.OnClickListener {

    private static final String TAG = MyCenterFragment.class.getSimpleName();

    /**
     * Public and static so it can be raised without an instance; onResume clears it and, if it was
     * set, sends one extra roles request.
     */
    public static boolean needRefresh = false;
    
    private ImageView titleRightButton, loggedInLayout;
    private Button firstRoleButton,secondRoleButton;
    private CircularImage avatarImage;
    private TextView usernameText, telephoneText;
    /**
     * The cart badge is filled by onResume from the application object or by the cart-count reply.
     */
    private TextView shoppingCartCountText, loginText;
    /**
     * Badge for the post-list total; it is hidden whenever that total is 0.
     */
    private TextView dynamicCountText;
    private RelativeLayout buttonLayout,shareLayout,commercialTenantLayout,shoppingCartLayout,messageLayout,giftBoxLayout;
    private RelativeLayout shoppingOrdersLayout;
    private RelativeLayout imOrdersLayout;
    private RelativeLayout dynamicLayout;
    /**
     * Shown by onResume only when the matching saved flag is set and a user is logged in, and
     * hidden by showLoggedOut.
     */
    private ImageView messageRedPoint,giftBoxRedPoint;
    /**
     * Snapshot of the saved login data, reloaded on every showLoggedIn call.
     */
    private UserInfo loginData;
    LinearLayout personInfoCenterLayout;
    private LinearLayout loginLayout;

    /**
     * Shared by several click branches; each branch overwrites it before starting an activity, so
     * it holds only the last intent built.
     */
    private Intent intent;
    /**
     * Application context, set in initAllMembers; toasts, intents and AppUtils calls in the
     * callbacks rely on that method having run first.
     */
    private Context context;

    private Bundle savedState;

    /**
     * Last total from a successful post-list reply; it stays 0 until one arrives.
     */
    private int dynamicCount = 0;

    private ScrollView scrollView;
    /**
     * Last role string read from AppUtils; it is empty until the handler or updateRoleView reads
     * it.
     */
    private String role = "";

    /**
     * The spinner is stopped by the roles reply and by any request error; other replies leave it
     * running.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    private TimelyUpdateReceive timelyUpdateReceiver;
    /**
     * Handler passed to the receiver built in registerUpdateReceiver; only messages with what == 2
     * are acted on, and any other value falls through the switch.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                	// Re-reads the saved role and can only turn role buttons on; hiding them is
                	// left to showLoggedIn, which resets them before it calls updateRoleView.
                	role = AppUtils.getUserRole(getActivity());
        			// Flags 0 to 4 select the first button, and so does flag 6, but isFlagSet is
        			// not called for index 6 on a role string of six characters or fewer.
        			if(AppUtils.isFlagSet(role, 0) || AppUtils.isFlagSet(role, 1) ||  AppUtils.isFlagSet(role, 2) || AppUtils.isFlagSet(role, 3)||
        					AppUtils.isFlagSet(role, 4) || (role.length() > 6 && AppUtils.isFlagSet(role, 6))){
        				firstRoleButton.setVisibility(View.VISIBLE);
        				buttonLayout.setVisibility(View.VISIBLE);
        			}
        			// Flag 5 selects the second button; both buttons can be visible at once,
        			// sharing buttonLayout.
        			if(AppUtils.isFlagSet(role, 5)){
        				secondRoleButton.setVisibility(View.VISIBLE);
        				buttonLayout.setVisibility(View.VISIBLE);
        			}
        			break;
            }
        };
    };

    @Override
    public void initAllMembers(Bundle savedInstanceState) {
        super.initAllMembers(savedInstanceState);
        savedState = savedInstanceState;
        // Cleared on each rebuild, so a flag raised earlier is dropped; the roles request at the
        // end of this method takes its place.
        needRefresh = false;

        titleRightButton = (ImageView) mRootView.findViewById(R.id.btn_title_right);
        titleRightButton.setVisibility(View.VISIBLE);
        titleRightButton.setOnClickListener(this);

        context = getActivity().getApplicationContext();

        loginText = (TextView)mRootView.findViewById(R.id.iv_login);
        loginText.setOnClickListener(this);
        secondRoleButton = (Button) mRootView.findViewById(R.id.button3);
        firstRoleButton = (Button) mRootView.findViewById(R.id.button4);
        buttonLayout = (RelativeLayout) mRootView.findViewById(R.id.button_rl);

        avatarImage = (CircularImage) mRootView.findViewById(R.id.imageView1);
        usernameText = (TextView) mRootView.findViewById(R.id.textView1);
        telephoneText = (TextView) mRootView.findViewById(R.id.textView2);


        loggedInLayout = (ImageView) mRootView.findViewById(R.id.rl_Loggedin);
        loggedInLayout.setOnClickListener(this);
        loginLayout = (LinearLayout) mRootView.findViewById(R.id.login_ll);
        mRootView.findViewById(R.id.rl_shoucang).setOnClickListener(this);
        mRootView.findViewById(R.id.rl_shanghu).setOnClickListener(this);
        mRootView.findViewById(R.id.rl_wodetiezi).setOnClickListener(this);
        shoppingOrdersLayout = (RelativeLayout) mRootView.findViewById(R.id.rl_my_shopping_orders);
        shoppingOrdersLayout.setOnClickListener(this);

        dynamicLayout = (RelativeLayout) mRootView.findViewById(R.id.rl_my_linliquan_dynamic);
        dynamicLayout.setOnClickListener(this);
        dynamicCountText = (TextView) mRootView.findViewById(R.id.rl_my_linliquan_dynamic_count_iv);

        imOrdersLayout = (RelativeLayout) mRootView.findViewById(R.id.rl_my_im_orders);
        imOrdersLayout.setOnClickListener(this);
        shareLayout = (RelativeLayout) mRootView.findViewById(R.id.rl_wodefenxiang);
        shareLayout.setOnClickListener(this);
        commercialTenantLayout = (RelativeLayout) mRootView.findViewById(R.id.rl_commercialtenant);
        commercialTenantLayout.setOnClickListener(this);
        mRootView.findViewById(R.id.rl_wodejifen).setOnClickListener(this);
        scrollView = (ScrollView) mRootView.findViewById(R.id.scroll1);
        shoppingCartLayout = (RelativeLayout) mRootView.findViewById(R.id.rl_my_cart);
        shoppingCartLayout.setOnClickListener(this);
        mRootView.findViewById(R.id.rl_my_coupon).setOnClickListener(this);
        shoppingCartCountText = (TextView) mRootView.findViewById(R.id.tv_mycart_message_num);
        messageLayout = (RelativeLayout) mRootView.findViewById(R.id.rl_jpushmessage);
        messageLayout.setOnClickListener(this);
        messageRedPoint = (ImageView) mRootView.findViewById(R.id.lv_message_redpoint);

        giftBoxLayout = (RelativeLayout) mRootView.findViewById(R.id.rl_gift_box);
        giftBoxLayout.setOnClickListener(this);
        giftBoxRedPoint = (ImageView) mRootView.findViewById(R.id.lv_gift_box_redpoint);
        swipeRefreshLayout = (SwipeRefreshLayout)mRootView.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // onResume disables refresh when the user id is empty, so this normally runs
                // logged in; the roles request also needs a chosen community, and its reply or any
                // error stops the spinner.
                String userId = AppUtils.getUserId(context);
                String cummunityId = AppUtils.getChosenCommunityId(context);
                if(!"".equals(userId) && !cummunityId.isEmpty()) {
                    launchRequest(RequestFactory.createRolesRequest(userId, cummunityId));
                }
                // 如果登录，需要发起刷新请求
                if(!"".equals(userId)) {
                    // Cart count, profile and the first page of the user's post list; the
                    // post-list reply updates dynamicCountText.
                    launchRequest(RequestFactory.createShoppingCountRequest(userId, getActivity()));
                    launchRequest(RequestFactory.createPersonInfoRequest(userId));
                	launchRequest(RequestFactory.createUserPageListRequest(getActivity(), userId, "1"));
                    launchRequest(RequestFactory.createRolesRequest(AppUtils.getUserIdOrEmpty(context), AppUtils.getChosenCommunityId(context)));          
                }
            }
        });

        // Sent whenever the view is built, even with an empty user id. A successful reply saves
        // the role, and shows the profile when a user is logged in.
        launchRequest(RequestFactory.createRolesRequest(AppUtils.getUserIdOrEmpty(context), AppUtils.getChosenCommunityId(context)));
        
    }

    /**
     * Resets both role buttons and their row to GONE first, because updateRoleView and the handler
     * only ever set them VISIBLE; without the reset, a role lost since the last call would keep
     * its button. It then swaps the login prompt for the profile block and fills in the name,
     * phone and avatar from the saved login data.
     */
    private void showLoggedIn() {
    	firstRoleButton.setVisibility(View.GONE);
    	secondRoleButton.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.GONE);
		loggedInLayout.setVisibility(View.VISIBLE);
		loginLayout.setVisibility(View.VISIBLE);
    	personInfoCenterLayout = (LinearLayout) mRootView.findViewById(R.id.peroninfocenter);
		loginData = AppUtils.getLoginData(getActivity());
        loginText.setVisibility(View.GONE);

		// A null field leaves the previous text in place rather than clearing it.
		if (loginData.username != null) {
			usernameText.setText(loginData.username);
		}
		if (loginData.teleno != null) {
			telephoneText.setText(loginData.teleno);
		}

        // A non-empty avatar URL is loaded and passed along with the default drawable. Otherwise
        // both bitmap and drawable are cleared so that the default background shows.
        if (loginData.newHeadimg != null && !loginData.newHeadimg.isEmpty()){
        	LogUtil2.logVerbose("WodeFragment", "logindata.newHeadimg---->" + loginData.newHeadimg);
            ImageUtils2.loadImageWithSize(getActivity(), avatarImage, loginData.newHeadimg, R.drawable.my_center_image);
        } else {
        	LogUtil2.logVerbose(TAG, "no---headimg");
			avatarImage.setImageBitmap(null);
			avatarImage.setImageDrawable(null);
			avatarImage.setBackgroundResource(R.drawable.my_center_image);
        }
		
		updateRoleView();
		
	}

    /**
     * Applies the same flag rule as the handler. For example, a role with flags 1 and 5 set shows
     * both buttons and buttonLayout. A role with none of flags 0 to 6 leaves all three as
     * showLoggedIn left them.
     */
    private void updateRoleView() {
    	role = AppUtils.getUserRole(getActivity());
    	LogUtil2.logVerbose(TAG, "role----->"+role);
		if(AppUtils.isFlagSet(role, 0) || AppUtils.isFlagSet(role, 1) ||  AppUtils.isFlagSet(role, 2)
				|| AppUtils.isFlagSet(role, 3)||  AppUtils.isFlagSet(role, 4)
				|| (role.length() > 6 && AppUtils.isFlagSet(role, 6))){
			firstRoleButton.setVisibility(View.VISIBLE);
			buttonLayout.setVisibility(View.VISIBLE);
		}
		if(AppUtils.isFlagSet(role, 5)){
			secondRoleButton.setVisibility(View.VISIBLE);
			buttonLayout.setVisibility(View.VISIBLE);
		}
		if(firstRoleButton.getVisibility() == View.VISIBLE && secondRoleButton.getVisibility() == View.VISIBLE){
		}
	}

	/**
	 * Hides both red points, the profile block and the avatar view, shows the login prompt and
	 * resets the avatar to its default background; role buttons are not touched here.
	 */
	private void showLoggedOut() {
        messageRedPoint.setVisibility(View.GONE);
        giftBoxRedPoint.setVisibility(View.GONE);
		loggedInLayout.setVisibility(View.GONE);
		loginLayout.setVisibility(View.GONE);
        loginText.setVisibility(View.VISIBLE);
        avatarImage.setImageBitmap(null);
        avatarImage.setImageDrawable(null);
        avatarImage.setBackgroundResource(R.drawable.my_center_image);
	}

	@Override
	public int getContentViewId() {
		return R.layout.my_center_layout11;
	}

    @Override
    public void onRequestError(int requestType) {
        // Any failed request stops the pull-to-refresh spinner, whichever request it was.
        super.onRequestError(requestType);
        swipeRefreshLayout.setRefreshing(false);
    };

    @Override
    public void onRequestSucess(Request request, Bundle resultData) {
        super.onRequestSucess(request, resultData);
        // Branch order matters: the type 65319 test runs first, then the roles reply is recognised
        // by its bundle key rather than by type, and the post-list reply is recognised by type
        // 65414.
        if (request.getRequestType() == 65319) {
            int error;
            error = resultData.getInt("bundle_extra_login");
            // A zero error code with a count other than "0" shows the count and calls onResume on
            // tab fragment 3 directly; a "0" or missing count leaves the badge as it was.
            if (error == 0) {
                String result = resultData.getString("shoppingListcount");
                if(result != null && !result.equals("0")) {
                    shoppingCartCountText.setVisibility(View.VISIBLE);
                    shoppingCartCountText.setText(result);
                    Fragment frag = ((MainActivity) getActivity()).getTabFragment(3);
                    if (frag != null)
                        frag.onResume();
                }
            } else {
                String message = resultData.getString("response_error_message");
            }
        }else   if (resultData.containsKey("bundle_extra_getroles")) {

        	// The roles reply ends a pull-to-refresh even when it reports an error.
        	swipeRefreshLayout.setRefreshing(false);
			int error = resultData.getInt("bundle_extra_getroles");
			if (error == 0) {
				// This local role shadows the field; the field is refreshed from the saved value
				// when showLoggedIn reaches updateRoleView.
				String role = resultData.getString("role");
				String telNumber = resultData.getString("telnumber");
				AppUtils.saveUserRole(role, context);
				// The phone number is saved keyed by the currently chosen community id.
				AppUtils.saveTelNumber(AppUtils.getChosenCommunityId(getActivity()), telNumber, context);
				// The role is saved even with an empty user id, since initAllMembers sends the
				// request in that case too; the profile is drawn only for a logged-in user.
				if (!"".equals(AppUtils.getUserIdOrEmpty(getActivity()))) {
					showLoggedIn();
				}
			} else {

                // A non-zero error code shows the server's message in a long toast.
                String message = resultData.getString("response_error_message");
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			}
		} else if (request.getRequestType() == 65414) {

            // The "data" string is JSON parsed with Gson into ChatListResult, and only result code
            // "0000" updates the badge. For example, a total of 3 shows "3", while a total of 0
            // hides the badge and resets its text to "0".
            String data = resultData.getString("data");

            // 解析
            Gson gson = new Gson();
            ChatListResult result = gson.fromJson(data, ChatListResult.class);
            if ("0000".equals(result.getResultCode())) {

                dynamicCount = result.getTotal();
                LogUtil2.logInfo(TAG, "liliquanDynamicCount = " + dynamicCount);
                if(dynamicCount>0) {
                    dynamicCountText.setVisibility(View.VISIBLE);
                    dynamicCountText.setText("" + dynamicCount);
                } else {
                    dynamicCountText.setVisibility(View.GONE);
                    dynamicCountText.setText("0");
                }
            }
        }
    }



	@Override
	public void onResume() {
		super.onResume();
		LogUtil2.logDebug("wode", ">>>>>>>>>>>>>>>>>>>onResume");
        MobclickAgent.onPageStart("我的"); //统计页面
		// Everything that depends on login is recomputed from AppUtils each time the fragment
		// resumes.
		String userId = AppUtils.getUserIdOrEmpty(getActivity());
        if (!userId.equals("")) {
            // The value from getCity is used here as the cart count: "5" shows the badge with 5,
            // "0" hides it, and null sends a cart-count request whose reply fills it in.
            String count = ((TCApplication) getActivity().getApplicationContext()).getCity();
            if (count != null) {
                if (!count.equals("0")) {
                    shoppingCartCountText.setVisibility(View.VISIBLE);
                    shoppingCartCountText.setText(count);
                } else {
                    shoppingCartCountText.setVisibility(View.GONE);
                }
            } else {
                launchRequest(RequestFactory.createShoppingCountRequest(AppUtils.getUserId(getActivity()), getActivity()));
            }
        } else {
            shoppingCartCountText.setVisibility(View.GONE);
        }

        // Both red points need their saved flag set and a logged-in user; the click branches for
        // those rows clear the flags before opening their screens.
        if (AppUtils.isNotifyMessageFlagSet(getActivity()) && !"".equals(userId)) {
            messageRedPoint.setVisibility(View.VISIBLE);
        } else {
            messageRedPoint.setVisibility(View.GONE);
        }

        if(AppUtils.isGiftBoxRedPoint(getActivity()) && !"".equals(userId)) {
            giftBoxRedPoint.setVisibility(View.VISIBLE);
        } else {
            giftBoxRedPoint.setVisibility(View.GONE);
        }
		// Pull-to-refresh is enabled only with a user id, which keeps its listener from running
		// logged out.
		if (!"".equals(userId) && !TextUtils.isEmpty(userId)) {
			showLoggedIn();
            swipeRefreshLayout.setEnabled(true);
		} else {
			showLoggedOut();
            swipeRefreshLayout.setEnabled(false);
		}

        // Registered on every resume and unregistered in onPause; the receiver object is created
        // once and reused.
        registerUpdateReceiver();

        // Consumes needRefresh once, so several raises before a resume still send only one roles
        // request.
        if(needRefresh) {
            needRefresh = false;
            launchRequest(RequestFactory.createRolesRequest(AppUtils.getUserIdOrEmpty(context), AppUtils.getChosenCommunityId(context)));
        }
	}

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我的");

        // Pairs with the registration in onResume.
        unregisterUpdateReceiver();
    }

    @Override
	public void onClick(View view) {
		// Rows that need a login check the user id first and open LoginActivity when it is empty;
		// some branches return early and others use if/else, with the same effect.
		switch (view.getId()) {
	        case R.id.rl_shoucang:
	        	if("".equals(AppUtils.getUserIdOrEmpty(getActivity()))){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
					return;
				}
				intent = new Intent(context,
						MyCollectionActivity.class);
				getActivity().startActivity(intent);
				break;
	            
            case R.id.rl_shanghu:
				if(!"".equals(AppUtils.getUserId(getActivity()))){
					intent = new Intent(context,
							ConvenienceMyBusinessActivity.class);
					getActivity().startActivity(intent);
				}else {
					intent = new Intent(context,
							LoginActivity.class);
					getActivity().startActivity(intent);
				}

				break;
               
            case R.id.rl_wodetiezi:
            	
            	if(!"".equals(AppUtils.getUserId(getActivity()))){	
				Toast.makeText(context, "敬请期待", Toast.LENGTH_SHORT).show();
            	}else {
					intent = new Intent(context,
							LoginActivity.class);
					getActivity().startActivity(intent);
				}
            	break;
            	
	        case R.id.button2:
	        	
				intent = new Intent(getActivity().getApplicationContext(), RegistActivity.class);
				getActivity().startActivity(intent);
	        	break;

            case R.id.iv_login:
                intent = new Intent(getActivity().getApplicationContext(),
                        LoginActivity.class);
                getActivity().startActivity(intent);
                // Calls onResume on tab fragment 0 directly, right after starting LoginActivity
                // and before the login screen has returned.
                Fragment frag = ((MainActivity) getActivity()).getTabFragment(0);
                if (frag != null)
                    frag.onResume();
                break;
	        case R.id.rl_Loggedin:
				intent = new Intent(getActivity().getApplicationContext(),
						PersonInfoActivity.class);
				// Started through the activity, so the result with request code 2222 reaches the
				// activity's onActivityResult rather than this fragment's.
				getActivity().startActivityForResult(intent, 2222);
				break;
			case R.id.btn_title_right:
				intent = new Intent(context, SettingActivity.class);
				getActivity().startActivity(intent);
				break;
			case R.id.rl_wodejifen:
				if(AppUtils.getUserIdOrEmpty(getActivity()).equals("")) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
				} else {
					startActivity(new Intent(getActivity(),EarnIntegralActivity.class));
				}
				break;

            case R.id.rl_gift_box:
                if(AppUtils.getUserIdOrEmpty(getActivity()).equals("")) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    // The red-point flag is cleared before the gift box opens, so the next
                    // onResume hides the point.
                    AppUtils.saveGiftBoxRedPoint(getActivity(), false);
                    startActivity(new Intent(getActivity(),GiftBoxActivity.class));
                }
                break;
			case R.id.rl_my_coupon:
				if(AppUtils.getUserIdOrEmpty(getActivity()).equals("")) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
				} else {
					startActivity(new Intent(getActivity(),CouponsActivity.class));
				}
				break;
            case R.id.rl_jpushmessage:
                if(AppUtils.getUserIdOrEmpty(getActivity()).equals("")) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    // Clears the message flag first, so the red point is gone on the next
                    // onResume.
                    AppUtils.saveNotifyMessageFlag(getActivity(), false);
                    startActivity(new Intent(getActivity(),JMessageActivity.class));
                }
                break;



		case R.id.rl_my_linliquan_dynamic:
			if ("".equals(AppUtils.getUserId(getActivity()))
					|| AppUtils.getUserId(getActivity()) == null) {
				intent = new Intent(context, LoginActivity.class);
				getActivity().startActivity(intent);
			} else {
				// As with the profile entry, request code 1 is delivered to the hosting activity.
				getActivity().startActivityForResult(new Intent(context, LinliquanDynamicListActivity.class),1);
			}
			break;

		case R.id.rl_my_shopping_orders:
            if ("".equals(AppUtils.getUserId(getActivity()))
                    || AppUtils.getUserId(getActivity()) == null) {
                intent = new Intent(context, LoginActivity.class);
                getActivity().startActivity(intent);
            } else {
                intent = new Intent(context, MyGoodsOrdersListActivity.class);
                getActivity().startActivity(intent);
            }
            break;



		case R.id.rl_my_im_orders:
            if ("".equals(AppUtils.getUserId(getActivity()))
                    || AppUtils.getUserId(getActivity()) == null) {
                intent = new Intent(context, LoginActivity.class);
                getActivity().startActivity(intent);
            } else {
                startActivity(new Intent(context, IMAppointmentListActivity.class));
            }
            break;

		case R.id.rl_my_cart:
			if(AppUtils.getUserIdOrEmpty(getActivity()).equals("")) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
			} else{
				// 获取购物车列表
                startActivity(new Intent(getActivity(),ShoppingCartActivity.class));
            }
			break;
    	case R.id.rl_commercialtenant:
				if("".equals(AppUtils.getUserIdOrEmpty(getActivity()))){
					intent = new Intent(context, LoginActivity.class);
					getActivity().startActivity(intent);
					return;
				}
				intent = new Intent(context, CommercialTenantActivity.class);
				getActivity().startActivity(intent);
				break;
	     case R.id.rl_wodefenxiang:

			// Records a "click_share" analytics event with a type attribute, then opens the share
			// dialog with the app's title and share text strings.
			Map<String, String> valueMap = new HashMap<String, String>();
			valueMap.put("type", "应用分享");
			MobclickAgent.onEvent(getActivity(), "click_share", valueMap);

			AppUtils.showShareDialog(
					getActivity(),
					"",
					getString(R.string.evenote_title),
					getString(R.string.share_content),
					"http://203.0.113.10:8090/pmcs/masterController/loadimg.json?path=app_icon.png",
					null, null, false, false, false);

			break;
				default:
					break;
				}
	    	
	  	
	}

	
    private void registerUpdateReceiver() {
        // The receiver is built on first use and holds updateHandler; it is registered for the
        // consulting-message, notice and user-role actions.
        if (timelyUpdateReceiver == null) {
            timelyUpdateReceiver = new TimelyUpdateReceive(updateHandler);
        }
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.belnevio.tatacommunity.CONSUTING_MESSAGE");
        mFilter.addAction("com.belnevio.tatacommunity.NOTICE");
        mFilter.addAction("com.belnevio.tatacommunity.USERROLE");
        getActivity().registerReceiver(timelyUpdateReceiver, mFilter);
    }

    private void unregisterUpdateReceiver() {
        // The null check only matters for an onPause that comes before the first onResume.
        if (timelyUpdateReceiver != null) {
            getActivity().unregisterReceiver(timelyUpdateReceiver);
        }
    }
}
