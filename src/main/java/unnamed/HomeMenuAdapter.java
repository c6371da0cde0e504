/*
 * Lists home-page menu entries in a RecyclerView and passes taps to an OnMenuClickListener. Each
 * entry's icon string is first looked up as a drawable name in the app's own resources. If no such
 * drawable exists, the string is loaded as an image address through ImageLoader3 with default
 * options. setItems swaps in a new list and redraws.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;

import java.util.List;

public class HomeMenuAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<MenuItem> menuItems;
    private OnMenuClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMenuItem((MenuViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    public HomeMenuAdapter(Context context, List<MenuItem> menuItems) {
        this.context = context;
        this.menuItems = menuItems;
    }

    public void setItems(List<MenuItem> items) {
        // A different list causes the old one to be cleared first. Because that old list is the
        // caller's object, anyone else holding it sees it emptied. Passing the same list skips the
        // clear, which would otherwise wipe the new data.
        if (menuItems != items) {
            menuItems.clear();
        }
        this.menuItems = items;
        notifyDataSetChanged();
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        this.listener = listener;
    }

    public MenuViewHolder newViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the RecyclerView's layout params are not applied to the
        // row's root.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.homepage_menu_item, null);
        MenuViewHolder holder = new MenuViewHolder(view);
        return holder;
    }

    public void bindMenuItem(MenuViewHolder holder, int position) {
        final MenuItem menuItem = menuItems.get(position);
        holder.nameView.setText(menuItem.name);
        // 图标名能对应本地 drawable 时用本地资源，否则按地址加载
        int icon = context.getResources().getIdentifier(menuItem.getIcon(), "drawable", context.getPackageName());

        // getIdentifier returns 0 when no drawable has that name, which picks the remote branch;
        // for example, a full image address never matches a resource name.
        if (icon != 0) {
            ImageLoader3.with(context).load(icon)
                    .into(holder.iconView);
        } else {
            ImageLoader3.with(context).load(menuItem.getIcon())
                    .applyDefaultOptions().into(holder.iconView);
        }
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so setOnMenuClickListener must run
                // before any row is tapped.
                listener.onMenuClick(menuItem);
            }
        });
    }

    @Override
    public int getItemCount() {
        return menuItems.size();
    }

    /**
     * As a non-static inner class, each holder keeps a reference to its adapter.
     */
    public class MenuViewHolder extends RecyclerView.ViewHolder {

        public ImageView iconView;
        public TextView nameView;
        public LinearLayout itemLayout;

        public MenuViewHolder(View contentView) {
            super(contentView);
            iconView = (ImageView) contentView.findViewById(R.id.image_view);
            nameView = (TextView) contentView.findViewById(R.id.text_view);
            itemLayout = (LinearLayout) contentView.findViewById(R.id.linearlayout);
        }

    }

    public interface OnMenuClickListener {
        public void onMenuClick(MenuItem item);
    }
}
