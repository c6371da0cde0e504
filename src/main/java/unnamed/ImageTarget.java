/*
 * By default it sets the delivered drawable on the wrapped view; a subclass overrides
 * onResourceReady to use the image differently.
 */
package unnamed;

import android.widget.ImageView;

/**
 * ImageLoader3 的加载目标：默认把图片显示到 view 上，子类可在 onResourceReady 中另作处理
 */
public class ImageTarget {

	protected final ImageView view;

	public ImageTarget(ImageView view) {
		this.view = view;
	}

	public void onResourceReady(ImageDrawable drawable, ImageResponse response) {
		view.setImageDrawable(drawable);
	}
}
