package sk.welvilor.common.location;

/**
 * The last position CurrentLocationService received; 0,0 until the first fix.
 */
public class LocationData {

    /**
     * Package-private, so only classes of this package, such as CurrentLocationService, write the
     * position.
     */
    static double latitude;
    static double longitude;

    /**
     * State of the GPS provider, kept by CurrentLocationService.
     */
    public static boolean gpsProviderEnabled;

    public static double getLatitude() {
        return latitude;
    }

    public static double getLongitude() {
        return longitude;
    }
}
