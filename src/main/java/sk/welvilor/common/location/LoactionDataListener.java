/*
 * A callback through which a listener receives a new Location.
 */
package sk.welvilor.common.location;

import android.location.Location;

public interface LoactionDataListener {
    public void onLoacationChanged(Location newLocation);
}
