package unnamed;

/**
 * ImageLoader3 的磁盘缓存策略：NONE 不缓存，其余缓存到磁盘
 */
public enum CacheStrategy {
	NONE, RESULT, ALL
}
