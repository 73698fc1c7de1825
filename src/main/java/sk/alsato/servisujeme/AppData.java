package sk.alsato.servisujeme;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

/**
 * Process-wide settings of the app: the service address and key from the resources
 * (values/settings.xml), the app version and the device id, read once by init.
 */
public class AppData {
	public static String Version = "";
	public static String DeviceUID = "";
	public static String Language = "sk";
	public static String ServiceUrl = "";
	public static String ServiceKey = "";
	public static String ServiceVersion = "";
	public static int UserId = 0;

	/**
	 * True while the splash screen prepares the database.
	 */
	public static boolean IsSplashScreen = false;
	/**
	 * Asks the location service for fast updates, e.g. after the user has turned on the GPS.
	 */
	public static boolean SetFastLocationServices = false;

	/**
	 * Every call resets Language to "sk" and UserId to 0. Each activity calls init in its
	 * onCreate, so values set there earlier do not survive the next activity's start.
	 */
	public static void init(Context context) {
		Language = "sk";
		UserId = 0;
		ServiceUrl = context.getString(R.string.service_url);
		ServiceKey = context.getString(R.string.service_key);
		ServiceVersion = context.getString(R.string.service_version);
		DeviceUID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// A missing package leaves Version as "", so an earlier value is never kept.
		try {
			Version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Version = "";
		}
	}
}
