/*
 * Shows one product's basic information page: prices, titles, stock, shop, an auto-scrolling image
 * pager and an add-to-cart button with a short fly-to-cart animation. getInitialRequest builds the
 * goods detail request from the goodsId intent extra. onRequestSucess fills the views bound in
 * initAllMembers, builds the image pages and reports the collect state to the registered
 * CollectListener. A background thread advances currentPage every two seconds and posts it through
 * pageHandler to the pager on the UI thread, and onDestroy ends that loop. The same response
 * handler also processes add-to-cart, cart-count and collection results, told apart by bundle keys
 * or request type.
 */
package com.belnevio.tatacommunity.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnovia.statisticsservice.AIClickAgent;
import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.TCApplication;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.utils.view.MyViewPager;
import com.foxykeep.datadroid.requestmanager.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.LoadStatus;
import unnamed.AppUtils;
import unnamed.DebugLog;
import unnamed.GoodsAdWrapper;
import unnamed.GoodsDetail;
import unnamed.ImageLoader2;
import unnamed.ImageUtils2;
import unnamed.RequestFactory;
import unnamed.UpdateResponse;

/**
 * 商品基本信息
 */

public class GoodBasicInfoActivity extends RequestActivity {

    /**
     * Shown struck through, and hidden together with its unit label when it equals the current
     * price.
     */
    private TextView priceText;                //原价
    private TextView nowPriceText;            //现价
    private TextView titleText;                //商品标题
    private TextView subTitleText;                //副标题
    private TextView carriageText;                //运费详情
    private TextView shopNameText;                //来自店铺
    private TextView stockText;                 //商品库存
    private TextView saleCountText;            // 销售数量;
    private TextView descText;                //商品描述
    private TextView publishTimeText;            //发布时间
    private Button addCartButton;                 //加入购物车
    private LinearLayout intoShopLayout;            //商品进店
    private TextView yuanText;
    private TextView cartNumView;                // 购物车商品数量
    private ImageView cartImage;
    /**
     * Null until a successful detail response; collect and the into-shop click return early while
     * it is null.
     */
    private GoodsDetail goodsDetail;                //商品详情
    private List<GoodsAdWrapper> detailImages;    //商品详情图片集合

    private String goodsId;                        //商品ID
    private String publishId;                    //发布id
    private Context context = this;

    /**
     * Static, so it is shared by every instance and holds the content of the most recently loaded
     * product; each detail success overwrites it.
     */
    public static String content;
    private String shopLogoUrl;



    private ImageView newsIcon; // 新闻图标
    private TextView newsText;// 新闻标题
    private Button newsButton;// 新闻按钮
    /**
     * The flag passed to the latest collect call; the collection response reports its inverse to
     * collectListener.
     */
    private boolean collectFlag;
    private LayoutInflater itemInflater;
    private ArrayList<View> pageViews;
    /**
     * One dot per image page; its length is also the wrap-around bound for currentPage in
     * advancePage.
     */
    private ImageView[] adDots = null;
    private LayoutInflater inflater;
    private ImageView adDot = null;
    private MyViewPager adPager = null;
    private AdPagerAdapter adapter;
    private FrameLayout floatViewContainer; // 悬浮购物车按钮的容器


    /**
     * The scroll loop only posts and advances pages while this is true; the pager's touch listener
     * sets it back to true.
     */
    private boolean autoScroll=true;
    /**
     * Volatile so the scroll loop sees the null written by onDestroy; the loop keeps running only
     * while this field refers to the loop's own thread.
     */
    private volatile Thread scrollThread;
    /**
     * Atomic because the scroll thread increments it while onPageSelected overwrites it on the UI
     * thread after a swipe.
     */
    private AtomicInteger currentPage = new AtomicInteger(0);
    /**
     * Created with the activity on the main thread, so handleMessage runs there and may touch the
     * pager; msg.what carries the page index to show.
     */
    private final Handler pageHandler = new Handler(){
        public void handleMessage(Message msg) {
            adPager.setCurrentItem(msg.what);
            super.handleMessage(msg);
        };
    };
    /**
     * Keeps currentPage in step with manual swipes and highlights the dot of the selected page.
     */
    final class AdPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // Syncing here makes auto-scroll continue from the swiped-to page instead of jumping
            // back to its old index.
            currentPage.getAndSet(arg0);
            int dotNum = adDots.length;
            // Every pass marks the selected dot current1 and any other dot current0; with 3 dots
            // and arg0 = 1, dot 1 ends current1 and dots 0 and 2 current0.
            for (int i = 0; i < dotNum; i++) {
                adDots[arg0].setBackgroundResource(R.drawable.current1);
                if (arg0 != i) {
                    adDots[i].setBackgroundResource(R.drawable.current0);
                }
            }
        }
    }

    /**
     * 填充每页的view
     */
    final class AdPagerAdapter extends PagerAdapter {
        /**
         * Pages built by initAdPages; the adapter has one page per view in this list.
         */
        private List<View> views = null;

        public AdPagerAdapter(List<View> views) {
            this.views = views;
        }

        /**
         * Removes the same view that instantiateItem added for this position.
         */
        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView(views.get(arg1));
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public int getCount() {
            return views.size();
        }

        /**
         * Inserts at child index 0 and returns the view itself as the page key, which
         * isViewFromObject matches by identity.
         */
        @Override
        public Object instantiateItem(View arg0, int arg1) {
            ((ViewPager) arg0).addView(views.get(arg1), 0);
            return views.get(arg1);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == (arg1);
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the adapter saves no state.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }
    }

    /**
     * 设置每页的显示的图片
     * @param goodsAds
     *            商品图片集合
     */
    public void initAdPages(List<GoodsAdWrapper> goodsAds) {
        // Called from onRequestSucess with the detail image list; builds one page per entry, then
        // the dot row, the listeners and the auto-scroll thread, in that order.
        itemInflater = getLayoutInflater();
        pageViews = new ArrayList<View>();
        for(GoodsAdWrapper goodsAd : goodsAds){
            DebugLog.logError("LoginOfRphoneActivity", "图片地址"+goodsAd.subData.goodsBigPic);
            View view = itemInflater.inflate(
                    R.layout.custom_viewpager, null);
            final ImageView adImage = (ImageView) view.findViewById(R.id.adv_iv);
            ImageLoader2 loader = new ImageLoader2();
            // loadImageByUrl may return a drawable at once, which is applied below; the listener
            // applies one delivered later. Both paths skip null.
            Drawable bitmapDrawable = loader.loadImageByUrl(goodsAd.subData.goodsBigPic, new ImageLoader2.ImageLoadListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onImageLoaded(Drawable bitmapDrawable, String url) {
                    if(bitmapDrawable != null)
                        adImage.setBackgroundDrawable(bitmapDrawable);
                }
            });
            if(bitmapDrawable != null)
                adImage.setBackgroundDrawable(bitmapDrawable);
            view.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                }
            });
            pageViews.add(view);
        }

        adapter = new AdPagerAdapter(pageViews);
        adPager = (MyViewPager) findViewById(R.id.adv_pager);
        adPager.setAdapter(adapter);
        // 灰色小点
        ViewGroup group = (ViewGroup) findViewById(R.id.viewGroup);
        // Sized to the page count, so an empty image list gives no pages and no dots.
        adDots = new ImageView[pageViews.size()];
        for (int i = 0; i < pageViews.size(); i++) {
            adDot = new ImageView(this);
            // Each 19x19 px dot is followed by a 10x10 blank ImageView added as a spacer.
            adDot.setLayoutParams(new ViewGroup.LayoutParams(19, 19));// 此处需设置宽高
            adDots[i] = adDot;
            // The first dot starts selected to match page 0, the pager's initial page.
            if (i == 0) {
                adDots[i].setBackgroundResource(R.drawable.current1);
            } else {
                adDots[i].setBackgroundResource(R.drawable.current0);
            }

            ImageView view = new ImageView(this);
            view.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
            group.addView(adDots[i]);
            group.addView(view);
        }
        adPager.setOnPageChangeListener(new AdPageChangeListener());
        // Returning false lets the pager still handle the swipe; move, up and any other action set
        // autoScroll true, and down leaves it unchanged.
        adPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                switch (arg1.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        autoScroll = true;
                        break;
                    case MotionEvent.ACTION_UP:
                    default:
                        autoScroll = true;
                        break;
                }
                return false;
            }
        });

        // Each pass posts the current index, then advancePage increments it and sleeps 2 seconds,
        // so pages change about every 2 s; the loop ends once scrollThread no longer refers to
        // this thread.
        scrollThread = new Thread(new Runnable() {

            @Override
            public void run() {
                while(scrollThread == Thread.currentThread()){
                    if(autoScroll){
                        pageHandler.sendEmptyMessage(currentPage.get());
                        advancePage();
                    }
                }
            }
        });
        scrollThread.start();
    }


    /**
     * Converts a price string in hundredths to a decimal string by float division, e.g. "1250"
     * gives "12.5" and "100" gives "1.0"; exactly "0" returns the free-shipping text. Null or
     * non-numeric input makes Float.parseFloat throw. Also used for the carriage fee.
     */
    public String formatPrice(String priceStr){
        if("0".equals(priceStr)){
            return "免运费";
        }
        float price = Float.parseFloat(priceStr);
        return String.valueOf(price / 100);
    }
    @Override
    public void onClick(View v) {
        // Clicks from the cart icon, the add-to-cart button and the shop row are handled;
        // registered ids without a case do nothing here.
        switch (v.getId()){
            case R.id.cart:// 进入购物车

                // An empty user id means not logged in, so the login screen opens instead.
                if(AppUtils.getUserIdOrEmpty(this).equals("")){
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    // 点击进入购物车，产生一条点击事件
                    AIClickAgent.onEvent(this, "省钱-商品基本信息-点击进入购物车", "2", null);
                    startActivity(new Intent(this, ShoppingCartActivity.class));
                }
                break;

            case R.id.btn_addcar:
                // Same login check written as null-or-empty on getUserId.
                if(AppUtils.getUserId(this) == null || "".equals(AppUtils.getUserId(this))){
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    // The request below reads goodsDetail.partnerId; nowPriceText is filled in the
                    // same detail-success branch that sets goodsDetail.
                    if(!"".equals(nowPriceText.getText().toString())){
                        // 商品基本信息页，点击加入购物车按钮，产生一条点击事件
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("商品ID", goodsId);
                        AIClickAgent.onEvent(this, "省钱-商品基本信息-加入购物车", "2", params);
                        // The animation starts before the request, so it plays without waiting for
                        // the response; the result is handled in onRequestSucess.
                        playCartAnimation();
                        launchRequest(RequestFactory.createShoppingNewCountRequest(AppUtils.getUserIdOrEmpty(this), "3",
                                goodsDetail.partnerId, publishId, "1"));
                    }
                }
                break;


            case R.id.into_shop://商品进店
                // Before the detail response there is no partnerId to pass to the shop page.
                if (goodsDetail == null) {
                    break;
                }
                // 事件参数： 动作：进店逛逛
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("动作", "进店逛逛");
                AIClickAgent.onEvent(GoodBasicInfoActivity.this, "商品信息 - 点击进店逛逛", "2", params);
                Intent shopIntent = new Intent(this,ShopHomePageActivity.class);
                shopIntent.putExtra("partnerId", goodsDetail.partnerId);
                startActivity(shopIntent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                break;
        }
    }

    /**
     * 背景播放动画
     */
    private void playCartAnimation() {
        // Runs in two chained phases: scaleAnim2 grows the view from 30% to full size with a
        // bounce over 500 ms, and its end listener starts animSet, which shrinks it back to 30%,
        // moves it toward 40% of the parent width and 43% of its height, fades it to 40% alpha
        // over another 500 ms and then hides it.
        final View cartAnim = this
                .findViewById(R.id.iv_cartanimation);

        cartAnim.setVisibility(View.VISIBLE);



        ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, 0.3f, 1.0f,
                0.3f,Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF,0.5f);
        TranslateAnimation translateAnim = new TranslateAnimation(
                Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_PARENT, 0.4f,
                Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_PARENT, 0.43f);
        AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0.4f);

        // false lets each child keep its own interpolator instead of sharing the set's.
        final AnimationSet animSet = new AnimationSet(false);
        animSet.addAnimation(scaleAnim);
        animSet.addAnimation(translateAnim);
        animSet.addAnimation(alphaAnim);
        // Duration set on the set applies to all three child animations.
        animSet.setDuration(500);
        animSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding at the end removes the overlay once the flight is done.
                cartAnim.setVisibility(View.GONE);
            }
        });


        ScaleAnimation scaleAnim2 = new ScaleAnimation(0.3f, 1.0f, 0.3f,1.0f,Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF,0.5f);
        scaleAnim2.setInterpolator(new BounceInterpolator());
        scaleAnim2.setDuration(500);
        scaleAnim2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                cartAnim.startAnimation(animSet);

            }
        });
        // Starts the chain; animSet only runs from this animation's end listener.
        cartAnim.startAnimation(scaleAnim2);



    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent){
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public int getContentViewId(){
        return R.layout.fragment_goodsinfo;
    }


    @Override
    public void initAllMembers(Bundle savedInstanceState) {
        super.initAllMembers(savedInstanceState);

        // 获取窗口管理器
        DisplayMetrics dm = new DisplayMetrics();
        // The pager height is 60% of the screen width, e.g. a 1080 px wide screen gives 648 px.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 图片宽度
        int imageWidth = dm.widthPixels;
        // 图片高度
        int imageHeight = (int) (imageWidth * 0.6);
        adPager = (MyViewPager) findViewById(R.id.adv_pager);
        adPager.getLayoutParams().height = imageHeight;
        // 以下初始化悬浮购物车按钮
        floatViewContainer = (FrameLayout) findViewById(R.id.fl_folat_view);
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // The floating cart button is added to its container; cartNumView is the badge that
        // onResume and the cart responses update.
        View floatBtn = inflater.inflate(R.layout.float_cart_btn, null);
        cartNumView = (TextView) floatBtn.findViewById(R.id.float_cart_num);
        floatViewContainer.addView(floatBtn);


        Intent intent = getIntent();
        // goodsId is read here and later used by getInitialRequest, analytics and the collection
        // request.
        goodsId = intent.getStringExtra("goodsId");
        publishId = intent.getStringExtra("publishId");
        // 从父界面中得到店铺logo
        shopLogoUrl = intent.getStringExtra("shopLogoUrl");
        DebugLog.logVerbose("LoginOfRphoneActivity", "shopLogoUrl----------->" + shopLogoUrl);
        priceText = (TextView) findViewById(R.id.textView_price);
        // setFlags replaces all paint flags with just strike-through and anti-alias.
        priceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG
                | Paint.ANTI_ALIAS_FLAG);

        // The same view is stored again as yuanText below and hidden when the two prices match.
        TextView yuanText2 = (TextView) findViewById(R.id.textView_yuan2);
        yuanText2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG
                | Paint.ANTI_ALIAS_FLAG);

        nowPriceText = (TextView) findViewById(R.id.textView_nowprice);
        titleText = (TextView) findViewById(R.id.textViewtitle);
        subTitleText = (TextView) findViewById(R.id.textViewtitle2);
        carriageText=(TextView) findViewById(R.id.textView_carriage);
        shopNameText = (TextView) findViewById(R.id.textviewshopname);
        stockText = (TextView) findViewById(R.id.textviewStock);
        saleCountText = (TextView) findViewById(R.id.textviewsaleNum);
        descText = (TextView) findViewById(R.id.textviewdes);
        publishTimeText = (TextView) findViewById(R.id.textviewtime);
        cartImage = (ImageView) findViewById(R.id.cart);
        cartImage.setOnClickListener(this);
        addCartButton = ((Button) findViewById(R.id.btn_addcar));
        addCartButton.setOnClickListener(this);

        yuanText = ((TextView) findViewById(R.id.textView_yuan2));

        newsIcon = (ImageView) findViewById(R.id.iv_news_ioc);
        newsText = (TextView) findViewById(R.id.tv_news_text);
        newsButton = (Button) findViewById(R.id.btn_news);
        newsButton.setOnClickListener(this);
        // 店铺进店
        intoShopLayout = (LinearLayout) findViewById(R.id.into_shop);
        intoShopLayout.setOnClickListener(this);

    }

    /**
     * Set through setCollectListener; onRequestSucess dereferences it directly on detail and
     * collection responses, so it must be set before those arrive.
     */
    private CollectListener collectListener;

    @Override
    protected void onResume() {
        super.onResume();

        // For a logged-in user, a non-null getCity() value is shown as the badge unless it is "0",
        // which hides the badge; a null value launches a count request, whose response fills the
        // badge.
        if(!AppUtils.getUserIdOrEmpty(this).equals("")){
            String city = ((TCApplication)getApplicationContext()).getCity();
            if(city != null){
                if(!city.equals("0")){

                    cartNumView.setVisibility(View.VISIBLE);
                    cartNumView.setText(city);
                }else {
                    cartNumView.setVisibility(View.GONE);
                }
            }else {
                launchRequest(RequestFactory.createShoppingCountRequest(AppUtils.getUserId(this), this));
            }
        }else{
            cartNumView.setVisibility(View.GONE);
        }
        // Page and session tracking here are paired with the end calls in onPause.
        MobclickAgent.onPageStart("商品基本信息");
        // 应用统计sdk
        MobclickAgent.onResume(this);
        // 商品基本信息页
        HashMap<String, String> params = new HashMap<String, String>();
        // String concatenation turns a null goodsId into the text "null" rather than failing.
        params.put("商品ID", ""+goodsId);
        AIClickAgent.onPageStart("O2O-商品基本信息页", "1", params);
        // 注册本页面
        AIClickAgent.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("商品基本信息");
        MobclickAgent.onPause(this);

        // 商品基本信息页
        AIClickAgent.onPageEnd("O2O-商品基本信息页");
        AIClickAgent.onPause(this);


    }

    @Override
    public void onDestroy() {
        // Nulling scrollThread fails the loop's identity check, so the thread exits after its
        // current sleep; removing queued messages keeps pending page switches from reaching the
        // pager.
        scrollThread = null;
        pageHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onLoadingIndicatorShow(LoadStatus actionStatus) {
        // Always passes COMMIT_FORM_DATA, whatever actionStatus is.
        super.onLoadingIndicatorShow(LoadStatus.COMMIT_FORM_DATA);
    }

    @Override
    public void onRequestSucess(Request request, Bundle data){

        super.onRequestSucess(request, data);
        // The branches are tried in order: detail by bundle key, add-to-cart and cart count by
        // request type, then collection by bundle key; the first match wins.
        if(data.containsKey("bundle_extra_goodsdetail")){
            int status = data.getInt("bundle_extra_goodsdetail");
            // Status 0 means success; any other status shows the server's error message.
            if(status ==0){
                goodsDetail = data.getParcelable("response_goodsdetail_data");
                // isDown "0" switches the button to the sold-out background and text.
                if("0".equals(goodsDetail.isDown)){
                    addCartButton.setBackgroundResource(R.drawable.addshoping_xj);
                    addCartButton.setText("商品已下架");
                }
                // Strings are compared as-is, so the original price is hidden only when both
                // strings are identical.
                if(goodsDetail.price.equals(goodsDetail.nowPrice)){
                    priceText.setVisibility(View.INVISIBLE);
                    yuanText.setVisibility(View.INVISIBLE);
                }else {
                    priceText.setText(formatPrice(goodsDetail.price));
                }
                nowPriceText.setText(formatPrice(goodsDetail.nowPrice));
                titleText.setText(goodsDetail.title);
                subTitleText.setText(goodsDetail.subTitle);
                //处理运费详情
                carriageText.setText(formatPrice(goodsDetail.carriage));
                shopNameText.setText(goodsDetail.partnerName);
                stockText.setText(goodsDetail.stock);
                descText.setText(goodsDetail.description);
                publishTimeText.setText(goodsDetail.publishTime);
                saleCountText.setText(goodsDetail.saleCount);
                ((GoodIntroduceActivity) getParent()).shareTitle = goodsDetail.partnerName;
                ((GoodIntroduceActivity) getParent()).dealId = goodsDetail.publishId;
                newsText.setText(goodsDetail.partnerName);
                ImageUtils2.displayImageWithStub(newsIcon, goodsDetail.logo, R.drawable.sq_load02, true, true);

                DebugLog.logVerbose("LoginOfRphoneActivity", "goodsdetail.collectFlag--------->"+goodsDetail.collectFlag);
                DebugLog.logVerbose("LoginOfRphoneActivity", "goodsdetail.logo------------>"+goodsDetail.logo);

                // collectFlag "0" passes true, and any other value passes false.
                collectListener.onCollectChanged(goodsDetail.collectFlag.equals("0") ? true : false);
                content = goodsDetail.content;
                // These entries become the image pages built by initAdPages.
                detailImages = data.getParcelableArrayList("response_goodsdetail_list");
                initAdPages(detailImages);


            }else {
                String errmsg = data.getString("response_error_message");
                Toast.makeText(context, errmsg, Toast.LENGTH_LONG).show();
            }
        } else if (request.getRequestType() == 2009) {// 加入购物车请求
            int status = data.getInt("response_shoppingupdate");
            if (status == 0) {// 添加成功

                // Unchecked cast from the Serializable extra; the toast shows the first entry's
                // update result with every "error" substring removed.
                List<UpdateResponse> countList = (List<UpdateResponse>) data
                        .getSerializable("shoppingListcount");
                if (countList != null) {
                    Toast.makeText(
                            GoodBasicInfoActivity.this,
                            countList.get(0)
                                    .getSubData().getUpdateResult()
                                    .replace("error", ""), Toast.LENGTH_SHORT).show();
                }
                String city = ((TCApplication)getApplicationContext()).getCity();
                // On success the badge is shown with the current getCity() value.
                cartNumView.setVisibility(View.VISIBLE);
                cartNumView.setText(city);
            } else {
                String errmsg = data
                        .getString("response_error_message");
                Toast.makeText(GoodBasicInfoActivity.this, errmsg, Toast.LENGTH_SHORT).show();
            }
        }else if(request.getRequestType() == 65319){//购物车数量请求
            // This status is stored under "bundle_extra_login"; a non-null count other than "0"
            // shows the badge, and otherwise the badge stays as it was.
            int status = data.getInt("bundle_extra_login");
            if (status == 0) {
                String count = data
                        .getString("shoppingListcount");
                if(count != null && !count.equals("0")){


                    cartNumView.setVisibility(View.VISIBLE);
                    cartNumView.setText(count);
                }
            } else {
                data.getString("response_error_message");
            }
        }else if (data.containsKey("response_add_goods_collection")) {

            // Reports the inverse of the flag given to the latest collect call.
            collectListener.onCollectChanged(collectFlag ? false : true);

        }

    }

    @Override
    public Request getInitialRequest(){
        // Uses the goodsId intent extra and the user id, or an empty string when logged out.
        return RequestFactory.createGoodsDetailRequest(goodsId,AppUtils.getUserIdOrEmpty(this));
    }

    /**
     * 换下一张图片
     */
    private void advancePage(){

        // Wraps past the last page, e.g. with 3 dots index 2 becomes 3, which exceeds 2, so 3 is
        // subtracted and it returns to 0.
        currentPage.incrementAndGet();
        if( currentPage.get() > adDots.length -1 ){
            currentPage.getAndAdd(-adDots.length);
        }
        try {
            // This sleep sets the auto-scroll interval; an interrupt just ends it early.
            Thread.sleep(2000);
        } catch (InterruptedException e) {
        }
    }

    /**
     * 添加收藏/取消收藏
     */
    public void collect(boolean flag) {
        // Does nothing until the detail is loaded, since the request needs goodsDetail.publishId.
        if (goodsDetail == null) {
            return;
        }
        // Stored before the login check, so even a call that redirects to login updates
        // collectFlag.
        collectFlag = flag;
        String userId = AppUtils.getUserIdOrEmpty(this);

        if(userId.equals("")){
            startActivity(new Intent(this, LoginActivity.class));
        }else {
            // 友盟统计
            Map<String, String> m = new HashMap<String, String>();
            m.put("type", "收藏帖子");
            MobclickAgent.onEvent(this, "click_collect", m);
            // 商品详情取消收藏
            if (flag) {
                Map<String, String> m2 = new HashMap<String, String>();
                m2.put("动作", "取消");
                AIClickAgent.onEvent(this, "商品详情 - 取消收藏", "2", m2);
            }
            AppUtils.getDeviceImei(this);
            launchRequest(RequestFactory.createGoodsCollectionRequest(userId, goodsId, flag, goodsDetail.publishId));
        }
    }

    public void setCollectListener(CollectListener collectListener) {
        this.collectListener = collectListener;
    }

    /**
     * Receives the collected state computed after a detail or collection response.
     */
    public interface CollectListener{
        public void onCollectChanged(boolean flag);
    }
}
