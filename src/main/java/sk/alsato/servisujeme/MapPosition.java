package sk.alsato.servisujeme;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * Map item shared by plain markers and clusters. pinColor holds a drawable resource id, and 0
 * means the default green pin.
 */
public class MapPosition implements ClusterItem {
	public LatLng position;
	public String title;
	public String subTitle;
	public int itemId;
	public int itemFavouriteId;
	public int itemCategoryId;
	public int itemCatalogId;
	public int pinColor;
	@Override
	public LatLng getPosition() {
		return position;
	}
}
