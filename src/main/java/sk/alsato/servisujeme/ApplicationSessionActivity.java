package sk.alsato.servisujeme;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's activities. The application session keeps the location service running while
 * an activity of the app is in front; applicationStop ends it when the user leaves the app.
 */
public class ApplicationSessionActivity extends AppCompatActivity {

    /**
     * True between onPause and the next onResume.
     */
    public boolean isOnTheBackground;

    @Override
    protected void onResume() {
        super.onResume();
        isOnTheBackground = false;
        // Runs on every resume. Starting a service that is already running delivers a new start
        // command to it and does not create a second instance.
        startService(new Intent(this, ServisLocalizationService.class));
    }

    @Override
    protected void onPause() {
        // The flag is set before the base class pauses.
        isOnTheBackground = true;
        super.onPause();
    }

    /**
     * Pausing never stops the service; only this call does.
     */
    public void applicationStop() {
        stopService(new Intent(this, ServisLocalizationService.class));
    }
}
