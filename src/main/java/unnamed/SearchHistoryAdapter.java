/*
 * Shows search history as a list framed by one header row and, when any history exists, one
 * clear-all footer row. With n entries, the header is at 0, the entries at 1..n and the footer at
 * n+1. getItemViewType, getItemCount and onBindViewHolder all offset by headerCount to convert
 * between adapter positions and history indices. A tap on an entry goes to OnHistoryClickListener
 * with its text, and a tap on the footer goes to OnClearListener.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;

import java.util.List;

public class SearchHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<String> history;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Both counts are fixed at 1 here, but the type and count arithmetic is written with them as
     * variables.
     */
    private int headerCount = 1;
    private int footerCount = 1;

    private OnHistoryClickListener historyListener;
    private OnClearListener clearListener;

    public SearchHistoryAdapter(Context context, List<String> list) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.history = list;
    }

    public void setHistory(List<String> list) {
        history = list;
        notifyDataSetChanged();
    }

    public void setOnClearListener(OnClearListener clearListener) {
        this.clearListener = clearListener;
    }

    public void setOnHistoryClickListener(OnHistoryClickListener historyListener) {
        this.historyListener = historyListener;
    }

    public int getHistoryCount() {
        // A null history counts as empty.
        return history != null ? history.size() : 0;
    }

    // 0: header, 1: history item, 2: footer
    @Override
    public int getItemViewType(int position) {
        // With 3 entries, position 0 gives type 0, positions 1–3 give 1, and position 4 gives 2.
        int count = getHistoryCount();
        return headerCount != 0 && position < headerCount ? 0 : footerCount != 0
                && position >= count + headerCount ? 2 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // With no history, every holder created is a header, which matches getItemCount returning
        // only the header row.
        if (getHistoryCount() == 0) {
            return new HeaderViewHolder(inflater.inflate(R.layout.linli_search_history_header_item, parent, false));
        } else if (type == 0) {
            return new HeaderViewHolder(inflater.inflate(R.layout.linli_search_history_header_item, parent, false));
        } else if (type == headerCount) {
            return new ContentViewHolder(inflater.inflate(R.layout.linli_search_history_content_item, parent, false));
        } else if (type == 2) {
            return new FooterViewHolder(inflater.inflate(R.layout.linli_search_history_footer_item, parent, false));
        } else {
            // getItemViewType produces no other type; any other value gets null.
            return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The header row has nothing to bind.
        if (holder instanceof HeaderViewHolder) {

        } else if (holder instanceof ContentViewHolder) {
            ((ContentViewHolder) holder).contentView.setText(history.get(position - headerCount));
            ((ContentViewHolder) holder).contentLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // historyListener is called without a null check, so it must be set before a
                    // history row is tapped.
                    historyListener.onHistoryClick(history.get(position - headerCount));
                }
            });
        } else if (holder instanceof FooterViewHolder) {
            ((FooterViewHolder) holder).footerLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // clearListener is likewise called unchecked and must be set before the footer
                    // is tapped.
                    clearListener.onClear();

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // With 3 entries the count is 1 + 3 + 1 = 5. An empty or null history gives only 1 for the
        // header, so the footer disappears.
        int historyCount = (history == null || history.size() <= 0) ? 0 : getHistoryCount()
                + footerCount;
        return headerCount + historyCount;
    }

    public static class ContentViewHolder extends RecyclerView.ViewHolder {
        private TextView contentView;
        private RelativeLayout contentLayout;

        public ContentViewHolder(View v) {
            super(v);
            contentView = (TextView) v.findViewById(R.id.search_history_content_tv);
            contentLayout = (RelativeLayout) v.findViewById(R.id.search_history_content_rl);
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View v) {
            super(v);
        }
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout footerLayout;

        public FooterViewHolder(View v) {
            super(v);
            footerLayout = (RelativeLayout) v.findViewById(R.id.search_history_footer_rl);
        }
    }

    public interface OnHistoryClickListener {
        void onHistoryClick(String cmd);
    }

    public interface OnClearListener {
        void onClear();
    }
}
