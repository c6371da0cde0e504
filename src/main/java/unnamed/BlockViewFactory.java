/*
 * Base for building list blocks. createView treats the item as a ColumnList, lets the subclass
 * pick a BaseView by the block's style string, initializes it with the item and tags the resulting
 * view with that style.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.belnevio.tatacommunity.ui.widget.BaseView;

public abstract class BlockViewFactory {

	/**
	 * @param context
	 * @return block的实例
	 */
	public abstract BaseView createBlockView(Context context, String type);

	/**
	 * @param context
	 * @param item
	 *            跟当前view关联的数据
	 * @return 初始化之后的block
	 */
	public View createView(Context context, Object item) {
		ColumnList bean = (ColumnList) item;
		BaseView baseView = createBlockView(context, bean.blockData.blockStyle);
		View view = baseView.initView(bean);
		view.setTag(bean.blockData.blockStyle);
		return view;
	}
}
