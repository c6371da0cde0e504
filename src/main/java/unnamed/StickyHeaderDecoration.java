/*
 * Reserves space before the first item of each section and draws section headers over the list,
 * also drawing one for any view the policy marks as sticky. Constructor chaining fills in
 * defaults: the public constructor adds a DefaultOrientationProvider, a HeaderMeasurer and no
 * touch listener, the next builds the HeaderDrawer and a HeaderViewCreator, and the next builds
 * the HeaderPolicy that decides where headers start and how they are placed. getItemOffsets and
 * onDrawOver both ask that policy, fetch header views from the provider and draw them through the
 * drawer.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    private final HeaderViewProvider headerViewProvider;
    private final OrientationProvider orientationProvider;
    private final HeaderDrawer headerDrawer;
    private final HeaderMeasurer headerMeasurer;
    private final HeaderPolicy headerPolicy;
    private final HeaderTouchListener touchListener;
    private final GroupAdapter adapter;
    /**
     * One Rect per adapter position, reused across frames so drawing does not allocate a new one
     * each time.
     */
    private final SparseArray<Rect> headerRects = new SparseArray<>();
    /**
     * Scratch rect for header margins, overwritten by every setHeaderOffsets call.
     */
    private final Rect tempRect = new Rect();

    private StickyHeaderDecoration(GroupAdapter adapter,
                                   OrientationProvider orientationProvider,
                                   HeaderMeasurer headerMeasurer, HeaderTouchListener touchListener) {
        // The drawer and view creator are built from the same orientation provider, so all parts
        // agree on direction.
        this(adapter, orientationProvider, headerMeasurer,
                new HeaderDrawer(orientationProvider), new HeaderViewCreator(adapter,orientationProvider), touchListener);
    }

    private StickyHeaderDecoration(GroupAdapter adapter,
                                   OrientationProvider orientationProvider, HeaderMeasurer headerMeasurer,
                                   HeaderDrawer headerDrawer,
                                   HeaderViewProvider viewCache, HeaderTouchListener touchListener) {
        // The policy shares the view provider and measurer with this decoration, so offsets and
        // drawing use the same header views.
        this(adapter, headerDrawer, orientationProvider, headerMeasurer, viewCache,
                new HeaderPolicy(adapter, viewCache, orientationProvider, headerMeasurer),
                touchListener);
    }

    private StickyHeaderDecoration(GroupAdapter adapter, HeaderDrawer headerDrawer,
                                   OrientationProvider orientationProvider,
                                   HeaderMeasurer headerMeasurer,
                                   HeaderViewProvider headerViewProvider, HeaderPolicy headerPolicy, HeaderTouchListener touchListener) {
        this.adapter = adapter;
        this.headerViewProvider = headerViewProvider;
        this.orientationProvider = orientationProvider;
        this.headerDrawer = headerDrawer;
        this.headerMeasurer = headerMeasurer;
        this.headerPolicy = headerPolicy;
        this.touchListener = touchListener;
    }

    /**
     * Create a sticky header decoration for a GroupAdapter using the default
     * {@link DefaultOrientationProvider} and {@link HeaderMeasurer}.
     */
    public StickyHeaderDecoration(GroupAdapter adapter) {
        // Passes null as the touch listener, so this decoration stores none.
        this(adapter,
                new DefaultOrientationProvider(),
                new HeaderMeasurer(),
                null);
    }

    /**
     * 为带有头部的列表项预留头视图的空间
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State
            state) {
        super.getItemOffsets(outRect, view, parent, state);
        int pos = parent.getChildAdapterPosition(view);
        // Only positions where the policy sees a new section get an offset; other items keep the
        // zero offsets the superclass set.
        if (pos != RecyclerView.NO_POSITION &&
                headerPolicy.hasNewHeader(pos, orientationProvider.isReverseLayout(parent))) {
            View header = getHeaderView(parent, pos);
            setHeaderOffsets(outRect, header, orientationProvider.getOrientation(parent));
        }
    }

    private void setHeaderOffsets(Rect outRect, View header, int orientation) {
        headerMeasurer.initMargins(this.tempRect, header);
        if (orientation == LinearLayoutManager.VERTICAL) {
            // Example: a 48 px header with 4 px top and bottom margins gives a top offset of 56.
            outRect.top = header.getHeight() + this.tempRect.top + this.tempRect.bottom;
        } else {
            outRect.left = header.getWidth() + this.tempRect.left + this.tempRect.right;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // onDrawOver runs after the children are drawn, so headers are painted on top of the
        // items.
        super.onDrawOver(c, parent, state);

        int childCount = parent.getChildCount();

        // Nothing to draw with no visible children or an empty adapter.
        if (childCount <= 0 || this.adapter.getItemCount() <= 0) {
            return;
        }

        /*
         * 遍历可见的子视图，确定哪些头视图需要绘制
         */
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(view);

            // A child with no adapter position, such as one being removed, has no header to draw.
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }

            //判断当前view是否需要悬停的头视图
            boolean firstView = headerPolicy.hasStickyHeader(view,
                    orientationProvider.getOrientation(parent), position);

            //需要悬停的头视图，或者是一个新section的开始
            if (firstView
                    || headerPolicy.hasNewHeader(position, orientationProvider.isReverseLayout(parent))) {
                //获取头视图
                View header = headerViewProvider.getHeader(parent, position);
                //获取要绘制的头视图矩形
                Rect rect = headerRects.get(position);
                if (rect == null) {
                    rect = new Rect();
                    headerRects.put(position, rect);
                }

                //计算要绘制的区域
                headerPolicy.initHeaderBounds(rect, parent, header, view, firstView);
                //然后执行绘制
                headerDrawer.drawHeader(parent, c, header, rect);
            }
        }
    }

    /**
     * 获取给定位置的头视图
     *
     * @param parent The RecyclerView
     * @param position The adapter position.
     * @return The header view for this position.
     */
    public View getHeaderView(RecyclerView parent, int position) {
        return headerViewProvider.getHeader(parent, position);
    }

    /**
     * 清除头视图和绘制区域的缓存
     */
    public void clearCache() {
        // Drops cached header views through the provider and the per-position rects; the rects are
        // recreated on the next draw.
        headerViewProvider.invalidate();
        headerRects.clear();
    }

}
