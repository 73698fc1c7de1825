package sk.alsato.servisujeme;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import java.net.URL;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import example.portal.PortalServer;
import sk.alsato.servisujeme.controller.FragmentActivity;
import sk.alsato.servisujeme.storage.DbAdapterHelper;

/**
 * Shared steps of the screen tests: the service stand-in on the port of service_url, a fresh start
 * of the app's static state, the launcher started past its splash screen, and waiting for the
 * app's background work.
 */
public final class TestApp {

    private TestApp() {
    }

    /** Starts the service stand-in where the app's service_url points; stop it after the test. */
    public static PortalServer startServer() throws Exception {
        String url = RuntimeEnvironment.getApplication().getString(R.string.service_url);
        // Only the port is taken from service_url; the test server listens there, so the app's
        // requests reach it.
        return PortalServer.start(new URL(url).getPort());
    }

    /** Static state outlives a test: a new database, an empty search and a collapsed drawer. */
    public static void reset() {
        DbAdapterHelper.INSTANCE = null;
        DrawerMenuHelper.isCatalogsExpanded = false;
        SearchData.clearCatalog();
        SearchData.clearFilter(true);
        SearchData.SearchText = "";
        SearchData.SortCode = "servisujeme";
        // Each test starts in slow location mode with no fast request waiting.
        AppData.SetFastLocationServices = false;
    }

    /** The launcher activity, shown past its splash screen on the home screen. */
    public static ActivityController<FragmentActivity> launch() throws Exception {
        reset();
        // setup() runs create, start, resume and visible; settle then lets the splash and startup
        // work end.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        settle();
        return controller;
    }

    /** Starts the activity of the app that the given activity asked for last. */
    public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // getNextStartedActivity also consumes the intent, so a second call sees the one started
        // before it.
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName()))
            throw new AssertionError("expected " + type.getSimpleName() + " to be started, got " + intent);
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        settle();
        return controller;
    }

    /** Taps a row of a list as the user does. */
    public static void tapRow(AdapterView<?> list, int position) throws Exception {
        View row = list.getAdapter().getView(position, null, list);
        // performItemClick runs the list's click listener as a tap would, with the adapter's id
        // for that row.
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        settle();
    }

    /** Runs the main looper and the app's background work until both stay quiet for a while. */
    public static void settle() throws Exception {
        // The cast gives access to the active count and the queue of the pool AsyncTask work runs
        // on.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 20000, quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            // Read before idle() runs the looper, so work posted meanwhile still counts as busy.
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle() || pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
            shadowOf(Looper.getMainLooper()).idle();
            if (busy)
                quietSince = System.currentTimeMillis();
            else if (System.currentTimeMillis() - quietSince > 300)
                return;
            Thread.sleep(20);
        }
        // Thrown after 20 s of continuous activity.
        throw new AssertionError("the app's background work did not end");
    }
}
