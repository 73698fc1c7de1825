/*
 * Location service subclass that publishes its running instance through INSTANCE and switches the
 * inherited update thresholds between a one-second fast mode and a two-minute slow mode.
 */
package sk.alsato.servisujeme;

import sk.welvilor.common.location.CurrentLocationService;

public class ServisLocalizationService extends CurrentLocationService
{
	public static ServisLocalizationService INSTANCE;
	public ServisLocalizationService() {}

	@Override
	public void onCreate() {
		INSTANCE = this;
		super.onCreate();
		if (AppData.SetFastLocationServices) setFastLocation();
	}

	
	@Override
	public void onDestroy() {
		INSTANCE = null;
		super.onDestroy();
	}
	
	public void setFastLocation() {
		// Clears the flag, so a fast mode requested before the service starts is applied only
		// once.
		AppData.SetFastLocationServices = false;
		 minDistance = 0;
		 minTime = 1000;
		super.updateListeners();
	}

	public void clearFastLocation() {
		 minDistance = 0;
		 minTime = 120000; //only 2 min
		super.updateListeners();
	}
}
