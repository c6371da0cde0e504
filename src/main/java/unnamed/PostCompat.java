package unnamed;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

/**
 * Runs a task on the view's next animation frame.
 */
public class PostCompat {
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void postOnAnimation(View view, Runnable task) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.postOnAnimation(task);
        } else {
            view.post(task);
        }
    }
}
