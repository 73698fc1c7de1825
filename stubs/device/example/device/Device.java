/*
 * Stands in for an Android device, for trying the app by hand: under Robolectric with native
 * graphics it starts the SOAP service stand-in (stubs/server) on the port of the app's
 * service_url, grants the manifest's permissions, launches the manifest's launcher activity,
 * creates the services the app starts, waits for the app's background work, then applies the
 * steps given in the system property device.steps (separated by spaces), in order:
 *   tap:<view id>[:<n>]   item:<list view id>:<position>   menu:<menu item id>   dialog:<row>
 *   text:<view id>:<text>   pinch:<view id>:<factor>   scroll:<list view id>
 *   pull:<SwipeRefreshLayout id>   gps:<lat>,<lng>   gps:off   gps:on   offline   online   back
 * A tap is a finger's: the view (or its n-th child, -1 the last) is scrolled into sight, then
 * touched down and up at the centre of its visible part. pinch spreads two fingers apart (factor
 * above 1) or together on the view, scroll swipes a list up to its last row, pull swipes down
 * until the layout refreshes, offline and online stop and start the service stand-in.
 * It saves a screenshot to target/screens/ and prints the title and the texts on screen as the
 * app opens (the splash), after the start and after each step. Activities of the app that the
 * app starts are launched on top; an intent for another app is printed, and "back" returns from
 * it. Run it with stubs/device/run.sh.
 */
package example.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import example.portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class Device {

    /** An activity on the screen, or an intent handed to another app (controller null). */
    private static class Screen {
        ActivityController<? extends Activity> controller;
        Intent intent;
        Screen opener;
    }

    private final List<Screen> stack = new ArrayList<Screen>();
    private final Map<String, Service> services = new HashMap<String, Service>();
    private Application app;
    private int shot;
    private PortalServer server;
    private int port;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        String url = app.getString(app.getResources().getIdentifier("service_url", "string", app.getPackageName()));
        port = new java.net.URL(url).getPort();
        try {
            server = PortalServer.start(port);
        } catch (java.io.IOException e) {
            System.out.println("port of " + url + " is taken: using the server that listens there");
        }
        String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(permissions);
        LocationManager locationManager = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // As on Android, URLConnection.getContent() hands back the stream (the JDK makes an image of image/png).
        URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
            @Override
            public Object getContent(URLConnection connection) throws java.io.IOException {
                return connection.getInputStream();
            }
        });

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        launch(launch, null);
        show("splash");
        settle();
        show("start");
        String steps = System.getProperty("device.steps", "").trim();
        for (String step : steps.isEmpty() ? new String[0] : steps.split("\\s+")) {
            if (stack.isEmpty()) {
                System.out.println("the app has ended: step " + step + " refused");
                continue;
            }
            try {
                apply(step, locationManager);
            } catch (RuntimeException e) {
                System.out.println("step " + step + " refused: " + e);
            }
            settle();
            show(step);
        }
        if (server != null)
            server.stop();
    }

    /** A finger's tap: the view is scrolled into sight, then touched at the centre of its visible part. */
    private void tap(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        Rect visible = visible(view);
        touch(view, new float[] {visible.exactCenterX(), visible.exactCenterY()});
    }

    /** Two fingers above and below the view's centre, their distance growing or shrinking by factor. */
    private void pinch(View view, float factor) {
        Rect visible = visible(view);
        float from = visible.height() * 0.8f / Math.max(factor, 1), to = from * factor;
        float[][] frames = new float[11][];
        for (int i = 0; i < frames.length; i++) {
            float half = (from + (to - from) * i / (frames.length - 1)) / 2;
            frames[i] = new float[] {visible.exactCenterX(), visible.exactCenterY() - half, visible.exactCenterX(), visible.exactCenterY() + half};
        }
        touch(view, frames);
    }

    /** One finger moves from one height of the view to another (fractions of it). */
    private void swipe(View view, float from, float to) {
        Rect visible = visible(view);
        float[][] frames = new float[11][];
        for (int i = 0; i < frames.length; i++)
            frames[i] = new float[] {visible.exactCenterX(), visible.top + visible.height() * (from + (to - from) * i / (frames.length - 1))};
        touch(view, frames);
    }

    /**
     * Runs the view's animation to its end and tells the view, as a device's drawing does;
     * Robolectric runs view animations without calling View.onAnimationEnd().
     */
    private static void endAnimation(View view) throws Exception {
        Animation animation = view.getAnimation();
        if (animation == null)
            return;
        for (int i = 0; i < 100 && !animation.hasEnded(); i++)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
        java.lang.reflect.Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(view);
    }

    private static Rect visible(View view) {
        Rect visible = new Rect();
        if (!view.getGlobalVisibleRect(visible))
            throw new IllegalStateException("view " + view + " is not on the screen");
        return visible;
    }

    /**
     * Touches the window that shows the view with fingers that go down at the first frame, move
     * through the others and go up at the last; a frame holds each finger's x, y in the window.
     */
    private void touch(View view, float[]... frames) {
        Window.Callback window = top().controller.get();
        Dialog dialog = dialog();
        if (dialog != null) {
            // The dialog is on top, centred as show() draws it: a finger on the screen under it lands on it.
            View decor = dialog.getWindow().getDecorView(), screen = view.getRootView();
            if (screen != decor)
                for (float[] frame : frames)
                    for (int i = 0; i < frame.length; i += 2) {
                        // The dialog is assumed centred, unlike a device, where the window's
                        // gravity and attributes place it.
                        frame[i] -= Math.max(0, (screen.getWidth() - decor.getWidth()) / 2);
                        frame[i + 1] -= Math.max(0, (screen.getHeight() - decor.getHeight()) / 2);
                    }
            window = dialog;
        }
        long down = SystemClock.uptimeMillis();
        int fingers = frames[0].length / 2;
        for (int f = 0; f < fingers; f++)
            send(window, down, f == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_POINTER_DOWN | f << MotionEvent.ACTION_POINTER_INDEX_SHIFT, f + 1, frames[0]);
        for (int i = 1; i < frames.length; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            send(window, down, MotionEvent.ACTION_MOVE, fingers, frames[i]);
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(frames.length == 1 ? 50 : 16));
        for (int f = fingers - 1; f >= 0; f--)
            send(window, down, f == 0 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_POINTER_UP | f << MotionEvent.ACTION_POINTER_INDEX_SHIFT, f + 1, frames[frames.length - 1]);
    }

    private static void send(Window.Callback window, long down, int action, int fingers, float[] frame) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int f = 0; f < fingers; f++) {
            properties[f] = new MotionEvent.PointerProperties();
            properties[f].id = f;
            properties[f].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[f] = new MotionEvent.PointerCoords();
            coords[f].x = frame[2 * f];
            coords[f].y = frame[2 * f + 1];
            coords[f].pressure = 1;
            coords[f].size = 1;
        }
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, fingers, properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
        window.dispatchTouchEvent(event);
        event.recycle();
    }

    private void apply(String step, LocationManager locationManager) throws Exception {
        String[] p = step.split(":", 3);
        if (top().controller == null) {
            // Another app is on the screen: back returns from it, as if the user left it.
            if (!p[0].equals("back"))
                throw new IllegalStateException("another app is on the screen: only back leaves it");
            close(top(), Activity.RESULT_CANCELED, null);
            return;
        }
        Activity activity = top().controller.get();
        Dialog dialog = dialog();
        String target = step.substring(step.indexOf(':') + 1);
        if (p[0].equals("tap")) {
            // The last part is the child's index when it is a number (tap:sos_numbers:0, tap:mapFragment:-1).
            String name = target.matches(".*:-?\\d+") ? target.substring(0, target.lastIndexOf(':')) : target;
            View view = find(name);
            if (!name.equals(target)) {
                int n = Integer.parseInt(target.substring(name.length() + 1));
                ViewGroup group = (ViewGroup) view;
                view = group.getChildAt(n < 0 ? group.getChildCount() + n : n);
            }
            tap(view);
        } else if (p[0].equals("pinch")) {
            pinch(find(p[1]), Float.parseFloat(p[2]));
        } else if (p[0].equals("scroll")) {
            AbsListView list = (AbsListView) find(target);
            for (int i = 0; i < 30 && list.getCount() > 0 && (list.getLastVisiblePosition() < list.getCount() - 1 || list.canScrollVertically(1)); i++) {
                swipe(list, 0.8f, 0.2f);
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
            }
        } else if (p[0].equals("pull")) {
            SwipeRefreshLayout layout = (SwipeRefreshLayout) find(target);
            // Down swipes bring the list back to its top, the last one pulls the spinner.
            for (int i = 0; i < 30 && !layout.isRefreshing(); i++) {
                swipe(layout, 0.2f, 0.8f);
                if (!layout.isRefreshing())
                    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
            }
            if (!layout.isRefreshing())
                System.out.println("the pull did not start a refresh");
            // The spinner moves into place, and its end starts the refresh.
            for (int i = 0; i < layout.getChildCount(); i++)
                endAnimation(layout.getChildAt(i));
        } else if (p[0].equals("offline")) {
            if (server == null)
                System.out.println(port + " is not served by this device: the network stays on");
            else
                server.stop();
            server = null;
        } else if (p[0].equals("online")) {
            if (server == null)
                server = PortalServer.start(port);
        } else if (p[0].equals("gps") && (p[1].equals("off") || p[1].equals("on"))) {
            shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, p[1].equals("on"));
        } else if (p[0].equals("item")) {
            AdapterView<?> list = (AdapterView<?>) find(p[1]);
            int position = Integer.parseInt(p[2]);
            // Unlike a finger, this clicks through performItemClick with a newly made row view,
            // not the one shown, and needs no scrolling into sight.
            list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        } else if (p[0].equals("menu")) {
            // The item is clicked without opening the menu, as no finger could do on a device.
            shadowOf(activity).clickMenuItem(id(target));
        } else if (p[0].equals("dialog")) {
            ListView list = dialog instanceof AlertDialog && ((AlertDialog) dialog).getListView() != null
                    ? ((AlertDialog) dialog).getListView() : firstList(dialog.getWindow().getDecorView());
            int row = Integer.parseInt(p[1]);
            list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getAdapter().getItemId(row));
        } else if (p[0].equals("text")) {
            ((EditText) find(p[1])).setText(p[2]);
        } else if (p[0].equals("gps")) {
            String[] ll = p[1].split(",");
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(Double.parseDouble(ll[0]));
            location.setLongitude(Double.parseDouble(ll[1]));
            location.setAccuracy(5);
            location.setTime(System.currentTimeMillis());
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(locationManager).simulateLocation(location);
        } else if (p[0].equals("back")) {
            // Back goes straight to onBackPressed, with no key event as on a device.
            if (dialog != null)
                dialog.onBackPressed();
            else
                activity.onBackPressed();
        } else {
            throw new IllegalArgumentException("unknown step " + step);
        }
    }

    private Screen top() {
        return stack.get(stack.size() - 1);
    }

    private void launch(Intent intent, Screen opener) throws Exception {
        Screen screen = new Screen();
        screen.intent = intent;
        screen.opener = opener;
        if (opener != null && opener.controller != null)
            opener.controller.pause().stop();
        ComponentName component = intent.resolveActivity(app.getPackageManager());
        if (component != null && component.getPackageName().equals(app.getPackageName())) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
            screen.controller = Robolectric.buildActivity(type, intent).setup();
        } else {
            System.out.println("handed to another app: " + intent + (intent.getData() != null ? " " + intent.getData() : "")
                    + (intent.getExtras() != null ? " " + intent.getExtras() : ""));
        }
        stack.add(screen);
    }

    /** Runs the main looper and the app's background work until both are quiet for a while. */
    private void settle() throws Exception {
        long end = System.currentTimeMillis() + 30000, quietSince = System.currentTimeMillis();
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        while (System.currentTimeMillis() < end) {
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle() || pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
            // The clock moves on as on a device, so that animations (the drawer, dialogs) end.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (followActivities() || busy)
                quietSince = System.currentTimeMillis();
            else if (System.currentTimeMillis() - quietSince > 800)
                return;
            Thread.sleep(50);
        }
    }

    /** Starts and stops the services and activities that the app asked for; true if it did. */
    private boolean followActivities() throws Exception {
        boolean changed = false;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            if (!services.containsKey(name)) {
                @SuppressWarnings("unchecked")
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(name);
                // A service that is already running is not given onStartCommand again, unlike a
                // device; every start uses flags 0 and start id 1.
                services.put(name, Robolectric.buildService(type, intent).create().startCommand(0, 1).get());
            }
            changed = true;
        }
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            Service service = services.remove(intent.getComponent().getClassName());
            if (service != null)
                service.onDestroy();
            changed = true;
        }
        Screen screen = stack.isEmpty() ? null : top();
        if (screen != null && screen.controller != null) {
            Activity activity = screen.controller.get();
            ShadowActivity shadow = shadowOf(activity);
            Intent next = shadow.getNextStartedActivity();
            if (next != null) {
                launch(next, screen);
                return true;
            }
            if (activity.isFinishing()) {
                close(screen, shadow.getResultCode(), shadow.getResultIntent());
                return true;
            }
        }
        return changed;
    }

    private void close(Screen screen, int resultCode, Intent data) {
        if (screen.controller != null)
            screen.controller.pause().stop().destroy();
        stack.remove(screen);
        if (screen.opener == null)
            return;
        ActivityController<? extends Activity> opener = screen.opener.controller;
        shadowOf(opener.get()).receiveResult(screen.intent, resultCode, data);
        opener.restart().resume();
        System.out.println("back in " + opener.get().getClass().getSimpleName());
    }

    /** The newest dialog on the screen of the top activity; dialogs of activities under it stay hidden. */
    private Dialog dialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0 && !stack.isEmpty() && top().controller != null; i--) {
            Context context = dialogs.get(i).getContext();
            while (context instanceof ContextWrapper && !(context instanceof Activity))
                context = ((ContextWrapper) context).getBaseContext();
            if (dialogs.get(i).isShowing() && context == top().controller.get())
                return dialogs.get(i);
        }
        return null;
    }

    /** An id of the app, or of the platform when it is named "android:<id>" (menu:android:home). */
    private int id(String name) {
        if (name.startsWith("android:"))
            return app.getResources().getIdentifier(name.substring(8), "id", "android");
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        return id != 0 ? id : app.getResources().getIdentifier(name, "id", "android");
    }

    /** The view with that id in the top dialog, else in the top activity: the last one drawn of those shown. */
    private View find(String name) {
        Dialog dialog = dialog();
        View view = dialog != null ? find(dialog.getWindow().getDecorView(), id(name), null) : null;
        if (view == null && top().controller != null)
            view = find(top().controller.get().getWindow().getDecorView(), id(name), null);
        if (view == null)
            throw new IllegalArgumentException("no view " + name + " on the screen");
        return view;
    }

    private static View find(View view, int id, View found) {
        if (view.getId() == id && (found == null || !found.isShown() || view.isShown()))
            found = view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                found = find(((ViewGroup) view).getChildAt(i), id, found);
        return found;
    }

    private static ListView firstList(View view) {
        if (view instanceof ListView)
            return (ListView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = firstList(((ViewGroup) view).getChildAt(i));
                if (list != null)
                    return list;
            }
        return null;
    }

    /** Saves the screen as a PNG and prints its title and texts. */
    private void show(String step) throws Exception {
        shot++;
        if (stack.isEmpty()) {
            System.out.println("== " + shot + " " + step + ": the app has ended");
            return;
        }
        Screen screen = top();
        File file = new File("target/screens", String.format("%02d-%s.png", shot, step.replaceAll("[^A-Za-z0-9_,.-]", "_")));
        System.out.println("== " + shot + " " + step + " -> " + file);
        if (screen.controller == null) {
            System.out.println("(another app is on the screen)");
            return;
        }
        Activity activity = screen.controller.get();
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        StringBuilder texts = new StringBuilder();
        if (activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null) {
            androidx.appcompat.app.ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
            System.out.println("title: " + bar.getTitle() + (bar.getSubtitle() != null ? " | subtitle: " + bar.getSubtitle() : ""));
        } else {
            System.out.println("title: " + activity.getTitle());
        }
        collect(decor, texts);
        Dialog dialog = dialog();
        if (dialog != null) {
            View top = dialog.getWindow().getDecorView();
            canvas.drawColor(0x80000000);
            canvas.save();
            // Dialogs are drawn centred whatever their window's gravity, unlike on a device.
            canvas.translate(Math.max(0, (bitmap.getWidth() - top.getWidth()) / 2), Math.max(0, (bitmap.getHeight() - top.getHeight()) / 2));
            top.draw(canvas);
            canvas.restore();
            texts.append("\n[dialog]");
            collect(top, texts);
        }
        System.out.println("texts:" + texts);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    private static void collect(View view, StringBuilder texts) {
        if (!view.isShown())
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.append(" [").append(((TextView) view).getText().toString().replace('\n', ' ')).append("]");
        if (view instanceof AdapterView && view.getId() != View.NO_ID)
            texts.append(" [").append(view.getResources().getResourceEntryName(view.getId())).append(": ").append(((AdapterView<?>) view).getCount()).append(" rows]");
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts);
    }
}
