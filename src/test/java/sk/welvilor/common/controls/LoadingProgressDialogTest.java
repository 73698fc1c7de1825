/*
 * Checks LoadingProgressDialog. setProgress before showDialog has no effect, and showDialog opens
 * the dialog and sets the activity's locale to the given language. After that, setProgress moves
 * the bar and the text until cancel closes the dialog.
 */
package sk.welvilor.common.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import sk.welvilor.common.R;

@RunWith(RobolectricTestRunner.class)
public class LoadingProgressDialogTest {

    @Test
    public void progressAndTextShowInTheDialogInTheAskedLanguage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingProgressDialog loading = new LoadingProgressDialog();
        loading.setProgress(10, "before");        // not shown yet: nothing happens
        loading.showDialog(activity, "sk");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The language is applied to the activity's resource configuration.
        assertEquals("sk", activity.getResources().getConfiguration().locale.getLanguage());
        ProgressBar bar = (ProgressBar) dialog.findViewById(R.id.dialog_pb);
        TextView text = (TextView) dialog.findViewById(R.id.dialog_text);
        // The bar starts at 0, so the 10 passed before the dialog existed did not stick.
        assertEquals(0, bar.getProgress());

        loading.setProgress(40, "2 / 5");
        assertEquals(40, bar.getProgress());
        assertEquals("2 / 5", text.getText().toString());
        loading.cancel();
        assertFalse(dialog.isShowing());
    }
}
