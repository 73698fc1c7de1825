/*
 * Shows the stored favourite registers as pins on a Google map and opens a register's detail when
 * its info window is tapped. init binds the list button and sets up the map. onResume retries map
 * setup if the map is still missing and then calls loadItems, so the pins are reloaded on each
 * resume. loadItems turns every register into a MapPosition that feeds the map helper and is kept
 * in items, which lets the info-window click listener find the register behind a marker. The list
 * button swaps back to the list view of the same favourites.
 */
package sk.alsato.servisujeme.model;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;

import sk.welvilor.common.ModelBase;
import sk.alsato.servisujeme.DrawerMenuHelper;
import sk.alsato.servisujeme.MapHelper2;
import sk.alsato.servisujeme.MapPosition;
import sk.alsato.servisujeme.R;
import sk.alsato.servisujeme.controller.FavouriteListFragment;
import sk.alsato.servisujeme.controller.RegisterDetailActivity;
import sk.alsato.servisujeme.entity.Register;
import sk.alsato.servisujeme.storage.RegisterStorage;

public class FavouriteMapModel extends ModelBase {

    /**
     * The fragment manager is kept so that setUpMapIfNeeded can find the map fragment inside the
     * layout.
     */
    public FavouriteMapModel(Activity activity, FragmentManager fragmentManager) {
        super(activity);
        this._fragmentManager = fragmentManager;
    }

    // controls
    public RelativeLayout favouriteListBtn;
    public GoogleMap mapFragment;

    private FragmentManager _fragmentManager;
    /**
     * Rebuilt by each loadItems call and read by the info-window click listener.
     */
    private ArrayList<MapPosition> items;

    @Override
    public void init(Bundle savedInstanceState) {

        initControls();
        initActions();
    }

    /**
     * Acts only while no map is held and a fragment manager was given, and it needs a
     * SupportMapFragment with id mapFragment in the layout. The adapter and the listener are
     * attached only once a map is obtained, so a later call from onResume can still finish the
     * setup.
     */
    private void setUpMapIfNeeded()
    {
        if (mapFragment == null) {
            if (_fragmentManager != null)
            {
                // Try to obtain the map from the SupportMapFragment.
                SupportMapFragment smf = (SupportMapFragment)_fragmentManager.findFragmentById(R.id.mapFragment);
                mapFragment = smf.getMap();
                if (mapFragment != null)
                {
                    // getInfoWindow returns null so the default window frame is kept, and
                    // getInfoContents supplies the view inside it.
                    mapFragment.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                        @Override
                        public View getInfoWindow(Marker marker) {
                            return null;
                        }

                        @Override
                        public View getInfoContents(Marker marker) {

                            View myContentsView = null;

                            // A marker with a null or empty title gets null contents, which leaves
                            // the default contents to the map library.
                            if (marker.getTitle() == null || marker.getTitle().length() == 0)
                            {
                                // nic nezobrazujeme
                            }else {

                                myContentsView = modelActivity.getLayoutInflater().inflate(
                                        R.layout.info_window_content, null);

                                TextView tvTitle = ((TextView) myContentsView
                                        .findViewById(R.id.title));
                                tvTitle.setText(marker.getTitle());
                                TextView tvSnippet = ((TextView) myContentsView
                                        .findViewById(R.id.snippet));
                                tvSnippet.setText(marker.getSnippet());
                            }

                            return myContentsView;
                        }
                    });

                    mapFragment.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

                        @Override
                        public void onInfoWindowClick(Marker marker) {

                            // Before the first loadItems nothing matches. The first matching item
                            // wins, so two items with the same title and rounded position always
                            // open the first one.
                            if (items != null)
                            {
                                for (MapPosition mapItem : items)
                                {
                                    LatLng l1 = mapItem.position;
                                    LatLng l2 = marker.getPosition();

                                    // A marker is matched to its item by title and by position
                                    // rounded to four decimal places, for example latitude
                                    // 48.14816 and 48.14824 both give 481482; only items with an
                                    // id above 0 open a detail.
                                    if (mapItem.title.equals(marker.getTitle()) && mapItem.itemId > 0
                                            && Math.round(l1.latitude * 10000d) == Math.round(l2.latitude * 10000d)
                                            && Math.round(l1.longitude * 10000d) == Math.round(l2.longitude * 10000d))
                                    {
                                        Intent in = new Intent(modelActivity, RegisterDetailActivity.class);

                                        in.putExtra(RegisterDetailModel.PRM_REGISTER_ID, mapItem.itemId);
                                        in.putExtra(RegisterDetailModel.PRM_CATALOG_ID, mapItem.itemCatalogId);
                                        in.putExtra(RegisterDetailModel.PRM_CATEGORY_ID, mapItem.itemCategoryId);
                                        in.putExtra(RegisterDetailModel.PRM_REGISTER_FAV_ID, mapItem.itemFavouriteId);

                                        // The result goes to the activity here, with the same
                                        // request code 2001 that the list screen starts from its
                                        // fragment.
                                        modelActivity.startActivityForResult(in, 2001);

                                        return;
                                    }
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    private void initActions()
    {

    }

    private void initControls()
    {
        // The button's click is routed through executeAction by its view id.
        favouriteListBtn = (RelativeLayout) modelActivity.findViewById(R.id.favourite_list_btn);

        favouriteListBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                executeAction(v.getId(), null);
            }
        });

        setUpMapIfNeeded();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void executeAction(int viewId, Object data) {

        switch (viewId)
        {
            case R.id.favourite_list_btn:
                DrawerMenuHelper.addFragment(new FavouriteListFragment(), "FAVOURITE", modelActivity.getResources(), true);
                break;
        }
    }

    public void loadItems()
    {
        // A new list is made on each call, so positions from an earlier load are dropped.
        items = new ArrayList<>();

        ArrayList<Register> pomItems = new RegisterStorage().getRegisters("");

        // Without a map, no pins are added and items stays empty, so info-window clicks find
        // nothing.
        if (this.mapFragment != null)
        {
            for (Register register : pomItems)
            {
                MapPosition pos = new MapPosition();
                pos.position = new LatLng(register.getLatitude(), register.getLongitude());
                pos.subTitle = register.getCity();
                pos.title =  register.getName();
                pos.pinColor = R.drawable.pin_green;
                // The register ids are copied onto the position so that a click on its marker can
                // pass them to the detail screen.
                pos.itemId = register.getRegisterid();
                pos.itemCatalogId = register.getCatalogId();
                pos.itemCategoryId = register.getCategoryId();
                pos.itemFavouriteId = register.getPartnerFavouriteId();
                // Highlighted or important registers are assigned the pin_green drawable.
                if (register.getHighlight() == 1 || register.getImportant() == 1)
                {
                    pos.pinColor = R.drawable.pin_green;
                }

                items.add(pos);

                MapHelper2.showPoints(true, items, this.mapFragment);
            }
        }
    }

    public void onPause()
    {
    }

    /**
     * Map setup is retried here because the map may not have been available when init ran.
     */
    public void onResume()
    {
        if (this.mapFragment == null)
        {
            setUpMapIfNeeded();
        }

        loadItems();
    }
}
