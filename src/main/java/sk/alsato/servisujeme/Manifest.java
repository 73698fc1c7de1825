/*
 * Holds the app's custom map permission name as a nested string constant.
 */
package sk.alsato.servisujeme;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="sk.alsato.servisujeme.permission.MAPS_RECEIVE";
    }
}
