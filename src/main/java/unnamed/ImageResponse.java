/*
 * Immutable record of the URI an ImageLoader3 load finished with, handed to an ImageTarget.
 */
package unnamed;

/**
 * ImageLoader3 一次加载的结果信息：图片来源地址
 */
public class ImageResponse {

	private final String uri;

	public ImageResponse(String uri) {
		this.uri = uri;
	}

	public String getUri() {
		return uri;
	}
}
