/*
 * Wraps image display and image compression. The display helpers build a DisplayImageOptions per
 * call from the caller's memory and disk cache flags and an optional stub resource, then pass it
 * to the shared ImageLoader instance; loadImage and loadImageWithSize go through ImageLoader3
 * instead. compressImage decodes a file scaled down toward 480 by 800 with calculateInSampleSize
 * and turns it upright with readExifRotation and rotateBitmap. It then lowers JPEG quality until
 * the data is under roughly 100 KB and writes it to the given file.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ImageUtils2 {

	public static String imageDir = "/sdcard/myImage/";	

	public static String imagePath;
	
	public static void displayImage2(ImageView imview, String url,
			boolean memCache, boolean discCache) {

		DisplayImageOptions temp = new DisplayImageOptions.Builder()
				.cacheInMemory(memCache).cacheOnDisc(discCache).build();
		// Exceptions from the loader are printed, not rethrown.
		try {
			ImageLoader.getInstance().displayImage(url, imview, temp);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void displayImageWithStub(ImageView imview, String url,
			int iStub, boolean memCache, boolean discCache) {

		// iStub is shown while loading, for an empty URL and on failure.
		DisplayImageOptions temp = new DisplayImageOptions.Builder()
				.cacheInMemory(memCache).cacheOnDisc(discCache)
				.showImageForEmptyUri(iStub).showImageOnFail(iStub)
				.showStubImage(iStub).build();
		try {
			ImageLoader.getInstance().displayImage(url, imview, temp);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void displayImageWithListener(ImageView imview, String url,
			int iStub, boolean memCache, boolean discCache, ImageLoadingListener l) {

		DisplayImageOptions temp = new DisplayImageOptions.Builder()
				.cacheInMemory(memCache).cacheOnDisc(discCache)
				.showImageForEmptyUri(iStub).showImageOnFail(iStub)
				.showStubImage(iStub).build();
		try {
			// Same options as displayImageWithStub, plus a listener that receives the load
			// callbacks.
			ImageLoader.getInstance().displayImage(url, imview, temp, l);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void loadImage(Context context, ImageView imview, String url) {

		ImageLoader3.with(context).load(url)
				.cacheStrategy(CacheStrategy.RESULT).into(imview);
	}

	public static void loadImageWithSize(Context context, ImageView imview,
			String url, int iRes) {

		// iRes is used as the placeholder.
		ImageLoader3.with(context).load(url).placeholder(iRes)
				.cacheStrategy(CacheStrategy.RESULT).into(imview);
	}

	public static void compressImage(String imagepath, File file) {
		
		BitmapFactory.Options opts = new BitmapFactory.Options();
        // A bounds-only decode reads the dimensions without allocating pixels, so the sample size
        // can be chosen before the real decode.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagepath, opts);
        opts.inSampleSize = calculateInSampleSize(opts, 480, 800);
        opts.inJustDecodeBounds = false;
        Bitmap bm = BitmapFactory.decodeFile(imagepath, opts);
        // A file that cannot be decoded gives null, and nothing is written.
        if(bm != null){
        	bm = rotateBitmap(bm, readExifRotation(imagepath));
        	ByteArrayOutputStream baos = null;

			try {
				baos = new ByteArrayOutputStream();
				bm.compress(
						Bitmap.CompressFormat.JPEG,
						100, baos);

				// Quality drops by 10 per pass while the kilobyte count, by integer division,
				// exceeds 100, i.e. until the data is under 103424 bytes (101 * 1024).
				int options = 100;

				// 循环判断如果压缩后图片是否大于100kb,大于继续压缩
				while (baos.toByteArray().length / 1024 > 100) {

					// reset discards the previous attempt, so each pass measures only the new
					// encoding.
					baos.reset();
					// 每次质量降低10（0-100）
					options -= 10;

					bm.compress(
							Bitmap.CompressFormat.JPEG,
							options,
							baos);
				}

				FileOutputStream fos = null;
				try {
					// Any existing file is overwritten; write errors are printed and the method
					// returns normally.
					fos = new FileOutputStream(file);
					fos.write(baos.toByteArray());
					fos.flush();
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

			} finally {
				if (baos != null) {
					try {
						baos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
        }

	}

	private static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		// Takes the larger of the rounded height and width ratios. For example, 1920 by 2560
		// against 480 by 800 gives width ratio 4 and height ratio round(3.2) = 3, so 4, which
		// decodes to 480 by 640. Images within both limits keep 1.
		int inSimpleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			// Calculate ratios of height and width to requested height and
			// width
			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);

			// Choose the larger ratio as inSampleSize value, so that both
			// dimensions of the final image fit roughly within the
			// requested height and width.
			inSimpleSize = heightRatio < widthRatio ? widthRatio : heightRatio;
		}
		return inSimpleSize;
	}

	private static Bitmap rotateBitmap(Bitmap src, int degree) {

		// A null source returns null; otherwise a rotated, filtered copy of the whole bitmap is
		// created.
		Bitmap b = null;
		if (src == null) {
			return b;
		}

		int w = src.getWidth();
		int h = src.getHeight();
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		b = Bitmap.createBitmap(src, 0, 0, w, h, matrix, true);
		return b;
	}

	private static int readExifRotation(String file) {
		int rotation = 0;

		try {
			ExifInterface exif = new ExifInterface(file);
			// Only the three pure rotation tags map to degrees; normal, mirrored or missing
			// orientation and read errors all give 0.
			int ori_rotation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (ori_rotation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotation = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotation = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotation = 270;
				break;
			default:
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return rotation;
	}
}
