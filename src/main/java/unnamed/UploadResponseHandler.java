/*
 * Callback for a finished upload. The default onSuccess only logs status and body at debug level,
 * so subclasses override it to use the body.
 */
package unnamed;

import org.apache.http.Header;

/**
 * 文件上传（HttpClientHelper.post）的结果回调；子类覆写 onSuccess 读取服务器返回的内容
 */
public class UploadResponseHandler {

	private static final String TAG = UploadResponseHandler.class.getSimpleName();

	/** 上传成功（2xx），responseBody 为服务器返回的文本 */
	public void onSuccess(int statusCode, Header[] headers, String responseBody) {
		DebugLog.logDebug(TAG, "upload " + statusCode + ": " + responseBody);
	}
}
