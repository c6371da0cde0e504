/* Stand-in for the Easemob IM SDK 2.x (com.easemob, not served by any registry): result callback of SDK calls. */
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
