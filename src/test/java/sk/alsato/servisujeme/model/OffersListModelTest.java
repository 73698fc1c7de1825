/*
 * Drives the offers model directly on a bare Activity that holds the offers layout: init and one
 * resume fill the grid, then two more resumes are issued while the background loads are held back.
 * Holding the async requests in a list lets the test see the grid between the resumes and the
 * arrival of data. It then releases every held request and checks that the tiles come from a
 * single set of offers and that no dialog is left on screen.
 */
package sk.alsato.servisujeme.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import sk.alsato.servisujeme.R;
import sk.alsato.servisujeme.TestApp;

@RunWith(RobolectricTestRunner.class)
public class OffersListModelTest {

    @Test
    public void offersFillTheGridWithTilesSizedToTheirImagesAndResumeReloadsThem() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.activity_offers_list);
        OffersListModel model = new OffersListModel(activity);
        model.init(null);
        model.onResume();
        TestApp.settle();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.offres_list);
        assertEquals(4, grid.getChildCount());

        // resumed twice while the offers are on their way: the old tiles go at once
        List<Runnable> pending = new ArrayList<>();
        // AsyncTask work is queued into pending instead of running, so the offers stay on their
        // way until the loop below runs it.
        ShadowPausedAsyncTask.overrideExecutor(pending::add);
        model.onResume();
        model.onResume();
        shadowOf(Looper.getMainLooper()).idle();
        // Idling the main looper runs what the resumes posted there, and the grid must already be
        // empty although no request has completed.
        assertEquals(0, grid.getChildCount());
        for (Runnable request : pending)
            request.run();
        TestApp.settle();

        StringBuilder tiles = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            tiles.append(((TextView) tile.findViewById(R.id.item_offer_name)).getText()).append(' ')
                    .append(tile.findViewById(R.id.item_offer_img).getLayoutParams().height).append(' ')
                    .append(((TextView) tile.findViewById(R.id.item_offer_time)).getText()).append(';');
        }
        // Four items after every held request has run, so the second resume does not add a second
        // copy of the offers.
        assertEquals(4, grid.getAdapter().getItemCount());
        // Each tile reads as its name, its image height in pixels and its time text, in child
        // order; the heights differ from offer to offer.
        assertEquals("o1 153 --;o2 306 --;o3 76 --;o4 76 --;", tiles.toString());
        // Any loading dialog shown along the way must be closed by now.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            assertFalse(dialog.isShowing());
    }
}
