/*
 * Shows one card per content batch in a RecyclerView, using only the first item of each batch. The
 * RecyclerView calls onCreateViewHolder and onBindViewHolder, which hand off to
 * createItemViewHolder and bindItemViewHolder. Binding fills in the title, the read and praise
 * counts (shortened by formatCount) and the picture, and sizes the picture from the screen width.
 * Tapping a card logs a click event with the content id, then opens ActiveNoticeDetailHtml with
 * the item's fields as intent extras.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnovia.statisticsservice.AIClickAgent;
import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.activity.ActiveNoticeDetailHtml;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 活动通知内容RecyclerView适配器
 */
public class ActiveNoticeAdapter extends RecyclerView.Adapter<ActiveNoticeAdapter.ItemViewHolder> {

    private static final String TAG = ActiveNoticeAdapter.class.getSimpleName();
    private List<ContentBatch> items;
    private Context context;
    /**
     * Horizontal margin subtracted twice from the pixel screen width, so it must also be in
     * pixels.
     */
    private int margin;
    private int screenWidth;

    public ActiveNoticeAdapter(Context context, List<ContentBatch> items, int margin) {
        this.context = context;
        this.items = items;
        this.margin = margin;

        // The width is read once here and not again at bind time, so every card uses the display
        // width from construction.
        screenWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();

    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_activenotice_recycleview_item, parent, false);
        return new ItemViewHolder(v);
    }

    public void bindItemViewHolder(ItemViewHolder holder, int position) {
        // Only element 0 of each batch's subList is displayed; an empty subList throws
        // IndexOutOfBoundsException here.
        final ContentItem item = items.get(position).subList.get(0);
        holder.title.setText(item.contentTitle);
        // A null or empty count is shown as "0", so formatCount always receives a non-null string.
        String readCount = ((item.readCount != null) && (!item.readCount.equals(""))) ? item.readCount : "0";
        String praiseCount = ((item.praiseCount != null) && (!item.praiseCount.equals(""))) ? item.praiseCount : "0";
        holder.readCount.setText(formatCount(readCount));
        holder.praiseCount.setText(formatCount(praiseCount));
        ImageUtils2.loadImage(context, holder.image, item.contentPic);

        // A new listener is set on every bind, so a recycled card always opens the item it is
        // currently showing.
        holder.cardView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Map<String, String> map1 = new HashMap<>();
                map1.put("通知id", item.contentId);
                // The event is recorded before the detail screen is started, carrying the content
                // id in the map.
                AIClickAgent.onEvent(context, "小区驿站-活动通知点击", "2", map1);
                // The detail screen gets the page url plus title, id, picture and the collect and
                // complaint flags as extras.
                Intent intent = new Intent(context, ActiveNoticeDetailHtml.class);
                intent.putExtra("url", item.contentUrl);
                intent.putExtra("contentTitle", item.contentTitle);
                intent.putExtra("contentId", item.contentId);
                intent.putExtra("imageUrl", item.contentPic);
                intent.putExtra("collectFlag", item.collectFlag);
                intent.putExtra("complaintFlag", item.complaintFlag);
                context.startActivity(intent);
            }
        });
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.image.getLayoutParams();
        // Example: screen width 1080 and margin 30 give width 1020 and height (int)(1020 * 0.35) =
        // 357, a fixed aspect ratio.
        params.width = screenWidth - (margin * 2);
        params.height = (int) ((screenWidth - (margin * 2)) * 0.35);
        holder.image.setLayoutParams(params);
        DebugLog.logVerbose(TAG, "onBindViewHolder================================");
    }

    /**
     * 当数部分大于万的时候，把后四位的数砍掉
     */
    private String formatCount(String strat) {
        // Drops the last four characters and appends "W+". Example: "123456" becomes "12W+", while
        // "9999" stays unchanged. Non-digit text is cut the same way.
        if (strat.length() > 4) {
            strat = strat.substring(0, strat.length() - 4) + "W+";
        }
        DebugLog.logVerbose(TAG, "strat----->" + strat);
        return strat;
    }

    /**
     * Returns the same list instance the adapter reads from, so changes to it appear on the next
     * bind or count.
     */
    public List<ContentBatch> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        bindItemViewHolder(holder, position);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * Caches the card's child views once per inflated row so binding does not look them up again.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title;
        public TextView readCount;
        public TextView praiseCount;
        public CardView cardView;

        public ItemViewHolder(View v) {
            super(v);

            image = (ImageView) v.findViewById(R.id.fragment_activenotice_recycler_item_image);
            readCount = (TextView) v.findViewById(R.id.fragment_activenotice_recycler_item_readcount);
            praiseCount = (TextView) v.findViewById(R.id.fragment_activenotice_recycler_item_praise);
            title = (TextView) v.findViewById(R.id.fragment_activenotice_recycler_item_title);
            cardView = (CardView) v.findViewById(R.id.fragment_activenotice_card_view);
        }
    }
}
