/*
 * Drives ModelBaseList paging through PagedModel, whose loadItems posts a later answer to the main
 * looper the way a service reply would arrive: pages 1 and 2 bring 20 rows and page 3 brings 5.
 * The test scrolls with setSelection, pulls to refresh with touch events on a
 * PullToRefreshListView, and idles the looper after each step. It then checks which pages were
 * requested, in what order, and how many rows are held.
 */
package sk.welvilor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sk.welvilor.common.controls.PullToRefreshListView;

@RunWith(RobolectricTestRunner.class)
public class ModelBaseListTest {

    /** A list model as the app writes one: pages of 20 rows, the third page is the last. */
    static class PagedModel extends ModelBaseList<String> {
        /**
         * Page numbers in the order loadItems was called, for the assertions.
         */
        final List<Integer> requested = new ArrayList<>();

        PagedModel(Activity activity) {
            super(activity);
        }

        @Override
        public void loadItems() {
            // Copied before posting so the rows are labelled with the page that was asked for,
            // even if pageNumber changes before the post runs.
            final int page = pageNumber;
            requested.add(page);
            // the answer comes later, as from the service
            new Handler(Looper.getMainLooper()).post(() -> {
                int rows = page < 3 ? 20 : 5;
                for (int i = 0; i < rows; i++)
                    items.add(page + "/" + i);
                // After a full page, maxItemsCount is one above the row count, so scrolling asks
                // for more. After the 5-row page 3 it equals the 45 rows held, so paging stops.
                maxItemsCount = items.size() + (rows == 20 ? 1 : 0);
                itemAdapter.notifyDataSetChanged();
                // Clears the loading flag, closes the progress dialog and ends the pull state, as
                // a real answer handler does.
                loading = false;
                progress.cancel();
                itemList.onRefreshComplete();
            });
        }
    }

    private static void touch(PullToRefreshListView list, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // Same down and event time, x fixed at 10, and no meta state; only action and y vary.
        list.onTouchEvent(MotionEvent.obtain(now, now, action, 10, y, 0));
    }

    @Test
    public void scrollingToTheEndLoadsNextPagesAndPullingReloadsTheFirst() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PagedModel model = new PagedModel(activity);
        model.items = new ArrayList<>();
        model.itemList = new PullToRefreshListView(activity);
        activity.setContentView(model.itemList);
        model.initList(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, model.items));
        // onResume asks for page 1, but its rows appear only after the looper is idled.
        model.onResume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20, model.items.size());
        assertFalse(model.progress.isShowing());

        // Three scrolls to the end, yet only pages 2 and 3 are fetched: 20 + 20 + 5 = 45 rows
        // reaches maxItemsCount, so the third scroll loads nothing.
        for (int i = 0; i < 3; i++) {
            model.itemList.setSelection(model.items.size());
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList(1, 2, 3), model.requested);
        assertEquals(45, model.items.size());

        model.itemList.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Press at the top, then drag 400 pixels down and release: a pull that reloads page 1 and
        // replaces all rows with its 20.
        touch(model.itemList, MotionEvent.ACTION_DOWN, 0);
        touch(model.itemList, MotionEvent.ACTION_MOVE, 0);
        touch(model.itemList, MotionEvent.ACTION_MOVE, 400);
        touch(model.itemList, MotionEvent.ACTION_UP, 400);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(1, 2, 3, 1), model.requested);
        assertEquals(Arrays.asList("1/0", "1/19"), Arrays.asList(model.items.get(0), model.items.get(19)));
        assertEquals(20, model.items.size());

        // a list that its model emptied after paging reloads from the first page as well
        model.itemList.setSelection(model.items.size());
        shadowOf(Looper.getMainLooper()).idle();
        model.items.clear();
        model.needLoadItems = true;
        model.onResume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(1, 2, 3, 1, 2, 1), model.requested);
    }
}
