/*
 * Finishes the H5AuthActivity held in the this$0 field of owner, read through reflection; if that
 * field is missing or inaccessible, the stack trace is printed and nothing is finished.
 */
package unnamed;

import com.alipay.sdk.app.H5AuthActivity;

import java.lang.reflect.Field;

public class FinishActivityRunnable implements Runnable {

		final H5AuthActivity.b owner;
		
		public FinishActivityRunnable(H5AuthActivity.b owner) {
			this.owner = owner;
		}

		@Override
		public void run() {
			// 通过内部类持有的外部Activity引用关闭H5AuthActivity
			try {
				Field outer = H5AuthActivity.b.class.getDeclaredField("this$0");
				outer.setAccessible(true);
				((H5AuthActivity) outer.get(owner)).finish();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}
