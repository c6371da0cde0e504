/*
 * Marks a bitmap that ImageLoader3 delivered to an ImageTarget. It keeps the resources used for
 * density scaling.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * ImageLoader3 加载完成的图片
 */
public class ImageDrawable extends BitmapDrawable {

	public ImageDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
	}
}
