/*
 * Checks a cold start of the launcher activity: the splash dialog shown during create, the home
 * screen with its title and SOS button once the background work settles, the drawer's nine rows
 * and how the Services row expands, and that the session starts the location service while back
 * stops it and finishes the activity. The activity is driven step by step instead of with setup,
 * so the splash can be inspected before the main looper runs.
 */
package sk.alsato.servisujeme.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import sk.alsato.servisujeme.AppData;
import sk.alsato.servisujeme.DrawerMenuItem;
import sk.alsato.servisujeme.R;
import sk.alsato.servisujeme.ServisLocalizationService;
import sk.alsato.servisujeme.TestApp;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherShowsSplashThenHomeWithDrawerAndBackStopsTheSession() throws Exception {
        TestApp.reset();
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).create();
        // Checked before the main looper runs, so the database's answer cannot have closed it yet.
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        assertTrue(AppData.IsSplashScreen);
        // The remaining lifecycle steps run only after the splash check, in the order setup would
        // have run them.
        FragmentActivity activity = controller.start().postCreate(null).resume().visible().get();

        TestApp.settle();
        assertFalse(AppData.IsSplashScreen);
        assertFalse(splash.isShowing());
        assertEquals("Servisujeme", activity.getSupportActionBar().getTitle());
        assertNotNull(activity.findViewById(R.id.home_btn_sos));

        ListView drawer = activity.findViewById(R.id.left_drawer);
        // Nine rows while no group is expanded.
        assertEquals(9, drawer.getAdapter().getCount());
        // Services (third row) expands to the catalogs of group 2 from the database.
        drawer.performItemClick(drawer.getAdapter().getView(2, null, drawer), 2, 2);
        // Expanding inserts three catalog rows after the header, 9 becoming 12, and the first of
        // them, at position 3, is Autoservisy.
        assertEquals(12, drawer.getAdapter().getCount());
        assertEquals("Autoservisy", ((DrawerMenuItem) drawer.getAdapter().getItem(3)).Title);

        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(ServisLocalizationService.class.getName(), started.getComponent().getClassName());
        // Back on the home screen ends the session, so the service is stopped and the activity
        // finishes.
        activity.onBackPressed();
        Intent stopped = shadowOf(activity).getNextStoppedService();
        assertEquals(ServisLocalizationService.class.getName(), stopped.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
