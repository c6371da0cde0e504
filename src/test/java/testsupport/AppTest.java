package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.foxykeep.datadroid.service.RequestService;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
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

    /** Taps v as a user's finger does: at its centre, through its window, once scrolled into view where the screen scrolls. */
    public static void tap(View v) {
        assertTappable(v);
        touch(v, false);
    }

    /** Taps the row at position of a shown list, as a user does. */
    public static void tapItem(AdapterView<?> list, int position) {
        View row = shownRow(list, position);
        assertTappable(row);
        touch(row, true);
    }

    /**
     * A down and an up at the centre of v, sent to its window's root: the view on top there takes them, as it takes a finger.
     * On a row, a control inside it that takes the finger keeps the row's own tap from coming.
     */
    private static void touch(View v, boolean row) {
        frames(v, 16); // a finger lands a moment after the screen last moved
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        View root = v.getRootView();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        if (x < 0 || y < 0 || x >= root.getWidth() || y >= root.getHeight()) {
            throw new AssertionError("a user can't reach " + name(v) + ": its centre (" + x + "," + y + ") is off the "
                    + root.getWidth() + "x" + root.getHeight() + " screen");
        }
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        View took = touchTarget(root);
        // the finger reached v when v, a view in it, or the view v lies in took the touch; a row, only v or the list it lies in
        boolean onV = took != null && (within(v, took) || !row && within(took, v));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, onV ? MotionEvent.ACTION_UP : MotionEvent.ACTION_CANCEL, x, y, 0));
        if (!onV) {
            throw new AssertionError("a finger on " + name(v) + " lands on " + (took == null ? "nothing that takes it" : name(took)));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
    }

    private static boolean within(View inner, View outer) {
        for (View p = inner; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p == outer) {
                return true;
            }
        }
        return false;
    }

    /** The innermost view that took the touch going on in root. */
    private static View touchTarget(View root) {
        View took = null;
        try {
            Field first = ViewGroup.class.getDeclaredField("mFirstTouchTarget");
            first.setAccessible(true);
            for (View at = root; at instanceof ViewGroup && first.get(at) != null; ) {
                Object target = first.get(at);
                Field child = target.getClass().getDeclaredField("child");
                child.setAccessible(true);
                at = took = (View) child.get(target);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return took;
    }

    /** The row at position as the list or grid shows it now, or null when it is off the screen. */
    public static View shownRow(AdapterView<?> list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Swipes a finger across the view from right to left at height y, as a user uncovers a row's buttons or turns a page. */
    public static void swipeLeft(View view, float y) {
        float from = view.getWidth() * 0.9f;
        float to = view.getWidth() * 0.1f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, from - (from - to) * i / 10, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, to, y, 0));
        frames(view);
    }

    /** A second of the screen's frames: what settles after a finger lifts (a page, a row) moves as the window is drawn. */
    public static void frames(View view) {
        frames(view, 60);
    }

    private static void frames(View view, int count) {
        View root = view.getRootView();
        Canvas frame = new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(frame);
        }
    }

    private static void assertTappable(View v) {
        shadowOf(Looper.getMainLooper()).idle();
        if (v == null || !v.isShown() || v.getWidth() == 0 || v.getHeight() == 0) {
            throw new AssertionError("a user can't see or tap " + (v == null ? "a row that isn't on the screen"
                    : name(v) + " (" + v.getWidth() + "x" + v.getHeight() + (v.isShown() ? ")" : ", not shown)")));
        }
    }

    private static String name(View v) {
        return v.getId() > 0 && (v.getId() >>> 24) != 0 ? v.getResources().getResourceEntryName(v.getId()) : v.toString();
    }

    /** The activity the app started last from this one. */
    protected static Intent next(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** Stops the backend: a portal in the way answers every request with a page that isn't JSON. Stop it after. */
    protected static HttpServer portal() throws IOException {
        Backend.stop();
        HttpServer portal = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        portal.createContext("/", x -> {
            byte[] page = "<html>网络维护中</html>".getBytes(StandardCharsets.UTF_8);
            x.sendResponseHeaders(200, page.length);
            x.getResponseBody().write(page);
            x.close();
        });
        portal.start();
        System.setProperty("http.proxyPort", String.valueOf(portal.getAddress().getPort()));
        return portal;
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

    /** The button labelled label on the screen v, or the view that label describes, or null. */
    protected static View button(View v, String label) {
        return find(v, label, Button.class);
    }

    /** The first text on the screen v that reads label (a button, a tab, an entry), or the view that label describes, or null. */
    protected static View labelled(View v, String label) {
        return find(v, label, TextView.class);
    }

    private static View find(View v, String label, Class<? extends TextView> type) {
        if ((type.isInstance(v) && label.equals(((TextView) v).getText().toString()))
                || label.equals(String.valueOf(v.getContentDescription()))) {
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
