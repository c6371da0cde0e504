/*
 * Shows a paged grid of partner shops, optionally limited to the categories chosen in the filter
 * menu. The first page loads when the fragment starts. Pull-to-refresh and load-more then reuse
 * the last filter to request further pages, and onRequestSucess either replaces or extends the
 * shared item list depending on the refreshing flag. SaveMoneyFilterFragment calls applyFilter to
 * restart paging from page 1 with a new filter. A progress dialog covers both the initial load and
 * filter changes. Tapping an item opens that shop's home page.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnovia.statisticsservice.AIClickAgent;
import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.TCApplication;
import com.belnevio.tatacommunity.activity.LoginActivity;
import com.belnevio.tatacommunity.activity.MainActivity;
import com.belnevio.tatacommunity.activity.ShopHomePageActivity;
import com.belnevio.tatacommunity.activity.ShoppingCartActivity;
import com.belnevio.tatacommunity.base.RequestFragment;
import com.belnevio.tatacommunity.ui.pullloadmorerecyclerview.PullLoadMoreGridRecyclerView;
import com.belnevio.tatacommunity.utils.view.BackButton;
import com.belnevio.tatacommunity.utils.view.CheckableImageButton;
import com.foxykeep.datadroid.requestmanager.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SaveMoneyFragment extends RequestFragment implements View.OnClickListener, SaveMoneyGridAdapter.OnAdClickListener {

    private TextView titleText;
    private BackButton backButton;
    private CheckableImageButton menuButton;
    private ImageButton cartButton;
    private TextView cartCountText;

    PullLoadMoreGridRecyclerView recyclerView;

    private LinearLayout defaultLayout;
    private SaveMoneyGridAdapter adapter;
    /**
     * Holds the accumulated items across pages; it is cleared only by a successful refresh reply.
     */
    private List<PartnerInfo> items = new ArrayList<PartnerInfo>();

    /**
     * The next page number to request, advanced only after a non-empty reply.
     */
    private int page = 1;
    private boolean reloading = true;
    private boolean refreshing = true;
    /**
     * Chooses between the "1" request with categories and the "0" request without them, for both
     * refresh and load-more.
     */
    private boolean filtered = false;
    private List<Category> screeningCategories;
    /**
     * Null whenever no dialog is showing; hideLoading discards it, and showLoading creates a fresh
     * one.
     */
    private ProgressDialog loadingDialog = null;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_save_money;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void initAllMembers(Bundle savedInstanceState) {
        super.initAllMembers(savedInstanceState);

        titleText = (TextView) mRootView.findViewById(R.id.title_text);
        titleText.setText("省钱");

        backButton = (BackButton) mRootView.findViewById(R.id.btn_title_left);
        backButton.setVisibility(View.INVISIBLE);

        menuButton = (CheckableImageButton) mRootView.findViewById(R.id.img_right);
        menuButton.setImageResource(R.drawable.sq_fl);
        menuButton.setVisibility(View.VISIBLE);
        menuButton.setOnClickListener(this);

        cartButton = (ImageButton) mRootView.findViewById(R.id.img_cart);
        cartButton.setVisibility(View.VISIBLE);
        cartButton.setOnClickListener(this);

        cartCountText = (TextView) mRootView.findViewById(R.id.tv_cart);

        defaultLayout = (LinearLayout) mRootView.findViewById(R.id.fragment_save_money_default_layout);

        recyclerView = (PullLoadMoreGridRecyclerView) mRootView.findViewById(R.id.fragment_save_money_listview);
        recyclerView.setRefresh(true);
        recyclerView.setPullLoadMoreListener(new RefreshLoadMoreListener());

        // Adds spacing of 24 between grid items, drawn in white.
        GridSpaceDecoration spaceDecoration = new GridSpaceDecoration(getActivity(), 24, this.getResources().getColor(R.color.white));
        recyclerView.getRecyclerView().addItemDecoration(spaceDecoration);

        adapter = new SaveMoneyGridAdapter(getActivity(), recyclerView, this);
        recyclerView.setAdapter(adapter);

        showLoading();
        // The first load is unfiltered ("0", no categories) with page 1.
        launchRequest(RequestFactory.createSaveMoneyInfoRequest(null, AppUtils.getCityId(getActivity()),
                AppUtils.getChosenCommunityId(getActivity()), "0", String.valueOf(page), getActivity()));
    }

    @Override
    public void onRequestSucess(Request request, Bundle resultData) {
        super.onRequestSucess(request, resultData);
        // The pull-to-refresh or load-more indicator stops on every reply, whatever its key.
        recyclerView.finishLoading();
        hideLoading();

        if (resultData.containsKey("response_savemoney")) {
            int errorCode = resultData.getInt("response_savemoney");
            if (errorCode == 0) {
                // A refresh or filter reply starts the list over. A load-more reply is appended to
                // the items already shown.
                if (refreshing) {
                    page = 1;
                    items.clear();
                }
                List<PartnerInfo> newItems = resultData.getParcelableArrayList("response_savemoney_data");

                // Example: page 1 returns 10 items, so page becomes 2 and the next load-more asks
                // for page 2. An empty reply leaves page unchanged, so the same page is requested
                // again.
                if (newItems != null && newItems.size() > 0) {
                    page++;
                }

                if (newItems != null) {
                    items.addAll(newItems);
                }
                // The placeholder layout is shown only when no items have been loaded at all.
                if (items.size() > 0) {
                    defaultLayout.setVisibility(View.GONE);
                } else {
                    defaultLayout.setVisibility(View.VISIBLE);
                }
                adapter.setItems(items);
            }
        }
    }

    @Override
    public void onRequestError(int errorCode) {
        super.onRequestError(errorCode);
        recyclerView.finishLoading();
        hideLoading();
    }

    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(getActivity());
            loadingDialog.setIndeterminate(true);
            loadingDialog.setCanceledOnTouchOutside(false);
            // A cancel, such as the back key, dismisses the dialog but keeps the field, so the
            // next showLoading reuses it.
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    loadingDialog.dismiss();
                }
            });
        }
        loadingDialog.setMessage(getString(R.string.loadingdetail));
        loadingDialog.show();
    }

    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onResume() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("versionInfo", "dragon");
        AIClickAgent.onPageStart("省钱-店铺分类页", "2", map);
        AIClickAgent.onResume(getActivity());
        Log.d("shengqian", ">>>>>>>>>>>>>>>>>>>onResume");

        // The value from getCity() is shown in the cart badge only for a logged-in user and only
        // when it is not "0".
        String count = ((TCApplication) getActivity().getApplicationContext()).getCity();
        if (count != null) {
            if (!AppUtils.getUserIdOrEmpty(getActivity()).equals("")) {
                if (!count.equals("0")) {
                    cartCountText.setVisibility(View.VISIBLE);
                    cartCountText.setText(count);
                } else {
                    cartCountText.setVisibility(View.GONE);
                }
            } else {
                cartCountText.setVisibility(View.GONE);
            }
        } else {
            cartCountText.setVisibility(View.GONE);
        }

        // The super call comes after the analytics calls and after the badge refresh.
        super.onResume();
    }

    @Override
    public void onPause() {
        AIClickAgent.onPageEnd("省钱-店铺分类页");
        AIClickAgent.onPause(getActivity());
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_right:
                MainActivity activity = (MainActivity) getActivity();
                // Opens the sliding menu, which holds the filter fragment.
                activity.getSlidingMenu().showMenu();
                break;

            case R.id.img_cart:
                // Without a user id the cart button opens login instead.
                if (AppUtils.getUserIdOrEmpty(getActivity()).equals("")) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), ShoppingCartActivity.class));
                }
                break;
        }
    }

    /**
     * Called when the filter is confirmed. It resets paging to page 1 and marks the reply as a
     * refresh, so the current items are replaced rather than extended.
     */
    public void applyFilter(List<Category> screeningCategories) {
        showLoading();
        page = 1;

        reloading = true;
        refreshing = true;

        this.screeningCategories = screeningCategories;
        // Stored with the categories so that later refreshes and load-mores keep requesting the
        // same filter.
        filtered = hasActiveFilter(screeningCategories);
        Log.v("SaveMoneyFragment", "screeningFlag------------>" + filtered);

        if (filtered) {
            menuButton.setImageResource(R.drawable.sq_fl);
            launchRequest(RequestFactory.createSaveMoneyInfoRequest(screeningCategories,
                    AppUtils.getCityId(getActivity()), AppUtils.getChosenCommunityId(getActivity()), "1", String.valueOf(page), getActivity()));
        } else {
            menuButton.setImageResource(R.drawable.sq_fl);
            launchRequest(RequestFactory.createSaveMoneyInfoRequest(null,
                    AppUtils.getCityId(getActivity()), AppUtils.getChosenCommunityId(getActivity()), "0", String.valueOf(page), getActivity()));
        }
    }

    /**
     * An empty list means no filter. Any category with an empty code, such as the leading entry
     * from the filter grid, also makes the whole selection unfiltered.
     */
    private boolean hasActiveFilter(List<Category> categories) {
        if (categories.size() == 0)
            return false;

        for (Category sc : categories) {
            if (sc.categoryCode.equals(""))
                return false;
        }
        return true;
    }

    class RefreshLoadMoreListener implements PullLoadMoreGridRecyclerView.PullLoadMoreListener {

        /**
         * Restarts at page 1; the reply replaces the items because refreshing is true.
         */
        @Override
        public void onRefresh() {
            Log.i("SaveMoneyFragmeng", "onRefresh（）");

            refreshing = true;
            reloading = false;
            page = 1;

            if (!filtered) {
                launchRequest(RequestFactory.createSaveMoneyInfoRequest(null, AppUtils.getCityId(getActivity()),
                        AppUtils.getChosenCommunityId(getActivity()), "0", String.valueOf(page), getActivity()));
            } else {
                launchRequest(RequestFactory.createSaveMoneyInfoRequest(screeningCategories, AppUtils.getCityId(getActivity()),
                        AppUtils.getChosenCommunityId(getActivity()), "1", String.valueOf(page), getActivity()));
            }
        }

        @Override
        public void onLoadMore() {
            Log.i("SaveMoneyFragmeng", "onLoadMore（）");

            refreshing = false;
            reloading = false;

            if (!filtered) {
                launchRequest(RequestFactory.createSaveMoneyInfoRequest(null, AppUtils.getCityId(getActivity()),
                        AppUtils.getChosenCommunityId(getActivity()), "0", String.valueOf(page), getActivity()));
            } else {
                launchRequest(RequestFactory.createSaveMoneyInfoRequest(screeningCategories, AppUtils.getCityId(getActivity()),
                        AppUtils.getChosenCommunityId(getActivity()), "1", String.valueOf(page), getActivity()));
            }
        }
    }

    @Override
    public void onAdClick(PartnerInfo partner) {
        Intent intent = new Intent(getActivity(), ShopHomePageActivity.class);
        intent.putExtra("partnerId", partner.partnerId);
        getActivity().startActivity(intent);
    }
}
