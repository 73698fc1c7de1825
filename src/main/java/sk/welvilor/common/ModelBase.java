package sk.welvilor.common;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

/**
 * Holds activity-bound screen logic; subclasses override the lifecycle and action hooks.
 */
public class ModelBase {

    public ModelBase(Activity modelActivity) {
        this.modelActivity = modelActivity;
        try {
            // The cast throws if the activity does not implement OnClickListener; the exception is
            // swallowed, leaving the listener null.
            onClickListener = (View.OnClickListener) modelActivity;
        } catch (Exception e) {
        }
    }


    private View.OnClickListener onClickListener;
    protected Activity modelActivity;


    public void init(Bundle savedInstanceState) {
    }

    /***
     * Save current activity properties to Bundle to keep in iti after screen rotation.
     * @param bundle variable to store values
     */
    public void onSaveInstanceState(Bundle bundle) {
    }

    /***
     * Restore activity properties from Bundle to keep in iti after screen rotation.
     * @param bundle variable to store values
     */
    public void onRestoreInstanceState(Bundle bundle) {
    }

    public void executeAction(int actionId, Object data) {
    }

    /***
     * Connect OnClickListener.
     * Activity must implements OnClickListener
     * @param view view to connect to OnClickListener
     */
    protected void attachOnClickAction(View view) {
        // A null listener is only logged, so the view still gets a null listener and clicks do
        // nothing.
        if (onClickListener == null) {
            Log.e("WELVILOR ERROR", "Add implements OnClickListener to activity");
        }
        view.setOnClickListener(onClickListener);
    }
}
