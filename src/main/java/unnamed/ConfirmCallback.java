/*
 * Single-method callback that passes a confirmation result of any type to its listener.
 */
package unnamed;

public interface ConfirmCallback {
	void onConfirm(Object data);
}
