/*
 * Builds a full-width list row that splits the screen into three side-by-side images, fed from the
 * first three entries of a ColumnList block list, with a grey divider above them. The constructor
 * passes the item to init, which returns early on null. Otherwise init sizes the row from the
 * screen metrics, wires each image to open its own entry and log an analytics event, and then
 * loads the images that have entries. onMeasure only logs the measure specs before the normal
 * LinearLayout measuring runs.
 */
package com.belnevio.tatacommunity.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalnovia.statisticsservice.AIClickAgent;

import java.util.HashMap;

import unnamed.AppUtils;
import unnamed.ColumnList;
import unnamed.ConfirmCallback;
import unnamed.DebugLog;
import unnamed.ImageUtils2;

public class MyView_1_1_1 extends LinearLayout {  //横向分为 3 份

    private LayoutInflater inflater;
    private ConfirmCallback onConfirmListener;
    private Context mContext;

    /**
     * 这块需要做一丢丢处理 为啥，因为里面的数据list数据不固定  我们需要动态的加载
     *
     * @param context
     */
    public MyView_1_1_1(Context context, Object item) {
        super(context);
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        init((ColumnList) item);
    }

    public void setOnConfirmListener(ConfirmCallback listener) {
        this.onConfirmListener = listener;
    }

    private void init(final ColumnList item) {

        // Returning here skips every step below. A null item yields a bare LinearLayout with no
        // children, no white background, no layout params and no listeners.
        if (item == null) {
            return;
        }
        setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setBackgroundColor(Color.WHITE);
        setOrientation(LinearLayout.VERTICAL);

        LinearLayout llImageLayout = new LinearLayout(mContext);

        DisplayMetrics dm = getResources().getDisplayMetrics();

        DebugLog.logDebug("density", dm.density + "");
        DebugLog.logDebug("densityDpi", dm.densityDpi + "");

        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        DebugLog.logDebug("widthPixels", widthPixels + "");
        DebugLog.logDebug("heightPixels", heightPixels + "");
        // The row height follows a one-third column. On a 1080-px-wide screen, 1080/3-2 = 358 and
        // (int)(358*1.2) = 429 px.
        int onMeasureWith = (widthPixels / 3) - 2;
        int onMeasureHeight = (int) (onMeasureWith * 1.20000);
        DebugLog.logDebug("onMeasureHeight", onMeasureHeight + "");

        llImageLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, onMeasureHeight));
        llImageLayout.setPadding(1, 0, 1, 0);
        llImageLayout.setOrientation(LinearLayout.HORIZONTAL);

        final ImageView image1 = new ImageView(mContext);
        // Each image is a third of the screen minus 16 px. At 1080 px that is 344, so the three
        // images take 1032 px, and the rest of the horizontal row after the 1-px padding stays
        // empty.
        image1.setLayoutParams(new LinearLayout.LayoutParams(
                (widthPixels / 3) - 16, LinearLayout.LayoutParams.MATCH_PARENT));
        image1.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageView image2 = new ImageView(mContext);
        image2.setLayoutParams(new LinearLayout.LayoutParams(
                (widthPixels / 3) - 16, LinearLayout.LayoutParams.MATCH_PARENT));
        image2.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageView image3 = new ImageView(mContext);
        image3.setLayoutParams(new LinearLayout.LayoutParams(
                (widthPixels / 3) - 16, LinearLayout.LayoutParams.MATCH_PARENT));
        image3.setScaleType(ImageView.ScaleType.FIT_XY);

        llImageLayout.addView(image1);
        llImageLayout.addView(image2);
        llImageLayout.addView(image3);

        View viewLine = new View(mContext);
        viewLine.setBackgroundColor(Color.parseColor("#dbdbdb"));
        viewLine.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));

        // The divider is added before the image row, so it sits on top.
        addView(viewLine);
        addView(llImageLayout);

        // Each listener is tied to a fixed index: image1 to 0, image2 to 1 and image3 to 2. The
        // list size is checked when the tap happens, so tapping an image with no matching entry
        // does nothing.
        image1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getblockList().size() >= 1) {
                    ///---处理点击事件---
                    AppUtils.handleJumpAction(mContext, item.getblockList().get(0));
                    HashMap<String, String> map = new HashMap<>();
                    map.put("频道ID", item.blockData.strategyId + "");
                    map.put("元素ID", item.getblockList().get(0).getParamData().elementId);
                    // The map holds only Strings, so contentId goes in as is without conversion.
                    map.put("目标内容编号", item.blockList.get(0).paramData.contentId);
                    AIClickAgent.onEvent(mContext, "首页 - 点击频道元素进入目标内容", "2", map);
                }
            }
        });
        image2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getblockList().size() >= 2) {
                    ///---处理点击事件---
                    AppUtils.handleJumpAction(mContext, item.getblockList().get(1));
                    HashMap<String, String> map = new HashMap<>();
                    map.put("频道ID", item.blockData.strategyId + "");
                    map.put("元素ID", item.getblockList().get(1).getParamData().elementId);
                    map.put("目标内容编号", item.blockList.get(1).paramData.contentId);
                    AIClickAgent.onEvent(mContext, "首页 - 点击频道元素进入目标内容", "2", map);
                }
            }
        });
        image3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getblockList().size() >= 3) {
                    ///---处理点击事件---
                    AppUtils.handleJumpAction(mContext, item.getblockList().get(2));
                    HashMap<String, String> map = new HashMap<>();
                    map.put("频道ID", item.blockData.strategyId + "");
                    map.put("元素ID", item.getblockList().get(2).getParamData().elementId);
                    map.put("目标内容编号", item.blockList.get(2).paramData.contentId);
                    AIClickAgent.onEvent(mContext, "首页 - 点击频道元素进入目标内容", "2", map);
                }
            }
        });

        // Images load only for indexes 0 to 2 that exist. With two entries, image3 stays blank,
        // and entries from index 3 on are never shown.
        for (int i = 0; i < item.blockList.size(); i++) {
            if (i == 0) {
                ImageUtils2.loadImage(mContext, image1, item.blockList.get(0).paramData.scImg);
            }
            if (i == 1) {
                ImageUtils2.loadImage(mContext, image2, item.blockList.get(1).paramData.scImg);
            }
            if (i == 2) {
                ImageUtils2.loadImage(mContext, image3, item.blockList.get(2).paramData.scImg);
            }
        }
    }

    /**
     * The packed MeasureSpec ints are logged raw, and measuring is then handed to LinearLayout.
     * The sizes therefore come from the layout params set in init.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        DebugLog.logDebug("widthMeasureSpec", widthMeasureSpec + "");
        DebugLog.logDebug("heightMeasureSpec", heightMeasureSpec + "");
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
