package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.foxykeep.datadroid.service.RequestService;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import standin.backend.Backend;

/**
 * Base of the screen tests: the backend stand-in runs for each test, and {@link #pump()} plays the part
 * of Android for the app's request service (Robolectric only records startService): it runs every request
 * handed to the service, waits for its worker and delivers the results on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Application app;

    @Before
    public void startBackend() {
        app = RuntimeEnvironment.getApplication();
        Backend.start();
    }

    @After
    public void stopBackend() {
        Backend.stop();
    }

    /** Runs the started requests, and those their results start, until the app waits for nothing. */
    protected void pump() {
        for (int round = 0; round < 100; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(app).getNextStartedService();
            if (intent == null) {
                return;
            }
            try {
                @SuppressWarnings("unchecked")
                Class<? extends RequestService> type =
                        (Class<? extends RequestService>) Class.forName(intent.getComponent().getClassName());
                ServiceController<? extends RequestService> service = Robolectric.buildService(type, intent).create();
                service.startCommand(0, round);
                ThreadPoolExecutor workers = executor(service.get());
                // shutting down lets the started request finish; counting active workers can miss one not yet begun
                workers.shutdown();
                workers.awaitTermination(20, TimeUnit.SECONDS);
                service.destroy();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
    }

    private static ThreadPoolExecutor executor(RequestService service) throws Exception {
        Field f = RequestService.class.getDeclaredField("mExecutor");
        f.setAccessible(true);
        return (ThreadPoolExecutor) f.get(service);
    }

    /** Taps v as a user does: only a view that is shown and has a size on the screen can be tapped. */
    public static void tap(View v) {
        assertTappable(v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row at position of a shown list, as a user does. */
    public static void tapItem(AdapterView<?> list, int position) {
        View row = shownRow(list, position);
        assertTappable(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row at position as the list or grid shows it now, or null when it is off the screen. */
    public static View shownRow(AdapterView<?> list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Swipes a finger from the middle of the list 300 px to the left at height y, as a user uncovers a row's buttons. */
    public static void swipeLeft(ListView list, float y) {
        float x = list.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int dx = 20; dx <= 300; dx += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + dx, MotionEvent.ACTION_MOVE, x - dx, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x - 300, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void assertTappable(View v) {
        shadowOf(Looper.getMainLooper()).idle();
        if (v == null || !v.isShown() || v.getWidth() == 0 || v.getHeight() == 0) {
            throw new AssertionError("a user can't see or tap " + (v == null ? "a row that isn't on the screen"
                    : (v.getId() == View.NO_ID ? v.toString() : v.getResources().getResourceEntryName(v.getId())) + " (" + v.getWidth() + "x" + v.getHeight()
                    + (v.isShown() ? ")" : ", not shown)")));
        }
    }

    /** The activity the app started last from this one. */
    protected static Intent next(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Every visible text on the screen, in layout order, one per line. */
    public static String texts(View v) {
        StringBuilder out = new StringBuilder();
        collect(v, out);
        return out.toString();
    }

    /** The button labelled label on the screen v, or null. */
    protected static View button(View v, String label) {
        return find(v, label, Button.class);
    }

    /** The first text on the screen v that reads label (a button, a tab, an entry), or null. */
    protected static View labelled(View v, String label) {
        return find(v, label, TextView.class);
    }

    private static View find(View v, String label, Class<? extends TextView> type) {
        if (type.isInstance(v) && label.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), label, type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void collect(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
