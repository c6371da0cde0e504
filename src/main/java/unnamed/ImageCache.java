/*
 * Keeps one process-wide LRU cache of bitmaps keyed by string, sized in bytes to an eighth of the
 * maximum heap. getInstance lazily builds the single instance under a lock, and put and get pass
 * straight through to the LruCache.
 */
package unnamed;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public class ImageCache {
	private static ImageCache instance = null;
	
	private LruCache<String,Bitmap> cache = null;
	
	
	private ImageCache(){
		// The limit is in bytes because sizeOf returns bytes: a 64 MB heap gives an 8 MB budget,
		// and a 100×100 ARGB_8888 bitmap counts as 400 row bytes × 100 = 40000.
		cache = new LruCache<String,Bitmap>((int)(Runtime.getRuntime().maxMemory()/8)){
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return entrySize(key,value);
			}
			
			
			protected int entrySize(String key, Bitmap value){					
				return value.getRowBytes()*value.getHeight();
			}
		};
	}
	
	public static synchronized ImageCache getInstance(){
		if(instance == null){
			instance = new ImageCache();
		}
		return instance;
	}
	
	/**
	 * Returns the bitmap previously held under the key, or null.
	 */
	public Bitmap put(String key, Bitmap value){
		return cache.put(key, value);
		
	}
	
	public  Bitmap get(String key){
		return cache.get(key);
	}
	

}
