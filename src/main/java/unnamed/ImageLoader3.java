/*
 * A fluent front end over Universal Image Loader. with() makes a loader bound to the application
 * context. load() turns a path, resource id or file into a URI and returns a Builder, and into()
 * starts the display or the delivery. The first with() call also initializes the global loader
 * with default settings. with() runs the manifest-declared ConfigModules until a bitmap config has
 * been recorded; the decode format they choose becomes the config every later Builder uses.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 链式图片加载：ImageLoader3.with(context).load(url).placeholder(res).into(view)。
 * 下载、解码和缓存交给 Universal Image Loader。
 * 清单中 value 为 "ConfigModule" 的 meta-data（键为类名）在首次使用时被加载，可修改解码格式等选项。
 */
public class ImageLoader3 {

	private static final String MODULE_VALUE = "ConfigModule";
	/**
	 * Shared by all loaders. It stays null until applyModules has run, and it also serves as the
	 * flag that the modules were applied.
	 */
	private static Bitmap.Config bitmapConfig;

	private final Context context;

	private ImageLoader3(Context context) {
		// Keeping the application context stops the loader from holding on to an activity.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// Only the first loader initializes the global ImageLoader. An app that has already called
		// init keeps its own configuration.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this.context));
		}
	}

	public static ImageLoader3 with(Context context) {
		ImageLoader3 loader = new ImageLoader3(context);
		loader.applyModules();
		return loader;
	}

	private void applyModules() {
		synchronized (ImageLoader3.class) {
			// The check runs under the class lock, so two threads calling with() at the same time
			// do not both run the modules.
			if (bitmapConfig != null) {
				return;
			}
			OptionsBuilder builder = new OptionsBuilder();
			for (ConfigModule module : findModules()) {
				module.applyOptions(context, builder);
				// Each module gets this loader itself to register components with.
				module.registerComponents(context, this);
			}
			// Recorded after every module has run, so the format the modules chose reaches the
			// Builders created afterwards.
			bitmapConfig = builder.getDecodeFormat().getBitmapConfig();
		}
	}

	private List<ConfigModule> findModules() {
		List<ConfigModule> modules = new ArrayList<ConfigModule>();
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			if (metaData != null) {
				for (String key : metaData.keySet()) {
					// A module is a meta-data entry whose value is the string ConfigModule and
					// whose key is a fully qualified class name. The class is created through its
					// no-argument constructor.
					if (MODULE_VALUE.equals(metaData.get(key))) {
						modules.add((ConfigModule) Class.forName(key).newInstance());
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			// 本应用的包总能找到
		} catch (ReflectiveOperationException e) {
			// A listed class that cannot be found or created fails loudly instead of being
			// skipped.
			throw new IllegalStateException("cannot load ConfigModule", e);
		}
		return modules;
	}

	/** 暂停所有加载（如离开页面时），恢复由 UIL 的 resume() 完成 */
	public void pauseRequests() {
		ImageLoader.getInstance().pause();
	}

	public Builder load(String url) {
		// A null or empty address gives a Builder with a null URI, so the placeholder set for
		// empty addresses is shown.
		if (url == null || url.length() == 0) {
			return new Builder(context, null);
		}
		return new Builder(context, url.contains("://") ? url : "file://" + url);
	}

	public Builder load(int resId) {
		return new Builder(context, "drawable://" + resId);
	}

	public Builder load(Integer resId) {
		// A null id becomes 0, and 0 is never a valid resource id.
		return load(resId == null ? 0 : resId.intValue());
	}

	public Builder load(File file) {
		return new Builder(context, file == null ? null : "file://" + file.getAbsolutePath());
	}

	/** 一次加载请求的选项 */
	public static class Builder {
		private final Context context;
		private final String uri;
		/**
		 * Memory caching is on for every request. Disk caching stays off unless a strategy or
		 * applyDefaultOptions turns it on.
		 */
		private final DisplayImageOptions.Builder options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).bitmapConfig(bitmapConfig);
		private boolean centerCrop;

		Builder(Context context, String uri) {
			this.context = context;
			this.uri = uri;
		}

		/** 加载中、失败或地址为空时显示的图片 */
		public Builder placeholder(int resId) {
			// One image serves the loading, failure and empty-address states.
			options.showImageOnLoading(resId).showImageOnFail(resId).showImageForEmptyUri(resId);
			return this;
		}

		public Builder centerCrop() {
			centerCrop = true;
			return this;
		}

		public Builder crossFade() {
			options.displayer(new FadeInBitmapDisplayer(300));
			return this;
		}

		public Builder cacheStrategy(CacheStrategy strategy) {
			return diskCacheStrategy(strategy);
		}

		public Builder diskCacheStrategy(CacheStrategy strategy) {
			// Any strategy other than NONE turns disk caching on; the strategies differ no further
			// here.
			options.cacheOnDisk(strategy != CacheStrategy.NONE);
			return this;
		}

		/** 默认选项：内存和磁盘都缓存 */
		public Builder applyDefaultOptions() {
			options.cacheInMemory(true).cacheOnDisk(true);
			return this;
		}

		public void into(ImageView view) {
			// The scale type is set only when asked for; otherwise the view keeps its own.
			if (centerCrop) {
				view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			// The options are built at each into call, so changes made to this Builder afterwards
			// affect only later calls.
			ImageLoader.getInstance().displayImage(uri, view, options.build());
		}

		/** 加载完成后把图片交给 target；失败时不回调 */
		public void into(final ImageTarget target) {
			ImageLoader.getInstance().loadImage(uri, options.build(), new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// A null bitmap is dropped, so the target hears only about real images, each
					// wrapped with the URI it came from.
					if (loadedImage != null) {
						target.onResourceReady(new ImageDrawable(context.getResources(), loadedImage),
								new ImageResponse(imageUri));
					}
				}
			});
		}
	}
}
