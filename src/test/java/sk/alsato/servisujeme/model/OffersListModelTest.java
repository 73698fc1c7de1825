package sk.alsato.servisujeme.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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
        model.onResume();
        TestApp.settle();

        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.offres_list);
        StringBuilder tiles = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            tiles.append(((TextView) tile.findViewById(R.id.item_offer_name)).getText()).append(' ')
                    .append(tile.findViewById(R.id.item_offer_img).getLayoutParams().height).append(' ')
                    .append(((TextView) tile.findViewById(R.id.item_offer_time)).getText()).append(';');
        }
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals("o1 153 --;o2 306 --;o3 76 --;o4 76 --;", tiles.toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
