/*
 * Builds a full-width list row with one tall image on the left and two stacked images on the
 * right, separated by 1-px translucent grey lines and fed from the first three entries of a
 * ColumnList block list. init computes the sizes from the screen width and nests a vertical layout
 * for the right pair inside a horizontal row. It then wires each image to open its entry and log
 * an analytics event, and loads the images that have entries. A grey divider is placed above the
 * row.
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

public class MyView_1_2 extends LinearLayout {  //横向分为 3 三份 其中 一头两身  (左1 右2)

    private LayoutInflater inflater;
    private ConfirmCallback onConfirmListener;
    private String StrategyTitle;
    private Context mContext;

    /**
     * 这块需要做一丢丢处理 为啥，因为里面的数据list数据不固定  我们需要动态的加载
     *
     * @param context
     */
    public MyView_1_2(Context context, Object item) {
        super(context);
        this.mContext=context;
        inflater = LayoutInflater.from(context);
        init((ColumnList)item);
    }

    public void setOnConfirmListener(ConfirmCallback listener) {
        this.onConfirmListener = listener;
    }

    private void init(final ColumnList item) {
        setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setBackgroundColor(Color.WHITE);
        setOrientation(LinearLayout.VERTICAL);

        LinearLayout llImageLayout = new LinearLayout(mContext);


        DisplayMetrics dm = getResources().getDisplayMetrics();

        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        // The height uses half the screen. On a 1080-px-wide screen, 1080/2-2 = 538 and
        // (int)(538*1.2) = 645 px, which is taller than the one-third rows.
        int onMeasureWith = (widthPixels / 2) - 2;
        int onMeasureHeight = (int) (onMeasureWith * 1.20000);

        llImageLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, onMeasureHeight));
        llImageLayout.setPadding(1, 0, 1, 0);
        llImageLayout.setOrientation(LinearLayout.HORIZONTAL);

        ImageView image1 = new ImageView(mContext);
        // The left image is (1080-3)/2-16 = 538-16 = 522 px wide. The right column gets the same
        // width and the vertical line takes 1 px, so 1045 px of the row is filled.
        image1.setLayoutParams(new LinearLayout.LayoutParams(
                ((widthPixels - 3) / 2) - 16, LinearLayout.LayoutParams.MATCH_PARENT));
        image1.setScaleType(ImageView.ScaleType.FIT_XY);
        View verticalLine = new View(mContext);
        verticalLine.setLayoutParams(new LinearLayout.LayoutParams(
                1, LinearLayout.LayoutParams.MATCH_PARENT));
        verticalLine.setBackgroundColor(Color.parseColor("#558D8D8D"));

        LinearLayout llImageLayout2 = new LinearLayout(mContext);
        llImageLayout2.setOrientation(LinearLayout.VERTICAL);
        // This vertical column holds the two right images and must match the left image's width so
        // both halves stay even.
        llImageLayout2.setLayoutParams(new LinearLayout.LayoutParams(
                (widthPixels - 3) / 2 - 16, LinearLayout.LayoutParams.MATCH_PARENT));

        ImageView image2 = new ImageView(mContext);
        // Both right images have height 0 and weight 1, so they split equally the column height
        // left after the 1-px horizontal line: (645-1)/2 = 322 px each.
        image2.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        image2.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageView image3 = new ImageView(mContext);
        image3.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        image3.setScaleType(ImageView.ScaleType.FIT_XY);

        //横线
        View horizontalLine = new View(mContext);
        horizontalLine.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 1));
        horizontalLine.setBackgroundColor(Color.parseColor("#558D8D8D"));
        
        // The order of children sets the positions. On the right, image2 is on top, then the line,
        // then image3. In the row, image1 is on the left, then the vertical line, then the right
        // column.
        llImageLayout2.addView(image2);
        llImageLayout2.addView(horizontalLine);
        llImageLayout2.addView(image3);


        llImageLayout.addView(image1);
        llImageLayout.addView(verticalLine);
        llImageLayout.addView(llImageLayout2);

        // The top divider is added before the image row, so it appears above it.
        View viewLine = new View(mContext);
        viewLine.setBackgroundColor(Color.parseColor("#dbdbdb"));
        viewLine.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));

        addView(viewLine);
        addView(llImageLayout);

        // Each listener is tied to a fixed index: image1 to entry 0, image2 to entry 1 and image3
        // to entry 2. Each one acts only if the list is long enough when the tap happens, so short
        // lists never index out of range.
        image1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getblockList().size() >= 1) {
                    ///---处理点击事件---
                    AppUtils.handleJumpAction(mContext, item.getblockList().get(0));
                    HashMap<String, String> map = new HashMap<>();
                    // Concatenating with an empty string turns strategyId into a String for the
                    // map. contentId and elementId are put in directly.
                    map.put("频道ID", item.blockData.strategyId + "");
                    map.put("元素ID", item.getblockList().get(0).getParamData().elementId);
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


        // Images load only for indexes 0 to 2 that exist. With one entry, only the left image
        // shows, and entries past the third are ignored.
        for (int i = 0; i < item.blockList.size(); i++) {
            if(i==0){
                ImageUtils2.loadImage(mContext,image1,item.blockList.get(0).paramData.scImg);
            }
            if(i==1){
                ImageUtils2.loadImage(mContext,image2,item.blockList.get(1).paramData.scImg);
            }
            if(i==2){
                ImageUtils2.loadImage(mContext, image3, item.blockList.get(2).paramData.scImg);
            }
        }
    }

}
