/*
 * Runs a task on a view at the next animation step where the platform supports it, otherwise after
 * a fixed delay.
 */
package unnamed;

import android.os.Build;
import android.view.View;

public class ViewPostUtils {

    public static void postOnLayout(View view, Runnable task) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            PostCompat.postOnAnimation(view, task);
        } else {
            // 16 ms is about one frame at 60 fps.
            view.postDelayed(task, 16L);
        }
    }

}
