/*
 * Builds a full-width list row that shows one image from the first entry of a ColumnList block
 * list, with a thin grey divider above it and a height taken from the screen width. The
 * constructor stores the item and calls init. init builds the views, loads the image and wires a
 * tap that opens the entry's target and reports an analytics event.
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
import unnamed.ImageUtils2;

public class MyView_1 extends LinearLayout {  //横向1

    private final ColumnList item;
    private final Context mContext;
    private LayoutInflater inflater;
    private ConfirmCallback onConfirmListener;
    private String StrategyTitle;

    /**
     * item is cast to ColumnList, so any other type throws ClassCastException. The fields are set
     * before init because the click handler and the image load read item and mContext.
     */
    public MyView_1(Context context, Object item, String title) {
        super(context);
        mContext = context;
        this.item = (ColumnList) item;
        StrategyTitle = title;
        inflater = LayoutInflater.from(context);
        init();
    }

    public void setOnConfirmListener(ConfirmCallback listener) {
        this.onConfirmListener = listener;
    }

    private void init() {

        setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setBackgroundColor(Color.WHITE);
        setOrientation(LinearLayout.VERTICAL);

        final LinearLayout llImageLayout = new LinearLayout(mContext);

        DisplayMetrics dm = getResources().getDisplayMetrics();

        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        // The row height follows a one-third column. On a 1080-px-wide screen, 1080/3-2 = 358 and
        // (int)(358*1.2) = 429 px, and the single image fills the full row width at that height.
        int onMeasureWith = (widthPixels / 3) - 2;
        int onMeasureHeight = (int) (onMeasureWith * 1.20000);

        llImageLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, onMeasureHeight));
        llImageLayout.setPadding(1, 0, 1, 0);
        llImageLayout.setOrientation(LinearLayout.HORIZONTAL);

        ImageView image = new ImageView(mContext);
        image.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        llImageLayout.addView(image);

        View viewLine = new View(mContext);
        viewLine.setBackgroundColor(Color.parseColor("#dbdbdb"));
        viewLine.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));

        // The divider is added before the image row, so it sits above the image in this vertical
        // layout.
        addView(viewLine);
        addView(llImageLayout);

        image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The size is checked when the tap happens. With an empty block list the tap is
                // ignored instead of failing on get(0).
                if (item.getblockList().size() >= 1) {
                    ///---处理点击事件---
                    AppUtils.handleJumpAction(mContext, item.getblockList().get(0));
                    HashMap<String, String> map = new HashMap<>();
                    // Concatenating with an empty string turns strategyId into the String value
                    // that the map needs.
                    map.put("频道ID", item.blockData.strategyId + "");
                    map.put("元素ID", item.getblockList().get(0).paramData.elementId);
                    map.put("目标内容编号", item.blockList.get(0).paramData.contentId + "");
                    AIClickAgent.onEvent(mContext, "首页 - 点击频道元素进入目标内容", "2", map);
                }
            }
        });


        // Only the first entry's image is loaded. With an empty list the image stays blank.
        if (item.blockList.size() >= 1) {
            ImageUtils2.loadImage(mContext, image, item.blockList.get(0).paramData.scImg);
        }
    }


}
