/*
 * Lays out the home screen's channel list as a RecyclerView, one row per StrategyData in dataList.
 * For each row, getItemViewType reads the blockStyle of the first subList entry and maps it to one
 * of four numbers. onCreateViewHolder inflates the matching layout into one of four holder
 * classes, and onBindViewHolder fills that holder's title bar, loads the element images and sets
 * click listeners. Clicking an image passes the matching block element to
 * AppUtils.handleJumpAction and then reports an analytics event through AIClickAgent.onEvent.
 * setData swaps in a new list and asks RecyclerView to rebind all rows.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnovia.statisticsservice.AIClickAgent;
import com.belnevio.tatacommunity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 首页 栏目列表 Adapter
 */
public class ChannelAdapter extends RecyclerView.Adapter<ViewHolder> {

    /**
     * Log tag used by the verbose logs in the type, create and bind calls.
     */
    private static final String TAG = ChannelAdapter.class.getSimpleName();

    /**
     * Used to build the inflater and as the context for image loading, jump actions, analytics
     * calls and the empty fallback view.
     */
    private Context context;
    /**
     * Created once from context and reused for every inflate in onCreateViewHolder.
     */
    private LayoutInflater inflater;
    /**
     * Fetched once in the constructor and read at bind time for widthPixels, from which each
     * laid-out row's image height is computed.
     */
    DisplayMetrics displayMetrics;

    /**
     * Starts as an empty list, so getItemCount returns 0 and nothing is bound before setData is
     * called. Each entry must have a non-empty subList, because getItemViewType and
     * onBindViewHolder both read index 0 of it.
     */
    List<StrategyData> dataList = new ArrayList<>();

    /**
     * Builds the inflater and reads display metrics up front, so context must already be able to
     * supply resources when the adapter is constructed.
     */
    public ChannelAdapter(Context context) {
        this.context = context;

        inflater = LayoutInflater.from(context);
        displayMetrics = context.getResources().getDisplayMetrics();
        Log.v(TAG, "dm.density--------->" + displayMetrics.density);
    }

    @Override
    public int getItemViewType(int position) {
        // Stays -1 unless blockStyle matches one of the cases below.
        int type = -1;
        // Only the first subList entry decides the row's layout; no other entry is read here. A
        // switch on a null String throws NullPointerException, so every row's blockStyle must be
        // set.
        String blockStyle = dataList.get(position).subList.get(0).blockData.blockStyle;
        // These numbers are the same ones onCreateViewHolder branches on, so changing one side
        // means changing the other. A style outside these four leaves type at -1, and
        // onCreateViewHolder makes an empty row for -1.
        switch (blockStyle) {
            case "1":
                type = 0;
                break;
            case "1-2":
                type = 2;
                break;
            case "2-1":
                type = 3;
                break;
            case "1-1-1":
                type = 1;
                break;
        }

        Log.v(TAG, "type---->" + type);
        return type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView calls this only when it has no recycled holder of viewType on hand, so
        // per-row data belongs in onBindViewHolder, not here.
        Log.v(TAG, "onCreateViewHolder............viewType----->" + viewType);
        ViewHolder holder = null;
        // Each inflate passes parent with attachToRoot false, so the layout gets layout params
        // suited to the RecyclerView while RecyclerView does the attaching itself.
        if (viewType == 0) {
            View v = inflater.inflate(R.layout.channel_view_1, parent, false);
            holder = new ChannelView1ViewHolder(v);
        } else if (viewType == 2) {
            View v = inflater.inflate(R.layout.channel_view_1_2, parent, false);
            holder = new ChannelView12ViewHolder(v);
        } else if (viewType == 3) {
            View v = inflater.inflate(R.layout.channel_view_2_1, parent, false);
            holder = new ChannelView21ViewHolder(v);
        } else if (viewType == 1) {
            View v = inflater.inflate(R.layout.channel_view_1_1_1, parent, false);
            holder = new ChannelView111ViewHolder(v);
        } else {
            // ViewHolder is abstract, so an empty anonymous subclass wraps a bare View. None of
            // the instanceof checks in onBindViewHolder match it, so such a row is left blank.
            holder = new ViewHolder(new View(context)) {
            };
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Every branch binds from the first subList entry only. It is final because the click
        // listeners below capture it.
        final ColumnList item = dataList.get(position).getsubList().get(0);

        Log.v(TAG, "position------>" + position);
        // The string concatenation runs whatever the log level, so subData must be non-null here
        // even when verbose logs are not shown.
        Log.v(TAG, "ColumnData.toString------>" + dataList.get(position).subData.toString());
        Log.v(TAG, "item.toString------>" + item.toString());

        // The four branches below share one shape: title bar, click listeners, image loads, then a
        // height change. They differ in holder type, in how many image slots they fill and in the
        // width divisor used for the height.
        if (holder instanceof ChannelView111ViewHolder) {
            Log.v(TAG, "ViewHolder_1_1_1  item.getblockList().size------>" + item.getblockList().size());

            //初始化title
            if(dataList.get(position).subData.sTitle == null|| "".equals(dataList.get(position).subData.sTitle)) {
                ((ChannelView111ViewHolder) holder).titleLayout.setVisibility(View.GONE);
            }else {
                ((ChannelView111ViewHolder) holder).titleLayout.setVisibility(View.VISIBLE);
                ((ChannelView111ViewHolder) holder).titleText.setText(dataList.get(position).subData.sTitle);
                // Color.parseColor throws IllegalArgumentException on a string it cannot read, so
                // a non-empty titleColor must be in a form it accepts, such as #RRGGBB. The same
                // color goes on the text and both title lines.
                if(dataList.get(position).subData.titleColor != null && !"".equals(dataList.get(position).subData.titleColor)){
                    ((ChannelView111ViewHolder) holder).titleText.setTextColor(Color.parseColor(dataList.get(position).subData.titleColor));
                    ((ChannelView111ViewHolder) holder).titleLine1.setBackgroundColor(Color.parseColor(dataList.get(position).subData.titleColor));
                    ((ChannelView111ViewHolder) holder).titleLine2.setBackgroundColor(Color.parseColor(dataList.get(position).subData.titleColor));
                }
                // A non-empty titlePic shows the icon and loads it into it. Otherwise the icon is
                // hidden, so a recycled holder does not keep the previous row's icon visible.
                if(dataList.get(position).subData.titlePic != null && !"".equals(dataList.get(position).subData.titlePic)){
                    ((ChannelView111ViewHolder) holder).titleIcon.setVisibility(View.VISIBLE);
                    ImageUtils2.loadImage(context, ((ChannelView111ViewHolder) holder).titleIcon, dataList.get(position).getsubData().titlePic);
                }else{
                    ((ChannelView111ViewHolder) holder).titleIcon.setVisibility(View.GONE);
                }
            }

            ((ChannelView111ViewHolder) holder).image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The element is looked up when the click happens. The size check makes a tap
                    // on a slot with no matching element do nothing; for example, with two
                    // elements in blockList the third slot ignores taps.
                    if(item.getblockList().size() >= 1) {
                        AppUtils.handleJumpAction(context, item.getblockList().get(0));
                        //点击统计
                        HashMap<String, String> keyAndValue = new HashMap<String, String>();
                        // The map records the channel strategyId, the clicked element's elementId
                        // and its contentId. The "" + prefix turns strategyId into a String,
                        // giving the text "null" if it is a null reference.
                        keyAndValue.put("频道ID", "" + item.blockData.strategyId);
                        keyAndValue.put("元素ID", item.getblockList().get(0).getParamData().elementId);
                        keyAndValue.put("目标内容编号", item.blockList.get(0).paramData.contentId);
                        // The event is sent after handleJumpAction returns, so the jump is started
                        // before the click is reported.
                        AIClickAgent.onEvent(context, "首页 - 点击频道元素进入目标内容", "2", keyAndValue);
                    }
                }
            });

            ((ChannelView111ViewHolder) holder).image2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same pattern as the first slot, with index 1, so at least two elements are
                    // needed.
                    if(item.getblockList().size() >= 2) {
                        AppUtils.handleJumpAction(context, item.getblockList().get(1));
                        //点击统计
                        HashMap<String, String> keyAndValue = new HashMap<String, String>();
                        keyAndValue.put("频道ID", "" + item.blockData.strategyId);
                        keyAndValue.put("元素ID", item.getblockList().get(1).getParamData().elementId);
                        keyAndValue.put("目标内容编号", item.blockList.get(1).paramData.contentId);
                        AIClickAgent.onEvent(context, "首页 - 点击频道元素进入目标内容", "2", keyAndValue);
                    }
                }
            });

            ((ChannelView111ViewHolder) holder).image3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same pattern again with index 2, so the third slot reacts only when
                    // blockList has at least three elements.
                    if(item.getblockList().size() >= 3) {
                        AppUtils.handleJumpAction(context, item.getblockList().get(2));
                        //点击统计
                        HashMap<String, String> keyAndValue = new HashMap<String, String>();
                        keyAndValue.put("频道ID", "" + item.blockData.strategyId);
                        keyAndValue.put("元素ID", item.getblockList().get(2).getParamData().elementId);
                        keyAndValue.put("目标内容编号", item.blockList.get(2).paramData.contentId);
                        AIClickAgent.onEvent(context, "首页 - 点击频道元素进入目标内容", "2", keyAndValue);
                    }
                }
            });

            // Only indices 0 to 2 load an image, so elements past the third are never shown. With
            // fewer than three elements, the remaining image views are cleared below.
            for (int i=0; i < item.blockList.size(); i++) {
                if (i == 0) {
                    ImageUtils2.loadImage(context, ((ChannelView111ViewHolder) holder).image1, item.blockList.get(0).paramData.scImg);
                }
                if (i == 1) {
                    ImageUtils2.loadImage(context, ((ChannelView111ViewHolder) holder).image2, item.blockList.get(1).paramData.scImg);
                }
                if (i == 2) {
                    ImageUtils2.loadImage(context, ((ChannelView111ViewHolder) holder).image3, item.blockList.get(2).paramData.scImg);
                }
            }
            // Holders are recycled, so clearing the slots that have no element keeps images from a
            // previously bound row from showing. For example, with two elements only image3 is
            // cleared.
            if (item.blockList.size() < 1) ((ChannelView111ViewHolder) holder).image1.setImageDrawable(null);
            if (item.blockList.size() < 2) ((ChannelView111ViewHolder) holder).image2.setImageDrawable(null);
            if (item.blockList.size() < 3) ((ChannelView111ViewHolder) holder).image3.setImageDrawable(null);

            // The cast requires this container to sit in a LinearLayout parent in
            // channel_view_1_1_1; with another parent type it throws ClassCastException.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ((ChannelView111ViewHolder) holder).layout.getLayoutParams();
            // Integer division runs before the 1.2 factor: with widthPixels 1080, 1080 / 3 = 360
            // and 360 * 1.2 = 432 px. With 1081 the remainder is dropped and the height is still
            // 432.
            params.height= (int) ((displayMetrics.widthPixels / 3) * 1.2);
            ((ChannelView111ViewHolder) holder).layout.setLayoutParams(params);
        } else if (holder instanceof ChannelView12ViewHolder) {
            // The 1-2 style binds the same three image slots as 1-1-1. Only the layout file and
            // the height divisor differ.
            Log.v(TAG, "ViewHolder_1_2  item.getblockList().size------>" + item.getblockList().size());

            //初始化title
            if(dataList.get(position).subData.sTitle == null|| "".equals(dataList.get(position).subData.sTitle)) {
                ((ChannelView12ViewHolder) holder).titleLayout.setVisibility(View.GONE);
            }else {
                ((ChannelView12ViewHolder) holder).titleLayout.setVisibility(View.VISIBLE);
                ((ChannelView12ViewHolder) holder).titleText.setText(dataList.get(position).subData.sTitle);
                if(dataList.get(position).subData.titleColor != null && !"".equals(dataList.get(position).subData.titleColor)){
                    ((ChannelView12ViewHolder) holder).titleText.setTextColor(Color.parseColor(dataList.get(position).subData.titleColor));
                    ((ChannelView12ViewHolder) holder).titleLine1.setBackgroundColor(Color.parseColor(dataList.get(position).subData.titleColor));
                    ((ChannelView12ViewHolder) holder).titleLine2.setBackgroundColor(Color.parseColor(dataList.get(position).subData.titleColor));
                }
                if(dataList.get(position).subData.titlePic != null && !"".equals(dataList.get(position).subData.titlePic)){
                    ((ChannelView12ViewHolder) holder).titleIcon.setVisibility(View.VISIBLE);
                    ImageUtils2.loadImage(context, ((ChannelView12ViewHolder) holder).titleIcon, dataList.get(position).getsubData().titlePic);
                }else{
                    ((ChannelView12ViewHolder) holder).titleIcon.setVisibility(View.GONE);
                }
            }

            ((ChannelView12ViewHolder) holder).image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(item.getblockList().size() >= 1) {
                        AppUtils.handleJumpAction(context, item.getblockList().get(0));
                        //点击统计
                        HashMap<String, String> keyAndValue = new HashMap<String, String>();
                        keyAndValue.put("频道ID", "" + item.blockData.strategyId);
                        keyAndValue.put("元素ID", item.getblockList().get(0).getParamData().elementId);
                        keyAndValue.put("目标内容编号", item.blockList.get(0).paramData.contentId);
                        AIClickAgent.onEvent(context, "首页 - 点击频道元素进入目标内容", "2", keyAndValue);
                    }
                }
            });

            ((ChannelView12ViewHolder) holder).image2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(item.getblockList().size() >= 2) {
                        AppUtils.handleJumpAction(context, item.getblockList().get(1));
                        //点击统计
                        HashMap<String, String> keyAndValue = new HashMap<String, String>();
                        keyAndValue.put("频道ID", "" + item.blockData.strategyId);
                        keyAndValue.put("元素ID", item.getblockList().get(1).getParamData().elementId);
                        keyAndValue.put("目标内容编号", item.blockList.get(1).paramData.contentId);
                        AIClickAgent.onEvent(context, "首页 - 点击频道元素进入目标内容", "2", keyAndValue);
                    }
                }
            });

            ((ChannelView12ViewHolder) holder).image3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(item.getblockList().size() >= 3) {
                        AppUtils.handleJumpAction(context, item.getblockList().get(2));
                        //点击统计
                        HashMap<String, String> keyAndValue = new HashMap<String, String>();
                        keyAndValue.put("频道ID", "" + item.blockData.strategyId);
                        keyAndValue.put("元素ID", item.getblockList().get(2).getParamData().elementId);
                        keyAndValue.put("目标内容编号", item.blockList.get(2).paramData.contentId);
                        AIClickAgent.onEvent(context, "首页 - 点击频道元素进入目标内容", "2", keyAndValue);
                    }
                }
            });

            // As in the 1-1-1 branch, at most the first three elements are loaded, one per slot.
            for (int i=0; i < item.blockList.size(); i++) {
                if (i == 0) {
                    ImageUtils2.loadImage(context, ((ChannelView12ViewHolder) holder).image1, item.blockList.get(0).paramData.scImg);
                }
                if (i == 1) {
                    ImageUtils2.loadImage(context, ((ChannelView12ViewHolder) holder).image2, item.blockList.get(1).paramData.scImg);
                }
                if (i == 2) {
                    ImageUtils2.loadImage(context, ((ChannelView12ViewHolder) holder).image3, item.blockList.get(2).paramData.scImg);
                }
            }
            // Cleared for the same recycling reason as in the 1-1-1 branch.
            if (item.blockList.size() < 1) ((ChannelView12ViewHolder) holder).image1.setImageDrawable(null);
            if (item.blockList.size() < 2) ((ChannelView12ViewHolder) holder).image2.setImageDrawable(null);
            if (item.blockList.size() < 3) ((ChannelView12ViewHolder) holder).image3.setImageDrawable(null);

            // As in the 1-1-1 branch, the cast requires a LinearLayout parent for the container in
            // channel_view_1_2.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ((ChannelView12ViewHolder) holder).layout.getLayoutParams();
            // Half the screen width times 1.2: with widthPixels 1080, 1080 / 2 = 540 and 540 * 1.2
            // = 648 px.
            params.height= (int) ((displayMetrics.widthPixels / 2) * 1.2);
            ((ChannelView12ViewHolder) holder).layout.setLayoutParams(params);

        } else if (holder instanceof ChannelView21ViewHolder) {
            // 2-1 uses the same three slots and the same half-width height as 1-2. Only the
            // inflated layout file and its ids differ.
            Log.v(TAG, "ViewHolder_2_1  item.getblockList().size------>" + item.getblockList().size());

            //初始化title
            if(dataList.get(position).subData.sTitle == null|| "".equals(dataList.get(position).subData.sTitle)) {
                ((ChannelView21ViewHolder) holder).titleLayout.setVisibility(View.GONE);
            }else {
                ((ChannelView21ViewHolder) holder).titleLayout.setVisibility(View.VISIBLE);
                ((ChannelView21ViewHolder) holder).titleText.setText(dataList.get(position).subData.sTitle);
                if(dataList.get(position).subData.titleColor != null && !"".equals(dataList.get(position).subData.titleColor)){
                    ((ChannelView21ViewHolder) holder).titleText.setTextColor(Color.parseColor(dataList.get(position).subData.titleColor));
                    ((ChannelView21ViewHolder) holder).titleLine1.setBackgroundColor(Color.parseColor(dataList.get(position).subData.titleColor));
                    ((ChannelView21ViewHolder) holder).titleLine2.setBackgroundColor(Color.parseColor(dataList.get(position).subData.titleColor));
                }
                if(dataList.get(position).subData.titlePic != null && !"".equals(dataList.get(position).subData.titlePic)){
                    ((ChannelView21ViewHolder) holder).titleIcon.setVisibility(View.VISIBLE);
                    ImageUtils2.loadImage(context, ((ChannelView21ViewHolder) holder).titleIcon, dataList.get(position).getsubData().titlePic);
                }else{
                    ((ChannelView21ViewHolder) holder).titleIcon.setVisibility(View.GONE);
                }
            }

            ((ChannelView21ViewHolder) holder).image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(item.getblockList().size() >= 1) {
                        AppUtils.handleJumpAction(context, item.getblockList().get(0));
                        //点击统计
                        HashMap<String, String> keyAndValue = new HashMap<String, String>();
                        keyAndValue.put("频道ID", "" + item.blockData.strategyId);
                        keyAndValue.put("元素ID", item.getblockList().get(0).paramData.elementId);
                        keyAndValue.put("目标内容编号", item.blockList.get(0).paramData.contentId);
                        AIClickAgent.onEvent(context, "首页 - 点击频道元素进入目标内容", "2", keyAndValue);
                    }
                }
            });

            ((ChannelView21ViewHolder) holder).image2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(item.getblockList().size() >= 2) {
                        AppUtils.handleJumpAction(context, item.getblockList().get(1));
                        //点击统计
                        HashMap<String, String> keyAndValue = new HashMap<String, String>();
                        keyAndValue.put("频道ID", "" + item.blockData.strategyId);
                        keyAndValue.put("元素ID", item.getblockList().get(1).paramData.elementId);
                        keyAndValue.put("目标内容编号", item.blockList.get(1).paramData.contentId);
                        AIClickAgent.onEvent(context, "首页 - 点击频道元素进入目标内容", "2", keyAndValue);
                    }
                }
            });

            ((ChannelView21ViewHolder) holder).image3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(item.getblockList().size() >= 3) {
                        AppUtils.handleJumpAction(context, item.getblockList().get(2));
                        //点击统计
                        HashMap<String, String> keyAndValue = new HashMap<String, String>();
                        keyAndValue.put("频道ID", "" + item.blockData.strategyId);
                        keyAndValue.put("元素ID", item.getblockList().get(2).paramData.elementId);
                        keyAndValue.put("目标内容编号", item.blockList.get(2).paramData.contentId);
                        AIClickAgent.onEvent(context, "首页 - 点击频道元素进入目标内容", "2", keyAndValue);
                    }
                }
            });

            // Loads up to three element images in order, so any fourth or later element has no
            // slot in this style either.
            for (int i=0; i < item.blockList.size(); i++) {
                if (i == 0) {
                    ImageUtils2.loadImage(context, ((ChannelView21ViewHolder) holder).image1, item.blockList.get(0).paramData.scImg);
                }
                if (i == 1) {
                    ImageUtils2.loadImage(context, ((ChannelView21ViewHolder) holder).image2, item.blockList.get(1).paramData.scImg);
                }
                if (i == 2) {
                    ImageUtils2.loadImage(context, ((ChannelView21ViewHolder) holder).image3, item.blockList.get(2).paramData.scImg);
                }
            }
            if (item.blockList.size() < 1) ((ChannelView21ViewHolder) holder).image1.setImageDrawable(null);
            if (item.blockList.size() < 2) ((ChannelView21ViewHolder) holder).image2.setImageDrawable(null);
            if (item.blockList.size() < 3) ((ChannelView21ViewHolder) holder).image3.setImageDrawable(null);

            // As in the other multi-image branches, the cast requires the container's parent in
            // channel_view_2_1 to be a LinearLayout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ((ChannelView21ViewHolder) holder).layout.getLayoutParams();
            // Matches the 1-2 height: widthPixels / 2 * 1.2, for example 648 px on a screen 1080
            // pixels wide.
            params.height= (int) ((displayMetrics.widthPixels / 2) * 1.2);
            ((ChannelView21ViewHolder) holder).layout.setLayoutParams(params);

        } else if (holder instanceof ChannelView1ViewHolder) {
            // The single-image style has only image1 and no separate container, so the height
            // below is set on the image itself.
            Log.v(TAG, "ViewHolder_1  item.getblockList().size------>" + item.getblockList().size());

            //初始化title
            if(dataList.get(position).subData.sTitle == null|| "".equals(dataList.get(position).subData.sTitle)) {
                ((ChannelView1ViewHolder) holder).titleLayout.setVisibility(View.GONE);
            }else {
                ((ChannelView1ViewHolder) holder).titleLayout.setVisibility(View.VISIBLE);
                ((ChannelView1ViewHolder) holder).titleText.setText(dataList.get(position).subData.sTitle);
                if(dataList.get(position).subData.titleColor != null && !"".equals(dataList.get(position).subData.titleColor)){
                    ((ChannelView1ViewHolder) holder).titleText.setTextColor(Color.parseColor(dataList.get(position).subData.titleColor));
                    ((ChannelView1ViewHolder) holder).titleLine1.setBackgroundColor(Color.parseColor(dataList.get(position).subData.titleColor));
                    ((ChannelView1ViewHolder) holder).titleLine2.setBackgroundColor(Color.parseColor(dataList.get(position).subData.titleColor));
                }
                if(dataList.get(position).subData.titlePic != null && !"".equals(dataList.get(position).subData.titlePic)){
                    ((ChannelView1ViewHolder) holder).titleIcon.setVisibility(View.VISIBLE);
                    ImageUtils2.loadImage(context, ((ChannelView1ViewHolder) holder).titleIcon, dataList.get(position).getsubData().titlePic);
                }else{
                    ((ChannelView1ViewHolder) holder).titleIcon.setVisibility(View.GONE);
                }
            }

            ((ChannelView1ViewHolder) holder).image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(item.getblockList().size() >= 1) {
                        AppUtils.handleJumpAction(context, item.getblockList().get(0));
                        //点击统计
                        HashMap<String, String> keyAndValue = new HashMap<String, String>();
                        keyAndValue.put("频道ID", "" + item.blockData.strategyId);
                        keyAndValue.put("元素ID", item.getblockList().get(0).paramData.elementId);
                        // In this branch contentId is prefixed with "", so a null contentId is
                        // stored as the text "null" rather than as a null value.
                        keyAndValue.put("目标内容编号", "" + item.blockList.get(0).paramData.contentId);
                        AIClickAgent.onEvent(context, "首页 - 点击频道元素进入目标内容", "2", keyAndValue);
                    }
                }
            });

            // This load reads index 0 of blockList without a size check, so a row in this style
            // needs at least one element; an empty blockList throws IndexOutOfBoundsException.
            ImageUtils2.loadImage(context, ((ChannelView1ViewHolder) holder).image1, item.blockList.get(0).paramData.scImg);

            // The cast requires image1's parent in channel_view_1 to be a RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ((ChannelView1ViewHolder) holder).image1.getLayoutParams();
            // Same one-third-width formula as 1-1-1, applied to the image rather than a container:
            // a screen 1080 pixels wide gives 432 px.
            params.height = (int) ((displayMetrics.widthPixels / 3) * 1.2);
            ((ChannelView1ViewHolder) holder).image1.setLayoutParams(params);
            ((ChannelView1ViewHolder) holder).image1.invalidate();

            Log.v(TAG, "ViewHolder_1 invalidate......");

        }
    }

    /**
     * Each dataList entry produces exactly one row, whether or not its style has a layout.
     */
    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Stores the caller's list reference rather than a copy, so later edits to that list show on
     * screen only after another notify call. notifyDataSetChanged makes RecyclerView rebind every
     * row.
     */
    public void setData(List<StrategyData> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * Holder for style "1": one image plus the title bar views, looked up once here so each bind
     * reads fields instead of searching the view tree.
     */
    public class ChannelView1ViewHolder extends ViewHolder {
        public ImageView image1;

        public TextView titleText;
        public ImageView titleIcon;
        public RelativeLayout titleLayout;
        public View titleLine1;
        public View titleLine2;

        /**
         * findViewById returns null for an id that is not in the inflated layout, and the bind
         * code would then fail on first use, so each of these ids must exist in channel_view_1.
         */
        public ChannelView1ViewHolder(View v) {
            super(v);
            image1 = (ImageView) v.findViewById(R.id.channel_view_1_img);
            titleText = (TextView) v.findViewById(R.id.channel_view_1_title_txt);
           titleIcon = (ImageView) v.findViewById(R.id.channel_view_1_title_icon);
            titleLayout = (RelativeLayout) v.findViewById(R.id.channel_view_1_title_layout);
            titleLine1 = v.findViewById(R.id.channel_view_1_title_line1);
            titleLine2 = v.findViewById(R.id.channel_view_1_title_line2);
        }
    }

    /**
     * Holder for style "1-1-1": three image slots, the title bar, and the LinearLayout container
     * whose height onBindViewHolder sets.
     */
    public class ChannelView111ViewHolder extends ViewHolder {
        public ImageView image1;
        public ImageView image2;
        public ImageView image3;

        public TextView titleText;
        public ImageView titleIcon;
        public RelativeLayout titleLayout;
        public LinearLayout layout;
        public View titleLine1;
        public View titleLine2;

        /**
         * All nine views are looked up once here from channel_view_1_1_1 ids; onBindViewHolder
         * reads them as fields on every bind.
         */
        public ChannelView111ViewHolder(View v) {
            super(v);
            image1 = (ImageView) v.findViewById(R.id.channel_view_1_1_1_img1);
            image2 = (ImageView) v.findViewById(R.id.channel_view_1_1_1_img2);
            image3 = (ImageView) v.findViewById(R.id.channel_view_1_1_1_img3);

            titleText = (TextView) v.findViewById(R.id.channel_view_1_1_1_title_txt);
            titleIcon = (ImageView) v.findViewById(R.id.channel_view_1_1_1_title_icon);
            titleLayout = (RelativeLayout) v.findViewById(R.id.channel_view_1_1_1_title_layout);
            layout = (LinearLayout) v.findViewById(R.id.channel_view_1_1_1_layout);
            titleLine1 = v.findViewById(R.id.channel_view_1_1_1_title_line1);
            titleLine2 = v.findViewById(R.id.channel_view_1_1_1_title_line2);

        }
    }

    /**
     * Holder for style "1-2" with the same fields as the 1-1-1 holder, looked up by ids in
     * channel_view_1_2.
     */
    public class ChannelView12ViewHolder extends ViewHolder {
        public ImageView image1;
        public ImageView image2;
        public ImageView image3;

        public TextView titleText;
        public ImageView titleIcon;
        public RelativeLayout titleLayout;
        public LinearLayout layout;
        public View titleLine1;
        public View titleLine2;

        public ChannelView12ViewHolder(View v) {
            super(v);
            image1 = (ImageView) v.findViewById(R.id.channel_view_1_2_img1);
            image2 = (ImageView) v.findViewById(R.id.channel_view_1_2_img2);
            image3 = (ImageView) v.findViewById(R.id.channel_view_1_2_img3);

            titleText = (TextView) v.findViewById(R.id.channel_view_1_2_title_txt);
            titleIcon = (ImageView) v.findViewById(R.id.channel_view_1_2_title_icon);
            titleLayout = (RelativeLayout) v.findViewById(R.id.channel_view_1_2_title_layout);
            layout = (LinearLayout) v.findViewById(R.id.channel_view_1_2_layout);
            titleLine1 = v.findViewById(R.id.channel_view_1_2_title_line1);
            titleLine2 = v.findViewById(R.id.channel_view_1_2_title_line2);
        }
    }

    /**
     * Holder for style "2-1", field for field the same as the 1-2 holder but read from
     * channel_view_2_1 ids.
     */
    public class ChannelView21ViewHolder extends ViewHolder {
        public ImageView image1;
        public ImageView image2;
        public ImageView image3;

        public TextView titleText;
        public ImageView titleIcon;
        public RelativeLayout titleLayout;
        public LinearLayout layout;
        public View titleLine1;
        public View titleLine2;

        /**
         * As with the other holders, every id here must exist in channel_view_2_1, or the field
         * stays null and the bind code fails on first use.
         */
        public ChannelView21ViewHolder(View v) {
            super(v);
            image1 = (ImageView) v.findViewById(R.id.channel_view_2_1_img1);
            image2 = (ImageView) v.findViewById(R.id.channel_view_2_1_img2);
            image3 = (ImageView) v.findViewById(R.id.channel_view_2_1_img3);

            titleText = (TextView) v.findViewById(R.id.channel_view_2_1_title_txt);
            titleIcon = (ImageView) v.findViewById(R.id.channel_view_2_1_title_icon);
            titleLayout = (RelativeLayout) v.findViewById(R.id.channel_view_2_1_title_layout);
            layout = (LinearLayout) v.findViewById(R.id.channel_view_2_1_layout);
            titleLine1 = v.findViewById(R.id.channel_view_2_1_title_line1);
            titleLine2 = v.findViewById(R.id.channel_view_2_1_title_line2);
        }
    }
}
