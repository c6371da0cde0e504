/*
 * Declares callbacks for status codes with a value or a key, for ready keys and for shakes.
 */
package unnamed;

import com.hzblzx.miaodou.sdk.core.model.MDVirtualKey;

public interface DoorOpenListener {
	void onStatus(int code, int value);
	void onStatus(int code, MDVirtualKey key);
	void onKeyReady(MDVirtualKey key);
	void onShake();
}
